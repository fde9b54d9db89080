// Stand-in for the host program's class: it is not part of this module.
package star.vis;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import java.util.function.Supplier;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.openide.util.Lookup;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.base.neo.NeoSubject;
import star.common.RootObject;
import star.common.Simulation;
import star.common.ui.ViewObjectView;
import star.coremodule.ui.SourceEditorPanel;
import star.vis.scenegraph.DrawableScene;
import star.vis.ui.SceneView;

/**
 * A scene. Nothing is shaded: the scene holds its drawable scene (with its widgets), its
 * GenericInteractor (with the interactors, e.g. the module's CadModelInteractor and its state
 * stack, and the auxiliary key handlers), one highlight handler of each class registered with the
 * SceneManager, the auxiliary select handler, the widget panel, the camera and its settings. Its
 * view (SceneView) shows the scene area (the model drawn plainly, taking the user's clicks) with
 * the toolbars and slide-outs put on it.
 */
public class Scene extends NamedObject {
  private final DrawableScene _drawableScene = new DrawableScene(this);
  private final GenericInteractor _genericInteractor = new GenericInteractor(_drawableScene.getInteractor());
  private final List<HighlightHandler> _highlightHandlers = new ArrayList<>();
  private final NeoSubject _sceneObservable = new NeoSubject();
  private AuxiliarySelectHandler _auxiliarySelectHandler;
  private Supplier<List<JMenuItem>> _additionalPopUpSupplier;
  private Supplier<Lookup> _lookupSupplier;
  private SourceEditorPanel _widgetPanel;
  private SceneWidgetControl _widgetControl;
  private volatile SceneView _sceneView;
  private CameraStateInput _camera = new CameraStateInput();
  private boolean _cameraSet;
  private boolean _initialized;
  private boolean _open;
  private boolean _inKill;
  private boolean _editingPart;
  private boolean _transparent;
  private boolean _viewLink;

  public Scene(ClientServerObjectKey key) {
    super(key);
  }

  public SceneManager getSceneManager() {
    return (SceneManager) getParent();
  }

  public Simulation getSimulation() {
    return Simulation.getInstance(this);
  }

  public RootObject getRootObject() {
    return RootObject.getInstance(this);
  }

  public DrawableScene getDrawableScene() {
    return _drawableScene;
  }

  /** The widgets of the drawable scene. */
  public RenderWindowInteractor getDrawableIteractor() {
    return _drawableScene.getInteractor();
  }

  public GenericInteractor getGenericInteractor() {
    return _genericInteractor;
  }

  // Life.

  public void initialize() {
    _initialized = true;
  }

  public boolean isInitialized() {
    return _initialized;
  }

  /** Opens the scene's view; open scenes are listed by VisRegistry. */
  public void open() {
    _open = true;
    VisRegistry.getDefault().opened(this);
  }

  public void close() {
    _open = false;
    VisRegistry.getDefault().closed(this);
  }

  public boolean isOpen() {
    return _open;
  }

  /** Opens the scene and makes it the selected scene of its manager. */
  public void activate() {
    open();
    getSceneManager().setSelectedScene(this);
  }

  /** Like activate(); the lookup is the context the scene is shown in. */
  public void activate(Supplier<Lookup> lookup) {
    _lookupSupplier = lookup;
    activate();
  }

  /** The lookup the scene was last activated with, or the empty lookup. */
  public Lookup getLookup() {
    return _lookupSupplier == null ? Lookup.EMPTY : _lookupSupplier.get();
  }

  /** The scene goes: its manager deletes it. */
  public void destroyNode() {
    getSceneManager().deleteScene(this);
  }

  public boolean isInKill() {
    return _inKill;
  }

  /** Called by the manager when it deletes the scene: the handlers are let go, observers told. */
  void kill() {
    _inKill = true;
    close();
    for (HighlightHandler handler : new ArrayList<>(_highlightHandlers))
      handler.finish();
    _highlightHandlers.clear();
    _sceneObservable.notifyObservers(this);
  }

  /** Told when the scene is deleted (disconnected). */
  public void addSceneObservable(Observer observer) {
    _sceneObservable.addObserver(observer);
  }

  public void removeSceneObservable(Observer observer) {
    _sceneObservable.deleteObserver(observer);
  }

  // Handlers.

  void addHighlightHandler(HighlightHandler handler) {
    _highlightHandlers.add(handler);
  }

  public List<HighlightHandler> getHighlightHandlers() {
    return new ArrayList<>(_highlightHandlers);
  }

  public void setAuxiliarySelectHandler(AuxiliarySelectHandler handler) {
    _auxiliarySelectHandler = handler;
  }

