/*
 * Scene action labelled Rename that names selected edges, either through an open name-attribute
 * feature panel or directly on the CAD model. It is enabled only while a part is being edited, the
 * scene's widget panel is a CreateNameAttributeFeaturePanel not in incremental-rename mode, and at
 * least one edge is selected. The inherited dialog calls setNameAttribute, which runs
 * EdgeNameAttributeOperation under the simulation lock; its performAction applies the name and
 * collects parent bodies, and finish then refreshes the named-edge nodes of those bodies.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.Edge;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.vis.Scene;

@StarAction(
  display = "Rename"
)
public class SetEdgeNameAttributeInAttributeFeatureAction extends SetNameAttributeAction {

  protected String iconResource() {
    return "star/cadmodeler/icons/setNameActionIcon.png";
  }

  protected boolean isSceneSelection() {
    return true;
  }

  /**
   * A disable request always disables, while an enable request is reduced to the result of
   * isValid, so the action turns on only when the current selection qualifies.
   */
  public void setEnabled(boolean status) {
    if (!status) {
      super.setEnabled(false);
    } else {
      super.setEnabled(isValid());
    }
  }

  public boolean isValid() {
    if (isAlwaysValid())
      return true;
    Collection<Edge> edges = lookupCadObjects(Edge.class);
    Scene scene = getCurrentScene();
    boolean isValid = false;
    if (scene != null && scene.isEditingPart()) {
      SourceEditorPanel sep = scene.getWidgetPanel();
      if (sep instanceof CreateNameAttributeFeaturePanel) {
        CreateNameAttributeFeaturePanel createNameAttributeFeaturePanel =
        (CreateNameAttributeFeaturePanel)sep;
        isValid = !edges.isEmpty() && !createNameAttributeFeaturePanel.getIncrementalRename();
      }
    }
    return isValid;
  }

  /**
   * Keeps the first edge's assigned name and returns an empty string at the first edge whose name
   * differs.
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

  /**
   * The edges are looked up again at confirmation time and handed to a lock-held operation, which
   * also receives the current scene.
   */
  public void setNameAttribute(String name) {
    Collection<Edge> edges = lookupCadObjects(Edge.class);
    (new EdgeNameAttributeOperation(getSimulationProcessObject(), 
				   getCurrentScene(),
				   edges, 
				   name)).execute();
  }

  /**
   * Holds the edges, target name and scene captured at construction; _parents gathers the distinct
   * bodies touched so each is refreshed once in finish.
   */
  @StarOperation(title="EdgeNameAttribute Operation")
  private class EdgeNameAttributeOperation extends SimulationLockOperation {

    private Collection<Edge> _edges;
    private String _name = null;
    private Scene _scene = null;
    private Set<Body> _parents = new HashSet<Body>();

    public EdgeNameAttributeOperation(SimulationProcessObject spo, 
				     Scene scene,
				     Collection<Edge> edges, 
				     String name) {
      super(spo);
      _edges = edges;
      _name = name;
      _scene = scene;
    }

    /**
     * When the scene's widget panel is a CreateNameAttributeFeaturePanel, each edge is renamed
     * through that panel; every edge's body is still added to _parents.
     */
    protected void performAction() {
      SourceEditorPanel sep = _scene.getWidgetPanel();
      CreateNameAttributeFeaturePanel nafp = null;
      if (sep instanceof CreateNameAttributeFeaturePanel)
        nafp = (CreateNameAttributeFeaturePanel)sep;
      for (Iterator<Edge> iter = _edges.iterator(); iter.hasNext();) {
        Edge edge = iter.next();
        _parents.add(edge.getBody());
        if (nafp != null)
          nafp.renameTopology(edge, _name);
      }
      // Without such a panel, the whole collection goes in one call to the model of the first
      // edge's body; with the panel, _parents is emptied so finish refreshes no bodies.
      if (nafp == null) {
        if (!_edges.isEmpty()) {
          CadModel model = _edges.iterator().next().getBody().getModel();
          model.setEdgeNameAttributes(_edges, _name);
        }
      } else
        _parents.clear();
    }

    /**
     * Runs after performAction; each collected body refreshes its named-edge child nodes before
     * the base finish.
     */
    protected void finish() {
      for (Iterator<Body> iter = _parents.iterator(); iter.hasNext();) {
        Body parentBody = iter.next();
        parentBody.getNamedEdgesManager().refreshChildrenNodes();
      }
      super.finish();
    }
  }
}
