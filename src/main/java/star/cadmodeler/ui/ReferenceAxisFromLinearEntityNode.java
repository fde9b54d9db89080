package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.ReferenceAxisFromLinearEntity;

/**
 * The explorer node for the Reference Axis From Linear Entity feature.
 */
public class ReferenceAxisFromLinearEntityNode extends ReferenceAxisNode
{
  /**
   * Create a node for a given ReferenceAxisFromLinearEntity.
   * 
   * @param refAxis The reference axis to represent.
   */
  public  ReferenceAxisFromLinearEntityNode(ReferenceAxisFromLinearEntity refAxis) throws IntrospectionException
  {
    // Adds nothing to ReferenceAxisNode beyond restricting the constructor to this feature type.
    super(refAxis);    
  }

}
