/*
 * Builds query editor contexts over a root-object domain, and the private constructor leaves the
 * nested Builder as the only way to create one.
 */
package star.cadmodeler;

import java.util.Objects;

import star.base.query.CriteriaDescriptor;
import star.base.query.QueryEditorContextBase;
import star.common.RootObject;
import star.common.RootObjectDomainProvider;

public class CadQueryEditorContext extends QueryEditorContextBase {
    private CadQueryEditorContext(RootObjectDomainProvider domainProvider) {
        super(domainProvider);
    }

    public CriteriaDescriptor<?> getDefaultCriteriaDescriptor() {
        return EditableQueryPredicates.getInstance();
    }

    public static class Builder {
        private final RootObjectDomainProvider domainProvider;

        public Builder(RootObjectDomainProvider domainProvider) {
            // A null provider fails here with a NullPointerException, so build() always passes a
            // non-null provider to the context.
            this.domainProvider = Objects.requireNonNull(domainProvider, "domainProvider may not be null");
        }

        public Builder(RootObject rootObject) {
            // The root object is wrapped in a new RootObjectDomainProvider before the null check,
            // so each such builder owns its own provider.
            this(new RootObjectDomainProvider(rootObject));
        }

        public CadQueryEditorContext build() {
            return new CadQueryEditorContext(domainProvider);
        }
    }
}
