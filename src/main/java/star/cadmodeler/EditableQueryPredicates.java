/*
 * Supplies the list of CadPredicate classes that a query editor can offer. The list is read lazily
 * from a resource text file through a PredicateListLoader, and a localizer is attached to it. Each
 * chosen class maps to its own child criteria descriptor, and the values are stored under the key
 * "ClassName".
 */
package star.cadmodeler;

import java.util.List;
import java.util.Objects;

import star.annotation.Internal;
import star.base.query.CriteriaDescriptor;
import star.base.query.ListCriteriaDescriptor;
import star.common.ObjectNameFactory;

/**
 * The list criteria descriptor for editable query predicates
 */
@Internal
public class EditableQueryPredicates extends ListCriteriaDescriptor<Class<? extends CadPredicate>>
{
    private static final String RESOURCE_PATH = "star/cadmodeler/ui/resources/CadEditablePredicates.txt";

    private static EditableQueryPredicates instance = null;

    private PredicateListLoader loader;

    /**
     * The shared instance is created with a default loader on the first call and returned on every
     * later call.
     */
    public static EditableQueryPredicates getInstance()
    {
        if (instance==null) {
            instance = new EditableQueryPredicates(new PredicateListLoader());
        }
        return instance;
    }

    public EditableQueryPredicates(PredicateListLoader loader)
    {
        this.loader = Objects.requireNonNull(loader);
    }

    public String getKey() {
        return "ClassName";
    }

    @Override
    public Class<? extends CadPredicate> getDefaultValue()
    {
        return null;
    }

    public CriteriaDescriptor<?> getChildCriteria(Object value)
    {
        // The value is cast without a check, so it must be a CadPredicate class taken from this
        // list.
        Class<? extends CadPredicate> type = (Class<? extends CadPredicate>)value;
        return CriteriaDescriptor.Utils.getCriteriaDescriptorFor(type);
    }

    @Override
    public List<Class<? extends CadPredicate>> getValues()
    {
        // The file is loaded only while the values are still null, and the localizer is set in the
        // same step.
        if (super.getValues()==null)
        {
            setValues(loader.load(RESOURCE_PATH));
            setLocalizer(ObjectNameFactory.getInstance());
        }
        return super.getValues();
    }

    public boolean isPredicateEditable(CadPredicate predicate)
    {
        // A null predicate counts as editable; any other predicate needs a root criteria
        // descriptor.
        return predicate == null || predicate.getRootCriteriaDescriptor() != null;
    }

    @Override
    public String getHint(Class<? extends CadPredicate> value)
    {
        // Before getValues has set a localizer, hints come from the superclass.
        if (getLocalizer() != null)
        {
            return getLocalizer().getHint(value);
        }
        return super.getHint(value);
    }

}
