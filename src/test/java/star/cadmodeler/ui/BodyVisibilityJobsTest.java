/*
 * Tests the hide, show, show-only and show-all commands for bodies, body groups, faces, named
 * faces and sketches, plus resetting an exploded view and toggling attribute features, by driving
 * the actions a user reaches from tree nodes and from scene pop-up menus. Each test builds its
 * model through the UiSession in the fields, selects a node or picks a scene entity, performs the
 * action, and then checks the commands the session recorded and the visibility state that follows.
 * Recorded commands are read in the order they were sent, so an index such as get(1) counts the
 * earlier sends of that command in the same test.
 */
package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.openide.nodes.Node;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadModel;
import star.cadmodeler.Face;
import star.cadmodeler.NamedFaces;
import star.cadmodeler.Sketch;

/** Hide, show, show only and show all, for bodies and body groups, from the tree and the scene. */
class BodyVisibilityJobsTest {
  /**
   * JUnit makes a fresh instance for each test method, so every test gets its own session and
   * opened model and nothing carries over between tests.
   */
  private final UiSession s = new UiSession();
  private final CadModelNode modelNode = s.openModel();
  private final CadModel model = modelNode.getModel();

  /**
   * True when any action the node offers is an instance of the given class, so a subclass also
   * counts.
   */
  private static boolean lists(Node node, Class<?> action) {
    return Arrays.stream(node.getActions(false)).anyMatch(action::isInstance);
  }

  /**
   * Reads the argument under key from the first matching command sent to target. Later sends of
   * the same command are ignored, and it fails with an index error when none was sent.
   */
  private List<?> sent(Object target, String command, String key) {
    return (List<?>) s.commands(target, command).get(0).getArgs().get(key);
  }

  @Test
  void hideBodies() {
    // Two bodies, so the scene part can pick the second one after the first is already hidden.
    Body body = s.addBody(model, "Body 1"), other = s.addBody(model, "Body 2");
    Node node = UiSession.editorNode(modelNode, body);
    HideBodiesAction action = UiSession.shown(HideBodiesAction.class);
    UiSession.select(node);
    assertTrue(lists(node, HideBodiesAction.class));
    assertTrue(action.isEnabled());
    UiSession.perform(action);
    // Only the selected body goes into the Bodies argument, not the other one.
    assertEquals(List.of(body), sent(model.getBodyManager(), "HideBodies", "Bodies"));
    // The hidden state arrives asynchronously, so the test polls until it flips rather than
    // asserting at once.
    UiSession.waitFor(() -> body.isHidden() ? true : null); // the server hides it

    // from the scene: the body's pop-up menu
    HideBodiesSceneAction scene = UiSession.shown(HideBodiesSceneAction.class);
    assertTrue(UiSession.scenePick(other).getValidBodyActions().contains(scene));
    UiSession.perform(scene);
    // The scene action sends a second HideBodies rather than a different command, which makes the
    // total two.
    assertEquals(2, s.commands(model.getBodyManager(), "HideBodies").size());
  }

  @Test
  void showBodies() {
    Body body = s.addBody(model, "Body 1");
    Node node = UiSession.editorNode(modelNode, body);
    ShowBodiesAction action = UiSession.shown(ShowBodiesAction.class);
    UiSession.select(node);
    // With no body hidden, Show is both disabled and missing from the node's menu.
    assertFalse(action.isEnabled()); // nothing hidden
    assertFalse(lists(node, ShowBodiesAction.class));
    UiSession.perform(UiSession.shown(HideBodiesAction.class)); // the server hides it
    // Selecting the root and then the body again is a selection change, so the action and the menu
    // are evaluated again against the now hidden body.
    UiSession.select(modelNode.getSolidModelerView().getRoot());
    UiSession.select(node);
    assertTrue(action.isEnabled());
    assertTrue(lists(node, ShowBodiesAction.class));
    UiSession.perform(action);
    assertEquals(List.of(body), sent(model.getBodyManager(), "ShowBodies", "Bodies"));
    assertFalse(body.isHidden());
  }

