/*
 * Checks that the model-selection toolbar action gives a toggle button that is enabled once the
 * simulation node is selected, and that clicking the button moves the scene's CAD model interactor
 * into a new model-selection state.
 */
package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.AbstractButton;
import javax.swing.JToggleButton;

import org.junit.jupiter.api.Test;

import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.CadModelState;
import star.cadmodeler.vis.SelectCadModelState;
import star.coremodule.StarBeanNode;
import star.common.ui.SimulationProcessNodeManager;
import star.vis.Scene;

class SelectCadModelToolbarActionTest {

  @Test
  void toolbarToggleReturnsTheSceneToModelSelection() {
    UiSession s = new UiSession();
    s.openModel();
    Scene scene = s.manager.getScene();
    CadModelInteractor interactor = CadModelInteractor.get(scene);
    // The state before the click is kept so that assertNotSame can show the click installed a
    // different state object and did not leave the old one in place.
    CadModelState before = interactor.getCurrentState();
    SelectCadModelToolbarAction action = UiSession.shown(SelectCadModelToolbarAction.class);
    AbstractButton button = UiSession.onEdt(() -> (AbstractButton) action.getToolbarPresenter());
    assertTrue(button instanceof JToggleButton);

    UiSession.select(StarBeanNode.getNode(SimulationProcessNodeManager.getSingleton().getSimulationNode(s.simulation), scene));
    // The button must be enabled here, because a disabled toggle would ignore doClick and the
    // state would not change.
    assertTrue(button.isEnabled());
    UiSession.onEdt(() -> {
      button.doClick();
      return null;
    });

    assertTrue(interactor.getCurrentState() instanceof SelectCadModelState);
    assertNotSame(before, interactor.getCurrentState());
  }
}
