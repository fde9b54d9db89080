package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.DoubleVector;
import star.base.neo.UserException;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class Sketch2DCreator
{
  private CadModel _model = null;
  private Vector<String> _fileNames = null;
  private boolean _isClosed;
  private boolean _isSpline;

  /** Intl:<<Unable to read the input .csv file. Please check the format of the file.>> */
  @StarField("Unable to read the input .csv file. Please check the format of the file.")
  public static final String FILE_ERROR = Localizer.getField("FILE_ERROR");

  /**
   * Sketch2DCreator Constructor
   *
   * @param model star CadModel object
   * @param fileName string path to the csv file containing the coordinate information
   * @param isClosed set to true if the curve is desired to be closed
   * @param isSpline set to true if the curve is desired to be a spline
   */
  public Sketch2DCreator(CadModel model, String fileName, boolean isClosed, boolean isSpline)
  {
    _model = model;
    _fileNames = new Vector<String>();
    _fileNames.add(fileName);
    _isClosed = isClosed;
    _isSpline = isSpline;
  }

  /**
   * Sketch2DCreator Constructor
   * allows for batch creation of 2D curves.
   *
   * @param model star CadModel object
   * @param fileNames vector containing strings to the csv file, which contain the coordinate information
   * @param isClosed set to true if the curve is desired to be closed
   * @param isSpline set to true if the curve is desired to be a spline
   */
  public Sketch2DCreator(CadModel model, Vector<String> fileNames, boolean isClosed, boolean isSpline)
  {
    _model = model;
    _fileNames = fileNames;
    _isClosed = isClosed;
    _isSpline = isSpline;
  }

  /**
   * This method contains the logic to create 2D sketches from the points.
   */
  public void create2DSketches()
  {
    // Open the files and get lists of coordinates
    for (String fileName : _fileNames)
    {
      // Each input value is one coordinate, and every three values form one point.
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

      ImportSketch2DOperation operation =
        new ImportSketch2DOperation(_isClosed, _isSpline, pointCoordinates);
      operation.execute();
    }
  }

  private class ImportSketch2DOperation
  {
    private boolean _isClosed;
    private boolean _isSpline;

    double[] _pointCoordinates = null;

    public ImportSketch2DOperation(boolean isClosed, boolean isSpline, double[] pointCoordinates)
    {
      _isClosed = isClosed;
      _isSpline = isSpline;
      _pointCoordinates = pointCoordinates;
    }

    protected void execute()
    {
      Loop loop = new Loop();
      // Only whole triples are read. For example, 7 values give 2 points and the last value is
      // ignored. The third value of each triple (z) is never used in 2D.
      int numPoints = _pointCoordinates.length / 3;
      for (int i = 0; i < numPoints; i++)
      {
        loop.addPoint(_pointCoordinates[3 * i], _pointCoordinates[3 * i + 1]);
        // A point equal to the first point of the loop closes it. The loop is then sketched and
        // emptied, so one file can produce several sketches.
        if (loop.isClosed())
        {
          makeSketch(loop);
          loop.clear();
        }
      }

      // if the last loop is not closed, still try and create a sketch with the
      // remaining points.  This could fail but may be better behavior than ignoring
      if (!loop.getPoints().isEmpty())
      {
        makeSketch(loop);
      }
    }

    private void makeSketch(Loop loop)
    {
      // No feature manager call in this method is journaled.
      boolean journalCommand = false;
      // Every 2D sketch is created on the canonical "XY" plane.
      CanonicalSketchPlane xySketchPlane = (CanonicalSketchPlane) _model.getFeatureManager()
                                                             .getObject("XY");

      Sketch sketch = _model.getFeatureManager().createSketch(xySketchPlane, journalCommand);
      _model.getFeatureManager().startSketchEdit(sketch, journalCommand);

      try
      {
        if (_isSpline)
        {
          DoubleVector pts = loop.getPoints();
          // When a closed spline is requested and the points do not already return to the start,
          // the first x,y pair is appended. This mutates the loop's own point vector.
          if (_isClosed && !loop.isClosed())
          {
            pts.add(pts.getComponent(0));
            pts.add(pts.getComponent(1));
          }
          sketch.createSpline(false, null, false, null, pts, false);
        }
        else
        {
          DoubleVector pts = loop.getPoints();
          // For a closed loop drawn as closed lines, the repeated closing x,y pair is dropped,
          // because createLines closes the shape from its flag. If closure is not requested, the
          // duplicate is kept so the polyline ends on its start point.
          if (loop.isClosed() && _isClosed)
          {
            pts.removeElementAt(pts.size() - 1);
            pts.removeElementAt(pts.size() - 1);
          }
          sketch.createLines(pts, _isClosed, false);
        }
      }
      catch (Exception e)
      {
        // On failure the edit is stopped before the sketch is deleted, so no partial sketch is
        // left behind. The cause's message is kept in the UserException.
        _model.getFeatureManager().stopSketchEdit(sketch, true, journalCommand);
        _model.getFeatureManager().delete(sketch, journalCommand);
        String msg = "Import 2D Curves Failed. ";
        throw new UserException(msg + e.getMessage());
      }
      _model.getFeatureManager().stopSketchEdit(sketch, true, journalCommand);
    }

    private class Loop
    {
      private DoubleVector _firstPoint = new DoubleVector();
      private DoubleVector _points = new DoubleVector();
      private boolean _closed = false;

      public Loop()
      {
      }

      /**
       * Closure uses exact double equality, so a closing point must repeat the first point's
       * values bit for bit. The closing point is still appended to the points.
       */
      public void addPoint(double x, double y)
      {
        if (_points.size() == 0)
        {
          _firstPoint.addElement(x);
          _firstPoint.addElement(y);
        }
        else if (_firstPoint.get(0) == x && _firstPoint.get(1) == y)
        {
          _closed = true;
        }

        _points.addElement(x);
        _points.addElement(y);
      }

      public boolean isClosed()
      {
        return _closed;
      }

      public DoubleVector getPoints()
      {
        return _points;
      }

      public void clear()
      {
        _firstPoint.clear();
        _points.clear();
        _closed = false;
      }
    }
  }
}
