/*
 * Builds a split toolbar button whose popup offers repair features for edges, faces and bodies.
 * The constructor creates the shared selection observer once, makes this instance the active
 * button, then fills a fixed list of repair actions, registers observers on each, and restores
 * saved preferences to decide which are active. When a feature finishes, the shared observer opens
 * its submenu on the active button or records the feature as recent. Settings are saved only after
 * a meta- or shift-click changed the active set.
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

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.SplitButtonActionListener;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;
import star.vis.SceneSelectionToolbarMode;
import star.vis.SceneToolbarIconSize;

/**
 * Split button to show all of the available repair features.
 */
public class SceneToolbarRepairButton extends SceneToolbarButtonBase implements SplitButtonActionListener
{
  @StarField("Select a repair feature")
  public static final String REPAIR_BUTTON_TIP = Localizer.getField("REPAIR_BUTTON_TIP"); // NOI18N

  @StarField("Choose active repair features")
  public static final String REPAIR_ACTIVE_TIP = Localizer.getField("REPAIR_ACTIVE_TIP"); // NOI18N

  private static final String REPAIR_ICON_PATH = "star/cadmodeler/icons/RepairTools32.png";
  private static final Image REPAIR_IMAGE = ImageUtilities.loadImage(REPAIR_ICON_PATH);

  /**
   * Features currently shown in the popup, derived from _repairActionsList after the settings are
   * restored.
   */
  private Vector<CadModelActionBase> _repairActions;
  /**
   * All repair features in menu order; saveSettings writes this list and the restored flags come
   * from it.
   */
  private Vector<FeatureMenuItem> _repairActionsList;

  /**
   * Static, so every repair button registers the same observer object. It updates the button in
   * _activeButton.
   */
  private static RepairSelectionObserver _repairSelectionObserver = null;
  // Button last built or whose menu was last opened; the shared observer updates it.
  private static WeakReference<SceneToolbarRepairButton> _activeButton = null;
  /**
   * Replaced on each buttonAction, so each opening of the popup builds a new menu.
   */
  private JPopupMenu _repairMenu = null;

  /**
   * Constructor for a scene selection toolbar button.
   * @param iconSize The scene selection toolbar icon size.
   * @param toolbarMode The scene selection toolbar mode.
   * @param scene The scene.
   */
  public SceneToolbarRepairButton(SceneToolbarIconSize iconSize,
                                  SceneSelectionToolbarMode toolbarMode,
                                  Scene scene)
  {
    super(iconSize, toolbarMode, scene);

    // Created only by the first repair button; every later button registers this same object.
    if (_repairSelectionObserver == null)
      _repairSelectionObserver = new RepairSelectionObserver();
    // The newest button becomes the observer's target until another is built or opens its menu;
    // the weak reference lets a discarded button be collected.
    _activeButton = new WeakReference<SceneToolbarRepairButton>(this);

    setButton(MenuCategory.REPAIR, REPAIR_IMAGE, REPAIR_BUTTON_TIP);
    addSplitButtonActionListener(this);
    initializeButtonActions();
  } // constructor

