// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The client side of the server link: its executor for background commands. */
public class NeoClient {
    private ExecutorService _executor;

    public synchronized ExecutorService getExecutor() {
        if (_executor == null)
            _executor = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "NeoClient");
                t.setDaemon(true);
                return t;
            });
        return _executor;
    }

    /** The stand-in server answers every command at once, so it is never busy. */
    public boolean isBusy() {
        return false;
    }
}
