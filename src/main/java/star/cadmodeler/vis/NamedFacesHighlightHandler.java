package star.cadmodeler.vis;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

import org.openide.nodes.Node;

import star.cadmodeler.Face;
import star.cadmodeler.NamedFaces;
import star.cadmodeler.ui.NamedFacesNode;
import star.vis.HighlightHandler;
import star.vis.Scene;

/**
 * Class to setup the scene to highlight faces of the selected named faces
 * in the 3D modeler view.
 *
 */
public class NamedFacesHighlightHandler extends HighlightHandler
{
	/**
	 * Named faces whose selection was last applied. Used to detect an unchanged selection and,
	 * with Ctrl held, as the baseline for deselection.
	 */
	private Vector<NamedFaces> _selectedNamedFaces
		= new Vector<NamedFaces>();
	private ArrayList<NamedFaces> _deselectedNamedFaces
		= new ArrayList<NamedFaces>();;

	/**
	 * Constructor.
	 *
	 * @param s The scene to manage the event handling for.
	 */
	public NamedFacesHighlightHandler(Scene s)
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
	 * Method to actually highlight the faces.
	 */
	public boolean handleHighlight(Node[] selectedNodes)
	{
		Vector<Node> nodeVector = new Vector<Node>();
		for (Node node : selectedNodes)
		{
			nodeVector.add(node);
		}

		// Built before the select state is looked up, so it is refreshed even when no select state
		// is active.
		_deselectedNamedFaces =
				new ArrayList<>(_selectedNamedFaces.stream()
						.filter(b -> nodeVector.stream().noneMatch(n -> (n instanceof NamedFacesNode) && b.equals(((NamedFacesNode) n).getNamedFaces()))).collect(Collectors.toList()));

		SelectTopologicalEntityState state = getSelectState();
		if (state != null)
		{
			Vector<Face> selectedFaces = new Vector<Face>();
			Vector<NamedFaces> selectedNamedFaces = new Vector<NamedFaces>();
			for (int i = 0; i < selectedNodes.length; ++i)
			{
				if (selectedNodes[i] instanceof NamedFacesNode)
				{
					NamedFaces namedFacesObject = ((NamedFacesNode)
						selectedNodes[i]).getNamedFaces();
					// Disconnected named faces are skipped, so they are neither highlighted nor
					// remembered in the selection.
					if (namedFacesObject.isConnected())
					{
						Vector<Face> namedFaces = namedFacesObject.getFaces();
						selectedFaces.addAll(namedFaces);
						selectedNamedFaces.add(namedFacesObject);
					}
				}
			}

			// Same count and same members means nothing changed, so the state is left alone. A
			// node listed twice counts twice.
			if ((_selectedNamedFaces.size() == selectedNamedFaces.size()) &&
				_selectedNamedFaces.containsAll(selectedNamedFaces))
			{
				// The selection has not changed
				return true;
			}

			_selectedNamedFaces = selectedNamedFaces;

			// With Ctrl held the change is additive. Faces of dropped named faces are removed, new
			// ones are added, and faces picked some other way stay selected.
			if (state.isCtrlKeyPressed())
			{
				Set<Face> deselectedFaces= new HashSet<Face>();
				_deselectedNamedFaces.stream().forEach(namedFaces -> deselectedFaces.addAll(namedFaces.getFaces()));

				Set<Face> currentSelectedFaces = state.getSelectedFaces()
						.stream().filter(f -> !deselectedFaces.contains(f))
						.collect(Collectors.toSet());
				currentSelectedFaces.addAll(selectedFaces);
				state.setSelectedFaces(currentSelectedFaces);
			}
			else
			{
				// An empty selection without Ctrl leaves the current face selection in place,
				// although the remembered list is already replaced.
				if (!selectedFaces.isEmpty())
				{
					state.clearSelection();
					state.setSelectedFaces(selectedFaces);
				}
			}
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
			// While Ctrl is held, both the scene selection and the remembered list survive a
			// clear.
			if (!state.isCtrlKeyPressed())
			{
				// Note:  The selection is kept while the Ctrl key
				// is held down.
				state.clearSelection();
				_selectedNamedFaces.clear();
			}
		}
		else
		{
			_selectedNamedFaces.clear();
		}
	}
}
