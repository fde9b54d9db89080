// Stand-in for the host program's class: it is not part of this module.
package star.coremodule.actions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import org.openide.util.Exceptions;
import org.openide.util.datatransfer.NewType;

/** The entries of a submenu: one per NewType; the menus showing it listen to it. */
public class ActSubMenuModel {
  private NewType[] _types = new NewType[0];
  private boolean _enabled = true;
  private final List<ChangeListener> _listeners = new ArrayList<>();

  public void setNewTypes(NewType[] types, boolean enabled) {
    _types = types == null ? new NewType[0] : types.clone();
    _enabled = enabled;
    for (ChangeListener l : new ArrayList<>(_listeners))
      l.stateChanged(new ChangeEvent(this));
  }

  public int getCount() {
    return _types.length;
  }

  /** Forgets the menus that showed the model before. */
  public void clear() {
    _listeners.clear();
  }

  void addChangeListener(ChangeListener l) {
    _listeners.add(l);
  }

  boolean isEnabled() {
    return _enabled;
  }

  String getLabel(int index) {
    return _types[index].getName();
  }

  void performActionAt(int index) {
    try {
      _types[index].create();
    }
    catch (IOException e) {
      Exceptions.printStackTrace(e);
    }
  }
}
