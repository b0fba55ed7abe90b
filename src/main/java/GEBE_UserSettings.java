import gebe.Converter;
import gebe.GebeData;
import gebe.Utilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.helpers.DefaultHandler;

/**
 * <p>
 * Main application class: the window with the user settings panel, the settings sets and the
 * base settings they are made of.
 * </p>
 */
public class GEBE_UserSettings extends JFrame {

  // *****************************************************************************
  // Variables
  // *****************************************************************************

  private static final long serialVersionUID = 1L;

  public UserSettingsPanel dia = null;

  /**
   * The memory a reading asks for: 3 factory, 4 EEPROM (the user settings), 14 RAM
   */
  public byte byteSettingsType = 4;

  // Reading state: bGet... a step still to do, bRequest... its request still to send,
  // ...OK its answer came.
  public boolean bGetControllerTyp = false;
  public boolean bRequestControllerTyp = false;
  public boolean bControllerTypOK = false;
  public boolean bGetUserSettings = false;
  public boolean bGetUserString = false;
  public boolean bUserStringOK = false;
  public boolean bRequestGetUserString = false;
  public boolean bGetFirmwareVersion = false;
  public boolean bRequestFirmwareVersion = false;
  public boolean bFirmwareVersionOK = false;
  public boolean bGetFactorySettings = false;
  public boolean bRequestFactorySettings = false;
  public boolean bFactorySettingsOK = false;
  public boolean bGetUserSettingsError = false;
  public boolean bRequestUserSetting = false;
  /**
   * Set by answer when the request must be sent again
   */
  private boolean bRequestAgain = false;

  public int settingPos = 0;
  public int iCurrentReadedUserSetting = -1;
  /**
   * Tick counts for answer(): at 50 ms a tick, an answer not come after 16 ticks (0.8 s) sends the
   * request again, and the fifth timeout since the last answer ends the reading.
   */
  public int iWaitCnt = 0;
  public int iWaitCntMax = 15;
  public int iRepeatCnt = 0;
  public int iRepeatCntMax = 4;

  public Timer timerGetUserSettings = null;

  /**
   * The settings sets; currentSetting is the index of the shown one
   */
  public List<USettingContainer> containerList = new ArrayList<USettingContainer>();
  public int currentSetting = 0;

  /**
   * The base settings, read at start from basesettings.xml
   */
  public List<UBase> baseList = new ArrayList<UBase>();

  private final GebeData data = new GebeData();

  /**
   * The base settings a reading asks the controller for, in order; settingPos is the next one
   */
  private final List<UBase> readList = new ArrayList<UBase>();

  /**
   * The controller's address, from the command line
   */
  public String strControllerHost = "localhost";
  public int iControllerPort = 9100;
  /**
   * Opened by the first send and kept for later ones; null while not connected.
   */
  private Socket socket = null;
  private BufferedReader controllerIn = null;
  private Writer controllerOut = null;

  // *****************************************************************************
  // Initialization routines
  // *****************************************************************************

