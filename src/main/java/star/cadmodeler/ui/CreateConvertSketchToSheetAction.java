/*
 * Action that opens the sheets-from-sketch panel for the single selected curve feature. setEnabled
 * allows it only with exactly one CurveFeature selected, an open scene not editing a part, and a
 * feature that is neither rolled back nor suppressed. performAction stores that feature in the
 * base class's _sp, and then the base class opens the panel.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.CurveFeature;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Sheets From Sketch")
public class CreateConvertSketchToSheetAction extends CreateConvertSketchToSheetActionBase implements
    FeatureToolbarAction {

  public CreateConvertSketchToSheetAction() {
  }

  /**
   * Returns the shared instance of the toolbar variant of this action.
   */
  public CadModelAction getToolbarClass() {
    return (CadModelAction) SystemAction.get(CreateConvertSketchToSheetToolbarAction.class);
  }

  @Override
  protected boolean isSceneSelection() {
    return false;
  }

  @Override
  public void setEnabled(boolean enabled) {
    if (!enabled)
      super.setEnabled(enabled);
    else {
      Collection sps = lookupObjects(CurveFeature.class);
      CurveFeature sp = (CurveFeature) lookupObject(CurveFeature.class);
      Scene scene = getCurrentScene();
      super.setEnabled(sps.size() == 1
          && scene != null
          && !scene.isEditingPart()
          && sp != null
          && !sp.isRollBacked()
          && !sp.isSuppressed());
    }
  }
  @Override
  public void performAction() {
    _sp = (CurveFeature) lookupObject(CurveFeature.class);
    super.performAction();
  }
}
