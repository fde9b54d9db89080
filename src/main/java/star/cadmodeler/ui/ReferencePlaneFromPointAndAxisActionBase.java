/*
 * Shared base for the point-and-axis plane actions; it adds only the icon resource path.
 */
package star.cadmodeler.ui;

public abstract class ReferencePlaneFromPointAndAxisActionBase extends ReferenceGeometryActionBase {

    protected String iconResource() {
        return "star/cadmodeler/icons/refPlaneFromPointAndAxisIcon.png";
    }
}
