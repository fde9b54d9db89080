/*
 * Builds the scene toolbar's body split button and the feature list behind its popup. The
 * constructor creates one shared static observer and marks the new button active.
 * initializeButtonActions then collects top-level feature items, hooks them and the children of
 * four submenu actions to that observer, restores saved settings and derives the active subset.
 * Clicking fills a fresh popup from that subset. When a listed action finishes, the shared
 * observer reaches the active button through a weak reference and either opens a submenu or
 * records the action as recent, while Meta or Shift split clicks mark settings dirty until
 * saveSettings writes them.
 */
package star.cadmodeler.ui;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.ToolTipManager;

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

public class SceneToolbarBodyButton extends SceneToolbarButtonBase implements SplitButtonActionListener
{
   @StarField("Select a body feature")
   public static final String BODY_BUTTON_TIP = Localizer.getField("BODY_BUTTON_TIP");
   
  @StarField("Choose active body features")
  public static final String BODY_ACTIVE_TIP = Localizer.getField("BODY_ACTIVE_TIP");
   
   private static final String BODY_ICON_PATH = "star/cadmodeler/icons/bodyIcon32.png";
   
   /**
    * Loaded once when the class initialises and shared by every body button.
    */
   private static final Image BODY_IMAGE = ImageUtilities.loadImage(BODY_ICON_PATH);
   
   /**
    * Active subset filled by updateActiveCategoryFeatures from _bodyActionsList; buttonAction
    * builds the popup from it.
    */
   private Vector<CadModelActionBase> _bodyActions;
   
   /**
    * Every body feature item: the top-level entries, followed by the child actions of each submenu
    * action.
    */
   private Vector<FeatureMenuItem> _bodyActionsList;
   
   // Create an Observer that is notified when the action is finished, 
   // which will be private and static to prevent adding it over and over again for every instance of selection. 
   private static BodySelectionObserver _bodySelectionObserver = null;
   
   // Button last built or whose menu was last opened; the shared observer updates it.
   private static WeakReference<SceneToolbarBodyButton> _activeButton = null;
   
   /**
    * One instance per button, attached to the toolbar presenter of each submenu action when
    * _menuType is not 1.
    */
   private PaletteButtonFocusListener _paletteButtonFocusListener = new PaletteButtonFocusListener();
   
   private PaletteButtonMouseListener _paletteButtonMouseListener = new PaletteButtonMouseListener();
   
   /**
    * Replaced by a fresh popup on every buttonAction call.
    */
   private JPopupMenu _bodyMenu = null;
   
   public SceneToolbarBodyButton( SceneToolbarIconSize iconSize, SceneSelectionToolbarMode toolbarMode, Scene scene)
    {
      super( iconSize, toolbarMode, scene);
      // BodySelectionObserver is a static nested class. Its callbacks set _menuCategory and update
      // menus on the button last built or whose menu was last opened.
      if (_bodySelectionObserver == null){
        _bodySelectionObserver = new BodySelectionObserver();
      }
      _activeButton = new WeakReference<SceneToolbarBodyButton>(this);
      setButton( MenuCategory.BODY, BODY_IMAGE, BODY_BUTTON_TIP);
      addSplitButtonActionListener(this);
      // Needs _bodySelectionObserver set above, since initializeButtonActions registers it on
      // every action.
      initializeButtonActions();
    }
   
