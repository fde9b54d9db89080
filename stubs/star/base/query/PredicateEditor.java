// Stand-in for the host program's class: it is not part of this module.
package star.base.query;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The form of one predicate: one editor for each criteria level, from the first level down the
 * chain the chosen values lead to. When every level has a value it gives the predicate.
 */
public class PredicateEditor<T extends Predicate> extends JPanel {
  private final CriteriaEditorRegistry _registry;
  private final QueryEditorContextBase _context;
  private final PredicateCreator<T> _creator;
  private final List<CriteriaDescriptor<?>> _levels = new ArrayList<>();
  private final List<CriteriaEditorRegistry.CriteriaEditor> _editors = new ArrayList<>();
  private final List<ChangeListener> _listeners = new ArrayList<>();
  private Map<String, Object> _values = new LinkedHashMap<>();
  private boolean _updating = false;

  public PredicateEditor(CriteriaEditorRegistry registry, QueryEditorContextBase context, PredicateCreator<T> creator) {
    super(new FlowLayout(FlowLayout.LEFT, 4, 0));
    _registry = registry;
    _context = context;
    _creator = creator;
    setPredicate(null);
  }

  public void addChangeListener(ChangeListener listener) {
    _listeners.add(listener);
  }

  /** Shows the predicate's values; null starts a new predicate. */
  public void setPredicate(T predicate) {
    _values = predicate == null ? new LinkedHashMap<>() : new LinkedHashMap<>(predicate.toMap());
    CriteriaDescriptor<?> first = predicate == null ? null : predicate.getRootCriteriaDescriptor();
    rebuild(0, first != null ? first : _context.getDefaultCriteriaDescriptor());
  }

  private void rebuild(int level, CriteriaDescriptor<?> descriptor) {
    _updating = true;
    while (_levels.size() > level) {
      _levels.remove(_levels.size() - 1);
      remove(_editors.remove(_editors.size() - 1).getComponent());
    }
    for (CriteriaDescriptor<?> d = descriptor; d != null; ) {
      CriteriaEditorRegistry.CriteriaEditor editor = _registry.createEditor(d, _context);
      editor.setValue(_values.containsKey(d.getKey()) ? _values.get(d.getKey()) : d.getDefaultValue());
      _values.put(d.getKey(), editor.getValue());
      final int index = _levels.size();
      editor.addChangeListener(() -> valueChanged(index));
      _levels.add(d);
      _editors.add(editor);
      add(editor.getComponent());
      d = editor.getValue() == null ? null : childOf(d, editor.getValue());
    }
    _updating = false;
    revalidate();
    repaint();
  }

  private static CriteriaDescriptor<?> childOf(CriteriaDescriptor<?> descriptor, Object value) {
    descriptor.processValue(value);
    return descriptor.getChildCriteria(value);
  }

  private void valueChanged(int level) {
    if (_updating) {
      return;
    }
    Object value = _editors.get(level).getValue();
    _values.put(_levels.get(level).getKey(), value);
    CriteriaDescriptor<?> child = value == null ? null : childOf(_levels.get(level), value);
    boolean sameChild = level + 1 < _levels.size() && _levels.get(level + 1) == child;
    if (!sameChild) {
      for (int i = level + 1; i < _levels.size(); i++) {
        _values.remove(_levels.get(i).getKey());
      }
    }
    if (!sameChild || _levels.get(level) instanceof ListCriteriaDescriptor) {
      rebuild(level + 1, child);
    }
    ChangeEvent event = new ChangeEvent(this);
    for (ChangeListener listener : new ArrayList<>(_listeners)) {
      listener.stateChanged(event);
    }
  }

  /** The values of all levels, by key. */
  public Map<String, Object> getValues() {
    return new LinkedHashMap<>(_values);
  }

  public boolean isComplete() {
    for (CriteriaEditorRegistry.CriteriaEditor editor : _editors) {
      if (editor.getValue() == null) {
        return false;
      }
    }
    return _values.get(Predicate.KEY_CLASS_NAME) instanceof Class;
  }

  /** The predicate the form gives; null while it is not complete. */
  public T getPredicate() {
    if (!isComplete()) {
      return null;
    }
    try {
      return _creator.createPredicate((Class<?>) _values.get(Predicate.KEY_CLASS_NAME), getValues());
    } catch (RuntimeException e) {
      return null;
    }
  }
}
