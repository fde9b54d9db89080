/*
 * Builds a split toolbar button whose popup offers reference geometry features: four submenu
 * entries for points, axes, planes and coordinates, followed by the sub-actions of each. At
 * construction the shared selection observer is created once, this instance becomes the active
 * button, and the observers are registered before saved preferences decide which features are
 * active. When a feature finishes, the shared observer either opens its submenu on the active
 * button or adds the feature to recent actions. Settings are written back only after a meta- or
 * shift-click has changed the active set.
 */
package star.cadmodeler.ui;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.lang.ref.WeakReference;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import org.openide.util.ImageUtilities;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.AbstractLookup;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.SplitButtonActionListener;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;
import star.vis.SceneSelectionToolbarMode;
import star.vis.SceneToolbarIconSize;

/**
 * Split button to show all of the available reference geometry features.
 */
public class SceneToolbarReferenceGeometryButton extends SceneToolbarButtonBase implements SplitButtonActionListener
{
  @StarField("Select a reference geometry feature")
  public static final String REFERENCE_GEOMETRY_BUTTON_TIP = Localizer.getField("REFERENCE_GEOMETRY_BUTTON_TIP"); // NOI18N

  @StarField("Choose active reference geometry features")
  public static final String REFERENCE_GEOMETRY_ACTIVE_TIP = Localizer.getField("REFERENCE_GEOMETRY_ACTIVE_TIP"); // NOI18N

  private static final String REFERENCE_GEOMETRY_ICON_PATH = "star/cadmodeler/icons/ReferenceGeometry32.png";
  private static final Image REFERENCE_GEOMETRY_IMAGE = ImageUtilities.loadImage(REFERENCE_GEOMETRY_ICON_PATH);

  /**
   * Features currently shown in the popup, filled from _referenceGeometryActionsList by
   * updateActiveCategoryFeatures once the saved settings have been restored.
   */
  private Vector<CadModelActionBase> _referenceGeometryActions;
  /**
   * Every feature the button can offer, in menu order: the four submenu entries first, then the
   * sub-actions of points, axes, planes and coordinates; saveSettings writes this list.
   */
  private Vector<FeatureMenuItem> _referenceGeometryActionsList;

  /**
   * Static, so every button instance registers the same observer object. It updates the button in
   * _activeButton.
   */
  private static ReferenceGeometrySelectionObserver _referenceGeometrySelectionObserver = null;
  // Button last built or whose menu was last opened; the shared observer updates it.
  private static WeakReference<SceneToolbarReferenceGeometryButton> _activeButton = null;
  /**
   * Replaced on each buttonAction, so every opening of the popup starts from a new, empty menu.
   */
  private JPopupMenu _referenceGeometryMenu = null;

  /**
   * Constructor for a scene selection toolbar button.
   * @param iconSize The scene selection toolbar icon size.
   * @param toolbarLocation The scene selection toolbar mode.
   * @param scene The scene.
   */
  public SceneToolbarReferenceGeometryButton(SceneToolbarIconSize iconSize,
                                             SceneSelectionToolbarMode toolbarLocation,
                                             Scene scene)
  {
     super(iconSize, toolbarLocation, scene);

    // Only the first button creates the observer and later buttons reuse it, so the
    // delete-then-add calls below always act on one and the same observer object.
    if (_referenceGeometrySelectionObserver == null)
      _referenceGeometrySelectionObserver = new ReferenceGeometrySelectionObserver();
    // The newest button becomes the target of the shared observer; the weak reference lets a
    // discarded button be collected, after which the observer ignores events.
    _activeButton = new WeakReference<SceneToolbarReferenceGeometryButton>(this);

    setButton(MenuCategory.REFERENCE, REFERENCE_GEOMETRY_IMAGE, REFERENCE_GEOMETRY_BUTTON_TIP);
    addSplitButtonActionListener(this);
    initializeButtonActions();
  } // constructor

