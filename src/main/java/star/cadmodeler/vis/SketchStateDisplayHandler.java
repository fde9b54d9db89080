package star.cadmodeler.vis;

import java.util.Vector;

import star.annotation.Internal;
import star.cadmodeler.Sketch;
import star.vis.Scene;

/**
 * The SketchStateDisplayHandler class is the base class for all 
 * displayHandlers which help in managing the pick handling and visualizations of specific
 * sketch tools
 */
@Internal
public class SketchStateDisplayHandler
{
    /**
     * Snap handler for snapping to the picked grid points
     */
    protected SnapHandler _snapHandler = null;
    
    /**
     * Default SketchstateController to occupy the interactor when this display handler becomes active
     */
    protected SketchState _defaultSketchState = null;
    
    /**
     * local copy of the sketch associated with the display handler
     */
    protected Sketch _sketch = null;
    
    /**
     * local copy of the scene
     */
    protected Scene _scene = null;
    
    /**
     * Constructor for the SketchStateDisplayHandler class
     * 
     * @param Sketch sketch
     * @param Scene scene
     */
    public SketchStateDisplayHandler(Sketch sketch, Scene scene)
    {
        // The sketch and scene are shared with the snap handler built below, so both snap and pick
        // against the same view.
        _sketch = sketch;
        _scene = scene;
        _snapHandler = new SnapHandler(sketch, scene);
    }
    
    /** 
     * returns the scene associated with the handler
     * @return the scene associated with this handler
     */
    public Scene getScene()
    {
        return _scene;
    }
    
    /**
     * Sets the default sketch state controller to occupy the interactor by default
     * 
     * @param SketchState sketchState
     */
    public void setDefaultSketchState(SketchState state)
    {
        // This may be null; nothing here requires a default state.
        _defaultSketchState = state;   
    }
    
    /**
     * Gets the default sketch state controller 
     * 
     * @return the default sketchState occupying the interactor
     */
    public SketchState getDefaultSketchState()
    {
        return _defaultSketchState;
    }
    
    /**
     * getter for the snap handler
     * @return the snap handler associated with the display handler
     */
    public SnapHandler getSnapHandler()
    {
        return _snapHandler;
    }
    
    /**
     * getter for the sketch associated with the displayHandler
     * @return sketch
     */
    public Sketch getSketch()
    {
        return _sketch;
    }
    
    /**
     * Cleans up the display handler. Does nothing by default.
     */
    public void finish()
    {                
    }
    
    /**
     * Gets the pick list for constraints
     * @return the list of pick items for the constraints in the sketch
     */
    public Vector<String> getConstraintPickList()
    {
        // When the sketch has no drawing handler, an empty new vector comes back instead of null,
        // so callers can test isEmpty directly.
        SketchDrawingHandler drawingHandler = getSketch().hasDrawableHandler();
        if(drawingHandler != null)
        {
           return drawingHandler.getConstraintPickList(); 
        }
        // This is a fresh vector on each call, so adding to it changes nothing stored.
        return new Vector<String>();                
    }
    
    /**
     * Gets the pick list for dimensions
     * @return the list of pick items for the dimensions in the sketch
     */
    public Vector<String> getDimensionPickList()
    {
        SketchDrawingHandler drawingHandler = getSketch().hasDrawableHandler();
        if(drawingHandler != null)
        {
           return drawingHandler.getDimensionPickList(); 
        }
        return new Vector<String>();                
    }
    
    /**
     * Gets the pick list for points in the scene 
     * @return the list of pick items for points in the scene area
     */
    public Vector<String> getPointPickList()
    {
        // Same empty-vector rule as the other pick lists.
        SketchDrawingHandler drawingHandler = getSketch().hasDrawableHandler();
        if(drawingHandler != null)
        {
           return drawingHandler.getPointPickList(); 
        }
        return new Vector<String>();
    }
    
    /**
     * Gets the pick list for curve primitves
     * @return the list of pick items for curve primitives
     */
    public Vector<String> getCurvePrimitivePickList()
    {
        // Same empty-vector rule as the other pick lists.
        SketchDrawingHandler drawingHandler = getSketch().hasDrawableHandler();
        if(drawingHandler != null)
        {
           return drawingHandler.getCurvePickList(); 
        }
        return new Vector<String>();        
    }
    
    /**
     * Gets the pick list for the ellipse point handles
     * @return the list of pick items for ellipse handles
     */
    public Vector<String> getEllipseHandlesPickList()
    {
        // Same empty-vector rule as the other pick lists.
        SketchDrawingHandler drawingHandler = getSketch().hasDrawableHandler();
        if(drawingHandler != null)
        {
           return drawingHandler.getEllipsePointHandlePickList(); 
        }
        return new Vector<String>();        
    }
}
