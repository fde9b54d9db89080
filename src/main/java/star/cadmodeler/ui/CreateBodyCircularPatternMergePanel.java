/*
 * Builds and drives the editing form for a circular pattern feature whose copies can afterwards be
 * merged or imprinted with other bodies. The constructors either create a new
 * BodyCircularPatternMerge through a FeatureManager or wrap an existing one, hand it to the base
 * panel, and then call makePanel. makePanel adds the merge controls below the base pattern
 * controls. Two chained combo boxes decide what is shown: the post option box shows or hides the
 * interaction-mode row, and that row shows or hides the interacting-body picker. updateFeature
 * later writes the post option, the interaction mode and the picked bodies back into the feature.
 */
package star.cadmodeler.ui;

import java.awt.Component;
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
import star.cadmodeler.BodyCircularPatternMerge;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.FeatureManager;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class CreateBodyCircularPatternMergePanel extends CreateBodyCircularPatternPanel {
	/**
	 * The feature edited by this panel. makePanel reads its interaction flag and post option, so
	 * each constructor assigns it before calling makePanel.
	 */
	private BodyCircularPatternMerge _feature = null;

	@StarField("Body Circular Pattern")
	public static final String BODY_CIRCULAR_PATTERN = Localizer.getField("BODY_CIRCULAR_PATTERN");
	@StarField("Merge")
	public static final String MERGE = Localizer.getField("MERGE");
	@StarField("None")
	public static final String NONE = Localizer.getField("NONE");
	@StarField("Imprint")
	public static final String IMPRINT = Localizer.getField("IMPRINT");
	@StarField("Body Interaction")
	public static final String POSTOPTIONS = Localizer.getField("POSTOPTIONS");
	@StarField("Selected")
	public static final String SELECTED_INTERACTION_BODIES = Localizer.getField("SELECTED_INTERACTION_BODIES");
	@StarField("All")
	public static final String ALL_CONTACT_BODIES = Localizer.getField("ALL_CONTACT_BODIES");
	@StarField("Interacting Bodies")
	public static final String INTERACTION_BODIES = Localizer.getField("INTERACTION_BODIES");
	@StarField("Revolve Axis")
	public static final String REVOLVE_AXIS = Localizer.getField("REVOLVE_AXIS");
	@StarField("Seed Bodies to Pattern")
	public static final String SELECT_SEED_BODY = Localizer.getField("SELECT_SEED_BODY");
	@StarField("Bodies to Interact")
	public static final String BODIES_TO_INTERACT = Localizer.getField("BODIES_TO_INTERACT");
    private NeoComboBox _postOptions = null;

    private NeoComboBox _interactionBodiesOptions = null;
    private JLabel _interactionBodiesOptionsLabel = null;
    private JLabel _interactionBodiesSelectionLabel = null;
    private JLabel _seedBodyLabel = null;

    /**
     * Rows for the group layout, one inner list per row, kept in display order from top to bottom.
     */
    List<List<? extends Component>> _components = new ArrayList<List<? extends Component>>();

    public CreateBodyCircularPatternMergePanel(Vector<Body> bodies, Scene scene) {
        super(bodies);
        FeatureManager fm = getFeatureManager(scene);
        createBodyCircularPatternMerge(fm);
    }

    public CreateBodyCircularPatternMergePanel(Vector<Body> bodies, Vector<BodyGroup> bodyGroups, Vector<CadFilter> cadFilters, Scene scene) {
        super(bodies, bodyGroups, cadFilters);
        FeatureManager fm = getFeatureManager(scene);
        createBodyCircularPatternMerge(fm);
    }

    /**
     * Creates a fresh feature, registers it with the base panel through setPattern, and only then
     * builds the controls that read from it.
     */
    private void createBodyCircularPatternMerge(FeatureManager fm) {
        _feature = fm.createBodyCircularPatternMerge();
        super.setPattern(_feature);
        
        // now make the panel
        makePanel();
    }

    /**
     * When an existing feature is edited, its stored interacting bodies, body groups and CAD
     * filters are copied into the base panel first, so the interaction picker starts from the
     * saved selection.
     */
    public CreateBodyCircularPatternMergePanel(BodyCircularPatternMerge feature) {
        super(feature);
        _feature = feature;
        super.setInteractingBodies(feature.getInteractingBodiesVec());
        super.setInteractingBodiesBodyGroups(feature.getInteractingBodiesBodyGroups());
        super.setInteractingBodiesCadFilters(feature.getInteractingBodiesCadFilters());

        makePanel();
    }

    public CreateBodyCircularPatternMergePanel(Vector<CadFilter> filters, boolean isSceneSelection) {
        super(filters, isSceneSelection);

        // Vector.firstElement throws on an empty vector, so this constructor needs at least one
        // filter; the first filter's model supplies the FeatureManager.
        FeatureManager fm = filters.firstElement().getFilterManager().getModel().getFeatureManager();
        _feature = fm.createBodyCircularPatternMerge();
        super.setPattern(_feature);

        makePanel();
    }

    @Override
    protected void makePanel() {
        // call base class makepanel
        super.makePanel();

        // now add the controls for it
        setTitle(BODY_CIRCULAR_PATTERN);

        _seedBodyLabel = new JLabel(SELECT_SEED_BODY);
        _interactionBodiesSelectionLabel = new JLabel(INTERACTION_BODIES);
        _interactionBodiesOptionsLabel = new JLabel(BODIES_TO_INTERACT);

        _interactionBodiesOptions = new NeoComboBox();
        _interactionBodiesOptions.addItem(ALL_CONTACT_BODIES);
        _interactionBodiesOptions.addItem(SELECTED_INTERACTION_BODIES);
        // In "Selected" mode the picker is shown and focused. In "All" mode any picked bodies are
        // cleared, the picker is hidden and focus returns to the seed-body picker, so no stale
        // interacting bodies stay behind.
        _interactionBodiesOptions.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // An identity comparison works here because the items added above are these same
                // constant String objects, and every setSelectedItem call in this class passes
                // those same constants.
                if (_interactionBodiesOptions.getSelectedItem() == SELECTED_INTERACTION_BODIES) {
                    _interactionBodiesSelectionLabel.setVisible(true);
                    getInteractionWidgetPanel().setVisible(true);
                    getInteractionWidgetPanel().setFocus();
                } else if (_interactionBodiesOptions.getSelectedItem() == ALL_CONTACT_BODIES) {
                    Collection<Object> selectedBodies = getInteractionWidgetPanel().getSelectedEntities();

                    if (!selectedBodies.isEmpty()) {
                        getInteractionWidgetPanel().setFocus();
                        getInteractionWidgetPanel().clearSelection();
                    }
                    _interactionBodiesSelectionLabel.setVisible(false);
                    getInteractionWidgetPanel().setVisible(false);
                    getSelectionWidgetPanel().setFocus();
                }
            }
        });
        // The stored flag chooses the starting mode. The listener is attached first, so this
        // selection can also set the picker's visibility whenever the combo box fires on a
        // programmatic change.
        if (_feature.isInteractingSelectedBodies()) {
            _interactionBodiesOptions.setSelectedItem(SELECTED_INTERACTION_BODIES);
        } else {
            _interactionBodiesOptions.setSelectedItem(ALL_CONTACT_BODIES);
        }

        _postOptions = new NeoComboBox();
        _postOptions.addItem(NONE);
        _postOptions.addItem(MERGE);
        _postOptions.addItem(IMPRINT);
        _postOptions.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Merge and Imprint need interacting bodies, so they show the mode row. None hides
                // that row and forces "All", which through the other listener clears and hides the
                // picker.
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
        // The feature stores the post option as an index into the items added above (None 0, Merge
        // 1, Imprint 2). updateFeature writes back getSelectedIndex, so the order of the items
        // must match the feature's encoding.
        _postOptions.setSelectedIndex(_feature.getPostOption());

        _skip.setBorder(null);
        // Horizontal glue pushes the borderless skip control to the right edge of its cell.
        JPanel skipPanel = NeoGui.createHorizontalBoxPanel();
        skipPanel.add(Box.createHorizontalGlue());
        skipPanel.add(_skip);


        _components.add(Arrays.asList(new JComponent[] { _seedBodyLabel, getSelectionWidgetPanel() }));
        _components.add(Arrays.asList(new JPanel[] { _rotationAxisPanel }));
        _components.add(Arrays.asList(new Component[] { NeoGui.minimumVerticalStrut() }));
        _components.add(Arrays.asList(new JComponent[] { _numberInstanceLabel, _number }));
        _components.add(Arrays.asList(new JComponent[] { _distributionLabel, _distributionOptions }));
        _components.add(Arrays.asList(new JComponent[] { _angleLabel, _angle }));
        _components.add(Arrays.asList(new JComponent[] { _numberLayerLabel, _numberOfLayers }));
        _components.add(Arrays.asList(new JComponent[] { _distanceLabel, _distance }));
        _components.add(Arrays.asList(new JComponent[] { skipPanel, _instanceBody }));
        _components.add(Arrays.asList(new JComponent[] { new JLabel(POSTOPTIONS), _postOptions }));
        _components.add(Arrays.asList(new JComponent[] { _interactionBodiesOptionsLabel, _interactionBodiesOptions }));
        _components.add(Arrays.asList(new JComponent[] { _interactionBodiesSelectionLabel, getInteractionWidgetPanel() }));

        // The layout panel comes first, then the preview, then the body-group creation panel, in
        // the order they are added.
        add(NeoGui.createGroupLayoutPanel(_components, 2, 6));

        add(getPreviewPanel());

        add(getBodyGroupCreationPanel());
    }

    @Override
    public void onClose() {
        super.onClose();
    }

    @Override
    protected void updateFeature() {
        // The base pattern settings are written first, then the post option, which comes from the
        // combo box index.
        super.updateFeature();
        _feature.setPostOption(_postOptions.getSelectedIndex());

        // set the bodies that will be interacting
        _feature.setInteractingBodies(super.getInteractingBodies());
        _feature.setInteractingBodiesBodyGroups(super.getInteractingBodiesBodyGroups());
        _feature.setInteractingBodiesCadFilters(super.getInteractingBodiesCadFilters());

        // The flag is true only when "Selected" is the chosen mode, so any other item counts as
        // "All".
        if (_interactionBodiesOptions.getSelectedItem() == SELECTED_INTERACTION_BODIES) {
            _feature.setInteractingSelectedBodies(true);
        } else {
            _feature.setInteractingSelectedBodies(false);
        }
    }

    @Override
    protected void updateFromWidgetPanel(int paneNumber) {
        // The base class reads the changed picker pane first, and the preview is then refreshed,
        // so each change in the selection is shown right away.
        super.updateFromWidgetPanel(paneNumber);

        updatePreview();
    }
}