  /**
   * Initialize all of the actions for the reference geometry button.
   */
  private void initializeButtonActions()
  {
    CadModelActionBase action;
    int i;

    _referenceGeometryActionsList = new Vector<>();

    // Reference Geometry
    _referenceGeometryActionsList.add(new FeatureMenuItem(FeatureMenuPanel.MenuItemType.SUB_MENU, (CadModelActionBase)SystemAction.get(ReferencePointToolbarMenuAction.class)));
    _referenceGeometryActionsList.add(new FeatureMenuItem(FeatureMenuPanel.MenuItemType.SUB_MENU, (CadModelActionBase)SystemAction.get(ReferenceAxisToolbarMenuAction.class)));
    _referenceGeometryActionsList.add(new FeatureMenuItem(FeatureMenuPanel.MenuItemType.SUB_MENU, (CadModelActionBase)SystemAction.get(ReferencePlaneToolbarMenuAction.class)));
    _referenceGeometryActionsList.add(new FeatureMenuItem(FeatureMenuPanel.MenuItemType.SUB_MENU, (CadModelActionBase)SystemAction.get(ReferenceCoordinateToolbarMenuAction.class)));

    // At this point the list holds only the four submenu entries, so only they get these observers
    // here. Deleting before adding keeps a second button from registering the same observer twice
    // on the shared SystemAction instances.
    for (i = 0; i < _referenceGeometryActionsList.size(); i++)
    {
      action = _referenceGeometryActionsList.get(i).getAction();
      action.getActionFinishedObservable().deleteObserver(_referenceGeometrySelectionObserver);
      action.getAlternateClickObservable().deleteObserver(_favoriteChangeObserver);

      action.getActionFinishedObservable().addObserver(_referenceGeometrySelectionObserver);
      action.getAlternateClickObservable().addObserver(_favoriteChangeObserver);

      action.setAlwaysValid(true);
    } // for

    // Reference Points
    action = (CadModelActionBase)SystemAction.get(ReferencePointToolbarMenuAction.class);
    // The point submenu action gets the action manager's lookup before its presenter is requested.
    AbstractLookup lookup = _actionManager.getLookup();
    action.setCadLookup(lookup);

    // Force the initialization of the sub menus
    if (_menuType == 1)
      action.getMenuPresenter();
    else
      action.getToolbarPresenter();

    // Read after the presenter call above; each sub-action gets the shared selection observer and
    // becomes a FeatureMenuItem linked to its parent submenu action.
    SystemAction[] actions = ReferencePointToolbarMenuAction.getSystemActions();
    this.assignSubMenuObserver(actions, _referenceGeometrySelectionObserver);
    for (i = 0; i < actions.length; i++)
      _referenceGeometryActionsList.add(new FeatureMenuItem((CadModelActionBase)actions[i], action));

    // Reference Axes
    action = (CadModelActionBase)SystemAction.get(ReferenceAxisToolbarMenuAction.class);
    lookup = _actionManager.getLookup();
    action.setCadLookup(lookup);
    // _menuType 1 requests the menu presenter and any other value the toolbar presenter, the same
    // as for points.
    if (_menuType == 1)
      action.getMenuPresenter();
    else
      action.getToolbarPresenter();

    // Same steps as for points, so axis sub-actions follow the point sub-actions in the list.
    actions = ReferenceAxisToolbarMenuAction.getSystemActions();
    this.assignSubMenuObserver(actions, _referenceGeometrySelectionObserver);
    for (i = 0; i < actions.length; i++)
      _referenceGeometryActionsList.add(new FeatureMenuItem((CadModelActionBase)actions[i], action));

    // Reference Planes
    action = (CadModelActionBase)SystemAction.get(ReferencePlaneToolbarMenuAction.class);
    lookup = _actionManager.getLookup();
    action.setCadLookup(lookup);
    if (_menuType == 1)
      action.getMenuPresenter();
    else
      action.getToolbarPresenter();

    // Plane sub-actions are appended after the axis sub-actions.
    actions = ReferencePlaneToolbarMenuAction.getSystemActions();
    this.assignSubMenuObserver(actions, _referenceGeometrySelectionObserver);
    for (i = 0; i < actions.length; i++)
      _referenceGeometryActionsList.add(new FeatureMenuItem((CadModelActionBase)actions[i], action));

    // Reference Coordinates
    action = (CadModelActionBase)SystemAction.get(ReferenceCoordinateToolbarMenuAction.class);
    lookup = _actionManager.getLookup();
    action.setCadLookup(lookup);
    if (_menuType == 1)
      action.getMenuPresenter();
    else
      action.getToolbarPresenter();

    // Coordinate sub-actions come last, which fixes the final order the settings are saved in.
    actions = ReferenceCoordinateToolbarMenuAction.getSystemActions();
    this.assignSubMenuObserver(actions, _referenceGeometrySelectionObserver);
    for (i = 0; i < actions.length; i++)
      _referenceGeometryActionsList.add(new FeatureMenuItem((CadModelActionBase)actions[i], action));

    // Add the list to the master list.
    addFeaturesToMasterList(_referenceGeometryActionsList);

    // Read in the preferences and update the actions.
    restoreSettings(MenuCategory.REFERENCE, _referenceGeometryActionsList);

    // Built after restoreSettings so it reflects the restored active flags; any earlier vector is
    // dropped.
    _referenceGeometryActions = new Vector<>();
    updateActiveCategoryFeatures(_referenceGeometryActions, _referenceGeometryActionsList);
  } // initializeButtonActions

