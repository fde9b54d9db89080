/*
 * Feature-tree counterpart of the scene action: it takes the reference coordinate system selected
 * in the tree as the source of a new transformation panel. It reports the scene action as its
 * toolbar class, and it caches the source in enableReferenceGeometryAction for createPanel, so
 * that check must run before the panel is built.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.ReferenceCoordinateSystem;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Coordinate System by Transformation")
public class ReferenceCoordinateSystemByTransformationTreeAction extends ReferenceCoordinateSystemByTransformationActionBase implements FeatureToolbarAction {

  private ReferenceCoordinateSystem _sourceRefCsys = null;

  @Override
  public CadModelAction getToolbarClass() {
    // The toolbar uses the scene-selection variant, not this tree action.
    return SystemAction.get(ReferenceCoordinateSystemByTransformationSceneAction.class);
  }

  @Override
  protected boolean isSceneSelection() {
    return false;
  }

  @Override
  public boolean enableReferenceGeometryAction() {
    // Cached for createPanel; a null result disables the action unless isAlwaysValid is true.
    _sourceRefCsys = (ReferenceCoordinateSystem) lookupObject(ReferenceCoordinateSystem.class);
    if (!isAlwaysValid() && _sourceRefCsys == null) {
      return false;
    }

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
