/*
 * Tree-selection variant of the point-and-axis plane action, with the scene action as its toolbar
 * counterpart. Enabling looks up the four possible inputs among the selected tree objects and
 * stores them. createPanel then passes them, with the current scene, to a new panel.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.Edge;
import star.cadmodeler.ReferenceAxis;
import star.cadmodeler.ReferencePoint;
import star.cadmodeler.Vertex;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display="Plane from Point and Axis")
public class ReferencePlaneFromPointAndAxisTreeAction extends ReferencePlaneFromPointAndAxisActionBase implements FeatureToolbarAction {

    private ReferencePoint _point = null;
    private Vertex _vertex = null;
    private ReferenceAxis _axis = null;
    private Edge _edge = null;

    @Override
    public CadModelAction getToolbarClass() {
        return (CadModelAction) (Object) SystemAction.get(ReferencePlaneFromPointAndAxisSceneAction.class);
    }

    @Override
    protected boolean isSceneSelection() {
        return false;
    }

    @Override
    public boolean enableReferenceGeometryAction() {
        // The fields are overwritten on every enable check, so createPanel uses the selection from
        // the latest check.
        _point = (ReferencePoint) lookupObject(ReferencePoint.class);
        _vertex = (Vertex) lookupObject(Vertex.class);
        _axis = (ReferenceAxis) lookupObject(ReferenceAxis.class);
        _edge = (Edge) lookupObject(Edge.class);
        // Unlike the scene action, this check does not consult isAlwaysValid, so the action stays
        // disabled when none of the four inputs is selected.
        if(_point == null && _vertex == null && _axis == null && _edge == null) {
            return false;
        }
        return true;
    }

    @Override
    public SourceEditorPanel createPanel() {
        // Delegates to the scene overload with the current scene, where the stored inputs are
        // used.
        return createPanel(getCurrentScene());
    }

    @Override
    public SourceEditorPanel createPanel(Scene scene) {
        return new ReferencePlaneFromPointAndAxisPanel(_point, _vertex, _axis, _edge, scene);
    }

}
