/*
 * Plain holder for one measurement table row: its caption widget, measurement name, value text and
 * row index.
 */
package star.cadmodeler.ui;

public class MeasurementRow
{
    public MeasurementRow()
    {
    }

    public void setWidget(MeasurementCaptionWidget widget)
    {
        _widget = widget;
    }

    public MeasurementCaptionWidget getWidget()
    {
        return _widget;
    }

    public void setMeasurement(String measurement)
    {
        _measurement = measurement;
    }

    public String getMeasurement()
    {
        return _measurement;
    }

    public String getValue()
    {
        return _value;
    }

    public void setIndex(int index)
    {
        _index = index;
    }

    /**
     * Returns null until setIndex has been called, because the field is a boxed Integer.
     */
    public Integer getIndex()
    {
        return _index;
    }

    private String _measurement;
    private String _value;

    private Integer _index;

    private MeasurementCaptionWidget _widget;
}
