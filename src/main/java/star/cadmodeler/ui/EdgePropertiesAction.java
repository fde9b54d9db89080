/*
 * Scene variant of the edge Properties action; it reports isSceneSelection as true.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display = "Properties")
public class EdgePropertiesAction extends EdgePropertiesActionBase
{
    protected boolean isSceneSelection()
    {
        return true;
    }
}
