/*
 * Menu action for a circular pattern cut driven by selection outside the scene (isSceneSelection
 * is false); its toolbar counterpart is the scene-selection action's shared SystemAction instance.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display = "Circular Pattern Cut")
public class CreateBodyGroupCircularPatternCutAction extends CreateCircularPatternCutCommonActionBase
{

  public CreateBodyGroupCircularPatternCutAction()
  {
  }


  @Override
  public CadModelAction getToolbarClass() { return (CadModelAction)(Object)SystemAction.get(CreateBodyGroupCircularPatternCutSceneAction.class); }

  @Override
  protected boolean isSceneSelection()
  {
    return false;
  }
  
}
