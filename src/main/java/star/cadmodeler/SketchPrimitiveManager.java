/*
 * Manages the sketch primitives under a Sketch, giving typed access to them and writing them into
 * a CAD export journal. exportAsJournal sends "GetSketchPrimitiveInfoForExport" to the server and
 * gets back parallel lists of point and wire primitive properties, ids and object keys. It indexes
 * the point data by id, then exports non-face points first and wires second. A running count
 * starts a new journal method once a limit is passed; at that point it rebuilds the sketch's
 * journal name and clears the caller's map of exported primitive ids.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.DoubleVector;
import star.base.neo.IntVector;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

/**
 * Responsible for managing SketchPrimitives associated with a given Sketch
 *
 */

@StarBean(display = "Geometry", hint = "Sketch entity manager")
public class SketchPrimitiveManager extends ClientServerObjectManager<SketchPrimitive> {
    public SketchPrimitiveManager(final ClientServerObjectKey key) {

        super(key);
    }

    public Sketch getSketch() {

        // The parent is assumed to be a Sketch; any other parent type makes this cast throw
        // ClassCastException.
        return (Sketch) this.getParent();
    }

    public Collection<SketchPrimitive> getSketchPrimitives() {

        // The objects are added to a newly built Vector, so adding to or removing from the
        // returned collection does not change the manager's own set.
        final Vector<SketchPrimitive> primitives = new Vector<>();
        for (final SketchPrimitive sp : this.getObjects()) {
            primitives.add(sp);
        }

        return primitives;
    }

    public SketchPrimitive getSketchPrimitive(final String key) {

        // Turns the key string into an object key through the registry and casts whatever object
        // it names to SketchPrimitive.
        return (SketchPrimitive) this.getObjectRegistry().generateObjectKey(key).getObject();
    }

    @Override
    public Class<? extends ClientServerObject> getManagedType() {

        return SketchPrimitive.class;
    }

