/*
 * Tree node for a named-vertices manager that offers edit and refresh actions, builds its children
 * at construction and rebuilds them whenever the manager's component-changed observable fires.
 * Unlike an immediate rebuild, the observer hands the work to EdtUtils.invokeLater as a Runnable.
 * The rebuild therefore runs later rather than inside the notification call.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import org.openide.util.actions.SystemAction;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.ui.ClientServerObjectManagerNode;
import star.cadmodeler.NamedVerticesManager;
import star.vis.EdtUtils;

@SuppressWarnings("deprecation")
public class NamedVerticesManagerNode extends ClientServerObjectManagerNode {

  private UpdateChildrenNodesListener _updateChildrenNodesListener = new UpdateChildrenNodesListener();

  public NamedVerticesManagerNode(NamedVerticesManager aNamedVerticesManager) throws IntrospectionException {
    super(aNamedVerticesManager);

    updateChildrenNodes();
    getNamedVerticesManager().getComponentChangedObservable().addObserver(_updateChildrenNodesListener);
  }

  public NamedVerticesManager getNamedVerticesManager() {
    return (NamedVerticesManager) getBean();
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

  private class UpdateChildrenNodesListener extends NeoObserver {
    @Override
    public void update(NeoSubject subject, Object arg) {
      // The rebuild is queued, so several notifications in a row each queue their own rebuild.
      EdtUtils.invokeLater(new Runnable() {
        @Override
        public void run() {
          // Any exception from the rebuild is swallowed and does not propagate out of the queued
          // runnable.
          try {
            updateChildrenNodes();
          } catch (Exception e) {
            // refresh failures are ignored
          }
        }
      });
    }
  }
}
