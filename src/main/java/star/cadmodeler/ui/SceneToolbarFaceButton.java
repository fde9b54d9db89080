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
 * Scene toolbar button for Faces
 *
 *
 */
public class SceneToolbarFaceButton extends SceneToolbarButtonBase implements SplitButtonActionListener
{
  @StarField("Select a face feature")
  public static final String FACE_BUTTON_TIP = Localizer.getField("FACE_BUTTON_TIP");
  @StarField("Choose active face features")
  public static final String FACE_ACTIVE_TIP = Localizer.getField("FACE_ACTIVE_TIP");

  private static final String FACE_ICON_PATH = "star/cadmodeler/icons/FaceIcon32.png";
  private static final Image FACE_IMAGE = ImageUtilities.loadImage(FACE_ICON_PATH);

  private Vector<CadModelActionBase> _faceActions;
  private Vector<FeatureMenuItem> _faceActionsList;
  /**
   * Static, so all face buttons share one observer, created by the first constructor. It updates
   * the button in _activeButton.
   */
  private static FaceSelectionObserver _faceSelectionObserver = null;
  // Button last built or whose menu was last opened; the shared observer updates it.
  private static WeakReference<SceneToolbarFaceButton> _activeButton = null;
  private JPopupMenu _faceMenu;

  public SceneToolbarFaceButton(SceneToolbarIconSize iconSize, SceneSelectionToolbarMode toolbarMode, Scene scene)
  {
    super(iconSize, toolbarMode, scene);

    // One shared instance lets the delete-then-add below leave it registered once per action
    // across buttons.
    if (_faceSelectionObserver == null) {
      _faceSelectionObserver = new FaceSelectionObserver();
    }
    _activeButton = new WeakReference<SceneToolbarFaceButton>(this);

    setButton(MenuCategory.FACE, FACE_IMAGE, FACE_BUTTON_TIP);
    addSplitButtonActionListener(this);

    initializeButtonActions();
  }

  /**
   * Create a list of available Face actions
   */
  private void initializeButtonActions()
  {
    _faceActionsList = new Vector<FeatureMenuItem>();
    // List order is the order handed to restoreSettings and updateActiveCategoryFeatures.
    _faceActionsList.add(new FeatureMenuItem((CadModelActionBase)SystemAction.get(CreateFilletAction.class)));
    _faceActionsList.add(new FeatureMenuItem((CadModelActionBase)SystemAction.get(CreateChamferAction.class)));
    _faceActionsList.add(new FeatureMenuItem((CadModelActionBase)SystemAction.get(CreateSheetBodiesSceneFaceAction.class)));
    _faceActionsList.add(new FeatureMenuItem((CadModelActionBase)SystemAction.get(CreateExtendSurfaceActionEdgeFace.class)));
    _faceActionsList.add(new FeatureMenuItem((CadModelActionBase)SystemAction.get(CreateInternalFluidExtractionAction.class)));
    _faceActionsList.add(new FeatureMenuItem((CadModelActionBase)SystemAction.get(CreateDeleteFacesAction.class)));
    _faceActionsList.add(new FeatureMenuItem((CadModelActionBase)SystemAction.get(CreateThickenFacesAction.class)));
    _faceActionsList.add(new FeatureMenuItem((CadModelActionBase)SystemAction.get(CreateImprintFacesAction.class)));
    _faceActionsList.add(new FeatureMenuItem((CadModelActionBase)SystemAction.get(CreateExtendSolidAction.class)));
    _faceActionsList.add(new FeatureMenuItem((CadModelActionBase)SystemAction.get(FreeFormSurfaceAction.class)));
    _faceActionsList.add(new FeatureMenuItem((CadModelActionBase)SystemAction.get(CreateTurboSlicingSurfaceSceneFaceAction.class)));
    _faceActionsList.add(new FeatureMenuItem((CadModelActionBase)SystemAction.get(CreateMoveFacesAction.class)));
    _faceActionsList.add(new FeatureMenuItem((CadModelActionBase)SystemAction.get(CreateReplaceFaceAction.class)));
    _faceActionsList.add(new FeatureMenuItem((CadModelActionBase)SystemAction.get(CreateFaceContactsFaceAction.class)));

    for (int i = 0; i < _faceActionsList.size(); i ++) {
      CadModelActionBase action = _faceActionsList.get(i).getAction();
      // Deleting before adding keeps the face observer registered once when another button re-runs
      // this loop on the same action instances.
      action.getActionFinishedObservable().deleteObserver(_faceSelectionObserver);
      action.getAlternateClickObservable().deleteObserver(_favoriteChangeObserver);
      action.getActionFinishedObservable().addObserver(_faceSelectionObserver);
      action.getAlternateClickObservable().addObserver(_favoriteChangeObserver);

      action.setAlwaysValid(true);
    }

    addFeaturesToMasterList(_faceActionsList);
    // Saved settings are applied before the active list is derived, so hidden actions stay hidden.
    restoreSettings(MenuCategory.FACE, _faceActionsList);

    // This is the list of active actions the user has available when they click on the button
    _faceActions = new Vector<CadModelActionBase>();
    updateActiveCategoryFeatures(_faceActions, _faceActionsList);
  }

  /**
   * Handle the button action configuration
   *
   * @param button  The button calling this button action
   */
  @Override
  protected void buttonAction(SceneToolbarButtonBase button)
  {
    // Selection is pushed to the action manager before the menu opens, so the chosen action sees
    // the current faces.
    setSelectedEntities();

    // Set before building the menu so observer callbacks and base-class code use the face
    // category.
    _menuCategory = MenuCategory.FACE;
    _activeButton = new WeakReference<SceneToolbarFaceButton>(this);
    _faceMenu = new JPopupMenu();
    buttonAction(button, _faceMenu, _faceActions);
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
    if (splitButtonClicked(ev, FACE_ACTIVE_TIP, _faceActionsList, _faceActions)) {
      // Only a Meta- or Shift-click marks settings dirty; plain clicks leave nothing to save.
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
    // Saves only after a change and then clears the flag.
    if (_settingsChanged) {
      saveSettings(MenuCategory.FACE, _faceActionsList);
      _settingsChanged = false;
    }
  }

  /**
   * Observer for a Face selection
   *
   */
  private static class FaceSelectionObserver extends NeoObserver
  {
    /**
     * arg is the finished action; a JMenu presenter is treated as a submenu and cast to
     * CadModelSubMenuAction, which throws if the action is another type.
     */
    @Override
    public void update(NeoSubject subject, Object arg)
    {
      SceneToolbarFaceButton button = _activeButton == null ? null : _activeButton.get();
      if (button == null) {
        return;
      }
      CadModelActionBase action = (CadModelActionBase)arg;
      _menuCategory = MenuCategory.FACE;
      if (action.getMenuPresenter() instanceof JMenu) {
        button.showSubmenu((CadModelSubMenuAction)arg);
      } else {
        button.addToRecentActions(action);
      }
    }
  }
}
