package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.openide.nodes.Node;

import star.base.neo.ServerConnection;
import star.cadmodeler.Body;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.Face;
import star.cadmodeler.Feature;
import star.cadmodeler.SliceBodiesFeature;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.vis.Scene;

/** Unite, intersect, subtract, imprint and slice bodies: from the tree's Boolean menu and from the scene's. */
class BooleanJobsTest {
  private final UiSession s = new UiSession();
  private final CadModelNode modelNode = s.openModel();
  private final CadModel model = modelNode.getModel();
  private final Scene scene = s.manager.getScene();
  private final Body a = s.addBody(model, "Body 1");
  private final Body b = s.addBody(model, "Body 2");

  @Test
  void uniteBodiesFromTheTree() {
    UiSession.fromTree(BooleanCommonNodeAction.class, CreateUniteCommonNodeAction.class, nodes(a, b));
    UiSession.waitFor(() -> (UniteBodiesPanel) scene.getWidgetPanel());
    assertEquals(List.of(a, b), okAndExecuted().getArgs().get("Bodies"));
  }

  /** A tolerance typed while the unite has a target but no tool leaves OK off. */
  @Test
  void aToleranceTypedWithNoToolBodyLeavesOkOff() {
    UiSession.fromTree(BooleanCommonNodeAction.class, CreateUniteCommonNodeAction.class, nodes(a));
    UniteBodiesPanel panel = UiSession.ready(scene, UniteBodiesPanel.class);
    UiSession.onEdt(() -> { // the user merges with tolerant edges
      UiSession.find(panel, javax.swing.JComboBox.class).get(0).setSelectedIndex(1);
      return null;
    });
    UiSession.type(UiSession.find(panel, CadModelScalarQuantityFieldPanel.class).get(0), "0.001");
    assertFalse(UiSession.onEdt(UiSession.okButton(scene)::isEnabled), "no tool body to unite with");
  }

  @Test
  void intersectBodiesFromTheScene() {
    UiSession.scenePick(a, b);
    UiSession.fromScene(TopologicalEntityActionManager.getInstance()::getValidBodyActions,
        BooleanBodyGroupsSceneAction.class, CreateIntersectBodyGroupsSceneAction.class);
    UiSession.waitFor(() -> (IntersectBodiesPanel) scene.getWidgetPanel());
    assertEquals(List.of(a, b), okAndExecuted().getArgs().get("Bodies"));
  }

  /**
   * A face picked in the scene on the body an intersect takes in (here run as a macro runs it, the
   * picks left as they are) leaves the picks: the client hears it is gone, as from the host.
   */
  @Test
  void aPickOnTheBodyTheIntersectTakesLeavesTheSelection() {
    Face kept = UiSession.entity(a, Face.class, "Face 1"), taken = UiSession.entity(b, Face.class, "Face 1");
    SelectTopologicalEntityState picks = UiSession.onEdt(() -> (SelectTopologicalEntityState) CadModelInteractor.get(scene).getCurrentState());
    UiSession.onEdt(() -> {
      picks.setSelectedFaces(List.of(kept, taken));
      return null;
    });
    model.getFeatureManager().execute(model.getFeatureManager().createIntersectBodies(List.of(a, b)));
    assertEquals(List.of(kept), UiSession.waitFor(() -> picks.getSelectedFaces().size() == 1 ? List.copyOf(picks.getSelectedFaces()) : null));
  }

  @Test
  void subtractBodiesFromTheTree() {
    UiSession.fromTree(BooleanCommonNodeAction.class, CreateSubtractCommonNodeAction.class, nodes(a, b));
    UiSession.waitFor(() -> (SubtractBodiesPanel) scene.getWidgetPanel());
    okAndExecuted();
  }

  @Test
  void imprintBodiesFromTheScene() {
    UiSession.scenePick(a, b);
    UiSession.fromScene(TopologicalEntityActionManager.getInstance()::getValidBodyActions,
        BooleanBodyGroupsSceneAction.class, CreateImprintBodyGroupsSceneAction.class);
    UiSession.waitFor(() -> (ImprintBodiesPanel) scene.getWidgetPanel());
    okAndExecuted();
  }

  @Test
  void sliceBodiesFromTheTree() {
    UiSession.fromTree(BooleanCommonNodeAction.class, CreateSliceCommonNodeAction.class, nodes(a, b));
    UiSession.ready(scene, SliceBodiesPanel.class);
    assertEquals(1, s.commands(model.getFeatureManager(), "SliceBodies").size());
    // the bodies to slice are given, and the slicing tool: by default a plane, the model's first (XY)
    assertTrue(UiSession.onEdt(() -> UiSession.okButton(scene).isEnabled()));
    UiSession.onEdt(() -> { // the user slices by YZ, through the blocks' middle
      javax.swing.JComboBox<?> planes = UiSession.find(scene.getWidgetPanel(), javax.swing.JComboBox.class).stream()
          .filter(c -> String.valueOf(c.getSelectedItem()).equals("XY")).findFirst().get();
      for (int i = 0; i < planes.getItemCount(); i++)
        if (String.valueOf(planes.getItemAt(i)).equals("YZ"))
          planes.setSelectedIndex(i);
      return null;
    });
    UiSession.pressOk(scene);
    assertEquals(4, model.getBodyManager().getBodies().size(), "each block in two");
  }

