/*
 * Builds and removes the CAD model scene's on-screen controls. These are a top-middle toolbar of
 * display options (selection, color mode, model and reference-geometry visibility, section view,
 * exploded view, selection tools, tables), a fixed or flyout feature-menu toolbar, and an
 * east-side filter slide-out that hosts a browser panel. Checkbox and menu actions write straight
 * into the model's display options and then refresh button icons; public toggle and select methods
 * give callers the same effect as a click. Button instances, checkboxes and mode enums live in
 * fields shared with the inner button classes, so creation order matters. A scene observer saves
 * feature-toolbar button settings when the scene notifies it, then unregisters itself.
 */
package star.cadmodeler.ui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Observable;
import java.util.Observer;
import java.util.Optional;
import java.util.Vector;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.openide.util.ImageUtilities;

import star.base.neo.BooleanVector;
import star.base.neo.NeoActionListener;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.SplitButton;
import star.base.neo.SplitButtonActionListener;
import star.base.neo.UserException;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.Feature;
import star.cadmodeler.SketchPlane;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.CadModelState;
import star.cadmodeler.vis.ExplodeModelViewState;
import star.cadmodeler.vis.SelectCadModelState;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;
import star.vis.Scene;
import star.vis.SceneSelectionToolbarMode;
import star.vis.SceneToolbarIconSize;
import star.vis.SelectionSettings;
import star.vis.ui.SceneLayerBase;
import star.vis.ui.SceneToolbar;
import star.vis.ui.SceneView;

public class CadModelSceneToolbarCreator {

  
  /**
   * Per-instance sizing values; at the default 32-pixel icon, getIconWidth and getIconHeight give
   * the same 58 by 42 recorded here.
   */
  public final int SELECT_BUTTON_WIDTH = 58;
  public final int SELECT_BUTTON_HEIGHT = 42;
  public final int SELECT_COMBOBOX_WIDTH = 58;
  /**
   * Length in pixels of the flyout feature-menu panel along its long side; the short side comes
   * from the icon-size formulas.
   */
  public final int PREFERRED_PANEL_SIZE = 500;

  /**
   * Model whose display options every action reads and writes; the selection and table menu
   * constructors also assign this field, since those inner classes declare no model of their own.
   */
  private CadModel _model = null;
  private Scene _scene = null;

  // Custom Scene toolbars
  private JCheckBox _selectAll = null;
  /**
   * Visibility checkboxes created by ModelVisibilityToggleMenu's constructor and shared with the
   * outer action methods; they stay null until createDisplayOptionsToolbar builds that button, so
   * toggle and select methods must not run earlier.
   */
  private JCheckBox _solidBodies = null;
  private JCheckBox _sheetBodies = null;
  private JCheckBox _facetedSolidBodies = null;
  private JCheckBox _facetedSheetBodies = null;
  private JCheckBox _edges = null;
  private JCheckBox _freeEdges = null;
  private JCheckBox _namedEdges = null;
  private JCheckBox _namedFaces = null;
  private JCheckBox _vertices = null;
  /**
   * Reference-geometry checkboxes created by ReferenceGeometryToggleMenu's constructor;
   * updateReferenceGeometryIcon reads them to compose the button's icon.
   */
  private JCheckBox _selectAllRefGeometry = null;
  private JCheckBox _referencePoints = null;
  private JCheckBox _referenceAxes = null;
  private JCheckBox _referencePlanes = null;
  private JCheckBox _referenceCsys = null;
  private JCheckBox _sketches = null;

  /**
   * Localized labels and tooltips; each key passed to Localizer.getField matches its constant's
   * name, and the annotation gives the English text.
   */
  @StarField("Color Mode")
  public static final String COLOR_MODE = Localizer.getField("COLOR_MODE");
  @StarField("Color By Body (Ctrl-Shift-Y)")
  public static final String BODY_COLOR = Localizer.getField("BODY_COLOR");
  @StarField("Color By Body Group (Ctrl-Shift-G)")
  public static final String BODYGROUP_COLOR = Localizer.getField("BODYGROUP_COLOR");
  @StarField("Distinguish Bodies (Ctrl-Shift-A)")
  public static final String RANDOM_COLOR = Localizer.getField("RANDOM_COLOR");
  @StarField("Distinguish Named Faces (Ctrl-Shift-O)")
  public static final String RANDOM_NAMEDFACES_COLOR = Localizer.getField("RANDOM_NAMEDFACES_COLOR");
  @StarField("Gray Color (Ctrl-Shift-Z)")
  public static final String GRAY_COLOR = Localizer.getField("GRAY_COLOR");

  /**
   * Color-mode tooltips indexed by ColorOption ordinal, so this order must follow the enum: Body,
   * BodyGroup, RandomBodies, Gray, RandomNamedFaces. Reordering either one mislabels the color
   * menu items.
   */
  String[] tooltips = { BODY_COLOR, BODYGROUP_COLOR, RANDOM_COLOR, GRAY_COLOR, RANDOM_NAMEDFACES_COLOR };

  @StarField("Model Visibility")
  public static final String VISIBILITY_MODEL = Localizer.getField("VISIBILITY_MODEL");
  @StarField("Solid Bodies")
  public static final String VISIBILITY_SOLID_BODIES = Localizer.getField("VISIBILITY_SOLID_BODIES");
  @StarField("Sheet Bodies")
  public static final String VISIBILITY_SHEET_BODIES = Localizer.getField("VISIBILITY_SHEET_BODIES");
  @StarField("Faceted Solid Bodies")
  public static final String VISIBILITY_SOLID_MESH_BODIES = Localizer.getField("VISIBILITY_SOLID_MESH_BODIES");
  @StarField("Faceted Sheet Bodies")
  public static final String VISIBILITY_SHEET_MESH_BODIES = Localizer.getField("VISIBILITY_SHEET_MESH_BODIES");
  @StarField("All Edges")
  public static final String VISIBILITY_EDGES = Localizer.getField("VISIBILITY_EDGES");
  @StarField("Free Edges")
  public static final String VISIBILITY_FREE_EDGES = Localizer.getField("VISIBILITY_FREE_EDGES");
  @StarField("Named Edges")
  public static final String VISIBILITY_NAMED_EDGES = Localizer.getField("VISIBILITY_NAMED_EDGES");
  @StarField("Named Faces")
  public static final String VISIBILITY_NAMED_FACES = Localizer.getField("VISIBILITY_NAMED_FACES");
  @StarField("Vertices")
  public static final String VISIBILITY_VERTICES = Localizer.getField("VISIBILITY_VERTICES");
  @StarField("Reference Geometry Visibility")
  public static final String VISIBILITY_REFERENCE_GEOMETRY = Localizer.getField("VISIBILITY_REFERENCE_GEOMETRY");
  @StarField("Points")
  public static final String VISIBILITY_POINTS = Localizer.getField("VISIBILITY_POINTS");
  @StarField("Axes")
  public static final String VISIBILITY_AXES = Localizer.getField("VISIBILITY_AXES");
  @StarField("Planes")
  public static final String VISIBILITY_PLANES = Localizer.getField("VISIBILITY_PLANES");
  @StarField("Sketches")
  public static final String VISIBILITY_SKETCHES = Localizer.getField("VISIBILITY_SKETCHES");
  @StarField("Coordinate Systems")
  public static final String VISIBILITY_CSYS = Localizer.getField("VISIBILITY_CSYS");
  @StarField("All")
  public static final String SELECT_ALL = Localizer.getField("SELECT_ALL");
  @StarField("Display Cut Bodies Using Multiple Planes (Ctrl-Shift-D)")
  public static final String SECTION_VIEW = Localizer.getField("SECTION_VIEW");
  @StarField("Toggle Section View (Ctrl-Shift-T)")
  public static final String TOGGLE_CLIPPING = Localizer.getField("TOGGLE_CLIPPING");
  @StarField("Empty Filter")
  public static final String EMPTY_FILTER = Localizer.getField("EMPTY_FILTER");
  @StarField("Show Filter")
  public static final String SHOW_FILTER = Localizer.getField("SHOW_FILTER");
  @StarField("Hide Filter")
  public static final String HIDE_FILTER = Localizer.getField("HIDE_FILTER");
  @StarField("Show Feature Menu")
  public static final String SHOW_FEATURE_MENU = Localizer.getField("SHOW_FEATURE_MENU");
  @StarField("Hide Feature Menu")
  public static final String HIDE_FEATURE_MENU = Localizer.getField("HIDE_FEATURE_MENU");
  @StarField("Scene Menu")
  public static final String SCENE_MENU = Localizer.getField("SCENE_MENU");
  @StarField("Explode Model View (Ctrl-Shift-X)")
  public static final String EXPLODE_MODEL_VIEW = Localizer.getField("EXPLODE_MODEL_VIEW");
  @StarField("Explode Model View is not supported, while editing some features in 3D-CAD")
  public static final String EXPLODE_MODEL_VIEW_WARNING = Localizer.getField("EXPLODE_MODEL_VIEW_WARNING");

  @StarField("Plase select Planar or Revolved face for section view.")
  public static final String SECTION_VIEW_ERROR = Localizer.getField("SECTION_VIEW_ERROR");

  @StarField("Selection (Ctrl-Shift-K)")
  public static final String SELECTION_MODEL = Localizer.getField("SELECTION_MODEL");
  @StarField("Select Interior Faces (Ctrl-Shift-I)")
  public static final String SELECT_INTERIOR_FACES = Localizer.getField("SELECT_INTERIOR_FACES");
  @StarField("Paint Selection (Ctrl-Shift-J)")
  public static final String PAINT_SELECTION = Localizer.getField("PAINT_SELECTION");
  @StarField("Select Free Edges (Ctrl-Shift-L)")
  public static final String SELECT_LAMINAR_EDGES = Localizer.getField("SELECT_LAMINAR_EDGES");
  @StarField("Grow Face Selection (Ctrl-Shift-NumPad +)")
  public static final String SELECT_GROW_FACES = Localizer.getField("SELECT_GROW_FACES");
  @StarField("Shrink Face Selection (Ctrl-Shift-NumPad -)")
  public static final String SELECT_SHRINK_FACES = Localizer.getField("SELECT_SHRINK_FACES");

  /**
   * Selection tooltips indexed by ModelSelectionOption ordinal; the six entries line up with the
   * six enum constants, and ModelSelectionMenu.updateSelection looks up the current tool here.
   */
  String[] selectionToolTips = { SELECTION_MODEL, PAINT_SELECTION, SELECT_INTERIOR_FACES, SELECT_LAMINAR_EDGES, SELECT_GROW_FACES, SELECT_SHRINK_FACES };

  @StarField("Show Measurement Table (Shift-Space)")
  public static final String MEASUREMENT_TABLE = Localizer.getField("MEASUREMENT_TABLE");
  @StarField("Show Metadata Table (Shift-Comma)")
  public static final String METADATA_TABLE = Localizer.getField("METADATA_TABLE");
  @StarField("Show Contact Table (Shift-Period)")
  public static final String CONTACT_TABLE = Localizer.getField("CONTACT_TABLE");

  /**
   * Table tooltips indexed by ModelTableOption ordinal; Default and Measurement both carry the
   * measurement text, so indexes 0 and 1 show the same tooltip.
   */
  String[] tableToolTips = { MEASUREMENT_TABLE, MEASUREMENT_TABLE, METADATA_TABLE, CONTACT_TABLE };

  @StarField("Measurement (Shift-Space)")
  public static final String MEASURE_MODEL = Localizer.getField("MEASURE_MODEL");
  @StarField("Measure Dialog (Shift-Space)")
  public static final String MEASURE_DIALOG = Localizer.getField("MEASURE_DIALOG");

  /**
   * Indexed by ModelMeasurementOption ordinal: Default first, then MeasureDialog.
   */
  String[] measureToolTips = { MEASURE_MODEL, MEASURE_DIALOG };

  /**
   * Classpath resource paths loaded with ImageUtilities.loadImage and scaled to _iconSize wherever
   * they are used.
   */
  private static final String GRAY_COLOR_ICON = "star/cadmodeler/icons/colorByGray32.png";
  private static final String BODYGROUP_COLOR_ICON = "star/cadmodeler/icons/colorByBodyGroup32.png";
  private static final String BODY_COLOR_ICON = "star/cadmodeler/icons/colorByBody32.png";
  private static final String RANDOM_COLOR_ICON = "star/cadmodeler/icons/colorByRandom32.png";
  private static final String NAMEDENTITIES_COLOR_ICON = "star/cadmodeler/icons/colorByNamedFacesIcon32.png";

  private static final String SHOW_MODEL_ALL_ICON = "star/cadmodeler/icons/selectModelAllIcon32.png";
  /**
   * Layers for updateReferenceGeometryIcon: the first base is always drawn, the second only when
   * axes are hidden, and each badge only when its checkbox is checked.
   */
  private static final String SHOW_REFERENCE_BASE1_ICON = "star/cadmodeler/icons/selectRefBase1.png";
  private static final String SHOW_REFERENCE_BASE2_ICON = "star/cadmodeler/icons/selectRefBase2.png";
  private static final String SHOW_REFERENCE_CSYS_ICON = "star/cadmodeler/icons/selectRefCoordSysBadge.png";
  private static final String SHOW_REFERENCE_PLANE_ICON = "star/cadmodeler/icons/selectRefPlaneBadge.png";
  private static final String SHOW_REFERENCE_POINT_ICON = "star/cadmodeler/icons/selectRefPointBadge.png";
  private static final String SHOW_REFERENCE_AXES_ICON = "star/cadmodeler/icons/selectRefAxesLineBadge.png";
  private static final String SHOW_REFERENCE_AXES_POINT_ICON = "star/cadmodeler/icons/selectRefAxesPointBadge.png";
  private static final String SHOW_SKETCH_ICON = "star/cadmodeler/icons/sketchIcon32.png";

