/*
 * Defines the "as construction" variant of the 3D conversion action: it converts the looked-up
 * edges and sketch primitives through the Sketch3DPanel's convertEntitiesAsConstruction. isValid
 * applies the same current-sketch rule as the plain conversion action, but vertices are not looked
 * up. performAction runs the panel call inside a SimulationLockOperation.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Edge;
import star.cadmodeler.Sketch3D;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.SketchPrimitive3D;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

@StarAction(display = "Convert to 3D Entities As Construction")
public class Sketch3DConvertEntityActionAsConstruction extends CadModelAction {

	protected String iconResource() {
		return "star/cadmodeler/icons/convertToSketchPrimitiveActionIcon.png";
	}

    @Override
	public void performAction() {
		Sketch3DPanel sep = lookupCadObject(Sketch3DPanel.class);
		// Wrapping the panel call in ConvertOperation means the conversion happens only when the
		// lock operation executes.
		new ConvertOperation(getSimulationProcessObject(), sep).execute();
	}

	@Override
	protected boolean isSceneSelection() {
		return true;
	}

    @Override
	public boolean isValid() {
    	Sketch3DPanel sep = lookupCadObject(Sketch3DPanel.class);
    	Sketch3D currentSketch = sep.getSketch3D();

    	// No Vertex lookup is made here, so a selection made only of vertices leaves this action
    	// disabled.
    	Vector<Edge> edges = new Vector<Edge>(lookupCadObjects(Edge.class));
    	Vector<SketchPrimitive> sketchPrimitives = new Vector<SketchPrimitive>(lookupCadObjects(SketchPrimitive.class));
    	Vector<SketchPrimitive3D> sketchPrimitives3D = new Vector<SketchPrimitive3D>(lookupCadObjects(SketchPrimitive3D.class));

    	// Any selected 3D primitive whose Sketch3D is the very instance being edited makes the
    	// action invalid, regardless of the rest of the selection.
    	for (SketchPrimitive3D prim : sketchPrimitives3D) {
    		if (prim.getSketch3D() == currentSketch) {
    			return false;
    		}
    	}
    	// A current scene is required. After that, a single edge, primitive or 3D primitive from
    	// another sketch is enough to enable the action.
    	return ((null != this.getCurrentScene())
			&& ((!edges.isEmpty()) || (!sketchPrimitives.isEmpty()) || (!sketchPrimitives3D.isEmpty())));
    }

    @StarOperation(title = "Convert Entities")
    private class ConvertOperation extends SimulationLockOperation {

    	Sketch3DPanel _s3dPanel = null;

        public ConvertOperation(SimulationProcessObject spo, Sketch3DPanel sep) {
            super(spo);
            _s3dPanel = sep;
        }

        protected void performAction() {
            // Delegates to the construction variant of the conversion on the panel captured when
            // the operation was created.
            _s3dPanel.convertEntitiesAsConstruction();
        }
    }
}
