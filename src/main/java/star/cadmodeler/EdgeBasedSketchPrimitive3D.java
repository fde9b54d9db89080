/*
 * Provides a 3D wire sketch primitive whose curve either follows an existing model edge or is
 * given as spline data. The start and end points are read from the server-side object under
 * "StartPoint" and "EndPoint". getPoints builds its list from those two getters. exportAsJournal
 * turns a property record into one "addEdgeCurveToSketch" journal call and stores the resulting
 * journal name in the caller's map under the primitive id.
 */
package star.cadmodeler;

import java.util.HashMap;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.IntVector;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

/**
 * Edge based 3D Sketch Primitive
 */
@StarBean(display = "3D Line sketch entity",
          hint = "3D Line sketch entity")
public class EdgeBasedSketchPrimitive3D extends WireSketchPrimitive3D
{

    public EdgeBasedSketchPrimitive3D(ClientServerObjectKey key)
    {
        super(key);
    }

    @Override
    public PointSketchPrimitive3DBase getStartPoint()
    {
        return (PointSketchPrimitive3DBase) getClientServerObject("StartPoint");
    }

    @Override
    public PointSketchPrimitive3DBase getEndPoint()
    {
        return (PointSketchPrimitive3DBase) getClientServerObject("EndPoint");
    }

    @Override
    public Vector<PointSketchPrimitive3DBase> getPoints()
    {
        // The list holds zero, one or two entries, with the start point before the end point, and
        // any point that is null is left out, so callers must not assume a fixed size.
        Vector<PointSketchPrimitive3DBase> points = new Vector<PointSketchPrimitive3DBase>();
        PointSketchPrimitive3DBase startPoint = getStartPoint();
        if (null != startPoint)
        {
            points.add(startPoint);
        }
        PointSketchPrimitive3DBase endPoint = getEndPoint();
        if (null != endPoint)
        {
            points.add(endPoint);
        }
        return points;
    }

    @Override
    public void exportAsJournal(CadExportJournal journal,
                                String featureName,
                                NeoProperty wireSketchPrimitiveProperty,
                                HashMap<Integer, NeoProperty> pointPrimitiveProperties,
                                HashMap<Integer, String> exportedPrimitiveIdAndJournalName)
    {
        // When the record has no StartPointId or EndPointId, the id stays -1 and is still passed
        // through asJournal, so the journal call always gets both point arguments.
        int startPointId = -1;
        if (wireSketchPrimitiveProperty.containsKey("StartPointId"))
        {
            startPointId = wireSketchPrimitiveProperty.getInt("StartPointId");
        }
        int endPointId = -1;
        if (wireSketchPrimitiveProperty.containsKey("EndPointId"))
        {
            endPointId = wireSketchPrimitiveProperty.getInt("EndPointId");
        }

        String startPointJournalName = CadExportJournalUtilities.asJournal(journal, startPointId);
        String endPointJournalName = CadExportJournalUtilities.asJournal(journal, endPointId);

        int id = wireSketchPrimitiveProperty.getInt("SketchPrimitive3DId");
        String name = wireSketchPrimitiveProperty.getString("Name");
        boolean isConstruction = wireSketchPrimitiveProperty.getBoolean("IsConstruction");

        // The form of the call depends only on whether the record has an "Edge" key: with it, the
        // curve is journaled as a reference to that edge; without it, the full spline definition
        // is written out.
        if (wireSketchPrimitiveProperty.containsKey("Edge"))
        {
            // The edge is looked up through the model's object repository from the record's "Edge"
            // entry and cast to Edge, then referred to by its journal symbol.
            Edge edge = (Edge) this.getModel().getCadObjectRepository().getCadObject(wireSketchPrimitiveProperty, "Edge");
            String edgeStr = edge.asJournalSymbol();

            // The arguments go in the order id, name, edge, start point, end point, construction
            // flag; this order has to match the overload of addEdgeCurveToSketch that the journal
            // calls.
            String[] args = { CadExportJournalUtilities.asJournal(journal, id),
                              CadExportJournalUtilities.asJournal(journal, name),
                              edgeStr,
                              startPointJournalName, endPointJournalName,
                              CadExportJournalUtilities.asJournal(journal, isConstruction) };

            String lineJournalName = journal.methodToJournal(featureName, "addEdgeCurveToSketch", args,
                                                             this, EdgeBasedSketchPrimitive3D.class);
            // Storing the returned variable name under the primitive id lets callers find this
            // primitive's journal name from its id later.
            exportedPrimitiveIdAndJournalName.put(id, lineJournalName);
        }
        else
        {

            // In the spline branch every value is read straight from the record, and the counts
            // are not checked against the sizes of the ControlPoints, KnotLocations or
            // KnotMultiplicity vectors.
            int numControlPoints = wireSketchPrimitiveProperty.getInt("NumControlPoints");
            int numKnots = wireSketchPrimitiveProperty.getInt("NumKnots");

            DoubleVector splineControlPoints = wireSketchPrimitiveProperty.getDoubleVector("ControlPoints");
            DoubleVector splineKnotLocations = wireSketchPrimitiveProperty.getDoubleVector("KnotLocations");
            IntVector splineKnotMultiplicity = wireSketchPrimitiveProperty.getIntVector("KnotMultiplicity");

            int degree = wireSketchPrimitiveProperty.getInt("Degree");
            int dimension = wireSketchPrimitiveProperty.getInt("Dimension");
            boolean isRational = wireSketchPrimitiveProperty.getBoolean("IsRational");
            boolean isPeriodic = wireSketchPrimitiveProperty.getBoolean("IsPeriodic");
            boolean isClosed = wireSketchPrimitiveProperty.getBoolean("IsClosed");
            int knotType = wireSketchPrimitiveProperty.getInt("KnotType");
            int curveShape = wireSketchPrimitiveProperty.getInt("CurveShape");


            // This call uses the same method name with a longer argument list: id, name, both
            // points, then the control points, knots, degree, dimension, knot type, curve shape,
            // and the rational, periodic, closed and construction flags, in exactly this order.
            String args[] = {   CadExportJournalUtilities.asJournal(journal, id),
                                CadExportJournalUtilities.asJournal(journal, name),
                                startPointJournalName,
                                endPointJournalName,
                                CadExportJournalUtilities.asJournal(journal, numControlPoints),
                                CadExportJournalUtilities.asJournal(journal, splineControlPoints),
                                CadExportJournalUtilities.asJournal(journal, numKnots),
                                CadExportJournalUtilities.asJournal(journal, splineKnotLocations),
                                CadExportJournalUtilities.asJournal(journal, splineKnotMultiplicity),
                                CadExportJournalUtilities.asJournal(journal, degree),
                                CadExportJournalUtilities.asJournal(journal, dimension),
                                CadExportJournalUtilities.asJournal(journal, knotType),
                                CadExportJournalUtilities.asJournal(journal, curveShape),
                                CadExportJournalUtilities.asJournal(journal, isRational),
                                CadExportJournalUtilities.asJournal(journal, isPeriodic),
                                CadExportJournalUtilities.asJournal(journal, isClosed),
                                CadExportJournalUtilities.asJournal(journal, isConstruction)
            };

            String lineJournalName = journal.methodToJournal(featureName, "addEdgeCurveToSketch", args,
                                                            this, EdgeBasedSketchPrimitive3D.class);
            exportedPrimitiveIdAndJournalName.put(id, lineJournalName);
        }
    }


}
