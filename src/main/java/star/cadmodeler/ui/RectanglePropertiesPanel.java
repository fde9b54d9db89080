/*
 * Shows read-only properties of a sketch rectangle: its two corners in a two-point UV editor, plus
 * the length and width derived from them. Callers push corners through setCorner1 and setCorner2,
 * and each call recomputes both sizes from the stored corners.
 */
package star.cadmodeler.ui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import star.base.neo.NeoGui;
import star.cadmodeler.Sketch;
import star.common.ui.DoubleWithUnitsField;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class RectanglePropertiesPanel extends SketchEntityPropertiesPanel {

  @StarField("Rectangle Properties")
  public static final String RECTANGLE_PROPERTIES = Localizer.getField("RECTANGLE_PROPERTIES");
  @StarField("Corner 1")
  public static final String CORNER_POINT1 = Localizer.getField("CORNER_POINT1");
  @StarField("Corner 2")
  public static final String CORNER_POINT2 = Localizer.getField("CORNER_POINT2");
  @StarField("Length")
  public static final String RECTANGLE_LENGTH = Localizer.getField("RECTANGLE_LENGTH");
  @StarField("Width")
  public static final String RECTANGLE_WIDTH = Localizer.getField("RECTANGLE_WIDTH");

  private UVPointEditor _rectanglePanel;
  private DoubleWithUnitsField _lengthField;
  private DoubleWithUnitsField _widthField;

  public RectanglePropertiesPanel(Sketch sketch) {
    super(sketch);
    String[] labels = {CORNER_POINT1, CORNER_POINT2};
    _rectanglePanel = new UVPointEditor(_sim, 2, labels);
    _rectanglePanel.setColumns(16);
    // Every field here is display only; values come from the setters, not from typing.
    _rectanglePanel.enableAll(false);

    // Both size fields start at 0 in the sketch's length units.
    _lengthField = new DoubleWithUnitsField(0.0, getLengthUnits());
    _lengthField.setColumns(16);
    _lengthField.setEnabled(false);

    _widthField = new DoubleWithUnitsField(0.0, getLengthUnits());
    _widthField.setColumns(16);
    _widthField.setEnabled(false);

    // Rows are the corner editor's own rows, then a small vertical gap, then length and width.
    List<List<? extends Component>> components = new ArrayList<>();
    for(List<? extends Component> row:_rectanglePanel.getComponentList())
      components.add(row);

    components.add(Arrays.asList(NeoGui.relatedVerticalStrut()));
    components.add(Arrays.asList(NeoGui.createLabeledComponent(RECTANGLE_LENGTH, _lengthField), _lengthField));
    components.add(Arrays.asList(NeoGui.createLabeledComponent(RECTANGLE_WIDTH, _widthField), _widthField));

    NeoGui.applyGroupLayoutTo(this, components, 6, 2);
  }

  @Override
  public String getTitle() {
    return RECTANGLE_PROPERTIES;
  }

  /**
   * Only u and v are copied; the third coordinate stays 0.
   */
  public void setCorner1(double[] pt) {
    double[] start = new double[3];
    start[0] = pt[0];
    start[1] = pt[1];
    _rectanglePanel.setInternalValue(0, start);
    recalculateProperties();
  }

  public void setCorner2(double[] pt) {
    double[] end = new double[3];
    end[0] = pt[0];
    end[1] = pt[1];
    _rectanglePanel.setInternalValue(1, end);
    recalculateProperties();
  }

  /**
   * Sizes are absolute differences, so corner order does not matter. For example, corners (1, 2)
   * and (4, 0.5) give length 3 and width 1.5.
   */
  private void recalculateProperties() {
    double[] corner1 = _rectanglePanel.getInternalValue(0);
    double[] corner2 = _rectanglePanel.getInternalValue(1);
    double length = Math.abs(corner2[0] - corner1[0]);
    double width = Math.abs(corner2[1] - corner1[1]);
    _lengthField.setSIValueSilently(length);
    _widthField.setSIValueSilently(width);
  }
}
