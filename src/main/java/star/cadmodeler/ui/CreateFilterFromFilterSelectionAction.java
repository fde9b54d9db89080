/*
 * Creates a CAD filter whose input is the filters selected in the tree rather than scene geometry.
 * It is valid when at least one CadFilter is selected, and it is disabled while the scene is
 * editing a part or while any selected filter reports itself invalid. On run it passes the filters
 * to the shared create-filter operation and then clears the selection.
 */
package star.cadmodeler.ui;

import java.util.Collections;
import java.util.Iterator;

import star.cadmodeler.CadFilter;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Create Filter")
public class CreateFilterFromFilterSelectionAction extends CreateFilterFromSelectionAction {
  
  @Override
  protected boolean isSceneSelection() {
    return false;
  }

  @Override
  public boolean isValid() {
    if (!this.getEntities(CadFilter.class).isEmpty())
      return true;
    return false;
  }

  @Override
  public void setEnabled(boolean status) {
    if(status) {
      Scene scene = this.getCurrentScene();
      if(null != scene && scene.isEditingPart())
        status = false;
      else {
        for(CadFilter fl : this.getEntities(CadFilter.class)) {
          if(!fl.isValid()) {
            status = false;
            break;
          }
        }
      }
    }
    super.setEnabled(status);
  }

  @Override
  public void performAction() {
    // Only the last collection is non-empty, so the operation takes its filter manager from the
    // first selected filter and uses filter input mode.
    new CreateFilterOperation(this.getSimulationProcessObject(),
            Collections.emptyList(),
            Collections.emptyList(),
            Collections.emptyList(),
            Collections.emptyList(),
            Collections.emptyList(),
            this.getEntities(CadFilter.class)).execute();
    super.performAction();
  }

}
