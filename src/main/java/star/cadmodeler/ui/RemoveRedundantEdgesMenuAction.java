package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.Edge;
import star.cadmodeler.FeatureManager;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Menu action for removing redundant edges.
 *
 */
@StarAction(display = "Remove Redundant Edges")
public class RemoveRedundantEdgesMenuAction
        extends RemoveRedundantEdgesBaseAction
        implements FeatureToolbarAction
{
    /**
     * create a new instance.
     */
    public RemoveRedundantEdgesMenuAction()
    {
        super();
    }

    @Override
    public CadModelAction getToolbarClass()
    {
        // The toolbar entry uses the scene action, which works from graphics picks.
        return SystemAction.get(RemoveRedundantEdgesSceneAction.class);
    }

    /**
     *
     * @return a flag controlling whether the action is applicable for the
     * current scene item.
     */
    @Override
    protected boolean isSceneSelection()
    {
        return false;
    }

    /**
     * Method to enable 'Remove Redundant Edges' for part node.
     */
    @Override
    public boolean enableAction()
    {
        // A FeatureManager in the lookup means the part node is selected; it is kept in _fm.
        this._fm = (FeatureManager) this.lookupObject(FeatureManager.class);

        if (_fm != null)
        {
            CadModel model = _fm.getModel();

            // Only enable if non-empty part
            Collection<Body> bodies = model.getBodyManager().getBodies();

            // Enabled for any part with at least one body. Unlike the body node action, mesh
            // bodies do not disable it here.
            if (bodies.isEmpty())
            {
                return false;
            }
            else
            {
                return true;
            }
        }
        else
        {
            return false;
        }
    }

    @Override
    public <X> SourceEditorPanel createPanel(Vector<X> entities, Class<X> cls, Scene scene)
    {
        return new RemoveRedundantEdgesFeaturePanel(entities, cls, scene);
    }

    @Override
    protected SourceEditorPanel createPanel(Vector<Body> bodies, Vector<BodyGroup> bodyGroups, Vector<CadFilter> cadFilters, Scene scene)
    {
        return new RemoveRedundantEdgesFeaturePanel(bodies, bodyGroups, cadFilters, scene);
    }

    /**
     * Method to open the remove redundant edges panel for part.
     */
    @Override
    public void performAction()
    {
        // No entities are preselected; Edge.class sets the entity type the panel expects.
        super.performAction(null, Edge.class);
    }

    // -------- INSTANCE DATA ---------
    private FeatureManager _fm = null;
}
