// Stand-in for the host program's class: it is not part of this module.
package star.vis;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.common.SimulationChild;
import star.locale.annotation.StarBean;

/**
 * The scenes of a simulation, found by name. Each scene gets one highlight handler of every class
 * registered here (made through its (Scene) constructor), also scenes made before the class was
 * registered.
 */
@StarBean(display = "Scenes", hint = "Scene Manager")
public class SceneManager extends ClientServerObjectManager<Scene> implements SimulationChild {
  private final List<Class<? extends HighlightHandler>> _highlightHandlerClasses = new ArrayList<>();
  private final HighlightManager _highlightManager = new HighlightManager();
  private Scene _selectedScene;

  public SceneManager(ClientServerObjectKey key) {
    super(key);
  }

  /** Shown in the simulation tree, after the geometry. */
  @Override
  public boolean childVisible() {
    return true;
  }

  @Override
  public int childOrder() {
    return 10;
  }

  @Override
  public Class<Scene> getManagedType() {
    return Scene.class;
  }

  /** A new scene named "Scene N". */
  public Scene createScene() {
    int n = size() + 1;
    while (getSceneByName("Scene " + n) != null)
      n++;
    return createScene("Scene " + n);
  }

  public synchronized Scene createScene(String name) {
    Scene scene = getObjectRegistry().createObject(Scene.class, this);
    scene.setPresentationName(name);
    addObject(scene);
    for (Class<? extends HighlightHandler> type : _highlightHandlerClasses)
      scene.addHighlightHandler(newHandler(type, scene));
    return scene;
  }

  /** The scene of that name, or null. */
  public Scene getSceneByName(String name) {
    return getObject(name);
  }

  /** The scene activated last, or null. */
  public Scene getSelectedScene() {
    return _selectedScene;
  }

  void setSelectedScene(Scene scene) {
    _selectedScene = scene;
  }

  public synchronized void deleteScene(Scene scene) {
    if (!getObjects().contains(scene))
      return;
    scene.kill();
    removeObject(scene);
    if (_selectedScene == scene)
      _selectedScene = null;
  }

  public void deleteScenes(Collection<Scene> scenes) {
    for (Scene scene : new ArrayList<>(scenes))
      deleteScene(scene);
  }

  public synchronized void addHighlightHandler(Class<? extends HighlightHandler> type) {
    if (_highlightHandlerClasses.contains(type))
      return;
    _highlightHandlerClasses.add(type);
    for (Scene scene : getObjects())
      scene.addHighlightHandler(newHandler(type, scene));
  }

  public HighlightManager getHighlightManager() {
    return _highlightManager;
  }

  private static HighlightHandler newHandler(Class<? extends HighlightHandler> type, Scene scene) {
    try {
      return type.getConstructor(Scene.class).newInstance(scene);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("cannot create " + type.getName(), e);
    }
  }
}