   private void initializeButtonActions()
   {
     // Sixteen top-level entries; the four built with SUB_MENU are parents whose child actions are
     // appended further down.
     _bodyActionsList = new Vector<FeatureMenuItem>();
     _bodyActionsList.add( new FeatureMenuItem((CadModelActionBase)SystemAction.get(CreateDeleteBodySceneAction.class)));
     _bodyActionsList.add( new FeatureMenuItem((CadModelActionBase)SystemAction.get(CreateCopyBodiesSceneAction.class)));
     _bodyActionsList.add( new FeatureMenuItem( FeatureMenuPanel.MenuItemType.SUB_MENU,(CadModelActionBase)SystemAction.get(SolidPrimitiveAction.class)));
     _bodyActionsList.add( new FeatureMenuItem( FeatureMenuPanel.MenuItemType.SUB_MENU,(CadModelActionBase)SystemAction.get(BooleanBodyGroupsSceneAction.class)));
     _bodyActionsList.add( new FeatureMenuItem( FeatureMenuPanel.MenuItemType.SUB_MENU,(CadModelActionBase)SystemAction.get(TransformBodyGroupsSceneAction.class)));
     _bodyActionsList.add( new FeatureMenuItem( FeatureMenuPanel.MenuItemType.SUB_MENU,(CadModelActionBase)SystemAction.get(PatternBodyGroupsSceneAction.class)));
     _bodyActionsList.add( new FeatureMenuItem((CadModelActionBase)SystemAction.get(CreateSheetBodyGroupsSceneAction.class)));
     _bodyActionsList.add( new FeatureMenuItem((CadModelActionBase)SystemAction.get(CreateSewBodyGroupsSceneAction.class)));
     _bodyActionsList.add( new FeatureMenuItem((CadModelActionBase)SystemAction.get(CreateThickenBodyGroupsSceneAction.class)));
     _bodyActionsList.add( new FeatureMenuItem((CadModelActionBase)SystemAction.get(CreateExtendSurfaceActionBody.class)));
     _bodyActionsList.add( new FeatureMenuItem((CadModelActionBase)SystemAction.get(CreateShellFeatureActionMenu.class)));
     _bodyActionsList.add( new FeatureMenuItem((CadModelActionBase)SystemAction.get(CreateExternalFluidExtractionSceneAction.class)));
     _bodyActionsList.add( new FeatureMenuItem((CadModelActionBase)SystemAction.get(CreateNewBodyGroupSceneAction.class)));
     _bodyActionsList.add( new FeatureMenuItem((CadModelActionBase)SystemAction.get(CreateBoundingBodiesSceneAction.class)));
     _bodyActionsList.add( new FeatureMenuItem((CadModelActionBase)SystemAction.get(ShowMetadataSceneAction.class)));
     _bodyActionsList.add( new FeatureMenuItem((CadModelActionBase)SystemAction.get(CreateFaceContactsBodyAction.class)));
     
     // The actions come from SystemAction.get and are shared singletons, so deleting before adding
     // keeps the same observer object from being registered twice when this runs again. Every
     // entry is also marked always valid.
     for ( int i = 0; i < _bodyActionsList.size(); i++){
       CadModelActionBase action = _bodyActionsList.get(i).getAction();
       action.getActionFinishedObservable().deleteObserver(_bodySelectionObserver);
       action.getAlternateClickObservable().deleteObserver(_favoriteChangeObserver);
       action.getActionFinishedObservable().addObserver(_bodySelectionObserver);
       action.getAlternateClickObservable().addObserver(_favoriteChangeObserver);
       action.setAlwaysValid(Boolean.valueOf(true));
     }
     
     // The four blocks below repeat one pattern per submenu action: give it the action manager's
     // lookup, build a presenter, then register the observer on its child actions and append them
     // with the parent action alongside.
     JButton b = null;
     CadModelActionBase action = (CadModelActionBase)SystemAction.get(SolidPrimitiveAction.class);
     AbstractLookup lookup = _actionManager.getLookup();
     action.setCadLookup( lookup);
     
     // With _menuType 1 only the menu presenter is built; otherwise the toolbar presenter must be
     // a JButton, which gets the palette listeners and stores the action under the
     // CadModelActionBase.class key for actionFor to read.
     if ( _menuType == 1){
       action.getMenuPresenter();
     }
     else{
       b = (JButton)action.getToolbarPresenter();
       // Taken off before the palette listeners go on, so hovering the button does not also pop up
       // its Swing tooltip.
       removeListeners(b);
       b.addMouseListener(_paletteButtonMouseListener);
       b.addFocusListener(_paletteButtonFocusListener);
       b.putClientProperty(CadModelActionBase.class, action);
     }
     SystemAction[] actions =  SolidPrimitiveAction.getSystemActions();
     // Child actions report to the same shared observer, so finishing one also updates the active
     // body button.
     assignSubMenuObserver( actions, _bodySelectionObserver);
     for (int i = 0; i < actions.length; i++){
       _bodyActionsList.add( new FeatureMenuItem((CadModelActionBase)actions[i],action));
     }
     
     action = (CadModelActionBase)SystemAction.get(BooleanBodyGroupsSceneAction.class);

     lookup = _actionManager.getLookup();
     action.setCadLookup( lookup);

     if ( _menuType == 1){
       action.getMenuPresenter();
     }
     else{
       b = (JButton)action.getToolbarPresenter();
       removeListeners(b);
       b.addMouseListener(_paletteButtonMouseListener);
       b.addFocusListener(_paletteButtonFocusListener);
       b.putClientProperty(CadModelActionBase.class, action);
     }
     actions = BooleanBodyGroupsSceneAction.getSystemActions();
     assignSubMenuObserver( actions, _bodySelectionObserver);
     for (int i = 0; i < actions.length; i++){
       _bodyActionsList.add( new FeatureMenuItem((CadModelActionBase)actions[i],action));
     }
     action = (CadModelActionBase)SystemAction.get(TransformBodyGroupsSceneAction.class);

     lookup = _actionManager.getLookup();
     action.setCadLookup( lookup);

     if ( _menuType == 1){
       action.getMenuPresenter();
     }
     else{
       b = (JButton)action.getToolbarPresenter();
       removeListeners(b);
       b.addMouseListener(_paletteButtonMouseListener);
       b.addFocusListener(_paletteButtonFocusListener);
       b.putClientProperty(CadModelActionBase.class, action);
     }
     actions = TransformBodyGroupsSceneAction.getSystemActions();
     assignSubMenuObserver( actions, _bodySelectionObserver);
     for (int i = 0; i < actions.length; i++){
       _bodyActionsList.add( new FeatureMenuItem((CadModelActionBase)actions[i],action));
     }
     
     
     action = (CadModelActionBase)SystemAction.get(PatternBodyGroupsSceneAction.class);

     lookup = _actionManager.getLookup();
     action.setCadLookup( lookup);

     if ( _menuType == 1){
       action.getMenuPresenter();
     }
     else{
       b = (JButton)action.getToolbarPresenter();
       removeListeners(b);
       b.addMouseListener(_paletteButtonMouseListener);
       b.addFocusListener(_paletteButtonFocusListener);
       b.putClientProperty(CadModelActionBase.class, action);
     }
     actions = PatternBodyGroupsSceneAction.getSystemActions();
     assignSubMenuObserver( actions, _bodySelectionObserver);
     for (int i = 0; i < actions.length; i++){
       _bodyActionsList.add( new FeatureMenuItem((CadModelActionBase)actions[i],action));
     }

     // restoreSettings runs on the full list, submenu children included, before the active subset
     // is derived from it.
     addFeaturesToMasterList( _bodyActionsList);
     restoreSettings( MenuCategory.BODY, _bodyActionsList);
     _bodyActions = new Vector<CadModelActionBase>();
     updateActiveCategoryFeatures( _bodyActions, _bodyActionsList);
   }
   
