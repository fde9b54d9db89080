package star.cadmodeler.ui;

import java.util.Collection;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.locale.annotation.StarAction;

/**
 * Action to defeature the selected bodies and body groups.
 */
@StarAction(display="Defeature Bodies")
public class CreateDefeatureBodyGroupsAction extends CreateDefeatureBodiesCommonActionBase {


  @Override
  public CadModelAction getToolbarClass() {
    // Returns the shared instance held by SystemAction, not a new action.
    return (CadModelAction) SystemAction.get(CreateDefeatureBodyGroupsAction.class);
  }
  /**
   * Return the list of bodies.
   *
   * @return bodies list
   */
  public Collection getBodies() {
    // Selected CAD objects of each type; the lists are not checked for emptiness here.
    return lookupCadObjects(Body.class);
  }

  /**
   * Return the list of body groups.
   *
   * @return body groups list
   */
  public Collection getBodyGroups() {
    return lookupCadObjects(BodyGroup.class);
  }

  /**
   * @return  Collection of CadFilter objects
   */
  public Collection getCadFilters() {
    return lookupCadObjects(CadFilter.class);
  }

  @Override
  protected boolean isSceneSelection() {
    return true;
  }

  @Override
  protected boolean enableAction() {
    return true;
  }
}
