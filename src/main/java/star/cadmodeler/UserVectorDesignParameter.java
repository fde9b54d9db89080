package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.common.Dimensions;
import star.common.FieldFunctionTypeOption;
import star.common.Units;
import star.common.VectorPhysicalQuantity;
import star.common.VectorPhysicalQuantityInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Design paramter which stores a vector value, specified as x,y,z coordinates.
 *
 */
@StarBean(display = "User Vector Design Parameter", hint = "User-defined vector design parameter")
public class UserVectorDesignParameter extends PhysicalQuantityDesignParameter
{
    /**
     * Public constructor for UserVectorDesignParameter.
     * @param key A ClientServerObjectKey.
     */
    public UserVectorDesignParameter(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * @deprecated Replaced by VectorPhysicalQuantity object.
     * @return The value of this object.
     */
    @Override
    @Deprecated
    public double getValue()
    {
        // A vector has no single scalar value, so this always returns 0. The value is in the
        // VectorPhysicalQuantity.
        return 0;
    }

    /**
     * @deprecated Units are now owned by the VectorPhysicalQuantity object.
     * @return Units of this object.
     */
    @Override
    @Deprecated
    public Units getUnits()
    {
        return getQuantity().getUnits();
    }

    @Override
    public VectorPhysicalQuantity getQuantity()
    {
        return (VectorPhysicalQuantity) getClientServerObject("Quantity");
    }

    /**
     * @return QuantityInput input object.
     */
    @StarBeanProperty(display = "Value", index = 20, hint = "User vector design parameter value")
    public VectorPhysicalQuantityInput getQuantityInput()
    {
        return getQuantity().getInput();
    }

    /**
     * @return Evaluated value of this object in the base SI unit.
     */
    @StarBeanProperty(display = "Evaluated SI Value", index = 30, hint = "Evaluated value of user vector design parameter in SI units", readOnly = true)
    public DoubleVector getEvaluatedSIValue()
    {
        return getQuantity().getSIVector();
    }

    /**
     * Bind Method for Quantity
     * @param v UserVectorDesignParameter input
     */
    public void setQuantityInput(VectorPhysicalQuantityInput v)
    {
        getQuantity().setInput(v);
        // The evaluated SI value depends on the input, so both properties are fired.
        firePropertyChange("QuantityInput");
        firePropertyChange("EvaluatedSIValue");
    }

    /**
     * @return The type stored in this object.
     */
    @Override
    public FieldFunctionTypeOption.Type getTypeAsEnumImpl()
    {
        return FieldFunctionTypeOption.Type.VECTOR ;
    }

    /**
     * @return The type of the parameter as a String.
     */
    @Override
    protected String getTypeAsStringImpl()
    {
        return "Vector";
    }

    @Override
    public String exportCreationAsUDP(CadExportJournal journal, String designParameterMangerJournalName)
    {
        Dimensions d = this.getDimensions();
        String name = this.getInternalName();
        // The creation call takes the dimensions and the quoted internal name, in that order.
        String args[] = new String[] {d.asJournal(), CadExportJournalUtilities.asJournal(journal,name)};

        String dpname = journal.methodToJournal(designParameterMangerJournalName, "createVectorDesignParameter",
                args, this, UserVectorDesignParameter.class);

        return(dpname);
    }

    @Override
    public void exportValuesOfDesignParameter(CadExportJournal journal, String journaledName)
    {
        // Export the quantity
        VectorPhysicalQuantity quantAttached = this.getQuantity();
        // With no quantity attached, no value calls are journaled.
        if(quantAttached != null)
        {
            String invokerName = journaledName + ".getQuantity()";

            // Literal values are journaled as exactly three components (x, y, z) as given,
            // followed by a setUnits call with the quantity's units.
            if(!quantAttached.getIsExpression())
            {
                DoubleVector components = quantAttached.getRawVector();
                String[] value = new String[]
                {
                    Double.toString(components.getComponent(0)),
                    Double.toString(components.getComponent(1)),
                    Double.toString(components.getComponent(2))
                };

                journal.methodToJournal(invokerName, "setComponents", value);

                String[] unitArgs = new String[] {quantAttached.getUnits().asJournalSymbol()};
                journal.methodToJournal(invokerName, "setUnits", unitArgs);
            }
            else
            {
                // An expression is journaled as its definition text, so replay re-evaluates it and
                // does not freeze the current values.
                String expr = quantAttached.getDefinition();
                String[] args = new String[] {CadExportJournalUtilities.asJournal(journal,expr)};
                journal.methodToJournal(invokerName, "setDefinition", args);
            }
        }
    }
}
