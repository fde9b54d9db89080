/*
 * Holds the outcome of one measurement: display text and units, optional scalar quantities,
 * vectors, and reference point lists grouped by distance kind. Every quantity setter marks the
 * result valid, and setValid can set the flag either way. Distance values are read from one vector
 * by index (0 for Minimum and Angle, 1 for Maximum, 2 for Centroid), and the reference point lists
 * use the same grouping, with Angle sharing the minimum list.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.base.neo.DoubleVector;

public class MeasurementResult
{
    public void setText(String text)
    {
        _text = text;
    }

    public String getText()
    {
        return _text;
    }

    public void setUnits(String text)
    {
        _units = text;
    }

    public String getUnits()
    {
        return _units;
    }

    /**
     * Also replaces the vector with a one-element vector, so afterwards only Minimum or Angle can
     * be read. For example, setDistance(2.5) makes getDistanceMeasurement(Minimum) return 2.5.
     */
    public void setDistance(Double value)
    {
        _distance = value;
        _vector = new DoubleVector();
        _vector.add(value);
        _valid = true;
    }

    public Double getDistance()
    {
        return _distance;
    }

    public void setLength(Double value)
    {
        _length = value;
        _valid = true;
    }

    public Double getLength()
    {
        return _length;
    }

    public void setAngle(Double value)
    {
        _angle = value;
        _valid = true;
    }

    public Double getAngle()
    {
        return _angle;
    }

    public void setArea(Double value)
    {
        _area = value;
        _valid = true;
    }

    public Double getArea()
    {
        return _area;
    }

    public void setVolume(Double value)
    {
        _volume = value;
        _valid = true;
    }

    public Double getVolume()
    {
        return _volume;
    }

    public void setRadius(Double value)
    {
        _radius = value;
        _valid = true;
    }

    public Double getRadius()
    {
        return _radius;
    }

    public void setRadius2(Double value)
    {
        _radius2 = value;
        _valid = true;
    }

    public Double getRadius2()
    {
        return _radius2;
    }

    public void setCentroid(DoubleVector value)
    {
        _centroid = value;
        _valid = true;
    }

    public DoubleVector getCentroid()
    {
        return _centroid;
    }

    public void setMoment(DoubleVector value)
    {
        _moment = value;
        _valid = true;
    }

    public DoubleVector getMoment()
    {
        return _moment;
    }

    /**
     * A vector of at least three values is needed before Maximum (index 1) and Centroid (index 2)
     * can be read.
     */
    public void setVector(DoubleVector value)
    {
        _vector = value;
        _valid = true;
    }

    public DoubleVector getVector()
    {
        return _vector;
    }

    public void setValid(boolean valid)
    {
        _valid = valid;
    }

    public void setDistanceMeasurement(MeasurementConstants.DistanceMeasurement distanceMeasurement)
    {
        _distanceMeasurement = distanceMeasurement;
    }

    public MeasurementConstants.DistanceMeasurement getDistanceMeasurement()
    {
        return _distanceMeasurement;
    }

    /**
     * Reads the stored vector, so the vector must have been set by setDistance or setVector first.
     * Any other enum constant gives 0.0.
     */
    public double getDistanceMeasurement(MeasurementConstants.DistanceMeasurement distanceMeasurement)
    {
        switch(distanceMeasurement)
        {
            case Minimum:
            case Angle:
                return _vector.get(0);
            case Maximum:
                return _vector.get(1);
            case Centroid:
                return _vector.get(2);
            default:
                return 0.0;
        }
    }

    /**
     * Stores the caller's Vector itself, so later adds and clears also change the caller's list.
     */
    public void setReferencePoints(MeasurementConstants.DistanceMeasurement distanceMeasurement,  Vector<DoubleVector> referencePoints)
    {
        switch(distanceMeasurement)
        {
            case Minimum:
            case Angle:
                _minimumReferencePoints = referencePoints;
                break;
            case Maximum:
                _maximumReferencePoints = referencePoints;
                break;
            case Centroid:
                _centroidReferencePoints = referencePoints;
                break;
            default:
                break;
        }
    }

    public Vector<DoubleVector> getReferencePoints(MeasurementConstants.DistanceMeasurement distanceMeasurement)
    {
        switch(distanceMeasurement)
        {
            case Minimum:
            case Angle:
                return _minimumReferencePoints;
            case Maximum:
                return _maximumReferencePoints;
            case Centroid:
                return _centroidReferencePoints;
            default:
                return null;
        }
    }

    public void addReferencePoint(MeasurementConstants.DistanceMeasurement distanceMeasurement, DoubleVector point)
    {
        switch(distanceMeasurement)
        {
            case Minimum:
            case Angle:
                _minimumReferencePoints.add(point);
                break;
            case Maximum:
                _maximumReferencePoints.add(point);
                break;
            case Centroid:
                _centroidReferencePoints.add(point);
                break;
            default:
                break;
        }
    }

    /**
     * Empties the three lists in place rather than replacing them, so every holder of those Vector
     * objects sees them empty.
     */
    public void clearReferencePoints()
    {
        _minimumReferencePoints.clear();
        _maximumReferencePoints.clear();
        _centroidReferencePoints.clear();
    }

    public boolean isValid()
    {
        return _valid;
    }

    private String _text = null;
    private String _units = null; 
    private Double _distance = null;
    private Double _length = null; 
    private Double _angle = null; 
    private Double _area = null;  
    private Double _volume = null; 
    private Double _radius = null;  
    private Double _radius2 = null;  
    private DoubleVector _centroid = null; 
    private DoubleVector _moment = null; 
    private DoubleVector _vector = null;  
    /**
     * Defaults to Minimum until a caller chooses another kind.
     */
    private MeasurementConstants.DistanceMeasurement _distanceMeasurement = MeasurementConstants.DistanceMeasurement.Minimum;
    private Vector<DoubleVector> _minimumReferencePoints = new Vector<>();
    private Vector<DoubleVector> _maximumReferencePoints = new Vector<>();
    private Vector<DoubleVector> _centroidReferencePoints = new Vector<>();
    /**
     * Stays false until a quantity setter or setValid(true) is called.
     */
    private boolean _valid = false;
}
