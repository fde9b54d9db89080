/*
 * Defines a scene-selection action that converts the looked-up edges, vertices and sketch
 * primitives into 3D entities of the current Sketch3DPanel's sketch. isValid enables the action
 * only when there is a current scene, at least one candidate is selected, and no selected 3D
 * primitive already belongs to the panel's sketch. performAction does not convert directly: it
 * wraps the panel's convertEntities call in a SimulationLockOperation and executes that.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Edge;
import star.cadmodeler.Sketch3D;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.SketchPrimitive3D;
import star.cadmodeler.Vertex;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

@StarAction(display = "Convert to 3D Entities")
public class Sketch3DConvertEntityAction extends CadModelAction {

	protected String iconResource() {
		return "star/cadmodeler/icons/convertToSketchPrimitiveActionIcon.png";
	}

	@Override
	protected boolean isSceneSelection() {
		return true;
	}

    @Override
	public void performAction() {
		Sketch3DPanel sep = lookupCadObject(Sketch3DPanel.class);
		// The panel is looked up at click time and handed to the operation, so the conversion runs
		// through the SimulationLockOperation's execute path rather than on this action.
		new ConvertOperation(getSimulationProcessObject(), sep).execute();
	}

    @Override
	public boolean isValid() {
    	Sketch3DPanel sep = lookupCadObject(Sketch3DPanel.class);
    	Sketch3D currentSketch = sep.getSketch3D();

    	Vector<Edge> edges = new Vector<Edge>(lookupCadObjects(Edge.class));
    	Vector<Vertex> vertices = new Vector<Vertex>(lookupCadObjects(Vertex.class));
    	Vector<SketchPrimitive> sketchPrimitives = new Vector<SketchPrimitive>(lookupCadObjects(SketchPrimitive.class));
    	Vector<SketchPrimitive3D> sketchPrimitives3D = new Vector<SketchPrimitive3D>(lookupCadObjects(SketchPrimitive3D.class));

    	// One selected 3D primitive owned by the sketch being edited disables the action, even
    	// when other selected items could be converted. The check compares by identity, so only
    	// the same Sketch3D instance counts.
    	for (SketchPrimitive3D prim : sketchPrimitives3D) {
    		if (prim.getSketch3D() == currentSketch) {
    			return false;
    		}
    	}
    	// One non-empty list is enough. For example, a single selected vertex with a current scene
    	// returns true, but the same selection with no current scene returns false.
    	return ((null != this.getCurrentScene())
			&& ((!edges.isEmpty()) || (!vertices.isEmpty()) || (!sketchPrimitives.isEmpty()) || (!sketchPrimitives3D.isEmpty())));
    }

    @StarOperation(title = "Convert Entities")
    private class ConvertOperation extends SimulationLockOperation {

    	/**
    	 * Captured at construction and used only later, when the operation runs performAction.
    	 */
    	Sketch3DPanel _s3dPanel = null;

        public ConvertOperation(SimulationProcessObject spo, Sketch3DPanel sep) {
            super(spo);
            _s3dPanel = sep;
        }

        protected void performAction() {
            _s3dPanel.convertEntities();
        }
    }
}
