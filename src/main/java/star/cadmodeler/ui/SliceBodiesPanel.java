/*
 * Builds and drives a Swing editing panel for a slice-bodies CAD feature. The inherited selection
 * widget picks the target bodies, and the slicing tool comes from a second tool widget or a
 * sketch-plane combo box, depending on the slice option. The constructors either create a new
 * feature through the scene's FeatureManager or copy an existing feature's tool faces, bodies,
 * groups and CAD filters into the panel's vectors before makePanel builds the widgets. Combo and
 * checkbox listeners, together with updateFromWidgetPanel and updateInput, keep those vectors and
 * the keep-side and extend-face controls in step, then call validateInput and updatePreview.
 * updateFeature writes the same state into the feature and leaves out the tools that the chosen
 * option does not use.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

import star.base.neo.Localizable;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.Face;
import star.cadmodeler.FaceSketchPlane;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.SketchPlane;
import star.cadmodeler.SliceBodiesFeature;
import star.cadmodeler.SliceBodiesFeaturePreview;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/** 
 * A panel for the Slice Bodies feature.
 *
 */
public class SliceBodiesPanel extends BodiesFeatureSelectionWidgetPanel {
    
    /**
     * The feature being edited. Every constructor sets it before makePanel runs, and the listeners
     * and update methods read it without a null check.
     */
    private SliceBodiesFeature _feature = null;
    /**
     * Model of _feature. Its hasDrawableHandler() is used to show and hide the sketch plane
     * preview and to highlight planes.
     */
    private CadModel _model = null;
    
    /**
     * UI strings fetched from Localizer by key. Each annotation holds the text that the key is
     * meant to display.
     */
    @StarField("Slice Bodies")
    public static final String SLICE_BODIES = Localizer.getField("SLICE_BODIES");
    @StarField("    Bodies To Slice")
    public static final String TARGET_BODIES = Localizer.getField("TARGET_BODIES");
    @StarField("Slice by")
    public static final String SLICED_BY = Localizer.getField("SLICED_BY");
    @StarField("Sketch Plane")
    public static final String SKETCH_PLANES = Localizer.getField("SKETCH_PLANES");
    @StarField("Surface")
    public static final String SURFACE = Localizer.getField("SURFACE");
    @StarField("Keep Side")
    public static final String KEEP_SIDE = Localizer.getField("KEEP_SIDE");
    @StarField("Select Tool")
    public static final String SELECT_TOOL = Localizer.getField("SELECT_TOOL");
    @StarField("Tool Faces")
    public static final String SELECT_TOOL_FACE = Localizer.getField("SELECT_TOOL_FACE");
    @StarField("Tool Sheet Bodies")
    public static final String SELECT_TOOL_BODY = Localizer.getField("SELECT_TOOL_BODY");
    @StarField("Tool Type")
    public static final String TOOL_TYPE = Localizer.getField("TOOL_TYPE");
    @StarField("None")
    public static final String NONE = Localizer.getField("NONE");
    @StarField("Extend Face")
    public static final String EXTEND_FACE = Localizer.getField("EXTEND_FACE");
    
    /**
     * Info messages that validateInput shows when a required selection is missing.
     */
    @StarField("Specify faces.")
    public static final String FACES_INFO = Localizer.getField("FACES_INFO");
    @StarField("Specify bodies to slice.")
    public static final String SLICE_BODIES_INFO = Localizer.getField("SLICE_BODIES_INFO");
    @StarField("Specify sketch plane.")
    public static final String SKETCH_PLANE_INFO = Localizer.getField("SKETCH_PLANE_INFO");
    
    /**
     * Slice mode selector. Its value decides whether the plane list or the tool widget is shown,
     * which tool vectors are kept, and which ones updateFeature writes.
     */
    private NeoComboBox _sliceOption = null;
    private JLabel _sketchPlaneLabel = null;
    /**
     * Filled in makePanel with sketch planes from the feature manager, leaving out face-based,
     * suppressed and rolled-back ones.
     */
    private NeoComboBox _sketchPlaneList = null; // sketch plane option combo list
    /**
     * Keep-side choice. It is hidden and forced to BothSides whenever the tool selection is more
     * than one face or body, or includes any group or CAD filter.
     */
    private NeoComboBox _sideOption = null;
    private JLabel _sideOptionLabel = null;
    /**
     * Tool selections, mirrored from _toolPanel. Face mode uses faces and CAD filters; SheetBody
     * mode uses bodies, groups and CAD filters.
     */
    private Vector<Face> _selectedFaces = new Vector<>();
    private Vector<Body> _selectedToolBodies = new Vector<>();
    private Vector<BodyGroup> _selectedToolBodyGroups = new Vector<>();
    private Vector<CadFilter> _selectedToolCadFilters = new Vector<>();
    /**
     * Plane used in sketch-plane mode. It is also read from the combo in other modes and passed to
     * the preview every time.
     */
    private SketchPlane _selectedSketchPlane = null;
    /**
     * Offered only for a single tool face with no group or CAD filter on an extendable feature.
     * Its value counts only while it is visible.
     */
    private JCheckBox _extendFaceCheck = null;
    /**
     * Blank, hidden placeholder that fills the label column beside the checkbox in the layout
     * grid.
     */
    private JLabel _extendFaceCheckLabel = null;

