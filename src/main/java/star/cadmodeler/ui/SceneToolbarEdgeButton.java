package star.cadmodeler.ui;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.openide.util.ImageUtilities;
import org.openide.util.actions.SystemAction;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.SplitButtonActionListener;
import star.cadmodeler.Body;
import star.cadmodeler.Edge;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;
import star.vis.SceneSelectionToolbarMode;
import star.vis.SceneToolbarIconSize;

/**
 * Scene toolbar button for Edges
 *
 *
 */
public class SceneToolbarEdgeButton extends SceneToolbarButtonBase implements SplitButtonActionListener
{
  /**
   * Resolved once per class load, so a locale change needs a restart to show.
   */
  @StarField("Select an edge feature")
  public static final String EDGE_BUTTON_TIP = Localizer.getField("EDGE_BUTTON_TIP");
  @StarField("Choose active edge features")
  public static final String EDGE_ACTIVE_TIP = Localizer.getField("EDGE_ACTIVE_TIP");

  private static final String EDGE_ICON_PATH = "star/cadmodeler/icons/EdgeIcon32.png";
  private static final Image EDGE_IMAGE = ImageUtilities.loadImage(EDGE_ICON_PATH);

  private Vector<CadModelActionBase> _edgeActions;
  private Vector<FeatureMenuItem> _edgeActionsList;
  /**
   * Static, so every edge button shares one observer instance; the constructor creates it on first
   * use. It updates the button in _activeButton.
   */
  private static EdgeSelectionObserver _edgeSelectionObserver = null;
  // Button last built or whose menu was last opened; the shared observer updates it.
  private static WeakReference<SceneToolbarEdgeButton> _activeButton = null;
  JPopupMenu _edgeMenu = null;

  public SceneToolbarEdgeButton(SceneToolbarIconSize iconSize, SceneSelectionToolbarMode toolbarMode, Scene scene)
  {
    super(iconSize, toolbarMode, scene);

    // Sharing one instance lets the delete-then-add in initializeButtonActions keep it registered
    // once per action, however many edge buttons exist.
    if (_edgeSelectionObserver == null) {
      _edgeSelectionObserver = new EdgeSelectionObserver();
    }
    _activeButton = new WeakReference<SceneToolbarEdgeButton>(this);

    setButton(MenuCategory.EDGE, EDGE_IMAGE, EDGE_BUTTON_TIP);
    addSplitButtonActionListener(this);

    initializeButtonActions();
  }

  /**
   * Create a list of available Edge actions
   */
  private void initializeButtonActions()
  {
    _edgeActionsList = new Vector<FeatureMenuItem>();
    // The order of this list is the order passed to restoreSettings and
    // updateActiveCategoryFeatures.
    _edgeActionsList.add(new FeatureMenuItem((CadModelActionBase)SystemAction.get(CreateFilletAction.class)));
    _edgeActionsList.add(new FeatureMenuItem((CadModelActionBase)SystemAction.get(CreateChamferAction.class)));
    _edgeActionsList.add(new FeatureMenuItem((CadModelActionBase)SystemAction.get(CreateFillFeatureAction.class)));
    _edgeActionsList.add(new FeatureMenuItem((CadModelActionBase)SystemAction.get(CreateExtendSurfaceActionEdgeFace.class)));
    _edgeActionsList.add(new FeatureMenuItem((CadModelActionBase)SystemAction.get(BridgeSurfaceAction.class)));
    _edgeActionsList.add(new FeatureMenuItem((CadModelActionBase)SystemAction.get(CreateInternalFluidExtractionAction.class)));
    _edgeActionsList.add(new FeatureMenuItem((CadModelActionBase)SystemAction.get(CreateExtrusionCutToolbarAction.class)));
    _edgeActionsList.add(new FeatureMenuItem((CadModelActionBase)SystemAction.get(CreateExtrusionMergeToolbarAction.class)));
    _edgeActionsList.add(new FeatureMenuItem((CadModelActionBase)SystemAction.get(CreateRevolveCutToolbarAction.class)));
    _edgeActionsList.add(new FeatureMenuItem((CadModelActionBase)SystemAction.get(CreateRevolveMergeToolbarAction.class)));

    for (int i = 0; i < _edgeActionsList.size(); i ++) {
      CadModelActionBase action = _edgeActionsList.get(i).getAction();
      // Removing before adding keeps each observer registered once when another button rebuilds
      // the list from the same action instances.
      action.getActionFinishedObservable().deleteObserver(_edgeSelectionObserver);
      action.getAlternateClickObservable().deleteObserver(_favoriteChangeObserver);
      action.getActionFinishedObservable().addObserver(_edgeSelectionObserver);
      action.getAlternateClickObservable().addObserver(_favoriteChangeObserver);

      action.setAlwaysValid(true);
    }

    // The active list must be built after restoreSettings so the saved shown or hidden state of
    // each item is applied.
    addFeaturesToMasterList(_edgeActionsList);
    restoreSettings(MenuCategory.EDGE, _edgeActionsList);

    // This is the list of active actions the user has available when they click on the button
    _edgeActions = new Vector<CadModelActionBase>();
    updateActiveCategoryFeatures(_edgeActions, _edgeActionsList);
  }

