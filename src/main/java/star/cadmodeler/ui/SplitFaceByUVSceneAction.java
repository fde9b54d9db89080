/*
 * Scene action that opens the panel for splitting a face at a UV point. enableSplitFaceAction
 * records the single selected face and, when the scene's CAD interactor is in topological
 * selection state with a pick position, the picked location. createPanel opens the panel
 * pre-filled with that face and location, or an empty panel bound to the current scene when either
 * is missing. isValid refreshes _face from the selection before these checks run.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.base.neo.DoubleVector;
import star.cadmodeler.Face;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.common.Vector3;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * The class represents scene action to Split Selected Face at the selected point
 */
@StarAction(display = "Split Face By UV Point")
public class SplitFaceByUVSceneAction extends SplitFacesBaseAction {

  private Scene _scene = null;

  /** The face to be split selected */
  private Face _face = null;
  
  /** The face location to be split selected */
  private Vector3 _location = null;

  @Override
  protected String iconResource() {
    return "star/cadmodeler/icons/SplitFaceUsingUV.png";
  }

  @Override
  protected boolean isSceneSelection() {
    return true;
  }

  @Override
  public boolean enableSplitFaceAction() {
    // The outcome depends on the previous _face as well as the selection. Exactly one face enables
    // the action only when a scene and interactor exist. Otherwise a stored _face disables it, and
    // with none the action is enabled only if isAlwaysValid holds.
    _scene = getCurrentScene();
    Collection<Face> selectedFaces = lookupCadObjects(Face.class);
    if(selectedFaces.size() == 1){
      _face = (Face) selectedFaces.toArray()[0];
      // Reset so a location picked for an earlier selection is not reused for this face.
      _location = null;
      if (_scene != null) {
        CadModelInteractor interactor =
            (CadModelInteractor) _scene.getGenericInteractor()
                .getInteractor(CadModelInteractor.class, false);
        if (interactor != null) {
          if (interactor.getCurrentState() instanceof SelectTopologicalEntityState) {
            SelectTopologicalEntityState topolState =
                (SelectTopologicalEntityState) interactor.getCurrentState();
            DoubleVector position = topolState.getPickPosition();
            if (position != null && !position.isEmpty()) {
              _location = new Vector3(position.toDoubleArray());
            }
          }
          return true;
        }
      }
    } else if (_face!=null) {
      return false;
    } else {
      if (isAlwaysValid() && (selectedFaces.size() <= 1)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean isValid() {
    // With no selected face this returns isAlwaysValid without checking the scene; otherwise it
    // applies the base class's scene checks.
    if (isMeshFaceSelected()) {
      return false;
    }
    _face = lookupCadObject(Face.class);
    if (_face == null) {
      return isAlwaysValid();
    }
    Scene scene = getCurrentScene();
    if (scene != null && !scene.isEditingPart()) {
      return enableSplitFaceAction();
    }
    return false;
  }
  
  @Override
  public SourceEditorPanel createPanel() {
    // With a recorded face and picked location the panel opens with that face and the picked
    // location as the split point.
    if (_face != null && _location != null){
      return new SplitFaceByUVPanel(_face, new DoubleVector(_location.toArray()));
    }
    return new SplitFaceByUVPanel(getCurrentScene());
  }
}
