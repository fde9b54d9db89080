/*
 * Menu-invoked variant of the plane-from-arc action. It is always enabled, opens the panel with no
 * preselected edge using the FeatureManager found by lookup, and points its toolbar to the scene
 * action.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.FeatureManager;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;

/**
 * Create From Arc Invoker.
 *
 */
@StarAction(display = "From Arc")
public class ReferencePlaneFromArcMenuAction extends ReferencePlaneFromArcActionBase implements FeatureToolbarAction
{
  @Override
  public CadModelAction getToolbarClass()
  {
    return SystemAction.get(ReferencePlaneFromArcSceneAction.class);
  }

  protected boolean isSceneSelection()
  {
    return false;
  }

  public boolean enableReferenceGeometryAction()
  {
    return true;
  }

  public SourceEditorPanel createPanel()
  {
    return new ReferencePlaneFromArcPanel((FeatureManager)lookupObject(FeatureManager.class));
  }
}
