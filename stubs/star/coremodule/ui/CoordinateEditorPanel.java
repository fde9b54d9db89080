// Stand-in for the host program's class: it is not part of this module.
package star.coremodule.ui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoGui;
import star.base.neo.NeoSubject;
import star.common.CoordinateSystem;
import star.common.Simulation;
import star.common.Units;
import star.common.Vector3;

/**
 * Edits the three components of a coordinate: a title row and one label and text field per
 * component. The fields show the values in their units (setUnits); the internal value is in SI.
 * An edit the user makes (Enter or leaving a field whose text changed since it was shown or last
 * told) is told to the edited observable.
 */
public class CoordinateEditorPanel extends javax.swing.JPanel {
  private static final String[] NAMES = { "X", "Y", "Z" };

  protected final JLabel[] _labels = new JLabel[3];
  protected final JTextField[] _fields = new JTextField[3];
  private final Units[] _units = new Units[3];
  private final String[] _told = new String[3];
  private final NeoSubject _editedObservable = new NeoSubject();
  private final String _csysName;

  public CoordinateEditorPanel(String title, double[] value, Simulation sim, CoordinateSystem csys) {
    this(title, value, sim, csys, true, true);
  }

  /** With editable false the fields start disabled; showCsys names the coordinate system in the title. */
  public CoordinateEditorPanel(String title, double[] value, Simulation sim, CoordinateSystem csys,
    boolean editable, boolean showCsys) {
    _csysName = showCsys && csys instanceof NamedObject ? ((NamedObject) csys).getPresentationName() : null;
    for (int i = 0; i < 3; i++) {
      _labels[i] = new JLabel(NAMES[i]);
      _fields[i] = new JTextField(10);
      int k = i;
      _fields[i].addActionListener(e -> edited(k));
      _fields[i].addFocusListener(new java.awt.event.FocusAdapter() {
        @Override
        public void focusLost(java.awt.event.FocusEvent e) {
          edited(k);
        }
      });
    }
    setInternalValue(value);
    doLayout(title);
    enableAll(editable);
  }

  /** Tells the edit of the field, if its text changed since it was shown or last told. */
  private void edited(int i) {
    if (_fields[i].getText().equals(_told[i]))
      return;
    _told[i] = _fields[i].getText();
    _editedObservable.notifyObservers(this);
  }

  /** Shows the text in the field (as if told). */
  private void display(int i, String text) {
    _fields[i].setText(text);
    _told[i] = text;
  }

  protected void doLayout(String title) {
    JLabel titleLabel = new JLabel(_csysName == null ? title : title + " (" + _csysName + ")");
    List<List<? extends Component>> rows = new ArrayList<>();
    rows.add(Arrays.asList(new JComponent[] { new JLabel(), titleLabel }));
    rows.addAll(getComponentList());
    NeoGui.applyGroupLayoutTo(this, rows, 6);
  }

  /** The label and field rows, one per component. */
  public List<List<? extends Component>> getComponentList() {
    List<List<? extends Component>> rows = new ArrayList<>();
    for (int i = 0; i < 3; i++)
      rows.add(Arrays.asList(new JComponent[] { _labels[i], _fields[i] }));
    return rows;
  }

  public void setUnits(int index, Units units) {
    double internal = getInternalValue()[index];
    _units[index] = units;
    _labels[index].setText(units == null ? NAMES[index] : NAMES[index] + " (" + units.getPresentationName() + ")");
    display(index, Double.toString(units == null ? internal : units.convertOutput(internal)));
  }

  /** Shows the values (in the fields' units). */
  public void setVector(DoubleVector vector) {
    for (int i = 0; i < 3 && i < vector.size(); i++)
      display(i, Double.toString(vector.get(i)));
  }

  /** The values shown (in the fields' units). */
  public DoubleVector getVector() {
    DoubleVector v = new DoubleVector();
    for (int i = 0; i < 3; i++)
      v.add(shown(i));
    return v;
  }

  public void setInternalValue(double[] value) {
    for (int i = 0; i < 3 && i < value.length; i++)
      display(i, Double.toString(_units[i] == null ? value[i] : _units[i].convertOutput(value[i])));
  }

  public double[] getInternalValue() {
    double[] v = new double[3];
    for (int i = 0; i < 3; i++)
      v[i] = _units[i] == null ? shown(i) : _units[i].convertInput(shown(i));
    return v;
  }

  public void setInternalVector(DoubleVector vector) {
    setInternalValue(vector.toDoubleArray());
  }

  /** The internal (SI) value. */
  public Vector3 getSIValue() {
    return new Vector3(getInternalValue());
  }

  private double shown(int i) {
    try {
      return Double.parseDouble(_fields[i].getText().trim());
    }
    catch (NumberFormatException e) {
      return 0.0;
    }
  }

  public NeoSubject getEditedObservable() {
    return _editedObservable;
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    for (int i = 0; i < 3; i++) {
      _labels[i].setEnabled(enabled);
      _fields[i].setEnabled(enabled);
    }
  }

  public void enableAll(boolean enabled) {
    setEnabled(enabled);
  }
}
