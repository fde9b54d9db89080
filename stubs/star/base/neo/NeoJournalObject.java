// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

/**
 * An object that calls on it are journaled against: it holds a property map and a journal
 * symbol, and records its calls in the journal of its journal key.
 */
public abstract class NeoJournalObject implements NeoJournableArgument {
    final NeoProperty _properties = new NeoProperty();
    private final PropertyChangeSupport _changes = new PropertyChangeSupport(this);

    /** The journals are kept per key: by default, the object registry. */
    public Object getJournalKey() {
        return getObjectRegistry();
    }

    /** The registry this object lives in; null for an object outside any registry. */
    public ObjectRegistry getObjectRegistry() {
        return null;
    }

    /** The variable this object was declared as in its journal, or else its journal text. */
    public String asJournalSymbol() {
        return NeoJournal.getJournal(this).getSymbol(this);
    }

    public void methodToJournal(String methodName) {
        methodToJournal(methodName, new NeoJournableArgument[0]);
    }

    public void methodToJournal(String methodName, NeoJournableArgument[] args) {
        NeoJournal.getJournal(this).journalMethod(this, methodName, args, null, null);
    }

    public void methodToJournal(String methodName, NeoJournalObject created, Class<?> createdClass) {
        methodToJournal(methodName, new NeoJournableArgument[0], created, createdClass);
    }

    public void methodToJournal(String methodName, NeoJournableArgument[] args, NeoJournalObject created,
            Class<?> createdClass) {
        NeoJournal.getJournal(this).journalMethod(this, methodName, args, created, createdClass);
    }

    /** Journals the change of a property as a call of its setter. */
    public void journalPropertyChange(String property, NeoJournableArgument value) {
        methodToJournal("set" + property, new NeoJournableArgument[] {value});
    }

    /** The journal text cast to this object's class. */
    public String getTypeCast(String journalText) {
        return "((" + StringHelper.getJustClassName(this) + ") " + journalText + ")";
    }

    public int getInt(String key) {
        return _properties.getInt(key);
    }

    public <T> Vector<T> getVector(String key) {
        return _properties.getVector(key);
    }

    public void set(String key, boolean value) {
        _properties.put(key, value);
        firePropertyChange(key);
    }

    public boolean isConnected() {
        return true;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        _changes.addPropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(String property, PropertyChangeListener listener) {
        _changes.addPropertyChangeListener(property, listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        _changes.removePropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(String property, PropertyChangeListener listener) {
        _changes.removePropertyChangeListener(property, listener);
    }

    protected void firePropertyChange(String property) {
        _changes.firePropertyChange(property, null, null);
    }
}
