package star.cadmodeler;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.CompiledValueFunction;

/**
 * This class is the base class for CadModel DesignParameters that have CompiledValueFunction like scalar and vector DesignParameter classes
 */
public abstract class CompiledValueDesignParameter extends DesignParameter
{
  /**
   * Ctor.
   */
  public CompiledValueDesignParameter(ClientServerObjectKey key) 
  {
    super(key);
  }

  /**
   * Gets the quantity/vector value exposed by this design parameter.
   * @return The quantity/vector.
   */
  abstract public CompiledValueFunction getQuantity();
  
  /**
   * Gets the expression of this design parameter.
   * @return The expression that defines this parameter.
   */
  public Object getExpression()
  {
    // The expression is the quantity object itself, not a string.
    return getQuantity();
  }

  /**
   * Gets the journal expression for a child object.
   */
  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + "."; 
    // Compares by identity, so only this parameter's own quantity is named getQuantity(); every
    // other child goes to the superclass.
    if (child == getQuantity())
    {
      j+="getQuantity()";
    } else {
      j=super.journalChild(child);
    }
    return j;
  }

}
