/*
 * Shows and edits a circular arc sketch primitive through a center u,v editor, a two-point
 * start/end editor, and radius and angle fields. updatePanel copies the primitive's points into
 * the editors and derives the displayed radius and angle from them. When the panel is built for a
 * primitive, every edit or unit change in these controls reaches one shared observer, which calls
 * applyChanges and then updatePanel. applyChanges compares the editors with the primitive and
 * applies at most one geometric change per call through the sketch: moving the whole arc, one
 * endpoint, the radius, or the sweep angle, in that priority. Invalid radius or angle input raises
 * a UserException, which the observer shows in a dialog after restoring the display.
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
import star.cadmodeler.CircularArcSketchPrimitive;
import star.cadmodeler.Constraint;
import star.cadmodeler.FixationConstraint;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.vis.SketchStateDisplayHandler;
import star.common.ui.DoubleWithUnitsField;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Defines the properties panel associated with an CircularArcSketchPrimitive.
 */
public class CircularArcPropertiesPanel extends SketchEntityPropertiesPanel {
    @StarField("Circular Arc Properties")
    public static final String CIRCULAR_ARC_PROPERTIES =
                               Localizer.getField("CIRCULAR_ARC_PROPERTIES");

    @StarField("Start Point")
    public static final String START_POINT = Localizer.getField("START_POINT");

    @StarField("End Point")
    public static final String END_POINT = Localizer.getField("END_POINT");

    @StarField("Center")
    public static final String CENTER_POINT = Localizer.getField("CENTER_POINT");

    @StarField("Radius")
    public static final String CIRCLE_RADIUS = Localizer.getField("CIRCLE_RADIUS");

    @StarField("Angle")
    public static final String ARC_ANGLE = Localizer.getField("ARC_ANGLE");

    /**
     * Thrown by applyChanges when the radius field holds a value not above 1e-8.
     */
    @StarField("Radius is negative or too small to compute.")
    public static final String ZERO_RADIUS_ERROR = Localizer.getField("ZERO_RADIUS_ERROR");

    /**
     * Thrown by applyChanges when the angle field holds a value not above 1e-8.
     */
    @StarField("Angle is negative or too small to compute.")
    public static final String ZERO_ANGLE_ERROR = Localizer.getField("ZERO_ANGLE_ERROR");

    /**
     * The center u,v editor.
     */
    private UVPointEditor _centerPanel;

    /**
     * The point u,v editor.
     */
    private UVPointEditor _pointPanel;

    /**
    * The radius of the circle owning the arc.
    */
    private DoubleWithUnitsField _radiusField;

   /**
    * The angle of the circular arc.
    */
   private DoubleWithUnitsField _angleField;

   /**
    * An observer that watches for changes to the u,v editors associated with the
    * shape.
    */
    private ChangedObserver _changedObserver = new ChangedObserver();

    /**
     * Builds the controls disabled and attaches no observer, so this panel only displays;
     * updatePanel is not called here, so the radius and angle fields keep their initial 0.0.
     */
    public CircularArcPropertiesPanel(Sketch sketch){
        super(sketch);
        buildPanel(false);
    }

    public CircularArcPropertiesPanel(Sketch sketch,
                                      SketchPrimitive sketchPrimitive,
                                      SketchStateDisplayHandler displayHandler) {

        super(sketch, sketchPrimitive, displayHandler);

        // Controls are enabled here and must exist before the observers below are attached to
        // them.
        buildPanel(true);

        // One shared observer listens to both point editors and to value and unit changes of both
        // scalar fields, so any edit runs applyChanges followed by updatePanel.
        _centerPanel.getEditedObservable().addObserver(_changedObserver);
        _pointPanel.getEditedObservable().addObserver(_changedObserver);

        _radiusField.getUnitsChangedObservable().
            addObserver(_changedObserver);
        _radiusField.getEditedObservable().
            addObserver(_changedObserver);

        _angleField.getUnitsChangedObservable().
            addObserver(_changedObserver);
        _angleField.getEditedObservable().
            addObserver(_changedObserver);

        // Fills the editors from the primitive; the radius and angle displays are derived from
        // those values.
        updatePanel();
    }

