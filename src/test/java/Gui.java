import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Drives the program as a user would: starts it through main, waits for its windows and presses
 * their own buttons.
 */
class Gui {

  static GEBE_UserSettings start(String... args) throws Exception {
    // Windows left by an earlier test are disposed so that showing cannot return them.
    for (Window window : Window.getWindows())
      window.dispose();
    GEBE_UserSettings.main(args);
    return showing(GEBE_UserSettings.class);
  }

  static <T extends Window> T showing(Class<T> type) throws Exception {
    // Polls every 25 ms, 400 times, so about 10 seconds before failing.
    for (int i = 0; i < 400; i++) {
      for (Window window : Window.getWindows())
        if (type.isInstance(window) && window.isShowing())
          return type.cast(window);
      Thread.sleep(25);
    }
    throw new AssertionError(type.getName() + " not shown");
  }

  /** Runs on the event thread and waits until what that started has run too */
  static void onEdt(Runnable runnable) throws Exception {
    SwingUtilities.invokeAndWait(runnable);
    SwingUtilities.invokeAndWait(() -> {});
  }

  /**
   * Searches depth first and returns the first match, or null. A null text matches any component
   * of the type; any other text matches only a button with that text.
   */
  static <T extends Component> T find(Container container, Class<T> type, String text) {
    for (Component component : container.getComponents()) {
      if (type.isInstance(component) && (text == null
          || component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())))
        return type.cast(component);
      if (component instanceof Container) {
        T found = find((Container) component, type, text);
        if (found != null)
          return found;
      }
    }
    return null;
  }

  /** Presses the button of the program's main window; a modal dialog it opens does not block */
  static void press(GEBE_UserSettings app, String text) {
    // A missing button throws on the event thread, not in the test.
    SwingUtilities.invokeLater(() -> find(app, AbstractButton.class, text).doClick());
  }

  /** Presses the button of the dialog of the type once it shows */
  static void press(Class<? extends Window> type, String text) throws Exception {
    Window window = showing(type);
    onEdt(() -> find(window, AbstractButton.class, text).doClick());
  }

  static String cell(GEBE_UserSettings app, int row, int column) {
    Object value = app.dia.model.getValueAt(row, column);
    // An empty cell gives null, not the text "null".
    return value == null ? null : value.toString();
  }
}
