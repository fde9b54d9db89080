/*
 * Defines a name-based predicate for CAD entities: an output entity type, a comparison operator
 * and the name string to compare against. Instances come from three sources: plain arguments, a
 * NeoProperty read from the server, or a map of values. Each source is written back by
 * toProperties, toMap and getJournalConstructorArgs, using the same keys. A static descriptor
 * chain describes the query criteria in three levels: output type, then operator, then the input
 * string.
 */
package star.cadmodeler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import star.annotation.Internal;
import star.base.neo.NeoEnumArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.base.query.CriteriaDescriptor;
import star.base.query.NameOperator;
import star.base.query.StringCriteriaDescriptor;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;
import star.meshing.CachedEnumCriteriaDescriptor;

@StarBean(display="Name", hint="Name of an entity")
public class CadNamePredicate extends SimplePredicate<NamePredicateOutput>{

    /**
     * Top level of the criteria chain. Any chosen output type leads to the operator level.
     */
    private static final class NamePredicateOutputDescriptor extends CachedEnumCriteriaDescriptor<NamePredicateOutput>{

        @Override
        public String getKey(){
            return "NameOutputType";
        }

        @Override
        protected CriteriaDescriptor<?> createChildCriteria(Object value){
            return new OperatorCriteriaDescriptor();
        }
        public NamePredicateOutputDescriptor(){
            super(NamePredicateOutput.class);
        }
    }

    /**
     * Middle level of the chain. Any chosen NameOperator leads to the free-text value level.
     */
    private static class OperatorCriteriaDescriptor extends CachedEnumCriteriaDescriptor<NameOperator>{

        @Override
        public String getKey(){
            return KEY_OPERATOR;
        }
        @Override
        protected CriteriaDescriptor<?> createChildCriteria(Object value){
            return new ValueCriteriaDescriptor();
        }
        public OperatorCriteriaDescriptor(){
            super(NameOperator.class);
        }
    }

    /**
     * Last level of the chain. A null child ends the descriptor tree here.
     */
    private static class ValueCriteriaDescriptor extends StringCriteriaDescriptor{

        @Override
        public String getKey(){
            return KEY_INPUT_NAME;
        }
        @Override
        public CriteriaDescriptor<?> getChildCriteria(Object unused){
            return null;
        }
    }

    @StarField(value="%1$s %2$s %3$s %4$s")
    private final static String TO_STRING_FORMAT = Localizer.getField("TO_STRING_FORMAT");
    private static final String KEY_OPERATOR = "NameOperator";
    private static final String KEY_INPUT_NAME = "InputName";

    private NameOperator operator = null;
    private String inputName = null;
    /**
     * Built lazily by getCriteriaDescriptor and then shared by every caller.
     */
    protected static CriteriaDescriptor<?> criteriaDescriptor;

    /**
     * Input name and operator are both checked for null, so a null argument throws
     * NullPointerException before the predicate can be used.
     */
    public CadNamePredicate(NamePredicateOutput output, NameOperator op, String inputName) {
        super(output);
        setInputName(inputName);
        setOperator(op);
    }

    @Internal
    public CadNamePredicate(CadPredicateCreator creator, NeoProperty properties){
        super(creator,properties);
        Objects.requireNonNull(properties,"properties may not be null");
        setOutput(properties.getEnum("NameOutputType",NamePredicateOutput.class));
        setOperator(properties.getEnum(KEY_OPERATOR,NameOperator.class));
        String compareString=properties.getString(KEY_INPUT_NAME);
        setInputName(compareString);
    }

    @Internal
    public CadNamePredicate(Map<String,Object> values){
        super(values);
        Objects.requireNonNull(values,"values may not be null");
        setOutput((NamePredicateOutput)values.get("NameOutputType"));
        setInputName((String)values.get(KEY_INPUT_NAME));
        setOperator((NameOperator)values.get(KEY_OPERATOR));
    }

    public String getInputName(){
        return inputName;
    }

    private void setInputName(String inputName){
        this.inputName = Objects.requireNonNull(inputName, "input string may not be null");
    }

    public NameOperator getOperator(){
        return this.operator;
    }
    private void setOperator(NameOperator op){
        this.operator = Objects.requireNonNull(op,"operator may not be null");
    }

    @Override
    protected String toString(boolean includeChildren) {
        // Fills the four slots in order: predicate name, output type display string, operator
        // presentation name, input name.
        return String.format(TO_STRING_FORMAT,getPredicateName(),getOutputTypeDisplayString(),getOperator().getPresentationName(), inputName);
    }

    @Override
    protected NeoProperty toProperties(){
        NeoProperty properties= super.toProperties();
        properties.put(KEY_INPUT_NAME, getInputName());
        // The operator is stored through getValue here, while toMap below stores the enum constant
        // itself; each matches how its own constructor reads it back.
        properties.put(KEY_OPERATOR,getOperator().getValue());
        return properties;
    }

    @Override
    protected Map<String,Object> toMap(){
        Map<String,Object> map = super.toMap();
        map.put(KEY_INPUT_NAME, getInputName());
        map.put(KEY_OPERATOR, getOperator());
        return map;
    }

    @Override
    public int hashCode(){
        int result=super.hashCode();
        // Adds the name and operator value to the superclass hash, so predicates that differ only
        // in name or operator usually hash differently.
        result += Objects.hash(getInputName(),getOperator().getValue());
        return result;
    }

    /**
     * The superclass arguments come first, then operator, then name, which follows the public
     * constructor's parameter order after the output.
     */
    protected List<NeoJournableArgument> getJournalConstructorArgs() {
        List<NeoJournableArgument> lst = new ArrayList<>(3);
        super.getJournalConstructorArgs(lst);
        lst.add(new NeoEnumArg(getOperator()));
        lst.add(new NeoStringArg(getInputName()));
        return lst;
    }

    @Override
    public boolean equals(Object obj){
        if (!(obj instanceof CadNamePredicate)){
            return false;
        }
        CadNamePredicate other = (CadNamePredicate)obj;
        if (!getInputName().equals(other.getInputName())){
            return false;
        }
        // Enum constants are singletons, so a reference comparison is enough here.
        if(getOperator()!=other.getOperator()){
            return false;
        }
        return super.equals(obj);
    }

    @Internal
    public static CriteriaDescriptor<?> getCriteriaDescriptor(){
        if(criteriaDescriptor==null){
            criteriaDescriptor=new NamePredicateOutputDescriptor();
        }
        return criteriaDescriptor;
    }

    /**
     * Any val without a case falls back to CadBody. For example, 4 gives CadFace, while 3 leaves
     * the default CadBody.
     */
    @Override
    public void replaceOutput(int val){
        NamePredicateOutput output=NamePredicateOutput.CadBody;
        switch(val){
        case 2:
            output=NamePredicateOutput.CadBodyGroup;
            break;
        case 4:
            output=NamePredicateOutput.CadFace;
            break;
        case 5:
            output=NamePredicateOutput.CadEdge;
            break;
        case 6:
            output=NamePredicateOutput.CadVertex;
            break;
        }
        setOutput(output);
    }
}
