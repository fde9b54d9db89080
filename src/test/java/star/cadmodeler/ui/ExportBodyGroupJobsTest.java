package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;

import star.base.neo.NeoExtensionFilenameFilter;
import star.base.neo.NeoProperty;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadModel;
import star.coremodule.StarBeanNode;

/**
 * Export a body group (or the model) to a CAD file, from the group's node in the 3D-CAD view and in
 * the simulation tree; export the model's features (a rotation) as a macro.
 */
class ExportBodyGroupJobsTest {
  private final UiSession s = new UiSession();
  private final CadModelNode modelNode = s.openModel();
  private final CadModel model = modelNode.getModel();
  private final Body body = s.addBody(model, "Body 1");
  private BodyGroup group = s.addBodyGroup(model, "Group 1");
  @TempDir
  Path dir;

  /** The group the user makes of the body instead. */
  private void holdsTheBody() {
    group = s.addBodyGroup(model, "Group 2", body);
  }

  /** The user clicks Export... on the node, names the file in the chooser and saves: what the server was told. */
  private NeoProperty export(Node node, Class<? extends ExportBodyGroupAction> type, String fileName) {
    return export(node, type, fileName, null);
  }

  /** The same, with the file type the user chooses in the chooser (its extension), if any. */
  private NeoProperty export(Node node, Class<? extends ExportBodyGroupAction> type, String fileName, String fileType) {
    File file = save(node, type, fileName, fileType);
    NeoProperty args = UiSession.waitFor(() -> s.commands(model, "ExportBodyGroups").isEmpty() ? null
        : s.commands(model, "ExportBodyGroups").get(0).getArgs());
    assertEquals(List.of(group), args.get("BodyGroups"));
    assertEquals(file.getPath(), args.get("filename"));
    return args;
  }

  /** The user clicks the item on the node, names the file in the chooser (of the type chosen, if any) and saves it. */
  private File save(Node node, Class<? extends SystemAction> type, String fileName, String fileType) {
    SystemAction action = UiSession.shown(type);
    UiSession.select(node);
    assertTrue(Arrays.asList(node.getActions(false)).contains(action));
    assertTrue(action.isEnabled());
    EventQueue.invokeLater(() -> action.actionPerformed(new ActionEvent(action, ActionEvent.ACTION_PERFORMED, null)));
    JDialog dialog = UiSession.waitFor(() -> (JDialog) Arrays.stream(Window.getWindows())
        .filter(w -> w instanceof JDialog && w.isShowing() && !UiSession.find((JDialog) w, JFileChooser.class).isEmpty())
        .findFirst().orElse(null));
    File file = dir.resolve(fileName + (fileType == null ? "" : "." + fileType)).toFile();
    UiSession.onEdt(() -> {
      JFileChooser chooser = UiSession.find(dialog, JFileChooser.class).get(0);
      if (fileType != null)
        chooser.setFileFilter(Arrays.stream(chooser.getChoosableFileFilters())
            .filter(f -> ((NeoExtensionFilenameFilter) f).getExtensions()[0].equals(fileType)).findFirst().get());
      chooser.setSelectedFile(file);
      chooser.approveSelection();
      return null;
    });
    return file;
  }

  @Test
  void exportFromTheGroupNodeInThe3DCadView() {
    holdsTheBody();
    NeoProperty args = export(UiSession.editorNode(modelNode, group), ExportBodyGroupEditAction.class, "group.x_b");
    assertEquals("Parasolid", args.get("ExportFormat"));
    assertEquals(true, args.get("ExportSolidBody"));
    UiSession.waitFor(() -> model.getDisplayOptions().isUserInterfaceLocked() ? null : true); // unlocked once exported
    assertTrue(UiSession.waitFor(() -> dir.resolve("group.x_b").toFile().exists() ? true : null));
  }

  @Test
  void exportFromTheGroupNodeInTheSimulationTreeAsStep() {
    holdsTheBody();
    Node node = StarBeanNode.getNode(s.managerNode().getChildrenNodes().getNode(model), group);
    NeoProperty args = export(node, ExportBodyGroupAction.class, "group.step");
    assertEquals("STEP", args.get("ExportFormat"));
  }

  /** Choosing IGES in the chooser shows its options; faceted bodies go to x_b files only. */
  @Test
  void exportAsIges() {
    holdsTheBody();
    NeoProperty args = export(UiSession.editorNode(modelNode, group), ExportBodyGroupEditAction.class, "group", "iges");
    assertEquals("IGES", args.get("ExportFormat"));
    assertFalse(UiSession.shown(ExportBodyGroupEditAction.class)._exportFacetedSolidBodyCheck.isEnabled());
    assertTrue(UiSession.shown(ExportBodyGroupEditAction.class)._exportIgesSolidAsFaces.isVisible());
  }

