/*
 * Scene action that opens the two-point reference-axis panel from selected CAD vertices. It is
 * enabled when lookupCadObjects returns any Vertex. createPanel repeats the lookup and passes up
 * to two vertices, with both reference-point arguments null.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Vertex;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Axis From Two Points")
public class ReferenceGeometryVertexRefAxisFromTwoPointSceneAction extends ReferenceGeometryActionBase 
{

	@Override
	public boolean enableReferenceGeometryAction() 
	{
		Vector<Vertex> vertices = new Vector<Vertex>(lookupCadObjects(Vertex.class));
		if (vertices.isEmpty())
			return false;
		return true; 
	}

	@Override
	protected String iconResource() 
	{
		return "star/cadmodeler/icons/referenceAxisIcon.png";
	}

	@Override
	public SourceEditorPanel createPanel()
	{
		return createPanel(getCurrentScene());
	}

	@Override
	public SourceEditorPanel createPanel(Scene scene)
	{
		// Remains null, and null is returned, when no vertex is selected.
		ReferenceAxisByTwoPointsPanel referenceAxisByTwoPointsPanel = null;
		Vector<Vertex> vertices = new Vector<Vertex>(lookupCadObjects(Vertex.class));
		Vertex [] vertPnts = new Vertex[] { null, null};
		if (!vertices.isEmpty())
		{
			int index = 0;
			for (Vertex vertex : vertices ) 
			{
				// Only the first two vertices are stored while the counter keeps going. A single
				// vertex leaves the second slot null, and it is passed to the panel as null.
				if (index < 2) vertPnts[index] = vertex;
				index++;
			}
			referenceAxisByTwoPointsPanel =
			new ReferenceAxisByTwoPointsPanel(null, null, vertPnts[0], vertPnts[1], scene);
		}
		return referenceAxisByTwoPointsPanel;
	}

	@Override
	protected boolean isSceneSelection()
	{
		return true;
	}
}
