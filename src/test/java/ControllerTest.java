/*
 * Drives the program against a controller reached over a loopback socket: a separate Java process
 * that answers the line protocol, a port with nothing listening, or a thread inside the test. Each
 * test presses panel buttons through Gui, waits for the timer-driven reading to stop, then checks
 * the panel fields, the table cells and the values the reading put into the settings. Programming
 * runs through a saved set and its programming file, while the popup menu writes one value
 * straight to RAM.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ControllerTest {

  @TempDir
  Path dir;

  Process standIn;
  GEBE_UserSettings app;

  /** Starts the stand-in on a free loopback port, its factory memory from the file, and the program */
  void start() throws Exception {
    Path factory = dir.resolve("factory.prn");
    // The factory file holds EEPROM commands in the form that command() writes, and the tests
    // expect these values back as factorySettings (setting 3's 9 shows as 00001001) and as the
    // EEPROM values before anything is programmed.
    Files.write(factory, List.of("EEPROM 1 3", "EEPROM 3 9", "EEPROM 96 Factory text"));
    // The type, firmware and factory-text arguments are the values the first test expects in the
    // controller, firmware and factory fields.
    standIn = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
        "stubs/ControllerStandIn.java", "0", "GCT-4192", "1.07", "F-1", factory.toString()).start();
    // The process's first output line ends with its port, so the word after the last space becomes
    // the program's port.
    String line = new BufferedReader(new InputStreamReader(standIn.getInputStream())).readLine();
    app = Gui.start("localhost", line.substring(line.lastIndexOf(' ') + 1));
  }

  @AfterEach
  void stop() {
    // The tests that reach no controller never set standIn, and start can fail before the process
    // exists.
    if (standIn != null)
      standIn.destroy();
  }

  /** Presses the reading button and waits until the reading ends */
  void read(String button) throws Exception {
    Gui.press(app, button);
    waitForReading();
  }

  void waitForReading() throws Exception {
    // An empty task on the event thread lets the press be handled first, so the timer is already
    // running when it is polled; the loop gives up after 400 × 25 ms, which is 10 s.
    Gui.onEdt(() -> {});
    for (int i = 0; i < 400 && app.timerGetUserSettings.isRunning(); i++)
      Thread.sleep(25);
    // the last tick stops the timer before it shows the result
    Gui.onEdt(() -> {});
  }

  String message() throws Exception {
    // The message is read before OK is pressed, while the dialog is still showing.
    JOptionPane pane = Gui.find(Gui.showing(JDialog.class), JOptionPane.class, null);
    Gui.press(JDialog.class, "OK");
    return pane.getMessage().toString();
  }

  @Test
  void programSettingsThenReadSettingsShowsTheProgrammedValues() throws Exception {
    start();
    FileJobsTest.newSet(app, "GCT-4192");
    Gui.onEdt(() -> {
      // Setting newValue directly leaves change false, yet five commands are sent, one for each
      // setting of the set: 1, 2, 3, 4 and 96.
      app.containerList.get(0).get(2).newValue = "99";
      app.containerList.get(0).get(96).newValue = "Hello there";
    });
    Gui.press(app, "Program Settings");
    FileJobsTest.saveAs(null, dir.resolve("p.xml").toFile());
    assertEquals("5 settings programmed", message());
    assertEquals(5, app.dia.getJProgressBarProgramSettings().getValue());

    // The reading asks for the four settings other than 96 (hence 4 / 4) plus the user string, and
    // each value read becomes both the old and the new value, so 99 and the text come back as the
    // controller stored them.
    read("Read Settings");
    assertFalse(app.bGetUserSettingsError);
    assertEquals("GCT-4192", app.dia.controllerField.getText());
    assertEquals("1.07", app.dia.jTextFieldFirmwareVersion.getText());
    assertEquals("F-1", app.dia.jTextFieldFactorySettings.getText());
    assertEquals("4 / 4", app.dia.jLabelTestCounter.getText());
    // The answer loses the echoed request and one space, and the spaces inside the text stay.
    assertEquals("Hello there", app.containerList.get(0).get(96).oldValue);
    assertEquals("99", app.containerList.get(0).get(2).newValue);
    // Setting 3 is not of type value, so toShown writes its raw 2 as eight binary digits.
    assertEquals("00000010", app.containerList.get(0).get(3).oldValue);
  }

  @Test
  void factoryAndRamSettingsFillTheirColumnsAndTheDirectProgramming() throws Exception {
    start();
    read("Factory Settings");
    USettingContainer container = app.containerList.get(0);
    // A factory reading writes only factorySettings: setting 1 stays decimal, setting 3's 9
    // becomes 00001001 and the user string keeps its text.
    assertEquals("3", container.get(1).factorySettings);
    assertEquals("00001001", container.get(3).factorySettings);
    assertEquals("Factory text", container.get(96).factorySettings);
    // No set was made, so setReadValue added each setting at its base default, and the oldValue of
    // setting 1 stays 15.
    assertEquals("15", container.get(1).oldValue);

    // program direct to RAM the new value of the row of setting 1
    int row = container.settingList.indexOf(container.get(1));
    Gui.onEdt(() -> {
      container.get(1).newValue = "21";
      app.updateView();
      // The row and column tell the popup which cell it was opened on; 21 later shows only in the
      // RAM reading, so its first item wrote to RAM.
      app.dia.iPopupMenuAtTableRow = row;
      app.dia.iPopupMenuAtTableColumn = 3;
      ((JMenuItem) app.dia.getJPopupMenuForTable().getComponent(0)).doClick();
    });
    read("RAM Settings");
    assertEquals("21", app.containerList.get(0).get(1).ramSettings);
    // Setting 3 was not written, so RAM still gives 9, the value in the factory file.
    assertEquals("00001001", app.containerList.get(0).get(3).ramSettings);
    read("Read Settings");
    // EEPROM still holds the factory file's 3, so the RAM write did not reach it.
    assertEquals("3", app.containerList.get(0).get(1).oldValue);
  }

  @Test
  void withoutControllerEachJobTellsTheUser() throws Exception {
    // Binding port 0 and closing the socket at once leaves a port with nothing listening.
    ServerSocket closed = new ServerSocket(0);
    closed.close();
    app = Gui.start("localhost", Integer.toString(closed.getLocalPort()));
    FileJobsTest.newSet(app, "GCT-4192");
    Gui.press(app, "Program Settings");
    FileJobsTest.saveAs(null, dir.resolve("p.xml").toFile());
    assertTrue(message().startsWith("Programming failed: No controller"));

    Gui.press(app, "Read Settings");
    // With iWaitCntMax 1, every second tick counts as a timeout, so the fifth timeout, past
    // iRepeatCntMax 4, ends the reading after about ten 50 ms ticks instead of eighty.
    Gui.onEdt(() -> app.iWaitCntMax = 1);
    assertTrue(message().startsWith("No answer from the controller"));
    // answer stops the timer before it shows the message, so both conditions already hold once the
    // dialog is there.
    assertTrue(app.bGetUserSettingsError);
    assertFalse(app.timerGetUserSettings.isRunning());
  }

  @Test
  void aRequestWithoutAnswerIsSentAgain() throws Exception {
    ServerSocket server = new ServerSocket(0);
    Thread controller = new Thread(() -> {
      // answers each request only when it comes the second time
      try (Socket socket = server.accept(); server;
          BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
          PrintWriter out = new PrintWriter(socket.getOutputStream(), true)) {
        Set<String> seen = new HashSet<String>();
        for (String line = in.readLine(); line != null; line = in.readLine())
          if (!seen.add(line))
            out.println(line + (line.equals("TYPE") ? " GCT-3779" : " 5"));
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    controller.setDaemon(true);
    controller.start();
    app = Gui.start("localhost", Integer.toString(server.getLocalPort()));
    Gui.press(app, "Read Settings");
    // With iWaitCntMax 2, a request left unanswered for three ticks sets bRequestAgain and is sent
    // a second time; each answer resets iRepeatCnt, so no step comes near iRepeatCntMax.
    Gui.onEdt(() -> app.iWaitCntMax = 2);
    waitForReading();
    assertFalse(app.bGetUserSettingsError);
    assertEquals("GCT-3779", app.dia.controllerField.getText());
    // Every read answers 5: the two value settings show 5 and the two others show 00000101; column
    // 2 is the old value and column 3 the new one, and the reading sets both.
    assertEquals(List.of("5", "5", "00000101", "00000101"), List.of(Gui.cell(app, 0, 2),
        Gui.cell(app, 1, 2), Gui.cell(app, 2, 2), Gui.cell(app, 3, 3)));
  }
}
