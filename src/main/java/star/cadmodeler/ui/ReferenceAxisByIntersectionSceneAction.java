/*
 * The intersection-axis action used from the scene; its isSceneSelection answers true.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display="Axis by Intersecting Planes")
public class ReferenceAxisByIntersectionSceneAction extends ReferenceAxisByIntersectionActionBase
{
    protected boolean isSceneSelection()
    {
        return true;
    }
}
