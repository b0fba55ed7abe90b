/*
 * Builds the Swing panel that edits one set of settings and hands every user action to the
 * GEBE_UserSettings object passed to the constructor. The constructor runs initialize, which
 * stacks five GridBagLayout rows: a name row, a button strip with absolute positions, the
 * controller and info fields, the scrollable settings table, and a progress bar. The Factory, Read
 * and RAM buttons do no reading themselves. They set request flags, counters and a settings type
 * on the parent and then start its timerGetUserSettings. New, Load, Save and Program call parent
 * methods that take and return file names. A double click on the table sends a row number to the
 * parent, and the right-click popup sends a cell value. Several components and the table model are
 * public fields, so code outside the panel can read and set them directly.
 */
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * <p>
 * Panel for the user settings with the command buttons, the controller
 * information fields and the settings table.
 * </p>
 * 
 */
public class UserSettingsPanel extends JPanel {

  // *****************************************************************************
  // Variables
  // *****************************************************************************

  public String strPathLoad = System.getProperty("user.dir");
  /**
   * Both the load path and the save path start at the working directory given by the user.dir
   * system property, and nothing in this panel changes them afterwards.
   */
  public String strPathSave = System.getProperty("user.dir");

  private static final long serialVersionUID = 1L;
  private JPanel infoPanel = null;
  private JButton loadButton = null;
  private JButton saveButton = null;
  private JScrollPane scrollPane = null;
  /**
   * getDataTable creates this table during initialize, so it is non-null once the constructor
   * returns.
   */
  public JTable dataTable = null;

  /**
   * Access to the main application class
   */
  private final GEBE_UserSettings parentClass;
  /**
   * Registered as the default renderer for Object. A DefaultTableModel reports Object as the class
   * of every column, so this renderer draws every cell of the table.
   */
  private final UCustomCellRenderer cellRender = new UCustomCellRenderer();

  /**
   * popupMenu is built once by getJPopupMenuForTable. The two int fields below hold the row and
   * column under the mouse at the last popup trigger, and both stay -1 until the first trigger.
   * The menu item handlers act on these stored values, not on the table selection.
   */
  public JPopupMenu popupMenu = null;
  public int iPopupMenuAtTableRow = -1;
  public int iPopupMenuAtTableColumn = -1;

  // Table definition
  public DefaultTableModel model = new DefaultTableModel() {

    private static final long serialVersionUID = -8317482298308744664L;

    // Override the "isCellEditable to return false
    // Default implementation returns true
    @Override
    public boolean isCellEditable(int row, int column) {
      // Every cell is read-only, so a double click reaches the mouse listener in getDataTable and
      // does not start a cell editor.
      return false;
    }
  };
  /**
   * There are seven headers, and getDataTable sets widths by index 0 to 6. The popup code treats
   * indexes 2 and 3 as the value columns, so adding or reordering a header must be matched in both
   * places.
   */
  String[] columnNames =
      {"#", "Name", "Old value", "New Value", "RAM", "Factory", "Comment"};

  private JButton newButton = null;
  public JTextField nameField = null;
  public JTextField controllerField = null;
  private JButton progButton = null;
  public JTextField commentField = null;
  private JButton readButton = null;
  private JButton factoryButton = null;
  /**
   * Always null. It is passed as the parent component of the save option dialog, which JOptionPane
   * then places on its default frame and not over this panel.
   */
  private final JOptionPane jOptionPaneOption = null;
  /**
   * These are the choices of the save dialog. The Save handler recognises "cancel" by its full
   * text and tells the other two apart only by their first character.
   */
  private final String saveOption[] = {"same filename", "new filename",
      "cancel"};

  /**
   * Public, and starts with the placeholder text "xxx / xxx" in the info fields row.
   */
  public JLabel jLabelTestCounter = null;
  private JLabel jLabelName = null;
  private JLabel jLabelController = null;
  private JLabel jLabelFirmwareVersion = null;
  private JLabel jLabelComment = null;
  private JLabel jLabelReadSettings = null;
  private JProgressBar jProgressBarProgramSettings = null;
  public JTextField jTextFieldFirmwareVersion = null;
  private JLabel jLabelFactorySettings = null;
  public JTextField jTextFieldFactorySettings = null;
  private JButton jRamSettingsButton = null;
  private JPanel infoFieldsPanel;

  // *****************************************************************************
  // Initialization routines
  // *****************************************************************************

  /**
   * Creates the panel and all its components.
   * 
   * @param parent Main application class
   */
  public UserSettingsPanel(GEBE_UserSettings parent) {
    super();
    // initialize runs before parentClass is assigned. The listeners it installs call
    // getParentClass only when an event fires, which is after the constructor has finished.
    initialize();
    parentClass = parent;

  }

