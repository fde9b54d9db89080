/*
 * Drives the CAD modeler's UI through a UiSession on a model opened in it. The tests create
 * sketches from the plane's tree node, from scene picks on planes and faces, and from the scene
 * toolbar, and they edit existing sketches from their own node, their extrusion's node or the
 * scene. Each test starts an action and waits for the sketch editor to appear in the scene's
 * widget panel. It then checks the server commands the session recorded, reading the most recent
 * of each name through last. The fields build a fresh session, model and XY plane for each test
 * instance, so each test sees only its own commands.
 */
package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;

import org.junit.jupiter.api.Test;
import org.openide.util.actions.SystemAction;

import star.base.neo.DoubleVector;
import star.base.neo.ServerConnection;
import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.ExtrusionMerge;
import star.cadmodeler.Face;
import star.cadmodeler.FaceSketch;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.ReferenceGeometry;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPlane;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.SelectCadModelState;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.coremodule.StarBeanNode;
import star.vis.Scene;

/**
 * Creating a 2D sketch (on a plane from its node, the scene or the scene toolbar; on a face, at its
 * centre, from its edges) and editing one (tree, scene): the sketch editor, SketchEntitiesCreationPanel,
 * opens in the 3D-CAD view; its OK and Cancel.
 */
class SketchEditorJobsTest {
  /**
   * Field initializers run in declaration order, so the session exists before the model is opened
   * in it, and the model exists before its feature manager and the plane that uses them.
   */
  private final UiSession s = new UiSession();
  private final CadModelNode modelNode = s.openModel();
  private final CadModel model = modelNode.getModel();
  private final FeatureManager fm = model.getFeatureManager();
  private final Scene scene = s.manager.getScene();
  /** The plane through the origin spanned by world X and Y, as the server lists it in the feature manager. */
  private final SketchPlane plane = UiSession.onEdt(() -> {
    // The name and axes are set on the event thread before hand gives the plane to the feature
    // manager; the name XY is the label text that editorOpensOn later looks for in the editor.
    SketchPlane p = s.simulation.getObjectRegistry().createObject(SketchPlane.class, fm);
    p.setSilently("PresentationName", "XY");
    p.setSilently("XAxis", new DoubleVector(1.0, 0.0, 0.0));
    p.setSilently("YAxis", new DoubleVector(0.0, 1.0, 0.0));
    UiSession.hand(fm, p);
    return p;
  });

  /**
   * OK on a new sketch must send StopSketchEdit naming the sketch that StartSketchEdit opened,
   * with NewSketch true, and must return the interactor to whole-model selection.
   */
  @Test
  void createASketchOnTheSelectedPlaneNode() {
    UiSession.fromTree(null, CreateSketchAction.class, node(plane));
    Sketch sketch = editorOpensOn(plane);
    UiSession.pressOk(scene);

    ServerConnection.Command stop = UiSession.waitFor(() -> last("StopSketchEdit"));
    assertSame(sketch, stop.getArgs().getObject("Sketch", s.simulation.getObjectRegistry()));
    assertTrue(stop.getArgs().getBoolean("NewSketch"));
    assertTrue(UiSession.onEdt(() -> CadModelInteractor.get(scene).getCurrentState() instanceof SelectCadModelState), "back to the model's selection");
  }

  @Test
  void noSketchOnARolledBackPlane() {
    // The action is fetched first, then the plane is flagged as rolled back, and only then is its
    // node selected, so the enabled state is computed for the rolled-back plane.
    CreateSketchAction action = UiSession.shown(CreateSketchAction.class);
    plane.setSilently("IsRollBacked", true);
    UiSession.select(node(plane));
    assertFalse(action.isEnabled());
  }

  @Test
  void createASketchOnThePlanePickedInTheScene() {
    // The pick's reference geometry actions make up the pop-up; the second argument is null where
    // the face tests name the Create Sketch submenu action.
    UiSession.fromScene(UiSession.scenePick(plane)::getValidReferenceGeometryActions, null, CreateSketchSceneAction.class);
    editorOpensOn(plane);
  }

  @Test
  void createASketchFromTheToolbarOnThePlanePickedBefore() {
    // The pick comes before the toolbar click, unlike the next test, so the toolbar item alone
    // leads to the editor on this plane.
    pickInTheScene(plane);
    click(toolbarItem("Create Sketch"));
    editorOpensOn(plane);
  }

