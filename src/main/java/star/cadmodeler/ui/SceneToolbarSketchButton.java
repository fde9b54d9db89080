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
 * Implements the Sketch split button (button + arrow) on the 3D scene toolbar.
 *
 */
public class SceneToolbarSketchButton extends SceneToolbarButtonBase implements SplitButtonActionListener {
  @StarField ("Select a sketch feature")
  private static final String SKETCH_BUTTON_TIP = Localizer.getField("SKETCH_BUTTON_TIP");

  @StarField ("Choose active sketch features")
  private static final String SKETCH_ACTIVE_TIP = Localizer.getField("SKETCH_ACTIVE_TIP");

  private static final String SKETCH_ICON_PATH = "star/cadmodeler/icons/sketchIcon32.png";
  private static final Image SKETCH_IMAGE = ImageUtilities.loadImage(SKETCH_ICON_PATH);

  private Vector<CadModelActionBase> _sketchActions; // the currently populated sketch master actions set
  private Vector<FeatureMenuItem> _sketchActionsList; // list of all sketch actions     
  /**
   * Static, so every sketch button shares one observer, created by the first constructor. It
   * updates the button in _activeButton.
   */
  private static SketchSelectionObserver _sketchSelectionObserver = null;
  // Button last built or whose menu was last opened; the shared observer updates it.
  private static WeakReference<SceneToolbarSketchButton> _activeButton = null;
  private JPopupMenu _sketchMenu = null;

  /**
   * Constructor.
   */
  public SceneToolbarSketchButton(SceneToolbarIconSize iconSize, SceneSelectionToolbarMode toolbarMode, Scene scene) {
    super(iconSize, toolbarMode, scene);

    if (_sketchSelectionObserver == null) {
      _sketchSelectionObserver = new SketchSelectionObserver();
    }
    _activeButton = new WeakReference<SceneToolbarSketchButton>(this);

    // The category passed here must match the one used for restoring and saving settings.
    setButton(SceneToolbarButtonBase.MenuCategory.SKETCH, SKETCH_IMAGE, SKETCH_BUTTON_TIP);
    addSplitButtonActionListener(this); 

    initializeButtonActions();
  }

  /**
   * Build the list of items to go in the sketch popup button menu or flyout.
   */ 
  private void initializeButtonActions() {
    _sketchActionsList = new Vector<FeatureMenuItem>();
    // This order is the order handed to the master list and to the settings restore.
    _sketchActionsList.add(new FeatureMenuItem((CadModelActionBase) SystemAction.get(DuplicateSketchSceneAction.class)));
    _sketchActionsList.add(new FeatureMenuItem((CadModelActionBase) SystemAction.get(DeleteFeatureSceneAction.class)));
    _sketchActionsList.add(new FeatureMenuItem((CadModelActionBase) SystemAction.get(CreateSketchToolbarAction.class)));
    _sketchActionsList.add(new FeatureMenuItem((CadModelActionBase) SystemAction.get(CreateSketch3DToolbarAction.class)));
    _sketchActionsList.add(new FeatureMenuItem((CadModelActionBase) SystemAction.get(CreateSketchImprintToolbarAction.class)));
    _sketchActionsList.add(new FeatureMenuItem((CadModelActionBase) SystemAction.get(CreateConvertSketchToSheetToolbarAction.class)));
    _sketchActionsList.add(new FeatureMenuItem((CadModelActionBase) SystemAction.get(CreateExtrusionCutToolbarAction.class)));
    _sketchActionsList.add(new FeatureMenuItem((CadModelActionBase) SystemAction.get(CreateExtrusionMergeToolbarAction.class)));
    _sketchActionsList.add(new FeatureMenuItem((CadModelActionBase) SystemAction.get(CreateRevolveCutToolbarAction.class)));
    _sketchActionsList.add(new FeatureMenuItem((CadModelActionBase) SystemAction.get(CreateRevolveMergeToolbarAction.class)));
    _sketchActionsList.add(new FeatureMenuItem((CadModelActionBase) SystemAction.get(CreateLoftMergeToolbarAction.class)));
    _sketchActionsList.add(new FeatureMenuItem((CadModelActionBase) SystemAction.get(CreateLoftCutToolbarAction.class)));
    _sketchActionsList.add(new FeatureMenuItem((CadModelActionBase) SystemAction.get(CreateSweepMergeToolbarAction.class)));
    _sketchActionsList.add(new FeatureMenuItem((CadModelActionBase) SystemAction.get(CreateSweepCutToolbarAction.class)));

    for (int i=0; i<_sketchActionsList.size(); i++) {
      CadModelAction action = (CadModelAction)(_sketchActionsList.get(i).getAction());
      // Actions from SystemAction.get are shared instances. Removing first keeps a second button
      // from registering the same observers twice.
      action.getActionFinishedObservable().deleteObserver(_sketchSelectionObserver);
      action.getAlternateClickObservable().deleteObserver(_favoriteChangeObserver);  
      action.getActionFinishedObservable().addObserver(_sketchSelectionObserver);
      action.getAlternateClickObservable().addObserver(_favoriteChangeObserver);  
      // These actions are always treated as valid.
      action.setAlwaysValid(true);
    }

    addFeaturesToMasterList(_sketchActionsList);
    // Must come after the full list is built and before the active set is filled, so saved choices
    // decide which actions are active.
    restoreSettings(SceneToolbarButtonBase.MenuCategory.SKETCH, _sketchActionsList);

    // populate the active actions set
    _sketchActions = new Vector<CadModelActionBase>();
    updateActiveCategoryFeatures(_sketchActions, _sketchActionsList);
  }

