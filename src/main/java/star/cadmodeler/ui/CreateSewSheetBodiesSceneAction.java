/*
 * Scene version of the sew action: the bodies to sew are the Body objects currently selected in
 * the scene.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.Body;
import star.locale.annotation.StarAction;

/**
 * Sew Sheet Bodies action for the Scene
 */
@StarAction(display = "Sew Sheet Bodies")
public class CreateSewSheetBodiesSceneAction extends CreateSewSheetBodiesActionBase {

  @Override
  public Collection getBodies(){
    // The base class validates and copies this collection each time isValid or performAction runs.
    return lookupCadObjects(Body.class);
  }

  @Override
  protected boolean isSceneSelection() {
    return true;
  }
}
