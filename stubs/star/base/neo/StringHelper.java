// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

public class StringHelper {

    /** The class name without its package (and without the outer class of a nested class). */
    public static String getJustClassName(Class<?> cls) {
        String name = cls.getName();
        return name.substring(Math.max(name.lastIndexOf('.'), name.lastIndexOf('$')) + 1);
    }

    public static String getJustClassName(Object object) {
        return getJustClassName(object.getClass());
    }
}
