// Stand-in for the host program's class: it is not part of this module.
package star.base.query;

/** An unchecked failure while reading or building a query. */
public class QueryException extends RuntimeException {
  public QueryException(String message, Throwable cause) {
    super(message, cause);
  }
}
