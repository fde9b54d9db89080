/*
 * Supplies the axis-from-two-points action with reference points from lookupCadObjects, copied
 * into a new vector on each call, and reports a scene selection.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.ReferencePoint;
import star.locale.annotation.StarAction;

@StarAction(display="Axis From Two Points")
public class RefAxisFromTwoPointsRefPointSceneAction extends RefAxisFromTwoPointsRefPointActionBase
{
    /**
     * Uses the same test as the base class: at least one point enables the action.
     */
    public boolean enableReferenceGeometryAction()
    {
        return !getReferencePoints().isEmpty();
    }
    
    protected Collection<ReferencePoint> getReferencePoints()
    {
        Vector<ReferencePoint> referencePoints = new Vector<ReferencePoint>(
            lookupCadObjects(ReferencePoint.class));

        return referencePoints;
    }    

    @Override
    protected boolean isSceneSelection()
    {
        return true;
    }
}
