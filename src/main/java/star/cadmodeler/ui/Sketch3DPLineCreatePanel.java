/*
 * Builds 3D lines from points picked on model vertices, edges and faces, chaining each new point
 * to the previous one. After each pick, the sketch reports which body, points, vertices, edges and
 * faces are valid next picks. The parent panel's widget filter is narrowed to those, and the
 * setters reject anything outside the non-empty lists. A stack of flags records, for each pick,
 * whether this panel created the point. When line creation throws, the points made for the failed
 * line are removed before the error is rethrown.
 */
package star.cadmodeler.ui;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.Vector;

import javax.swing.JPanel;

import star.base.neo.DoubleVector;
import star.base.neo.NeoGui;
import star.cadmodeler.Body;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.PointSketchPrimitive3DBase;
import star.cadmodeler.Sketch3D;
import star.cadmodeler.Vertex;
import star.cadmodeler.WireSketchPrimitive3D;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class Sketch3DPLineCreatePanel extends Sketch3DComponentPanel
{
  @StarField ("Create Line on Face")
  public static final String CREATE_LINE = Localizer.getField("CREATE_LINE");
  
  @StarField("Point Coordinates")
  public static final String POINT_COORDINATES = Localizer.getField("POINT_COORDINATES");
  
  @StarField("Click to add a point at the cordinate specified")
  public static final String APLY_HELP = Localizer.getField("APLY_HELP");

  @StarField("Start Point")
  public static final String START_POINT = Localizer.getField("START_POINT");

  @StarField("End Point")
  public static final String END_POINT = Localizer.getField("END_POINT");

  private PointSketchPrimitive3DBase _point1 = null;
  private PointSketchPrimitive3DBase _point2 = null;
  private PointSketchPrimitive3DBase _lastPointCreated = null;
  
  /**
   * One flag per point handed to setPoint, true when that point is the one this panel just
   * created; once two points exist, the top flag belongs to _point2.
   */
  private Deque<Boolean> _creationFlagStack = new ArrayDeque<>();
  
  /**
   * Valid next picks, filled by updateValidSelections; an empty list means no restriction for that
   * kind of pick.
   */
  Vector<PointSketchPrimitive3DBase> _selPoints = new Vector<>();
  Vector<Vertex> _selVertices = new Vector<>();
  Vector<Edge> _selEdges = new Vector<>();
  Vector<Face> _selFaces = new Vector<>();
  Body _selBody = null;

  public Sketch3DPLineCreatePanel(Sketch3D sketch, Sketch3DPanel parentPanel)
  {
    super(CREATE_LINE, sketch, parentPanel);
    
    JPanel panel = NeoGui.createHorizontalPanel();
    this.add(panel);
  }

  @Override
  public Vector<Sketch3DPanel.SelFilterS3D> getSelectionFilterOverride()
  {
    return new Vector<>(Arrays.asList(
        Sketch3DPanel.SelFilterS3D.onVertex, 
        Sketch3DPanel.SelFilterS3D.onEdge, 
        Sketch3DPanel.SelFilterS3D.onFace, 
        Sketch3DPanel.SelFilterS3D.onPoint));
  }

  @Override
  public void setDyamicPosition(DoubleVector position)
  {

  }

  @Override
  public void setPoint(PointSketchPrimitive3DBase point)
  {
    if (point == _point1 || point == _point2)
    {
      return;
    }
    
    // When chaining, the current _point2 becomes the start of the next line and is already used by
    // the line just made, so its flag is set to false and a failure on the next line will not
    // remove it. Example: A and B are created and line A-B is made, leaving flags [A true, B
    // true]. Picking a newly created C gives [A true, B false, C true], and if B-C fails only C is
    // removed.
    if (null != _point1 && null != _point2)
    {
      _creationFlagStack.pop();
      _creationFlagStack.push(false);
    }
    
    if (point == _lastPointCreated)
    {
      _creationFlagStack.push(true);
    }
    else
    {
      _creationFlagStack.push(false);
    }
    
    // Narrowing runs before the point is stored, so the filter reflects the point just picked
    // whether or not the line succeeds.
    updateValidSelections(point);

    boolean pointUsed = _sketch3d.isPointConsumed(point);

    if (null == _point1)
    {
      _point1 = point;
      _lastPositionUsed = _point1.getPoint();
    }
    else if (null == _point2)
    {
      _point2 = point;
      createLine();
      _lastPositionUsed = _point2.getPoint();
    }
    else
    {
      _point1 = _point2;
      _point2 = point;
      createLine();
      _lastPositionUsed = _point2.getPoint();
    }

    if (null != _point2 && pointUsed)
    {
      _parentPanel.onEscape();
    }
  }
  
  private void updateValidSelections(PointSketchPrimitive3DBase point)
  {
    _selBody = null;
    _selPoints.clear();
    _selVertices.clear();
    _selEdges.clear();
    _selFaces.clear();
    
    // The sketch fills the four lists and returns the body; with a null body the parent's filter
    // is left unchanged.
    _selBody = _sketch3d.getValidSelectionFromPoint(point, _selPoints, _selVertices, _selEdges, _selFaces);
    
    if (null != _selBody)
    {
      _parentPanel.setWidgetObjectFilter(_selBody, _selPoints, _selVertices, _selEdges, _selFaces);
    }
  }
  
  private void createLine()
  {
    if (null != _point1 && null != _point2)
    {
      try
      {
        _sketch3d.createPLine3D(_point1, _point2, true);
      }
      catch (Exception e)
      {
        // The first pop is the flag for _point2 and the second is the flag for _point1, matching
        // the push order in setPoint.
        if (_creationFlagStack.pop())
        {
          _sketch3d.removePoint(_point2);
        }
        if (_creationFlagStack.pop())
        {
          _sketch3d.removePoint(_point1);
        }
        
        // The tool is ended and the exception then propagates to the caller.
        _parentPanel.onEscape();
        throw e;
      }

      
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

    if (null != _sourceButton)
    {
      _sourceButton.setSelected(false);
    }

    // Clearing these means a later closePanel call will not remove the same start point again.
    _point1 = null;
    _lastPointCreated = null;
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
    // setPosition is empty here, so pointer movement neither previews nor creates points; picks
    // arrive only through the reference setters.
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


  }

  @Override
  public DoubleVector setVertex(Vertex v)
  {
    // With an empty list any vertex is accepted, as for the first pick; otherwise only listed
    // vertices are taken, and null signals that nothing was set.
    if (!_selVertices.isEmpty() && !_selVertices.contains(v))
    {
      return null;
    }
    
    _lastPointCreated = _sketch3d.getPointFromVertex(v);
    setPoint(_lastPointCreated);
    return _lastPointCreated.getPoint();
  }

  @Override
  public DoubleVector setBasePoint(PointSketchPrimitive3DBase basePoint)
  {
    // Existing sketch points are not accepted as references by this tool; null means no point was
    // set.
    return null;
  }

  @Override
  public DoubleVector setReferenceEdge(Edge edge, DoubleVector position)
  {
    if (!_selEdges.isEmpty() && !_selEdges.contains(edge))
    {
      return null;
    }
    
    double normParam = _sketch3d.getNormalizedParameterOnEdge(edge, position);
    _lastPointCreated = _sketch3d.getPointOnEdge(edge, normParam);
    setPoint(_lastPointCreated);
    return _lastPointCreated.getPoint();
  }

  @Override
  public DoubleVector setReferenceFace(Face referenceFace, DoubleVector position)
  {
    if (!_selFaces.isEmpty() && !_selFaces.contains(referenceFace))
    {
      return null;
    }
    
    DoubleVector surfParam = _sketch3d.getNormalizedParameterOnFace(referenceFace, position);
    _lastPointCreated = _sketch3d.getPointOnFace(referenceFace, surfParam);
    setPoint(_lastPointCreated);
    return _lastPointCreated.getPoint();
  }

  @Override
  public DoubleVector setReferenceCurve(WireSketchPrimitive3D referenceCurve, DoubleVector position)
  {
    // Reference curves are rejected in the same way, so only vertices, edges and faces produce
    // points.
    return null;
  }

  @Override
  public void moveEntities()
  {

  }
}
