package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.Face;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.ReferencePoint;
import star.cadmodeler.SketchPlane;
import star.cadmodeler.Vertex;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Action for instantiating a Reference Axis From Point and Plane feature.
 */
@StarAction(display = "From Point and Plane")
public class ReferenceAxisFromPointAndPlaneMenuAction extends ReferenceAxisFromPointAndPlaneActionBase implements FeatureToolbarAction
{
  /**
   * Cached by enableReferenceGeometryAction for use in createPanel(). It is null when the action
   * was enabled only through isAlwaysValid().
   */
  private FeatureManager _fm = null; 
  
  public CadModelAction getToolbarClass()
  {
    return SystemAction.get(ReferenceAxisFromPointAndPlaneSceneAction.class);
  }

//Returns true if we should add this as a scene action
  protected boolean isSceneSelection() 
  {
    return false;
  }
  
   /**
   * internal method checks whether the action is valid and can be enabled
   */
  public boolean enableReferenceGeometryAction()
  {
    // Enabled when a FeatureManager is found, or when isAlwaysValid() holds even without one.
    _fm = (FeatureManager) lookupObject(FeatureManager.class);
    if(_fm != null)
    {
      return true;
    }
    else if(isAlwaysValid())
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * Create panel
   */
  @Override
  public SourceEditorPanel createPanel()
  {
    return new ReferenceAxisFromPointAndPlanePanel(_fm);
  }
  
   /**
   * Create panel from scene; non-planar faces are ignored
   */
  @Override
  public SourceEditorPanel createPanel(Scene scene)
  {
    // Each of these lookups may return null. The panel receives whichever point, vertex, sketch
    // plane and face are currently selected.
    ReferencePoint refCSys = lookupCadObject(ReferencePoint.class);
    Vertex vertex = lookupCadObject(Vertex.class);
    SketchPlane skplane = lookupCadObject(SketchPlane.class);
    Face face = lookupCadObject(Face.class);
    // A non-planar face cannot serve as the plane, so it is dropped and the panel gets no face.
    if (face != null && !face.isPlanar())
      face = null;
    return new ReferenceAxisFromPointAndPlanePanel(refCSys, vertex, skplane, face, scene);
  }

}
