// Stand-in for the host program's class: it is not part of this module.
package star.common;

/** A manager of geometry: it shows below the simulation's geometry folder when geometryVisible(). */
public interface GeometryManager extends SimulationChild {
  boolean geometryVisible();
}
