// Stand-in for the host program's class: it is not part of this module.
package star.coremodule;

/** Compares the collections of objects two queries hold by their elements. */
public class CollectionsCsoEqualityComparator implements CsoEqualityComparator {
}