  @Test
  void createASketchFromTheToolbarOnAPlaneChosenInItsPanel() {
    click(toolbarItem("Create Sketch"));
    // With nothing picked, the item puts a CreateSketchPanel in the widget panel; the null branch
    // keeps waitFor polling until it is there.
    CreateSketchPanel panel = UiSession.waitFor(() -> scene.getWidgetPanel() instanceof CreateSketchPanel ? (CreateSketchPanel) scene.getWidgetPanel() : null);
    JButton create = createSketchButton(panel);
    assertFalse(UiSession.onEdt(create::isEnabled), "no plane or face chosen yet");

    pickInTheScene(plane); // while the panel's plane box has the focus
    // The button's change after the pick is awaited rather than read once.
    UiSession.waitFor(() -> create.isEnabled() ? true : null);
    click(create);
    Sketch sketch = editorOpensOn(plane);
    // The editor is embedded in the creation panel: the panel's own sketch entity panel is the
    // first SketchEntitiesCreationPanel found inside it.
    assertSame(panel.getSketchEntityPanel(), UiSession.find(panel, SketchEntitiesCreationPanel.class).get(0));
    UiSession.pressOk(scene);

    // OK stops the edit on the sketch the panel itself created.
    assertSame(sketch, UiSession.waitFor(() -> last("StopSketchEdit")).getArgs().getObject("Sketch", s.simulation.getObjectRegistry()));
  }

  /** Only a planar face carries a sketch: a curved one leaves Create Sketch off. */
  @Test
  void theToolbarsPanelTakesNoCurvedFace() {
    // The selection is set directly on the topological selection state that the panel leaves
    // active, with no mouse pick.
    Face curved = UiSession.entity(s.addCylinder(model, "Body 1"), Face.class, "Face 3");
    click(toolbarItem("Create Sketch"));
    CreateSketchPanel panel = UiSession.waitFor(() -> scene.getWidgetPanel() instanceof CreateSketchPanel ? (CreateSketchPanel) scene.getWidgetPanel() : null);
    UiSession.onEdt(() -> {
      ((SelectTopologicalEntityState) CadModelInteractor.get(scene).getCurrentState()).setSelectedFaces(List.of(curved));
      return null;
    });
    // An empty round trip through the event thread lets the work that the selection queued there
    // run before the button is read.
    UiSession.onEdt(() -> null);
    assertFalse(UiSession.onEdt(createSketchButton(panel)::isEnabled));
  }

  @Test
  void createASketchOnTheFacePickedInTheScene() {
    Face face = UiSession.entity(s.addBody(model, "Body 1"), Face.class, "Face 1");
    // The face's Create Sketch submenu item on the face sends CreateSketchFromFace with the face's
    // CAD key, and the sketch it produces is the one that StartSketchEdit opens.
    UiSession.fromScene(UiSession.scenePick(face)::getValidFaceActions, CreateSketchFacesSceneAction.class, CreateSketchOnFaceAction.class);
    Sketch sketch = editorOpens();
    assertEquals(face.getCadKeyAsString(), last("CreateSketchFromFace").getArgs().get("Face"));
    assertSame(sketch, last("StartSketchEdit").getArgs().getObject("Sketch", s.simulation.getObjectRegistry()));
  }

  @Test
  void createASketchAtTheCentreOfTheFacePickedInTheScene() {
    Face face = UiSession.entity(s.addBody(model, "Body 1"), Face.class, "Face 1");
    UiSession.fromScene(UiSession.scenePick(face)::getValidFaceActions, CreateSketchFacesSceneAction.class, CreateSketchOnFaceCenterAction.class);
    editorOpens();
    assertEquals(face.getCadKeyAsString(), last("CreateSketchAtFaceCenter").getArgs().get("Face"));
  }

  @Test
  void noSketchAtTheCentreOfACurvedFace() {
    Face curved = UiSession.entity(s.addCylinder(model, "Body 1"), Face.class, "Face 3");
    // The curved face still gets face actions, so its pop-up exists; these are gathered first, and
    // then only the at-centre item is asked whether it is valid.
    assertFalse(UiSession.onEdt(UiSession.scenePick(curved)::getValidFaceActions).isEmpty());
    assertFalse(UiSession.onEdt(() -> SystemAction.get(CreateSketchOnFaceCenterAction.class).isValid()));
  }

  @Test
  void createASketchFromTheEdgesOfTheFacePickedInTheScene() {
    Face face = UiSession.entity(s.addBody(model, "Body 1"), Face.class, "Face 1");
    UiSession.fromScene(UiSession.scenePick(face)::getValidFaceActions, CreateSketchFacesSceneAction.class, ConvertToSketchAction.class);
    // Converting the face's edges yields a FaceSketch, which editorOpens returns here, and
    // ConvertToSketch names the face by its CAD key.
    assertTrue(editorOpens() instanceof FaceSketch);
    assertEquals(face.getCadKeyAsString(), last("ConvertToSketch").getArgs().get("Face"));
  }

