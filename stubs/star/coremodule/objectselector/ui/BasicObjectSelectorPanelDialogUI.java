// Stand-in for the host program's class: it is not part of this module.
package star.coremodule.objectselector.ui;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import star.base.neo.CsoKeyProvider;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelectorField;
import star.coremodule.objectselector.SelectionEvent;
import star.coremodule.objectselector.SelectionListener;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorItem;

/**
 * The object selector of a field: a window (modeless) with one check box per object the field
 * holds. Unchecking or checking one changes the field's choice and tells the field's listeners
 * and the external selection listener. (It is the field's UI object, not installed for painting.)
 */
public class BasicObjectSelectorPanelDialogUI extends javax.swing.plaf.ComponentUI {
  private final ObjectSelectorField _field;
  private final Selector _selector = new Selector();
  private final Observable _openObservable = new Observable() {
    @Override
    public void notifyObservers(Object arg) {
      setChanged();
      super.notifyObservers(arg);
    }
  };
  private SelectionListener _externalListener = null;
  private String _title = "Object Selector";
  private boolean _selectorIsPanel = false;
  private JDialog _dialog = null;

  public BasicObjectSelectorPanelDialogUI(ObjectSelectorField field) {
    _field = field;
  }

  public Selector getSelector() {
    return _selector;
  }

  public void setPanelTitle(String title) {
    _title = title;
    if (_dialog != null)
      _dialog.setTitle(title);
  }

  /** Whether the selector stays open beside the panel (true) or closes after a choice. */
  public void setSelectorIsPanel(boolean isPanel) {
    _selectorIsPanel = isPanel;
  }

  public void setExternalSelectionListener(SelectionListener listener) {
    _externalListener = listener;
  }

  /** Told (with true or false) when the selector opens or closes. */
  public void setPanelOpenObserver(Observer observer) {
    _openObservable.deleteObservers();
    _openObservable.addObserver(observer);
  }

  /** The list shows all objects at once: there is no tree to expand. */
  public void setExpandTreeOnFirstLoad(boolean expand) {
  }

  public void resetSelector() {
    updatePanel();
  }

  /** Shows the objects the field's descriptor offers, with the field's current choice. */
  public void updatePanel() {
    ModelDescriptor descriptor = _field.getModelDescriptor();
    _selector._objects.clear();
    if (descriptor instanceof SelectorDescriptor)
      _selector._objects.addAll(((SelectorDescriptor) descriptor).getObjects());
    _selector.setSelectedQuietly(_field.getSelected());
  }

  public boolean isOpen() {
    return _dialog != null && _dialog.isVisible();
  }

  /**
   * Brings the open selector to the front with the field's current choice (the selector of the
   * field that takes the focus); a closed one stays closed: the field's button opens it.
   */
  public void selectPanel() {
    if (isOpen()) {
      updatePanel();
      _dialog.toFront();
    }
  }

  /** Opens the selector beside the field's window (the field's button); the open observer hears of it. */
  public void openPanel() {
    if (isOpen()) {
      selectPanel();
      return;
    }
    if (_dialog == null) {
      _dialog = new JDialog(SwingUtilities.getWindowAncestor(_field), _title);
      _dialog.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
      _dialog.getContentPane().add(new JScrollPane(_selector), BorderLayout.CENTER);
      _dialog.addWindowListener(new java.awt.event.WindowAdapter() {
        @Override
        public void windowClosing(java.awt.event.WindowEvent e) {
          _openObservable.notifyObservers(false);
        }
      });
    }
    updatePanel();
    _dialog.pack();
    _dialog.setLocationRelativeTo(_field);
    _dialog.setVisible(true);
    _openObservable.notifyObservers(true);
  }

  /** The field left the screen (its panel closed): its selector goes with it. */
  public void fieldHidden() {
    if (_dialog != null)
      _dialog.dispose();
    _dialog = null;
  }

  public void closePanel() {
    if (isOpen()) {
      _dialog.setVisible(false);
      _openObservable.notifyObservers(false);
    }
  }

  public void setWaitCursor(boolean wait) {
    _selector.setCursor(wait ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : Cursor.getDefaultCursor());
  }

  private void checked(CsoKeyProvider object, boolean selected) {
    List<CsoKeyProvider> now = new ArrayList<>(_field.getSelected());
    boolean single = _field.getModelDescriptor() != null
      && _field.getModelDescriptor().getSelectionType() == ModelDescriptor.SelectionType.Single;
    List<SelectorItem> changed = new ArrayList<>();
    if (selected && single) {
      for (CsoKeyProvider o : now)
        if (o != object)
          changed.add(new SelectorItem(o, false));
      now.clear();
    }
    if (!selected)
      now.remove(object);
    else if (!now.contains(object))
      now.add(object);
    changed.add(new SelectorItem(object, selected));
    _selector.setSelectedQuietly(now);
    SelectionEvent e = new SelectionEvent(this, changed);
    if (_externalListener != null)
      _externalListener.selectionChanged(e);
    _field.setSelectedQuietly(now);
    _field.fireSelectionChanged(e);
    if (!_selectorIsPanel)
      closePanel();
  }

  /** The list of objects with their check boxes. */
  public class Selector extends JPanel {
    private final List<CsoKeyProvider> _objects = new ArrayList<>();
    private final List<CsoKeyProvider> _selected = new ArrayList<>();

    Selector() {
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    }

    public Collection<CsoKeyProvider> getSelected() {
      return new ArrayList<>(_selected);
    }

    /** Shows the objects as chosen (adding those not listed yet) without telling anyone. */
    public void setSelectedQuietly(Collection<?> objects) {
      _selected.clear();
      for (Object o : objects)
        if (o instanceof CsoKeyProvider) {
          _selected.add((CsoKeyProvider) o);
          if (!_objects.contains(o))
            _objects.add((CsoKeyProvider) o);
        }
      removeAll();
      for (CsoKeyProvider o : _objects) {
        JCheckBox box = new JCheckBox(o.getPresentationName(), _selected.contains(o));
        box.addActionListener(ev -> checked(o, box.isSelected()));
        add(box);
      }
      revalidate();
      repaint();
    }
  }
}
