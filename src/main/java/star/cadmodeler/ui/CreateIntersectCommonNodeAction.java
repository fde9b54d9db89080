package star.cadmodeler.ui;

import java.util.Collection;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.locale.annotation.StarAction;

/**
 * A dynamic action that supports intersecting Bodies, BodyGroups and CadFilters
 */
@StarAction(display="Intersect")
public class CreateIntersectCommonNodeAction extends CreateIntersectCommonActionBase {

  /**
   * Selection is not taken from the scene. getToolbarClass still returns the body group scene
   * action.
   */
  @Override
  protected boolean isSceneSelection() {
    return false;
  }

  public CadModelAction getToolbarClass() {
    return (CadModelAction)SystemAction.get(CreateIntersectBodyGroupsSceneAction.class);
  }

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

    // Validation is delegated. This passes true where the imprint actions pass false.
    return supportsBooleanFeature(bodies, bodyGroups, cadFilters, true);
  }

}
