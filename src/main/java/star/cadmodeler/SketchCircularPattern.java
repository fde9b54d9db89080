/*
 * Models a sketch constraint whose state lives on the server: an angle quantity, an instance count
 * and a group of sketch primitives. Each editPattern overload follows the same three steps. It
 * sends one EditSketchCircularPattern command naming the sketch and this object, then tells the
 * changed-observers, then journals the call with the same arguments so a replay calls that
 * overload again. journalChild lets the journal reach the angle child through getAngle.
 */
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

@StarBean(display = "Sketch Circular Pattern", hint = "Sketch Circular Pattern")
public class SketchCircularPattern extends Constraint
{

    public SketchCircularPattern(ClientServerObjectKey key)
    {
        super(key);
    }

    @Override
    public String getIconPath()
    {
        return "/star/cadmodeler/icons/createCircularPatternFeatureIcon.png";
    }

    public CadModelScalarQuantity getAngle()
    {
        return (CadModelScalarQuantity) getClientServerObject("Angle");
    }

    public int getNumInstances()
    {
        return getInt("Instances");
    }

    /**
     * Sets the angle from an expression string instead of a number. The command runs first, then
     * observers are notified, then the two arguments are journaled.
     */
    public void editPattern(String expression, int numInstances)
    {
        NeoProperty args = new NeoProperty();
        args.put("Sketch", getSketch());
        args.put("SketchCircularPattern", this);
        args.put("Expression", expression);
        args.put("Instances", numInstances);
        execute("EditSketchCircularPattern", args);

        _changedObservable.notifyObservers(this);

        NeoJournableArgument[] argsArray = {new NeoStringArg(expression), new NeoIntArg(numInstances)};
        methodToJournal("editPattern", argsArray);
    }

    /**
     * Numeric variant. The value and its units travel as separate entries, and the Units object is
     * journaled directly beside the wrapped double and int.
     */
    public void editPattern(double angle, Units units, int numInstances)
    {
        NeoProperty args = new NeoProperty();
        args.put("Sketch", getSketch());
        args.put("SketchCircularPattern", this);
        args.put("Value", angle);
        args.put("Units", units);
        args.put("Instances", numInstances);
        execute("EditSketchCircularPattern", args);

        _changedObservable.notifyObservers(this);

        NeoJournableArgument[] argsArray = {new NeoDoubleArg(angle), units, new NeoIntArg(numInstances)};
        methodToJournal("editPattern", argsArray);
    }

    @Override
    public Collection<SketchPrimitive> getPrimitives()
    {
        // Primitives are not held by this object; they are read from the child group stored under
        // the SketchPrimitives property.
        SketchPrimitiveGroup spg = (SketchPrimitiveGroup) getClientServerObject("SketchPrimitives");
        return spg.getSketchPrimitives();
    }

    @Override
    public boolean isDimension()
    {
        // Reports false, so this constraint never counts as a dimension.
        return false;
    }

    @Override
    public String journalChild(ClientServerObject child)
    {
        // The prefix is built first, but the else branch throws it away and lets the parent decide
        // the whole text. For the angle child the result is this object's journal symbol followed
        // by .getAngle().
        String j = asJournalSymbol() + ".";
        if (child == getAngle())
        {
            j += "getAngle()";
        }
        else
        {
            j = super.journalChild(child);
        }
        return j;
    }

}
