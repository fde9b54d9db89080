// Stand-in for the host program's class: it is not part of this module.
package star.common;

/** Edits a bounded scalar input as text: a number, optionally followed by units. */
public class BoundedScalarInputEditor extends BaseInputEditor {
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

  @Override
  public void setAsText(String text) {
    ScalarPhysicalQuantityInput input = (ScalarPhysicalQuantityInput) getInputObject();
    String[] words = text.trim().split("\\s+");
    if (words.length > 1 && input.getUnits() != null) {
      Units units = input.getUnits().getUnitsManager().hasUnits(words[words.length - 1]);
      if (units == null) {
        throw new IllegalArgumentException(getInputFormat());
      }
      input.setUnits(units);
      text = text.trim().substring(0, text.trim().length() - words[words.length - 1].length());
    }
    input.setDefinition(text.trim());
    if (!input.validate().isEmpty()) {
      throw new IllegalArgumentException(input.validate() + ": " + getInputFormat());
    }
    setValue(input);
  }
}
