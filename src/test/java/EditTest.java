/*
 * Checks that itemSelected edits each kind of setting of a new GCT-4192 set through its own
 * dialog: a number, bits, serial parameters and the user string. Each test opens the dialog,
 * drives it through Gui, then reads the setting back from the set and from table column 3, which
 * holds the new value.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EditTest {

  GEBE_UserSettings app;

  @BeforeEach
  void newSet() throws Exception {
    app = Gui.start();
    FileJobsTest.newSet(app, "GCT-4192");
  }

  void edit(int number) {
    // itemSelected reads each dialog's result right after setVisible returns, so it is queued
    // rather than awaited, and the test thread stays free to press the dialog's buttons.
    SwingUtilities.invokeLater(() -> app.itemSelected(number));
  }

  @Test
  void aNumberComesFromTheValueDialog() throws Exception {
    // itemSelected first takes the fields into the set, so the typed comment survives the
    // updateView it ends with.
    Gui.onEdt(() -> app.dia.commentField.setText("typed"));
    edit(1);
    Gui.press(UValueDialog.class, ">>");
    Gui.press(UValueDialog.class, "OK");
    USetting setting = app.containerList.get(0).get(1);
    // The >> button moves the default 15 to 16, toRaw parses that in base 10, and change holds
    // because 16 differs from oldValue 15.
    assertEquals(16, setting.rawValue);
    assertTrue(setting.change);
    assertEquals("16", Gui.cell(app, 0, 3));
    assertEquals("typed", app.dia.commentField.getText());

    // Back at the old value it is no longer changed
    edit(1);
    Gui.press(UValueDialog.class, "<<");
    Gui.press(UValueDialog.class, "OK");
    assertEquals("15", setting.newValue);
    assertFalse(setting.change);

    // A typed number past the maximum shows as the maximum
    edit(1);
    JTextField field = Gui.find(Gui.showing(UValueDialog.class), JTextField.class, null);
    Gui.onEdt(() -> {
      field.setCaretPosition(field.getText().length());
      // Typing 2 after 15 would give 152, and the test expects the base's maximum, 30, to show
      // instead.
      field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '2'));
    });
    assertEquals("30", field.getText());
    Gui.press(UValueDialog.class, "OK");
    assertEquals("30", setting.newValue);
  }

  @Test
  void bitsComeFromTheBitDialog() throws Exception {
    edit(3);
    Gui.press(UBitDialog.class, "Peel off");
    Gui.press(UBitDialog.class, "Ok");
    // The binary text 00001010 parses in base 2 to raw 10.
    assertEquals("00001010", Gui.cell(app, 2, 3));
    assertEquals(10, app.containerList.get(0).get(3).rawValue);
  }

  @Test
  void serialParametersComeFromTheBaudDialog() throws Exception {
    edit(4);
    UBaudParamsDialog dialog = Gui.showing(UBaudParamsDialog.class);
    Gui.onEdt(() -> Gui.find(dialog, JComboBox.class, null).setSelectedItem("Even"));
    Gui.press(UBaudParamsDialog.class, "Ok");
    // Choosing Even gives 00100010, which is raw 34 in base 2.
    assertEquals("00100010", Gui.cell(app, 3, 3));
    assertEquals(34, app.containerList.get(0).get(4).rawValue);
  }

  @Test
  void theUserStringIsCutToItsLengthAndTakenOnlyOnOk() throws Exception {
    edit(96);
    JTextField field = Gui.showing(UStringDialog.class).getJTextFieldUserString();
    Gui.onEdt(() -> {
      field.setCaretPosition(field.getText().length());
      for (int i = 0; i < 5; i++)
        field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'x'));
    });
    Gui.press(UStringDialog.class, "OK");
    // The default Label printer has 13 characters, so of the five x typed only three fit the
    // length of 16.
    assertEquals("Label printerxxx", Gui.cell(app, 4, 3));
    assertTrue(app.containerList.get(0).get(96).change);

    edit(96);
    UStringDialog dialog = Gui.showing(UStringDialog.class);
    Gui.onEdt(() -> {
      dialog.getJTextFieldUserString().setText("other");
      // Closing the window leaves bSetNewUserString false, so the typed text is dropped and the
      // cell keeps its earlier value.
      dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
    });
    assertEquals("Label printerxxx", Gui.cell(app, 4, 3));
  }
}
