// Stand-in for the host program's class: it is not part of this module.
package star.common;

/** A manager of the tools of a model or simulation. */
public interface ToolsManager {
}