   /**
    * Removes only the first ToolTipManager among the button's mouse listeners; Swing registers
    * that manager as a mouse listener on components with a tooltip, and without it the tooltip no
    * longer appears on hover.
    */
   private void removeListeners( JButton b)
   {
     MouseListener[] listeners = b.getMouseListeners();
     for (int i = 0; i < listeners.length; i ++ ){
       if ( listeners[i] instanceof ToolTipManager){
         b.removeMouseListener(listeners[i]);
         break;
       }
     }
   }
   
   /**
    * Refreshes the selection, makes this the button the shared observer updates and sets the
    * category before building the popup, so callbacks from the chosen action land here.
    * _menuCategory must be static, since the static observer assigns it, so this change is seen by
    * every toolbar button.
    */
   protected void buttonAction( SceneToolbarButtonBase source)
   {
     setSelectedEntities();
     _activeButton = new WeakReference<SceneToolbarBodyButton>(this);
     _menuCategory = MenuCategory.BODY;
     _bodyMenu = new JPopupMenu();
     buttonAction( source, _bodyMenu, _bodyActions);
   }

   /**
    * Main and split clicks go through the same handling.
    */
   public void buttonClicked( ActionEvent ev)
   {
     splitButtonClicked( ev);
   }

   public void splitButtonClicked( ActionEvent ev)
   {
     // Settings become dirty only when the base handler reports a change and Meta or Shift is
     // held; a Shift-click the base accepts sets _settingsChanged, a plain click leaves it as it
     // was.
     if ( splitButtonClicked( ev, BODY_ACTIVE_TIP, _bodyActionsList, _bodyActions)){
       if ( (ev.getModifiers() & ActionEvent.META_MASK) == ActionEvent.META_MASK ||
             (ev.getModifiers() & ActionEvent.SHIFT_MASK) == ActionEvent.SHIFT_MASK){
         _settingsChanged = true;
       }
     }
   }
   
