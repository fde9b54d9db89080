package star.cadmodeler.ui;

import java.util.Collection;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * A dynamic action that supports intersecting Bodies, BodyGroups and CadFilters
 */
@StarAction(display="Intersect")
public class CreateIntersectBodyGroupsSceneAction extends CreateIntersectCommonActionBase {

  @Override
  protected boolean isSceneSelection() {
    return true;
  }

  public CadModelAction getToolbarClass() {
    return (CadModelAction)SystemAction.get(CreateIntersectBodyGroupsSceneAction.class);
  }

  /**
   * Overload to force enable false when the validation fails.
   */
  @Override
  public void setEnabled(boolean v) {
    // Enabling requires every loose body, every body inside a selected group, and every body
    // reached through a selected filter to be solid.
    if (v) {
      Collection<Body> bodies = getEntities(Body.class);
      Collection<BodyGroup> bodyGroups = getEntities(BodyGroup.class);
      Collection<CadFilter> cadFilters = getEntities(CadFilter.class);

      Scene scene = getCurrentScene();

      // default the value to true, to support the singel selection logic
      // (body type 0 is a solid body)
      boolean allSolids = true;
      for (Body b:bodies) {
        if (b.getBodyType()!=0) {
          allSolids = false;
          break;
        }
      }

      // Groups are checked only if all loose bodies were solid. Each group's inner loop has no
      // break.
      if (allSolids) { // all the bdoies were solids
        for (BodyGroup bg:bodyGroups) {
          Collection<Body> all = bg.getAllChildBodies();
          for (Body b:all) {
            if (b.getBodyType()!=0) {
              allSolids = false;
            }
          }
        }
      }

      // check all the cadfilters - one body invalidates the feature check
      // (result type 3 yields solid bodies, 4 yields solid body groups)
      if (allSolids) {
        // A filter whose result type is neither 3 nor 4 disables the action outright.
        for (CadFilter f: cadFilters) {
          if (f.getResultType()!=3 &&
              f.getResultType()!=4 ) {
            allSolids = false;
            break;
          }
          if (f.getResultType()== 3 ) {
             Collection<Object> bodyList = f.getChildren();
             for (Object b:bodyList) {
               if (b instanceof Body) {
                 if (((Body)b).getBodyType() != 0) {
                   allSolids = false;
                   break;
                 }
               }
             }
          } else {
            // For result type 4, every child is cast to BodyGroup.
            Collection<Object> bodyGroupList = f.getChildren();
            for (Object bg:bodyGroupList) {
              BodyGroup bodyGroup = (BodyGroup)bg;
              Collection<Body> all = bodyGroup.getAllChildBodies();
              for (Body body:all) {
                if (body.getBodyType()!=0) {
                  allSolids = false;
                  break;
                }
              }
              if (!allSolids)
                break;
            }
          }
          // if the element supports other types besides bodies - make sure all are solids
          Collection<Object> bodyList = f.getChildren();
          for (Object b:bodyList) {
            if (b instanceof Body) {
              if (((Body)b).getBodyType() != 0) {
                allSolids = false;
                break;
              }
            }
          }
        }
      }

      // Any non-empty selection, or isAlwaysValid, counts here, but a scene that is not editing a
      // part is still required. A single solid body is therefore enough.
      super.setEnabled( ((!bodies.isEmpty() || !bodyGroups.isEmpty() || !cadFilters.isEmpty() || isAlwaysValid()) && allSolids) && scene != null && !scene.isEditingPart());

    } else {
      super.setEnabled(v);
    }

  }

  /**
   * Overload to return whether all necessary conditions are met.
   * So that setEnabled can get called with the correct flag.
   */
  public boolean isValid() {

    // Unlike setEnabled, isAlwaysValid returns true here even without a scene.
    if (isAlwaysValid()) {
      return true;
    }

    Collection bodies = getEntities(Body.class);
    Collection bodyGroups = getEntities(BodyGroup.class);
    Collection cadFilters = getEntities(CadFilter.class);

    Scene scene = getCurrentScene();

    // Any one body, group or filter is enough, given a scene that is not editing a part.
    return ( (!bodies.isEmpty() || !bodyGroups.isEmpty() || !cadFilters.isEmpty()) && scene != null && !scene.isEditingPart() );
  }


}
