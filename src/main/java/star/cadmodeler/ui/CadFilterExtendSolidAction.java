/*
 * Opens the extend-solid panel for the selected filters. It is enabled only when the scene is not
 * editing a part, the selection's output type is 2 and at least one face result lies on a body of
 * type 0.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.CadFilter;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Extend Solid")
public class CadFilterExtendSolidAction extends CadFilterFeatureActionBase implements FeatureToolbarAction
{
  @Override
  public CadModelAction getToolbarClass()
  {
    return SystemAction.get(CreateExtendSolidAction.class);
  }

  @Override
  protected String iconResource()
  {
    return "star/cadmodeler/icons/extendSolidIcon.png";
  }

  @Override
  protected boolean isSceneSelection()
  {
    return false;
  }

  @Override
  public boolean isValid()
  {
    // The scene check comes first, so the filter results are not scanned while a part is being
    // edited.
    Scene scene = getCurrentScene();
    if (null != scene && scene.isEditingPart())
      return false;

    Vector<CadFilter> filters = new Vector<CadFilter>(getEntities(CadFilter.class));
    if (2 == getFilterOutputType(filters) && filterHasSolidBodyResultType(filters))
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
      // The panel receives the copied filters and the value 1, and it is built only when a scene
      // is current.
      if (scene != null)
        createAndShowPanel(() -> new CreateExtendSolidPanel(filters, 1), scene);
    }      
  }
}