  /**
   * Handle the button action configuration
   *
   * @param button  The button calling this button action
   */
  @Override
  protected void buttonAction(SceneToolbarButtonBase button)
  {
    // Bodies are derived from the selected edges; the LinkedHashSet keeps one entry per body in
    // first-seen order, e.g. three edges on two bodies give two bodies.
    Collection<Edge> edges = getSelectedEdges();
    Set<Body> bodySet = new LinkedHashSet<>();
    for (Edge edge : edges) {
      bodySet.add(edge.getBody());
    }

    // A new empty Vector fills the sixth argument on every press.
    _actionManager.setSelectedEntities(edges, getSelectedFaces(), bodySet, getSelectedBodyGroups(), getSelectedVertices(), new Vector(), getSelectedReferenceGeometries());

    // The category is set before the menu is built so later observer callbacks and the base class
    // refer to the edge menu.
    _menuCategory = MenuCategory.EDGE;
    _activeButton = new WeakReference<SceneToolbarEdgeButton>(this);
    _edgeMenu = new JPopupMenu();
    buttonAction(button, _edgeMenu, _edgeActions);
  }

  /**
   * Handle a button click on the button
   *
   * @param ev  ActionEvent for the button
   */
  public void buttonClicked(ActionEvent ev)
  {
    splitButtonClicked(ev);
  }

  /**
   * Handle a button click on the dropdown button
   *
   * @param ev  ActionEvent for the dropdown button
   */
  public void splitButtonClicked(ActionEvent ev)
  {
    if (splitButtonClicked(ev, EDGE_ACTIVE_TIP, _edgeActionsList, _edgeActions)) {
      // Only Meta- or Shift-clicks mark the settings dirty; a plain click that picks an action
      // changes nothing to save.
      if (((ev.getModifiers() & ActionEvent.META_MASK) == ActionEvent.META_MASK) ||
          ((ev.getModifiers() & ActionEvent.SHIFT_MASK) == ActionEvent.SHIFT_MASK)) {
          _settingsChanged = true;  // Meta- or Shift-clicked to hide or show an action
        }
      }
  }

  /**
   * Save settings if they have been changed
   *
   */
  @Override
  public void saveSettings()
  {
    // Writes only after a change, then clears the flag so repeated calls do not save again.
    if (_settingsChanged) {
      saveSettings(MenuCategory.EDGE, _edgeActionsList);
      _settingsChanged = false;
    }
  }

  /**
   *  Observer for an Edge selection
   *
   */
  private static class EdgeSelectionObserver extends NeoObserver
  {
    /**
     * arg is the action that finished; a JMenu presenter means a submenu action, and the cast
     * fails with ClassCastException if that action is not a CadModelSubMenuAction.
     */
    @Override
    public void update(NeoSubject subject, Object arg)
    {
      SceneToolbarEdgeButton button = _activeButton == null ? null : _activeButton.get();
      if (button == null) {
        return;
      }
      JMenuItem menuItem = null;
      CadModelActionBase action = (CadModelActionBase)arg;
      menuItem = action.getMenuPresenter();
      _menuCategory = MenuCategory.EDGE;
      if (menuItem instanceof JMenu) {
        button.showSubmenu((CadModelSubMenuAction)arg);
      } else {
        button.addToRecentActions(action);
      }
    }
  }
}
