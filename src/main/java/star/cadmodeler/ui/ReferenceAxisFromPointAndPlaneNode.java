package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.ReferenceAxisFromPointAndPlane;

/**
 * The explorer node for the Reference Axis From Point and Plane feature. 
 */
public class ReferenceAxisFromPointAndPlaneNode extends ReferenceAxisNode
{
  /**
   * Create a node for a given ReferenceAxisFromPointAndPlane.
   *
   * @param refAxis The reference axis to represent.
   */
  public  ReferenceAxisFromPointAndPlaneNode(ReferenceAxisFromPointAndPlane refAxis) throws IntrospectionException
  {
    // Adds nothing to ReferenceAxisNode beyond restricting the constructor to this feature type.
    super(refAxis);
  }
}
