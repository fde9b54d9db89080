/*
 * Action that opens the circular pattern panel for the selected bodies, body groups and CAD
 * filters, gated the same way as the circular pattern cut action. isValid applies its checks in
 * order: any faceted body rejects, then isAlwaysValid accepts, and otherwise
 * supportsTransformFeature decides.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Represents action to create Circular Pattern.
 */
@StarAction(display = "Circular Pattern")
public abstract class CreateCircularPatternMergeCommonActionBase extends CadModelAction implements FeatureToolbarAction {

  @Override
  public void performAction() {
    Vector<Body> bodies = new Vector<>(getEntities(Body.class));
    Vector<BodyGroup> bodyGroups = new Vector<>(getEntities(BodyGroup.class));
    Vector<CadFilter> cadFilters = new Vector<>(getEntities(CadFilter.class));
    Scene scene = getCurrentScene();
    if (isAlwaysValid() || ((!bodies.isEmpty() || !bodyGroups.isEmpty() || !cadFilters.isEmpty()) && scene != null)) {
      createAndShowPanel(() -> new CreateBodyCircularPatternMergePanel(bodies, bodyGroups, cadFilters, scene), scene);
    }
  }

  protected String iconResource() {
    return "star/cadmodeler/icons/createCircularPatternFeatureIcon.png";
  }

  @Override
  public void setEnabled(boolean enabled) {
    // Enabled only when the caller asks for it and isValid holds.
    super.setEnabled(enabled && isValid());
  }

  @Override
  public boolean isValid() {
    Collection<Body> bodies = getEntities(Body.class);
    Collection<BodyGroup> bodyGroups = getEntities(BodyGroup.class);
    Collection<CadFilter> cadFilters = getEntities(CadFilter.class);
    // This check comes before isAlwaysValid, so a faceted body disables the action even when it
    // would otherwise always be valid.
    if (hasFacetedBodies(bodies, bodyGroups, cadFilters)) {
      return false;
    }

    if (isAlwaysValid()) {
      return true;
    }

    return supportsTransformFeature(bodies, bodyGroups, cadFilters);
  }
}
