package star.cadmodeler.ui;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.BodyLinearPatternCut;
import star.cadmodeler.CadFilter;
import star.cadmodeler.FeatureManager;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * Panel for creating or editing a Body Linear Pattern Cut feature, which
 * patterns seed bodies and cuts them from all contacting or selected bodies.
 */
public class CreateBodyLinearPatternCutPanel extends CreateBodyLinearPatternPanel {

    /**
     * Every constructor assigns this before calling makePanel, which reads
     * isSubtractingSelectedCutBodies() from it.
     */
    private BodyLinearPatternCut _feature = null;

    /**
     * String representing the panel name.
     */
    @StarField("Body Linear Pattern Cut")
    public static final String BODY_LINEAR_PATTERN_CUT =
            Localizer.getField("BODY_LINEAR_PATTERN_CUT");

    /**
     * String representing cutting with selected contact bodies.
     */
    @StarField("Selected")
    public static final String SELECTED_CUT_BODIES =
            Localizer.getField("SELECTED_CUT_BODIES");

    /**
     * String representing cutting with all contact bodies.
     */
    @StarField("All")
    public static final String ALL_CONTACT_BODIES =
            Localizer.getField("ALL_CONTACT_BODIES");

    /**
     * String representing the label for cutting with selected contact bodies.
     */
    @StarField("Bodies to Cut:")
    public static final String BODIES_TO_CUT =
            Localizer.getField("BODIES_TO_CUT");

    /**
     * String representing the label for the seed body selection widget.
     */
    @StarField("Seed Bodies to Pattern:")
    public static final String SELECT_SEED_BODY =
            Localizer.getField("SELECT_SEED_BODY");

    /**
     * String representing the label for selecting the cut bodies (visible only
     * for the bodies cut mode).
     */
    @StarField("Cut Bodies:")
    public static final String CUT_BODIES =
            Localizer.getField("CUT_BODIES");

    private NeoComboBox _cutBodiesOptions = null;

    private JLabel _bodiesToCutLabel = null;

    private JLabel _seedBodyLabel = null;

    /**
     * Rows for the group layout, each holding a label and its component. makePanel appends rows
     * here and never clears the list.
     */
    List<List<? extends Component>> _components = new ArrayList<>();

    /**
     * Constructor for CreateBodyLinearPatternCutPanel.
     * @param bodies The set of bodies to be patterned.
     * @param scene The current scene.
     */
    public CreateBodyLinearPatternCutPanel(Vector<Body> bodies, Scene scene) {

        super(bodies);

        FeatureManager fm = getFeatureManager(scene);
        createBodyLinearPatternCut(fm);
    }

    /**
     * Constructor for CreateBodyLinearPatternCutPanel.
     * @param bodies The set of bodies to be patterned.
     * @param bodyGroups The set of body groups to be patterned.
     * @param cadFilters The set of filters to be patterned.
     * @param scene The current scene.
     */
    public CreateBodyLinearPatternCutPanel(Vector<Body> bodies,
                                           Vector<BodyGroup> bodyGroups,
                                           Vector<CadFilter> cadFilters,
                                           Scene scene) {
        super(bodies, bodyGroups, cadFilters);

        FeatureManager fm = getFeatureManager(scene);
        createBodyLinearPatternCut(fm);
    }

    /**
     * The new feature must be passed to setPattern and stored before makePanel runs, because
     * makePanel reads the feature's state.
     */
    private void createBodyLinearPatternCut(FeatureManager fm) {
        _feature = fm.createBodyLinearPatternCut();
        super.setPattern(_feature);

        // make panel and add preview panel
        makePanel();
    }

    /**
     * Constructor for CreateBodyLinearPatternCutPanel, used for editing a
     * body linear pattern cut feature.
     *
     * @param feature The BodyLinearPatternCut feature to be edited.
     */
    public CreateBodyLinearPatternCutPanel(BodyLinearPatternCut feature) {

        // Editing an existing feature: its cut bodies, body groups and filters are loaded into the
        // base panel before makePanel builds the widgets.
        super(feature);
        _feature = feature;

        // initialize the selected bodies to be cut
        super.setInteractionBodies(feature.getCutBodiesVec());
        super.setInteractinBodiesBodyGroups(feature.getCutBodiesBodyGroups());
        super.setInteractingBodiesCadFilters(feature.getCutBodiesCadFilters());

        // make panel and add preview panel
        makePanel();
    }

    /**
     * Constructor for CreateBodyLinearPatternCutPanel.
     * @param filters The filters to pattern.
     * @param isPart Flag passed on to the base pattern panel.
     */
    public CreateBodyLinearPatternCutPanel(Vector<CadFilter> filters, boolean isPart) {
        super(filters, isPart);

        // firstElement() throws NoSuchElementException on an empty vector, so filters must hold at
        // least one element. The feature manager is reached through the first filter's model.
        FeatureManager fm = filters.firstElement().
                getFilterManager().getModel().getFeatureManager();
        _feature = fm.createBodyLinearPatternCut();
        super.setPattern(_feature);

        // make panel and add preview panel
        makePanel();
    }