  /** A slice by a filter's faces, edited to slice by a sketch plane, keeps no filter as its tool. */
  @Test
  void aSliceEditedToASketchPlaneDropsItsFilter() {
    CadFilter faces = s.filter(model, 2, "*");
    SliceBodiesFeature slice = UiSession.onEdt(() -> { // as a macro makes it
      SliceBodiesFeature f = model.getFeatureManager().createSliceBodies2();
      f.setBodies(List.of(a));
      f.setSliceOption(SliceBodiesFeature.SliceOption.Face.getValue());
      f.setSliceCadFilters(List.of(faces));
      model.getFeatureManager().execute(f);
      return f;
    });
    UiSession.fromTree(null, EditFeatureAction.class, UiSession.onEdt(() -> UiSession.editorNode(modelNode, slice)));
    SliceBodiesPanel panel = UiSession.ready(scene, SliceBodiesPanel.class);
    UiSession.onEdt(() -> {
      UiSession.find(panel, javax.swing.JComboBox.class).stream().filter(c -> c.getSelectedItem() == SliceBodiesFeature.SliceOption.Face)
          .findFirst().get().setSelectedItem(SliceBodiesFeature.SliceOption.SketchPlane);
      return null;
    });
    UiSession.pressOk(scene);
    assertEquals(List.of(), UiSession.onEdt(slice::getSliceCadFilters));
  }

  /** A slice by an extendable face, given a second face (as a macro does): Extend Face is read-only in its properties. */
  @Test
  void aSliceGivenASecondFaceExtendsNone() {
    s.simulation.getServer().answer("IsFaceExtendable", UiSession.properties("IsFaceExtendable", true));
    SliceBodiesFeature slice = UiSession.onEdt(() -> {
      SliceBodiesFeature f = model.getFeatureManager().createSliceBodies2();
      f.setBodies(List.of(a));
      f.setSliceOption(SliceBodiesFeature.SliceOption.Face.getValue());
      f.setSliceFaces(List.of(UiSession.entity(b, Face.class, "Face 1")));
      model.getFeatureManager().execute(f);
      return f;
    });
    FeatureNode node = (FeatureNode) UiSession.onEdt(() -> UiSession.editorNode(modelNode, slice));
    assertTrue(UiSession.onEdt(() -> node.getProperty("ExtendFace").canWrite()));
    UiSession.onEdt(() -> {
      slice.setSliceFaces(List.of(UiSession.entity(b, Face.class, "Face 1"), UiSession.entity(b, Face.class, "Face 2")));
      return null;
    });
    assertFalse(UiSession.onEdt(() -> node.getProperty("ExtendFace").canWrite()));
  }

  /** Unite, intersect and subtract take solid bodies only; imprint and slice take sheets too. */
  @Test
  void sheetBodiesAreImprintedButNotUnited() {
    Body sheet = s.addSheet(b, "Body 3");
    List<CadModelAction> actions = List.of(UiSession.shown(CreateUniteCommonNodeAction.class),
        UiSession.shown(CreateIntersectCommonNodeAction.class), UiSession.shown(CreateSubtractCommonNodeAction.class),
        UiSession.shown(CreateImprintCommonNodeAction.class), UiSession.shown(CreateSliceCommonNodeAction.class));
    UiSession.select(nodes(a, sheet));
    assertEquals(List.of(false, false, false, true, true), actions.stream().map(x -> x.isEnabled()).collect(Collectors.toList()));
  }

  private Node[] nodes(Body... bodies) {
    return UiSession.onEdt(() -> List.of(bodies).stream().map(x -> UiSession.editorNode(modelNode, x)).toArray(Node[]::new));
  }

  /** OK pressed: the feature manager executes the feature; the feature's SetFeatureBodies command. */
  private ServerConnection.Command okAndExecuted() {
    UiSession.waitFor(() -> UiSession.okButton(scene).isEnabled() ? true : null);
    UiSession.pressOk(scene);
    List<ServerConnection.Command> executed = s.commands(model.getFeatureManager(), "ExecuteFeature");
    assertEquals(1, executed.size());
    Feature feature = (Feature) executed.get(0).getArgs().getObject("Feature", s.simulation.getObjectRegistry());
    List<ServerConnection.Command> bodies = s.commands(feature, "SetFeatureBodies");
    return bodies.isEmpty() ? executed.get(0) : bodies.get(bodies.size() - 1);
  }
}
