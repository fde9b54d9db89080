/*
 * Selection state that fixes body picking at mode 2 and turns off edges, sketches, vertices,
 * reference geometry and body groups, while face picking stays adjustable.
 */
package star.cadmodeler.vis;

/**
 * Class to create a 3D modeler based interactor state for Selecting Bodies
 *
 */
public class SelectBodiesState extends SelectTopologicalEntityState
{
	private int _faceSelectionMode;
	/**
	 * Constructor.
	 *
	 * @param interactor The parent <code>CadModelInteractor</code>.
	 */
	public SelectBodiesState(CadModelInteractor interactor)
	{
		super(interactor);

		// Face picking starts at 0, and setDefault can be called again later to restore that
		// value.
		setDefault();
	}

	public void setDefault()
	{
		_faceSelectionMode = 0;
	}

	@Override
	protected boolean hasRightClickMenu()
	{
		return false;
	}

	@Override
	protected int bodySelectMode()
	{
		return 2;
	}

	@Override
	protected int faceSelectMode()
	{
		return _faceSelectionMode;
	}

	/**
	 * Stores the value as given, with no range check; faceSelectMode returns it.
	 */
	public void setFaceSelectionMode(int mode)
	{
		_faceSelectionMode = mode;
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
