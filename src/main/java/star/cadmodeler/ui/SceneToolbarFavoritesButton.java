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
 * Scene toolbar button for Favorite actions
 *
 * The Favorites button is different from the category menu buttons
 *  - Its actions are restored from the saved settings, with a default set if none are saved
 *  - Has a custom observer to handle actions being added to the favorites
 *
 */
public class SceneToolbarFavoritesButton extends SceneToolbarButtonBase implements SplitButtonActionListener
{
  @StarField("Select a favorite feature (Shift-#)")
  public static final String FAVORITE_BUTTON_TIP = Localizer.getField("FAVORITE_BUTTON_TIP");
  @StarField("Select a feature")
  public static final String FAVORITE_TOOL_TIP = Localizer.getField("FAVORITE_TOOL_TIP");
  @StarField("Choose active favorite features")
  public static final String FAVORITE_ACTIVE_TIP = Localizer.getField("FAVORITE_ACTIVE_TIP");

  private static final String FAVORITE_ICON_PATH = "star/cadmodeler/icons/Favorite32.png";
  private static final Image FAVORITE_IMAGE = ImageUtilities.loadImage(FAVORITE_ICON_PATH);

  private Vector<CadModelActionBase> _favoriteActions;
  private Vector<FeatureMenuItem> _favoriteActionsList;
  /**
   * Static, so all favorites buttons share one selection observer. It updates the button in
   * _activeButton.
   */
  private static FavoriteSelectionObserver _favoriteSelectionObserver = null;
  // Button last built or whose menu was last opened; the shared observer updates it.
  private static WeakReference<SceneToolbarFavoritesButton> _activeButton = null;
  /**
   * One per instance, because it edits this button's own lists.
   */
  private FavoriteChangedObserver _favoriteChangedObserver = new FavoriteChangedObserver();
  private JPopupMenu _favoriteMenu;

  public SceneToolbarFavoritesButton(SceneToolbarIconSize iconSize, SceneSelectionToolbarMode toolbarMode, Scene scene)
  {
    super(iconSize, toolbarMode, scene);

    if (_favoriteSelectionObserver == null) {
      _favoriteSelectionObserver = new FavoriteSelectionObserver();
    }
    _activeButton = new WeakReference<SceneToolbarFavoritesButton>(this);

    setButton(MenuCategory.FAVORITE, FAVORITE_IMAGE, FAVORITE_BUTTON_TIP);
    addSplitButtonActionListener(this);

    initializeButtonActions();

    // Registered only after initializeButtonActions, since its update uses _favoriteActions and
    // _favoriteActionsList, which are null before then.
    setFavoriteChangedObserver(_favoriteChangedObserver);
  }

  /**
   * Create a list of available Favorite actions
   */
  private void initializeButtonActions()
  {
    // Favorites come from saved settings rather than a fixed list.
    _favoriteActionsList = restoreSettings(MenuCategory.FAVORITE);

    // Reset to default favorites if the user has not set any favorites
    if (_favoriteActionsList.isEmpty()) {
      _favoriteActionsList.add(new FeatureMenuItem((CadModelActionBase)SystemAction.get(CreateFilletAction.class)));
      _favoriteActionsList.add(new FeatureMenuItem((CadModelActionBase)SystemAction.get(CreateDefeatureSceneAction.class)));
      _favoriteActionsList.add(new FeatureMenuItem((CadModelActionBase)SystemAction.get(CreateExtendSolidAction.class)));
      _favoriteActionsList.add(new FeatureMenuItem((CadModelActionBase)SystemAction.get(CreateThickenFacesAction.class)));
    }

    for (int i = 0; i < _favoriteActionsList.size(); i ++) {
      CadModelActionBase action = _favoriteActionsList.get(i).getAction();
      // Delete-then-add keeps the shared observer registered once per action across button
      // instances.
      action.getActionFinishedObservable().deleteObserver(_favoriteSelectionObserver);
      action.getActionFinishedObservable().addObserver(_favoriteSelectionObserver);
      action.setAlwaysValid(true);
    }

    // This is the list of active actions the user has available when they click on the button
    _favoriteActions = new Vector<CadModelActionBase>();
    // Active list is derived from the restored or default list.
    updateActiveCategoryFeatures(_favoriteActions, _favoriteActionsList);
  }