    @Override
    protected void makePanel() {
        // The base panel is built first, since the rows below use _directionPanel1,
        // _directionPanel2, _skip and _instanceBody.
        super.makePanel();

        // set panel title
        setTitle(BODY_LINEAR_PATTERN_CUT);

        // create combo box contact body cutting options
        _seedBodyLabel = new JLabel(SELECT_SEED_BODY);
        _bodiesToCutLabel = new JLabel(CUT_BODIES);
        _cutBodiesOptions = new NeoComboBox();
        _cutBodiesOptions.addItem(ALL_CONTACT_BODIES);
        _cutBodiesOptions.addItem(SELECTED_CUT_BODIES);
        _cutBodiesOptions.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                // Identity comparison works because the combo items are these same String
                // constants added above. The items must stay those exact references.
                if (_cutBodiesOptions.getSelectedItem() == SELECTED_CUT_BODIES) {
                    // set label and widget visible
                    _bodiesToCutLabel.setVisible(true);
                    getInteractionWidgetPanel().setVisible(true);
                    getInteractionWidgetPanel().setFocus();

                } else if (_cutBodiesOptions.getSelectedItem() == ALL_CONTACT_BODIES) {

                    // Switching to All clears any chosen cut bodies, so the hidden widget carries
                    // no selection.
                    Collection<Body> selectedBodies =
                            getInteractionWidgetPanel().getSelectedEntities();

                    // clear selection
                    if (!selectedBodies.isEmpty()) {
                        getInteractionWidgetPanel().setFocus();
                        getInteractionWidgetPanel().clearSelection();
                    }

                    // set label and widget invisible
                    _bodiesToCutLabel.setVisible(false);
                    getInteractionWidgetPanel().setVisible(false);
                    getSelectionWidgetPanel().setFocus();
                }
            }
        });

        // set initial value based on the feature
        if (_feature.isSubtractingSelectedCutBodies()) {
            // The initial option mirrors the feature's subtracting flag. updateFeature writes the
            // flag back from the same combo box.
            _cutBodiesOptions.setSelectedItem(SELECTED_CUT_BODIES);
        }
        else {
           _cutBodiesOptions.setSelectedItem(ALL_CONTACT_BODIES);
        }

        // make and add the main panels (directions, skip and instance bodies)
        JPanel mainPanel = new JPanel(new GridLayout(1,2,6,6));
        mainPanel.add(_directionPanel1);
        mainPanel.add(_directionPanel2);
        _skip.setBorder(null);
        JPanel skipPanel = NeoGui.createHorizontalBoxPanel();
        skipPanel.add(Box.createHorizontalGlue());
        skipPanel.add(_skip);
        _components.add(Arrays.asList(new JComponent[]{_seedBodyLabel, super.getSelectionWidgetPanel()}));
        _components.add(Arrays.asList(new JPanel[] {mainPanel}));
        _components.add(Arrays.asList(new JComponent[]{skipPanel, _instanceBody}));
        _components.add(Arrays.asList(new JComponent[] {new JLabel(BODIES_TO_CUT), _cutBodiesOptions}));
        // This row holds the cut-body widget that the combo box listener shows and hides.
        _components.add(Arrays.asList(new JComponent[] {_bodiesToCutLabel, super.getInteractionWidgetPanel()}));
        add(NeoGui.createGroupLayoutPanel(_components, 6, 6));

        // add the preview panel
        add(getPreviewPanel());
    }

    @Override
    public void onClose() {
        super.onClose();
    }

    @Override
    public void setScene(Scene s) {

        super.setScene(s);

        // set scene
        _scene = s;

        // A null scene is still passed to the base class, but the pipeline update is skipped.
        if (_scene != null) {
            // force a pipeline update
            _scene.updatePipeline();
        }
    }

    @Override
    protected void updateFeature() {
        super.updateFeature();

        _feature.setCutBodies(super.getInteractingBodies());
        _feature.setCutBodiesBodyGroups(super.getInteractingBodiesBodyGroups());
        _feature.setCutBodiesCadFilters(super.getInteractingBodiesCadFilters());

        // Only the Selected option sets subtraction of selected bodies. Any other item, including
        // All, clears it.
        if (_cutBodiesOptions.getSelectedItem() == SELECTED_CUT_BODIES) {
            _feature.setSubtractingSelectedCutBodies(true);
        } else {
            _feature.setSubtractingSelectedCutBodies(false);
        }
    }

    @Override
    protected void updateFromWidgetPanel(int panelId) {
        super.updateFromWidgetPanel(panelId);

        // The preview is refreshed after every widget change, once the base class has processed
        // it.
        updatePreview();
    }
}
