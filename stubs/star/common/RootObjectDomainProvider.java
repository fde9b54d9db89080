// Stand-in for the host program's class: it is not part of this module.
package star.common;

/** Gives the root object whose objects a query or a selector works on. */
public class RootObjectDomainProvider {
  private final RootObject _rootObject;

  public RootObjectDomainProvider(RootObject rootObject) {
    _rootObject = rootObject;
  }

  public RootObject getRootObject() {
    return _rootObject;
  }
}
