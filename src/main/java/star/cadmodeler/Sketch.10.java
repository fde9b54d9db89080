package star.cadmodeler;
import java.util.Vector;

import javax.swing.SwingWorker;
import star.base.neo.BooleanVectorArg;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.cadmodeler.ui.SketchEntitiesCreationPanel;
import star.cadmodeler.vis.CadModelInteractor;
import star.common.Selectable;
import star.common.Units;
import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarBean;
import star.vis.Scene;

/**
 * Each public add or edit method follows one pattern. It sends a named command with keyed
 * arguments through execute, then records the call with methodToJournal. The journal array follows
 * the method's parameter order, not the order of the put calls. The Sketch itself goes into the
 * command arguments but never into the journal array, because the journal call is made on this
 * object.
 */
@StarBean(display = "Sketch", hint = "A 3D-CAD Sketch")
public class Sketch extends CurveFeature implements Selectable {

    public AngleDimension addAngleDimension(SketchPrimitive firstSketchPrimitive,
            SketchPrimitive secondSketchPrimitive,
            double value,
            Units units,
            boolean isDcmSense,
            boolean isParallel,
            boolean isClockwise) {

        // Command execution
        NeoProperty args = new NeoProperty();
        args.put("FirstSketchPrimitive", firstSketchPrimitive);
        args.put("SecondSketchPrimitive", secondSketchPrimitive);
        args.put("Value", value);
        args.put("Units", units);
        args.put("Sketch", this);
        args.put("DCMSense", isDcmSense);
        args.put("Parallel", isParallel);
        args.put("Clockwise", isClockwise);

        // Both angle overloads use the AddAngleDimension command. They differ only in sending
        // Value with Units, or Expression.
        NeoProperty response = execute("AddAngleDimension", args);

        // Getting retrieving object
        ClientServerObjectKey newConstraintKey = response.getObjectKey("AngleDimension", getObjectRegistry());
        // The new constraint is found in the object registry through the key returned under
        // AngleDimension. The cast throws ClassCastException if that object is of another type.
        AngleDimension angleDim = (AngleDimension) newConstraintKey.getObject();

        // Java script support
        NeoJournableArgument[] argsArray = {
            firstSketchPrimitive,
            secondSketchPrimitive,
            new NeoDoubleArg(value),
            units,
            new NeoBoolArg(isDcmSense),
            new NeoBoolArg(isParallel),
            new NeoBoolArg(isClockwise)
        };

        // The created object and its class are journaled along with the arguments. The void
        // methods pass only the argument array.
        methodToJournal("addAngleDimension", argsArray, angleDim, AngleDimension.class);

        return angleDim;
    }

    /**
     * Expression form of the angle dimension. The expression is journaled as a NeoStringArg in
     * place of the value and units.
     */
    public AngleDimension addAngleDimension(SketchPrimitive firstsketchPrimitive,
            SketchPrimitive secondSketchPrimitive,
            String expression,
            boolean isDcmSense,
            boolean isParallel,
            boolean isClockwise) {

        // Command execution
        NeoProperty args = new NeoProperty();
        args.put("FirstSketchPrimitive", firstsketchPrimitive);
        args.put("SecondSketchPrimitive", secondSketchPrimitive);
        args.put("Expression", expression);
        args.put("Sketch", this);
        args.put("DCMSense", isDcmSense);
        args.put("Parallel", isParallel);
        args.put("Clockwise", isClockwise);

        NeoProperty response = execute("AddAngleDimension", args);

        // Getting retrieving object
        ClientServerObjectKey newConstraintKey = response.getObjectKey("AngleDimension", getObjectRegistry());
        AngleDimension angleDim = (AngleDimension) newConstraintKey.getObject();

        // Java script support
        NeoJournableArgument[] argsArray = {
            firstsketchPrimitive,
            secondSketchPrimitive,
            new NeoStringArg(expression),
            new NeoBoolArg(isDcmSense),
            new NeoBoolArg(isParallel),
            new NeoBoolArg(isClockwise)
        };

        methodToJournal("addAngleDimension", argsArray, angleDim, AngleDimension.class);

        return angleDim;
    }

