/*
 * Action that opens an editing panel on a new 3D sketch placed in the simulation's lab coordinate
 * system. Enabling is checked only when the action is asked to turn on, and then needs a
 * FeatureManager found by lookup, a current scene and no part being edited. performAction finds
 * the scene's CAD model interactor, refuses to run in exploded model view, and hands sketch
 * creation to the supplier given to createAndShowPanel.
 */
package star.cadmodeler.ui;

import star.base.neo.UserException;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.Sketch3D;
import star.cadmodeler.vis.CadModelInteractor;
import star.common.CoordinateSystem;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Create 3D Sketch")
public class CreateSketch3DAction extends CadModelAction {

    protected String iconResource() {
        return "star/cadmodeler/icons/nonPlanarSketchFeatureIcon.png";
    }

    @Override
    protected boolean isSceneSelection() {
        return false;
    }

    /**
     * Updates the enable state of the action.
     *
     * @param enabled {@code true} if the action is to be enabled, false
     * otherwise.
     */
    @Override
    public void setEnabled(boolean enabled) {
        // A disable request is passed through as is; only an enable request is checked against the
        // current state.
        if (!enabled) {
            super.setEnabled(enabled);
        } else {
            Scene scene = getCurrentScene();
            FeatureManager fm = (FeatureManager) lookupObject(FeatureManager.class);
            super.setEnabled(fm != null && scene != null && !scene.isEditingPart());
        }
    }

    @Override
    public void performAction() {
        final Scene scene = getCurrentScene();
        if (scene != null) {
            CadModelInteractor interactor
                    = (CadModelInteractor) scene.getGenericInteractor().
                    getInteractor(CadModelInteractor.class, false);
            if (interactor != null && interactor.getModel() != null) {
                // With exploded view on, enabled becomes supportsExplodeModelView(), which is
                // false here, so the action always throws a UserException in that view.
                boolean enabled
                        = (interactor.getModel().getDisplayOptions().getIsExplodeModelViewOn())
                        ? supportsExplodeModelView() : true;
                if (!enabled) {
                    throw new UserException(FEATURE_EXPLODE_MODEL_VIEW_WARNING);
                }
                final FeatureManager fm = (FeatureManager) lookupObject(FeatureManager.class);
                if (fm != null) {
                    // The sketch and panel are built inside the supplier, so nothing is created
                    // unless createAndShowPanel invokes it; the feature manager comes from the
                    // lookup, not from the interactor's model.
                    createAndShowPanel(() -> {
                        final CoordinateSystem csys = getSimulationProcessObject().
                                getSimulation().getCoordinateSystemManager().getLabCoordinateSystem();
                        Sketch3D sketch3D = fm.createSketch3D_2(csys);
                        return new Sketch3DPanel(sketch3D, true, scene);
                    }, scene);
                }
            }
        }
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    protected boolean supportsExplodeModelView() {
        return false;
    }
}
