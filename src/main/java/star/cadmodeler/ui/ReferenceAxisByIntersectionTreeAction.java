/*
 * Tree variant of the intersection-axis action: isSceneSelection answers false, and
 * getToolbarClass returns the shared SystemAction instance of the scene variant as its paired
 * toolbar action.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

// Menu counterpart of ReferenceAxisByIntersectionSceneAction, which serves as its toolbar action.

@StarAction(display="Axis by Intersecting Planes")
public class ReferenceAxisByIntersectionTreeAction extends ReferenceAxisByIntersectionActionBase
                                                implements FeatureToolbarAction
{
    public CadModelAction getToolbarClass()
    {
        return (CadModelAction) SystemAction.get(ReferenceAxisByIntersectionSceneAction.class);
    }

    protected boolean isSceneSelection()
    {
      return false;
    }
}