  @Test
  void showOnlyBodies() {
    Body shown = s.addBody(model, "Body 1");
    Body other = s.addBody(model, "Body 2");
    Node node = UiSession.editorNode(modelNode, shown);
    ShowOnlyBodiesAction action = UiSession.shown(ShowOnlyBodiesAction.class);
    UiSession.select(node);
    assertTrue(lists(node, ShowOnlyBodiesAction.class));
    assertTrue(action.isEnabled());
    UiSession.perform(action);
    // Show only goes out as two commands: the other body is hidden and the chosen body is shown.
    assertEquals(List.of(other), sent(model.getBodyManager(), "HideBodies", "Bodies"));
    assertEquals(List.of(shown), sent(model.getBodyManager(), "ShowBodies", "Bodies"));
    assertTrue(other.isHidden());

    ShowOnlyBodiesSceneAction scene = UiSession.shown(ShowOnlyBodiesSceneAction.class);
    assertTrue(UiSession.scenePick(other).getValidBodyActions().contains(scene));
    UiSession.perform(scene);
    // Picking the hidden body in the scene and choosing show only sends a second ShowBodies, this
    // time for that body; index 1 skips the one the tree action sent.
    assertEquals(List.of(other), s.commands(model.getBodyManager(), "ShowBodies").get(1).getArgs().get("Bodies"));
  }

  @Test
  void showAllBodiesFromTheScenesMenu() {
    s.addBody(model, "Body 1");
    CadModelActionManager menu = new CadModelActionManager(); // the scene's pop-up on empty space
    menu.setSelectedCadModel(model);
    ShowAllBodiesAction action = UiSession.shown(ShowAllBodiesAction.class);
    // With a model selected and no entity picked, the manager's model-level actions include Show
    // All.
    assertTrue(menu.getValidCadModelActions().contains(action));
    UiSession.perform(action);
    assertEquals(1, s.commands(model, "ShowAllBodies").size());
  }

  @Test
  void hideShowAndShowOnlyBodyGroups() {
    Body shown = s.addBody(model, "Body 1"), hidden = s.addBody(model, "Body 2");
    BodyGroup group = s.addBodyGroup(model, "Group 1", shown, hidden);
    model.getBodyManager().hideBodies(new java.util.Vector<>(List.of(hidden))); // the group is partly shown
    assertEquals(BodyGroup.VisibilityState.ePartiallyShown, group.getVisibilityState());
    Node node = UiSession.editorNode(modelNode, group);
    UiSession.select(node);
    // The three group actions run in this order, each once, so each command is sent once with the
    // group, and the last one, show only, runs on a partly shown group.
    for (Class<? extends CadModelAction> c : List.of(HideBodyGroupsAction.class, ShowBodyGroupsAction.class,
        ShowOnlyBodyGroupsAction.class)) {
      assertTrue(lists(node, c), c.getSimpleName());
      UiSession.perform(UiSession.shown(c));
    }
    assertEquals(List.of(group), sent(model.getBodyGroupManager(), "HideBodyGroups", "BodyGroups"));
    assertEquals(List.of(group), sent(model.getBodyGroupManager(), "ShowBodyGroups", "BodyGroups"));
    assertEquals(List.of(group), sent(model.getBodyGroupManager(), "ShowOnlyBodyGroups", "BodyGroups"));
    // Starting from partly shown, the final show only leaves the group fully shown.
    assertEquals(BodyGroup.VisibilityState.eShown, group.getVisibilityState());

    // from the scene: the group's pop-up menu
    java.util.Collection<CadModelActionBase> menu = UiSession.scenePick(group).getValidBodyGroupActions();
    // Only hide and show only are checked in the group's scene menu; each adds a second send of
    // the command the tree action used, which gives the counts of two below.
    for (Class<? extends CadModelAction> c : List.of(HideBodyGroupsSceneAction.class, ShowOnlyBodyGroupsSceneAction.class)) {
      assertTrue(menu.contains(UiSession.shown(c)), c.getSimpleName());
      UiSession.perform(UiSession.shown(c));
    }
    assertEquals(2, s.commands(model.getBodyGroupManager(), "HideBodyGroups").size());
    assertEquals(2, s.commands(model.getBodyGroupManager(), "ShowOnlyBodyGroups").size());
  }

