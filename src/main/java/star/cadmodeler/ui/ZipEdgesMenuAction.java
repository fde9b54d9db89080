/*
 * Enables the Zip Edges menu command only when a feature manager can be looked up and its model
 * holds at least one body. The command then opens a Zip Edges feature panel on the current scene
 * with no preselected edges.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.FeatureManager;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Zip Edges")
public class ZipEdgesMenuAction extends ZipEdgesAction
{
  FeatureManager _fm = null;

  @Override
  public boolean enableZipEdgesAction()
  {
    // The lookup result is stored in the field, so each enable check overwrites it, and a null
    // result keeps the action disabled.
    _fm = (FeatureManager) lookupObject(FeatureManager.class);
    if(_fm!=null)
    {
      CadModel model = _fm.getModel();
      Collection<Body> bodies = model.getBodyManager().getBodies();
      if(bodies.isEmpty())
        return false;
      else
        return true;
    }
    return false;
  }

  @Override
  public SourceEditorPanel createPanel()
  {
    Scene scene = getCurrentScene();
    return new ZipEdgesFeaturePanel(scene, null, null);
  }
}
