/*
 * Panel for creating or editing a loft cut: it extends the loft panel with a choice between
 * cutting all contacting bodies and cutting only chosen ones. The create constructor makes a new
 * LoftCut in the model's feature manager from the curve features, with an empty cut-body vector.
 * The edit constructor loads the existing cut's bodies, body groups and CAD filters into the
 * selection. makePanel lays out the controls and syncs them from the feature, and updateFeature
 * writes the selections and the chosen option back.
 */
package star.cadmodeler.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.cadmodeler.CadModel;
import star.cadmodeler.CurveFeature;
import star.cadmodeler.LoftCut;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class CreateLoftCutPanel extends CreateLoftPanel {
    @StarField("Loft Cut")
    public static final String CREATE_LOFT_CUT = Localizer.getField("CREATE_LOFT_CUT");
    @StarField("Selected")
    public static final String SELECTED_CUT_BODIES = Localizer.getField("SELECTED_CUT_BODIES");
    @StarField("All")
    public static final String ALL_CONTACT_BODIES = Localizer.getField("ALL_CONTACT_BODIES");
    @StarField("Bodies to Cut:")
    public static final String CUT_BODIES = Localizer.getField("CUT_BODIES");
    @StarField("Cut Bodies")
    public static final String CUT_BODIES_TITLE = Localizer.getField("CUT_BODIES_TITLE");
    @StarField("Selected Bodies: ")
    public static final String SELECT_CUT_BODIES = Localizer.getField("SELECT_CUT_BODIES");

    /**
     * Feature edited by this panel; each constructor sets it before makePanel, which reads its
     * options.
     */
    private LoftCut _loftCut = null;
    /**
     * Holds ALL_CONTACT_BODIES and SELECTED_CUT_BODIES; its selection decides the subtraction flag
     * that updateFeature writes.
     */
    private NeoComboBox _cutBodiesOptions = null;

    public CreateLoftCutPanel(CadModel model, Vector<CurveFeature> curveFeatures) {

        super(curveFeatures);
        // The new loft cut starts with an empty vector of cut bodies.
        _loftCut = model.getFeatureManager().createLoftCut(curveFeatures, new Vector());
        // The cut is handed to the loft base class before makePanel, so the shared loft controls
        // act on this feature.
        super.setLoft(_loftCut);
        makePanel();


    }

    public CreateLoftCutPanel(LoftCut loftCut) {

        super(loftCut);
        _loftCut = loftCut;

        // Existing cut bodies, groups and filters are loaded before makePanel, so the body
        // selection starts with them.
        setInteractingBodies(_loftCut.getCutBodiesVec());
        setInteractingBodiesBodyGroups(_loftCut.getCutBodiesBodyGroups());
        setInteractingBodiesCadFilters(_loftCut.getCutBodiesCadFilters());

        makePanel();
    }

    /**
     * Makes this Panel UI.
     */
    @Override
    protected void makePanel() {

        try {
            super.makePanel();
            // Raised after super.makePanel and held through the setSelectedItem and
            // setSelectedIndex calls below, so code that checks it can tell these changes from
            // user edits. The finally block lowers it even if layout throws.
            _isValueChangedProgramatically = true;
            setTitle(CREATE_LOFT_CUT);


            _cutBodiesOptions = new NeoComboBox();
            _cutBodiesOptions.addItem(ALL_CONTACT_BODIES);
            _cutBodiesOptions.addItem(SELECTED_CUT_BODIES);

            // Added before the setSelectedItem call near the end, so that call runs this listener
            // and shows or hides the body selection widgets to match the feature.
            _cutBodiesOptions.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {

                    updateCompatibilityMode();

                    // Compared by identity, which works because the combo box holds these same
                    // String constants.
                    if (_cutBodiesOptions.getSelectedItem() == SELECTED_CUT_BODIES) {

                        _bodiesSelectionWidget.setVisible(true);
                        _bodiesSelectionWidget.setFocus();
                        _bodiesSelectionWidget.setPanelTitle(CUT_BODIES_TITLE);
                        _bodiesSelectionLabel.setVisible(true);
                        _bodiesSelectionLabel.setText(SELECT_CUT_BODIES);
                    } else if (_cutBodiesOptions.getSelectedItem() == ALL_CONTACT_BODIES) {

                        _bodiesSelectionWidget.setVisible(false);
                        _profilesSelectionWidget.setFocus();
                        _bodiesSelectionLabel.setVisible(false);
                        // Switching to All clears both the widget selection and the interacting
                        // body list, so bodies picked earlier do not reach updateFeature.
                        _bodiesSelectionWidget.clearSelection();
                        getInteractingBodies().clear();
                    }
                }
            });


            add(NeoGui.unrelatedVerticalStrut());
            add(_sketchesPanel);
            add(NeoGui.unrelatedVerticalStrut());
            add(_periodicityCheck);
            add(_trimGuideCurvesCheck);
            add(NeoGui.createGroupLayoutPanel(new JLabel(REMOVE_REDUNDANT_TOPOLOGY), _removeRedundantTopologyComboBox));
            add(NeoGui.relatedVerticalStrut());
            add(_vertexMatchingPanel);

            add(NeoGui.unrelatedVerticalStrut());

            List<JLabel> labels1 = new ArrayList<JLabel>();
            List<Component> components1 = new ArrayList<Component>();

            labels1.add(new JLabel(ALIGNMENT_TYPE));
            components1.add(_sectionAlignmentType);

            labels1.add(new JLabel(START_CONTACT_TYPE));
            components1.add(_boundaryConstraintTypeStart);

            labels1.add(new JLabel(END_CONTACT_TYPE));
            components1.add(_boundaryConstraintTypeEnd);

            // Lays out the three shape options as label and component rows in two columns under a
            // titled border.
            JPanel groupOptions = NeoGui.createGroupLayoutPanel(labels1, components1, 2);
            groupOptions.setBorder(BorderFactory.createTitledBorder(SHAPE_OPTIONS));

            add(NeoGui.relatedVerticalStrut());
            add(groupOptions);
            add(NeoGui.unrelatedVerticalStrut());
            List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();

            components.add(Arrays.asList(new JComponent[]{new JLabel(CUT_BODIES), _cutBodiesOptions}));
            // This second row holds the label and widget that the option listener shows or hides.
            components.add(Arrays.asList(new JComponent[]{_bodiesSelectionLabel, _bodiesSelectionWidget}));

            add(NeoGui.createGroupLayoutPanel(components, 2));
            add(NeoGui.unrelatedVerticalStrut());
            add(getPreviewPanel());

            // Selects the option matching the feature's saved flag, which fires the listener
            // above.
            if (_loftCut.isSubtractingSelectedCutBodies())
                _cutBodiesOptions.setSelectedItem(SELECTED_CUT_BODIES);
            else
                _cutBodiesOptions.setSelectedItem(ALL_CONTACT_BODIES);

            // The lofted body type option from the cut is used directly as the combo box index.
            _loftedBodyType.setSelectedIndex(_loftCut.getLoftedBodyTypeOption());

        } finally {
            _isValueChangedProgramatically = false;
        }


    }

    @Override
    public void onClose() {

        super.onClose();
    }

    @Override
    public void setScene(Scene s) {

        super.setScene(s);
    }

    /**
     * Updates the feature.
     */
    @Override
    protected void updateFeature() {
        super.updateFeature();
        // Runs after the base class has written the loft settings. Cut bodies, groups and filters
        // are written each time; with All selected, the body list was emptied by the listener.
        _loftCut.setCutBodies(getInteractingBodies());
        _loftCut.setCutBodiesBodyGroups(super.getInteractingBodiesBodyGroups());
        _loftCut.setCutBodiesCadFilters(super.getInteractingBodiesCadFilters());
        // Any selection other than SELECTED_CUT_BODIES, including none, writes false.
        if (_cutBodiesOptions.getSelectedItem() == SELECTED_CUT_BODIES)
            _loftCut.setSubtractingSelectedCutBodies(true);
        else
            _loftCut.setSubtractingSelectedCutBodies(false);
    }
}
