/*
 * Base for actions that open the three-point reference-plane panel. Subclasses supply reference
 * points through getReferencePoints, and the action is enabled when at least one point exists.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.ReferencePoint;
import star.coremodule.ui.SourceEditorPanel;
import star.vis.Scene;

public abstract class RefPlaneByThreePointsRefPointActionBase extends ReferenceGeometryActionBase
{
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
			// The break caps the copy at three points, and fewer points leave the trailing slots
			// null. For example, one point gives (p, null, null), with null vertex arguments.
			if (index >= 3) break;
			refPnts[index] = refPnt;
			index++;
		}
		return new ReferencePlaneByThreePointsPanel(refPnts[0], refPnts[1], refPnts[2], null, null, null, scene );
	}

	@Override
	public boolean enableReferenceGeometryAction()
	{
		return !getReferencePoints().isEmpty();
	}

	@Override
	protected String iconResource()
	{
		return  "star/cadmodeler/icons/referencePlaneFromPointsIcon.png";
	}

	protected abstract Collection<ReferencePoint> getReferencePoints();
}
