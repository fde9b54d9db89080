/*
 * Single-method interface that accepts or rejects one double value.
 */
package star.cadmodeler.ui;

public interface CadQuantityInputValidator {
  boolean isValid(double val);
}