  /**
   * Handle the button action configuration
   *
   * @param button  The button calling this button action
   */
  @Override
  protected void buttonAction(SceneToolbarButtonBase button)
  {
    setSelectedEntities();

    _menuCategory = MenuCategory.FAVORITE;
    _activeButton = new WeakReference<SceneToolbarFavoritesButton>(this);
    _favoriteMenu = new JPopupMenu();
    buttonAction(button, _favoriteMenu, _favoriteActions);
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
    // Set favorites if the Meta or Shift key is held down
    if (splitButtonClicked(ev, FAVORITE_ACTIVE_TIP, _favoriteActionsList, _favoriteActions)) {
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
    if (_settingsChanged) {
      saveSettings(MenuCategory.FAVORITE, _favoriteActionsList);
      _settingsChanged = false;
    }
  }

  /**
   * Observer for a Favorite selection
   *
   */
  private static class FavoriteSelectionObserver extends NeoObserver
  {
    @Override
    public void update(NeoSubject subject, Object arg)
    {
      SceneToolbarFavoritesButton button = _activeButton == null ? null : _activeButton.get();
      if (button == null) {
        return;
      }
      // The category is set first so the submenu or recent-action handling below uses the
      // favorites menu.
      _menuCategory = MenuCategory.FAVORITE;
      CadModelActionBase action = (CadModelActionBase)arg;
      if (action.getMenuPresenter() instanceof JMenu) {
        button.showSubmenu((CadModelSubMenuAction)arg);
      } else {
        button.addToRecentActions(action);
      }
    }
  }

  /**
   * @return Returns vector of active actions in this category
   */
  public Vector<CadModelActionBase> getActions()
  {
    // Returns the live vector, not a copy, so additions made by FavoriteChangedObserver are
    // visible to callers.
    return _favoriteActions;
  }

  /**
   * Observer that adds an action to the favorites.
   *
   * If an action with the same name already exists in the menu, the existing action is removed
   * (basically swap out the old action with the new action).
   *
   */
  private class FavoriteChangedObserver extends NeoObserver
  {
    @Override
    public void update(NeoSubject subject, Object arg)
    {
      // Arguments of other types and move options other than ADD_TO_FAVORITE are ignored.
      if (arg instanceof CadModelActionOption) {
        CadModelActionOption.ActionMoveOption destination = ((CadModelActionOption)arg).getActionMoveOption();
        CadModelActionBase action = ((CadModelActionOption)arg).getAction();

        switch (destination) {
          case ADD_TO_FAVORITE:
            // Matching is by name; a different instance with the same name is replaced, while the
            // same instance is kept.
            CadModelActionBase match = hasMatchingName(action, _favoriteActions);
            if (match != null && match != action) {
              _favoriteActions.remove(match);
              // The replaced action stops reporting to the favorites observer.
              match.getActionFinishedObservable().deleteObserver(_favoriteSelectionObserver);

              // Remove the legacy action from the master list too
              for (int i = 0; i < _favoriteActionsList.size(); i ++) {

                // Compared by identity; only the first matching entry is removed.
                if (_favoriteActionsList.get(i).getAction() == match) {
                  _favoriteActionsList.remove(i);
                  break;
                }
              }
            }

            // The contains check prevents the same action being listed or observed twice.
            if (!_favoriteActions.contains(action)) {
              _favoriteActions.add(action);
              action.getActionFinishedObservable().addObserver(_favoriteSelectionObserver);
            }

            // Add or set checked state on the master action list
            boolean found = false;
            // An existing entry is marked selected again, so a hidden favorite reappears;
            // otherwise a new entry is appended.
            for (int i = 0; i < _favoriteActionsList.size(); i ++) {

              if (_favoriteActionsList.get(i).getAction() == action) {
                _favoriteActionsList.get(i).setSelected(true);
                found = true;
                break;
              }
            }

            if (!found) {
              FeatureMenuItem item = new FeatureMenuItem(action);
              _favoriteActionsList.add(item);
            }

            // Every add marks settings dirty so the next saveSettings call persists the favorites.
            _settingsChanged = true;
            break;
          default:
            break;
        }
      }
    }
  }
}
