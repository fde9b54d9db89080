/*
 * Action that lets the user edit a selected helix in a 3D sketch. isValid checks the selection
 * against the scene's Sketch3DPanel, and performAction runs EditHelixOperation under the
 * simulation lock. The operation replaces the active panel of that Sketch3DPanel with a
 * Sketch3DHelixCreatePanel bound to the helix.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.HelixSketchPrimitive3D;
import star.cadmodeler.Sketch3D;
import star.cadmodeler.WireSketchPrimitive3D;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.vis.Scene;

@StarAction(display = "Edit Helix Definition")
public class EditHelixPropertiesAction extends CadModelAction
{
    protected String iconResource() {
        return "star/cadmodeler/icons/CreateHelix16.png";
    }

    @Override
    protected boolean isSceneSelection(){
        return true;
    }

    @Override
    public boolean isValid() {
        // Valid only for exactly one selected helix primitive belonging to the sketch of the
        // scene's Sketch3DPanel. Returns false when there is no scene or its widget panel is not a
        // Sketch3DPanel.
        Vector<WireSketchPrimitive3D> primitives = new Vector<>(lookupCadObjects(WireSketchPrimitive3D.class));

        if ((1 == primitives.size()) && (primitives.firstElement() instanceof HelixSketchPrimitive3D )) {
            Scene scene = getCurrentScene();
            SourceEditorPanel panel = (null != scene) ? scene.getWidgetPanel() : null;
            if((panel instanceof Sketch3DPanel) && (((Sketch3DPanel)panel).getSketch3D() == primitives.get(0).getSketch3D())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void performAction() {
        // With no helix selected nothing runs; the sketch handed to the operation is the helix's
        // own.
        HelixSketchPrimitive3D helix = lookupCadObject(HelixSketchPrimitive3D.class);
        if(null != helix) {
            Sketch3D sketch = helix.getSketch3D();
            (new EditHelixOperation(getSimulationProcessObject(), sketch, helix)).execute();
        }
    }

    /**
     * Holds the sketch and helix captured when the action ran; the scene is read again at
     * execution time through the enclosing action.
     */
    @StarOperation(title = "Edit Helix Definition")
    private class EditHelixOperation extends SimulationLockOperation
    {
        private HelixSketchPrimitive3D _helix = null;
        private Sketch3D _sketch = null;
        public EditHelixOperation(SimulationProcessObject spo, Sketch3D sketch, HelixSketchPrimitive3D helix) {
            super(spo);
            _sketch = sketch;
            _helix = helix;
        }

        /**
         * The widget panel type is checked again here; any other panel leaves the sketch view
         * unchanged.
         */
        protected void performAction(){
            Scene scene = EditHelixPropertiesAction.this.getCurrentScene();
            SourceEditorPanel panel =  scene.getWidgetPanel();
            if(panel instanceof Sketch3DPanel) {
                Sketch3DPanel parentPanel = (Sketch3DPanel)panel;
                // The new panel receives both the helix and the parent panel that will host it.
                Sketch3DHelixCreatePanel helixPanel = new Sketch3DHelixCreatePanel(_helix, parentPanel);
                parentPanel.setActivePanel(helixPanel);
            }
        }
    }
}
