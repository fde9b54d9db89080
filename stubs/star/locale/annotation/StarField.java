// Stand-in for the host program's class: it is not part of this module.
package star.locale.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** The text of a field, read back by Localizer.getField. */
@Retention(RetentionPolicy.RUNTIME)
public @interface StarField {
    String value();
}
