/*
 * Toolbar action that opens the coordinate-transform panel for the selected bodies, body groups
 * and CAD filters, and is enabled only when that selection suits a transform feature.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Coordinate System")
public abstract class CoordinateTransformCommonActionBase
  extends CadModelAction
  implements FeatureToolbarAction
{
  public void performAction()
  {
    Vector<Body> bodies =
      new Vector(getEntities(Body.class));
    Vector<BodyGroup> bodyGroups =
      new Vector(getEntities(BodyGroup.class));
    Vector<CadFilter> cadFilters =
      new Vector(getEntities(CadFilter.class));
    Scene scene = getCurrentScene();
    // && binds tighter than ||, so isAlwaysValid alone opens the panel; otherwise a scene and at
    // least one selected entity are needed.
    if (isAlwaysValid()
        || (scene != null)
        && ((!bodies.isEmpty()) || (!bodyGroups.isEmpty()) || (!cadFilters
          .isEmpty())))
      createAndShowPanel( () -> new CoordinateTransformBodyPanel(bodies, bodyGroups, cadFilters, scene), scene);
  }

  public void setEnabled(boolean enabled)
  {
    super.setEnabled((enabled) && (isValid()));
  }

  public boolean isValid()
  {
    Collection<Body> bodies = getEntities(Body.class);
    Collection<BodyGroup> bodyGroups = getEntities(BodyGroup.class);
    Collection<CadFilter> cadFilters = getEntities(CadFilter.class);

    // Faceted bodies disable the action even when isAlwaysValid is true, since this check runs
    // first.
    if ((hasFacetedBodies(bodies, bodyGroups, cadFilters))) return false;

    if (isAlwaysValid()) return true;

    return supportsTransformFeature(bodies, bodyGroups, cadFilters);
  }
  
  protected String iconResource()
  {
    return "star/cadmodeler/icons/coordTransformBodyFeatureIcon.png";
  }
}
