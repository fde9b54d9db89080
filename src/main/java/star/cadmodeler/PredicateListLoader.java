package star.cadmodeler;

import java.util.ArrayList;
import java.util.List;

import star.base.neo.NeoException;
import star.base.neo.NeoResource;
import star.base.query.QueryException;
import star.base.query.SerializationUtils;

/**
 * Loads the editable cad predicate classes from a text resource.
 */
public class PredicateListLoader {

  /**
   * Message for the unchecked QueryException that wraps resource read failures.
   */
  private static final String READ_ERROR = "Error reading the editable cad predicate list.";
    
  /**
   * Loads the predicate classes from resources. Empty lines yield null entries.
   *
   * @param resourcePath the resource path
   * @return the predicate classes
   */
  public List<Class<? extends CadPredicate>> load(String resourcePath) {
    try {
      List<Class<? extends CadPredicate>> types = new ArrayList<Class<? extends CadPredicate>>();
      for (String className : NeoResource.getSingleton().readTextResource(resourcePath)) {
        Class<? extends CadPredicate> type = null;
        // Only zero-length lines are skipped. A line of spaces is still passed to classForName.
        if (!className.isEmpty()) {
          type = SerializationUtils.classForName(className, CadPredicate.class);
        }
        // A null entry is added for an empty line, so the list index always matches the line index
        // in the resource.
        types.add(type);
      }
      return types;
    } catch (NeoException e) {
      // The checked NeoException is rethrown as an unchecked QueryException, with the original as
      // its cause.
      throw new QueryException(READ_ERROR, e);
    }
  }
}
