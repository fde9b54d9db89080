/*
 * Provides a Recent CAD Files submenu and toolbar button whose entries reopen CAD files imported
 * earlier. The list is kept in StarSettings as a semicolon-separated string with the most recent
 * file first. It is rebuilt into menu entries whenever the settings change or the set of active
 * simulations changes. The listeners, entry array and submenu model are static, so all instances
 * share them. Picking an entry moves its path to the front of the list and hands the file to the
 * CAD import chooser.
 */
package star.cadmodeler.ui;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.openide.awt.Mnemonics;
import org.openide.util.HelpCtx;
import org.openide.util.SharedClassObject;
import org.openide.util.Utilities;
import org.openide.util.datatransfer.NewType;

import star.base.neo.NeoActionListener;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.StarSettings;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.ActSubMenuModel;
import star.coremodule.actions.ActiveSimulationAction;
import star.coremodule.actions.UpdatingMenu;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

@StarAction(display="Recent CAD Files")
public class RecentCadImportAction extends ActiveSimulationAction {

  private static NewType[] _types = null;
  private static ActSubMenuModel _model = new ActSubMenuModel();
  private static PropertyChangeListener _listener = null;
  private static NeoObserver _activeSimObserver = null;
  private JButton _toolbarButton = null;

  protected boolean asynchronous() {
    return false;
  }

  /**
   * Puts path at the front of the stored list, drops any older copy and keeps at most nmax
   * entries. For example, a;b;c with nmax 3 and path b becomes b;a;c, and a;b with nmax 2 and path
   * c becomes c;a.
   */
  public static void addRecentImport(String path) {

    final StarSettings settings = StarSettings.getSingleton();
    final String recent = settings.getRecentCadImports();
    final int nmax = settings.getMaxRecentFiles();

    //Disabled
    if (nmax <= 0) {
      // A zero or negative maximum turns the list off and clears anything already stored.
      if (!recent.equals(""))
        settings.setRecentCadImports("");
      return;
    }
    //Only one recent file kept, or none stored yet
    if (nmax == 1 || recent.trim().equals("")) {
      if (!recent.equals(path))
        settings.setRecentCadImports(path);
      return;
    }

    //Nothing to do if the path is already the most recent entry
    final String[] current = recent.split(";");
    if (path.equals(current[0]))
      return;

    //Add New Entry
    final StringBuffer sb = new StringBuffer(path);
    // count includes the new path, so the loop stops once nmax entries have been collected.
    int count = 1;
    for (int i=0; i < current.length; i++) {
      if (!path.equals(current[i])) {
        sb.append(";"+current[i]);
        count++;
        if (count == nmax)
          break;
      }
    }

    settings.setRecentCadImports(sb.toString());
  }

  public RecentCadImportAction() {
    super();
  }

