package star.cadmodeler.ui;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JPopupMenu;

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
 * Split button to show a history of recently used features.
 */
public class SceneToolbarRecentButton extends SceneToolbarButtonBase implements SplitButtonActionListener
{
  /**
   * Tooltip for the split part, which edits the list; the main button uses RECENT_BUTTON_TIP.
   */
  @StarField("Choose recent feature")
  private static final String RECENT_ACTIVE_TIP = Localizer.getField("RECENT_ACTIVE_TIP"); // NOI18N
  private JPopupMenu _featureMenu = null;

  /**
   * Constructor for a scene selection toolbar button.
   * @param iconSize The scene selection toolbar icon size.
   * @param toolbarMode The scene selection toolbar mode.
   * @param scene The scene.
   */
  public SceneToolbarRecentButton(SceneToolbarIconSize iconSize,
                                  SceneSelectionToolbarMode toolbarMode,
                                  Scene scene)
  {
    super(iconSize, toolbarMode, scene);

    // One observer serves both the recent list changes and each restored action's finish event.
    _recentChangedObserver = new RecentChangedObserver();
    getRecentChangeObservable().addObserver(_recentChangedObserver);

    // Not always popping up lets a plain click reach buttonClicked and rerun the newest action.
    setAlwaysPopup(false);

    setButton(MenuCategory.RECENT, RECENT_IMAGE, RECENT_BUTTON_TIP);
    addSplitButtonActionListener(this);
    initializeButtonActions();
  } // constructor

  /**
   * Initialize all of the actions for the recent button.
   */
  private void initializeButtonActions()
  {
    // Restore the recent list
    _recentActionsList = restoreSettings(MenuCategory.RECENT);
    _recentActions = new Vector<>();
    updateActiveCategoryFeatures(_recentActions, _recentActionsList);

    // With an empty restored list, the button keeps the default recent image and tip from
    // setButton.
    if(_recentActions.size() > 0)
    {
      // Set the button icon to be the most recent action
      updateButtonIcon(_recentActions.get(0), MenuCategory.RECENT, RECENT_IMAGE, RECENT_BUTTON_TIP);

      // Each restored action reports its finish here, so rerunning it moves it back to the front
      // and refreshes the icon.
      for(CadModelActionBase action : _recentActions)
        action.getActionFinishedObservable().addObserver(_recentChangedObserver);
    } // if
  } // initializeButtonActions

  @Override
  protected void buttonAction(SceneToolbarButtonBase button)
  {
    // Set before the menu opens so the finish observer records the chosen action as a recent one.
    _menuCategory = MenuCategory.RECENT;

    setSelectedEntities();

    _featureMenu = new JPopupMenu();
    buttonAction(button, _featureMenu, _recentActions);
  } // buttonAction

  @Override
  public void buttonClicked(ActionEvent ev)
  {
    // Set the menu category to recent
    _menuCategory = MenuCategory.RECENT;

    // Only do the recent action if the meta or shift key is not pressed
    if (((ev.getModifiers() & ActionEvent.META_MASK) != ActionEvent.META_MASK) &&
        ((ev.getModifiers() & ActionEvent.SHIFT_MASK) != ActionEvent.SHIFT_MASK))
    {
      // A plain click reruns the newest action; with meta or shift held, nothing happens here.
      doRecentAction();
    } // if
  } // buttonClicked

  /**
   * @return The most recent action or null if there isn't one.
   */
  public Object getRecentAction()
  {
    // Index 0 is always the most recent entry; an empty list gives null rather than throwing.
    if (!_recentActions.isEmpty())
      return _recentActions.get(0);
    else
      return null;
  } // getRecentAction

  /**
   * Run the most recent action or do nothing if there isn't one.
   */
  public void doRecentAction()
  {
    if (!_recentActions.isEmpty())
    {
      setSelectedEntities();
      // Only the front entry is run; the list is not reordered here.
      Object action = _recentActions.get(0);

      // Determine whether or not we want to get the parent objects
      boolean getParentObjects = action instanceof CreateSheetBodyGroupsSceneAction;
      // Sheet body group creation works on parent objects, so the selection is rebuilt with
      // parents for that action only.
      setSelectedEntities(getParentObjects);

      if (action instanceof CadModelActionBase)
      {
        // The lookup is handed over before the click so the action runs against the entities just
        // selected.
        AbstractLookup lookup = _actionManager.getLookup();
        ((CadModelActionBase)action).setCadLookup(lookup);
        _recentActions.get(0).getMenuPresenter().doClick();
      } // if
      else
      {
        // Assume a toolbar action
        ((CadModelToolbarAction)_recentActions.get(0)).getMenuPresenter().doClick();
      } // else
    } // if
  } // doRecentAction

  @Override
  public void splitButtonClicked(ActionEvent ev)
  {
    _menuCategory = MenuCategory.RECENT;
    splitButtonClicked(ev, RECENT_ACTIVE_TIP, _recentActionsList, _recentActions);
  } // splitButtonClicked

  @Override
  public void saveSettings()
  {
    // Skips the write when the list has not changed since the last save.
    if (_recentSettingsChanged)
    {
      saveSettings(MenuCategory.RECENT, _recentActionsList, true);
      _recentSettingsChanged = false;
    } // if
  } // saveSettings

  // Observer to update the recent actions and the button icon when an action finishes
  private class RecentChangedObserver extends NeoObserver
  {
    @Override
    public void update(NeoSubject subject, Object arg)
    {
      // Only actions run while the recent category is current are added here; the category buttons
      // set their own category.
      if (_menuCategory == MenuCategory.RECENT)
        addToRecentActions((CadModelActionBase)arg);

      // The icon always follows the front of the list, whichever button ran the action.
      updateButtonIcon(_recentActions.get(0), MenuCategory.RECENT, RECENT_IMAGE, RECENT_BUTTON_TIP);
    } // update
  } // class
} // class
