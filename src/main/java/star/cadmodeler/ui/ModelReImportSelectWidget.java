package star.cadmodeler.ui;

import java.util.Vector;

import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.ui.SelectWidget;

/**
 * Select widget that provides the selected face and body; observers of its
 * selection changed observable are notified of changes.
 */
public class ModelReImportSelectWidget extends SelectWidget
{
	/**
	 * The native library is loaded once, when the class is initialised, before any widget is
	 * constructed.
	 */
	static
	{
	  System.loadLibrary("CadModelerClient");
	}
	
	public ModelReImportSelectWidget(DrawableScene scene)
	{
		super(scene);
	}
	
	// get Properties
	public NeoProperty getSelectionData()
	{
		return getProperties();
	}
	
	// set pick list 
	public void setPickList(Vector<String> pickList)
	{
		// Read-modify-write: the other keys returned by getProperties are written back unchanged.
		NeoProperty props = getProperties();
		props.put("PickList", pickList);
		setProperties(props);
	}
	
	// set polygon vertices
	public void setPolygonVertices(DoubleVector polygon)
	{
		NeoProperty props = getProperties();
		props.put("PolygonVertices", polygon);
		setProperties(props);
	}
}
