/*
 * Base Swing action for the Zip Edges tool. It is enabled only while a scene exists and is not in
 * part-editing mode. When invoked, it builds the subclass's editor panel on a SwingWorker thread,
 * then installs and shows that panel in the scene once the worker finishes. Subclasses decide
 * availability through enableZipEdgesAction and supply the panel through createPanel.
 */
package star.cadmodeler.ui;

import javax.swing.SwingWorker;

import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Zip Edges User level action
 */
@StarAction(display="Zip Edges")
public abstract class ZipEdgesAction extends CadModelAction {
    // image
    protected String iconResource() {
        return "star/cadmodeler/icons/ZipEdgesIcon.png";
    }

    protected abstract boolean enableZipEdgesAction();

    protected abstract SourceEditorPanel createPanel();

    /**
     * enable action?
     */
    @Override
    public void setEnabled(boolean b) {
        // Disabling always passes straight through. Enabling is granted only when a scene is
        // present and not editing a part, and even then only if isValid agrees.
        if (!b) {
            super.setEnabled(b);
        } else if (ZipEdgesAction.this.getCurrentScene() != null && !ZipEdgesAction.this.getCurrentScene().isEditingPart()) {
            super.setEnabled(isValid());
        } else {
            super.setEnabled(false);
        }
    }

    @Override
    public boolean isValid() {
        // isAlwaysValid short-circuits all scene checks; otherwise a missing scene or part-editing
        // mode gives false, and the subclass hook decides the rest.
        if (isAlwaysValid())
            return true;

        Scene scene = getCurrentScene();
        if (scene != null && !scene.isEditingPart())
            return enableZipEdgesAction();
        return false;
    }

    @Override
    protected boolean isSceneSelection() {
        return true;
    }

    @Override
    public void performAction() {
        Scene scene = ZipEdgesAction.this.getCurrentScene();

        if (scene != null) {
            // Without a current scene nothing happens, since the panel has nowhere to be shown.
            ZipEdgesTask task = new ZipEdgesTask(this.getSimulationProcessObject(), this, scene);
            task.execute();
        }
    }

    // don't explode/suppress the model
    protected boolean supportsExplodeMoelView() { return false; }

    /**
     * Creates the zip edges panel in the background and shows it in the scene
     */
    private class ZipEdgesTask extends SwingWorker<Void, Void> {
        /**
         * Written by doInBackground and read by done.
         */
        private SourceEditorPanel _sep;
        private ZipEdgesAction _action = null;
        private SimulationProcessObject _spo = null;
        private Scene _scene = null;

        public ZipEdgesTask(SimulationProcessObject spo, ZipEdgesAction action, Scene scene) {
            _action = action;
            _spo = spo;
            _scene = scene;
        }

        @Override
        public Void doInBackground() throws Exception {
            // Runs off the event thread so that building the panel does not block the UI; if
            // createPanel returns null or throws, _sep stays null.
            _sep = _action.createPanel();
            return null;
        }

        @Override
        public void done() {
            // done runs on the event dispatch thread after doInBackground. The panel is set into
            // the scene and switched to OK/Cancel mode before it is shown, then bound to the scene
            // and refreshed, and only then is its wait indicator stopped. A null _sep shows
            // nothing.
            if (_sep != null) {
                _scene.setWidgetPanel(_sep);
                _scene.getSceneWidgetControl().setModeToOkCancel();
                _scene.showWidgetPanel();
                _sep.setScene(_scene);
                _sep.update(getSimulationProcessObject());
                _sep.stopPanelWait();
            }
        }
    }
}
