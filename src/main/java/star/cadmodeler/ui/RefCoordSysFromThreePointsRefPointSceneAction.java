/*
 * Scene-selection variant of the three-point coordinate-system action. It reports a scene
 * selection and takes its reference points from lookupCadObjects, copied into a new Vector each
 * time the base class asks for them.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.ReferencePoint;
import star.locale.annotation.StarAction;

@StarAction(display="Coordinate System From Three Points")
public class RefCoordSysFromThreePointsRefPointSceneAction  extends RefCoordSysFromThreePointsActionBase {

	@Override
	protected Collection<ReferencePoint> getReferencePoints() {
		return new Vector<ReferencePoint>(lookupCadObjects(ReferencePoint.class));
	}

	@Override
	public boolean enableReferenceGeometryAction() 
	{
		return super.enableReferenceGeometryAction();
	}

	@Override
	protected boolean isSceneSelection() {
		return true;
	}
}
