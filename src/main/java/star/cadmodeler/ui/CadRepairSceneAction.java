/*
 * Scene-selection variant of Repair CAD, which judges availability from objects picked in the
 * current scene through lookupCadObject and lookupCadObjects. isValid first rejects mesh
 * selections, a missing scene and part editing, and only then asks enableAction. performAction
 * collects the picked bodies, groups and filters and hands them to the base action. The base
 * action's panel is built by createPanel with the current scene.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Repair CAD")
public class CadRepairSceneAction extends CadRepairBaseAction implements FeatureToolbarAction
{
  @Override
  public CadModelAction getToolbarClass()
  {
    return (CadModelAction) (Object) SystemAction.get(CadRepairSceneAction.class);
  }

  @Override
  protected boolean isSceneSelection() {
      return true;
  }
  @Override
  protected boolean enableAction()
  {
    // Any single body, group or filter found enables the action at once. The filter list is
    // examined only when all three lookups return null.
    Body body = lookupCadObject(Body.class);
    if (body != null)
    {
      return true;
    }

    BodyGroup bodyGroup = lookupCadObject(BodyGroup.class);
    if (bodyGroup != null)
    {
      return true;
    }

    CadFilter cadFilter = lookupCadObject(CadFilter.class);
    if (cadFilter != null)
    {
      return true;
    }

    // In this fallback every filter needs result type 3 or more; an empty list, or any filter
    // below 3, disables the action.
    Vector<CadFilter> cadFilters = new Vector<CadFilter>(lookupCadObjects(CadFilter.class));
    if (!cadFilters.isEmpty())
    {
      for (CadFilter filter : cadFilters)
      {
        int filterResultType = filter.getResultType();
        if (filterResultType < 3)
        {
          return false;
        }

      }
    }
    else
      return false;

    return true;
  }

  // The action is disabled whenever a mesh body or mesh body group
  // is selected, and while a part is being edited.
  @Override
  public boolean isValid()
  {
    // The mesh checks run before isAlwaysValid, so even an always-valid state cannot enable the
    // action for a mesh selection.
    if (isMeshBodySelected() || isMeshBodyGroupSelected()) {
        return false;
    }
    if (isAlwaysValid()) {
        return true;
    }
    Scene scene = getCurrentScene();
    if ( scene != null && !scene.isEditingPart()) {

      return enableAction();
    }

    // no scene, or a part is being edited
    return false;
  }

  @Override
  protected <X> SourceEditorPanel createPanel(Vector<Body> bodies, Vector<BodyGroup> bodyGroups, Vector<CadFilter> cadFilters)
  {
    Scene scene = getCurrentScene();
    return new CadRepairFeaturePanel(bodies, bodyGroups, cadFilters, scene);
  }
  
  @Override
  public void performAction()
  {
    Vector<Body> bodies = new Vector<Body>(lookupCadObjects(Body.class));
    Vector<BodyGroup> bodyGroups = new Vector<BodyGroup>(lookupCadObjects(BodyGroup.class));
    Vector<CadFilter> cadFilters = new Vector<CadFilter>(lookupCadObjects(CadFilter.class));
    // Runs the base action only when something was picked or the action is always valid; otherwise
    // the call does nothing.
    if (isAlwaysValid() || !bodies.isEmpty() || !bodyGroups.isEmpty() || !cadFilters.isEmpty())
      super.performAction(bodies, bodyGroups, cadFilters);
  }

}
