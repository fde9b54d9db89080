/*
 * Menu entry that splits edges by edge points and opens a SplitEdgesByPointsPanel on the given
 * scene. It is enabled when the action is always valid, or when a FeatureManager can be looked up
 * and its model has at least one body. Its toolbar counterpart is the shared
 * SplitEdgesByPointsSceneAction instance.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.FeatureManager;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display="Split Edges By Edge Points")
public class SplitEdgesByPointsMenuAction extends SplitEdgesByPointsAction implements FeatureToolbarAction
{
    private FeatureManager _fm = null;

    @Override
    public CadModelAction getToolbarClass()
    {
        return (CadModelAction) SystemAction.get(SplitEdgesByPointsSceneAction.class);
    }

    @Override
    protected String iconResource()
    {
        return "star/cadmodeler/icons/SplitEdge.png";
    }

    @Override
    protected boolean isSceneSelection()
    {
        return false;
    }

    @Override
    public boolean enableSplitEdgeAction()
    {
        // The manager is looked up again on every check, before the always-valid shortcut, so _fm
        // holds the latest lookup.
        _fm = (FeatureManager)this.lookupObject(FeatureManager.class);
        if(isAlwaysValid())
            return true;

        if (_fm != null)
        {
            CadModel model = _fm.getModel();

            Collection<Body> bodies = model.getBodyManager().getBodies();

            // A model with zero bodies disables the action.
            if (bodies.isEmpty())
            {
                return false;
            }
            return true;
        }
        else
        return false;
    }

    @Override
    public SourceEditorPanel createPanel(final Scene scene)
    {
        return new SplitEdgesByPointsPanel(scene);
    }
}
