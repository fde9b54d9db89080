/*
 * Highlights the sketch planes of selected SketchPlaneNodes through the model's drawable handler,
 * then updates the pipeline and resets the clipping range. Each call first clears the previous
 * planes; finish and clearHighlights send the emptied list so that no plane stays highlighted.
 */
package star.cadmodeler.vis;

import java.util.Vector;

import org.openide.nodes.Node;

import star.cadmodeler.SketchPlane;
import star.cadmodeler.ui.SketchPlaneNode;
import star.vis.HighlightHandler;
import star.vis.Scene;

public class SketchPlaneHighlightHandler extends HighlightHandler {
	private Vector<SketchPlane> _selectedSketchPlanes = new Vector<SketchPlane>();
	public SketchPlaneHighlightHandler(Scene s) {
		super(s);
	}

	@Override
	public boolean handleHighlight(Node[] selectedNodes) {
		boolean refresh = false;
		if(!_selectedSketchPlanes.isEmpty()) {
			refresh = true;
			clearHighlights();
		}
		for(int i = 0; i < selectedNodes.length; i++) {
			if(selectedNodes[i] instanceof SketchPlaneNode) {
				_selectedSketchPlanes.add(((SketchPlaneNode)selectedNodes[i]).getSketchPlane());
			}
		}
		// With no planes selected, the result is true only if earlier highlights were cleared.
		if(_selectedSketchPlanes.isEmpty()) return refresh;
		CadModelInteractor interactor = CadModelInteractor.get(getScene());
		if(interactor != null) {
			interactor.getModel().hasDrawableHandler().highlightSketchPlanes(_selectedSketchPlanes);
		}

		getScene().updatePipelineAndResetClippingRange();

		// Planes were highlighted, so a redraw is always needed here.
		return true;
	}

	@Override
	public void finish() {
		clearHighlights();
	}
	public void clearHighlights() {
		// The list is emptied before being passed, so the drawable handler receives zero planes.
		_selectedSketchPlanes.clear();
		CadModelInteractor i = CadModelInteractor.get(getScene());
		if(i != null) {
			i.getModel().hasDrawableHandler().highlightSketchPlanes(_selectedSketchPlanes);
			getScene().updatePipeline();
		}
	}
}
