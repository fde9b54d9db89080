/*
 * Checks that a click on an empty spot of the CAD scene keeps the body selection while Ctrl is
 * held and clears it otherwise.
 */
package star.cadmodeler.vis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import star.cadmodeler.Body;

class SelectCadModelStateTest {

  @Test
  void clickOnEmptySceneClearsTheSelectionUnlessCtrlIsHeld() {
    CadScene s = new CadScene();
    CadScene.onEdt(() -> {
      SelectCadModelState state = (SelectCadModelState) s.interactor.getCurrentState();
      Body body = s.simulation.getObjectRegistry().createObject(Body.class, s.model.getBodyManager());
      // Puts the body into the selection directly, before any click, so only the two clicks below
      // can change it.
      state.selectBodySilently(body);

      // Both the old and the extended Ctrl flags are set, so Ctrl is seen whichever modifier form
      // the state reads.
      s.interactor.mouseClicked(new MouseEvent(s.scene.getRenderWindow(), MouseEvent.MOUSE_CLICKED, 0,
          InputEvent.CTRL_MASK | InputEvent.CTRL_DOWN_MASK, 10, 10, 1, false, MouseEvent.BUTTON1));
      assertEquals(List.of(body), new ArrayList<>(state.getSelectedBodies()));

      s.interactor.mouseClicked(s.click(10, 10));
      assertTrue(state.getSelectedBodies().isEmpty());
    });
  }
}
