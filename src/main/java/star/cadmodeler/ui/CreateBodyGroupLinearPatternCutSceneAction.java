/*
 * Scene-selection linear pattern cut action: its toolbar class is its own SystemAction instance
 * and isSceneSelection returns true, with the rest inherited.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display = "Linear Pattern Cut")
public class CreateBodyGroupLinearPatternCutSceneAction extends
                                                        CreateLinearPatternCutCommonActionBase {

  @Override
  public CadModelAction getToolbarClass() 
  {
    return (CadModelAction)SystemAction.get(CreateBodyGroupLinearPatternCutSceneAction.class);
  }

  @Override
  protected boolean isSceneSelection()
  {
    return true;
  }
}
