package star.cadmodeler.vis;

import java.util.Collection;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.IntVector;
import star.base.neo.NeoProperty;
import star.base.neo.StringVector;
import star.cadmodeler.Edge;
import star.cadmodeler.FreeFormModificationPoint;
import star.cadmodeler.SketchPrimitive3D;
import star.cadmodeler.WireSketchPrimitive3D;
import star.common.Vector3;

/**
 * Client server object for managing visualization in Free-Form Edit Component mode.
 */
@Internal
public class FreeFormDrawingHandler extends ClientServerObject {

    /**
     * Getters read named properties, setters use setSilently, and display updates call execute
     * with named arguments.
     */
    public FreeFormDrawingHandler(ClientServerObjectKey keyIn) {
        super(keyIn);
    }

    /** Get the highlighted selected primitives.
     * 
     * @return string vector containing the selected primitive keys as strings
     */
    public StringVector getHighlightedPrimitives() {
        // Returns a new StringVector built from the property value, which unhighlightPrimitives
        // edits and writes back.
        return new StringVector(getStringVector("HighlightSelectedPrimitives"));
    }

    /** Get list of selected point keys.
     *
     * @return string vector containing the selected point keys as strings
     */
    public StringVector getPointPickList() {
        return new StringVector(getStringVector("PointPickList"));
    }

    /** Get list of selected curve keys.
     *
     * @return string vector containing the selected curve keys as strings
     */
    public StringVector getCurvePickList() {
        return new StringVector(getStringVector("CurvePickList"));
    }

    /** Get list of selected boundary constraints pick keys.
     *
     * @return string vector containing the selected boundary curve names as strings
     */
    public StringVector getBoundaryConstraintsPickList() {
        return new StringVector(getStringVector("BoundaryConstraintPickList"));
    }

    /** Get the preview mode.
     *
     * @return integer containing the preview mode
     */
    public int getPreviewMode() {
        return getInt("PreviewMode");
    }

    /** Set the preview mode.
     *
     * @param previewMode preview mode
     */
    public void setPreviewMode(int previewMode) {
        setSilently("PreviewMode", previewMode);
    }

    /** Highlight a sketch.
     *
     * @param primitives sketch primitives to highlight
     */
    public void highlightPrimitives(Collection<SketchPrimitive3D> primitives) {
        // Replaces the whole highlighted set rather than adding to it. An empty collection clears
        // it.
        Vector<String> keys = new Vector<String>();
        for (SketchPrimitive3D p : primitives) {
            keys.add(p.getObjectKeyAsString());
        }
        setSilently("HighlightSelectedPrimitives", keys);
    }

    /** Unhighlight a sketch.
     *
     * @param primitives sketch primitives to unhighlight
     */
    public void unhighlightPrimitives(Collection<SketchPrimitive3D> primitives) {
        // Reads the current set, removes these keys and writes back the remainder.
        StringVector currentHighlightedPrimitives = getHighlightedPrimitives();
        for (SketchPrimitive3D p : primitives) {
            currentHighlightedPrimitives.remove(p.getObjectKeyAsString());
        }
        setSilently("HighlightSelectedPrimitives", currentHighlightedPrimitives);
    }

    /** Clear the highlighted primitives. */
    public void clearHighlights() {
        setSilently("HighlightSelectedPrimitives", new Vector<>());
    }

    public void highlightSelectedBoundaryConditions(Collection<Edge> boundaryEdges) {
        // Boundary edges are identified by entity id, not object key. The call replaces the whole
        // set.
        IntVector keys = new IntVector();
        for (Edge e : boundaryEdges) {
            keys.add(e.getEntityId());
        }
        setSilently("HighlightSelectedBoundaryConditions", keys);
    }

    public void unhighlightSelectedBoundaryConditions(Collection<Edge> boundaryEdges) {
        // Reads the current set of entity ids, removes these edges' ids and writes back the rest.
        IntVector currentSelectedBoundaryConditions = new IntVector(getIntVector("HighlightSelectedBoundaryConditions"));
        for (Edge e : boundaryEdges) {
            currentSelectedBoundaryConditions.remove(Integer.valueOf(e.getEntityId()));
        }
        setSilently("HighlightSelectedBoundaryConditions", currentSelectedBoundaryConditions);
    }

    /** Stop showing the display point. */
    public void hideDisplayPoint() {
        // Same command as the show variants, with ShowStatus false and no position.
        NeoProperty args = new NeoProperty();
        args.put("ShowStatus", false);
        execute("UpdateDisplayPoint", args);
    }

    /** Show the display point at the given position.
     *
     * @param position position vector
     * @param isGridSnapped status of the point (snapped to grid or not)
     */
    public void updateDisplayPoint(Vector3 position, boolean isGridSnapped) {
        NeoProperty args = new NeoProperty();
        args.put("ShowStatus", true);
        // Free placement: snapping depends on the caller's grid flag. The other overloads always
        // set SnapStatus true and name their snap target.
        args.put("SnapStatus", isGridSnapped);
        args.put("Position", new DoubleVector(position.toArray()));
        execute("UpdateDisplayPoint", args);
    }

