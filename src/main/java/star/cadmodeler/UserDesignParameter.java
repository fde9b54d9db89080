package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.common.Dimensions;
import star.common.FieldFunctionTypeOption;
import star.common.ScalarPhysicalQuantity;
import star.common.ScalarPhysicalQuantityInput;
import star.common.Units;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/** 
 * A User Scalar Design Parameter
 * A numerical constant which can refer directly (Constant) or indirectly (expression) to a physical or numeric quantity
 */

@StarBean(
  display = "User Scalar Design Parameter",
  hint = "User-defined scalar design parameter"
)
public class UserDesignParameter extends PhysicalQuantityDesignParameter 
{
  public UserDesignParameter(ClientServerObjectKey key) 
  {
    super(key);
  }

  /**
   * Gets the value for this design parameter.
   * @return the value.
   * @deprecated
   */
  @Override
  @Deprecated
  public double getValue() 
  {
    return getQuantity().getValue();
  }

  /**
   * Gets the units for this design parameter.
   * @return the units.
   * @deprecated
   */
  @Override
  @Deprecated
  public Units getUnits() 
  {
    return getQuantity().getUnits();
  }

  /**
   * Returns the quantity of this design parameter, for manipulation.
   * 
   * @return the quantity.
   */
  @Override
  public ScalarPhysicalQuantity getQuantity() 
  {
    // Shares the "Quantity" key with the coordinate parameter, cast here to a scalar quantity.
    return (ScalarPhysicalQuantity) getClientServerObject("Quantity");
  }

  /**
   * Returns a direct handle to the input of the quantity
   * @return the scalar physical quantity
   */
  @StarBeanProperty(
      display="Value", index=20,
      hint="User scalar design parameter value"
      )
  public ScalarPhysicalQuantityInput getQuantityInput() {
    return getQuantity().getInput();
  }
  
  /**
   * Returns the evaluated value of the quantity in SI Units
   * @return the evaluated value in SI units
   */
  @StarBeanProperty(
      display="Evaluated SI Value", index=30,
      hint="Evaluated value of user scalar design parameter in SI units",
      readOnly=true
      )
  public double getEvaluatedSIValue() {
    return getQuantity().getSIValue();
  }
  
  /**
   * Sets the quantity input value of the quantity
   * @param v the scalar physical quantity input to set
   */
  public void setQuantityInput(ScalarPhysicalQuantityInput v) {
    getQuantity().setInput(v);
    this.firePropertyChange("QuantityInput");
    // Both properties are announced, because the SI value follows from the new input.
    this.firePropertyChange("EvaluatedSIValue");
  }
  
  /**
   * @return the type of field function that uses this design parameter
   */
  @Override
  public FieldFunctionTypeOption.Type getTypeAsEnumImpl() 
  {
    return FieldFunctionTypeOption.Type.SCALAR;
  }

  /**
   * @return the type of field function that uses this design parameter
   */
  @Override
  protected String getTypeAsStringImpl() 
  {
    return "Scalar";
  }
  
  @Override
  public String exportCreationAsUDP(CadExportJournal journal, String designParameterMangerJournalName)
  {
    // Creation carries the dimensions and the internal name. The value comes later from
    // exportValuesOfDesignParameter.
    Dimensions d = getDimensions();
    String name = getInternalName();
    String[] args = {d.asJournal(), CadExportJournalUtilities.asJournal(journal, name)};
    
    return journal.methodToJournal(designParameterMangerJournalName, "createDesignParameter", args, this, UserDesignParameter.class);
  }
  
  @Override
  public void exportValuesOfDesignParameter(CadExportJournal journal, String journaledName)
  {
    ScalarPhysicalQuantity quantAttached = getQuantity();
    if (quantAttached!=null)
    {
      String invokerName = journaledName + ".getQuantity()";
      // An expression writes only its definition. Value and units are written only for a constant.
      if (!quantAttached.getIsExpression())
      {
        // Double.toString keeps full precision, e.g. 1e-10 is written as "1.0E-10". The value is
        // journalled before its units.
        String[] value = {Double.toString(quantAttached.getValue())};
        journal.methodToJournal(invokerName, "setValue", value);
        
        String[] unitArgs = {quantAttached.getUnits().asJournalSymbol()};
        journal.methodToJournal(invokerName, "setUnits", unitArgs);
      }
      else
      {
        String expr = quantAttached.getDefinition();
        String[] args = {CadExportJournalUtilities.asJournal(journal, expr)};
        journal.methodToJournal(invokerName, "setDefinition", args);
      }
    }
  }
}
