/*
 * Shared logic for the bounding bodies actions. It gathers the selected bodies, body groups and
 * CAD filters, and decides whether the action is valid. performAction builds a BoundingBodiesPanel
 * in a SwingWorker's background method. done then installs that panel in the current scene with
 * OK/Cancel controls and shows it.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import javax.swing.SwingWorker;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Create Bounding Bodies")
public abstract class CreateBoundingBodiesActionBase extends CadModelAction  {

  @Override
  public void performAction(){
    Vector<Body> bodies = new Vector<Body>(getEntities(Body.class));
    Vector<CadFilter> cadFilters = new Vector<CadFilter>(getEntities(CadFilter.class));
    Vector<BodyGroup> bodyGroups = new Vector<BodyGroup>(getEntities(BodyGroup.class)); 

    Scene scene = getCurrentScene();    
    // Requires a current scene and at least one selected body, group or filter, unless the action
    // is always valid.
    if (scene != null && (isAlwaysValid() || !bodies.isEmpty() || !bodyGroups.isEmpty() || !cadFilters.isEmpty()) ){
      CreateBoundingBodiesTask task = new CreateBoundingBodiesTask(getSimulationProcessObject(), bodies, bodyGroups, cadFilters, scene);
      task.execute();
    }    
  }
  
  @Override
  public void setEnabled(boolean enabled) {
    // Disabling always passes through, while enabling is granted only when isValid holds.
    if(!enabled) super.setEnabled(enabled);
    else super.setEnabled(isValid());
  }

  @Override
  public boolean isValid() {
    if(isAlwaysValid()) return true;    
    Vector<Body> bodies = new Vector<Body>(getEntities(Body.class));
    Vector<CadFilter> cadFilters = new Vector<CadFilter>(getEntities(CadFilter.class));
    
    // Any selected filter whose result type is below 3 makes the action invalid, whatever else is
    // selected.
    if(!cadFilters.isEmpty()) {
      for(CadFilter filter : cadFilters) {
        int filterResultType = filter.getResultType();
        if(filterResultType < 3 ) return false; 
      }
    }
        
    Vector<BodyGroup> bodyGroups = new Vector<BodyGroup>(getEntities(BodyGroup.class));

    boolean retVal = false;
    Scene scene = getCurrentScene();
    // There is also no valid state without a scene or while the scene is editing a part.
    if(null != scene && !scene.isEditingPart() ) {
      retVal = !bodies.isEmpty() || !cadFilters.isEmpty() || !bodyGroups.isEmpty();
    }
    return retVal;
  }

  protected String iconResource() {
    return "star/cadmodeler/icons/boundingBoxFeatureIcon.png";
  }


  /**
   * doInBackground runs off the event thread and only constructs the panel; done runs on the event
   * dispatch thread. If construction throws, _sep stays null and done shows nothing.
   */
  private class CreateBoundingBodiesTask extends SwingWorker<Void, Void> {
    private SourceEditorPanel _sep;
    private Vector<Body> _bodies = null;
    private Vector<BodyGroup> _bodyGroups = null;
    private Vector<CadFilter> _filters = null;  
    private SimulationProcessObject _spo = null;  
    private Scene _scene = null;
      
    public CreateBoundingBodiesTask(SimulationProcessObject spo, Vector<Body> bodies, Vector<BodyGroup> bodyGroups, Vector<CadFilter> filters, Scene scene){
       _bodies = bodies;
       _bodyGroups = bodyGroups;
       _filters = filters;
       _spo = spo;
       _scene = scene;
    }

    public Void doInBackground() throws Exception {
      _sep = new BoundingBodiesPanel(_bodies, _bodyGroups, _filters, _scene);
      return null;
    }

    public void done() {
      if (_sep != null) {
        // The panel is installed and switched to OK/Cancel mode, then bound to the scene and
        // updated with the process object before it is shown.
        _scene.setWidgetPanel(_sep);
        _scene.getSceneWidgetControl().setModeToOkCancel();
        _sep.setScene(_scene);
        _sep.update(_spo);
        _scene.showWidgetPanel();
      }
    }

  }

}
