// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

/** An enum kept as its int value. */
public interface SerializableEnum {
    int getValue();

    class Utils {
        /** The constant of the enum class whose value is the given one, or null. */
        public static <E> E getElement(Class<E> enumClass, int value) {
            for (E e : enumClass.getEnumConstants())
                if (((SerializableEnum) e).getValue() == value)
                    return e;
            return null;
        }
    }
}
