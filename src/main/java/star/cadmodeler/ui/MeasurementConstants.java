/*
 * Shared constants for the measurement UI: table column indices, printf-style formats for caption
 * and table text, HTML fragments, branch-name tokens and localized labels. Each localized string
 * is fetched with Localizer.getField using the field's own name as the key, and the @StarField
 * annotation carries the matching English text. Two enums list measurement kinds and distance
 * modes. Each enum constant carries an integer code, and its presentation name is looked up by the
 * constant's name.
 */
package star.cadmodeler.ui;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class MeasurementConstants
{
  // column identifiers
  public static final int NAME_COLUMN = 0;
  /**
   * The column positions come from these values, not from the order of declaration: name 0, value
   * 1, caption 2, index 3, double 4, vector 5.
   */
  public static final int VALUE_COLUMN = 1;
  public static final int INDEX_COLUMN = 3;
  public static final int CAPTION_COLUMN = 2;
  public static final int DOUBLE_COLUMN = 4;
  public static final int VECTOR_COLUMN = 5;
  /**
   * Width 6 with 5 significant digits, and Java's %g keeps trailing zeros. For example, 1.0 gives
   * "1.0000", 12.345678 gives "12.346", and 0.000012345 falls below 1e-4 so it switches to
   * "1.2345e-05".
   */
  public static final String VALUE_FORMAT = "%6.5g";
  /**
   * The units placeholder follows the first value only, so the arguments go in the order min,
   * units, maj. For example, (1.0, "m", 2.0) gives "min = 1.0000 m" and "maj = 2.0000" on two
   * lines.
   */
  public static final String TWO_VALUE_FORMAT =
    "min = %6.5g %s\nmaj = %6.5g";
  /**
   * A single value followed by its units, for example (3.0, "m") gives "3.0000 m".
   */
  public static final String TABLE_VALUE_FORMAT = "%6.5g %s";
  /**
   * Both values come first and the units last, for example (1.0, 2.0, "m") gives "[1.0000, 2.0000]
   * m".
   */
  public static final String TABLE_TWO_VALUE_FORMAT =
    "[%6.5g, %6.5g] %s";
  public static final String TABLE_VECTOR_FORMAT =
    "[%6.5g, %6.5g, %6.5g] %s";
  /**
   * Puts one component per line, so a caption shows a vector as three stacked rows.
   */
  public static final String CAPTION_VECTOR_FORMAT =
    "x=%6.5g\ny=%6.5g\nz=%6.5g";
  public static final String CAPTION_MOMENT_FORMAT =
    "Ixx=%6.5g\nIyy=%6.5g\nIzz=%6.5g";
  /**
   * Swing components render text as HTML when it begins with <html>, and <br> gives a line break
   * inside that text.
   */
  public static final String HTML_START = "<html>";
  public static final String HTML_END = "</html>";
  public static final String HTML_BREAK = "<br>";
  public static final String BRANCH_NAME_PREFIX = "@";
  public static final String BRANCH_NAME_SEPARATOR = ":";
  /**
   * The locale string.
   */
  @StarField("Distance Between\n%s, %s\n%6.5g")
  public static final String MEASURE_DISTANCE_FORMAT = Localizer.getField( "MEASURE_DISTANCE_FORMAT" );
  /**
   * The locale string.
   */
  @StarField("Distance Between\n%s, %s\nMin=%6.5g\nMax=%6.5g\nCentroid=%6.5g")
  public static final String MEASURE_ALL_DISTANCE_FORMAT = Localizer.getField( "MEASURE_ALL_DISTANCE_FORMAT" );
  /**
   * The locale string.
   */
  @StarField("Distance Between\n%s, %s\nMin=%6.5g\nMax=%6.5g")
  public static final String MEASURE_MINMAX_DISTANCE_FORMAT = Localizer.getField( "MEASURE_MINMAX_DISTANCE_FORMAT" );
  /**
   * The locale string.
   */
  @StarField("Measurements")
  public static final String MEASUREMENTS = Localizer.getField( "MEASUREMENTS" );
  /**
   * The locale string.
   */
  @StarField("Vertex")
  public static final String VERTEX = Localizer.getField( "VERTEX" );
  /**
   * The locale string.
   */
  @StarField("Edge")
  public static final String EDGE = Localizer.getField( "EDGE" );
  /**
   * The locale string.
   */
  @StarField("Face")
  public static final String FACE = Localizer.getField( "FACE" );
  /**
   * The locale string.
   */
  @StarField("Body")
  public static final String BODY = Localizer.getField( "BODY" );
  /**
   * The locale string.
   */
  @StarField("Minimum")
  public static final String MINIMUM_DISTANCE = Localizer.getField( "MINIMUM_DISTANCE" );
  /**
   * The locale string.
   */
  @StarField("Maximum")
  public static final String MAXIMUM_DISTANCE = Localizer.getField( "MAXIMUM_DISTANCE" );
  /**
   * The locale string.
   */
  @StarField("Centroid")
  public static final String CENTROID_DISTANCE = Localizer.getField( "CENTROID_DISTANCE" );
  /**
   * The locale string.
   */
  @StarField("-----Distance")
  public static final String DISTANCE_CAPTION = Localizer.getField( "DISTANCE_CAPTION" );
  /**
   * The locale string.
   */
  @StarField("-------Length-------")
  public static final String LENGTH_CAPTION = Localizer.getField( "LENGTH_CAPTION" );
  /**
   * The locale string.
   */
  @StarField("--------Area--------")
  public static final String AREA_CAPTION = Localizer.getField( "AREA_CAPTION" );
  /**
   * The locale string.
   */
  @StarField("-------Angle--------")
  public static final String ANGLE_CAPTION = Localizer.getField( "ANGLE_CAPTION" );
  /**
   * The locale string.
   */
  @StarField("-------Radius-------")
  public static final String RADIUS_CAPTION = Localizer.getField( "RADIUS_CAPTION" );
  /**
   * The locale string.
   */
  @StarField("-------Volume-------")
  public static final String VOLUME_CAPTION = Localizer.getField( "VOLUME_CAPTION" );
  /**
   * The locale string.
   */
  @StarField("-------Center-------")
  public static final String CENTROID_CAPTION = Localizer.getField( "CENTROID_CAPTION" );
  /**
   * The locale string.
   */
  @StarField("-------Moment-------")
  public static final String MOMENT_CAPTION = Localizer.getField( "MOMENT_CAPTION" );


  /**
   * The codes 0 through 8 follow the order of declaration, so getValue currently equals ordinal().
   * Reordering the constants would separate the two.
   */
  public enum MeasurementType implements Localizable, SerializableEnum {

    @StarField("None")
    MeasureNone              ( 0 ),
    @StarField("Distance")
    MeasureDistance          ( 1 ),
    @StarField("Angle")
    MeasureAngle             ( 2 ),
    @StarField("Length")
    MeasureLength            ( 3 ),
    @StarField("Radius")
    MeasureRadius            ( 4 ),
    @StarField("Area")
    MeasureArea              ( 5 ),
    @StarField("Volume")
    MeasureVolume            ( 6 ),
    @StarField("Center")
    MeasureCentroid          ( 7 ),
    @StarField("Moment")
    MeasureMoment            ( 8 );

    private final int _value;

    private MeasurementType(int value) {
      _value = value;
    }

    public int getValue() {
      return _value;
    }

    @Override
    public String getPresentationName() {
      // The constant's name is the lookup key. For example, MeasureDistance fetches
      // "MeasureDistance", whose annotation text is "Distance".
      return Localizer.getField(name());
    }
  }

  /**
   * In MeasurementCaptionWidget, Angle shares the Minimum reference points. Its annotation text is
   * empty, so its symbol shows no marker.
   */
  public enum DistanceMeasurement implements Localizable, SerializableEnum {

    @StarField(" (v)----")
    Minimum                  ( 0 ),
    @StarField(" (^)----")
    Maximum                  ( 1 ),
    @StarField(" (c)----")
    Centroid                 ( 2 ),
    @StarField("")
    Angle                    ( 3 );

    private final int _value;

    private DistanceMeasurement(int value) {
      _value = value;
    }

    public int getValue() {
      return _value;
    }

    @Override
    public String getPresentationName() {
      return Localizer.getField(name());
    }
  }

  /**
   * The branch name is just the localized label, for example the text registered for MeasureArea
   * ("Area" in the annotation).
   */
  public static String getBranchNameFromMeasurementType(
    MeasurementType mtype )
  {
    return mtype.getPresentationName();
  }

  /**
   * The symbol is the localized label, for example Minimum maps to the annotated " (v)----".
   */
  public static String getDistanceSymbol(
    DistanceMeasurement mtype )
  {
    return mtype.getPresentationName();
  }


}
