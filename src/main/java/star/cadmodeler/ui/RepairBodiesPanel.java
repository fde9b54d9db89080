package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;

import star.base.neo.NeoGui;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.RepairBodiesFeature;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * Panel for creating/editing repair body features.
 */
public class RepairBodiesPanel extends BodiesFeatureSelectionWidgetPanel{

    @StarField("Repair Bodies")
    private final static String REPAIR_BODY = Localizer.getField("REPAIR_BODY");
    @StarField("Bodies to Repair")
    private final static String SELECT_BODIES = Localizer.getField("SELECT_BODIES");
    /**
     * The same feature instance passed to setFeature, kept with its specific type.
     */
    private RepairBodiesFeature _specificFeature;

    /**
     * Creates a new <code>RepairBodiesPanel</code> instance.
     * @param bodies List of bodies to add to the feature.
     * @param bodyGroups List of body groups to add to the feature.
     * @param cadFilters List of CAD filters to add to the feature.
     * @param scene The scene in which this panel is created.
     */
    public RepairBodiesPanel(Vector<Body> bodies, Vector<BodyGroup> bodyGroups, Vector<CadFilter> cadFilters, Scene scene)
    {
    	super(bodies, bodyGroups, cadFilters);
    	// The new feature comes from the feature manager found through the given scene.
    	_specificFeature = getFeatureManager(scene).createRepairBodiesFeature();
    	// In every constructor the feature is set before makePanel() builds the widgets.
    	super.setFeature(_specificFeature);
    	makePanel();
    }

    /**
     * Creates a new <code>RepairBodiesPanel</code> for editing a repair body feature
     * @param feature Feature to edit
     */
    public RepairBodiesPanel(RepairBodiesFeature feature){
        super(feature);
        this._specificFeature = feature;
        makePanel();
    }

    /**
    * Creates a new <code>RepairBodiesPanel</code> initialized with a list of cad filters to add to the feature.
    * @param filters List of cad filters to add to the feature.
    */
    public RepairBodiesPanel(Vector<CadFilter> filters)
    {
        super(filters, true);
        // Throws NoSuchElementException on an empty vector. Only the first filter's model supplies
        // the feature manager.
        FeatureManager fm = filters.firstElement().getFilterManager().getModel().getFeatureManager();
        _specificFeature = fm.createRepairBodiesFeature();
        super.setFeature(_specificFeature);
        makePanel();
    }

    // Make UI panel
    private void makePanel()
    {
    	super.makePanel(SelectionWidgetPanel.WidgetPanelSelectMode.MULTI, Color.GREEN, REPAIR_BODY);
        setTitle(REPAIR_BODY);
        List<List<? extends Component>> selectionComponents = new ArrayList<>();
        // The label and the selection widget form one row of the group layout.
        selectionComponents.add(Arrays.asList(new JComponent[]{new JLabel(SELECT_BODIES), super.getSelectionWidgetPanel()}));
        add(NeoGui.createGroupLayoutPanel(selectionComponents, 6));
    }

    @Override
    public void setScene(Scene scene)
    {
        super.setScene(scene);
        if(scene != null)
        {
            /* If the scene is set, update the preview and stop any wait indicator from the base class. */
            updatePreview();
            stopPanelWait();
        }
    }

    @Override
	protected void updateFeature() {
		super.updateFeature();
	}

	@Override
    protected void updateFromWidgetPanel(int panelId)
    {
        super.updateFromWidgetPanel(panelId);
        // Any change from a widget panel refreshes the preview.
        updatePreview();
    }

    @Override
    public void updateInput(int panelId, Collection<Object> objects)
    {
        super.updateInput(panelId, objects);
        // Only input for this panel's own selection widget refreshes the preview; other panels'
        // input does not.
        if(panelId == getSelectionWidgetPanel().getId())
        {
            updatePreview();
        }
    }
}