    /**
     * Unlike the other commands, this one builds its arguments with CadObjectNeoProperty bound to
     * the model. The command is named AddOnEdgeConstraint but is journaled as addEdgeConstraint.
     */
    public void addEdgeConstraint(SketchPrimitive sketchEntity, Edge edge) {

        //Command Execution
        CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
        args.put("SketchPrimitive", sketchEntity);
        args.put("Edge", edge);
        args.put("Sketch", this);

        execute("AddOnEdgeConstraint", args);

        //Java script support
        NeoJournableArgument[] argsArray = {
            sketchEntity,
            edge
        };

        methodToJournal("addEdgeConstraint", argsArray);
    }

    /**
     * The edge vectors and their Boolean status vectors are sent and journaled exactly as given.
     * No check is made here that their lengths match.
     */
    public PGMLoopOffsetDistance addOffsetDimension(Vector<SketchPrimitive> baseEdges,
            Vector<Boolean> baseEdgeSensesWithCurve,
            Vector<Boolean> activeBaseEdges,
            Vector<Boolean> constrainedStatusOfStartPtOfBaseEdges,
            Vector<Boolean> constrainedStatusOfEndPtOfBaseEdges,
            boolean isBaseLoopClosed,
            Vector<SketchPrimitive> offsetEdges,
            Vector<Boolean> offsetEdgeSensesWithCurve,
            Vector<Boolean> activeStatusOfOffsetEdges,
            Vector<Boolean> constrainedStatusOfStartPtOfOffsetEdges,
            Vector<Boolean> constrainedStatusOfEndPtOfOffsetEdges,
            boolean isOuter,
            int trimType,
            int capType,
            double offsetDistance,
            Units units) {

        // Command execution
        NeoProperty args = new NeoProperty();
        // Edge vectors go in through NeoCommandHelper.addClientServerObjectsTo, while the Boolean
        // vectors and scalars are added directly with put.
        NeoCommandHelper.addClientServerObjectsTo(args, "BaseEdges", baseEdges);
        args.put("BaseEdgesSense", baseEdgeSensesWithCurve);
        args.put("ActiveBaseEdges", activeBaseEdges);
        args.put("ConstrainedStatusOfStartPtOfBaseEdges", constrainedStatusOfStartPtOfBaseEdges);
        args.put("ConstrainedStatusOfEndPtOfBaseEdges", constrainedStatusOfEndPtOfBaseEdges);
        args.put("IsBaseLoopClosed", isBaseLoopClosed);
        NeoCommandHelper.addClientServerObjectsTo(args, "OffsetEdges", offsetEdges);
        args.put("OffsetEdgesSense", offsetEdgeSensesWithCurve);
        args.put("ActiveOffsetEdges", activeStatusOfOffsetEdges);
        args.put("ConstrainedStatusOfStartPtOfOffsetEdges", constrainedStatusOfStartPtOfOffsetEdges);
        args.put("ConstrainedStatusOfEndPtOfOffsetEdges", constrainedStatusOfEndPtOfOffsetEdges);
        // This overload sends a numeric Value with Units. The expression overload sends Expression
        // instead, under the same command name.
        args.put("Value", offsetDistance);
        args.put("Units", units);
        args.put("Sketch", this);
        args.put("IsOuter", isOuter);
        // trimType and capType are plain ints, passed unchanged and unchecked here.
        args.put("TrimType", trimType);
        args.put("CapType", capType);

        NeoProperty response = execute("AddOffsetDimension", args);

        // Getting retrieving object
        ClientServerObjectKey newConstraintKey = response.getObjectKey("PGMLoopOffsetDistance", getObjectRegistry());
        PGMLoopOffsetDistance offsetDim = (PGMLoopOffsetDistance) newConstraintKey.getObject();

        // Java script support
        NeoJournableArgument[] argsArray = {
            new NeoJournalObjectVectorArg(baseEdges),
            new BooleanVectorArg(baseEdgeSensesWithCurve),
            new BooleanVectorArg(activeBaseEdges),
            new BooleanVectorArg(constrainedStatusOfStartPtOfBaseEdges),
            new BooleanVectorArg(constrainedStatusOfEndPtOfBaseEdges),
            new NeoBoolArg(isBaseLoopClosed),
            new NeoJournalObjectVectorArg(offsetEdges),
            new BooleanVectorArg(offsetEdgeSensesWithCurve),
            new BooleanVectorArg(activeStatusOfOffsetEdges),
            new BooleanVectorArg(constrainedStatusOfStartPtOfOffsetEdges),
            new BooleanVectorArg(constrainedStatusOfEndPtOfOffsetEdges),
            new NeoBoolArg(isOuter),
            new NeoIntArg(trimType),
            new NeoIntArg(capType),
            new NeoDoubleArg(offsetDistance),
            units
        };

        methodToJournal("addOffsetDimension", argsArray, offsetDim, PGMLoopOffsetDistance.class);

        return offsetDim;
    }

