/*
 * Opens an axis-by-two-points panel seeded from the reference points a subclass supplies, and
 * enables the action whenever there is at least one point.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.ReferencePoint;
import star.coremodule.ui.SourceEditorPanel;
import star.vis.Scene;

public abstract class RefAxisFromTwoPointsRefPointActionBase extends ReferenceGeometryActionBase 
{
    public RefAxisFromTwoPointsRefPointActionBase()
    {
        super();
    }

    public SourceEditorPanel createPanel()
    {
        return createPanel(getCurrentScene());
    }

    /**
     * Fills the two slots in iteration order and stops after two, so extra points are ignored and
     * a lone point leaves the second slot null; for points A, B and C the panel gets A and B.
     */
    public SourceEditorPanel createPanel(Scene scene)
    {
        // first 2 selected points
        ReferencePoint[] refPnts = new ReferencePoint[] {null, null};

        {
            int index = 0;
            for (ReferencePoint refPnt : getReferencePoints())
            {
                if (index >= 2)
                    break;

                refPnts[index]=refPnt;
                ++index;
            }
        }

        return new ReferenceAxisByTwoPointsPanel(refPnts[0],refPnts[1],null,null,scene);
    }

    protected String iconResource()
    {
        return "star/cadmodeler/icons/referenceAxisIcon.png";
    }

    public boolean enableReferenceGeometryAction()
    {
        return !getReferencePoints().isEmpty();
    }
    
    protected abstract Collection<ReferencePoint> getReferencePoints();
}
