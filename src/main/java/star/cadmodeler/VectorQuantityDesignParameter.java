/*
 * Exposes a vector-valued design parameter whose value lives in a CadModelVectorQuantity fetched
 * from the server-side object under the key "Quantity". Every accessor, the input setter and both
 * journal exports go through getQuantity(). Journal export runs in two steps: exportCreationAsUDP
 * writes the creation call and returns its journaled name, and exportValuesOfDesignParameter
 * writes either raw components with units or an expression definition against that name's
 * getQuantity().
 */
package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoDoubleArg;
import star.common.Dimensions;
import star.common.FieldFunctionTypeOption;
import star.common.Units;
import star.common.VectorPhysicalQuantity;
import star.common.VectorPhysicalQuantityInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * 实现向量设计参数的基类
 */
@StarBean(display="Exposed Vector Design Parameter",
hint="Feature-exposed vector design parameter")
public class VectorQuantityDesignParameter extends PhysicalQuantityDesignParameter
{
    /**
     * @private
     */
    public VectorQuantityDesignParameter(ClientServerObjectKey key)
    {
        super(key);
    }

    /** {@inheritDoc} */
    @Deprecated
    public double getValue()
    {
        // Returns 0.0 whatever the stored vector holds; the vector itself is read through
        // getVectorValue or getEvaluatedSIValue.
        return 0.0;
    }

    @Deprecated
    public DoubleVector getVectorValue()
    {
        return this.getQuantity().getVector();
    }

    @Deprecated
    @Override
    public Units getUnits()
    {
        return this.getQuantity().getUnits();
    }

    @Override
    public CadModelVectorQuantity getQuantity()
    {
        // Every other accessor here dereferences this result without a null check; only
        // exportValuesOfDesignParameter guards against a null quantity.
        return (CadModelVectorQuantity) getClientServerObject("Quantity");
    }

    @StarBeanProperty(display="Value", index=20,
              hint="Vector design parameter value")
    public VectorPhysicalQuantityInput getQuantityInput()
    {
        return this.getQuantity().getInput();
    }

    @StarBeanProperty(display="Evaluated SI Value", index=30,
                      hint="Evaluated value of vector design parameter in SI units",
                      readOnly=true)
    public DoubleVector getEvaluatedSIValue() {
        return this.getQuantity().getSIVector();
    }

    @StarBeanProperty(display="Parent Feature", index=41,
                      hint="Parent feature that exposed this parameter",
                      readOnly=true)
    public String getParentFeatureName()
    {
        return getString("ParentFeatureName");
    }

    public void setQuantityInput(VectorPhysicalQuantityInput input)
    {
        this.getQuantity().setInput(input);
        // Both properties are fired because the evaluated SI value is derived from the input, so
        // views showing either field refresh after a single set.
        firePropertyChange("QuantityInput");
        firePropertyChange("EvaluatedSIValue");
    }

    @Override
    public FieldFunctionTypeOption.Type getTypeAsEnumImpl()
    {
        return FieldFunctionTypeOption.Type.VECTOR;
    }

    @Override
    protected String getTypeAsStringImpl()
    {
        return "Vector";
    }

    /**
     * 将该UDP的创建导出到日志
     */
    @Override
    public String exportCreationAsUDP(CadExportJournal journal, String designParameterMangerJournalName)
    {
        Dimensions d = this.getDimensions();
        // Declared before its asJournal() text goes into the argument list, so the journal holds
        // the declaration ahead of the creation call that refers to it.
        journal.declareArg(d);

        String name = this.getInternalName();
        String[] args = new String[] { d.asJournal(),
                CadExportJournalUtilities.asJournal(journal, name) };
        // Records createVectorDesignParameter on the manager with the dimensions and internal
        // name, binding this object to the returned journal name typed as
        // UserVectorDesignParameter.
        String dpname = journal.methodToJournal(designParameterMangerJournalName,
                "createVectorDesignParameter", args, this, UserVectorDesignParameter.class);

        return dpname;
    }

    /**
     * @private
     */
    @Override
    public void exportValuesOfDesignParameter(CadExportJournal journal, String journaledName)
    {
        VectorPhysicalQuantity quantAttached = getQuantity();
        if(quantAttached != null)
        {
            String invokerName = journaledName + ".getQuantity()";
            // A fixed vector is written as its raw components followed by its units; an expression
            // is written only as its definition text.
            if(!quantAttached.getIsExpression())
            {
                DoubleVector components = quantAttached.getRawVector();
                // Only indices 0, 1 and 2 are read, so the quantity is taken to have three
                // components; each becomes a double literal through NeoDoubleArg.
                String[] value = new String[] {
                        new NeoDoubleArg(components.getComponent(0)).asJournal(),
                        new NeoDoubleArg(components.getComponent(1)).asJournal(),
                        new NeoDoubleArg(components.getComponent(2)).asJournal()
                };
                journal.methodToJournal(invokerName, "setComponents", value);

                String[] unitArgs = new String[] {
                  quantAttached.getUnits().asJournalSymbol()
                };
                journal.methodToJournal(invokerName, "setUnits", unitArgs);
            }
            else
            {
                String expr = quantAttached.getDefinition();
                String[] args = new String[] { CadExportJournalUtilities.asJournal(journal, expr) };
                journal.methodToJournal(invokerName, "setDefinition", args);
            }
        }
    }

}
