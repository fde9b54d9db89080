// Stand-in for the host program's class: it is not part of this module.
package star.common;

/** The kind of value a field function (or a design parameter) gives. */
public class FieldFunctionTypeOption {
  public enum Type {
    SCALAR,
    VECTOR,
    POSITION
  }
}
