/*
 * Opens the select-other panel for the current scene in the mode returned by getMode, which the
 * Sketch2D and Sketch3D subclasses override. performAction looks up whatever Localizable was
 * selected, gets the panel from the scene's CadModelInteractor, marks that object as the original
 * selection if there is one, and shows the panel. setEnabled combines the requested value with
 * isValid, which fails only while the filter result table is visible.
 */
package star.cadmodeler.ui;

import star.base.neo.Localizable;
import star.cadmodeler.vis.CadModelInteractor;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Activates tool to select other sibling objects under the same parent object
 */
@StarAction(display="Select Other")
public class SelectOtherEntityAction extends CadModelAction
{
    protected String iconResource() {
        return("star/cadmodeler/icons/SelectOtherEntity.png");
    }

    @Override
    public void setEnabled(boolean newValue) {
         // Enabling is refused while isValid is false.
         super.setEnabled(newValue && isValid());
    }

    protected SelectOtherPanel.SelectOtherMode getMode () {
        return SelectOtherPanel.SelectOtherMode.Cad;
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

            // get the object that was in the selection when external select was launched
            Localizable originallySelectedObject = lookupCadObject(Localizable.class);

            // A null panel means nothing is shown; a null original selection still shows the
            // panel, just without a marked object.
            SelectOtherPanel panel = interactor.getSelectOtherPanel(getCurrentScene(), getMode());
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
        Scene scene = getCurrentScene();
        if (scene != null) {
            CadModelInteractor interactor = (CadModelInteractor)scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
            return (!interactor.getModel().isFilterResultTableVisible());
        }
        // With no scene there is no table to check, so the action counts as valid.
        return (true);
    }
}
