/*
 * Wraps a three-component vector quantity of a CAD model so it can create, delete or link a design
 * parameter on the server and record the create and delete calls in the journal. As with the
 * scalar counterpart, the _isCreatingDesignParameter flag, raised only inside
 * createDesignParameter, decides whether asJournal names this quantity through its parent or
 * through its parameter. deleteInvalidDesignParameter combines a warning dialog, deletion and a
 * reset of the vector to zero. The export methods write replay calls into a CadExportJournal:
 * components with units, or an expression, plus a link to an existing parameter.
 */
package star.cadmodeler;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.common.CadValueFunction;
import star.common.VectorPhysicalQuantity;
import star.coremodule.ui.ErrorDialog;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

/**
 * Java representation of a vector quantity
 * 
 */
@StarBean(display = "Design Parameter", hint = "A design parameter")
public class CadModelVectorQuantity extends VectorPhysicalQuantity implements CadValueFunction {
   

  /**
   * True only during createDesignParameter. While it is set, asJournal bypasses the design
   * parameter.
   */
  private boolean _isCreatingDesignParameter = false;
  
  
  @StarField(value="Design Parameter associated with the feature is invalid and will be deleted.")
  private final String DESIGN_PARAM_ERROR = Localizer.getField("DESIGN_PARAM_ERROR");
  @StarField(value="Warning")
  private final String WARNING = Localizer.getField("WARNING");
  
  /**
   * Constructor
   */
  public CadModelVectorQuantity(ClientServerObjectKey key) {
    super(key);
  }
  
  public VectorQuantityDesignParameter hasDesignParameter() {
    return (VectorQuantityDesignParameter) getClientServerObject("DesignParameter");
  }

  public String getDesignParameterName() {
    return getString("DesignParameterName");
  }
  
  
  /**
   * Creates a design parameter for this object.
   * @param name Name of design parameter.
   * @return The created design parameter
   */
  public VectorQuantityDesignParameter createDesignParameter(String name) {
    // The flag is raised before the server call, so the journaled create call names this quantity
    // through its parent, not through the new parameter.
    _isCreatingDesignParameter = true;
    try {
      NeoProperty args = new NeoProperty();
      args.put("Name", name);
      NeoProperty response = execute("CreateVectorQuantityDesignParameter", args);
      ClientServerObjectKey newParameterKey = response.getObjectKey("Parameter", getObjectRegistry());
      VectorQuantityDesignParameter created = (VectorQuantityDesignParameter) newParameterKey.getObject();

      // Custom journalling
      NeoJournableArgument[] argsArray = {new NeoStringArg(name)};
      methodToJournal("createDesignParameter", argsArray, created, VectorQuantityDesignParameter.class);

      return created;
    } finally {
      // Clearing the flag in finally restores normal asJournal routing even if the create call
      // throws.
      _isCreatingDesignParameter = false;
    }
  }

  /**
   * Deletes the design parameter associated with this object.
   */
  public void deleteDesignParameter() {
    // The call is journaled before the server deletion, while the parameter still exists for
    // asJournal to route through.
    methodToJournal("deleteDesignParameter");

    execute("DeleteVectorQuantityDesignParameter");
  }
  
  /** 
   * Deletes the invalid design parameter of this quantity, if there is one
   */ 
  public void deleteInvalidDesignParameter() {
    
    // Nothing happens when no parameter is attached. Otherwise the name is read first, so the
    // warning can still show it, and then the parameter is deleted.
    if (hasDesignParameter() != null) {
      String name = getDesignParameterName();
      ErrorDialog dlg = new ErrorDialog (name + " " + DESIGN_PARAM_ERROR);
      dlg.show(WARNING);
      
      // delete old design parameters after popping up a warning dialog
      deleteDesignParameter();
      
      // reset quantity to zero
      DoubleVector vector = new DoubleVector(new double[]{0.0, 0.0, 0.0});
      // Sets the vector to (0, 0, 0) only after the parameter has been deleted.
      setVector(vector);
    }
    
  }

  /**
   * Routes through the design parameter when one exists and the flag is clear. Otherwise it uses
   * the parent's path.
   */
  public String asJournal() {

    if (!_isCreatingDesignParameter) {
      VectorQuantityDesignParameter param = hasDesignParameter();

      if (param != null) {
        return param.journalChild(this);
      }
    }

    return getParent().journalChild(this);
  }
  

  @Override
  public String journalChild(ClientServerObject child) {
    // Returns this quantity's symbol plus ".hasDesignParameter()" for the design parameter child.
    // Every other child gets the superclass result.
    String j = asJournalSymbol() + ".";

    if (child == hasDesignParameter()) {
      j += "hasDesignParameter()";
    } else {
      j = super.journalChild(child);
    }
    return j;
  }
  
  /**
   * Link the VectorQuantity to an existing user-defined design parameter.
   */
  public void linkQuantityToExportedUserDesignParameter(String userDesignParameterName) {
    NeoProperty args = new NeoProperty();
    args.put("Name", userDesignParameterName);
    
    // Runs the link command on the server. This method itself writes no journal entry.
    execute("LinkVectorQuantityToExportedUserDesignParameter", args);
  }

  /**
   * Writes a single link call naming the parameter by its quoted presentation name, and nothing
   * when no parameter is attached.
   */
  public void exportCreationOfDPInJournal(CadExportJournal journal, String invokerName) {
    VectorQuantityDesignParameter vecDesignParameter = hasDesignParameter();

    if (vecDesignParameter != null) {
      String name = vecDesignParameter.getPresentationName();
      String args[] = new String[1];

      // export the journal entry for linking the existing DP to this quantity
      args[0] = CadExportJournalUtilities.asJournal(journal, name);
      journal.methodToJournal(invokerName, "linkQuantityToExportedUserDesignParameter", args);
    }
  }

  public void exportAsJournal(CadExportJournal journal, String invokerName) {

    boolean isExpression = getIsExpression();

    if (!isExpression) {
      // Writes components 0, 1 and 2 as a single setComponents call, followed by setUnits. For
      // example, [1.0, 0.0, -2.5] gives "1.0", "0.0", "-2.5".
      DoubleVector components = getRawVector();
      String[] value = new String[3];
      value[0] = Double.toString(components.getComponent(0));
      value[1] = Double.toString(components.getComponent(1));
      value[2] = Double.toString(components.getComponent(2));
      journal.methodToJournal(invokerName, "setComponents", value);

      String[] unitArgs = new String[1];
      unitArgs[0] = getUnits().asJournalSymbol();
      journal.methodToJournal(invokerName, "setUnits", unitArgs);
    } else {
      String expr = getDefinition();
      String args[] = new String[1];
      args[0] = "\"" + expr + "\""; // quote the expression as a single string argument
      journal.methodToJournal(invokerName, "setDefinition", args);
    }
  }

  @Internal
  public boolean getIsDeltaVector() {
    return false;
  }

}
