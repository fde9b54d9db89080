// Stand-in for the host program's class: it is not part of this module.
package star.common;

/** A value a design parameter exposes, with its units. */
public interface CompiledValueFunction {
  Units getUnits();
}
