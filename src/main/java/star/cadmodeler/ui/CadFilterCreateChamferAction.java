/*
 * Opens the chamfer creation panel for the selected filters in the current scene, and links itself
 * to the scene-side chamfer action as its toolbar counterpart.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.CadFilter;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Create Chamfer")
public class CadFilterCreateChamferAction extends CadFilterFeatureActionBase implements FeatureToolbarAction
{
  /**
   * SystemAction.get returns the shared instance of the chamfer action class rather than creating
   * a new one.
   */
  @Override
  public CadModelAction getToolbarClass()
  {
    return SystemAction.get(CreateChamferAction.class);
  }

  @Override
  protected String iconResource()
  {
    return "star/cadmodeler/icons/chamferFeatureIcon.png";
  }

  @Override
  protected boolean isSceneSelection()
  {
    return false;
  }

  /**
   * The action is rejected when any result lies on a body of type 3 or 4, or when the scene is
   * editing a part. Otherwise output type 1 passes for any mode, output type 2 passes only with
   * result mode 0, and every other type, including -1, fails.
   */
  @Override
  public boolean isValid()
  {
    Vector<CadFilter> filters = new Vector<CadFilter>(getEntities(CadFilter.class));
    if (filterHasFacetedBodyResultType(filters))
      return false;

    Scene scene = getCurrentScene();
    if (null != scene && scene.isEditingPart())
      return false;

    int filterType = getFilterOutputType(filters);
    int resultMode = getFilterResultMode(filters);
    if (1 != filterType && (2 != filterType || resultMode != 0))
      return false;

    return true;
  }

  @Override
  public void performAction()
  {
    // The copied selection is captured by the panel supplier, and nothing opens when the selection
    // is empty or there is no current scene.
    Vector<CadFilter> filters = new Vector<CadFilter>(getEntities(CadFilter.class));

    if (!filters.isEmpty())
    {
      Scene scene = getCurrentScene();
      if (scene != null)
        createAndShowPanel(() -> new CreateChamferPanel(filters), scene);
    }
  }
}
