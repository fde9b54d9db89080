// Stand-in for the host program's class: it is not part of this module.
package star.common;

/** Edits a bounded scalar input as text: a number, optionally followed by units. */
public class BoundedScalarInputEditor extends ScalarPhysicalQuantityInputEditor {
  @Override
  protected Object getInputObject() {
    Object value = getValueSafe();
    return value instanceof BoundedScalarInput ? new BoundedScalarInput((BoundedScalarInput) value)
        : new ScalarPhysicalQuantityInput((ScalarPhysicalQuantityInput) value);
  }

  @Override
  protected String getInputFormat() {
    return "value [units], within the allowed range";
  }
}
