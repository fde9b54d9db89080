package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.common.Units;
import star.locale.annotation.StarBean;

/**
 * Base of distance dimension constraints
 */
@StarBean(display="Distance Dimension Base", hint="Distance Dimension Base")
public abstract class DistanceDimensionBase extends Constraint
{
  public DistanceDimensionBase(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * @return the distance as a ScalarQuantity
   */
  public CadModelScalarQuantity getDistance()
  {
    // Assumes the "Distance" object is a CadModelScalarQuantity.
    return (CadModelScalarQuantity) getClientServerObject("Distance");
  }

  @Override
  public CadModelScalarQuantity getScalarQuantity()
  {
    return getDistance();
  }

  /**
   * Change the Distance of the Dimension
   * @param expression Expression defining new distance
   */
  public void editDimension(String expression)
  {
    NeoProperty args = new NeoProperty();
    args.put("Sketch", getSketch());
    args.put("DistanceDimension", this);
    args.put("Expression", expression);
    // The server edit runs before journaling, so a failed execute leaves no journal line.
    execute("EditDistanceDimension", args);

    NeoJournableArgument[] argsArray = 
    {
      new NeoStringArg(expression)
    };
    methodToJournal("editDimension", argsArray);
  }

  /**
   * Change the Distance of the Dimension
   * @param distance Value defining new distance
   * @param units Units of new distance
   */
  public void editDimension(double distance, Units units)
  {
    NeoProperty args = new NeoProperty();
    args.put("Sketch", getSketch());
    args.put("DistanceDimension", this);
    args.put("Value", distance);
    args.put("Units", units);
    execute("EditDistanceDimension", args);

    NeoJournableArgument[] argsArray = 
    {
      new NeoDoubleArg(distance), units
    };
    methodToJournal("editDimension", argsArray);
  }

  /**
   * @return the first sketch primitive of the dimension
   */
  public SketchPrimitive getSketchPrimitive1()
  {
    return (SketchPrimitive) getClientServerObject("SketchPrimitive1");
  }

  /**
   * @return the second sketch primitive of the dimension
   */
  public SketchPrimitive getSketchPrimitive2()
  {
    return (SketchPrimitive) getClientServerObject("SketchPrimitive2");
  }

  /**
   * @return both sketch primitives of the dimension
   */
  @Override
  public Collection<SketchPrimitive> getPrimitives()
  {
    // Always two entries, in order: primitive 1, then primitive 2.
    Vector<SketchPrimitive> v = new Vector<SketchPrimitive>();
    v.add(getSketchPrimitive1());
    v.add(getSketchPrimitive2());
    return v;
  }

  @Override
  public boolean isDimension()
  {
    // Always true for every distance dimension.
    return true;
  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    // The prefix is used only for the distance child, for example "<symbol>.getDistance()". Other
    // children are delegated to the superclass and the prefix is dropped.
    String j = asJournalSymbol() + ".";

    // Compares by identity with the object returned from getDistance().
    if (child == getDistance())
      j = j + "getDistance()";
    else
      j = super.journalChild(child);

    return j;
  }
}
