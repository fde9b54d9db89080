/*
 * Gives client code a way to follow the server's undo and redo availability. When undoStateChanged
 * receives a property set, it rebroadcasts that set to the observers of one shared NeoSubject.
 * UndoChangeObserver unpacks the "CanUndo" and "CanRedo" booleans and passes them to its
 * two-argument update.
 */
package star.cadmodeler;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;

public class FreeFormCommandController extends ClientServerObject
{
  /**
   * One subject is created per controller. Every observer registered through
   * getUndoChangedObservable shares it.
   */
  private NeoSubject _undoStateChangedObservable = new NeoSubject();
  
  public FreeFormCommandController( ClientServerObjectKey key ) {
    super(key);
  }
  
  /**
   * Gets an notifiable observable to listen to Undo state changes.
   *
   */
  public NeoSubject getUndoChangedObservable()
  {
    return _undoStateChangedObservable;
  }

  /**
   * Observable callback for notification on UndoStateChanged.
   *
   */
  public void undoStateChanged(NeoProperty props)
  {
    // The property set is forwarded unchanged; this method does not interpret it.
    _undoStateChangedObservable.notifyObservers(props);
  }

  /**
   * Observer on undo state changed.
   *
   */
  abstract public static class UndoChangeObserver extends NeoObserver
  {
    /**
     * Callback
     *
     */
    abstract public void update(boolean canUndo,boolean canRedo);

    /**
     * Implementation.
     *
     */
    @Override
    public void update(NeoSubject subject, Object arg)
    {
      // The argument must be a NeoProperty, or the cast throws a ClassCastException.
      NeoProperty props=(NeoProperty)arg;

      update(props.getBoolean("CanUndo"),props.getBoolean("CanRedo"));
    }
  }
}
