package star.cadmodeler.vis;

import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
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
    Object[] made = new Object[3];
    onEdt(() -> {
      new SimulationProcessObject(simulation);
      Scene sc = simulation.getSceneManager().createScene("3D-CAD View");
      sc.initialize();
      sc.getRenderWindow().setSize(400, 300);
      CadModel m = simulation.get(SolidModelManager.class).createSolidModel(sc);
      sc.activate();
      CadModelInteractor i = (CadModelInteractor) sc.getGenericInteractor().toolbarAction(CadModelInteractor.class, false);
      i.setRetained(true);
      i.setModel(m);
      i.pushState(new SelectCadModelState(i));
      made[0] = sc;
      made[1] = m;
      made[2] = i;
    });
    scene = (Scene) made[0];
    model = (CadModel) made[1];
    interactor = (CadModelInteractor) made[2];
  }

  /**
   * Runs the work on the Swing event thread, as the program drives its scene, interactor and tree
   * work; a failure inside is thrown on here.
   */
  static void onEdt(Work work) {
    try {
      EventQueue.invokeAndWait(() -> {
        try {
          work.run();
        } catch (Exception e) {
          throw new IllegalStateException(e);
        }
      });
    } catch (InvocationTargetException e) {
      if (e.getCause() instanceof RuntimeException)
        throw (RuntimeException) e.getCause();
      throw (Error) e.getCause();
    } catch (InterruptedException e) {
      throw new IllegalStateException(e);
    }
  }

  interface Work {
    void run() throws Exception;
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
