// Stand-in for the host program's class: it is not part of this module.
package star.locale;

import star.locale.annotation.StarField;

/** Gives the words written in the code: the text of a field's @StarField annotation. */
public class Localizer {

    /**
     * The text of the @StarField annotation on the field NAME of the calling class (or of its
     * superclasses or enclosing classes); NAME itself when there is none.
     */
    public static String getField(String name) {
        Class<?> caller = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass();
        for (Class<?> outer = caller; outer != null; outer = outer.getEnclosingClass())
            for (Class<?> c = outer; c != null; c = c.getSuperclass()) {
                try {
                    StarField text = c.getDeclaredField(name).getAnnotation(StarField.class);
                    if (text != null)
                        return text.value();
                } catch (NoSuchFieldException e) {
                    // look further up
                }
            }
        return name;
    }
}
