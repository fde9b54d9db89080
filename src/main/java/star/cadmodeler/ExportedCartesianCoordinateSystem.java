/*
 * Represents a Cartesian coordinate system that belongs to a 3D-CAD feature. When a CAD model is
 * exported to a journal, it writes a lookup of this system by presentation name through the local
 * coordinate system manager of the simulation's lab coordinate system.
 */
package star.cadmodeler;

import java.util.Set;

import star.base.neo.ClientServerObjectKey;
import star.common.CartesianCoordinateSystem;
import star.common.LabCoordinateSystem;
import star.common.RootObject;
import star.common.Simulation;
import star.coremodule.ApplicationManager;
import star.locale.annotation.StarBean;

/**
 * Cartesian coordinate system read from 3D-CAD geometries
 */
@StarBean(display="Exported Cartesian Coordinate System",
    hint="A 3D-CAD Exported Cartesian Coordinate System")
public class ExportedCartesianCoordinateSystem extends CartesianCoordinateSystem {

  public ExportedCartesianCoordinateSystem(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Despite the name, this returns the object stored under "ParentFeature", cast to Feature,
   * rather than a boolean.
   */
  public Feature hasParentFeature() {
    return (Feature) getClientServerObject("ParentFeature");
  }

  /**
   * Return journal symbol for exporting this coordinate system.
   * @param journal  current export journal
   * @return  journal symbol of this object
   */
  public String getExportedJournalSymbol(CadExportJournal journal) {
    // The first Simulation among the application's root objects supplies the lab coordinate
    // system; the steps below dereference sim, so at least one Simulation root must be present.
    Simulation sim = null;
    Set<RootObject> rootObjects =
        ApplicationManager.getSingleton().getAllRootObjects();
    for (RootObject root : rootObjects) {
      if (root instanceof Simulation) {
        sim = (Simulation) root;
        break;
      }
    }
    LabCoordinateSystem baseLabCoordinateSystem =
        sim.getCoordinateSystemManager().getLabCoordinateSystem();
    String baseLabCoordinateSystemJournalSymbol = baseLabCoordinateSystem.asJournalSymbol();
    String coordinateSystemManagerJournalSymbol = baseLabCoordinateSystemJournalSymbol + ".getLocalCoordinateSystemManager()";

    String[] args = {CadExportJournalUtilities.asJournal(journal, getPresentationName())};
    // Records getObject(name) on the manager expression, passing this object and
    // CartesianCoordinateSystem.class with the call, and returns the symbol the journal gives
    // back.
    return journal.methodToJournal(coordinateSystemManagerJournalSymbol, "getObject", args, this, CartesianCoordinateSystem.class);
  }

}
