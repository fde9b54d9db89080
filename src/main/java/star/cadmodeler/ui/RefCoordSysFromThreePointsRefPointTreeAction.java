/*
 * Tree-selection variant of the three-point coordinate-system action. It reports no scene
 * selection and takes its reference points from lookupObjects, copied into a new Vector each time
 * the base class asks for them.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.ReferencePoint;
import star.locale.annotation.StarAction;

@StarAction(display="Coordinate System From Three Points")
public class RefCoordSysFromThreePointsRefPointTreeAction  extends RefCoordSysFromThreePointsActionBase {

	@Override
	protected Collection<ReferencePoint> getReferencePoints() {
		return new Vector<ReferencePoint>(lookupObjects(ReferencePoint.class));
	}

	@Override
	public boolean enableReferenceGeometryAction() 
	{
		return super.enableReferenceGeometryAction();
	}

	@Override
	protected boolean isSceneSelection() {
		return false;
	}
}