    /**
     * Second selection widget, for the slicing tool. Comparing its id with panelId tells
     * updateInput and updateFromWidgetPanel which widget fired.
     */
    private SelectionWidgetPanel _toolPanel = null;
    /**
     * Label beside _toolPanel. It starts blank and hidden, then gets the face or sheet-body title
     * when a tool mode is chosen.
     */
    private JLabel _toolPanelLabel = null;
    /**
     * True while this panel has the sketch plane preview on screen, so onClose knows it must hide
     * it.
     */
    private boolean _planeActorDisplayed = false;
    
    /**
     * While true, updatePreview skips the feature preview push. This keeps listeners fired during
     * makePanel and setScene from rebuilding the preview.
     */
    private boolean _isValueChangedProgramatically = false;

    /** 
     * Constructs SliceBodiesPanel instance with given bodies.
     *
     * @param bodies the specified bodies.
     * @calllevel auto
     */
    public SliceBodiesPanel(Vector<Body> bodies, Scene scene) {
        // Creates a new feature rather than editing an existing one.
        super(bodies);
        FeatureManager fm = getFeatureManager(scene);
        createSliceBodies(fm);
    }

    /** 
     * Constructs SliceBodiesPanel instance with given bodies, body groups and CAD filters.
     *
     * @param bodies the specified bodies.
     * @calllevel auto
     */
    public SliceBodiesPanel(Vector<Body> bodies, Vector<BodyGroup> bodyGroups, Vector<CadFilter> cadFilters, Scene scene) {
        super(bodies, bodyGroups, cadFilters);
        FeatureManager fm = getFeatureManager(scene);
        createSliceBodies(fm);
    }

    /**
     * Creates a fresh feature and registers it with the base panel before makePanel. makePanel
     * reads the feature's options, sketch plane and side to preset the widgets.
     */
    private void createSliceBodies(FeatureManager fm) {
        _feature = fm.createSliceBodies2();
        
        _model = _feature.getModel();
        super.setFeature(_feature);
        makePanel();
    }

    /** 
     * Constructs SliceBodiesPanel instance with slice bodies feature.
     *
     * @param feature the specified SliceBodiesFeature instance.
     * @calllevel auto
     */
    public SliceBodiesPanel(SliceBodiesFeature feature) {
        // Edit path: the stored tool selections are copied into the panel vectors first, so
        // makePanel's presets and visibility checks see them.
        super(feature);
        
        _feature = feature;
        _model = _feature.getModel();
        _selectedFaces.addAll(_feature.getSliceFaces());
        _selectedToolBodies.addAll(_feature.getSliceBodies());
        _selectedToolBodyGroups.addAll(_feature.getSliceBodyGroups());
        _selectedToolCadFilters.addAll(_feature.getSliceCadFilters());
        makePanel();
    }

    /**
     * if this feature is based on plane to make this feature panel look transparent the scene picking becomes active
     * @return boolean
     */
    @Override
    protected boolean makeSceneTransparent() {
        return true;
    }

