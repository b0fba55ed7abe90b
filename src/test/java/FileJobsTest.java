/*
 * Tests drive the program through its own buttons and dialogs, via Gui, on a fresh start per test.
 * A test creates a set for a controller, edits fields or settings on the event thread, then saves
 * or loads. Saving goes through an option dialog and a file chooser. Each test compares the table
 * rows before and after, and the lines of the written programming (.prn) file.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileJobsTest {

  /**
   * JUnit gives each test its own empty directory, so saved .xml and .prn files never leak between
   * tests.
   */
  @TempDir
  Path dir;

  /**
   * Gui.press on the main window only queues the click, so the modal controller dialog it opens
   * does not block the test, which then waits for that dialog to show.
   */
  static void newSet(GEBE_UserSettings app, String controller) throws Exception {
    Gui.press(app, "New");
    UControllerDialog dialog = Gui.showing(UControllerDialog.class);
    Gui.onEdt(() -> dialog.controllerBox.setSelectedItem(controller));
    Gui.press(UControllerDialog.class, "Ok");
  }

  /**
   * Each row becomes columns 0, 1, 2, 3 and 6 joined by spaces, e.g. "1 Print darkness 15 15 Heat
   * of the print head"; columns 4 and 5 are left out.
   */
  static List<String> rows(GEBE_UserSettings app) {
    List<String> rows = new ArrayList<String>();
    for (int row = 0; row < app.dia.model.getRowCount(); row++)
      rows.add(Gui.cell(app, row, 0) + " " + Gui.cell(app, row, 1) + " " + Gui.cell(app, row, 2)
          + " " + Gui.cell(app, row, 3) + " " + Gui.cell(app, row, 6));
    return rows;
  }

  /** Chooses the option in the save option dialog, then the file in the chooser, if given */
  static void saveAs(String option, File file) throws Exception {
    JDialog dialog = Gui.showing(JDialog.class);
    if (option != null) {
      Gui.onEdt(() -> Gui.find(dialog, JComboBox.class, null).setSelectedItem(option));
      Gui.press(JDialog.class, "OK");
    }
    // With no option, the first wait above already finds the chooser's dialog, which is looked up
    // again here.
    if (file != null) {
      JFileChooser chooser = Gui.find(Gui.showing(JDialog.class), JFileChooser.class, null);
      Gui.onEdt(() -> {
        chooser.setSelectedFile(file);
        chooser.approveSelection();
      });
    }
    // The empty round trip lets the work queued by approveSelection finish before the caller
    // asserts on files.
    Gui.onEdt(() -> {});
  }

  @Test
  void startShowsAnEmptySetInTheTable() throws Exception {
    GEBE_UserSettings app = Gui.start();
    assertTrue(app.getContentPane() == app.dia);
    assertEquals(7, app.dia.model.getColumnCount());
    assertEquals(1, app.containerList.size());
    assertEquals(0, app.dia.model.getRowCount());
  }

  @Test
  void newGivesTheDefaultsOfTheControllerOnly() throws Exception {
    GEBE_UserSettings app = Gui.start();
    newSet(app, "GCT-4192");
    assertEquals(List.of("1 Print darkness 15 15 Heat of the print head",
        "2 Label gap 24 24 Gap between two labels in dots",
        "3 Print options 00000010 00000010 One bit an option",
        "4 Serial line 00000010 00000010 Parity, stop bits & data bits",
        "96 User string Label printer Label printer Text shown on the display"), rows(app));
    assertEquals("GCT-4192", app.dia.controllerField.getText());
    assertEquals("", app.dia.nameField.getText());

    // Label gap is disabled for GCT-3779
    newSet(app, "GCT-3779");
    assertEquals(4, app.dia.model.getRowCount());
    assertFalse(rows(app).toString().contains("Label gap"));

    // Closed without Ok: nothing changes
    Gui.press(app, "New");
    UControllerDialog dialog = Gui.showing(UControllerDialog.class);
    Gui.onEdt(() -> {
      dialog.controllerBox.setSelectedItem("GCT-4192");
      // Hiding the dialog without Ok must leave the GCT-3779 set in place.
      dialog.setVisible(false);
    });
    assertEquals(4, app.dia.model.getRowCount());
    assertEquals("GCT-3779", app.dia.controllerField.getText());
  }

  @Test
  void saveWritesTheFileAndItsProgrammingFileAndLoadShowsTheSameRows() throws Exception {
    GEBE_UserSettings app = Gui.start();
    newSet(app, "GCT-4192");
    Gui.onEdt(() -> app.dia.commentField.setText("line 3 & <4>"));
    List<String> rows = rows(app);

    Gui.press(app, "Save");
    // The name "a" has no extension, yet the set is saved as a.xml beside a.prn.
    saveAs(null, dir.resolve("a").toFile());
    File xml = dir.resolve("a.xml").toFile();
    assertEquals(xml.getPath(), app.dia.nameField.getText());
    // Each setting becomes "EEPROM number value"; the bit pattern 00000010 is written as its
    // number, 2.
    assertEquals(List.of("EEPROM 1 15", "EEPROM 2 24", "EEPROM 3 2", "EEPROM 4 2",
        "EEPROM 96 Label printer"), Files.readAllLines(dir.resolve("a.prn")));

    newSet(app, "GCT-3779");
    Gui.onEdt(() -> app.load(xml.getPath()));
    assertEquals(rows, rows(app));
    assertEquals("line 3 & <4>", app.dia.commentField.getText());
    assertEquals(xml.getPath(), app.dia.nameField.getText());

    Gui.press(app, "Save");
    saveAs("new filename", dir.resolve("b.xml").toFile());
    assertTrue(dir.resolve("b.prn").toFile().exists());
    assertEquals(dir.resolve("b.xml").toString(), app.dia.nameField.getText());

    // b.xml is deleted before each save so that its return shows whether "same filename" wrote the
    // file and "cancel" did not.
    assertTrue(dir.resolve("b.xml").toFile().delete());
    Gui.press(app, "Save");
    saveAs("same filename", null);
    assertTrue(dir.resolve("b.xml").toFile().delete());
    Gui.press(app, "Save");
    saveAs("cancel", null);
    assertFalse(dir.resolve("b.xml").toFile().exists());
  }

  @Test
  void theUserStringKeepsItsTextAndTheOthersTheirRawValue() throws Exception {
    GEBE_UserSettings app = Gui.start();
    newSet(app, "GCT-4192");
    String xml = dir.resolve("s.xml").toString();
    Gui.onEdt(() -> {
      USettingContainer container = app.containerList.get(0);
      container.get(96).newValue = "Hello there";
      container.get(96).change = true;
      // A raw value of 9 must come back as 00001001 in columns 2 and 3, while setting 96 keeps its
      // text.
      container.get(3).rawValue = 9;
      container.get(3).change = true;
      app.save(xml);
      app.load(xml);
    });
    assertEquals("Hello there", Gui.cell(app, 4, 3));
    assertEquals("00001001", Gui.cell(app, 2, 2));
    assertEquals("00001001", Gui.cell(app, 2, 3));
  }

  @Test
  void makePrgDataWritesEverySettingOrTheChangedOnes() throws Exception {
    GEBE_UserSettings app = Gui.start();
    newSet(app, "GCT-3779");
    String xml = dir.resolve("p.xml").toString();
    Gui.onEdt(() -> {
      USetting setting = app.containerList.get(0).get(1);
      setting.newValue = "7";
      setting.change = true;
      // With false, only the one changed setting goes to p.prn.temp; with true, all four GCT-3779
      // settings go to p.prn.
      app.makePrgData(xml + ".temp", false);
      app.makePrgData(xml, true);
    });
    assertEquals(List.of("EEPROM 1 7"), Files.readAllLines(dir.resolve("p.prn.temp")));
    assertEquals(4, Files.readAllLines(dir.resolve("p.prn")).size());
  }
}
