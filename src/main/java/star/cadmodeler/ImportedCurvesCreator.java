/*
 * Turns point files into sketch geometry. execute picks the 3D or 2D path from the feature's
 * runtime type, loads loops through ImportPointSetCreator and creates one spline or line chain per
 * loop inside a single sketch edit session. The session is opened only when at least one loop was
 * read and is closed after all loops succeed. On the first failure it is cancelled, and the
 * failure is rethrown as a UserException carrying the cause's message.
 */
package star.cadmodeler;

import java.util.Vector;

import star.base.neo.DoubleVector;
import star.base.neo.UserException;

/**
 * If the CurveFeature is a Sketch, reads Loop2D point loops from the given files,
 * then adds these Loops to the specified Sketch.
 * If the CurveFeature is a Sketch3D, reads Loop3D point loops from the given files,
 * then adds these Loops to the specified Sketch3D.
 */
public class ImportedCurvesCreator {
  private CurveFeature _sketch = null;
  private Vector<String> _fileNames = null;
  private boolean _isClosed = false;
  private boolean _isSpline = false;

  public ImportedCurvesCreator(CurveFeature sketch, String fileName, boolean isClosed, boolean isSpline) {
    _sketch = sketch;
    _fileNames = new Vector<String>();
    // The single file is wrapped in a list so both constructors feed the same list-based path.
    _fileNames.add(fileName);
    _isClosed = isClosed;
    _isSpline = isSpline;
  }

  public ImportedCurvesCreator(CurveFeature sketch, Vector<String> fileNames, boolean isClosed, boolean isSpline) {
    _sketch = sketch;
    // The caller's vector is kept itself, not copied.
    _fileNames = fileNames;
    _isClosed = isClosed;
    _isSpline = isSpline;
  }

  public void execute() {
    // Sketch3D is tested first. A feature of neither type makes execute do nothing.
    if (_sketch instanceof Sketch3D){
      addCurvesToSketch3D();
    } else if (_sketch instanceof Sketch) {
      addCurvesToSketch2D();
    }
  }

  protected void addCurvesToSketch3D() {
    ImportPointSetCreator pointSetCreator = new ImportPointSetCreator();
    Vector<ImportPointSetCreator.Loop3D> loops = pointSetCreator.createLoops3D(_fileNames);

    if (!loops.isEmpty()) {
      Sketch3D sketch = (Sketch3D) _sketch;
      _sketch.getFeatureManager().startSketch3DEdit(sketch, false);
      for (ImportPointSetCreator.Loop3D l : loops) {
        try {
          if (_isSpline) {
            sketch.createSpline3D(false, null, false, null, l.getPoints(), _isClosed, false);
          } else {
            sketch.createLines3D(l.getPoints(), _isClosed, false);
          }
        } catch (Exception e) {
          // The edit session is cancelled before rethrowing, so a failed loop leaves no session
          // open.
          _sketch.getFeatureManager().cancelSketch3DEdit(sketch, false);
          String msg = "Import 3D Curves Failed. ";
          throw new UserException(msg+e.getMessage());
        }
      }
      _sketch.getFeatureManager().stopSketch3DEdit(sketch, false, false);
    }
  }

  protected void addCurvesToSketch2D() {
    ImportPointSetCreator pointSetCreator = new ImportPointSetCreator();
    Vector<ImportPointSetCreator.Loop2D> loops = pointSetCreator.createLoops2D(_fileNames);

    if (!loops.isEmpty()) {
      Sketch sketch = (Sketch) _sketch;
      _sketch.getFeatureManager().startSketchEdit(sketch, false);
      for (ImportPointSetCreator.Loop2D l : loops) {
        try {
          if (_isSpline) {
            DoubleVector pts = l.getPoints();
            // To close an open loop, the spline path appends the loop's first x, y to the loop's
            // own point vector, so (0,0),(1,0),(1,1) becomes (0,0),(1,0),(1,1),(0,0). A loop that
            // is already closed already ends on its first point.
            if (_isClosed && !l.isClosed()) {
              pts.add(Double.valueOf(pts.getComponent(0)));
              pts.add(Double.valueOf(pts.getComponent(1)));
            }
            sketch.createSpline(false, null, false, null, pts, false);
          } else {
            final DoubleVector pts = l.getPoints();
            // When the lines are created closed, the repeated first point at the end of a closed
            // loop is dropped. The two removals take y, then x, so (0,0),(1,0),(1,1),(0,0) becomes
            // three points.
            if (l.isClosed() && _isClosed) {
              pts.removeElementAt(pts.size()-1);
              pts.removeElementAt(pts.size()-1);
            }
            sketch.createLines(pts, _isClosed, false);
          }
        } catch (Exception e) {
          _sketch.getFeatureManager().cancelSketchEdit(sketch, false);
          String msg = "Import 2D Curves Failed. ";
          throw new UserException(msg+e.getMessage());
        }
      }
      _sketch.getFeatureManager().stopSketchEdit(sketch, false, false);
    }
  }
}
