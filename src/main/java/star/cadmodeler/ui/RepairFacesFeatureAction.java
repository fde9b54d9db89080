package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.CadFilter;
import star.cadmodeler.Face;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Abstract Class RepairFacesFeatureAction
 */
@StarAction( display="Repair Faces" )
public abstract class RepairFacesFeatureAction extends CadModelAction {

  protected String iconResource() {
    return "star/cadmodeler/icons/RepairFacesIcon.png";
  }
  
  /**
   * Check if we should enable the refit Faces action.
   * This is abstracted out to handle the required object lookups correctly in the menu or toolbar versions.
   * @return true if action should be enabled
   */
  protected abstract boolean enableRefitFacesAction();

  protected abstract SourceEditorPanel createPanel(Vector<Face> faces);
  protected abstract SourceEditorPanel createPanel(Vector<Face> faces, Vector<CadFilter> filters);

  @Override
  public boolean isValid() {
    // A mesh face or mesh filter selection disables the action even when isAlwaysValid holds.
    if (isMeshFaceSelected() || isMeshCadFilterSelected())
      return false;
    
    if(isAlwaysValid())
      return true;
    
    Scene scene = getCurrentScene();
    // Otherwise a scene must be present and not in part editing.
    if (scene != null && !scene.isEditingPart())
      return enableRefitFacesAction();
    else
      return false;
  }

  @Override
  public void setEnabled(boolean v) {
    // A request to enable is rechecked against isValid, and disabling passes straight through.
    if (v) {
      super.setEnabled(isValid());
    } else {
      super.setEnabled(v);
    }
  }
  
  /**
   * Create the RepairFacesPanel and display it to the user.
   * @param faces The input Faces
   * @param cadFilters The input CAD filters
   */
  public void performAction(Vector<Face> faces, Vector<CadFilter> cadFilters) {
    final Scene scene = getCurrentScene();
    // Without a scene no panel is created. validateInput is supplied as the check for the created
    // panel.
    if(null != scene)
      createAndShowPanel(()->{return createPanel(faces, cadFilters);}, scene, sep -> sep.validateInput());
  }
  
}
