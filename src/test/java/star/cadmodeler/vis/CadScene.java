package star.cadmodeler.vis;

import java.awt.event.MouseEvent;
import java.util.List;
import java.util.stream.Collectors;

import star.base.neo.DoubleVector;
import star.base.neo.ObjectRegistry;
import star.base.neo.ServerConnection;
import star.cadmodeler.CadModel;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPlane;
import star.cadmodeler.SolidModelManager;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.vis.Scene;

/**
 * Shared set-up: a 3D-CAD model made by the module's SolidModelManager on the stand-in and opened
 * in its scene the way CadModelUIUtilities.openAndAttachCadScene does (interactor bound to the
 * model, SelectCadModelState pushed). The scene area is 400 x 300 pixels.
 */
final class CadScene {
  final Simulation simulation = new ObjectRegistry().createObject(Simulation.class, null);
  final Scene scene;
  final CadModel model;
  final CadModelInteractor interactor;

  CadScene() {
    new SimulationProcessObject(simulation);
    scene = simulation.getSceneManager().createScene("3D-CAD View");
    scene.initialize();
    scene.getRenderWindow().setSize(400, 300);
    model = simulation.get(SolidModelManager.class).createSolidModel(scene);
    scene.activate();
    interactor = (CadModelInteractor) scene.getGenericInteractor().toolbarAction(CadModelInteractor.class, false);
    interactor.setRetained(true);
    interactor.setModel(model);
    interactor.pushState(new SelectCadModelState(interactor));
  }

  /**
   * A sketch on a plane through the origin spanned by the world X and Y axes (the server makes
   * the sketch on the plane it is given; the stand-in's data is set here).
   */
  Sketch sketchOnXYPlane() {
    SketchPlane plane = simulation.getObjectRegistry().createObject(SketchPlane.class, model.getFeatureManager());
    plane.setSilently("XAxis", new DoubleVector(1.0, 0.0, 0.0));
    plane.setSilently("YAxis", new DoubleVector(0.0, 1.0, 0.0));
    Sketch sketch = model.getFeatureManager().createSketch(plane);
    sketch.setSilently("SketchPlane", plane);
    return sketch;
  }

  /** A left click at the pixel (x, y) of the scene area (y counted from the top). */
  MouseEvent click(int x, int y) {
    return new MouseEvent(scene.getRenderWindow(), MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1);
  }

  /** The commands the stand-in server received on the given object with the given name. */
  List<ServerConnection.Command> commands(Object target, String command) {
    return simulation.getServer().getCommands().stream()
        .filter(c -> c.getObject() == target && c.getCommand().equals(command))
        .collect(Collectors.toList());
  }
}
