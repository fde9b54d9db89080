// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

/** An error caused by the user's input, shown to the user. */
public class UserException extends NeoException {

    public UserException(String message) {
        super(message);
    }
}
