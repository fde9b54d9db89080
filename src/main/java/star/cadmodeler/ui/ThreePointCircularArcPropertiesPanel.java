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

/**
 * Panel for the 5 properties of a three-point circular arc
 */
public class ThreePointCircularArcPropertiesPanel extends SketchEntityPropertiesPanel
{
    /*----------------------------------------------------------------------
     * Instance variables
     *----------------------------------------------------------------------*/

    /**
     * Field declaration for the heading
     */
    @StarField("Three-Point Circular Arc Properties")
    public static final String CIRCULAR_ARC_PROPERTIES = Localizer.getField("CIRCULAR_ARC_PROPERTIES");

    /**
     * Field declaration for the start point
     */
    @StarField("Start Point")
    public static final String START_POINT = Localizer.getField("START_POINT");

    /**
     * Field declaration for the end point
     */
    @StarField("End Point")
    public static final String END_POINT = Localizer.getField("END_POINT");

    /**
     * Field declaration for the point on arc
     */
    @StarField("Point on Arc")    
    public static final String ARC_POINT = Localizer.getField("ARC_POINT");

    /**
     * Field declaration for the radius
     */
    @StarField("Radius")        
    public static final String CIRCLE_RADIUS = Localizer.getField("CIRCLE_RADIUS");

    /**
     * Field declaration for the arc angle
     */
    @StarField ("Angle")      
    public static final String ARC_ANGLE = Localizer.getField("ARC_ANGLE");

    /** 
     * The point on arc panel 
     */
    private UVPointEditor _arcPointPanel;

    /**
     * The two end point panel
     */
    private UVPointEditor _pointPanel;

    /**
     * Radius field 
     */
    private DoubleWithUnitsField _radiusField;

    /**
     * Angle field 
     */
    private DoubleWithUnitsField _angleField;


    /*----------------------------------------------------------------------
     * Constructor
     *----------------------------------------------------------------------*/

    /** 
     * Constructor
     *
     * @param sketch  the sketch to manage
     */
    public ThreePointCircularArcPropertiesPanel (Sketch sketch)
    {
        // Every field is disabled after it is built, so the panel only displays values; they
        // change only through the setters below.
        super (sketch);

        // This editor holds a single point, so setPoint3 always writes index 0.
        _arcPointPanel =
            new UVPointEditor (_sim, 1, new String[] {ARC_POINT});
        _arcPointPanel.setColumns (16);
        _arcPointPanel.enableAll (false);

        // Make an editor to handle the end points
        _pointPanel =
            new UVPointEditor (_sim, 2, 
                new String[] {START_POINT, END_POINT});
        _pointPanel.setColumns (16);
        _pointPanel.enableAll (false);

        // The radius and angle field 
        _radiusField = new DoubleWithUnitsField (0.0, getLengthUnits ());
        _radiusField.setColumns (16);
        _radiusField.setEnabled(false);

        _angleField = new DoubleWithUnitsField (0.0, getAngleUnits ());
        _angleField.setColumns (16);
        _angleField.setEnabled(false);

        // Layout the fields
        List<List<? extends Component>> components = 
            new ArrayList<List<? extends Component>> ();
        
        
        // Add the easy components first
        for (List<? extends Component> row : _arcPointPanel.getComponentList ()) 
            components.add (row);

        // A vertical strut separates each group. The order of rows in this list is the
        // top-to-bottom order on screen.
        components.add (Arrays.asList (new Component[] {NeoGui.relatedVerticalStrut ()}));            
        for (List<? extends Component> row : _pointPanel.getComponentList ()) 
            components.add (row);

        components.add (Arrays.asList (new Component[] {NeoGui.relatedVerticalStrut ()}));            

        // Add the last component as horizontal rows
        components.add (Arrays.asList (new JComponent[] {
            NeoGui.createLabeledComponent(CIRCLE_RADIUS, _radiusField),
            _radiusField}));

        components.add (Arrays.asList (new JComponent[] {
            NeoGui.createLabeledComponent(ARC_ANGLE, _angleField),
            _angleField}));

        NeoGui.applyGroupLayoutTo (
            this, components, 
            6, 
            2);
    }



    /*-----------------------------------------------------------------
     * Methods
     *----------------------------------------------------------------*/

    /**
     * Set the location of the arc point
     *
     * @param p  the location of the arc point 
     */
    public void setPoint3 (double [] p) { 
        // Only the first two entries of p are copied, so p needs at least two elements. The third
        // entry stays 0.0. A fresh array is built each time, so the editor never holds the
        // caller's array.
        double [] point = new double [3];
        
        point[0] = p[0];
        point[1] = p[1];

        _arcPointPanel.setInternalValue(0, point);
    }


    /**
     * Set the location of the first end point
     *
     * @param p  the location of the point 
     */
    public void setPoint1 (double [] p) { 
        double [] point = new double [3];
        
        point[0] = p[0];
        point[1] = p[1];

        // Index 0 is the start point.
        _pointPanel.setInternalValue(0, point);
    }

    /**
     * Set the location of the second end point
     *
     * @param p  the location of the point 
     */
    public void setPoint2 (double [] p) { 
        double [] point = new double [3];
        
        point[0] = p[0];
        point[1] = p[1];

        // Index 1 is the end point.
        _pointPanel.setInternalValue(1, point);
    }


    /**
     * Set the radius
     *
     * @param radius  the radius value
     */
    public void setRadius (double radius)
    {
        // The radius is passed in SI units, as the method name states.
        _radiusField.setSIValueSilently(radius);
    }

    /**
     * Set the arc angle
     *
     * @param angle  the arc angle value
     */
    public void setAngle (double angle)
    {
        // The angle is passed in SI units, as the method name states.
        _angleField.setSIValueSilently(angle);
    }


    /*-----------------------------------------------------------------
     * Overrides of SketchEntityPropertiesPanel
     *----------------------------------------------------------------*/

    /** 
     * Return the title to put as the heading of this panel
     *
     * @return the panel title
     */
    public String getTitle () 
    { 
        return CIRCULAR_ARC_PROPERTIES;
    }

}

/* end public ThreePointCircularArcPropertiesPanel */