    /**
     * Same as the numeric overload, except the distance is given as an expression string and
     * journaled as a NeoStringArg.
     */
    public PGMLoopOffsetDistance addOffsetDimension(Vector<SketchPrimitive> baseEdges,
            Vector<Boolean> baseEdgeSensesWithCurve,
            Vector<Boolean> activeBaseEdges,
            Vector<Boolean> constrainedStatusOfStartPtOfBaseEdges,
            Vector<Boolean> constrainedStatusOfEndPtOfBaseEdges,
            boolean isBaseLoopClosed,
            Vector<SketchPrimitive> offsetEdges,
            Vector<Boolean> offsetEdgeSensesWithCurve,
            Vector<Boolean> activeStatusOfOffsetEdges,
            Vector<Boolean> constrainedStatusOfStartPtOfOffsetEdges,
            Vector<Boolean> constrainedStatusOfEndPtOfOffsetEdges,
            boolean isOuter,
            int trimType,
            int capType,
            String expression) {

        // Command execution
        NeoProperty args = new NeoProperty();
        args.put("Sketch", this);
        NeoCommandHelper.addClientServerObjectsTo(args, "BaseEdges", baseEdges);
        args.put("BaseEdgesSense", baseEdgeSensesWithCurve);
        args.put("ActiveBaseEdges", activeBaseEdges);
        args.put("ConstrainedStatusOfStartPtOfBaseEdges", constrainedStatusOfStartPtOfBaseEdges);
        args.put("ConstrainedStatusOfEndPtOfBaseEdges", constrainedStatusOfEndPtOfBaseEdges);
        args.put("IsBaseLoopClosed", isBaseLoopClosed);
        NeoCommandHelper.addClientServerObjectsTo(args, "OffsetEdges", offsetEdges);
        args.put("OffsetEdgesSense", offsetEdgeSensesWithCurve);
        args.put("ActiveOffsetEdges", activeStatusOfOffsetEdges);
        args.put("ConstrainedStatusOfStartPtOfOffsetEdges", constrainedStatusOfStartPtOfOffsetEdges);
        args.put("ConstrainedStatusOfEndPtOfOffsetEdges", constrainedStatusOfEndPtOfOffsetEdges);
        // Expression replaces the Value and Units pair. Everything else matches the numeric
        // overload, including the AddOffsetDimension command.
        args.put("Expression", expression);
        args.put("IsOuter", isOuter);
        args.put("TrimType", trimType);
        args.put("CapType", capType);

        NeoProperty response = execute("AddOffsetDimension", args);

        // Getting retrieving object
        ClientServerObjectKey newConstraintKey = response.getObjectKey("PGMLoopOffsetDistance", getObjectRegistry());
        PGMLoopOffsetDistance offsetDim = (PGMLoopOffsetDistance) newConstraintKey.getObject();

        // Java script support
        NeoJournableArgument[] argsArray = {
            new NeoJournalObjectVectorArg(baseEdges),
            new BooleanVectorArg(baseEdgeSensesWithCurve),
            new BooleanVectorArg(activeBaseEdges),
            new BooleanVectorArg(constrainedStatusOfStartPtOfBaseEdges),
            new BooleanVectorArg(constrainedStatusOfEndPtOfBaseEdges),
            new NeoBoolArg(isBaseLoopClosed),
            new NeoJournalObjectVectorArg(offsetEdges),
            new BooleanVectorArg(offsetEdgeSensesWithCurve),
            new BooleanVectorArg(activeStatusOfOffsetEdges),
            new BooleanVectorArg(constrainedStatusOfStartPtOfOffsetEdges),
            new BooleanVectorArg(constrainedStatusOfEndPtOfOffsetEdges),
            new NeoBoolArg(isOuter),
            new NeoIntArg(trimType),
            new NeoIntArg(capType),
            new NeoStringArg(expression)
        };

        methodToJournal("addOffsetDimension", argsArray, offsetDim, PGMLoopOffsetDistance.class);

        return offsetDim;
    }

