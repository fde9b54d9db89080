/*
 * Base class for the Find Similar actions. Subclasses choose the selection source through
 * isSceneSelection, which getEntities uses to read either scene CAD objects or plain looked-up
 * objects. Subclasses then pass the entities and a selection type to showFindSimilarPanel. That
 * method clears the interactor's selection and tree and takes the filter manager from the first
 * entity's model. If a scene exists and checkForEditingFilter agrees, it resets the filter
 * slide-out and hands the entities to the browser panel.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.base.neo.NeoException;
import star.cadmodeler.CadFilterManager;
import star.cadmodeler.CadModelDisplayOptions;
import star.cadmodeler.TopologicalEntity;
import star.cadmodeler.vis.CadModelInteractor;
import star.vis.Scene;

public abstract class FindSimilarFromSelectionAction extends CadFilterActionBase
{
  @Override
  public boolean isValid()
  {
    // Not available while a part is being edited in the scene.
    Scene scene = getCurrentScene();
    if (null != scene && scene.isEditingPart())
    {
      return false;
    }

    return super.isValid();
  }

  @Override
  public abstract boolean isSceneSelection();

  protected boolean searchWithinBodiesOfSelectedTopologies()
  {
    return false;
  }

  protected void showFindSimilarPanel(int selectionType, Collection<? extends TopologicalEntity> topologies)
  {
    CadFilterManager fm = null;

    Scene scene = getCurrentScene();

    if (scene != null)
    {
      CadModelInteractor interactor = CadModelInteractor.get(scene);
      if (interactor != null)
      {
        // The selection is cleared before the empty check below, so even a call that then throws
        // leaves nothing selected.
        interactor.clearSelectionAndTree();
      }
    }

    if (!topologies.isEmpty())
    {
      // Only the first entity's model supplies the filter manager.
      fm = topologies.iterator().next().getModel().getFilterManager();
    }
    else
    {
      // An empty collection is an error rather than a no-op, so callers must check isValid first.
      throw new NeoException("No entities selected.");
    }

    // Without a scene nothing is shown.
    if (scene != null && checkForEditingFilter(fm))
    {
      CadModelDisplayOptions displayOptions = fm.getCadModel().getDisplayOptions();
      displayOptions.setFilterToSlideOut(scene, null, false);

      BrowserPanel browserPanel = displayOptions.getSceneToolBarCreator().getBrowserPanel();
      if (browserPanel != null && !topologies.isEmpty())
      {
        // The third argument is false by default; the Within Bodies actions override it to true.
        browserPanel.findSimilarToologies(selectionType, topologies, searchWithinBodiesOfSelectedTopologies());
      }
    }
  }

  protected String iconResource()
  {
    return "star/cadmodeler/icons/FindSimilarIcon.png";
  }

  @Override
  protected <T> Collection<T> getEntities(Class<T> type)
  {
    // The scene selection reads CAD objects from the scene; otherwise the generic lookup is used.
    return isSceneSelection() ? lookupCadObjects(type) : lookupObjects(type);
  }
}
