/*
 * Models a line on a face in a 3D sketch, defined by two point children, "StartPoint" and
 * "EndPoint". getPoints, journalChild and the journal export all work from those two points.
 * Export writes addPLineToSketch with the primitive id, name, both point ids and the construction
 * flag. It then stores the journal name it gets back under the id, in the map the caller supplies.
 */
package star.cadmodeler;

import java.util.HashMap;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

/**
 * Represents the Line primitive in a CAD Sketch 3D.
 */
@StarBean(display = "Line on Face sketch entity", hint = "Line on Face sketch entity")
public class PLineSketchPrimitive3D extends WireSketchPrimitive3D {
    public PLineSketchPrimitive3D(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Returns the start Point of the Line.
     * @return a PointSketchPrimitive3DBase object.
     */
    @Override
    public PointSketchPrimitive3DBase getStartPoint() {
        return (PointSketchPrimitive3DBase) getClientServerObject("StartPoint");
    }

    /**
     * Sets the start Point of the Line.
     * @param startPoint is a PointSketchPrimitive3DBase object to be set.
     */
    public void setStartPoint(PointSketchPrimitive3DBase startPoint) {
       set("StartPoint", startPoint);
    }

    /**
     * Returns the end Point of the Line.
     * @return a PointSketchPrimitive3DBase object.
     */
    @Override
    public PointSketchPrimitive3DBase getEndPoint() {
        return (PointSketchPrimitive3DBase) getClientServerObject("EndPoint");
    }

    /**
     * Sets the end Point of the Line.
     * @param endPoint is a PointSketchPrimitive3DBase object to be set.
     */
    public void setEndPoint(PointSketchPrimitive3DBase endPoint) {
        set("EndPoint", endPoint);
    }

    @Override
    public Vector<PointSketchPrimitive3DBase> getPoints() {
        // The result always has two entries in the same order: start point, then end point.
        Vector<PointSketchPrimitive3DBase> points = new Vector<>();

        points.add(getStartPoint());
        points.add(getEndPoint());
        return points;
    }

    @Override
    public String journalChild(ClientServerObject child) {
        // Children are matched by identity and the start point is checked first. If both getters
        // return the same object, that child is therefore journaled as getStartPoint().
        String j = asJournalSymbol() + ".";
        if (child == getStartPoint()) {
            j += "getStartPoint()";
        } else if (child == getEndPoint()) {
            j += "getEndPoint()";
        } else {
            j = super.journalChild(child);
        }
        return j;
    }

    @Override
    public void exportAsJournal(CadExportJournal journal,
                                String featureName,
                                NeoProperty wireSketchPrimitiveProperty,
                                HashMap<Integer, NeoProperty> pointPrimitiveProperties,
                                HashMap<Integer, String> exportedPrimitiveIdAndJournalName) {

        // The end points go into the journal as their integer ids through asJournal, not as
        // journal symbols of point objects.
        final int startPointId = wireSketchPrimitiveProperty.getInt("StartPointId");
        final int endPointId = wireSketchPrimitiveProperty.getInt("EndPointId");
        String startPointJournalName = CadExportJournalUtilities.asJournal(journal, startPointId);
        String endPointJournalName = CadExportJournalUtilities.asJournal(journal, endPointId);

        final int id = wireSketchPrimitiveProperty.getInt("SketchPrimitive3DId");
        final String name = wireSketchPrimitiveProperty.getString("Name");
        final boolean isConstruction = wireSketchPrimitiveProperty.getBoolean("IsConstruction");

        // Five arguments in the order addPLineToSketch receives them: id, name, start point, end
        // point, construction flag.
        String[] args =
            new String[] {CadExportJournalUtilities.asJournal(journal, id),
                          CadExportJournalUtilities.asJournal(journal, name),
                          startPointJournalName,
                          endPointJournalName,
                          CadExportJournalUtilities.asJournal(journal, isConstruction)
            };
        // HashMap.put replaces any earlier journal name stored under the same id.
        String lineJournalName =
            journal.methodToJournal(featureName, "addPLineToSketch", args, this, PLineSketchPrimitive3D.class);
        exportedPrimitiveIdAndJournalName.put(id, lineJournalName);
    }
}
