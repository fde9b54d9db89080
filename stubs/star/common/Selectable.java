// Stand-in for the host program's class: it is not part of this module.
package star.common;

/** An object that can be selected in a scene or a selector. */
public interface Selectable {
}
