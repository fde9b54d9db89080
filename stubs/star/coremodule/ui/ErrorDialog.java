// Stand-in for the host program's class: it is not part of this module.
package star.coremodule.ui;

import javax.swing.JOptionPane;

/** Tells the user of an error. */
public class ErrorDialog {
  private final String _message;

  public ErrorDialog(String message) {
    _message = message;
  }

  public void show(String title) {
    JOptionPane.showMessageDialog(null, _message, title, JOptionPane.ERROR_MESSAGE);
  }
}