  /**
   * Icons shared by the section, explode, selection-tool and table buttons and by their popup
   * items, so a button and its menu item show the same picture.
   */
  private static final String SECTION_VIEW_ICON = "star/cadmodeler/icons/SectionViewIcon.png";
  private static final String CLIPP_VIEW_ICON = "star/cadmodeler/icons/ClipViewIcon.png";
  private static final String EXPLODE_VIEW_ICON = "star/cadmodeler/icons/explodedView32.png";
  private static final String SELECTION_ICON = "star/cadmodeler/icons/DefaultSelection.png";
  private static final String PAINT_SELECTION_ICON = "star/cadmodeler/icons/PaintSelection.png";
  private static final String INTERIOR_FACES_SELECTION_ICON = "star/cadmodeler/icons/InteriorSelection.png";
  private static final String LAMINAR_EDGES_SELECTION_ICON = "star/cadmodeler/icons/SelectLaminarEdgesUsingFaces.png";
  private static final String GROW_FACES_SELECTION_ICON = "star/cadmodeler/icons/GrowFaces.png";
  private static final String SHRINK_FACES_SELECTION_ICON = "star/cadmodeler/icons/ShrinkFaces.png";

  private static final String MEASURE_ICON = "star/cadmodeler/icons/Measurement32.png";
  private static final String METADATA_ICON = "star/cadmodeler/icons/Metadata32.png";
  private static final String CONTACT_ICON = "star/cadmodeler/icons/Contact32.png";

  /**
   * Explode toggle button, kept so explodeAction can read and flip its selected state.
   */
  private ExplodeModelView _explodeModelView = null;

  /**
   * Recent and favorites buttons of whichever feature toolbar, fixed or flyout, was created last;
   * getRecentAction, doRecentAction and getFavoriteActions delegate to them.
   */
  private SceneToolbarRecentButton _recentMenuButton = null;
  private SceneToolbarFavoritesButton _favoritesMenuButton = null;

  /**
   * Ordinals double as the model's stored integer color option and as indexes into the tooltips
   * array, so the constant order must stay in step with both.
   */
  private enum ColorOption {
    Body, BodyGroup, RandomBodies, Gray, RandomNamedFaces
  };
  private enum ModelOption {
    ShowBodies, ShowSolids, ShowSheets, HideBodies
  };
  /**
   * Ordinals index selectionToolTips; the stored value is the tool that ModelSelectionMenu's main
   * click repeats.
   */
  private enum ModelSelectionOption {
    Default, PaintSelection, SelectInteriorFaces, SelectLaminarEdgesOfFaces, SelectGrowFaces, SelectShrinkFaces
  };
  /**
   * Ordinals index tableToolTips; Default and Measurement both lead to the measurement table.
   */
  private enum ModelTableOption {
    Default, Measurement, Metadata, Contact
  };
  private enum ModelMeasurementOption {
    Default, MeasureDialog
  };

  // Custom Scene toolbars
  @StarField("All (Shift-A)")
  public static final String TT_VISIBILITY_ALL = Localizer.getField("TT_VISIBILITY_ALL");
  @StarField("Solid Bodies (Ctrl-Shift-B)")
  public static final String TT_VISIBILITY_SOLID_BODIES = Localizer.getField("TT_VISIBILITY_SOLID_BODIES");
  @StarField("Coordinate Systems (Ctrl-Shift-C)")
  public static final String TT_VISIBILITY_REFERENCE_SYSTEMS = Localizer.getField("TT_VISIBILITY_REFERENCE_SYSTEMS");
  @StarField("Named Edges (Ctrl-Shift-E)")
  public static final String TT_VISIBILITY_NAMED_EDGES = Localizer.getField("TT_VISIBILITY_NAMED_EDGES");
  @StarField("Named Faces (Ctrl-Shift-F)")
  public static final String TT_VISIBILITY_NAMED_FACES = Localizer.getField("TT_VISIBILITY_NAMED_FACES");
  @StarField("Planes (Ctrl-Shift-H)")
  public static final String TT_VISIBILITY_REFERENCE_PLANES = Localizer.getField("TT_VISIBILITY_REFERENCE_PLANES");
  @StarField("Points (Ctrl-Shift-P)")
  public static final String TT_VISIBILITY_REFERENCE_POINTS = Localizer.getField("TT_VISIBILITY_REFERENCE_POINTS");
  @StarField("Sheet Bodies (Ctrl-Shift-N)")
  public static final String TT_VISIBILITY_SHEET_BODIES = Localizer.getField("TT_VISIBILITY_SHEET_BODIES");
  @StarField("All (Ctrl-Shift-R)")
  public static final String TT_VISIBILITY_ALL_REFERENCE_GEOMETRY = Localizer.getField("TT_VISIBILITY_ALL_REFERENCE_GEOMETRY");
  @StarField("Sketches (Ctrl-Shift-S)")
  public static final String TT_VISIBILITY_SKETCHES = Localizer.getField("TT_VISIBILITY_SKETCHES");
  @StarField("Free Edges (Ctrl-Shift-M)")
  public static final String TT_VISIBILITY_FREE_EDGES = Localizer.getField("TT_VISIBILITY_FREE_EDGES");
  @StarField("Vertices (Ctrl-Shift-V)")
  public static final String TT_VISIBILITY_VERTICES = Localizer.getField("TT_VISIBILITY_VERTICES");
  @StarField("All Edges (Shift-M)")
  public static final String TT_VISIBILITY_ALL_EDGES = Localizer.getField("TT_VISIBILITY_ALL_EDGES");
  @StarField("Axes (Ctrl-Shift-U)")
  public static final String TT_VISIBILITY_REFERENCE_AXES = Localizer.getField("TT_VISIBILITY_REFERENCE_AXES");
  @StarField("Faceted Solid Bodies (Shift-Q)")
  public static final String TT_VISIBILITY_MESH_SOLID_BODIES = Localizer.getField("TT_VISIBILITY_MESH_SOLID_BODIES");
  @StarField("Faceted Sheet Bodies (Ctrl-Shift-Q)")
  public static final String TT_VISIBILITY_MESH_SHEET_BODIES = Localizer.getField("TT_VISIBILITY_MESH_SHEET_BODIES");

  /**
   * Every toolbar added to the scene view, so cleanUp can detach each one.
   */
  private Vector<SceneToolbar> _sceneToolbars = null;
  /**
   * Components of the display-options toolbar in toolbar order; setEnabled, setModelVisibility and
   * the section launchers scan this list by type.
   */
  private Vector<JComponent> _displayFilterButtons = null;
  /**
   * Buttons of the fixed feature toolbar; each must be a SceneToolbarButtonBase because removal
   * and the disconnect observer cast to that type to save settings.
   */
  private Vector<JComponent> _sceneMenuButtons = null;

  /**
   * Fixed feature toolbar; null when none is shown, which cleanUp and removeSceneToolbarFixed
   * test.
   */
  private SceneToolbar _sceneSelectionToolbar = null;
  /**
   * Display-options toolbar placed at the top middle of the scene.
   */
  private SceneToolbar _selectionToolbar = null;

  /**
   * Flyout feature-menu slide-out; non-null means flyout mode is active, which cleanUp and the
   * disconnect observer use to decide whose settings to save.
   */
  private CadSceneToolbarSlideOut _menuSlideOut = null;

  /**
   * Registered with the scene in the constructor and removes itself after its first notification.
   */
  private SceneDisconnectObserver _sceneDisconnectObserver = new SceneDisconnectObserver();

  /**
   * Icon edge in pixels used for every icon and button size; createDisplayOptionsToolbar sets it
   * from the chosen icon size, and it is 32 until then.
   */
  private int _iconSize = 32;

  /**
   * Only records the model and scene, prepares empty lists and registers the disconnect observer;
   * no Swing component exists until one of the create methods runs.
   */
  public CadModelSceneToolbarCreator(CadModel model, Scene scene) {
    _model = model;
    _scene = scene;
    _sceneToolbars = new Vector<SceneToolbar>();
    _displayFilterButtons = new Vector<JComponent>();
    _sceneMenuButtons = new Vector<JComponent>();
    _scene.addSceneObservable(_sceneDisconnectObserver);
  }

  /**
   * Reset the state of this class.
   */
  public void cleanUp() {
    // All removal runs inside EdtUtils.invoke; flyout and fixed toolbar removal is attempted only
    // when their fields show they exist.
    EdtUtils.invoke(new Runnable() {
      public void run() {
        if (_menuSlideOut != null) {
          removeSceneToolbarFlyout();
        }
        if (_sceneSelectionToolbar != null) {
          removeSceneToolbarFixed();
        }
        // The view may be null, and toolbars and the filter slide-out are only detached from a
        // view that still has its layered pane.
        SceneView sceneView = _scene.hasSceneViewComponent();
        if (sceneView != null && sceneView.getSceneLayeredPane() != null) {
          for (SceneToolbar toolbar : _sceneToolbars) {
            sceneView.removeSceneToolbar(toolbar);
          }
          if (_slideOut != null) {
            sceneView.removeSceneSlideOut(_slideOut);
          }
        }
        // Lists are cleared whether or not a view was found, so a later create starts from empty
        // lists.
        _sceneToolbars.clear();
        _displayFilterButtons.clear();
        _sceneMenuButtons.clear();
        _sectionPanel = null;
        // _browserPanel is used without a null check, so createSlideOutToolbar must have run
        // before cleanUp.
        _browserPanel.cleanUp();
      }
    });
  }

  /**
   * Enable or Disable All Buttons on the Scene Toolbar.
   * @param status
   */

  public void setEnabled(boolean status) {
    // Only display-options components change; the fixed or flyout feature toolbars keep their
    // enabled state.
    for (JComponent comp : _displayFilterButtons)
      comp.setEnabled(status);
  }

  public void setModelVisibility(boolean show) {
    // Hiding snapshots the visibility checkboxes and clears them; showing restores that snapshot.
    // The checkboxes stay enabled only while the model is shown. Example: with only solids
    // checked, hide then show leaves solids checked and visible again.
    for (JComponent comp : _displayFilterButtons) {
      if (comp instanceof ModelVisibilityToggleMenu) {
        if (show)
          ((ModelVisibilityToggleMenu) comp).restoreAll();
        else
          ((ModelVisibilityToggleMenu) comp).deselectAll();
        ((ModelVisibilityToggleMenu) comp).enableAll(show);
      }
    }

  }

  /**
   * Section panel, built lazily on the first section request and then reused; cleanUp drops it.
   */
  private SectionViewPanel _sectionPanel = null;
  /**
   * True while the section button's main click opens a section; false once a section exists and
   * the click toggles clipping instead.
   */
  private boolean _isCurrentItemSectioning = true;
  /**
   * Whether the clipped model is currently shown; toggleClipModel flips it and the panel's close
   * observer resets it.
   */
  private boolean _clippedModelShowed = false;
  private SectionViewMode _sectionViewOptions = null;
  /**
   * Section popup with two items; the toggle-clipping item stays disabled until the panel closes
   * with a section set.
   */
  private JPopupMenu _sectionMenu = null;
  private JMenuItem _toogleSectionItem = null;
  private JMenuItem _sectionViewItem = null;

  private void addModelSectionButtons(SceneToolbarIconSize iconSize) {
    // The section button is also held in _sectionViewOptions so the outer section actions reach it
    // without scanning the list.
    _sectionViewOptions = new SectionViewMode(_model, iconSize);
    _displayFilterButtons.add(_sectionViewOptions);
  }

  /**
   * Create section view with a selected face from CAD Browser.
   * @param face
   */
  public void launchSectionView(Face face) {
    // Each SectionViewMode in the display list receives the face; before
    // createDisplayOptionsToolbar has run the list holds none and nothing happens.
    for (JComponent comp : _displayFilterButtons) {
      if (comp instanceof SectionViewMode) {
        SectionViewMode sectionViewOptions = (SectionViewMode) comp;
        // Throws UserException when the face is neither planar nor revolved.
        sectionViewOptions.createSectionWithSelectedFace(face);
      }
    }
  }

  /**
   * Create section view with a selected plane from CAD Browser.
   * @param plane
   */
  public void launchSectionView(SketchPlane plane) {
    // Same dispatch as the face variant; planes are accepted without a shape check.
    for (JComponent comp : _displayFilterButtons) {
      if (comp instanceof SectionViewMode) {
        SectionViewMode sectionViewOptions = (SectionViewMode) comp;
        sectionViewOptions.createSectionWithSelectedPlane(plane);
      }
    }
  }

  /**
   * Remove display options toolbar from viewport scene.
   */

  public void removeDisplayOptionsToolbar() {
    // Does nothing unless a display-options toolbar exists.
    if (_selectionToolbar != null) {
      // The toolbar leaves the tracking list and the layer base at once, while view removal, list
      // clearing and nulling are deferred to EdtUtils.invoke.
      _sceneToolbars.remove(_selectionToolbar);
      SceneLayerBase.removeToolbar(_selectionToolbar);
      EdtUtils.invoke(new Runnable() {
        public void run() {
          _scene.hasSceneViewComponent().removeSceneToolbar(_selectionToolbar);
          // Clearing the whole list drops every display button, so a later
          // createDisplayOptionsToolbar rebuilds all of them.
          _displayFilterButtons.clear();
          // Nulled last because the removal above reads this field when the runnable runs.
          _selectionToolbar = null;
        }
      });
    }
  }

  /**
   * 
   * Create display options toolbar to the viewport scene.
   * 
   * @param iconSize
   *            Size of the toolbar icons.
   */

