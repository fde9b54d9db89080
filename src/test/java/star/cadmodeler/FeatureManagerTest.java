/*
 * Checks that a block primitive feature made through the model's feature manager sends one create
 * command to the server and is then listed among that manager's objects.
 */
package star.cadmodeler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class FeatureManagerTest {

  @Test
  void createdFeatureReachesServerAndManager() {
    CadTestModel t = new CadTestModel();

    BlockPrimitiveFeature block = t.featureManager.createBlockPrimitiveFeature();

    assertEquals(1, t.commands(t.featureManager, "CreateBlockPrimitiveFeature").size());
    assertTrue(t.featureManager.getObjects().contains(block));
    assertEquals(BlockPrimitiveFeature.class, block.getClass());
  }
}
