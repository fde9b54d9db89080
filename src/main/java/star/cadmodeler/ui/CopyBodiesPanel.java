package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;

import star.base.neo.NeoGui;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CopyBodiesFeature;
import star.cadmodeler.FeatureManager;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * Panel for duplicating bodies. It can also take body groups and filters, and it can start from a
 * new or an existing CopyBodiesFeature.
 */
public class CopyBodiesPanel extends BodiesFeatureSelectionWidgetPanel
{
    private CopyBodiesFeature _feature = null;
    @StarField("Duplicate Bodies")
    public static final String COPY_BODIES = Localizer.getField("COPY_BODIES");

    @StarField("Bodies to Duplicate")
    private static final String SELECT_DUPLICATE_BODIES = Localizer.getField("SELECT_DUPLICATE_BODIES");

    /**
     * Constructor to duplicate ST bodies from scene.
     * 
     * @param bodies
     * @param scene
     */
    public CopyBodiesPanel(Vector<Body> bodies, Scene scene)
    {
        super(bodies);

        FeatureManager fm = getFeatureManager(scene);
        // Each panel built this way creates a new CopyBodiesFeature in the scene's feature
        // manager.
        createCopyBodies(fm);
    }

    /**
     * Constructor to duplicate body hierarchy.
     * 
     * @param bodies
     * @param bodyGroups
     * @param cadFilters
     * @param scene
     */
    public CopyBodiesPanel(Vector<Body> bodies, Vector<BodyGroup> bodyGroups, Vector<CadFilter> cadFilters, Scene scene)
    {
        super(bodies, bodyGroups, cadFilters);

        FeatureManager fm = getFeatureManager(scene);
        createCopyBodies(fm);
    }

    /**
     * Method to create CopyBodiesFeature
     * 
     * @param fm
     */
    private void createCopyBodies(FeatureManager fm)
    {
        // The feature is set on the superclass before makePanel so that it exists when the widgets
        // are built.
        _feature = fm.createCopyBodies();
        super.setFeature(_feature);
        makePanel();
    }

    /**
     * Constructor to create the Duplicate Bodies dialog with a supplied feature.
     * 
     * @param feature
     */
    public CopyBodiesPanel(CopyBodiesFeature feature)
    {
        // Editing an existing feature, so no new feature is created here.
        super(feature);
        _feature = feature;
        makePanel();
    }

    /**
     * Constructor to create panel from current CadFilterGroups
     * 
     * @param filters
     * @param dummyBool
     */
    public CopyBodiesPanel(Vector<CadFilter> filters, boolean dummyBool)
    {
        super(filters, dummyBool);

        // The feature manager is reached through the first filter's model. An empty vector makes
        // firstElement throw NoSuchElementException, so at least one filter is required.
        FeatureManager fm = filters.firstElement().getFilterManager().getModel().getFeatureManager();
        _feature = fm.createCopyBodies();
        super.setFeature(_feature);

        makePanel();
    }
    
    /**
     * Takes care of the Panel GUI building and related behavior. 
     */
    private void makePanel()
    {
        super.makePanel(SelectionWidgetPanel.WidgetPanelSelectMode.MULTI, Color.GREEN, COPY_BODIES);

        super.allowMeshBodies();

        // The title is used as the title of the enclosing dialog.
        this.setTitle(COPY_BODIES);

        List<List<? extends Component>> selectionComponents = new ArrayList<List<? extends Component>>();
        // One row holds the label followed by the selection widget.
        List<JComponent> selectionContextComponents = Arrays.asList(new JComponent[]
        { new JLabel(SELECT_DUPLICATE_BODIES), super.getSelectionWidgetPanel() });
        selectionComponents.add(selectionContextComponents);
        this.add(NeoGui.createGroupLayoutPanel(selectionComponents, 2));
        this.add(getBodyGroupCreationPanel());
    }

    @Override
    protected void updateFromWidgetPanel(int panelId)
    {
        super.updateFromWidgetPanel(panelId);
    }

}
