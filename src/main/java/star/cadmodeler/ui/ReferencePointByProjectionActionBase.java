/*
 * Shared base for projection point actions that supplies only their common icon.
 */
package star.cadmodeler.ui;

public abstract class ReferencePointByProjectionActionBase extends ReferenceGeometryActionBase {

  protected String iconResource() {
    return "star/cadmodeler/icons/refPointByProjectionIcon.png";
  }
}
