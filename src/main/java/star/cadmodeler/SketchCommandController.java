/*
 * Relays undo and redo availability to observers. undoStateChanged forwards a property set to the
 * shared subject, and each UndoChangeObserver subclass unpacks its CanUndo and CanRedo flags into
 * its two-boolean update.
 */
package star.cadmodeler;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;

public class SketchCommandController extends ClientServerObject
{

    private NeoSubject _undoStateChangedObservable = new NeoSubject();

    public SketchCommandController(ClientServerObjectKey key)
    {
        super(key);
    }

    public NeoSubject getUndoChangedObservable()
    {
        return _undoStateChangedObservable;
    }

    public void undoStateChanged(NeoProperty props)
    {
        _undoStateChangedObservable.notifyObservers(props);
    }

    public static abstract class UndoChangeObserver extends NeoObserver
    {
        public abstract void update(boolean canUndo, boolean canRedo);

        @Override
        public void update(NeoSubject subject, Object arg)
        {
            // The argument must be the NeoProperty that undoStateChanged passes on; any other type
            // fails this cast.
            NeoProperty props = (NeoProperty) arg;
            update(props.getBoolean("CanUndo"), props.getBoolean("CanRedo"));
        }
    }

}
