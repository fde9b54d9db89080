// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.util.logging.Level;

/** An error the server reports, with its severity and the properties it came with. */
public class NeoException extends RuntimeException {
    private final NeoProperty _properties;

    public NeoException(String message) {
        this(message, new NeoProperty());
    }

    public NeoException(String message, NeoProperty properties) {
        super(message);
        _properties = properties;
    }

    public Level getSeverity() {
        return Level.SEVERE;
    }

    public NeoProperty getProperties() {
        return _properties;
    }
}
