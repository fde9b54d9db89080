/*
 * Tree-selection variant of the three-point plane action. Reference points come from
 * lookupObjects, copied into a fresh Vector, and isSceneSelection returns false; enablement and
 * panel creation are inherited unchanged.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.ReferencePoint;
import star.locale.annotation.StarAction;

@StarAction(display="Plane From Three Points")
public class RefPlaneByThreePointsRefPointTreeAction  extends RefPlaneByThreePointsRefPointActionBase
{
	@Override
	public boolean enableReferenceGeometryAction() 
	{
		return super.enableReferenceGeometryAction();
	}

	@Override
	protected Collection<ReferencePoint> getReferencePoints()
	{
		return new Vector<ReferencePoint>(lookupObjects(ReferencePoint.class));
	}

	@Override
	protected boolean isSceneSelection()
	{
		return false;
	}
}
