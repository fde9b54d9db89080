/*
 * Display-only properties panel for a three-point rectangle in a sketch, showing length, width and
 * the three defining points. The constructor builds three single-point UV editors and two length
 * fields, disables all of them, and lays them out in rows on this panel. Callers then push values
 * in through the setters. Length and width go in through the silent setter, and each point setter
 * copies u and v into its editor.
 */
package star.cadmodeler.ui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;

import star.base.neo.NeoGui;
import star.cadmodeler.Sketch;
import star.common.ui.DoubleWithUnitsField;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class OrientedRectanglePropertiesPanel extends SketchEntityPropertiesPanel {

  @StarField("Three-Point Rectangle Properties")
  public static final String RECTANGLE_PROPERTIES = Localizer.getField("RECTANGLE_PROPERTIES");
  @StarField("Length")
  public static final String RECTANGLE_LENGTH = Localizer.getField("RECTANGLE_LENGTH");
  @StarField("Width")
  public static final String RECTANGLE_WIDTH = Localizer.getField("RECTANGLE_WIDTH");
  @StarField("First Point")
  public static final String FIRST_POINT = Localizer.getField("FIRST_POINT");
  @StarField("Second Point")
  public static final String SECOND_POINT = Localizer.getField("SECOND_POINT");
  @StarField("Third Point")
  public static final String THIRD_POINT = Localizer.getField("THIRD_POINT");

  private DoubleWithUnitsField _lengthField;
  private DoubleWithUnitsField _widthField;


  private UVPointEditor _pointPanel1;
  private UVPointEditor _pointPanel2;
  private UVPointEditor _pointPanel3;

  public OrientedRectanglePropertiesPanel(Sketch sketch) {
    super(sketch);

    // Each point gets its own one-row editor with a single label, disabled so its value is only
    // shown.
    String[] labels = {FIRST_POINT};
    _pointPanel1 = new UVPointEditor(_sim, 1, labels);
    _pointPanel1.setColumns(16);
    _pointPanel1.enableAll(false);

    String[] labels2 = {SECOND_POINT};
    _pointPanel2 = new UVPointEditor(_sim, 1, labels2);
    _pointPanel2.setColumns(16);
    _pointPanel2.enableAll(false);

    String[] labels3 = {THIRD_POINT};
    _pointPanel3 = new UVPointEditor(_sim, 1, labels3);
    _pointPanel3.setColumns(16);
    _pointPanel3.enableAll(false);

    // Both fields start at 0.0 in the units from getLengthUnits and are disabled, so they serve
    // for display only.
    _lengthField = new DoubleWithUnitsField(0.0, getLengthUnits());
    _lengthField.setColumns(16);
    _lengthField.setEnabled(false);

    _widthField = new DoubleWithUnitsField(0.0, getLengthUnits());
    _widthField.setColumns(16);
    _widthField.setEnabled(false);

    // Each inner list is one layout row; the length and width rows pair a labeled component with
    // its field.
    List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
    components.add(Arrays.asList(new JComponent[]
        {NeoGui.createLabeledComponent(RECTANGLE_LENGTH, _lengthField), _lengthField}));

    components.add(Arrays.asList(new JComponent[]
        {NeoGui.createLabeledComponent(RECTANGLE_WIDTH, _widthField), _widthField}));
    // A vertical strut row separates each point editor's rows from what comes before.
    components.add(Arrays.asList(new Component[]{NeoGui.relatedVerticalStrut()}));
    for (List<? extends Component> row : _pointPanel1.getComponentList()) {
      components.add(row);
    }
    components.add(Arrays.asList(new Component[]{NeoGui.relatedVerticalStrut()}));
    for (List<? extends Component> row : _pointPanel2.getComponentList()) {
      components.add(row);
    }
    components.add(Arrays.asList(new Component[]{NeoGui.relatedVerticalStrut()}));
    for (List<? extends Component> row : _pointPanel3.getComponentList()) {
      components.add(row);
    }
    NeoGui.applyGroupLayoutTo(this, components, 6, 2);

  }


  public void setPoint1(double[] pt) {
    // Only pt[0] and pt[1] are copied, so pt needs at least two entries and the third slot stays
    // 0; for example, {1.5, 2.0} becomes {1.5, 2.0, 0.0}.
    double[] uv = new double[3];
    uv[0] = pt[0];
    uv[1] = pt[1];
    _pointPanel1.setInternalValue(0, uv);
  }

  public void setPoint2(double[] pt) {
    // Same copy as setPoint1, for the second point's editor.
    double[] uv = new double[3];
    uv[0] = pt[0];
    uv[1] = pt[1];
    _pointPanel2.setInternalValue(0, uv);
  }

  public void setPoint3(double[] pt) {
    // Same copy as setPoint1, for the third point's editor.
    double uv[] = new double[3];
    uv[0] = pt[0];
    uv[1] = pt[1];
    _pointPanel3.setInternalValue(0, uv);
  }


  public void setLength(double length) {
    // The length is taken as an SI value and set through the field's silent setter.
    _lengthField.setSIValueSilently(length);
  }

  public void setWidth(double width) {
    // The width is handled the same way as the length.
    _widthField.setSIValueSilently(width);
  }

  @Override
  public String getTitle() {
    return RECTANGLE_PROPERTIES;
  }
}