  /** Only the kinds of bodies the group holds are exported: a group of sheet bodies exports no solids. */
  @Test
  void aGroupOfSheetBodiesExportsSheets() {
    group = s.addBodyGroup(model, "Group 2", s.addSheet(body, "Body 2"));
    NeoProperty args = export(UiSession.editorNode(modelNode, group), ExportBodyGroupEditAction.class, "group.x_b");
    assertEquals(false, args.get("ExportSolidBody"));
    assertEquals(true, args.get("ExportSheetBody"));
  }

  /** Export... on the model's node writes all its bodies. */
  @Test
  void exportOfTheModelWritesItsBodies() throws Exception {
    s.addBody(model, "Body 2", 3.0);
    Path file = save(modelNode.getSolidModelerView().getRoot(), ExportModelEditAction.class, "model.x_b", null).toPath();
    UiSession.waitFor(() -> s.commands(model, "ExportModel").isEmpty() ? null : true);
    UiSession.waitFor(() -> model.getDisplayOptions().isUserInterfaceLocked() ? null : true); // unlocked once exported
    assertEquals(List.of("Parasolid", "Body 1", "Body 2"), Files.readAllLines(file));
  }

  /** The user rotates the body by 90 (degrees, as the field shows) about z through [3, 2, 0]. */
  private void rotate() {
    UiSession.fromTree(TransformCommonNodeAction.class, RotateCommonNodeAction.class, UiSession.editorNode(modelNode, body));
    RotateBodyPanel panel = UiSession.waitFor(() -> (RotateBodyPanel) s.manager.getScene().getWidgetPanel());
    List<CadModelCoordinateFieldPanel> coordinates = UiSession.find(panel, CadModelCoordinateFieldPanel.class);
    UiSession.type(coordinates.get(0).getCoordinateField(), "[0, 0, 1]");
    UiSession.type(coordinates.get(1).getCoordinateField(), "[3, 2, 0]");
    UiSession.type(UiSession.find(panel, CadModelScalarQuantityFieldPanel.class).get(0), "90");
    UiSession.pressOk(s.manager.getScene());
  }

  /** Export Parametric CAD on the model writes the rotation's angle in deg, its axis and point (and the block's centre) in m. */
  @Test
  void exportParametricCadWritesAnglesInDegreesAndCoordinatesInMetres() throws Exception {
    rotate();
    save(s.managerNode().getChildrenNodes().getNode(model), ExportAsJournalFileAction.class, "model", null);
    Path file = dir.resolve("model.java");
    String text = Files.readString(UiSession.waitFor(() -> Files.exists(file) ? file : null));
    assertTrue(text.contains("rotateBodyFeature_1.getAngle().setUnits(((Units) ((UnitsManager) simulation.getObject(\"UnitsManager\")).getObject(\"deg\")));")
        && text.contains("Units units_1 = ((Units) ((UnitsManager) simulation.getObject(\"UnitsManager\")).getObject(\"m\"));")
        && text.contains("rotateBodyFeature_1.getPosition().setCoordinate(units_1, units_1, units_1, new DoubleVector(new double[] {3.0, 2.0, 0.0}));")
        && !text.contains("getObject(\"\")"), text);
  }

  /** A scale made in its panel starts in the lab system: the export writes it and goes on to execute the scale. */
  @Test
  void exportParametricCadWritesAScale() throws Exception {
    UiSession.fromTree(TransformCommonNodeAction.class, ScaleCommonNodeAction.class, UiSession.editorNode(modelNode, body));
    ScaleBodyPanel panel = UiSession.waitFor(() -> (ScaleBodyPanel) s.manager.getScene().getWidgetPanel());
    for (CadModelScalarQuantityFieldPanel factor : UiSession.find(panel, CadModelScalarQuantityFieldPanel.class).subList(0, 3))
      UiSession.type(factor, "2");
    UiSession.pressOk(s.manager.getScene());
    save(s.managerNode().getChildrenNodes().getNode(model), ExportAsJournalFileAction.class, "model", null);
    Path file = dir.resolve("model.java");
    String text = Files.readString(UiSession.waitFor(() -> Files.exists(file) ? file : null));
    assertTrue(text.contains("scaleBodyFeature_1.setImportedCoordinateSystem(((LabCoordinateSystem)")
        && text.contains("cadModel_1.getFeatureManager().execute(scaleBodyFeature_1);"), text);
  }

  @Test
  void noExportOfAnEmptyGroup() {
    ExportBodyGroupEditAction action = UiSession.shown(ExportBodyGroupEditAction.class);
    UiSession.select(UiSession.editorNode(modelNode, group));
    assertFalse(action.isEnabled());
  }
}
