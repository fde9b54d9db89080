// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.util.Observable;
import java.util.Observer;

/** An observer of a NeoSubject. */
@SuppressWarnings("deprecation")
public abstract class NeoObserver implements Observer {

    public abstract void update(NeoSubject subject, Object arg);

    /** Called when the subject drops this observer; nothing to do by default. */
    protected synchronized void removeSubject(NeoSubject subject) {
    }

    @Override
    public void update(Observable o, Object arg) {
        update((NeoSubject) o, arg);
    }
}
