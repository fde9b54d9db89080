/*
 * Builds the Transform submenu for body groups; its five children (move, scale, rotate, mirror,
 * coordinate transform) are added only by initialize. Before that call the list is empty, so
 * isValid is false and getActions returns an empty array. Afterwards, lookups passed to
 * setCadLookup also reach every child.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import org.openide.util.Lookup;
import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display="Transform")
public class TransformBodyGroupsSceneAction extends CadModelSubMenuAction {

  private Vector<CadModelActionBase> _bodyGroupActions = new Vector<CadModelActionBase>();

  public TransformBodyGroupsSceneAction() {
  }

  @Override
  protected String iconResource() {
    return "star/cadmodeler/icons/transformBodyIcon.png";
  }

  @Override
  public void setCadLookup( Lookup lookup ){
    super.setCadLookup(lookup);
    for ( CadModelActionBase action : _bodyGroupActions ) {
      action.setCadLookup( lookup );
    }
  }

  @Override
  public boolean isValid() {
    // Validity follows only the first child, the move action; the emptiness check keeps this from
    // throwing before initialize has run.
    return !_bodyGroupActions.isEmpty() && _bodyGroupActions.get(0).isValid();
  }

  @Override
  public SystemAction[] getActions() {
    return _bodyGroupActions.toArray(new SystemAction[0]);
  }

  @Override
  public Vector<CadModelActionBase> getActionVector() {
    return _bodyGroupActions;
  }

  private static void initializeActions( Vector<CadModelActionBase> actions ) {
    actions.add((CadModelActionBase)SystemAction.get(MoveBodyGroupSceneAction.class));
    actions.add((CadModelActionBase)SystemAction.get(ScaleBodyGroupSceneAction.class));
    actions.add((CadModelActionBase)SystemAction.get(RotateBodyGroupSceneAction.class));
    actions.add((CadModelActionBase)SystemAction.get(MirrorBodyGroupSceneAction.class));
    actions.add((CadModelActionBase)SystemAction.get(CoordinateTransformBodyGroupSceneAction.class));
  }

  @Override
  public void initialize() {
    super.initialize();
    // Appends to the existing vector; after super.initialize, the current lookup is copied to each
    // child.
    initializeActions( _bodyGroupActions );
    for ( CadModelActionBase action : _bodyGroupActions ) {
      action.setCadLookup( getCadLookup() );
    }
  }

  /**
   * Builds a separate vector holding the same shared instances, leaving this object's list
   * untouched.
   */
  public static SystemAction[] getSystemActions() {
    Vector<CadModelActionBase> actions = new Vector<CadModelActionBase>();
    
    initializeActions(actions);

    SystemAction[] systemActions = actions.toArray(new SystemAction[actions.size()]);
    
    return systemActions;
  }

}
