/*
 * Shared base for actions that open the thicken panel from selected bodies, body groups and CAD
 * filters. isValid delegates to supportsSheetBodyFeature, and subclasses decide only the toolbar
 * class and whether the selection comes from the scene.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.Face;
import star.vis.Scene;

public abstract class CreateThickenBodyGroupsActionBase extends CadModelAction implements FeatureToolbarAction {

  @Override
  public boolean isValid() {
    // A local value named SOLID_BODY, passed as the fourth argument of supportsSheetBodyFeature.
    int SOLID_BODY = 1;
    Collection<Body> bodies = getEntities(Body.class);
    Collection<BodyGroup> bodyGroups = getEntities(BodyGroup.class);
    Collection<CadFilter> cadFilters = getEntities(CadFilter.class);
    return supportsSheetBodyFeature(bodies, bodyGroups, cadFilters, SOLID_BODY);
  }

  @Override
  public void setEnabled(boolean v) {
    // Stays disabled whenever the selection fails isValid, whatever the caller requests.
    super.setEnabled(v && isValid());
  }

  @Override
  protected String iconResource() {
    return "star/cadmodeler/icons/thickenSheetBodyIcon.png";
  }

  @Override
  public void performAction() {
    Vector<Body> bodies = new Vector<>(getEntities(Body.class));
    Vector<BodyGroup> bodyGroups = new Vector<>(getEntities(BodyGroup.class));
    Vector<CadFilter> cadFilters = new Vector<>(getEntities(CadFilter.class));
    Scene scene = getCurrentScene();

    // Opens the panel when the action is always valid, or when a scene exists and at least one
    // body, body group or CAD filter is selected. The face list is always empty here.
    if (isAlwaysValid() || (scene != null && (!bodyGroups.isEmpty() || !bodies.isEmpty() || !cadFilters.isEmpty()))) {
      createAndShowPanel(() -> new CreateThickenSheetBodiesPanel(new Vector<Face>(), bodies, bodyGroups, cadFilters, scene), scene);
    }
  }
}
