/*
 * Node-context variant of the circular pattern action: it does not use scene selection, and its
 * toolbar counterpart is the body-group circular pattern merge scene action.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display = "Circular Pattern")
public class CreateCircularPatternMergeCommonNodeAction extends CreateCircularPatternMergeCommonActionBase {

  @Override
  public CadModelAction getToolbarClass() {
    return (CadModelAction) (Object) SystemAction.get(CreateBodyGroupCircularPatternMergeSceneAction.class);
  }

  @Override
  protected boolean isSceneSelection() {
    return false;
  }
}
