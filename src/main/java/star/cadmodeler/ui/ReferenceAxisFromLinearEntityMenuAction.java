package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.Edge;
import star.cadmodeler.FeatureManager;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Action for instantiating a Reference Axis From Linear Entity feature.
 */
@StarAction(display = "From Linear Entity")
public class ReferenceAxisFromLinearEntityMenuAction extends ReferenceAxisFromLinearEntityActionBase
  implements FeatureToolbarAction
{
  /**
   * Cached by enableReferenceGeometryAction for use in createPanel(). It is null when no
   * FeatureManager was in the lookup.
   */
  private FeatureManager _fm = null;

  public CadModelAction getToolbarClass()
  {
    return SystemAction.get(ReferenceAxisFromLinearEntitySceneAction.class);
  }

//Returns true if we should add this as a scene action
  @Override
  protected boolean isSceneSelection()
  {
    return false;
  }

   /**
   * internal method checks whether the action is valid and can be enabled
   */
  public boolean enableReferenceGeometryAction()
  {
    // Enabled when a FeatureManager is found, or when isAlwaysValid() holds even without one.
    _fm = (FeatureManager) lookupObject(FeatureManager.class);
    if (_fm != null)
      return true;
    else if (isAlwaysValid())
      return true;
    else
      return false;
  }

  /**
   * Create panel
   */
  public SourceEditorPanel createPanel()
  {
    return new ReferenceAxisFromLinearEntityPanel(_fm);
  }

  /**
   * Create panel from scene
   */
  @Override
  public SourceEditorPanel createPanel(Scene scene)
  {
    // A null edge is allowed; the panel then uses the scene's feature manager.
    Edge csys = lookupCadObject(Edge.class);
    return new ReferenceAxisFromLinearEntityPanel(csys, scene);
  }

}
