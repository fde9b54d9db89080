/*
 * Builds the Swing panel that collects imprint inputs: a choice between imprinting within one
 * group of bodies or between a target and a tool group, one selection widget per group, an
 * onto-tools check box, and an imprint type with a tolerance field. Each constructor fills the
 * first-group vectors, and the editing constructor also fills the second-group vectors, before
 * calling makePanel; a new Imprint comes from the FeatureManager. Once setScene runs, the vectors
 * are pushed into the selection widgets. updateFromWidgetPanel pulls widget selections back into
 * the vectors, and checkInput enables Accept from their sizes. updateFeature finally copies the
 * vectors and widget states onto the Imprint.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.Imprint;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * Generates a standard dialog box to fetch the necessary parameters to perform the imprint operation.
 */
public class ImprintBodiesPanel extends CreateFeaturePanel
{
    /**
     * The Imprint being created or edited; it must be set before makePanel, which reads its
     * tolerance, imprint option, onto-tools flag and two-group flag to seed the widgets.
     */
    private Imprint _feature = null;

    /**
     * Localized UI strings; the combo boxes hold these same instances and the listeners compare
     * selected items against them with ==, so items must be added from these constants.
     */
    @StarField("Imprint Bodies") public static final String IMPRINT_BODIES = Localizer.getField("IMPRINT_BODIES");
    @StarField("Imprint Type") public static final String IMPRINT_TYPE = Localizer.getField("IMPRINT_TYPE");
    @StarField("Precise") public static final String PRECISE = Localizer.getField("PRECISE");
    @StarField("Tolerant Edges") public static final String TOLERANT_EDGES = Localizer.getField("TOLERANT_EDGES");
    @StarField("Tolerant Faces") public static final String TOLERANT_FACES = Localizer.getField("TOLERANT_FACES");
    @StarField("Tolerant Edges & Faces") public static final String TOLERANT_EDGES_FACES = Localizer.getField("TOLERANT_EDGES_FACES");
    @StarField("Tolerance") public static final String TOLERANCE = Localizer.getField("TOLERANCE");
    @StarField("Imprint Option") public static final String IMPRINT_BODIES_OPTION = Localizer.getField("IMPRINT_BODIES_OPTION");
    @StarField("Within group of bodies") public static final String IMPRINT_WITHIN_ONE_GROUP_BODIES = Localizer.getField("IMPRINT_WITHIN_ONE_GROUP_BODIES");
    @StarField("Between two groups of bodies") public static final String IMPRINT_BETWEEN_TWO_GROUP_BODIES = Localizer.getField("IMPRINT_BETWEEN_TWO_GROUP_BODIES");
    @StarField("Target Bodies") public static final String TARGET_BODIES = Localizer.getField("TARGET_BODIES");
    @StarField("Tool Bodies") public static final String TOOL_BODIES = Localizer.getField("TOOL_BODIES");
    @StarField("Imprint onto Tool Bodies") public static final String IMPRINT_ONTO_TOOLS = Localizer.getField("IMPRINT_ONTO_TOOLS");

    /**
     * Imprint type choice; its item order PRECISE, TOLERANT_EDGES, TOLERANT_FACES,
     * TOLERANT_EDGES_FACES is the index stored on the feature as the imprint option.
     */
    private NeoComboBox _imprintOptions = null;
    private JLabel _imprintOptionsLabel = null;
    private CadModelScalarQuantityFieldPanel _tolerance = null;
    private JLabel _toleranceLabel = null;
    private JCheckBox _imprintOntoTools = null;
    private JLabel _imprintOntoToolsLabel = null;
    /**
     * One-group or two-group choice; its selection decides the minimum body count, whether the
     * second-group widgets show, and the two-group flag written to the feature.
     */
    protected NeoComboBox _imprintBodiesOptions = null;