  public void createDisplayOptionsToolbar(SceneToolbarIconSize iconSize) {

    // Maps the icon size to pixels: SMALL 16, MEDIUM 24, LARGE 32; any other value keeps the
    // current size. It runs before the buttons are built because their sizes and icons read
    // _iconSize.
    switch (iconSize) {
    case SMALL:
      _iconSize = 16;
      break;
    case MEDIUM:
      _iconSize = 24;
      break;
    case LARGE:
      _iconSize = 32;
    default:
      break;
    }

    EdtUtils.invoke(new Runnable() {
      public void run() {
        SceneView sceneView = _scene.hasSceneViewComponent();
        _selectionToolbar = new SceneToolbar(sceneView, SceneLayerBase.SceneLocation.TOP_MIDDLE, JLayeredPane.PALETTE_LAYER);

        // Components are added in display order, which is their left-to-right order on the
        // toolbar.
        _displayFilterButtons.add(new SceneToolbarSelectionButton(iconSize));

        // The color menu must exist before the visibility menu, whose updateSelection calls
        // _colorOptionButton.updateMenu when named-face visibility differs from its checkbox.
        _colorOptionButton = new ColorModelMenu(_model);
        setButtonSize(_colorOptionButton);
        _displayFilterButtons.add(_colorOptionButton);

        _modelVisibilityButton = new ModelVisibilityToggleMenu(_model, VISIBILITY_MODEL);
        // Runs after the field is assigned, since updateSelectionIcon sets the icon on
        // _modelVisibilityButton.
        updateSelectionIcon();
        setButtonSize(_modelVisibilityButton);
        _displayFilterButtons.add(_modelVisibilityButton);

        _refGeometryButton = new ReferenceGeometryToggleMenu(_model, VISIBILITY_REFERENCE_GEOMETRY);
        // Same ordering rule: the icon is composed from checkboxes the constructor just created
        // and is set on _refGeometryButton.
        updateReferenceGeometryIcon();
        setButtonSize(_refGeometryButton);
        _displayFilterButtons.add(_refGeometryButton);

        // The section button sizes itself in its own constructor and adds itself to the list here.
        addModelSectionButtons(iconSize);

        _explodeModelView = new ExplodeModelView(_model, EXPLODE_MODEL_VIEW);
        setButtonSize(_explodeModelView);
        _displayFilterButtons.add(_explodeModelView);

        _modelSelectionButton = new ModelSelectionMenu(_model);
        setButtonSize(_modelSelectionButton);
        _displayFilterButtons.add(_modelSelectionButton);

        _modelTableButton = new ModelTableMenu(_model);
        setButtonSize(_modelTableButton);
        _displayFilterButtons.add(_modelTableButton);

        // Adds every collected component at once, then attaches the toolbar to the view and
        // records it for cleanUp.
        _selectionToolbar.addToolbarComponents(_displayFilterButtons, 2, 0);
        sceneView.addSceneToolbar(_selectionToolbar);
        _sceneToolbars.add(_selectionToolbar);
      }
    });
  }

  // Button Width and Heigth based on icon size.
  private void setButtonSize(JComponent button) {
    // Minimum size and size come from the icon formulas; a 24-pixel icon gives 50 by 34.
    button.setMinimumSize(new Dimension(getIconWidth(_iconSize), getIconHeight(_iconSize)));
    button.setSize(button.getMinimumSize());
    button.setEnabled(true);
  }

  // Function determine the width of button from its size.
  private int getIconWidth(int iconSize) {
    // Width is 26 plus the icon size, since 32 * iconSize / 32 returns iconSize exactly for these
    // values: 16 gives 42, 24 gives 50, 32 gives 58.
    return 26 + 32 * iconSize / 32;
  }

  // Function determine the Height of button from its size.
  private int getIconHeight(int iconSize) {
    // Height is 10 plus the icon size: 16 gives 26, 24 gives 34, 32 gives 42.
    return 10 + 32 * iconSize / 32;
  }

  /**
   * Remove fixed Scene Toolbar and save the settings of its buttons.
   */
  public void removeSceneToolbarFixed() {
    // Skipped when no fixed toolbar exists or the scene is no longer connected; then the buttons'
    // settings are not saved by this method.
    if (_sceneSelectionToolbar != null && _scene.isConnected()) {
      _sceneToolbars.remove(_sceneSelectionToolbar);
      SceneLayerBase.removeToolbar(_sceneSelectionToolbar);
      EdtUtils.invoke(new Runnable() {
        public void run() {
          _scene.hasSceneViewComponent().removeSceneToolbar(_sceneSelectionToolbar);
          // Settings are saved before the list is cleared; every element is cast to
          // SceneToolbarButtonBase, so a component of another type would raise ClassCastException.
          for (JComponent button : _sceneMenuButtons) {
            ((SceneToolbarButtonBase) button).saveSettings();
          }
          _sceneMenuButtons.clear();
          // Nulled last so the view removal above still sees the toolbar.
          _sceneSelectionToolbar = null;
        }
      });
    }
  }

  /**
   * Create Scene Toolbar Fixed at the Left or Bottom of Scene.
   * 
   * @param toolbarMode
   * @param iconSize
   */
  public void createSceneToolbarFixed(final SceneSelectionToolbarMode toolbarMode, final SceneToolbarIconSize iconSize) {
    EdtUtils.invoke(new Runnable() {
      @Override
      public void run() {
        SceneView sceneView = _scene.hasSceneViewComponent();
        // FIXED_LEFT places the toolbar at the left middle; every other mode places it at the
        // bottom middle.
        SceneLayerBase.SceneLocation sceneLocation = (toolbarMode == SceneSelectionToolbarMode.FIXED_LEFT) ? SceneLayerBase.SceneLocation.LEFT_MIDDLE : SceneLayerBase.SceneLocation.BOTTOM_MIDDLE;
        _sceneSelectionToolbar = new SceneToolbar(sceneView, sceneLocation, JLayeredPane.PALETTE_LAYER);
        // Shared feature-menu state held by SceneToolbarButtonBase is reset before the new set of
        // buttons is built.
        SceneToolbarButtonBase.clearFeatureMenuItems();

        // Button order here is toolbar order; each button receives the icon size, mode and scene.
        _sceneMenuButtons.add(new SceneToolbarReferenceGeometryButton(iconSize, toolbarMode, _scene));
        _sceneMenuButtons.add(new SceneToolbarSketchButton(iconSize, toolbarMode, _scene));
        _sceneMenuButtons.add(new SceneToolbarEdgeButton(iconSize, toolbarMode, _scene));
        _sceneMenuButtons.add(new SceneToolbarFaceButton(iconSize, toolbarMode, _scene));
        _sceneMenuButtons.add(new SceneToolbarBodyButton(iconSize, toolbarMode, _scene));
        _sceneMenuButtons.add(new SceneToolbarBodyGroupButton(iconSize, toolbarMode, _scene));
        _sceneMenuButtons.add(new SceneToolbarRepairButton(iconSize, toolbarMode, _scene));

        // Recent and favorites buttons are kept in fields too, replacing any taken from a flyout,
        // so the recent and favorites methods reach this toolbar.
        _recentMenuButton = new SceneToolbarRecentButton(iconSize, toolbarMode, _scene);
        _sceneMenuButtons.add(_recentMenuButton);

        _favoritesMenuButton = new SceneToolbarFavoritesButton(iconSize, toolbarMode, _scene);
        _sceneMenuButtons.add(_favoritesMenuButton);

        _sceneSelectionToolbar.addToolbarComponents(_sceneMenuButtons, 2, 0);
        sceneView.addSceneToolbar(_sceneSelectionToolbar);
        _sceneToolbars.add(_sceneSelectionToolbar);

      }
    });
  }

  private CadSceneSlideOut _slideOut = null;
  private BrowserPanel _browserPanel = null;
  private FeatureMenuPanel _menuPanel = null;

  /**
   * Create Filter Flyout Toolbar.
   */
  public void createSlideOutToolbar() {
    EdtUtils.invoke(new Runnable() {
      public void run() {
        SceneView sceneView = _scene.hasSceneViewComponent();
        // Filter slide-out docked east on the modal layer; it starts closed with its close button
        // enabled.
        _slideOut = new CadSceneSlideOut(sceneView, SceneLayerBase.SceneOrientation.EAST, JLayeredPane.MODAL_LAYER, false, true);
        _slideOut.enableCloseButton(true);

        _slideOut.setDisplayMode(SceneLayerBase.DispMode.CLOSED);

        // The tab shows the inactive filter icon with the empty-filter hint until setCadFilter
        // opens a filter.
        _slideOut.setTabIcon("filterInactiveIcon.png", EMPTY_FILTER);
        _slideOut.installSlideOutAnchorObserver();
        _slideOut.setOpenButtonActionHint(SHOW_FILTER);
        _slideOut.setCloseButtonActionHint(HIDE_FILTER);
        // This panel is the one setCadFilter, getBrowserPanel and cleanUp use; each call replaces
        // any earlier panel.
        _browserPanel = new BrowserPanel(_model, _scene, _slideOut);
        _slideOut.setSlideOutPanelContent(_browserPanel);

        sceneView.addSceneSlideOut(_slideOut);
      }
    });
  }

  /**
   * Enable or Disable Slide Out Toolbar.
   * 
   * @param flag
   */
  public void enableSlideOutPanel(boolean flag) {
    // Requires createSlideOutToolbar to have run; _slideOut is used without a null check.
    _slideOut.enableOpenButton(flag);
  }

  /**
   * Functionalty use to remove all the flyout toolbars.
   */
  public void removeSceneToolbarFlyout() {
    EdtUtils.invoke(new Runnable() {
      public void run() {
        SceneView sceneView = _scene.hasSceneViewComponent();
        // Flyout settings are saved before the slide-out is removed; nulling the field marks
        // flyout mode as off for cleanUp and the disconnect observer.
        if (_menuSlideOut != null) {
          _menuPanel.saveSettings();
          sceneView.removeSceneSlideOut(_menuSlideOut);
          _menuSlideOut = null;
        }
      }
    });
  }

  /**
   * Create Flyout Toolbar Menu.
   * 
   * @param toolbarMode
   * @param toolbarIconSize
   */
  public void createSceneToolbarFlyout(final SceneSelectionToolbarMode toolbarMode, final SceneToolbarIconSize toolbarIconSize) {
    EdtUtils.invoke(new Runnable() {
      @Override
      public void run() {
        // FLYOUT_BOTTOM docks the menu south; every other mode docks it west.
        SceneLayerBase.SceneOrientation orientation = (toolbarMode == SceneSelectionToolbarMode.FLYOUT_BOTTOM) ? SceneLayerBase.SceneOrientation.SOUTH : SceneLayerBase.SceneOrientation.WEST;
        SceneView sceneView = _scene.hasSceneViewComponent();
        _menuSlideOut = new CadSceneToolbarSlideOut(sceneView, orientation, JLayeredPane.MODAL_LAYER, false, true);
        _menuSlideOut.enableCloseButton(true);
        _menuSlideOut.setDisplayMode(SceneLayerBase.DispMode.CLOSED);
        _menuSlideOut.setTabIcon("ToolbarMenuIcon.png", SCENE_MENU);

        _menuSlideOut.installSlideOutAnchorObserver();
        _menuSlideOut.setOpenButtonActionHint(SHOW_FEATURE_MENU);
        _menuSlideOut.setCloseButtonActionHint(HIDE_FEATURE_MENU);

        // The panel builds the feature buttons itself from the orientation, icon size and mode.
        _menuPanel = new FeatureMenuPanel(_model, _scene, _menuSlideOut, orientation, toolbarIconSize, toolbarMode);
        _menuSlideOut.setSlideOutPanelContent(_menuPanel);

        // The panel extends 500 pixels along its slide direction and uses the icon formulas across
        // it, with _iconSize from createDisplayOptionsToolbar rather than toolbarIconSize. At 32
        // that is 500 by 42 south, or 58 by 500 west.
        if (orientation == SceneLayerBase.SceneOrientation.SOUTH)
          _menuPanel.setPreferredSize(new Dimension(PREFERRED_PANEL_SIZE, getIconHeight(_iconSize)));
        else
          _menuPanel.setPreferredSize(new Dimension(getIconWidth(_iconSize), PREFERRED_PANEL_SIZE));

        // Recent and favorites now come from the flyout panel, replacing any fixed-toolbar
        // buttons.
        _recentMenuButton = _menuPanel.getToolbarRecentButton();
        _favoritesMenuButton = _menuPanel.getToolbarFavoritesButton();

        sceneView.addSceneSlideOut(_menuSlideOut);
      }
    });
  }

  /**
   * Create and show filter toolbar.
   * 
   * @param filter
   * @param rollback 
   */

  public void setCadFilter(CadFilter filter, boolean rollback) {
    // Requires createSlideOutToolbar; the slide-out is opened fully and reset before the browser
    // panel shows the filter.
    _slideOut.setDisplayMode(SceneLayerBase.DispMode.FULL);
    _slideOut.reset();
    _browserPanel.panelOpen(filter, rollback);
  }

  /**
   * Get Browser Toolbar.
   * 
   * @return
   */
  public BrowserPanel getBrowserPanel() {
    return _browserPanel;
  }

  /**
   * Get Favourite actions set from feature menu.
   * 
   * @return
   */
  public Vector<CadModelActionBase> getFavoriteActions() {
    // Needs a fixed or flyout feature toolbar to have been created; otherwise the favorites field
    // is null.
    return _favoritesMenuButton.getActions();
  }

  /**
   * Return Recently used action on scene toolbar button.
   */

  public Object getRecentAction() {
    // Same precondition as getFavoriteActions, for the recent button.
    return _recentMenuButton.getRecentAction();
  }

  /**
   * Do Recently used action from the scene toolbar.
   */

  public void doRecentAction() {
    // Runs whatever the recent button last recorded; requires a feature toolbar to exist.
    _recentMenuButton.doRecentAction();
  }

  private ModelVisibilityToggleMenu _modelVisibilityButton = null;
  private ReferenceGeometryToggleMenu _refGeometryButton = null;

  /**
   * Popup-only split button for reference-geometry visibility; it creates the outer reference
   * checkboxes, so any outer method reading them needs this button built first.
   */
  private class ReferenceGeometryToggleMenu extends SplitButton implements SplitButtonActionListener {

    CadModel _model = null;
    JPopupMenu _menu = null;

