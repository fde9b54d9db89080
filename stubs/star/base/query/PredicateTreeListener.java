// Stand-in for the host program's class: it is not part of this module.
package star.base.query;

public interface PredicateTreeListener {
  void predicateTreeChanged(boolean updatePreview);
}
