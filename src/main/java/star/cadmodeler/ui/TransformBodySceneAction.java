/*
 * Builds the Transform submenu for single bodies, like the body-group version but with its five
 * children listed inline in initialize and no static action list.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import org.openide.util.Lookup;
import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display="Transform")
public class TransformBodySceneAction extends CadModelSubMenuAction {

  private Vector<CadModelActionBase> _bodyActions = new Vector<CadModelActionBase>();

  public TransformBodySceneAction() {
  }

  @Override
  protected String iconResource() {
    return "star/cadmodeler/icons/transformBodyIcon.png";
  }

  @Override
  public void setCadLookup( Lookup lookup ){
    super.setCadLookup(lookup);
    for ( CadModelActionBase action : _bodyActions ) {
      action.setCadLookup( lookup );
    }
  }

  @Override
  public boolean isValid() {
    // Empty until initialize runs, so this is false before then; afterwards it tracks only the
    // move action.
    return !_bodyActions.isEmpty() && _bodyActions.get(0).isValid();
  }

  @Override
  public SystemAction[] getActions() {
    return _bodyActions.toArray(new SystemAction[0]);
  }

  @Override
  public Vector<CadModelActionBase> getActionVector() {
    // Returns the live list itself, so any change a caller makes alters this submenu's children.
    return _bodyActions;
  }

  @Override
  public void initialize() {
    super.initialize();
    _bodyActions.add((CadModelActionBase)SystemAction.get(MoveBodySceneAction.class));
    _bodyActions.add((CadModelActionBase)SystemAction.get(ScaleBodySceneAction.class));
    _bodyActions.add((CadModelActionBase)SystemAction.get(RotateBodySceneAction.class));
    _bodyActions.add((CadModelActionBase)SystemAction.get(MirrorBodySceneAction.class));
    _bodyActions.add((CadModelActionBase)SystemAction.get(CoordinateTransformBodySceneAction.class));
    // Runs after the adds, so each child gets the lookup current at initialisation; later lookups
    // reach the children through setCadLookup.
    for ( CadModelActionBase action : _bodyActions ) {
      action.setCadLookup( getCadLookup() );
    }
  }
}
