/*
 * Base for actions that open the three-point coordinate-system panel from reference points.
 * Subclasses supply the points through getReferencePoints, and the action is enabled when that
 * collection is non-empty.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.ReferencePoint;
import star.coremodule.ui.SourceEditorPanel;
import star.vis.Scene;

public abstract class RefCoordSysFromThreePointsActionBase extends ReferenceGeometryActionBase
{
	@Override
	public boolean enableReferenceGeometryAction()
	{
		// require that the collection of points isn't empty.
		return !getReferencePoints().isEmpty();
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
		ReferencePoint [] refPnts = new ReferencePoint[] { null, null, null};
		int index = 0;
		for (ReferencePoint refPnt : getReferencePoints() ) 
		{
			// Only the first three points are used. With two points, slot 2 stays null and is
			// passed to the panel that way, and the vertex arguments are always null.
			if (index >= 3) break;
			refPnts[index] = refPnt;
			index++;
		}
		return new ReferenceCoordinateSystemByThreePointsPanel(refPnts[0], refPnts[1], refPnts[2], null, null, null, scene );
	}

	protected abstract Collection<ReferencePoint> getReferencePoints();
}
