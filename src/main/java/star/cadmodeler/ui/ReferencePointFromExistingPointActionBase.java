package star.cadmodeler.ui;

/**
 * Base class for actions that create a reference point from an existing point.
 */
public abstract class ReferencePointFromExistingPointActionBase extends ReferenceGeometryActionBase {

  /**
   * All existing-point actions share the offset icon.
   */
  protected String iconResource() {
    return "star/cadmodeler/icons/referencePointFromOffsetIcon.png";
  }
}