  @Test
  void showAllBodyGroupsFromTheScenesMenu() {
    BodyGroup group = s.addBodyGroup(model, "Group 1", s.addBody(model, "Body 1"));
    // The group is hidden through its manager directly, so the state starts at eHidden without any
    // action having run.
    model.getBodyGroupManager().hideBodyGroups(new java.util.Vector<>(List.of(group)));
    assertEquals(BodyGroup.VisibilityState.eHidden, group.getVisibilityState());
    CadModelActionManager menu = new CadModelActionManager();
    menu.setSelectedCadModel(model);
    ShowAllBodyGroupsAction action = UiSession.shown(ShowAllBodyGroupsAction.class);
    assertTrue(menu.getValidCadModelActions().contains(action));
    UiSession.perform(action);
    assertEquals(1, s.commands(model, "ShowAllBodyGroups").size());
    assertEquals(BodyGroup.VisibilityState.eShown, group.getVisibilityState());
  }
  @Test
  void hideAndShowOnlyFacesFromTheScene() {
    Body body = s.addBody(model, "Body 1");
    Face face = UiSession.entity(body, Face.class, "Face 1");
    java.util.Collection<CadModelActionBase> menu = UiSession.scenePick(face).getValidFaceActions();
    HideFacesAction hide = UiSession.shown(HideFacesAction.class);
    ShowOnlyFacesAction showOnly = UiSession.shown(ShowOnlyFacesAction.class);
    assertTrue(menu.contains(hide));
    assertTrue(menu.contains(showOnly));
    // Hiding the picked face sets its hidden flag, which is checked before show only runs.
    UiSession.perform(hide);
    assertTrue(face.isHidden());
    UiSession.perform(showOnly);
    // These counts are taken by command name alone, with no target given.
    assertEquals(1, s.commands("HideFaces").size());
    assertEquals(1, s.commands("ShowOnlyFaces").size());
    // Show only brings the picked face back and hides the body's other faces, as Face 2 shows.
    assertFalse(face.isHidden());
    assertTrue(UiSession.entity(body, Face.class, "Face 2").isHidden());
  }

  @Test
  void hideShowAndShowOnlyNamedFaces() {
    Body body = s.addBody(model, "Body 1");
    Face face = UiSession.entity(body, Face.class, "Face 1");
    // The server hands over a NamedFaces object for the body's named-faces manager, and GetFaces
    // is answered with the key of Face 1, so the set's faces resolve to that one face.
    NamedFaces named = s.simulation.getServer().handOver(NamedFaces.class, body.getNamedFacesManager());
    s.simulation.getServer().answer("GetFaces", UiSession.properties("Faces", List.of(face.getCadKeyAsString())));
    Node node = UiSession.editorNode(modelNode, named);
    ShowNamedFacesAction show = UiSession.shown(ShowNamedFacesAction.class);
    UiSession.select(node);
    assertTrue(lists(node, HideNamedFacesAction.class));
    assertTrue(lists(node, ShowOnlyNamedFacesAction.class));
    // Show stays disabled while none of the named faces is hidden.
    assertFalse(show.isEnabled()); // none hidden
    UiSession.perform(UiSession.shown(HideNamedFacesAction.class));
    UiSession.perform(UiSession.shown(ShowOnlyNamedFacesAction.class));
    // The named-face actions send the same face commands as the scene's face actions.
    assertEquals(1, s.commands("HideFaces").size());
    assertEquals(1, s.commands("ShowOnlyFaces").size());
    // Show is run here by calling performAction directly on the event thread rather than through
    // UiSession.perform.
    UiSession.onEdt(() -> {
      UiSession.shown(ShowNamedFacesAction.class).performAction();
      return null;
    });
    assertEquals(1, s.commands("ShowFaces").size());
  }

