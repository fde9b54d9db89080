/*
 * Swing panel for editing a row of two-coordinate points. Each point gets a header label plus an X
 * and a Y field with units, laid out as a header row, an X row and a Y row. Fields start at 0.0 in
 * the simulation's preferred units for length, or for an empty dimension set when dimensions are
 * turned off. Every edit or units change on any field is forwarded to one observable, which
 * callers get from getEditedObservable. Values move in and out through each field's units, via
 * convertOutput and convertInput.
 */
package star.cadmodeler.ui;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.NeoApplyResetPanel;
import star.base.neo.NeoGui;
import star.base.neo.NeoObservable;
import star.common.Dimensions;
import star.common.Simulation;
import star.common.Units;
import star.common.ui.DoubleWithUnitsField;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class UVPointEditor extends NeoApplyResetPanel {

  protected JLabel[] label;
  protected DoubleWithUnitsField[] xfield;
  protected DoubleWithUnitsField[] yfield;
  protected int npts;
  protected boolean numberLabels = true;
  private NeoObservable editedObservable = new NeoObservable();
  private Simulation _sim = null;
  /**
   * Starts empty; commonConstructor gives it length 1 only when _hasDimensions is true.
   */
  Dimensions _dims = new Dimensions();
  boolean _hasDimensions = true;
  /**
   * Rows handed to the group layout, each a pair of a left-hand component and a row panel.
   */
  private List<List<? extends Component>> components = new ArrayList<>();

  public UVPointEditor(Simulation sim, String _prefix, int _npts, boolean _numberLabels) {
    _sim = sim;
    npts = _npts;
    numberLabels = _numberLabels;
    String[] name = new String[npts];
    for (int i = 0; i < npts; i++) {
      if (numberLabels) {
        // Labels are numbered from one, so prefix "P" with three points gives P1, P2, P3. When
        // numberLabels is false the entries stay null.
        name[i] = _prefix + (i + 1);
      }
    }
    commonConstructor(name);
    initializeEditor();
  }

  public UVPointEditor(Simulation sim, int _npts, String[] _labels) {
    _sim = sim;
    npts = _npts;
    numberLabels = false;
    commonConstructor(_labels);
    initializeEditor();
  }

  public UVPointEditor(Simulation sim, int _npts, String[] _labels, boolean hasDimensions) {
    _sim = sim;
    npts = _npts;
    // _hasDimensions must be set before commonConstructor, which reads it to choose the units.
    _hasDimensions = hasDimensions;
    numberLabels = false;
    commonConstructor(_labels);
    initializeEditor();
  }

  public UVPointEditor(Simulation sim, int _npts, String[] _labels, Component _xlabel, Component _ylabel) {
    _sim = sim;
    npts = _npts;
    numberLabels = false;
    commonConstructor(_labels);
    // This constructor skips initializeEditor and uses the caller's components as the X and Y row
    // headers.
    commonInitialize(_xlabel, _ylabel);
  }

  /**
   * labels must hold at least npts entries, or the loop throws ArrayIndexOutOfBoundsException.
   */
  private void commonConstructor(String[] labels) {
    label = new JLabel[npts];
    if (_hasDimensions) {
      _dims.setLength(1);
    }
    Units units = _sim.getUnitsManager().getPreferredUnits(_dims.getDimensions());
    xfield = new DoubleWithUnitsField[npts];
    yfield = new DoubleWithUnitsField[npts];

    // One observer of each kind is shared by all fields, because both only forward to
    // editedObservable.
    UnitsChangedObserver unitsChangedObserver = new UnitsChangedObserver();
    ValueChangedObserver valueChangedObserver = new ValueChangedObserver();
    for (int i = 0; i < npts; i++) {
      xfield[i] = new DoubleWithUnitsField(0.0, units);
      yfield[i] = new DoubleWithUnitsField(0.0, units);
      xfield[i].getUnitsChangedObservable().addObserver(unitsChangedObserver);
      xfield[i].getEditedObservable().addObserver(valueChangedObserver);
      yfield[i].getUnitsChangedObservable().addObserver(unitsChangedObserver);
      yfield[i].getEditedObservable().addObserver(valueChangedObserver);
      label[i] = new JLabel(labels[i], JLabel.CENTER);
    }
  }

  @StarField("X")
  private static final String X = Localizer.getField("X");
  @StarField("Y")
  private static final String Y = Localizer.getField("Y");

  public void initializeEditor() {
    JLabel xlabel = new JLabel(X, JLabel.CENTER);

    JLabel ylabel = new JLabel(Y, JLabel.CENTER);

    commonInitialize(xlabel, ylabel);
  }

  public void commonInitialize(Component xlabel, Component ylabel) {
    GridLayout rowLayout = new GridLayout(1, npts, 2, 0);

    JPanel labelRow = new JPanel(rowLayout);
    for (int i = 0; i < npts; i++)
      labelRow.add(label[i], i);

    // The empty label fills the left column above the X and Y row headers.
    components.add(Arrays.asList(new JComponent[]{new JLabel(""), labelRow}));

    JPanel xRow = new JPanel(rowLayout);
    for (int i = 0; i < npts; i++) {
      xRow.add(xfield[i], i);
    }
    components.add(Arrays.asList(new Component[]{xlabel, xRow}));

    JPanel yRow = new JPanel(rowLayout);
    for (int i = 0; i < npts; i++) {
      yRow.add(yfield[i], i);
    }
    components.add(Arrays.asList(new Component[]{ylabel, yRow}));

    NeoGui.applyGroupLayoutTo(this, components, 6, 2);
  }

  public List<List<? extends Component>> getComponentList() {
    return components;
  }

  public void enablePoint(int point, boolean enabled) {

    xfield[point].setEnabled(enabled);
    yfield[point].setEnabled(enabled);
  }

  public void enablePoint(int point, int coord, boolean enabled) {
    // coord 0 selects X and 1 selects Y; any other value changes nothing.
    if (coord == 0) {
      xfield[point].setEnabled(enabled);
    } else if (coord == 1) {
      yfield[point].setEnabled(enabled);
    }
  }

  public void enableAll(boolean enabled) {
    for (int i = 0; i < npts; i++) {
      xfield[i].setEnabled(enabled);
      yfield[i].setEnabled(enabled);
    }
  }

  /**
   * value[0] and value[1] are the internal X and Y, and each is converted into the field's current
   * display units.
   */
  public void setInternalValue(int point, double[] value) {
    xfield[point].setDoubleValueSilently(xfield[point].getUnits().convertOutput(value[0]));
    yfield[point].setDoubleValueSilently(yfield[point].getUnits().convertOutput(value[1]));
  }

  public double[] getInternalValue(int point) {
    double[] ret = {0.0, 0.0};
    // Each displayed number is converted back through that field's own current units, which may
    // differ between the X and Y fields after a units change.
    ret[0] = xfield[point].getUnits().convertInput(xfield[point].getDoubleValue());
    ret[1] = yfield[point].getUnits().convertInput(yfield[point].getDoubleValue());
    return ret;
  }

  public void setColumns(int columns) {
    for (int i = 0; i < npts; i++) {
      xfield[i].setColumns(columns);
      yfield[i].setColumns(columns);
    }
  }

  public NeoObservable getEditedObservable() {
    return editedObservable;
  }

  private class UnitsChangedObserver implements Observer {

    @Override
    public void update(Observable observable, Object obj) {
      editedObservable.notifyObservers();
    }
  }

  private class ValueChangedObserver implements Observer {

    @Override
    public void update(Observable obj1, Object obj2) {
      editedObservable.notifyObservers();
    }
  }
}
