/*
 * Opens the flatten panel for the selected filters and links the scene-level flatten action as its
 * toolbar counterpart. It is enabled when the scene is not editing a part and the selection's
 * output type is 4.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.CadFilter;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display="Flatten")
public class CadFilterFlattenBodyGroupAction extends CadFilterFeatureActionBase implements FeatureToolbarAction
{ 
  @Override
  public CadModelAction getToolbarClass()
  {
    return SystemAction.get(FlattenBodyGroupSceneAction.class);
  }
  
  @Override
  protected boolean isSceneSelection()
  {
    return false;
  }
  
  @Override
  protected String iconResource()
  {
    return "star/cadmodeler/icons/ListView.png";
  } 
  
  
  @Override
  public boolean isValid()
  {
    Scene scene = getCurrentScene();
    if (null != scene && scene.isEditingPart())
      return false;
    Vector<CadFilter> filters = new Vector<CadFilter>(getEntities(CadFilter.class));
    if (4 ==  getFilterOutputType(filters))
      return true;
    return false;
  }
  
  @Override
  public void performAction()
  {    
    // Nothing opens when the selection is empty or no scene is current; the copied selection is
    // captured by the panel supplier.
    Vector<CadFilter> filters = new Vector<CadFilter>(getEntities(CadFilter.class));
    if (!filters.isEmpty())
    {
      Scene scene = getCurrentScene();
      if (scene != null)
        createAndShowPanel(() -> new CreateFlattenBodyGroupPanel(filters), scene);
    }      
  }
}
