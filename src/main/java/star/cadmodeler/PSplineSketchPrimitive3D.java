package star.cadmodeler;

import java.util.HashMap;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.IntVector;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

/**
 * Represents the spline primitive in a CAD Sketch 3D.
 */
@StarBean(display = "Spline on Face sketch entity", hint = "Spline on Face sketch entity")
public class PSplineSketchPrimitive3D extends WireSketchPrimitive3D {
    public PSplineSketchPrimitive3D(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Gets a vector containing the points used to define this spline.
     * @return a vector containing the points used to define this spline.
     */
    @Override
    public Vector<PointSketchPrimitive3DBase> getPoints() {
        // "Points" must hold a PointSketchPrimitive3DGroup; any other type throws
        // ClassCastException.
        PointSketchPrimitive3DGroup pspg = (PointSketchPrimitive3DGroup) getClientServerObject("Points");
        return pspg.getPoints();
    }

    /**
     * Gets the number of points used to define this spline.
     * @return the number of points used to define this spline.
     */
    public int getNumberOfPoints() {
        // Fetches the full point vector on every call.
        return getPoints().size();
    }

    /**
     * Gets whether this spline is periodic.
     * @return a boolean value indicating whether this spline is periodic.
     */
    public boolean isPeriodic() {
        return getBoolean("IsPeriodic");
    }

    /**
     * Gets whether the spline is closed.
     * @return a boolean value indicating whether the spline is closed.
     */
    public boolean isClosed() {
        return getBoolean("IsClosed");
    }

    /**
     * Gets whether the spline is created in the interpolation mode.
     * @return a boolean value indicating whether the edit mode of the spline is interpolation mode.
     */
    public boolean isInterpolationMode() {
        // Only EditMode 0 counts as interpolation; every other value returns false.
        return getInt("EditMode") == 0; // ie interpolation
    }

    @Override
    public PointSketchPrimitive3DBase getStartPoint() {
        // A closed spline has no start or end point, so null is returned. An open spline with no
        // points throws ArrayIndexOutOfBoundsException.
        if (!isClosed()) {
            return getPoints().get(0);
        }
        return null;
    }

    @Override
    public PointSketchPrimitive3DBase getEndPoint() {
        if (!isClosed()) {
            Vector<PointSketchPrimitive3DBase> points = getPoints();
            // With a single point, start and end are the same object.
            return points.get(points.size() - 1);
        }
        return null;
    }

    /**
     * Adds a new or existing point to this PSpline.
     * @param point A point to add to the spline.
     * @param newPoint A boolean determining if this point is new.
     */
    @Internal
    public void addPoint(PointSketchPrimitive3DBase point, boolean newPoint) {
        // A null point is ignored: nothing is sent and no error is raised. No journal entry is
        // written here.
        if (null != point) {
            NeoProperty args = new NeoProperty();
            args.put("Point3DOnFace", point);
            args.put("NewPoint", newPoint);

            execute("AddPointToPSpline3DLocal", args);
        }
    }

    @Override
    public void exportAsJournal(CadExportJournal journal,
                                String featureName,
                                NeoProperty wireSketchPrimitiveProperty,
                                HashMap<Integer, NeoProperty> pointPrimitiveProperties,
                                HashMap<Integer, String> exportedPrimitiveIdAndJournalName) {

        // Point ids are journaled in spline order as one IntVector. The closed flag comes from the
        // "Closed" property of the export data, not from isClosed().
        Vector<Integer> splinePointsId = wireSketchPrimitiveProperty.getIntVector("SplinePoints");
        IntVector pointIds = new IntVector(splinePointsId);
        final String pointsVector = CadExportJournalUtilities.asJournal(journal, pointIds);

        final boolean isClosed = wireSketchPrimitiveProperty.getBoolean("Closed");
        final int id = wireSketchPrimitiveProperty.getInt("SketchPrimitive3DId");
        final String name = wireSketchPrimitiveProperty.getString("Name");
        final boolean isConstruction = wireSketchPrimitiveProperty.getBoolean("IsConstruction");

        String[] args =
            new String[] { CadExportJournalUtilities.asJournal(journal, id),
                          CadExportJournalUtilities.asJournal(journal, name),
                          pointsVector,
                          CadExportJournalUtilities.asJournal(journal, isClosed),
                          CadExportJournalUtilities.asJournal(journal, isConstruction) };
        String splineJournalName =
            journal.methodToJournal(featureName, "addPSplineToSketch", args, this, PSplineSketchPrimitive3D.class);
        // Records the journal name under the primitive id for later references; a repeated id
        // replaces the earlier name.
        exportedPrimitiveIdAndJournalName.put(id, splineJournalName);
    }
}