    private void buildPanel(boolean enabled) {
        // Each editor is sized by its label count: one point for the center, two for start and
        // end.
        String[] labels = { CENTER_POINT };
        _centerPanel = new UVPointEditor(_sim, 1, labels);
        _centerPanel.setColumns(16);
        _centerPanel.enableAll(enabled);

        String[] labels1 = { START_POINT, END_POINT };
        _pointPanel = new UVPointEditor(_sim, 2, labels1);
        _pointPanel.setColumns(16);
        _pointPanel.enableAll(enabled);

        _radiusField = new DoubleWithUnitsField(0.0, getLengthUnits());
        _radiusField.setColumns(16);
        _radiusField.setEnabled(enabled);

        _angleField = new DoubleWithUnitsField(0.0, getAngleUnits());
        _angleField.setColumns(16);
        _angleField.setEnabled(enabled);

        // Rows are laid out top to bottom: center rows, a spacer, start and end rows, a spacer,
        // then the radius and angle rows, each pairing a labeled component with its field.
        List<List<? extends Component>> components = new ArrayList<>();

        for (List<? extends Component> row : _centerPanel.getComponentList()) {
            components.add(row);
        }

        components.add(Arrays.<Component>asList(NeoGui.relatedVerticalStrut()));

        for (List<? extends Component> row : _pointPanel.getComponentList()) {
            components.add(row);
        }

        components.add(Arrays.<Component>asList(NeoGui.relatedVerticalStrut()));

        components.add(Arrays.<JComponent>asList(
                                NeoGui.createLabeledComponent(CIRCLE_RADIUS, _radiusField), _radiusField));

        components.add(Arrays.<JComponent>asList(
                                NeoGui.createLabeledComponent(ARC_ANGLE, _angleField), _angleField));

        NeoGui.applyGroupLayoutTo(this, components, 6, 2);
    }