  /*
   * Builds the layout and the components of this panel.
   */
  private void initialize() {

    GridBagConstraints gbcRow4Col1 = new GridBagConstraints();
    gbcRow4Col1.anchor = GridBagConstraints.WEST;
    gbcRow4Col1.insets = new Insets(5, 5, 5, 5);
    gbcRow4Col1.gridx = 1;
    gbcRow4Col1.gridy = 4;
    gbcRow4Col1.fill = GridBagConstraints.HORIZONTAL;

    GridBagConstraints gbcRow4Col0 = new GridBagConstraints();
    gbcRow4Col0.anchor = GridBagConstraints.WEST;
    gbcRow4Col0.insets = new Insets(5, 5, 5, 5);
    gbcRow4Col0.gridx = 0;
    gbcRow4Col0.gridy = 4;
    gbcRow4Col0.fill = GridBagConstraints.HORIZONTAL;

    GridBagConstraints gbcRow2Col6 = new GridBagConstraints();
    gbcRow2Col6.gridx = 6;
    gbcRow2Col6.insets = new Insets(5, 5, 5, 5);
    gbcRow2Col6.gridy = 2;

    GridBagConstraints gbcRow3Col0 = new GridBagConstraints();
    gbcRow3Col0.gridx = 0;
    gbcRow3Col0.anchor = GridBagConstraints.WEST;
    gbcRow3Col0.insets = new Insets(0, 5, 0, 0);
    gbcRow3Col0.gridy = 3;

    GridBagConstraints gbcRow2Col0 = new GridBagConstraints();
    gbcRow2Col0.gridx = 0;
    gbcRow2Col0.anchor = GridBagConstraints.WEST;
    gbcRow2Col0.insets = new Insets(0, 5, 0, 0);
    gbcRow2Col0.gridy = 2;

    GridBagConstraints gbcRow0Col0 = new GridBagConstraints();
    gbcRow0Col0.gridx = 0;
    gbcRow0Col0.anchor = GridBagConstraints.WEST;
    gbcRow0Col0.insets = new Insets(0, 5, 0, 0);
    gbcRow0Col0.gridy = 0;
    // The fixed 800 by 600 bounds only hold until a parent container's layout manager sizes the
    // panel.
    this.setBounds(new Rectangle(0, 0, 800, 600));
    // There is one column of 785 pixels with weight 1.0, which takes all extra width. Of the five
    // rows (23, 33, 53, 327 and 16 pixels), only row 3, the table row, has weight 1.0, so extra
    // height all goes to the table. The trailing 0 and Double.MIN_VALUE entries are
    // GridBagLayout's extra slot past the last real row and column.
    final GridBagLayout gridBagLayout = new GridBagLayout();
    gridBagLayout.columnWidths = new int[] {785, 0};
    gridBagLayout.rowHeights = new int[] {23, 33, 53, 327, 16, 0};
    gridBagLayout.columnWeights = new double[] {1.0, Double.MIN_VALUE};
    gridBagLayout.rowWeights = new double[] {0.0, 0.0, 0.0, 1.0, 0.0,
        Double.MIN_VALUE};
    this.setLayout(gridBagLayout);

    // Row 0 puts the label in a fixed 36 pixel column and the name field in a column with weight
    // 1.0 that stretches with the panel.
    JPanel namePanel = new JPanel();
    GridBagConstraints gbc_namePanel = new GridBagConstraints();
    gbc_namePanel.fill = GridBagConstraints.BOTH;
    gbc_namePanel.insets = new Insets(0, 0, 5, 0);
    gbc_namePanel.gridx = 0;
    gbc_namePanel.gridy = 0;
    add(namePanel, gbc_namePanel);
    GridBagLayout gbl_namePanel = new GridBagLayout();
    gbl_namePanel.columnWidths = new int[] {36, 736, 0};
    gbl_namePanel.rowHeights = new int[] {20, 0};
    gbl_namePanel.columnWeights = new double[] {0.0, 1.0, Double.MIN_VALUE};
    gbl_namePanel.rowWeights = new double[] {0.0, Double.MIN_VALUE};
    namePanel.setLayout(gbl_namePanel);

    jLabelName = new JLabel();
    GridBagConstraints gbc_jLabelName = new GridBagConstraints();
    gbc_jLabelName.fill = GridBagConstraints.HORIZONTAL;
    gbc_jLabelName.insets = new Insets(0, 0, 0, 5);
    gbc_jLabelName.gridx = 0;
    gbc_jLabelName.gridy = 0;
    namePanel.add(jLabelName, gbc_jLabelName);
    jLabelName.setText("Name:");

    nameField = new JTextField();
    // The name is set only by code, for example by the Program handler after a first save. The
    // Load, Save and Program handlers treat an empty text as having no file yet.
    nameField.setEditable(false);
    GridBagConstraints gbc_nameField = new GridBagConstraints();
    gbc_nameField.anchor = GridBagConstraints.NORTH;
    gbc_nameField.fill = GridBagConstraints.HORIZONTAL;
    gbc_nameField.gridx = 1;
    gbc_nameField.gridy = 0;
    namePanel.add(nameField, gbc_nameField);

    JPanel buttonPanel = new JPanel();
    // With a null layout, each button is placed only by its setBounds call, at x positions 0, 75,
    // 150, 225, 350, 505 and 641 on a 25 pixel high strip. The setPreferredSize calls on the
    // buttons therefore do not change where or how large they appear.
    buttonPanel.setLayout(null);
    GridBagConstraints gbc_buttonPanel = new GridBagConstraints();
    gbc_buttonPanel.fill = GridBagConstraints.BOTH;
    gbc_buttonPanel.insets = new Insets(0, 0, 5, 0);
    gbc_buttonPanel.gridx = 0;
    gbc_buttonPanel.gridy = 1;
    add(buttonPanel, gbc_buttonPanel);

    factoryButton = new JButton();
    factoryButton.setBounds(505, 0, 130, 25);
    factoryButton.setText("Factory Settings");
    factoryButton.setPreferredSize(new Dimension(80, 30));
    factoryButton.setEnabled(true);
    factoryButton
        .setToolTipText("Clear user settings. Return to factory settings.");

    // Prepares a read with settings type 3. For controller type, user string, firmware version and
    // factory settings, the get and request flags are set true and the matching OK flag false.
    // settingPos goes to 0 and iCurrentReadedUserSetting to -1. The wait counter restarts with a
    // limit of 15 and the repeat counter with a limit of 4, and the error flag is cleared. Unlike
    // Read Settings, this handler keeps the parent's containers and the table rows.
    factoryButton.addActionListener(new java.awt.event.ActionListener() {

      @Override
      public void actionPerformed(java.awt.event.ActionEvent e) {
        // start to get the settings from the controller
        getParentClass().byteSettingsType = 3;
        getParentClass().bGetControllerTyp = true;
        getParentClass().bRequestControllerTyp = true;
        getParentClass().bControllerTypOK = false;
        getParentClass().bGetUserSettings = true;
        getParentClass().bGetUserString = true;
        getParentClass().bUserStringOK = false;
        getParentClass().bRequestGetUserString = true;
        getParentClass().bGetFirmwareVersion = true;
        getParentClass().bRequestFirmwareVersion = true;
        getParentClass().bFirmwareVersionOK = false;
        getParentClass().bGetFactorySettings = true;
        getParentClass().bRequestFactorySettings = true;
        getParentClass().bFactorySettingsOK = false;
        getParentClass().settingPos = 0;
        getParentClass().iCurrentReadedUserSetting = -1;
        // set waiting time before repeat
        getParentClass().iWaitCnt = 0;
        getParentClass().iWaitCntMax = 15;
        // set the max repeat count
        getParentClass().iRepeatCnt = 0;
        getParentClass().iRepeatCntMax = 4;
        getParentClass().bGetUserSettingsError = false;
        // The timer starts only after every flag and counter above is set, so its first tick sees
        // the complete request state.
        getParentClass().timerGetUserSettings.start();

      }
    });

    loadButton = new javax.swing.JButton();
    loadButton.setBounds(75, 0, 70, 25);
    loadButton.setText("Load");
    loadButton.setToolTipText("Load settings from a file");
    loadButton.setPreferredSize(new java.awt.Dimension(70, 30));

    loadButton.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent e) {
        // load gets an empty string here. Save is then enabled unless the name field holds exactly
        // "*.xml", so a name that is still that placeholder leaves the Save button as it was.
        getParentClass().load("");
        if (!"*.xml".equals(nameField.getText())) {
          saveButton.setEnabled(true);
        }
      }
    });

    newButton = new javax.swing.JButton();
    newButton.setBounds(0, 0, 70, 25);
    newButton.setText("New");
    newButton.setToolTipText("Create new default settings");
    newButton.setPreferredSize(new java.awt.Dimension(70, 30));

    newButton.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent e) {
        // All work for a new default set is done by the parent. This handler touches no field of
        // the panel.
        getParentClass().newDefaultConfig();
      }
    });

    buttonPanel.add(newButton);
    buttonPanel.add(loadButton);


    progButton = new JButton();
    progButton.setBounds(350, 0, 150, 25);
    progButton.setText("Program Settings");
    progButton.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
    progButton.setToolTipText("Send settings to controller");
    progButton.setEnabled(true);
    progButton.setPreferredSize(new java.awt.Dimension(70, 30));
    // With an empty name field, save("") is asked for a name, and an empty result ends the handler
    // with nothing more done. Otherwise makePrgData(name, true) runs, the name is shown, and
    // programSettings gets the name with ".xml" replaced by ".prn", so a returned "a.xml" becomes
    // "a.prn". With a name already shown, the data is saved under name + ".temp" and makePrgData
    // gets false. Then ".xml.temp" becomes ".prn.temp", so "a.xml.temp" becomes "a.prn.temp", and
    // the name field keeps its old text.
    progButton.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent e) {
        String temp;
        temp = nameField.getText();
        if (temp.isEmpty()) {
          temp = getParentClass().save("");
          if (!temp.isEmpty()) {
            getParentClass().makePrgData(temp, true);
            nameField.setText(temp);
            temp = temp.replace(".xml", ".prn");
            getParentClass().programSettings(temp);
          }
        } else {
          progButton.setEnabled(true);
          temp = getParentClass().save(temp + ".temp");
          if (!temp.isEmpty()) {
            getParentClass().makePrgData(temp, false);
            temp = temp.replace(".xml.temp", ".prn.temp");
            getParentClass().programSettings(temp);
          }
        }
      }
    });

    readButton = new JButton();
    readButton.setBounds(225, 0, 120, 25);
    readButton.setText("Read Settings");
    readButton
        .setToolTipText("Load the settings in the list by reading the current settings from an attached printer");
    readButton.setEnabled(true);
    readButton.setPreferredSize(new java.awt.Dimension(70, 30));
    // Uses the same request setup as the Factory button, but with settings type 4. It also resets
    // the data before the timer starts, as the steps below show.
    readButton.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent e) {
        // start to get the settings from the controller
        getParentClass().byteSettingsType = 4;
        getParentClass().bGetControllerTyp = true;
        getParentClass().bRequestControllerTyp = true;
        getParentClass().bControllerTypOK = false;
        getParentClass().bGetUserSettings = true;
        getParentClass().bGetUserString = true;
        getParentClass().bUserStringOK = false;
        getParentClass().bRequestGetUserString = true;
        getParentClass().bGetFirmwareVersion = true;
        getParentClass().bRequestFirmwareVersion = true;
        getParentClass().bFirmwareVersionOK = false;
        getParentClass().bGetFactorySettings = true;
        getParentClass().bRequestFactorySettings = true;
        getParentClass().bFactorySettingsOK = false;
        getParentClass().settingPos = 0;
        getParentClass().iCurrentReadedUserSetting = -1;
        // set waiting time before repeat
        getParentClass().iWaitCnt = 0;
        getParentClass().iWaitCntMax = 15;
        // set the max repeat count
        getParentClass().iRepeatCnt = 0;
        getParentClass().iRepeatCntMax = 4;
        getParentClass().bGetUserSettingsError = false;

        // Empties the parent's containerList and the data vector of its dia model. It then adds
        // one fresh USettingContainer whose controller list holds "GCT-xxxx".
        getParentClass().containerList.clear();
        getParentClass().dia.model.getDataVector().clear();
        // insert empty USettingContainer
        USettingContainer container = new USettingContainer();
        container.controller.add("GCT-xxxx");
        getParentClass().containerList.add(container);
        // The list was just cleared and one container was added, so size() - 1 is 0 and the new
        // container becomes the current setting.
        getParentClass().currentSetting = getParentClass().containerList.size() - 1;

        // Empties the model's row storage directly rather than through removeRow or setRowCount,
        // so this line fires no table model event.
        model.getDataVector().clear();
        // The timer starts last, after the lists are reset and the request state is complete.
        getParentClass().timerGetUserSettings.start();
      }
    });

    saveButton = new javax.swing.JButton();
    saveButton.setBounds(150, 0, 70, 25);
    saveButton.setText("Save");
    saveButton.setToolTipText("Save settings to a file");
    saveButton.setPreferredSize(new java.awt.Dimension(70, 30));
    // With an empty name field, the handler asks save("") for a name, then loads the result back
    // and builds its program data. With a name present, the dialog offers the three saveOption
    // entries, and closing it (null) or picking "cancel" does nothing. Any non-empty name that
    // save returns is reloaded with load and passed to makePrgData with true.
    saveButton.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent e) {
        String temp;
        String option;
        temp = nameField.getText();
        if (temp.isEmpty()) {// if there is empty file save it as new
          temp = getParentClass().save("");
          if (!temp.isEmpty()) {
            getParentClass().load(temp);
            getParentClass().makePrgData(temp, true);
          }
        } else { // there is already a file
          option =
              (String) JOptionPane.showInputDialog(jOptionPaneOption,
                  "Select an Option", "Save Option",
                  JOptionPane.QUESTION_MESSAGE, null, saveOption, saveOption[0]);
          if (option != null && !option.equals("cancel")) {
            progButton.setEnabled(true);
            // Only "same filename" starts with 's', so it saves under the current name. "new
            // filename" starts with 'n' and goes to save("") for a new one.
            if (option.charAt(0) == 's') {
              temp = getParentClass().save(temp);
            } else {
              temp = getParentClass().save("");
            }
            if (!temp.isEmpty()) {
              getParentClass().load(temp);
              getParentClass().makePrgData(temp, true);
            }
          }
        }
      }
    });

    buttonPanel.add(saveButton);
    buttonPanel.add(readButton);
    buttonPanel.add(progButton);
    buttonPanel.add(factoryButton);

    jRamSettingsButton = new JButton();
    jRamSettingsButton.setBounds(641, 0, 115, 25);
    jRamSettingsButton.setText("RAM Settings");
    // Same request setup as the Factory button, except that the settings type is 14. Containers
    // and table rows are kept as they are.
    jRamSettingsButton.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent e) {
        // start to get the settings from the controller
        getParentClass().byteSettingsType = 14;
        getParentClass().bGetControllerTyp = true;
        getParentClass().bRequestControllerTyp = true;
        getParentClass().bControllerTypOK = false;
        getParentClass().bGetUserSettings = true;
        getParentClass().bGetUserString = true;
        getParentClass().bUserStringOK = false;
        getParentClass().bRequestGetUserString = true;
        getParentClass().bGetFirmwareVersion = true;
        getParentClass().bRequestFirmwareVersion = true;
        getParentClass().bFirmwareVersionOK = false;
        getParentClass().bGetFactorySettings = true;
        getParentClass().bRequestFactorySettings = true;
        getParentClass().bFactorySettingsOK = false;
        getParentClass().settingPos = 0;
        getParentClass().iCurrentReadedUserSetting = -1;
        // set waiting time before repeat
        getParentClass().iWaitCnt = 0;
        getParentClass().iWaitCntMax = 15;
        // set the max repeat count
        getParentClass().iRepeatCnt = 0;
        getParentClass().iRepeatCntMax = 4;
        getParentClass().bGetUserSettingsError = false;
        // As with the other read buttons, the timer starts only after all fields above are set.
        getParentClass().timerGetUserSettings.start();

      }
    });
    buttonPanel.add(jRamSettingsButton);

    // Row 2 holds the info fields and row 3 the table panel, the only row with weight. Row 4 holds
    // the progress bar with no insets, so it runs the full width.
    GridBagConstraints gbc_infoFieldsPanel = new GridBagConstraints();
    gbc_infoFieldsPanel.fill = GridBagConstraints.BOTH;
    gbc_infoFieldsPanel.insets = new Insets(0, 0, 5, 0);
    gbc_infoFieldsPanel.gridx = 0;
    gbc_infoFieldsPanel.gridy = 2;
    add(getInfoFieldsPanel(), gbc_infoFieldsPanel);
    GridBagConstraints gbc_infoPanel = new GridBagConstraints();
    gbc_infoPanel.fill = GridBagConstraints.BOTH;
    gbc_infoPanel.insets = new Insets(0, 0, 5, 0);
    gbc_infoPanel.gridx = 0;
    gbc_infoPanel.gridy = 3;
    add(getInfoPanel(), gbc_infoPanel);

    GridBagConstraints gbc_jProgressBarProgramSettings = new GridBagConstraints();
    gbc_jProgressBarProgramSettings.fill = GridBagConstraints.BOTH;
    gbc_jProgressBarProgramSettings.gridx = 0;
    gbc_jProgressBarProgramSettings.gridy = 4;
    add(getJProgressBarProgramSettings(), gbc_jProgressBarProgramSettings);
  }


  // *****************************************************************************
  // Create User Settings InfoPanel
  // *****************************************************************************

  private JPanel getInfoPanel() {
    // The panel is built lazily on the first call. Weights of 2.0 in both directions let the
    // scroll pane take all the space of the info panel; with a single cell, only the fact that
    // they are non-zero matters.
    if (infoPanel == null) {
      GridBagConstraints gbcInfoScroll;
      gbcInfoScroll = new GridBagConstraints();
      gbcInfoScroll.fill = GridBagConstraints.BOTH;
      gbcInfoScroll.weighty = 2.0;
      gbcInfoScroll.weightx = 2.0;
      infoPanel = new JPanel();
      infoPanel.setLayout(new GridBagLayout());
      infoPanel.add(getScrollPane(), gbcInfoScroll);
    }
    return infoPanel;
  }

  private JScrollPane getScrollPane() {
    if (scrollPane == null) {
      scrollPane = new JScrollPane();
      // Both scroll bars are always shown, even when the table fits in the viewport.
      scrollPane.setVerticalScrollBarPolicy(
          javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      scrollPane.setHorizontalScrollBarPolicy(
          javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
      scrollPane.setViewportView(getDataTable());
    }
    return scrollPane;
  }

  private JTable getDataTable() {
    if (dataTable == null) {
      // The headers must be on the model before the JTable is built. The table creates its columns
      // from the model, and the width calls below index columns 0 to 6.
      model.setColumnIdentifiers(columnNames);
      dataTable = new JTable(model);
      dataTable.setDefaultRenderer(Object.class, cellRender);

      dataTable
          .setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
      dataTable.setForeground(Color.black);
      dataTable.setGridColor(Color.DARK_GRAY);
      dataTable.addMouseListener(new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
          // On a double click, column 0 of the selected row is read, a leading '+' or '-' is
          // removed, and the rest is parsed for itemSelected. For example, "+12" and "-12" both
          // give 12, and "7" gives 7. An empty value, or one that is not a number once the sign is
          // gone, makes charAt or Integer.valueOf throw.
          if (e.getClickCount() == 2) {
            String v = model
                .getValueAt(dataTable.getSelectedRow(), 0).toString();
            if (v.charAt(0) == '+' || v.charAt(0) == '-') {
              v = v.substring(1);
            }
            getParentClass().itemSelected(Integer.valueOf(v));
          }
        }
      });
      // setting columns width
      dataTable.getColumnModel().getColumn(0).setMaxWidth(30);
      // Column 0 is capped at 30 pixels just above. The others get preferred widths of 200, four
      // times 100, and 700, which are starting points that the table's auto-resize mode may scale
      // to the viewport.
      dataTable.getColumnModel().getColumn(1).setPreferredWidth(200);
      dataTable.getColumnModel().getColumn(2).setPreferredWidth(100);
      dataTable.getColumnModel().getColumn(3).setPreferredWidth(100);
      dataTable.getColumnModel().getColumn(4).setPreferredWidth(100);
      dataTable.getColumnModel().getColumn(5).setPreferredWidth(100);
      dataTable.getColumnModel().getColumn(6).setPreferredWidth(700);

      // The popup menu is built here so that popupMenu is non-null before the PopupListener added
      // next reads its components.
      getJPopupMenuForTable();

      // This is a second mouse listener on the same table. It and the double-click adapter above
      // both receive every mouse event.
      MouseListener popupListener = new PopupListener();
      dataTable.addMouseListener(popupListener);
    }

    return dataTable;
  }

  private JTextField getControllerField() {
    if (controllerField == null) {
      controllerField = new javax.swing.JTextField();
      // Pressing Enter in the controller field calls updateData and then updateView on the parent,
      // in that order.
      controllerField.addActionListener(new java.awt.event.ActionListener() {
        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
          getParentClass().updateData();
          getParentClass().updateView();
        }
      });
    }
    return controllerField;
  }

  private JTextField getCommentField() {
    if (commentField == null) {
      commentField = new JTextField();
    }
    return commentField;
  }

  /**
   * Public lazy getter, and the same instance is placed in row 4. Code holding the panel can
   * therefore drive the progress bar shown here.
   */
  public JProgressBar getJProgressBarProgramSettings() {
    if (jProgressBarProgramSettings == null) {
      jProgressBarProgramSettings = new JProgressBar();
    }

    return jProgressBarProgramSettings;
  }

  private JTextField getJTextFieldFirmwareVersion() {
    if (jTextFieldFirmwareVersion == null) {
      jTextFieldFirmwareVersion = new JTextField();
      // Text fields are enabled by default, so this call only makes the state explicit.
      jTextFieldFirmwareVersion.setEnabled(true);
    }
    return jTextFieldFirmwareVersion;
  }

  private JTextField getJTextFieldFactorySettings() {
    if (jTextFieldFactorySettings == null) {
      jTextFieldFactorySettings = new JTextField();
      jTextFieldFactorySettings.setEnabled(true);
    }
    return jTextFieldFactorySettings;
  }

  /**
   * Returns the owner given to the constructor. It is null while initialize runs, so only handlers
   * that run after construction may use it.
   */
  public GEBE_UserSettings getParentClass() {
    return parentClass;
  }


  /**
   * Both items start with empty text, and showPopup fills it in before each show. Index 0 is the
   * item that showPopup labels as the RAM item and index 1 the EEPROM item. Their handlers pass 0
   * and 1 respectively as the first argument of sendParameter, together with the stored model row
   * and the cell text.
   */
  public JPopupMenu getJPopupMenuForTable() {
    if (popupMenu == null) {
      popupMenu = new JPopupMenu();
      final JMenuItem progDirectItem1 = new JMenuItem("");
      final JMenuItem progDirectItem2 = new JMenuItem("");

      progDirectItem1.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          // The stored column and row are checked again because the handler runs after the menu
          // was shown, and it acts on the values captured at the last trigger.
          if ((iPopupMenuAtTableColumn == 2 || iPopupMenuAtTableColumn == 3) && iPopupMenuAtTableRow != -1) {
            String strSelectedCell =
                model.getValueAt(iPopupMenuAtTableRow, iPopupMenuAtTableColumn).toString();
           getParentClass().sendParameter(0, iPopupMenuAtTableRow, strSelectedCell);
          }
        }
      });

      progDirectItem2.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          if ((iPopupMenuAtTableColumn == 2 || iPopupMenuAtTableColumn == 3) && iPopupMenuAtTableRow != -1) {
            String strSelectedCell =
                model.getValueAt(iPopupMenuAtTableRow, iPopupMenuAtTableColumn).toString();
            getParentClass().sendParameter(1, iPopupMenuAtTableRow, strSelectedCell);
          }
        }
      });

      popupMenu.add(progDirectItem1);
      popupMenu.add(progDirectItem2);
    }
    return popupMenu;
  }

  /**
   * Both press and release are checked because the popup gesture is reported on press on some
   * platforms and on release on others. isPopupTrigger decides which event counts.
   */
  class PopupListener extends MouseAdapter {

    @Override
    public void mousePressed(MouseEvent e) {
      showPopup(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
      showPopup(e);
    }

    private void showPopup(MouseEvent e) {
      if (e.isPopupTrigger()) {
        JTable source = (JTable) e.getSource();

        // rowAtPoint and columnAtPoint return -1 when the point is outside any row or column.
        // Every trigger overwrites the stored pair, even one that shows no menu.
        iPopupMenuAtTableRow = source.rowAtPoint(e.getPoint());
        iPopupMenuAtTableColumn = source.columnAtPoint(e.getPoint());
        // show the selected value in the menu items
        if (iPopupMenuAtTableColumn == 2 || iPopupMenuAtTableColumn == 3) {
          String strSelectedCell = model.getValueAt(iPopupMenuAtTableRow, iPopupMenuAtTableColumn).toString();
          // The casts rely on the two menu items being the first two components of popupMenu, in
          // the order getJPopupMenuForTable added them.
          JMenuItem menuItem = (JMenuItem) popupMenu.getComponent(0);
          menuItem.setText("program direct to RAM: " + strSelectedCell);
          menuItem = (JMenuItem) popupMenu.getComponent(1);
          menuItem.setText("program direct to EEPROM: " + strSelectedCell);
          popupMenu.show(e.getComponent(), e.getX(), e.getY());
        }
      }
    }
  }
  /**
   * The grid has two rows over nine fixed-width columns (60, 100, 60, 90, 32, 100, 90, 90 and 81
   * pixels). All weights are 0, so the columns keep these widths and GridBagLayout centres the
   * grid in any extra space. Column 4 holds no component and acts as a 32 pixel gap between the
   * firmware and factory settings groups.
   */
  private JPanel getInfoFieldsPanel() {
    if (infoFieldsPanel == null) {
      infoFieldsPanel = new JPanel();
      GridBagLayout gbl_infoFieldsPanel = new GridBagLayout();
      gbl_infoFieldsPanel.columnWidths = new int[] {60, 100, 60, 90, 32, 100, 90, 90, 81, 0};
      gbl_infoFieldsPanel.rowHeights = new int[] {20, 20, 0};
      gbl_infoFieldsPanel.columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
      gbl_infoFieldsPanel.rowWeights = new double[] {0.0, 0.0, Double.MIN_VALUE};
      infoFieldsPanel.setLayout(gbl_infoFieldsPanel);

      jLabelController = new JLabel();
      GridBagConstraints gbc_jLabelController = new GridBagConstraints();
      gbc_jLabelController.fill = GridBagConstraints.HORIZONTAL;
      gbc_jLabelController.insets = new Insets(0, 0, 5, 5);
      gbc_jLabelController.gridx = 0;
      gbc_jLabelController.gridy = 0;
      infoFieldsPanel.add(jLabelController, gbc_jLabelController);
      jLabelController.setText("Controller:");

      GridBagConstraints gbc_controllerField = new GridBagConstraints();
      gbc_controllerField.anchor = GridBagConstraints.NORTH;
      gbc_controllerField.fill = GridBagConstraints.HORIZONTAL;
      gbc_controllerField.insets = new Insets(0, 0, 5, 5);
      gbc_controllerField.gridx = 1;
      gbc_controllerField.gridy = 0;
      infoFieldsPanel.add(getControllerField(), gbc_controllerField);

      jLabelFirmwareVersion = new JLabel();
      GridBagConstraints gbc_jLabelFirmwareVersion = new GridBagConstraints();
      gbc_jLabelFirmwareVersion.fill = GridBagConstraints.HORIZONTAL;
      gbc_jLabelFirmwareVersion.insets = new Insets(0, 0, 5, 5);
      gbc_jLabelFirmwareVersion.gridx = 2;
      gbc_jLabelFirmwareVersion.gridy = 0;
      infoFieldsPanel.add(jLabelFirmwareVersion, gbc_jLabelFirmwareVersion);
      jLabelFirmwareVersion.setText("Firmware:");
      jLabelFirmwareVersion.setEnabled(true);

      GridBagConstraints gbc_jTextFieldFirmwareVersion = new GridBagConstraints();
      gbc_jTextFieldFirmwareVersion.anchor = GridBagConstraints.NORTH;
      gbc_jTextFieldFirmwareVersion.fill = GridBagConstraints.HORIZONTAL;
      gbc_jTextFieldFirmwareVersion.insets = new Insets(0, 0, 5, 5);
      gbc_jTextFieldFirmwareVersion.gridx = 3;
      gbc_jTextFieldFirmwareVersion.gridy = 0;
      infoFieldsPanel.add(getJTextFieldFirmwareVersion(), gbc_jTextFieldFirmwareVersion);

      jLabelFactorySettings = new JLabel();
      GridBagConstraints gbc_jLabelFactorySettings = new GridBagConstraints();
      gbc_jLabelFactorySettings.fill = GridBagConstraints.HORIZONTAL;
      gbc_jLabelFactorySettings.insets = new Insets(0, 0, 5, 5);
      gbc_jLabelFactorySettings.gridx = 5;
      gbc_jLabelFactorySettings.gridy = 0;
      infoFieldsPanel.add(jLabelFactorySettings, gbc_jLabelFactorySettings);
      jLabelFactorySettings.setEnabled(true);
      jLabelFactorySettings.setText("Factory-Settings:");

      GridBagConstraints gbc_jTextFieldFactorySettings = new GridBagConstraints();
      gbc_jTextFieldFactorySettings.anchor = GridBagConstraints.NORTH;
      gbc_jTextFieldFactorySettings.fill = GridBagConstraints.HORIZONTAL;
      gbc_jTextFieldFactorySettings.insets = new Insets(0, 0, 5, 5);
      gbc_jTextFieldFactorySettings.gridx = 6;
      gbc_jTextFieldFactorySettings.gridy = 0;
      infoFieldsPanel.add(getJTextFieldFactorySettings(), gbc_jTextFieldFactorySettings);

      jLabelReadSettings = new JLabel();
      GridBagConstraints gbc_jLabelReadSettings = new GridBagConstraints();
      gbc_jLabelReadSettings.fill = GridBagConstraints.HORIZONTAL;
      gbc_jLabelReadSettings.insets = new Insets(0, 0, 5, 5);
      gbc_jLabelReadSettings.gridx = 7;
      gbc_jLabelReadSettings.gridy = 0;
      infoFieldsPanel.add(jLabelReadSettings, gbc_jLabelReadSettings);
      jLabelReadSettings.setText("Read Settings:");

      jLabelTestCounter = new JLabel();
      GridBagConstraints gbc_jLabelTestCounter = new GridBagConstraints();
      gbc_jLabelTestCounter.anchor = GridBagConstraints.WEST;
      gbc_jLabelTestCounter.insets = new Insets(0, 0, 5, 0);
      gbc_jLabelTestCounter.gridx = 8;
      gbc_jLabelTestCounter.gridy = 0;
      infoFieldsPanel.add(jLabelTestCounter, gbc_jLabelTestCounter);
      jLabelTestCounter.setText("xxx / xxx");

      jLabelComment = new JLabel();
      GridBagConstraints gbc_jLabelComment = new GridBagConstraints();
      gbc_jLabelComment.fill = GridBagConstraints.HORIZONTAL;
      gbc_jLabelComment.insets = new Insets(0, 0, 0, 5);
      gbc_jLabelComment.gridx = 0;
      gbc_jLabelComment.gridy = 1;
      infoFieldsPanel.add(jLabelComment, gbc_jLabelComment);
      jLabelComment.setText("Comment:");

      GridBagConstraints gbc_commentField = new GridBagConstraints();
      gbc_commentField.anchor = GridBagConstraints.NORTH;
      gbc_commentField.fill = GridBagConstraints.HORIZONTAL;
      // gridwidth 8 spans columns 1 through 8, so the comment field runs under the whole first row
      // after the label column.
      gbc_commentField.gridwidth = 8;
      gbc_commentField.gridx = 1;
      gbc_commentField.gridy = 1;
      infoFieldsPanel.add(getCommentField(), gbc_commentField);
    }
    return infoFieldsPanel;
  }
} // -- end UserSettingsPanel class
