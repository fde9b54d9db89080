/*
 * Scene action labelled Rename for selected vertices, usable both inside and outside part editing.
 * At least one vertex must be selected, and while a part is being edited the scene's widget panel
 * must be a CreateNameAttributeFeaturePanel. The inherited dialog calls setNameAttribute, which
 * runs VertexNameAttributeOperation under the simulation lock to rename the vertices through that
 * panel or on the CAD model.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.Vertex;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.vis.Scene;

@StarAction(display = "Rename")
public class SetVertexNameAttributeAction extends SetNameAttributeAction {

  protected String iconResource() {
    return "star/cadmodeler/icons/setNameActionIcon.png";
  }

  protected boolean isSceneSelection() {
    return true;
  }

  /**
   * With vertices selected, the result stays true for a null scene or one not editing a part; only
   * while editing does the panel type decide.
   */
  public boolean isValid() {
    if (isAlwaysValid())
      return true;
    Collection<Vertex> vertices = lookupCadObjects(Vertex.class);
    Scene scene = getCurrentScene();
    boolean isValid = !vertices.isEmpty();
    if (isValid && scene != null && scene.isEditingPart()) {
      SourceEditorPanel sep = scene.getWidgetPanel();
      isValid = sep instanceof CreateNameAttributeFeaturePanel;
    }
    return isValid;
  }

  /**
   * Returns the first vertex's assigned name when every selected vertex shares it, otherwise an
   * empty string; "p","p","q" returns "" at the third vertex.
   */
  public String getNameAttribute() {
    Collection<Vertex> vertices = lookupCadObjects(Vertex.class);
    String name = new String("");
    boolean first = true;
    for (Iterator<Vertex> iter=vertices.iterator(); iter.hasNext();) {
      Vertex v = iter.next();
      String vertexName = v.getAssignedName();
      if (first) {
        first = false;
        name = vertexName;
      }
      else if (!name.equals(vertexName))
        return new String();
    }
    return name;
  }

  /**
   * Vertices are looked up at confirmation time and passed with the current scene to a lock-held
   * operation.
   */
  public void setNameAttribute(String name) {
    Collection<Vertex> vertices = lookupCadObjects(Vertex.class);
    (new VertexNameAttributeOperation(getSimulationProcessObject(), 
				     getCurrentScene(),
				     vertices, 
				     name)).execute();
  }
  
  /**
   * Holds the vertices, new name and scene for one lock-held rename; unlike the edge and face
   * operations it defines no finish step.
   */
  @StarOperation(title="VertexNameAttribute Operation")
  private class VertexNameAttributeOperation extends SimulationLockOperation {
  
    private Collection<Vertex> _vertices;
    private String _name = null;
    private Scene _scene = null;

    public VertexNameAttributeOperation(SimulationProcessObject spo, 
				       Scene scene,
				       Collection<Vertex> vertices, String name) {
      super(spo);
      _vertices = vertices;
      _name = name;
      _scene = scene;
    }

    /**
     * A CreateNameAttributeFeaturePanel in the scene receives one renameTopology call per vertex;
     * parents is local and gathers each vertex's body.
     */
    protected void performAction() {
      SourceEditorPanel sep = _scene.getWidgetPanel();
      CreateNameAttributeFeaturePanel nafp = null;
      if (sep instanceof CreateNameAttributeFeaturePanel)
        nafp = (CreateNameAttributeFeaturePanel)sep;
      Set<Body> parents = new HashSet<Body>();
      for (Iterator iter = _vertices.iterator(); iter.hasNext();) {
        Vertex vertex = (Vertex)iter.next();
        parents.add(vertex.getBody());
        if (nafp != null)
          nafp.renameTopology(vertex, _name);
      }
      // Only when no panel is present and at least one vertex exists does the model of the first
      // vertex's body name the whole collection at once.
      if (nafp == null && !_vertices.isEmpty()) {
        CadModel model = _vertices.iterator().next().getBody().getModel();
        model.setVertexNameAttributes(_vertices, _name);
      }
    }
  }
}
