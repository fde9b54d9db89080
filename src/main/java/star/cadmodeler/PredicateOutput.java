package star.cadmodeler;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;

/**
 * Possible return types of Predicates.
 *
 */
public interface PredicateOutput extends Localizable, SerializableEnum {
  
  /**
   * The integer value.
   * 
   * @return value the integer value for the enum
   */
  int getValue();
  
  /**
   * Returns the key.
   * @return key the key for the enum
   */
  String getKey();
}
