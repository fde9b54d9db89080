/*
 * Base for feature actions that decide whether they are enabled from the results of the selected
 * filters. isValid defaults to false and setEnabled ANDs the requested state with it, so a
 * subclass stays disabled until it overrides isValid. The two helpers scan filter results for body
 * types that subclasses use to accept or reject a selection.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.TopologicalEntity;

public abstract class CadFilterFeatureActionBase extends CadModelAction
{
  public boolean isValid()
  {
    return false;
  }

  public void performAction()
  {
  }

  public void setEnabled(boolean v)
  {
    super.setEnabled(v && isValid());
  }

  /**
   * Returns true as soon as any Face result belongs to a body of type 0. Other results are
   * skipped, and an empty selection gives false.
   */
  public boolean filterHasSolidBodyResultType(Vector<CadFilter> filters)
  {
    for (CadFilter filter : filters)
    {
      Vector<TopologicalEntity> faceList = filter.getResults();
      for (TopologicalEntity f : faceList)
      {
        if (f instanceof Face)
        {
          Body body = ((Face) f).getBody();
          if (body.getBodyType() == 0)
          {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Resolves each result to bodies: a face or edge gives its owning body, a body gives itself, a
   * body group gives all its child bodies, and any other entity is skipped. Returns true as soon
   * as any of these bodies has type 3 or 4.
   */
  public boolean filterHasFacetedBodyResultType(Collection<CadFilter> filters)
  {
    for (CadFilter filter : filters)
    {
      Vector<TopologicalEntity> topolList = filter.getResults();

      for (TopologicalEntity topol : topolList)
      {
        Body body = null;
        if (topol instanceof Face)
          body = ((Face) topol).getBody();
        else if (topol instanceof Edge)
          body = ((Edge) topol).getBody();
        else if (topol instanceof Body)
          body = (Body) topol;
        else if (topol instanceof BodyGroup)
        {
          BodyGroup bodyGroup = (BodyGroup) topol;
          Vector<Body> bodies = bodyGroup.getAllChildBodies();
          for (Body b : bodies)
          {
            if (b.getBodyType() == 3 || b.getBodyType() == 4)
              return true;
          }
          // The child bodies have already been checked, so the single-body test below is skipped
          // for groups.
          continue;
        }
        else
          continue;
        if (body.getBodyType() == 3 || body.getBodyType() == 4)
          return true;
      }
    }
    return false;
  }
}
