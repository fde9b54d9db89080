// Stand-in for the host program's class: it is not part of this module.
package star.vis;

import java.awt.event.KeyEvent;

/** A key handler a GenericInteractor asks before its interactor; higher priority is asked first. */
public abstract class AuxiliaryKeyHandler {

  /** @return true when the key was used */
  public abstract boolean handleKeyPress(KeyEvent e);

  public int getPriority() {
    return 0;
  }
}
