/*
 * Shows read-only properties of a center-point circular arc in a sketch: an editor for the center,
 * an editor for the start and end points, and derived radius and angle fields. Callers supply
 * points through setCenter, setPoint1 and setPoint2. Setting the start point recomputes the
 * radius, and setting the end point recomputes the arc angle, both from values already held in the
 * editors. So the center should be set first, and the start point before the end point.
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

public class CenterPointCircularArcPropertiesPanel extends SketchEntityPropertiesPanel
{
  @StarField("Center-Point Circular Arc Properties")
  public static final String CIRCULAR_ARC_PROPERTIES = Localizer.getField("CIRCULAR_ARC_PROPERTIES");

  @StarField("Start Point")
  public static final String START_POINT = Localizer.getField( "START_POINT" );
  
  @StarField("End Point")
  public static final String END_POINT = Localizer.getField( "END_POINT" );
  
  @StarField("Center")
  public static final String CENTER_POINT = Localizer.getField( "CENTER_POINT" );
  
  @StarField("Radius")
  public static final String CIRCLE_RADIUS = Localizer.getField( "CIRCLE_RADIUS" );
  
  @StarField("Angle")
  public static final String ARC_ANGLE = Localizer.getField( "ARC_ANGLE" );
     
  private UVPointEditor _centerPanel;
  private UVPointEditor _pointPanel;
  private DoubleWithUnitsField _radiusField;
  private DoubleWithUnitsField _angleField;
  
  public CenterPointCircularArcPropertiesPanel(Sketch sketch)
  {
    super( sketch );

    String[] labels = { CENTER_POINT };
    // Every editor and field is disabled, so values change only through the setters.
    _centerPanel = new UVPointEditor(_sim, 1, labels);
    _centerPanel.enableAll( false );
    
    String[] labels1 = { START_POINT, END_POINT };
    _pointPanel = new UVPointEditor(_sim, 2, labels1);
    _pointPanel.enableAll( false );
    
    _radiusField = new DoubleWithUnitsField( 0.0, getLengthUnits() );
    _radiusField.setEnabled(false);
    
    _angleField = new DoubleWithUnitsField( 0.0, getAngleUnits() );
    _angleField.setEnabled(false);
    
    // Each editor row becomes one layout row, with vertical struts separating the center, the two
    // points and the radius and angle rows.
    List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
    for (List<? extends Component> row : _centerPanel.getComponentList()) {
      components.add(row);
    }
    
    components.add(Arrays.asList(new Component[] { NeoGui.relatedVerticalStrut() }));
    
    for (List<? extends Component> row : _pointPanel.getComponentList()) {
      components.add(row);
    }
    
    components.add(Arrays.asList(new Component[] { NeoGui.relatedVerticalStrut() }));

    components.add(Arrays.asList(new JComponent[] { NeoGui.createLabeledComponent(CIRCLE_RADIUS, _radiusField), _radiusField }));
    components.add(Arrays.asList(new JComponent[] { NeoGui.createLabeledComponent(ARC_ANGLE, _angleField), _angleField }));

    NeoGui.applyGroupLayoutTo(this, components, 6, 2);
  }

  public void setCenter(double[] pt) {
    // Only the first two components of pt are copied, so pt needs at least two entries; the third
    // stays 0.
    double[] center = new double[3];
    center[0] = pt[0];
    center[1] = pt[1];
    _centerPanel.setInternalValue(0, center);
  }

  public void setPoint1(double[] pt) {
    double[] point1 = new double[3];
    point1[0] = pt[0];
    point1[1] = pt[1];
    _pointPanel.setInternalValue(0, point1);
    
    // The radius is computed from whatever center is stored now, so the center must be set before
    // the start point.
    setRadius();
  }

  public void setPoint2(double[] pt) {
    double[] point2 = new double[3];
    point2[0] = pt[0];
    point2[1] = pt[1];
    _pointPanel.setInternalValue(1, point2);
    
    setAngle();

  }

  public void setRadius() {
    // The radius is the 2D distance from the center to the start point. Example: center (1, 1) and
    // start (4, 5) give sqrt(9 + 16) = 5.
    double[] center = _centerPanel.getInternalValue(0);
    double[] point = _pointPanel.getInternalValue(0);
    
    // Now we calculate the radius
    double radius = Math.sqrt(((point[0] - center[0]) * (point[0] - center[0])) +
    		               ((point[1] - center[1]) * (point[1] - center[1])));

  _radiusField.setSIValue(radius);  
}

  public void setAngle() {
  	
  	// We are going to calculate the start angle and end angle of the
  	// arc first.
  	// Once we know them, we can find the actual angle of the arc
  	double startAngle, endAngle;

    double[] center = _centerPanel.getInternalValue(0);
    double[] point1 = _pointPanel.getInternalValue(0);
    double[] point2 = _pointPanel.getInternalValue(1);
  	
  	// Get two vectors, one from the center to the start point, another
  	// from the center to the end point
  	double[] start = { point1[0] - center[0], point1[1] - center[1] };
  	double[] end = {point2[0] - center[0], point2[1] - center[1] };
  
  	// atan2 returns angles in (-pi, pi]; negative angles are shifted by 2 pi so both end up in [0,
  	// 2 pi).
  	startAngle = Math.atan2(start[1], start[0]);
  	endAngle = Math.atan2(end[1], end[0]);
  	
  	// Make the angle positive
  	if (startAngle < 0.0)
  		startAngle += (2.0 * Math.PI);
  	if (endAngle < 0.0)
  		endAngle += (2.0 * Math.PI);
  	
  	// Now we should have both points between 0 and 2 Pi
  	// Move onto getting the final angle now
  	// Assume counter-clockwise rotation
  		double diffAngle;
  		
  	// The sweep is measured counter-clockwise from start to end. Example: start 3pi/2 and end pi/2
  	// give 2pi - 3pi/2 + pi/2 = pi. Equal angles give 0, not a full circle.
  	if (startAngle <= endAngle)
  	diffAngle = endAngle - startAngle;
  	else {
  		diffAngle = (2.0 * Math.PI) - startAngle + endAngle;
  		
  	}

  			
  	// The angle is passed as an SI value in radians.
  	_angleField.setSIValue(diffAngle);
  	
  }
  
  @Override
public String getTitle()
  {
    return CIRCULAR_ARC_PROPERTIES;
  }
}