    private void makePanel() {
        // Held true for the whole build, so combo presets do not push a preview. The finally block
        // clears it even if building throws.
        _isValueChangedProgramatically = true;
        try {
            setTitle(SLICE_BODIES);
            
            // The base panel builds the multi-select target-body widget, shown in green.
            super.makePanel(SelectionWidgetPanel.WidgetPanelSelectMode.MULTI, Color.GREEN, SLICE_BODIES);
    
            _sliceOption = new NeoComboBox(SliceBodiesFeature.SliceOption.values());
            _extendFaceCheck = new JCheckBox(EXTEND_FACE);
            _extendFaceCheck.setSelected(false);
            _extendFaceCheckLabel = new JLabel(" ");
            _extendFaceCheckLabel.setVisible(false);
            
            _sketchPlaneLabel = new JLabel(SKETCH_PLANES);
            _sketchPlaneList = new NeoComboBox();
            // Only active plain sketch planes are listed. If none qualify, getSelectedItem returns
            // null, and validateInput reports that in sketch-plane mode.
            FeatureManager featureManager = _feature.getFeatureManager();
            Collection<Feature> features = featureManager.getFeatures();
            for (Feature feature : features) {
                if (feature instanceof SketchPlane) {
                    SketchPlane sketchPlane = (SketchPlane) feature;
                    if ( !(sketchPlane instanceof FaceSketchPlane) && !sketchPlane.isSuppressed() && !sketchPlane.isRollBacked()) {
                        _sketchPlaneList.addItem(sketchPlane);
                    }
                }
            }
            
            // The tool widget starts in sheet-body form: bodies, groups and CAD filters, limited
            // to sheet bodies. The slice-option listener swaps these classes when Face is chosen.
            Vector<Class<? extends Localizable>> classes = new Vector<Class<? extends Localizable>>();
            classes.addElement(Body.class);
            classes.addElement(BodyGroup.class);
            classes.addElement(CadFilter.class); 
            
            _toolPanel = new SelectionWidgetPanel<Localizable>(classes, this, Color.red, SELECT_TOOL_BODY);
            _toolPanel.getOptions().setBodyType(SelectionWidgetPanel.WidgetPanelBodyType.SHEET);
            _toolPanelLabel =  new JLabel(" ");
            _toolPanelLabel.setVisible(false);
              
            // Reconfigures the panel for the chosen option and prunes tool selections that do not
            // fit it. It then revalidates once and refreshes the preview once.
            _sliceOption.addActionListener(new ActionListener() {
                @Override public void actionPerformed(ActionEvent e) {
        
                    boolean wasPreviewReady = _isPreviewReady;
                    _isPreviewReady = false; // only the last update sends a build preview request
                    if (_sliceOption.getSelectedItem() == SliceBodiesFeature.SliceOption.SketchPlane) {
                        
                        // The tool widget is cleared, deactivated and hidden. Focus returns to the
                        // target widget unless the panel was opened in edit mode on entry.
                        _toolPanel.setFocus();
                        _toolPanel.clearSelection();
                        _toolPanel.setActiveState(false);
                        _toolPanel.setVisible(false);
                        _toolPanelLabel.setVisible(false);
                        
                        if (!getEditModeOnEntry()) {
                            getSelectionWidgetPanel().setFocus();
                        }
                        
                        _extendFaceCheck.setSelected(false);
                        _extendFaceCheck.setEnabled(false);
                        _extendFaceCheck.setVisible(false);
                        
                        // Sketch-plane mode keeps no face, body, group or CAD filter tool.
                        // updateFeature also writes these as empty for this mode.
                        _selectedFaces.clear();
                        _selectedToolBodies.clear();
                        _selectedToolBodyGroups.clear();
                        _selectedToolCadFilters.clear();
                        
                        _sketchPlaneList.setEnabled(true);
                        _sketchPlaneLabel.setEnabled(true);
                        _sketchPlaneList.setVisible(true);
                        _sketchPlaneLabel.setVisible(true);
                        // Reads the current plane, which is null when the list is empty, and shows
                        // its preview.
                        _selectedSketchPlane = (SketchPlane) _sketchPlaneList.getSelectedItem();
                        _model.hasDrawableHandler().updatePlanePreview(true, _selectedSketchPlane);
                        _planeActorDisplayed = true;
        
                    } else {
                        
                        // Face or sheet-body mode: hide the plane list, and show and activate the
                        // tool widget.
                        _sketchPlaneList.setEnabled(false);
                        _sketchPlaneList.setVisible(false);
                        _sketchPlaneLabel.setEnabled(false);
                        _sketchPlaneLabel.setVisible(false);
                        _toolPanel.setActiveState(true);
                        _toolPanel.setVisible(true);
                                              
                        if (!getEditModeOnEntry()) {
                            _toolPanel.setFocus();    
                        } 
                        
                        _toolPanelLabel.setVisible(true);
                        if (_sliceOption.getSelectedItem() == SliceBodiesFeature.SliceOption.Face) {
                                                        
                            // Runs only when tool bodies are present. Bodies and groups are
                            // dropped, and the widget is reloaded with the faces and CAD filters
                            // still held. Example: one body plus one filter leaves only the filter
                            // shown.
                            if (_selectedToolBodies.size() > 0) {
                                _selectedToolBodies.clear();
                                _selectedToolBodyGroups.clear();
                                _toolPanel.clearSelection();
                                Vector<Object> objectList = new Vector<Object>();
                                if (_selectedFaces.size() > 0) {
                                    objectList.addAll(_selectedFaces);
                                }
                                if (_selectedToolCadFilters.size() > 0) {
                                    objectList.addAll(_selectedToolCadFilters);
                                }
                                _toolPanel.setObjects(objectList);
                            }
                            
                            // Same rule as in updateFromWidgetPanel: exactly one face, no CAD
                            // filter or group, and an extendable feature.
                            if (_selectedFaces.size() == 1 && _selectedToolCadFilters.isEmpty() && _selectedToolBodyGroups.isEmpty() && _feature.isFaceExtendable()) {
                                _extendFaceCheck.setEnabled(true);
                                _extendFaceCheck.setVisible(true);
                            } else {
                                _extendFaceCheck.setEnabled(false);
                                _extendFaceCheck.setVisible(false);
                            }

                            // Face mode lets the widget pick faces and CAD filters instead of
                            // bodies.
                            Vector<Class<? extends Localizable>> classes = new Vector<Class<? extends Localizable>>();
                            classes.addElement(Face.class);
                            classes.addElement(CadFilter.class);
                            _toolPanel.setClass(classes);
                            _toolPanelLabel.setText(SELECT_TOOL_FACE);
                            _toolPanel.setPanelTitle(SELECT_TOOL_FACE);

                        } else if (_sliceOption.getSelectedItem() == SliceBodiesFeature.SliceOption.SheetBody) {
                            
                            // Runs only when faces were selected. Faces are dropped, and the
                            // widget is reloaded with the remaining bodies, groups and filters.
                            if (_selectedFaces.size() > 0) {
                                _selectedFaces.clear();
                                _toolPanel.clearSelection();
                                Vector<Object> objectList = new Vector<Object>();
                                if (_selectedToolBodies.size() > 0) {
                                    objectList.addAll(_selectedToolBodies);
                                }
                                
                                if (_selectedToolBodyGroups.size() > 0) {
                                    objectList.addAll(_selectedToolBodyGroups);
                                }
                                
                                if (_selectedToolCadFilters.size() > 0) {
                                    objectList.addAll(_selectedToolCadFilters);
                                }
                                _toolPanel.setObjects(objectList);
                            }
                            
                            // Classes and the sheet-body limit are set again because Face mode
                            // replaced them. Extend face is switched off and unchecked, since it
                            // applies only to faces.
                            Vector<Class<? extends Localizable>> classes = new Vector<Class<? extends Localizable>>();
                            classes.addElement(Body.class);
                            classes.addElement(BodyGroup.class);
                            classes.addElement(CadFilter.class);
                            _toolPanel.setClass(classes);
                            _toolPanel.getOptions().setBodyType(SelectionWidgetPanel.WidgetPanelBodyType.SHEET);
                            _extendFaceCheck.setVisible(false);
                            _toolPanelLabel.setText(SELECT_TOOL_BODY);
                            _toolPanel.setPanelTitle(SELECT_TOOL_BODY);
                            _extendFaceCheck.setEnabled(false);
                            _extendFaceCheck.setVisible(false);
                            _extendFaceCheck.setSelected(false);
                        }
                        
                        // The hidden plane list goes back to its first entry. The plane preview is
                        // hidden afterwards, so it stays off even if changing the list's selection
                        // fires its listener.
                        _sketchPlaneList.setSelectedIndex(0);
                        _selectedSketchPlane = (SketchPlane) _sketchPlaneList.getSelectedItem();
                        _model.hasDrawableHandler().updatePlanePreview(false, null);
                        _planeActorDisplayed = false;
                    }
                    // Restoring the saved flag lets the single updatePreview below send the
                    // request.
                    _isPreviewReady = wasPreviewReady;
                    validateInput();
                    updatePreview();
                }
            });
            // The listener is already attached, so presetting the stored option can lay out the
            // panel for it.
            _sliceOption.setSelectedItem(_feature.getSliceOptionEnum());
            // For a stored option value of 1, the saved extend-face state is restored. The box is
            // shown only for a single extendable face with no CAD filter.
            if (_feature.getSliceOption() == 1) {
                _extendFaceCheck.setSelected(_feature.getExtendFace());
                boolean visible = (_selectedFaces.size() == 1) && _feature.isFaceExtendable() && _selectedToolCadFilters.isEmpty();
                _extendFaceCheck.setEnabled(visible);
                _extendFaceCheck.setVisible(visible);
            }
                
            // Choosing another plane shows that plane's preview and refreshes the feature preview.
            _sketchPlaneList.addActionListener(new ActionListener() {
                @Override public void actionPerformed(ActionEvent evt) {
                    boolean wasPreviewReady = _isPreviewReady;
                    _isPreviewReady = false; // only the last update sends a build preview request
                    _selectedSketchPlane = (SketchPlane) _sketchPlaneList.getSelectedItem();
                    _model.hasDrawableHandler().updatePlanePreview(true, _selectedSketchPlane);
                    _planeActorDisplayed = true;
                    _isPreviewReady = wasPreviewReady;
                    updatePreview();
                }
            });
            // A plane stored on the feature becomes the list's selection; otherwise the list keeps
            // its first entry.
            if (_feature.hasSketchPlane() != null) {
                _selectedSketchPlane = _feature.hasSketchPlane();
                _sketchPlaneList.setSelectedItem(_selectedSketchPlane);
            }
            
            // Side and extend-face changes only refresh the preview. updatePreview and
            // updateFeature read these widgets directly.
            _sideOption = new NeoComboBox(SliceBodiesFeature.SideOption.values());
            _sideOptionLabel = new JLabel(KEEP_SIDE);
                        
            _sideOption.addActionListener(new ActionListener() {
                @Override public void actionPerformed(ActionEvent evt) {
                    updatePreview();
                }
            });
            
            _extendFaceCheck.addActionListener(new ActionListener() {
                @Override public void actionPerformed(ActionEvent evt) {
                    updatePreview();
                }
            });
            
            _sideOption.setSelectedItem(_feature.getSideOptionEnum());
                        
            // Each inner list is a label and control pair passed to createGroupLayoutPanel; the
            // last row holds only a vertical strut.
            List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
            components.add(Arrays.asList(new JComponent[] { new JLabel(TARGET_BODIES), super.getSelectionWidgetPanel() }));
            components.add(Arrays.asList(new JComponent[] { _sideOptionLabel, _sideOption }));
            components.add(Arrays.asList(new JComponent[] { new JLabel(SLICED_BY), _sliceOption }));
            components.add(Arrays.asList(new JComponent[] { _sketchPlaneLabel, _sketchPlaneList }));
            components.add(Arrays.asList(new JComponent[] { _toolPanelLabel, _toolPanel }));
            components.add(Arrays.asList(new JComponent[] { _extendFaceCheckLabel, _extendFaceCheck }));
            components.add(Arrays.asList(new Component[] { NeoGui.relatedVerticalStrut() }));
            
            add(NeoGui.createGroupLayoutPanel(components, 6, 6)); // spaces between label and component, spaces between component and next label
            add(NeoGui.relatedVerticalStrut());
            add(NeoGui.relatedVerticalStrut());
            // The base class's preview and body-group creation panels follow the grid.
            add(getPreviewPanel());
            add(getBodyGroupCreationPanel());
            
        } finally {
            _isValueChangedProgramatically = false;
        }
    }
    
