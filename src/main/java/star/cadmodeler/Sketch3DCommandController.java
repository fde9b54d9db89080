package star.cadmodeler;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;

/**
 * This class is intended to act as a controller that host specific operations can subscribe to in
 * order to add features.
 */
public class Sketch3DCommandController extends ClientServerObject
{
  /** Observable for Undo State changed event. */
  private NeoSubject _undoStateChangedObservable = new NeoSubject();

  public Sketch3DCommandController(ClientServerObjectKey clientServerObjectKey)
  {
    super(clientServerObjectKey);
  }

  /**
   * Observers such as UndoChangeObserver subscribe through this subject to receive undo/redo state
   * changes.
   */
  public NeoSubject getUndoChangedObservable()
  {
    return _undoStateChangedObservable;
  }

  /**
   * This method is used to notify any interested parties that the state of the Undo feature has
   * changed.
   * @param props the property representing the undo/redo state
   */
  public void undoStateChanged(NeoProperty props)
  {
    // The payload must be a NeoProperty holding the boolean entries "CanUndo" and "CanRedo",
    // because that is what UndoChangeObserver reads.
    _undoStateChangedObservable.notifyObservers(props);
  }

  /**
   * This class is intended to be sub-classed by any interested parties and is
   * used to notify them of Undo State changes.
   */
  public abstract static class UndoChangeObserver extends NeoObserver
  {
    /**
     * This method is called when the Undo state has changed.
     * @param isUndoAvailable is true if an Undo operation is possible.
     * @param isRedoAvailable is true if a Redo operation is possible.
     */
    public abstract void update(boolean isUndoAvailable, boolean isRedoAvailable);

    @Override
    public void update(NeoSubject subject, Object o)
    {
      // Any payload that is not a NeoProperty makes this cast throw ClassCastException.
      NeoProperty props = (NeoProperty) o;
      update(props.getBoolean("CanUndo"), props.getBoolean("CanRedo"));
    }
  }
}
