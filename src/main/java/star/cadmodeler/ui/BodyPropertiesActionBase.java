/*
 * Reports geometric properties of the selected bodies. performAction copies the selected bodies
 * and runs a locked simulation operation that asks their model to print body properties.
 * setEnabled never enables the action unless isValid agrees: a scene must exist, must not be
 * editing a part, and at least one body must be selected. Subclasses supply isSceneSelection to
 * choose the selection source.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.LowerTopologicalEntity;
import star.common.Units;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.vis.Scene;

@StarAction(display = "Properties")
public abstract class BodyPropertiesActionBase extends CadModelAction
{
  public void performAction()
  {
    // Copies the selection so the operation works on a fixed list; the topology list is passed
    // empty.
    Vector<Body> bodies = new Vector<Body>(getEntities(Body.class));
    Vector<LowerTopologicalEntity> topols = new Vector<LowerTopologicalEntity>();
    new BodyPropertiesOperation(getSimulationProcessObject(), bodies, topols).execute();
  }

  protected String iconResource()
  {
    return "star/cadmodeler/icons/GeometricInfoIcon.png";
  }

  public void setEnabled(boolean v)
  {
    // Disabling passes straight through, but a request to enable is replaced by isValid, so the
    // action may stay disabled.
    if (!v)
      super.setEnabled(v);
    else
      super.setEnabled(isValid());
  }

  public boolean isValid() {
	
	boolean retVal = false;
	// With no current scene the action is invalid.
	Scene scene = getCurrentScene();
    //We should not allow properties to be computed in edit part mode.
    if(null != scene && !scene.isEditingPart()){
      retVal = !getEntities(Body.class).isEmpty();
    }
    return retVal;
  }

  @StarOperation(title = "Body Properties")
  private class BodyPropertiesOperation extends SimulationLockOperation
  {
    Vector<Body> _bodies = null;
    Vector<LowerTopologicalEntity> _topols = null;
    Units _lengthUnits;
    Units _volumeUnits;
    Units _areaUnits;
    Units _momentOfInertiaUnits;
    boolean _printMultiBodySeperator = false;

    public BodyPropertiesOperation(SimulationProcessObject spo, Vector<Body> bodies, Vector<LowerTopologicalEntity> topols)
    {
      super(spo);
      _bodies = bodies;
      _topols = topols;
    }

    protected void performAction()
    {
       // The list must be non-empty, as isValid requires at enable time; the first body's model is
       // used for every body in the list.
       CadModel model = _bodies.firstElement().getModel();
      model.printBodyProperties(_bodies,_topols);
      resumeFilterResultTable( true, model  );
    }
  }
}
