/*
 * Rename action for edges outside part editing: it reuses the parent's lock-held renaming but is
 * valid only when the scene exists, is not editing a part, and at least one edge is selected.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.Edge;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Rename")
public class SetEdgeNameOnlyAttributeAction extends SetEdgeNameAttributeInAttributeFeatureAction {

  public boolean isValid() {
    if (isAlwaysValid())
      return true;
    Collection<Edge> edges = lookupCadObjects(Edge.class);
    Scene scene = getCurrentScene();
    boolean isValid = false;
    if (scene != null && !scene.isEditingPart()) {
        isValid = !edges.isEmpty();
    }
    return isValid;
  }
}
