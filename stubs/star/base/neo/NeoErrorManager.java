// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Reports errors to the user: the stand-in writes them to its log. */
public class NeoErrorManager {
    public static final Level WARNING = Level.WARNING;
    private static final NeoErrorManager SINGLETON = new NeoErrorManager();
    private static final Logger LOG = Logger.getLogger(NeoErrorManager.class.getName());

    public static NeoErrorManager getSingleton() {
        return SINGLETON;
    }

    public void notify(Throwable error) {
        notify(error, error instanceof NeoException ? ((NeoException) error).getSeverity() : Level.SEVERE);
    }

    public void notify(Throwable error, Level level) {
        LOG.log(level, error.getMessage(), error);
    }
}
