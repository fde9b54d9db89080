/*
 * Gives every subclass the same reference-plane-from-transformation icon resource path.
 */
package star.cadmodeler.ui;

public abstract class TransformSketchPlaneActionBase
        extends ReferenceGeometryActionBase
{
    protected String iconResource() {
        return "star/cadmodeler/icons/referencePlaneFromTransformationIcon.png";
    }
}