  /**
   * Initialize all of the actions for the repair button.
   */
  private void initializeButtonActions()
  {
    CadModelActionBase action;
    int i;

    // Unlike the reference geometry button, every entry here is a top-level feature with no parent
    // submenu action.
    _repairActionsList = new Vector<>();

    _repairActionsList.add(new FeatureMenuItem((CadModelActionBase)SystemAction.get(CreateSplitFacesByOffsetEdgesSceneAction.class)));
    _repairActionsList.add(new FeatureMenuItem((CadModelActionBase)CadModelAction.get(RemoveRedundantEdgesSceneAction.class)));
    _repairActionsList.add(new FeatureMenuItem((CadModelActionBase)CadModelAction.get(OptimizeEdgesSceneAction.class)));
    _repairActionsList.add(new FeatureMenuItem((CadModelActionBase)CadModelAction.get(MergeEdgesSceneAction.class)));
    _repairActionsList.add(new FeatureMenuItem((CadModelActionBase)CadModelAction.get(ZipEdgesSceneAction.class)));

    _repairActionsList.add(new FeatureMenuItem((CadModelActionBase)CadModelAction.get(CreateMergeFacesFeatureSceneAction.class)));
    _repairActionsList.add(new FeatureMenuItem((CadModelActionBase)SystemAction.get(RepairFacesFeatureSceneAction.class)));
    _repairActionsList.add(new FeatureMenuItem((CadModelActionBase)CadModelAction.get(RepairBodiesSceneAction.class)));
    _repairActionsList.add(new FeatureMenuItem((CadModelActionBase)SystemAction.get(CreateDefeatureSceneAction.class)));
    _repairActionsList.add(new FeatureMenuItem((CadModelActionBase)SystemAction.get(CreateDefeatureBodiesSceneAction.class)));

    // Split features are fetched through CadModelSubMenuAction.get; the observer opens them as
    // submenus when their menu presenter is a JMenu.
    _repairActionsList.add(new FeatureMenuItem((CadModelActionBase)CadModelSubMenuAction.get(SplitEdgesByPointsSceneAction.class)));

    _repairActionsList.add(new FeatureMenuItem((CadModelActionBase)CadModelSubMenuAction.get(SplitFacesByBoundaryPointsSceneAction.class)));
    _repairActionsList.add(new FeatureMenuItem((CadModelActionBase)CadModelSubMenuAction.get(SplitFaceByUVSceneAction.class)));
    _repairActionsList.add(new FeatureMenuItem((CadModelActionBase)CadModelSubMenuAction.get(SplitFacesByEdgeProjectionSceneAction.class)));
    _repairActionsList.add(new FeatureMenuItem((CadModelActionBase)CadModelAction.get(FillHolesSceneAction.class)));
    _repairActionsList.add(new FeatureMenuItem((CadModelActionBase)CadModelAction.get(RemoveSliverFacesSceneAction.class)));
    _repairActionsList.add(new FeatureMenuItem((CadModelActionBase)CadModelAction.get(RemoveGashesSceneAction.class)));
    _repairActionsList.add(new FeatureMenuItem((CadModelActionBase)CadModelAction.get(CadRepairSceneAction.class)));

    // Covers every entry in the list. Deleting before adding keeps a later button from registering
    // the same observer twice on the shared action instances.
    for (i = 0; i < _repairActionsList.size(); i++)
    {
      action = _repairActionsList.get(i).getAction();
      action.getActionFinishedObservable().deleteObserver(_repairSelectionObserver);
      action.getAlternateClickObservable().deleteObserver(_favoriteChangeObserver);

      action.getActionFinishedObservable().addObserver(_repairSelectionObserver);
      action.getAlternateClickObservable().addObserver(_favoriteChangeObserver);

      action.setAlwaysValid(true);
    } // for

    // Add the list to the master list.
    addFeaturesToMasterList(_repairActionsList);

    // Read in the preferences and update the actions.
    restoreSettings(MenuCategory.REPAIR, _repairActionsList);

    // Built after restoreSettings so it holds only the features marked active.
    _repairActions = new Vector<>();
    updateActiveCategoryFeatures(_repairActions, _repairActionsList);
  } // initializeButtonActions

  @Override
  protected void buttonAction(SceneToolbarButtonBase button)
  {
    // Selected entities are captured before the popup is built, so its features work on the
    // current scene selection.
    setSelectedEntities();
    _menuCategory = MenuCategory.REPAIR;
    // Opening the popup redirects the shared observer to this button.
    _activeButton = new WeakReference<SceneToolbarRepairButton>(this);
    _repairMenu = new JPopupMenu();
    buttonAction(button, _repairMenu, _repairActions);
  } // buttonAction

  @Override
  public void buttonClicked(ActionEvent ev)
  {
    // A plain click is handled like a click on the split arrow.
    splitButtonClicked(ev);
  } // buttonClicked

  @Override
  public void splitButtonClicked(ActionEvent ev)
  {
    // Only a true result from the base call together with a meta or shift modifier marks the
    // settings dirty; a plain click never leads to a save.
    if (splitButtonClicked(ev, REPAIR_ACTIVE_TIP, _repairActionsList, _repairActions))
      if (((ev.getModifiers() & ActionEvent.META_MASK) == ActionEvent.META_MASK) ||
          ((ev.getModifiers() & ActionEvent.SHIFT_MASK) == ActionEvent.SHIFT_MASK))
      {
        _settingsChanged = true;
      } // if
  } // splitButtonClicked

  @Override
  public void saveSettings()
  {
    // Writes only when the active set changed, then clears the flag so repeated calls do nothing.
    if (_settingsChanged)
    {
      saveSettings(MenuCategory.REPAIR, _repairActionsList);
      _settingsChanged = false;
    } // if
  } // saveSettings

  // Class to observe repair features when they are selected
  private static class RepairSelectionObserver extends NeoObserver
  {
    @Override
    public void update(NeoSubject subject, Object arg)
    {
      // Events are dropped when no repair button is active or it has been collected.
      SceneToolbarRepairButton button = _activeButton == null ? null : _activeButton.get();
      if (button == null)
        return;
      CadModelActionBase action = (CadModelActionBase)arg;
      // Marks the repair category current before the feature is handled.
      _menuCategory = MenuCategory.REPAIR;

      // A JMenu presenter marks a submenu, which is cast to CadModelSubMenuAction and opened on
      // the button; any other finished feature is added to recent actions.
      if (action.getMenuPresenter() instanceof JMenu)
        button.showSubmenu((CadModelSubMenuAction)arg);
      else
        button.addToRecentActions(action);
    } // update
  } // class
} // class
