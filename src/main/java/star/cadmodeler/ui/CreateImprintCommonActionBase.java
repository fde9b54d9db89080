package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * A dynamic action that supports imprinting Bodies, BodyGroups and CadFilters
 */
@StarAction(display="Imprint")
public abstract class CreateImprintCommonActionBase extends CadModelAction implements FeatureToolbarAction {

  /**
   * Overload to provide action handling code
   */
  @Override
  public void performAction() {

    // The three selections and the scene are captured by the panel factory below.
    Vector<Body> bodies = new Vector<Body>(getEntities(Body.class));
    Vector<BodyGroup> bodyGroups = new Vector<BodyGroup>(getEntities(BodyGroup.class));
    Vector<CadFilter> cadFilters = new Vector<CadFilter>(getEntities(CadFilter.class));
    Scene scene = getCurrentScene();

    // Under isAlwaysValid the panel opens even with no scene, and the scene is passed as returned.
    // Otherwise a scene is needed, plus at least one body, group or filter.
    if (isAlwaysValid() || ( scene != null && (!bodies.isEmpty() || !bodyGroups.isEmpty() || !cadFilters.isEmpty())) ) {
      createAndShowPanel(() -> {
          return new ImprintBodiesPanel(bodies,bodyGroups, cadFilters, scene);
      }, scene);
    }
  }

  // --------------------------------------------------------------------------

  /**
   * Overload to force enable false when the validation fails.
   */
  @Override
  public void setEnabled(boolean v) {
    // A false flag always disables. A true flag enables only if isValid passes.
    super.setEnabled(v && isValid());
  }

  /**
   * Overload to return whether all necessary conditions are met.
   * So that setEnabled can get called with the correct flag.
   */
  @Override
  public boolean isValid() {

    Collection<Body> bodies = getEntities(Body.class);
    Collection<BodyGroup> bodyGroups = getEntities(BodyGroup.class);
    Collection<CadFilter> cadFilters = getEntities(CadFilter.class);

    // Validation is delegated. This passes false where the intersect node action passes true.
    return supportsBooleanFeature(bodies, bodyGroups, cadFilters, false);
  }

  protected String iconResource() {
    return "star/cadmodeler/icons/imprintBodyFeatureIcon.png";
  }
}