    protected SelectionWidgetPanel _firstGroupBodiesPanel = null;
    protected SelectionWidgetPanel _secondGroupBodiesPanel = null;
    /**
     * Current first-group (target) selection split by type; refilled from the widget on each
     * selection change and copied to the feature in updateFeature.
     */
    protected Vector<Body> _selectedFirstGroupBodies = new Vector<Body>();
    protected Vector<BodyGroup> _selectedFirstGroupBodyGroups = new Vector<BodyGroup>();
    protected Vector<CadFilter> _selectedFirstGroupCadFilters = new Vector<CadFilter>();

    /**
     * Second-group (tool) selection, handled the same way; emptied when the one-group option is
     * chosen.
     */
    protected Vector<Body> _selectedSecondGroupBodies = new Vector<Body>();
    protected Vector<BodyGroup> _selectedSecondGroupBodyGroups = new Vector<BodyGroup>();
    protected Vector<CadFilter> _selectedSecondGroupCadFilters = new Vector<CadFilter>();

    protected JLabel _firstGroupBodiesPanelLabel = null;
    protected JLabel _secondGroupBodiesPanelLabel = null;

    /**
     * Starts a new imprint with the given bodies as the first group; the scene only supplies the
     * FeatureManager here, and the widgets receive the bodies later in setScene.
     */
    public ImprintBodiesPanel(Vector<Body> bodies, Scene scene)
    {
        _selectedFirstGroupBodies.addAll(bodies);
        FeatureManager fm = getFeatureManager(scene);
        createImprint(fm);
    }

    /**
     * Seeds the first group with bodies, body groups and CAD filters; the vectors are filled here
     * so that setScene can hand them to the widgets later.
     */
    public ImprintBodiesPanel(Vector<Body> bodies, Vector<BodyGroup> bodyGroups, Vector<CadFilter> cadFilters, Scene scene)
    {
        FeatureManager fm = getFeatureManager(scene);
        _selectedFirstGroupBodies.addAll(bodies);
        _selectedFirstGroupBodyGroups.addAll(bodyGroups);
        _selectedFirstGroupCadFilters.addAll(cadFilters);
        createImprint(fm);
    }

    /**
     * Creates a fresh Imprint and registers it with the base panel before makePanel, which needs
     * _feature to read the tolerance and options.
     */
    private void createImprint(FeatureManager fm)
    {
        _feature = fm.createImprint();
        super.setFeature(_feature);
        makePanel();
    }
    /**
     * Edit path: copies both groups from the existing feature so the widgets show its current
     * target and tool selections.
     */
    public ImprintBodiesPanel(Imprint feature)
    {
        super(feature);
        _feature = feature;
        super.setFeature(_feature);
        _selectedFirstGroupBodies.addAll(_feature.getBodies());
        _selectedFirstGroupBodyGroups.addAll(_feature.getBodyGroups());
        _selectedFirstGroupCadFilters.addAll(_feature.getCadFilters());
        _selectedSecondGroupBodies.addAll(_feature.getSecondGroupBodies()); 
        _selectedSecondGroupBodyGroups.addAll(_feature.getSecondGroupBodyGroups()); 
        _selectedSecondGroupCadFilters.addAll(_feature.getSecondGroupCadFilters()); 
        makePanel();
    }

    /**
     * Creates an imprint from CAD filters alone; the FeatureManager is reached through the first
     * filter, so filters must not be empty, or Vector.firstElement throws NoSuchElementException.
     */
    public ImprintBodiesPanel(Vector<CadFilter> filters, boolean flag)
    {
        _selectedFirstGroupCadFilters.addAll(filters);
        FeatureManager fm = filters.firstElement().getFilterManager().getModel().getFeatureManager();
        _feature = fm.createImprint();
        super.setFeature(_feature);
        makePanel();
    }

    @Override
    protected boolean makeSceneTransparent()
    {
        return true;
    }

    /**
     * Two-group imprinting returns 1 as its minimum; imprinting within one group returns 2.
     */
    protected int getMinimumNumBodies()
    {
        if (_imprintBodiesOptions.getSelectedItem() == IMPRINT_BETWEEN_TWO_GROUP_BODIES)
        {
            return 1;
        }
        return 2;
    }

