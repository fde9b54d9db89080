/*
 * Provides the shared enablement and launch logic for the split-faces-by-edge-projection actions,
 * while subclasses supply the selection test and the editor panel. isValid rejects mesh
 * selections, a missing scene or part editing, and then defers to enableSplitFaceAction.
 * setEnabled routes every enable request through isValid. performAction opens the panel only when
 * the scene already has a CAD model interactor with a model, and it refuses if the exploded model
 * view is on.
 */
package star.cadmodeler.ui;

import star.base.neo.UserException;
import star.cadmodeler.vis.CadModelInteractor;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Split Faces")
public abstract class SplitFacesByEdgeProjectionAction extends CadModelAction {

    protected String iconResource() {
        return "star/cadmodeler/icons/SplitFacesIcon.png";
    }

    protected abstract boolean enableSplitFaceAction();

    protected abstract SourceEditorPanel createPanel();

    protected boolean isSceneSelection() {
        return false;
    }

    @Override
    public void setEnabled(boolean newValue) {
        // Disabling passes straight through, but enabling is granted only if isValid agrees, so a
        // caller cannot force the action on.
        if (!newValue) {
            super.setEnabled(newValue);
            return;
        }
        super.setEnabled(isValid());
    }

    @Override
    public boolean isValid() {
        if (isMeshEdgeSelected() || isMeshFaceSelected() || isMeshCadFilterSelected()) {
            return false;
        }

        Scene scene = getCurrentScene();
        if (scene == null || scene.isEditingPart()) {
            return false;
        }

        return enableSplitFaceAction();
    }

    @Override
    public void performAction() {

        Scene scene = getCurrentScene();
        if (scene == null) {
            return;
        }
        CadModelInteractor cmi = (CadModelInteractor) scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false); // do not create if null
        if(null != cmi && null != cmi.getModel()) {
            boolean enable = true;
            // Check if explode model view is on or not
            if (cmi.getModel().getDisplayOptions().getIsExplodeModelViewOn()) {
                enable = supportsExplodeModelView();
            }

            // Because supportsExplodeModelView returns false here, an exploded view ends in a
            // UserException unless a subclass overrides it.
            if (!enable) {
                throw new UserException(FEATURE_EXPLODE_MODEL_VIEW_WARNING);
            }
            createAndShowPanel(SplitFacesByEdgeProjectionAction.this::createPanel, scene);
        }
    }

    // feature does not support explode model view
    @Override
    protected boolean supportsExplodeModelView() {
        return false;
    }
}
