/*
 * Model Reimport action that reports its selection as not coming from the scene.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display = "Model Reimport")
public class ModelReImportAction extends ModelReImportActionBase
{
    @Override
    protected boolean isSceneSelection()
    {
        return false;
    }
}