   /**
    * Writes the body list only when dirty, then clears the flag so repeated calls write nothing.
    */
   public void saveSettings()
   {
     if ( _settingsChanged){
       saveSettings( MenuCategory.BODY, _bodyActionsList);
       _settingsChanged = false;
     }
   }
   
   /**
    * Precondition: source is a JButton set up in initializeButtonActions, which stored its action
    * under this key.
    */
   private static CadModelActionBase actionFor( Object source)
   {
     return (CadModelActionBase)((JButton)source).getClientProperty(CadModelActionBase.class);
   }
   
   /**
    * Every handled event looks up the action stored on its source button. A submenu opens only when
    * that action's menu presenter is a JMenu.
    */
   private class PaletteButtonMouseListener extends MouseAdapter
   {
     /**
      * Click, enter and press all open the submenu, so merely moving the pointer over a submenu
      * button shows it.
      */
     @Override
     public void mouseClicked(MouseEvent e)
     {
       CadModelActionBase b = actionFor(e.getSource());
       if (b.getMenuPresenter() instanceof JMenu)
         showSubmenu((CadModelSubMenuAction)b);
     }

     @Override
     public void mouseEntered(MouseEvent e)
     {
       CadModelActionBase b = actionFor(e.getSource());
       if (b.getMenuPresenter() instanceof JMenu)
         showSubmenu((CadModelSubMenuAction)b);
     }

     @Override
     public void mousePressed(MouseEvent e)
     {
       CadModelActionBase b = actionFor(e.getSource());
       if (b.getMenuPresenter() instanceof JMenu)
         showSubmenu((CadModelSubMenuAction)b);
     }
   }
   
   private class PaletteButtonFocusListener implements FocusListener
   {
     /**
      * Keyboard focus on a submenu button opens its submenu just as a mouse event does.
      */
     @Override
     public void focusGained(FocusEvent e)
     {
       // try to show menu
       CadModelActionBase b = actionFor(e.getSource());
       if (b.getMenuPresenter() instanceof JMenu)
         showSubmenu((CadModelSubMenuAction)b);
     }

     /**
      * Losing focus leaves any open submenu as it is.
      */
     @Override
     public void focusLost(FocusEvent e)
     {
     }
   }
   
   /**
    * Static, so one instance serves every body button and stays registered on the shared actions;
    * it reaches a button only through _activeButton.
    */
   private static class BodySelectionObserver extends NeoObserver
   {

     @Override
     public void update(NeoSubject source, Object obj)
     {
       // The weak reference lets a discarded button be collected; once it is cleared,
       // notifications are dropped.
       SceneToolbarBodyButton button = _activeButton == null ? null : _activeButton.get();
       if (button == null) {
         return;
       }
       CadModelActionBase action = (CadModelActionBase)obj;
       _menuCategory = MenuCategory.BODY;
       // obj is the finished action itself; a JMenu presenter marks a submenu action, which is
       // opened rather than recorded as recent, with the category set to BODY just before.
       if (action.getMenuPresenter() instanceof JMenu) {
         button.showSubmenu((CadModelSubMenuAction)obj);
       }else{
         button.addToRecentActions(action);
       } 
     }
     
   }
}
