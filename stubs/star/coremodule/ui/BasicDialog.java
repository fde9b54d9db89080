// Stand-in for the host program's class: it is not part of this module.
package star.coremodule.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Window;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import org.openide.util.HelpCtx;
import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarDialog;

/**
 * A modal dialog: the content getContent gives, the title of the class's @StarDialog, and one
 * button per option; the pressed option (or LBL_CANCEL when closed) goes to processResult (a
 * UserException it throws is shown in the error dialog).
 */
public abstract class BasicDialog {
  public static final String LBL_OK = "OK";
  public static final String LBL_CANCEL = "Cancel";
  public static final String LBL_HELP = "Help";

  private boolean _applyEnabled = true;
  private JButton _okButton = null;

  protected abstract Component getContent(SimulationProcessObject simDataObj);

  protected abstract void processResult(Object result);

  protected Object[] getOptions() {
    return getHelpContext() == null ? new Object[] { LBL_OK, LBL_CANCEL } : new Object[] { LBL_OK, LBL_CANCEL, LBL_HELP };
  }

  protected HelpCtx getHelpContext() {
    return null;
  }

  public String getTitle() {
    for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
      StarDialog d = c.getAnnotation(StarDialog.class);
      if (d != null)
        return d.title();
    }
    return "";
  }

  /** Enables or disables the OK button (also before the dialog shows). */
  public void enableApply(boolean enabled) {
    _applyEnabled = enabled;
    if (_okButton != null)
      _okButton.setEnabled(enabled);
  }

  public void show(SimulationProcessObject simDataObj) {
    show(simDataObj, null);
  }

  /** Shows the dialog placed at the component (centred on the screen when null). */
  public void show(SimulationProcessObject simDataObj, Component anchor) {
    JDialog dialog = new JDialog(anchor == null ? null : SwingUtilities.getWindowAncestor(anchor), getTitle());
    dialog.setModal(true);
    dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    Object[] result = { LBL_CANCEL };
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    for (Object option : getOptions()) {
      JButton b = new JButton(option.toString());
      if (LBL_OK.equals(option)) {
        _okButton = b;
        b.setEnabled(_applyEnabled);
      }
      b.addActionListener(e -> {
        result[0] = option;
        dialog.dispose();
      });
      buttons.add(b);
    }
    dialog.getContentPane().add(getContent(simDataObj), BorderLayout.CENTER);
    dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
    dialog.pack();
    dialog.setLocationRelativeTo(anchor);
    dialog.setVisible(true);
    _okButton = null;
    ErrorDialog.run(() -> processResult(result[0]));
  }

  /** The button with the label in the window holding the component, or null. */
  public static JButton findOption(Component c, String label) {
    Window w = c instanceof Window ? (Window) c : SwingUtilities.getWindowAncestor(c);
    return w == null ? null : findButton(w, label);
  }

  private static JButton findButton(Container c, String label) {
    for (Component k : c.getComponents()) {
      if (k instanceof JButton && label.equals(((JButton) k).getText()))
        return (JButton) k;
      if (k instanceof Container) {
        JButton b = findButton((Container) k, label);
        if (b != null)
          return b;
      }
    }
    return null;
  }
}
