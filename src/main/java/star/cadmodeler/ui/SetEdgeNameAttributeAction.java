/*
 * Scene action labelled Color that opens a rename-and-color panel for the edges selected in a
 * scene. It is enabled only when at least one edge is selected and the scene exists and is not
 * editing a part. performAction seeds the panel with the name that getNameAttribute finds common
 * to the selection.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import star.cadmodeler.Edge;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(
  display = "Color"
)
public class SetEdgeNameAttributeAction extends SetNameAttributeAction {

  protected String iconResource() {
    return "star/cadmodeler/icons/colorSelection.png";
  }

  protected boolean isSceneSelection() {
    return true;
  }

  public boolean isValid() {
    if (isAlwaysValid())
      return true;
    Collection<Edge> edges = lookupCadObjects(Edge.class);
    Scene scene = getCurrentScene();
    return !edges.isEmpty() && scene != null && !scene.isEditingPart();
  }

  /**
   * Returns the assigned name shared by every selected edge, or an empty string as soon as one
   * differs; edges named "a","a" give "a", while "a","b" give "". An empty selection returns the
   * initial empty string.
   */
  public String getNameAttribute() {
    Collection<Edge> edges = lookupCadObjects(Edge.class);
    String name = new String("");
    boolean first = true;
    for (Iterator<Edge> iter=edges.iterator(); iter.hasNext();) {
      Edge e = iter.next();
      String edgeName = e.getAssignedName();
      if (first) {
        first = false;
        name = edgeName;
      }
      else if (!name.equals(edgeName))
        return new String();
    }
    return name;
  }

  public void setNameAttribute(String name) { 
    throw new IllegalStateException("Attempt to call unused function"); 
  }

  public void performAction() {
    String name = getNameAttribute();
    // The selection is copied into a Vector before the lambda, so the panel is built from the
    // edges selected when the action ran.
    Vector<Edge> edges = new Vector<Edge>(lookupCadObjects(Edge.class));
    createAndShowPanel(()->
      new CreateEdgeRenameAndColorPanel(edges, name),
      getCurrentScene(),
      sep->{
        // The scene widget control is accepted before validating, so validation runs with the
        // panel already attached to the scene.
        sep.setSceneWidgetControlAccepted();
        sep.validateInput();
    });
  }
}
