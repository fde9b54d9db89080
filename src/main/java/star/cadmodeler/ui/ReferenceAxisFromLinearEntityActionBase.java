package star.cadmodeler.ui;

/**
 * Base class for instantiating a Reference Axis From Linear Entity feature.
 */
public abstract class ReferenceAxisFromLinearEntityActionBase extends ReferenceGeometryActionBase
{
  /**
   * @return icon to show for this action
   */
  protected String iconResource()
  {
    // Icon for all actions built on this base.
    return ("star/cadmodeler/icons/refAxisFromLinearEntityIcon.png");
  }
}
