// Stand-in for the host program's class: it is not part of this module.
package star.common;

/** A value of a 3D-CAD model that a design parameter can expose. */
public interface CadValueFunction extends CompiledValueFunction {
}