  @Override
  public void initialize() {

    super.initialize();

    setEnabled(shouldEnable(getRootProcessObject()));

    // The static guards register each listener only once across all instances, and its callbacks
    // act on the instance that registered it.
    if(_listener == null) {
      _listener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
          updateTypes();
        }
      };
      StarSettings.getSingleton().addPropertyChangeListener(_listener);
    }

    if (_activeSimObserver == null) {
      _activeSimObserver = new NeoObserver() {
        @Override
        public void update(NeoSubject subject, Object arg) {
          // Enabled exactly when at least one simulation is active.
          setEnabled(SimulationProcessObject.activeSimulationProcessObjects().length > 0);
          updateTypes();
        }
      };
      SimulationProcessObject.getActiveSimulationsObservable().addObserver(_activeSimObserver);
    }
  }

  @Override
  public void setEnabled(boolean b) {
      super.setEnabled(b);

      // Pushes the current entries to the shared model with the new enabled state, so menu entries
      // follow the action; _types is still null until updateTypes has run.
      _model.setNewTypes(_types, isEnabled());
  }

  protected NewType[] getTypes(){
    // Lazy setup for callers that reach getTypes before initialize.
    if(_listener == null)
      initialize();

    final StarSettings settings = StarSettings.getSingleton();
    final String recentFiles = settings.getRecentCadImports();

    // An empty or blank setting gives no entries rather than a single empty path.
    if (!recentFiles.trim().equals("")) {
      final String[] files = recentFiles.split(";");
      NewType[] result = new NewType[files.length];
      for (int i=0; i<files.length; i++) {
        result[i] = new RecentImportType(files[i]);
      }
      return result;
    } else {
      return new NewType[0];
    }
  }

  public HelpCtx getHelpCtx() {
    return new HelpCtx(getClass());
  }

  protected String iconResource() {
    return "star/coremodule/icons/RecentSurfaceNodeIcon.gif";
  }

  @Override
  public JMenuItem getMenuPresenter(final Action action) {
    return getMenu(action);
  }

  @Override
  public JMenuItem getPopupPresenter(final Action action) {
    return getMenu(action);
  }

  public Component getToolbarPresenter(final Action action) {
    initialize();
    // The button is built once and reused; clicking it pops up the same submenu just below the
    // button.
    if (_toolbarButton == null) {
      Image icon = Utilities.loadImage(iconResource());
      _toolbarButton = new JButton(new ImageIcon(icon));
      _toolbarButton.addActionListener(new NeoActionListener() {
        protected void executeSpecific(ActionEvent evt) {
          JMenu menu = getMenu(action);
          menu.getPopupMenu()
            .show(_toolbarButton, 0, _toolbarButton.getHeight());
        }
      });
    }

    // Disabled when there are no entries, even if the action itself is enabled.
    _toolbarButton.setEnabled(_model.getCount() > 0 && isEnabled());

    Object prop = getProperty(Action.SHORT_DESCRIPTION);
    String hint = (prop != null) ? prop.toString() : getName();
    _toolbarButton.setToolTipText(hint);

    return _toolbarButton;
  }


  private void updateTypes() {

    _types = getTypes();
    final SimulationProcessObject simProcess = getSimulationProcessObject();
    // Entries are enabled only while a simulation process exists and is not exiting.
    _model.setNewTypes(_types, (simProcess != null && !simProcess.isExiting()));

    if(_toolbarButton!=null) {
      _toolbarButton.setEnabled(_model.getCount() > 0 && isEnabled());
    }
  }


  private JMenu getMenu(final Action action) {

    // The first menu build fills the entries if no listener has done so yet.
    if (_types == null) {
      updateTypes();
    }

    _model.clear();
    JMenu menu = new UpdatingMenu(action, _model, true);
    Mnemonics.setLocalizedText(menu, getName());

    return menu;
  }

  /**
   * Invoking the action does nothing by itself; the work happens in each entry's create.
   */
  public void performAction() {}

  private class RecentImportType extends NewType {
    private String _filePath;
    @StarField("File is not readable.") private final String IS_NOT_READABLE = Localizer.getField("IS_NOT_READABLE");
    @StarField("File does not exist.") private final String DOES_NOT_EXIST = Localizer.getField("DOES_NOT_EXIST");

    public RecentImportType(String filename) {
      _filePath = filename;
    }

    public String getName() {
      return _filePath;
    }

    public void create() throws IOException {

      EdtUtils.invokeLater(new Runnable() {
        @Override
        public void run() {
          // The path is promoted before the file is checked, so a missing or unreadable file still
          // moves to the front of the list.
          addRecentImport(_filePath);
          File file = new File(_filePath);

          // A readable regular file goes to the shared ImportCadAction's file chooser; every other
          // case shows an error dialog.
          if(file.isFile() && file.exists()) {
            if(file.canRead()) {
              ImportCadAction act = SharedClassObject.findObject(ImportCadAction.class);
              act.showImport3DCADFileChooser(getSimulationProcessObject(), file);
            }
            else {
              JOptionPane.showMessageDialog(null, IS_NOT_READABLE, "Error", JOptionPane.ERROR_MESSAGE);
            }
          }
          else {
            JOptionPane.showMessageDialog(null, DOES_NOT_EXIST, "Error", JOptionPane.ERROR_MESSAGE);
          }
        }
      });
    }
  }
}
