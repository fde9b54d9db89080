package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Class to create and edit a fill holes feature. This action will be displayed on the context menu for
 *         a body in the graphics scene.
 */
@StarAction(display = "Fill Holes")
public class FillHolesSceneAction extends FillHolesAction {

  @Override
  protected String iconResource() {
    return "star/cadmodeler/icons/FillHolesIcon.png";
  }

  @Override
  protected boolean isSceneSelection() {
    return true;
  }

  /**
   * The action is disabled for mesh selections. Selected bodies enable it only if none of them is
   * solid. Selected bodies take precedence over selected groups.
   */
  @Override
  public boolean enableFillHoleAction() {
    /* New feature requested, check if there is at least one body selected. */
    if (isMeshBodySelected() || isMeshBodyGroupSelected())
      return false;

    Vector<Body> selectedBodies = new Vector<>(lookupCadObjects(Body.class));
    if (!selectedBodies.isEmpty()) {
      // Body type 0: solid
      return selectedBodies.stream().allMatch(body -> body.getBodyType() != 0);
    }

    Vector<BodyGroup> selectedBodyGroups = new Vector<>(lookupCadObjects(BodyGroup.class));
    if (!selectedBodyGroups.isEmpty()) {
      // Only the first selected body group is checked
      for (BodyGroup bg : selectedBodyGroups) {
        selectedBodies = bg.getAllChildBodies();
        return selectedBodies.stream().allMatch(body -> body.getBodyType() != 0);
      }
    }

    // This is reached only when neither bodies nor body groups are selected, because a non-empty
    // group vector returns inside the loop above.
    if (selectedBodies.isEmpty() && selectedBodyGroups.isEmpty()) {
      return isAlwaysValid();
    }
    return true;
  }

  @Override
  public SourceEditorPanel createPanel() {
    Scene scene = getCurrentScene();
    Vector<Body> selectedBodies = new Vector<>(lookupCadObjects(Body.class));
    if (!selectedBodies.isEmpty()) {
      return new FillHolesFeaturePanel(selectedBodies, scene);
    }

    Vector<BodyGroup> selectedBodyGroups = new Vector<>(lookupCadObjects(BodyGroup.class));

    // Returns null when there is nothing selected and the action is not marked as always valid.
    if (!isAlwaysValid() && selectedBodyGroups.isEmpty()) {
      return null;
    }

    // Groups are used only when no bodies are selected. Passing null filters leaves both filter
    // lists empty.
    return new FillHolesFeaturePanel(null, selectedBodyGroups, null, scene);
  }
}