  @Test
  void showAllFacesFromTheScenesMenu() {
    s.addBody(model, "Body 1");
    CadModelActionManager menu = new CadModelActionManager();
    menu.setSelectedCadModel(model);
    ShowAllFacesAction action = UiSession.shown(ShowAllFacesAction.class);
    assertTrue(menu.getValidCadModelActions().contains(action));
    UiSession.perform(action);
    assertEquals(1, s.commands(model, "ShowAllFaces").size());
  }
  @Test
  void hideAndShowSketchesFromTheTreeAndTheScene() {
    Sketch sketch = s.sketch(model);
    // The sketch is marked visible as if by the server, so Hide starts enabled and Show disabled.
    sketch.setSilently("IsVisible", true);
    Node node = UiSession.editorNode(modelNode, sketch);
    FeatureHideTreeAction hide = UiSession.shown(FeatureHideTreeAction.class);
    FeatureShowTreeAction show = UiSession.shown(FeatureShowTreeAction.class);
    UiSession.select(node);
    assertTrue(lists(node, FeatureHideTreeAction.class));
    assertTrue(hide.isEnabled());
    assertFalse(show.isEnabled());
    UiSession.perform(hide);
    // Hide and show share one command, SetCurveFeaturesVisibility, told apart by its IsVisible
    // argument; index 0 is this first send.
    assertEquals(false, s.commands("SetCurveFeaturesVisibility").get(0).getArgs().get("IsVisible"));

    sketch.setSilently("IsVisible", false); // the server has hidden it
    // Reselecting evaluates the enablement again after the flag change, as in the body tests.
    UiSession.select(modelNode.getSolidModelerView().getRoot());
    UiSession.select(node);
    assertTrue(show.isEnabled());
    UiSession.perform(show);
    assertEquals(true, s.commands("SetCurveFeaturesVisibility").get(1).getArgs().get("IsVisible"));

    // from the scene: the sketch's pop-up menu
    java.util.Collection<CadModelActionBase> menu = UiSession.scenePick(sketch).getValidSketchActions();
    assertTrue(menu.contains(UiSession.shown(FeatureShowSceneAction.class)));
    assertTrue(menu.contains(UiSession.shown(FeatureHideSceneAction.class)));
    UiSession.perform(UiSession.shown(FeatureHideSceneAction.class)); // shown again by the server
    // Index 2 is the third send of the command, the one made from the scene menu.
    assertEquals(false, s.commands("SetCurveFeaturesVisibility").get(2).getArgs().get("IsVisible"));
  }

  @Test
  void unexplodeTheModelAndTheBodies() {
    Body body = s.addBody(model, "Body 1");
    // The explode toggle is a toolbar button inside the solid modeler view, found and clicked on
    // the event thread.
    CadModelSceneToolbarCreator.ExplodeModelView explode = UiSession.onEdt(() ->
        UiSession.find(modelNode.getSolidModelerView(), CadModelSceneToolbarCreator.ExplodeModelView.class).get(0));
    // The test waits for the button to be enabled before clicking it, then waits for the display
    // option to turn on, rather than checking either one at once.
    UiSession.waitFor(() -> explode.isEnabled() ? true : null);
    UiSession.onEdt(() -> {
      explode.doClick();
      return null;
    });
    UiSession.waitFor(() -> model.getDisplayOptions().getIsExplodeModelViewOn() ? true : null);
    CadModelActionManager menu = new CadModelActionManager();
    menu.setSelectedCadModel(model);
    ResetCadBodiesViewAction all = UiSession.shown(ResetCadBodiesViewAction.class);
    assertTrue(menu.getValidCadModelActions().contains(all));
    UiSession.perform(all);
    UiSession.waitFor(() -> s.commands("ResetBodiesViewTransformation").isEmpty() ? null : true);

    // Resetting every body comes from the model-level menu; resetting some comes from a picked
    // body's scene menu.
    ResetCadBodiesViewSceneAction some = UiSession.shown(ResetCadBodiesViewSceneAction.class);
    assertTrue(UiSession.scenePick(body).getValidBodyActions().contains(some));
    UiSession.perform(some);
    UiSession.waitFor(() -> s.commands("ResetBodiesViewTransformation").size() == 2 ? true : null);
    // Only the second reset, made from the body's menu, is checked for a Bodies argument.
    assertTrue(s.commands("ResetBodiesViewTransformation").get(1).getArgs().containsKey("Bodies"));
  }

  @Test
  void toggleTheAttributeFeaturesInTheTree() {
    Node node = UiSession.editorNode(modelNode, model.getFeatureManager());
    UiSession.select(node);
    ToggleAttributeFeaturesDisplayAction action = UiSession.shown(ToggleAttributeFeaturesDisplayAction.class);
    // The action is matched in the feature manager's node menu by equality, not by class.
    assertTrue(Arrays.asList(node.getActions(false)).contains(action));
    // The visibility is read before the action runs, so the check holds whichever value the model
    // starts with.
    boolean before = model.getAttributeFeatureVisibility();
    UiSession.perform(action);
    assertEquals(!before, model.getAttributeFeatureVisibility());
  }
}
