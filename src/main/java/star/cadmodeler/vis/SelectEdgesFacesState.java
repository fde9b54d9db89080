package star.cadmodeler.vis;

import star.vis.SelectionSettings;

/**
 * Class to create a 3D modeler based interactor state for selecting faces
 * or edges in the 3D Modeler view.
 *
 */
public class SelectEdgesFacesState
	extends SelectTopologicalEntityState
{
	private boolean _allowFaceEdgeSelection = true;
	/**
	 * Constructor.
	 *
	 * @param interactor The parent <code>CadModelInteractor</code>.
	 */
	public SelectEdgesFacesState(CadModelInteractor interactor)
	{
		super(interactor);
	}

	@Override
	protected boolean hasRightClickMenu()
	{
		return false;
	}

	@Override
	protected int bodySelectMode()
	{
		return 0;
	}

	@Override
	protected int faceSelectMode()
	{
		// Re-read on every call, so a change to the global selection settings takes effect without
		// recreating the state.
		return (SelectionSettings.getSingleton().getSelectSurfaces()
				&& _allowFaceEdgeSelection) ?
				2 : 0;
	}

	@Override
	protected int edgeSelectMode()
	{
		return (SelectionSettings.getSingleton().getSelectCurves() && 
			_allowFaceEdgeSelection) ?
			2 : 0;
	}

	@Override
	protected int sketchSelectMode()
	{
		return 0;
	}

	@Override
	protected int vertexSelectMode()
	{
		return 0;
	}

	/**
	 * Passing false turns off both face and edge picking, whatever the selection settings say.
	 */
	public void setFaceEdgeSelectionMode(boolean status)
	{
		_allowFaceEdgeSelection = status;
	}

	@Override
	protected int referenceGeometrySelectMode()
	{
		return 0;
	}

	@Override
	protected int bodyGroupSelectMode()
	{
		return 0;
	}
};
