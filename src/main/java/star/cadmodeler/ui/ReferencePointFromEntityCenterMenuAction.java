/*
 * Tree or menu action for a reference point placed at an entity's center. It is enabled when a
 * FeatureManager is in the lookup or isAlwaysValid holds, and it stores that manager for the panel
 * constructor. createPanel() builds the panel from the stored manager, while createPanel(scene)
 * prefers a selected topological entity and otherwise falls back to the scene.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.FeatureManager;
import star.cadmodeler.TopologicalEntity;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display="From Entity Center")
public class ReferencePointFromEntityCenterMenuAction extends ReferencePointFromEntityCenterActionBase
  implements FeatureToolbarAction
{
  private FeatureManager _fm = null;
  
  public CadModelAction getToolbarClass()
  {
    return (CadModelAction)SystemAction.get(ReferencePointFromEntityCenterSceneAction.class);
  }
  
  protected boolean isSceneSelection()
  {
    return false;
  }
  
  public boolean enableReferenceGeometryAction()
  {
    // Kept in a field because createPanel() reads it; it can stay null when the action is enabled
    // only through isAlwaysValid.
    this._fm = ((FeatureManager)lookupObject(FeatureManager.class));
    if (this._fm != null)
    {
      return true;
    }
    if (isAlwaysValid())
    {
      return true;
    }
    return false;
  }
  
  private TopologicalEntity getTopologicalEntity()
  {
    return lookupCadObject(TopologicalEntity.class);
  }
  
  public SourceEditorPanel createPanel()
  {
    return new ReferencePointFromEntityCenterPanel(this._fm);
  }
  
  public SourceEditorPanel createPanel(Scene scene)
  {
    // A selected topological entity takes priority; without one the panel is built from the scene
    // alone.
    TopologicalEntity entity = getTopologicalEntity();
    if (entity != null) 
    {
      return new ReferencePointFromEntityCenterPanel(entity);
    }
    return new ReferencePointFromEntityCenterPanel(scene);
  }
}