    /**
     * Adds one more base loop and its offset loop to an existing offset dimension. It returns
     * nothing, so it is journaled with arguments only.
     */
    public void addLoopsToOffsetDimension(PGMLoopOffsetDistance offsetDimension,
            Vector<SketchPrimitive> baseEdges,
            Vector<Boolean> baseEdgeSensesWithCurve,
            Vector<Boolean> activeBaseEdges,
            Vector<Boolean> constrainedStatusOfStartPtOfBaseEdges,
            Vector<Boolean> constrainedStatusOfEndPtOfBaseEdges,
            boolean isBaseLoopClosed,
            Vector<SketchPrimitive> offsetEdges,
            Vector<Boolean> offsetEdgeSensesWithCurve,
            Vector<Boolean> activeStatusOfOffsetEdges,
            Vector<Boolean> constrainedStatusOfStartPtOfOffsetEdges,
            Vector<Boolean> constrainedStatusOfEndPtOfOffsetEdges,
            boolean isOuter,
            int trimType,
            int capType) {

        //Creating arguments for Command Execution
        NeoProperty args = new NeoProperty();
        args.put("Sketch", this);
        args.put("OffsetDimension", offsetDimension);
        NeoCommandHelper.addClientServerObjectsTo(args, "BaseEdges", baseEdges);
        args.put("BaseEdgesSense", baseEdgeSensesWithCurve);
        args.put("ActiveBaseEdges", activeBaseEdges);
        args.put("ConstrainedStatusOfStartPtOfBaseEdges", constrainedStatusOfStartPtOfBaseEdges);
        args.put("ConstrainedStatusOfEndPtOfBaseEdges", constrainedStatusOfEndPtOfBaseEdges);
        args.put("IsBaseLoopClosed", isBaseLoopClosed);
        NeoCommandHelper.addClientServerObjectsTo(args, "OffsetEdges", offsetEdges);
        args.put("OffsetEdgesSense", offsetEdgeSensesWithCurve);
        args.put("ActiveOffsetEdges", activeStatusOfOffsetEdges);
        args.put("ConstrainedStatusOfStartPtOfOffsetEdges", constrainedStatusOfStartPtOfOffsetEdges);
        args.put("ConstrainedStatusOfEndPtOfOffsetEdges", constrainedStatusOfEndPtOfOffsetEdges);
        args.put("IsOuter", isOuter);
        args.put("TrimType", trimType);
        args.put("CapType", capType);

        // The dimension being extended is identified by the OffsetDimension key. No new object is
        // read back from the response.
        execute("AddLoopsToOffsetDimension", args);

        // Journal support
        NeoJournableArgument[] argsArray = {
            offsetDimension,
            new NeoJournalObjectVectorArg(baseEdges),
            new BooleanVectorArg(baseEdgeSensesWithCurve),
            new BooleanVectorArg(activeBaseEdges),
            new BooleanVectorArg(constrainedStatusOfStartPtOfBaseEdges),
            new BooleanVectorArg(constrainedStatusOfEndPtOfBaseEdges),
            new NeoBoolArg(isBaseLoopClosed),
            new NeoJournalObjectVectorArg(offsetEdges),
            new BooleanVectorArg(offsetEdgeSensesWithCurve),
            new BooleanVectorArg(activeStatusOfOffsetEdges),
            new BooleanVectorArg(constrainedStatusOfStartPtOfOffsetEdges),
            new BooleanVectorArg(constrainedStatusOfEndPtOfOffsetEdges),
            new NeoBoolArg(isOuter),
            new NeoIntArg(trimType),
            new NeoIntArg(capType)
        };

        methodToJournal("addLoopsToOffsetDimension", argsArray);
    }

    /**
     * Cap edges and their neighbours are passed as int primitive ids, not as SketchPrimitive
     * objects, and are journaled as NeoIntArg values.
     */
    public void addCapEdgeData(PGMLoopOffsetDistance offsetDimension,
            int capEdgePrimitiveId,
            int prevEdgePrimitiveId,
            int nextEdgePrimitiveId,
            int numEdgesInCap,
            int firstEdgeCapPrimitiveId,
            int secondEdgeCapPrimitiveId,
            int type) {

        // Creating arguments for Command Execution
        NeoProperty args = new NeoProperty();
        args.put("OffsetDimension", offsetDimension);
        args.put("CapEdgePrimitive", capEdgePrimitiveId);
        // The key is sent as PrveEdge exactly. The command reads arguments by name, so changing
        // this string changes which value arrives.
        args.put("PrveEdge", prevEdgePrimitiveId);
        args.put("NextEdge", nextEdgePrimitiveId);
        args.put("NumEdgesInCap", numEdgesInCap);
        args.put("FirstEdge", firstEdgeCapPrimitiveId);
        args.put("SecondEdge", secondEdgeCapPrimitiveId);
        args.put("CapType", type);
        args.put("Sketch", this);

        // The offset dimension to receive the cap data is passed under the OffsetDimension key,
        // alongside this sketch.
        execute("AddCapEdgeDataToOffsetConstraint", args);

        // Java script support
        NeoJournableArgument[] argsArray = {
            offsetDimension,
            new NeoIntArg(capEdgePrimitiveId),
            new NeoIntArg(prevEdgePrimitiveId),
            new NeoIntArg(nextEdgePrimitiveId),
            new NeoIntArg(numEdgesInCap),
            new NeoIntArg(firstEdgeCapPrimitiveId),
            new NeoIntArg(secondEdgeCapPrimitiveId),
            new NeoIntArg(type)
        };
        methodToJournal("addCapEdgeData", argsArray);
    }

