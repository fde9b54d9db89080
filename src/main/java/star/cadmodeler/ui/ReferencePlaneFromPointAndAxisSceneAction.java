/*
 * Scene-selection variant of the point-and-axis plane action. The enable check captures whichever
 * point, vertex, axis or edge is selected in the scene, and createPanel hands those captured
 * objects to a new panel. The check must therefore run before createPanel, and the fields hold the
 * results of the latest lookup.
 */
package star.cadmodeler.ui;

import star.cadmodeler.Edge;
import star.cadmodeler.ReferenceAxis;
import star.cadmodeler.ReferencePoint;
import star.cadmodeler.Vertex;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display="Plane from Point and Axis")
public class ReferencePlaneFromPointAndAxisSceneAction extends ReferencePlaneFromPointAndAxisActionBase {

    private ReferencePoint _point = null;
    private Vertex _vertex = null;
    private ReferenceAxis _axis = null;
    private Edge _edge = null;

    @Override
    protected boolean isSceneSelection() {
        return true;
    }

    @Override
    public boolean enableReferenceGeometryAction() {
        // Each lookup is independent, so a point and a vertex, or an axis and an edge, can be
        // captured together and all are passed on.
        _point = lookupCadObject(ReferencePoint.class);
        _vertex = lookupCadObject(Vertex.class);
        _axis = lookupCadObject(ReferenceAxis.class);
        _edge = lookupCadObject(Edge.class);
        // Unless the action is always valid, at least one of the four must be selected. A partial
        // selection, such as only an axis, still enables the action and leaves the panel to ask
        // for the rest.
        if(!isAlwaysValid()){
            if(_point == null && _vertex == null && _axis == null && _edge == null) {
                return false;
            }
        }
        return true;
    }

    @Override
    public SourceEditorPanel createPanel() {
        return createPanel(getCurrentScene());
    }

    @Override
    public SourceEditorPanel createPanel(Scene scene) {
        return new ReferencePlaneFromPointAndAxisPanel(_point, _vertex, _axis, _edge, scene);
    }

}
