/*
 * Linear pattern cut action that reports no scene selection and maps its toolbar entry to the
 * scene-selection variant; the rest comes from the shared base class.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display = "Linear Pattern Cut")
public class CreateBodyGroupLinearPatternCutAction extends
    CreateLinearPatternCutCommonActionBase {

  @Override
  public CadModelAction getToolbarClass() 
  {
    return (CadModelAction)SystemAction.get(CreateBodyGroupLinearPatternCutSceneAction.class);
  }

  @Override
  protected boolean isSceneSelection()
  {
    return false;
  }
}
