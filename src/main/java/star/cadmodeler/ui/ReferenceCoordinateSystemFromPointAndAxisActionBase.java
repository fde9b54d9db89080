/*
 * Shared base for the point-and-axis coordinate-system actions, fixing their icon resource.
 */
package star.cadmodeler.ui;

public abstract class ReferenceCoordinateSystemFromPointAndAxisActionBase extends ReferenceGeometryActionBase {
  protected String iconResource() {
    return "star/cadmodeler/icons/refCoordSysFromPointAndAxisIcon.png";
  }
}
