/*
 * Reads coordinate files and splits their points into 3D or 2D loops. Each file's values are
 * parsed as doubles and taken three at a time. Every point is appended to a working loop, which
 * flags itself closed once a point comes back within tolerance of its first point. On closing, a
 * copy of the working loop is stored and the loop is cleared, so the next point starts a new loop.
 * Any unclosed remainder of a file becomes a final open loop, and the 2D path uses only the first
 * two values of each triple.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.DoubleVector;
import star.base.neo.UserException;
import star.common.Vector3;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class ImportPointSetCreator {
  /**
   * Stores its points flat as x, y, z triples and keeps the first point separately for the closing
   * test.
   */
  public static class Loop3D {
    private Vector3 _firstPoint = new Vector3();
    private DoubleVector _points = new DoubleVector();
    private boolean _closed = false;

    public Loop3D() {
    }

    /**
     * Copies the coordinates into this loop's own vector, so clearing the source afterwards leaves
     * this copy intact.
     */
    public Loop3D(Loop3D other) {
      _closed = other.isClosed();
      _firstPoint.x = other.getFirstPoint().x;
      _firstPoint.y = other.getFirstPoint().y;
      _firstPoint.z = other.getFirstPoint().z;
      _points.addAll(other.getPoints());
    }

    public void addPoint(double x, double y, double z) {
      // The first point of an empty loop is recorded and never closes the loop. The closing point
      // itself is still appended, so a closed loop ends with a repeat of its first point:
      // (0,0,0),(1,0,0),(0,0,0) stores nine values.
      if (_points.size() == 0) {
        _firstPoint.set(x, y, z);
      } else if (Math.abs(_firstPoint.x - x) < tolerance &&
          Math.abs(_firstPoint.y - y) < tolerance &&
          Math.abs(_firstPoint.z - z) < tolerance) {
        _closed = true;
      }
      _points.addElement(x);
      _points.addElement(y);
      _points.addElement(z);
    }

    public boolean isClosed() {
      return _closed;
    }

    public DoubleVector getPoints() {
      return _points;
    }

    public Vector3 getFirstPoint() {
      return _firstPoint;
    }

    public void clear() {
      // _firstPoint needs no reset here because the next addPoint on an empty list overwrites it.
      _points.clear();
      _closed = false;
    }
  }

  public static class Loop2D {
    private DoubleVector _firstPoint = new DoubleVector();
    private DoubleVector _points = new DoubleVector();
    private boolean _closed = false;

    public Loop2D() {
    }

    public Loop2D(Loop2D other) {
      _closed = other.isClosed();
      _firstPoint.addAll(other.getFirstPoint());
      _points.addAll(other.getPoints());
    }

    public void addPoint(double x, double y) {
      // In 2D the first point is appended rather than overwritten, so clear() must also empty
      // _firstPoint.
      if (_points.size() == 0) {
        _firstPoint.addElement(x);
        _firstPoint.addElement(y);
      } else if (Math.abs(_firstPoint.get(0).doubleValue() - x) < tolerance &&
          Math.abs(_firstPoint.get(1).doubleValue() - y) < tolerance) {
        _closed = true;
      }
      _points.addElement(x);
      _points.addElement(y);
    }

    public boolean isClosed() {
      return _closed;
    }

    public DoubleVector getFirstPoint() {
      return _firstPoint;
    }

    public DoubleVector getPoints() {
      return _points;
    }

    public void clear() {
      _points.clear();
      _firstPoint.clear();
      _closed = false;
    }
  }

  /**
   * Shared by both loop types and every instance. A point equals the first point only when it
   * differs by strictly less than this on every axis.
   */
  public static double tolerance = 0.000000000001;

  @StarField("Unable to read the input file. Please check the format of the file.")
  public static final String FILE_ERROR = Localizer.getField("FILE_ERROR");

  protected Vector<Loop3D> createLoops3D(Vector<String> fileNames) {
    Vector<Loop3D> loops = new Vector<Loop3D>();
    for (String fileName: fileNames) {
      final CsvReader reader = new CsvReader(fileName, 3);
      final Collection<String> values = reader.getValues();
      // Sized by the number of values read. Any value that is not a number aborts the whole import
      // with FILE_ERROR, including files already processed.
      double[] pointCoordinates = new double[values.size()];
      int count = 0;
      for (String value : values) {
        try {
          double coord = Double.parseDouble(value);
          pointCoordinates[count] = coord;
          count++;
        } catch (NumberFormatException ex) {
          throw new UserException(FILE_ERROR);
        }
      }

      Loop3D loop = new Loop3D();

      // Integer division drops trailing values that do not complete a triple, so 7 values give 2
      // points.
      int numPoints = pointCoordinates.length/3;
      for (int i=0; i< numPoints; i++) {
        loop.addPoint(pointCoordinates[3*i],pointCoordinates[3*i+1],pointCoordinates[3*i+2]);
        if (loop.isClosed()) {
          // A copy is stored because the working loop is reused and cleared for the next loop.
          Loop3D temp = new Loop3D(loop);
          loops.add(temp);
          loop.clear();
        }
      }
      // Whatever remains after the last closing point is kept as an open loop. The working loop is
      // not reused after this, so it is added without copying.
      if (!loop.getPoints().isEmpty()) {
        loops.add(loop);
      }
    }
    return loops;
  }

  protected Vector<Loop2D> createLoops2D(Vector<String> fileNames) {
    Vector<Loop2D> loops = new Vector<Loop2D>();
    for (String fileName: fileNames) {
      final CsvReader reader = new CsvReader(fileName, 3);
      final Collection<String> values = reader.getValues();
      double[] pointCoordinates = new double[values.size()];
      int count = 0;
      for (String value : values) {
        try {
          double coord = Double.parseDouble(value);
          pointCoordinates[count] = coord;
          count++;
        } catch (NumberFormatException ex) {
          throw new UserException(FILE_ERROR);
        }
      }

      Loop2D loop = new Loop2D();

      // Values are still grouped in triples, so the third value of each is parsed but never passed
      // to the loop.
      int numPoints = pointCoordinates.length/3;
      for (int i=0; i< numPoints; i++) {
        loop.addPoint(pointCoordinates[3*i],pointCoordinates[3*i+1]);
        if (loop.isClosed()) {
          Loop2D temp = new Loop2D(loop);
          loops.add(temp);
          loop.clear();
        }
      }
      if (!loop.getPoints().isEmpty()) {
        loops.add(loop);
      }
    }
    return loops;
  }
}
