/*
 * The two-point axis action used from the scene; its isSceneSelection answers true.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display="Axis by Two Points")
public class ReferenceAxisByTwoPointsSceneAction extends ReferenceAxisByTwoPointsActionBase
{
     protected boolean isSceneSelection()
     {
        return true;
     }   
}
