package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import org.openide.util.actions.SystemAction;

import star.base.neo.DoubleVector;
import star.cadmodeler.CanonicalSketchPlane;

/**
 * Tree node for a canonical sketch plane. It cannot be deleted or edited and has no popup actions.
 */
public class CanonicalSketchPlaneNode extends SketchPlaneNode
{
  /**
   * Handle to get to per node items.
   */
  private CanonicalSketchPlane _canonicalSketchPlane = null;
  
  /**
   * Constructor.
   * 
   * @param aCanonicalSketchPlane the Canonical Sketch Plane this node represents.
   *
   */
  public CanonicalSketchPlaneNode( CanonicalSketchPlane aCanonicalSketchPlane )  throws IntrospectionException 
  {
    super( aCanonicalSketchPlane );
    _canonicalSketchPlane = aCanonicalSketchPlane;
    DoubleVector xAxis = _canonicalSketchPlane.getXAxis();
    DoubleVector yAxis = _canonicalSketchPlane.getYAxis();
    // The text is chosen from the first component of each axis, compared exactly. An x-axis of
    // (1,0,0) gives the Z text. An x-axis starting with 0 gives the Y text if the y-axis starts
    // with 1, and the X text otherwise.
    if (xAxis.getComponent(0) == 0) {
      if (yAxis.getComponent(0) == 1) {
        this.setShortDescription("The plane perpendicular to the Y axis, passing through the origin.");
      }
      else {
        this.setShortDescription("The plane perpendicular to the X axis, passing through the origin.");    	  
      }
    }
    else {
      this.setShortDescription("The plane perpendicular to the Z axis, passing through the origin.");
    }
  }
  
  /** 
   * @return the Canonical Sketch Plane this node represents.
   */
  public CanonicalSketchPlane getCanonicalSketchPlane(){
    return _canonicalSketchPlane;
  }
  
  /**
   * @return <code>true/false</code> to tell the node explorer that the node can be deleted. We
   * cannot delete a canonical sketch plane.
   */
  @Override
public boolean canDestroy()
  {
    return false;
  }

  /**
   * To create the override so the childrens know we can't edit this.
   */
  @Override
protected boolean hasEditFeatureAction()
  {
    return false;
  }
  
  /**
   * If no special menu actions are desired, just return null from this.
   *
   * @return an array of SystemActions to be operational from the explore tree widndow.
   */
  @Override
protected SystemAction[] getTreeMenuActions(){
    return null;
  }
  
}