    public void applyChanges() {
        // Does nothing unless a circular arc primitive is attached.
        if ( (_sketchPrimitive != null) &&
          (_sketchPrimitive instanceof CircularArcSketchPrimitive)) {
            CircularArcSketchPrimitive asp =
                                        (CircularArcSketchPrimitive) _sketchPrimitive;

            // The stored center is compared with the edited one; for example, stored (1,2) and
            // edited (3,2) give translation (2,0), and the whole arc is moved by it.
            double[] start = asp.getCenterPoint().getPoint().toDoubleArray();
            double[] end = _centerPanel.getInternalValue(0);
            boolean centerModified = false;
            boolean pointModified = false;

            double[] translation = {end[0]-start[0],end[1]-start[1]};
            if((translation[0] != 0)||(translation[1] != 0)) {
                _sketch.translateSketchPrimitive(asp,
                                                 new DoubleVector(translation));
                centerModified = true;
            }

            // Endpoints are checked only when the center did not move, and the end point only when
            // the start did not, so at most one position change is applied per call; any other
            // edited difference is overwritten when the observer then calls updatePanel.
            if(!centerModified) {
                start = asp.getStartPoint().getPoint().toDoubleArray();
                end = _pointPanel.getInternalValue(0);

                translation = new double[]{end[0]-start[0],end[1]-start[1]};
                if((translation[0] != 0)||(translation[1] != 0)) {
                    _sketch.translateSketchPrimitive(asp.getStartPoint(),
                                                     new DoubleVector(translation));
                    pointModified = true;
                }

                if(!pointModified) {
                    start = asp.getEndPoint().getPoint().toDoubleArray();
                    end = _pointPanel.getInternalValue(1);

                    translation = new double[]{end[0]-start[0],end[1]-start[1]};
                    if((translation[0] != 0)||(translation[1] != 0)) {
                        _sketch.translateSketchPrimitive(asp.getEndPoint(),
                                                         new DoubleVector(translation));
                        pointModified = true;
                    }
                }
            }

            // The radius is only applied if neither the center nor a point was moved in this call.
            final double radius = _radiusField.getSIValue();

            // The old radius is measured on the editor values, so after a point was just moved it
            // already reflects the typed position.
            double[] center = _centerPanel.getInternalValue(0);
            double[] point = _pointPanel.getInternalValue(0);
            double oldRadius = Math.sqrt(((point[0] - center[0]) * (point[0] - center[0]))
                                         + ((point[1]-center[1])  * (point[1]-center[1])));


            // In effect this requires a radius above 1e-8; anything smaller, zero, negative or NaN
            // restores the displayed radius and throws.
            if ((radius > 0.0) && (radius > 1e-8)){

                // If the radius is unchanged or the center or a point already moved, only the
                // displayed radius is refreshed.
                if(radius != oldRadius && !pointModified && !centerModified) {
                    // Marking pointModified here keeps the angle step below from also acting in
                    // this call.
                    _sketch.setCircularArcRadius_2(asp,radius);
                    pointModified = true;
                }
                else
                    setRadius();
            }
            else {
                setRadius();
                throw new UserException(ZERO_RADIUS_ERROR);
            }

            // The current sweep is measured from the editor positions, the same values the angle
            // field was last filled from.
            final double oldAngle = getSIAngle();
            double angle = _angleField.getSIValue();
            // The negated test also rejects NaN, because every comparison with NaN is false.
            if (!((angle > 0.0) && (angle > 1e-8))) {
                setAngle();
                throw new UserException(ZERO_ANGLE_ERROR);
            }

            // Determine which end is fixed and adjust the other one
            start = _pointPanel.getInternalValue(0);
            end = _pointPanel.getInternalValue(1);

            // An angle change is applied only when nothing else changed in this call; otherwise
            // the field is reset to the measured sweep.
            if((angle != oldAngle) && !pointModified && !centerModified) {
                Collection<Constraint> constraints =
                    _sketch.getConstraintManager().getConstraints(asp.getEndPoint());

                boolean isEndFixed = false;

                // Any FixationConstraint on the end point makes the start point the one that
                // moves.
                for(Constraint constraint : constraints) {
                    if(constraint instanceof FixationConstraint)
                        isEndFixed = true;
                }

                if (!isEndFixed) {
                    // Rotates the start point counterclockwise about the center by the new angle
                    // to get the new end: center (0,0), start (1,0) and angle π/2 give x = 0, y =
                    // 1.
                    double x = ((start[0]-center[0])*Math.cos(angle) - (start[1]-center[1])*Math.sin(angle)) + center[0];
                    double y = ((start[1]-center[1])*Math.cos(angle) + (start[0]-center[0])*Math.sin(angle)) + center[1];

                    // The end point is moved by the difference between the computed position and
                    // its current editor position.
                    translation = new double[]{x-end[0],y-end[1]};

                    if((translation[0] != 0)||(translation[1] != 0)) {
                        _sketch.translateSketchPrimitive(asp.getEndPoint(),
                                                         new DoubleVector(translation));
                        pointModified = true;
                    }

                }
                else {
                    // If the end is fixed, adjust the start point
                    angle = -angle;
                    // With the negated angle, the end point is rotated clockwise to find the new
                    // start: center (0,0), end (0,1) and angle π/2 give x = 1, y = 0.
                    double x = ((end[0]-center[0])*Math.cos(angle) - (end[1]-center[1])*Math.sin(angle)) + center[0];
                    double y = ((end[1]-center[1])*Math.cos(angle) + (end[0]-center[0])*Math.sin(angle)) + center[1];

                    translation = new double[]{x-start[0],y-start[1]};

                    if((translation[0] != 0)||(translation[1] != 0)) {
                        _sketch.translateSketchPrimitive(asp.getStartPoint(),
                                                         new DoubleVector(translation ));
                        pointModified = true;
                    }
                }
            }
            else
                setAngle();
        }
    }

    /**
     * Order matters: the center must be set before setPoint1 recomputes the radius, and both must
     * be set before setPoint2 recomputes the angle from all three points.
     */
    public void updatePanel() {
        if ( (_sketchPrimitive != null) &&
          (_sketchPrimitive instanceof CircularArcSketchPrimitive)) {
            CircularArcSketchPrimitive asp =
                                        (CircularArcSketchPrimitive) _sketchPrimitive;

            setCenter(asp.getCenterPoint().getPoint().toDoubleArray());
            setPoint1(asp.getStartPoint().getPoint().toDoubleArray());
            setPoint2(asp.getEndPoint().getPoint().toDoubleArray());
        }
    }