  /** Drops the handler if it is the one held. */
  public void removeAuxiliarySelectHandler(AuxiliarySelectHandler handler) {
    if (_auxiliarySelectHandler == handler)
      _auxiliarySelectHandler = null;
  }

  public AuxiliarySelectHandler getAuxiliarySelectHandler() {
    return _auxiliarySelectHandler;
  }

  /** Items added at the top of the scene's context menu (null for none). */
  public void setAdditionalPopUpSupplier(Supplier<List<JMenuItem>> supplier) {
    _additionalPopUpSupplier = supplier;
  }

  public Supplier<List<JMenuItem>> getAdditionalPopUpSupplier() {
    return _additionalPopUpSupplier;
  }

  // View.

  /**
   * The scene's view, made when first asked for (once made, it is handed out without a lock: the
   * scene area asks for it while it paints).
   */
  public SceneView hasSceneViewComponent() {
    SceneView view = _sceneView;
    if (view == null)
      synchronized (this) {
        if (_sceneView == null)
          _sceneView = new SceneView(this);
        view = _sceneView;
      }
    return view;
  }

  public ViewObjectView getViewObjectView() {
    return hasSceneViewComponent();
  }

  public Component getRenderWindow() {
    return hasSceneViewComponent().getRenderWindow();
  }

  /** The width and height of the scene area in pixels. */
  public int[] getSize() {
    Component w = getRenderWindow();
    return new int[] {w.getWidth(), w.getHeight()};
  }

  public synchronized SceneWidgetControl getSceneWidgetControl() {
    if (_widgetControl == null)
      _widgetControl = new SceneWidgetControl(this);
    return _widgetControl;
  }

  /** The panel shown in the widget area; while there is one the scene is editing a part. */
  public void setWidgetPanel(SourceEditorPanel panel) {
    _widgetPanel = panel;
    if (panel != null)
      _editingPart = true;
  }

  public SourceEditorPanel getWidgetPanel() {
    return _widgetPanel;
  }

  /** Shows the widget panel with the widget control beside the scene area. */
  public void showWidgetPanel() {
    SourceEditorPanel panel = _widgetPanel;
    onEdt(() -> hasSceneViewComponent().showWidgetPanel(panel, getSceneWidgetControl()));
  }

  /** Closes the widget panel (its onClose runs) and takes it off the view. */
  public void closeWidgetPanel() {
    SourceEditorPanel panel = _widgetPanel;
    _widgetPanel = null;
    _editingPart = false;
    if (panel != null)
      panel.onClose();
    getSceneWidgetControl().setOkEnabled(true); // the next panel starts with its buttons on
    getSceneWidgetControl().setCloseEnabled(true);
    onEdt(() -> hasSceneViewComponent().showWidgetPanel(null, null));
  }

  public void setWidgetPanelAcceptEnabled(boolean enabled) {
    getSceneWidgetControl().setAcceptEnabled(enabled);
  }

  private static void onEdt(Runnable r) {
    if (SwingUtilities.isEventDispatchThread())
      r.run();
    else
      SwingUtilities.invokeLater(r);
  }

  // Settings.

  public boolean isEditingPart() {
    return _editingPart;
  }

  public void setEditingPart(boolean editingPart) {
    _editingPart = editingPart;
  }

  public boolean isTransparent() {
    return _transparent;
  }

  public void makeTransparent(boolean transparent) {
    _transparent = transparent;
  }

  /** Linked views follow each other's camera. */
  public void setViewLink(boolean link) {
    _viewLink = link;
  }

  public boolean getViewLink() {
    return _viewLink;
  }

  /** A copy of the camera. */
  public CameraStateInput getCamera() {
    return new CameraStateInput(_camera);
  }

  /** The camera the view takes from now on (DrawableScene: centred on its focal point); the area is drawn anew. */
  public void setCamera(CameraStateInput camera) {
    _camera = new CameraStateInput(camera);
    _cameraSet = true;
    if (_sceneView != null)
      _sceneView.redraw();
  }

  /** Whether a camera was set; until then the view is the host's first one (DrawableScene). */
  public boolean isCameraSet() {
    return _cameraSet;
  }

  // Drawing: the scene area draws what the model holds when it paints, so these change nothing.

  public void updatePipeline() {
  }

  public void updatePipelineAndResetClippingRange() {
  }

  public void refreshScene() {
  }

  public void resetCamera() {
  }

  public void resetCamera(boolean animate) {
  }

  public void resetCamera(boolean animate, int mode) {
  }

  public void centerViewOn(double[] bounds, int mode) {
  }

  public void centerViewOn(double[] bounds, int mode, boolean animate) {
  }
}
