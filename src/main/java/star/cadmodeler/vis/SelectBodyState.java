package star.cadmodeler.vis;

/**
 * Class to create a 3D modeler based interactor state for Selecting Bodies.
 * This state limits picking and selecting to bodies only.
 *
 */
public class SelectBodyState extends SelectTopologicalEntityState
{
	/**
	 * Constructor.
	 *
	 * @param interactor The parent <code>CadModelInteractor</code>.
	 */
	public SelectBodyState(CadModelInteractor interactor)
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
		// Bodies are the only pickable entity: every other mode returns 0.
		return 1;
	}

	@Override
	protected int faceSelectMode()
	{
		// All non-body modes are 0, so faces, edges, sketches, vertices and reference geometry
		// cannot be picked.
		return 0;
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
