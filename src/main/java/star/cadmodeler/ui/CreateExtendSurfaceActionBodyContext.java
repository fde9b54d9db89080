/*
 * Context-menu variant of extend surface that takes bodies and CAD filters but no edges or faces,
 * and maps its toolbar entry to the scene-selection body action. isValid rejects a selection when
 * hasFacetedBodies reports one. It then accepts either exactly one type-1 body with no filters, or
 * filters alone whose results all qualify, and finally needs a scene that is not editing a part.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.TopologicalEntity;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Extend Surface")
public class CreateExtendSurfaceActionBodyContext extends CreateExtendSurfaceActionBase implements FeatureToolbarAction {


  @Override
  public CadModelAction getToolbarClass() {
    return (CadModelAction) SystemAction.get(CreateExtendSurfaceActionBody.class);
  }

  @Override
  protected boolean isSceneSelection() {
    return false;
  }

  @Override
  public boolean isValid() {
    Vector<Body> bodies = new Vector<Body>(getEntities(Body.class));

    Vector<CadFilter> filters = new Vector<CadFilter>(getEntities(CadFilter.class));

    // bodyGroups starts empty and is passed to hasFacetedBodies alongside the bodies and filters.
    Vector<BodyGroup> bodyGroups = new Vector<BodyGroup>();

    if (hasFacetedBodies(bodies, bodyGroups, filters)) {
      return false;
    }

    boolean bValid = true;

    if (!bodies.isEmpty()) {

      bValid = bodies.size() == 1;

      if (bValid && bodies.get(0).getBodyType() != 1) {
        bValid = false;
      }

      if (!filters.isEmpty()) {
        bValid = false;
      }
    } else if (!filters.isEmpty()) {
      for (CadFilter filter : filters) {
        // Only result types 2 and 3 pass; a filter of type 1 or 4 makes the whole selection
        // invalid.
        if (filter.getResultType() > 1 && filter.getResultType() < 4) {
          Vector<TopologicalEntity> results = filter.getResults();

          for (TopologicalEntity result : results) {
            // A result fails if it is a body alongside other results or other filters, or is not
            // an edge, face or type-1 body; one filter yielding one sheet body passes, two filters
            // each yielding a body fail.
            if ((result instanceof Body && (results.size() > 1 || filters.size() > 1)) ||
                !(((result instanceof Edge || result instanceof Face) ||
                    (result instanceof Body && ((Body) result).getBodyType() == 1)))) {
              bValid = false;
              break;
            }
          }
        } else {
          bValid = false;
        }
      }
    } else {
      bValid = false;
    }
    Scene scene = getCurrentScene();
    return bValid && scene != null && !scene.isEditingPart();
  }

  protected Collection<Edge> getEdges() {
    return new Vector<Edge>();
  }

  protected Collection<Face> getFaces() {
    return new Vector<Face>();
  }

}
