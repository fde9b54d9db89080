// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

/** An observable a widget or panel hands out. */
public class NeoObservable extends NeoSubject {
}
