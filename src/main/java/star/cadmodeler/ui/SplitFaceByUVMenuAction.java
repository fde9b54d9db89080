/*
 * Menu (non-scene) variant of the split-face-by-UV action. It is enabled when a FeatureManager can
 * be looked up and its model has bodies, or always in always-valid mode. It opens a
 * SplitFaceByUVPanel for the current scene, and its toolbar counterpart is the scene action.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.FeatureManager;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;

@StarAction(display = "Split Face By UV Point")
public class SplitFaceByUVMenuAction extends SplitFacesBaseAction implements
    FeatureToolbarAction
{

  private FeatureManager _fm = null;

  @Override
  public CadModelAction getToolbarClass()
  {
    // The cast goes through Object because SystemAction.get is typed to SystemAction, not
    // CadModelAction.
    return (CadModelAction)(Object) SystemAction.get(SplitFaceByUVSceneAction.class);
  }

  @Override
  protected String iconResource()
  {
    return "star/cadmodeler/icons/SplitFaceUsingUV.png";
  }

  @Override
  protected boolean isSceneSelection()
  {
    return false;
  }

  @Override
  public boolean enableSplitFaceAction()
  {
    // _fm is re-read on every call, so it reflects the latest lookup.
    _fm = (FeatureManager) lookupObject(FeatureManager.class);
    if (_fm != null)
    {
      CadModel model = _fm.getModel();
      Collection<Body> bodies = model.getBodyManager().getBodies();

      // With no bodies, the action stays enabled only in always-valid mode.
      if (!isAlwaysValid()&& bodies.isEmpty())
        return false;
      return true;
    }
    return false;
  }

  @Override
  public SourceEditorPanel createPanel()
  {
    return new SplitFaceByUVPanel(getCurrentScene());
  }

} // class SplitFaceByUVMenuAction
