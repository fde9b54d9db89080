// Stand-in for the host program's class: it is not part of this module.
package star.base.query;

import java.util.ArrayList;
import java.util.List;

import star.common.RootObject;

/** Predicates copied from a tree, with the root object they were copied under. */
public class PredicateClipboard<T extends Predicate> {
  private final List<T> _predicates = new ArrayList<>();
  private RootObject _rootObject = null;

  public List<T> getPredicates() {
    return new ArrayList<>(_predicates);
  }

  public RootObject getRootObject() {
    return _rootObject;
  }

  public void set(List<T> predicates, RootObject rootObject) {
    _predicates.clear();
    _predicates.addAll(predicates);
    _rootObject = rootObject;
  }

  public void clear() {
    _predicates.clear();
    _rootObject = null;
  }
}
