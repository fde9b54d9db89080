/*
 * Scene action that opens the three-point coordinate-system panel seeded from selected CAD
 * vertices instead of reference points. It is enabled when lookupCadObjects finds at least one
 * Vertex. createPanel repeats that lookup and places the vertices in the panel's vertex slots,
 * leaving the reference-point slots null.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Vertex;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Coordinate System From Three Points")
public class ReferenceGeometryVertexCoordinateSystemByThreePointsSceneAction extends ReferenceGeometryActionBase 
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
		return "star/cadmodeler/icons/referenceCoordinateSystemIcon.png";
	}

	
	@Override
	public SourceEditorPanel createPanel()
	{
		return createPanel(getCurrentScene());
	}

	@Override
	public SourceEditorPanel createPanel(Scene scene)
	{
		// Stays null, and is returned as null, when no vertex is selected.
		ReferenceCoordinateSystemByThreePointsPanel referenceCoordinateSystemByThreePointsPanel = null;
		Vector<Vertex> vertices = new Vector<Vertex>(lookupCadObjects(Vertex.class));
		if (!vertices.isEmpty())
		{
			Vertex [] vertPnts = new Vertex[] { null, null, null};
			int index = 0;
			for (Vertex vertex : vertices ) 
			{
				// The counter keeps running past three, but only the first three vertices are
				// stored. Five vertices fill slots 0 to 2, and two vertices leave slot 2 null.
				if (index < 3) vertPnts[index] = vertex; 
				index++;
			}
			referenceCoordinateSystemByThreePointsPanel =
			new ReferenceCoordinateSystemByThreePointsPanel( null, null, null,
															 vertPnts[0], vertPnts[1], vertPnts[2], scene );
		}
		return referenceCoordinateSystemByThreePointsPanel;
	}	

	@Override
	protected boolean isSceneSelection()
	{
		return true;
	}
}