    /**
     * Hides the plane preview only if a scene is set and this panel showed it, then lets the base
     * panel close.
     */
    @Override
    public void onClose() {
        if (_scene != null && _planeActorDisplayed) {
            _model.hasDrawableHandler().updatePlanePreview(false, null);
        }
        
        super.onClose();
    }

    /**
     * Attaches the scene to the tool widget and reloads the widget with the selections that fit
     * the current option. It then sets focus and keep-side, sends one preview and updates the
     * pipeline. With a null scene, only super.setScene runs and _isPreviewReady stays false.
     */
    @Override
    public void setScene(Scene s) {
        super.setScene(s);
        _isPreviewReady = false; // only the final update sends a preview request
        if (s != null) {
            _scene = s;
            _toolPanel.setScene(s);
            // Blocks preview pushes while the widget contents are reloaded below.
            _isValueChangedProgramatically = true;
            if (_sliceOption.getSelectedItem() == SliceBodiesFeature.SliceOption.Face) {
                
                // Face mode shows faces and CAD filters, and sheet-body mode shows bodies, groups
                // and filters. Sketch-plane mode loads nothing into the widget.
                Vector<Object> objectList = new Vector<Object>();
                if (_selectedFaces.size() > 0) {
                    objectList.addAll(_selectedFaces);
                }
                if (_selectedToolCadFilters.size() > 0) {
                    objectList.addAll(_selectedToolCadFilters);
                }
                _toolPanel.setObjects(objectList);
                
            } else if (_sliceOption.getSelectedItem() == SliceBodiesFeature.SliceOption.SheetBody) {
                Vector<Object> objectList = new Vector<Object>();
                if (_selectedToolBodies.size() > 0) {
                    objectList.addAll(_selectedToolBodies);
                }
                
                if (_selectedToolBodyGroups.size() > 0) {
                    objectList.addAll(_selectedToolBodyGroups);
                }
                
                if (_selectedToolCadFilters.size() > 0) {
                    objectList.addAll(_selectedToolCadFilters);
                }
                _toolPanel.setObjects(objectList);
            }                   
            
            // In sketch-plane mode, the plane preview is shown and the tool widget is deactivated.
            if (_sliceOption.getSelectedItem() == SliceBodiesFeature.SliceOption.SketchPlane) {
                _selectedSketchPlane = (SketchPlane) _sketchPlaneList.getSelectedItem();
                _model.hasDrawableHandler().updatePlanePreview(true, _selectedSketchPlane);
                _planeActorDisplayed = true;
  
                if (!getEditModeOnEntry()) {
                   getSelectionWidgetPanel().setFocus();
                }
                   
                // Forces BothSides and hides the side choice for a multi-item tool selection. The
                // general check below repeats this decision for every mode.
                if (_selectedFaces.size() > 1 || !_selectedToolBodyGroups.isEmpty() || !_selectedToolBodies.isEmpty() || !_selectedToolCadFilters.isEmpty()) {
                    _sideOption.setEnabled(false);
                    _sideOption.setSelectedItem(SliceBodiesFeature.SideOption.BothSides);
                    _sideOption.setVisible(false);
                    _sideOptionLabel.setVisible(false);
                }
                _toolPanel.setActiveState(false);
                
            } else {
           
                if (!getEditModeOnEntry()) {
                   _toolPanel.setFocus();    
                }
            
            }
            
            // Keep-side is offered for at most one tool body and at most one face, with no groups
            // or filters. Example: one face gives a choice; two faces force BothSides.
            if (_selectedToolBodies.size() <= 1 && _selectedFaces.size() <= 1 && _selectedToolBodyGroups.isEmpty() && _selectedToolCadFilters.isEmpty()) {
                _sideOption.setEnabled(true);
                _sideOption.setVisible(true);
                _sideOptionLabel.setVisible(true);
            } else {
                _sideOption.setEnabled(false);
                _sideOption.setSelectedItem(SliceBodiesFeature.SideOption.BothSides);
                _sideOption.setVisible(false);
                _sideOptionLabel.setVisible(false);
            }
            // The guard is cleared and the preview marked ready just before the final
            // updatePreview. Clearing edit-mode-on-entry lets later mode switches move focus.
            _isValueChangedProgramatically = false;
            setEditModeOnEntry(false);
            _isPreviewReady = true;
            updatePreview();
            _scene.updatePipeline();
        }
    }

