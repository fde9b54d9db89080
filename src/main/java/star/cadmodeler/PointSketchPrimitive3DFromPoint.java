/*
 * Represents a 3D sketch point placed at an offset from another point, the base point, in an
 * optional reference coordinate system. Its position is read from the "Position" property; the
 * base point and offset are changed through server commands that are then journaled. On export, a
 * point with a base point becomes addOffsetPointToSketch, then applyOffsetToPoint, then the offset
 * quantity's definition. A point without one becomes a plain addPointToSketch declared as a
 * PointSketchPrimitive3D.
 */
package star.cadmodeler;

import java.util.HashMap;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

@StarBean(display="Point sketch entity from Point", hint="Point sketch entity from Point")
public class PointSketchPrimitive3DFromPoint
extends PointSketchPrimitive3DBase {
    public PointSketchPrimitive3DFromPoint(ClientServerObjectKey key) {
        super(key);
    }

    @Deprecated
    public CadModelCoordinate getOffset() {
        return (CadModelCoordinate) this.getClientServerObject("Offset");
    }

    public CadModelVectorQuantity getOffset_2() {
        return (CadModelVectorQuantity) this.getClientServerObject("OffsetVector");
    }

    public ReferenceCoordinateSystem getRefCoordinateSystem() {
        return (ReferenceCoordinateSystem) this.getClientServerObject("RefCoordinateSystem");
    }

    @Override
    public DoubleVector getPoint() {
        return this.getDoubleVector("Position");
    }

    public DoubleVector getBounds() {
        double[] point = this.getPoint().toDoubleArray();
        // A point has zero extent, so the six-value box repeats x, y, z: a point at (1, 2, 3)
        // gives (1, 2, 3, 1, 2, 3).
        double[] bounds = new double[]{point[0], point[1], point[2], point[0], point[1], point[2]};
        return new DoubleVector(bounds);
    }

    public PointSketchPrimitive3DBase getBasePoint() {
        return this.getBasePoint(false);
    }

    /**
     * Returns null when the server's "GetBasePoint" reply has no "BasePoint" key. The call is
     * journaled only when recordMacro is true, and the no-argument overload passes false.
     */
    public PointSketchPrimitive3DBase getBasePoint(boolean recordMacro) {
        if (recordMacro) {
            this.methodToJournal("getBasePoint");
        }
        NeoProperty response = this.execute("GetBasePoint");
        PointSketchPrimitive3DBase retPoint = null;
        if (response.containsKey("BasePoint")) {
            ClientServerObjectKey basePointKey = response.getObjectKey("BasePoint", this.getObjectRegistry());
            retPoint = (PointSketchPrimitive3DBase)basePointKey.getObject();
        }
        return retPoint;
    }

    /**
     * Defaults to recording the macro and to non-silent mode.
     */
    public void setBasePoint(PointSketchPrimitive3DBase point) {
        this.setBasePoint(point, true, false);
    }

    public void setBasePoint(PointSketchPrimitive3DBase point, boolean recordMacro) {
        this.setBasePoint(point, recordMacro, false);
    }

    /**
     * The server command runs before the journal entry, so if execute throws nothing is recorded.
     * silentMode is passed to the server as "SilentMode".
     */
    @Internal
    public void setBasePoint(PointSketchPrimitive3DBase point, boolean recordMacro, boolean silentMode) {
        NeoProperty args = new NeoProperty();
        args.put("Point", point);
        args.put("SilentMode", silentMode);
        this.execute("SetBasePoint", args);
        if (recordMacro) {
            NeoJournableArgument[] argsArray = new NeoJournableArgument[]{point};
            this.methodToJournal("setBasePoint", argsArray);
        }
    }

    /**
     * Unlike setBasePoint, this always journals, wrapping the offset in a DoubleVectorArg after
     * the server has applied it.
     */
    public void setOffsetValue(DoubleVector offset) {
        NeoProperty args = new NeoProperty();
        args.put("OffsetValue", offset);
        this.execute("SetOffsetValue", args);
        NeoJournableArgument[] argsArray = new NeoJournableArgument[]{new DoubleVectorArg(offset)};
        this.methodToJournal("setOffsetValue", argsArray);
    }

    @Override
    public String journalChild(ClientServerObject child) {
        String j = this.asJournalSymbol() + ".";
        // The offset vector child is written as "<symbol>.getOffset()", the same expression the
        // export builds. Other children go to the superclass, whose result replaces the prefix.
        if (child == this.getOffset_2()) {
            j = j + "getOffset()";
        } else {
            j = super.journalChild(child);
        }
        return j;
    }

    @Override
    public void exportAsJournal(CadExportJournal journal, String featureName, NeoProperty sketchPrimitiveProperty, HashMap<Integer, NeoProperty> pointPrimitiveProperties, HashMap<Integer, String> exportedPrimitiveIdAndJournalName) {
        int id = sketchPrimitiveProperty.getInt("SketchPrimitive3DId");
        String name = sketchPrimitiveProperty.getString("Name");
        String refCysStr = "null";
        if (sketchPrimitiveProperty.containsKey("RefCoordinateSystem")) {
            ClientServerObjectKey refCysKey = sketchPrimitiveProperty.getObjectKey("RefCoordinateSystem", this.getObjectRegistry());
            ReferenceCoordinateSystem refCys = (ReferenceCoordinateSystem)refCysKey.getObject();
            refCysStr = refCys.asJournalSymbol();
        }
        String basePointStr = "null";
        // Branches on whether the properties hold a base point: with one, the point is exported as
        // an offset point; without one, as a plain point at its stored position.
        if (sketchPrimitiveProperty.containsKey("BasePoint")) {
            ClientServerObjectKey basePointKey = sketchPrimitiveProperty.getObjectKey("BasePoint", this.getObjectRegistry());
            // If the key is present but resolves to null, neither branch writes anything, so no
            // command is written and the id is not mapped.
            if (basePointKey != null) {
                PointSketchPrimitive3DBase basePoint = (PointSketchPrimitive3DBase)basePointKey.getObject();
                basePointStr = basePoint.asJournalSymbol();
                String args[] = new String[]{CadExportJournalUtilities.asJournal(journal, id), CadExportJournalUtilities.asJournal(journal, name), basePointStr, refCysStr};
                String pointJournalName = journal.methodToJournal(featureName, "addOffsetPointToSketch", args, this, PointSketchPrimitive3DFromPoint.class);
                exportedPrimitiveIdAndJournalName.put(id, pointJournalName);
                ClientServerObjectKey offsetVectorKey = sketchPrimitiveProperty.getObjectKey("OffsetVector", this.getObjectRegistry());
                CadModelVectorQuantity offsetVector = (CadModelVectorQuantity)offsetVectorKey.getObject();
                // An expression offset is journaled by its definition text; otherwise its value is
                // written as an SI vector.
                if (offsetVector.getIsExpression()) {
                    String offsetArgs[] = new String[]{pointJournalName, CadExportJournalUtilities.asJournal(journal, offsetVector.getDefinition())};
                    journal.methodToJournal(featureName, "applyOffsetToPoint", offsetArgs);
                } else {
                    String offsetArgs2[] = new String[]{pointJournalName, CadExportJournalUtilities.asJournal(journal, offsetVector.getSIVector())};
                    journal.methodToJournal(featureName, "applyOffsetToPoint", offsetArgs2);
                }
                // The offset quantity's journal expression is built from the point's name, so it
                // can be exported only after addOffsetPointToSketch has produced that name.
                String offsetQuantJournalName = pointJournalName + ".getOffset()";
                offsetVector.exportCreationOfDPInJournal(journal, offsetQuantJournalName);
            }
        } else {
            // Without a base point, the object is written by addPointToSketch from its "Position"
            // and declared with PointSketchPrimitive3D as its type.
            DoubleVector position = sketchPrimitiveProperty.getDoubleVector("Position");
            String args[] = new String[]{CadExportJournalUtilities.asJournal(journal, id), CadExportJournalUtilities.asJournal(journal, name), CadExportJournalUtilities.asJournal(journal, position), refCysStr};
            String pointJournalName = journal.methodToJournal(featureName, "addPointToSketch", args, this, PointSketchPrimitive3D.class);
            exportedPrimitiveIdAndJournalName.put(id, pointJournalName);
        }
    }
}
