// Stand-in for the host program's class: it is not part of this module.
package star.meshing.geometryrepair;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;

/** A geometry repair widget of a simulation (one open at a time); its steps are server commands. */
public class GeometryRepairWidgetBase extends ClientServerObject {
  private final DisplayController _displayController = new DisplayController();

  public GeometryRepairWidgetBase(ClientServerObjectKey key) {
    super(key);
  }

  public DisplayController getDisplayController() {
    return _displayController;
  }

  public void startGeometryRepairDiagnostics() {
    execute("StartGeometryRepairDiagnostics", new NeoProperty());
  }

  public void startGeometryRepair() {
    execute("StartGeometryRepair", new NeoProperty());
  }

  /** What the widget shows. */
  public class DisplayController {
    public void showAllFaces() {
      execute("ShowAllFaces", new NeoProperty());
    }
  }
}
