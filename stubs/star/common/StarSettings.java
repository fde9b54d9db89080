// Stand-in for the host program's class: it is not part of this module.
package star.common;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/** The user's settings of the session. */
public class StarSettings {
  private static final String RECENT_CAD_IMPORTS = "RecentCadImports";
  private static final StarSettings SINGLETON = new StarSettings();

  private final PropertyChangeSupport _changes = new PropertyChangeSupport(this);
  private String _recentCadImports = "";
  private int _maxRecentFiles = 4;

  public static StarSettings getSingleton() {
    return SINGLETON;
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    _changes.addPropertyChangeListener(listener);
  }

  /** The recently imported CAD files, separated by ';', newest first. */
  public String getRecentCadImports() {
    return _recentCadImports;
  }

  public void setRecentCadImports(String files) {
    String old = _recentCadImports;
    _recentCadImports = files;
    _changes.firePropertyChange(RECENT_CAD_IMPORTS, old, files);
  }

  /** How many recent files are kept; negative turns the list off. */
  public int getMaxRecentFiles() {
    return _maxRecentFiles;
  }
}
