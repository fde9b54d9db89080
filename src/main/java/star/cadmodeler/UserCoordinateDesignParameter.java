package star.cadmodeler;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.common.Coordinate;
import star.common.CoordinateInput;
import star.common.CoordinateSystem;
import star.common.Dimensions;
import star.common.FieldFunctionTypeOption;
import star.common.Units;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/** UDP with a quantity of Units Coordinate
 */
@StarBean(
  display="User-defined Coordinate Design Parameter", 
  hint="User-defined coordinate design parameter")
public class UserCoordinateDesignParameter extends CompiledValueDesignParameter 
{
  public UserCoordinateDesignParameter(ClientServerObjectKey key) 
  {
    super(key);
  }
    
  /**
   * Returns the quantity of this design parameter, for manipulation.
   * 
   * @return the quantity.
   */
  @Override
  public Coordinate getQuantity() 
  {
    return (Coordinate) getClientServerObject("Quantity");
  }
  
  /**
   * Returns a direct handle to the input of the coordinate
   * @return the coordinate input object
   */
  @StarBeanProperty(
      display="Value", index=20,
      hint="Coordinate design parameter value"
      )
  public CoordinateInput getQuantityInput() {
    return getQuantity().getInput();
  }
  
  /**
   * Returns the coordinate system of the coordinate
   * @return the coordinate system
   */
  @StarBeanProperty(
      display="Coordinate System", index=30,
      hint="Reference Coordinate System",
      readOnly=true
      )
  public CoordinateSystem getCoordinateSystem() {
   return  getQuantity().getCoordinateSystem();
  }
  
  /**
   * Sets the coordinate system of the coordinate
   * @param cys the coordinate system
   */
  public void setCoordinateSystem(CoordinateSystem cys) {
    getQuantity().setCoordinateSystem(cys);
  }
  
  /**
   * Returns the evaluated coordinate as a vector
   * @return a vector array containing x, y and z components in SI units
   */
  @StarBeanProperty(
      display="Evaluated SI Value (Laboratory)", index=31,
      hint="Evaluated value of the coordinate design parameter in SI units w.r.to laboratory coordinate system",
      readOnly=true
      )
  public DoubleVector getEvaluatedSIValue() {
    return  getQuantity().getVector();
  }
  
  /**
   * Set the coordinate design parameter value (quantity input)
   * @param v the coordinate input to set
   */
  public void setQuantityInput(CoordinateInput v) {
    getQuantity().setInput(v);
    // Both properties are announced, because the evaluated vector follows from the new input.
    firePropertyChange("QuantityInput");
    firePropertyChange("EvaluatedSIValue");
  }
  
  @Override
  public Object getExpression() 
  {
    return getQuantity();
  }

  @Override
  @Deprecated
  public double getValue() 
  {
    // Always returns 0.0. The coordinate is read through getVectorValue or getEvaluatedSIValue.
    return 0.0;
  }
  
  /** gets the coordinate obtained by this UDP after computational expression is resolved
   */
  public DoubleVector getVectorValue() 
  {
    return getQuantity().getVector();
  }
  
  /**
   * @return the type of field function that uses this design parameter
   */
  @Override
  public FieldFunctionTypeOption.Type getTypeAsEnumImpl() 
  {
    return FieldFunctionTypeOption.Type.POSITION;
  }

  /**
   * @return the type of field function that uses this design parameter
   */
  @Override
  protected String getTypeAsStringImpl() 
  {
    return "Coordinate";
  }
  
  /**
   * Gets the dimensions of the x-component of the quantity for this design parameter.
   * 
   * @return the dimensions.
   */
  @Override
  public Dimensions getDimensionsImpl() 
  {
    // Only the x-component is reported. getDimensionsAsStringImpl lists all three.
    return getQuantity().getUnits(0).getDimensions();
  }
  
  @Override
  protected String getDimensionsAsStringImpl()
  {
    // Joins the dimension strings of components 0, 1 and 2, separated by ", ".
    String s = getQuantity().getUnits(0).getDimensions().toString();

    s += ", ";
    s += getQuantity().getUnits(1).getDimensions().toString();
        
    s += ", ";
    s += getQuantity().getUnits(2).getDimensions().toString();
        
    return s;
  }
  
  /** Returns the units of x-component.
   *  @deprecated
   */
  @Override
  @Deprecated
  public Units getUnits() 
  {
    return getQuantity().getUnits(0);
  }
  
   @Override
   public String journalChild(ClientServerObject child)
   {
     String j = asJournalSymbol() + ".";
     
     // Only the quantity gets its own path. Any other child uses the parent's path and drops this
     // prefix.
     if (child==getQuantity())
     {
       j+="getQuantity()";
     }
     else
     {
       j=super.journalChild(child);
     }
     
     return j;
   }
   
   @Override
   public String exportCreationAsUDP(CadExportJournal journal, String designParameterMangerJournalName)
   {
     String name = getInternalName();
     String[] args = {CadExportJournalUtilities.asJournal(journal, name)};
    
     // Returns the journal name of the created parameter, which later journal calls use as their
     // target.
     return journal.methodToJournal(designParameterMangerJournalName, "createUserCoordinateDesignParameter", args, this, UserCoordinateDesignParameter.class);
   }
   
   @Override
   public void exportValuesOfDesignParameter(CadExportJournal journal, String designParameterJournaledName)
   {
     Coordinate quantAttached = getQuantity();
     // With no quantity attached nothing is written, not even the coordinate system.
     if (quantAttached!=null)
     {
       String invokerName = designParameterJournaledName + ".getQuantity()";
                 
       // The coordinate system is journalled before the value or definition.
       CoordinateSystem cys = getCoordinateSystem();
       String coordinateSystemJournalSymb = CadExportJournalUtilities.asJournal(journal, cys);
       String[] args1 = {coordinateSystemJournalSymb};
       journal.methodToJournal(designParameterJournaledName, "setCoordinateSystem", args1);
       
       // A constant writes three component units plus the value. An expression writes only its
       // definition text.
       if (!quantAttached.getIsExpression())
       {
         String[] args2 = {CadExportJournalUtilities.asJournal(journal, quantAttached.getUnits0()),
                           CadExportJournalUtilities.asJournal(journal, quantAttached.getUnits1()),
                           CadExportJournalUtilities.asJournal(journal, quantAttached.getUnits2()),
                           CadExportJournalUtilities.asJournal(journal, quantAttached.getValue())};
         journal.methodToJournal(invokerName, "setCoordinate", args2);
       }
       else
       {
         String expr = quantAttached.getDefinition();
         String[] args3 = {CadExportJournalUtilities.asJournal(journal, expr)};
         journal.methodToJournal(invokerName, "setDefinition", args3);
       } 
     }
   }
}
