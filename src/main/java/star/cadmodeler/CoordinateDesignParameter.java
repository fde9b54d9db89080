/*
 * Exposes a coordinate-valued design parameter. Its value, units and coordinate system all come
 * from a CadModelCoordinate child stored under the "Quantity" property. The bean getters, the type
 * and dimension reports and the journal export all delegate to that child. On export, the
 * parameter is first created as a user coordinate design parameter. Its coordinate system is then
 * set, followed by the three units and the value on its quantity.
 */
package star.cadmodeler;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.common.CoordinateInput;
import star.common.CoordinateSystem;
import star.common.Dimensions;
import star.common.FieldFunctionTypeOption;
import star.common.Units;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * A CoordinateDesignParameter implementation that exposes feature parameters including
 * some user specifed values that can be used in expressions.
 */
@StarBean(display = "Exposed Coordinate Design Parameter", hint = "Feature-exposed coordinate design parameter")
public class CoordinateDesignParameter extends CompiledValueDesignParameter
{
  public CoordinateDesignParameter(ClientServerObjectKey key)
  {
    super(key);
  }

  @Override
  public CadModelCoordinate getQuantity()
  {
    return (CadModelCoordinate)this.getClientServerObject("Quantity");
  }

  public void setQuantityInput(CoordinateInput v)
  {
    this.getQuantity().setInput(v);
    // Both events fire because the evaluated SI value is read from the same quantity, so a new
    // input changes both displayed properties.
    this.firePropertyChange("QuantityInput");
    this.firePropertyChange("EvaluatedSIValue");
  }

  @StarBeanProperty(display = "Value", index = 20, hint = "Coordinate design parameter value")
  public CoordinateInput getQuantityInput()
  {
    return this.getQuantity().getInput();
  }

  @StarBeanProperty(display = "Coordinate System", index = 30, hint = "Reference Coordinate System", readOnly = true)
  public CoordinateSystem getCoordinateSystem()
  {
    return this.getQuantity().getCoordinateSystem();
  }

  @StarBeanProperty(display = "Evaluated SI Value (Laboratory)", index = 31, hint = "Evaluated value of the coordinate design parameter in SI units w.r.to laboratory coordinate system", readOnly = true)
  public DoubleVector getEvaluatedSIValue()
  {
    return this.getQuantity().getVector();
  }

  @StarBeanProperty(display = "Parent Feature", index = 41, hint = "Parent feature that exposed this parameter", readOnly = true)
  public String getParentFeatureName()
  {
    return this.getString("ParentFeatureName");
  }

  @Override
  public Object getExpression()
  {
    return this.getQuantity();
  }

  @Override
  @Deprecated
  public double getValue()
  {
    // A coordinate has no single scalar value; the three components are read through
    // getVectorValue instead.
    return 0;
  }

  public DoubleVector getVectorValue()
  {
    return this.getQuantity().getVector();
  }

  @Override
  @Deprecated
  public Units getUnits()
  {
    // Only the first component's units are reported.
    return this.getQuantity().getUnits(0);
  }

  @Override
  public FieldFunctionTypeOption.Type getTypeAsEnumImpl()
  {
    return FieldFunctionTypeOption.Type.POSITION;
  }

  @Override
  protected String getTypeAsStringImpl()
  {
    return "Coordinate";
  }

  @Override
  public Dimensions getDimensionsImpl()
  {
    // Dimensions come from the first component's units alone, whereas the string form lists all
    // three components.
    return this.getQuantity().getUnits(0).getDimensions();
  }

  @Override
  protected String getDimensionsAsStringImpl()
  {
    // Joins the dimensions of the three components' units with ", ", in component order 0, 1, 2.
    String s = this.getQuantity().getUnits(0).getDimensions().toString();
    s += ", ";
    s += this.getQuantity().getUnits(1).getDimensions().toString();
    s += ", ";
    s += this.getQuantity().getUnits(2).getDimensions().toString();

    return s;
  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = this.asJournalSymbol() + ".";
    // This is an identity comparison, so only the exact Quantity child is journaled as
    // getQuantity() on this symbol. Any other child falls back to the superclass, which replaces
    // the prefix built above.
    if( child == this.getQuantity())
    {
      j += "getQuantity()";
    }
    else
    {
      j = super.journalChild(child);
    }
    return j;
  }
  @Override
  public String exportCreationAsUDP(CadExportJournal journal, String designParameterMangerJournalName)
  {
    // On export, the parameter is recreated as a user coordinate design parameter named by its
    // internal name, even though it is feature-exposed here.
    String name = this.getInternalName();
    String[] args = {CadExportJournalUtilities.asJournal(journal, name)};
    return journal.methodToJournal(designParameterMangerJournalName,
                                            "createUserCoordinateDesignParameter",
                                            args,
                                            this,
                                            UserCoordinateDesignParameter.class);
  }

  @Override
  public void exportValuesOfDesignParameter(CadExportJournal journal,
                                            String designParameterJournaledName)
  {
    CadModelCoordinate quantAttached = this.getQuantity();
    // With no quantity attached, nothing is journaled beyond the creation call.
    if (quantAttached != null)
    {
      String invokerName = designParameterJournaledName + ".getQuantity()";
      CoordinateSystem cys=this.getCoordinateSystem();
      String coordinateSystemJournalSymb = CadExportJournalUtilities.asJournal(journal, cys);
      String[] args1 = {coordinateSystemJournalSymb};
      // The coordinate system is journaled on the parameter itself, before the units and value are
      // journaled on its quantity.
      journal.methodToJournal(designParameterJournaledName, "setCoordinateSystem", args1);

      // Journal the coordinate as its three units followed by its value
      String[] args2 = {
            CadExportJournalUtilities.asJournal(journal, quantAttached.getUnits0()),
            CadExportJournalUtilities.asJournal(journal, quantAttached.getUnits1()),
            CadExportJournalUtilities.asJournal(journal, quantAttached.getUnits2()),
            CadExportJournalUtilities.asJournal(journal, quantAttached.getValue())
      };

      // setCoordinate is called on the quantity, reached through the journaled parameter name plus
      // ".getQuantity()". It takes the three units followed by the value.
      journal.methodToJournal(invokerName, "setCoordinate", args2);
    }
  }

}
