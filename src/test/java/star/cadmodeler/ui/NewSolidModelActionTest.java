/*
 * Checks the new-solid-model action on the models node. With the node selected and no model being
 * edited, the action is enabled, and performing it sends one CreateSolidModel command and leaves
 * one model in the manager. It also ties the "3D-CAD View" scene, edit mode and that scene's
 * interactor to the new model. With edit mode already on, the same selection leaves the action
 * disabled.
 */
package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;

import org.junit.jupiter.api.Test;

import star.cadmodeler.CadModel;
import star.cadmodeler.vis.CadModelInteractor;
import star.vis.Scene;

class NewSolidModelActionTest {

  @Test
  void newOnTheModelsNodeCreatesAModelInTheCadScene() {
    UiSession s = new UiSession();
    NewSolidModelAction action = UiSession.shown(NewSolidModelAction.class);
    UiSession.select(s.managerNode());
    assertTrue(action.isEnabled());

    // The action runs on the event dispatch thread, as a menu click would; the lambda returns null
    // because onEdt hands back the task's value.
    UiSession.onEdt(() -> {
      action.actionPerformed(new ActionEvent(action, ActionEvent.ACTION_PERFORMED, null));
      return null;
    });

    assertEquals(1, s.commands(s.manager, "CreateSolidModel").size());
    assertEquals(1, s.manager.getObjects().size());
    CadModel model = (CadModel) s.manager.getObjects().iterator().next();
    // the operation's start made the "3D-CAD View" scene, performAction put the model in it and
    // switched to editing, finish attached the scene's interactor to the model
    Scene scene = s.simulation.getSceneManager().getSceneByName("3D-CAD View");
    assertSame(scene, s.manager.getScene());
    assertTrue(s.manager.isEditing());
    assertSame(model, CadModelInteractor.get(scene).getModel());
  }

  @Test
  void disabledWhileAModelIsBeingEdited() {
    UiSession s = new UiSession();
    NewSolidModelAction action = UiSession.shown(NewSolidModelAction.class);
    // Edit mode is turned on before the selection, so the enabled state is worked out with a model
    // already being edited.
    s.manager.setEditMode(true);
    UiSession.select(s.managerNode());
    assertFalse(action.isEnabled());
  }
}
