/*
 * Tree-selection counterpart of the scene action. It is enabled only when exactly one sketch plane
 * is selected and that plane is neither rolled back nor suppressed. It keeps that plane in _plane,
 * which both createPanel overloads pass to the panel together with a scene.
 */
package star.cadmodeler.ui;

import star.cadmodeler.SketchPlane;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Plane by Transformation")
public class TransformSketchPlaneTreeAction extends TransformSketchPlaneActionBase
{
  private SketchPlane _plane = null;
  @Override
  public boolean enableReferenceGeometryAction() 
  {
    _plane = (SketchPlane) lookupObject(SketchPlane.class);
    if(_plane != null && !_plane.isRollBacked() && !_plane.isSuppressed()
        && (lookupObjects(SketchPlane.class).size() == 1)) {
      return true;
    }
    return false;
  }

  @Override
  protected boolean isSceneSelection()
  {
    return false;
  }

  @Override
  public SourceEditorPanel createPanel() 
  {
   return new TransformSketchPlanePanel(_plane, getCurrentScene());
  }

  @Override
  protected SourceEditorPanel createPanel(Scene scene)
  {
    return new TransformSketchPlanePanel(_plane, scene);
  }
  
}
