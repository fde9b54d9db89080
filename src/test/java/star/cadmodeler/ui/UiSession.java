package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.openide.nodes.Node;
import org.openide.util.Utilities;
import org.openide.util.actions.SystemAction;
import org.openide.windows.TopComponent;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.base.neo.ObjectRegistry;
import star.base.neo.ServerConnection;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.base.query.NameOperator;
import star.cadmodeler.BlockPrimitiveFeature;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadFilterManager;
import star.cadmodeler.CadNamePredicate;
import star.cadmodeler.CadQuery;
import star.cadmodeler.CadModel;
import star.cadmodeler.CadModelScalarQuantity;
import star.cadmodeler.CadObjectManager;
import star.cadmodeler.CreateNewBodyGroupFeature;
import star.cadmodeler.CreateSheetBodiesFeature;
import star.cadmodeler.CylinderPrimitiveFeature;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.LowerTopologicalEntity;
import star.cadmodeler.NamePredicateOutput;
import star.cadmodeler.SolidModelManager;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPlane;
import star.common.Simulation;
import star.common.ui.SimulationProcessNodeManager;
import star.coremodule.SimulationProcessObject;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.SubMenuAction;
import star.coremodule.ui.SourceEditorPanel;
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

  /**
   * The user selects the nodes: they become the activated nodes of the active window. The user's
   * click gives that window the focus first: a window opened before (a dialog, a table) would
   * otherwise take the activation back when the window system hands it the focus late.
   */
  static void select(Node... nodes) {
    onEdt(() -> {
      if (_window == null) {
        _window = new TopComponent();
        _window.open();
      }
      return null;
    });
    activate(_window);
    onEdt(() -> {
      _window.setActivatedNodes(nodes);
      return null;
    });
    // the global selection follows the window; then the actions hear of it on the event thread
    waitFor(() -> Utilities.actionsGlobalContext().lookupAll(Node.class).containsAll(Arrays.asList(nodes)) ? true : null);
    onEdt(() -> null);
  }

  /** The user clicks into the window: it gets the focus and becomes the active window. */
  static void activate(TopComponent window) {
    int[] polls = new int[1];
    waitFor(() -> {
      Window frame = SwingUtilities.getWindowAncestor(window);
      if (frame.isFocused() && TopComponent.getRegistry().getActivated() == window)
        return true;
      if (polls[0]++ % 20 == 0) { // with no window manager (Xvfb) a window gets the focus when it is shown
        frame.setVisible(false);
        frame.setVisible(true);
      }
      window.requestActive();
      return null;
    });
  }

  /** What running the action on the selection prints (the host's output). */
  static String printed(SystemAction action) {
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try {
      onEdt(() -> {
        action.actionPerformed(new ActionEvent(action, ActionEvent.ACTION_PERFORMED, null));
        return null;
      });
    } finally {
      System.setOut(out);
    }
    return printed.toString();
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

  /**
   * The panel of the type once the scene shows it and it takes the user's input: a feature panel
   * waits (and drops the picks made in the scene) while its preview is computed.
   */
  static <T extends SourceEditorPanel> T ready(Scene scene, Class<T> type) {
    T panel = waitFor(() -> type.isInstance(scene.getWidgetPanel()) ? type.cast(scene.getWidgetPanel()) : null);
    if (panel instanceof CreateFeaturePanel) {
      CreateFeaturePanel feature = (CreateFeaturePanel) panel;
      waitFor(() -> feature.isPanelWaiting() || feature.isPreviewActive() ? null : true);
    }
    return panel;
  }

  /**
   * Waits until the module's background tasks (its SwingWorkers and EdtUtils.supplyAsync work) are
   * done, e.g. one that opens a window: a job is over only then, and the next one must not overlap it.
   */
  static void backgroundDone() {
    waitFor(() -> Thread.getAllStackTraces().entrySet().stream().anyMatch(e -> e.getKey().getName().startsWith("SwingWorker")
        && Arrays.stream(e.getValue()).anyMatch(f -> f.getMethodName().equals("doInBackground"))
        || e.getKey().getName().startsWith("ForkJoinPool") && Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().startsWith("star.cadmodeler"))) ? null : true);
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

  /** The number of commands the set-up's bodies and body groups took (commands() lists the ones after them). */
  private int _setUp = 0;

  /** The commands the stand-in server received on the given object with the given name (after the set-up's). */
  List<ServerConnection.Command> commands(Object target, String command) {
    return commands(command).stream().filter(c -> c.getObject() == target).collect(Collectors.toList());
  }

  /** The commands the stand-in server received with the given name, on any object (after the set-up's). */
  List<ServerConnection.Command> commands(String command) {
    List<ServerConnection.Command> all = simulation.getServer().getCommands();
    return all.subList(_setUp, all.size()).stream().filter(c -> c.getCommand().equals(command)).collect(Collectors.toList());
  }

  /**
   * A body of the model as the user makes it: a 1 x 1 x 1 block on the origin, executed by the
   * model's feature manager; the server hands it over under the name.
   */
  Body addBody(CadModel model, String name) {
    return addBody(model, name, 0.0);
  }

  /** The same block, its centre at x on the X axis. */
  Body addBody(CadModel model, String name, double x) {
    BlockPrimitiveFeature block = model.getFeatureManager().createBlockPrimitiveFeature();
    for (CadModelScalarQuantity length : List.of(block.getLength(), block.getWidth(), block.getHeight()))
      length.setValue(1.0);
    block.getCenter().setComponents(x, 0.0, 0.0);
    return made(block, name);
  }

  /** A cylinder of radius 0.5 and height 1 on the origin, made as addBody makes a block (its Face 3 is its curved side). */
  Body addCylinder(CadModel model, String name) {
    CylinderPrimitiveFeature cylinder = model.getFeatureManager().createCylinderPrimitiveFeature();
    cylinder.getRadius().setValue(0.5);
    cylinder.getHeight().setValue(1.0);
    return made(cylinder, name);
  }

  /** A sheet body of the body's top face (Face 6 of a block), made by a sheet bodies feature. */
  Body addSheet(Body body, String name) {
    CreateSheetBodiesFeature sheets = body.getModel().getFeatureManager().createSheetBodies();
    sheets.setFaces(List.of(entity(body, Face.class, "Face 6")));
    return made(sheets, name);
  }

  /** A mesh body, imported from a faceted file. */
  Body addMesh(CadModel model, String name) {
    model.importCadFile("part.stl");
    _setUp = simulation.getServer().getCommands().size();
    return model.getBodyManager().getObject(name);
  }

  /** The feature executed by its manager; the body of the name the server handed over. */
  private Body made(Feature feature, String name) {
    CadModel model = feature.getModel();
    model.getFeatureManager().execute(feature);
    _setUp = simulation.getServer().getCommands().size();
    Body body = model.getBodyManager().getObject(name);
    assertEquals(name, body.getPresentationName());
    return body;
  }

  /** A body group of the model at the top level as the user makes it: named, of the bodies (or empty), executed. */
  BodyGroup addBodyGroup(CadModel model, String name, Body... bodies) {
    FeatureManager fm = model.getFeatureManager();
    CreateNewBodyGroupFeature feature = fm.createNewBodyGroupFeature(bodies.length == 0);
    feature.setBodyGroupName(name);
    feature.setBodies(List.of(bodies));
    fm.execute(feature);
    _setUp = simulation.getServer().getCommands().size();
    return model.getBodyGroupManager().getBodyGroup(name);
  }

  /**
   * A design filter of the model's entities of the kind (its result type: 0 vertices, 1 edges, 2
   * faces, 3 bodies, 4 body groups) whose name is as given (* and ? match any text, any letter),
   * run by the server.
   */
  CadFilter filter(CadModel model, int kind, String name) {
    CadFilterManager filters = model.getFilterManager();
    CadFilter filter = filters.createFilter2();
    filter.setQueryInputType(kind);
    List<NamePredicateOutput> outputs = List.of(NamePredicateOutput.CadVertex, NamePredicateOutput.CadEdge, NamePredicateOutput.CadFace,
        NamePredicateOutput.CadBody, NamePredicateOutput.CadBodyGroup);
    filter.setQuery(new CadQuery(new CadNamePredicate(outputs.get(kind), NameOperator.Is, name)));
    filters.executeCadFilters(List.of(filter), true);
    filters.refreshChildrenNodes();
    _setUp = simulation.getServer().getCommands().size();
    return filter;
  }

  /** The stand-in server fails the next command of the name: it throws, as a failed server command does. */
  void failNext(String command) {
    boolean[] failed = new boolean[1];
    simulation.getServer().getCommandObservable().addObserver((o, c) -> {
      if (!failed[0] && ((ServerConnection.Command) c).getCommand().equals(command)) {
        failed[0] = true;
        throw new IllegalStateException(command + " failed");
      }
    });
  }

  /** The manager now holds the object (the server's part: it tells the client of new objects). */
  static void hand(ClientServerObjectManager<?> manager, ClientServerObject object) {
    try {
      Method add = ClientServerObjectManager.class.getDeclaredMethod("addObject", Object.class);
      add.setAccessible(true);
      add.invoke(manager, object);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  /** The node of the object in the model's tree of its open 3D-CAD view (the editor tree). */
  static Node editorNode(CadModelNode modelNode, ClientServerObject object) {
    return modelNode.getSolidModelerView().getRoot().getLeafNodeFor(object);
  }

  /** A sketch of the model on the plane through the origin spanned by world X and Y (the server's data set here). */
  Sketch sketch(CadModel model) {
    SketchPlane plane = simulation.getObjectRegistry().createObject(SketchPlane.class, model.getFeatureManager());
    plane.setSilently("XAxis", new DoubleVector(1.0, 0.0, 0.0));
    plane.setSilently("YAxis", new DoubleVector(0.0, 1.0, 0.0));
    Sketch sketch = model.getFeatureManager().createSketch(plane);
    sketch.setSilently("SketchPlane", plane);
    return sketch;
  }

  /** The user clicks the action (its menu item or button). */
  static void perform(SystemAction action) {
    onEdt(() -> {
      action.actionPerformed(new ActionEvent(action, ActionEvent.ACTION_PERFORMED, null));
      return null;
    });
  }

  /**
   * The user presses OK under the panel shown in the scene, once it is enabled (a panel keeps it
   * off while its preview is computed).
   */
  static void pressOk(Scene scene) {
    waitFor(() -> okButton(scene).isEnabled() ? true : null);
    onEdt(() -> {
      okButton(scene).doClick();
      return null;
    });
  }

  /** The OK button under the panel shown in the scene (enabled once the panel accepts its input); on the event thread. */
  static JButton okButton(Scene scene) {
    return find(scene.getSceneWidgetControl(), JButton.class).stream().filter(b -> b.getText().equals("OK")).findFirst().get();
  }

  /**
   * The user picks the entities in the 3D-CAD scene: SelectCadModelState hands them to the scene's
   * action manager before it builds its pop-up menu from the manager's valid actions.
   */
  static TopologicalEntityActionManager scenePick(Object... picked) {
    TopologicalEntityActionManager manager = TopologicalEntityActionManager.getInstance();
    onEdt(() -> {
      manager.setSelectedObjects(new ArrayList<>(Arrays.asList(picked)));
      return null;
    });
    return manager;
  }

  /**
   * The user selects the nodes in the tree and clicks the item of the context menu the first node
   * then shows: in its submenu menu, or the node's own item where menu is null.
   */
  static <T extends SystemAction> T fromTree(Class<? extends SubMenuAction> menu, Class<T> item, Node... nodes) {
    T action = shown(item);
    select(nodes);
    List<Action> listed = onEdt(() -> Arrays.asList(nodes[0].getActions(true)));
    if (menu == null)
      assertTrue(listed.contains(action), "the node lists " + item.getSimpleName());
    else
      assertTrue(listed.contains(SystemAction.get(menu)) && Arrays.asList(SystemAction.get(menu).getActions()).contains(action),
          menu.getSimpleName() + " lists " + item.getSimpleName());
    assertTrue(action.isEnabled(), item.getSimpleName() + " enabled");
    perform(action);
    return action;
  }

  /**
   * The user clicks the item of the scene's pop-up menu built from the given valid actions (after
   * scenePick): in the submenu menu, or the item itself where menu is null.
   */
  static <T extends CadModelAction> T fromScene(Supplier<Collection<CadModelActionBase>> menuActions,
      Class<? extends CadModelSubMenuAction> menu, Class<T> item) {
    T action = SystemAction.get(item);
    Collection<CadModelActionBase> listed = onEdt(menuActions);
    if (menu == null)
      assertTrue(listed.contains(action), "the pop-up menu lists " + item.getSimpleName());
    else
      assertTrue(listed.contains(SystemAction.get(menu)) && Arrays.asList(SystemAction.get(menu).getActions()).contains(action),
          menu.getSimpleName() + " lists " + item.getSimpleName());
    assertTrue(onEdt(action::isValid), item.getSimpleName() + " valid");
    perform(action);
    return action;
  }

  /** The face, edge or vertex of the body of that name, as the body's manager of that kind lists it. */
  static <T extends LowerTopologicalEntity> T entity(Body body, Class<T> type, String name) {
    CadObjectManager<?> manager = type == Face.class ? body.getFaceManager() : type == Edge.class ? body.getEdgeManager() : body.getVertexManager();
    return type.cast(manager.getObject(name));
  }

  static NeoProperty properties(Object... keysAndValues) {
    NeoProperty properties = new NeoProperty();
    for (int i = 0; i < keysAndValues.length; i += 2)
      properties.put((String) keysAndValues[i], keysAndValues[i + 1]);
    return properties;
  }

  /** The user types the text into the field and tabs on. */
  static void type(CadModelScalarQuantityFieldPanel field, String text) {
    type(field.getScalarField(), text);
  }

  /**
   * The user types the text (a vector: "[x, y, z]") into the field of the feature panel shown in
   * the scene, tabs on and waits for the panel's preview.
   */
  static void type(Scene scene, JTextField field, String text) {
    type(field, text);
    ready(scene, CreateFeaturePanel.class);
  }

  /** The user types the text into the field and tabs on. */
  static void type(JTextField f, String text) {
    onEdt(() -> {
      f.setText(text);
      for (FocusListener l : f.getFocusListeners())
        l.focusLost(new FocusEvent(f, FocusEvent.FOCUS_LOST, false, null));
      return null;
    });
  }

  /** The feature the model's feature manager was told to execute (once). */
  Feature executed(CadModel model) {
    List<ServerConnection.Command> executed = commands(model.getFeatureManager(), "ExecuteFeature");
    assertEquals(1, executed.size());
    return (Feature) executed.get(0).getArgs().getObject("Feature", simulation.getObjectRegistry());
  }
}
