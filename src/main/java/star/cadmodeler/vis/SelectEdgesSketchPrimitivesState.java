package star.cadmodeler.vis;

/**
 * Class to create a 3D modeler based interactor state for Selecting
 * sketch primitives and edges in the 3D Modeler view.
 *
 */
public class SelectEdgesSketchPrimitivesState
	extends SelectEdgesState
{
	/**
	 * Constructor.
	 *
	 * @param interactor The parent <code>CadModelInteractor</code>.
	 */
	public SelectEdgesSketchPrimitivesState(CadModelInteractor interactor)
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
		// Edge mode 2 is inherited from SelectEdgesState. Planar sketch primitives use 2, while 3D
		// ones use 1.
		return 2;
	}

	@Override
	protected int sketchPrimitive3DSelectMode()
	{
		return 1;
	}
};
