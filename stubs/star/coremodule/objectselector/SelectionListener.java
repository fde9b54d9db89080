// Stand-in for the host program's class: it is not part of this module.
package star.coremodule.objectselector;

import java.util.EventListener;

/** Told when the objects chosen in an object selector change. */
public interface SelectionListener extends EventListener {
  void selectionChanged(SelectionEvent e);
}
