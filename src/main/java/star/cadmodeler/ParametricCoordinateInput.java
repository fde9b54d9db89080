package star.cadmodeler;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import star.base.neo.DoubleVector;
import star.base.neo.NeoInput;
import star.common.Units;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/*****************************************************************************/
/*****************************************************************************/
/** 2D coodinate input helper.
 */
@StarBean(inherit = false,
          display="Parametric Cooridnate",
          hint="A Parametric Coordinate")
public class ParametricCoordinateInput
  extends NeoInput
{

/*****************************************************************************/

  protected DoubleVector _value = null;

  /**
   * Units that _value is expressed in. setUnits rescales _value when these change;
   * setUnitsNoRescale does not.
   */
  private Units _units = null;

  /**
   * Listener list for the Vector0 and Vector1 properties, fired whenever the units change.
   */
  private  PropertyChangeSupport changes = new PropertyChangeSupport(this);

/*****************************************************************************/

  /** Constructor
    *
    */
  public ParametricCoordinateInput
  (
    ParametricCoordinate  quantity
    /**< The 2D coordinate to build an input for */
  ) {
    // The input holds its own DoubleVector, so component edits made through it do not go straight
    // into the quantity.
    _value = new DoubleVector(quantity.getVector());
    _units = quantity.getUnits();
  }

/*****************************************************************************/

  public ParametricCoordinateInput
  (
    ParametricCoordinateInput copy
  ){
    _value = new DoubleVector(copy._value);
    // The vector is rebuilt for the copy, but the Units object is shared with the source.
    _units = copy._units;
  }

/*****************************************************************************/

  /** Get first component of the vector
    *
    * @return the vector value at index 0
    */
  @StarBeanProperty(display="U",
                    hint="U Component")
  public double
  getVector0()
  {
    return (getVector().getComponent(0));
  }


/*****************************************************************************/
/** Set the first commponent of the vector
  *
  */
  public void
  setVector0
  (
    double v
    /**< [i] Vector component */
  )
  {
    // Edits the held vector in place, with no unit conversion and no property-change event.
    getVector().setComponent(0, v);
  }

/*****************************************************************************/

  /** Get the second component of the vector
    *
    * @return the vector value at index 1
    */
  @StarBeanProperty(display="V",
                    hint="V Component")
  public double
  getVector1()
  {
    return (getVector().getComponent(1));
  }


/*****************************************************************************/
/** Set the second commponent of the vector
  *
  */
  public void
  setVector1
  (
    double v
    /**< [i] Vector component */
  )
  {
    getVector().setComponent(1, v);
  }

/*****************************************************************************/

  /** When the units change, notify components changed.
    *
    */
  public void
  unitsChanged()
  {
    // Old and new values are both null, which PropertyChangeSupport always delivers, so listeners
    // must re-read the components.
    firePropertyChange("Vector0");
    firePropertyChange("Vector1");
  }


/*****************************************************************************/

  /** Get he vector.
    *
    * @return the vector
    */
  public DoubleVector
  getVector()
  {
    return (_value);
  }


/*****************************************************************************/
/** Set the vector
  *
  */
  public void
  setVector
  (
    DoubleVector v
    /**< [i] New vector */
  )
  {
    _value = new DoubleVector(v);
  }


/*****************************************************************************/

  /** Get the units in which the vector is displayed
    *
    * @return Units enumeration value
    */
  @StarBeanProperty(display="Units",
                    hint="Units the quantity is specified in")
  public Units
  getUnits()
  {
    return (_units);
  }


/*****************************************************************************/
/** Set the units in which the vector is displayed
  *
  * Rescales the quantity.
  */
  public void
  setUnits
  (
    Units v
    /**< [i] New units */
  )
  {
    for (int i = 0; i != 2; i++)
    {
      // Each value goes through SI, from the old units into the new ones. For example, 2 in mm is
      // 0.002 m, which is 0.2 in cm. _units must already be set when this runs.
      getVector().setComponent(i,v.convertOutput(_units.convertInput(getVector().getComponent(i))));
    }

    // Assigned only after the loop, because the loop still needs the old units to convert.
    _units = v;

    unitsChanged();
  }


/*****************************************************************************/
/** Set the units in which the vector is displayed
  *
  * Does not rescale the quantity.
  */
  public void
  setUnitsNoRescale
  (
    Units v
    /**< [i] New units */
  )
  {
    // Keeps the numbers and relabels them, so 5 mm becomes 5 cm.
    _units = v;
  }


/*****************************************************************************/

  /** Check for equality of two vector inputs
    *
    * @return true if equal, false if not.
    */
  @Override
  public boolean
  equals
  (
    Object other
    /**< [i] Other object to compare to */
  )
  {
    boolean result = true;

    if (this == other)
    {
      result = true;
    } else if (other == null || getClass() != other.getClass())
    {
      result = false;
    } else
    {
      ParametricCoordinateInput otherv = (ParametricCoordinateInput) other;
      // Units are compared by identity, not by equals. Components are compared with Double.equals,
      // so NaN matches NaN and 0.0 does not match -0.0. Only the first two components are checked.
      if (getUnits() != otherv.getUnits()) {
        result = false;
      } else {
        for(int i = 0; i != 2; i++)
        {
          if (!getVector().get(i).equals(otherv.getVector().get(i)))
          {
            result = false;
            break;
          }
        }
      }
    }

    return (result);
  }


/*****************************************************************************/

  /** Format vector as a string
    *
    * @return a String with the vector values and units
    */
  @Override
  public String
  toString()
  {
    return (getVector() + " " + getUnits());
  }

  protected void
  firePropertyChange
  (
    String tag
  )
  {
    changes.firePropertyChange(tag, null, null);
  }

  public void
  addPropertyChangeListener
  (
    PropertyChangeListener l
  )
  {
    changes.addPropertyChangeListener(l);
  }

  public void
  removePropertyChangeListener
  (
    PropertyChangeListener l
  )
  {
    changes.removePropertyChangeListener(l);
  }

}

/*****************************************************************************/
/*****************************************************************************/
