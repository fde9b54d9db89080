package star.cadmodeler;

import java.beans.PropertyChangeEvent;
import java.util.StringTokenizer;

import star.common.BaseInputEditor;
import star.common.Units;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/*****************************************************************************//*****************************************************************************/
/** A property editor for ParametricCoordinate input.
    Accepts string in the form [ x, y ] unit or [ x, y ]
    The units will need to be another legal quantity
    abbreviation, e.g. K, °C, W/m/K^2
    Components will read from left to right.
    Components that cannot be parsed are left as they were.
 */
public class ParametricCoordinateInputEditor
  extends BaseInputEditor
{ /*****************************************************************************/

  /** Invalid input format message */
  @StarField("Invalid vector input")
  private static final String INVALID_INPUT_FORMAT
    = Localizer.getField("INVALID_INPUT_FORMAT");

  /** Invalid input format message */
  @StarField("Invalid vector or units input")
  private static final String INVALID_INPUT_UNITS_FORMAT
    = Localizer.getField("INVALID_INPUT_UNITS_FORMAT");

  /** Expected input format with 2 components */
  @StarField("[ x, y ] units")
  private static final String EXPECTED_FORMAT_2
    = Localizer.getField("EXPECTED_FORMAT_2");

  private ParametricCoordinateInput edited = null;

  /*****************************************************************************/

  private ParametricCoordinateInput
  getParametricCoordinateInput()
  {
    return ((ParametricCoordinateInput) getValue());
  }

  /*****************************************************************************/
  /*****************************************************************************/

  public void
  setAsText
  (
  String text
  )
  throws IllegalArgumentException
  {
    // Brackets, commas and spaces are separators and are dropped. For example, "[ 1.5, 2 ] mm"
    // yields the tokens 1.5, 2 and mm.
    StringTokenizer tuk
      = new StringTokenizer(text,"[], ",false);

    // The parse works on a copy, so the current value stays as it is until setValue is called.
    ParametricCoordinateInput inp
      = new ParametricCoordinateInput(getParametricCoordinateInput());

    if (tuk.hasMoreTokens())
    {
      String token = tuk.nextToken();

      // If this is a units specification only do that (and nothing else!)
      Units units = inp.getUnits().getUnitsManager().hasUnits(token);
      // A units token in first place converts the existing vector into those units, so "cm" turns
      // 5 mm into 0.5 cm. Any other tokens are ignored.
      if (units != null) {
        inp.setUnits(units);
      } else {
        // Parsing stops at the first bad or missing component. Components read before that point
        // keep their new values, and later ones keep their old values.
        try
        {
          inp.getVector().set(0,new Double(token));
          for (int i = 1; i != 2; i++) {
            token=tuk.nextToken();
            inp.getVector().set(i,new Double(token));
          }
        } catch (Exception e)
        {
        }

        if (tuk.hasMoreTokens())
        {
          token = tuk.nextToken();

          units = inp.getUnits().getUnitsManager().hasUnits(token);
          if(units!=null)
          {
            // Trailing units relabel the numbers just typed without rescaling them, so "[1, 2] cm"
            // means 1 cm and 2 cm.
            inp.setUnitsNoRescale(units);
          }
        }
      }

    }
    if (tuk.hasMoreTokens())
    {
    }
    // Kept so that envStateChanged can restore the last parsed value.
    edited = inp;
    setValue(inp);
    firePropertyChange();
  }

  /*****************************************************************************/
  /*****************************************************************************/

  public void
  envStateChanged
  (
  PropertyChangeEvent evt
  )
  {
    setValue(edited);
  }

  /*****************************************************************************/

  protected Object
  getInputObject()
  {
    // The editor works on a copy of the current value, and that copy is also kept as edited.
    edited
      = new ParametricCoordinateInput((ParametricCoordinateInput) getValueSafe());
    return (edited);
  }

  /*****************************************************************************/
  /*****************************************************************************/

  protected String
  getInputFormat()
  {

    return (EXPECTED_FORMAT_2);
  }

/*****************************************************************************/
/*****************************************************************************/
}
