/*
 * Base action for creating an axis through two points, each a reference point or a vertex taken
 * from the current selection. The action is enabled when at most two such entities are selected,
 * provided there is at least one or isAlwaysValid holds. createPanel copies up to two of each kind
 * into a two-point panel bound to the current scene.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.LowerTopologicalEntity;
import star.cadmodeler.ReferencePoint;
import star.cadmodeler.Vertex;
import star.coremodule.ui.SourceEditorPanel;
import star.vis.Scene;

public abstract class ReferenceAxisByTwoPointsActionBase extends ReferenceGeometryActionBase
{
    protected String iconResource()
    {
        return "star/cadmodeler/icons/referenceAxisIcon.png";
    }

    public boolean enableReferenceGeometryAction()
    {
        int size = getEntities(ReferencePoint.class).size() +
                   getEntities(Vertex.class).size();

        // With one reference point and one vertex selected, size is 2 and the action is enabled;
        // three points disable it, and zero needs isAlwaysValid.
        return (size < 3) && (isAlwaysValid() || size > 0);
    }

    public SourceEditorPanel createPanel()
    {
        return createPanel(getCurrentScene());
    }

    public SourceEditorPanel createPanel(Scene scene)
    {
        // Retrieve reference point(s) from the current selection, if any.
        int index = 0;
        ReferencePoint[] refPnts = { null, null };

        for(ReferencePoint refPnt : getEntities(ReferencePoint.class))
        {
            refPnts[index++] = refPnt;

            if(index > 1) // we only need up to two selected entities
            {
                break;
            }
        }

        // Retrieve vertex object(s) from the current selection, if any.
        index = 0;
        Vertex[] vertPnts = { null, null };
        // Vertices are copied into a new Vector as lower topological entities and cast back to
        // Vertex when stored.
        Collection<LowerTopologicalEntity> vertices = new Vector<LowerTopologicalEntity>(getEntities(Vertex.class));

        for(LowerTopologicalEntity vertex : vertices)
        {
            vertPnts[index++] = (Vertex) vertex;

            if(index > 1) // we only need up to two selected entities
            {
                break;
            }
        }

        // Each kind fills its own array from index 0. For example, one reference point plus one
        // vertex both land at index 0, so the panel uses the reference point as the start and
        // leaves the end empty.
        return new ReferenceAxisByTwoPointsPanel(refPnts[0], refPnts[1], vertPnts[0], vertPnts[1], scene);
    }
}
