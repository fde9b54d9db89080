// Stand-in for the host program's class: it is not part of this module.
package star.annotation;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface Internal {
}
