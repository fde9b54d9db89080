package star.cadmodeler.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.openide.nodes.Node;
import org.openide.util.Utilities;
import org.openide.util.actions.SystemAction;
import org.openide.windows.TopComponent;

import star.base.neo.ObjectRegistry;
import star.base.neo.ServerConnection;
import star.cadmodeler.CadModel;
import star.cadmodeler.SolidModelManager;
import star.common.Simulation;
import star.common.ui.SimulationProcessNodeManager;
import star.coremodule.SimulationProcessObject;
import star.coremodule.StarBeanNode;
import star.vis.Scene;

/**
 * Shared set-up: a stand-in simulation with its process, its 3D-CAD Models manager and the node the
 * simulation tree shows for it; the user's selection; waiting for work the module hands to the
 * Swing event thread.
 */
final class UiSession {
  final Simulation simulation = new ObjectRegistry().createObject(Simulation.class, null);
  final SimulationProcessObject spo = new SimulationProcessObject(simulation);
  final SolidModelManager manager = simulation.get(SolidModelManager.class);

  /**
   * A new model open in its "3D-CAD View" scene, as NewSolidModelAction leaves it (the manager
   * editing); returns the model's node.
   */
  CadModelNode openModel() {
    Scene scene = simulation.getSceneManager().createScene("3D-CAD View");
    scene.initialize();
    CadModel model = manager.createSolidModel(scene);
    manager.setEditMode(true);
    CadModelNode node = (CadModelNode) managerNode().getChildrenNodes().getNode(model);
    onEdt(() -> {
      CadModelUIUtilities.openAndAttachCadScene(model, node, scene);
      return null;
    });
    return node;
  }

  /** The "3D-CAD Models" node, found as the tree shows it: simulation > Geometry > 3D-CAD Models. */
  SolidModelManagerNode managerNode() {
    StarBeanNode simNode = SimulationProcessNodeManager.getSingleton().getSimulationNode(simulation);
    return (SolidModelManagerNode) simNode.getChildrenNodes().getNode(simulation.getGeometry()).getChildrenNodes()
        .getNode(manager);
  }

  /**
   * The action as the host holds it once its menu or button is shown: set up, so that it follows
   * the selection.
   */
  static <T extends SystemAction> T shown(Class<T> type) {
    T action = SystemAction.get(type);
    action.isEnabled();
    return action;
  }

  /** The window whose activated nodes are the user's selection (one for all, so none steals it). */
  private static TopComponent _window;

  /** The user selects the nodes: they become the activated nodes of the active window. */
  static void select(Node... nodes) {
    onEdt(() -> {
      if (_window == null) {
        _window = new TopComponent();
        _window.open();
      }
      _window.requestActive();
      _window.setActivatedNodes(nodes);
      return null;
    });
    // the global selection follows the window; then the actions hear of it on the event thread
    waitFor(() -> Utilities.actionsGlobalContext().lookupAll(Node.class).containsAll(Arrays.asList(nodes)) ? true : null);
    onEdt(() -> null);
  }

  static <T> T onEdt(Supplier<T> work) {
    Object[] result = new Object[1];
    try {
      EventQueue.invokeAndWait(() -> result[0] = work.get());
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
    @SuppressWarnings("unchecked")
    T t = (T) result[0];
    return t;
  }

  /** Polls on the event thread until the probe gives a value (10 s at most). */
  static <T> T waitFor(Supplier<T> probe) {
    for (int i = 0; i < 200; i++) {
      T value = onEdt(probe);
      if (value != null)
        return value;
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
        throw new IllegalStateException(e);
      }
    }
    throw new AssertionError("timed out");
  }

  /** The components of the given type inside the container, in layout order. */
  static <T extends Component> List<T> find(Container in, Class<T> type) {
    List<T> found = new ArrayList<>();
    for (Component c : in.getComponents()) {
      if (type.isInstance(c))
        found.add(type.cast(c));
      if (c instanceof Container)
        found.addAll(find((Container) c, type));
    }
    return found;
  }

  /** The commands the stand-in server received on the given object with the given name. */
  List<ServerConnection.Command> commands(Object target, String command) {
    return simulation.getServer().getCommands().stream()
        .filter(c -> c.getObject() == target && c.getCommand().equals(command))
        .collect(Collectors.toList());
  }
}
