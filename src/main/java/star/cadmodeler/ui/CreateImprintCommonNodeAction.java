package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

/**
 * A dynamic action that supports imprinting Bodies, BodyGroups and CadFilters
 */
@StarAction(display="Imprint")
public class CreateImprintCommonNodeAction extends CreateImprintCommonActionBase {

  /**
   * Selection is not taken from the scene. getToolbarClass still returns the body group scene
   * action.
   */
  @Override
  protected boolean isSceneSelection() {
    return false;
  }

  public CadModelAction getToolbarClass() {
    return (CadModelAction)SystemAction.get(CreateImprintBodyGroupsSceneAction.class);
  }
}
