/*
 * Represents a 3D sketch point that takes its position from a model vertex, with "Position"
 * holding the resulting location. The reference vertex is read and set through server commands and
 * resolved through the model's CAD object repository. Export writes addPointFromVertex when the
 * properties name a vertex. Otherwise it falls back to a plain addPointToSketch at the stored
 * position, in an optional reference coordinate system.
 */
package star.cadmodeler;

import java.util.HashMap;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

@StarBean(display="Point sketch entity", hint="Point sketch entity")
public class PointSketchPrimitive3DFromVertex
extends PointSketchPrimitive3DBase {
    public PointSketchPrimitive3DFromVertex(ClientServerObjectKey key) {
        super(key);
    }

    @Override
    public DoubleVector getPoint() {
        return this.getDoubleVector("Position");
    }

    public DoubleVector getBounds() {
        double[] point = this.getPoint().toDoubleArray();
        // Zero-extent six-value box: a point at (1, 2, 3) gives (1, 2, 3, 1, 2, 3).
        double[] bounds = new double[]{point[0], point[1], point[2], point[0], point[1], point[2]};
        return new DoubleVector(bounds);
    }

    public Vertex getReferenceVertexOfPoint() {
        return this.getReferenceVertexOfPoint(false);
    }

    /**
     * Returns null when the "GetReferenceVertexOfPoint" reply lacks "RefVertex"; otherwise the
     * vertex is looked up in the model's CAD object repository. Journals only when recordMacro is
     * true, which the no-argument overload leaves false.
     */
    public Vertex getReferenceVertexOfPoint(boolean recordMacro) {
        if (recordMacro) {
            this.methodToJournal("getReferenceVertexOfPoint");
        }
        NeoProperty response = this.execute("GetReferenceVertexOfPoint");
        Vertex refVertex = null;
        if (response.containsKey("RefVertex")) {
            refVertex = (Vertex)this.getModel().getCadObjectRepository().getCadObject(response, "RefVertex");
        }
        return refVertex;
    }

    public void setReferenceVertexOfPoint(Vertex vertex) {
        // Builds the arguments as a CadObjectNeoProperty bound to the model. The change is always
        // journaled, after the server command runs.
        CadObjectNeoProperty args = new CadObjectNeoProperty(this.getModel());
        args.put("RefVertex", vertex);
        this.execute("SetReferenceVertexOfPoint", args);
        NeoJournableArgument[] argsArray = new NeoJournableArgument[]{vertex};
        this.methodToJournal("setReferenceVertexOfPoint", argsArray);
    }

    @Override
    public String journalChild(ClientServerObject child) {
        // Adds no children of its own to journal text; every child goes to the superclass.
        return super.journalChild(child);
    }

    @Override
    public void exportAsJournal(CadExportJournal journal, String featureName, NeoProperty sketchPrimitiveProperty, HashMap<Integer, NeoProperty> pointPrimitiveProperties, HashMap<Integer, String> exportedPrimitiveIdAndJournalName) {
        int id = sketchPrimitiveProperty.getInt("SketchPrimitive3DId");
        String name = sketchPrimitiveProperty.getString("Name");
        Vertex vertex = null;
        // A vertex is used only when the "Vertex" key exists and resolves to an object; otherwise
        // the point is exported by position.
        if (sketchPrimitiveProperty.containsKey("Vertex")) {
            vertex = (Vertex)this.getModel().getCadObjectRepository().getCadObject(sketchPrimitiveProperty, "Vertex");
        }
        if (vertex != null) {
            String vertexStr = vertex.asJournalSymbol();
            String args[] = new String[]{CadExportJournalUtilities.asJournal(journal, id), CadExportJournalUtilities.asJournal(journal, name), vertexStr};
            String pointJournalName = journal.methodToJournal(featureName, "addPointFromVertex", args, this, PointSketchPrimitive3DFromVertex.class);
            exportedPrimitiveIdAndJournalName.put(id, pointJournalName);
        } else {
            // The fallback writes the position plus the reference system symbol, or the literal
            // "null" when none is given. The point is declared with PointSketchPrimitive3D as its
            // type.
            String refCysStr = "null";
            if (sketchPrimitiveProperty.containsKey("RefCoordinateSystem")) {
                ClientServerObjectKey refCysKey = sketchPrimitiveProperty.getObjectKey("RefCoordinateSystem", this.getObjectRegistry());
                ReferenceCoordinateSystem refCys = (ReferenceCoordinateSystem)refCysKey.getObject();
                refCysStr = refCys.asJournalSymbol();
            }
            DoubleVector position = sketchPrimitiveProperty.getDoubleVector("Position");
            String args[] = new String[]{CadExportJournalUtilities.asJournal(journal, id), CadExportJournalUtilities.asJournal(journal, name), CadExportJournalUtilities.asJournal(journal, position), refCysStr};
            String pointJournalName = journal.methodToJournal(featureName, "addPointToSketch", args, this, PointSketchPrimitive3D.class);
            exportedPrimitiveIdAndJournalName.put(id, pointJournalName);
        }
    }
}
