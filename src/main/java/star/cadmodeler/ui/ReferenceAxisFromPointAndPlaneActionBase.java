package star.cadmodeler.ui;

/**
 * Base action for instantiating a Reference Axis From Point and Plane feature.
 */
public abstract class ReferenceAxisFromPointAndPlaneActionBase extends ReferenceGeometryActionBase 
{
  /**
   * @return icon to show for this action
   */
  protected String iconResource() 
  {
    // Icon for all actions built on this base.
    return("star/cadmodeler/icons/refAxisFromPointAndPlaneIcon.png");
  }


}
