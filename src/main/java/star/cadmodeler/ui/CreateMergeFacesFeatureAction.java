/*
 * Shared base for merge-faces actions: subclasses supply the enable test and the panel factories,
 * while this class decides validity and enabling and shows the panel.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.CadFilter;
import star.cadmodeler.Face;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * "Create Merge Faces Feature" Sketch Action
 */
@StarAction(display="Merge Faces")
public abstract class CreateMergeFacesFeatureAction extends CadModelAction {

  @Override
  protected String iconResource() {
    return "star/cadmodeler/icons/MergeFacesIcon.png";
  }

  protected abstract boolean enableMergeFacesAction();

  protected abstract SourceEditorPanel createPanel(Vector<Face> selectedNodes);

  protected abstract SourceEditorPanel createPanel(Vector<Face> faces,
      Vector<CadFilter> filters);

  @Override
  protected boolean isSceneSelection() {
    return false;
  }

  /**
   * Checks run in order: a selected mesh face or mesh filter disables the action even when
   * isAlwaysValid is true; otherwise always-valid wins; otherwise a scene must exist, must not be
   * editing a part, and must pass the subclass test.
   */
  @Override
  public boolean isValid() {
    if (isMeshFaceSelected() || isMeshCadFilterSelected()) {
      return false;
    } else if (isAlwaysValid()) {
      return true;
    } else {
      Scene scene = getCurrentScene();
      if (scene != null && !scene.isEditingPart()) {
        return enableMergeFacesAction();
      } else {
        return false;
      }
    }
  }

  /**
   * Disabling passes through unchanged, while enabling is granted only if isValid holds.
   */
  @Override
  public void setEnabled(boolean v) {
    if (!v) {
      super.setEnabled(v);
    } else {
      super.setEnabled(isValid());
    }
  }

  public void performAction(Vector<Face> faces, Vector<CadFilter> filters) {
    Scene scene = getCurrentScene();
    if (scene != null) {
      // The panel is created lazily through a supplier, and only when a scene exists.
      createAndShowPanel(()->createPanel(faces, filters), scene);
    }
  }

}
