/*
 * Edit action for a CAD filter that slides the filter's edit panel out in the current scene.
 * performActionSpecific does the work both for this action and for its rollback subclass, which
 * passes rollback as true. setEnabled holds this class's enabling rule and lets the subclass's own
 * result pass straight through.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.base.neo.NeoGui;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadFilterManager;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.Scene;

@StarAction(display = "Edit Filter")
public class EditFilterAction extends CadFilterActionBase {
  @StarField("Filter has dependent Features")
  private final static String USED_FILTER_TITLE = Localizer.getField("USED_FILTER_TITLE");

  @StarField("This filter is used as the input to a feature. Making changes to this " +
      "filter in the current state can break any feature that depends on it as well as " +
      "other downstream features.")
  private final static String USED_FILTER_MESSAGE = Localizer.getField("USED_FILTER_MESSAGE");

  /**
   * Acts only when exactly one filter is selected. Without rollback, a filter that feeds a feature
   * needs the user's Yes before editing; with rollback no question is asked, and the flag is
   * passed on to setFilterToSlideOut.
   */
  protected void performActionSpecific(boolean rollback) {
    Vector<Object> filters = new Vector<>(lookupObjects(CadFilter.class));

    if (1 == filters.size()) {
      CadFilter filter = (CadFilter)filters.firstElement();
      if (filter != null) {
        boolean launchEdit = true;
        if (!rollback && filter.hasDependentFeature()) {
          launchEdit = NeoGui.showYesNoDialog(USED_FILTER_TITLE, USED_FILTER_MESSAGE, null);
        }
        if(launchEdit) {
          CadFilterManager manager = filter.getFilterManager();
          if (manager != null) {
            Scene scene = getCurrentScene();
            // checkForEditingFilter, inherited from CadFilterActionBase, must also agree before
            // the panel opens.
            if ((null != scene) && (super.checkForEditingFilter(manager))) {
              // Show the filter's edit panel in the scene
              manager.getCadModel().getDisplayOptions().setFilterToSlideOut(scene, filter, rollback);
            }
          }
        }
      }
    }
  }

  @Override
  protected boolean isSceneSelection(){
    return false;
  }

  @Override
  public void performAction() {
    this.performActionSpecific(false);
  }

  @Override
  public void setEnabled(boolean enabled){
    // EditFilterWithRollbackAction computes its own value and then calls this method through
    // super, so this branch forwards that value unchanged instead of applying this class's rule.
    if (this instanceof EditFilterWithRollbackAction) {
      super.setEnabled(enabled);
      return;
    }
    // The incoming value is discarded: the action is enabled only for one selected filter that is
    // not already the manager's editing filter, with a scene open that is not editing a part.
    enabled = false;
    Vector<Object> filters = new Vector<>(lookupObjects(CadFilter.class));

    if (1 == filters.size()) {
      CadFilter filter = (CadFilter)filters.firstElement();
      if (filter != null) {
        CadFilterManager manager = filter.getFilterManager();
        if(manager.getEditingFilter() != filter) {
          Scene scene = getCurrentScene();
          if (null != scene && !scene.isEditingPart()) {
            enabled = true;
          }
        }
      }
    }
    super.setEnabled(enabled);
  }

  protected String iconResource() {
    return "star/cadmodeler/icons/edit.png";
  }
}
