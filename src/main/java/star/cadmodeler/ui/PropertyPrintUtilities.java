package star.cadmodeler.ui;

import star.base.neo.DoubleVector;
import star.common.Simulation;
import star.common.Units;

/**
 * 
 * Utility class to format properties and print them to the simulation output in the CAD modeler
 *
 */
public class PropertyPrintUtilities {

  private Simulation _simulation;

  /**
   * Constructor
   * 
   * @param sim Simulation
   */
  public PropertyPrintUtilities(Simulation sim) {
    _simulation = sim;
  }


  /** Print result of doubleValue and units
   *  @param value double value
   *  @param unit  Units object
   *  @return Constructed result composed of value and units
   */
  public String printDouble(double value, Units unit) {
    StringBuilder sb = new StringBuilder();
    String strSpace = " ";
    // Format is five significant digits with a minimum width of 6, after converting from the
    // internal value into the given unit. For example, 123456.0 prints as "1.2346e+05" because it
    // reaches 10^5, while 0.0123456 prints as "0.012346".
    sb.append(String.format("%6.5g%s", unit.convertOutput(value), strSpace + unit.toString()));
    return sb.toString();
  }

 
  /**
   *  Format the extent of a double vector
   *  @param vec DoubleVector of values
   *  @param unit Units object
   *  @return String output
   */
  public String printExtentStr(DoubleVector vec, Units unit) {
    StringBuilder sb = new StringBuilder();
    String strSpace = " ";
    String strComma = ",";
    String strOpenBracket = "[";
    String strCloseBracket = "]";
    String unitsLabel = unit.toString();

    // Only entries 0 to 2 are read, so vec needs at least three Double entries. The unit label is
    // repeated once per component without spaces, e.g. "[1.0000, 2.0000, 3.0000] m,m,m".
    sb.append(strOpenBracket + String.format("%6.5g", unit.convertOutput(vec.get(0).doubleValue())) + strComma + strSpace + String.format("%6.5g", unit.convertOutput(vec.get(1).doubleValue())) +strComma + strSpace + String.format("%6.5g", unit.convertOutput(vec.get(2).doubleValue())) + strCloseBracket + strSpace + unitsLabel + strComma + unitsLabel + strComma + unitsLabel);

    return sb.toString();

  }

 /** Print out property and value double value
  *  @param strPropertyName property name to print
  *  @param value double value to print
  *  @param unit unit to print out
  *  @return the formatted line that was printed
  */
 public String print(String strPropertyName, double value, Units unit) {

    String strSpace = " ";
    String strCol = ":";
    String totalStr =  strPropertyName + strCol + strSpace;
    // The name and ": " are left-aligned in a 20-character column, then a tab. Longer names are
    // not cut, so they push the value column to the right.
    String formattedStr = String.format("%-20s\t%6.5g%s%s", totalStr, unit.convertOutput(value), strSpace, unit.toString());
    _simulation.println(formattedStr);
    return formattedStr;

  }

 /** Print property and value string
  *  @param strPropertyName property name to print
  *  @param strValue string value to print
  */
 public void print(String strPropertyName, String strValue) {
    String strCol  = ":";
    // Unlike the numeric overload, only the colon is appended before padding, with no trailing
    // space.
    _simulation.println(String.format("%-20s\t%s", strPropertyName + strCol, strValue));
  }

  /** Print string value
   *  @param strVal string value to print out
   */
  public void print(String strVal) {
    _simulation.println(strVal);
  }

  /** Print out a label followed by an extent
   * @param strVal property name
   * @param vec Double Vector
   * @param unit Unit to print out
   */
  public void printExtent(String strVal, DoubleVector vec, Units unit) {
    String strSpace = " ";
    String strComma = ",";
    String strOpenBracket = "[";
    String strCloseBracket = "]";
    String unitsLabel = unit.toString();

    // Same layout as printExtentStr, but with a 20-character label column in front. The label is
    // printed as given, so callers add any colon themselves.
    _simulation.println(String.format("%-20s\t", strVal) + strOpenBracket + String.format("%6.5g", unit.convertOutput(vec.get(0).doubleValue())) + strComma + strSpace + String.format("%6.5g", unit.convertOutput(vec.get(1).doubleValue())) +strComma + strSpace + String.format("%6.5g", unit.convertOutput(vec.get(2).doubleValue())) + strCloseBracket + strSpace + unitsLabel + strComma + unitsLabel + strComma + unitsLabel);

  }

  /**
   * Returns only the three converted values separated by ", ". Brackets and unit labels are left
   * to the caller.
   */
  private String printMomentOfInertia(double x, double y, double z, Units unit) {
    String strSpace = " ";
    String strComma = ",";
    return String.format("%6.5g", unit.convertOutput(x)) + strComma + strSpace + String.format("%6.5g", unit.convertOutput(y)) + strComma + strSpace + String.format("%6.5g", unit.convertOutput(z));
  }

