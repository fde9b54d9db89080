/*
 * Represents a 3D sketch point whose stored coordinate is a CadModelCoordinate child named
 * "Point", optionally tied to a reference coordinate system child. getPoint asks the server for
 * the world position, while getLocalPoint and the input accessors go through the coordinate child.
 * exportAsJournal writes an addPointToSketch command and records its journal name by id. It then
 * exports the coordinate child's definition under that name.
 */
package star.cadmodeler;

import java.util.HashMap;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorArg;
import star.base.neo.NeoProperty;
import star.common.CoordinateInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "3D Point sketch entity", hint = "3D Point sketch entity")
public class PointSketchPrimitive3D
extends PointSketchPrimitive3DBase {
    public PointSketchPrimitive3D(ClientServerObjectKey key) {
        super(key);
    }

    @Override
    public DoubleVector getPoint() {
        // Records the call in the macro journal before querying the server. The result is the
        // "WPosition" entry of the "GetWorldPoint" reply, not the stored coordinate.
        this.methodToJournal("getPoint");
        NeoProperty response = this.execute("GetWorldPoint");
        return response.getDoubleVector("WPosition");
    }

    public DoubleVector getLocalPoint() {
        // Reads the coordinate child directly and, unlike getPoint, writes nothing to the journal.
        return this.getPointCoordinate().getInternalVector();
    }

    public CadModelCoordinate getPointCoordinate() {
        return (CadModelCoordinate) this.getClientServerObject("Point");
    }

    public ReferenceCoordinateSystem getRefCoordinateSystem() {
        return (ReferenceCoordinateSystem) this.getClientServerObject("RefCoordinateSystem");
    }

    @StarBeanProperty(display = "Point", hint = "Point")
    public CoordinateInput getPointInput() {
        return this.getPointCoordinate().getInput();
    }

    /**
     * Replaces the coordinate's input and fires "PointInput" on this primitive, matching
     * getPointInput.
     */
    public void setPointInput(CoordinateInput v) {
        this.getPointCoordinate().setInput(v);
        this.firePropertyChange("PointInput");
    }

    @Override
    public String journalChild(ClientServerObject child) {
        String j = this.asJournalSymbol() + ".";
        if (child == this.getPointCoordinate()) {
            j = j + "getPointCoordinate()";
        } else {
            j = super.journalChild(child);
        }
        return j;
    }

    @Override
    public void exportAsJournal(CadExportJournal journal, String featureName, NeoProperty sketchPrimitiveProperty, HashMap<Integer, NeoProperty> pointPrimitiveProperties, HashMap<Integer, String> exportedPrimitiveIdAndJournalName) {
        // Reads the location under "Point" and the id under "SketchPrimitive3DId", keys that
        // differ from the 2D point's "Position" and "SketchPrimitiveId".
        DoubleVector location = sketchPrimitiveProperty.getDoubleVector("Point");
        int id = sketchPrimitiveProperty.getInt("SketchPrimitive3DId");
        String name = sketchPrimitiveProperty.getString("Name");
        // The literal "null" is written as the reference system argument when the properties hold
        // no "RefCoordinateSystem".
        String refCysStr = "null";
        if (sketchPrimitiveProperty.containsKey("RefCoordinateSystem")) {
            ClientServerObjectKey refCysKey = sketchPrimitiveProperty.getObjectKey("RefCoordinateSystem", this.getObjectRegistry());
            ReferenceCoordinateSystem refCys = (ReferenceCoordinateSystem)refCysKey.getObject();
            refCysStr = refCys.asJournalSymbol();
        }
        DoubleVectorArg coordArg = new DoubleVectorArg(location);
        String coordArgStr = coordArg.asJournal();
        journal.declareArg(coordArg);
        String args[] = new String[]{CadExportJournalUtilities.asJournal(journal, id), CadExportJournalUtilities.asJournal(journal, name), coordArgStr, refCysStr};
        String pointJournalName = journal.methodToJournal(featureName, "addPointToSketch", args, this, PointSketchPrimitive3D.class);
        exportedPrimitiveIdAndJournalName.put(id, pointJournalName);
        // The coordinate is exported only after the point command, because its journal expression
        // is built from pointJournalName. The creation call is written before the coordinate's own
        // export.
        String pointCoordinateJournalName = pointJournalName + ".getPointCoordinate()";
        this.getPointCoordinate().exportCreationOfDPInJournal(journal, pointCoordinateJournalName);
        this.getPointCoordinate().exportAsJournal(journal, pointCoordinateJournalName);
    }
}
