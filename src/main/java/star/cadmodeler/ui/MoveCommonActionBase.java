/*
 * Base for the translate actions. It gathers the selected bodies, body groups and CAD filters and
 * opens a move panel in the current scene when there is a scene and either something is selected
 * or isAlwaysValid is true. Enablement is tied to isValid, which rejects faceted selections before
 * any other check.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display="Translate")
public abstract class MoveCommonActionBase extends CadModelAction implements FeatureToolbarAction {

  @Override
  public void performAction() {
    Vector<Body> bodies = new Vector<Body>(getEntities(Body.class));
    Vector<BodyGroup> bodyGroups = new Vector<BodyGroup>(getEntities(BodyGroup.class));
    Vector<CadFilter> cadFilters = new Vector<CadFilter>(getEntities(CadFilter.class));
    final Scene scene = getCurrentScene();
    // With no current scene nothing opens, even if isAlwaysValid is true; the panel itself is
    // built lazily by the supplier handed to createAndShowPanel.
    if (null != scene && (isAlwaysValid() || !bodies.isEmpty() || !bodyGroups.isEmpty() || !cadFilters.isEmpty())) {
      createAndShowPanel(() -> new MoveBodyPanel(bodies, bodyGroups, cadFilters, scene), scene);
    }
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled && isValid());
  }

  @Override
  public boolean isValid() {
    Collection<Body> bodies = getEntities(Body.class);
    Collection<BodyGroup> bodyGroups = getEntities(BodyGroup.class);
    Collection<CadFilter> cadFilters = getEntities(CadFilter.class);
    // Faceted input disables the action even when isAlwaysValid is true, because this check runs
    // first.
    if (hasFacetedBodies(bodies, bodyGroups, cadFilters)) {
      return false;
    }
    if (isAlwaysValid()) {
      return true;
    }
    return supportsTransformFeature(bodies, bodyGroups, cadFilters);
  }

  protected String iconResource() {
    return "star/cadmodeler/icons/moveBodyFeatureIcon.png";
  }

}