    /**
     * numPatterns is a String even though the distance here is a double with Units.
     */
    public PatternOffsetConstraint addPatternOffsetDimension(double distance, Units units, String numPatterns) {
        // Command execution
        NeoProperty args = new NeoProperty();
        args.put("PatternDistance", distance);
        args.put("Units", units);
        args.put("NumPattern", numPatterns);
        args.put("Sketch", this);

        NeoProperty response = execute("AddPatternOffsetDimension", args);

        // Getting retrieving object
        ClientServerObjectKey newConstraintKey = response.getObjectKey("PatternOffsetConstraint", getObjectRegistry());
        PatternOffsetConstraint offsetDim = (PatternOffsetConstraint) newConstraintKey.getObject();

        return offsetDim;
    }

    public PatternOffsetConstraint addPatternOffsetDimension(String patternDistance, String numPatterns) {

        // Command execution
        NeoProperty args = new NeoProperty();
        // The expression overload uses the PatternDistanceExpression key instead of
        // PatternDistance and Units.
        args.put("PatternDistanceExpression", patternDistance);
        args.put("NumPattern", numPatterns);
        args.put("Sketch", this);

        NeoProperty response = execute("AddPatternOffsetDimension", args);

        // Getting retrieving object
        ClientServerObjectKey newConstraintKey = response.getObjectKey("PatternOffsetConstraint", getObjectRegistry());
        PatternOffsetConstraint offsetDim = (PatternOffsetConstraint) newConstraintKey.getObject();

        return offsetDim;
    }

    /**
     * Adds a loop pair to the pattern numbered by patternNumberToWhichLoopBelongs. That number is
     * put last in the command arguments but journaled second, to match the parameter order.
     */
    public void addLoopsToPatternOffsetDimension(PatternOffsetConstraint offsetDimension, int patternNumberToWhichLoopBelongs,
            Vector<SketchPrimitive> baseEdges,
            Vector<Boolean> baseEdgeSensesWithCurve,
            Vector<Boolean> activeBaseEdges,
            Vector<Boolean> constrainedStatusOfStartPtOfBaseEdges,
            Vector<Boolean> constrainedStatusOfEndPtOfBaseEdges,
            boolean isBaseLoopClosed,
            Vector<SketchPrimitive> offsetEdges,
            Vector<Boolean> offsetEdgeSensesWithCurve,
            Vector<Boolean> activeStatusOfOffsetEdges,
            Vector<Boolean> constrainedStatusOfStartPtOfOffsetEdges,
            Vector<Boolean> constrainedStatusOfEndPtOfOffsetEdges,
            boolean isOuter) {

        // Creating arguments for Command Execution
        NeoProperty args = new NeoProperty();
        args.put("Sketch", this);
        args.put("PatternOffsetConstraint", offsetDimension);
        NeoCommandHelper.addClientServerObjectsTo(args, "BaseEdges", baseEdges);
        args.put("BaseEdgesSense", baseEdgeSensesWithCurve);
        args.put("ActiveBaseEdges", activeBaseEdges);
        args.put("ConstrainedStatusOfStartPtOfBaseEdges", constrainedStatusOfStartPtOfBaseEdges);
        args.put("ConstrainedStatusOfEndPtOfBaseEdges", constrainedStatusOfEndPtOfBaseEdges);
        args.put("IsBaseLoopClosed", isBaseLoopClosed);
        NeoCommandHelper.addClientServerObjectsTo(args, "OffsetEdges", offsetEdges);
        args.put("OffsetEdgesSense", offsetEdgeSensesWithCurve);
        args.put("ActiveOffsetEdges", activeStatusOfOffsetEdges);
        args.put("ConstrainedStatusOfStartPtOfOffsetEdges", constrainedStatusOfStartPtOfOffsetEdges);
        args.put("ConstrainedStatusOfEndPtOfOffsetEdges", constrainedStatusOfEndPtOfOffsetEdges);
        args.put("IsOuter", isOuter);
        // The pattern number is sent as a plain int and is not checked against the constraint's
        // pattern count here.
        args.put("PatternNumber", patternNumberToWhichLoopBelongs);
        execute("AddLoopsToPatternOffsetDimension", args);

        // Java script support
        NeoJournableArgument[] argsArray = {
            offsetDimension,
            new NeoIntArg(patternNumberToWhichLoopBelongs),
            new NeoJournalObjectVectorArg(baseEdges),
            new BooleanVectorArg(baseEdgeSensesWithCurve),
            new BooleanVectorArg(activeBaseEdges),
            new BooleanVectorArg(constrainedStatusOfStartPtOfBaseEdges),
            new BooleanVectorArg(constrainedStatusOfEndPtOfBaseEdges),
            new NeoBoolArg(isBaseLoopClosed),
            new NeoJournalObjectVectorArg(offsetEdges),
            new BooleanVectorArg(offsetEdgeSensesWithCurve),
            new BooleanVectorArg(activeStatusOfOffsetEdges),
            new BooleanVectorArg(constrainedStatusOfStartPtOfOffsetEdges),
            new BooleanVectorArg(constrainedStatusOfEndPtOfOffsetEdges),
            new NeoBoolArg(isOuter)
        };
        methodToJournal("addLoopsToPatternOffsetDimension", argsArray);
    }

