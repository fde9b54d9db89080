package star.cadmodeler.vis;

import java.util.Collection;
import java.util.Vector;

import org.openide.nodes.Node;

import star.cadmodeler.NamedVertices;
import star.cadmodeler.Vertex;
import star.cadmodeler.ui.NamedVerticesNode;
import star.vis.HighlightHandler;
import star.vis.Scene;

/**
 * Class to setup the scene to highlight Named Vertices in the 3D modeler view.
 *
 */
public class NamedVerticesHighlightHandler extends HighlightHandler
{
	/**
	 * Vertices applied on the last call. This is the baseline for the Ctrl diff.
	 */
	private Vector<Vertex> _selectedVertices = new Vector<Vertex>();
	private Vector<NamedVertices> _selectedNamedVertices = new Vector<NamedVertices>();

	/**
	 * Constructor.
	 *
	 * @param s The scene to manage the event handling for.
	 */
	public NamedVerticesHighlightHandler(Scene s)
	{
		super(s);
	}

	private SelectTopologicalEntityState getSelectState()
	{
		SelectTopologicalEntityState state = null;
		if (getScene() != null)
		{
			CadModelInteractor interactor = null;
			interactor = CadModelInteractor.get(getScene());
			if (interactor != null)
			{
				if (interactor.getCurrentState() instanceof SelectTopologicalEntityState)
				{
					state = (SelectTopologicalEntityState)
						interactor.getCurrentState();
				}
			}
		}
		return state;
	}

	/**
	 * Method to actually highlight the Named Vertices.
	 */
	public boolean handleHighlight(Node[] selectedNodes)
	{
		SelectTopologicalEntityState state = getSelectState();
		if (state != null)
		{
			Vector<Vertex> selectedVertices = new Vector<Vertex>();
			Vector<NamedVertices> selectedNamedVertices = new Vector<NamedVertices>();
			for (int i = 0; i < selectedNodes.length; ++i)
			{
				if (selectedNodes[i] instanceof NamedVerticesNode)
				{
					NamedVertices namedVerticesObject = ((NamedVerticesNode)
						selectedNodes[i]).getNamedVertices();
					if (namedVerticesObject.isConnected())
					{
						Vector<Vertex> namedVertices = namedVerticesObject.getVertices();
						selectedVertices.addAll(namedVertices);
						selectedNamedVertices.add(namedVerticesObject);
					}
				}
			}

			// Same count and same members means nothing changed, so the state is left alone.
			if ((_selectedNamedVertices.size() == selectedNamedVertices.size()) &&
				_selectedNamedVertices.containsAll(selectedNamedVertices))
			{
				// The selection has not changed
				return true;
			}

			_selectedNamedVertices = selectedNamedVertices;

			// With Ctrl held only the difference is applied. For example, if the previous vertices
			// were {A,B} and now {B,C}, C is added, A is removed, and any other highlighted vertex
			// is kept.
			if (state.isCtrlPressed())
			{
				Vector<Vertex> newVertices =
					new Vector<Vertex>(selectedVertices);
				newVertices.removeAll(_selectedVertices);

				Vector<Vertex> oldVertices =
					new Vector<Vertex>(_selectedVertices);
				oldVertices.removeAll(selectedVertices);

				Collection<Vertex> currentHighlight =
					new Vector<Vertex>(state.getSelectedVertices());

				Collection<Vertex> newHighlight =
					new Vector<Vertex>(currentHighlight);
				newHighlight.removeAll(oldVertices);
				newHighlight.addAll(newVertices);

				// Pushes only when the highlight actually differs, to avoid a redundant update.
				if ((currentHighlight.size() != newHighlight.size()) ||
					!currentHighlight.containsAll(newHighlight))
				{
					// Set the highlight
					state.setSelectedVertices(newHighlight);
				}
			}
			else
			{
				// Set the highlight
				state.setSelectedVertices(selectedVertices);
			}

			// Updated in both branches so the next Ctrl diff compares against what was just
			// applied.
			_selectedVertices.removeAllElements();
			_selectedVertices.addAll(selectedVertices);
		}

		return true;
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
		SelectTopologicalEntityState state = getSelectState();
		if (state != null)
		{
			state.clearSelection();
		}
		// Dropped even without a select state, so the next non-empty selection is never taken as
		// unchanged.
		_selectedNamedVertices.clear();
		_selectedVertices.clear();
	}
}
