/*
 * Rollback variant of the filter edit action: it runs the shared edit path with rollback, which
 * skips the dependent-feature question, and is enabled only for filters with dependent features.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.CadFilter;
import star.cadmodeler.CadFilterManager;
import star.cadmodeler.Feature;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Edit with Rollback")
public class EditFilterWithRollbackAction extends EditFilterAction {
  @Override
  public void performAction() {
    this.performActionSpecific(true);
  }

  @Override
  public void setEnabled(boolean enabled){
    enabled = false;
    Vector<Object> filters = new Vector<>(lookupObjects(CadFilter.class));

    if (1 == filters.size()) {
      CadFilter filter = (CadFilter)filters.firstElement();
      if (filter != null) {
        CadFilterManager manager = filter.getFilterManager();
        if(manager.getEditingFilter() != filter) {
          // Beyond the parent's rule, at least one dependent feature must exist or the action
          // stays disabled.
          Vector<Feature> dependentFeatures = (Vector) manager.getDependentFeatures(filter);

          if (!dependentFeatures.isEmpty()) {
            Scene scene = getCurrentScene();
            if (null != scene && !scene.isEditingPart()) {
              enabled = true;
            }
          }
        }
      }
    }
    // Goes to EditFilterAction.setEnabled, whose instanceof branch forwards this value unchanged.
    super.setEnabled(enabled);
  }

  @Override
  protected String iconResource() {
    return "star/cadmodeler/icons/edit.png";
  }
}
