/*
 * Builds the scene toolbar's body group split button and its feature list, in the same flow as the
 * body button. The constructor sets up one shared static observer, marks the new button active and
 * collects thirteen top-level items plus the children of three submenu actions. Clicking builds a
 * fresh popup from the active subset, the shared observer routes finished actions to the active
 * button, and Meta or Shift split clicks mark settings for saveSettings.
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

@SuppressWarnings("serial")
public class SceneToolbarBodyGroupButton extends SceneToolbarButtonBase implements SplitButtonActionListener
{
  @StarField("Select a body group feature")
  public static final String BODY_GROUP_BUTTON_TIP = Localizer.getField("BODY_GROUP_BUTTON_TIP");

  @StarField("Choose active body group features")
  public static final String BODY_GROUP_ACTIVE_TIP = Localizer.getField("BODY_GROUP_ACTIVE_TIP");

  private static final String BODY_GROUP_ICON_PATH = "star/cadmodeler/icons/BodyGroup32.png";
  
  /**
   * Loaded once at class initialisation and shared by every body group button.
   */
  private static final Image BODY_GROUP_IMAGE = ImageUtilities.loadImage(BODY_GROUP_ICON_PATH);
  
  /**
   * Active subset rebuilt by updateActiveCategoryFeatures from _bodyGroupActionsList; the popup is
   * filled from it.
   */
  private Vector<CadModelActionBase> _bodyGroupActions;
  
  /**
   * All body group feature items: top-level entries first, then the child actions of the Boolean,
   * Transform and Pattern submenu actions.
   */
  private Vector<FeatureMenuItem> _bodyGroupActionsList;
  
  // Create an Observer that is notified when the action is finished, 
  // which will be private and static to prevent adding it over and over again for every instance of selection. 
  private static BodyGroupSelectionObserver _bodyGroupSelectionObserver = null;

  // Button last built or whose menu was last opened; the shared observer updates it.
  private static WeakReference<SceneToolbarBodyGroupButton> _activeButton = null;
   
   /**
    * Set to a new popup on each buttonAction call; null until then.
    */
   private JPopupMenu _bodyGroupMenu;

  public SceneToolbarBodyGroupButton(SceneToolbarIconSize iconSize,SceneSelectionToolbarMode toolbarMode, Scene scene)
  {
    super( iconSize, toolbarMode, scene);
    // The shared observer is a static nested class; it updates the button last built or whose
    // menu was last opened.
    if (_bodyGroupSelectionObserver == null){
      _bodyGroupSelectionObserver = new BodyGroupSelectionObserver();
    }
    _activeButton = new WeakReference<SceneToolbarBodyGroupButton>(this);
    setButton( MenuCategory.BODY_GROUP, BODY_GROUP_IMAGE, BODY_GROUP_BUTTON_TIP);
    addSplitButtonActionListener(this);
    // Must follow the observer creation, since initializeButtonActions registers that observer on
    // every action.
    initializeButtonActions();

  }
  
  private void initializeButtonActions()
  {
    // Thirteen top-level entries; the three built with SUB_MENU get their child actions appended
    // further down.
    _bodyGroupActionsList = new Vector<FeatureMenuItem>();
    _bodyGroupActionsList.add( new FeatureMenuItem((CadModelActionBase)SystemAction.get(DeleteBodyGroupsSceneAction.class)));
    _bodyGroupActionsList.add( new FeatureMenuItem((CadModelActionBase)SystemAction.get(CreateCopyBodyGroupsSceneAction.class)));
    _bodyGroupActionsList.add( new FeatureMenuItem((CadModelActionBase)SystemAction.get(CreateNewBodyGroupSceneAction.class)));
    _bodyGroupActionsList.add( new FeatureMenuItem((CadModelActionBase)SystemAction.get(FlattenBodyGroupSceneAction.class)));
    _bodyGroupActionsList.add( new FeatureMenuItem( FeatureMenuPanel.MenuItemType.SUB_MENU,(CadModelActionBase)SystemAction.get(BooleanBodyGroupsSceneAction.class)));
    _bodyGroupActionsList.add( new FeatureMenuItem( FeatureMenuPanel.MenuItemType.SUB_MENU,(CadModelActionBase)SystemAction.get(TransformBodyGroupsSceneAction.class)));
    _bodyGroupActionsList.add( new FeatureMenuItem( FeatureMenuPanel.MenuItemType.SUB_MENU,(CadModelActionBase)SystemAction.get(PatternBodyGroupsSceneAction.class)));
    _bodyGroupActionsList.add( new FeatureMenuItem((CadModelActionBase)SystemAction.get(CreateSheetBodyGroupsSceneAction.class)));
    _bodyGroupActionsList.add( new FeatureMenuItem((CadModelActionBase)SystemAction.get(CreateSewBodyGroupsSceneAction.class)));
    _bodyGroupActionsList.add( new FeatureMenuItem((CadModelActionBase)SystemAction.get(CreateThickenBodyGroupsSceneAction.class)));
    _bodyGroupActionsList.add( new FeatureMenuItem((CadModelActionBase)SystemAction.get(CreateBoundingBodiesSceneAction.class)));
    _bodyGroupActionsList.add( new FeatureMenuItem((CadModelActionBase)SystemAction.get(ShowMetadataSceneAction.class)));
    _bodyGroupActionsList.add( new FeatureMenuItem((CadModelActionBase)SystemAction.get(CreateFaceContactsBodyGroupAction.class)));
     
    // Actions from SystemAction.get are shared singletons, so each observer is deleted before
    // being added; running this again for the same observer object leaves one registration, not
    // two. Every entry is also marked always valid.
    for ( int i = 0; i < _bodyGroupActionsList.size(); i++){
      CadModelActionBase action = _bodyGroupActionsList.get(i).getAction();
      action.getActionFinishedObservable().deleteObserver(_bodyGroupSelectionObserver);
      action.getAlternateClickObservable().deleteObserver(_favoriteChangeObserver);
      action.getActionFinishedObservable().addObserver(_bodyGroupSelectionObserver);
      action.getAlternateClickObservable().addObserver(_favoriteChangeObserver);
      action.setAlwaysValid(Boolean.valueOf(true));
    }
     
    // Each of the three blocks below gives a submenu action the action manager's lookup, builds
    // one presenter, then hooks the shared observer to its children and appends them with the
    // parent action.
    CadModelActionBase action = null;
    SystemAction[] actions = null;
    AbstractLookup lookup = null;
     
    action = (CadModelActionBase)SystemAction.get(BooleanBodyGroupsSceneAction.class);

    lookup = _actionManager.getLookup();
    action.setCadLookup( lookup);

    if ( _menuType == 1){
      action.getMenuPresenter();
    }else{
      // The toolbar presenter is built but not kept; unlike the body button, no palette listeners
      // or client property are attached here.
      action.getToolbarPresenter();
    }
    actions = BooleanBodyGroupsSceneAction.getSystemActions();
    // Finishing any child action thus notifies the active body group button too.
    assignSubMenuObserver( actions, _bodyGroupSelectionObserver);
    for (int i = 0; i < actions.length; i++){
      _bodyGroupActionsList.add( new FeatureMenuItem((CadModelActionBase)actions[i],action));
    }
    action = (CadModelActionBase)SystemAction.get(TransformBodyGroupsSceneAction.class);

    lookup = _actionManager.getLookup();
    action.setCadLookup( lookup);

    if ( _menuType == 1){
      action.getMenuPresenter();
    }
    else{
      action.getToolbarPresenter();
    }
    actions = TransformBodyGroupsSceneAction.getSystemActions();
    assignSubMenuObserver( actions, _bodyGroupSelectionObserver);
    for (int i = 0; i < actions.length; i++){
      _bodyGroupActionsList.add( new FeatureMenuItem((CadModelActionBase)actions[i],action));
    }
    action = (CadModelActionBase)SystemAction.get(PatternBodyGroupsSceneAction.class);

    lookup = _actionManager.getLookup();
    action.setCadLookup( lookup);

    if ( _menuType == 1){
      action.getMenuPresenter();
    }
    else{
      action.getToolbarPresenter();
    }
    actions = PatternBodyGroupsSceneAction.getSystemActions();
    assignSubMenuObserver( actions, _bodyGroupSelectionObserver);
    for (int i = 0; i < actions.length; i++){
      _bodyGroupActionsList.add( new FeatureMenuItem((CadModelActionBase)actions[i],action));
    }

    // restoreSettings works on the full list, submenu children included, and only then is the
    // active subset derived.
    addFeaturesToMasterList( _bodyGroupActionsList);
    restoreSettings( MenuCategory.BODY_GROUP, _bodyGroupActionsList);
    _bodyGroupActions = new Vector<CadModelActionBase>();
    updateActiveCategoryFeatures( _bodyGroupActions, _bodyGroupActionsList);
  }

  @Override
  protected void buttonAction( SceneToolbarButtonBase source)
  {
    // Makes this the observer's target and switches the shared static category to BODY_GROUP
    // before building the popup, so callbacks from a chosen action come back here.
    setSelectedEntities();
    _activeButton = new WeakReference<SceneToolbarBodyGroupButton>(this);
    _menuCategory = MenuCategory.BODY_GROUP;
    _bodyGroupMenu = new JPopupMenu();
    buttonAction( source, _bodyGroupMenu, _bodyGroupActions);
  }

   /**
    * Main and split clicks share one handler.
    */
   public void buttonClicked( ActionEvent ev)
   {
     splitButtonClicked( ev);
   }

   public void splitButtonClicked( ActionEvent ev)
   {
     // Dirty only when the base handler reports a change and Meta or Shift is held, as in a
     // Meta-click it accepts; plain clicks leave the flag unchanged.
     if ( splitButtonClicked( ev, BODY_GROUP_ACTIVE_TIP, _bodyGroupActionsList, _bodyGroupActions)){
       if ( (ev.getModifiers() & ActionEvent.META_MASK) == ActionEvent.META_MASK ||
             (ev.getModifiers() & ActionEvent.SHIFT_MASK) == ActionEvent.SHIFT_MASK){
         _settingsChanged = true;
       }
     }
   }
   
   /**
    * Writes the body group list only when dirty, then clears the flag.
    */
   public void saveSettings()
   {
     if ( _settingsChanged){
       saveSettings( MenuCategory.BODY_GROUP, _bodyGroupActionsList);
       _settingsChanged = false;
     }
   }
   
  /**
   * One static instance serves every body group button and reaches a button only through the weak
   * _activeButton.
   */
  private static class BodyGroupSelectionObserver extends NeoObserver
  {

    @Override
    public void update(NeoSubject source, Object obj)
    {
      // A cleared or never-set reference drops the notification.
      SceneToolbarBodyGroupButton button = _activeButton == null ? null : _activeButton.get();
      if (button == null) {
        return;
      }
      CadModelActionBase action = (CadModelActionBase)obj;
      // obj is the finished action; a JMenu presenter marks a submenu action, which is opened,
      // while other actions go to the recent list, with the category first set to BODY_GROUP.
      _menuCategory = MenuCategory.BODY_GROUP;
      if (action.getMenuPresenter() instanceof JMenu) {
        button.showSubmenu((CadModelSubMenuAction)obj);
      }else{
        button.addToRecentActions(action);
      } 
    }
   
  }
}
