package star.cadmodeler.ui;

import java.awt.Color;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;

import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.TopologicalEntity;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;
import star.vis.TessellationDensityMode;

/**
 * Transaction panel that sets the tessellation density of body groups.
 */
public class CreateBodyGroupTessellationPanel extends CreateTopolTessellationPanel {

    /**
     * Panel Title
     */
    @StarField("Body Groups Display Resolution")
    public static final String TITLE = Localizer.getField("TITLE");

    /**
     * Body Groups / Filters Selection Widget Title
     */
    @StarField("Select Body Groups")
    public static final String SELECT_BODYGROUPS =
            Localizer.getField("SELECT_BODYGROUPS");

    /**
     * Stays null until addTopolSelectionWidgetComponents runs. setScene and updateFromWidgetPanel
     * dereference it, so the widget must be built before either is called.
     */
    private SelectionWidgetPanel _bodyGroupsSelectionWidget = null;

    /**
     * Initial list of selected body groups
     */
    protected Vector<BodyGroup> _selectedBodyGroups = new Vector<>();

    /**
     * Initial list of selected filters
     */
    protected Vector<CadFilter> _filters = new Vector<>();


    /**
     * Constructor
     *
     * @param bodyGroups  - Initial body groups
     * @param cadFilters - Initial CAD filters
     */
    public CreateBodyGroupTessellationPanel(Vector<BodyGroup> bodyGroups,
                                            Vector<CadFilter> cadFilters) {

        // initialize field(s)
        _selectedBodyGroups.addAll(bodyGroups);
        // The arguments are copied into this panel's own vectors, so the clear() in
        // updateFromWidgetPanel never empties the caller's vectors. A null argument throws
        // NullPointerException.
        _filters.addAll(cadFilters);

        // make panel
        makePanel();
    }

    @Override
    protected void makePanel() {

        // set title and let parent class do the rest
        setTitle(TITLE);
        super.makePanel();
    }

    @Override
    public void addTopolSelectionWidgetComponents(List selectionComponents) {

        // make selection widget to handle CadFilter and BodyGroup selection
        Vector<Class<? extends Object>> classes = new Vector<>();
        classes.addElement(BodyGroup.class);
        classes.addElement(CadFilter.class);

        _bodyGroupsSelectionWidget  =
                new SelectionWidgetPanel(classes, this, Color.GREEN, TITLE);
        _bodyGroupsSelectionWidget.getOptions().setSelectionMode(
                SelectionWidgetPanel.WidgetPanelSelectMode.MULTI);

        // add body group / filter widget
        selectionComponents.add(
                Arrays.asList(
                        new JComponent[] {new JLabel(SELECT_BODYGROUPS), _bodyGroupsSelectionWidget }));
    }

    /**
     * Gets the body groups of all selected filters.
     *
     * @return - Vector of all BodyGroups belonging to the selected filters
     */
    private Vector<BodyGroup> getFilterBodyGroups() {
        
        // get body groups belonging to the filters
        Vector<BodyGroup> allFilterBodyGroups = new Vector<>();

        // Filter results are read each time this is called, so they reflect the filter at that
        // moment. A body group that is both selected directly and returned by a filter appears
        // twice in the combined list.
        for(CadFilter filter: _filters) {
            // get results
            Vector<TopologicalEntity> filterBodyGroups = filter.getResults();

            // cast to BodyGroup and add to vector
            for(TopologicalEntity filterBodyGroup: filterBodyGroups) {
                // Every filter result is assumed to be a BodyGroup. Any other entity type throws
                // ClassCastException here.
                allFilterBodyGroups.add((BodyGroup) filterBodyGroup);
            }
        }
        return allFilterBodyGroups;
    }

    @Override
    public void setScene(Scene s) {

        // A null scene is ignored entirely, and the parent's setScene is not called either.
        if (s != null) {
            super.setScene(s);

            // set scene in widget panels
            _bodyGroupsSelectionWidget.setScene(s);

            // set selection widget options
            Vector<Object> input = new Vector<>();
            input.addAll(_selectedBodyGroups);
            input.addAll(_filters);
            _bodyGroupsSelectionWidget.setObjects(input);

            // set selection widget focus
            _bodyGroupsSelectionWidget.setFocus();
        }
    }

    @Override
    protected void updateFromWidgetPanel(int panelId) {

        // let super class handle panel id too
        super.updateFromWidgetPanel(panelId);

        // check panel to update
        if(panelId == _bodyGroupsSelectionWidget.getId()) {

            // get selection
            Collection<Object> selection =
                    _bodyGroupsSelectionWidget.getSelectedEntities();

            // clear existing selection
            _selectedBodyGroups.clear();
            _filters.clear();

            for(Object o: selection) {
                if(o instanceof BodyGroup) {
                    _selectedBodyGroups.addElement((BodyGroup)o);
                }
                if(o instanceof CadFilter) {
                    _filters.addElement((CadFilter)o);
                }
            }
        }
        // This runs for every panel id, not only for this widget. Accept is enabled when at least
        // one body group or filter is selected, even if that filter yields no body groups.
        updateAcceptState(_selectedBodyGroups.size() + _filters.size() > 0);
    }

    @Override
    public void onApplySpecific() {

        // get filter body groups
        Vector<BodyGroup> filterBodyGroups = getFilterBodyGroups();

        // combine selected and filter body groups
        Vector<BodyGroup> bodyGroups = new Vector<>();
        bodyGroups.addAll(_selectedBodyGroups);
        bodyGroups.addAll(filterBodyGroups);

        // The combined list can still be empty when only filters with no results are selected. In
        // that case no mode is set.
        if (!bodyGroups.isEmpty()) {
            // set tessellation mode
            BodyGroup.setBodyGroupTessellationDensityMode(bodyGroups,
                    _tessellationDensityMode);
        }
    }

    @Override
    protected TessellationDensityMode getTessellationDensityMode() {

        // COARSE is the fallback when nothing is selected and the filters yield no body groups.
        TessellationDensityMode existingValue =
                TessellationDensityMode.COARSE;

        // Only the first body group's mode is read, and directly selected groups take precedence
        // over filter results. Mixed modes show the first one's value.
        if(!_selectedBodyGroups.isEmpty()) {
            existingValue = _selectedBodyGroups.get(0).
                getBodyGroupTessellationDensityModeEnum();
        }
        else {        
            Vector<BodyGroup> filterBodyGroups = getFilterBodyGroups();

            if(!filterBodyGroups.isEmpty()) {
                existingValue = filterBodyGroups.get(0).
                getBodyGroupTessellationDensityModeEnum();
            }
        }
        return existingValue;
    }
}