  /** A mesh body's faces carry no sketch: the face pop-up has no Create Sketch menu. */
  @Test
  void noSketchOnTheFaceOfAMeshBody() {
    Face face = UiSession.entity(s.addMesh(model, "Body 1"), Face.class, "Face 1");
    // Only the absence of the Create Sketch submenu is checked; other face actions may still be
    // offered.
    assertFalse(UiSession.onEdt(UiSession.scenePick(face)::getValidFaceActions).contains(SystemAction.get(CreateSketchFacesSceneAction.class)));
  }

  @Test
  void editTheSelectedSketchNodeAndApply() {
    // Editing an existing sketch first rolls the model back to it (RollBack names the sketch); OK
    // then sends StopSketchEdit with NewSketch false and MarkAffectedFeatures for the sketch.
    Sketch sketch = UiSession.onEdt(() -> s.sketch(model));
    UiSession.fromTree(null, EditFeatureAction.class, node(sketch));
    assertSame(sketch, editorOpensOn(sketch.getSketchPlane()));
    assertSame(sketch, last("RollBack").getArgs().getObject("Feature", s.simulation.getObjectRegistry()));
    UiSession.pressOk(scene);

    assertFalse(UiSession.waitFor(() -> last("StopSketchEdit")).getArgs().getBoolean("NewSketch"));
    assertSame(sketch, last("MarkAffectedFeatures").getArgs().getObject("Feature", s.simulation.getObjectRegistry()));
  }

  @Test
  void editTheSketchOfTheSelectedExtrusionNodeAndCancel() {
    Sketch sketch = UiSession.onEdt(() -> s.sketch(model));
    // EditSketchAction on the extrusion's node opens the sketch the extrusion was made from, on
    // that sketch's plane; Cancel sends CancelSketchEdit and, unlike cancelling a new sketch, no
    // DeleteFeature.
    ExtrusionMerge extrusion = extrusionOf(sketch);
    UiSession.fromTree(null, EditSketchAction.class, node(extrusion));
    assertSame(sketch, editorOpensOn(sketch.getSketchPlane()));
    pressCancel();

    assertSame(sketch, UiSession.waitFor(() -> last("CancelSketchEdit")).getArgs().getObject("Sketch", s.simulation.getObjectRegistry()));
    assertEquals(null, last("DeleteFeature"), "an edited sketch is kept");
  }

  @Test
  void noSketchEditOfARolledBackExtrusion() {
    // The order matches the plane case: the action is fetched, the extrusion is rolled back, then
    // its node is selected.
    ExtrusionMerge extrusion = extrusionOf(UiSession.onEdt(() -> s.sketch(model)));
    EditSketchAction action = UiSession.shown(EditSketchAction.class);
    extrusion.setSilently("IsRollBacked", true);
    UiSession.select(node(extrusion));
    assertFalse(action.isEnabled());
  }

  @Test
  void editTheSketchOfTheFeaturePickedInTheScene() {
    Sketch sketch = UiSession.onEdt(() -> s.sketch(model));
    ExtrusionMerge extrusion = extrusionOf(sketch);
    // The scene pick of the extrusion offers feature actions, and their FeatureSceneActions
    // submenu holds Edit Sketch.
    UiSession.fromScene(UiSession.scenePick(extrusion)::getValidFeatureActions, FeatureSceneActions.class, EditSketchSceneAction.class);
    assertSame(sketch, editorOpensOn(sketch.getSketchPlane()));
  }

  @Test
  void editTheSketchPickedInTheScene() {
    Sketch sketch = UiSession.onEdt(() -> s.sketch(model));
    UiSession.fromScene(UiSession.scenePick(sketch)::getValidSketchActions, null, EditFeatureSceneAction.class);
    assertSame(sketch, editorOpensOn(sketch.getSketchPlane()));
  }

  @Test
  void cancelANewSketchDeletesIt() {
    // Cancel on a sketch just created removes it: DeleteFeature names it, CancelSketchEdit names
    // it, and StopSketchEdit is never sent.
    UiSession.fromTree(null, CreateSketchAction.class, node(plane));
    Sketch sketch = editorOpensOn(plane);
    pressCancel();

    assertSame(sketch, UiSession.waitFor(() -> last("DeleteFeature")).getArgs().get("Feature"));
    assertFalse(sketch.getModel().getFeatureManager().has(sketch), "the sketch leaves the features");
    assertSame(sketch, last("CancelSketchEdit").getArgs().get("Sketch"));
    assertEquals(null, last("StopSketchEdit"));
  }

