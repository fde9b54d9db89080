/*
 * Shared base for the intersect actions, including the intersect icon. performAction gathers the
 * selected bodies, body groups and CAD filters, then opens an intersect panel built from all three
 * lists plus the current scene.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * A dynamic action that supports intersecting Bodies, BodyGroups and CadFilters
 */
@StarAction(display="Intersect")
public abstract class CreateIntersectCommonActionBase extends CadModelAction implements FeatureToolbarAction {

  /**
   * Overload to provide action handling code
   */
  @Override
  public void performAction() {

    Vector<Body> bodies = new Vector<Body>(getEntities(Body.class));
    Vector<BodyGroup> bodyGroups = new Vector<BodyGroup>(getEntities(BodyGroup.class));
    Vector<CadFilter> cadFilters = new Vector<CadFilter>(getEntities(CadFilter.class));
    Scene scene = getCurrentScene();
    // When isAlwaysValid() is true the panel opens even with nothing selected or no scene;
    // otherwise it needs a scene and at least one non-empty list.
    if (isAlwaysValid() || ( scene != null && (!bodies.isEmpty() || !bodyGroups.isEmpty() || !cadFilters.isEmpty())) ) {
      createAndShowPanel(() -> {
          return new IntersectBodiesPanel(bodies,bodyGroups, cadFilters, scene);
      }, scene);
    }
  }

 protected String iconResource() {
    return "star/cadmodeler/icons/intersectBodiesFeatureIcon.png";
  }
}