    public ReferenceGeometryToggleMenu(CadModel model, String tooltip) {
      super();
      _model = model;
      // Both listener methods below show the same menu under the button.
      setAlwaysPopup(true);
      addSplitButtonActionListener(this);

      _selectAllRefGeometry = new JCheckBox(SELECT_ALL);
      _selectAllRefGeometry.setToolTipText(TT_VISIBILITY_ALL_REFERENCE_GEOMETRY);
      
      _referencePoints = new JCheckBox(VISIBILITY_POINTS);
      _referencePoints.setToolTipText(TT_VISIBILITY_REFERENCE_POINTS);
      _referenceAxes = new JCheckBox(VISIBILITY_AXES);
      _referenceAxes.setToolTipText(TT_VISIBILITY_REFERENCE_AXES);
      _referencePlanes = new JCheckBox(VISIBILITY_PLANES);
      _referencePlanes.setToolTipText(TT_VISIBILITY_REFERENCE_PLANES);
      _referenceCsys = new JCheckBox(VISIBILITY_CSYS);
      _referenceCsys.setToolTipText(TT_VISIBILITY_REFERENCE_SYSTEMS);
      _sketches = new JCheckBox(VISIBILITY_SKETCHES);
      _sketches.setToolTipText(TT_VISIBILITY_SKETCHES);
      // Checkboxes take their state from the model before the menu is built, so the menu opens
      // showing current visibility.
      updateSelection();

      _menu = new JPopupMenu();
      _menu.add(_selectAllRefGeometry);
      _menu.add(_referencePoints);   
      _menu.add(_referenceAxes);
      _menu.add(_referencePlanes);
      _menu.add(_referenceCsys);
      _menu.add(_sketches);
      
      // Each listener calls the outer action of the matching name, the same path the public toggle
      // methods use.
      _selectAllRefGeometry.addActionListener(new NeoActionListener() {
        @Override
        public void executeSpecific(ActionEvent e) {
          selectAllReferenceGeometryButtonAction();
        }
      });
      
      _referencePoints.addActionListener(new NeoActionListener() {
        @Override
        public void executeSpecific(ActionEvent e) {
          selectReferencePointsButtonAction();
        }
      });

      _referenceAxes.addActionListener(new NeoActionListener() {
        @Override
        public void executeSpecific(ActionEvent e) {
          selectReferenceAxesButtonAction();
        }
      });

      _referencePlanes.addActionListener(new NeoActionListener() {
        @Override
        public void executeSpecific(ActionEvent e) {
          selectReferencePlanesButtonAction();
        }
      });

      _referenceCsys.addActionListener(new NeoActionListener() {
        @Override
        public void executeSpecific(ActionEvent e) {
          selectReferenceSystemsButtonAction();
        }
      });
      
      _sketches.addActionListener(new NeoActionListener() {
        @Override
        public void executeSpecific(ActionEvent e) {
          selectSketchesButtonAction();
        }
      });
      
      // Packed after all items are added so the popup has its final size.
      _menu.pack();
      setToolTipText(tooltip);
      setButtonSize(this);
    }

    public void buttonClicked(ActionEvent ev) {
      // The menu opens at the button's lower-left corner.
      _menu.show(this, 0, getHeight());
    }

    public void splitButtonClicked(ActionEvent ev) {
      _menu.show(this, 0, getHeight());
    }

    /**
     * Reads the five reference visibilities from the model's display options and recomputes Select
     * All; nothing is written back to the model.
     */
    public void updateSelection() {
      _referencePoints.setSelected(_model.getDisplayOptions().getReferencePointVisibility());
      _referenceAxes.setSelected(_model.getDisplayOptions().getReferenceAxisVisibility());
      _referencePlanes.setSelected(_model.getDisplayOptions().getReferencePlaneVisibility());
      _referenceCsys.setSelected(_model.getDisplayOptions().getReferenceCsysVisibility());
      _sketches.setSelected(_model.getDisplayOptions().getSketchVisibility());
      updateSelectAllOption();
      
    }
    
    private void updateSelectAllOption() {
      // Select All is checked only when all five reference checkboxes are; one unchecked box
      // clears it.
      if (_referencePoints.isSelected() && _referenceAxes.isSelected() && _referencePlanes.isSelected() && _referenceCsys.isSelected() && _sketches.isSelected()) {
        _selectAllRefGeometry.setSelected(true);
      } else {
        _selectAllRefGeometry.setSelected(false);
      }
    }
  }

  /**
   * Composes the icon by overlaying layers at the origin of the first base image; later merges
   * paint over earlier ones. Example: with axes and points checked and nothing else, base one is
   * followed by the point badge, the axes badge and the axes-point badge, and base two is skipped.
   */
  private void updateReferenceGeometryIcon() {
    Image image = ImageUtilities.loadImage(SHOW_REFERENCE_BASE1_ICON);

    if (!_referenceAxes.isSelected()) {
      image = ImageUtilities.mergeImages(image, ImageUtilities.loadImage(SHOW_REFERENCE_BASE2_ICON), 0, 0);
    }

    if (_referenceCsys.isSelected()) {
      image = ImageUtilities.mergeImages(image, ImageUtilities.loadImage(SHOW_REFERENCE_CSYS_ICON), 0, 0);
    }

    if (_referencePlanes.isSelected()) {
      image = ImageUtilities.mergeImages(image, ImageUtilities.loadImage(SHOW_REFERENCE_PLANE_ICON), 0, 0);
    }

    if (_referencePoints.isSelected()) {
      image = ImageUtilities.mergeImages(image, ImageUtilities.loadImage(SHOW_REFERENCE_POINT_ICON), 0, 0);
    }

    if (_referenceAxes.isSelected()) {
      image = ImageUtilities.mergeImages(image, ImageUtilities.loadImage(SHOW_REFERENCE_AXES_ICON), 0, 0);
    }

    if (_referenceAxes.isSelected() && _referencePoints.isSelected()) {
      image = ImageUtilities.mergeImages(image, ImageUtilities.loadImage(SHOW_REFERENCE_AXES_POINT_ICON), 0, 0);
    }

    if (_sketches.isSelected() && _sketches.isSelected()) {
      image = ImageUtilities.mergeImages(image, ImageUtilities.loadImage(SHOW_SKETCH_ICON), 0, 0);
    }

    // The composed image is scaled to an _iconSize square.
    _refGeometryButton.setIcon(new ImageIcon(image.getScaledInstance(_iconSize, _iconSize, java.awt.Image.SCALE_SMOOTH)));
  }
  
  /**
   * Toggle methods flip a checkbox in code and then run the same action a click runs, so model
   * state, Select All and the icon stay in step.
   */
  public void toggleAllReferenceGeometryButtonAction() {
    _selectAllRefGeometry.setSelected(!_selectAllRefGeometry.isSelected());
    selectAllReferenceGeometryButtonAction();
  }
  
  public void toggleReferenceAxesButtonAction() {
    _referenceAxes.setSelected(!_referenceAxes.isSelected());
    selectReferenceAxesButtonAction();
  }
  
  public void toggleReferenceSystemsButtonAction() {
    _referenceCsys.setSelected(!_referenceCsys.isSelected());
    selectReferenceSystemsButtonAction();
  }
  
  public void toggleReferencePlanesButtonAction() {
    _referencePlanes.setSelected(!_referencePlanes.isSelected());
    selectReferencePlanesButtonAction();
  }
  
  public void toggleReferencePointsButtonAction() {
    _referencePoints.setSelected(!_referencePoints.isSelected());
    selectReferencePointsButtonAction();
  }

  public void toggleSketchesButtonAction() {
    _sketches.setSelected(!_sketches.isSelected());
    selectSketchesButtonAction();
  }

  /**
   * Pushes the Select All state to each reference checkbox and model option, touching only those
   * that differ. Example: with Select All now unchecked and only planes checked, only planes is
   * cleared and only setReferencePlaneVisibility(false) is called.
   */
  public void selectAllReferenceGeometryButtonAction() {
    boolean referenceGeometryVisibility = _selectAllRefGeometry.isSelected();
    
    if (_referencePoints.isSelected() != referenceGeometryVisibility) {
      _referencePoints.setSelected(referenceGeometryVisibility);
      _model.getDisplayOptions().setReferencePointVisibility(referenceGeometryVisibility); 
    }
    
    if (_referenceAxes.isSelected() != referenceGeometryVisibility) {
      _referenceAxes.setSelected(referenceGeometryVisibility);
      _model.getDisplayOptions().setReferenceAxisVisibility(referenceGeometryVisibility); 
    }
    
    if (_referencePlanes.isSelected() != referenceGeometryVisibility) {
      _referencePlanes.setSelected(referenceGeometryVisibility);
      _model.getDisplayOptions().setReferencePlaneVisibility(referenceGeometryVisibility);
    }
    
    if (_referenceCsys.isSelected() != referenceGeometryVisibility) {
      _referenceCsys.setSelected(referenceGeometryVisibility);
      _model.getDisplayOptions().setReferenceCsysVisibility(referenceGeometryVisibility);
    }
    
    if (_sketches.isSelected() != referenceGeometryVisibility) {
      _sketches.setSelected(referenceGeometryVisibility);
      _model.getDisplayOptions().setSketchVisibility(referenceGeometryVisibility);
    }

    // After the model changes, the icon is recomposed and the generic interactor's toolbar mode is
    // set to false, as every visibility, color and selection action here does.
    updateReferenceGeometryIcon();
    _scene.getGenericInteractor().setToolbarMode(false);
  }
  
  /**
   * Single-item actions copy one checkbox to the model, recompute Select All through
   * _refGeometryButton, which must exist, and redraw the icon.
   */
  public void selectReferencePointsButtonAction() {
    boolean referencePointsVisibility = _referencePoints.isSelected();
    _model.getDisplayOptions().setReferencePointVisibility(referencePointsVisibility);
    _refGeometryButton.updateSelectAllOption();
    updateReferenceGeometryIcon();
    _scene.getGenericInteractor().setToolbarMode(false);
  }

  public void selectReferenceAxesButtonAction() {
    boolean referenceAxesVisibility = _referenceAxes.isSelected();
    _model.getDisplayOptions().setReferenceAxisVisibility(referenceAxesVisibility);
    _refGeometryButton.updateSelectAllOption();
    updateReferenceGeometryIcon();
    _scene.getGenericInteractor().setToolbarMode(false);
  }

  public void selectReferencePlanesButtonAction() {
    boolean referencePlanesVisibility = _referencePlanes.isSelected();
    _model.getDisplayOptions().setReferencePlaneVisibility(referencePlanesVisibility);
    _refGeometryButton.updateSelectAllOption();
    updateReferenceGeometryIcon();
    _scene.getGenericInteractor().setToolbarMode(false);
  }
  
  public void selectReferenceSystemsButtonAction() {
    boolean referenceCsysVisibility = _referenceCsys.isSelected();
    _model.getDisplayOptions().setReferenceCsysVisibility(referenceCsysVisibility);
    _refGeometryButton.updateSelectAllOption();
    updateReferenceGeometryIcon();
    _scene.getGenericInteractor().setToolbarMode(false);
  }

  public void selectSketchesButtonAction() {
    boolean sketchVisibility = _sketches.isSelected();
    _model.getDisplayOptions().setSketchVisibility(sketchVisibility);
    _refGeometryButton.updateSelectAllOption();
    updateReferenceGeometryIcon();
    _scene.getGenericInteractor().setToolbarMode(false);
   }
  
  
  public ModelVisibilityToggleMenu getModelVisibilityMenu() {
    return _modelVisibilityButton;
  }
  
  /**
   * Popup-only split button for model visibility; it creates the outer body, edge, face and vertex
   * checkboxes and keeps a snapshot used to hide and restore the model.
   */
  private class ModelVisibilityToggleMenu extends SplitButton implements SplitButtonActionListener {
        
    CadModel _model = null;
    JPopupMenu _menu = null;
    /**
     * Order is fixed: Select All at index zero, which restoreAll relies on, then the nine
     * individual options; the snapshot uses the same indexes.
     */
    JCheckBox[] _checkboxes = null;
    /**
     * Checkbox states captured by deselectAll in _checkboxes order; empty when there is nothing to
     * restore.
     */
    BooleanVector _menuState = new BooleanVector();

    public ModelVisibilityToggleMenu(CadModel model, String tooltip) {
      super();
      _model = model;
      setAlwaysPopup(true);
      addSplitButtonActionListener(this);

      _selectAll = new JCheckBox(SELECT_ALL);
      _selectAll.setToolTipText(TT_VISIBILITY_ALL);

      _solidBodies = new JCheckBox(VISIBILITY_SOLID_BODIES);
      _solidBodies.setToolTipText(TT_VISIBILITY_SOLID_BODIES);
      _sheetBodies = new JCheckBox(VISIBILITY_SHEET_BODIES);
      _sheetBodies.setToolTipText(TT_VISIBILITY_SHEET_BODIES);
      _facetedSolidBodies = new JCheckBox(VISIBILITY_SOLID_MESH_BODIES);
      _facetedSolidBodies.setToolTipText(TT_VISIBILITY_MESH_SOLID_BODIES);
      _facetedSheetBodies = new JCheckBox(VISIBILITY_SHEET_MESH_BODIES);
      _facetedSheetBodies.setToolTipText(TT_VISIBILITY_MESH_SHEET_BODIES);
      _edges = new JCheckBox(VISIBILITY_EDGES);
      _edges.setToolTipText(TT_VISIBILITY_ALL_EDGES);
      _freeEdges = new JCheckBox(VISIBILITY_FREE_EDGES);
      _freeEdges.setToolTipText(TT_VISIBILITY_FREE_EDGES);
      _namedEdges = new JCheckBox(VISIBILITY_NAMED_EDGES);
      _namedEdges.setToolTipText(TT_VISIBILITY_NAMED_EDGES);
      _namedFaces = new JCheckBox(VISIBILITY_NAMED_FACES);
      _namedFaces.setToolTipText(TT_VISIBILITY_NAMED_FACES);
      _vertices = new JCheckBox(VISIBILITY_VERTICES);
      _vertices.setToolTipText(TT_VISIBILITY_VERTICES);
      
      _checkboxes = new JCheckBox[]{_selectAll, _solidBodies, _sheetBodies,
                                    _facetedSolidBodies, _facetedSheetBodies, _edges, _freeEdges,
                                    _namedEdges, _namedFaces, _vertices};

      // Called only once all ten checkboxes exist, because updateSelectAllOption reads every one.
      updateSelection();

      // Menu order differs from the array: named faces appear before the edge items.
      _menu = new JPopupMenu();
      _menu.add(_selectAll);
      _menu.add(_solidBodies);
      _menu.add(_sheetBodies);
      _menu.add(_facetedSolidBodies);
      _menu.add(_facetedSheetBodies);
      _menu.add(_namedFaces);
      _menu.add(_edges);
      _menu.add(_freeEdges);
      _menu.add(_namedEdges);
      _menu.add(_vertices);

      _selectAll.addActionListener(new NeoActionListener() {
        @Override
        public void executeSpecific(ActionEvent e) {
          selectAllButtonAction();
        }
      });

      _solidBodies.addActionListener(new NeoActionListener() {
        @Override
        public void executeSpecific(ActionEvent e) {
          selectSolidBodiesButtonAction();
        }
      });

      _sheetBodies.addActionListener(new NeoActionListener() {
        @Override
        public void executeSpecific(ActionEvent e) {
          selectSheetBodiesButtonAction();
        }
      });

      _facetedSolidBodies.addActionListener(new NeoActionListener() {
        @Override
        public void executeSpecific(ActionEvent e) {
          selectFacetedSolidBodiesButtonAction();
        }
      });

      _facetedSheetBodies.addActionListener(new NeoActionListener() {
        @Override
        public void executeSpecific(ActionEvent e) {
          selectFacetedSheetBodiesButtonAction();
        }
      });
      
      _edges.addActionListener(new NeoActionListener() {
        @Override
        public void executeSpecific(ActionEvent e) {
          selectAllEdgesButtonAction();
        }
      });
      
      _vertices.addActionListener(new NeoActionListener() {
        @Override
        public void executeSpecific(ActionEvent e) {
          selectVerticesButtonAction();
        }
      });

      _freeEdges.addActionListener(new NeoActionListener() {
        @Override
        public void executeSpecific(ActionEvent e) {
          selectFreeEdgesButtonAction();
        }
      });
      
      _namedEdges.addActionListener(new NeoActionListener() {
        @Override
        public void executeSpecific(ActionEvent e) {
          selectNamedEdgesButtonAction();
        }
      });

      _namedFaces.addActionListener(new NeoActionListener() {
        @Override
        public void executeSpecific(ActionEvent e) {
          selectNamedFacesButtonAction();
        }
      });

      _menu.pack();
      setToolTipText(tooltip);
      setButtonSize(this);
    }

