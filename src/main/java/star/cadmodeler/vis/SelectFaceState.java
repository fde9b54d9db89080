package star.cadmodeler.vis;

/**
 * Class to create a 3D modeler based interactor state for selecting
 * a single face in the 3D Modeler view.
 *
 */
public class SelectFaceState extends SelectTopologicalEntityState
{
	/**
	 * Constructor.
	 *
	 * @param interactor The parent <code>CadModelInteractor</code>.
	 */
	public SelectFaceState(CadModelInteractor interactor)
	{
		super(interactor);
		// Non-planar faces are selectable by default. Callers can restrict selection with
		// setSelectNonPlanarFace.
		_selectNonPlanarFace = true;
	}

	private boolean _selectNonPlanarFace;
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
		// Faces use mode 1 here, whereas SelectFacesState uses 2. Every other entity returns 0.
		return 1;
	}

	@Override
	protected int edgeSelectMode()
	{
		return 0;
	}

	@Override
	protected int sketchSelectMode()
	{
		return 0;
	}

	@Override
	protected boolean selectNonPlanarFaces()
	{
		return _selectNonPlanarFace;
	}

	public void setSelectNonPlanarFace(boolean select)
	{
		_selectNonPlanarFace = select;
	}

	@Override
	protected int vertexSelectMode()
	{
		return 0;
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
