/*
 * A coordinate that can carry a coordinate design parameter: it creates, deletes and links that
 * parameter through server commands, records each such action in the journal, and writes its own
 * state into a CAD export journal. The asJournal method builds the coordinate's journal path
 * either through its design parameter or through its parent. A flag set by createDesignParameter
 * forces the parent path while that parameter is being created.
 */
package star.cadmodeler;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.common.CadValueFunction;
import star.common.Coordinate;
import star.common.CoordinateSystem;
import star.coremodule.ui.ErrorDialog;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

@StarBean(display="Design Parameter",
          hint="A design parameter")
public class CadModelCoordinate extends Coordinate implements CadValueFunction {

  public CadModelCoordinate(ClientServerObjectKey key) {
    super(key);
  }
  
  /**
   * Returns the coordinate design parameter, if one is present.
   */
  public CoordinateDesignParameter hasDesignParameter() {
    // Callers treat a null result as "no design parameter".
    return (CoordinateDesignParameter) getClientServerObject("DesignParameter");
  }

  /**
   * Return the name of the design parameter associated with the
   * coordinate. 
   */
  public String getDesignParameterName() {
     return getString("DesignParameterName");
  }
  
  @StarField("Design Parameter associated with the feature is invalid and will be deleted.")
  private final String DESIGN_PARAM_ERROR = Localizer.getField("DESIGN_PARAM_ERROR");
  
  @StarField("Warning")
  private final String WARNING = Localizer.getField("WARNING");
  
  public CoordinateDesignParameter createDesignParameter(String name) {
    // Stays set until the call is journaled or fails, so asJournal uses the parent path during
    // creation.
    _isCreatingDesignParameter  = true;
    try {
      NeoProperty args = new NeoProperty();
      args.put("Name", name);
      // The server answers with a "Parameter" key, which is resolved through the object registry
      // to the new parameter object.
      NeoProperty response = execute("CreateCoordinateDesignParameter", args);
      ClientServerObjectKey newParameterKey = response.getObjectKey("Parameter", getObjectRegistry());
      CoordinateDesignParameter created = (CoordinateDesignParameter)newParameterKey.getObject();

      NeoJournableArgument[] argsArray={
        new NeoStringArg(name)};
      // The created object and its class are passed along with the name, so the journal entry has
      // the parameter as the call's result.
      methodToJournal("createDesignParameter", argsArray, created, CoordinateDesignParameter.class); 
      return created;
    } finally {
      // Runs even when execute or journaling throws, so later asJournal calls can resolve the path
      // through the parameter again.
      _isCreatingDesignParameter  = false;
    }
  }

  public void deleteDesignParameter() {
    methodToJournal("deleteDesignParameter");
    execute("DeleteCoordinateDesignParameter");
  }
  
  /**
   * Does nothing when no parameter is attached. Otherwise it warns with the parameter's name,
   * deletes the parameter, and resets the vector to (0, 0, 0).
   */
  public void deleteInvalidDesignParameter() {
    if(hasDesignParameter() != null)
    {
      String name = getDesignParameterName();
      ErrorDialog dlg = new ErrorDialog(name + " " + DESIGN_PARAM_ERROR);
      dlg.show(WARNING);
      deleteDesignParameter();
      DoubleVector vector = new DoubleVector(new double[]{0, 0, 0});
      setVector(vector);
    }
  }
  
  public void setComponents(double c0, double c1, double c2) {
    // Sets the components through setValue, unlike deleteInvalidDesignParameter, which uses
    // setVector.
    setValue(new DoubleVector(new double[] {c0, c1, c2}));
  }
  
  public String asJournal() {
    // While a parameter is being created, it cannot yet serve as the path, so the parent is used
    // instead.
    if (!_isCreatingDesignParameter) {
      CoordinateDesignParameter param = hasDesignParameter();
      if (param != null)
        return param.journalChild(this);
    }

    return getParent().journalChild(this);
  }

  @Override
  public String journalChild(ClientServerObject child) {
    // Only the attached design parameter gets the "symbol.hasDesignParameter()" form. Any other
    // child takes the inherited path, and this prefix is dropped.
    String j = asJournalSymbol() + ".";
    if(child==hasDesignParameter())
      j += "hasDesignParameter()";
    else
      j=super.journalChild(child);
    return j;
  }
  public void linkQuantityToExportedUserDesignParameter(String userDesignParameterName) {
    NeoProperty args = new NeoProperty();
    args.put("Name", userDesignParameterName);
    // Executes first and journals afterwards, so a failing command leaves no journal entry.
    execute("LinkCadModelCoordinateToExportedUserDesignParameter", args);
    NeoJournableArgument[] argsArray={new NeoStringArg(userDesignParameterName)};
    methodToJournal("linkQuantityToExportedUserDesignParameter", argsArray);
  }

  public void exportCreationOfDPInJournal(final CadExportJournal journal, final String invokerName) {
    CoordinateDesignParameter centerDesignParameter = hasDesignParameter();
    // Writes no link call when no parameter is attached; the parameter is referred to by its
    // presentation name.
    if(centerDesignParameter!=null) {
      String name = centerDesignParameter.getPresentationName();
      String[] args = {CadExportJournalUtilities.asJournal(journal,name)};
      journal.methodToJournal(invokerName,"linkQuantityToExportedUserDesignParameter",args); 
    }
  }
  
  public void exportAsJournal(CadExportJournal journal, String invokerName) {
    String coordinateSystemJournalSymb = "null";
    CoordinateSystem cys = getCoordinateSystem();
    coordinateSystemJournalSymb = CadExportJournalUtilities.asJournal(journal,cys);
    
    String[] args = {coordinateSystemJournalSymb};
    
    // The coordinate system is always written first. After it comes either the three units and the
    // value, or the expression definition when the coordinate is an expression.
    journal.methodToJournal(invokerName,"setCoordinateSystem",args);
    if(!getIsExpression()){
      String[] args1 = {
          CadExportJournalUtilities.asJournal(journal,getUnits0()),
          CadExportJournalUtilities.asJournal(journal,getUnits1()),
          CadExportJournalUtilities.asJournal(journal,getUnits2()),
          CadExportJournalUtilities.asJournal(journal,getValue())
      };
      journal.methodToJournal(invokerName,"setCoordinate",args1);
    } else {
      String expr= getDefinition();
      String[] args1 = {CadExportJournalUtilities.asJournal(journal,expr)};
      journal.methodToJournal(invokerName,"setDefinition",args1);
    }
  }

  /**
   * Read by asJournal and set only inside createDesignParameter.
   */
  private boolean _isCreatingDesignParameter = false;
}
