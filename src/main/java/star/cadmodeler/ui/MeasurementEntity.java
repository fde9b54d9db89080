/*
 * Pairs a measurement caption widget with a display name, a value string and a leaf flag. The
 * constructor sets all four, and afterwards the class only returns them through getters, since it
 * has no setters.
 */
package star.cadmodeler.ui;

class MeasurementEntity
{
  private MeasurementCaptionWidget _caption;
  private String _name;
  private String _value;
  private boolean _isLeaf;

  public MeasurementEntity(
    MeasurementCaptionWidget mcw,
    String name,
    String value,
    boolean isLeaf )
  {
    _caption = mcw;
    _name = name;
    _value = value;
    _isLeaf = isLeaf;
  }

  public MeasurementCaptionWidget getCaption(
  )
  {
    return _caption;
  }

  public String getName(
  )
  {
    return _name;
  }

  public String getValue(
  )
  {
    return _value;
  }

  public boolean isLeaf(
  )
  {
    return _isLeaf;
  }
}
