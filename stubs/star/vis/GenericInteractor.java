// Stand-in for the host program's class: it is not part of this module.
package star.vis;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A scene's interactors: each is made once, through its (RenderWindowInteractor) constructor, and
 * kept; the one last asked for by toolbarAction is the current one. Key presses go to the
 * auxiliary key handlers (highest priority first), then to the current interactor.
 */
public class GenericInteractor {
  private final RenderWindowInteractor _renderWindowInteractor;
  private final List<Interactor> _interactors = new ArrayList<>();
  private final List<AuxiliaryKeyHandler> _keyHandlers = new ArrayList<>();
  private Interactor _current;
  private boolean _toolbarMode;

  public GenericInteractor(RenderWindowInteractor renderWindowInteractor) {
    _renderWindowInteractor = renderWindowInteractor;
  }

  /** The interactor of that class this scene holds; with create, one is made if there is none. */
  public Interactor getInteractor(Class<? extends Interactor> type, boolean create) {
    for (Interactor interactor : _interactors)
      if (type.isInstance(interactor))
        return interactor;
    if (!create)
      return null;
    Interactor interactor;
    try {
      interactor = type.getConstructor(RenderWindowInteractor.class).newInstance(_renderWindowInteractor);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("cannot create " + type.getName(), e);
    }
    _interactors.add(interactor);
    return interactor;
  }

  /** Makes the interactor of that class (made if needed) the current one and returns it. */
  public Interactor toolbarAction(Class<? extends Interactor> type, boolean toolbarMode) {
    _current = getInteractor(type, true);
    _toolbarMode = toolbarMode;
    return _current;
  }

  public Interactor getCurrentInteractor() {
    return _current;
  }

  public void setToolbarMode(boolean toolbarMode) {
    _toolbarMode = toolbarMode;
  }

  public boolean isToolbarMode() {
    return _toolbarMode;
  }

  public void addAuxiliaryKeyHandler(AuxiliaryKeyHandler handler) {
    if (!_keyHandlers.contains(handler))
      _keyHandlers.add(handler);
  }

  public void removeAuxiliaryKeyHandler(AuxiliaryKeyHandler handler) {
    _keyHandlers.remove(handler);
  }

  /** @return true when a key handler or the current interactor used the key */
  public boolean keyPressed(KeyEvent e) {
    List<AuxiliaryKeyHandler> handlers = new ArrayList<>(_keyHandlers);
    handlers.sort(Comparator.comparingInt(AuxiliaryKeyHandler::getPriority).reversed());
    for (AuxiliaryKeyHandler handler : handlers)
      if (handler.handleKeyPress(e))
        return true;
    return _current != null && _current.keyPressed(e);
  }
}
