/*
 * Tests turning a CSV point file into 3D sketches, and replacing one sketch curve with the points
 * of such a file. Each test builds a fresh CadTestModel and writes its file into the JUnit
 * temporary directory through csv. It then reads back the commands the server recorded: how many
 * sketches were created, and which flat coordinate list each curve was sent. A value that is not a
 * number refuses the whole file before any sketch is made.
 */
package star.cadmodeler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import star.base.neo.DoubleVector;
import star.base.neo.ServerConnection;
import star.base.neo.UserException;
import star.common.CoordinateSystem;

/** Importing 3D curves from a CSV point file, as the import dialog does (FeatureManager.create3DSketches_2). */
class Sketch3DImportTest {
  @TempDir
  Path dir;

  /**
   * Each call overwrites the same points.csv, so a returned path holds only until the next call;
   * the replace test uses its first file before it writes the two-loop one.
   */
  private String csv(String text) throws IOException {
    return Files.writeString(dir.resolve("points.csv"), text).toString();
  }

  private static DoubleVector points(double... values) {
    return new DoubleVector(values);
  }

  @Test
  void eachLoopOfTheFileBecomesASketch() throws IOException {
    CadTestModel t = new CadTestModel();
    CoordinateSystem lab = t.simulation.getCoordinateSystemManager().getLabCoordinateSystem();
    // a closed triangle (its first point repeated), then two points of an open polyline
    String file = csv("0, 0, 0\n1, 0, 0\n1, 1, 0\n0, 0, 0\n5, 5, 5\n6, 6, 6\n");

    t.featureManager.create3DSketches_2(file, lab, false, false);

    // Two sketches from six lines: the first four points come back to (0, 0, 0) and close one
    // loop, and the last two points form a second, open one.
    assertEquals(2, t.commands(t.featureManager, "CreateSketch3D").size());
    List<ServerConnection.Command> lines = t.simulation.getServer().getCommands().stream()
        .filter(c -> c.getCommand().equals("CreateLines3D")).toList();
    assertEquals(2, lines.size());
    // Coordinates are sent flat, three per point, in file order; the closed loop keeps its
    // repeated first point, so 4 points give 12 values.
    assertEquals(points(0, 0, 0, 1, 0, 0, 1, 1, 0, 0, 0, 0), lines.get(0).getArgs().getDoubleVector("PointCoordinates"));
    assertEquals(points(5, 5, 5, 6, 6, 6), lines.get(1).getArgs().getDoubleVector("PointCoordinates"));
    assertTrue(lines.get(0).getObject() instanceof Sketch3D);
    assertTrue(t.featureManager.getObjects().contains(lines.get(1).getObject()));
  }

  @Test
  void aValueThatIsNoNumberRefusesTheFile() throws IOException {
    CadTestModel t = new CadTestModel();
    CoordinateSystem lab = t.simulation.getCoordinateSystemManager().getLabCoordinateSystem();
    // The header row is the only text that is not a number, yet the file is refused as a whole, so
    // the numeric rows after it make no sketch either.
    String file = csv("x, y, z\n0, 0, 0\n1, 0, 0\n");

    UserException e = assertThrows(UserException.class,
        () -> t.featureManager.create3DSketches_2(file, lab, false, false));

    assertEquals(Sketch3DCreator.FILE_ERROR, e.getMessage());
    assertTrue(t.commands(t.featureManager, "CreateSketch3D").isEmpty());
  }

  @Test
  void replacingACurveTakesAFileOfExactlyOneLoop() throws IOException {
    CadTestModel t = new CadTestModel();
    Sketch3D sketch = t.featureManager.createSketch3D_2(
        t.simulation.getCoordinateSystemManager().getLabCoordinateSystem());
    LineSketchPrimitive3D line = sketch.createLine3D(points(0, 0, 0), points(1, 0, 0), false);

    // An open polyline of three points is a single loop, so it is accepted.
    sketch.replaceSketchPrimitive3d(line, csv("0, 0, 0\n2, 0, 0\n2, 2, 0\n"));
    String twoLoops = csv("0, 0, 0\n1, 0, 0\n0, 0, 0\n3, 3, 3\n4, 4, 4\n3, 3, 3\n");
    // This file closes twice and is refused, so the one ReplaceSketchPrimitive3D checked below
    // comes from the first file.
    assertThrows(UserException.class, () -> sketch.replaceSketchPrimitive3d(line, twoLoops));

    List<ServerConnection.Command> replaced = t.commands(sketch, "ReplaceSketchPrimitive3D");
    assertEquals(1, replaced.size());
    assertEquals(points(0, 0, 0, 2, 0, 0, 2, 2, 0), replaced.get(0).getArgs().getDoubleVector("Points"));
  }
}
