package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.FeatureManager;
import star.locale.annotation.StarAction;

/**
 * Shows a top level dialog for creating a new offset split face feature.
 *
 */
@StarAction(display = "Offset Edges")
public class CreateSplitFacesByOffsetEdgesAction extends CreateSplitFacesByOffsetEdgesActionBase implements FeatureToolbarAction
{
    /** The associated model in which the curves and surfaces are defined. */
    private CadModel _model = null;

    @Override
    public CadModelAction getToolbarClass()
    {
        // The toolbar button maps to the scene-based variant of this action.
        return SystemAction.get(CreateSplitFacesByOffsetEdgesSceneAction.class);
    }

    @Override
    protected boolean isSceneSelection()
    {
        // This variant works from the selection context, not from picks in a scene.
        return false;
    }

    /**
     * This enables the action based on the selection context, e.g. of the model tree. Actions on
     * scenes don't need to override this method, as the default methods are appropriate for scenes.
     */
    @Override
    public boolean isValid()
    {
        if (isAlwaysValid())
            return true;

        // Valid only when a FeatureManager is in the selection context and its model has at least
        // one body. As a side effect, _model is set to that model.
        FeatureManager fm = (FeatureManager) lookupObject(FeatureManager.class);
        if (fm != null)
        {
            _model = fm.getModel();
            Collection<Body> bodies = _model.getBodyManager().getBodies();
            if (bodies.isEmpty())
                return false;
            else
                return true;
        }

        return false;
    }

    /**
     * Creates and shows the relevant panel.
     */
    @Override
    public void performAction()
    {
        // Starts with empty face and edge lists, which are then chosen in the panel.
        super.performAction(new Vector<Face>(), new Vector<Edge>());
    }
}