  @Override
  protected void buttonAction(SceneToolbarButtonBase button)
  {
    // The sixth argument is always an empty vector, and the current reference geometry selection
    // is passed last.
    _actionManager.setSelectedEntities(getSelectedEdges(),
                                       getSelectedFaces(),
                                       getSelectedBodies(),
                                       getSelectedBodyGroups(),
                                       getSelectedVertices(),
                                       new Vector<>(),
                                       getSelectedReferenceGeometries());
    _menuCategory = MenuCategory.REFERENCE;
    // Opening the popup makes this button the observer's target, so a feature finished from this
    // menu updates this button and not the last one constructed.
    _activeButton = new WeakReference<SceneToolbarReferenceGeometryButton>(this);
    _referenceGeometryMenu = new JPopupMenu();
    buttonAction(button, _referenceGeometryMenu, _referenceGeometryActions);
  } // buttonAction

  @Override
  public void buttonClicked(ActionEvent ev)
  {
    // A plain click is handled exactly like a click on the split arrow.
    splitButtonClicked(ev);
  } // buttonClicked

  @Override
  public void splitButtonClicked(ActionEvent ev)
  {
    // The base call's result gates the modifier check: only a true result with meta or shift held
    // marks the settings dirty, so a plain click never leads to a save.
    if (splitButtonClicked(ev, REFERENCE_GEOMETRY_ACTIVE_TIP, _referenceGeometryActionsList, _referenceGeometryActions))
      if (((ev.getModifiers() & ActionEvent.META_MASK) == ActionEvent.META_MASK) ||
          ((ev.getModifiers() & ActionEvent.SHIFT_MASK) == ActionEvent.SHIFT_MASK))
      {
        _settingsChanged = true;
      } // if
  } // splitButtonClicked

  @Override
  public void saveSettings()
  {
    // Writes only after a modifier click changed the active set, then clears the flag so repeated
    // calls do nothing.
    if (_settingsChanged)
    {
      saveSettings(MenuCategory.REFERENCE, _referenceGeometryActionsList);
      _settingsChanged = false;
    } // if
  } // saveSettings

  // Class to observe the reference geometry features when they are selected
  private static class ReferenceGeometrySelectionObserver extends NeoObserver
  {
    @Override
    public void update(NeoSubject subject, Object arg)
    {
      // With no active button, or one already collected, the event is ignored.
      SceneToolbarReferenceGeometryButton button = _activeButton == null ? null : _activeButton.get();
      if (button == null)
        return;
      CadModelActionBase action = (CadModelActionBase)arg;
      // Marks the reference category current before the feature is recorded.
      _menuCategory = MenuCategory.REFERENCE;

      // A feature whose menu presenter is a JMenu is treated as a submenu: it is cast to
      // CadModelSubMenuAction and opened on the button; any other feature goes into the recent
      // actions.
      if (action.getMenuPresenter() instanceof JMenu)
        button.showSubmenu((CadModelSubMenuAction)arg);
      else
        if (_menuCategory == MenuCategory.REFERENCE)
          button.addToRecentActions(action);
    } // update
  } // class
} // class
