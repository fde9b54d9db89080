/*
 * Builds the dialog for defining a revolve that can afterwards merge with or imprint onto other
 * bodies, extending the inherited revolve panel with body-interaction controls. Each constructor
 * first obtains a RevolveMerge (a new one from the feature manager, or an existing one to edit)
 * and stores it in _revolveMerge, and only then calls makePanel, which reads the feature's stored
 * options to seed the widgets. Three combo boxes are chained by listeners: body type decides
 * whether the post options show, the post option decides whether the interaction choice shows, and
 * the interaction choice shows or hides the body selection widget. updateFeature copies the widget
 * state back into the feature.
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
import star.cadmodeler.RevolveMerge;
import star.cadmodeler.SketchBasedFeature;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 *   Panel used for creating a revolve merge feature
 */

public class CreateRevolveMergePanel extends CreateRevolvePanel {

    @StarField("Revolve")
    public static final String CREATE_REVOLVE_MERGE =
            Localizer.getField("CREATE_REVOLVE_MERGE");

    @StarField("Merge")
    public static final String MERGE = Localizer.getField("MERGE");

    @StarField("None")
    public static final String NONE = Localizer.getField("NONE");

    @StarField("Imprint")
    public static final String IMPRINT = Localizer.getField("IMPRINT");

    @StarField("Body Interaction")
    public static final String POSTOPTIONS = Localizer.getField("POSTOPTIONS");

    @StarField("Selected Bodies")
    public static final String SELECT_INTERACTION_BODIES = Localizer.getField("SELECT_INTERACTION_BODIES");

    @StarField("Selected")
    public static final String SELECTED_INTERACTION_BODIES = Localizer.getField("SELECTED_INTERACTION_BODIES");

    @StarField("All")
    public static final String ALL_CONTACT_BODIES = Localizer.getField("ALL_CONTACT_BODIES");

    @StarField("Bodies To Interact")
    public static final String INTERACTION_BODIES = Localizer.getField("INTERACTION_BODIES");

    @StarField("Sketch To Revolve:")
    public static final String SELECT_SKETCH = Localizer.getField("SELECT_SKETCH");

    @StarField("Edges For Revolve:")
    public static final String SELECT_EDGES = Localizer.getField("SELECT_EDGES");

    /**
     * Feature that makePanel reads its initial widget values from and updateFeature writes into;
     * every constructor sets it before makePanel runs.
     */
    private RevolveMerge _revolveMerge = null;

    /**
     * Items are added in the order NONE, MERGE, IMPRINT, so the selected index is the same number
     * stored by setPostOption and read back by getPostOption.
     */
    private NeoComboBox _postOptions = null;

    private javax.swing.JLabel _postOptionsLabel = null;

    private CreateFeaturePanel.GroupPanel _interactionBodiesPanel = null;
    /**
     * Chooses between all contacting bodies and a user-picked set; it is shown only while the post
     * option is MERGE or IMPRINT.
     */
    private NeoComboBox _interactionBodiesOptions = null;
    private JLabel _interactionBodiesOptionsLabel = null;

    /** Constructs panel from a curve feature
     *
     * @param curveFeature the curve feature
     */
    public CreateRevolveMergePanel(CurveFeature curveFeature) {
        super(curveFeature);
        // Creates a fresh feature from the curve feature and registers it with the superclass
        // before the widgets are built.
        _revolveMerge = curveFeature.getFeatureManager().createRevolveMerge(curveFeature);
        super.setRevolve(_revolveMerge);

        makePanel();
    }


    /** Constructs panel from a vector of input BRep edges
     *
     * @param inputEdges the input edges
     */
    public CreateRevolveMergePanel(Vector<Edge> inputEdges) {
        super(inputEdges);
        // The model comes from the first edge, so the vector must hold at least one edge;
        // elementAt(0) throws on an empty vector.
        _revolveMerge = inputEdges.elementAt(0).getModel().getFeatureManager().
            createRevolveMerge(inputEdges);
        super.setRevolve(_revolveMerge);

        makePanel();
    }

    /** Constructs panel from a revolve merge feature
     *
     * @param revolveMerge the revolve merge feature
     */
    public CreateRevolveMergePanel(RevolveMerge revolveMerge) {
        super(revolveMerge);
        // Edits an existing feature, so no new feature is created and setRevolve is not called
        // here; its stored interacting bodies, body groups and CAD filters are loaded into the
        // panel first, so updateFeature writes them back unless the user changes them.
        this._revolveMerge = revolveMerge;

        setInteractingBodies(_revolveMerge.getInteractingBodiesVec());
        setInteractingBodiesBodyGroups(_revolveMerge.getInteractingBodiesBodyGroups());
        setInteractingBodiesCadFilters(_revolveMerge.getInteractingBodiesCadFilters());

        makePanel();
    }

