/*
 * Exposes a feature's scalar quantity, held as the "Quantity" child object, as a design parameter
 * with bean properties for its input, evaluated SI value and parent feature name. The value and
 * units getters and the setters delegate to that child, and setting the input fires change events
 * for both the input and the evaluated SI value. For journal export, one method writes the call
 * that creates the parameter from its dimensions and internal name, and another writes the
 * quantity's state as either a literal value with units or an expression definition.
 */
package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoStringArg;
import star.common.Dimensions;
import star.common.FieldFunctionTypeOption;
import star.common.ScalarPhysicalQuantity;
import star.common.ScalarPhysicalQuantityInput;
import star.common.Units;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Exposed Scalar Design Parameter", hint = "Feature-exposed scalar design parameter")
public class ScalarQuantityDesignParameter extends PhysicalQuantityDesignParameter
{
    /**
     * Creates a ScalarQuantityDesignParameter 
     * 
     * @param key The generated key of this ScalarQuantityDesignParameter object 
     */
    public ScalarQuantityDesignParameter(ClientServerObjectKey key)
    {
        super(key);
    }
    
    /**
     * @deprecated Use {@linkplain #getQuantity()} instead, which returns the scalar quantity object,
     * and then use {@linkplain CadModelScalarQuantity#getValue()} to get the scalar's value.
     */
    @Override
    @Deprecated
    public double getValue()
    {
        return getQuantity().getValue();
    }
    
    /**
     * @deprecated Use {@linkplain #getQuantity()} instead, which returns the scalar quantity object,
     * and then use {@linkplain CadModelScalarQuantity#getUnits()} to get the scalar's units.
     */
    @Override
    @Deprecated
    public Units getUnits()
    {
        return getQuantity().getUnits();
    }
    
    @Override
    public CadModelScalarQuantity getQuantity()
    {
        // Every delegating accessor in this class goes through this lookup, so they all act on the
        // same child quantity.
        return (CadModelScalarQuantity) getClientServerObject("Quantity");
    }
    
    @StarBeanProperty(display = "Value", index = 20, hint = "Scalar design parameter value")
    public ScalarPhysicalQuantityInput getQuantityInput()
    {
        return getQuantity().getInput();
    }
    
    @StarBeanProperty(display = "Evaluated SI Value", index = 30, hint = "Evaluated value of scalar design parameter in SI units", readOnly = true)
    public double getEvaluatedSIValue()
    {
        return getQuantity().getSIValue();
    }
    
    @StarBeanProperty(display = "Parent Feature", index = 41, hint = "Parent feature that exposed this parameter", readOnly = true)
    public String getParentFeatureName()
    {
        return getString("ParentFeatureName");
    }
    
    public void setQuantityInput(ScalarPhysicalQuantityInput v)
    {
        getQuantity().setInput(v);
        // Both properties are refreshed because changing the input can also change the evaluated
        // SI value shown read-only.
        firePropertyChange("QuantityInput");
        firePropertyChange("EvaluatedSIValue");
    }
    
    @Override
    public FieldFunctionTypeOption.Type getTypeAsEnumImpl()
    {
        return FieldFunctionTypeOption.Type.SCALAR;
    }
    
    @Override
    protected String getTypeAsStringImpl()
    {
        return "Scalar";
    }
    
    @Override
    public String exportCreationAsUDP(CadExportJournal journal, String designParameterMangerJournalName)
    {
        // The dimensions are declared to the journal before their journal form is used as the
        // first argument of the creation call.
        Dimensions d = getDimensions();
        journal.declareArg(d);
        String name = getInternalName();
    
        String args[] = new String[2];
        args[0] = d.asJournal();
        args[1] = new NeoStringArg(name).asJournal();
    
        // The returned string is the journal symbol for the new parameter, typed as
        // UserDesignParameter, which callers use as the prefix for later calls.
        return journal.methodToJournal(designParameterMangerJournalName, "createDesignParameter", args, this,
                UserDesignParameter.class);
    }
    
    @Override
    public void exportValuesOfDesignParameter(CadExportJournal journal, String journaledName)
    {
    
        ScalarPhysicalQuantity quantAttached = getQuantity();
    
        // With no attached quantity nothing is written.
        if (quantAttached != null)
        {
            String invokerName = journaledName + ".getQuantity()";
            
            // A literal value is journaled as setValue followed by setUnits on the quantity, with
            // the value written by Double.toString.
            if (!quantAttached.getIsExpression())
            {
                String value[] = new String[1];
                value[0] = Double.toString(quantAttached.getValue());
                journal.methodToJournal(invokerName, "setValue", value);
    
                String unitArgs[] = new String[1];
                unitArgs[0] = quantAttached.getUnits().asJournalSymbol();
                journal.methodToJournal(invokerName, "setUnits", unitArgs);
            }
            else
            {
                // An expression is journaled through its definition string alone, so the
                // expression is kept rather than its current evaluated value.
                String expr = quantAttached.getDefinition();
                String[] args = new String[1];
                args[0] = new NeoStringArg(expr).asJournal();
                journal.methodToJournal(invokerName, "setDefinition", args);
            }
        }
    }
}