    /**
     * Sorts the objects into bodies, valid groups and valid CAD filters and ignores everything
     * else, faces included. panelId then decides whether they become tool selections or base-panel
     * targets.
     */
    @Override
    public void updateInput(final int panelId, Collection<Object> objects) {
        
        Vector<Body> selectedBodies = new Vector<Body>();
        Vector<BodyGroup> selectedBodyGroups = new Vector<BodyGroup>();
        Vector<CadFilter> selectedCadFilter = new Vector<CadFilter>();
           
        // Store all selected entities of valid type.
        for (Object sel : objects) {
            if (sel instanceof Body) {
                selectedBodies.add((Body) sel);
            } else if (sel instanceof BodyGroup) {
                // Groups and filters must pass the base panel's validity checks; bodies are
                // accepted as given.
                if (isValidBodyGroup((BodyGroup) sel)) {
                    selectedBodyGroups.add((BodyGroup) sel);
                }
            } else if (sel instanceof CadFilter) {
                if (isValidCadFilter((CadFilter) sel)) {
                    selectedCadFilter.add((CadFilter) sel);  
                }
            }
        }
        
        if (panelId == _toolPanel.getId()) {
            
            // Only sheet-body mode stores tool selections here. In Face mode this only
            // revalidates, because faces reach _selectedFaces through updateFromWidgetPanel.
            if (_sliceOption.getSelectedItem() == SliceBodiesFeature.SliceOption.SheetBody) {
                Vector<Object> validObjects = new Vector<Object>();
                validObjects.addAll(selectedBodies);
                validObjects.addAll(selectedBodyGroups);
                validObjects.addAll(selectedCadFilter);
                // The widget is reset to the valid objects, so rejected groups or filters also
                // drop out of its display.
                _toolPanel.setObjects(validObjects);
                setSelectedToolBodies(selectedBodies);
                setSelectedToolBodyGroups(selectedBodyGroups);
                setSelectedToolCadFilters(selectedCadFilter);
            }
        } else {
            setSelectedBodies(selectedBodies);
            setSelectedBodyGroups(selectedBodyGroups);
            setSelectedCadFilters(selectedCadFilter);
        }
        validateInput();
        updatePreview();
   }

