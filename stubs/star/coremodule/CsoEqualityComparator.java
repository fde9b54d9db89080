// Stand-in for the host program's class: it is not part of this module.
package star.coremodule;

/** How the objects held by two queries are compared when the queries are compared. */
public interface CsoEqualityComparator {
}
