// Stand-in for the host program's class: it is not part of this module.
package star.base.query;

public final class SerializationUtils {
  private SerializationUtils() {
  }

  /** The class of the given name, which must be a subclass of base. */
  public static <T> Class<? extends T> classForName(String name, Class<T> base) {
    try {
      return Class.forName(name.trim()).asSubclass(base);
    } catch (ClassNotFoundException | ClassCastException e) {
      throw new QueryException("Not a " + base.getSimpleName() + " class: " + name, e);
    }
  }
}
