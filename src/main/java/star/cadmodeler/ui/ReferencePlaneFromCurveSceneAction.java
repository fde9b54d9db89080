/*
 * Reads the prefill for the plane-from-curve panel from the scene selection. Each getter returns
 * an object only when exactly one object of its type is selected, so an unclear selection leaves
 * that picker empty for the user to fill.
 */
package star.cadmodeler.ui;

import star.cadmodeler.CurveFeature;
import star.cadmodeler.Edge;
import star.cadmodeler.ReferencePoint;
import star.cadmodeler.Vertex;
import star.locale.annotation.StarAction;

/**
 * Action to Create a Plane from Curve Feature from a scene.
 */
@StarAction(display = "Plane from Curve")
public class ReferencePlaneFromCurveSceneAction extends ReferencePlaneFromCurveActionBase 
{
  // Return true since this is a scene action
  @Override
  protected boolean isSceneSelection() 
  {
    return true;
  }

  @Override
  protected CurveFeature getCurveFeature() 
  {
    // With two or more curves selected, or with none, this returns null.
    if (lookupCadObjects(CurveFeature.class).size() == 1) {
      return lookupCadObject(CurveFeature.class);
    }
    return null;
  }

  @Override
  protected Edge getEdge() 
  {
    if (lookupCadObjects(Edge.class).size() == 1) {
      return lookupCadObject(Edge.class);
    }
    return (null);
  }

  @Override
  protected ReferencePoint getReferencePoint() 
  {
    if (lookupCadObjects(ReferencePoint.class).size() == 1) {
      return lookupCadObject(ReferencePoint.class);
    }
    return null;
  }

  @Override
  protected Vertex getVertex() 
  {
    if (lookupCadObjects(Vertex.class).size() == 1) {
      return lookupCadObject(Vertex.class);
    }
    return null;
  }
}
