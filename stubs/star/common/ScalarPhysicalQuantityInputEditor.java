// Stand-in for the host program's class: it is not part of this module.
package star.common;

/**
 * Edits a scalar quantity's input as text: a number or an expression, optionally followed by
 * units. The property sheet finds it by its name (the input's class name + "Editor").
 */
public class ScalarPhysicalQuantityInputEditor extends BaseInputEditor {
  @Override
  protected Object getInputObject() {
    return new ScalarPhysicalQuantityInput((ScalarPhysicalQuantityInput) getValueSafe());
  }

  @Override
  protected String getInputFormat() {
    return "value [units]";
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
