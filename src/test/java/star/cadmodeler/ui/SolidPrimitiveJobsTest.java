/*
 * Each test opens a new model in its scene, picks one primitive's create action from the Solid
 * Primitives submenu of the Features node's context menu, and waits for the scene to show that
 * primitive's panel. It then types a value into the panel's first scalar field and presses OK. The
 * check reads the single ExecuteFeature command the feature manager received, casts its feature to
 * the expected primitive class and compares the typed value.
 */
package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import star.cadmodeler.CadModel;
import star.cadmodeler.ConePrimitiveFeature;
import star.cadmodeler.CylinderPrimitiveFeature;
import star.cadmodeler.SpherePrimitiveFeature;
import star.coremodule.StarBeanNode;
import star.vis.Scene;

/**
 * Cone, cylinder and sphere primitives from the Features node's Solid Primitives menu in the
 * 3D-CAD tree (the block: CreateBlockPrimitiveActionTest).
 */
class SolidPrimitiveJobsTest {
  /**
   * JUnit makes a new instance for each test, so each test gets its own session, model and scene;
   * the fields are set in order, so the model is already open in its scene when scene is read.
   */
  private final UiSession s = new UiSession();
  private final CadModelNode modelNode = s.openModel();
  private final CadModel model = modelNode.getModel();
  private final Scene scene = s.manager.getScene();

  @Test
  void coneFromTheFeaturesNode() {
    UiSession.fromTree(SolidPrimitiveAction.class, CreateConePrimitiveAction.class, featuresNode());
    // Before the panel shows, the cast gives null and the poll goes on; a panel of another type
    // throws at once, and onEdt rethrows it as IllegalStateException.
    CreateConePrimitivePanel panel = UiSession.waitFor(() -> (CreateConePrimitivePanel) scene.getWidgetPanel());
    // The first scalar field in layout order is the bottom radius, so "1.5" comes back from
    // getBottomRadius as 1.5.
    UiSession.type(UiSession.find(panel, CadModelScalarQuantityFieldPanel.class).get(0), "1.5");
    UiSession.pressOk(scene);

    // executed fails unless exactly one ExecuteFeature went to the feature manager after the
    // set-up's commands.
    assertEquals(1.5, ((ConePrimitiveFeature) s.executed(model)).getBottomRadius().getValue(), 1e-12);
  }

  @Test
  void cylinderFromTheFeaturesNode() {
    UiSession.fromTree(SolidPrimitiveAction.class, CreateCylinderPrimitiveAction.class, featuresNode());
    CreateCylinderPrimitivePanel panel = UiSession.waitFor(() -> (CreateCylinderPrimitivePanel) scene.getWidgetPanel());
    UiSession.type(UiSession.find(panel, CadModelScalarQuantityFieldPanel.class).get(0), "0.75");
    UiSession.pressOk(scene);

    assertEquals(0.75, ((CylinderPrimitiveFeature) s.executed(model)).getRadius().getValue(), 1e-12);
  }

  @Test
  void sphereFromTheFeaturesNode() {
    UiSession.fromTree(SolidPrimitiveAction.class, CreateSpherePrimitiveAction.class, featuresNode());
    CreateSpherePrimitivePanel panel = UiSession.waitFor(() -> (CreateSpherePrimitivePanel) scene.getWidgetPanel());
    UiSession.type(UiSession.find(panel, CadModelScalarQuantityFieldPanel.class).get(0), "2");
    UiSession.pressOk(scene);

    assertEquals(2.0, ((SpherePrimitiveFeature) s.executed(model)).getRadius().getValue(), 1e-12);
  }

  private StarBeanNode featuresNode() {
    // The Features node is the feature manager's node under the root of the model's editor tree,
    // looked up on the event thread.
    return UiSession.onEdt(() -> StarBeanNode.getNode(modelNode.getSolidModelerView().getRoot(), model.getFeatureManager()));
  }
}
