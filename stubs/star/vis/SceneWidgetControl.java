// Stand-in for the host program's class: it is not part of this module.
package star.vis;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import star.coremodule.ui.SourceEditorPanel;

/**
 * The button row under a scene's widget panel: OK and Cancel, or Close alone. OK runs the panel's
 * validateInput, preApply, onApply, postApply; Cancel its preCancel, onCancel; OK, Cancel and
 * Close then close the panel (its onClose runs).
 */
public class SceneWidgetControl extends JPanel {
  public static final String OK = "OK";
  public static final String APPLY = "Apply";
  public static final String CANCEL = "Cancel";
  public static final String CLOSE = "Close";

  private final Scene _scene;
  private final JButton _ok = new JButton(OK);
  private final JButton _cancel = new JButton(CANCEL);
  private final JButton _close = new JButton(CLOSE);
  private final JPanel _auxHolder = new JPanel(new BorderLayout());

  public SceneWidgetControl(Scene scene) {
    super(new BorderLayout());
    _scene = scene;
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(_ok);
    buttons.add(_cancel);
    buttons.add(_close);
    add(_auxHolder, BorderLayout.NORTH);
    add(buttons, BorderLayout.SOUTH);
    _ok.addActionListener(e -> accept());
    _cancel.addActionListener(e -> {
      SourceEditorPanel panel = _scene.getWidgetPanel();
      if (panel != null) {
        panel.preCancel();
        panel.onCancel();
      }
      _scene.closeWidgetPanel();
    });
    _close.addActionListener(e -> _scene.closeWidgetPanel());
    setModeToClose();
  }

  private void accept() {
    SourceEditorPanel panel = _scene.getWidgetPanel();
    if (panel != null) {
      if (!panel.validateInput())
        return;
      panel.preApply();
      panel.onApply();
      panel.postApply();
    }
    _scene.closeWidgetPanel();
  }

  public void setModeToOkCancel() {
    _ok.setVisible(true);
    _cancel.setVisible(true);
    _close.setVisible(false);
  }

  public void setModeToClose() {
    _ok.setVisible(false);
    _cancel.setVisible(false);
    _close.setVisible(true);
  }

  /**
   * Whether OK may be pressed: handed to the scene's widget panel when it is shown here (the
   * panel keeps its own rule and sets the button), else the button itself.
   */
  public void setAcceptEnabled(boolean enabled) {
    SourceEditorPanel panel = _scene.getWidgetPanel();
    if (panel != null && panel.getScene() == _scene)
      panel.setAcceptEnabled(enabled);
    else
      setOkEnabled(enabled);
  }

  /** The OK button alone. */
  public void setOkEnabled(boolean enabled) {
    _ok.setEnabled(enabled);
  }

  /** Cancel and Close. */
  public void setCloseEnabled(boolean enabled) {
    _cancel.setEnabled(enabled);
    _close.setEnabled(enabled);
  }

  public void setAcceptCloseEnabled(boolean enabled) {
    setAcceptEnabled(enabled);
    setCloseEnabled(enabled);
  }

  /** A panel shown above the buttons (e.g. undo and redo). */
  public void setAuxPanel(JComponent panel) {
    _auxHolder.removeAll();
    if (panel != null)
      _auxHolder.add(panel, BorderLayout.CENTER);
    _auxHolder.revalidate();
  }
}