  /** Format output for moment of inertia properties
   * @param strVal property label
   * @param strIx Ix label to pass in
   * @param strIy Iy label to pass in
   * @param strIz Iz label to pass in
   * @param vec DoubleVector values
   * @param unit Units object
   */
  public void printMomentOfInertia(String strVal, String strIx, String strIy, String strIz, DoubleVector vec, Units unit) {
    String strSpace = " ";
    String strComma = ",";
    String strOpenBracket = "[";
    String strCloseBracket = "]";
    String strCol = ":";
    String unitsLabel = unit.toString();
    // vec needs at least nine entries. Entries 0-2 go on the strIx line, 3-5 on the strIy line and
    // 6-8 on the strIz line.
    _simulation.println(String.format("%-20s\t", strVal + strCol) + strIx + strCol + strOpenBracket + printMomentOfInertia(vec.get(0).doubleValue(), vec.get(1).doubleValue(), vec.get(2).doubleValue(), unit) + strCloseBracket + strSpace + unitsLabel + strComma + unitsLabel + strComma + unitsLabel);
    // An empty 20-character column keeps the second and third lines aligned under the values of
    // the first.
    _simulation.println(String.format("%-20s\t", "") + strIy + strCol + strOpenBracket + printMomentOfInertia(vec.get(3).doubleValue(),vec.get(4).doubleValue(), vec.get(5).doubleValue(), unit) + strCloseBracket + strSpace + unitsLabel + strComma + unitsLabel + strComma + unitsLabel);
    _simulation.println(String.format("%-20s\t", "") + strIz + strCol + strOpenBracket + printMomentOfInertia(vec.get(6).doubleValue(),vec.get(7).doubleValue(), vec.get(8).doubleValue(), unit) + strCloseBracket + strSpace + unitsLabel + strComma + unitsLabel + strComma + unitsLabel);
   }

  /** Format combined mass properties output strings for moment of inertia at Ix Iy and Iz
   * @param vec DoubleVector input
   * @param unit Units object
   * @return output String array Ix Iy Iz output
   * @see DoubleVector
   */
  public String[] printCombinedMomentOfInertia(DoubleVector vec, Units unit) {
    // Uses the same nine-entry, three-per-row layout as printMomentOfInertia. The rows are
    // returned as strings rather than printed.
    double[] arrayX =  { vec.get(0).doubleValue(),vec.get(1).doubleValue(),vec.get(2).doubleValue()};
    DoubleVector vecX = new DoubleVector(arrayX);
    double[] arrayY =  { vec.get(3).doubleValue(),vec.get(4).doubleValue(),vec.get(5).doubleValue()};
    DoubleVector vecY = new DoubleVector(arrayY);
    double[] arrayZ = { vec.get(6).doubleValue(), vec.get(7).doubleValue(), vec.get(8).doubleValue()};
    DoubleVector vecZ = new DoubleVector(arrayZ);
    return new String[]{printExtentStr(vecX, unit),printExtentStr(vecY, unit),printExtentStr(vecZ, unit)};
  }

  /** Format combined mass properties output row of four strings
   * @param strFirst String at position 0
   * @param strSecond String at position 1
   * @param strThird String at position 2
   * @param strFourth String at position 3
   */
  public void printCombinedPropertiesRow(String strFirst, String strSecond, String strThird, String strFourth) {
    // Fixed column widths are 20, 20, 47 and 60. A longer field shifts every later column on that
    // row only.
    _simulation.println(String.format("%-20s\t%-20s \t%-47s\t%-60s", strFirst, strSecond, strThird, strFourth));

  }

  /**
   * Print a property name followed by its 3D extent
   * 
   * @param strPropertyName name to print out
   * @param vec DoubleVector input
   * @param unit Units object
   */
  public void print(String strPropertyName, DoubleVector vec, Units unit) {

    String strSpace = " ";
    String strCol = ":";
    printExtent(strPropertyName + strCol + strSpace, vec, unit);
  }

  /** Print out normal values
   *  @param strVal String value to print
   *  @param normal DoubleVector normal values
   */
  public void printNormal(String strVal, DoubleVector normal) {

    String strSpace = " ";
    String strCol = ":";
    String strComma = ",";
    String totalStr = strVal + strCol;
    // No unit conversion is applied here. The three components are printed as stored, with no unit
    // label.
    _simulation.println(String.format("%-20s\t", totalStr) + String.format("%6.5g", normal.get(0)) + strComma + strSpace + String.format("%6.5g", normal.get(1)) + strComma + strSpace + String.format("%6.5g", normal.get(2)));
  }

  /** Convenience method to repeat the incoming string count times
    * @param strVal String to duplicate
    * @param count Integer count of duplicate strings
    * @return String containing value of strings sequenced
    */
  public String makeString(String strVal, int count) {
    StringBuilder sb = new StringBuilder();
    // A count of zero or less returns an empty string.
    for (int i=0;i<count;i++) {
      sb.append(strVal);
    }
    return sb.toString();
  }


}
