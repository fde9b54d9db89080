/*
 * Tree-view action that creates a reference plane from a curve, with the scene action as its
 * toolbar counterpart. Each selection getter returns the selected object only when exactly one
 * object of that type is selected, and null otherwise.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.CurveFeature;
import star.cadmodeler.Edge;
import star.cadmodeler.ReferencePoint;
import star.cadmodeler.Vertex;
import star.locale.annotation.StarAction;

@StarAction(display="Plane from Curve")
public class ReferencePlaneFromCurveTreeAction extends ReferencePlaneFromCurveActionBase implements FeatureToolbarAction {

    @Override
    public CadModelAction getToolbarClass() {
        // The cast through Object skips the compile-time type check, so a mismatch would only
        // appear at run time as a ClassCastException.
        return (CadModelAction) (Object) SystemAction.get(ReferencePlaneFromCurveSceneAction.class);
    }

    @Override
    protected boolean isSceneSelection() {
        return false;
    }

    @Override
    protected CurveFeature getCurveFeature() {
        // Two or more selected curve features count as no selection, so the caller gets null
        // rather than an arbitrary pick. The three getters below follow the same rule.
        if(lookupObjects(CurveFeature.class).size() == 1) {
            return (CurveFeature) lookupObject(CurveFeature.class);
        } else {
            return null;
        }
    }

    @Override
    protected Edge getEdge() {
        if(lookupObjects(Edge.class).size() == 1) {
            return (Edge) lookupObject(Edge.class);
        } else {
            return null;
        }
    }

    @Override
    protected ReferencePoint getReferencePoint() {
        if(lookupObjects(ReferencePoint.class).size() == 1) {
            return (ReferencePoint) lookupObject(ReferencePoint.class);
        } else {
            return null;
        }
    }

    @Override
    protected Vertex getVertex() {
        if(lookupObjects(Vertex.class).size() == 1) {
            return (Vertex) lookupObject(Vertex.class);
        } else {
            return null;
        }
    }
}
