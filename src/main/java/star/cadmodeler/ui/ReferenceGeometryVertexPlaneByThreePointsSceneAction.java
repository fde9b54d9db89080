/*
 * Scene action that opens the three-point reference-plane panel from selected CAD vertices. It is
 * enabled when lookupCadObjects returns any Vertex. createPanel looks the vertices up again and
 * passes them in the vertex slots, with the reference-point slots null.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Vertex;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Plane From Three Points")
public class ReferenceGeometryVertexPlaneByThreePointsSceneAction extends ReferenceGeometryActionBase 
{

	@Override
	public boolean enableReferenceGeometryAction() {
		
		Vector<Vertex> vertices = new Vector<Vertex>(lookupCadObjects(Vertex.class));
		if (vertices.isEmpty())
			return false;
		return true; 
	}

	@Override
	protected String iconResource() 
	{
		return  "star/cadmodeler/icons/referencePlaneFromPointsIcon.png";
	}

	@Override
	public SourceEditorPanel createPanel()
	{
		return createPanel(getCurrentScene());
	}

	@Override
	public SourceEditorPanel createPanel(Scene scene)
	{
		// Returned as null when the lookup finds no vertices.
		ReferencePlaneByThreePointsPanel referencePlaneByThreePointsPanel = null;
		
		Vector<Vertex> vertices = new Vector<Vertex>(lookupCadObjects(Vertex.class));
		if (!vertices.isEmpty())
		{

			int index = 0;
			Vertex [] vertPnts = new Vertex[] { null, null, null};
			for (Vertex vertex : vertices ) 
			{
				// The break stops the copy after three vertices. One vertex gives (v, null, null)
				// in the vertex arguments.
				if (index >= 3)
					break;
				vertPnts[index] = vertex; 
				index++;
			}
			referencePlaneByThreePointsPanel =
			new ReferencePlaneByThreePointsPanel( null, null, null,
												  vertPnts[0], vertPnts[1], vertPnts[2], scene );
		}
		return referencePlaneByThreePointsPanel;
	}

	@Override
	protected boolean isSceneSelection()
	{
		return true;
	}
}
