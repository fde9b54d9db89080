/*
 * Scene-selection entry that opens the transformation panel, seeded with a reference coordinate
 * system found in the current CAD selection. enableReferenceGeometryAction caches that system and
 * createPanel passes it on, so the enable check must run before the panel is built.
 */
package star.cadmodeler.ui;

import star.cadmodeler.ReferenceCoordinateSystem;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Coordinate System by Transformation")
public class ReferenceCoordinateSystemByTransformationSceneAction extends ReferenceCoordinateSystemByTransformationActionBase {

  private ReferenceCoordinateSystem _sourceRefCsys = null;

  @Override
  public boolean enableReferenceGeometryAction() {
    // Cached for createPanel; when none is selected the action stays enabled only if isAlwaysValid
    // is true, and the panel then starts with a null source.
    _sourceRefCsys = lookupCadObject(ReferenceCoordinateSystem.class);
    if (!isAlwaysValid() && _sourceRefCsys == null) {
      return false;
    }

    return true;
  }

  @Override
  protected boolean isSceneSelection() {
    return true;
  }

  @Override
  public SourceEditorPanel createPanel() {
    return createPanel(getCurrentScene());
  }

  @Override
  public SourceEditorPanel createPanel(Scene scene) {
    return new ReferenceCoordinateSystemByTransformationPanel(_sourceRefCsys, scene);
  }
}
