/*
 * Base for the vertex Properties action. The action is valid only when at least one vertex is
 * selected and a current scene exists that is not editing a part. Running it passes the selected
 * vertices to a simulation-lock operation. That operation asks the first vertex's CadModel to
 * print properties for all of them, then calls resumeFilterResultTable with that model. Subclasses
 * such as VertexPropertiesAction supply isSceneSelection.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.CadModel;
import star.cadmodeler.Vertex;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.vis.Scene;

/**
 * Action to find Vertex Properties.
 */

@StarAction(display="Properties")
public abstract class VertexPropertiesActionBase extends CadModelAction
{
    /**
     * {@inheritDoc}
     */
    protected String iconResource()
    {
        return "star/cadmodeler/icons/GeometricInfoIcon.png";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setEnabled(boolean v) {
        // ANDs the request with isValid, so the action cannot be enabled while nothing valid is
        // selected.
        super.setEnabled(v && isValid());
    }

    /**
     * @return flag if the vertex properties action is enabled.
     */
    @Override
    public boolean isValid() {

        Vector<Vertex> vertices =
            new Vector<Vertex>(this.<Vertex>getEntities(Vertex.class));
        Scene scene = this.getCurrentScene();
        
        return !vertices.isEmpty() && (scene != null) && !scene.isEditingPart();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void performAction() {

        Vector<Vertex> vertices =
            new Vector<Vertex>(this.<Vertex>getEntities(Vertex.class));

        // Copies the selection at the time of the action, so later selection changes do not affect
        // the running operation.
        new VertexPropertiesOperation(getSimulationProcessObject(), vertices).execute();
    }

    /**
     * Retrieve and display the vertex properties 
     */
    @StarOperation(title = "Vertex Properties")
    private class VertexPropertiesOperation extends SimulationLockOperation {

        Vector<Vertex> _vertices = null;
        
        public VertexPropertiesOperation(SimulationProcessObject spo, Vector<Vertex> vertices) {
            super(spo);
            _vertices = vertices;
        }

        protected void performAction() {
        	
            // Depends on a non-empty vertex list, which isValid guarantees while the action is
            // enabled; firstElement throws on an empty Vector.
            CadModel model = _vertices.firstElement().getModel();
            model.printVertexProperties(_vertices);
            // Calls the enclosing action's method, since this operation is an inner class.
            VertexPropertiesActionBase.this.resumeFilterResultTable(true, model);
            
        }
    }
}