    /** Constructs panel with no initial pre-populated options
     *
     * @param model the CAD model
     */
    public CreateRevolveMergePanel(CadModel model) {
        super(model);
        // Creates a feature from the model alone, with no sketch or edges passed in.
        _revolveMerge = model.getFeatureManager().createRevolveMerge();
        super.setRevolve(_revolveMerge);

        makePanel();
    }

    /** Creates the panel from the base options and adds the post options
     * and also builds a preview panel
     */
    @Override
    protected void makePanel() {
        // The inherited widgets are built first because this method reuses them
        // (_revolvedBodyType, the direction and angle fields, the axis panel); the
        // programmatic-change flag is raised after that and cleared in finally even if building
        // throws.
        try {
            super.makePanel();
            _isValueChangedProgramatically = true;
            this.setTitle(CREATE_REVOLVE_MERGE);

            _interactionBodiesOptionsLabel = new JLabel(INTERACTION_BODIES);
            _interactionBodiesOptions = new NeoComboBox();
            _interactionBodiesOptions.addItem(ALL_CONTACT_BODIES);
            _interactionBodiesOptions.addItem(SELECTED_INTERACTION_BODIES);
            _interactionBodiesOptions.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // Items are compared by reference against the same constant objects that were
                    // added. SELECTED shows the body selection widget; ALL hides it and clears any
                    // picked bodies, so switching back to ALL discards earlier picks.
                    if (_interactionBodiesOptions.getSelectedItem() == SELECTED_INTERACTION_BODIES) {
                        showInteractingBodySelectionWidget(true);
                    } else if (_interactionBodiesOptions.getSelectedItem() == ALL_CONTACT_BODIES) {
                        showInteractingBodySelectionWidget(false);
                        clearInteractingToolBodiesAndWidgetPanel();
                    }
                }
            });

            // The listener is attached before this initial selection, so the stored choice also
            // goes through it; for example, a feature saved with selected bodies opens with the
            // selection widget shown.
            if (_revolveMerge.isInteractingSelectedBodies()) {
                _interactionBodiesOptions.setSelectedItem(SELECTED_INTERACTION_BODIES);
            } else {
                _interactionBodiesOptions.setSelectedItem(ALL_CONTACT_BODIES);
            }

            _postOptions = new NeoComboBox();

            _postOptions.addItem(NONE);
            _postOptions.addItem(MERGE);
            _postOptions.addItem(IMPRINT);

            // Show the body interaction options only when Merge or Imprint is selected
            _postOptions.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent evt) {
                    // Hiding also resets the choice to ALL, which the interaction listener handles
                    // by hiding the selection widget and clearing picked bodies, so NONE does not
                    // keep a hidden body list.
                    if (_postOptions.getSelectedItem() != MERGE && _postOptions.getSelectedItem() != IMPRINT) {
                        _interactionBodiesOptionsLabel.setVisible(false);
                        _interactionBodiesOptions.setVisible(false);
                        _interactionBodiesOptions.setSelectedItem(ALL_CONTACT_BODIES);
                    } else // set Visible when IMPRINT or MERGE is selected
                    {
                        _interactionBodiesOptionsLabel.setVisible(true);
                        _interactionBodiesOptions.setVisible(true);
                    }
                }
            });

            // The index follows item order: a stored post option of 2 selects IMPRINT and, through
            // the listener above, shows the interaction row; 0 selects NONE and hides it.
            _postOptions.setSelectedIndex(_revolveMerge.getPostOption());
            _postOptionsLabel = new javax.swing.JLabel(POSTOPTIONS);
            // Body type gates the post options: SHEET hides the post-option and interaction rows
            // and resets the interaction choice to ALL, while SOLID shows the post options again.
            // Every change ends in a preview update.
            _revolvedBodyType.addActionListener(new java.awt.event.ActionListener() {

                @Override
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    if (_revolvedBodyType.getSelectedItem() == SOLID) {
                        _postOptions.setVisible(true);
                        _postOptionsLabel.setVisible(true);
                        // Re-selecting the current post option lets the post-option listener
                        // reapply the interaction row's visibility, which the SHEET branch hides.
                        _postOptions.setSelectedItem(_postOptions.getSelectedItem());
                    } else if (_revolvedBodyType.getSelectedItem() == SHEET) {
                        _postOptions.setVisible(false);
                        _postOptionsLabel.setVisible(false);
                        _interactionBodiesOptionsLabel.setVisible(false);
                        _interactionBodiesOptions.setVisible(false);
                        _interactionBodiesOptions.setSelectedItem(ALL_CONTACT_BODIES);
                    }
                    updatePreview();
                }
            });

            // Applied after the listener is attached, so the stored body type sets row visibility
            // and triggers a preview update.
            _revolvedBodyType.setSelectedIndex(_revolveMerge.getRevolvedBodyTypeOption());

            getSketchSelectionLabel().setText(SELECT_SKETCH);
            getEdgeSelectionLabel().setText(SELECT_EDGES);

            // Each inner list is one row of the grouped layout, pairing a label with its widget;
            // rows appear top to bottom in the order added, and the last three rows are the
            // body-interaction controls.
            List<List<? extends Component>> components =
                    new ArrayList<List<? extends Component>>();

            components.add(Arrays.asList(new JPanel[]{
                        getInputOptionPanel()}));

            components.add(Arrays.asList(new JComponent[]{
                        getSketchSelectionLabel(),
                        getSketchSelectionWidgetPanel()}));

            components.add(Arrays.asList(new JComponent[]{
                        getEdgeSelectionLabel(),
                        getInputEdgeSelectionWidgetPanel()}));

            components.add(Arrays.asList(new JComponent[]{
                        new javax.swing.JLabel(BODY_TYPE), _revolvedBodyType}));

            components.add(Arrays.asList(new JComponent[]{
                        _directionOptionsLabel, _directionOptions}));

            components.add(Arrays.asList(new JComponent[]{
                        _angleOptionsLabel, _angleOptions}));

            components.add(Arrays.asList(new JComponent[]{
                        _angleLabel, _revolveAngle}));

            components.add(Arrays.asList(new JComponent[]{
                        _angleAsymmetricLabel, _revolveAngleAsymmetric}));

            components.add(Arrays.asList(new JPanel[]{_rotationAxisPanel}));

            components.add(Arrays.asList(new JComponent[]{
                        _postOptionsLabel, _postOptions}));

            components.add(Arrays.asList(new JComponent[]{
                        _interactionBodiesOptionsLabel, _interactionBodiesOptions}));

            components.add(Arrays.asList(new JComponent[]{
                        getInteractingBodyLabel(), getInteractingBodiesSelectionWidgetPanel()}));

            add(NeoGui.createGroupLayoutPanel(components, 6));

            add(NeoGui.relatedVerticalStrut());
            add(getPreviewPanel());

            // Reapplied after every row has been added, so the inherited input-type setting acts
            // on the finished layout.
            super.setInputOption(super._inputType);
        } finally {
            _isValueChangedProgramatically = false;
        }
    }

    @Override
    protected void changedInputTypeOfOperation(SketchBasedFeature.InputType inputType) {
        try {
            // The flag covers only the inherited update, so the single updatePreview below runs
            // after the flag is lowered.
            _isValueChangedProgramatically = true;
            super.changedInputTypeOfOperation(inputType);
        } finally {
            _isValueChangedProgramatically = false;
        }
        updatePreview();
    }

    @Override
    protected void updateFeature() {
        // Inherited revolve settings are written first, then the merge-specific ones: the post
        // option as its list index, followed by the interacting bodies, body groups and CAD
        // filters.
        super.updateFeature();
        _revolveMerge.setPostOption(_postOptions.getSelectedIndex());
        _revolveMerge.setInteractingBodies(getInteractingBodies());
        // Enable selection of Body groups for Interacting Tool Bodies
        _revolveMerge.setInteractingBodiesBodyGroups(super.getInteractingBodiesBodyGroups());
        _revolveMerge.setInteractingBodiesCadFilters(super.getInteractingBodiesCadFilters());

        // True is stored only for the SELECTED item; ALL stores false.
        if (_interactionBodiesOptions.getSelectedItem() == SELECTED_INTERACTION_BODIES) {
            _revolveMerge.setInteractingSelectedBodies(true);
        } else {
            _revolveMerge.setInteractingSelectedBodies(false);
        }
    }
}
