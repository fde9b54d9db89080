package star.cadmodeler.ui;

/**
 * This Action calls a panel that allows users to create a new
 * ReferenceCoordinateSystemFromPointAndPlane.
 *
 */
public abstract class ReferenceCoordinateSystemFromPointAndPlaneActionBase extends ReferenceGeometryActionBase {

   /**
    * Icon shared by the menu, scene and tree variants of this action.
    */
   protected String iconResource() {
      return "star/cadmodeler/icons/refCoordSysFromPointAndPlaneIcon.png";
   }

}