    @Override
    public String journalChild(ClientServerObject child) {

        // Builds a script expression that reaches a child through this sketch's journal symbol.
        // For example, if the symbol is s, the constraint manager journals as
        // s.getConstraintManager().
        String j = asJournalSymbol() + ".";

        // The match is by identity, so only the exact instances returned by these getters take the
        // short form.
        if (child == getSketchPrimitiveManager()) {
            j += "getSketchPrimitiveManager()";
        } else if (child == getConstraintManager()) {
            j += "getConstraintManager()";
        } else if (child == getSketchCommandController()) {
            j += "getSketchCommandController()";
        } else {
            // Any other child is handed to the parent class, and its result replaces the prefix
            // built above instead of being appended to it.
            j = super.journalChild(child);
        }

        return j;
    }

    /**
     * Looks up a primitive by its presentation name in the sketch primitive manager and casts the
     * result to SketchPrimitive.
     */
    public SketchPrimitive getSketchPrimitive(String presentationName) {
        return (SketchPrimitive) getSketchPrimitiveManager().getObject(presentationName);
    }

    /**
     * Builds the sketch entities panel through SwingWorker. The constructor runs on a worker
     * thread in doInBackground, and done runs afterwards on the Swing event thread, where the
     * scene's widget panel is changed.
     */
    private class EditSketchTask extends SwingWorker<Void, Void> {

        private Sketch _sketch = null;
        private SimulationProcessObject _spo = null;
        private Scene _scene = null;
        private SketchEntitiesCreationPanel _sep = null;

        /**
         * _sep is not set here. It stays null until doInBackground assigns it.
         */
        public EditSketchTask(SimulationProcessObject spo, Sketch sketch, Scene scene) {
            _sketch = sketch;
            _spo = spo;
            _scene = scene;
        }

        @Override
        public Void doInBackground() throws Exception {

            _sep = new SketchEntitiesCreationPanel(_sketch, false, _scene);

            return null;
        }

        @Override
        public void done() {

            // The interactor is unlocked first and always, because done runs even when
            // doInBackground threw. In that case _sep is still null and the panel steps below are
            // skipped.
            CadModelInteractor interactor = (CadModelInteractor) _scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
            interactor.setUserInterfaceLocked(false);

            if (_sep != null) {
                _scene.setWidgetPanel(_sep);

                _scene.getSceneWidgetControl().setModeToOkCancel();
                _scene.getSceneWidgetControl().setCloseEnabled(true);

                _sep.setScene(_scene);
                // The panel gets its scene and is filled in by update before showWidgetPanel is
                // called, so it is populated before it appears.
                _sep.update(_spo);
                _scene.showWidgetPanel();
            }
        }
    }
}
