// Stand-in for the host program's class: it is not part of this module.
package star.locale.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface StarDialog {
    String title();
}
