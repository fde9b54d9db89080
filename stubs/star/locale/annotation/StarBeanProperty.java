// Stand-in for the host program's class: it is not part of this module.
package star.locale.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface StarBeanProperty {
    String display() default "";

    String hint() default "";

    String link() default "";

    boolean readOnly() default false;

    int index() default 0;

    boolean expert() default false;

    boolean hidden() default false;

    boolean autolink() default true;

    Class<?> editor() default Object.class;

    BooleanValue[] booleanValues() default {};

    /** A named flag handed to the property editor. */
    @Retention(RetentionPolicy.RUNTIME)
    @interface BooleanValue {
        String key();

        boolean value();
    }
}