  public GEBE_UserSettings() {
    super("User Settings");
    UBaseConfig config = new UBaseConfig(data);
    config.setList(baseList);
    // baseList is filled first, since newSetting, getBase and the table all look in it.
    parse(getClass().getResource("/basesettings.xml").toString(), config);
    // One empty set, so that currentSetting 0 names a set from the start.
    containerList.add(new USettingContainer());
    // A Swing timer ticks on the event thread, so a reading tick and the table never run at once;
    // 50 ms a tick is the unit of iWaitCntMax.
    timerGetUserSettings = new Timer(50, new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        getUserSettings();
      }
    });
    dia = new UserSettingsPanel(this);
    setContentPane(dia);
    setSize(800, 600);
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
  }

  public static void main(String[] args) {
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        GEBE_UserSettings frame = new GEBE_UserSettings();
        // Host and port are taken only when both are given; a port that is not a number throws
        // here.
        if (args.length > 1) {
          frame.strControllerHost = args[0];
          frame.iControllerPort = Integer.parseInt(args[1]);
        }
        frame.setVisible(true);
      }
    });
  }

  /**
   * Parses the xml file at the uri with the handler; false, and the user told, when it fails
   */
  private boolean parse(String uri, DefaultHandler handler) {
    try {
      // The default factory is not namespace aware, which AbstractXmlContent needs for its element
      // names.
      SAXParserFactory.newInstance().newSAXParser().parse(uri, handler);
      return true;
    } catch (Exception e) {
      JOptionPane.showMessageDialog(this, "Cannot read " + uri + ": " + e.getMessage());
      return false;
    }
  }

  /**
   * The base setting with the number, or null
   */
  public UBase getBase(int number) {
    for (UBase base : baseList)
      if (base.number == number)
        return base;
    return null;
  }

  /**
   * The shown form of a raw value: a decimal number, or eight binary digits for bits and serial
   * parameters
   */
  private String toShown(UBase base, int iRawValue) {
    // Example: raw 9 shows as "00001001" for a bits setting and as "9" for a value setting.
    return "value".equals(base.type) ? Integer.toString(iRawValue)
        : Converter.int2binary(iRawValue, 8);
  }

  /**
   * The raw value of a shown one; the user string 0x60 has none (-1), its text is its value
   */
  private int toRaw(UBase base, String strValue) {
    if (base.number == 0x60)
      return -1;
    // Binary text is read base 2, so "00100010" gives 34; text that is not a number throws
    // NumberFormatException.
    return Integer.parseInt(strValue, "value".equals(base.type) ? 10 : 2);
  }

  /**
   * A setting of the base, valued at its default
   */
  private USetting newSetting(UBase base) {
    USetting setting = new USetting();
    setting.name = base.name;
    setting.number = base.number;
    setting.oldValue = base.defaultValue;
    setting.newValue = base.defaultValue;
    setting.rawValue = toRaw(base, base.defaultValue);
    return setting;
  }

  // *****************************************************************************
  // File jobs
  // *****************************************************************************

  /**
   * Makes the shown set new default settings for the controller chosen in a dialog
   */
  public void newDefaultConfig() {
    UControllerDialog dialog = new UControllerDialog(this);
    dialog.setLocationRelativeTo(this);
    dialog.setVisible(true);
    if (dialog.add) {
      USettingContainer container = new USettingContainer();
      container.controller.add((String) dialog.controllerBox.getSelectedItem());
      for (UBase base : baseList)
        if (!base.isDisabled(container.controller))
          container.settingList.add(newSetting(base));
      // Only the shown set is replaced; the other sets stay.
      containerList.set(currentSetting, container);
      dia.nameField.setText("");
      updateView();
    }
  }

  /**
   * Loads the sets of the file; "" asks for the file
   */
  public void load(String strFile) {
    if (strFile.isEmpty()) {
      JFileChooser chooser = new JFileChooser(dia.strPathLoad);
      if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
        return;
      strFile = chooser.getSelectedFile().getPath();
      dia.strPathLoad = chooser.getSelectedFile().getParent();
    }
    // Read into a fresh list, so a file that fails to parse leaves the shown sets as they were.
    List<USettingContainer> list = new ArrayList<USettingContainer>();
    USettingConfig config = new USettingConfig(data);
    config.setPath(strFile);
    config.setList(list);
    if (!parse(new File(strFile).toURI().toString(), config))
      return;
    // The file keeps only the raw values, the user string keeps its text
    for (USettingContainer container : list)
      for (USetting setting : container.settingList) {
        if (setting.number != 0x60)
          setting.oldValue = toShown(getBase(setting.number), setting.rawValue);
        setting.newValue = setting.oldValue;
      }
    containerList.clear();
    containerList.addAll(list);
    // The file's first set is always the one shown.
    currentSetting = 0;
    dia.nameField.setText(strFile);
    updateView();
  }

  /**
   * Saves all sets to the file; "" asks for the file. Returns the file written, "" if none.
   */
  public String save(String strFile) {
    if (strFile.isEmpty()) {
      JFileChooser chooser = new JFileChooser(dia.strPathSave);
      if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
        return "";
      strFile = chooser.getSelectedFile().getPath();
      dia.strPathSave = chooser.getSelectedFile().getParent();
      // makePrgData names the programming file after the ".xml"
      if (!strFile.endsWith(".xml"))
        strFile += ".xml";
    }
    // Fields still being typed go into the shown set before it is written.
    updateData();
    try (OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(strFile),
        StandardCharsets.UTF_8)) {
      out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + Utilities.linefeed);
      out.write("<usersettingsfile>" + Utilities.linefeed);
      for (USettingContainer container : containerList)
        container.save(out, 1);
      out.write("</usersettingsfile>" + Utilities.linefeed);
    } catch (IOException e) {
      JOptionPane.showMessageDialog(this, "Cannot write " + strFile + ": " + e.getMessage());
      return "";
    }
    return strFile;
  }

  /**
   * Writes the programming file beside the xml file: a controller command a line for every
   * setting of the shown set (all) or for the changed ones
   */
  public void makePrgData(String strXmlFile, boolean all) {
    // Example: "p.xml" gives "p.prn".
    String strPrnFile = strXmlFile.replace(".xml", ".prn");
    try (OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(strPrnFile),
        StandardCharsets.UTF_8)) {
      // Only the shown set is written, in table order, one command a line as programSettings reads
      // them.
      for (USetting setting : containerList.get(currentSetting).settingList)
        if (all || setting.change)
          out.write(command("EEPROM", setting.number, setting.newValue) + Utilities.linefeed);
    } catch (IOException e) {
      JOptionPane.showMessageDialog(this, "Cannot write " + strPrnFile + ": " + e.getMessage());
    }
  }

  /**
   * The controller command that writes the shown value into the memory: EEPROM or RAM, the
   * setting number and its raw value, or for the user string its text
   */
  private String command(String strMemory, int number, String strValue) {
    UBase base = getBase(number);
    // Example: setting 3 shown as "00001001" gives "EEPROM 3 9", the user string "EEPROM 96 Hello
    // there"; the number is written in decimal.
    return strMemory + " " + number + " "
        + (number == 0x60 ? strValue : Integer.toString(toRaw(base, strValue)));
  }

  // *****************************************************************************
  // View
  // *****************************************************************************

  /**
   * Shows the shown set in the table and the fields
   */
  public void updateView() {
    USettingContainer container = containerList.get(currentSetting);
    // The Read button empties the rows without telling the table
    dia.model.setRowCount(0);
    dia.model.fireTableDataChanged();
    // Rows follow settingList order, so sendParameter can take a row index as a settingList index.
    for (USetting setting : container.settingList)
      dia.model.addRow(new Object[] {Integer.toString(setting.number), setting.name,
          setting.oldValue, setting.newValue, setting.ramSettings, setting.factorySettings,
          getBase(setting.number).comment});
    dia.controllerField.setText(String.join(",", container.controller));
    dia.commentField.setText(container.comment);
  }

  /**
   * Takes the controller and comment fields into the shown set
   */
  public void updateData() {
    USettingContainer container = containerList.get(currentSetting);
    container.controller.clear();
    // Blank entries and spaces are dropped: " A, ,B" gives [A, B].
    for (String strController : dia.controllerField.getText().split(","))
      if (!strController.trim().isEmpty())
        container.controller.add(strController.trim());
    container.comment = dia.commentField.getText();
  }

  // *****************************************************************************
  // Editing and the controller
  // *****************************************************************************

  /**
   * Edits the setting with the number in the dialog its base type calls for
   */
  public void itemSelected(int number) {
    // updateView below shows the set again, so the fields as typed go into it first
    updateData();
    // Nothing happens for a number that is not in the shown set or has no base.
    USetting setting = containerList.get(currentSetting).get(number);
    UBase base = getBase(number);
    if (setting == null || base == null)
      return;
    String strValue = setting.newValue;
    if (number == 0x60) {
      UStringDialog dialog = new UStringDialog(this, setting.newValue, option(base, "length"));
      dialog.setVisible(true);
      // Closing the dialog without OK keeps the old text.
      if (dialog.bSetNewUserString)
        strValue = dialog.getJTextFieldUserString().getText();
    } else if ("bits".equals(base.type)) {
      UBitDialog dialog = new UBitDialog(this, base.name, base.option, base.value,
          base.defaultValue, base.base);
      dialog.setCurrent(setting.newValue);
      dialog.setVisible(true);
      strValue = dialog.getResult();
    } else if ("baud".equals(base.type)) {
      UBaudParamsDialog dialog = new UBaudParamsDialog(this, base.name, setting.newValue);
      dialog.setVisible(true);
      strValue = dialog.getResult();
    } else {
      UValueDialog dialog = new UValueDialog(this, base.name, option(base, "min"),
          option(base, "max"), Integer.parseInt(setting.newValue));
      dialog.setVisible(true);
      strValue = Integer.toString(dialog.getResult());
    }
    setting.newValue = strValue;
    setting.rawValue = toRaw(base, strValue);
    // Since this compares with oldValue, editing back to the read value clears the change mark.
    setting.change = !strValue.equals(setting.oldValue);
    updateView();
  }

  /**
   * The value of the base's option with the name: min and max of a number, length of the user
   * string
   */
  private int option(UBase base, String strName) {
    // option and value are parallel lists: a value sits at the index of its name.
    return base.value.get(base.option.indexOf(strName));
  }

  /**
   * Sends the commands of the programming file to the controller
   */
  public void programSettings(String strPrnFile) {
    JProgressBar bar = dia.getJProgressBarProgramSettings();
    try {
      List<String> commands = Files.readAllLines(Paths.get(strPrnFile), StandardCharsets.UTF_8);
      bar.setMaximum(commands.size());
      for (int i = 0; i < commands.size(); i++) {
        // The first command that fails ends the loop, and the bar shows how many got through.
        request(commands.get(i));
        bar.setValue(i + 1);
        // Painted now: while this loop holds the event thread, a queued repaint would wait until
        // the loop ends.
        bar.paintImmediately(0, 0, bar.getWidth(), bar.getHeight());
      }
      JOptionPane.showMessageDialog(this, commands.size() + " settings programmed");
    } catch (IOException e) {
      JOptionPane.showMessageDialog(this, "Programming failed: " + e.getMessage());
    }
  }

  /**
   * Sends the value of the setting in the table row to RAM (target 0) or EEPROM (1)
   */
  public void sendParameter(int target, int row, String strValue) {
    // Target 0 means RAM, any other value EEPROM.
    USetting setting = containerList.get(currentSetting).settingList.get(row);
    try {
      request(command(target == 0 ? "RAM" : "EEPROM", setting.number, strValue));
    } catch (IOException e) {
      JOptionPane.showMessageDialog(this, "Programming failed: " + e.getMessage());
    }
  }

  /**
   * Sends a line to the controller, connecting first; a failure closes the connection
   */
  private void send(String strCommand) throws IOException {
    try {
      if (socket == null) {
        socket = new Socket();
        // 1 s to connect; every later readLine waits at most 2 s before it throws.
        socket.connect(new InetSocketAddress(strControllerHost, iControllerPort), 1000);
        socket.setSoTimeout(2000);
        controllerIn = new BufferedReader(
            new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        controllerOut = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
      }
      controllerOut.write(strCommand + "\n");
      controllerOut.flush();
    } catch (IOException e) {
      // The broken connection is dropped so the next send connects afresh.
      disconnect();
      throw new IOException("No controller at " + strControllerHost + ":" + iControllerPort
          + " (" + e.getMessage() + ")");
    }
  }

  private void disconnect() {
    try {
      if (socket != null)
        socket.close();
    } catch (IOException e) {
      data.logMessage(Level.FINE, e.getMessage());
    }
    // Null even when close fails, so the next send reconnects.
    socket = null;
  }

  /**
   * Sends a program command and waits until the controller repeats it
   */
  private void request(String strCommand) throws IOException {
    send(strCommand);
    try {
      // Lines other than the exact echo are skipped; a read timeout or end of stream ends the wait
      // and drops the connection.
      for (String strLine = controllerIn.readLine(); strLine != null; strLine =
          controllerIn.readLine())
        if (strLine.equals(strCommand))
          return;
    } catch (IOException e) {
      data.logMessage(Level.FINE, e.getMessage());
    }
    disconnect();
    throw new IOException("No answer from the controller to " + strCommand);
  }

  /**
   * Sends the request when bRequest is set, else looks for its answer: returns the value the
   * controller answered after the request, or null while it is awaited. An answer not come in
   * iWaitCntMax ticks sets bRequestAgain; after iRepeatCntMax repeats the reading ends in an
   * error.
   */
  private String answer(boolean bRequest, String strCommand) {
    // Cleared each call; callers copy it into their bRequest flag, so that flag also clears after
    // a send.
    bRequestAgain = false;
    try {
      if (bRequest) {
        // The send tick returns before counting, so waiting starts with the next tick.
        send(strCommand);
        return null;
      }
      // ready() keeps the tick from blocking on an empty stream. Lines that answer something else,
      // such as a late answer to an earlier repeat, are dropped.
      while (socket != null && controllerIn.ready()) {
        String strLine = controllerIn.readLine();
        if (strLine != null && strLine.startsWith(strCommand + " ")) {
          iWaitCnt = 0;
          iRepeatCnt = 0;
          // Example: for "READ 4 1" the line "READ 4 1 15" gives "15". An answer also resets both
          // counters.
          return strLine.substring(strCommand.length() + 1);
        }
      }
    } catch (IOException e) {
      // counts as no answer
      data.logMessage(Level.FINE, e.getMessage());
    }
    // A failed send lands here too and counts as a tick without answer.
    if (++iWaitCnt > iWaitCntMax) {
      iWaitCnt = 0;
      bRequestAgain = true;
      if (++iRepeatCnt > iRepeatCntMax) {
        bGetUserSettingsError = true;
        // The bGet flags stay set; only the stopped timer and bGetUserSettingsError end the
        // reading.
        timerGetUserSettings.stop();
        updateView();
        JOptionPane.showMessageDialog(this, "No answer from the controller at "
            + strControllerHost + ":" + iControllerPort + " to " + strCommand);
      }
    }
    return null;
  }

  /**
   * Puts the value read into the setting of the base: old and new value (byteSettingsType 4),
   * factory (3) or RAM (14); a missing setting is added at its default
   */
  private void setReadValue(UBase base, String strAnswer) {
    USettingContainer container = containerList.get(currentSetting);
    USetting setting = container.get(base.number);
    // A setting the controller has but the set lacks is added at its default, then given the value
    // read.
    if (setting == null) {
      setting = newSetting(base);
      container.settingList.add(setting);
    }
    String strValue = base.number == 0x60 ? strAnswer : toShown(base, Integer.parseInt(strAnswer));
    // Any type but 3 and 14 counts as the user settings.
    if (byteSettingsType == 3)
      setting.factorySettings = strValue;
    else if (byteSettingsType == 14)
      setting.ramSettings = strValue;
    else {
      setting.oldValue = strValue;
      setting.newValue = strValue;
      setting.rawValue = toRaw(base, strValue);
    }
  }

  /**
   * One tick of the reading that the buttons start: the controller type, the user string, the
   * firmware version, the factory-settings text, then each setting of the controller
   */
  private void getUserSettings() {
    String strValue;
    // One step a tick, in chain order. answer() sends while the step's bRequest flag is set, the
    // flag then takes bRequestAgain, and the step stays until a value comes.
    if (bGetControllerTyp) {
      strValue = answer(bRequestControllerTyp, "TYPE");
      bRequestControllerTyp = bRequestAgain;
      if (strValue != null) {
        List<String> controller = containerList.get(currentSetting).controller;
        // The entry GCT-xxxx, when the set has it, is replaced by the type read.
        if (controller.contains("GCT-xxxx"))
          controller.set(controller.indexOf("GCT-xxxx"), strValue);
        dia.controllerField.setText(strValue);
        readList.clear();
        // The user string has its own step, so it is left out, as are bases the type disables.
        for (UBase base : baseList)
          if (base.number != 0x60 && !base.isDisabled(strValue))
            readList.add(base);
        bControllerTypOK = true;
        bGetControllerTyp = false;
      }
    } else if (bGetUserString) {
      strValue = answer(bRequestGetUserString, "READ " + byteSettingsType + " " + 0x60);
      bRequestGetUserString = bRequestAgain;
      if (strValue != null) {
        setReadValue(getBase(0x60), strValue);
        bUserStringOK = true;
        bGetUserString = false;
      }
    } else if (bGetFirmwareVersion) {
      strValue = answer(bRequestFirmwareVersion, "FIRMWARE");
      bRequestFirmwareVersion = bRequestAgain;
      if (strValue != null) {
        dia.jTextFieldFirmwareVersion.setText(strValue);
        bFirmwareVersionOK = true;
        bGetFirmwareVersion = false;
      }
    } else if (bGetFactorySettings) {
      strValue = answer(bRequestFactorySettings, "FACTORY");
      bRequestFactorySettings = bRequestAgain;
      if (strValue != null) {
        dia.jTextFieldFactorySettings.setText(strValue);
        bFactorySettingsOK = true;
        bGetFactorySettings = false;
        // This arms the first setting request; the settings step sends only while
        // bRequestUserSetting is set.
        bRequestUserSetting = true;
      }
    } else if (bGetUserSettings && settingPos < readList.size()) {
      UBase base = readList.get(settingPos);
      strValue = answer(bRequestUserSetting, "READ " + byteSettingsType + " " + base.number);
      bRequestUserSetting = bRequestAgain;
      if (strValue != null) {
        setReadValue(base, strValue);
        // settingPos moves on only with an answer; a repeat asks for the same setting again.
        iCurrentReadedUserSetting = settingPos++;
        // This overrides the false that bRequestAgain just left, so the next tick asks for the
        // next setting.
        bRequestUserSetting = true;
        // Example: after the last of four settings it shows "4 / 4".
        dia.jLabelTestCounter.setText((settingPos) + " / " + readList.size());
      }
    } else {
      // Reached when no step is pending or every setting is read, an empty readList included.
      bGetUserSettings = false;
      timerGetUserSettings.stop();
      updateView();
    }
  }
}
