/*
 * Contract for localizable, serializable criteria that expose an integer value and a key.
 */
package star.cadmodeler;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;

public interface BooleanPredicateCriteria extends Localizable, SerializableEnum
{
    public int getValue();
    public String getKey();
}