    /**
     * For the tool widget, rebuilds all four tool vectors from its selection by type, then updates
     * keep-side and extend-face. It finally forwards the change to updateInput, or to the base
     * panel for the target widget.
     */
    @Override
    protected void updateFromWidgetPanel(int panelId) {
        
        if (panelId == _toolPanel.getId()) {
            Vector<Localizable> selection = _toolPanel.getSelectedEntities();
            
            _selectedFaces.clear();
            _selectedToolBodies.clear();
            _selectedToolBodyGroups.clear();
            _selectedToolCadFilters.clear();
            
            // Each entity is added to every vector whose type it matches; entities of other types
            // are ignored.
            for (Object s : selection) {
                if (s instanceof Face) {
                    _selectedFaces.addElement((Face)s);
                }
                if (s instanceof Body) {
                    _selectedToolBodies.addElement((Body)s);
                }
                if (s instanceof BodyGroup) {
                    _selectedToolBodyGroups.addElement((BodyGroup)s);
                }
                if (s instanceof CadFilter) {
                    _selectedToolCadFilters.addElement((CadFilter)s);
                }
            }
        }
        
        if (_selectedToolBodies.size() <= 1 && _selectedFaces.size() <= 1 && _selectedToolBodyGroups.isEmpty() && _selectedToolCadFilters.isEmpty()) {
            _sideOption.setEnabled(true);
            _sideOption.setVisible(true);
            _sideOptionLabel.setVisible(true);
        } else {
            _sideOption.setEnabled(false);
            _sideOption.setSelectedItem(SliceBodiesFeature.SideOption.BothSides);
            _sideOption.setVisible(false);
            _sideOptionLabel.setVisible(false);
        }
        
        // The single face is written to the feature before isFaceExtendable is asked about it.
        if ((_selectedFaces.size() == 1) && _selectedToolCadFilters.isEmpty() && _selectedToolBodyGroups.isEmpty()) {
            _feature.setSliceFaces(_selectedFaces);
            
            if (_feature.isFaceExtendable()) {
                _extendFaceCheck.setEnabled(true);
                _extendFaceCheck.setVisible(true);
            } else {
                _extendFaceCheck.setEnabled(false);
                _extendFaceCheck.setSelected(false);
                _extendFaceCheck.setVisible(false);
            }
        } else {
            _extendFaceCheck.setEnabled(false);
            _extendFaceCheck.setSelected(false);
            _extendFaceCheck.setVisible(false);
        }
                
        if (panelId == _toolPanel.getId()) {
            // Preview readiness is suspended across updateInput and updatePanel. Restoring it lets
            // this final updatePreview send the request.
            boolean wasPreviewReady = _isPreviewReady;
    
            _isPreviewReady = false;
     
            Vector<Object> selectedObjects = _toolPanel.getSelectedEntities();
            updateInput(panelId, selectedObjects);
            _toolPanel.updatePanel(panelId);
            
            _isPreviewReady = wasPreviewReady;
            updatePreview();
        } else {
            super.updateFromWidgetPanel(panelId);
        }
    }
    
