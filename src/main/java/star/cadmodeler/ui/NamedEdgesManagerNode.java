/*
 * Tree node for a named-edges manager that offers edit and refresh actions and rebuilds its
 * children whenever the manager's component-changed observable fires. Children are built once in
 * the constructor before the observer is attached, so the initial list exists without waiting for
 * a change.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import org.openide.util.actions.SystemAction;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.ui.ClientServerObjectManagerNode;
import star.cadmodeler.NamedEdgesManager;

@SuppressWarnings("deprecation")
public class NamedEdgesManagerNode extends ClientServerObjectManagerNode {

  private UpdateChildrenNodesListener _updateChildrenNodesListener = new UpdateChildrenNodesListener();

  public NamedEdgesManagerNode(NamedEdgesManager aNamedEdgesManager) throws IntrospectionException {
    super(aNamedEdgesManager);

    updateChildrenNodes();
    getNamedEdgesManager().getComponentChangedObservable().addObserver(_updateChildrenNodesListener);
  }

  public NamedEdgesManager getNamedEdgesManager() {
    return (NamedEdgesManager) getBean();
  }

  /**
  @inheritDoc
   */
  @Deprecated
  @Override
  protected SystemAction[] createActions() {
    return new SystemAction[] {
      SystemAction.get(CadManagerEditAction.class),
      SystemAction.get(CadManagerRefreshAction.class)
    };
  }

  /**
   * Rebuilds the children directly on whatever thread notifies the observable; the subject and
   * argument are ignored.
   */
  private class UpdateChildrenNodesListener extends NeoObserver {
    @Override
    public void update(NeoSubject subject, Object arg) {
      updateChildrenNodes();
    }
  }
}