    /**
     * Returns true if at least one new journal method was started. sketchJournalName is reassigned
     * only locally at each split, so the caller's string keeps the first name. The caller's map is
     * filled by the primitive exporters and emptied at every split.
     */
    public boolean exportAsJournal(final CadExportJournal journal, String sketchJournalName,
            final HashMap<Integer, String> exportedPrimitiveIdsAndJournalName) {

        final Sketch sketch = (Sketch) this.getParent();
        final NeoProperty args = new NeoProperty();
        args.put("CadModel", sketch.getModel());
        // Entry i of PointPrimitives, PointPrimitiveIds and PointPrimitiveKey describes the same
        // point, and entry i of WirePrimitives and WirePrimitivesKey the same wire. The loops
        // below depend on this pairing by index.
        final NeoProperty response = this.execute("GetSketchPrimitiveInfoForExport", args);
        final Vector<NeoProperty> pointPrimitiveProperties = response.getPropertiesVector("PointPrimitives");
        final Vector<NeoProperty> wireSketchPrimitivesProperty = response.getPropertiesVector("WirePrimitives");
        final IntVector pointIds = response.getIntVector("PointPrimitiveIds");
        final Vector<String> wireSketchPrimitivesObjectKey = response.getStringVector("WirePrimitivesKey");
        final Vector<String> pointPrimitivesObjectKey = response.getStringVector("PointPrimitiveKey");
        final HashMap<Integer, NeoProperty> pointPropertiesMap = new HashMap<>();
        final HashMap<Integer, String> pointPropertiesIdAndKey = new HashMap<>();
        final IntVector pointIdsWhichAreNotFacePrimitive = new IntVector();
        // The loop runs over pointIds.size(), so the property and key lists must be at least that
        // long or elementAt throws.
        for (int i = 0; i < pointIds.size(); i++) {
            final NeoProperty prop = pointPrimitiveProperties.elementAt(i);
            final boolean isFacePrimitive = prop.getBoolean("FacePrimitive");
            // Face points are skipped only in the ordered export list; both maps still receive
            // them, so later lookups by id, including the face-wire end points below, can find
            // their properties.
            if (!isFacePrimitive) {
                pointIdsWhichAreNotFacePrimitive.add(pointIds.get(i));
            }
            pointPropertiesMap.put(pointIds.elementAt(i), pointPrimitiveProperties.elementAt(i));
            pointPropertiesIdAndKey.put(pointIds.elementAt(i), pointPrimitivesObjectKey.elementAt(i));
        }
        int count = 0;
        boolean splitHasHappened = false;
        for (final Integer id : pointIdsWhichAreNotFacePrimitive) {
            // The split test uses "greater than", so it triggers when the 152nd point comes up.
            // For example, after 151 exports count is 151, which is more than 150, so a new method
            // begins and count restarts at 0.
            if (count > 150) {
                journal.newMethod("//Exporting Primitives of Sketch :" + this.getSketch().getPresentationName());
                sketchJournalName = CadExportJournalUtilities.asJournal1(journal, this.getSketch());
                count = 0;
                exportedPrimitiveIdsAndJournalName.clear();
                splitHasHappened = true;
            }
            final NeoProperty pointProperty = pointPropertiesMap.get(id);
            final String objectKey = pointPropertiesIdAndKey.get(id);
            final SketchPrimitive primitive = this.getSketchPrimitive(objectKey);
            primitive.exportAsJournal(journal, sketchJournalName, pointProperty, pointPropertiesMap,
                    exportedPrimitiveIdsAndJournalName);
            count += 1;
        }
        for (int i = 0; i < wireSketchPrimitivesObjectKey.size(); i++) {
            // count carries over from the point loop and the wire limit is lower. If 120 points
            // were exported, count is already 120 > 50, so the very first wire starts a new
            // method.
            if (count > 50) {
                journal.newMethod("//Exporting Primitives of Sketch :" + this.getSketch().getPresentationName());
                sketchJournalName = CadExportJournalUtilities.asJournal1(journal, this.getSketch());
                count = 0;
                exportedPrimitiveIdsAndJournalName.clear();
                splitHasHappened = true;
            }
            final String objectKey = wireSketchPrimitivesObjectKey.elementAt(i);
            final SketchPrimitive primitive = this.getSketchPrimitive(objectKey);
            final NeoProperty prop = wireSketchPrimitivesProperty.elementAt(i);
            final boolean isFacePrimitive = prop.getBoolean("FacePrimitive");
            // A face wire is rebuilt in the journal from three points with
            // getWireSketchPrimitiveFromPoints, not through the primitive's own exportAsJournal.
            if (isFacePrimitive) {
                final WireSketchPrimitive facePrim = (WireSketchPrimitive) primitive;
                final DoubleVector pointsOnPrimitive = facePrim.getPointsOnWirePrimitive();
                // pointsOnPrimitive must hold at least six values. They are read as three points
                // of two consecutive values each: indices 0–1, 2–3 and 4–5.
                final DoubleVector firstPoint = new DoubleVector();
                firstPoint.add(pointsOnPrimitive.get(0));
                firstPoint.add(pointsOnPrimitive.get(1));
                final DoubleVector secondPoint = new DoubleVector();
                secondPoint.add(pointsOnPrimitive.get(2));
                secondPoint.add(pointsOnPrimitive.get(3));
                final DoubleVector thirdPoint = new DoubleVector();
                thirdPoint.add(pointsOnPrimitive.get(4));
                thirdPoint.add(pointsOnPrimitive.get(5));
                final String args1[] = new String[3];
                args1[0] = CadExportJournalUtilities.asJournal(journal, firstPoint);
                args1[1] = CadExportJournalUtilities.asJournal(journal, secondPoint);
                args1[2] = CadExportJournalUtilities.asJournal(journal, thirdPoint);
                // The returned journal name becomes the base of the accessor expressions used for
                // the wire's start, end and center points.
                final String primitiveJournalName = journal.methodToJournal(sketchJournalName,
                        "getWireSketchPrimitiveFromPoints", args1, facePrim, WireSketchPrimitive.class);
                facePrim.exportCommonProperties(journal, sketchJournalName, primitiveJournalName, prop);
                // Each existing end or center point is journaled as an accessor call on the
                // rebuilt wire. Its properties come from pointPropertiesMap by id, and an id
                // absent from the map passes null.
                if (facePrim.getStartPoint() != null) {
                    final String startPointJournalName = primitiveJournalName + ".getStartPoint()";
                    facePrim.getStartPoint().exportCommonProperties(journal, sketchJournalName, startPointJournalName,
                            pointPropertiesMap.get(facePrim.getStartPoint().getId()));
                }
                if (facePrim.getEndPoint() != null) {
                    final String endPointJournalName = primitiveJournalName + ".getEndPoint()";
                    facePrim.getEndPoint().exportCommonProperties(journal, sketchJournalName, endPointJournalName,
                            pointPropertiesMap.get(facePrim.getEndPoint().getId()));
                }
                if (facePrim.getCenterPoint() != null) {
                    final String centerPointJournalName = primitiveJournalName + ".getCenterPoint()";
                    facePrim.getCenterPoint().exportCommonProperties(journal, sketchJournalName, centerPointJournalName,
                            pointPropertiesMap.get(facePrim.getCenterPoint().getId()));
                }
            } else {
                primitive.exportAsJournal(journal, sketchJournalName, wireSketchPrimitivesProperty.elementAt(i),
                        pointPropertiesMap, exportedPrimitiveIdsAndJournalName);
            }
            count += 1;
        }

        // Tells the caller whether the sketch's primitives were spread over more than one journal
        // method.
        return splitHasHappened;
    }

}