    /**
     * Like the three setters below, this replaces the list contents in place; a null argument
     * leaves the list empty.
     */
    protected void setSelectedFaces(Vector<Face> faces) {
        _selectedFaces.clear();
        if (faces != null) {
            _selectedFaces.addAll(faces);
        }
    }
    
    protected void setSelectedToolBodies(Vector<Body> bodies) {
        _selectedToolBodies.clear();
        if (bodies != null) {
            _selectedToolBodies.addAll(bodies);
        }
    }
    
    protected void setSelectedToolBodyGroups(Vector<BodyGroup> bodyGroups) {
        _selectedToolBodyGroups.clear();
        if (bodyGroups != null) {
            _selectedToolBodyGroups.addAll(bodyGroups);
        }
    }
    
    protected void setSelectedToolCadFilters(Vector<CadFilter> filters) {
        _selectedToolCadFilters.clear();
        if (filters != null) {
            _selectedToolCadFilters.addAll(filters);
        }
    }

    /**
     * Checks the requirements in order and reports the first one missing: target bodies, then the
     * tool for the chosen option. Example: with no targets and no tool, only the bodies message
     * shows. Accept is enabled only when every check passes.
     */
    @Override
    public boolean validateInput() {
        boolean ok = false;
        if (getSelectedBodies().isEmpty() && getSelectedBodyGroups().isEmpty() && getSelectedCadFilters().isEmpty()) {
            setMessage(SLICE_BODIES_INFO, Level.INFO);
        } else if (_sliceOption.getSelectedItem() == SliceBodiesFeature.SliceOption.SheetBody && _selectedToolBodies.isEmpty() && _selectedToolBodyGroups.isEmpty() && _selectedToolCadFilters.isEmpty()) {
            setMessage(SHEET_BODIES_INFO, Level.INFO);
        } else if (_sliceOption.getSelectedItem() == SliceBodiesFeature.SliceOption.SketchPlane && _selectedSketchPlane == null) {
            setMessage(SKETCH_PLANE_INFO, Level.INFO);
        } else if ((_sliceOption.getSelectedItem() == SliceBodiesFeature.SliceOption.Face) && _selectedFaces.isEmpty() && _selectedToolCadFilters.isEmpty()) {
            setMessage(FACES_INFO, Level.INFO);
        } else {
            ok = true;
            setMessage(null, null);
        }
        setAcceptEnabled(ok);
        return ok;
    }    
        
