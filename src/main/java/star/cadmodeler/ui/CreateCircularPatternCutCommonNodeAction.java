/*
 * Node-context variant of the circular pattern cut action: it does not use scene selection, and
 * its toolbar counterpart is the body-group circular pattern cut scene action.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display = "Circular Pattern Cut")
public class CreateCircularPatternCutCommonNodeAction extends CreateCircularPatternCutCommonActionBase {

  @Override
  public CadModelAction getToolbarClass() {
    return (CadModelAction) (Object) SystemAction.get(CreateBodyGroupCircularPatternCutSceneAction.class);
  }

  @Override
  protected boolean isSceneSelection() {
    return false;
  }
}
