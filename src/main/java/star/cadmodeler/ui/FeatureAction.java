package star.cadmodeler.ui;

import java.util.Vector;

import star.base.neo.NeoGui;
import star.cadmodeler.CadModelDisplayOptions;
import star.cadmodeler.Feature;
import star.cadmodeler.vis.CadModelInteractor;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.SolidModelerView;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Base CadModelAction for feature operations. It is enabled only when a
 * scene is present and not editing a part, and provides helpers to deselect
 * objects and to enable or disable the CAD user interface.
 */
@StarAction(display = "Feature Action")
public class FeatureAction extends CadModelAction {

    /**
     * Indicate will this support scene selection or not
     */
    protected boolean isSceneSelection() {
        return false;
    }

    /**
     * Disabling always passes through. Enabling needs a current scene that is not in part editing.
     */
    public void setEnabled(boolean enabled) {
        if (!enabled)
            super.setEnabled(enabled);
        else {
            Scene scene = getCurrentScene();
            super.setEnabled(scene != null && !scene.isEditingPart());
        }
    }

    /**
     * Clear the selection and tree selection of the Cad model interactor in the current scene
     */
    public void performAction() {
        Scene scene = getCurrentScene();

        if (null != scene) {
            CadModelInteractor interactor = (CadModelInteractor) scene.getGenericInteractor()
                    .getInteractor(CadModelInteractor.class, false);

            interactor.clearSelectionAndTree();
        }
    }

    protected void deselectAll() {
        Scene scene = getCurrentScene();

        if (scene != null) {
            SolidModelerView smv = SolidModelerView.getInstance(getSimulationProcessObject());

            if (smv != null)
                smv.deselectAll();
        }
    }

    /**
     * Only the first feature is used, because it supplies the model whose display options are
     * toggled; a null or empty vector does nothing.
     */
    protected void enableUserInterface(Vector<Feature> features, boolean enable) {
        if (null != features && !features.isEmpty()) {
            Feature feature = features.elementAt(0);
            enableUserInterface(feature, enable);
        }
    }

    /**
     * Disabling shows the wait cursor and locks the button panel. Enabling reverses both. The
     * slide-out and toolbar change only when a feature is given.
     */
    protected void enableUserInterface(Feature feature, boolean enable) {
        SimulationProcessObject spo = getSimulationProcessObject();
        NeoGui.setWaitCursor(spo.getProgressPresenter()
                .getProgressPanel().getParent(), !enable);
        SolidModelerView smv = SolidModelerView.getInstance(spo);
        smv.enableButtonPanel(enable);

        if (null != feature) {
            CadModelDisplayOptions cmdo = feature.getModel().getDisplayOptions();
            cmdo.setSlideOutEnabled(enable);
            cmdo.setToolbarEnabled(enable);
        }
    }

    public boolean isValid() {
        return true;
    }
}
