/*
 * Shows a sketch line's start point, end point and length, and applies user edits back to the
 * sketch. The editable constructor attaches one observer to the point editor and to the length
 * field's edit and unit events. On each event that observer calls applyChanges and then re-reads
 * the panel from the primitive with updatePanel. applyChanges gives moved points priority over an
 * edited length and refuses edits that would leave a zero-length line. setStartPoint and
 * setEndPoint recompute the displayed length each time a point is set.
 */
package star.cadmodeler.ui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import star.base.neo.DoubleVector;
import star.base.neo.NeoGui;
import star.base.neo.UserException;
import star.cadmodeler.Constraint;
import star.cadmodeler.LengthDimension;
import star.cadmodeler.LineSketchPrimitive;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.vis.SketchStateDisplayHandler;
import star.common.ui.DoubleWithUnitsField;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class LinePropertiesPanel extends SketchEntityPropertiesPanel
{
  /**
   * This constructor builds a read-only panel with no observers, since all fields are disabled.
   */
  public LinePropertiesPanel(Sketch sketch)
  {
    super(sketch);
    buildPanel(false);
  }

  public LinePropertiesPanel(Sketch sketch, SketchPrimitive sp, SketchStateDisplayHandler displayHandler)
  {
    super(sketch, sp, displayHandler);
    buildPanel(true);

    // All three sources share one observer, so any point, unit or length edit triggers the same
    // apply-then-refresh cycle.
    _linePanel.getEditedObservable().addObserver(_changedObserver);
    _lengthField.getUnitsChangedObservable().addObserver(_changedObserver);
    _lengthField.getEditedObservable().addObserver(_changedObserver);

    Collection<Constraint> constraints = sp.getSketch().getConstraintManager().getConstraints(sp);
    for(Constraint constraint : constraints)
    {
      if(constraint instanceof LengthDimension)
      {
        // Disable the Length Field in Properties Panel if there exists a Length Dimension Constraint.
        _lengthField.setEnabled(false);
        break;
      }
    }
    updatePanel();
  }

  private void buildPanel(boolean enabled)
  {
    String labels[] =
    {
      START_POINT, END_POINT
    };

    // Row 0 holds the start point and row 1 the end point, matching the indexes used throughout
    // the class.
    _linePanel = new UVPointEditor(_sim, 2, labels);
    _linePanel.setColumns(16);
    _linePanel.enableAll(enabled);

    _lengthField = new DoubleWithUnitsField(0.0, getLengthUnits());
    _lengthField.setColumns(16);
    _lengthField.setEnabled(enabled);

    List<List<? extends Component>> components = new ArrayList<>();
    for (List<? extends Component> row : _linePanel.getComponentList())
    {
      components.add(row);
    }
    components.add(Arrays.asList(new Component[]
    {
      NeoGui.relatedVerticalStrut()
    }));
    components.add(
      Arrays.asList(
        new JComponent[]
        {
          NeoGui.createLabeledComponent(LINE_LENGTH, _lengthField), _lengthField
        }));

    NeoGui.applyGroupLayoutTo(this, components, 6, 2);
  }

  @Override
  public String getTitle()
  {
    return LINE_PROPERTIES;
  }

  public void updatePanel()
  {
    if (_sketchPrimitive != null && _sketchPrimitive instanceof LineSketchPrimitive)
    {
      LineSketchPrimitive lsp = (LineSketchPrimitive) _sketchPrimitive;

      // Update the starting and ending points.
      setStartPoint(lsp.getStartPoint().getPoint().toDoubleArray());
      setEndPoint(lsp.getEndPoint().getPoint().toDoubleArray());
    }
  }

  public void applyChanges()
  {
    if (_sketchPrimitive != null && _sketchPrimitive instanceof LineSketchPrimitive)
    {
      LineSketchPrimitive lsp = (LineSketchPrimitive) _sketchPrimitive;
      boolean modified = false;

      // --- Apply point changes ---
      double[] start1 = lsp.getStartPoint().getPoint().toDoubleArray();
      double[] start2 = _linePanel.getInternalValue(0);
      double[] end1 = lsp.getEndPoint().getPoint().toDoubleArray();
      double[] end2 = _linePanel.getInternalValue(1);

      // make sure not setting to a zero length before either point change.
      double length =
        Math.sqrt((end2[0] - start2[0]) * (end2[0] - start2[0]) +
          (end2[1] - start2[1]) * (end2[1] - start2[1]));
      if (length > 0)
      {
        // Translate start point.
        double[] translation =
          new double[]
          {
            start2[0] - start1[0], start2[1] - start1[1]
        };
        // Each endpoint is translated only by its own change, so an unchanged point is left alone.
        if (translation[0] != 0 || translation[1] != 0)
        {
          _sketch.translateSketchPrimitive(lsp.getStartPoint(), new DoubleVector(translation));
          modified = true;
        }
        // Translate end point.
        translation =
          new double[]
          {
            end2[0] - end1[0], end2[1] - end1[1]
        };
        if (translation[0] != 0 || translation[1] != 0)
        {
          _sketch.translateSketchPrimitive(lsp.getEndPoint(), new DoubleVector(translation));
          modified = true;
        }
      }
      else
      {
        // zero length. create an error.
        _linePanel.setInternalValue(0, start1);
        _linePanel.setInternalValue(1, end1);
        throw new UserException(ZERO_LENGTH_ERROR);
      }

      // --- apply length field changes ---
      if (!modified)
      {
        length =
          Math.sqrt((end1[0] - start1[0]) * (end1[0] - start1[0]) +
            (end1[1] - start1[1]) * (end1[1] - start1[1]));

        double newLength = _lengthField.getSIValue();
        // For a line from (0,0) to (3,4) the current length is 5, so typing 10 calls setLineLength
        // with 10, while typing 5 changes nothing.
        if (newLength > 0 && newLength != length)
        {
          _sketch.setLineLength(lsp, newLength);
          modified = true;
        }
        else
        {
          // The field is reset to the real length, and a zero or negative entry is then reported
          // as an error.
          _lengthField.setSIValueSilently(length);

          if (newLength <= 0)
          {
            // zero length. create an error.
            throw new UserException(ZERO_LENGTH_ERROR);
          }
        }
      }
    }
  }

  public void setStartPoint(double[] pt)
  {
    // Only u and v are copied, so the third coordinate is always 0 in the editor.
    double[] start = new double[3];
    start[0] = pt[0];
    start[1] = pt[1];
    _linePanel.setInternalValue(0, start);
    recalculateProperties();
  }

  public void setEndPoint(double[] pt)
  {
    double[] end = new double[3];
    end[0] = pt[0];
    end[1] = pt[1];
    _linePanel.setInternalValue(1, end);
    recalculateProperties();
  }

  private void recalculateProperties()
  {
    double[] start = _linePanel.getInternalValue(0);
    double[] end = _linePanel.getInternalValue(1);

    double length = Math.sqrt((end[0] - start[0]) * (end[0] - start[0]) + (end[1] - start[1]) * (end[1] - start[1]));

    // The value is set silently so that writing the computed length does not fire the edited
    // observer and start a new apply cycle.
    _lengthField.setSIValueSilently(length);
  }

  private class ChangedObserver implements Observer
  {
    @Override
    public void update(Observable observable, Object arg)
    {
      // Every failure, including the zero-length error, is caught here and its message shown. The
      // panel is always re-read from the primitive.
      try
      {
        applyChanges();
        updatePanel();
      }
      catch (Exception e)
      {
        updatePanel();
        JOptionPane.showMessageDialog(LinePropertiesPanel.this, e.getMessage() != null ? e.getMessage() : e.toString(), getTitle(), JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  @StarField(value = "Line Properties")
  public static final String LINE_PROPERTIES = Localizer.getField("LINE_PROPERTIES");

  @StarField(value = "Start")
  public static final String START_POINT = Localizer.getField("START_POINT");

  @StarField(value = "End")
  public static final String END_POINT = Localizer.getField("END_POINT");

  @StarField(value = "Length")
  public static final String LINE_LENGTH = Localizer.getField("LINE_LENGTH");

  @StarField(value = "Zero or negative length line cannot be created")
  public static final String ZERO_LENGTH_ERROR = Localizer.getField("ZERO_LENGTH_ERROR");

  private UVPointEditor _linePanel;
  private DoubleWithUnitsField _lengthField;
  private ChangedObserver _changedObserver = new ChangedObserver();
}
