package star.cadmodeler.ui;

/**
 * Class that implements a base class for defining Reference Axis from a revolved entity.
 *
 */

public abstract class ReferenceAxisFromRevolvedEntityActionBase extends ReferenceGeometryActionBase
{
    protected String iconResource()
    {
        // This icon is shared by the menu and scene actions for axes from a revolved entity.
        return "star/cadmodeler/icons/referenceAxisFromRotationIcon.png";
    }
}
