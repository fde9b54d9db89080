/*
 * Properties action that prints geometric information for the selected edges. isValid requires a
 * scene that is not editing a part and at least one selected edge, and setEnabled enables the
 * action only when isValid holds. performAction passes every selected edge to the first edge's
 * CadModel inside a SimulationLockOperation.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.CadModel;
import star.cadmodeler.Edge;
import star.common.Units;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.vis.Scene;

@StarAction(display = "Properties")
public abstract class EdgePropertiesActionBase extends CadModelAction
{
    protected String iconResource()
    {
        return "star/cadmodeler/icons/GeometricInfoIcon.png";
    }
 
    /**
     * A request to enable is ANDed with isValid, so it is refused when the scene or the edge
     * selection does not qualify.
     */
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled && isValid());
    }

    public boolean isValid()
    {
        boolean retVal = false;
        
        Scene scene = getCurrentScene();
        if(null != scene && !scene.isEditingPart())
        {
            Vector<Edge> edges = new Vector<Edge>(getEntities(Edge.class));
            retVal = !edges.isEmpty();
        }
        
        return retVal;
    }

    public void performAction()
    {
        Vector<Edge> edges = new Vector<Edge>(getEntities(Edge.class));
        new EdgePropertiesOperation(getSimulationProcessObject(), edges).execute();
    }
   
    @StarOperation(title = "Edge Properties")
    private class EdgePropertiesOperation extends SimulationLockOperation
    {
        Vector<Edge> _edges = null;
        
        Units _lengthUnits;
        
        public EdgePropertiesOperation(SimulationProcessObject spo, Vector<Edge> edges)
        {
            super(spo);
            _edges = edges;
        }

        /**
         * Prints all edges through the first edge's model, then resumes the filter result table
         * for that same model.
         */
        protected void performAction()
        {
            CadModel model = _edges.firstElement().getModel();
            model.printEdgeProperties(_edges);
            resumeFilterResultTable(true, model);
        }
    }
}
