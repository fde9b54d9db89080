// Stand-in for the host program's class: it is not part of this module.
package star.common;

/** An object shown in the simulation tree: whether it shows below its parent, and in which order. */
public interface SimulationChild {
  boolean childVisible();

  int childOrder();
}
