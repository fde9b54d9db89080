/*
 * Base edit action for features: isValid admits one editable feature, setEnabled ties enablement
 * to that check, and performAction locks the scene's CAD interactor and opens the feature's edit
 * panel. Subclasses decide through isSceneSelection whether the selection comes from the scene.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.base.neo.NeoErrorManager;
import star.cadmodeler.CanonicalReferenceCoordinateSystem;
import star.cadmodeler.CanonicalReferencePoint;
import star.cadmodeler.CanonicalSketchPlane;
import star.cadmodeler.Feature;
import star.cadmodeler.ImportCadFileFeature;
import star.cadmodeler.vis.CadModelInteractor;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Edit")
public abstract class EditFeatureActionBase extends FeatureAction {
  protected String iconResource() {
    return "star/cadmodeler/icons/edit.png";
  }

  @Override
  public void performAction() {
    final Feature feature = getEntity(Feature.class);
    final Scene scene = getCurrentScene();
    // The feature's interface is disabled before the inherited action runs, and only when a scene
    // exists.
    if (null != scene) {
      this.enableUserInterface(feature, false);
    }
    super.performAction();
    if (null != scene)  {
      final CadModelInteractor interactor = (CadModelInteractor) (scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false)); 
      interactor.setUserInterfaceLocked(true);
      // On failure the interactor lock and the feature interface are restored and the exception is
      // reported as a warning; on success both stay locked here.
      try {
        feature.displayEditPanel(scene, getSimulationProcessObject());
      }
      catch (Exception ex) {
        interactor.setUserInterfaceLocked(false);
        this.enableUserInterface(feature, true);
        NeoErrorManager.getSingleton().notify(ex, NeoErrorManager.WARNING);
      }
    }
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled && this.isValid());
  }

  @Override
  public boolean isValid() {
    boolean retVal = false;

    final Scene scene = getCurrentScene();
    if (null != scene && !scene.isEditingPart()) {
      final Collection features = getEntities(Feature.class);
      final Feature feature = getEntity(Feature.class);
      // Class checks use exact equality, so only these four exact classes are excluded, not their
      // subclasses; exactly one feature must be selected.
      retVal = features.size() == 1 && feature != null && !feature.isRollBacked() && !feature.isSuppressed() &&
          feature.getClass() != ImportCadFileFeature.class && feature.getClass() != CanonicalSketchPlane.class &&
          feature.getClass() != CanonicalReferenceCoordinateSystem.class &&
          feature.getClass() != CanonicalReferencePoint.class && feature.allowEdit();
    }
    return retVal;
  }
}
