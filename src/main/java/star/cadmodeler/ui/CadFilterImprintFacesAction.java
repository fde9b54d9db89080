/*
 * Opens the imprint-faces panel for the selected filters in the current scene, and links itself to
 * the scene-side imprint action as its toolbar counterpart.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.CadFilter;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Imprint Faces")
public class CadFilterImprintFacesAction extends CadFilterFeatureActionBase implements FeatureToolbarAction
{
  @Override
  public CadModelAction getToolbarClass()
  {
    return SystemAction.get(CreateImprintFacesAction.class);
  }

  @Override
  protected String iconResource()
  {
    return "star/cadmodeler/icons/imprintFaceFeatureIcon.png";
  }

  @Override
  protected boolean isSceneSelection()
  {
    return false;
  }
  
  /**
   * The action is rejected when any result lies on a body of type 3 or 4, or when the scene is
   * editing a part. Otherwise it passes only for output type 2, with no result-mode condition.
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

    if (2 == getFilterOutputType(filters))
      return true;

    return false;
  }

  @Override
  public void performAction()
  {
    Vector<CadFilter> filters = new Vector<CadFilter>(getEntities(CadFilter.class));

    if (!filters.isEmpty())
    {
      Scene scene = getCurrentScene();
      if (scene != null)
      {
        // The panel gets null as its first argument, then the filters and the scene, and it is
        // built only when the selection is non-empty and a scene is current.
        createAndShowPanel(() -> new ImprintFacesPanel(null, filters, scene), scene);
      }
    }
  }  
}
