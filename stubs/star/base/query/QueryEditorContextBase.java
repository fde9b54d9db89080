// Stand-in for the host program's class: it is not part of this module.
package star.base.query;

import star.common.RootObject;
import star.common.RootObjectDomainProvider;

/** What a query editor works in: the root object the query's objects belong to. */
public abstract class QueryEditorContextBase {
  private final RootObjectDomainProvider _domainProvider;

  protected QueryEditorContextBase(RootObjectDomainProvider domainProvider) {
    _domainProvider = domainProvider;
  }

  public RootObject getRootObject() {
    return _domainProvider.getRootObject();
  }

  /** The first criteria level of a new predicate. */
  public abstract CriteriaDescriptor<?> getDefaultCriteriaDescriptor();
}
