package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

/**
 * A dynamic action that supports imprinting Bodies, BodyGroups and CadFilters
 */
@StarAction(display="Imprint")
public class CreateImprintBodyGroupsSceneAction extends CreateImprintCommonActionBase {

  /**
   * Selection is taken from the scene.
   */
  @Override
  protected boolean isSceneSelection() {
    return true;
  }

  /**
   * The other imprint body group actions also hand this class to the toolbar.
   */
  public CadModelAction getToolbarClass() {
    return (CadModelAction)SystemAction.get(CreateImprintBodyGroupsSceneAction.class);
  }
}
