package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.FeatureManager;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;

/**
 * The Remove Sliver Faces menu action class.
 */
@StarAction(display = "Remove Sliver Faces")
public class RemoveSliverFacesMenuAction
        extends RemoveSliverFacesBaseAction
        implements FeatureToolbarAction
{
    /**
     * Remove Sliver Faces Menu Action instance to create, for a body/body group
     */
    public RemoveSliverFacesMenuAction()
    {
        super();
    }

    @Override
    public CadModelAction getToolbarClass()
    {
        // The toolbar entry uses the scene action, which works from graphics picks.
        return SystemAction.get(RemoveSliverFacesSceneAction.class);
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

    @Override
    protected boolean enableAction()
    {
        FeatureManager fm = (FeatureManager) this.lookupObject(FeatureManager.class);

        if (fm != null)
        {
            CadModel model = fm.getModel();

            // Only enable if non-empty part
            Collection<Body> bodies = model.getBodyManager().getBodies();

            // Enabled only for a part with at least one body.
            if (bodies.isEmpty())
                return false;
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
    protected <X> SourceEditorPanel createPanel(Vector<Body> bodies, Vector<BodyGroup> bodyGroups)
    {
        return new RemoveSliverFacesPanel(bodies, bodyGroups, getCurrentScene());
    }

    @Override
    protected <X> SourceEditorPanel createPanel(Vector<CadFilter> cadFilters)
    {
        // performAction only uses the body overload, so this one returns null.
        return null;
    }

    /**
     * Method to open the Remove Sliver Faces panel for part.
     */
    @Override
    public void performAction()
    {
        // Both lists are null, so the panel is created with no preselected bodies or body groups.
        super.performAction(null, null);
    }
}
