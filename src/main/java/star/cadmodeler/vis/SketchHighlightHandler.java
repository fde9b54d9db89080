/*
 * Turns a node selection into sketch highlights for the current CAD interaction state.
 * handleHighlight drops any earlier highlights, keeps the sketch of each selected SketchNode that
 * is neither suppressed nor rolled back, and hands that list to the interactor's current state
 * when it is a SelectTopologicalEntityState. finish and clearHighlights empty the state's
 * selection and the local list, then update the scene pipeline.
 */
package star.cadmodeler.vis;

import java.util.Vector;

import javax.swing.Timer;

import org.openide.nodes.Node;

import star.cadmodeler.Sketch;
import star.cadmodeler.ui.SketchNode;
import star.vis.HighlightHandler;
import star.vis.Scene;

public class SketchHighlightHandler extends HighlightHandler {
	private Vector<Sketch> _highlights = new Vector<Sketch>();
	private Timer _highlightTimer = null;

	public SketchHighlightHandler(Scene s) {
		super(s);
	}

	public boolean handleHighlight(Node[] selectedNodes) {
		boolean refresh = false;
		// Earlier highlights force a redraw even when the new selection holds no sketches.
		if (!_highlights.isEmpty()) {
			refresh = true;
			clearHighlights();
		}
		for (int i = 0; i < selectedNodes.length; i++) {
			if (selectedNodes[i] instanceof SketchNode) {
				Sketch sketch = ((SketchNode) selectedNodes[i]).getSketch();
				if (!sketch.isSuppressed() && !sketch.isRollBacked()) {
					_highlights.add(sketch);
				}
			}
		}
		// The list is only pushed when non-empty; an empty selection already got cleared above.
		if (!_highlights.isEmpty()) {
			highlightSketches();
			refresh = true;
		}
		return refresh;
	}

	protected void highlightSketches() {
		Scene scene = getScene();
		if (scene != null) {
			CadModelInteractor interactor = CadModelInteractor.get(scene);
			if (interactor != null) {
				CadModelState state = interactor.getCurrentState();
				if (state instanceof SelectTopologicalEntityState) {
					SelectTopologicalEntityState stes = (SelectTopologicalEntityState) state;
					stes.setSelectedSketches(_highlights);
				}
			}
		}
	}

	@Override
	public void finish() {
		clearHighlights();
	}

	public void clearHighlights() {
		Scene scene = getScene();
		if (scene != null) {
			CadModelInteractor interactor = CadModelInteractor.get(scene);
			if (interactor != null) {
				CadModelState state = interactor.getCurrentState();
				if (state != null && state instanceof SelectTopologicalEntityState) {
					SelectTopologicalEntityState stes = (SelectTopologicalEntityState) state;
					// A new empty vector deselects all sketches in the state.
					stes.setSelectedSketches(new Vector<Sketch>());
				}
			}
		}
		// Clearing happens even when no interactor or matching state exists.
		_highlights.clear();

		getScene().updatePipeline();
	}
}
