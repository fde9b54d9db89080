package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.FeatureManager;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;

/**
 * Menu entry that ignores the current selection: it is always enabled and always starts the
 * feature with nothing chosen.
 */
@StarAction(display = "From Curve")
public class ReferencePlaneFromCurveMenuAction extends ReferencePlaneFromCurveActionBase
                                                      implements FeatureToolbarAction 
{

  /**
   * Returns the corresponding scene action.
   *
   * @return The corresponding toolbar action.
   */
  @Override
  public CadModelAction getToolbarClass() 
  {
    return SystemAction.get(ReferencePlaneFromCurveSceneAction.class);
  }

  // Return false since this is not a scene action
  @Override
  protected boolean isSceneSelection() 
  {
    return false;
  }

  /** 
   * The menu action is always enabled.
   */
  @Override
  public boolean enableReferenceGeometryAction() 
  {
    return true;
  }

  /**
   * Returns the panel for this Feature.
   *
   * @return The panel for this Feature.
   */
  @Override
  public SourceEditorPanel createPanel() 
  {
    // The feature-manager constructor leaves curve, edge, point and vertex null, and does not set
    // the alignment type.
    return new ReferencePlaneFromCurvePanel((FeatureManager) lookupObject(FeatureManager.class));
  }
}
