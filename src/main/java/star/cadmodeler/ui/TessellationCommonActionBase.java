package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import javax.swing.SwingWorker;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.TopologicalEntity;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Display Resolution")
public abstract class TessellationCommonActionBase extends CadModelAction {
  // assume both Body and BodyGroup do not exist
  private boolean _hasBodies = false;
  private boolean _hasBodyGroups = false;
  private boolean _hasFilters = false;
  private int _resultType = 0;

  public void performAction() {
    Scene scene = getCurrentScene();

    if (null != scene) {
      Vector<Body> bodies = new Vector(getEntities(Body.class));
      Vector<BodyGroup> bodyGroups = new Vector(getEntities(BodyGroup.class));
      Vector<CadFilter> cadFilters = new Vector(getEntities(CadFilter.class));


      new TessellationOptionTask(bodies, bodyGroups, cadFilters, scene).execute();
    }
  }

  protected String iconResource() {
    return "star/cadmodeler/icons/BodyTessellation.png";
  }

  /**
   * Enabling is always combined with the selection check.
   */
  public void setEnabled(boolean v) {
    super.setEnabled(v && isValid());
  }

  public boolean isValid() {
    // The scene may be null here, so it is checked explicitly
    boolean retVal = true;
    Scene scene = getCurrentScene();
    if (null != scene && scene.isEditingPart())
      return false;
      
    Collection<Body>       bodies     = getEntities(Body.class);
    Collection<BodyGroup>  bodyGroups = getEntities(BodyGroup.class);
        
    Vector<CadFilter>  cadFilters   = new Vector(getEntities(CadFilter.class));
    _hasBodies = (! bodies.isEmpty());
    _hasBodyGroups = (! bodyGroups.isEmpty());
    //cannot select both Body and BodyGroup
    if (_hasBodies && _hasBodyGroups)
      return false;
    _hasFilters = (!cadFilters.isEmpty());
    // The result types 3 and 4 here pair with Body and BodyGroup, as the checks below require.
    _resultType = getFilterOutputType(cadFilters);
    // Cannot select a filter which outputs a topology type other than Body and BodyGroup
    if (_hasFilters && (_resultType < 3))
      return false;
    // can only select either Body or filters produce body result types
    if(_hasBodies && _hasFilters && _resultType != 3)
      return false;
    // can only select either Body Group or filters produce bodygroup result types
    if(_hasBodyGroups && _hasFilters && _resultType != 4)
      return false;
    // disable if any of the bodies is a meshbody
    if (isMeshBodySelected())
      return false;
    // disable if filters include meshbody
    for(CadFilter f : cadFilters) {
      if (f.getResultType() == 3) {
        Vector<TopologicalEntity> bodyList = f.getResults();
        for (TopologicalEntity b : bodyList) {
          // Results of a filter with result type 3 are treated as Bodies.
          Body body = (Body) b;
          if (body.isMeshBody())
            return false;
        }
      }
    }
    // Needs at least one body, body group or filter.
    retVal = ((_hasBodies || _hasBodyGroups) || _hasFilters);  
    return retVal;
  }


  // Builds the tessellation panel in the background and shows it in the scene
  private class TessellationOptionTask extends SwingWorker<Void, Void> {

    private CreateTopolTessellationPanel _sep = null;
    private Vector<Body> _bodies = new Vector();
    private Vector<BodyGroup> _bodyGroups = new Vector();
    private Vector<CadFilter> _cadFilters = new Vector();
    private Scene _scene = null;
    private final boolean _selHasBodies;
    private final boolean _selHasBodyGroups;
    private final boolean _selHasFilters;
    private final int _selResultType;

    public TessellationOptionTask(Collection<Body> bodies, Collection<BodyGroup> bodyGroups, Collection<CadFilter> cadFilters, Scene scene) {
      _bodies.addAll(bodies);
      _bodyGroups.addAll(bodyGroups);
      _cadFilters.addAll(cadFilters);
      _scene = scene;
      _selHasBodies = _hasBodies;
      _selHasBodyGroups = _hasBodyGroups;
      _selHasFilters = _hasFilters;
      _selResultType = _resultType;
    }
    
    /**
     * Builds the panel off the event thread. If neither branch applies, _sep stays null and done()
     * shows nothing.
     */
    public Void doInBackground() throws Exception {
      if(_selHasBodies || (_selHasFilters && _selResultType == 3))
        _sep = new CreateBodyTessellationPanel(_bodies, _cadFilters);
      else if(_selHasBodyGroups || (_selHasFilters && _selResultType == 4))
        _sep = new CreateBodyGroupTessellationPanel(_bodyGroups, _cadFilters);
      return null;
    }

    /**
     * done() runs on the event thread. The panel is attached and given its scene before it is
     * updated, validated and shown.
     */
    public void done() {
      // attach the separation to the scene
      if (_sep != null) {
        _scene.setWidgetPanel(_sep);
        _scene.getSceneWidgetControl().setModeToOkCancel();
        _sep.setScene( _scene);
        _sep.update(getSimulationProcessObject());
        _sep.validateInput();
        _scene.showWidgetPanel();
      }
    }
  }
}
