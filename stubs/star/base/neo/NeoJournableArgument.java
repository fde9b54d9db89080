// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

/** Something that can stand as an argument in a journal line. */
public interface NeoJournableArgument {
    /** The journal text of this argument. */
    String asJournal();
}