    public void buttonClicked(ActionEvent ev) {
      _menu.show(this, 0, getHeight());
    }

    public void splitButtonClicked(ActionEvent ev) {
      _menu.show(this, 0, getHeight());
    }

    /**
     * Writes the body checkboxes to the model, then turns on each checked edge, face or vertex
     * option; unchecked options are not written, which fits its use after deselectAll has switched
     * them all off.
     */
    private void restoreSelectedAction() {

      updateBodiesVisibility();

      if (_edges.isSelected()) {
        _model.getDisplayOptions().setEdgesVisibility(true);
      }
      if (_freeEdges.isSelected()) {
        _model.getDisplayOptions().setFreeEdgesVisibility(true);
      }
      if (_namedEdges.isSelected()) {
        _model.getDisplayOptions().setNamedEdgesVisibility(true);
      }
      if (_namedFaces.isSelected()) {
        _model.getDisplayOptions().setNamedFacesVisibility(true);
      }
      if (_vertices.isSelected()) {
        _model.getDisplayOptions().setVerticesVisibility(true);
      }

      updateSelectionIcon();
      _scene.getGenericInteractor().setToolbarMode(false);

    }

    /**
     * Enables or disables all ten checkboxes, Select All included; their checked state is left as
     * it is.
     */
    public void enableAll(boolean enable) {
      for (int ii = 0; ii < _checkboxes.length; ii++) {
        _checkboxes[ii].setEnabled(enable);
      }
    }

    /**
     * Snapshot first, then clearing Select All and running its action unchecks and hides
     * everything; each call replaces the snapshot.
     */
    private void deselectAll() {
      updateMenuState();
      _selectAll.setSelected(false);
      selectAllButtonAction();
    }

    private void restoreAll() {
      // Restores only when a ten-entry snapshot exists. If Select All was on, checking it and
      // running its action shows everything and the loop stops; otherwise each saved true is
      // re-checked and restoreSelectedAction writes them. Example: a snapshot true only at indexes
      // 1 and 5 re-checks solids and all edges. The snapshot is cleared in every case.
      if (!_menuState.isEmpty() && _menuState.size() == _checkboxes.length) {
        boolean allSeelcted = false;
        for (int ii = 0; ii < _menuState.size(); ii++) {
          if (ii == 0 && _menuState.get(ii)) {
            allSeelcted = true;
            _checkboxes[ii].setSelected(true);
            selectAllButtonAction();
            break;
          }
          if (_menuState.get(ii)) {
            _checkboxes[ii].setSelected(true);
          }
        }
        if (!allSeelcted) {
          restoreSelectedAction();
        }
      }
      _menuState.clear();
    }

    /**
     * Records each checkbox in array order, Select All first.
     */
    private void updateMenuState() {
      _menuState.clear();
      for (int ii = 0; ii < _checkboxes.length; ii++) {
        _menuState.add(_checkboxes[ii].isSelected());
      }
    }

    /**
     * Pulls the nine visibilities from the model, then recomputes Select All.
     */
    public void updateSelection() {
      _solidBodies.setSelected(_model.getDisplayOptions().getSolidsVisibility());
      _sheetBodies.setSelected(_model.getDisplayOptions().getSheetsVisibility());
      _facetedSolidBodies.setSelected(_model.getDisplayOptions().getFacetedSolidsVisibility());
      _facetedSheetBodies.setSelected(_model.getDisplayOptions().getFacetedSheetsVisibility());
      _edges.setSelected(_model.getDisplayOptions().getEdgesVisibility());
      _vertices.setSelected(_model.getDisplayOptions().getVerticesVisibility());
      _freeEdges.setSelected(_model.getDisplayOptions().getFreeEdgesVisibility());
      _namedEdges.setSelected(_model.getDisplayOptions().getNamedEdgesVisibility());
      // Named faces is written only on a change, and the color menu is rebuilt then because its
      // distinguish-named-faces item is enabled only while named faces are visible; this needs
      // _colorOptionButton to exist.
      if (_namedFaces.isSelected() != _model.getDisplayOptions().getNamedFacesVisibility()) {
        _namedFaces.setSelected(_model.getDisplayOptions().getNamedFacesVisibility());
        _colorOptionButton.updateMenu();
      }
      updateSelectAllOption();
    }
  }

  /**
   * Update the model visibility icon.
   */
  private void updateSelectionIcon() {
    // Determine the image name
    String imageIconName = SHOW_MODEL_ALL_ICON;
    // The model visibility icon is the same image whatever the checkbox states; only its scale
    // follows _iconSize.
    Image image = ImageUtilities.loadImage(imageIconName);
    _modelVisibilityButton.setIcon(new ImageIcon(image.getScaledInstance(_iconSize, _iconSize, java.awt.Image.SCALE_SMOOTH)));
  }

  // Callback to toggle Select All Visibility.
  public void toggleAllButtonAction() {
    // Flips the checkbox in code and runs the same action a click runs, keeping model, Select All
    // and icon consistent; the toggles below follow the same pattern.
    _selectAll.setSelected(!_selectAll.isSelected());
    selectAllButtonAction();
  }

  // Callback to toggle Solid Bodies Visibility.
  public void toggleSolidBodiesButtonAction() {
    _solidBodies.setSelected(!_solidBodies.isSelected());
    selectSolidBodiesButtonAction();
  }

  // Callback to toggle SheetBodies Visibility.
  public void toggleSheetBodiesButtonAction() {
    _sheetBodies.setSelected(!_sheetBodies.isSelected());
    selectSheetBodiesButtonAction();
  }

  // Callback to toggle faceted Solid Bodies Visibility.
  public void toggleFacetedSolidBodiesButtonAction() {
    _facetedSolidBodies.setSelected(!_facetedSolidBodies.isSelected());
    selectFacetedSolidBodiesButtonAction();
  }

  // Callback to toggle faceted faceted sheet Bodies Visibility.
  public void toggleFacetedSheetBodiesButtonAction() {
    _facetedSheetBodies.setSelected(!_facetedSheetBodies.isSelected());
    selectFacetedSheetBodiesButtonAction();
  }

  // Callback to toggle All Edges Visibility.
  public void toggleAllEdgesButtonAction() {
    _edges.setSelected(!_edges.isSelected());
    selectAllEdgesButtonAction();
  }

  // Callback to toggle Free Edges Visibility.
  public void toggleFreeEdgesButtonAction() {
    _freeEdges.setSelected(!_freeEdges.isSelected());
    selectFreeEdgesButtonAction();
  }

  // Callback to toggle Vertices Visibility.
  public void toggleVerticesButtonAction() {
    _vertices.setSelected(!_vertices.isSelected());
    selectVerticesButtonAction();
  }

  // Callback to toggle Named Edges Visibility.
  public void toggleNamedEdgesButtonAction() {
    _namedEdges.setSelected(!_namedEdges.isSelected());
    selectNamedEdgesButtonAction();
  }

  // Callback to toggle Named Faces Visibility.
  public void toggleNamedFacesButtonAction() {
    _namedFaces.setSelected(!_namedFaces.isSelected());
    selectNamedFacesButtonAction();
  }

  // Callback for select All Visibility.
  public void selectAllButtonAction() {
    // Propagates Select All to every model visibility option. The four body types are set together
    // and written through one updateBodiesVisibility call if any differs; each other option is
    // written only when it differs. Example: unchecking with only edges and vertices checked
    // writes those two off and leaves the body options unwritten.
    boolean modelVisibility = _selectAll.isSelected();
    
    if (modelVisibility != _solidBodies.isSelected() || modelVisibility != _sheetBodies.isSelected() ||
        modelVisibility != _facetedSolidBodies.isSelected() || modelVisibility != _facetedSheetBodies.isSelected()) {
      _solidBodies.setSelected(modelVisibility);
      _sheetBodies.setSelected(modelVisibility);
      _facetedSolidBodies.setSelected(modelVisibility);
      _facetedSheetBodies.setSelected(modelVisibility);
      updateBodiesVisibility();
    }

    // Each remaining option follows the same differ-then-write rule, so unchanged options cause no
    // model call.
    if (modelVisibility != _edges.isSelected()) {
      _edges.setSelected(modelVisibility);
      _model.getDisplayOptions().setEdgesVisibility(_edges.isSelected());
    }

    if (modelVisibility != _freeEdges.isSelected()) {
      _freeEdges.setSelected(modelVisibility);
      _model.getDisplayOptions().setFreeEdgesVisibility(_freeEdges.isSelected());
    }
    if (modelVisibility != _namedEdges.isSelected()) {
      _namedEdges.setSelected(modelVisibility);
      _model.getDisplayOptions().setNamedEdgesVisibility(_namedEdges.isSelected());
    }

    if (modelVisibility != _namedFaces.isSelected()) {
      _namedFaces.setSelected(modelVisibility);
      _model.getDisplayOptions().setNamedFacesVisibility(_namedFaces.isSelected());
    }

    if (modelVisibility != _vertices.isSelected()) {
      _vertices.setSelected(modelVisibility);
      _model.getDisplayOptions().setVerticesVisibility(_vertices.isSelected());
    }

    updateSelectionIcon();
    _scene.getGenericInteractor().setToolbarMode(false);
  }

  // Callback for select Solid Bodies Visibility.
  public void selectSolidBodiesButtonAction() {
    // Any body checkbox writes all four body visibilities, since updateBodiesVisibility copies
    // each one.
    updateBodiesVisibility();
    updateSelectAllOption();
    updateSelectionIcon();
    _scene.getGenericInteractor().setToolbarMode(false);
  }

  // Callback for select sheet Bodies Visibility.
  public void selectSheetBodiesButtonAction() {
    updateBodiesVisibility();
    updateSelectAllOption();
    updateSelectionIcon();
    _scene.getGenericInteractor().setToolbarMode(false);
  }

  // Callback for select faceted Solid Bodies Visibility.
  public void selectFacetedSolidBodiesButtonAction() {
    updateBodiesVisibility();
    updateSelectAllOption();
    updateSelectionIcon();
    _scene.getGenericInteractor().setToolbarMode(false);
  }

  // Callback for select faceted sheet Bodies Visibility.
  public void selectFacetedSheetBodiesButtonAction() {
    updateBodiesVisibility();
    updateSelectAllOption();
    updateSelectionIcon();
    _scene.getGenericInteractor().setToolbarMode(false);
  }

  // Callback for select All Edges Visibility.
  public void selectAllEdgesButtonAction() {
    // Edge, vertex and named-entity actions write only their own option, then recompute Select All
    // and refresh the icon.
    _model.getDisplayOptions().setEdgesVisibility(_edges.isSelected());
    updateSelectAllOption();
    updateSelectionIcon();
    _scene.getGenericInteractor().setToolbarMode(false);
  }

  // Callback for select vertices Visibility.
  public void selectVerticesButtonAction() {
    _model.getDisplayOptions().setVerticesVisibility(_vertices.isSelected());
    updateSelectAllOption();
    updateSelectionIcon();
    _scene.getGenericInteractor().setToolbarMode(false);
  }

  // Callback for select free edges Visibility.
  public void selectFreeEdgesButtonAction() {
    _model.getDisplayOptions().setFreeEdgesVisibility(_freeEdges.isSelected());
    updateSelectAllOption();
    updateSelectionIcon();
    _scene.getGenericInteractor().setToolbarMode(false);
  }

  // Callback for select named edges Visibility.
  public void selectNamedEdgesButtonAction() {
    _model.getDisplayOptions().setNamedEdgesVisibility(_namedEdges.isSelected());
    updateSelectAllOption();
    updateSelectionIcon();
    _scene.getGenericInteractor().setToolbarMode(false);
  }

  // Callback for select named faces Visibility.
  public void selectNamedFacesButtonAction() {
    // Also enables or disables the distinguish-named-faces color item to match, as that color mode
    // is ignored while named faces are hidden.
    _model.getDisplayOptions().setNamedFacesVisibility(_namedFaces.isSelected());
    updateSelectAllOption();
    updateSelectionIcon();
    _colorOptionButton.setEnabledStatusOfDistinguishNamedFaces(_namedFaces.isSelected());
    _scene.getGenericInteractor().setToolbarMode(false);
  }

  // UpdateSeelcAll Object when other selected.
  public void updateSelectAllOption() {
    // Select All is checked only when all nine visibility checkboxes are; any single unchecked box
    // clears it.
    if (_solidBodies.isSelected() && _sheetBodies.isSelected() && _facetedSolidBodies.isSelected() && _facetedSheetBodies.isSelected() && _edges.isSelected()
        && _freeEdges.isSelected() && _namedEdges.isSelected() && _namedFaces.isSelected() && _vertices.isSelected()) {
      _selectAll.setSelected(true);
    } else {
      _selectAll.setSelected(false);
    }
  }

  /**
   * 
   * Common Function call for bodies visibilty when select any bodies.
   */
  public void updateBodiesVisibility() {
    // Writes all four body visibilities from their checkboxes in one pass.
    _model.getDisplayOptions().setSolidsVisibility(_solidBodies.isSelected());
    _model.getDisplayOptions().setSheetsVisibility(_sheetBodies.isSelected());
    _model.getDisplayOptions().setFacetedSolidsVisibility(_facetedSolidBodies.isSelected());
    _model.getDisplayOptions().setFacetedSheetsVisibility(_facetedSheetBodies.isSelected());
  }

