/*
 * Menu version of the repair-faces action: it decides whether the action is enabled and builds the
 * repair panel. enableRefitFacesAction looks up a FeatureManager and stores it in _fm, and
 * performAction and the two-argument createPanel branch on that stored value, so they depend on
 * that lookup having run first. With a manager, the action is enabled when the model has any body,
 * and the panel opens with no faces or filters. Without one, the selected bodies, body groups and
 * filters decide enablement, and the selected filters are passed to the panel.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.Face;
import star.cadmodeler.FeatureManager;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Class RepairFacesFeatureMenuAction
 *
 */

@StarAction( display="Repair Faces" )
public class  RepairFacesFeatureMenuAction extends RepairFacesFeatureAction implements FeatureToolbarAction {

  /**
   * Set only by enableRefitFacesAction; null means the last lookup found no feature manager.
   */
  private FeatureManager _fm = null;

  @Override
  public CadModelAction getToolbarClass() {
    return SystemAction.get( RepairFacesFeatureSceneAction.class);
  }

  @Override
  protected boolean isSceneSelection() {
    return false;
  }
  
  @Override  
  public boolean enableRefitFacesAction() {
    _fm = (FeatureManager) lookupObject(FeatureManager.class);
    if (_fm != null) {
      CadModel model = _fm.getModel();
      Collection<Body> bodies = model.getBodyManager().getBodies();
      return (!bodies.isEmpty());
    }
    else {
      Vector<Body> bodies = new Vector<Body>(getEntities(Body.class));
      Vector<BodyGroup> bodyGroups = new Vector<BodyGroup>(getEntities(BodyGroup.class));
      Vector<CadFilter> cadFilters = new Vector<CadFilter>(getEntities(CadFilter.class));
      return supportsFaceFeature(bodies, bodyGroups, cadFilters);
    }
  }
  
  @Override
  public void performAction() {
    if(null != _fm) {
      // if the FM lookup succeeded, we are on the FM
      super.performAction(null, null);
    }
    else {
      // if the FM lookup failed, we are not on a FM - we must be in the Scene
      Vector<CadFilter> cadFilters = new Vector<CadFilter>(getEntities(CadFilter.class));
      super.performAction(null, cadFilters);
    }
  }
  
  @Override
  protected SourceEditorPanel createPanel(Vector<Face> faces) {
    // With no face there is nothing to repair, so no panel is built.
    if(null == faces || faces.isEmpty()) 
      return null;
    
    final Scene scene = getCurrentScene();
    return new RepairFacesFeaturePanel(faces, scene);
  }

  @Override
  public SourceEditorPanel createPanel(Vector<Face> faces, Vector<CadFilter> filters) {
    
    // Returns no panel when both faces and filters are null or empty, unless the action is always
    // valid or a feature manager was found; from the manager both are null and a panel is still
    // built.
    if( !isAlwaysValid() && _fm == null )
      if((null == faces || faces.isEmpty()) && (null == filters || filters.isEmpty()))
        return null;
    
    final Scene scene = getCurrentScene();
    return new RepairFacesFeaturePanel(faces, filters, scene);
  }

}
