/*
 * Enables and opens the Remove Sliver Faces panel for a feature-tree selection. The action is
 * enabled for a selected body or body group, or for a set of filters that all give faces (with
 * find-similar mode off) or all give bodies. Selecting a body or group together with filters
 * disables it. performAction passes filters alone to the filter-based panel, and any bodies or
 * groups to the body-based panel, through the base class, which creates and shows the panel. The
 * toolbar counterpart is the scene action.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;

/**
 * Remove sliver faces action for a common node (body or body group) in the
 * feature tree.
 *
 */
@StarAction(display = "Remove Sliver Faces")
public class RemoveSliverFacesCommonNodeAction
        extends RemoveSliverFacesBaseAction
        implements FeatureToolbarAction
{
    /**
     * create a new instance.
     */
    public RemoveSliverFacesCommonNodeAction()
    {
        super();
    }

    @Override
    public CadModelAction getToolbarClass()
    {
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
        Body body = (Body) this.lookupObject(Body.class);
        BodyGroup bodyGroup = (BodyGroup) this.lookupObject(BodyGroup.class);

        Vector<CadFilter> cadFilters = new Vector(this.lookupObjects(CadFilter.class));

        // Any filter selected alongside a body or body group disables the action outright, before
        // the per-kind checks below run.
        if (body != null && !cadFilters.isEmpty())
        {
            return false;
        }
        else if (bodyGroup != null && !cadFilters.isEmpty())
        {
            return false;
        }
        else
        {
            boolean status = false;

            if (body != null)
            {
                status = true;
            }
            
            if (!status && bodyGroup != null)
            {
                status = true;
            }

            // Filters only matter when no body or group is selected. The first filter fixes the
            // kind, and each later filter must match it. For example, result types 2, 2 enable the
            // action, while 2, 3 stop at the second filter and disable it. A first filter of type
            // 0 or 1 leaves status false.
            if (!status && !cadFilters.isEmpty())
            {
                // filter result types: 2 face, 3 and 4 body
                int resultType = cadFilters.get(0).getResultType();
                // A face filter counts only with find-similar mode off, so one face filter in that
                // mode disables the whole set.
                boolean faceFilters = (resultType == 2
                        && cadFilters.get(0).getFindSimilarMode() == false);

                boolean bodyFilters = (resultType == 3
                        || resultType == 4);

                if (faceFilters || bodyFilters)
                {
                    for (CadFilter cadFilter : cadFilters)
                    {
                        int flResultType = cadFilter.getResultType();

                        if (faceFilters)
                        {
                            if (flResultType == 2
                                    && cadFilter.getFindSimilarMode() == false)
                            {
                                status = true;
                            }
                            else
                            {
                                status = false;
                                break;
                            }
                        }
                        else if (bodyFilters)
                        {
                            if (flResultType == 3
                                    || flResultType == 4)
                            {
                                status = true;
                            }
                            else
                            {
                                status = false;
                                break;
                            }
                        }
                    }
                }
            }

            return status;
        }
    }

    @Override
    protected <X> SourceEditorPanel createPanel(Vector<Body> bodies, Vector<BodyGroup> bodyGroups)
    {
        // The body-based panel also receives the current scene, which the filter-based panel below
        // does not take.
        return new RemoveSliverFacesPanel(bodies, bodyGroups, getCurrentScene());
    }

    @Override
    protected <X> SourceEditorPanel createPanel(Vector<CadFilter> cadFilters)
    {
        return new RemoveSliverFacesPanel(cadFilters);
    }

    /**
     * Method to open the Remove Sliver Faces panel for common node.
     */
    @Override
    public void performAction()
    {
        Vector<Body> bodies = new Vector(this.lookupObjects(Body.class));
        Vector<BodyGroup> bodyGroups = new Vector(this.lookupObjects(BodyGroup.class));

        Vector<CadFilter> cadFilters = new Vector(this.lookupObjects(CadFilter.class));

        // Filters open the panel only when no body or group is selected. Otherwise bodies and
        // groups are passed and any filters are dropped. An empty selection opens nothing.
        if (bodies.isEmpty() && bodyGroups.isEmpty() && !cadFilters.isEmpty())
        {
            super.performAction(cadFilters);
        }
        else if (!bodies.isEmpty() || !bodyGroups.isEmpty())
        {
            super.performAction(bodies, bodyGroups);
        }
    }
}