    /** Update the display point using snapping to a boundary curve.
     *
     * @param position position vector
     * @param id point id
     * @param boundaryCurve true if point is on a boundary curve
     */
    public void updateDisplayPoint(Vector3 position, int id, boolean boundaryCurve) {
        NeoProperty args = new NeoProperty();
        args.put("ShowStatus", true);
        args.put("SnapStatus", true);
        args.put("Position", new DoubleVector(position.toArray()));
        // Id and BoundaryCurve together identify the edge that the point snaps to.
        args.put("Id", id);
        args.put("BoundaryCurve", boundaryCurve);
        execute("UpdateDisplayPoint", args);
    }

    /** Check if a point is on a deformed edge.
     *
     * @param edgeId id of selected edge
     * @param position point position vector
     * @return boolean indicating if the point is on the deformed edge
     */
    public boolean isPointOnDeformedEdge(int edgeId, Vector3 position) {
        NeoProperty args = new NeoProperty();
        args.put("EdgeId", edgeId);
        args.put("Position", new DoubleVector(position.toArray()));
        // Round trip that reads the answer from the IsOnEdge result key.
        NeoProperty result = execute("IsPointOnDeformedEdge", args);
        final boolean isPointOnDeformedEdge = result.getBoolean("IsOnEdge");
        return (isPointOnDeformedEdge);
    }

    /** Update the display point using snapping to a curve.
     *
     * @param position position vector to be snapped
     * @param curve curve that the position should be snapped onto
     */
    public void updateDisplayPoint(Vector3 position, WireSketchPrimitive3D curve) {
        NeoProperty args = new NeoProperty();
        args.put("ShowStatus", true);
        args.put("SnapStatus", true);
        args.put("Position", new DoubleVector(position.toArray()));
        args.put("Curve", curve);
        execute("UpdateDisplayPoint", args);
    }

    /** Update the display point for a vertex.
     *
     * @param position position vector
     * @param vertexId vertex id
     */
    public void updateDisplayPoint(Vector3 position, int vertexId) {
        NeoProperty args = new NeoProperty();
        args.put("ShowStatus", true);
        args.put("SnapStatus", true);
        args.put("Position", new DoubleVector(position.toArray()));
        // The snap target here is a vertex id.
        args.put("Vertex", vertexId);
        execute("UpdateDisplayPoint", args);
    }

    /** Show the display curve at the specified position.
     *
     * @param isUCurve true if the curve lies in the U direction
     * @param position the position for placing the curve
     */
    public void updateDisplayCurve(boolean isUCurve, Vector3 position) {
        NeoProperty args = new NeoProperty();
        args.put("ShowStatus", true);
        args.put("IsUCurve", isUCurve);
        args.put("Position", new DoubleVector(position.toArray()));
        execute("UpdateDisplayCurve", args);
    }

    /** Stop showing the display curve. */
    public void hideDisplayCurve() {
        NeoProperty args = new NeoProperty();
        args.put("ShowStatus", false);
        execute("UpdateDisplayCurve", args);
    }

    /** Show displace parameter edge.
     *
     * @param point FreeFormModificationPoint that can be used to obtain a matching DisplayEdge
     * @param position position vector
     */
    public void updateDisplayPLine(FreeFormModificationPoint point, Vector3 position) {

        NeoProperty args = new NeoProperty();
        args.put("Point", point);
        args.put("Position", new DoubleVector(position.toArray()));
        execute("UpdateDisplayPLine", args);
    }

    /** Show the curvature deviation plot.
     *
     * @param args plot arguments
     */
    public void showCurvaturePlot(NeoProperty args) {
        // The arguments are passed through unchanged, so the caller builds the whole property.
        execute("ShowCurvaturePlot", args);
    }

    /** Get the 3D space position for a point on a free-form edge.
     *
     * @param position position vector.
     * @param id edge id.
     * @param boundaryCurve true if the point is located on boundary.
     * @return position vector
     */
    public DoubleVector getPointOnCurve(Vector3 position, int id, boolean boundaryCurve) {
        NeoProperty args = new NeoProperty();
        // Same command as the curve overload, but the edge is identified by Id and BoundaryCurve
        // instead of a Curve object.
        args.put("Id", id);
        args.put("Position", new DoubleVector(position.toArray()));
        args.put("BoundaryCurve", boundaryCurve);
        final NeoProperty response = execute("GetPointOnCurve", args);
        return response.getDoubleVector("PointOnCurve");
    }

    /** Get the 3D space position for a point on a deformed free-form face.
     *
     * @param position position vector
     * @return position Point-On-Deformed-Face
     */
    public DoubleVector getPointOnDeformedFace(Vector3 position) {
        NeoProperty args = new NeoProperty();
        args.put("Position", new DoubleVector(position.toArray()));
        final NeoProperty response = execute("GetPointOnDeformedFace", args);
        return response.getDoubleVector("PointOnDeformedFace");
    }

    /** Get the 3D space position for a point on a free-form edge.
     *
     * @param position position vector
     * @param wsp WireSketchPrimitive3D
     * @return position Point-On-Curve
     */
    public DoubleVector getPointOnCurve(Vector3 position, WireSketchPrimitive3D wsp) {
        NeoProperty args = new NeoProperty();
        args.put("Curve", wsp);
        args.put("Position", new DoubleVector(position.toArray()));
        final NeoProperty response = execute("GetPointOnCurve", args);
        return response.getDoubleVector("PointOnCurve");
    }
}
