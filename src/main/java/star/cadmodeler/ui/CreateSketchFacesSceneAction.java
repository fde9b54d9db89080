/*
 * Groups three sketch-creation sub-actions (on face, at face center, convert to sketch) under one
 * submenu entry. initialize fetches the shared action instances and pushes the current lookup into
 * each, and setCadLookup keeps them in step when the lookup changes later. isValid shows the
 * submenu as usable when at least one sub-action is valid, unless the selected face belongs to a
 * mesh body. getActions and getActionVector expose the same vector.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import org.openide.util.Lookup;
import org.openide.util.actions.SystemAction;

import star.cadmodeler.Face;
import star.locale.annotation.StarAction;

/**
 * Display Sketch creation actions - including ON Faces, on face center,etc.
 *
 */

@StarAction(display="Create Sketch")
public class CreateSketchFacesSceneAction extends CadModelSubMenuAction {
  /**
   * Empty until initialize fills it, so before that isValid returns false and getActions returns
   * an empty array.
   */
  private Vector<CadModelActionBase> _faceActions = new Vector<CadModelActionBase>();

  @Override
  protected String iconResource() {
    return "star/cadmodeler/icons/sketchIcon.png";
  }

  @Override
  public void setCadLookup(Lookup l) {
    super.setCadLookup(l);
    for (CadModelActionBase action : _faceActions) {
      action.setCadLookup(l);
    }
  }


  public boolean isValid() {
    boolean subActionsValid = false;
    //disable if the face body is mesh body.
    Face face = lookupCadObject(Face.class);
    // This check runs before the sub-actions are asked, so a mesh body disables the submenu even
    // if a sub-action would be valid. A null face, meaning no face is selected, skips it.
    if (face != null && face.getBody().isMeshBody()) {
      return false;
    }
    for (CadModelActionBase cma:_faceActions) {
      if (cma.isValid()) {
        subActionsValid = true;
        break;
      }
    }
    return subActionsValid;
  }

  @Override
  public void initialize() {
    super.initialize();
    // SystemAction.get returns the shared instance for each class, so these entries are the same
    // objects used elsewhere.
    _faceActions.add((CadModelActionBase)SystemAction.get(CreateSketchOnFaceAction.class));
    _faceActions.add((CadModelActionBase)SystemAction.get(CreateSketchOnFaceCenterAction.class));
    _faceActions.add((CadModelActionBase)SystemAction.get(ConvertToSketchAction.class));
    for (CadModelActionBase action : _faceActions) {
      action.setCadLookup(getCadLookup());
    }
  }

  @Override
  public SystemAction[] getActions() {
    return _faceActions.toArray(new SystemAction[0]);
  }

  @Override
  public Vector<CadModelActionBase> getActionVector() {
    // Returns the live vector rather than a copy, so a caller's changes also affect getActions and
    // isValid.
    return _faceActions;
  }

}
