/*
 * Shows and edits the position of a sketch point. The one-argument constructor builds a read-only
 * editor with no primitive attached. The three-argument one enables editing and observes edits, so
 * each edit flows through ChangedObserver to applyChanges, which moves the point, and then to
 * updatePanel, which reloads it.
 */
package star.cadmodeler.ui;

import java.awt.BorderLayout;
import java.util.Observable;
import java.util.Observer;

import star.base.neo.DoubleVector;
import star.cadmodeler.PointSketchPrimitive;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.vis.SketchStateDisplayHandler;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class PointPropertiesPanel extends SketchEntityPropertiesPanel
{
    /** Localized "Point Properties" */
    @StarField("Point Properties") 
    public static final String POINT_PROPERTIES = Localizer.getField("POINT_PROPERTIES"); 
    /** Localized "Point" */
    @StarField("Point") 
    public static final String POINT = Localizer.getField("POINT"); 

    /**
     * One editable point row, labelled POINT, in the sketch's coordinates.
     */
    private UVPointEditor _pointPanel;
    private ChangedObserver _changedObserver = new ChangedObserver();
    
    /**
     * PointPropertiesPanel Constructor
     * @param sim
     */
    public PointPropertiesPanel(Sketch sim)
    {
        super(sim);
        
        // Built disabled and with no observer, so edits are never applied.
        buildPanel(false);
    }

    /**PointPropertiesPanel Constructor for SketchPrimitive and SketchStateDisplayHandler
     * @param sim
     * @param sketchPrimitive
     * @param displayHandler
     */
    public PointPropertiesPanel(Sketch sim, SketchPrimitive sketchPrimitive, SketchStateDisplayHandler displayHandler)
    {
        super(sim, sketchPrimitive, displayHandler);
        
        buildPanel(true);
        // Registered after buildPanel, because that is where _pointPanel is created.
        _pointPanel.getEditedObservable().addObserver(_changedObserver);
        
        updatePanel();
    }
    
    /**
     * Build the panel
     */
    private void buildPanel(boolean enabled)
    {
        setLayout(new BorderLayout());
        
        String[] labels = {POINT};
        
        _pointPanel = new UVPointEditor(_sim, 1, labels);
        _pointPanel.setColumns(16);
        _pointPanel.enableAll(enabled);
        add(_pointPanel, BorderLayout.CENTER);
    }

     /**
     * All children of the Panel must update themselves from the Parameter
     */
    public void updatePanel()
    {
        // Set inputs from sketchPrimitive
         if (_sketchPrimitive != null && _sketchPrimitive instanceof PointSketchPrimitive)
         {
             PointSketchPrimitive psp = (PointSketchPrimitive) _sketchPrimitive; 
             
             // update the point panel
             setPoint(psp.getPoint().toDoubleArray());
         }
    }

    /**
     * All children of the Panel must update the Parameter
     */

    public void applyChanges()
    {
        if (_sketchPrimitive != null && _sketchPrimitive instanceof PointSketchPrimitive)
        {
            PointSketchPrimitive psp = (PointSketchPrimitive) _sketchPrimitive;
            
            // The edit is applied as a translation from the current point. For example, start
            // (1,2) and end (1.5,2) give (0.5,0).
            double[] start = psp.getPoint().toDoubleArray();          
            double[] end = _pointPanel.getInternalValue(0);
            double[] translation = new double[] {end[0]-start[0],end[1]-start[1]};
            
            // A zero translation skips the sketch call entirely.
            if (translation[0] != 0 || translation[1] != 0)
                _sketch.translateSketchPrimitive(_sketchPrimitive, new DoubleVector(translation));
        }
    }
    
    /**
     * Set point showed on the panel
     */
    public void setPoint(double[] pt)
    {
        // Only the first two entries of pt are read, and the third component stays 0.
        double[] point = new double[3];
        point[0] = pt[0];
        point[1] = pt[1];
        
        _pointPanel.setInternalValue(0, point);     
    }
    
    private class ChangedObserver implements Observer
    {
        public void update(Observable observable, Object arg) 
        {
            // Any exception from applying is swallowed and the panel is reloaded from the
            // primitive, which discards the rejected edit.
            try
            {
                applyChanges();
                updatePanel();
            }
            catch(Exception e)
            {
                updatePanel();
            }
        }
    }

	@Override
	public String getTitle() {
		return POINT_PROPERTIES;
	}
}
