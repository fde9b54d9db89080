/*
 * Manages the 3D sketch primitives under a Sketch3D, giving typed access, key lookup and journal
 * export. exportAsJournal works like the 2D manager: it sends "GetSketch3DPrimitiveInfoForExport"
 * and receives parallel lists of point and wire data. It indexes the points by id, exports every
 * point and then every wire, and starts a new journal method when a running count passes a limit.
 * Unlike the 2D version it does not filter face points, keeps its own map of exported ids and
 * returns nothing.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.IntVector;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

/**
 * Responsible for managing SketchPrimitives3D associated with a given Sketch3D
 *
 */

@StarBean(display = "Geometry", hint = "Sketch entity manager")
public class SketchPrimitiveManager3D extends ClientServerObjectManager<SketchPrimitive3D> {
    public SketchPrimitiveManager3D(final ClientServerObjectKey key) {

        super(key);
    }

    public Sketch3D getSketch3D() {

        return (Sketch3D) this.getParent();
    }

    /**
     * Casts the same parent that getSketch3D casts to Sketch3D, but to Feature; a parent that is
     * not a Feature makes it throw ClassCastException.
     */
    public Feature getParentFeature() {

        return (Feature) this.getParent();
    }

    public Collection<SketchPrimitive3D> getSketchPrimitives() {

        // Builds a fresh Vector, so changes to the returned collection do not reach the manager.
        final Vector<SketchPrimitive3D> primitives = new Vector<>();
        for (final SketchPrimitive3D sp : this.getObjects()) {
            primitives.add(sp);
        }

        return primitives;
    }

    /**
     * Method for checking if Sketch3D Manager holds a SketchPrimitive3D with a given Primitive Key
     *
     * @param  primKey Key of SketchPrimitive3D
     * @return        SketchPrimitive3D if it exists, null otherwise
     */
    public SketchPrimitive3D hasPrimitive(final String primKey) {

        // A linear scan over all managed primitives, matching when compareTo returns 0, which
        // means exact string equality. A null primKey makes compareTo throw rather than return
        // null.
        for (final SketchPrimitive3D sp : this.getObjects()) {
            final String key = sp.getObjectKeyAsString();
            if (0 == key.compareTo(primKey)) {
                return sp;
            }
        }
        return null;
    }

    @Override
    public Class<? extends ClientServerObject> getManagedType() {

        return SketchPrimitive3D.class;
    }

    public SketchPrimitive3D getSketchPrimitive(final String key) {

        return (SketchPrimitive3D) this.getObjectRegistry().generateObjectKey(key).getObject();
    }

    public void exportAsJournal(final CadExportJournal journal, String sketchJournalName) {

        // The map is created per call, so the id-to-name records start empty on each export and
        // are emptied again at each split.
        final HashMap<Integer, String> exportedPrimitiveIdsAndJournalName = new HashMap<>();
        final Sketch3D sketch = (Sketch3D) this.getParent();
        final NeoProperty args = new NeoProperty();
        args.put("CadModel", sketch.getModel());
        final NeoProperty response = this.execute("GetSketch3DPrimitiveInfoForExport", args);
        final Vector<NeoProperty> pointPrimitiveProperties = response.getPropertiesVector("PointPrimitives");
        final Vector<NeoProperty> wireSketchPrimitivesProperty = response.getPropertiesVector("WirePrimitives");
        final IntVector pointIds = response.getIntVector("PointPrimitiveIds");
        final Vector<String> wireSketchPrimitivesObjectKey = response.getStringVector("WirePrimitivesKey");
        final Vector<String> pointPrimitivesObjectKey = response.getStringVector("PointPrimitiveKey");
        final HashMap<Integer, NeoProperty> pointPropertiesMap = new HashMap<>();
        final HashMap<Integer, String> pointPropertiesIdAndKey = new HashMap<>();
        // Assumes entry i of the id, property and key lists describe the same point; shorter
        // property or key lists make elementAt throw.
        for (int i = 0; i < pointIds.size(); i++) {
            pointPropertiesMap.put(pointIds.elementAt(i), pointPrimitiveProperties.elementAt(i));
            pointPropertiesIdAndKey.put(pointIds.elementAt(i), pointPrimitivesObjectKey.elementAt(i));
        }
        int count = 0;
        // Every point id is exported in server order, with no face-primitive filter. The 152nd
        // point starts a new method, because the test is count > 150.
        for (final Integer id : pointIds) {
            if (count > 150) {
                journal.newMethod("//Exporting Primitives of Sketch3D :" + this.getSketch3D().getPresentationName());
                sketchJournalName = CadExportJournalUtilities.asJournal1(journal, this.getSketch3D());
                count = 0;
                exportedPrimitiveIdsAndJournalName.clear();
            }
            final String objectKey = pointPropertiesIdAndKey.get(id);
            final SketchPrimitive3D primitive = this.getSketchPrimitive(objectKey);
            primitive.exportAsJournal(journal, sketchJournalName, pointPropertiesMap.get(id), pointPropertiesMap,
                    exportedPrimitiveIdsAndJournalName);
            count += 1;
        }
        for (int i = 0; i < wireSketchPrimitivesObjectKey.size(); i++) {
            // count carries over from the point loop. After 120 points, for example, the first
            // wire already triggers a split because 120 > 50.
            if (count > 50) {
                journal.newMethod("//Exporting Primitives of Sketch3D :" + this.getSketch3D().getPresentationName());
                sketchJournalName = CadExportJournalUtilities.asJournal1(journal, this.getSketch3D());
                count = 0;
                exportedPrimitiveIdsAndJournalName.clear();
            }
            final String objectKey = wireSketchPrimitivesObjectKey.elementAt(i);
            final SketchPrimitive3D primitive = this.getSketchPrimitive(objectKey);
            primitive.exportAsJournal(journal, sketchJournalName, wireSketchPrimitivesProperty.elementAt(i),
                    pointPropertiesMap, exportedPrimitiveIdsAndJournalName);
            count += 1;
        }
    }
}
