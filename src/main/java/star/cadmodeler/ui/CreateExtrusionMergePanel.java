/*
 * Builds the dialog for creating or editing an extrude feature that can merge with or imprint onto
 * other bodies, on top of the inherited extrusion panel. Each constructor gets an ExtrusionMerge
 * and then calls makePanel to build the widgets. The feature is either created new through the
 * model's feature manager, from a curve feature, from edges or from nothing, or it is an existing
 * one being edited. makePanel sets each combo box from the indices stored in the feature and wires
 * listeners that show or hide the post-option and interaction-body rows. updateFeature later
 * writes the widget state back as indices, so the order of items in each combo must match the
 * feature's stored option values.
 */
package star.cadmodeler.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.cadmodeler.CadModel;
import star.cadmodeler.CurveFeature;
import star.cadmodeler.Edge;
import star.cadmodeler.ExtrusionMerge;
import star.cadmodeler.SketchBasedFeature;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class CreateExtrusionMergePanel extends CreateExtrusionPanel {
    @StarField("Extrude")
    public static final String CREATE_EXTRUSION_MERGE = Localizer.getField("CREATE_EXTRUSION_MERGE");
    @StarField("Merge")
    public static final String MERGE = Localizer.getField("MERGE");
    @StarField("None")
    public static final String NONE= Localizer.getField("NONE");
    @StarField("Imprint")
    public static final String IMPRINT= Localizer.getField("IMPRINT");
    @StarField("Body Interaction:")
    public static final String POSTOPTIONS = Localizer.getField("POSTOPTIONS");
    @StarField("Selected Bodies")
    public static final String SELECT_INTERACTION_BODIES =  Localizer.getField("SELECT_INTERACTION_BODIES");
    @StarField("Selected")
    public static final String SELECTED_INTERACTION_BODIES =  Localizer.getField("SELECTED_INTERACTION_BODIES");
    @StarField("All")
    public static final String ALL_CONTACT_BODIES =  Localizer.getField("ALL_CONTACT_BODIES");
    @StarField("Bodies To Interact:")
    public static final String INTERACTION_BODIES = Localizer.getField("INTERACTION_BODIES");
    @StarField("Sketch For Extrusion:")
    public static final String SELECT_SKETCH = Localizer.getField("SELECT_SKETCH");
    @StarField("Edges For Extrusion:")
    public static final String SELECT_EDGES = Localizer.getField("SELECT_EDGES");

    /**
     * The feature this panel edits. The creating constructors hand it to the superclass through
     * setExtrusion, and both makePanel and updateFeature read and write it.
     */
    private ExtrusionMerge _extrusionMerge = null;

    private NeoComboBox _postOptions = null;
    private JLabel _postOptionsLabel = null;
    private CreateFeaturePanel.GroupPanel _interactionBodiesPanel = null;
    private NeoComboBox _interactionBodiesOptions = null;
    private JLabel _interactionBodiesOptionsLabel = null;

    public CreateExtrusionMergePanel(final CurveFeature curveFeature) {
        super(curveFeature);
        _extrusionMerge = curveFeature.getFeatureManager().createExtrusionMerge(curveFeature);
        super.setExtrusion(_extrusionMerge);
        makePanel();
    }

    public CreateExtrusionMergePanel(final Vector<Edge> inputEdges) {
        super(inputEdges);
        // The model is taken from the first edge, so the vector must hold at least one edge; an
        // empty vector makes elementAt throw before any feature is created.
        _extrusionMerge = inputEdges.elementAt(0).getModel().getFeatureManager().createExtrusionMerge(inputEdges);
        super.setExtrusion(_extrusionMerge);
        makePanel();
    }

    /**
     * Edits an existing feature, so no new one is made. Its interacting bodies, body groups and
     * CAD filters are loaded into the panel state before makePanel runs, so the selection widgets
     * start from them.
     */
    public CreateExtrusionMergePanel(final ExtrusionMerge extrusionMerge) {
        super(extrusionMerge);
        _extrusionMerge = extrusionMerge;
        setInteractingBodies(_extrusionMerge.getInteractingBodiesVec());
        setInteractingBodiesBodyGroups(_extrusionMerge.getInteractingBodiesBodyGroups());
        setInteractingBodiesCadFilters(_extrusionMerge.getInteractingBodiesCadFilters());
        makePanel();
    }

    public CreateExtrusionMergePanel(final CadModel model) {
        super(model);
        _extrusionMerge = model.getFeatureManager().createExtrusionMerge();
        super.setExtrusion(_extrusionMerge);
        makePanel();
    }

    @Override
    protected void makePanel() {
        try {
            super.makePanel();

            // Held true while the widgets are filled programmatically and reset in the finally
            // block, so the flag is cleared even if building throws.
            _isValueChangedProgramatically = true;

            setTitle(CREATE_EXTRUSION_MERGE);

            _interactionBodiesOptionsLabel = new JLabel(INTERACTION_BODIES);
            _interactionBodiesOptions = new NeoComboBox();
            _interactionBodiesOptions.addItem(ALL_CONTACT_BODIES);
            _interactionBodiesOptions.addItem(SELECTED_INTERACTION_BODIES);
            _interactionBodiesOptions.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Items are compared by reference, which works because the combo holds these
                    // exact constant strings. Choosing All hides the selection widget and drops
                    // any bodies picked so far.
                    if (_interactionBodiesOptions.getSelectedItem() == SELECTED_INTERACTION_BODIES) {
                        showInteractingBodySelectionWidget(true);
                    } else if (_interactionBodiesOptions.getSelectedItem() == ALL_CONTACT_BODIES) {
                        showInteractingBodySelectionWidget(false);
                        clearInteractingToolBodiesAndWidgetPanel();
                    }
                }
            });
            // The listener is attached before this line, so this first selection already shows or
            // hides the body selection widget.
            if (_extrusionMerge.isInteractingSelectedBodies()) {
                _interactionBodiesOptions.setSelectedItem(SELECTED_INTERACTION_BODIES);
            } else {
                _interactionBodiesOptions.setSelectedItem(ALL_CONTACT_BODIES);
            }

            final List<String> extrusionModeItems = Arrays.asList(BLIND, UP_TO_FACE, UP_TO_BODY, BEYOND_FACE);
            // The items are replaced without firing the combo's listeners. The index set next is a
            // position in this list; for example, a stored option of 2 selects UP_TO_BODY.
            ComponentUtilities.comboBoxOperationWithoutTrigger(_extrusionMode, () -> {
                _extrusionMode.setItems(extrusionModeItems);
            });
            _extrusionMode.setSelectedIndex(_extrusionMerge.getExtrusionMergeOption());

            /* add post options combobox */
            _postOptions = new NeoComboBox();
            // Item positions are the stored post option values: 0 is None, 1 is Merge and 2 is
            // Imprint. updateFeature writes 0 for sheet bodies.
            _postOptions.addItem(NONE);
            _postOptions.addItem(MERGE);
            _postOptions.addItem(IMPRINT);
            _postOptions.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    // Merge and Imprint act on a set of bodies, so the interaction row is shown.
                    // None hides that row and resets the choice to All, so no earlier selection is
                    // left in place.
                    if (_postOptions.getSelectedItem() == MERGE || _postOptions.getSelectedItem() == IMPRINT) {
                        _interactionBodiesOptionsLabel.setVisible(true);
                        _interactionBodiesOptions.setVisible(true);
                    } else {
                        _interactionBodiesOptionsLabel.setVisible(false);
                        _interactionBodiesOptions.setVisible(false);
                        _interactionBodiesOptions.setSelectedItem(ALL_CONTACT_BODIES);
                    }
                }
            });
            // Fires the listener above, which uses _interactionBodiesOptions and its label, so
            // both must be built before this point.
            _postOptions.setSelectedIndex(_extrusionMerge.getPostOption());
            _postOptionsLabel = new JLabel(POSTOPTIONS);

            _extrusionMode.setSelectedIndex(_extrusionMerge.getExtrusionMergeOption());

            // This listener uses _postOptionsLabel, which is created above, because setting the
            // body type further down fires it at once.
            _extrudedBodyType.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (_extrudedBodyType.getSelectedItem() == SOLID) {
                        _postOptions.setVisible(true);
                        _postOptionsLabel.setVisible(true);
                        // Selects the current post option again so that its listener can restore
                        // the interaction row's visibility after the sheet branch hid it.
                        _postOptions.setSelectedItem(_postOptions.getSelectedItem());
                    } else if (_extrudedBodyType.getSelectedItem() == SHEET) {
                        _postOptions.setVisible(false);
                        _postOptionsLabel.setVisible(false);
                        _interactionBodiesOptionsLabel.setVisible(false);
                        _interactionBodiesOptions.setVisible(false);
                        _interactionBodiesOptions.setSelectedItem(ALL_CONTACT_BODIES);
                    }
                    updatePreview();
                }
            });
            _extrudedBodyType.setSelectedIndex(_extrusionMerge.getExtrudedBodyTypeOption());

            getSketchSelectionLabel().setText(SELECT_SKETCH);
            getEdgeSelectionLabel().setText(SELECT_EDGES);

            // Each inner list is one row of the grouped layout, in display order, usually a label
            // followed by its widget.
            final List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();

            components.add(Arrays.asList(new JPanel[]{getInputOptionPanel()}));
            components.add(Arrays.asList(new JComponent[]{getSketchSelectionLabel(), getSketchSelectionWidgetPanel()}));
            components.add(Arrays.asList(new JComponent[]{getEdgeSelectionLabel(), getInputEdgeSelectionWidgetPanel()}));
            components.add(Arrays.asList(new JComponent[]{NeoGui.createLabeledComponent(BODY_TYPE, _extrudedBodyType), _extrudedBodyType}));
            components.add(Arrays.asList(new JComponent[]{NeoGui.createLabeledComponent(OPTIONS, _extrusionMode), _extrusionMode}));
            components.add(Arrays.asList(new JComponent[]{getUpToFaceOrBodyLabel(), getFaceBodySelectionWidgetPanel()}));
            components.add(Arrays.asList(new JComponent[]{_offsetDistanceLabel, _offsetDistance}));
            components.add(Arrays.asList(new JPanel[]{_directionPanel}));
            components.add(Arrays.asList(new JComponent[]{_distanceOptionsLabel, _distanceOptions}));
            components.add(Arrays.asList(new JComponent[]{_distanceLabel, _extrusionDistance}));
            components.add(Arrays.asList(new JComponent[]{_distanceAsymmetricLabel, _extrusionDistanceAsymmetric}));
            components.add(Arrays.asList(new JComponent[]{_draftOptionsLabel, _draftOptions}));
            components.add(Arrays.asList(new JComponent[]{_draftAngleLabel, _draftAngle}));
            components.add(Arrays.asList(new JComponent[]{_postOptionsLabel, _postOptions}));
            components.add(Arrays.asList(new JComponent[]{_interactionBodiesOptionsLabel, _interactionBodiesOptions}));
            components.add(Arrays.asList(new JComponent[]{getInteractingBodyLabel(), getInteractingBodiesSelectionWidgetPanel()}));

            add(NeoGui.createGroupLayoutPanel(components, 6));
            add(NeoGui.relatedVerticalStrut());
            add(getPreviewPanel());

            // Runs after all rows exist, so the stored input type can act on the sketch and edge
            // selection rows.
            super.setInputOption(super._inputType);
        } finally {
            _isValueChangedProgramatically = false;
        }
    }

    @Override
    protected void changedInputTypeOfOperation(SketchBasedFeature.InputType inputType) {
        super.changedInputTypeOfOperation(inputType);
        // Refreshes the preview after the superclass has handled the switch between sketch and
        // edge input.
        updatePreview();
    }

    @Override
    protected void updateFeature() {
        super.updateFeature();
        // Copies the interacting body data from the panel back into the feature, the reverse of
        // what the editing constructor loaded.
        _extrusionMerge.setInteractingBodies(getInteractingBodies());
        _extrusionMerge.setInteractingBodiesBodyGroups(super.getInteractingBodiesBodyGroups());
        _extrusionMerge.setInteractingBodiesCadFilters(super.getInteractingBodiesCadFilters());

        if (_interactionBodiesOptions.getSelectedItem() == SELECTED_INTERACTION_BODIES) {
            _extrusionMerge.setInteractingSelectedBodies(true);
        } else {
            _extrusionMerge.setInteractingSelectedBodies(false);
        }

        // The post option applies only to solids. A sheet always stores 0, the None entry,
        // whatever the hidden combo still shows.
        if (_extrudedBodyType.getSelectedItem() == SOLID) {
            _extrusionMerge.setPostOption(_postOptions.getSelectedIndex());
        } else {
            _extrusionMerge.setPostOption(0);
        }

        // Stored as an index into the mode list that makePanel set, so it matches the order BLIND,
        // UP_TO_FACE, UP_TO_BODY, BEYOND_FACE.
        _extrusionMerge.setExtrusionMergeOption(_extrusionMode.getSelectedIndex());
    }
}