  // from SplitButtonActionListener
  public void buttonClicked(ActionEvent ev) {
    // The main button behaves exactly like the arrow.
    splitButtonClicked(ev);
  }

  // from SceneToolbarButtonBase
  @Override
  protected void buttonAction(SceneToolbarButtonBase button) {

    // An empty vector fills the sixth selection slot.
    _actionManager.setSelectedEntities(this.getSelectedEdges(), this.getSelectedFaces(), this.getSelectedBodies(), this.getSelectedBodyGroups(), this.getSelectedVertices(), 
        new Vector(), this.getSelectedSketches(), this.getSelectedSketches3D(), this.getSelectedReferenceGeometries());
    _menuCategory = SceneToolbarButtonBase.MenuCategory.SKETCH;
    _activeButton = new WeakReference<SceneToolbarSketchButton>(this);

    // A fresh popup is built on every click.
    _sketchMenu = new JPopupMenu();
    buttonAction(button, _sketchMenu, _sketchActions);
  }

  // from SplitButtonActionListener
  public void splitButtonClicked(ActionEvent ev) {
    if (splitButtonClicked(ev, SKETCH_ACTIVE_TIP, _sketchActionsList, _sketchActions)) {
      if (((ev.getModifiers() & ActionEvent.META_MASK) == ActionEvent.META_MASK) || 
          ((ev.getModifiers() & ActionEvent.SHIFT_MASK) == ActionEvent.SHIFT_MASK)) {
        // ActionEvent when right clicking in an entry of the menu contains InputEvent.META_MASK.
        // ActionEvent when using keyboard to uncheck a menu entry contains InputEvent.SHIFT_MASK.

        // If the menu was closed via alternate click or keyboard, save the settings
        // when we assume that the status of some entry in the menu changed.
        _settingsChanged = true;
      }
    }
  }

  /**
   * Saves the Sketch category settings 
   */
  @Override
  public void saveSettings() {
    // Writes only when a change was flagged, then clears the flag so unchanged settings are not
    // rewritten.
    if (_settingsChanged) {
      saveSettings(SceneToolbarButtonBase.MenuCategory.SKETCH, _sketchActionsList);
      _settingsChanged = false;
    }
  }

  private static class SketchSelectionObserver extends NeoObserver {

    @Override
    public void update(NeoSubject subject, Object arg) {
      SceneToolbarSketchButton button = _activeButton == null ? null : _activeButton.get();
      if (button == null) {
        return;
      }
      CadModelAction action = (CadModelAction)arg;
      // Because the category is set just above, the else-if below always holds for actions whose
      // presenter is not a JMenu.
      _menuCategory = SceneToolbarButtonBase.MenuCategory.SKETCH;
      if (((CadModelAction)arg).getMenuPresenter() instanceof JMenu) {
        // Actions with a JMenu presenter are assumed to be CadModelSubMenuAction, and their
        // submenu is shown instead of being recorded as recent.
        button.showSubmenu((CadModelSubMenuAction)arg);
      } else if (_menuCategory == SceneToolbarButtonBase.MenuCategory.SKETCH) {
        button.addToRecentActions(action);
      }
    }
  }
}
