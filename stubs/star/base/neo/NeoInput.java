// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

/** The editable value of a client object, held apart from the object until applied. */
public class NeoInput {
}
