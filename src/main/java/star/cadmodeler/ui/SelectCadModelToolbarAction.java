/*
 * Toolbar toggle action that enters the default CAD model selection mode. When the scene is not
 * editing a part, performAction pushes a new SelectCadModelState onto the scene's
 * CadModelInteractor. If a scene is editing a part, it throws a UserException, and with no scene
 * it does nothing.
 */
package star.cadmodeler.ui;

import javax.swing.JToggleButton;

import org.openide.util.HelpCtx;

import star.base.neo.UserException;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.SelectCadModelState;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * Extension of the ToolbarAction class for creating a toolbar button that activates the default CAD Model selection mode.
 *
 */
@StarAction(display="Default Selection Mode")  
public final class SelectCadModelToolbarAction extends CadModelToolbarAction {

  @StarField ("Default Selection Mode")
  public static final String SELECT_CAD_MODEL_HINT = Localizer.getField("SELECT_CAD_MODEL_HINT");

  @Override
  protected void createButton() {
    // A toggle button rather than a plain button, so the control can show a pressed state.
    _zb = new JToggleButton();
  }

  @Override
  protected String getHint() {
    return SELECT_CAD_MODEL_HINT;
  }

  public HelpCtx getHelpCtx() {
    return new HelpCtx(SelectCadModelToolbarAction.class);
  }

  @Override
  protected String iconResource() {
    return "star/cadmodeler/icons/convertFaceToSketchActionIcon.png";
  }

  @Override
  public void performAction() {
    Scene scene = getScene();
    // The new state is pushed on top of the interactor's current state.
    if (scene != null && !scene.isEditingPart()) {
      // get the LMB tool interactor
      CadModelInteractor interactor = (CadModelInteractor)scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
      // activate the default selection mode 
      interactor.pushState(new SelectCadModelState(interactor));
    } else if (scene != null) {
      // Reached only when a scene exists and is editing a part.
      throw new UserException(SCENE_EDIT_ERROR);
    }
  }
}
