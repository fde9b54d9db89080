/*
 * Writes journal commands that rebuild the local coordinate systems found under a simulation's lab
 * coordinate system, in two separate passes. The creation pass walks the lab system's manager
 * depth-first and emits, for each Cartesian, cylindrical or spherical system, a
 * createLocalCoordinateSystem call followed by its presentation name and two basis vectors. In
 * that pass the origin is written as a coordinate only when it is not an expression. The
 * expression pass walks the same tree and writes each origin's definition string. It reaches some
 * systems by presentation name through their manager, so its output depends on the creation lines
 * coming first. The class holds no state; every method works only from its arguments and the
 * simulation objects it reads.
 */
package star.cadmodeler;

import java.util.Vector;

import star.base.neo.NeoClassArgument;
import star.base.neo.NeoStringArg;
import star.common.CartesianCoordinateSystem;
import star.common.CoordinateSystem;
import star.common.CylindricalCoordinateSystem;
import star.common.LabCoordinateSystem;
import star.common.LocalCoordinateSystem;
import star.common.LocalCoordinateSystemManager;
import star.common.Simulation;
import star.common.SphericalCoordinateSystem;
import star.common.Units;

public class ExportGlobalCoordinateSystemUtility {

  /**
   * Reproduces the origin expression data of a defined coordinate system
   * during journal export. The current origin definition of the coordinate
   * system is exported, then its child coordinate systems are processed
   * recursively.
   * 
   * @param journal
   * @param coordCYS
   * @param coordinateSystemManagerJournalSymbol
   */
  private void exportOriginExpressionDataOfCoordinateSystem(
      final CadExportJournal journal, final LocalCoordinateSystem coordCYS,
      final String coordinateSystemManagerJournalSymbol) {

    String coordinateSystemJournalSymb;

    // Systems of this type are reached with a getObject call on the manager, using the
    // presentation name, to obtain a symbol typed as CartesianCoordinateSystem; all others use
    // their own journal symbol.
    if (coordCYS instanceof ExportedCartesianCoordinateSystem) {
      String[] args = new String[] {
          CadExportJournalUtilities.asJournal(journal,
              coordCYS.getPresentationName()) };
      coordinateSystemJournalSymb = journal.methodToJournal(
          coordinateSystemManagerJournalSymbol, "getObject", args, coordCYS,
          CartesianCoordinateSystem.class);
    } else {
      coordinateSystemJournalSymb = coordCYS
          .asJournalSymbol();
    }

    String invoker = coordinateSystemJournalSymb + ".getOrigin()";
    // The definition is written whatever getIsExpression says; the creation pass skips
    // setCoordinate for expression origins, so the two passes together cover both origin kinds.
    String expr = coordCYS.getOrigin().getDefinition();

    String[] args5 = new String[] { new NeoStringArg(expr).asJournal() };
    journal.methodToJournal(invoker, "setDefinition", args5);

    // The child manager symbol is derived from this system's symbol, so each child is reached
    // through its parent in the emitted journal.
    if (!coordCYS.getLocalCoordinateSystemManager().getObjects().isEmpty()) {

      journal.addComment(
          "//Setting expressions to Origin of CYS Systems of Simulation : "
              + coordCYS.getPresentationName());

      final String childcoordinateSystemManagerJournalSymbol = coordinateSystemJournalSymb
          + ".getLocalCoordinateSystemManager()";

      for (CoordinateSystem child : coordCYS.getLocalCoordinateSystemManager()
          .getObjects()) {
        // Each child is cast to LocalCoordinateSystem; a child of another type throws
        // ClassCastException partway through the export.
        exportOriginExpressionDataOfCoordinateSystem(journal,
            (LocalCoordinateSystem) child,
            childcoordinateSystemManagerJournalSymbol);
      }
    }
  }

