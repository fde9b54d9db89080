package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.FeatureManager;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;

@StarAction(display = "From Arc")
public class ReferenceAxisFromArcMenuAction extends ReferenceAxisFromArcActionBase implements FeatureToolbarAction
{

  /**
   * The toolbar is bound to the scene-selection variant of the arc action.
   */
  public CadModelAction getToolbarClass()
  {
    return SystemAction.get(ReferenceAxisFromArcSceneAction.class);
  }

//Returns true if we should add this as a scene action
  protected boolean isSceneSelection() 
  {
    return false;
  }
  
   /**
   * internal method checks whether the action is valid and can be enabled
   */
  public boolean enableReferenceGeometryAction()
  {
   // Always enabled, because the panel is built from the looked-up feature manager and needs no
   // selected edge.
   return true;
  }

  /**
   * Create panel using the feature manager from the lookup
   */
  @Override
  public SourceEditorPanel createPanel()
  {
    // The lookup must hold a FeatureManager, since the panel creates the feature from it directly.
    return new ReferenceAxisFromArcPanel((FeatureManager) lookupObject(FeatureManager.class));
  }

}
