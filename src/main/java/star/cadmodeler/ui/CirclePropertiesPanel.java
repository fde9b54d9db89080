/*
 * Edits a circle sketch primitive's centre and radius through a point editor and a length field.
 * The one-argument constructor builds a disabled form with no observers. The three-argument one
 * enables the form, observes edits and unit changes, and disables the radius field if a radius
 * dimension constraint is attached. Each observed change calls applyChanges, which moves the
 * centre and sets the radius on the sketch, then updatePanel, which reloads both fields from the
 * primitive. A failed change is reverted and its message is shown in a dialog.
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
import star.cadmodeler.CircleSketchPrimitive;
import star.cadmodeler.Constraint;
import star.cadmodeler.RadiusDimension;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.vis.SketchStateDisplayHandler;
import star.common.ui.DoubleWithUnitsField;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * The properties panel of a circle sketch primitive
 *
 */
public class CirclePropertiesPanel extends SketchEntityPropertiesPanel {
    @StarField("Circle Properties")
    public static final String CIRCLE_PROPERTIES = Localizer.getField("CIRCLE_PROPERTIES");
    @StarField("Center")
    public static final String CENTER_POINT = Localizer.getField("CENTER_POINT");
    @StarField("Radius")
    public static final String CIRCLE_RADIUS = Localizer.getField("CIRCLE_RADIUS");
    @StarField("Radius is negative or too small to compute.")
    public static final String ZERO_RADIUS_ERROR = Localizer.getField("ZERO_RADIUS_ERROR");

    /**
     * Holds one UV point, the centre, at index 0.
     */
    private UVPointEditor _circlePanel;
    private DoubleWithUnitsField _radiusField;
    private ChangedObserver _changedObserver;

    public CirclePropertiesPanel(Sketch sketch) {
        super(sketch);

        _changedObserver = new ChangedObserver();

        this.buildPanel(false);
    }

    public CirclePropertiesPanel(final Sketch sketch, final SketchPrimitive sketchPrimitive,
            final SketchStateDisplayHandler displayHandler) {
        super(sketch, sketchPrimitive, displayHandler);

        _changedObserver = new ChangedObserver();
        this.buildPanel(true);
        _circlePanel.getEditedObservable().addObserver(_changedObserver);
        _radiusField.getUnitsChangedObservable().addObserver(_changedObserver);
        _radiusField.getEditedObservable().addObserver(_changedObserver);

        Collection<Constraint> constraints = sketchPrimitive.getSketch().getConstraintManager()
                .getConstraints(sketchPrimitive);
        // A single RadiusDimension is enough to lock the radius field, so the search stops at the
        // first one.
        for (Constraint constraint : constraints) {
            if (constraint instanceof RadiusDimension) {
                _radiusField.setEnabled(false);
                break;
            }
        }

        // Loads the primitive's current centre and radius into the fields.
        this.updatePanel();
    }

    /**
     * The enabled flag applies to both the point editor and the radius field. The rows are the
     * point editor's rows, a spacer and the labelled radius field.
     */
    private void buildPanel(final boolean enabled) {
        final String[] labels = { CENTER_POINT };
        _circlePanel = new UVPointEditor(_sim, 1, labels);
        _circlePanel.setColumns(16);
        _circlePanel.enableAll(enabled);

        _radiusField = new DoubleWithUnitsField(0, this.getLengthUnits());
        _radiusField.setColumns(16);
        _radiusField.setEnabled(enabled);
        final List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
        for (List<? extends Component> row : _circlePanel.getComponentList()) {
            components.add(row);
        }

        components.add(Arrays.asList(new Component[] { NeoGui.relatedVerticalStrut() }));
        components.add(Arrays
                .asList(new JComponent[] { NeoGui.createLabeledComponent(CIRCLE_RADIUS, _radiusField), _radiusField }));
        NeoGui.applyGroupLayoutTo(this, components, 6, 2);
    }