  /**
   * Creates cartesian co ordinate system and sets corresponding properties
   * 
   * @param journal
   * @param coordinateSystemManagerJournalSymbol
   * @param cartSystem
   */
  private String exportCartesianCoordinateSystem(
      final CadExportJournal journal,
      final String coordinateSystemManagerJournalSymbol,
      final CartesianCoordinateSystem cartSystem) {

    journal.addComment("//Exporting cartesian coordinate system : "
        + cartSystem.getPresentationName());

    // The creation call takes the class argument and a type label; the three create methods differ
    // only in this class and the label text.
    String[] args = new String[] {
        new NeoClassArgument(CartesianCoordinateSystem.class).asJournal(),
        CadExportJournalUtilities.asJournal(journal, "Cartesian") };

    // The returned symbol names the new system in the journal, and every following setter line in
    // this method is invoked on it.
    final String coordinateSystemJournalSymb = journal.methodToJournal(
        coordinateSystemManagerJournalSymbol, "createLocalCoordinateSystem",
        args, cartSystem, CartesianCoordinateSystem.class);

    String[] args1 = new String[] { CadExportJournalUtilities
        .asJournal(journal, cartSystem.getPresentationName()) };

    journal.methodToJournal(coordinateSystemJournalSymb, "setPresentationName",
        args1);

    String[] args2 = new String[] { CadExportJournalUtilities.asJournal(journal,
        cartSystem.getBasis0()) };

    journal.methodToJournal(coordinateSystemJournalSymb, "setBasis0", args2);

    String[] args3 = new String[] { CadExportJournalUtilities.asJournal(journal,
        cartSystem.getBasis1()) };

    journal.methodToJournal(coordinateSystemJournalSymb, "setBasis1", args3);

    // Only a constant origin is written here, as three units plus the value; units[0] to units[2]
    // require the units array to hold at least three entries, or an ArrayIndexOutOfBoundsException
    // follows.
    if (!cartSystem.getOrigin().getIsExpression()) {
      final Units[] units = cartSystem.getOrigin().getUnitsArray();

      String[] args4 = new String[] {
          CadExportJournalUtilities.asJournal(journal, units[0]),
          CadExportJournalUtilities.asJournal(journal, units[1]),
          CadExportJournalUtilities.asJournal(journal, units[2]),
          CadExportJournalUtilities.asJournal(journal,
              cartSystem.getOrigin().getValue()) };

      final String invoker = coordinateSystemJournalSymb + ".getOrigin()";

      journal.methodToJournal(invoker, "setCoordinate", args4);
    }

    // The symbol is returned so exportCoordinateSystem can build the child manager path from it.
    return coordinateSystemJournalSymb;
  }

  /**
   * Creates cylindrical co ordinate system and sets corresponding properties
   * 
   * @param journal
   * @param coordinateSystemManagerJournalSymbol
   * @param cartSystem
   */
  private String exportCylindricalCoordinateSystem(
      final CadExportJournal journal,
      final String coordinateSystemManagerJournalSymbol,
      final CylindricalCoordinateSystem cartSystem) {

    journal.addComment("//Exporting cylindrical coordinate system : "
        + cartSystem.getPresentationName());

    String[] args = new String[] {
        new NeoClassArgument(CylindricalCoordinateSystem.class).asJournal(),
        CadExportJournalUtilities.asJournal(journal, "Cylindrical") };

    // Same sequence as the Cartesian export, with the cylindrical class and label.
    final String coordinateSystemJournalSymb = journal.methodToJournal(
        coordinateSystemManagerJournalSymbol, "createLocalCoordinateSystem",
        args, cartSystem, CylindricalCoordinateSystem.class);

    String[] args1 = new String[] { CadExportJournalUtilities
        .asJournal(journal, cartSystem.getPresentationName()) };

    journal.methodToJournal(coordinateSystemJournalSymb, "setPresentationName",
        args1);

    String[] args2 = new String[] { CadExportJournalUtilities.asJournal(journal,
        cartSystem.getBasis0()) };

    journal.methodToJournal(coordinateSystemJournalSymb, "setBasis0", args2);

    String[] args3 = new String[] { CadExportJournalUtilities.asJournal(journal,
        cartSystem.getBasis1()) };

    journal.methodToJournal(coordinateSystemJournalSymb, "setBasis1", args3);

    // As in the Cartesian export, an expression origin is left to the expression pass.
    if (!cartSystem.getOrigin().getIsExpression()) {
      final Units[] units = cartSystem.getOrigin().getUnitsArray();

      String[] args4 = new String[] {
          CadExportJournalUtilities.asJournal(journal, units[0]),
          CadExportJournalUtilities.asJournal(journal, units[1]),
          CadExportJournalUtilities.asJournal(journal, units[2]),
          CadExportJournalUtilities.asJournal(journal,
              cartSystem.getOrigin().getValue()) };

      final String invoker = coordinateSystemJournalSymb + ".getOrigin()";

      journal.methodToJournal(invoker, "setCoordinate", args4);
    }

    return coordinateSystemJournalSymb;
  }

