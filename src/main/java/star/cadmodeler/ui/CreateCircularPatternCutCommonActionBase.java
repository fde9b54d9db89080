/*
 * Action that opens the circular pattern cut panel for the selected bodies, body groups and CAD
 * filters. performAction opens it when isAlwaysValid holds, or when at least one entity is
 * selected and there is a current scene. setEnabled combines the requested state with isValid,
 * which defers to supportsPatternCutFeature.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Represents action to create Circular Pattern Cut.
 */
@StarAction(display = "Circular Pattern Cut")
public abstract class CreateCircularPatternCutCommonActionBase extends CadModelAction implements FeatureToolbarAction {

  @Override
  public void performAction() {
    Vector<Body> bodies = new Vector<>(getEntities(Body.class));
    Vector<BodyGroup> bodyGroups = new Vector<>(getEntities(BodyGroup.class));
    Vector<CadFilter> cadFilters = new Vector<>(getEntities(CadFilter.class));
    Scene scene = getCurrentScene();
    // For example, one selected body and a current scene opens the panel; with nothing selected it
    // opens only if isAlwaysValid is true.
    if (isAlwaysValid() || ((!bodies.isEmpty() || !bodyGroups.isEmpty() || !cadFilters.isEmpty()) && scene != null)) {
      createAndShowPanel(() -> new CreateBodyCircularPatternCutPanel(bodies, bodyGroups, cadFilters, scene), scene);
    }
  }

  @Override
  public void setEnabled(boolean enabled) {
    // Enabled only when the caller asks for it and the current selection is valid.
    super.setEnabled(enabled && isValid());
  }

  protected String iconResource() {
    return "star/cadmodeler/icons/createCircularPatternCutFeatureIcon.png";
  }


  @Override
  public boolean isValid() {
    Vector<Body> bodies = new Vector<>(getEntities(Body.class));
    Vector<BodyGroup> bodyGroups = new Vector<>(getEntities(BodyGroup.class));
    Vector<CadFilter> cadFilters = new Vector<>(getEntities(CadFilter.class));
    return supportsPatternCutFeature(bodies, bodyGroups, cadFilters);
  }
}