  // Set button Size.
  private void setButtonSize(SplitButton button) {
    // Java picks this overload over the JComponent one for any SplitButton argument, so every
    // toolbar button built here gets zero margins, no focus, a plain 12-point font, the icon-based
    // size, and an arrow a quarter of the icon size, 8 pixels at 32.
    button.setMargin(new Insets(0, 0, 0, 0));
    button.setFocusable(false);
    Font largeFont = new Font(button.getFont().getName(), 0, 12);
    button.setFont(largeFont);
    button.setSize(new Dimension(getIconWidth(_iconSize), getIconHeight(_iconSize)));
    button.setArrowSize(_iconSize / 4);
  }

  /**
   * Explode Model View button.
   * 
   * @return
   */
  public ExplodeModelView getModelExplodeMenu() {
    return _explodeModelView;
  }

  /**
   * Togglable split button for exploded view; both click kinds run explodeAction, which manages
   * its selected state.
   */
  public class ExplodeModelView extends SplitButton implements SplitButtonActionListener {

    CadModel _model = null;

    public ExplodeModelView(CadModel model, String tooltip) {
      super();
      _model = model;
      setTogglable(true);
      addSplitButtonActionListener(this);
      setToolTipText(tooltip);
      setButtonSize(this);
      setAlwaysPopup(true);
      updateIcon();
      setEnabled(true);
    }

    /**
     * Always the same image, scaled to _iconSize.
     */
    private void updateIcon() {
      String imageIconName = EXPLODE_VIEW_ICON;
      Image image = ImageUtilities.loadImage(imageIconName);
      setIcon(new ImageIcon(image.getScaledInstance(_iconSize, _iconSize, java.awt.Image.SCALE_SMOOTH)));

    }

    /**
     * Main and arrow clicks behave alike, so the button has no separate menu.
     */
    public void buttonClicked(ActionEvent ev) {
      explodeAction();
    }

    public void splitButtonClicked(ActionEvent ev) {
      explodeAction();
    }
  }

  /**
   * Perform explode model view Action.
   * Enters or leaves the ExplodeModelViewState of the interactor.
   */

  public void explodeAction() {
    // The interactor is fetched first because both branches add or remove its states.
    CadModelInteractor interactor = CadModelInteractor.get(_scene);
    // The new state is the inverse of the button's current selection and is applied to the button
    // at once.
    boolean isToggled = !_explodeModelView.isSelected();
    _explodeModelView.setSelected(isToggled);

    Feature currentEditingFeature = _model.getFeatureManager().getEditingFeature();
    // Turning on while a feature under edit does not support exploding reverts the button and
    // raises a warning; the model option is left unchanged then.
    if (isToggled && currentEditingFeature != null && !currentEditingFeature.supportsExplodeModelView()) {
      _explodeModelView.setSelected(false);
      NeoErrorManager.getSingleton().notify(new UserException(EXPLODE_MODEL_VIEW_WARNING), NeoErrorManager.WARNING);
      return;
    }

    // The display option follows the toggle before the interactor states change.
    _model.getDisplayOptions().setIsExplodeModelViewOn(isToggled);

    if (isToggled) {
      // An explode state is added only if none exists, so repeated turn-on keeps a single
      // instance.
      if (interactor.hasState(ExplodeModelViewState.class).isEmpty()) {
        // The current state's measurement table is passed to the new state so the table carries
        // over into exploded view.
        MeasurementTable table = interactor.getCurrentState().getMeasurementTable();
        ExplodeModelViewState state = new ExplodeModelViewState(interactor);
        state.setMeasurementTable(table);
        interactor.insertStateAfter(SelectCadModelState.class, state);
        // Volume selection mode is applied only when the new state became current and neither
        // volume nor volume-group selection is already active.
        if (interactor.getCurrentState() == state && !SelectionSettings.getSingleton().getSelectVolumeGroups() && !SelectionSettings.getSingleton().getSelectVolumes()) {
          SelectionSettings.getSingleton().applySelectionMode(SelectionSettings.SelectionMode.Volume);
        }
      }
    } else {
      // Turning off reads the current state and its measurement table before any state is removed.
      CadModelState state = interactor.getCurrentState();
      MeasurementTable table = state.getMeasurementTable();
      Collection<Face> selectedFaces = null;
      Collection<Edge> selectedEdges = null;
      Collection<Body> selectedBodies = null;
      Collection<BodyGroup> selectedBodyGroups = null;

      // When the explode state is current, its triad is hidden and its selections are copied into
      // new vectors before popping, so they survive the pop.
      if (state instanceof ExplodeModelViewState) {
        ExplodeModelViewState emvs = (ExplodeModelViewState) state;
        emvs.hideTriad();
        selectedFaces = new Vector<Face>(emvs.getSelectedFaces());
        selectedEdges = new Vector<Edge>(emvs.getSelectedEdges());
        selectedBodies = new Vector<Body>(emvs.getSelectedBodies());
        selectedBodyGroups = new Vector<BodyGroup>(emvs.getSelectedBodyGroups());
        // After the pop, a SelectCadModelState underneath receives the table and each non-empty
        // selection; empty ones are not applied.
        interactor.popState();
        CadModelState previousState = interactor.getCurrentState();
        if (previousState instanceof SelectCadModelState) {
          previousState.setMeasurementTable(table);
          SelectCadModelState stes = (SelectCadModelState) previousState;
          if (selectedFaces != null && !selectedFaces.isEmpty()) {
            stes.setSelectedFaces(selectedFaces);
          }
          if (selectedEdges != null && !selectedEdges.isEmpty()) {
            stes.setSelectedEdges(selectedEdges);
          }
          if (selectedBodies != null && !selectedBodies.isEmpty()) {
            stes.setSelectedBodies(selectedBodies);
          }
          if (selectedBodyGroups != null && !selectedBodyGroups.isEmpty()) {
            stes.setSelectedBodyGroups(selectedBodyGroups);
          }
        }
      } else {
        // If the explode state sits elsewhere in the interactor, it is removed without carrying
        // over selections or the table.
        Optional<CadModelState> explodeModelState = interactor.hasState(ExplodeModelViewState.class);
        if (explodeModelState.isPresent()) {
          interactor.removeState(explodeModelState.get());
        }
      }
    }
  }

  private NeoComboBox<ImageIcon> _colorCombo = null;
  private ColorModelMenu _colorOptionButton = null;
  private JPopupMenu _colorMenu = null;
  /**
   * Current color mode mirrored from the model's integer color option; Body until updateMenu reads
   * the model.
   */
  private ColorOption _colorOption = ColorOption.Body;

  /**
   * Color mode button.
   * 
   * @return
   */
  public ColorModelMenu getModelColorMenu() {
    return _colorOptionButton;
  }

  /**
   * Popup-only color mode button whose menu holds one item per ColorOption.
   */
  private class ColorModelMenu extends SplitButton implements SplitButtonActionListener {

    CadModel _model = null;
    JMenuItem _randomNamedFacesItem = null;

    public ColorModelMenu(CadModel model) {
      super();
      _model = model;
      setAlwaysPopup(true);
      addSplitButtonActionListener(this);
      updateMenu();
    }

    public void updateMenu() {
      // Converts the model's stored integer to the enum by ordinal; a value outside 0 to 4 would
      // throw ArrayIndexOutOfBoundsException.
      _colorOption = ColorOption.values()[_model.getDisplayOptions().getColorOption()];

      // A new popup is built on each call and replaces the previous one, so calling this refreshes
      // items, icons and enabled states.
      _colorMenu = new JPopupMenu();

      JMenuItem item;
      _colorMenu.add(item = new JMenuItem(new ImageIcon(ImageUtilities.loadImage(BODY_COLOR_ICON).getScaledInstance(_iconSize, _iconSize, java.awt.Image.SCALE_SMOOTH))));
      item.addActionListener(new NeoActionListener() {
        @Override
        public void executeSpecific(ActionEvent e) {
          selectBodyColorButtonAction();
        }
      });
      item.setToolTipText(tooltips[ColorOption.Body.ordinal()]);

      _colorMenu.add(item = new JMenuItem(new ImageIcon(ImageUtilities.loadImage(BODYGROUP_COLOR_ICON).getScaledInstance(_iconSize, _iconSize, java.awt.Image.SCALE_SMOOTH))));
      item.addActionListener(new NeoActionListener() {
        @Override
        public void executeSpecific(ActionEvent e) {
          selectBodyGroupColorButtonAction();
        }
      });
      item.setToolTipText(tooltips[ColorOption.BodyGroup.ordinal()]);

      _colorMenu.add(item = new JMenuItem(new ImageIcon(ImageUtilities.loadImage(RANDOM_COLOR_ICON).getScaledInstance(_iconSize, _iconSize, java.awt.Image.SCALE_SMOOTH))));
      item.addActionListener(new NeoActionListener() {
        @Override
        public void executeSpecific(ActionEvent e) {
          selectRandomColorButtonAction();
        }
      });
      item.setToolTipText(tooltips[ColorOption.RandomBodies.ordinal()]);

      _randomNamedFacesItem = new JMenuItem(new ImageIcon(ImageUtilities.loadImage(NAMEDENTITIES_COLOR_ICON).getScaledInstance(_iconSize, _iconSize, java.awt.Image.SCALE_SMOOTH)));
      _colorMenu.add(_randomNamedFacesItem);
      _randomNamedFacesItem.addActionListener(new NeoActionListener() {
        @Override
        public void executeSpecific(ActionEvent e) {
          selectNamedFacesColorButtonAction();
        }
      });

      // The named-faces coloring item is enabled only while named faces are visible.
      _randomNamedFacesItem.setEnabled(_model.getDisplayOptions().getNamedFacesVisibility());
      _randomNamedFacesItem.setToolTipText(tooltips[ColorOption.RandomNamedFaces.ordinal()]);

      _colorMenu.add(item = new JMenuItem(new ImageIcon(ImageUtilities.loadImage(GRAY_COLOR_ICON).getScaledInstance(_iconSize, _iconSize, java.awt.Image.SCALE_SMOOTH))));
      item.addActionListener(new NeoActionListener() {
        @Override
        public void executeSpecific(ActionEvent e) {
          selectGrayColorButtonAction();
        }
      });
      item.setToolTipText(tooltips[ColorOption.Gray.ordinal()]);

      _colorMenu.pack();
      setToolTipText(COLOR_MODE);
      setButtonSize(this);
      // updateSelection runs last so the icon reflects the model after the menu is rebuilt.
      updateSelection();
    }

    public void buttonClicked(ActionEvent ev) {
      _colorMenu.show(this, 0, getHeight());
    }

    public void splitButtonClicked(ActionEvent ev) {
      _colorMenu.show(this, 0, getHeight());
    }

    public void setEnabledStatusOfDistinguishNamedFaces(boolean enable) {
      // Guarded because the item is null until updateMenu has run once.
      if (_randomNamedFacesItem != null) {
        _randomNamedFacesItem.setEnabled(enable);
      }
    }

    public void updateSelection() {
      // Rereads the mode so the icon follows the model even if it changed elsewhere.
      _colorOption = ColorOption.values()[_model.getDisplayOptions().getColorOption()];
      // A stored RandomNamedFaces mode while named faces are hidden is replaced by Gray and
      // written back. Example: stored ordinal 4 with named faces hidden becomes 3.
      if (_colorOption == ColorOption.RandomNamedFaces && !_model.getDisplayOptions().getNamedFacesVisibility()) {
        _colorOption = ColorOption.Gray;
        _model.getDisplayOptions().setColorOption(_colorOption.ordinal());
      }
      if (_randomNamedFacesItem != null) {
        _randomNamedFacesItem.setEnabled(_model.getDisplayOptions().getNamedFacesVisibility());
      }
      updateColorIcon(this);
    }
  }

  /**
   * Update the color mode icon.
   * 
   * @param menuButton
   */
  private void updateColorIcon(ColorModelMenu menuButton) {
    // Determine the image name
    String imageIconName = BODY_COLOR_ICON;
    // The else branch covers Gray and also RandomNamedFaces while named faces are hidden, both
    // showing the gray icon.
    if (_colorOption == ColorOption.Body) {
      imageIconName = BODY_COLOR_ICON;
    } else if (_colorOption == ColorOption.BodyGroup) {
      imageIconName = BODYGROUP_COLOR_ICON;
    } else if (_colorOption == ColorOption.RandomBodies) {
      imageIconName = RANDOM_COLOR_ICON;
    } else if (_colorOption == ColorOption.RandomNamedFaces && _model.getDisplayOptions().getNamedFacesVisibility()) {
      imageIconName = NAMEDENTITIES_COLOR_ICON;
    } else {
      imageIconName = GRAY_COLOR_ICON;
    }
    // Go
    Image image = ImageUtilities.loadImage(imageIconName);
    menuButton.setIcon(new ImageIcon(image.getScaledInstance(_iconSize, _iconSize, java.awt.Image.SCALE_SMOOTH)));
  }

  // Function set Body Based color
  public void selectBodyColorButtonAction() {
    // Body and BodyGroup also set the model's body-group color preference, false and true; the
    // other modes leave it as it is.
    _colorOption = ColorOption.Body;
    _model.setBodyGroupColorPreference(false);
    _model.getDisplayOptions().setColorOption(_colorOption.ordinal());
    _colorMenu.setFocusable(false);
    updateColorIcon(_colorOptionButton);
    _scene.getGenericInteractor().setToolbarMode(false);
  }

  // Function set BodyGroup based color
  public void selectBodyGroupColorButtonAction() {
    _colorOption = ColorOption.BodyGroup;
    _model.setBodyGroupColorPreference(true);
    _model.getDisplayOptions().setColorOption(_colorOption.ordinal());
    _colorMenu.setFocusable(false);
    updateColorIcon(_colorOptionButton);
    _scene.getGenericInteractor().setToolbarMode(false);
  }

  // Function set Random Color.
  public void selectRandomColorButtonAction() {
    // Records the mode, stores its ordinal in the model and refreshes the icon, the same sequence
    // as the other color actions.
    _colorOption = ColorOption.RandomBodies;
    _model.getDisplayOptions().setColorOption(_colorOption.ordinal());
    _colorMenu.setFocusable(false);
    updateColorIcon(_colorOptionButton);
    _scene.getGenericInteractor().setToolbarMode(false);
  }