    private void makePanel()
    {
        setTitle(IMPRINT_BODIES);
        _imprintOptions = new NeoComboBox();
        _imprintOptions.addItem(PRECISE);
        _imprintOptions.addItem(TOLERANT_EDGES);
        _imprintOptions.addItem(TOLERANT_FACES);
        _imprintOptions.addItem(TOLERANT_EDGES_FACES);
        // This first selection is made before the listener below is attached, so it does not touch
        // the tolerance widgets; the feature's stored option is applied afterwards.
        _imprintOptions.setSelectedIndex(0);

        _imprintOptionsLabel = new JLabel(IMPRINT_TYPE);

        _firstGroupBodiesPanelLabel  = new JLabel(TARGET_BODIES);
        _secondGroupBodiesPanelLabel  = new JLabel(TOOL_BODIES);

        // Bound to the feature's tolerance quantity; its input is written back in updateFeature.
        _tolerance = new CadModelScalarQuantityFieldPanel(_feature.getTolerance(), _feature.getModel());
        _tolerance.updateTooltipText();

        // On each value change the tooltip and Accept check are refreshed only when the tolerance
        // validates; an invalid entry leaves Accept as validateToleranceInput set it.
        _tolerance.getValueChangedObservable().addObserver(new NeoObserver()
                {
                    @Override
                    public void update(NeoSubject subject, Object arg)
                    {
                        if (validateToleranceInput())
                        {
                            _tolerance.updateTooltipText();
                            checkInput();
                        }
                    }
                });

        _toleranceLabel = new JLabel(TOLERANCE);

        _imprintOptions.addActionListener(new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        // Every tolerant mode needs a tolerance, so the field and its label are
                        // shown and enabled for every item except PRECISE.
                        boolean specific = false;
                        if (_imprintOptions.getSelectedItem() != PRECISE)
                        {
                            specific = true;
                        }

                        _tolerance.setEnabled(specific);
                        _tolerance.setVisible(specific);

                        _toleranceLabel.setEnabled(specific);
                        _toleranceLabel.setVisible(specific);
                    }
                });
        // Applied after the listener is attached so the tolerance row follows the stored option;
        // the index maps to the item order above, so 2 selects TOLERANT_FACES.
        _imprintOptions.setSelectedIndex(_feature.getImprintOption());


        _imprintBodiesOptions = new NeoComboBox();
        _imprintBodiesOptions.addItem(IMPRINT_WITHIN_ONE_GROUP_BODIES);
        _imprintBodiesOptions.addItem(IMPRINT_BETWEEN_TWO_GROUP_BODIES);


        // Both selection widgets accept bodies, body groups and CAD filters and share this one
        // class list.
        Vector< Class< ? extends Object > > classes = new Vector< Class< ? extends Object > >();

        classes.addElement(Body.class);
        classes.addElement(BodyGroup.class);
        classes.addElement(CadFilter.class);

        Color pickColor = Color.green;
        // Target picks are highlighted in green; the tool widget below uses red.
        _firstGroupBodiesPanel = new SelectionWidgetPanel(classes, this, pickColor, TARGET_BODIES);
        _firstGroupBodiesPanelLabel = new JLabel("Target Bodies");
        _firstGroupBodiesPanelLabel.setVisible(false);

        pickColor = Color.red;
        _secondGroupBodiesPanel = new SelectionWidgetPanel(classes, this, pickColor, TOOL_BODIES);
        _secondGroupBodiesPanelLabel = new JLabel("Tool Bodies");
        _secondGroupBodiesPanelLabel.setVisible(false);

        _imprintOntoTools = new JCheckBox(IMPRINT_ONTO_TOOLS);
        _imprintOntoTools.setSelected(_feature.isImprintOntoToolBodies());
        _imprintOntoToolsLabel = new JLabel(" ");

        _imprintBodiesOptions.addActionListener(new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent evt)
                    {
                        // Two groups: reveal the tool widget, the group labels and the onto-tools
                        // option; focus moves to the tool widget unless the panel was opened for
                        // editing.
                        if (_imprintBodiesOptions.getSelectedItem() == IMPRINT_BETWEEN_TWO_GROUP_BODIES)
                        {
                            _secondGroupBodiesPanel.setVisible(true);
                            _firstGroupBodiesPanelLabel.setVisible(true);
                            _secondGroupBodiesPanelLabel.setVisible(true);

                            _imprintOntoTools.setEnabled(true);
                            _imprintOntoTools.setVisible(true);
                            _imprintOntoToolsLabel.setVisible(true);

                            if (!getEditModeOnEntry())
                            {
                                _secondGroupBodiesPanel.setFocus();
                            }
                        }
                        else
                        {
                            // Switching back to one group discards any tool selection, both in the
                            // vectors and in the widget, so updateFeature will not write stale
                            // tool entries.
                            _selectedSecondGroupBodies.clear();
                            _selectedSecondGroupCadFilters.clear();
                            _selectedSecondGroupBodyGroups.clear();
                            _selectedSecondGroupCadFilters.clear();
                            _secondGroupBodiesPanel.clearSelection();
                            _secondGroupBodiesPanel.setVisible(false);
                            _firstGroupBodiesPanelLabel.setVisible(false);
                            _secondGroupBodiesPanelLabel.setVisible(false); 
                            // The imprint onto tool bodies option only applies to two groups of bodies.
                            _imprintOntoTools.setEnabled(false);
                            _imprintOntoTools.setVisible(false);
                            _imprintOntoToolsLabel.setVisible(false);

                            if (!getEditModeOnEntry())
                            {
                                _firstGroupBodiesPanel.setFocus();
                            }
                        }
                    }
                });

            // Restores the stored mode; the visibility of the tool widget and onto-tools option is
            // also set directly here.
            if (_feature.isTwoGroupImprint() ) 
            {
                _imprintBodiesOptions.setSelectedItem(IMPRINT_BETWEEN_TWO_GROUP_BODIES);
                _secondGroupBodiesPanel.setVisible(true);

                _imprintOntoTools.setEnabled(true);
                _imprintOntoTools.setVisible(true);
                _imprintOntoToolsLabel.setVisible(true);
            }
            else
            {
                _imprintBodiesOptions.setSelectedItem(IMPRINT_WITHIN_ONE_GROUP_BODIES);
                _secondGroupBodiesPanel.setVisible(false);

                _imprintOntoTools.setEnabled(false);
                _imprintOntoTools.setVisible(false);
                _imprintOntoToolsLabel.setVisible(false);

            }

        // Each inner list is one row of the group layout, top to bottom: mode choice, spacer,
        // target row, tool row, onto-tools row, spacer, imprint type, tolerance.
        List< List< ? extends Component > > components = new ArrayList< List< ? extends Component > >();

        components.add(Arrays.asList(new JComponent[]
                {
                    new JLabel(IMPRINT_BODIES_OPTION), _imprintBodiesOptions
                }));
        components.add(Arrays.asList(new Component[]
                {
                    NeoGui.relatedVerticalStrut()
                }));

        // One selection widget for each group of bodies.
        components.add(Arrays.asList(new JComponent[]
{
    _firstGroupBodiesPanelLabel, _firstGroupBodiesPanel
}));

        components.add(Arrays.asList(new JComponent[]
{
    _secondGroupBodiesPanelLabel, _secondGroupBodiesPanel
}));

        components.add(Arrays.asList(new JComponent[]
{
    _imprintOntoToolsLabel,
            _imprintOntoTools
}));

        components.add(Arrays.asList(new Component[]
{
    NeoGui.relatedVerticalStrut()
}));

        components.add(Arrays.asList(new JComponent[]
                {
                    _imprintOptionsLabel, _imprintOptions
                }));
        components.add(Arrays.asList(new JComponent[]
                {
                    _toleranceLabel, _tolerance
                }));
        NeoGui.applyGroupLayoutTo(this, components, 6);
    }

    @Override
    public void onClose()
    {
        super.onClose();
    }

    /**
     * Allows the panel to learn what Scene to operate in.
     */
    @Override
    public void setScene(Scene s)
    {
        // The base scene is set first because checkInput below calls getScene().
        super.setScene(s);
        // Should never be null when using the panel.
        if (s != null)
        {
            // Each widget receives its group as one mixed list of bodies, body groups and filters.
            Vector<Object> inputFirstGroup = new Vector<Object>();
            inputFirstGroup.addAll(_selectedFirstGroupBodies);
            inputFirstGroup.addAll(_selectedFirstGroupBodyGroups);
            inputFirstGroup.addAll(_selectedFirstGroupCadFilters);
            _firstGroupBodiesPanel.setScene(s);
            _firstGroupBodiesPanel.setObjects(inputFirstGroup);

            Vector<Object> inputSecondGroup = new Vector<Object>();
            inputSecondGroup.addAll(_selectedSecondGroupBodies);
            inputSecondGroup.addAll(_selectedSecondGroupBodyGroups);
            inputSecondGroup.addAll(_selectedSecondGroupCadFilters);
            _secondGroupBodiesPanel.setScene(s);
            _secondGroupBodiesPanel.setObjects(inputSecondGroup);
            // Same visibility and focus rule as the mode listener in makePanel.
            if (_imprintBodiesOptions.getSelectedItem() == IMPRINT_BETWEEN_TWO_GROUP_BODIES)
            {
                _secondGroupBodiesPanel.setVisible(true);
                if (!getEditModeOnEntry())
                {
                    _secondGroupBodiesPanel.setFocus();
                }
            }
            else
            {
                _secondGroupBodiesPanel.setVisible(false);
                if (!getEditModeOnEntry())
                {
                    _firstGroupBodiesPanel.setFocus();
                }
            }

            // Accept state is computed for the restored selection; edit mode is cleared afterwards
            // so later mode changes move focus.
            checkInput();
            setEditModeOnEntry(false);
            stopPanelWait();
        }

    }

    /**
     * Toggles the acceptance of the panel. Generated when the selection of objects inside a SelectionWidgetPanel changes.
     */
    @Override
    protected void updateFromWidgetPanel(int panelId)
    {
        // Both groups are rebuilt from both widgets whatever panelId changed; selected objects
        // that are none of the three types are dropped.
        _selectedFirstGroupBodies.clear();
        _selectedFirstGroupBodyGroups.clear(); 
        _selectedFirstGroupCadFilters.clear(); 

        Vector< Object> objects = _firstGroupBodiesPanel.getSelectedEntities();
        for (Object o : objects)
        {
            if (o instanceof Body)
            {
                _selectedFirstGroupBodies.addElement((Body) o);
            }
            if (o instanceof CadFilter)
            {
                _selectedFirstGroupCadFilters.add((CadFilter) o);
            }
            if (o instanceof BodyGroup)
            {
                _selectedFirstGroupBodyGroups.add((BodyGroup) o);
            }
        }

        // clear the second group accumulators
        _selectedSecondGroupBodies.clear();
        _selectedSecondGroupBodyGroups.clear(); 
        _selectedSecondGroupCadFilters.clear(); 

        Vector< Object> secondGroupObjects = _secondGroupBodiesPanel.getSelectedEntities();
        for (Object o : secondGroupObjects)
        {
            if (o instanceof Body)
            {
                _selectedSecondGroupBodies.addElement((Body) o);
            }
            if (o instanceof CadFilter)
            {
                _selectedSecondGroupCadFilters.add((CadFilter) o);
            }
            if (o instanceof BodyGroup)
            {
                _selectedSecondGroupBodyGroups.add((BodyGroup) o);
            }
        }

        checkInput();
    }

    /**
     * Makes sure the proper minimum number of bodies are picked to allow the next step to complete.
     */
    private void checkInput()
    {
        // first group
        int numSelectedFirstGroupBodies  = _selectedFirstGroupBodies.size();
        // Within one group, Accept needs at least two bodies or at least one filter or body group:
        // 1 body with 0 filters disables it, while 2 bodies, or 0 bodies with 1 filter, enable it.
        int numSelectedFiltersOrBodyGroups  = _selectedFirstGroupCadFilters.size() + _selectedFirstGroupBodyGroups.size();
        if (_imprintBodiesOptions.getSelectedItem() == IMPRINT_WITHIN_ONE_GROUP_BODIES)
        {
            if (numSelectedFirstGroupBodies <= 1 &&
                numSelectedFiltersOrBodyGroups <= 0)
            {
                getScene().getSceneWidgetControl().setAcceptEnabled(false);
            }
            else
            {
                getScene().getSceneWidgetControl().setAcceptEnabled(true);
            }
        }
        else if (_imprintBodiesOptions.getSelectedItem() == IMPRINT_BETWEEN_TWO_GROUP_BODIES)
        {
            // Each of the two groups needs at least one entry.
            int numSelectedSecondGroupBodies = _selectedSecondGroupBodies.size() + _selectedSecondGroupCadFilters.size() +_selectedSecondGroupBodyGroups.size();
            // With 1 target body and an empty tool group the first test gives 0 <= 0, so Accept is
            // disabled; one entry in each group enables it.
            if (numSelectedSecondGroupBodies <= 0 || ( numSelectedFirstGroupBodies + numSelectedFiltersOrBodyGroups  <= 0) )
            {
                getScene().getSceneWidgetControl().setAcceptEnabled(false);
            }
            else
            {
                getScene().getSceneWidgetControl().setAcceptEnabled(true);
            }
        }
    }

    /**
     * Validates inputs for the tolerance field. Returns true if the input is correct.
     */
    private boolean validateToleranceInput()
    {
        // getInputSilently supplies the input to validate; the resulting message goes to the base
        // class setAcceptEnabled, whose return value becomes this method's result.
        String msg = _tolerance.getInputSilently().validate();
        return setAcceptEnabled(msg);
    }

    /**
     * Sets the Feature to hold the selected entity references.
     */
    @Override
    protected void updateFeature()
    {
        // Null entries are stripped from the body and body group lists before storing; CAD filter
        // lists are stored as they are.
        Vector<Body> bodies = _feature.removeNullEntities(_selectedFirstGroupBodies);
        _feature.setBodies(bodies);

        Vector<BodyGroup> bodyGroups  = _feature.removeNullEntities(_selectedFirstGroupBodyGroups);
        _feature.setBodyGroups(bodyGroups);
        
        _feature.setCadFilters(_selectedFirstGroupCadFilters);

        bodies = _feature.removeNullEntities(_selectedSecondGroupBodies);
        _feature.setSecondGroupBodies(bodies);

        bodyGroups = _feature.removeNullEntities(_selectedSecondGroupBodyGroups);
        _feature.setSecondGroupBodyGroups(bodyGroups);

        _feature.setSecondGroupCadFilters(_selectedSecondGroupCadFilters);
        // Stored in both modes; in one-group mode the check box is hidden but keeps its state.
        _feature.setImprintOntoToolBodies(_imprintOntoTools.isSelected());

        // The combo index is stored, matching the item order in makePanel.
        _feature.setImprintOption(_imprintOptions.getSelectedIndex());
        _feature.getTolerance().setInput(_tolerance.getInput());

        // The two-group flag comes from the mode combo, not from whether any tool entries exist.
        if(_imprintBodiesOptions.getSelectedItem() == IMPRINT_BETWEEN_TWO_GROUP_BODIES) 
        {
            _feature.setTwoGroupImprint(true); 
        } 
        else
        {
            _feature.setTwoGroupImprint(false);
        }
    }


}
