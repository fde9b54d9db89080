/*
 * Lets a user edit an elliptical arc sketch primitive through a Swing form showing its center,
 * major-axis direction, radii and start and end points. The three-argument constructor enables the
 * form, sends edits and unit changes of the center, axis and radius fields through ChangedObserver
 * into applyChanges, and fills the fields from the primitive. The start and end points are display
 * only: applyChanges never reads them. applyChanges applies at most one change per event, checked
 * in the order center, major radius, minor radius, axis, and then refreshes the form from the
 * primitive.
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
import star.cadmodeler.EllipticalArcSketchPrimitive;
import star.cadmodeler.MajorRadiusDimension;
import star.cadmodeler.MinorRadiusDimension;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.vis.SketchStateDisplayHandler;
import star.common.Vector3;
import star.common.ui.DoubleWithUnitsField;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class EllipticalArcPropertiesPanel extends SketchEntityPropertiesPanel {
  @StarField("Elliptical Arc Properties")
  public static final String ELLIPTICAL_ARC_PROPERTIES = Localizer.getField("ELLIPTICAL_ARC_PROPERTIES");

  @StarField("Center")
  public static final String CENTER_POINT = Localizer.getField("CENTER_POINT");
  @StarField("Major Radius")
  public static final String MAJOR_RADIUS = Localizer.getField("MAJOR_RADIUS");
  @StarField("Minor Radius")
  public static final String MINOR_RADIUS = Localizer.getField("MINOR_RADIUS");
  @StarField("Major Axis")
  public static final String MAJOR_AXIS = Localizer.getField("MAJOR_AXIS");
  @StarField("Start Point")
  public static final String START_POINT = Localizer.getField("START_POINT");
  @StarField("End Point")
  public static final String END_POINT = Localizer.getField("END_POINT");
  @StarField("Radius is negative or too small to compute.")
  public static final String ZERO_RADIUS_ERROR = Localizer.getField("ZERO_RADIUS_ERROR");

  private UVPointEditor _centerPanel;
  private UVPointEditor _pointPanel;
  private UVPointEditor _axisPanel;
  private DoubleWithUnitsField _majorRadiusField;
  private DoubleWithUnitsField _minorRadiusField;

  private ChangedObserver _changedObserver;

  /**
   * Builds a disabled form and registers no observers, so it neither reads nor writes a primitive.
   */
  public EllipticalArcPropertiesPanel(final Sketch sim) {
    super(sim);
    _changedObserver = new ChangedObserver();
    buildPanel(false);
  }

  public EllipticalArcPropertiesPanel(final Sketch sim, final SketchPrimitive sketchPrimitive, final SketchStateDisplayHandler displayHandler) {
    super(sim, sketchPrimitive, displayHandler);
    _changedObserver = new ChangedObserver();
    buildPanel(true);

    // The start and end point editor gets no observer, so its edits never trigger applyChanges.
    _centerPanel.getEditedObservable().addObserver(_changedObserver);
    _axisPanel.getEditedObservable().addObserver(_changedObserver);
    _majorRadiusField.getUnitsChangedObservable().addObserver(_changedObserver);
    _majorRadiusField.getEditedObservable().addObserver(_changedObserver);
    _minorRadiusField.getUnitsChangedObservable().addObserver(_changedObserver);
    _minorRadiusField.getEditedObservable().addObserver(_changedObserver);
    // A radius held by a dimension constraint is shown read-only; applyChanges repeats the same
    // constraint check before changing a radius.
    final Collection<Constraint> constraints = sketchPrimitive.getSketch().getConstraintManager().getConstraints(sketchPrimitive);
    for(final Constraint constraint : constraints) {
      if (constraint instanceof MajorRadiusDimension)
        _majorRadiusField.setEnabled(false);
      else if (constraint instanceof MinorRadiusDimension)
        _minorRadiusField.setEnabled(false);
    }
    updatePanel();
    setAxis(null);
  }

  /**
   * Rows are laid out as center, spacer, axis, spacer, the start and end point rows, spacer, then
   * one labelled row per radius field. The point editor holds two points, start in slot 0 and end
   * in slot 1.
   */
  private void buildPanel(final boolean enabled) {
    final String[] centerLabels= {CENTER_POINT};
    _centerPanel = new UVPointEditor(_sim, 1, centerLabels);
    _centerPanel.setColumns(16);
    _centerPanel.enableAll(enabled);
    final String[] pointLabels= {START_POINT, END_POINT};
    _pointPanel = new UVPointEditor(_sim, 2, pointLabels);
    _pointPanel.setColumns(16);
    _pointPanel.enableAll(enabled);
    _majorRadiusField = new DoubleWithUnitsField(0.0, getLengthUnits());
    _majorRadiusField.setColumns(16);
    _majorRadiusField.setEnabled(enabled);
    _minorRadiusField = new DoubleWithUnitsField(0.0, getLengthUnits());
    _minorRadiusField.setColumns(16);
    _minorRadiusField.setEnabled(enabled);
    final String[] axisLabels= {MAJOR_AXIS};
    _axisPanel = new UVPointEditor(_sim, 1, axisLabels, false);
    _axisPanel.setColumns(16);
    _axisPanel.enableAll(enabled);

    final List<List<? extends Component>> components = new ArrayList<>();
    for(final List<? extends Component> row : _centerPanel.getComponentList()) {
      components.add(row);
    }
    components.add(Arrays.asList(new Component[]{NeoGui.relatedVerticalStrut()}));
    for(final List<? extends Component> row : _axisPanel.getComponentList()) {
      components.add(row);
    }
    components.add(Arrays.asList(new Component[]{NeoGui.relatedVerticalStrut()}));
    for(final List<? extends Component> row : _pointPanel.getComponentList()) {
      components.add(row);
    }
    components.add(Arrays.asList(new Component[]{NeoGui.relatedVerticalStrut()}));
    components.add(Arrays.asList(new JComponent[]{NeoGui.createLabeledComponent(MAJOR_RADIUS, _majorRadiusField), _majorRadiusField}));
    components.add(Arrays.asList(new JComponent[]{NeoGui.createLabeledComponent(MINOR_RADIUS, _minorRadiusField), _minorRadiusField}));
    NeoGui.applyGroupLayoutTo(this, components, 6, 2);
  }

  /**
   * Only the first difference between fields and primitive is applied; later steps are skipped
   * once modified is true. Does nothing unless the current primitive is an elliptical arc.
   */
  public void applyChanges() {
    if (_sketchPrimitive != null && _sketchPrimitive instanceof EllipticalArcSketchPrimitive) {
      final EllipticalArcSketchPrimitive esp = (EllipticalArcSketchPrimitive)_sketchPrimitive;
      final double[] center = esp.getCenterPoint().getPoint().toDoubleArray();
      boolean modified = false;
      final double[] newCenter = _centerPanel.getInternalValue(0);
      // The arc is moved by the difference in centers; a stored center (2, 1) and an entered (5,
      // 1) give a translation of (3, 0).
      final double[] translation = {newCenter[0]-center[0], newCenter[1]-center[1]};
      if (translation[0] != 0. || translation[1] != 0.) {
        _sketch.translateSketchPrimitive(esp, new DoubleVector(translation));
        modified = true;
      }
      final double newMajorRadius = _majorRadiusField.getSIValue();
      final double newMinorRadius = _minorRadiusField.getSIValue();
      final double oldMajorRadius = esp.getMajorRadius().getInternalValue();
      final double oldMinorRadius = esp.getMinorRadius().getInternalValue();
      // A new major radius is applied only above 1e-08, when it differs from the stored one and no
      // MajorRadiusDimension exists. Exactly zero throws ZERO_RADIUS_ERROR unless the center was
      // just moved; other values at or below 1e-08 change nothing.
      if (newMajorRadius > 0. && newMajorRadius > 1e-08) {
        if (newMajorRadius != oldMajorRadius) {
          final Collection<Constraint> constraints = esp.getSketch().getConstraintManager().getConstraints(esp);
          boolean existingDimensions = false;
          for (final Constraint constraint : constraints) {
            if (constraint instanceof MajorRadiusDimension) {
              existingDimensions = true;
              break;
            }
          }
          if (!existingDimensions) {
            _sketch.setEllipseMajorRadius_2(esp, newMajorRadius);
            modified = true;
          }
        }
      } else if (!modified && newMajorRadius == 0.) {
        throw new UserException(ZERO_RADIUS_ERROR);
      }
      // Reached only when neither the center nor the major radius changed, with the same
      // threshold, constraint and zero rules as the major radius.
      if (!modified && newMinorRadius > 0. && newMinorRadius > 1e-08) {
        if (newMinorRadius != oldMinorRadius) {
          final Collection<Constraint> constraints = esp.getSketch().getConstraintManager().getConstraints(esp);
          boolean existingDimensions = false;
          for (final Constraint constraint : constraints) {
            if (constraint instanceof MinorRadiusDimension) {
              existingDimensions = true;
              break;
            }
          }
          if (!existingDimensions) {
            _sketch.setEllipseMinorRadius_2(esp, newMinorRadius);
            modified = true;
          }
        }
      } else if (!modified && newMinorRadius == 0.) {
        throw new UserException(ZERO_RADIUS_ERROR);
      }
      // translation now holds the difference between entered and stored axis vectors.
      final double[] axis = esp.getMajorAxis().toDoubleArray();
      final double[] newAxis = _axisPanel.getInternalValue(0);
      translation[0] = newAxis[0]-axis[0];
      translation[1] = newAxis[1]-axis[1];
      // After an axis change only the non-axis fields are refreshed, so the axis field keeps the
      // vector as entered, and modified is cleared so the closing updatePanel does not overwrite
      // it.
      if ((translation[0] != 0. || translation[1] != 0.) && (newAxis[0] != 0. || newAxis[1] != 0.) && !modified) {
        _sketch.setEllipseMajorAxis(esp, new DoubleVector(newAxis));
        updatePanel(false);
        modified = false;
      } else {
        // When nothing changed, the axis field is reset from the primitive; an entered (0, 0)
        // fails the nonzero test above and is replaced here by the stored axis.
        if (!modified)
          setAxis(null);
      }
      if (modified)
        updatePanel();
    }
  }

  /**
   * Fills center, start and end points and both radii from the primitive, and the axis only when
   * updateAxis is true; does nothing for a missing or non-arc primitive.
   */
  public void updatePanel(final boolean updateAxis) {
    if (_sketchPrimitive != null && _sketchPrimitive instanceof EllipticalArcSketchPrimitive) {
      final EllipticalArcSketchPrimitive esp = (EllipticalArcSketchPrimitive)_sketchPrimitive;
      setCenter(esp.getCenterPoint().getPoint().toDoubleArray());
      setPoint1(esp.getStartPoint().getPoint().toDoubleArray());
      setPoint2(esp.getEndPoint().getPoint().toDoubleArray());
      setMajorRadius(esp.getMajorRadius().getInternalValue());
      setMinorRadius(esp.getMinorRadius().getInternalValue());
      if (updateAxis)
        setAxis(esp.getMajorAxis().toDoubleArray());
    }
  }

  public void updatePanel() {
    updatePanel(true);
  }

  /**
   * Only the first two components of pt are kept for the two-coordinate center editor.
   */
  public void setCenter(final double[] pt) {
    final double[] center = new double[2];
    center[0] = pt[0];
    center[1] = pt[1];
    _centerPanel.setInternalValue(0, center);
  }

  /**
   * Copies the first two components of pt into a three-element array whose third entry stays 0.0
   * and shows it as the start point.
   */
  public void setPoint1(final double[] pt) {
    final double[] point1 = new double[3];
    point1[0] = pt[0];
    point1[1] = pt[1];
    _pointPanel.setInternalValue(0, point1);
  }

  /**
   * Same as setPoint1, but writes the end point into the editor's second slot.
   */
  public void setPoint2(final double[] pt) {
    final double[] point2 = new double[3];
    point2[0] = pt[0];
    point2[1] = pt[1];
    _pointPanel.setInternalValue(1, point2);
  }

  /**
   * With a null argument the axis is read from the primitive, which must then be an elliptical arc
   * for the cast. A zero vector leaves the axis field unchanged; any other vector is placed in the
   * plane with a zero third component, passed through Vector3.normalize, and its first two
   * components are shown.
   */
  public void setAxis(final double[] pt) {
    double[] axis = pt;
    if (axis == null) {
      final EllipticalArcSketchPrimitive esp = (EllipticalArcSketchPrimitive)_sketchPrimitive;
      axis = esp.getMajorAxis().toDoubleArray();
    }
    if (axis[0] == 0. && axis[1] == 0.) {
      // exclude zero-length vectors
    } else {
      Vector3 dir = new Vector3(axis[0], axis[1], 0.);
      dir = dir.normalize(null);
      axis = dir.toArray();
      _axisPanel.setInternalValue(0, new double[]{axis[0], axis[1]});
    }
  }

  /**
   * Writes the value through the field's silent setter, as updatePanel does after each applied
   * change.
   */
  public void setMajorRadius(final double majorRadius) {
    _majorRadiusField.setSIValueSilently(majorRadius);
  }

  public void setMinorRadius(final double minorRadius) {
    _minorRadiusField.setSIValueSilently(minorRadius);
  }

  @Override
  public String getTitle() {
    return ELLIPTICAL_ARC_PROPERTIES;
  }

  // -----------------------------------------------------------------------------
  // Inner Class ChangedObserver
  // -----------------------------------------------------------------------------
  private class ChangedObserver implements Observer {
    /**
     * Any failure in applyChanges, including the zero-radius error, is caught here. The fields are
     * then reset from the primitive, so the failed entry is replaced by the stored values, and the
     * message is shown.
     */
    @Override
    public void update(final Observable observable, final Object arg) {
      try {
        // Runs once for each registered edit or unit-change event.
        applyChanges();
      } catch (final Exception e) {
        updatePanel();
        JOptionPane.showMessageDialog(EllipticalArcPropertiesPanel.this, e.getMessage() != null ? e.getMessage() : e.toString(), getTitle(), JOptionPane.ERROR_MESSAGE);
      }
    }
  }
}
