// Stand-in for the host program's class: it is not part of this module.
package star.coremodule.objectselector;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.HierarchyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.EventListenerList;
import star.base.neo.CsoKeyProvider;
import star.coremodule.objectselector.ui.BasicObjectSelectorPanelDialogUI;

/**
 * A field that shows the objects chosen for it and, with its button, opens the object selector
 * (a list of the objects with check boxes). A change of the choice is told to the selection
 * listeners with the changed items as SelectorItems.
 */
public class ObjectSelectorField extends JComponent {
  private final List<CsoKeyProvider> _selected = new ArrayList<>();
  private final EventListenerList _listeners = new EventListenerList();
  private final JLabel _text = new JLabel();
  private final JButton _button = new JButton("...");
  private final BasicObjectSelectorPanelDialogUI _ui = new BasicObjectSelectorPanelDialogUI(this);
  private ModelDescriptor _modelDescriptor = null;
  private boolean _selectionText = true;

  public ObjectSelectorField() {
    setLayout(new BorderLayout(4, 0));
    add(_text, BorderLayout.CENTER);
    add(_button, BorderLayout.EAST);
    _button.addActionListener(e -> _ui.openPanel());
    // once its panel is gone (not only laid out again), the field's selector closes
    addHierarchyListener(e -> {
      if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && !isShowing())
        EventQueue.invokeLater(() -> {
          if (!isShowing())
            _ui.fieldHidden();
        });
    });
    updateText();
  }

  public ObjectSelectorField(SelectorDescriptor descriptor) {
    this();
    setModelDescriptor(descriptor);
  }

  public BasicObjectSelectorPanelDialogUI getUI() {
    return _ui;
  }

  public void setModelDescriptor(ModelDescriptor descriptor) {
    _modelDescriptor = descriptor;
  }

  public ModelDescriptor getModelDescriptor() {
    return _modelDescriptor;
  }

  public Collection<CsoKeyProvider> getSelected() {
    return new ArrayList<>(_selected);
  }

  public boolean hasSelection() {
    return !_selected.isEmpty();
  }

  /** Chooses the objects (the ones that name a client object) and tells the listeners. */
  public void setSelected(Collection<?> objects) {
    List<CsoKeyProvider> old = new ArrayList<>(_selected);
    setSelectedQuietly(objects);
    List<SelectorItem> changed = new ArrayList<>();
    for (CsoKeyProvider o : old)
      if (!_selected.contains(o))
        changed.add(new SelectorItem(o, false));
    for (CsoKeyProvider o : _selected)
      if (!old.contains(o))
        changed.add(new SelectorItem(o, true));
    if (!changed.isEmpty())
      fireSelectionChanged(new SelectionEvent(this, changed));
  }

  /** Chooses the objects without telling anyone. */
  public void setSelectedQuietly(Collection<?> objects) {
    _selected.clear();
    for (Object o : objects)
      if (o instanceof CsoKeyProvider && !_selected.contains(o))
        _selected.add((CsoKeyProvider) o);
    updateText();
    _ui.updatePanel();
  }

  public void addSelectionListener(SelectionListener l) {
    _listeners.add(SelectionListener.class, l);
  }

  public void removeSelectionListener(SelectionListener l) {
    _listeners.remove(SelectionListener.class, l);
  }

  /** Tells the selection listeners of a change. */
  public void fireSelectionChanged(SelectionEvent e) {
    for (SelectionListener l : _listeners.getListeners(SelectionListener.class))
      l.selectionChanged(e);
  }

  /** Whether the names of the chosen objects show beside the button. */
  public void setSelectionText(boolean show) {
    _selectionText = show;
    updateText();
  }

  private void updateText() {
    _text.setVisible(_selectionText);
    _text.setText(_selected.stream().map(CsoKeyProvider::getPresentationName).collect(Collectors.joining(", ")));
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    _button.setEnabled(enabled);
    _text.setEnabled(enabled);
  }
}