  // Function set Named Faces color option
  public void selectNamedFacesColorButtonAction() {
    // Ignored while named faces are hidden, matching the disabled menu item.
    if (_model.getDisplayOptions().getNamedFacesVisibility()) {
      _colorOption = ColorOption.RandomNamedFaces;
      _model.getDisplayOptions().setColorOption(_colorOption.ordinal());
      _colorMenu.setFocusable(false);
      updateColorIcon(_colorOptionButton);
      _scene.getGenericInteractor().setToolbarMode(false);
    }
  }

  // Function set Gray color option
  public void selectGrayColorButtonAction() {
    _colorOption = ColorOption.Gray;
    _model.getDisplayOptions().setColorOption(_colorOption.ordinal());
    _colorMenu.setFocusable(false);
    updateColorIcon(_colorOptionButton);
    _scene.getGenericInteractor().setToolbarMode(false);
  }

  private NeoComboBox<ImageIcon> _modelSelectionCombo = null;
  private ModelSelectionMenu _modelSelectionButton = null;
  private ModelSelectionOption _modelSelectionOption = ModelSelectionOption.Default;
  private PaintSelectionHandler _paintHandler = null;
  private JPopupMenu _paintMenu = null;

  /**
   * Split button for selection tools; the main click repeats the last tool and the arrow opens the
   * tool menu.
   */
  private class ModelSelectionMenu extends SplitButton implements SplitButtonActionListener {
    public ModelSelectionMenu(CadModel model) {
      super();
      // Assigns the enclosing creator's _model, since this class declares no field of that name.
      _model = model;
      setTogglable(false);
      addSplitButtonActionListener(this);
      updateMenu();
    }

    public void updateMenu() {
      // The rebuilt menu lists five tools; paint selection has no item here.
      _paintMenu = new JPopupMenu();
      JMenuItem item;
      _paintMenu.add(item = new JMenuItem(new ImageIcon(ImageUtilities.loadImage(SELECTION_ICON).getScaledInstance(_iconSize, _iconSize, java.awt.Image.SCALE_SMOOTH))));
      item.addActionListener(new NeoActionListener() {
        @Override
        public void executeSpecific(ActionEvent e) {
          defaultSelectionButtonAction();
        }
      });
      item.setToolTipText(selectionToolTips[ModelSelectionOption.Default.ordinal()]);

      _paintMenu.add(item = new JMenuItem(new ImageIcon(ImageUtilities.loadImage(INTERIOR_FACES_SELECTION_ICON).getScaledInstance(_iconSize, _iconSize, java.awt.Image.SCALE_SMOOTH))));
      item.addActionListener(new NeoActionListener() {
        @Override
        public void executeSpecific(ActionEvent e) {
          selectInteriorFacesButtonAction();
        }
      });
      item.setToolTipText(selectionToolTips[ModelSelectionOption.SelectInteriorFaces.ordinal()]);

      _paintMenu.add(item = new JMenuItem(new ImageIcon(ImageUtilities.loadImage(LAMINAR_EDGES_SELECTION_ICON).getScaledInstance(_iconSize, _iconSize, java.awt.Image.SCALE_SMOOTH))));
      item.addActionListener(new NeoActionListener() {
        @Override
        public void executeSpecific(ActionEvent e) {
          selectLaminarEdgesOfFacesButtonAction();
        }
      });
      item.setToolTipText(selectionToolTips[ModelSelectionOption.SelectLaminarEdgesOfFaces.ordinal()]);

      _paintMenu.add(item = new JMenuItem(new ImageIcon(ImageUtilities.loadImage(GROW_FACES_SELECTION_ICON).getScaledInstance(_iconSize, _iconSize, java.awt.Image.SCALE_SMOOTH))));
      item.addActionListener(new NeoActionListener() {
        @Override
        public void executeSpecific(ActionEvent e) {
          selectGrowFacesButtonAction();
        }
      });
      item.setToolTipText(selectionToolTips[ModelSelectionOption.SelectGrowFaces.ordinal()]);

      _paintMenu.add(item = new JMenuItem(new ImageIcon(ImageUtilities.loadImage(SHRINK_FACES_SELECTION_ICON).getScaledInstance(_iconSize, _iconSize, java.awt.Image.SCALE_SMOOTH))));
      item.addActionListener(new NeoActionListener() {
        @Override
        public void executeSpecific(ActionEvent e) {
          selectShrinkFacesButtonAction();
        }
      });
      item.setToolTipText(selectionToolTips[ModelSelectionOption.SelectShrinkFaces.ordinal()]);

      _paintMenu.pack();
      setToolTipText(SELECTION_MODEL);
      setButtonSize(this);
      updateSelection();
    }

    public void buttonClicked(ActionEvent ev) {
      // In paint mode the main click ends painting. The current state must be a
      // SelectTopologicalEntityState or the cast fails, and painting ends only when a paint
      // handler is recorded; the tool then falls back to Default.
      if (_modelSelectionOption == ModelSelectionOption.PaintSelection) {
        CadModelInteractor interactor = (CadModelInteractor) _scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
        SelectTopologicalEntityState stes = (SelectTopologicalEntityState) interactor.getCurrentState();
        if (stes != null && _paintHandler != null) {
          setSelected(false);
          interactor.setSelectOtherIsOn(false);
          _modelSelectionOption = ModelSelectionOption.Default;
          updateIcon();
          interactor.endPaintSelection();
          _paintHandler = null;
        }
      } else if (_modelSelectionOption == ModelSelectionOption.Default) {
        defaultSelectionButtonAction();
      } else if (_modelSelectionOption == ModelSelectionOption.SelectLaminarEdgesOfFaces) {
        selectLaminarEdgesOfFacesButtonAction();
      } else if (_modelSelectionOption == ModelSelectionOption.SelectInteriorFaces) {
        selectInteriorFacesButtonAction();
      } else if (_modelSelectionOption == ModelSelectionOption.SelectGrowFaces) {
        selectGrowFacesButtonAction();
      } else if (_modelSelectionOption == ModelSelectionOption.SelectShrinkFaces) {
        selectShrinkFacesButtonAction();
      } else {
        _paintMenu.show(this, 0, getHeight());
      }
    }

    @Override
    public void splitButtonClicked(ActionEvent ev) {
      _paintMenu.show(this, 0, getHeight());
    }

    /**
     * Icon and tooltip both follow _modelSelectionOption, the tooltip by ordinal.
     */
    public void updateSelection() {
      updateIcon();
      setToolTipText(selectionToolTips[_modelSelectionOption.ordinal()]);
    }

    /**
     * Default and any unmatched option keep the plain selection icon.
     */
    private void updateIcon() {
      String imageIconName = SELECTION_ICON;

      if (_modelSelectionOption == ModelSelectionOption.Default) {
        imageIconName = SELECTION_ICON;
      } else if (_modelSelectionOption == ModelSelectionOption.PaintSelection) {
        imageIconName = PAINT_SELECTION_ICON;
      } else if (_modelSelectionOption == ModelSelectionOption.SelectInteriorFaces) {
        imageIconName = INTERIOR_FACES_SELECTION_ICON;
      } else if (_modelSelectionOption == ModelSelectionOption.SelectLaminarEdgesOfFaces) {
        imageIconName = LAMINAR_EDGES_SELECTION_ICON;
      } else if (_modelSelectionOption == ModelSelectionOption.SelectGrowFaces) {
        imageIconName = GROW_FACES_SELECTION_ICON;
      } else if (_modelSelectionOption == ModelSelectionOption.SelectShrinkFaces) {
        imageIconName = SHRINK_FACES_SELECTION_ICON;
      }
      Image image = ImageUtilities.loadImage(imageIconName);
      setIcon(new ImageIcon(image.getScaledInstance(_iconSize, _iconSize, java.awt.Image.SCALE_SMOOTH)));
    }
  }

  // Function set Default Selection
  public void defaultSelectionButtonAction() {
    // Only records the default tool and refreshes the button; the interactor's selection is not
    // changed.
    _modelSelectionOption = ModelSelectionOption.Default;
    _paintMenu.setFocusable(false);
    _modelSelectionButton.updateSelection();
    _scene.getGenericInteractor().setToolbarMode(false);
  }

  /**
   * Replaces the selection with the interior face chain of the selected faces
   * and edges.
   */
  public void selectInteriorFacesButtonAction() {
    // The tool is recorded and the button refreshed before the query starts, so a later main click
    // repeats this tool.
    _modelSelectionOption = ModelSelectionOption.SelectInteriorFaces;
    _modelSelectionButton.updateSelection();
    _scene.getGenericInteractor().setToolbarMode(false);
    // The interactor is cast straight to CadModelInteractor and its current state to
    // SelectTopologicalEntityState, so both must hold; a null state skips the query.
    CadModelInteractor interactor = (CadModelInteractor) _scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
    SelectTopologicalEntityState stes = (SelectTopologicalEntityState) interactor.getCurrentState();
    if (stes != null) {
      // Faces and edges are read now and captured by the background supplier.
      Collection<Face> selectedFaces = stes.getSelectedFaces();
      Collection<Edge> selectedEdges = stes.getSelectedEdges();

      // Supplied for executing long running function
      Supplier<Vector<Face>> backgroundTask = () -> {
        // The model computes the interior face chain from the captured faces and edges.
        return interactor.getModel().getInteriorFaceChain(selectedFaces, selectedEdges);
      };
      // Consumer for getting results and doing rest of the processing in Edt
      Consumer<Vector<Face>> edtConsumer = interiorFaces -> {
        // An empty chain leaves the selection as it was; otherwise the selection and tree are
        // cleared and the chain becomes the face selection.
        if (stes != null && !interiorFaces.isEmpty()) {
          stes.clearSelectionAndTree();
          stes.setSelectedFaces(interiorFaces);
        }
      };
      // supplyAsync receives the query and the consumer that applies its result.
      EdtUtils.supplyAsync(backgroundTask, edtConsumer);
    }
  }

  /**
   * Adds the laminar (free) edges of the selected faces to the edge selection.
   */
  public void selectLaminarEdgesOfFacesButtonAction() {
    _modelSelectionOption = ModelSelectionOption.SelectLaminarEdgesOfFaces;
    _modelSelectionButton.updateSelection();
    _scene.getGenericInteractor().setToolbarMode(false);
    CadModelInteractor interactor = (CadModelInteractor) _scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
    SelectTopologicalEntityState stes = (SelectTopologicalEntityState) interactor.getCurrentState();
    if (stes != null) {
      // Only faces feed the laminar-edge query; the edge selection is read again when the result
      // arrives.
      Collection<Face> selectedFaces = stes.getSelectedFaces();
      // Supplied for executing long running function
      Supplier<Vector<Edge>> backgroundTask = () -> {
        return interactor.getModel().getLaminarEdgesOfFaces(selectedFaces);
      };
      // Consumer for getting results and doing rest of the processing in Edt
      Consumer<Vector<Edge>> edtConsumer = laminarEdges -> {
        // With Ctrl held only faces are cleared, so previously selected edges stay; without it
        // everything is cleared. The laminar edges are then appended to what remains. Example: two
        // selected edges and four laminar edges with Ctrl held gives the two followed by the four.
        if (stes != null && !laminarEdges.isEmpty()) {
          if (stes.isCtrlKeyPressed()) {
            stes.clearSelectedFaces();
          } else {
            stes.clearSelectionAndTree();
          }
          Vector<Edge> edges = new Vector<Edge>(stes.getSelectedEdges());
          edges.addAll(laminarEdges);
          stes.setSelectedEdges(edges);
        }
      };
      EdtUtils.supplyAsync(backgroundTask, edtConsumer);
    }
  }

  /**
   * Grows the current face selection.
   */
  public void selectGrowFacesButtonAction() {
    _modelSelectionOption = ModelSelectionOption.SelectGrowFaces;
    _modelSelectionButton.updateSelection();
    _scene.getGenericInteractor().setToolbarMode(false);
    CadModelInteractor interactor = (CadModelInteractor) _scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
    SelectTopologicalEntityState stes = (SelectTopologicalEntityState) interactor.getCurrentState();
    if (stes != null) {
      // The selection is copied into a new Vector before it is handed to the supplier.
      Vector<Face> selectedFaces = new Vector<Face>(stes.getSelectedFaces());
      // Supplied for executing long running function
      Supplier<Vector<Face>> backgroundTask = () -> {
        return interactor.getModel().growFaces(selectedFaces);
      };
      // Consumer for getting results and doing rest of the processing in Edt
      Consumer<Vector<Face>> edtConsumer = growFaces -> {
        // An empty result leaves the selection unchanged.
        if (stes != null && !growFaces.isEmpty()) {
          stes.clearSelectionAndTree();
          stes.setSelectedFaces(growFaces);
        }
      };
      EdtUtils.supplyAsync(backgroundTask, edtConsumer);
    }
  }

  /**
   * Shrinks the current face selection, the reverse of selectGrowFaces.
   */
  public void selectShrinkFacesButtonAction() {
    _modelSelectionOption = ModelSelectionOption.SelectShrinkFaces;
    _modelSelectionButton.updateSelection();
    _scene.getGenericInteractor().setToolbarMode(false);
    CadModelInteractor interactor = (CadModelInteractor) _scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
    SelectTopologicalEntityState stes = (SelectTopologicalEntityState) interactor.getCurrentState();
    if (stes != null) {
      // Same snapshot step as growing.
      Vector<Face> selectedFaces = new Vector<Face>(stes.getSelectedFaces());
      // Supplied for executing long running function
      Supplier<Vector<Face>> backgroundTask = () -> {
        return interactor.getModel().shrinkFaces(selectedFaces);
      };
      // Consumer for getting results and doing rest of the processing in Edt
      Consumer<Vector<Face>> edtConsumer = growFaces -> {
        // Any result is applied, even an empty vector, after clearing the selection and tree.
        if (stes != null) {
          stes.clearSelectionAndTree();
          stes.setSelectedFaces(growFaces);
        }
      };

      EdtUtils.supplyAsync(backgroundTask, edtConsumer);
    }
  }

  /**
   * Paint selection action; does nothing.
   */
  public void paintSelectionButtonAction() {
  }

  // Section view button.
  class SectionViewMode extends SplitButton implements SplitButtonActionListener {

    CadModel _model = null;

