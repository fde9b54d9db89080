/*
 * Scene-selection action that opens a plane-by-transformation panel for one selected planar face,
 * or else for one selected sketch plane that is neither rolled back nor suppressed.
 * enableReferenceGeometryAction must run before createPanel, because it stores the selection in
 * the two fields that createPanel reads.
 */
package star.cadmodeler.ui;

import star.cadmodeler.Face;
import star.cadmodeler.SketchPlane;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Plane by Transformation")
public class TransformSketchPlaneSceneAction extends TransformSketchPlaneActionBase
{
  private Face _face = null;
  private SketchPlane _sketchPlane = null;
  @Override
  public boolean enableReferenceGeometryAction() 
  {
    _face = lookupCadObject(Face.class);
    // The face check comes first. A planar face wins when the multi-select lookup returns one face
    // or none; with two faces selected this branch is skipped.
    if (_face != null && _face.isPlanar() && 
      (lookupCadObjects(Face.class).size() == 1 || lookupCadObjects(Face.class).size() == 0)) {
      return true;
    }
    else {
      _sketchPlane = lookupCadObject(SketchPlane.class);
      if(_sketchPlane != null && !_sketchPlane.isRollBacked() && !_sketchPlane.isSuppressed()
      && (lookupCadObjects(SketchPlane.class).size() == 1 
              || lookupCadObjects(SketchPlane.class).size() == 0)) {
        // Clearing _face makes createPanel build the panel from the sketch plane.
        _face = null;
        return true;
      }
    }
    // With no face and no sketch plane found, enabling falls back to isAlwaysValid.
    if(_face == null && _sketchPlane == null && isAlwaysValid())
      return true;
    return false;
  }

  @Override
  protected boolean isSceneSelection()
  {
    return true;
  }


  @Override
  public SourceEditorPanel createPanel() 
  {
    return createPanel(getCurrentScene());
  }
  
  @Override
  public SourceEditorPanel createPanel(Scene scene) 
  {
    if(_face != null)
      return new TransformSketchPlanePanel(_face);
    return new TransformSketchPlanePanel(_sketchPlane, scene);
  }

}
