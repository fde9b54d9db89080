/*
 * Scene-selection linear pattern merge action that returns its own SystemAction instance as the
 * toolbar class and reports scene selection as true.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display = "Linear Pattern")
public class CreateBodyGroupLinearPatternMergeSceneAction extends
    CreateLinearPatternMergeCommonActionBase {

  @Override
  public CadModelAction getToolbarClass() 
  {
    return (CadModelAction)SystemAction.get(CreateBodyGroupLinearPatternMergeSceneAction.class);
  }

  @Override
  protected boolean isSceneSelection()
  {
    return true;
  }
}
