package star.cadmodeler.vis;

/**
 * Class to create a 3D modeler based interactor state for Selecting
 * sketch primitives, faces and edges in the 3D Modeler view.
 *
 */
public class SelectEdgesFacesSketchPrimitivesState
	extends SelectEdgesFacesState
{
	/**
	 * Constructor.
	 *
	 * @param interactor The parent <code>CadModelInteractor</code>.
	 */
	public SelectEdgesFacesSketchPrimitivesState(CadModelInteractor interactor)
	{
		super(interactor);
	}

	@Override
	protected boolean hasRightClickMenu()
	{
		return false;
	}

	@Override
	protected int sketchPrimitiveSelectMode()
	{
		// All four sketch primitive modes return 2. Face and edge modes are inherited, so they
		// still follow the selection settings.
		return 2;
	}

	protected int wireSketchPrimitiveSelectMode()
	{
		return 2;
	}

	protected int pointSketchPrimitiveSelectMode()
	{
		return 2;
	}

	@Override
	protected int sketchPrimitive3DSelectMode()
	{
		return 2;
	}
};
