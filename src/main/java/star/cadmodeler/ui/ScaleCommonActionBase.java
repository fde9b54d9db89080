/*
 * Scale action for CAD bodies, body groups and filters: isValid decides usability, setEnabled
 * enables only when asked to and valid, and performAction opens a ScaleBodyPanel on the current
 * scene.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@SuppressWarnings("serial")
@StarAction(display = "Scale")
public abstract class ScaleCommonActionBase extends CadModelAction
  implements FeatureToolbarAction
{

  @Override
  public void performAction()
  {
    // The copies are taken now, so the panel, built later by the supplier lambda, gets the
    // selection as it stood here.
    Vector<Body> selectedBodies = new Vector<>(getEntities(Body.class));
    Vector<BodyGroup> selectedBodyGroups = new Vector<>(getEntities(BodyGroup.class));
    Vector<CadFilter> selectedFilters = new Vector<>(getEntities(CadFilter.class));
    Scene currentScene = getCurrentScene();
    // && binds tighter than ||, so an always-valid action opens the panel even with no scene or an
    // empty selection; otherwise it needs a scene and at least one selected body, group or filter.
    if (isAlwaysValid() || currentScene!=null && (!selectedBodies.isEmpty() || !selectedBodyGroups.isEmpty() || !selectedFilters.isEmpty())) {
      createAndShowPanel(() -> new ScaleBodyPanel(selectedBodies, selectedBodyGroups, selectedFilters, currentScene), currentScene);

    }

  }

  @Override
  public void setEnabled(boolean b)
  {
    super.setEnabled(b && isValid());
  }

  @Override
  public boolean isValid()
  {
    final Collection<Body> bodies = getEntities(Body.class);
    final Collection<BodyGroup> bodyGroups = getEntities(BodyGroup.class);
    Collection<CadFilter> filters = getEntities(CadFilter.class);

    // A faceted selection rules the action out even when it is marked always valid.
    if ( hasFacetedBodies(bodies, bodyGroups, filters)) {
      return false;
    }
    else {
      if ( isAlwaysValid()) {
        return true;
      }
      else {
        return supportsTransformFeature(bodies, bodyGroups, filters);
      }
    }
  }

  protected String iconResource()
  {
    return "star/cadmodeler/icons/scaleBodyFeatureIcon.png";
  }
}
