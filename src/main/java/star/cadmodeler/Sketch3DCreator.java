package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.DoubleVector;
import star.base.neo.UserException;
import star.common.CoordinateSystem;
import star.common.Vector3;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class Sketch3DCreator
{
  private CadModel _model = null;
  private Vector<String> _fileNames = null;
  private CoordinateSystem _csys;
  private boolean _isClosed;
  private boolean _isSpline;

  /** Intl:<<Unable to read the input .csv file. Please check the format of the file.>> */
  @StarField("Unable to read the input .csv file. Please check the format of the file.")
  public static final String FILE_ERROR = Localizer.getField("FILE_ERROR");

  /**
   * Sketch3DCreator Constructor 
   *
   * @param model star CadModel object
   * @param fileName string containing the path to the CSV with the coordinate information 
   * @param csys the coordinate system used for the sketch
   * @param isClosed set to true if the curve is desired to be closed
   * @param isSpline set to true if the curve is desired to be a spline
   */
  public Sketch3DCreator(CadModel model, String fileName, CoordinateSystem csys, 
                         boolean isClosed, boolean isSpline)
  {
    _model = model;
    _fileNames = new Vector<String>();
    _fileNames.add(fileName);
    _csys = csys;
    _isClosed = isClosed;
    _isSpline = isSpline;
  }

  /**
   * Sketch3DCreator Constructor
   * allows for batch creation of 3D curve objects
   *
   * @param model star CadModel object
   * @param fileNames vector of strings containing the paths to the files
   * @param csys the coordinate system used for the sketch
   * @param isClosed set to true if the curve is desired to be closed
   * @param isSpline set to true if the curve is desired to be a spline
   */
  public Sketch3DCreator(CadModel model, Vector<String> fileNames, CoordinateSystem csys, 
                         boolean isClosed, boolean isSpline)
  {
    _model = model;
    _fileNames = fileNames;
    _csys = csys;
    _isClosed = isClosed;
    _isSpline = isSpline;
  }

  /**
   * This method contains the logic to create 3D sketches from the points.
   *
   * @param version specific Sketch3D method to use.  Valid values are 1 and 2.
   * If no valid value is provided then Sketch3D is simply not created.
   */
  public void create3DSketches(int version)
  {
    // Open the files and get lists of coordinates
    for (String fileName : _fileNames)
    {
      // Each input value is one coordinate, and every three values form one x, y, z point.
      CsvReader reader = new CsvReader(fileName, 3);
      Collection<String> values = reader.getValues();
      // The array is sized to the full value count. One value that fails to parse aborts this file
      // and all remaining files, but sketches already made from earlier files stay in the model.
      double[] pointCoordinates = new double[values.size()];
      int count = 0;

      // Convert String values to double
      for (String val : values)
      {
        try
        {
          double coord = Double.parseDouble(val);
          pointCoordinates[count] = coord;
          count++;
        }
        catch (NumberFormatException nx)
        {
          throw new UserException(FILE_ERROR);
        }
      }

      ImportSketch3DOperation operation =
        new ImportSketch3DOperation(_csys, _isClosed, _isSpline, pointCoordinates, version);
      operation.execute();
    }
  }

  private class ImportSketch3DOperation
  {
    private boolean _isClosed;
    private boolean _isSpline;

    double[] _pointCoordinates = null;
    CoordinateSystem _cSys = null;
    private int _version = 1;

    public ImportSketch3DOperation(CoordinateSystem csys, 
                                   boolean isClosed, boolean isSpline, 
                                   double[] pointCoordinates, int version)
    {
      _isClosed = isClosed;
      _isSpline = isSpline;
      _cSys = csys;

      _pointCoordinates = pointCoordinates;
      _version = version;
    }

    protected void execute()
    {
      Loop loop = new Loop();
      // Only whole triples are read. For example, 10 values give 3 points and the last value is
      // ignored.
      int numPoints = _pointCoordinates.length / 3;
      for (int i = 0; i < numPoints; i++)
      {
        loop.addPoint(_pointCoordinates[3 * i], 
                      _pointCoordinates[3 * i + 1], 
                      _pointCoordinates[3 * i + 2]);

        // A point equal to the first point closes the loop. The loop is sketched and emptied, so
        // one file can yield several sketches.
        if (loop.isClosed())
        {
          makeSketch(loop.getPoints());
          loop.clear();
        }
      }

      // if the last loop is not closed, still try and create a sketch with the
      // remaining points.  This could fail but may be better than ignoring the points
      if (!loop.getPoints().isEmpty())
      {
        makeSketch(loop.getPoints());
      }
    }

    private void makeSketch(DoubleVector points)
    {
      Sketch3D sketch3D = null;
      // Only versions 1 and 2 create a sketch. Any other value returns silently without a sketch,
      // but the points are still consumed and the loop is cleared.
      if (_version == 1)
        sketch3D = _model.getFeatureManager().createSketch3D(_cSys, false);
      else if(_version == 2)
         sketch3D = _model.getFeatureManager().createSketch3D_2(_cSys, false);
      
      if (null == sketch3D)
        return;
      _model.getFeatureManager().startSketch3DEdit(sketch3D, false);

      try
      {
        if (_isSpline)
        {
          // Closure is passed to the sketch as a flag. Unlike the 2D path, a repeated closing
          // point is not removed from the points.
          sketch3D.createSpline3D(false, null, false, null, points, _isClosed, false);
        }
        else
        {
          sketch3D.createLines3D(points, _isClosed, false);
        }
      }
      catch (Exception e)
      {
        // On failure the edit is stopped before the sketch is deleted, so no partial sketch
        // remains. The cause's message is kept in the UserException.
        _model.getFeatureManager().stopSketch3DEdit(sketch3D, true, false);
        _model.getFeatureManager().delete(sketch3D, false);
        String msg = "Import 3D Curves Failed. ";
        throw new UserException(msg + e.getMessage());
      }

      _model.getFeatureManager().stopSketch3DEdit(sketch3D, true, false);
    }
    
    private class Loop
    {
      private Vector3 _firstPoint = new Vector3();
      private DoubleVector _points = new DoubleVector();
      private boolean _closed = false;

      public Loop()
      {
      }

      /**
       * Closure uses exact double equality on all three coordinates. The closing point is still
       * appended to the points.
       */
      public void addPoint(double x, double y, double z)
      {
        if (_points.size() == 0)
        {
          _firstPoint.set(x, y, z);
        }
        else if (_firstPoint.x == x && _firstPoint.y == y && _firstPoint.z == z)
        {
          _closed = true;
        }

        _points.addElement(x);
        _points.addElement(y);
        _points.addElement(z);
      }

      public boolean isClosed()
      {
        return _closed;
      }

      public DoubleVector getPoints()
      {
        return _points;
      }

      /**
       * _firstPoint needs no reset here: the next addPoint sees an empty _points and overwrites
       * it.
       */
      public void clear()
      {
        _points.clear();
        _closed = false;
      }
    }
  }
}
