package star.cadmodeler;

import java.util.HashMap;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

/**
 * The SketchPrimitive3DBasedCurve represents a WireSketchPrimitive3D generated
 * from another WireSketchPrimitive3D. Includes the start and end point used in
 * trimming (where the curve sub-set ranges from provided SketchPrimitive to and
 * from the Start and End points, along the original curve's parametrization).
 *
 */
@StarBean(display = "SketchPrimitive3D Based Curve", hint = "SketchPrimitive3D Based Curve")
public class SketchPrimitive3DBasedCurve extends WireSketchPrimitive3D {

    public SketchPrimitive3DBasedCurve(ClientServerObjectKey key) {
        super(key);
    }

    @Override
    public PointSketchPrimitive3DBase getStartPoint() {
        return (PointSketchPrimitive3DBase)getClientServerObject("StartPoint");
    }

    @Override
    public PointSketchPrimitive3DBase getEndPoint() {
        return (PointSketchPrimitive3DBase)getClientServerObject("EndPoint");
    }

    @Override
    public Vector<PointSketchPrimitive3DBase> getPoints() {
        // Start point first, then end point. A missing point is skipped, so the result holds zero
        // to two entries.
        Vector<PointSketchPrimitive3DBase> points = new Vector<PointSketchPrimitive3DBase>();
        PointSketchPrimitive3DBase startPoint = getStartPoint();
        if (null != startPoint)
            points.add(startPoint);
        PointSketchPrimitive3DBase endPoint = getEndPoint();
        if (null != endPoint)
            points.add(endPoint);

        return points;
    }

    @Override
    public String journalChild(ClientServerObject child) {
        String j = asJournalSymbol() + ".";
        j = super.journalChild(child);
        return j;
    }

    @Override
    public void exportAsJournal(final CadExportJournal journal,
            final String featureName,
            final NeoProperty wireSketchPrimitiveProperty,
            final HashMap<Integer, NeoProperty> pointPrimitiveProperties,
            final HashMap<Integer, String> exportedPrimitiveIdAndJournalName) {

        // Gather information from 3D sketch primitive
        int startPointId = -1;
        // An absent id stays -1 and is still passed to asJournal below.
        if (wireSketchPrimitiveProperty.containsKey("StartPointId"))
            startPointId = wireSketchPrimitiveProperty.getInt("StartPointId");

        int endPointId = -1;
        if (wireSketchPrimitiveProperty.containsKey("EndPointId"))
            endPointId = wireSketchPrimitiveProperty.getInt("EndPointId");

        // If the start and end point of the new based curve haven't been exported yet,
        // then they need to be, before the based-curve is
        String startPointJournalName = CadExportJournalUtilities.asJournal(journal, startPointId);
        String endPointJournalName = CadExportJournalUtilities.asJournal(journal, endPointId);

        // The 3D id key also becomes the key in the exported-name map.
        int id = wireSketchPrimitiveProperty.getInt("SketchPrimitive3DId");
        String name = wireSketchPrimitiveProperty.getString("Name");
        boolean isConstruction = wireSketchPrimitiveProperty.getBoolean("IsConstruction");

        // Based curves are unique in that they create a new WireSketchPrimitive3D or WireSketchPrimitive
        // using another WireSketchPrimitive3D or WireSketchPrimitive, as a base curve
        ClientServerObjectKey curveKey = wireSketchPrimitiveProperty.getObjectKey("Curve", getObjectRegistry());
        // The base curve must itself be a 3D wire primitive; any other type fails the cast.
        WireSketchPrimitive3D baseCurve = (WireSketchPrimitive3D) curveKey.getObject();
        String edgeStr = baseCurve.asJournalSymbol();

        // Using the core access / calling the server-side Java API
        // --- addSketchPrimitive3DBasedCurveToSketch( int sketchPrimitive3dId,
        // ------                      String name,
        // ------                      WireSketchPrimitive3D curve,  (by journal symbol)
        // ------                      PointSketchPrimitive3D startPoint, (by journal symbol)
        // ------                      PointSketchPrimitive3D endPoint, (by journal symbol)
        // ------                      boolean isConstruction)
        String[] args = new String[]{CadExportJournalUtilities.asJournal(journal, id),
            CadExportJournalUtilities.asJournal(journal, name),
            edgeStr,
            startPointJournalName,
            endPointJournalName,
            CadExportJournalUtilities.asJournal(journal, isConstruction)};

        // Call the back-end API to add the based curve, and get the Journal-based symbol
        String lineJournalName = journal.methodToJournal(featureName,
                "addSketchPrimitive3DBasedCurveToSketch",
                args, this, SketchPrimitive3DBasedCurve.class);

        // Recorded after journaling so primitives exported later can refer to this curve by id. An
        // existing entry for the same id is replaced.
        exportedPrimitiveIdAndJournalName.put(id, lineJournalName);
    }
}
