/*
 * Scene-selection variant of the circular pattern cut action; isSceneSelection returns true and
 * getToolbarClass returns this class's own shared SystemAction instance.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display = "Circular Pattern Cut")
public class CreateBodyGroupCircularPatternCutSceneAction extends CreateCircularPatternCutCommonActionBase
{

  public CreateBodyGroupCircularPatternCutSceneAction()
  {
  }

  @Override
  public CadModelAction getToolbarClass() { return (CadModelAction)(Object)SystemAction.get(CreateBodyGroupCircularPatternCutSceneAction.class); }

  @Override
  protected boolean isSceneSelection()
  {
    return true;
  }
  
}
