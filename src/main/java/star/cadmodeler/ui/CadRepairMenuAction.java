/*
 * Decides whether the Repair CAD command is available for a menu selection and, when run, gathers
 * the selected bodies, body groups and CAD filters and passes them to the base repair action,
 * which gets its panel from createPanel. enableAction tries its lookups in a fixed order: a
 * feature manager, then a single body, then a body group, then the list of filters. The first
 * object found decides the result. The toolbar entry for this command is the scene variant of the
 * same action.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.TopologicalEntity;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;

@StarAction(display = "Repair CAD")
public class CadRepairMenuAction extends CadRepairBaseAction implements FeatureToolbarAction
{
  @Override
  public CadModelAction getToolbarClass()
  {
    // The toolbar button is the scene action's, so the menu and scene variants share one toolbar
    // entry. The cast goes through Object so that it compiles whatever the static type returned by
    // SystemAction.get.
    return (CadModelAction) (Object) SystemAction.get(CadRepairSceneAction.class);
  }

  @Override
  protected boolean enableAction()
  {
    // With a feature manager selected, the action is enabled exactly when the model has at least
    // one body, and the later checks are skipped.
    FeatureManager fm = (FeatureManager) lookupObject(FeatureManager.class);
    if (fm != null)
    {
      Collection<Body> bodies = fm.getModel().getBodyManager().getBodies();
      return !bodies.isEmpty();
    }

    Body body = (Body) lookupObject(Body.class);
    if (body != null)
    {
      // A selected mesh body disables the action, and any other body enables it.
      if (body.isMeshBody())
      {
        return false;
      }
      return true;
    }

    BodyGroup bodyGroup = (BodyGroup) lookupObject(BodyGroup.class);
    if (bodyGroup != null)
    {
      if (bodyGroup.hasMeshBody())
      {
        return false;
      }
      return true;
    }

    // Filters are the last case, and with none selected the action is disabled. Every filter must
    // have result type 3 or more, and none of its results, nor any child body of a result group,
    // may have body type 3 or 4. Example: filters with result types 3 and 2 give false at the
    // second one.
    Vector<CadFilter> cadFilters = new Vector<CadFilter>(getEntities(CadFilter.class));
    if (!cadFilters.isEmpty())
    {
      for (CadFilter filter : cadFilters)
      {
        int filterResultType = filter.getResultType();
        if (filterResultType >= 3)
        {
          Vector<TopologicalEntity> topolList = filter.getResults();
          for (TopologicalEntity topol : topolList)
          {
            if (topol instanceof Body)
            {
              body = (Body) topol;
              if (body.getBodyType() == 3 || body.getBodyType() == 4)
                return false;
            }
            else if (topol instanceof BodyGroup)
            {
              bodyGroup = (BodyGroup) topol;
              Vector<Body> bodies = bodyGroup.getAllChildBodies();
              for (Body b : bodies)
              {
                if (b.getBodyType() == 3 || b.getBodyType() == 4)
                  return false;
              }
            }
          }
        }
        else
        {
          return false;
        }
      }
    }
    else
      return false;

    return true;
  }
  
  @Override
  protected <X> SourceEditorPanel createPanel(Vector<Body> bodies, Vector<BodyGroup> bodyGroups, Vector<CadFilter> cadFilters)
  {
    return new CadRepairFeaturePanel(bodies, bodyGroups, cadFilters, getCurrentScene());
  }
  
  @Override
  public void performAction()
  {
    // Bodies come from getEntities, while groups and filters come from lookupObjects.
    Vector<Body> bodies = new Vector<Body>(getEntities(Body.class));
    Vector<BodyGroup> bodyGroups = new Vector<BodyGroup>(lookupObjects(BodyGroup.class));
    Vector<CadFilter> filters = new Vector<CadFilter>(lookupObjects(CadFilter.class));
    super.performAction(bodies, bodyGroups, filters);
  }
}
