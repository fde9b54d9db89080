// Stand-in for the host program's class: it is not part of this module.
package star.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarBean;
import star.vis.SceneManager;

/**
 * A simulation: the root of its objects. Its managers (units, coordinate systems, tags, global
 * parameters, scenes, imports, and the managers modules add, e.g. the 3D-CAD models) are made
 * the first time they are asked for, as its children.
 */
@StarBean(display = "Simulation", hint = "A simulation")
public class Simulation extends RootObject {
  public Simulation(ClientServerObjectKey key) {
    super(key);
  }

  /** The simulation the object belongs to, or null. */
  public static Simulation getInstance(ClientServerObject object) {
    RootObject root = RootObject.getInstance(object);
    return root instanceof Simulation ? (Simulation) root : null;
  }

  public SimulationProcessObject getSimulationProcessObject() {
    return (SimulationProcessObject) getRootProcessObject();
  }

  public UnitsManager getUnitsManager() {
    return get(UnitsManager.class);
  }

  public CoordinateSystemManager getCoordinateSystemManager() {
    return get(CoordinateSystemManager.class);
  }

  public TagManager getTagManager() {
    return get(TagManager.class);
  }

  public GlobalParameterManager getGlobalParameterManager() {
    return get(GlobalParameterManager.class);
  }

  public ImportManager getImportManager() {
    return get(ImportManager.class);
  }

  public SceneManager getSceneManager() {
    return get(SceneManager.class);
  }

  /** The folder of the geometry managers. */
  public Geometry getGeometry() {
    return get(Geometry.class);
  }

  /** Loading the 3D-CAD module is a command to the server. */
  public void loadCadModeler() {
    execute("LoadCadModeler", new NeoProperty());
  }

  public void loadMeshing() {
    execute("LoadMeshing", new NeoProperty());
  }

  /** Writes a line to the simulation's output. */
  public void println(String line) {
    System.out.println(line);
  }

  /** The geometry folder, then the managers shown below the simulation, in their order. */
  @Override
  public Collection<Object> getChildren() {
    List<Object> children = new ArrayList<>();
    children.add(getGeometry());
    List<SimulationChild> shown = new ArrayList<>();
    for (Object manager : getManagers()) {
      if (manager instanceof SimulationChild && ((SimulationChild) manager).childVisible()
          && !(manager instanceof GeometryManager && ((GeometryManager) manager).geometryVisible())) {
        shown.add((SimulationChild) manager);
      }
    }
    shown.sort(Comparator.comparingInt(SimulationChild::childOrder));
    children.addAll(shown);
    return children;
  }
}
