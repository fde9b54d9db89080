/*
 * Opens the select-other panel in SelectInHierarchy mode, listing the parent body groups of the
 * selected BodyGroup. isValid requires a selected BodyGroup and, when a scene exists, that the
 * interactor's filter result table is hidden. setEnabled combines the requested value with
 * isValid, so the action stays disabled whenever it is invalid. performAction collects the
 * parents, asks the interactor for the panel, marks the original selection and shows the panel.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.base.neo.Localizable;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.vis.CadModelInteractor;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Activates tool to select other sibling objects under the same parent object
 */
@StarAction(display="Select In Hierarchy")
public class SelectInHierarchyAction extends CadModelAction
{
    protected String iconResource() {
        return("star/cadmodeler/icons/BodyGroupHierarchySelection.png");
    }

    @Override
    public void setEnabled(boolean newValue) {
         // Enabling is refused while isValid is false, even if true is requested.
         super.setEnabled(newValue && isValid());
    }

    /**
     * Mode passed to getSelectOtherPanel to select the hierarchy behavior.
     */
    protected SelectOtherPanel.SelectOtherMode getMode () {
        return SelectOtherPanel.SelectOtherMode.SelectInHierarchy;
    }

    @Override
    protected boolean isSceneSelection() {
        return(true);
    }

    @Override
    public void performAction(){
        Scene scene = getCurrentScene();
        if (scene != null) {
            // get the LMB tool interactor
            CadModelInteractor interactor = (CadModelInteractor)scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);

            // get the selected body group and its parent body groups
            BodyGroup originallySelectedObject = lookupCadObject(BodyGroup.class);
            // Depends on a BodyGroup being selected, which isValid checks; the parents are copied
            // into a new Vector handed to the panel.
            Vector<Localizable> bodyGroups = new Vector<>(originallySelectedObject.getParentBodyGroups());
            
            // A null panel means nothing is shown.
            SelectOtherPanel panel = interactor.getSelectOtherPanel(getCurrentScene(), bodyGroups, getMode());
            if (panel != null) {
                if (originallySelectedObject != null) {
                    panel.setOriginallySelectedObject(originallySelectedObject);
                }
                panel.show();
            }
        }
    }

    @Override
    public boolean isValid() {
        boolean valid = lookupCadObject (BodyGroup.class) != null;
        if (valid) {
            Scene scene = getCurrentScene();
            if (scene != null) {
            CadModelInteractor interactor = (CadModelInteractor)scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
            // The action is invalid while the filter result table is visible.
            valid = !interactor.getModel().isFilterResultTableVisible();
            }
        }
        return valid;
    }
}