  /**
   * Creates spherical co ordinate system and sets corresponding properties
   * 
   * @param journal
   * @param coordinateSystemManagerJournalSymbol
   * @param cartSystem
   */
  private String exportSphericalCoordinateSystem(
      final CadExportJournal journal,
      final String coordinateSystemManagerJournalSymbol,
      final SphericalCoordinateSystem cartSystem) {

    journal.addComment("//Exporting Spherical coordinate system : "
        + cartSystem.getPresentationName());

    String[] args = new String[] {
        new NeoClassArgument(SphericalCoordinateSystem.class).asJournal(),
        CadExportJournalUtilities.asJournal(journal, "Spherical") };

    // Same sequence again, with the spherical class and label.
    final String coordinateSystemJournalSymb = journal.methodToJournal(
        coordinateSystemManagerJournalSymbol, "createLocalCoordinateSystem",
        args, cartSystem, SphericalCoordinateSystem.class);

    String[] args1 = new String[] { CadExportJournalUtilities
        .asJournal(journal, cartSystem.getPresentationName()) };

    journal.methodToJournal(coordinateSystemJournalSymb, "setPresentationName",
        args1);

    String[] args2 = new String[] { CadExportJournalUtilities.asJournal(journal,
        cartSystem.getBasis0()) };

    journal.methodToJournal(coordinateSystemJournalSymb, "setBasis0", args2);

    String[] args3 = new String[] { CadExportJournalUtilities.asJournal(journal,
        cartSystem.getBasis1()) };

    journal.methodToJournal(coordinateSystemJournalSymb, "setBasis1", args3);

    if (!cartSystem.getOrigin().getIsExpression()) {
      final Units[] units = cartSystem.getOrigin().getUnitsArray();

      String[] args4 = new String[] {
          CadExportJournalUtilities.asJournal(journal, units[0]),
          CadExportJournalUtilities.asJournal(journal, units[1]),
          CadExportJournalUtilities.asJournal(journal, units[2]),
          CadExportJournalUtilities.asJournal(journal,
              cartSystem.getOrigin().getValue()) };

      final String invoker = coordinateSystemJournalSymb + ".getOrigin()";

      journal.methodToJournal(invoker, "setCoordinate", args4);
    }
    return coordinateSystemJournalSymb;
  }

