/*
 * Turns picks into sketch points and joins each new point to the one before it with a 3D line, so
 * successive picks build a chain of lines. Picks can come from clicks, vertices, edges, faces,
 * curves of other sketches or existing points. Each reference setter gets a sketch point from the
 * sketch and passes it to setPoint, which keeps the last two points and creates the line. Two
 * display-only editors show the start point and, while hovering, the point under the cursor.
 * Picking a point that a line already uses, once a line exists, ends the tool through the parent
 * panel.
 */
package star.cadmodeler.ui;

import java.util.Arrays;
import java.util.Vector;

import star.base.neo.DoubleVector;
import star.base.neo.NeoGui;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.PointSketchPrimitive3DBase;
import star.cadmodeler.Sketch3D;
import star.cadmodeler.Vertex;
import star.cadmodeler.WireSketchPrimitive3D;
import star.common.CoordinateSystem;
import star.common.Simulation;
import star.coremodule.ui.CoordinateEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class Sketch3DLineCreatePanel extends Sketch3DComponentPanel
{
  @StarField ("Create Line")
  public static final String CREATE_LINE = Localizer.getField("CREATE_LINE");
  
  @StarField("Point Coordinates")
  public static final String POINT_COORDINATES = Localizer.getField("POINT_COORDINATES");
  
  @StarField("Click to add a point at the cordinate specified")
  public static final String APLY_HELP = Localizer.getField("APLY_HELP");

  @StarField("Start Point")
  public static final String START_POINT = Localizer.getField("START_POINT");

  @StarField("End Point")
  public static final String END_POINT = Localizer.getField("END_POINT");

  /**
   * _point1 and _point2 are the ends of the most recent line; _point2 stays null until the first
   * line is made.
   */
  private PointSketchPrimitive3DBase _point1 = null;
  private PointSketchPrimitive3DBase _point2 = null;
  /**
   * Last point this panel obtained from the sketch for a pick; closePanel compares it with _point1
   * to find a start point that no line used.
   */
  private PointSketchPrimitive3DBase _lastPointCreated = null;
  
  private CoordinateEditorPanel _startPointPanel = null;
  private CoordinateEditorPanel _endPointPanel = null;
  /**
   * Editor that hover positions are written to: the start editor until the first point is set,
   * then the end editor for the rest of this panel's life.
   */
  private CoordinateEditorPanel _dynamicPanel = null;

  public Sketch3DLineCreatePanel(Sketch3D sketch, Sketch3DPanel parentPanel)
  {
    super(CREATE_LINE, sketch, parentPanel);
    
    Simulation sim = _sketch3d.getModel().getSimulation();
    CoordinateSystem csys = _sketch3d.getCoordinateSystem();
    
    double[] init = {0., 0., 0.};
    _startPointPanel = new CoordinateEditorPanel(START_POINT, init, sim, csys);
    // Both editors are disabled for input; their values are set from code as points are picked and
    // the cursor moves.
    _startPointPanel.enableAll(false);

    _endPointPanel = new CoordinateEditorPanel(END_POINT, init, sim, csys);
    _endPointPanel.enableAll(false);
    
    _dynamicPanel = _startPointPanel;

    NeoGui.setVerticalLayout(this, 12);

    this.add(_startPointPanel);
    this.add(_endPointPanel);
  }
  
  @Override
  public Vector<Sketch3DPanel.SelFilterS3D> getSelectionFilterOverride()
  {
    return new Vector<>(Arrays.asList(
        Sketch3DPanel.SelFilterS3D.onPlane,
        Sketch3DPanel.SelFilterS3D.onVertex, 
        Sketch3DPanel.SelFilterS3D.onEdge, 
        Sketch3DPanel.SelFilterS3D.onFace, 
        Sketch3DPanel.SelFilterS3D.onPoint, 
        Sketch3DPanel.SelFilterS3D.onOutsidePoint, 
        Sketch3DPanel.SelFilterS3D.onOutsideCurve));
  }

  @Override
  public void setDyamicPosition(DoubleVector position)
  {
    // The cursor position is converted into the sketch's coordinate system first, matching the
    // coordinate system the editors were built with.
    _dynamicPanel.setInternalValue(getPointInSketchCoordinateSystem(position).toArray());
  }

  @Override
  public void setPoint(PointSketchPrimitive3DBase point)
  {
    // Picking the same point again is ignored, so no zero-length line is made from a point to
    // itself.
    if (point == _point1 || point == _point2)
    {
      return;
    }

    // Read before createLine runs, so it tells whether the point was already used before this
    // pick.
    boolean pointUsed = _sketch3d.isPointConsumed(point);
    
    if (null == _point1)
    {
      _point1 = point;
      _dynamicPanel = _endPointPanel;
      _startPointPanel.setInternalValue(_point1.getPoint().toDoubleArray());
      _lastPositionUsed = _point1.getPoint();
    }
    else if (null == _point2)
    {
      _point2 = point;
      createLine();
      _startPointPanel.setInternalValue(_point2.getPoint().toDoubleArray());
      _lastPositionUsed = _point2.getPoint();
    }
    else
    {
      // Chaining: for picks A, B, C the lines are A-B and then B-C, because the previous end
      // becomes the new start; the start editor then shows C, the start of the next line.
      _point1 = _point2;
      _point2 = point;
      createLine();
      _startPointPanel.setInternalValue(_point2.getPoint().toDoubleArray());
      _lastPositionUsed = _point2.getPoint();
    }

    // The newest line ends on a point that was already in use, so the tool stops instead of
    // continuing the chain.
    if (null != _point2 && pointUsed)
    {
      _parentPanel.onEscape();
    }
  }
  
  private void createLine()
  {
    if (null != _point1 && null != _point2)
    {
      _sketch3d.createLine3D(_point1, _point2, true);
    }
  }
       
  @Override
  public void closePanel()
  {
    // Remove a start point that was created here but never used by a line
    if (null != _point1 && _lastPointCreated == _point1 && null == _point2)
    {
      _sketch3d.removePoint(_lastPointCreated);
    }
    
    // The button that opened this panel is deselected so that its state matches the closed tool.
    if (null != _sourceButton)
    {
      _sourceButton.setSelected(false);
    }
    
    super.closePanel();
  }

  
  @Override
  public void onEnter() 
  {
    
  }

  @Override
  public void reset()
  {

  }
  
  public void updateAfterUndoRedo()
  {

  }

  
  @Override
  public void interacting(DoubleVector pos)
  {
    super.interacting(pos);
    // With create false, setPosition does nothing here, so drags never add points and only the
    // superclass handling applies.
    setPosition(pos, false);
  }

  @Override
  public void endInteration(DoubleVector pos)
  {
    super.endInteration(pos);
    setPosition(pos, false);
  }

  @Override
  public void setPosition(DoubleVector pos, boolean create)
  {
    if (create)
    {
      // Check if the user has selected a point
      PointSketchPrimitive3DBase selected = _sketch3d.getPointFromGlobalLocation(pos);

      if (null == selected)
      {
        // No existing point is at that location, so the sketch supplies one for the position, and
        // it is recorded as created by this panel.
        _lastPointCreated = _sketch3d.getPointFromPosition(pos);
        selected = _lastPointCreated;
      }
      
      setPoint(selected);      
    }
  }

  /**
   * Each reference setter records the point it created in _lastPointCreated, which closePanel
   * uses to decide whether a lone start point is removed.
   */
  @Override
  public DoubleVector setVertex(Vertex v)
  {
    _lastPointCreated = _sketch3d.getPointFromVertex(v);
    setPoint(_lastPointCreated);
    return _lastPointCreated.getPoint();
  }
  
  @Override
  public DoubleVector setBasePoint(PointSketchPrimitive3DBase basePoint)
  {
    _lastPointCreated = _sketch3d.getPointFromPoint(basePoint);
    setPoint(_lastPointCreated);
    return _lastPointCreated.getPoint();
  }

  @Override
  public DoubleVector setReferenceEdge(Edge edge, DoubleVector position)
  {
    // The click position is reduced to a normalized parameter along the edge, and the new point is
    // placed at that parameter.
    double normParam = _sketch3d.getNormalizedParameterOnEdge(edge, position);
    _lastPointCreated = _sketch3d.getPointOnEdge(edge, normParam);
    setPoint(_lastPointCreated);
    return _lastPointCreated.getPoint();
  }
  
  @Override
  public DoubleVector setReferenceFace(Face referenceFace, DoubleVector position)
  {
    DoubleVector surfParam = _sketch3d.getNormalizedParameterOnFace(referenceFace, position);
    _lastPointCreated = _sketch3d.getPointOnFace(referenceFace, surfParam);
    setPoint(_lastPointCreated);
    return _lastPointCreated.getPoint();
  }
  
  @Override
  public DoubleVector setReferenceCurve(WireSketchPrimitive3D referenceCurve, DoubleVector position)
  { 
    // Curves of this same sketch are not used as references; null tells the caller that no point
    // was set.
    if (referenceCurve.getSketch3D() == _sketch3d)
      return null;
    
    double normParam = _sketch3d.getNormalizedParameterOnSketch3DCurve(referenceCurve, position);
    _lastPointCreated = _sketch3d.getPointOnSketch3DCurve(referenceCurve, normParam);
    setPoint(_lastPointCreated);
    return _lastPointCreated.getPoint();
  }


  @Override
  public void moveEntities()
  {
    
  }
}