    public void updatePanel() {
        // Does nothing when the primitive is missing or is not a circle.
        if (_sketchPrimitive != null && _sketchPrimitive instanceof CircleSketchPrimitive) {
            final CircleSketchPrimitive csp = (CircleSketchPrimitive) _sketchPrimitive;
            this.setCenterPoint(csp.getCenterPoint().getPoint().toDoubleArray());
            _radiusField.setSIValueSilently(csp.getRadius().getInternalValue());
        }
    }

    public void applyChanges() {
        if (_sketchPrimitive != null && _sketchPrimitive instanceof CircleSketchPrimitive) {
            final CircleSketchPrimitive csp = (CircleSketchPrimitive) _sketchPrimitive;
            final double[] start = csp.getCenterPoint().getPoint().toDoubleArray();
            // The centre is moved by its difference from the stored centre. For example, stored
            // (1, 2) and edited (1.5, 2) give a translation of (0.5, 0).
            final double[] end = _circlePanel.getInternalValue(0);
            double[] translation = null;
            boolean modified = false;
            translation = new double[2];
            translation[0] = end[0] - start[0];
            translation[1] = end[1] - start[1];

            double radius = _radiusField.getSIValue();
            double oldRadius = csp.getRadius().getInternalValue();
            // Radius must exceed 1e-08 in SI units. The !(…) form also rejects NaN. The check runs
            // before the centre is moved.
            if (!(radius > 0) || !(radius > 1e-08)) {
                _radiusField.setSIValueSilently(oldRadius);
                throw new UserException(ZERO_RADIUS_ERROR);
            }

            // Moves the centre only if it changed. modified records the move so that a failed
            // radius change can undo it.
            if (translation[0] != 0 || translation[1] != 0) {
                _sketch.translateSketchPrimitive(csp.getCenterPoint(), new DoubleVector(translation));
                modified = true;
            }

            // Only a different radius is sent to the sketch; an equal one just resets the field to
            // the stored SI value.
            if (radius != oldRadius) {
                try {
                    // If this throws, the centre move is undone by translating with the negated
                    // vector, and the exception is rethrown.
                    _sketch.setCircleRadius_2(csp, radius);
                } catch (RuntimeException e) {
                    if (modified) {
                        _sketch.translateSketchPrimitive(csp.getCenterPoint(),
                                new DoubleVector(new double[] { -translation[0], -translation[1] }));
                    }
                    throw e;
                }
                modified = true;
            } else
                _radiusField.setSIValueSilently(oldRadius);

        }
    }

    /**
     * Copies only the first two components, so a three-component point array is accepted.
     */
    public void setCenterPoint(double[] pt) {
        final double[] center = new double[2];
        center[0] = pt[0];
        center[1] = pt[1];
        _circlePanel.setInternalValue(0, center);
    }

    public void setPointOnCircle(double[] pt) {
        final double[] end = new double[3];
        end[0] = pt[0];
        end[1] = pt[1];
        final double[] center = _circlePanel.getInternalValue(0);
        // The radius is the 2D distance from the edited centre. For example, centre (0, 0) and
        // point (3, 4) give 5.
        final double radius = Math.sqrt((end[0] - center[0]) * (end[0] - center[0])
                + (end[1] - center[1]) * (end[1] - center[1]));
        _radiusField.setSIValueSilently(radius);
    }

    @Override
    public String getTitle() {
        return CIRCLE_PROPERTIES;
    }

    private class ChangedObserver implements Observer {
        public ChangedObserver() {
            super();
        }

        /**
         * Fires for centre edits, radius edits and radius unit changes. Any exception from
         * applyChanges is caught below.
         */
        @Override
        public void update(final Observable observable, final Object arg) {
            try {
                applyChanges();
                updatePanel();
            } catch (Exception ex) {
                // set the panel back to the original values and resubmit
                updatePanel();
                // The updatePanel call above has already reloaded the primitive's values, dropping
                // the rejected edit, before the message appears.
                JOptionPane.showMessageDialog(CirclePropertiesPanel.this, ex.getMessage());
            }
        }
    }
}
