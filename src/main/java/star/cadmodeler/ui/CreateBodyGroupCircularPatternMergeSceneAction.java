/*
 * Scene-selection variant of the merging circular pattern action; isSceneSelection returns true
 * and getToolbarClass returns this class's own shared SystemAction instance.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display="Circular Pattern")
public class CreateBodyGroupCircularPatternMergeSceneAction extends CreateCircularPatternMergeCommonActionBase
{

  public CreateBodyGroupCircularPatternMergeSceneAction()
  {
  }


  @Override
  public CadModelAction getToolbarClass() { return (CadModelAction)(Object)SystemAction.get(CreateBodyGroupCircularPatternMergeSceneAction.class); }


  @Override
  protected boolean isSceneSelection()
  {
    return true;
  }

}
