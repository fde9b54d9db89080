package star.cadmodeler.ui;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import star.base.neo.DoubleVector;
import star.base.neo.NeoObservable;
import star.cadmodeler.CadModel;
import star.cadmodeler.CadModelCoordinate;
import star.common.CoordinateInput;
import star.common.CoordinateSystem;
import star.common.Simulation;
import star.common.Units;

/**
 * Places the coordinate field in the center and its design-parameter button to the east.
 */
public class CadModelCoordinateFieldPanel extends JPanel
{
    private CadModelCoordinateField _coordinateField;
    
    public CadModelCoordinateFieldPanel( Simulation sim, CoordinateSystem csys, CadModelCoordinate quantity, CadModel model)
    {      
        // This constructor already embeds the button in the field. Adding it to this panel below
        // moves it out of the field, since a Swing component has only one parent.
        _coordinateField = new CadModelCoordinateField(sim, csys, quantity, model);
        
        setLayout( new BorderLayout() );
        add( _coordinateField, BorderLayout.CENTER );
        add( _coordinateField.getDesignParameterButton(), BorderLayout.EAST );
    }
    
    /**
     * 
     * @return The coordinate field in this panel
     */
    public CadModelCoordinateField getCoordinateField()
    {
        // Returns the live field, not a copy.
        return _coordinateField;
    }

    // ------------------------------------------------------------------------
    // Delegate methods

    /**
     * Returns the NeoObservable that is attached to the coordinate field
     * @see {@link star.common.ui.CoordinateField}
     * @return NeoObservable that is attached to the coordinate field
     */
    public NeoObservable getValueChangedObservable()
    {
        // The field notifies here on focus loss only when its text changed and focus did not go to
        // an OK, Cancel, Apply or Close button.
        return _coordinateField.getValueChangedObservable();
    }
    
    /**
     * Gets the string label of the coordinate field
     * @see {@link star.common.ui.CoordinateField}
     * @return String label of the coordinate field
     */
    public String getLabels()
    { 
        return _coordinateField.getLabels();
    }
    
    /**
     * Update the input coordinates with a new coordinate system
     * @see {@link star.common.ui.CoordinateField}
     */
    public void resetCoordinateSystem( CoordinateSystem csys )
    {
        _coordinateField.resetCoordinateSystem(csys);
    }
    
    /**
     * Get double vector of input coordinates in CSYS PLAB or SIPLAB as requested.
     * @see {@link star.common.ui.CoordinateField}
     * @return double vector of input coordinates in CSYS PLAB or SIPLAB as requested
     */
    public DoubleVector getDoubleVector()
    {
        return _coordinateField.getDoubleVector();
    }
    
    /**
     * Get array of input doubles in CSYS SILAB values.
     * @see {@link star.common.ui.CoordinateField}
     * @return array of input doubles in CSYS SILAB values
     */
    public double[] getSILabValue()
    {
        return _coordinateField.getSILabValue();
    }

    /**
     * Get array of input doubles in CSYS PLAB values.
     * @see {@link star.common.ui.CoordinateField}
     * @return array of input doubles in CSYS PLAB values
     */
    public double[] getInternalValue()
    {
        return _coordinateField.getInternalValue();
    }

    /**
     * Return the coordinate system field associated with this coordinate field
     * @see {@link star.common.ui.CoordinateField}
     * @return coordinate system field associated with this coordinate field
     */
    public CoordinateSystem getCoordinateSystem()
    {
        return _coordinateField.getCoordinateSystem();
    }
    
    /**
     * An array of Units values for using in building/constructing this coordinates field.
     * @see {@link star.common.ui.CoordinateField}
     * @return An array of Units values for using in building/constructing this coordinates field
     */
    public Units[] getUnits()
    {
        return _coordinateField.getUnits();
    }

    /**
     * Get the current coordinate input input: coordinate system, units and values.
     * Preserves the invalid text fields and never shows error dialogs.
     * @see {@link star.common.ui.CoordinateField}
     * @return Return a CoordinateInput with the current settings
     */
    public CoordinateInput getInputSilently()
    {
        return _coordinateField.getInputSilently();
    }
    
    /**
     * Get the current coordinate input input: coordinate system, units and values.
     * Show an error dialog if the units cannot be converted, even if the formula can be evaluated as a double.
     * @see {@link star.common.ui.CoordinateField}
     * @return Return a CoordinateInput with the current settings
     */
    public CoordinateInput getInput()
    {
        return _coordinateField.getInput();
    }
    
    /**
     * The input parameters are in SI units; the values are
     * cached but units are not updated. This is typically used for property changes.
     * @see {@link star.common.ui.CoordinateField}
     * @param input A three-dimensional array
     */
    public void setValue( double[] input )
    {
        _coordinateField.setValue(input);
    }

    /**
     * The input parameters are in SI units; the values are
     * cached but units are not updated. This is typically used for property changes.
     * @see {@link star.common.ui.CoordinateField}
     * @param input Value in standard units
     */
    public void setValue( CoordinateInput input )
    {
        _coordinateField.setValue(input);
    }
    
    /**
     * Updates the tooltip to reflect coordinate input in CSYS PLAB or SIPLAB values.
     * @see {@link star.common.ui.CoordinateField}
     */
    public void updateTooltipText()
    {
        // If the current text cannot be evaluated, the tooltip shows the invalid-expression
        // message.
        _coordinateField.updateTooltipText();
    }
}
