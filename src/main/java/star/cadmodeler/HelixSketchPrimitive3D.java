/*
 * Exposes a 3D helix sketch entity by reading its radius, angles, turn count, pitches, flags,
 * axis, plane point and end points as named children or booleans of the client-server object. It
 * also writes the helix into an export journal. journalChild turns each helix scalar quantity into
 * a getter call on this object's journal symbol. exportAsJournal does not use those getters: it
 * reads a property bag, resolves referenced objects through the object registry, and emits one
 * addHelixToSketch call whose arguments depend on the turns flag. It records the journal name
 * under the primitive id, then emits each scalar quantity's creation against getters on that name.
 */
package star.cadmodeler;

import java.util.HashMap;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.locale.annotation.StarBean;

/**
 * The HelixSketchPrimitive3D represents helix sketch entities.
 */
@StarBean(
        display = "3D Helix sketch entity",
        hint = "3D Helix sketch entity"
)
public class HelixSketchPrimitive3D extends WireSketchPrimitive3D {

    /**
     * Basic constructor
     * @param key
     */
    public HelixSketchPrimitive3D(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Returns the Helix Base Radius
     * @return The Helix Base Radius
     */
    public CadModelScalarQuantity getHelixBaseRadius() {
        // Each quantity getter fetches a named child and casts it, so a child of another type
        // raises ClassCastException at the cast.
        return (CadModelScalarQuantity) getClientServerObject("HelixBaseRadius");
    }

    /**
     * Returns the Helix Start Angle
     * @return The Helix Start Angle
     */
    public CadModelScalarQuantity getHelixStartAngle() {
        return (CadModelScalarQuantity) getClientServerObject("HelixStartAngle");
    }

    /**
     * Returns the Helix End Angle
     * @return The Helix End Angle
     */
    public CadModelScalarQuantity getHelixEndAngle() {
        return (CadModelScalarQuantity) getClientServerObject("HelixEndAngle");
    }

    /**
     * Returns the Helix Number of Turns
     * @return The Helix Number of Turns
     */
    public CadModelScalarQuantity getHelixNumberOfTurns() {
        return (CadModelScalarQuantity) getClientServerObject("HelixNumberOfTurns");
    }

    /**
     * Returns the Helix Axial Pitch
     * @return The Helix Axial Pitch
     */
    public CadModelScalarQuantity getHelixAxialPitch() {
        return (CadModelScalarQuantity) getClientServerObject("HelixAxialPitch");
    }

    /**
     * Returns the Helix Radial Pitch
     * @return The Helix Radial Pitch
     */
    public CadModelScalarQuantity getHelixRadialPitch() {
        return (CadModelScalarQuantity) getClientServerObject("HelixRadialPitch");
    }

    /**
    * Return the true if the Helix is left handed
    * @return true if the Helix is left handed
    */
    public boolean isLeftHanded() {
        // Flags are read by property name on the server object; the export path reads its flags
        // from the property bag under other keys ("LeftHanded", "UseReverseAxis").
        return getBoolean("IsHelixLeftHanded");
    }

    /**
    * Return true if the Helix is method is turns
    * @return true if the Helix is method is turns
    */
    public boolean isHelixTurnsMethod() {
        return getBoolean("UseTurnsMethod");
    }


     /**
    * Return the helix axis
    * @return the helix axis
    */
    public WireSketchPrimitive3D getAxis() {
        return (WireSketchPrimitive3D) getClientServerObject("Axis");
    }

     /**
    * Return the point to define plane
    * @return the point to define plane
    */
    public PointSketchPrimitive3DBase getPointToDefinePlane() {
        return (PointSketchPrimitive3DBase) getClientServerObject("PointToDefinePlane");
    }

    /**
    * Return true if the axis is reversed
    * @return true if the axis is reversed
    */
    public boolean isAxisReversed() {
        // The key read here is "IsAxisReveresed" as written, separate from the "UseReverseAxis"
        // key used during export.
        return getBoolean("IsAxisReveresed");
    }

    /**
     * Start and end points are stored children of the helix and are not computed from its
     * geometry.
     */
    @Override
    public PointSketchPrimitive3DBase getStartPoint() {
        return (PointSketchPrimitive3DBase) getClientServerObject("StartPoint");
    }

    @Override
    public PointSketchPrimitive3DBase getEndPoint() {
        return (PointSketchPrimitive3DBase) getClientServerObject("EndPoint");
    }

    @Override
    public Vector<PointSketchPrimitive3DBase> getPoints() {
        // The result holds zero, one or two points, in start-then-end order with null points
        // skipped; with only an end point set it is just [end].
        Vector<PointSketchPrimitive3DBase> points = new Vector<PointSketchPrimitive3DBase>();

        PointSketchPrimitive3DBase startPoint = getStartPoint();
        if (null != startPoint) {
            points.add(startPoint);
        }

        PointSketchPrimitive3DBase endPoint = getEndPoint();
        if (null != endPoint) {
            points.add(endPoint);
        }
        return points;
    }

    /**
    * Return the name for journalling the given child.
    * @param child
    * @return the name for journalling the given child.
    */
    @Override
    public String journalChild(ClientServerObject child) {
        // The prefix is this object's journal symbol plus a dot, so for a symbol h the base radius
        // becomes "h.getHelixBaseRadius()".
        String j = asJournalSymbol() + ".";
        // Children are matched by reference identity (==), not equals, so only the instance a
        // getter returns matches.
        if (child == getHelixBaseRadius()) {
            j += "getHelixBaseRadius()";
        } else if (child == getHelixStartAngle()) {
            j += "getHelixStartAngle()";
        } else if (child == getHelixNumberOfTurns()) {
            j += "getHelixNumberOfTurns()";
        } else if (child == getHelixAxialPitch()) {
            j += "getHelixAxialPitch()";
        } else if (child == getHelixRadialPitch()) {
            j += "getHelixRadialPitch()";
        } else if (child == getHelixEndAngle()) {
            j += "getHelixEndAngle()";
        } else {
            // Any child that is not one of the six helix quantities goes to the superclass, which
            // builds the whole string itself and drops the prefix built above.
            j = super.journalChild(child);
        }
        return j;
    }

    /**
    *  Export the primitive as journal.
    *
    * @param journal the journal to write to
    * @param pointPrimitiveProperties - the propetrties for all point primitives
    * @param featureName - The feature that owns the wire sketch primitive
    * @param wireSketchPrimitiveProperty - The properties for the primitive to export as journal
    * @param exportedPrimitiveIdAndJournalName - The map of SketchPrimtives and the corresponding journal for that sketch primitives
    */
    @Override
    public void exportAsJournal(
            CadExportJournal journal,
            String featureName,
            NeoProperty wireSketchPrimitiveProperty,
            HashMap<Integer, NeoProperty> pointPrimitiveProperties,
            HashMap<Integer, String> exportedPrimitiveIdAndJournalName)
    {
        // -1 stands for an absent point id and is passed unchanged to
        // CadExportJournalUtilities.asJournal, like the plane point below.
        int startPointId = -1;
        if (wireSketchPrimitiveProperty.containsKey("StartPointId")) {
            startPointId = wireSketchPrimitiveProperty.getInt("StartPointId");
        }

        int endPointId = -1;
        if (wireSketchPrimitiveProperty.containsKey("EndPointId")) {
            endPointId = wireSketchPrimitiveProperty.getInt("EndPointId");
        }

        String startPointJournalName = CadExportJournalUtilities.asJournal(journal, startPointId);
        String endPointJournalName = CadExportJournalUtilities.asJournal(journal, endPointId);

        // Unlike the point ids, these three keys are read without a containsKey check.
        int id = wireSketchPrimitiveProperty.getInt("SketchPrimitive3DId");
        String name = wireSketchPrimitiveProperty.getString("Name");
        boolean isConstruction = wireSketchPrimitiveProperty.getBoolean("IsConstruction");

        // The axis and the six quantities are resolved from object keys through this object's
        // registry, and the axis goes into the journal only as its own journal symbol.
        ClientServerObjectKey curveKey = wireSketchPrimitiveProperty.getObjectKey("Axis", getObjectRegistry());
        WireSketchPrimitive3D axisCurve = (WireSketchPrimitive3D) curveKey.getObject();
        String axisStr = axisCurve.asJournalSymbol();

        ClientServerObjectKey baseRadiusKey = wireSketchPrimitiveProperty.getObjectKey("BaseRadius", getObjectRegistry());
        CadModelScalarQuantity baseRadius = (CadModelScalarQuantity) baseRadiusKey.getObject();

        ClientServerObjectKey axialPitchKey = wireSketchPrimitiveProperty.getObjectKey("AxialPitch", getObjectRegistry());
        CadModelScalarQuantity axialPitch = (CadModelScalarQuantity) axialPitchKey.getObject();

        ClientServerObjectKey radialPitchKey = wireSketchPrimitiveProperty.getObjectKey("RadialPitch", getObjectRegistry());
        CadModelScalarQuantity radialPitch = (CadModelScalarQuantity) radialPitchKey.getObject();

        ClientServerObjectKey numTurnsKey = wireSketchPrimitiveProperty.getObjectKey("NumberOfTurns", getObjectRegistry());
        CadModelScalarQuantity turns = (CadModelScalarQuantity) numTurnsKey.getObject();

        ClientServerObjectKey startAngleKey = wireSketchPrimitiveProperty.getObjectKey("StartAngle", getObjectRegistry());
        CadModelScalarQuantity startAngle = (CadModelScalarQuantity) startAngleKey.getObject();

        ClientServerObjectKey endAngleKey = wireSketchPrimitiveProperty.getObjectKey("EndAngle", getObjectRegistry());
        CadModelScalarQuantity endAngle = (CadModelScalarQuantity) endAngleKey.getObject();

        // The plane point is optional; when present, only its id is used, so it is journalled the
        // same way as the start and end points.
        int ptToDefinePlaneId = -1;
        if (wireSketchPrimitiveProperty.containsKey("PointToDefinePlane")) {
            ClientServerObjectKey ptKey = wireSketchPrimitiveProperty.getObjectKey("PointToDefinePlane", getObjectRegistry());
            PointSketchPrimitive3DBase pt = (PointSketchPrimitive3DBase) ptKey.getObject();
            ptToDefinePlaneId = pt.getId();
        }
        String pointToDefinePlaneStr = CadExportJournalUtilities.asJournal(journal, ptToDefinePlaneId);

        boolean isLeftHanded = wireSketchPrimitiveProperty.getBoolean("LeftHanded");
        boolean useRevereseAxis = wireSketchPrimitiveProperty.getBoolean("UseReverseAxis");
        boolean useTurnsMethod = wireSketchPrimitiveProperty.getBoolean("UseTurnsMethod");

        // Each quantity becomes either its expression definition with the unit left as the literal
        // "null", or its SI value quoted with its unit's journal symbol; for example, an SI value
        // of 0.5 gives "\"0.5\"".
        String baseRadiusStr = "null";
        String baseRadiusUnitStr = "null";
        if (baseRadius.getIsExpression()) {
            baseRadiusStr = CadExportJournalUtilities.asJournal(journal, baseRadius.getDefinition());
        } else {
            baseRadiusStr = "\"" + Double.toString(baseRadius.getSIValue()) + "\"";
            baseRadiusUnitStr = baseRadius.getUnits().asJournalSymbol();
        }

        String axialPitchStr = "null";
        String axialPitchUnitStr = "null";
        if (axialPitch.getIsExpression()) {
            axialPitchStr = CadExportJournalUtilities.asJournal(journal, axialPitch.getDefinition());
        } else {
            axialPitchStr = "\"" + Double.toString(axialPitch.getSIValue()) + "\"";
            axialPitchUnitStr = axialPitch.getUnits().asJournalSymbol();
        }

        String radialPitchStr = "null";
        String radialPitchUnitStr = "null";
        if (radialPitch.getIsExpression()) {
            radialPitchStr = CadExportJournalUtilities.asJournal(journal, radialPitch.getDefinition());
        } else {
            radialPitchStr = "\"" + Double.toString(radialPitch.getSIValue()) + "\"";
            radialPitchUnitStr = radialPitch.getUnits().asJournalSymbol();
        }

        // Turns take no unit argument and use getValue rather than getSIValue, so a plain value of
        // 3 becomes "\"3.0\"".
        String numberOfTurnsStr = "null";
        if (turns.getIsExpression()) {
            numberOfTurnsStr = CadExportJournalUtilities.asJournal(journal, turns.getDefinition());
        } else {
            numberOfTurnsStr = "\"" + Double.toString(turns.getValue()) + "\"";
        }

        String startAngleStr = "null";
        String startAngleUnitStr = "null";
        if (startAngle.getIsExpression()) {
            startAngleStr = CadExportJournalUtilities.asJournal(journal, startAngle.getDefinition());
        } else {
            startAngleStr = "\"" + Double.toString(startAngle.getSIValue()) + "\"";
            startAngleUnitStr = startAngle.getUnits().asJournalSymbol();
        }

        String endAngleStr = "null";
        String endAngleUnitStr = "null";
        if (endAngle.getIsExpression()) {
            endAngleStr = CadExportJournalUtilities.asJournal(journal, endAngle.getDefinition());
        } else {
            endAngleStr = "\"" + Double.toString(endAngle.getSIValue()) + "\"";
            endAngleUnitStr = endAngle.getUnits().asJournalSymbol();
        }

        String[] args;
        String helixJournalName;

        // Both branches call addHelixToSketch. The turns branch sends the turn count where the
        // other sends the end angle and its unit, giving 18 arguments instead of 19.
        if (useTurnsMethod) {
            args = new String[] {
                    new NeoIntArg(id).asJournal(),
                    new NeoStringArg(name).asJournal(),
                    axisStr,
                    pointToDefinePlaneStr,
                    baseRadiusStr,
                    baseRadiusUnitStr,
                    axialPitchStr,
                    axialPitchUnitStr,
                    radialPitchStr,
                    radialPitchUnitStr,
                    startAngleStr,
                    startAngleUnitStr,
                    numberOfTurnsStr,
                    new NeoBoolArg(isLeftHanded).asJournal(),
                    new NeoBoolArg(useRevereseAxis).asJournal(),
                    startPointJournalName,
                    endPointJournalName,
                    new NeoBoolArg(isConstruction).asJournal()
            };
            // The journal name is stored in the caller's map under the primitive id; a repeated id
            // replaces the earlier entry.
            helixJournalName = journal.methodToJournal(featureName, "addHelixToSketch", args, this, HelixSketchPrimitive3D.class);
            exportedPrimitiveIdAndJournalName.put(id, helixJournalName);

        } else {
            args = new String[] {
                    new NeoIntArg(id).asJournal(),
                    new NeoStringArg(name).asJournal(),
                    axisStr,
                    pointToDefinePlaneStr,
                    baseRadiusStr,
                    baseRadiusUnitStr,
                    axialPitchStr,
                    axialPitchUnitStr,
                    radialPitchStr,
                    radialPitchUnitStr,
                    startAngleStr,
                    startAngleUnitStr,
                    endAngleStr,
                    endAngleUnitStr,
                    new NeoBoolArg(isLeftHanded).asJournal(),
                    new NeoBoolArg(useRevereseAxis).asJournal(),
                    startPointJournalName,
                    endPointJournalName,
                    new NeoBoolArg(isConstruction).asJournal()
            };
            helixJournalName = journal.methodToJournal(featureName, "addHelixToSketch", args, this, HelixSketchPrimitive3D.class);
            exportedPrimitiveIdAndJournalName.put(id, helixJournalName);
        }

        // All six quantities are exported against getters on the new helix, including the one the
        // chosen method did not pass. These getter names match the strings journalChild produces.
        String baseRadiusJournalSymbol = helixJournalName + ".getHelixBaseRadius()";
        String axialPitchJournalSymbol = helixJournalName + ".getHelixAxialPitch()";
        String radialPitchJournalSymbol = helixJournalName + ".getHelixRadialPitch()";
        String startAngleJournalSymbol = helixJournalName + ".getHelixStartAngle()";
        String endAngleJournalSymbol = helixJournalName + ".getHelixEndAngle()";
        String numTurnsJournalSymbol = helixJournalName + ".getHelixNumberOfTurns()";
        baseRadius.exportCreationOfDPInJournal(journal, baseRadiusJournalSymbol);
        axialPitch.exportCreationOfDPInJournal(journal, axialPitchJournalSymbol);
        radialPitch.exportCreationOfDPInJournal(journal, radialPitchJournalSymbol);
        startAngle.exportCreationOfDPInJournal(journal, startAngleJournalSymbol);
        endAngle.exportCreationOfDPInJournal(journal, endAngleJournalSymbol);
        turns.exportCreationOfDPInJournal(journal, numTurnsJournalSymbol);
    }
}
