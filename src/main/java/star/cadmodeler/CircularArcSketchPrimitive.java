/*
 * Represents a circular arc in a 2D sketch as three point primitives (center, start and end),
 * stored as named client-server properties that the getters and setters read and write. Geometry
 * queries take the radius as the distance from the center to the start point, so the center and
 * start point must be set before getBounds or getClosestPoint is called. Journal support names
 * each point child relative to the arc and writes an addCircularArcToSketch call on export.
 */
package star.cadmodeler;

import java.util.HashMap;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

@StarBean(display = "CircularArc sketch entity",
hint = "CircularArc sketch entity")
public class CircularArcSketchPrimitive extends WireSketchPrimitive {
    public CircularArcSketchPrimitive(
            ClientServerObjectKey clientServerObjectKey) {
        super(clientServerObjectKey);
    }

    @Override
    public PointSketchPrimitive getCenterPoint() {
        return (PointSketchPrimitive) getClientServerObject("Center");
    }

    public void setCenterPoint(PointSketchPrimitive centerPoint) {
        set("Center", centerPoint);
    }

    @Override
    public PointSketchPrimitive getStartPoint() {
        return (PointSketchPrimitive) getClientServerObject("StartPoint");
    }

    public void setStartPoint(PointSketchPrimitive startPoint) {
        set("StartPoint", startPoint);
    }

    @Override
    public PointSketchPrimitive getEndPoint() {
        return (PointSketchPrimitive) getClientServerObject("EndPoint");
    }

    public void setEndPoint(PointSketchPrimitive endPoint) {
        set("EndPoint", endPoint);
    }

    @Override
    public DoubleVector getBounds() {
        double[] center = getCenterPoint().getPoint().toDoubleArray();
        double[] bounds = new double[4];
        double[] end = getStartPoint().getPoint().toDoubleArray();
        // The radius comes from the start point alone; the end point is not read. Example: center
        // (1,1) and start (4,5) give sqrt(9+16) = 5.
        double radius = Math.sqrt((end[0] - center[0]) * (end[0] - center[0]) +
                (end[1] - center[1]) * (end[1] - center[1]));
        // The bounds are those of the full circle, ordered minU, minV, maxU, maxV; center (1,1)
        // with radius 5 gives (-4,-4,6,6).
        bounds[0] = center[0] - radius;
        bounds[1] = center[1] - radius;
        bounds[2] = center[0] + radius;
        bounds[3] = center[1] + radius;
        return new DoubleVector(bounds);
    }

    @Override
    public DoubleVector getClosestPoint(DoubleVector uvPoint) {
        double[] center = getCenterPoint().getPoint().toDoubleArray();
        double[] point = uvPoint.toDoubleArray();
        double[] cp = new double[2];
        cp[0] = point[0] - center[0];
        cp[1] = point[1] - center[1];
        double param1 = Math.sqrt(cp[0] * cp[0] + cp[1] * cp[1]);
        double[] end = getStartPoint().getPoint().toDoubleArray();
        double radius = Math.sqrt((end[0] - center[0]) * (end[0] - center[0]) +
                (end[1] - center[1]) * (end[1] - center[1]));
        // A point away from the center is scaled along the ray from the center out to the radius.
        // For example, center (0,0), radius 5 and point (0,2) give param1 = 2 and closest = (0,5).
        // At the center every circle point is equally near, so the center itself is returned and
        // the division by zero is skipped.
        if (param1 != 0) {
            double[] closest = new double[2];
            closest[0] = center[0] + radius / param1 * cp[0];
            closest[1] = center[1] + radius / param1 * cp[1];
            return new DoubleVector(closest);
        } else {
            return getCenterPoint().getPoint();
        }
    }

    @Override
    public String journalChild(ClientServerObject child) {
        String j = asJournalSymbol() + ".";
        // Children are matched by identity, with the center checked first, so a point object
        // filling two roles is journaled as the center; any other child is named by the
        // superclass.
        if (child == getCenterPoint())
            j += "getCenterPoint()";
        else if (child == getStartPoint())
            j += "getStartPoint()";
        else if (child == getEndPoint())
            j += "getEndPoint()";
        else
            j = super.journalChild(child);
        return j;
    }

    @Override
    public void exportAsJournal(CadExportJournal journal,
            String sketchJournalName,
            NeoProperty wireSketchPrimitiveProperty,
            HashMap<java.lang.Integer, NeoProperty> pointPrimitiveProperties,
            HashMap<java.lang.Integer, String> exportedPrimitiveIdAndJournalName) {


        // Points are referenced by the ids in the exported property, not by the live child
        // objects, and each id is turned into its journal name by CadExportJournalUtilities.
        int startPointId = wireSketchPrimitiveProperty.getInt("StartPointId");
        int endPointId = wireSketchPrimitiveProperty.getInt("EndPointId");
        int centerPointId =
                wireSketchPrimitiveProperty.getInt("CenterPointId");
        String centerPointJournalName =
                CadExportJournalUtilities.asJournal(journal, centerPointId);
        String startPointJournalName =
                CadExportJournalUtilities.asJournal(journal, startPointId);
        String endPointJournalName =
                CadExportJournalUtilities.asJournal(journal, endPointId);
        int id = wireSketchPrimitiveProperty.getInt("SketchPrimitiveId");
        String arcJournalName;
        // Arguments are ordered arc id, center, start, end, and the addCircularArcToSketch call is
        // written in that order.
        String[] args = new String[4];
        args[0] = CadExportJournalUtilities.asJournal(journal, id);
        args[1] = centerPointJournalName;
        args[2] = startPointJournalName;
        args[3] = endPointJournalName;
        arcJournalName =
                journal.methodToJournal(sketchJournalName, "addCircularArcToSketch", args,
                                        this,
                                        CircularArcSketchPrimitive.class);
        // The arc's id is mapped to its journal name so later exports can look it up, and the
        // common properties are then written against that name.
        exportedPrimitiveIdAndJournalName.put(id, arcJournalName);
        super.exportCommonProperties(journal, sketchJournalName,
                                     arcJournalName,
                                     wireSketchPrimitiveProperty);
    }

}
