/*
 * Scene action that opens SplitFacesByPointsPanel for splitting faces by edge points. It is
 * disabled while a part is being edited and when the selection is a mesh face or a face on a mesh
 * body. Without a selected face it is enabled only if isAlwaysValid holds.
 */
package star.cadmodeler.ui;

import star.cadmodeler.Face;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * The class represents scene action to Split Face By Edge Points
 */
@StarAction(display = "Split Faces By Edge Points")
public class SplitFacesByBoundaryPointsSceneAction extends SplitFacesBaseAction {

  @Override
  protected String iconResource() {
    return "star/cadmodeler/icons/SplitFacesIcon.png";
  }

  @Override
  protected boolean isSceneSelection() {
    return true;
  }

  @Override
  public boolean enableSplitFaceAction() {
    // Example: a face on a mesh body gives false even when isAlwaysValid is true; no face with
    // isAlwaysValid true gives true.
    Face face = lookupCadObject(Face.class);
    // Disable Split Face By Edge Points for Mesh Faces
    if (face != null && face.getBody().isMeshBody()){
      return false;
    }
    if (!isAlwaysValid()) {
      if (face == null) {
        return false;
      }
    }
    return true;
  }

  @Override
  public boolean isValid() {
    // The mesh-face and part-editing checks apply before enableSplitFaceAction runs.
    if (isMeshFaceSelected()) {
      return false;
    }
    Scene scene = getCurrentScene();
    if (scene != null && !scene.isEditingPart()) {
      return enableSplitFaceAction();
    }
    return false;
  }

  @Override
  public SourceEditorPanel createPanel() {
    return new SplitFacesByPointsPanel(getCurrentScene());
  }
}
