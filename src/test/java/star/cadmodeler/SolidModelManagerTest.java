/*
 * Checks that the model CadTestModel builds came from one CreateSolidModel command on the
 * simulation's SolidModelManager, is that manager's active model and the feature manager's parent,
 * and keeps a grid spacing of 0.5 when 0.0 is set next.
 */
package star.cadmodeler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class SolidModelManagerTest {

  @Test
  void createdModelComesBackWithItsManagersAndKeepsItsSettings() {
    CadTestModel t = new CadTestModel();
    SolidModelManager manager = t.simulation.get(SolidModelManager.class);

    assertEquals(1, t.commands(manager, "CreateSolidModel").size());
    assertSame(t.model, manager.getActiveModel());
    assertSame(t.model, t.featureManager.getParent());
    t.model.setGridSpacing(0.5);
    t.model.setGridSpacing(0.0); // ignored: a spacing must be positive
    assertEquals(0.5, t.model.getGridSpacing().getInternalValue());
  }
}