    /**
     * The popup is built before togglable and sizing are set; the button starts in section mode
     * with the section icon and tooltip.
     */
    public SectionViewMode(CadModel model, SceneToolbarIconSize iconSize) {
      super();
      _model = model;
      addSplitButtonActionListener(this);
      createPopupMenu();
      setTogglable(true);
      setButtonSize(this);
      updateIcon(SECTION_VIEW_ICON);
      setToolTipText(SECTION_VIEW);
    }

    @Override
    public void buttonClicked(ActionEvent event) {
      // Delegates to the outer sectionButtonClicked, which chooses between opening a section and
      // toggling clipping.
      sectionButtonClicked();
    }

    /**
     * The arrow does nothing in this listener; the popup is attached through setPopupMenu.
     */
    @Override
    public void splitButtonClicked(ActionEvent event) {
    }

    /**
     * Flips clip display when a panel exists; with no panel the flag is forced false. The main
     * click then toggles clipping, and the button shows selected only while the panel is hidden
     * and the clipped model shown.
     */
    private void toggleClipModel() {
      if (_sectionPanel != null) {
        if (!_clippedModelShowed) {
          _sectionPanel.showClipModel();
          _clippedModelShowed = true;
        } else {
          _sectionPanel.hideClipModel();
          _clippedModelShowed = false;
        }
      } else {
        _clippedModelShowed = false;
      }
      _sectionMenu.setFocusable(false);
      _isCurrentItemSectioning = false;
      setSelected((_sectionPanel == null || !_sectionPanel.isShowing()) && _clippedModelShowed);
    }

    private void createSectionPanel() {
      _sectionPanel = new SectionViewPanel(_scene, _model);
      // On panel close the toggle item is enabled only if a section was set. With a section the
      // button switches to clip mode and toggleClipModel runs from false, so the clipped model is
      // shown at once; without one the button returns to section mode.
      _sectionPanel.getOnCloseObserver().addObserver(new NeoObserver() {
        @Override
        public void update(NeoSubject subject, Object arg) {
          _toogleSectionItem.setEnabled(_sectionPanel.isSectionSet());
          if (_sectionPanel.isSectionSet()) {
            _isCurrentItemSectioning = false;
            setToolTipText(TOGGLE_CLIPPING);
            updateIcon(CLIPP_VIEW_ICON);
            _clippedModelShowed = false;
            toggleClipModel();
          } else {
            _isCurrentItemSectioning = true;
            _clippedModelShowed = false;
          }
        }
      });
    }

    /**
     * Restores focusability, tooltip and icon, then sets the interactor's toolbar mode off like
     * the other actions.
     */
    private void updateToolBarButtons(String tooltip, String imageIcon) {
      _sectionMenu.setFocusable(false);
      setToolTipText(tooltip);
      updateIcon(imageIcon);
      _scene.getGenericInteractor().setToolbarMode(false);
    }

    /**
     * Disables the toggle item until the panel closes, and opens the panel only when dynamic
     * sectioning is off and the scene is not editing a part; the panel is created once and reused.
     * Otherwise nothing opens, but the toggle item stays disabled.
     */
    private void createSection() {
      _toogleSectionItem.setEnabled(false);
      if (!_model.isDynamicSectioninOn() && false == _scene.isEditingPart()) {
        if (_sectionPanel == null) {
          createSectionPanel();
        }
        setSelected(false);
        _sectionPanel.show();
      }
    }

    /**
     * Same checks as the plain variant, then shows the panel seeded with the face.
     */
    private void createSection(Face face) {
      _toogleSectionItem.setEnabled(false);
      if (!_model.isDynamicSectioninOn() && false == _scene.isEditingPart()) {
        if (_sectionPanel == null) {
          createSectionPanel();
        }
        setSelected(false);
        _sectionPanel.show(face);
      }
    }

    /**
     * Same checks as the plain variant, then shows the panel seeded with the plane.
     */
    private void createSection(SketchPlane plane) {
      _toogleSectionItem.setEnabled(false);
      if (!_model.isDynamicSectioninOn() && false == _scene.isEditingPart()) {
        if (_sectionPanel == null) {
          createSectionPanel();
        }
        setSelected(false);
        _sectionPanel.show(plane);
      }
    }

    /**
     * Two items: open a section and toggle clipping.
     */
    private void createPopupMenu() {
      _sectionMenu = new JPopupMenu();
      _sectionMenu.add(_sectionViewItem = new JMenuItem(new ImageIcon(ImageUtilities.loadImage(SECTION_VIEW_ICON).getScaledInstance(_iconSize, _iconSize, java.awt.Image.SCALE_SMOOTH))));
      _sectionViewItem.addActionListener(new NeoActionListener() {
        @Override
        public void executeSpecific(ActionEvent e) {
          createSectionButtonAction();
        }
      });
      _sectionViewItem.setToolTipText(SECTION_VIEW);
      _sectionMenu.add(_toogleSectionItem = new JMenuItem(new ImageIcon(ImageUtilities.loadImage(CLIPP_VIEW_ICON).getScaledInstance(_iconSize, _iconSize, java.awt.Image.SCALE_SMOOTH))));
      _toogleSectionItem.addActionListener(new NeoActionListener() {
        @Override
        public void executeSpecific(ActionEvent e) {
          toggleClipModelButtonAction();
        }
      });
      _toogleSectionItem.setToolTipText(TOGGLE_CLIPPING);
      // The toggle starts disabled because there is nothing to clip before a section is set.
      _toogleSectionItem.setEnabled(false);
      _sectionMenu.pack();
      setPopupMenu(_sectionMenu);
    }

    private void updateIcon(String imageIconName) {
      Image image = ImageUtilities.loadImage(imageIconName);
      setIcon(new ImageIcon(image.getScaledInstance(_iconSize, _iconSize, java.awt.Image.SCALE_SMOOTH)));
    }

    public void createSectionWithSelectedFace(Face face) {
      // Only planar or revolved faces are accepted; others raise a UserException with the
      // section-view error text and leave the toolbar unchanged.
      if (face.isFacePlanarOrRevolved()) {
        createSection(face);
        updateToolBarButtons(SECTION_VIEW, SECTION_VIEW_ICON);
      } else {
        throw new UserException(SECTION_VIEW_ERROR);
      }
    }

    /**
     * Planes are sectioned without a shape check, then the section tooltip and icon are restored.
     */
    public void createSectionWithSelectedPlane(SketchPlane plane) {
      createSection(plane);
      updateToolBarButtons(SECTION_VIEW, SECTION_VIEW_ICON);
    }
  };

  // Button Action for SectionView button with dependency on current button
  // state.
  public void sectionButtonClicked() {
    // In section mode the click opens a section, otherwise it toggles clipping.
    if (_isCurrentItemSectioning) {
      _sectionViewOptions.createSection();
    } else {
      _sectionViewOptions.toggleClipModel();
    }
    // Selected afterwards means the panel exists and is showing, or the clipped model is shown,
    // since && binds tighter than ||.
    _sectionViewOptions.setSelected(_sectionPanel != null && _sectionPanel.isShowing() || _clippedModelShowed);
  }

  // Button Action for createSection button.
  public void createSectionButtonAction() {
    // Menu-item path: always opens a section and restores the section tooltip and icon, without
    // changing _isCurrentItemSectioning.
    _sectionViewOptions.createSection();
    _sectionViewOptions.updateToolBarButtons(SECTION_VIEW, SECTION_VIEW_ICON);
  }

  // Button Action for toggleClip button.
  public void toggleClipModelButtonAction() {
    // Toggles clipping and switches the button to the clip tooltip and icon; toggleClipModel has
    // already set the main click to clipping.
    _sectionViewOptions.toggleClipModel();
    _sectionViewOptions.updateToolBarButtons(TOGGLE_CLIPPING, CLIPP_VIEW_ICON);
  }

  /**
   * Disconnect Observer to Scene.
   * 
   */
  private class SceneDisconnectObserver implements Observer {

    /**
     * Saves flyout settings when a flyout exists, otherwise each fixed-toolbar button's settings;
     * the notification's arguments are not examined.
     */
    public void update(Observable o, Object arg) {

      if (_menuSlideOut != null) {
        _menuPanel.saveSettings();
      } else if (_sceneMenuButtons != null) {
        for (JComponent button : _sceneMenuButtons) {
          ((SceneToolbarButtonBase) button).saveSettings();
        }
      }
      // Unregisters so later notifications are ignored.
      _scene.removeSceneObservable(_sceneDisconnectObserver);
    }
  }

  private NeoComboBox<ImageIcon> _modelTableCombo = null;
  private ModelTableMenu _modelTableButton = null;
  private ModelTableOption _modelTableOption = ModelTableOption.Default;
  private JPopupMenu _tableMenu = null;

  /**
   * Split button for the measurement, metadata and contact tables; the main click reopens the last
   * one and the arrow opens the menu.
   */
  private class ModelTableMenu extends SplitButton implements SplitButtonActionListener {
    public ModelTableMenu(CadModel model) {
      super();
      // Assigns the enclosing creator's _model, as ModelSelectionMenu does.
      _model = model;
      setTogglable(false);
      addSplitButtonActionListener(this);
      updateMenu();
    }

    public void updateMenu() {
      // Three items: the measurement item goes through defaultTableButtonAction, the other two
      // open their tables directly.
      _tableMenu = new JPopupMenu();
      JMenuItem item;
      _tableMenu.add(item = new JMenuItem(new ImageIcon(ImageUtilities.loadImage(MEASURE_ICON).getScaledInstance(_iconSize, _iconSize, java.awt.Image.SCALE_SMOOTH))));
      item.addActionListener(new NeoActionListener() {
        @Override
        public void executeSpecific(ActionEvent e) {
          defaultTableButtonAction();
        }
      });
      item.setToolTipText(tableToolTips[ModelTableOption.Default.ordinal()]);

      _tableMenu.add(item = new JMenuItem(new ImageIcon(ImageUtilities.loadImage(METADATA_ICON).getScaledInstance(_iconSize, _iconSize, java.awt.Image.SCALE_SMOOTH))));
      item.addActionListener(new NeoActionListener() {
        @Override
        public void executeSpecific(ActionEvent e) {
          openMetadataDialog();
        }
      });
      item.setToolTipText(tableToolTips[ModelTableOption.Metadata.ordinal()]);

      _tableMenu.add(item = new JMenuItem(new ImageIcon(ImageUtilities.loadImage(CONTACT_ICON).getScaledInstance(_iconSize, _iconSize, java.awt.Image.SCALE_SMOOTH))));
      item.addActionListener(new NeoActionListener() {
        @Override
        public void executeSpecific(ActionEvent e) {
          openContactDialog();
        }
      });
      item.setToolTipText(tableToolTips[ModelTableOption.Contact.ordinal()]);

      _tableMenu.pack();
      setToolTipText(MEASUREMENT_TABLE);
      setButtonSize(this);
      updateSelection();
    }

    public void buttonClicked(ActionEvent ev) {
      // Main click reopens the last table; Default and Measurement both open the measurement
      // table.
      if (_modelTableOption == ModelTableOption.Default) {
        defaultTableButtonAction();
      } else if (_modelTableOption == ModelTableOption.Measurement) {
        openMeasurementDialog();
      } else if (_modelTableOption == ModelTableOption.Metadata) {
        openMetadataDialog();
      } else if (_modelTableOption == ModelTableOption.Contact) {
        openContactDialog();
      } else {
        _tableMenu.show(this, 0, getHeight());
      }
    }

    public void splitButtonClicked(ActionEvent ev) {
      _tableMenu.show(this, 0, getHeight());
    }

    public void updateSelection() {
      updateIcon();
      setToolTipText(tableToolTips[_modelTableOption.ordinal()]);
    }

    private void updateIcon() {
      String imageIconName = MEASURE_ICON;

      // Default and Measurement share the measurement icon.
      switch (_modelTableOption) {
      case Default:
      case Measurement:
        imageIconName = MEASURE_ICON;
        break;
      case Metadata:
        imageIconName = METADATA_ICON;
        break;
      case Contact:
        imageIconName = CONTACT_ICON;
        break;
      }
      Image image = ImageUtilities.loadImage(imageIconName);
      setIcon(new ImageIcon(image.getScaledInstance(_iconSize, _iconSize, java.awt.Image.SCALE_SMOOTH)));
    }
  }

  // Function set Default Selection
  public void defaultTableButtonAction() {
    // Sets focusability and toolbar mode off, then opens the measurement table.
    _tableMenu.setFocusable(false);
    _scene.getGenericInteractor().setToolbarMode(false);
    openMeasurementDialog();
  }

  /**
   * Opening Measurement Dialog of the CAD Model.
   */
  public void openMeasurementDialog() {
    // Records Default rather than Measurement; both map to the same icon and tooltip.
    _modelTableOption = ModelTableOption.Default;
    _modelTableButton.updateSelection();
    CadModelInteractor interactor = CadModelInteractor.get(_scene);
    CadModelState state = interactor.getCurrentState();
    MeasurementTable table = state.getMeasurementTable();
    // Shows the current state's table if it has one; otherwise constructs a new table for the
    // model and scene, whose reference is not kept here.
    if (table == null) {
      table = new MeasurementTable(_model, _scene);
    } else {
      table.showMeasurementTable(true);
    }
  }

  /**
   * Opening Metadata View.
   */
  public void openMetadataDialog() {
    _modelTableOption = ModelTableOption.Metadata;
    _modelTableButton.updateSelection();
    CadModelInteractor interactor = CadModelInteractor.get(_scene);
    CadModelState state = interactor.getCurrentState();
    MetadataTable table = state.getMetadataTable();
    // Same pattern for metadata; a new table is constructed with the model, the scene and an empty
    // vector.
    if (table == null) {
      table = new MetadataTable(_model, _scene, new Vector<>());
    } else {
      table.showMetadataTable(true);
    }
  }

  /**
   * Opening Contact View
   */

  public void openContactDialog() {
    _modelTableOption = ModelTableOption.Contact;
    _modelTableButton.updateSelection();
    CadModelInteractor interactor = CadModelInteractor.get(_scene);
    CadModelState state = interactor.getCurrentState();
    ContactTable table = state.getContactTable();
    // Same pattern for contacts; a new table is constructed with the model, an empty vector and
    // the scene, and is not stored.
    if (table == null) {
      new ContactTable(_model, new Vector<>(), _scene);
    } else {
      table.showContactTable(true);
    }
  }
}
