package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.CadFilter;
import star.cadmodeler.Face;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Scene action for invoking the CreateMergeFacesFeaturePanel dialog.
 **/
@StarAction(display="Merge Faces")
public class CreateMergeFacesFeatureSceneAction extends CreateMergeFacesFeatureAction
{
  /**
   * Returns true if the action can be enabled; false if it cannot.
   * For a face scene selection action, we require face selections.
   *
   * @return True iff the Merge Faces action should be enabled.
   */
  @Override
  protected boolean enableMergeFacesAction()
  {
    // Only a selected face enables the action from the scene. A selection of CAD filters alone
    // does not.
    Face face = lookupCadObject(Face.class);

    if (face != null)
      return true;

    return false;
  }

  @Override
  protected boolean isSceneSelection()
  {
    return true;
  }

  /**
   * Returns true if this action is valid.
   *
   * @return True iff this action is valid.
   */
  @Override
  public boolean isValid()
  {
    // Checked first, so a selected mesh face disables the action even when isAlwaysValid() is
    // true.
    if (isMeshFaceSelected())
      return false;

    if (isAlwaysValid())
      return true;

    Scene scene = getCurrentScene();
    // Not valid without a scene or while a part is being edited.
    if (scene != null && !scene.isEditingPart())
      return enableMergeFacesAction();
    else
      return false;
  }

  /**
   * Creates a new panel.
   *
   * @param faces - a vector of faces as input to panel's constructor.
   *
   * @return a new panel created.
   */
  @Override
  protected SourceEditorPanel createPanel(Vector<Face> faces)
  {
    Scene scene = getCurrentScene();
    return new CreateMergeFacesFeaturePanel(faces, scene);
  }

  /**
   * Creates a new panel.
   *
   * @param faces a vector of faces as input to panel's constructor.
   * @param filters a vector of CAD filters as input to panel's constructor.
   *
   * @return a new panel created.
   */
  @Override
  protected SourceEditorPanel createPanel(Vector<Face> faces, Vector<CadFilter> filters)
  {
    Scene scene = getCurrentScene();
    return new CreateMergeFacesFeaturePanel(faces, filters, scene);
  }

  /**
   * Action performed method.
   */
  @Override
  public void performAction()
  {
    // Faces and filters are both taken from the current selection, and either vector may be empty.
    Vector<Face> faces = new Vector<Face>(lookupCadObjects(Face.class));
    Vector<CadFilter> filters = new Vector<CadFilter>(lookupCadObjects(CadFilter.class));
    super.performAction(faces, filters);
  }
}
