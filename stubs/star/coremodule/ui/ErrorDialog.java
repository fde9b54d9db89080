// Stand-in for the host program's class: it is not part of this module.
package star.coremodule.ui;

import javax.swing.JOptionPane;
import star.base.neo.UserException;

/** Tells the user of an error. */
public class ErrorDialog {
  private final String _message;

  public ErrorDialog(String message) {
    _message = message;
  }

  public void show(String title) {
    JOptionPane.showMessageDialog(null, _message, title, JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Runs a handler of the module as the host does: a UserException it throws is shown in the error
   * dialog (false then).
   */
  public static boolean run(Runnable handler) {
    try {
      handler.run();
      return true;
    }
    catch (UserException e) {
      new ErrorDialog(e.getMessage()).show("Error");
      return false;
    }
  }
}
