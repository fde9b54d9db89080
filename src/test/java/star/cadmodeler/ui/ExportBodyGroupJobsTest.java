package star.cadmodeler.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openide.nodes.Node;

import star.base.neo.NeoExtensionFilenameFilter;
import star.base.neo.NeoProperty;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadModel;
import star.coremodule.StarBeanNode;

/** Export a body group to a CAD file, from the group's node in the 3D-CAD view and in the simulation tree. */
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
    ExportBodyGroupAction action = UiSession.shown(type);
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
    NeoProperty args = UiSession.waitFor(() -> s.commands(model, "ExportBodyGroups").isEmpty() ? null
        : s.commands(model, "ExportBodyGroups").get(0).getArgs());
    assertEquals(List.of(group), args.get("BodyGroups"));
    assertEquals(file.getPath(), args.get("filename"));
    return args;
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
    Node node = StarBeanNode.getNode((StarBeanNode) s.managerNode().getChildrenNodes().getNode(model), group);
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

  @Test
  void noExportOfAnEmptyGroup() {
    ExportBodyGroupEditAction action = UiSession.shown(ExportBodyGroupEditAction.class);
    UiSession.select(UiSession.editorNode(modelNode, group));
    assertFalse(action.isEnabled());
  }
}
