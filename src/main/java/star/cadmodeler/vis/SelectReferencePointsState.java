/*
 * Selection state aimed at reference points. Reference geometry picking starts at mode 1 and is
 * limited to the Point type. Face, edge and vertex picking start at 0, and each can be changed
 * through its own setter. Bodies, sketches, 3D sketches and body groups stay at 0.
 */
package star.cadmodeler.vis;

/**
 * Class to create a 3D modeler based interactor state for Selecting
 * Face, Edge, Vertex and Reference Points
 *
 */
public class SelectReferencePointsState extends SelectTopologicalEntityState
{
	private int _faceSelectionMode = 0;
	private int _edgeSelectionMode = 0;
	private int _vertexSelectionMode = 0;
	/**
	 * The only mode enabled by default; setReferenceGeometrySelectionMode replaces it.
	 */
	private int _referencePointsSelectMode = 1;

	/**
	 * Constructor.
	 *
	 * @param interactor The parent <code>CadModelInteractor</code>.
	 */
	public SelectReferencePointsState(CadModelInteractor interactor)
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

	public void setFaceSelectionMode(int mode)
	{
		_faceSelectionMode = mode;
	}

	@Override
	protected int faceSelectMode()
	{
		return _faceSelectionMode;
	}

	@Override
	protected int edgeSelectMode()
	{
		return _edgeSelectionMode;
	}

	public void setEdgeSelectionMode(int mode)
	{
		_edgeSelectionMode = mode;
	}

	public void setReferenceGeometrySelectionMode(int mode)
	{
		_referencePointsSelectMode = mode;
	}

	@Override
	protected int sketchSelectMode()
	{
		return 0;
	}

	@Override
	protected int sketch3DSelectMode()
	{
		return 0;
	}


	@Override
	protected int referenceGeometrySelectMode()
	{
		return _referencePointsSelectMode;
	}

	public void setVertexSelectionMode(int mode)
	{
		_vertexSelectionMode = mode;
	}

	@Override
	protected int vertexSelectMode()
	{
		return _vertexSelectionMode;
	}

	/**
	 * Narrows reference geometry picking to points, whatever mode has been set.
	 */
	@Override
	protected ReferenceGeometryType referenceGeometryType()
	{
		return ReferenceGeometryType.Point;
	}

	@Override
	protected int bodyGroupSelectMode()
	{
		return 0;
	}
};
