/*
 * Builds the dialog panel that sets up a feature duplicating body groups and CAD filters. Each
 * constructor either creates a new feature through the model's feature manager or adopts a
 * supplied one, fills the selected groups, filters and copy option, and then calls makePanel. The
 * selection widget reports changes through updateFromWidgetPanel, which rebuilds both selection
 * lists and revalidates, while the radio buttons write the copy option. updateFeature pushes the
 * selections and option into the feature, and setScene hands the current selections to the widget
 * once a scene is available.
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
import java.util.logging.Level;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import star.base.neo.NeoGui;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.CopyBodyGroupsFeature;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class CopyBodyGroupsPanel extends CreateFeaturePanel
{

    @StarField("Duplicate Body Groups")
    static public final String COPY_BODYGROUPS = Localizer.getField("COPY_BODYGROUPS");

    @StarField("Body Groups to Duplicate")
    private static final String BODYGROUPS_TO_DUPLICATE = Localizer.getField("BODYGROUPS_TO_DUPLICATE");

    @StarField("Specify body groups.")
    static public final String BODYGROUPS_INFO = Localizer.getField("BODYGROUPS_INFO");

    @StarField("Only Duplicate Bodies")
    static public final String COPY_BODIES_ONLY = Localizer.getField("COPY_BODIES_ONLY");

    @StarField("Duplicate Hierarchy")
    static public final String DUPLICATE_HIERARCHY = Localizer.getField("DUPLICATE_HIERARCHY");

    @StarField("Duplicate Bodies in Place")
    static public final String DUPLICATE_BODIES_IN_PLACE = Localizer.getField("DUPLICATE_BODIES_IN_PLACE");

    @StarField("Place Duplicates in New Body Group")
    static public final String PLACE_DUPLICATES_IN_NEW_BODYGROUP = Localizer.getField("PLACE_DUPLICATES_IN_NEW_BODYGROUP");

    /**
     * Body Group/Filter Selection WidgetPanel.
     */
    private SelectionWidgetPanel _bodyGroupSelectionWidget = null;

    /**
     * Handy reference to the model.
     */
    private CadModel _model = null;

    /**
     * The CopyBodyGroupsFeature 
     */
    private CopyBodyGroupsFeature _feature = null;

    /**
     * List of selected body groups to duplicate
     */
    private Vector<BodyGroup> _selectedBodyGroups = new Vector<BodyGroup>();
    /**
     * Filters chosen next to body groups; validateInput accepts the panel when this list or the
     * body group list is non-empty.
     */
    private Vector<CadFilter> _selectedCadFilters = new Vector<CadFilter>();

    /**
     * The selected Copy Option
     */
    private CopyBodyGroupsFeature.CopyOption _copyOption = CopyBodyGroupsFeature.CopyOption.Hierarchy;

    /**
     * Copy options radio buttons
     */
    private JRadioButton _hierarchyRadioBtn = null;
    /**
     * The three buttons share one ButtonGroup, so one of them is selected once updateCopyOption
     * has run; their listeners keep _copyOption in step with the user's choice.
     */
    private JRadioButton _bodiesInPlaceRadioBtn = null;
    private JRadioButton _duplicatesInNewBodyGroupRadioBtn = null;

    /**
     * Constructor to create the duplicate Body Group panel.
     * 
     * @param bodyGroups
     * @param scene
     */
    public CopyBodyGroupsPanel(Vector<BodyGroup> bodyGroups, Scene scene)
    {
        // The model is resolved from the scene first, because the new feature is created through
        // its feature manager.
        _model = getSceneModel(scene);
        _selectedBodyGroups.addAll(bodyGroups);

        // create a new CopyBodyGroupsFeature
        _feature = _model.getFeatureManager().createCopyBodyGroupsFeature();

        // The option is read from the new feature, so the buttons show what the feature holds
        // rather than the field's initial Hierarchy value.
        _copyOption = _feature.getCopyOptionEnum();
        super.setFeature(_feature);

        makePanel();
    }

    /**
     * Constructor to create the duplicate Body Group panel with body groups and filters.
     * 
     * @param bodyGroups
     * @param cadFilters
     * @param scene
     */
    public CopyBodyGroupsPanel(Vector<BodyGroup> bodyGroups, Vector<CadFilter> cadFilters, Scene scene)
    {
        // Same sequence as the two-argument constructor, with the given filters also preselected.
        _model = getSceneModel(scene);
        _selectedBodyGroups.addAll(bodyGroups);
        _selectedCadFilters.addAll(cadFilters);

        // create a new CopyBodyGroupsFeature
        _feature = _model.getFeatureManager().createCopyBodyGroupsFeature();

        _copyOption = _feature.getCopyOptionEnum();
        super.setFeature(_feature);

        makePanel();
    }

    /**
     * Constructor to create the duplicate Body Group panel with a supplied feature.
     * 
     * @param feature
     */
    public CopyBodyGroupsPanel(CopyBodyGroupsFeature feature)
    {
        // Here the supplied feature goes to the base constructor rather than to setFeature.
        super(feature);

        _feature = feature;

        // When an existing feature is edited, the option, model, body groups and filters are all
        // read back from it, so the panel reopens showing its saved state.
        _copyOption = _feature.getCopyOptionEnum();

        _model = _feature.getModel();

        _selectedBodyGroups.addAll(_feature.getBodyGroups());

        _selectedCadFilters.addAll(_feature.getCadFilters());

        makePanel();
    }

    /**
     * Takes care of the Panel GUI building and related behavior.
     */
    private void makePanel()
    {

        // The title is used as the title of the enclosing dialog.

        this.setTitle(COPY_BODYGROUPS);

        NeoGui.setVerticalLayout(this, 6);

        List<List<? extends Component>> selectionComponents = new ArrayList<List<? extends Component>>();

        // The widget is given BodyGroup and CadFilter as its object classes, which are the same
        // two types that updateFromWidgetPanel sorts the selection into.
        Vector<Class<? extends Object>> classes = new Vector<Class<? extends Object>>();
        classes.addElement(BodyGroup.class);
        classes.addElement(CadFilter.class);

        // The body group selection panel
        _bodyGroupSelectionWidget = new SelectionWidgetPanel<>(classes, this, Color.GREEN, BODYGROUPS_TO_DUPLICATE);

        // Allow multi-select
        _bodyGroupSelectionWidget.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.MULTI);

        // Add a label and the body group selection to the panel
        List<JComponent> selectionContextComponents = Arrays.asList(new JComponent[]
        { new JLabel(BODYGROUPS_TO_DUPLICATE), _bodyGroupSelectionWidget });

        selectionComponents.add(selectionContextComponents);

        _hierarchyRadioBtn = new JRadioButton(DUPLICATE_HIERARCHY);
        _hierarchyRadioBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // The option changes only when the clicked button is actually selected.
                if (_hierarchyRadioBtn.isSelected())
                    _copyOption = CopyBodyGroupsFeature.CopyOption.Hierarchy;
            }
        });

        _bodiesInPlaceRadioBtn = new JRadioButton(DUPLICATE_BODIES_IN_PLACE);
        _bodiesInPlaceRadioBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if (_bodiesInPlaceRadioBtn.isSelected())
                    _copyOption = CopyBodyGroupsFeature.CopyOption.BodiesInPlace;
            }
        });

        _duplicatesInNewBodyGroupRadioBtn = new JRadioButton(PLACE_DUPLICATES_IN_NEW_BODYGROUP);

        _duplicatesInNewBodyGroupRadioBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if (_duplicatesInNewBodyGroupRadioBtn.isSelected())
                    _copyOption = CopyBodyGroupsFeature.CopyOption.NewBodyGroup;
            }
        });

        // Grouping makes the buttons mutually exclusive, so selecting one, by a click or through
        // updateCopyOption, clears the other two.
        ButtonGroup group = new ButtonGroup();
        group.add(_hierarchyRadioBtn);
        group.add(_bodiesInPlaceRadioBtn);
        group.add(_duplicatesInNewBodyGroupRadioBtn);

        JPanel hierarchyPanel = NeoGui.createHorizontalBoxPanel();
        hierarchyPanel.add(_hierarchyRadioBtn);
        // Each button gets its own row in the group layout, below the row holding the label and
        // the selection widget.
        selectionComponents.add(Arrays.asList(new JPanel[]
        { hierarchyPanel }));

        JPanel bodiesInPlacePanel = NeoGui.createHorizontalBoxPanel();
        bodiesInPlacePanel.add(_bodiesInPlaceRadioBtn);
        selectionComponents.add(Arrays.asList(new JPanel[]
        { bodiesInPlacePanel }));

        JPanel duplicatesInNewBodyGroupPanel = NeoGui.createHorizontalBoxPanel();
        duplicatesInNewBodyGroupPanel.add(_duplicatesInNewBodyGroupRadioBtn);
        selectionComponents.add(Arrays.asList(new JPanel[]
        { duplicatesInNewBodyGroupPanel }));

        // This has to run after all three buttons exist and are grouped, since it selects one of
        // them; setSelected fires no ActionEvent, so the listeners leave _copyOption unchanged.
        updateCopyOption();

        this.add(NeoGui.createGroupLayoutPanel(selectionComponents, 6));
    }

    /**
     * Updates the current Copy Option
     */
    private void updateCopyOption()
    {
        // Maps the current option to its button, and falls back to the hierarchy button for any
        // value not listed.
        switch (_copyOption)
        {
            case Hierarchy:
                _hierarchyRadioBtn.setSelected(true);
                break;
            case BodiesInPlace:
                _bodiesInPlaceRadioBtn.setSelected(true);
                break;
            case NewBodyGroup:
                _duplicatesInNewBodyGroupRadioBtn.setSelected(true);
                break;
            default:
                _hierarchyRadioBtn.setSelected(true);
                break;

        }
    }

    /**
     * Updates the feature being created 
     */
    @Override
    protected void updateFeature()
    {
        // The panel's selections and option are copied into the feature only when one is set; the
        // option is stored as its getValue form, not as the enum.
        CopyBodyGroupsFeature feature = (CopyBodyGroupsFeature)getFeature();
        if (null != feature)
        {
            feature.setBodyGroups(_selectedBodyGroups);
            feature.setCadFilters(_selectedCadFilters);
            feature.setCopyOption(_copyOption.getValue());
        }

    }

    @Override
    public boolean validateInput()
    {
        boolean ok = false;
        // Input is valid when at least one body group or filter is chosen. For example, no groups
        // and one filter gives ok = true and clears the message, while both lists empty shows the
        // info text.
        if (_selectedBodyGroups.isEmpty() && _selectedCadFilters.isEmpty())
            setMessage(BODYGROUPS_INFO, Level.INFO);
        else
        {
            ok = true;
            setMessage(null, null);
        }

        // Accept is enabled exactly when the input is valid, so the dialog cannot be accepted with
        // an empty selection.
        setAcceptEnabled(ok);
        return ok;

    }

    /**
     * Callback method to handle SelectionWidgetPanel changes.
     * 
     * @param panelId
     */
    @Override
    protected void updateFromWidgetPanel(int panelId)
    {
        // An event from any other widget leaves the lists as they are, but validation below still
        // runs.
        if (panelId == _bodyGroupSelectionWidget.getId())
        {
            // Both lists are cleared and refilled so they mirror the widget's current selection.
            // For example, two selected groups and one filter give lists of size 2 and 1, and
            // objects of any other type are dropped.
            _selectedBodyGroups.clear();
            _selectedCadFilters.clear();

            Vector<Object> selectedObjects = _bodyGroupSelectionWidget.getSelectedEntities();
            Vector<BodyGroup> selectedBodyGroups = new Vector<BodyGroup>();
            Vector<CadFilter> selectedCadFilter = new Vector<CadFilter>();

            for (Object sel : selectedObjects)
            {
                if (sel instanceof BodyGroup)
                {
                    selectedBodyGroups.add((BodyGroup)sel);
                }
                else if (sel instanceof CadFilter)
                    selectedCadFilter.add((CadFilter)sel);
            }

            _selectedBodyGroups.addAll(selectedBodyGroups);
            _selectedCadFilters.addAll(selectedCadFilter);

        }

        // This runs for every panel id, so the accept state follows each change.
        validateInput();
    }

    @Override
    public void setScene(Scene s)
    {
        super.setScene(s);

        // With a null scene only the base class is updated and the widget is not touched.
        if (s != null)
        {
            _bodyGroupSelectionWidget.setScene(s);
            Vector<Object> input = new Vector<Object>();
            // Groups first, then filters: the selections made in the constructor are shown in the
            // widget once the scene arrives.
            input.addAll(_selectedBodyGroups);
            input.addAll(_selectedCadFilters);
            _bodyGroupSelectionWidget.setObjects(input);
            _bodyGroupSelectionWidget.setFocus();
            stopPanelWait();
        }
    }

}
