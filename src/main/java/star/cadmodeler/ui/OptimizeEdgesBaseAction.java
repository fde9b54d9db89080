/*
 * Abstract base for the "Optimize Edges" actions. Subclasses supply enableAction and two
 * createPanel factories, one for a single entity class and one for bodies, groups and filters
 * together. This class decides enablement from validity, a current scene and whether a part is
 * being edited. Its two performAction overloads wrap the matching factory in a Supplier and hand
 * it, with validateInput as the callback, to createAndShowPanel.
 */
package star.cadmodeler.ui;

import java.util.Vector;
import java.util.function.Supplier;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * 'Optimize Edges' action dialog.
 */
@StarAction(display = "Optimize Edges")
public abstract class OptimizeEdgesBaseAction extends CadModelAction {

  /**
   * Subclass hook, consulted only when a scene exists and no part is being edited.
   */
  protected abstract boolean enableAction();

  protected abstract <X> SourceEditorPanel createPanel(Vector<X> entities, Class<X> entityClass, Scene scene);

  protected abstract SourceEditorPanel createPanel(Vector<Body> bodies, Vector<BodyGroup> bodyGroups,
      Vector<CadFilter> cadFilters, Scene scene);

  protected String iconResource() {
    return "star/cadmodeler/icons/OptimizeEdges.png";
  }

  @Override
  protected boolean isSceneSelection() {
    return false;
  }

  @Override
  public void setEnabled(boolean value) {
    // Disabled when invalid or when no scene is available or a part is being edited
    value = value && isValid();
    // Invalid input disables at once; otherwise a scene must exist and must not be editing a part
    // before the subclass is asked.
    if (!value) {
      super.setEnabled(value);
    } else if (getCurrentScene() != null && !getCurrentScene().isEditingPart()) {
      super.setEnabled(enableAction());
    } else {
      super.setEnabled(false);
    }
  }

  @Override
  public boolean isValid() {
    // Any mesh body, mesh group or mesh filter selection invalidates the action, even when
    // isAlwaysValid would hold.
    if (isMeshBodySelected() || isMeshBodyGroupSelected() || isMeshCadFilterSelected()) {
      return false;
    }
    // This early return skips the scene check, but setEnabled still demands a scene before it
    // enables anything.
    if (isAlwaysValid()) {
      return true;
    }
    Scene scene = getCurrentScene();
    if (null != scene && !scene.isEditingPart()) {
      return enableAction();
    } else {
      return false;
    }
  }

  /**
   * Does nothing without a current scene; the panel is built lazily inside the Supplier.
   */
  public <X> void performAction(Vector<X> entities, Class<X> entityClass) {
    Scene scene = getCurrentScene();
    if (null != scene) {
      optimizeEdges(() -> {
        return createPanel(entities, entityClass, scene);
      }, scene);
    }
  }

  public void performAction(Vector<Body> bodies, Vector<BodyGroup> bodyGroups, Vector<CadFilter> cadFilters) {
    Scene scene = getCurrentScene();
    if (null != scene) {
      optimizeEdges(() -> {
        return createPanel(bodies, bodyGroups, cadFilters, scene);
      }, scene);
    }
  }

  /**
   * Callback to show panel.
   */
  private void optimizeEdges(Supplier<SourceEditorPanel> ctor, Scene scene) {
    // Each created panel is handed to validateInput as the callback.
    createAndShowPanel(ctor, scene, sep -> sep.validateInput());
  }
}
