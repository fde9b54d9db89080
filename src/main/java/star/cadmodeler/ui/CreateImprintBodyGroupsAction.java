package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

/**
 * A dynamic action that supports imprinting Bodies, BodyGroups and CadFilters
 */
@StarAction(display="Imprint")
public class CreateImprintBodyGroupsAction extends CreateImprintCommonActionBase {

  /**
   * Selection is not taken from the scene. The toolbar still gets the scene variant.
   */
  @Override
  protected boolean isSceneSelection() {
    return false;
  }

  /**
   * Returns the shared scene action instance, not this class.
   */
  public CadModelAction getToolbarClass() {
    return (CadModelAction)SystemAction.get(CreateImprintBodyGroupsSceneAction.class);
  }
}
