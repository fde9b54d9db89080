/*
 * Scene action that converts one selected curve feature into sheets: setEnabled decides when it is
 * offered, and performAction hands the current selection to the base action.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.CurveFeature;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Sheets From Sketch")
public class CreateConvertSketchToSheetSceneAction extends CreateConvertSketchToSheetActionBase {

  @Override
  public void setEnabled(boolean enabled) {
    if (!enabled)
      super.setEnabled(enabled);
    else
    {
      Collection sps = lookupCadObjects(CurveFeature.class);
      CurveFeature sp = lookupCadObject(CurveFeature.class);
      Scene scene = getCurrentScene();
      // Disabling always passes through; enabling needs exactly one selected curve feature, an
      // open scene that is not editing a part, and a feature that is neither rolled back nor
      // suppressed.
      super.setEnabled(sps.size() == 1 && scene != null && !scene.isEditingPart() && sp != null && !sp.isRollBacked() && !sp.isSuppressed());

    }
  }

  @Override
  public void performAction() {
    // _sp is set just before super.performAction so the base action works on the selection current
    // at run time.
    _sp = lookupCadObject(CurveFeature.class);
    super.performAction();
  }

  @Override
  protected boolean isSceneSelection() {
    return true;
  }
}
