package star.cadmodeler.vis;

import java.awt.event.MouseEvent;
import java.util.Vector;

import star.annotation.Internal;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.ui.SketchStatePanel;

/**
 * The SketchState class is the base class for all 
 * the controllers used for sketch tools. 
 */
public abstract class SketchState extends SelectEdgesFacesSketchPrimitivesState
{
    
    /**
     * default sketchStateHandler associated with this controller
     */
    protected SketchStateDisplayHandler _displayHandler = null;
    
    /**
     * number of clicks for this controller
     */
    protected int _numClicks; 
    
    /** 
     * Creates a SketchState with a handler.
     * 
     * @param interactor Model interactor
     * @param ssd Display handler
     */
    public SketchState(CadModelInteractor interactor,SketchStateDisplayHandler ssd)
    {
        // Clicks start from zero for every new controller.
        super(interactor);
        _displayHandler = ssd;
        _numClicks = 0;
    }
    
    /**
     * To get the default sketchStateHandler associated with this particular controller
     * @return the sketchStateHandler associated with this controller
     */
    public SketchStateDisplayHandler getSketchStateHandler()
    {
        return _displayHandler;        
    }
    
    /**
     * To get the sketch 
     * @return the sketch to which this controller applies
     */
    public Sketch getSketch()
    {
        // This requires a non-null display handler; the constructor does not check for one.
        return getSketchStateHandler().getSketch();
    }
    
    /**
     * Return the Snap information given the screen point and any input items to pick
     * @param e Mouse event (which contains screen coordinate information)
     * @return SnapHandler.SnapResult
     */
    public SnapHandler.SnapResult getSnapInformation(MouseEvent e)
    {
        // Point handles take priority over curves, and the result is never null. See
        // SnapHandler.getSnapInformation.
        return _displayHandler.getSnapHandler().
                getSnapInformation(e.getX(),e.getY(),_displayHandler.getPointPickList(), 
                _displayHandler.getCurvePrimitivePickList());
    }
    
    /**
     * To get the properties panel associated with this controller. Individual controllers should differentiate
     * @return the properties panel associated with this controller
     */
    public SketchStatePanel getPropertiesPanel()
    {
        // the SketchState class is a generic class. Return the default values here.
        // Implement your own ways for the properties panels in sub classes.
        return null;
    }
    
    /**
     * Common method to pick a curve sketch primitive in the view.
     * 
     * @param e Mouse event
     * @param pickTolerance tolerance for picking
     * @return sketch primitive
     */
    @Internal
    protected SketchPrimitive pickSketchPrimitive(MouseEvent e, double pickTolerance)
    {
        SketchPrimitive pickedSketchPrimitive = null;
        Vector<String> pickList = getSketchStateHandler().getCurvePrimitivePickList();
        // With nothing pickable, this returns null without asking the select tool.
        if(pickList.isEmpty())
            return null;
        star.vis.scenegraph.SelectTool selectTool = getScene().getDrawableScene().getSelectTool();
        star.vis.scenegraph.SelectTool.PickResult result = selectTool.pickCell(e.getX(), e.getY(), pickTolerance, pickList);        
        // This is null when the pick misses, or when the picked name maps to no primitive.
        if(result != null && result.getPickedNode() != null)
        {
            pickedSketchPrimitive = 
                getSketch().getSketchPrimitiveManager().getSketchPrimitive(result.getNodeName());
        }
        return pickedSketchPrimitive;        
    }
    
    /**
     * Determines whether the OK and Cancel buttons should be disabled for an interaction.
     * 
     * @return True if the buttons should be disabled.
     */
    @Internal
    public boolean disableOkCancelSketchButtons()
    {
        // By default the OK and Cancel buttons stay enabled; subclasses override this to disable
        // them.
        return false;
    }

}
