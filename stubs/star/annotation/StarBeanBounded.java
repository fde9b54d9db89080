// Stand-in for the host program's class: it is not part of this module.
package star.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** The range a numeric bean property keeps to. */
@Retention(RetentionPolicy.RUNTIME)
public @interface StarBeanBounded {
    double min();

    double max();
}
