package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.common.PhysicalQuantity;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/*****************************************************************************/
/*****************************************************************************/
/** A 2D coordinate in a (u,v) coordinate system
 * with units and convenience methods
 */
@StarBean(display="Parametric Coordinate",
          hint="Parametric Coordinate")
public class ParametricCoordinate extends PhysicalQuantity
{

/*****************************************************************************/

  /** Constructor
    *
    */
  public ParametricCoordinate
  (
    ClientServerObjectKey key
    /**< [i] Client object key */
  )
  {
    super
    (
      key
    );
  }


/*****************************************************************************/

  /** Get the u,v vector in the units of this quantity
    *
    * @return the vector
    */
  public DoubleVector
  getVector()
  {
    return getDoubleVector("Vector");
  }


/*****************************************************************************/

  /** Set the u,v vector in the units of this quantity
    *
    */
  public void
  setVector
  (
    DoubleVector v
    /**< [i] New vector */
  )
  {
    set
    (
      "Vector",
      v
    );
  }


/*****************************************************************************/

  /** Get the vector in SI units
    *
    * @return the vector in SI units
    */
  public DoubleVector
  getInternalVector()
  {
    DoubleVector vec = getVector();
    
    // Only components 0 and 1 are converted from this quantity's units to SI; any further
    // components come back unchanged.
    for (int i = 0; i < 2; ++i) {
      vec.setComponent(
        i, getUnits().convertInput(vec.getComponent(i)));
    }
    return (vec);
  }


/*****************************************************************************/

  /** Set the vector using SI units
    *
    */
  public void
  setInternalVector
  (
    DoubleVector v
    /**< [i] New vector */
  )
  {
    // The result goes into a separate vector so the caller's argument is only read; each component
    // is converted from SI into this quantity's units before it is stored.
    DoubleVector vec_scaled = new DoubleVector(v);

    for (int i = 0; i < 2; ++i) {
      vec_scaled.setComponent(
        i, getUnits().convertOutput(v.getComponent(i)));
    }
    setVector(vec_scaled);
  }


/*****************************************************************************/

  /** Get the input helper class
    *
    * @return the input
    */
  @StarBeanProperty(display="Value",
                    hint="Vector value",
                    autolink=false)
  public ParametricCoordinateInput
  getInput()
  {
    // Each call builds a new input from the current vector and units; edits to it reach this
    // quantity only when it is passed back to setInput.
    return new ParametricCoordinateInput(this);
  }

  /** Set the input
   *
   */
 public void
 setInput
 (
   ParametricCoordinateInput v
   /**< [i] New vector (and maybe  units) */
 )
 {
   // Units are applied before the vector so the vector is stored against the units it was entered
   // in. Each is set only when it differs, so an unchanged field causes no set call.
   if (!getUnits().equals(v.getUnits()))
   {
     setUnits(v.getUnits());
   }
   if (!getVector().equals(v.getVector()))
   {
     setVector(v.getVector());
   }
 }

/*****************************************************************************/

 /** Display the vector of coordinates and units as a string. */
 @Override
  public String
  toString()
  {
    return (getVector() + " " + getUnits());
  }

}

/*****************************************************************************/
/*****************************************************************************/
