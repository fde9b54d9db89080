package star.cadmodeler.ui;

import java.util.Collection;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * This class represents Node actions for Slice
 */
@StarAction(display="Slice")
public class CreateSliceBodyGroupsAction extends CreateSliceCommonActionBase
{

  /**
   * Returns the action used as the toolbar button.
   **/
  public CadModelAction getToolbarClass()
  {
    // The toolbar button is the scene variant, not this node action.
    return (CadModelAction)SystemAction.get(
             CreateSliceBodyGroupsSceneAction.class);
  }
  
  /**
   * @return true, if this is to be installed in the Scene popup
   *         context menu; false, otherwise
   */
  protected boolean isSceneSelection()
  {
    return false;
  }

  /**
   * Set if the action is currently enabled.
   *
   * @param v True or false.
   */
  public void setEnabled(boolean v) 
  {
    // Any one of bodies, body groups or filters is enough, but only while a scene exists and no
    // part is being edited.
    if (v) 
    {
      final Collection<Body> bodies = getEntities(Body.class);
      final Collection<BodyGroup> bodyGroups = getEntities(BodyGroup.class);
      final Collection<CadFilter> cadFilters = getEntities(CadFilter.class);
      final Scene scene = getCurrentScene();
      super.setEnabled((!bodies.isEmpty() || !bodyGroups.isEmpty() ||
                        !cadFilters.isEmpty()) && scene != null && 
                       !scene.isEditingPart());
    }
    else 
    {
      // Disabling always passes through unchecked.
      super.setEnabled(v);
    }
  }

  /**
   * Return true always; the selection is checked in setEnabled().
   *
   * @return True
   */
  public boolean isValid()
  {
    // Overrides the base check through supportsBooleanFeature(); mesh bodies are not screened
    // here.
    return true;
  }
 
}
