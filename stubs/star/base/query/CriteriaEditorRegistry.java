// Stand-in for the host program's class: it is not part of this module.
package star.base.query;

import java.awt.Component;
import java.awt.FlowLayout;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import star.base.neo.ClientServerObjectManager;
import star.common.DoubleWithUnits;
import star.common.ObjectNameFactory;
import star.common.RootObject;
import star.common.Simulation;
import star.common.Units;

/** Makes the Swing editor of one criteria level, by the kind of the level. */
public class CriteriaEditorRegistry {
  /** The editor of one level: its component and the value shown in it. */
  public interface CriteriaEditor {
    JComponent getComponent();

    Object getValue();

    void setValue(Object value);

    void addChangeListener(Runnable listener);
  }

  private static final CriteriaEditorRegistry INSTANCE = new CriteriaEditorRegistry();

  public static CriteriaEditorRegistry getInstance() {
    return INSTANCE;
  }

  public CriteriaEditor createEditor(CriteriaDescriptor<?> descriptor, QueryEditorContextBase context) {
    if (descriptor instanceof ListCriteriaDescriptor) {
      ListCriteriaDescriptor<?> list = (ListCriteriaDescriptor<?>) descriptor;
      return new ComboEditor(list.getValues(), value -> presentationName(list, value));
    }
    if (descriptor instanceof StringCriteriaDescriptor) {
      return new TextEditor();
    }
    if (descriptor instanceof DoubleWithUnitsCriteriaDescriptor) {
      return new DoubleWithUnitsEditor((DoubleWithUnitsCriteriaDescriptor) descriptor, context.getRootObject());
    }
    if (descriptor instanceof ModelDescriptorCriteriaDescriptor) {
      return new ComboEditor(objectsOfType(descriptor, context.getRootObject()), String::valueOf);
    }
    return new FixedEditor(descriptor.getDefaultValue());
  }

  @SuppressWarnings("unchecked")
  private static <T> String presentationName(ListCriteriaDescriptor<T> list, Object value) {
    return list.getPresentationName((T) value);
  }

  /** The root object's objects of the type the level stands for. */
  private static List<Object> objectsOfType(CriteriaDescriptor<?> descriptor, RootObject root) {
    List<Object> objects = new ArrayList<>();
    Type type = descriptor.getClass().getGenericSuperclass();
    if (root == null || !(type instanceof ParameterizedType)
        || !(((ParameterizedType) type).getActualTypeArguments()[0] instanceof Class)) {
      return objects;
    }
    Class<?> valueType = (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0];
    for (Object manager : root.getManagers()) {
      if (manager instanceof ClientServerObjectManager) {
        for (Object o : ((ClientServerObjectManager<?>) manager).getObjects()) {
          if (valueType.isInstance(o)) {
            objects.add(o);
          }
        }
      }
    }
    return objects;
  }

  private abstract static class BaseEditor implements CriteriaEditor {
    private final List<Runnable> _listeners = new ArrayList<>();

    public void addChangeListener(Runnable listener) {
      _listeners.add(listener);
    }

    protected void fireChanged() {
      for (Runnable listener : new ArrayList<>(_listeners)) {
        listener.run();
      }
    }
  }

  private static class FixedEditor extends BaseEditor {
    private Object _value;
    private final JLabel _label = new JLabel();

    FixedEditor(Object value) {
      setValue(value);
    }

    public JComponent getComponent() {
      return _label;
    }

    public Object getValue() {
      return _value;
    }

    public void setValue(Object value) {
      _value = value;
      _label.setText(value == null ? "" : ObjectNameFactory.getInstance().getPresentationName(value));
    }
  }

  private static class ComboEditor extends BaseEditor {
    private final JComboBox<Object> _combo = new JComboBox<>();

    ComboEditor(List<?> values, Function<Object, String> names) {
      if (values != null) {
        for (Object value : values) {
          _combo.addItem(value);
        }
      }
      _combo.setRenderer(new DefaultListCellRenderer() {
        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {
          return super.getListCellRendererComponent(list, value == null ? "" : names.apply(value), index,
              isSelected, cellHasFocus);
        }
      });
      _combo.addActionListener(e -> fireChanged());
    }

    public JComponent getComponent() {
      return _combo;
    }

    public Object getValue() {
      return _combo.getSelectedItem();
    }

    public void setValue(Object value) {
      if (value != null && ((DefaultComboBoxModel<Object>) _combo.getModel()).getIndexOf(value) < 0) {
        _combo.addItem(value);
      }
      _combo.setSelectedItem(value);
    }
  }

  private static class TextEditor extends BaseEditor {
    private final JTextField _field = new JTextField(12);

    TextEditor() {
      _field.getDocument().addDocumentListener(new DocumentListener() {
        public void insertUpdate(DocumentEvent e) {
          fireChanged();
        }

        public void removeUpdate(DocumentEvent e) {
          fireChanged();
        }

        public void changedUpdate(DocumentEvent e) {
        }
      });
    }

    public JComponent getComponent() {
      return _field;
    }

    public Object getValue() {
      return _field.getText();
    }

    public void setValue(Object value) {
      _field.setText(value == null ? "" : value.toString());
    }
  }

  private static class DoubleWithUnitsEditor extends TextEditor {
    private final JPanel _panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
    private final JComboBox<Units> _units = new JComboBox<>();

    DoubleWithUnitsEditor(DoubleWithUnitsCriteriaDescriptor descriptor, RootObject root) {
      if (root instanceof Simulation) {
        for (Units u : ((Simulation) root).getUnitsManager().getUnitsList(descriptor.getDescriptorDimensions())) {
          _units.addItem(u);
        }
      }
      _units.addActionListener(e -> fireChanged());
      _panel.setOpaque(false);
      _panel.add(super.getComponent());
      _panel.add(_units);
    }

    @Override
    public JComponent getComponent() {
      return _panel;
    }

    @Override
    public Object getValue() {
      Units units = (Units) _units.getSelectedItem();
      try {
        return units == null ? null : new DoubleWithUnits(Double.parseDouble(super.getValue().toString().trim()), units);
      } catch (NumberFormatException e) {
        return null;
      }
    }

    @Override
    public void setValue(Object value) {
      if (value instanceof DoubleWithUnits) {
        DoubleWithUnits d = (DoubleWithUnits) value;
        super.setValue(Double.toString(d.getValue()));
        if (((DefaultComboBoxModel<Units>) _units.getModel()).getIndexOf(d.getUnits()) < 0) {
          _units.addItem(d.getUnits());
        }
        _units.setSelectedItem(d.getUnits());
      }
    }
  }
}