    /**
     * Writes the option value, then only that option's tools. The other tool lists are set empty,
     * and the plane is set to null outside sketch-plane mode.
     */
    @Override
    protected void updateFeature() {
        super.updateFeature();
        _feature.setSliceOption(((SliceBodiesFeature.SliceOption) _sliceOption.getSelectedItem()).getValue());
        if (_sliceOption.getSelectedItem() == SliceBodiesFeature.SliceOption.SketchPlane) {
            _feature.setSketchPlane(_selectedSketchPlane);
            _feature.setSliceFaces(new Vector<Face>());
            _feature.setSliceBodies(new Vector<Body>());
            _feature.setSliceBodyGroups(new Vector<BodyGroup>());
            _feature.setSliceCadFilters(new Vector<CadFilter>());
        } else if (_sliceOption.getSelectedItem() == SliceBodiesFeature.SliceOption.Face) {
            _feature.setSketchPlane(null);
            _feature.setSliceFaces(_selectedFaces);
            _feature.setSliceBodies(new Vector<Body>());
            _feature.setSliceBodyGroups(new Vector<BodyGroup>());
            _feature.setSliceCadFilters(_selectedToolCadFilters);
        } else if (_sliceOption.getSelectedItem() == SliceBodiesFeature.SliceOption.SheetBody) {
            _feature.setSketchPlane(null);
            _feature.setSliceFaces(new Vector<Face>());
            _feature.setSliceBodies(_selectedToolBodies);
            _feature.setSliceBodyGroups(_selectedToolBodyGroups);
            _feature.setSliceCadFilters(_selectedToolCadFilters);
        }
        
        // A hidden checkbox counts as unchecked, so a check left from an earlier single-face
        // selection does not carry over.
        boolean extendFace = _extendFaceCheck.isVisible() ? _extendFaceCheck.isSelected() : false;
        _feature.setExtendFace(extendFace);
        _feature.setSideOption(((SliceBodiesFeature.SideOption) _sideOption.getSelectedItem()).getValue());
    }

    /**
     * Always calls the base preview first. The feature preview is updated only when the feature
     * exists, no programmatic change is under way and a preview object exists. Returns true in
     * every case.
     */
    @Override
    protected boolean updatePreview() {
        super.updatePreview();
        if (_feature != null && !_isValueChangedProgramatically) {
            SliceBodiesFeaturePreview preview = (SliceBodiesFeaturePreview) _feature.getPreview();
            if (preview != null) {
                int sliceOption = ((SliceBodiesFeature.SliceOption) _sliceOption.getSelectedItem()).getValue();
                boolean extendFace = _extendFaceCheck.isVisible() ? _extendFaceCheck.isSelected() : false;
                int sideOption = ((SliceBodiesFeature.SideOption) _sideOption.getSelectedItem()).getValue();
                // Target groups and filters are copied into new vectors; the tool vectors are
                // passed as they are.
                preview.updatePreview(getSelectedBodies(), new Vector(getSelectedBodyGroups()), new Vector(getSelectedCadFilters()), sliceOption, sideOption, extendFace, _selectedSketchPlane, _selectedFaces, _selectedToolBodies, _selectedToolBodyGroups, _selectedToolCadFilters);
            }
        }
        
        return true;
    }
    
    /**
     * Highlights only the selected plane and does nothing when none is chosen.
     */
    protected void highLightSketchPlane() {
        if (_selectedSketchPlane != null) {
            Collection<SketchPlane> planes = new Vector<SketchPlane>();
            planes.add(_selectedSketchPlane);
            _feature.getModel().hasDrawableHandler().highlightSketchPlanes(planes);
        }
    }
    
    /**
     * Calls highlightSketchPlanes with an empty collection, so no plane is in the highlighted set.
     */
    protected void unHighLightSketchPlane() {
        Collection<SketchPlane> planes = new Vector<SketchPlane>();
        _feature.getModel().hasDrawableHandler().highlightSketchPlanes(planes);
    }
}
