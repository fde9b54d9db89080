/*
 * Builds the editing panel for a delete-body feature in one of two modes. In Manual mode the user
 * picks bodies with a selection widget. In Automatic mode solids and sheets are chosen by volume
 * and area ranges. The constructors set the model and mode, and makePanel builds one row list per
 * mode; updatePanelDeleteModeChanged swaps the rows whenever the combo box changes mode.
 * updateFeature copies either the picked bodies or the range settings into the feature, and
 * updatePreview sends the range values and candidate bodies to the feature's preview. Observers on
 * the range components and on the preview's highlighted faces re-run the preview or the
 * highlighting later on the event thread.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;

import star.base.neo.Localizable;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.cadmodeler.Body;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.DeleteBodyFeature;
import star.cadmodeler.DeleteBodyFeaturePreview;
import star.cadmodeler.FeatureManager;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;
import star.vis.Scene;

public class DeleteBodiesPanel extends BodiesFeatureSelectionWidgetPanel {
    @StarField("Delete Bodies: ")
    public static final String DELETE_BODIES = Localizer.getField("DELETE_BODIES");

    @StarField("Bodies to Delete")
    private static final String SELECT_DELETE_BODIES = Localizer.getField("SELECT_DELETE_BODIES");

    @StarField("   Delete Mode: ")
    public static final String DELETE_MODE = Localizer.getField("DELETE_MODE");

    @StarField("Automatic")
    public static final String AUTOMATIC = Localizer.getField("AUTOMATIC");

    @StarField("Manual")
    public static final String MANUAL = Localizer.getField("MANUAL");

    @StarField("All")
    public static final String ALL = Localizer.getField("ALL");

    @StarField("Selected")
    public static final String SELECTED = Localizer.getField("SELECTED");

    @StarField("Solids: ")
    public static final String CHOOSE_SOLIDS = Localizer.getField("CHOOSE_SOLIDS");

    @StarField("Volume")
    public static final String SOLID_VOLUME = Localizer.getField("SOLID_VOLUME");

    @StarField("Sheets: ")
    public static final String CHOOSE_SHEETS = Localizer.getField("CHOOSE_SHEETS");

    @StarField("Area")
    public static final String SHEET_SURFACE_AREA = Localizer.getField("SHEET_SURFACE_AREA");

    @StarField("Result")
    public static final String RESULT_BODIES = Localizer.getField("RESULT_BODIES");

    @StarField("Candidate Bodies")
    public static final String CANDIDATE_BODIES = Localizer.getField("CANDIDATE_BODIES");

    @StarField("Successfully Deleted Bodies")
    public static final String SUCCESSFUL_BODIES = Localizer.getField("SUCCESSFUL_BODIES");

    @StarField("Unsuccessfully Deleted Bodies")
    public static final String FAILED_BODIES = Localizer.getField("FAILED_BODIES");

    @StarField("Mode:  ")
    public static final String SHOW_BODIES = Localizer.getField("SHOW_BODIES");

    @StarField("Number of Highlighted Bodies:")
    public static final String NUM_HIGHLIGHTED_BODIES = Localizer.getField("NUM_HIGHLIGHTED_BODIES");

    /**
     * Holds the two localized mode strings; code elsewhere compares its selection by reference
     * against AUTOMATIC and MANUAL, which works because those exact String objects are the items
     * added.
     */
    private NeoComboBox<String> _mode = null;
    private CadModel _model = null;
    /**
     * Rows for the group layout in Automatic mode, one inner list per row; the mode label and
     * combo row is shared with the Manual list.
     */
    List<List<? extends Component>> _automaticComponents = new ArrayList<List<? extends Component>>();
    /**
     * Rows for Manual mode: the mode row, a spacer, and the label with the body selection widget.
     */
    List<List<? extends Component>> _manualComponents = new ArrayList<List<? extends Component>>();
    private RangeComponent _solidsPanel = null;
    private RangeComponent _sheetsPanel = null;
    private JLabel _deleteBodiesLabel = null;

    /**
     * Its ordinal is stored in the feature as the delete type, so Automatic is 0 and Manual is 1.
     */
    private DeleteMode _deleteMode;

    /**
     * Constant order matters because ordinals are persisted and read back through values().
     */
    private enum DeleteMode {
        Automatic,
        Manual,
    }

    /**
     * Every body of the model; in Automatic mode a copy of it is the candidate set handed to the
     * preview.
     */
    private Collection<Body> _modelBodies = null;

    private DeleteFeatureOptionsChangedObserver _optionsChangedObserver = new DeleteFeatureOptionsChangedObserver();
    private HighlightFacesChangedObserver _highlightFacesChangedObserver = new HighlightFacesChangedObserver();

    /**
     * While false, updatePreview returns at once, so rebuilding the panel or attaching a scene
     * does not start previews from intermediate states.
     */
    private boolean _updatePreview = true;

    /**
     * Creates a fresh delete-body feature through the model's feature manager and starts in Manual
     * mode.
     */
    public DeleteBodiesPanel(Vector<Body> bodies, Scene scene) {
        super(bodies);
        _model = getSceneModel(scene);
        _deleteMode = DeleteMode.Manual;
        FeatureManager fm = _model.getFeatureManager();
        _modelBodies = _model.getBodyManager().getBodies();
        super.setFeature(fm.createDeleteBody());
        makePanel();
    }

    /**
     * Edits an existing feature, restoring the mode from its stored type index; a type outside 0
     * to 1 would throw ArrayIndexOutOfBoundsException.
     */
    public DeleteBodiesPanel(DeleteBodyFeature feature) {
        super(feature);
        _model = feature.getModel();
        _deleteMode = DeleteMode.values()[feature.getDeleteBodyFeatureType()];
        _modelBodies = _model.getBodyManager().getBodies();
        makePanel();
    }

    /**
     * Same as the first constructor but also passes CAD filters to the selection base class.
     */
    public DeleteBodiesPanel(Vector<Body> bodies, Vector<CadFilter> filters, Scene scene) {
        super(bodies, null, filters);
        _model = getSceneModel(scene);
        _deleteMode = DeleteMode.Manual;
        FeatureManager fm = _model.getFeatureManager();
        _modelBodies = _model.getBodyManager().getBodies();
        super.setFeature(fm.createDeleteBody());
        makePanel();
    }

    private void makePanel() {
        // Multi-select widget whose picks are highlighted in green.
        super.makePanel(SelectionWidgetPanel.WidgetPanelSelectMode.MULTI, Color.GREEN, SELECT_DELETE_BODIES);
        super.allowMeshBodies();

        setTitle(DELETE_BODIES);

        NeoGui.setVerticalLayout(this, 12);

        _mode = new NeoComboBox<String>();
        _mode.addItem(AUTOMATIC);
        _mode.addItem(MANUAL);

        JLabel modeLabel = NeoGui.createLabeledComponent(DELETE_MODE, _mode);
        _manualComponents.add(Arrays.asList(new JComponent[] { modeLabel, _mode }));
        _manualComponents.add(Arrays.asList(new Component[] { NeoGui.unrelatedVerticalStrut() }));

        _deleteBodiesLabel = new JLabel(DELETE_BODIES);
        _manualComponents.add(Arrays.asList(new JComponent[] { _deleteBodiesLabel, getSelectionWidgetPanel() }));

        _automaticComponents.add(Arrays.asList(new JComponent[] { modeLabel, _mode }));
        _automaticComponents.add(Arrays.asList(new Component[] { NeoGui.unrelatedVerticalStrut() }));

        DeleteBodyFeature feature = (DeleteBodyFeature) getFeature();
        // The enabled flag is true only when the stored solid option is non-zero, and that option
        // indexes RangeMode.values(); min and max start from the feature's stored volumes.
        _solidsPanel = new RangeComponent(_model, this, CHOOSE_SOLIDS, SOLID_VOLUME, true,
                                          feature.getSolidOption() != 0,
                                          RangeComponent.RangeMode.values()[feature.getSolidOption()],
                                          feature.getMinSolidVolume(), feature.getMaxSolidVolume());
        _automaticComponents.addAll(_solidsPanel.getComponentList());
        _automaticComponents.add(Arrays.asList(new Component[] { NeoGui.unrelatedVerticalStrut() }));
        _sheetsPanel = new RangeComponent(_model, this, CHOOSE_SHEETS, SHEET_SURFACE_AREA, true,
                                          feature.getSheetOption() != 0,
                                          RangeComponent.RangeMode.values()[feature.getSheetOption()],
                                          feature.getMinSheetArea(), feature.getMaxSheetArea());
        _automaticComponents.addAll(_sheetsPanel.getComponentList());

        // Any change in either range component schedules a preview refresh through the shared
        // observer.
        _solidsPanel.getComponentChangedObservable().addObserver(_optionsChangedObserver);
        _sheetsPanel.getComponentChangedObservable().addObserver(_optionsChangedObserver);

        // Set before the listener is attached, so this initial selection triggers no rebuild; the
        // explicit call at the end builds the first layout.
        _mode.setSelectedItem(_deleteMode == DeleteMode.Automatic ?
                AUTOMATIC : MANUAL);

        _mode.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Rebuilds only when the selection differs from the current mode, so re-selecting
                // the active item does nothing.
                if (_mode.getSelectedItem() == AUTOMATIC && _deleteMode != DeleteMode.Automatic ||
                    _mode.getSelectedItem() == MANUAL && _deleteMode != DeleteMode.Manual) {
                    updatePanelDeleteModeChanged();
                }
            }
        });

        updatePanelDeleteModeChanged();
    }

    private void updatePanelDeleteModeChanged() {
        // Clears all children so the rows for the newly chosen mode replace the old ones.
        removeAll();

        if (_mode.getSelectedItem() == AUTOMATIC) {
            // Preview stays off while the layout is rebuilt and is switched back on afterwards,
            // followed by exactly one explicit preview.
            _updatePreview = false;

            _deleteMode = DeleteMode.Automatic;
            if (this.getScene() != null) {
                // Automatic mode needs no picks, so the selection is cleared, the widget is
                // deactivated and Accept is always enabled.
                this.getSelectionWidgetPanel().clearSelection();
                this.getSelectionWidgetPanel().setActiveState(false);
                this.getScene().getSceneWidgetControl().setAcceptEnabled(true);
            }

            add(NeoGui.createGroupLayoutPanel(_automaticComponents, 2, 2));

            // LinkedHashMap keeps insertion order, so the Result entry is offered before the
            // Candidate entry.
            LinkedHashMap<String, Color> partialSuccessModes = new LinkedHashMap<String, Color>();
            partialSuccessModes.put(RESULT_BODIES, Color.GRAY);
            partialSuccessModes.put(CANDIDATE_BODIES, Color.BLUE);
            showPartialSuccessMode(true, SHOW_BODIES, partialSuccessModes, NUM_HIGHLIGHTED_BODIES);


            add(getPreviewPanel());
            if (this.getScene() != null) {
                getPreviewPanel().setScene(this.getScene());
            }

            validateInput();
            revalidate();

            _updatePreview = true;
            updatePreview();

        } else if (_mode.getSelectedItem() == MANUAL) {
            _deleteMode = DeleteMode.Manual;

            // Hides any automatic preview result left over before the switch to Manual.
            DeleteBodyFeaturePreview preview =
                    (DeleteBodyFeaturePreview) getFeature().getPreview();
            if (preview != null) {
                preview.showFeaturePreviewResult(false);
            }

            if (this.getScene() != null) {
                getSelectionWidgetPanel().clearSelection();
                // Re-seeds the widget with the bodies and body groups the panel already holds, so
                // a mode switch keeps the earlier manual picks.
                Vector<Localizable> input = new Vector<Localizable>();
                input.addAll(getSelectedBodies());
                input.addAll(getSelectedBodyGroups());
                getSelectionWidgetPanel().setObjects(input);


                getSelectionWidgetPanel().setActiveState(true);
                getSelectionWidgetPanel().setFocus();
                // Accept stays disabled until at least one body is selected.
                this.getScene().getSceneWidgetControl().setAcceptEnabled(!getSelectedBodies().isEmpty());
            }

            add(NeoGui.createGroupLayoutPanel(_manualComponents, 2, 2));
            // Passing false with an empty map hides the partial-success mode selector in Manual
            // mode.
            showPartialSuccessMode(false, "", new LinkedHashMap<String, Color>(), NUM_HIGHLIGHTED_BODIES);

            validateInput();
            revalidate();
        }

        // The preview panel is shown only outside Manual mode.
        getPreviewPanel().setIsPreviewShown(_mode.getSelectedItem() != MANUAL);
    }


    /**
     * Writes the panel state into the feature; nothing happens when there is no feature.
     */
    protected void updateFeature() {
        DeleteBodyFeature feature = (DeleteBodyFeature) getFeature();
        if (feature == null) return;

        feature.setDeleteBodyFeatureType(_deleteMode.ordinal());

        if (_deleteMode == DeleteMode.Manual) {
            feature.setBodies(getSelectedBodies());
            feature.setBodyGroups(getSelectedBodyGroups());
            feature.setCadFilters(getSelectedCadFilters());

        } else if (_deleteMode == DeleteMode.Automatic) {
            // Clears the explicit body list so only the range criteria choose what Automatic mode
            // deletes.
            feature.setBodies(new Vector<Body>());
            feature.getMinSolidVolume().setInput(_solidsPanel.getValue1().getInput());
            feature.getMaxSolidVolume().setInput(_solidsPanel.getValue2().getInput());
            feature.getMinSheetArea().setInput(_sheetsPanel.getValue1().getInput());
            feature.getMaxSheetArea().setInput(_sheetsPanel.getValue2().getInput());
            feature.setSolidOption(_solidsPanel.getRangeOption().ordinal());
            feature.setSheetOption(_sheetsPanel.getRangeOption().ordinal());
        }
    }


    /**
     * Returns true when the preview is skipped or no feature or preview exists, and false only
     * when a range value cannot be read as a number.
     */
    public boolean updatePreview() {
        if (!_updatePreview) return true;

        DeleteBodyFeature feature = (DeleteBodyFeature) getFeature();
        if (feature == null) return true;
        DeleteBodyFeaturePreview preview =
                (DeleteBodyFeaturePreview) feature.getPreview();
        if (preview == null) return true;

        super.updatePreview();

        double maxSolidVolume = 0.0;
        double minSolidVolume = 0.0;
        double maxSurfaceArea = 0.0;
        double minSurfaceArea = 0.0;

        // Any exception while reading the four doubles aborts before the preview is touched.
        try {
            minSolidVolume = _solidsPanel.getDoubleValue1();
            minSurfaceArea = _sheetsPanel.getDoubleValue1();
            maxSolidVolume = _solidsPanel.getDoubleValue2();
            maxSurfaceArea = _sheetsPanel.getDoubleValue2();
        } catch (Exception e) {
            return false;
        }


        Vector<Body> selectedBodies = null;
        if (_deleteMode == DeleteMode.Automatic) {
            selectedBodies = new Vector<Body>(_modelBodies);
        } else {
            selectedBodies = (Vector<Body>) getSelectedBodies();
        }

        // The keys name the feature's range properties, and the option ordinals follow the same
        // encoding that updateFeature stores.
        NeoProperty args = new NeoProperty();
        args.put("DeleteBodyFeatureType", _deleteMode.ordinal());

        args.put("SolidOption", _solidsPanel.getRangeOption().ordinal());
        args.put("MinSolidVolume", minSolidVolume);
        args.put("MaxSolidVolume", maxSolidVolume);

        args.put("SheetOption", _sheetsPanel.getRangeOption().ordinal());
        args.put("MinSheetArea", minSurfaceArea);
        args.put("MaxSheetArea", maxSurfaceArea);

        preview.getHighlightedFacesChangedObservable().addObserver(_highlightFacesChangedObserver);
        // The last argument tells the preview whether the automatic criteria apply to the given
        // bodies.
        preview.updatePreview(args, selectedBodies, _deleteMode == DeleteMode.Automatic);
        return true;
    }

    /**
     * Runs when the partial-success mode changes or the preview reports new highlighted faces; in
     * Manual mode highlights are left as they are.
     */
    @Override
    protected void partialSuccessModeChanged() {
        DeleteBodyFeature feature = (DeleteBodyFeature) getFeature();
        if (feature == null) return;
        DeleteBodyFeaturePreview preview =
                (DeleteBodyFeaturePreview) feature.getPreview();
        if (preview == null) {
            setHighlightedEntities(new Vector<>());
            return;
        }
        if (_deleteMode == DeleteMode.Automatic) {
            setHighlightedEntities(new Vector<>());
            // Mode 0 shows the full preview result; any other mode highlights the bodies the
            // preview returns for it and hides the result instead.
            if (getPartialSuccessMode() != 0) {
                Collection<Body> highlightedBodies = preview.findHighlightBodies(getPartialSuccessMode());
                setHighlightedEntities(new Vector<>(highlightedBodies));
                preview.showFeaturePreviewResult(false);
            } else {
                preview.showFeaturePreviewResult(true);
            }
        }
    }


    /**
     * Every change to the selection is followed by a fresh preview.
     */
    protected void updateAfterSelectionChange() {
        super.updateAfterSelectionChange();
        updatePreview();
    }

    /**
     * Attaching a scene in Automatic mode deactivates the selection widget, then runs one preview
     * with the flag restored.
     */
    public void setScene(Scene s) {
        super.setScene(s);

        if (s != null) {
            _updatePreview = false;

            DeleteBodyFeature feature = (DeleteBodyFeature) getFeature();
            if (feature != null && _deleteMode == DeleteMode.Automatic) {
                this.getSelectionWidgetPanel().setActiveState(false);
            }

            _updatePreview = true;
            updatePreview();
        }
    }


    /**
     * Returning true asks the base class to make the scene transparent while the panel is open;
     * onClose turns that off again.
     */
    protected boolean makeSceneTransparent() {
        return true;
    }

    public void onClose() {
        super.onClose();
        getScene().makeTransparent(false);
    }

    /**
     * Automatic mode is always valid and clears any message; Manual mode defers to the base class
     * checks.
     */
    public boolean validateInput() {
        boolean retVal = true;

        if (_deleteMode == DeleteMode.Manual) {
            retVal = super.validateInput();
        } else {
            setMessage(null, null);
        }

        return retVal;
    }

    /**
     * Defers the preview to the event thread and swallows its exceptions so a failing preview does
     * not propagate back into the range component's notification.
     */
    private class DeleteFeatureOptionsChangedObserver extends NeoObserver {
        public void update(NeoSubject obj, Object arg) {
            EdtUtils.invokeLater(new Runnable() {
                public void run() {
                    try {
                        updatePreview();
                    } catch (Exception ignored) {
                    }
                }
            });
        }
    }

    /**
     * Defers the highlight refresh to the event thread, swallowing exceptions just as the options
     * observer does.
     */
    private class HighlightFacesChangedObserver extends NeoObserver {
        public void update(NeoSubject obj, Object arg) {
            EdtUtils.invokeLater(new Runnable() {
                public void run() {
                    try {
                        partialSuccessModeChanged();
                    } catch (Exception ignored) {
                    }
                }
            });
        }

    }

    /**
     * Only updates from the body selection widget, matched by its id, trigger a new preview.
     */
    protected void updateFromWidgetPanel(int panelId) {
        super.updateFromWidgetPanel(panelId);
        if (panelId == getSelectionWidgetPanel().getId()) {
            updatePreview();
        }
    }

}
