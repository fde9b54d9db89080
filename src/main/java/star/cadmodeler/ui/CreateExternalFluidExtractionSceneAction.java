package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display="Extract External Volume")
public class CreateExternalFluidExtractionSceneAction
  extends CreateExternalFluidExtractionActionBase
{

  /**
   * Get the SystemAction class associated with the toolbar.
   * @return The SystemAction class.
   */
  @Override
  public CadModelAction getToolbarClass() {
    // The scene variant uses itself as its toolbar class.
    return SystemAction.get(CreateExternalFluidExtractionSceneAction.class);
  }

  /**
   * Indicates if this action's source is the xsi scene.
   * @return Boolean indicating if this action's source is the xsi scene.
   */
  @Override
  protected boolean isSceneSelection() {
    // Input for this action comes from the scene selection.
    return true;
  }
}
