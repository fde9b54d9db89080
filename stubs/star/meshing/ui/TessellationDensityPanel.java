// Stand-in for the host program's class: it is not part of this module.
package star.meshing.ui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import star.meshing.TessellationParameters;
import star.vis.TessellationDensityMode;

/**
 * The choice of tessellation density: the TessellationDensityMode values in order, then (with
 * custom) "Custom", whose chord tolerance and angle fields this panel shows.
 */
public class TessellationDensityPanel extends JPanel {
  public static final String CUSTOM = "Custom";

  private final JComboBox<Object> _density = new JComboBox<>();
  private final JSpinner _chordTolerance = new JSpinner(new SpinnerNumberModel(0.001, 0.0, 1.0e6, 0.001));
  private final JSpinner _chordAngle = new JSpinner(new SpinnerNumberModel(15.0, 0.0, 90.0, 1.0));
  private final JLabel _densityLabel = new JLabel("Tessellation Density");
  private final JLabel _chordToleranceLabel = new JLabel("Chord Tolerance");
  private final JLabel _chordAngleLabel = new JLabel("Chord Angle (deg)");

  public TessellationDensityPanel(boolean custom, int selectedIndex) {
    for (TessellationDensityMode mode : TessellationDensityMode.values())
      _density.addItem(mode);
    if (custom)
      _density.addItem(CUSTOM);
    _density.setSelectedIndex(selectedIndex);
    _density.addActionListener(e -> updateCustomFields());
    add(_chordToleranceLabel);
    add(_chordTolerance);
    add(_chordAngleLabel);
    add(_chordAngle);
    updateCustomFields();
  }

  private void updateCustomFields() {
    boolean custom = CUSTOM.equals(_density.getSelectedItem());
    _chordToleranceLabel.setEnabled(custom);
    _chordTolerance.setEnabled(custom);
    _chordAngleLabel.setEnabled(custom);
    _chordAngle.setEnabled(custom);
  }

  /** The rows (label, control) a form lays out; the custom fields stay in this panel. */
  public List<List<? extends Component>> getBasicComponentList() {
    List<List<? extends Component>> rows = new ArrayList<>();
    rows.add(Arrays.asList(_densityLabel, _density));
    return rows;
  }

  /** The index of the chosen entry (the custom entry comes after the modes). */
  public int getTessellationDensityIndex() {
    return _density.getSelectedIndex();
  }

  public void fillTessellationParameters(TessellationParameters parameters) {
    parameters.setChordTolerance(((Number) _chordTolerance.getValue()).doubleValue());
    parameters.setChordAngle(((Number) _chordAngle.getValue()).doubleValue());
  }
}
