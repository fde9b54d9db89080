/*
 * Drives the line-drawing state on a sketch in the 400 x 300 scene with simulated clicks and an
 * Escape key press, then checks the commands recorded against the sketch. Each test builds the
 * sketch's state stack with startLine. That stack puts the sketch selection state under the line
 * state, which is the state Escape is expected to return to.
 */
package star.cadmodeler.vis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.util.List;

import org.junit.jupiter.api.Test;

import star.base.neo.DoubleVector;
import star.base.neo.ServerConnection;
import star.cadmodeler.Sketch;

class CreateLineStateTest {

  /** The sketch's own state stack as SketchEntitiesCreationPanel and CreateLineSketchEntityButton build it. */
  private static CreateLineState startLine(CadScene s, Sketch sketch) {
    SketchStateDisplayHandler ssd = new SketchStateDisplayHandler(sketch, s.scene);
    SketchState defaultState = new SelectSketchPrimitiveState(s.interactor, ssd);
    // The selection state is pushed before the line state and also registered as the display
    // handler's default, so it is what lies under the line state once that state is left.
    s.interactor.pushState(defaultState);
    ssd.setDefaultSketchState(defaultState);
    CreateLineState line = new CreateLineState(s.interactor, ssd);
    s.interactor.pushState(line);
    return line;
  }

  @Test
  void twoClicksDrawALineInTheSketch() {
    CadScene s = new CadScene();
    CadScene.onEdt(() -> {
      Sketch sketch = s.sketchOnXYPlane();
      CreateLineState state = startLine(s, sketch);

      // Two clicks 100 pixels apart on the same row must give exactly one line from the first
      // point to the second.
      s.interactor.mouseClicked(s.click(100, 50));
      s.interactor.mouseClicked(s.click(200, 50));

      List<ServerConnection.Command> created = s.commands(sketch, "CreateLine");
      assertEquals(1, created.size());
      assertSame(sketch, created.get(0).getArgs().getObject("Sketch", s.simulation.getObjectRegistry()));
      // pixel (x, y) lies at (x, 300 - y) on the plane: y counts from the top of the 300 pixel area
      assertEquals(new DoubleVector(100.0, 250.0), created.get(0).getArgs().getDoubleVector("StartPointCoordinates"));
      assertEquals(new DoubleVector(200.0, 250.0), created.get(0).getArgs().getDoubleVector("EndPointCoordinates"));
      // the line ended on a new point, so the chain goes on from there
      assertSame(state, s.interactor.getCurrentState());
    });
  }

  @Test
  void secondClickOnTheSameSpotDrawsNothing() {
    CadScene s = new CadScene();
    CadScene.onEdt(() -> {
      Sketch sketch = s.sketchOnXYPlane();
      startLine(s, sketch);

      s.interactor.mouseClicked(s.click(100, 50));
      // The second click is 2 pixels right of and 1 pixel below the first, close enough that the
      // state must not send a CreateLine command.
      s.interactor.mouseClicked(s.click(102, 51));

      assertTrue(s.commands(sketch, "CreateLine").isEmpty());
    });
  }

  @Test
  void escapeDropsTheUnfinishedLineAndGoesBackToTheSketchSelection() {
    CadScene s = new CadScene();
    CadScene.onEdt(() -> {
      Sketch sketch = s.sketchOnXYPlane();
      startLine(s, sketch);

      s.interactor.mouseClicked(s.click(100, 50));
      // Escape goes to the scene's generic interactor, the way a key press in the window arrives,
      // rather than straight to the CAD interactor.
      s.scene.getGenericInteractor().keyPressed(new KeyEvent(s.scene.getRenderWindow(), KeyEvent.KEY_PRESSED, 0, 0,
          KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));

      assertTrue(s.interactor.getCurrentState() instanceof SelectSketchPrimitiveState);
      // The unfinished line's transient entities are erased exactly once, and no line is created.
      assertEquals(1, s.commands(sketch, "EraseTransientSketchPrimitiveEntities").size());
      assertTrue(s.commands(sketch, "CreateLine").isEmpty());
    });
  }
}
