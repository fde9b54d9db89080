package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Remove Sliver Faces")
public class RemoveSliverFacesSceneAction extends RemoveSliverFacesBaseAction {
  protected boolean isSceneSelection() {
    return true;
  }

  /**
   * Enabled when at least one Body, BodyGroup or CadFilter is selected.
   */
  protected boolean enableAction(){
    Body body = lookupCadObject( Body.class );
    if (body != null) return true;

    BodyGroup bodyGroup = lookupCadObject( BodyGroup.class );
    if (bodyGroup != null) return true;
    
    CadFilter cadFilter = lookupCadObject(CadFilter.class);
    if (cadFilter != null) return true;

    return false;
  }

  public boolean isValid() {
    // A mesh body or mesh body group in the selection rules the action out even when isAlwaysValid
    // holds.
    if (isMeshBodySelected())
      return false;

    if ( isMeshBodyGroupSelected() )
      return false;

    if (isAlwaysValid())
      return true;

    Scene scene = getCurrentScene();
    if (scene == null || scene.isEditingPart())
      return false;

    return enableAction();
  }
  protected <X> SourceEditorPanel createPanel(Vector<Body> bodies, Vector<BodyGroup> bodyGroups) {
    return new RemoveSliverFacesPanel(bodies, bodyGroups, getCurrentScene());
  }

  protected <X> SourceEditorPanel createPanel(Vector<CadFilter> cadFilters){
    return new RemoveSliverFacesPanel(cadFilters);
  }

  @Override
  public void performAction() {
    Vector<Body> bodies = new Vector<Body>(lookupCadObjects(Body.class));
    Vector<BodyGroup> bodyGroups = new Vector<BodyGroup>(lookupCadObjects(BodyGroup.class));
    Vector<CadFilter> cadFilters = new Vector<CadFilter>(lookupCadObjects(CadFilter.class));

    // One or more CadFilters with no bodies or groups open the filter-based panel. Otherwise the body
    // panel opens if bodies or groups are selected or isAlwaysValid holds. Selected filters are
    // not passed on that path, and an empty selection without isAlwaysValid does nothing.
    if(bodies.isEmpty() && bodyGroups.isEmpty() && !cadFilters.isEmpty())
      super.performAction(cadFilters);
    else if(isAlwaysValid() || !(bodies.isEmpty() && bodyGroups.isEmpty())){
      super.performAction(bodies, bodyGroups);
    }
  }    
}
