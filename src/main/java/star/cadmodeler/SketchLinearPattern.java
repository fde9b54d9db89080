package star.cadmodeler;

import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.common.Units;
import star.locale.annotation.StarBean;

@StarBean(display = "Sketch Linear Pattern", hint = "Sketch Linear Pattern")
public class SketchLinearPattern extends Constraint {
    public SketchLinearPattern(ClientServerObjectKey key) {
        super(key);
    }

    @Override
    public String getIconPath() {
        return "/star/cadmodeler/icons/createLinearPatternActionIcon.png";
    }

    /**
     * Returns the distance in the X direction between each occurrence of the
     * Pattern.
     *
     * @return
     */
    public CadModelScalarQuantity getxLength() {
        return (CadModelScalarQuantity) getClientServerObject("xLength");
    }

    /**
     * Returns the distance in the Y Direction between each occurrence of the
     * pattern.
     *
     * @return
     */
    public CadModelScalarQuantity getyLength() {
        return (CadModelScalarQuantity) getClientServerObject("yLength");
    }

    /**
     * Returns the number of instances of the pattern along the X Direction.
     *
     * @return
     */
    public int getxInstances() {
        return getInt("xInstances");
    }

    /**
     * Returns the number of instances of the pattern along the Y Direction.
     *
     * @return
     */
    public int getyInstances() {
        return getInt("yInstances");
    }

    /**
     * Edits the magnitude parameters for the Linear Pattern.
     *
     * @param xExpression x expression
     * @param yExpression y expression
     * @param xInstances number of instances along x
     * @param yInstances number of instances along y
     */
    public void editPattern(String xExpression, String yExpression, int xInstances, int yInstances) {
        // The server edit runs first, then change observers are notified, then the call is
        // journaled. The journal only records an edit that was executed, and observers see the
        // updated values.
        NeoProperty args = new NeoProperty();
        args.put("Sketch", getSketch());
        args.put("SketchLinearPattern", this);
        args.put("xExpression", xExpression);
        args.put("yExpression", yExpression);
        args.put("xInstances", xInstances);
        args.put("yInstances", yInstances);
        execute("EditSketchLinearPattern", args);

        _changedObservable.notifyObservers(this);

        // Journaled under the same name as the numeric overload. The two string arguments, rather
        // than doubles and units, select this overload on replay.
        final NeoJournableArgument[] argsArray = {new NeoStringArg(xExpression),
            new NeoStringArg(yExpression),
            new NeoIntArg(xInstances),
            new NeoIntArg(yInstances)};
        methodToJournal("editPattern", argsArray);
    }

    /**
     * Edits the lengths and instance counts of the Linear Pattern.
     *
     * @param xLength
     * @param yLength
     * @param xUnits units for xLength
     * @param yUnits units for yLength
     * @param xInstances number of instances along x
     * @param yInstances number of instances along y
     */
    public void editPattern(double xLength, double yLength, Units xUnits, Units yUnits, 
            int xInstances, int yInstances) {
        // Sends the same server command as the expression overload, but with numeric values and
        // explicit units under xValue/yValue instead of expressions.
        NeoProperty args = new NeoProperty();
        args.put("Sketch", getSketch());
        args.put("SketchLinearPattern", this);
        args.put("xValue", xLength);
        args.put("xUnits", xUnits);
        args.put("yValue", yLength);
        args.put("yUnits", yUnits);
        args.put("xInstances", xInstances);
        args.put("yInstances", yInstances);
        execute("EditSketchLinearPattern", args);

        _changedObservable.notifyObservers(this);

        final NeoJournableArgument[] argsArray = {new NeoDoubleArg(xLength),
            new NeoDoubleArg(yLength),
            xUnits,
            yUnits,
            new NeoIntArg(xInstances),
            new NeoIntArg(yInstances)};
        methodToJournal("editPattern", argsArray);
    }

    /**
     *
     * @return a Vector of the primitives that define the pattern (source
     * primitives)
     */
    public Collection<SketchPrimitive> getSourcePrimitives() {
        // "SketchPrimitives" holds only the source primitives; the copies are kept in
        // "PatternPrimitives".
        SketchPrimitiveGroup spg = (SketchPrimitiveGroup) getClientServerObject("SketchPrimitives");
        return spg.getSketchPrimitives();
    }

    /**
     * Returns a Vector of all the primitives that make up the linear pattern,
     * both the source primitives that define the pattern, and all of the pattern
     * copies.
     *
     * @return
     */
    @Override
    public Collection<SketchPrimitive> getPrimitives() {
        SketchPrimitiveGroup spg = (SketchPrimitiveGroup) getClientServerObject("PatternPrimitives");
        Collection<SketchPrimitive> sps = spg.getSketchPrimitives();
        // Pattern copies come first, then the sources. getSketchPrimitives builds a new Vector on
        // each call, so adding to it leaves the group unchanged.
        sps.addAll(getSourcePrimitives());
        return sps;
    }

    @Override
    public boolean isDimension() {
        return false;
    }

    @Override
    public String journalChild(ClientServerObject child) {
        String j = asJournalSymbol() + ".";
        if (child == getxLength()) {
            j += "getxLength()";
        } else {
            j = super.journalChild(child);
        }
        return j;
    }
}
