/*
 * Wraps a scalar quantity of a CAD model so it can create, delete or link a design parameter on
 * the server and record those actions in the journal. The _isCreatingDesignParameter flag is set
 * only inside createDesignParameter, and it decides how asJournal names this quantity: while the
 * flag is set, the path goes through the parent; otherwise it goes through the design parameter
 * when one exists. exportAsJournal and exportCreationOfDPInJournal write replay calls into a
 * CadExportJournal under a caller-given invoker name. One call covers a literal value with its
 * units or an expression, and the other covers linking an existing parameter.
 */
package star.cadmodeler;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.common.CadValueFunction;
import star.common.ScalarPhysicalQuantity;
import star.locale.annotation.StarBean;

/**
 * Java representation of a scalar quantity
 * 
 */
@StarBean(display = "Design Parameter", hint = "A design parameter")
public class CadModelScalarQuantity extends ScalarPhysicalQuantity implements CadValueFunction {

  /**
   * True only while createDesignParameter runs. asJournal reads it to skip the design parameter
   * path.
   */
  private boolean _isCreatingDesignParameter = false;

  /**
   * Constructor
   */
  public CadModelScalarQuantity(ClientServerObjectKey key) {
    super(key);
  }
  
  
  
  
  /**
   * Gets the design parameter from this object. This can be null.
   * @return The associated design parameter
   */
  public ScalarQuantityDesignParameter hasDesignParameter() {
    // Returns null when no design parameter is attached. Callers such as asJournal and
    // exportCreationOfDPInJournal test for that.
    return (ScalarQuantityDesignParameter) getClientServerObject("DesignParameter");
  }
  
  public String getDesignParameterName() {
    return getString("DesignParameterName");
  }
  


  /**
   * Creates a design parameter for this object.
   * @param name Name of design parameter.
   * @return The created design parameter
   */
  public ScalarQuantityDesignParameter createDesignParameter(String name) {
    // The flag is raised before the server call, so journaling the create call names this quantity
    // through its parent. Without it, the path would run through the very parameter being created.
    _isCreatingDesignParameter = true;
    try {
      NeoProperty args = new NeoProperty();
      args.put("Name", name);
      NeoProperty response = execute("CreateScalarQuantityDesignParameter", args);
      ClientServerObjectKey newParameterKey = response.getObjectKey("Parameter", getObjectRegistry());
      ScalarQuantityDesignParameter created = (ScalarQuantityDesignParameter) newParameterKey.getObject();

      // Custom journalling
      NeoJournableArgument[] argsArray = {new NeoStringArg(name)};
      methodToJournal("createDesignParameter", argsArray, created, ScalarQuantityDesignParameter.class);

      return created;
    } finally {
      // The flag is reset in finally, so it is cleared even if execute, the key lookup or the cast
      // throws. Later asJournal calls then route through the parameter again.
      _isCreatingDesignParameter = false;
    }
  }

  /**
   * Deletes the design parameter associated with this object.
   */
  public void deleteDesignParameter() {
    // The entry is journaled before the server deletes the parameter, while asJournal can still
    // reach this quantity through it.
    methodToJournal("deleteDesignParameter");

    execute("DeleteScalarQuantityDesignParameter");
  }

  /**
   * Prefers the path through the attached design parameter and otherwise falls back to the
   * parent's path. The fallback is also used while a parameter is being created.
   */
  public String asJournal() {

    if (!_isCreatingDesignParameter) {
      ScalarQuantityDesignParameter param = hasDesignParameter();

      if (param != null) {
        return param.journalChild(this);
      }
    }

    return getParent().journalChild(this);
  }

  @Override
  public String journalChild(ClientServerObject child) {
    // For the design parameter child, the result is this quantity's symbol followed by
    // ".hasDesignParameter()". Any other child takes the superclass result, and the prefix built
    // here is discarded.
    String j = asJournalSymbol() + ".";

    if (child == hasDesignParameter()) {
      j += "hasDesignParameter()";
    } else {
      j = super.journalChild(child);
    }
    return j;
  }

  /**
   * Link the ScalarQuantity to an existing user-defined design parameter.
   */
  public void linkQuantityToExportedUserDesignParameter(String userDesignParameterName) {
    NeoProperty args = new NeoProperty();
    args.put("Name", userDesignParameterName);

    execute("LinkQuantityToExportedUserDesignParameter", args);
    
    // Custom journalling
    NeoJournableArgument[] argsArray = {new NeoStringArg(userDesignParameterName)};
    // The journal entry is written only after execute returns, so a call that throws is not
    // recorded.
    methodToJournal("linkQuantityToExportedUserDesignParameter", argsArray);
  }
  
  /**
   * Writes a single call that links the existing parameter by its presentation name, quoted
   * through CadExportJournalUtilities. Nothing is written when no parameter is attached.
   */
  public void exportCreationOfDPInJournal(CadExportJournal journal, String invokerName) {
    ScalarQuantityDesignParameter designParameter = hasDesignParameter();

    if (designParameter != null) {
      String name = designParameter.getPresentationName();
      String args[] = new String[1];

      // export the journal entry for linking the existing DP to this quantity
      args[0] = CadExportJournalUtilities.asJournal(journal, name);
      journal.methodToJournal(invokerName, "linkQuantityToExportedUserDesignParameter", args);
    }
  }  

  public void exportAsJournal(CadExportJournal journal, String invokerName) {

    // A literal quantity exports two calls, setValue and then setUnits. For example, a value of
    // 2.5 is written as "2.5", followed by the unit's journal symbol. An expression exports only
    // setDefinition with the quoted text.
    boolean isExpression = getIsExpression();

    if (!isExpression) {
      String[] value = new String[1];
      value[0] = Double.toString(getValue());
      journal.methodToJournal(invokerName, "setValue", value);

      String[] unitArgs = new String[1];
      unitArgs[0] = getUnits().asJournalSymbol();
      journal.methodToJournal(invokerName, "setUnits", unitArgs);
    } else {
      String expr = getDefinition();
      String args[] = new String[1];
      args[0] = CadExportJournalUtilities.asJournal(journal, expr);
      journal.methodToJournal(invokerName, "setDefinition", args);
    }
  }

}