  /** The sketch editor opens in the scene, built, for the sketch on the plane; returns the sketch. */
  private Sketch editorOpensOn(SketchPlane on) {
    // The plane is matched by identity and by its presentation name appearing in any JLabel of the
    // widget panel, for example XY for the test plane.
    Sketch sketch = editorOpens();
    assertSame(on, sketch.getSketchPlane());
    assertTrue(UiSession.onEdt(() -> UiSession.find(scene.getWidgetPanel(), JLabel.class).stream()
        .anyMatch(l -> on.getPresentationName().equals(l.getText()))), "the editor names the plane");
    return sketch;
  }

  /** The sketch editor opens in the scene with its buttons; returns the sketch it edits. */
  private Sketch editorOpens() {
    // Waits first for a widget panel that holds the SketchEntitiesButtonsPanel and then for
    // StartSketchEdit. A panel shown without those buttons, such as CreateSketchPanel before its
    // Create Sketch button is pressed, keeps the wait going.
    UiSession.waitFor(() -> scene.getWidgetPanel() == null || UiSession.find(scene.getWidgetPanel(), SketchEntitiesButtonsPanel.class).isEmpty()
        ? null : true);
    return (Sketch) UiSession.waitFor(() -> last("StartSketchEdit")).getArgs().getObject("Sketch", s.simulation.getObjectRegistry());
  }

  /**
   * Sets the reference geometry selection directly on the interactor's current state, which must
   * be a SelectTopologicalEntityState or the cast fails.
   */
  private void pickInTheScene(ReferenceGeometry picked) {
    UiSession.onEdt(() -> {
      ((SelectTopologicalEntityState) CadModelInteractor.get(scene).getCurrentState()).setSelectedReferenceGeometries(Arrays.asList(picked));
      return null;
    });
  }

  /** The user clicks the scene toolbar's Sketch button: the item of the menu it shows. */
  private AbstractButton toolbarItem(String text) {
    // Clicks the first SceneToolbarSketchButton in the scene view, then searches every window for
    // a showing JPopupMenu and returns its first button whose text equals the given text; get
    // throws if none matches.
    return UiSession.onEdt(() -> {
      SceneToolbarSketchButton button = UiSession.find(scene.hasSceneViewComponent(), SceneToolbarSketchButton.class).get(0);
      button.buttonClicked(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, null));
      return Arrays.stream(Window.getWindows()).flatMap(w -> UiSession.find(w, JPopupMenu.class).stream()).filter(JPopupMenu::isShowing)
          .flatMap(m -> UiSession.find(m, AbstractButton.class).stream()).filter(b -> text.equals(b.getText())).findFirst().get();
    });
  }

  /**
   * Matched by exact text; get throws when the panel has no such button.
   */
  private static JButton createSketchButton(CreateSketchPanel panel) {
    return UiSession.onEdt(() -> UiSession.find(panel, JButton.class).stream().filter(b -> "Create Sketch".equals(b.getText())).findFirst().get());
  }

  /**
   * Cancel is looked up by exact text among the buttons of the scene widget control, not the
   * widget panel.
   */
  private void pressCancel() {
    click(UiSession.onEdt(() -> UiSession.find(scene.getSceneWidgetControl(), JButton.class).stream()
        .filter(b -> b.getText().equals("Cancel")).findFirst().get()));
  }

  /**
   * doClick runs on the event thread, as Swing requires for component calls.
   */
  private static void click(AbstractButton b) {
    UiSession.onEdt(() -> {
      b.doClick();
      return null;
    });
  }


  /** An extrusion of the sketch, as the server lists it in the feature manager. */
  private ExtrusionMerge extrusionOf(Sketch sketch) {
    // Created on the event thread, then handed to the feature manager like the plane, before node
    // looks it up in the tree.
    ExtrusionMerge extrusion = UiSession.onEdt(() -> fm.createExtrusionMerge(sketch));
    UiSession.hand(fm, extrusion);
    return extrusion;
  }

  /**
   * Looks up the feature's node under the root of the model node's solid modeler view.
   */
  private StarBeanNode node(Object feature) {
    return UiSession.onEdt(() -> StarBeanNode.getNode(modelNode.getSolidModelerView().getRoot(), feature));
  }

  /**
   * Returns the most recent command of that name the session recorded, or null if none was sent;
   * the null lets waitFor keep polling and lets tests assert that a command is absent.
   */
  private ServerConnection.Command last(String command) {
    List<ServerConnection.Command> sent = s.commands(command);
    return sent.isEmpty() ? null : sent.get(sent.size() - 1);
  }
}