   /**
    * Sets the center of the circularArc
    * @param pt - the new center u,v point
    */
   public void setCenter(double[] pt) {
       // DANGER ZONE. Setting location, so, need to insure
       // that 'z' value is zero.
       double[] center = new double[3];
       // Only the first two entries of pt are read, so it needs at least two; the third entry
       // stays 0.0.
       center[0] = pt[0];
       center[1] = pt[1];

       _centerPanel.setInternalValue(0,center);
   }

   /**
    * Sets the u,v position of the first point of the arc.
    * @param pt - the new start u,v point
    */
    public void setPoint1(double[] pt) {
       // DANGER ZONE. Setting location, so, need to insure
       // that 'z' value is zero.
       double[] point1 = new double[3];
       point1[0] = pt[0];
       point1[1] = pt[1];

       _pointPanel.setInternalValue(0, point1);

       // The radius display depends only on the center and the start point, so it is refreshed
       // whenever the start changes.
       setRadius();
    }

   /**
    * Sets the u,v position of the second point of the arc.
    * @param pt - the new end u,v point
    */
    public void setPoint2(double[] pt) {
       // DANGER ZONE. Setting location, so, need to insure
       // that 'z' value is zero.
       double[] point2 = new double[3];
       point2[0] = pt[0];
       point2[1] = pt[1];

       _pointPanel.setInternalValue(1, point2);

       // The angle display depends on all three points and is refreshed when the end changes.
       setAngle();
    }

   /**
    * Computes and displays the radius of the circularArc
    */
    public void setRadius() {
       double[] center = _centerPanel.getInternalValue(0);
       double[] point = _pointPanel.getInternalValue(0);
       // Euclidean distance from the center to the start point in editor values: center (0,0) and
       // start (3,4) give 5. The end point is not consulted.
       double radius = Math.sqrt(((point[0] - center[0]) * (point[0] - center[0])) +
                                 ((point[1]-center[1]) * (point[1]-center[1])));
       _radiusField.setSIValueSilently(radius);
    }

   /**
    * Computes the angle of the circularArc in SI units
    */
    public double getSIAngle() {
      // Returns the counterclockwise sweep from the start point to the end point, in radians.
      double[] center = _centerPanel.getInternalValue(0);
      double[] point1 = _pointPanel.getInternalValue(0);
      double[] point2 = _pointPanel.getInternalValue(1);
      double[] vec1 = new double [] {point1[0]-center[0],point1[1]-center[1]};
      double[] vec2 = new double [] {point2[0]-center[0],point2[1]-center[1]};
      double alpha1 = Math.atan2(vec1[1], vec1[0]);
      double alpha2 = Math.atan2(vec2[1], vec2[0]);
      // Both directions are normalized into [0, 2π) so they can be compared.
      if(alpha1 < 0) alpha1 += 2*Math.PI;
      if(alpha2 < 0) alpha2 += 2*Math.PI;
      double difAlpha = 2*Math.PI;
      // When the start direction is not below the end direction, the sweep wraps past zero: start
      // at 3π/2 and end at π/2 give 2π − 3π/2 + π/2 = π.
      if (alpha1 < alpha2)
          difAlpha = alpha2 - alpha1;
      else
          difAlpha = 2*Math.PI - alpha1 + alpha2;
      // Coinciding or nearly coinciding directions count as a full circle, so the result lies
      // between 1e-9 and 2π.
      if(difAlpha < 1e-9) difAlpha = 2*Math.PI;
      return difAlpha;
    }

   /**
    * set the angle
    */
    public void setAngle() {
      _angleField.setSIValueSilently(getSIAngle());
    }

    @Override
    public String getTitle() {
        return CIRCULAR_ARC_PROPERTIES;
    }

    /**
     * Shared by all the observed controls of the panel.
     */
    private class ChangedObserver implements Observer {
        @Override
        public void update(Observable observable, Object arg) {
            // Any failure in applyChanges, including the radius error, falls back to redisplaying
            // the primitive's current geometry, and its message is shown.
            try {
                // updatePanel re-reads the primitive so the editors show the geometry it holds
                // after the change.
                applyChanges();
                updatePanel();
            }
            catch (Exception e) {
                // If there was an exception (maybe an input error) then
                // we just update the panel to reflect the current state
                // of the shape.
                updatePanel();
                JOptionPane.showMessageDialog(CircularArcPropertiesPanel.this, e.getMessage());
            }
        }
    }

}
