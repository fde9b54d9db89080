package star.cadmodeler.vis;

/**
 * Class to create a 3D modeler based interactor state for selecting edges
 * in the 3D Modeler view.
 *
 */
public class SelectEdgesState extends SelectTopologicalEntityState
{
	/**
	 * Constructor.
	 *
	 * @param interactor The parent <code>CadModelInteractor</code>.
	 */
	public SelectEdgesState(CadModelInteractor interactor)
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
		return 0;
	}

	@Override
	protected int edgeSelectMode()
	{
		// Edges are the only pickable entity: every other mode returns 0.
		return 2;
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
