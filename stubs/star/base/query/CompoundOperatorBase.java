// Stand-in for the host program's class: it is not part of this module.
package star.base.query;

/** An operator joining the predicates of a compound predicate; its value is what is stored. */
public interface CompoundOperatorBase {
  int getValue();

  String getPresentationName();
}
