/*
 * Checks that highlighting a body's tree node through the module's body highlight handler makes
 * that body the scene's selection and sends it to the server as highlighted. All steps run on the
 * event thread. The manager's node is created first so the handler is registered with the scene,
 * and only then are the interactor state and recorded commands inspected.
 */
package star.cadmodeler.vis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.openide.nodes.Node;

import star.base.neo.ServerConnection;
import star.cadmodeler.Body;
import star.cadmodeler.SolidModelManager;
import star.cadmodeler.ui.BodyNode;
import star.cadmodeler.ui.SolidModelManagerNode;

class BodyHighlightHandlerTest {

  @Test
  void bodySelectedInTheTreeIsSelectedAndHighlightedInTheScene() {
    CadScene s = new CadScene();
    CadScene.onEdt(() -> {
      // Set before any node is highlighted, so the handler call below runs with the scene
      // following the selection.
      s.model.getSystemOptions().setUpdateSceneWithSelection(true);
      // the manager's node registers the module's highlight handlers with the scenes
      new SolidModelManagerNode(s.simulation.get(SolidModelManager.class));
      // orElseThrow fails the test if no handler of this type was registered.
      BodyHighlightHandler handler = s.scene.getHighlightHandlers().stream()
          .filter(h -> h instanceof BodyHighlightHandler).map(h -> (BodyHighlightHandler) h)
          .findFirst().orElseThrow();
      Body body = s.simulation.getObjectRegistry().createObject(Body.class, s.model.getBodyManager());

      assertTrue(handler.handleHighlight(new Node[] {new BodyNode(body)}));

      SelectTopologicalEntityState state = (SelectTopologicalEntityState) s.interactor.getCurrentState();
      assertTrue(state instanceof SelectCadModelState);
      assertEquals(List.of(body), new ArrayList<>(state.getSelectedBodies()));
      // Several of these commands may be recorded. Only the last one is checked, and it must list
      // just this body's id.
      List<ServerConnection.Command> highlights = s.commands(s.model.hasDrawableHandler(), "UpdateHighlightAndFocus");
      assertFalse(highlights.isEmpty());
      assertEquals(List.of(body.getObjectId()), highlights.get(highlights.size() - 1).getArgs().get("HighlightedBodies"));
    });
  }
}
