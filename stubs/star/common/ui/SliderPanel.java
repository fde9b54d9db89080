// Stand-in for the host program's class: it is not part of this module.
package star.common.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** A labelled slider with a text field showing its value with the given decimals. */
public class SliderPanel extends JPanel {
  private final JLabel _label;
  private final StarSlider _slider;
  private final JTextField _field = new JTextField(5);
  private final int _decimals;
  private final List<ActionListener> _listeners = new ArrayList<>();

  public SliderPanel(String label, double min, double max, int decimals, double value, boolean paintTicks) {
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    _label = new JLabel(label);
    _slider = new StarSlider(StarSlider.HORIZONTAL, min, max, value, paintTicks);
    _decimals = decimals;
    showValue();
    _slider.addChangeListener(e -> {
      showValue();
      if (!_slider.getValueIsAdjusting()) {
        fireAction();
      }
    });
    _field.addActionListener(e -> {
      try {
        _slider.setDoubleValue(Double.parseDouble(_field.getText().trim()));
      } catch (NumberFormatException ex) {
        showValue();
      }
    });
    add(_label);
    add(_slider);
    add(_field);
  }

  private void showValue() {
    _field.setText(String.format(Locale.ROOT, "%." + _decimals + "f", _slider.getDoubleValue()));
  }

  private void fireAction() {
    ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "value");
    for (ActionListener listener : new ArrayList<>(_listeners)) {
      listener.actionPerformed(event);
    }
  }

  public void addActionListener(ActionListener listener) {
    _listeners.add(listener);
  }

  public double getValue() {
    return _slider.getDoubleValue();
  }

  public void setValue(double value) {
    _slider.setDoubleValue(value);
  }

  /** The label, slider and field as one row, for a caller's own layout. */
  public List<List<? extends Component>> getComponentList() {
    List<List<? extends Component>> rows = new ArrayList<>();
    rows.add(Arrays.asList(_label, _slider, _field));
    return rows;
  }
}
