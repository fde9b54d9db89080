/*
 * Manages the actions that create reference geometry in a CAD model scene. It decides when they
 * are enabled, fills caller-supplied arrays with the selected reference points and vertices, and
 * opens an editor panel that a subclass builds. setEnabled and isValid both require a current
 * scene that is not editing the part before they defer to enableReferenceGeometryAction. isValid
 * also refuses when a mesh vertex is selected. getPointsAndVertices fills the point array first
 * and then the vertex array, and both passes share one running index.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.base.neo.UserException;
import star.cadmodeler.ReferencePoint;
import star.cadmodeler.Vertex;
import star.cadmodeler.vis.CadModelInteractor;
import star.coremodule.ui.SourceEditorPanel;
import star.vis.Scene;

/**
 * Provides convenience methods for gathering reference points and vertices
 */
public abstract class ReferenceGeometryActionBase extends CadModelAction
{
    /**
     * performAction calls only the Scene overload, passing the scene it has already checked for
     * null.
     */
    protected abstract SourceEditorPanel createPanel();
    protected abstract SourceEditorPanel createPanel(Scene scene);

    /**
     * Subclass hook that judges the selection for this particular action; it is consulted only
     * after the scene checks pass.
     */
    protected abstract boolean enableReferenceGeometryAction();

    @Override
    public void setEnabled(boolean enabled)
    {
        //
        // You can't create reference geometry while editing the model part, or when the
        // current selection is a vertex on a mesh body
        //
        enabled = enabled && isValid();
        // At this point enabled is false if the caller passed false or isValid failed, and then
        // the action is disabled without checking the scene again.
        if (!enabled)
            super.setEnabled(enabled);
        else
            if (getCurrentScene() != null && !getCurrentScene().isEditingPart())
                super.setEnabled(enableReferenceGeometryAction());
            else
                super.setEnabled(false); // no scene, or editing the part
    }

    @Override
    public boolean isValid()
    {
        // Checked before the scene so that a mesh vertex selection is rejected even when the scene
        // would otherwise allow the action.
        if (isMeshVertexSelected())
            return false;
        if (getCurrentScene() != null && !getCurrentScene().isEditingPart())
            return enableReferenceGeometryAction();
        else
            return false;
    }

    /**
     * Returns the total count written by both passes. Example: two points and four vertices are
     * selected, and each array has length 3. getPoints returns 2, so getVertices starts at index
     * 2, writes only vertPnts[2], and returns 3.
     */
    protected int getPointsAndVertices(ReferencePoint[] refPnts, Vertex[] vertPnts)
    {
        int index = getPoints(refPnts, 0);
        index = getVertices(vertPnts, index);
        return index;
    }

    protected int getVertices(Vertex[] vertPnts, int index)
    {
        // Selected objects beyond the array length are dropped silently; if index already equals
        // or exceeds the length, nothing is written and index is returned unchanged.
        int count = vertPnts.length;
        Vector<Vertex> vertices = new Vector<Vertex>(lookupCadObjects(Vertex.class));
        for (Vertex vertex : vertices)
        {
            if (index >= count)
                break;
            vertPnts[index] = vertex;
            index++;
        }
        return index;
    }

    protected int getPoints(ReferencePoint[] refPnts, int index)
    {
        int count = refPnts.length;
        Vector<ReferencePoint> points = new Vector<ReferencePoint>(lookupCadObjects(ReferencePoint.class));
        for (ReferencePoint refPnt : points)
        {
            if (index >= count)
                break;
            refPnts[index] = refPnt;
            index++;
        }
        return index;
    }

    @Override
    public void performAction()
    {
        Scene scene = getCurrentScene();
        // With no scene, no CadModelInteractor or no model, the method returns without doing
        // anything.
        if (scene != null)
        {
            CadModelInteractor interactor = (CadModelInteractor) scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
            if (interactor != null && interactor.getModel() != null)
            {
                // The explode-model-view check matters only when that view is on; in that case the
                // action proceeds only if it supports that view, and otherwise it throws a
                // UserException carrying the warning.
                boolean enabled = interactor.getModel().getDisplayOptions().getIsExplodeModelViewOn() ? supportsExplodeModelView() : true;
                if (!enabled)
                    throw new UserException(FEATURE_EXPLODE_MODEL_VIEW_WARNING);
                // The panel is built lazily through a supplier bound to the scene checked above.
                createAndShowPanel(() -> createPanel(scene), scene);
            }
        }
    }
}
