/*
 * Scene action labelled Rename that names selected faces during part editing, either through an
 * open CreateNameAttributeFeaturePanel or on the CAD model. setNameAttribute runs
 * FaceNameAttributeOperation under the simulation lock; its performAction renames each face and
 * records parent bodies, and finish refreshes the named-face nodes of any bodies still recorded.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.Face;
import star.cadmodeler.Utilities;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.vis.Scene;

@StarAction(
  display = "Rename"
)
public class SetFaceNameAttributeInAttributeFeatureAction extends SetNameAttributeAction {

  protected String iconResource() {
    return "star/cadmodeler/icons/setNameActionIcon.png";
  }

  protected boolean isSceneSelection() {
    return true;
  }
  
  /**
   * Valid only when a part is being edited, the widget panel is a CreateNameAttributeFeaturePanel
   * not in incremental-rename mode, and at least one face is selected; a null scene gives false.
   */
  public boolean isValid() {
    Collection<Face> faces = lookupCadObjects(Face.class);
    Scene scene = getCurrentScene();
    boolean isValid = false;
    if (scene != null && scene.isEditingPart()) {
      SourceEditorPanel sep = scene.getWidgetPanel();
      if (sep instanceof CreateNameAttributeFeaturePanel) {
        CreateNameAttributeFeaturePanel createNameAttributeFeaturePanel =
        (CreateNameAttributeFeaturePanel)sep;
        isValid = !faces.isEmpty() && !createNameAttributeFeaturePanel.getIncrementalRename();
      }
    }
    return isValid;
  }

  public String getNameAttribute() {
    Collection<Face> faces = lookupCadObjects(Face.class);
    return Utilities.getAssignedName(faces);
  }

  /**
   * Faces are read again from the selection at confirmation and passed with the current scene to
   * the lock-held operation.
   */
  public void setNameAttribute(String name) { 
    Collection<Face> faces = lookupCadObjects(Face.class);
    ( new FaceNameAttributeOperation(getSimulationProcessObject(), 
                                     getCurrentScene(), 
                                     faces, 
                                     name)).execute();
  }

  /**
   * Carries the faces, target name and scene; _parents is a set, so several faces on one body
   * trigger a single refresh.
   */
  @StarOperation(title="FaceNameAttribute Operation")
  private class FaceNameAttributeOperation extends SimulationLockOperation {

    private Collection<Face> _faces;
    private String _name = null;
    private Scene _scene = null;
    private Set<Body> _parents = new HashSet<Body>();

    public FaceNameAttributeOperation(SimulationProcessObject spo,
				      Scene scene,  
				      Collection<Face> faces, 
				      String name) {
      super(spo);
      _faces = faces;
      _name = name;
      _scene = scene;
    }

    /**
     * Each face's body is recorded, and when the widget panel is a CreateNameAttributeFeaturePanel
     * the face is renamed through it.
     */
    protected void performAction() {
      SourceEditorPanel sep = _scene.getWidgetPanel();
      CreateNameAttributeFeaturePanel nafp = null;
      if (sep instanceof CreateNameAttributeFeaturePanel)
        nafp = (CreateNameAttributeFeaturePanel)sep;
      for (Iterator iter = _faces.iterator(); iter.hasNext();) {
        Face f = (Face)iter.next();
        _parents.add(f.getBody());
        if (nafp != null)
          nafp.renameTopology(f, _name);
      }
      // With no panel, the model of the first face's body names all faces in one call; with a
      // panel, _parents is cleared and finish refreshes nothing.
      if (nafp == null) {
        if (!_faces.isEmpty()) {
          CadModel model = _faces.iterator().next().getBody().getModel();
          model.setFaceNameAttributes(_faces, _name);
        }
      } else
        _parents.clear();
    }

    /**
     * After performAction, each recorded body refreshes its named-face child nodes, then the base
     * finish runs.
     */
    protected void finish() {
      for (Iterator<Body> iter = _parents.iterator(); iter.hasNext();) {
        Body parentBody = iter.next();
        parentBody.getNamedFacesManager().refreshChildrenNodes();
      }
      super.finish();
    }
  }
}
