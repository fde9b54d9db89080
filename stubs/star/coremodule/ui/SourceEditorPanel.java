// Stand-in for the host program's class: it is not part of this module.
package star.coremodule.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.util.logging.Level;
import javax.swing.JPanel;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.vis.Scene;

/**
 * A panel that edits something in a scene. The scene's widget control shows it with its title,
 * message and aux panel, and calls preApply/onApply/postApply (OK, Apply), preCancel/onCancel
 * (Cancel) and onClose (when it goes away). Accept and close enabling go to that control.
 */
public class SourceEditorPanel extends JPanel {
  protected Scene _scene = null;
  private String _title = "";
  private String _message = null;
  private Level _messageLevel = null;
  private JPanel _auxPanel = null;
  private boolean _acceptEnabled = true;
  private boolean _previewActive = false;

  public void setScene(Scene scene) {
    _scene = scene;
  }

  public Scene getScene() {
    return _scene;
  }

  /** Fills the panel for the simulation (update(Simulation) by default). */
  public void update(SimulationProcessObject spo) {
    if (spo != null)
      update(spo.getSimulation());
  }

  /** Fills the panel for the simulation; subclasses know how. */
  public void update(Simulation sim) {
  }

  public boolean validateInput() {
    return true;
  }

  public void preApply() {
  }

  public void onApply() {
  }

  public void postApply() {
  }

  public void preCancel() {
  }

  public void onCancel() {
  }

  public void onClose() {
  }

  /** Works out whether OK may be pressed; subclasses know. */
  public void setSceneWidgetControlAccepted() {
  }

  public void setTitle(String title) {
    String old = _title;
    _title = title;
    firePropertyChange("title", old, title);
  }

  public String getTitle() {
    return _title;
  }

  public void setMessage(String message, Level level) {
    _message = message;
    _messageLevel = level;
    firePropertyChange("message", null, message);
  }

  public String getMessage() {
    return _message;
  }

  public Level getMessageLevel() {
    return _messageLevel;
  }

  public void setAuxPanel(JPanel auxPanel) {
    JPanel old = _auxPanel;
    _auxPanel = auxPanel;
    firePropertyChange("auxPanel", old, auxPanel);
  }

  public JPanel getAuxPanel() {
    return _auxPanel;
  }

  /** Whether OK may be pressed: the scene's OK button follows. */
  public void setAcceptEnabled(boolean enabled) {
    _acceptEnabled = enabled;
    if (_scene != null)
      _scene.getSceneWidgetControl().setOkEnabled(enabled);
  }

  public boolean isAcceptEnabled() {
    return _acceptEnabled;
  }

  public void setCloseEnabled(boolean enabled) {
    if (_scene != null && _scene.getSceneWidgetControl() != null)
      _scene.getSceneWidgetControl().setCloseEnabled(enabled);
  }

  public void setAcceptCloseEnabled(boolean enabled) {
    setAcceptEnabled(enabled);
    setCloseEnabled(enabled);
  }

  public void setPreviewActive(boolean active) {
    _previewActive = active;
  }

  public boolean isPreviewActive() {
    return _previewActive;
  }

  /** A preview has been computed. */
  public void postPreview() {
    setPreviewActive(false);
    stopPanelWait(true);
  }

  /** Shows that the panel is busy (for a preview or not). */
  public void startPanelWait(boolean preview) {
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
  }

  public void stopPanelWait() {
    stopPanelWait(false);
  }

  public void stopPanelWait(boolean preview) {
    setCursor(Cursor.getDefaultCursor());
  }

  /** Enables the component and everything in it. */
  public void enable(Component c) {
    setEnabledAll(c, true);
  }

  /** Disables the component and everything in it. */
  public void disable(Component c) {
    setEnabledAll(c, false);
  }

  private static void setEnabledAll(Component c, boolean enabled) {
    if (c == null)
      return;
    c.setEnabled(enabled);
    if (c instanceof Container)
      for (Component k : ((Container) c).getComponents())
        setEnabledAll(k, enabled);
  }
}
