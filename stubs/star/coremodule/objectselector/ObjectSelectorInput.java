// Stand-in for the host program's class: it is not part of this module.
package star.coremodule.objectselector;

/** An object property edited with an object selector. */
public class ObjectSelectorInput {
}
