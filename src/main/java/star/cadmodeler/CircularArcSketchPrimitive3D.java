package star.cadmodeler;

import java.util.HashMap;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

@StarBean(display = "3D Circular Arc sketch entity",
        hint = "3D Circular Arc sketch entity")
public class CircularArcSketchPrimitive3D extends WireSketchPrimitive3D {

    public CircularArcSketchPrimitive3D(
            ClientServerObjectKey clientServerObjectKey) {
        super(clientServerObjectKey);
    }

    /**
     * Retrieves the object representing the center point of the arc.
     * @return the center point of the arc.
     */
    public PointSketchPrimitive3DBase getCenterPoint() {
        // The property key is "CenterPoint", unlike the 2D arc, which stores its centre under
        // "Center".
        return (PointSketchPrimitive3DBase) getClientServerObject("CenterPoint");
    }

    /**
     * Sets the existing point as the center point of the arc.
     * @param centerPoint The existing point to set as the center point of the arc.
     */
    public void setCenterPoint(PointSketchPrimitive3DBase centerPoint) {
        set("CenterPoint", centerPoint);
    }

    /**
     * Retrieves the object representing the start point of the arc.
     * @return the start point of the arc.
     */
    @Override
    public PointSketchPrimitive3DBase getStartPoint() {
        return (PointSketchPrimitive3DBase) getClientServerObject("StartPoint");
    }

    /**
     * Sets the existing point as the start point of the arc.
     * @param startPoint The existing point to set as the start point.
     */
    public void setStartPoint(PointSketchPrimitive3DBase startPoint) {
        set("StartPoint", startPoint);
    }

    /**
     * Retrieves the object representing the end point of the arc.
     * @return the end point of the arc.
     */
    @Override
    public PointSketchPrimitive3DBase getEndPoint() {
        return (PointSketchPrimitive3DBase) getClientServerObject("EndPoint");
    }

    /**
     * Sets the existing point as the end point of the arc.
     * @param endPoint The existing point to set as the end point.
     */
    public void setEndPoint(PointSketchPrimitive3DBase endPoint) {
        set("EndPoint", endPoint);
    }

    /**
     * Retrieves the collection containing the start, end and center points of
     * the arc.
     * @return the collection of points.
     */
    @Override
    public Vector<PointSketchPrimitive3DBase> getPoints() {
        // Order is always start, end, centre, so callers indexing into the vector rely on it.
        Vector<PointSketchPrimitive3DBase> points = new Vector<>();
        points.add(getStartPoint());
        points.add(getEndPoint());
        points.add(getCenterPoint());
        return points;
    }
    
    /**
     * Retrieves the vector normal to the plane containing the arc.
     * @return the normal vector.
     */
    public DoubleVector getNormal(){
        return getDoubleVector("NormalVector");
    }
    
    /**
     * Sets the specified vector as the normal to the plane containing the arc.
     * @param v The vector to set as the normal to the plane.
     */
    public void setNormal(DoubleVector v){
        set("NormalVector", v);
    }

    @Override
    public String journalChild(ClientServerObject child) {
        // Children are matched by reference identity. Anything other than the three points goes to
        // the parent's naming.
        String j = asJournalSymbol() + ".";
        if (child == getStartPoint())
            j += "getStartPoint()";
        else if (child == getEndPoint())
            j += "getEndPoint()";
        else if (child == getCenterPoint())
            j += "getCenterPoint()";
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
        // Point names come from ids in the exported property set, not from the live objects.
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
        int id =
                wireSketchPrimitiveProperty.getInt("SketchPrimitive3DId");
        String name = wireSketchPrimitiveProperty.getString("Name");
        boolean isConstruction =
                wireSketchPrimitiveProperty.getBoolean("IsConstruction");
        // The normal is read from the exported "Normal" entry, not from the "NormalVector"
        // property that getNormal reads.
        DoubleVector normal = wireSketchPrimitiveProperty.getDoubleVector("Normal");
        
        String lineJournalName;
        // Argument order must match addCircularArc3DToSketch: id, name, centre, start, end,
        // normal, construction flag. Name and construction state travel as arguments rather than
        // being set after the call.
        String[] args = new String[7];
        args[0] = CadExportJournalUtilities.asJournal(journal, id);
        args[1] = CadExportJournalUtilities.asJournal(journal, name);
        args[2] = centerPointJournalName;
        args[3] = startPointJournalName;
        args[4] = endPointJournalName;
        args[5] = CadExportJournalUtilities.asJournal(journal, normal);
        args[6] = CadExportJournalUtilities.asJournal(journal, isConstruction);
        lineJournalName =
                journal.methodToJournal(sketchJournalName,
                        "addCircularArc3DToSketch", args,this,
                        CircularArcSketchPrimitive3D.class);
        // Registers the arc's journal name under its id for later references.
        exportedPrimitiveIdAndJournalName.put(id, lineJournalName);
    }
}
