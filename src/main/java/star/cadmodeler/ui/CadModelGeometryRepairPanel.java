/*
 * Wraps the geometry repair panel around a CAD model repair widget. While the panel is attached to
 * a scene, the CAD model's display toolbar is turned off, and closing the panel turns it back on.
 * onClose reads the same _scene that setScene stored through the superclass, so it relies on
 * setScene having been called.
 */
package star.cadmodeler.ui;

import star.cadmodeler.CadModelGeometryRepairWidget;
import star.cadmodeler.vis.CadModelInteractor;
import star.meshing.geometryrepair.ui.GeometryRepairPanel;
import star.vis.Scene;

public class CadModelGeometryRepairPanel extends GeometryRepairPanel
{
  private CadModelGeometryRepairWidget _widget = null; 
  
  public CadModelGeometryRepairPanel(CadModelGeometryRepairWidget widget)
  {
    super(widget, true);
    _widget = widget;
  }
  
  public CadModelGeometryRepairWidget getCadModelGeometryWidget()
  {
    return _widget;
  }
  
  /**
   * Apply does nothing for this panel.
   */
  public void onApply() {}

  public void setScene(Scene scene)
  { 
    super.setScene(scene);
    
    // The interactor is looked up without being created, so a scene with no CAD interactor leaves
    // its toolbar setting alone.
    CadModelInteractor interactor = (CadModelInteractor)_scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
    if(interactor != null)
    {
      if(interactor.getModel() != null)
      {
        interactor.getModel().getDisplayOptions().setToolbarEnabled(false);
      }
    }
  } 
  
  public void onClose()
  {
    super.onClose();
    CadModelInteractor interactor = (CadModelInteractor)_scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
    if(interactor != null)
    {
      if(interactor.getModel() != null)
      {
        interactor.getModel().getDisplayOptions().setToolbarEnabled(true);
      }
    }
  }

}
