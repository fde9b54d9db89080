// Stand-in for the host program's class: it is not part of this module.
package star.vis;

import java.util.Vector;

/** Depth selection: holds the objects picked along a ray and the one in focus. */
public class SelectHiddenObjectInteractor<T> {
  private Vector<T> _pickedObjects = new Vector<>();
  private int _selectedIndex = -1;

  public void setPickedObjects(Vector<T> objects) {
    _pickedObjects = objects;
    _selectedIndex = objects.isEmpty() ? -1 : 0;
  }

  /** The index of the focused object in the picked objects, -1 with none. */
  public int getSelectedIndex() {
    return _selectedIndex;
  }
}
