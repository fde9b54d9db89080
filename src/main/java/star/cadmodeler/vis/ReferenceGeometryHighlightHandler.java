package star.cadmodeler.vis;

import java.util.Vector;

import javax.swing.Timer;

import org.openide.nodes.Node;

import star.cadmodeler.ReferenceGeometry;
import star.cadmodeler.ui.ReferenceGeometryNode;
import star.vis.HighlightHandler;
import star.vis.Scene;

/**
 * Class to setup the scene to highlight the selected reference geometries
 * in the 3D modeler view.
 *
 */
public class ReferenceGeometryHighlightHandler extends HighlightHandler
{
	private Vector<ReferenceGeometry> _highlights
		= new Vector<ReferenceGeometry>();
	private Timer _highlightTimer = null;

	/**
	 * Constructor.
	 *
	 * @param s The scene to manage the event handling for.
	 */
	public ReferenceGeometryHighlightHandler(Scene s)
	{
		super(s);
	}

	/**
	 * Method to actually highlight the reference geometries.
	 */
	public boolean handleHighlight(Node[] selectedNodes)
	{
		// Records whether anything was highlighted before, so that deselecting everything still
		// pushes the now-empty list to the state.
		boolean refresh = !_highlights.isEmpty();
		_highlights.clear();
		for (int i = 0; i < selectedNodes.length; ++i)
		{
			if (selectedNodes[i] instanceof ReferenceGeometryNode)
			{
				ReferenceGeometry referenceGeometry =
					((ReferenceGeometryNode) selectedNodes[i]).getReferenceGeometry();
				// Suppressed or rolled-back geometries are never highlighted.
				if (!referenceGeometry.isSuppressed() && 
					!referenceGeometry.isRollBacked())
				{
					_highlights.add(referenceGeometry);
				}
			}
		}

		if (!_highlights.isEmpty() || refresh)
		{
			highlightReferenceGeometries();
			refresh = true;
		}

		// True when the state was updated. False only when the old and new highlights were both
		// empty.
		return refresh;
	}

	/**
	 * Does nothing unless the current interactor state is a topological select state.
	 */
	protected void highlightReferenceGeometries()
	{
		Scene scene  = getScene();
		if (scene != null)
		{
			CadModelInteractor interactor = null;
			interactor = CadModelInteractor.get(scene);
			if (interactor != null)
			{
				CadModelState state = interactor.getCurrentState();
				if (state instanceof SelectTopologicalEntityState)
				{
					SelectTopologicalEntityState stes =
						(SelectTopologicalEntityState) state;
					stes.setSelectedReferenceGeometries(_highlights);
				}
			}
		}
	}

	/**
	 * Method called when this handler is about to be cancelled.  Any
	 * leftover persistent highlights should be removed from the scene
	 * at this point.
	 */
	public void finish()
	{
		clearHighlights();
	}

	/**
	 * Method called to clear all highlights in the scene.
	 */
	public void clearHighlights()
	{
		_highlights.clear();
		// Pushes the empty list so that previously highlighted geometries are deselected.
		highlightReferenceGeometries();
	}
}
