/*
 * Base class giving the entity-center reference point actions their shared icon resource path.
 */
package star.cadmodeler.ui;

public abstract class ReferencePointFromEntityCenterActionBase extends ReferenceGeometryActionBase
{
  protected String iconResource() 
  {
    return "star/cadmodeler/icons/refPointFromEntityCenterIcon.png";
  }
}
