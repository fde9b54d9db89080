package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.common.Dimensions;
import star.locale.annotation.StarBean;

/*****************************************************************************/
/*****************************************************************************/
/** The design parameter class for scalars with units.
  */
@StarBean(display="Physical Quantity Design Parameter",
          hint="Physical quantity design parameter")
public abstract class PhysicalQuantityDesignParameter
extends CompiledValueDesignParameter
{

/*****************************************************************************/
/*****************************************************************************/

  /** Constructor
    *
    */
  public
  PhysicalQuantityDesignParameter
  (
    ClientServerObjectKey key
    /**< [i] Client object representing the Physical Quantity Design Parameter */
  )
  {
    super
    (
      key
    );
  }

/*****************************************************************************/
/*****************************************************************************/

  /** Get the dimensions (units) of this design parameter
    *
    * @return Dimensions of the design parameter
    */
  @Override
  public
  Dimensions
  getDimensionsImpl()
  {
    // Dimensions follow the quantity's current units, so switching to units of another kind
    // changes the dimensions reported here.
    return getQuantity().getUnits().getDimensions();
  }

  /** @return the dimensions as a readable string.
   */
  @Override
  protected
  String
  getDimensionsAsStringImpl()
  {
    // Uses the same source as getDimensionsImpl, so the string always matches the reported
    // dimensions.
    return getQuantity().getUnits().getDimensions().toString();
  }


/*****************************************************************************/

}

/*****************************************************************************/
/*****************************************************************************/