  /**
   * matches the local coordinate system to retrieve and export data
   * 
   * @param journal
   * @param coordinateSystemManagerJournalSymbol
   * @param localCYS
   */
  private void exportCoordinateSystem(final CadExportJournal journal,
      final String coordinateSystemManagerJournalSymbol,
      final CoordinateSystem localCYS) {

    // declareArg is called for every system visited, children included, before any of its creation
    // lines are written.
    journal.declareArg(localCYS);

    // The symbol stays null when localCYS is none of the three handled types, and then no creation
    // lines are written for it.
    String coordinateSystemJournalSymb = null;

    // The instanceof checks run in this order, and the first match decides which export method
    // writes the system.
    if (localCYS instanceof CartesianCoordinateSystem) {
      final CartesianCoordinateSystem cartSystem = (CartesianCoordinateSystem) localCYS;
      coordinateSystemJournalSymb = exportCartesianCoordinateSystem(journal,
          coordinateSystemManagerJournalSymbol, cartSystem);

    } else if (localCYS instanceof CylindricalCoordinateSystem) {
      final CylindricalCoordinateSystem cartSystem = (CylindricalCoordinateSystem) localCYS;
      coordinateSystemJournalSymb = exportCylindricalCoordinateSystem(journal,
          coordinateSystemManagerJournalSymbol, cartSystem);
    } else if (localCYS instanceof SphericalCoordinateSystem) {
      final SphericalCoordinateSystem cartSystem = (SphericalCoordinateSystem) localCYS;
      coordinateSystemJournalSymb = exportSphericalCoordinateSystem(journal,
          coordinateSystemManagerJournalSymbol, cartSystem);

    }

    // Children are exported only after their parent's creation lines, because their manager path
    // is built from the parent's returned symbol.
    if (!localCYS.getLocalCoordinateSystemManager().getObjects().isEmpty()) {

      journal.addComment("//Exporting child coordinate systems of  : "
          + localCYS.getPresentationName());

      final String childcoordinateSystemManagerJournalSymbol = coordinateSystemJournalSymb
          + ".getLocalCoordinateSystemManager()";

      for (CoordinateSystem child : localCYS.getLocalCoordinateSystemManager()
          .getObjects()) {
        exportCoordinateSystem(journal, childcoordinateSystemManagerJournalSymbol,
            child);
      }
    }
  }

  /**
   * Exports the creation of all global coordinate systems defined under the
   * lab coordinate system of the simulation
   * 
   * @param journal
   * @param simulation
   */
  public void exportCreationOfGlobalLabCoordinateSystems(
      final CadExportJournal journal, final Simulation simulation) {
    // Only the lab system's direct manager is iterated here; deeper levels are reached through the
    // recursion in exportCoordinateSystem.
    final LabCoordinateSystem baseLabCoordinateSystem = simulation
        .getCoordinateSystemManager().getLabCoordinateSystem();

    final LocalCoordinateSystemManager coordinateSystemManager = baseLabCoordinateSystem
        .getLocalCoordinateSystemManager();

    // With no local systems nothing is written, not even the newMethod header.
    if (!coordinateSystemManager.getObjects().isEmpty()) {

      journal.newMethod(
          "//Exporting  creation of Global Coordinate Systems of Simulation");

      // This manager symbol is the root path handed to each top-level system; nested systems get
      // longer paths built from it.
      final String coordinateSystemManagerJournalSymbol = coordinateSystemManager
          .asJournalSymbol();

      for (CoordinateSystem localCYS : coordinateSystemManager.getObjects()) {
        exportCoordinateSystem(journal, coordinateSystemManagerJournalSymbol,
            localCYS);
      }
    }
  }

  /**
   * This method is to export expression of origins of children of Global
   * coordinate systems
   * 
   * @param journal
   * @param simulation
   */
  public void exportExpressionOfOriginsOfChildsOfGlobalLabCoordinateSystems(
      final CadExportJournal journal, final Simulation simulation) {
    final CoordinateSystem baseLabCoordinateSystem = simulation
        .getCoordinateSystemManager().getLabCoordinateSystem();

    final LocalCoordinateSystemManager coordinateSystemManager = baseLabCoordinateSystem
        .getLocalCoordinateSystemManager();

    if (!coordinateSystemManager.getObjects().isEmpty()) {

      journal.newMethod(
          "//Setting expressions to Origin of CYS Systems of Simulation");

      final String coordinateSystemManagerJournalSymbol = coordinateSystemManager
          .asJournalSymbol();

      // Every system is cast and collected before any line is written, so a non-local system
      // throws ClassCastException before any origin definition is emitted.
      Vector<LocalCoordinateSystem> coordSystems = new Vector<LocalCoordinateSystem>();

      for (CoordinateSystem cys : coordinateSystemManager.getObjects()) {
        LocalCoordinateSystem localCYS = (LocalCoordinateSystem) cys;
        coordSystems.add(localCYS);
      }

      // Each top-level system then recurses into its own children, writing a parent's definition
      // before those of its children.
      for (LocalCoordinateSystem localCYS : coordSystems) {
        exportOriginExpressionDataOfCoordinateSystem(journal, localCYS,
            coordinateSystemManagerJournalSymbol);
      }
    }
  }
}
