// Stand-in for the host program's class: it is not part of this module.
package star.common;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

import org.openide.nodes.Node;

/**
 * Changes the actions of the context menus of tree nodes while it is registered: those who build
 * a menu hand its actions to customize().
 */
public abstract class AbstractMenuCustomizer {
  private static final List<AbstractMenuCustomizer> REGISTERED = new ArrayList<>();

  public void register() {
    synchronized (REGISTERED) {
      if (!REGISTERED.contains(this)) {
        REGISTERED.add(this);
      }
    }
  }

  public void unregister() {
    synchronized (REGISTERED) {
      REGISTERED.remove(this);
    }
  }

  protected abstract boolean needContextMenu(List<Node> nodes);

  protected abstract void modifyActions(Node node, List<Action> actions);

  protected abstract void modifyActions(List<Node> nodes, List<Action> actions);

  /** The menu actions for the nodes after every registered customizer that wants them had its say. */
  public static List<Action> customize(List<Node> nodes, List<Action> actions) {
    List<Action> result = new ArrayList<>(actions);
    List<AbstractMenuCustomizer> customizers;
    synchronized (REGISTERED) {
      customizers = new ArrayList<>(REGISTERED);
    }
    for (AbstractMenuCustomizer c : customizers) {
      if (c.needContextMenu(nodes)) {
        if (nodes.size() == 1) {
          c.modifyActions(nodes.get(0), result);
        } else {
          c.modifyActions(nodes, result);
        }
      }
    }
    return result;
  }
}
