package star.cadmodeler;

import java.util.Vector;

import star.base.neo.ClientServerObjectGroupManager;
import star.base.neo.DoubleVector;
import star.base.neo.NeoClassArgument;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoStringArg;
import star.common.Dimensions;
import star.common.GlobalParameterBase;
import star.common.GlobalParameterManager;
import star.common.ScalarGlobalParameter;
import star.common.Simulation;
import star.common.Units;
import star.common.VectorGlobalParameter;
import star.common.VectorPhysicalQuantity;

/**
 * Writes journal lines that rebuild the simulation's global parameters in two passes:
 * exportCreationOfParameters, then exportValuesOfParameters.
 */
public class ExportGlobalParametersUtility {

  public ExportGlobalParametersUtility() {
  }

  /**
   * Get Global parameters recursively, where a group of global parameters are present
   * 
   * @param manager - ClientServerObjectGroupManager
   * @return
   */
  private Vector<GlobalParameterBase> getParameters(ClientServerObjectGroupManager manager) {
    // Flattens nested groups depth-first, so parameters come out in group order. Any entry that is
    // not a group must be a GlobalParameterBase, or the cast throws ClassCastException.
    Vector<GlobalParameterBase> parameters = new Vector<>();
    for (Object obj : manager.getObjects()) {
      if (obj instanceof ClientServerObjectGroupManager) {
        // Each recursion level builds its own list, which is appended to the caller's.
        Vector<GlobalParameterBase> temp = getParameters((ClientServerObjectGroupManager) obj);
        parameters.addAll(temp);
      } else {
        parameters.add((GlobalParameterBase) obj);
      }
    }
    return parameters;
  }

  /**
   * Exports the data and/or expressions of the ScalarGlobalParameters
   * 
   * @param journal
   * @param param   - ScalarGlobalParameter
   */
  private void exportScalarParameterData(CadExportJournal journal, ScalarGlobalParameter param) {
    // The parameter is declared first, because both branches below use its journal symbol.
    journal.declareArg(param);
    String paramJournalSymbol = param.asJournalSymbol();
    String quantJournalSymbol = paramJournalSymbol + ".getQuantity()";

    // A plain value writes value then units. An expression writes only its definition, so no units
    // line is written for it.
    if (!param.getQuantity().getIsExpression()) {
      Units units = param.getQuantity().getUnits();
      String[] value = { (new NeoDoubleArg(param.getQuantity().getValue())).asJournal() };
      journal.methodToJournal(quantJournalSymbol, "setValue", value);

      String[] unitArgs = { units.asJournalSymbol() };
      journal.methodToJournal(quantJournalSymbol, "setUnits", unitArgs);
    } else {
      String expr = param.getQuantity().getDefinition();
      String[] args = { new NeoStringArg(expr).asJournal() };
      journal.methodToJournal(quantJournalSymbol, "setDefinition", args);
    }
  }

  /**
   * Exports the data and/or expressions of the VectorGlobalParameters
   * 
   * @param journal
   * @param param   - VectorGlobalParameter
   */
  private void exportVectorParameterData(CadExportJournal journal, VectorGlobalParameter param) {
    journal.declareArg(param);
    String paramJournalSymbol = param.asJournalSymbol();
    VectorPhysicalQuantity quantAttached = param.getQuantity();

    // A parameter with no quantity gets only its declaration and no data lines.
    if (quantAttached != null) {
      String invokerName = paramJournalSymbol + ".getQuantity()";
      if (!quantAttached.getIsExpression()) {
        DoubleVector components = quantAttached.getRawVector();
        // Exactly three components are written. The raw vector must have at least three, or
        // getComponent fails.
        String[] value = { new NeoDoubleArg(components.getComponent(0)).asJournal(),
            new NeoDoubleArg(components.getComponent(1)).asJournal(),
            new NeoDoubleArg(components.getComponent(2)).asJournal() };
        journal.methodToJournal(invokerName, "setComponents", value);

        String[] unitArgs = { quantAttached.getUnits().asJournalSymbol() };
        journal.methodToJournal(invokerName, "setUnits", unitArgs);
      } else {
        String expr = quantAttached.getDefinition();
        String[] args = { new NeoStringArg(expr).asJournal() };
        journal.methodToJournal(invokerName, "setDefinition", args);
      }
    }
  }

  /**
   * Gets all the global parameters, including those inside groups
   * 
   * @param simulation
   * @return
   */
  private Vector<GlobalParameterBase> getAllParameters(Simulation simulation) {

    GlobalParameterManager parameterManager = simulation.getGlobalParameterManager();
    Vector<GlobalParameterBase> parameters = new Vector<>();
    // Same flattening as getParameters, applied to the manager's top level.
    for (Object obj : parameterManager.getObjects()) {
      if (obj instanceof ClientServerObjectGroupManager) {
        parameters.addAll(getParameters((ClientServerObjectGroupManager) obj));
      } else
        parameters.add((GlobalParameterBase) obj);
    }
    return parameters;
  }

  /**
   * This is used for exporting the creation of the Global parameters in
   * simulation
   * 
   * @param journal
   * @param simulation
   */
  public void exportCreationOfParameters(CadExportJournal journal, Simulation simulation) {

    // The list is rebuilt on each call, so both export passes see parameters in the same order.
    Vector<GlobalParameterBase> parameters = getAllParameters(simulation);

    // An empty list writes nothing, not even the method header.
    if (!parameters.isEmpty()) {
      journal.newMethod("//Exporting  creation of Global parameters of Simulation");
      // Get access to the global parameter manager
      GlobalParameterManager parameterManager = simulation.getGlobalParameterManager();
      String globalParameterManagerJournalSymbol = parameterManager.asJournalSymbol();
      // Every parameter is created by class and name, then given its dimensions. Run this before
      // exportValuesOfParameters, whose lines refer to these parameter symbols.
      for (GlobalParameterBase param : parameters) {
        // Create the Global parameter and set its name
        String[] args = { (new NeoClassArgument(param.getClass())).asJournal(),
            (new NeoStringArg(param.getPresentationName()).asJournal()) };
        journal.methodToJournal(globalParameterManagerJournalSymbol, "createGlobalParameter", args);

        // Declare the Dimension of the param
        Dimensions dim = param.getDimensions();
        // The dimensions object must be declared before dim.asJournal() can be used as an
        // argument.
        journal.declareArg(dim);

        String paramJournalSymbol = param.asJournalSymbol();
        String[] dimArgs = { dim.asJournal() };
        journal.methodToJournal(paramJournalSymbol, "setDimensions", dimArgs);
      }
    }
  }

  /**
   * This is used for exporting the data or expressions of Global parameters of simulation
   * 
   * @param journal
   * @param simulation
   */
  public void exportValuesOfParameters(CadExportJournal journal, Simulation simulation) {
    Vector<GlobalParameterBase> parameters = getAllParameters(simulation);

    if (!parameters.isEmpty()) {
      journal.newMethod("//Exporting values and units of Global parameters of Simulation");
      // Export the Units and expressions
      for (GlobalParameterBase param : parameters) {
        // Parameters that are neither scalar nor vector are skipped without any journal output.
        if (param instanceof ScalarGlobalParameter) {
          // Scalar global parameters
          exportScalarParameterData(journal, (ScalarGlobalParameter) param);
        } else if (param instanceof VectorGlobalParameter) {
          // Vector Global parameters
          exportVectorParameterData(journal, (VectorGlobalParameter) param);
        }
      }
    }
  }
}
