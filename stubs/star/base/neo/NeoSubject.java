// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * A real observable: every notify call reaches all observers, changed or not. A NeoObserver
 * dropped by the subject (deleteObserver, deleteObservers, finish) is told through removeSubject.
 */
@SuppressWarnings("deprecation")
public class NeoSubject extends Observable {
    private final List<Observer> _observers = new ArrayList<>();

    @Override
    public synchronized void addObserver(Observer o) {
        super.addObserver(o);
        if (!_observers.contains(o))
            _observers.add(o);
    }

    @Override
    public void deleteObserver(Observer o) {
        boolean removed;
        synchronized (this) {
            super.deleteObserver(o);
            removed = _observers.remove(o);
        }
        if (removed && o instanceof NeoObserver)
            ((NeoObserver) o).removeSubject(this);
    }

    @Override
    public void deleteObservers() {
        List<Observer> removed;
        synchronized (this) {
            super.deleteObservers();
            removed = new ArrayList<>(_observers);
            _observers.clear();
        }
        for (Observer o : removed)
            if (o instanceof NeoObserver)
                ((NeoObserver) o).removeSubject(this);
    }

    @Override
    public void notifyObservers() {
        notifyObservers(null);
    }

    @Override
    public void notifyObservers(Object arg) {
        setChanged();
        super.notifyObservers(arg);
    }

    /** Drops all observers: the subject is done. */
    public void finish() {
        deleteObservers();
    }
}
