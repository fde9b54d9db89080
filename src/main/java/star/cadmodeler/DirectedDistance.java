package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.cadmodeler.ui.DirectedDistanceDimensionPanel;
import star.common.Units;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;

/**
 * Sends "EditDirectedDistanceDimension" instead of the base class's "EditDistanceDimension", and
 * adds overloads that also set axis alignment.
 */
@StarBean(display="Directed Distance", hint="Directed Distance")
public abstract class DirectedDistance extends DistanceDimensionBase
{
  public DirectedDistance(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Get the alignment option
   */
  public int getAlignmentOption()
  {
    // Returns the stored integer unchanged.
    return getInt("AlignmentOption");
  }

  /**
   * Change the width or height of the Dimension
   * @param expression Expression defining new width or height
   */
  @Override
  public void editDimension(String expression)
  {
    NeoProperty args = new NeoProperty();
    args.put("Sketch", getSketch());
    args.put("DistanceDimension", this);
    args.put("Expression", expression);
    // The server edit runs before journaling, so if execute throws, no journal line is written.
    execute("EditDirectedDistanceDimension", args);

    NeoJournableArgument[] argsArray = 
    {
      new NeoStringArg(expression)
    };
    // Every overload journals as "editDimension"; the argument types tell a replay which overload
    // to call.
    methodToJournal("editDimension", argsArray);
  }

  /**
   * Change the width or height of the Dimension
   * @param distance Value defining new width or height
   * @param units Units of new value
   */
  @Override
  public void editDimension(double distance, Units units)
  {
    NeoProperty args = new NeoProperty();
    args.put("Sketch", getSketch());
    args.put("DistanceDimension", this);
    args.put("Value", distance);
    args.put("Units", units);
    execute("EditDirectedDistanceDimension", args);

    NeoJournableArgument[] argsArray = 
    {
      new NeoDoubleArg(distance), units
    };
    methodToJournal("editDimension", argsArray);
  }

  /**
   * Change the width or height of the Dimension
   * @param expression Expression defining new width or height
   * @param alignedToAxis Whether Distance is aligned to AXIS
   */
  public void editDimension(String expression, boolean alignedToAxis)
  {
    NeoProperty args = new NeoProperty();
    args.put("Sketch", getSketch());
    args.put("DistanceDimension", this);
    args.put("Expression", expression);
    // Only the overloads with alignedToAxis send "AlignedToAxis". The two-argument forms leave
    // that key out of the request.
    args.put("AlignedToAxis", alignedToAxis);
    execute("EditDirectedDistanceDimension", args);

    NeoJournableArgument[] argsArray = 
    {
      new NeoStringArg(expression), new NeoBoolArg(alignedToAxis)
    };
    methodToJournal("editDimension", argsArray);
  }

  /**
   * Change the width or height of the Dimension
   * @param distance Value defining new width or height
   * @param units Units of new value
   * @param alignedToAxis Whether Distance is aligned to AXIS
   */
  public void editDimension(double distance, Units units, boolean alignedToAxis)
  {
    NeoProperty args = new NeoProperty();
    args.put("Sketch", getSketch());
    args.put("DistanceDimension", this);
    args.put("Value", distance);
    args.put("Units", units);
    args.put("AlignedToAxis", alignedToAxis);
    execute("EditDirectedDistanceDimension", args);

    NeoJournableArgument[] argsArray = 
    {
      new NeoDoubleArg(distance), units, new NeoBoolArg(alignedToAxis)
    };
    methodToJournal("editDimension", argsArray);
  }

  /** 
   * Returns the dimension panel for this derived constraint
   * 
   * @return dimension panel
   */
  @Override
  public SourceEditorPanel getDimensionPanel()
  {
    return new DirectedDistanceDimensionPanel(this);
  }
}
