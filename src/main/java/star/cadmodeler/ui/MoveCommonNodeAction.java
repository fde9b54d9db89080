/*
 * Tree-node variant of the translate action: it reports a non-scene selection and points the
 * toolbar at the body-group scene action.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display="Translate")
public class MoveCommonNodeAction extends MoveCommonActionBase {

  @Override
  public star.cadmodeler.ui.CadModelAction getToolbarClass() {
    return ((CadModelAction)(Object) SystemAction.get(MoveBodyGroupSceneAction.class));
  }

  @Override
  protected boolean isSceneSelection() {
    return false;
  }

}
