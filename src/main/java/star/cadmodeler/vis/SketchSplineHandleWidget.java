package star.cadmodeler.vis;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import star.base.neo.DoubleVector;
import star.base.neo.NeoObservable;
import star.base.neo.NeoProperty;
import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.Widget;

/**
 * This class holds all of the infromation required for displaying the handles of the splines and computing the
 * constraints on the splines.
 *
 */
public class SketchSplineHandleWidget extends Widget
{
    // Internal tags for property management
    private final String _visibilityTag = "Visible";
    private final String _highlightTag = "Highlight";

    private final String _positionTag = "Position";
    private final String _angleTag = "Angle";
    private final String _magnitude1Tag = "Magnitude1";
    private final String _magnitude2Tag = "Magnitude2";
    private final String _originTag = "Origin";
    private final String _xAxisTag = "XAxis";
    private final String _yAxisTag = "YAxis";
    private final String _pointLocationTag = "PointLocation";

    // Member variables for class
    private Observable _handleObservable = new NeoObservable();
    private int _numberOfSplineHandles = 0;

    /**
     * Creates the SketchSplineHandleWidget
     * @param scene the scene in which the widget will be attached
     * @param numberOfSplineHandles the number of handles of the curve
     */
    public SketchSplineHandleWidget(DrawableScene scene, int numberOfSplineHandles)
    {
        super(scene);
        _numberOfSplineHandles = numberOfSplineHandles;
        // Forwards changes of the widget to the handle observers
        getChangedObservable().addObserver(
                // Anonymous Inner class 
                new Observer()
                {
                    @Override
                    public void update(Observable o, Object arg)
                    {
                        // While the user is dragging, each change goes out as a changed notice;
                        // once interaction stops, the same values go out as an apply notice. Both
                        // carry the handle that is active at that moment.
                        if (isInteracting())
                        {
                            // This is read from the widget properties, so setCurrentActiveHandle
                            // must have stored an index before the first change arrives.
                            int currentActiveHandle = getCurrentActiveHandle();
                            
                            _handleObservable.notifyObservers(
                                    new SketchSplineHandleNotifier.SplineHandleChangedNotifier(
                                            currentActiveHandle, 
                                            getPosition(currentActiveHandle).toDoubleArray(),
                                            getAngle(currentActiveHandle),
                                            getMagnitude1(currentActiveHandle),
                                            getMagnitude2(currentActiveHandle)));
                        }
                        else
                        {
                            int currentActiveHandle = getCurrentActiveHandle();
                            
                            _handleObservable.notifyObservers(
                                    new SketchSplineHandleNotifier.SplineHandleApplyNotifier(
                                            currentActiveHandle, 
                                            getPosition(currentActiveHandle).toDoubleArray(),
                                            getAngle(currentActiveHandle),
                                            getMagnitude1(currentActiveHandle),
                                            getMagnitude2(currentActiveHandle)));
                        }
                    }
                }
        );
    }

    /**
     * Gets the position of the handle
     * @param indexOfHandle the index of the handle
     * @return DoubleVector position of the handle 
     */
    public DoubleVector getPosition(int indexOfHandle)
    {
        // Precondition: show must have stored "SplineHandlesInformation". The index must be in
        // 0..numberOfHandles-1, or elementAt throws ArrayIndexOutOfBoundsException.
        NeoProperty props = getProperties();
        Vector<NeoProperty> splineHandlesInfo = 
                (Vector<NeoProperty>) props.getPropertiesVector("SplineHandlesInformation");
        NeoProperty prop = splineHandlesInfo.elementAt(indexOfHandle);
        // The position holds only the two in-plane components written by show or update, not a 3-D
        // point.
        return prop.getDoubleVector(_positionTag);
    }

    /**
     * Gets the angle of the handle
     * 
     * @param int indexOfHandle the index of the handle
     * @return double angle of a specific handle
     */
    public double getAngle(int indexOfHandle)
    {
        // Same precondition as getPosition: show must have run and the index must be in range.
        NeoProperty props = getProperties();
        Vector<NeoProperty> splineHandlesInfo = 
                (Vector<NeoProperty>) props.getPropertiesVector("SplineHandlesInformation");
        NeoProperty prop = splineHandlesInfo.elementAt(indexOfHandle);
        return prop.getDouble(_angleTag);
    }

    /**
     * Gets the magnitude1 of the handle
     * 
     * @param int indexOfHandle the index of the handle
     * @return double magnitude1 of a specific handle
     */
    public double getMagnitude1(int indexOfHandle)
    {
        // Same precondition as getPosition: show must have run and the index must be in range.
        NeoProperty props = getProperties();

        Vector<NeoProperty> splineHandlesInfo = 
                (Vector<NeoProperty>) props.getPropertiesVector("SplineHandlesInformation");
        NeoProperty prop = splineHandlesInfo.elementAt(indexOfHandle);
        return prop.getDouble(_magnitude1Tag);
    }

    /**
     * Gets the magnitude2 of the handle
     * 
     * @param int indexOfHandle the index of the handle
     * @return double magnitude2 of a specific handle
     */
    public double getMagnitude2(int indexOfHandle)
    {
        // Same precondition as getPosition: show must have run and the index must be in range.
        NeoProperty props = getProperties();
        Vector<NeoProperty> splineHandlesInfo = 
                (Vector<NeoProperty>) props.getPropertiesVector("SplineHandlesInformation");
        NeoProperty prop = splineHandlesInfo.elementAt(indexOfHandle);
        return prop.getDouble(_magnitude2Tag);
    }

    /**
     * Returns the number of handles in the spline
     * 
     * @return double numberOfHandles
     */
    public double numberOfHandles()
    {
        return _numberOfSplineHandles;
    }

    /**
     * Sets the current active Handle
     * 
     * @param int the index of the handle
     */
    public void setCurrentActiveHandle(int handleIndex)
    {
        NeoProperty props = getProperties();
        // The value is written back with setProperties so that it reaches the scene, not just the
        // local property object.
        props.put("CurrentActiveSplineHandle", handleIndex);
        setProperties(props);        
    }

    /**
     * Gets the current active Handle
     * 
     * @return the index of the handle
     */
    public int getCurrentActiveHandle()
    {
        NeoProperty props = getProperties();
        return props.getInt("CurrentActiveSplineHandle");
    }

    /**
     * Shows the splines in display widgets on the scene area
     * 
     * @param double[] position positions of each handle 
     * @param double[] angle angle of each handle
     * @param double[] Magnitude1 Magnitude1 of each handle
     * @param double[] Magnitude2 Magnitude2 of each handle
     * @param double[] sketchPlaneOrigin Sketch plane origin of the curve
     * @param double[] sketchPlaneXAxis Sketch plane X axis of the curve
     * @param double[] sketchPlaneYAxis Sketch plane Y axis of the curve
     * @param int[] pointLocation point location of each handle
     * @param Observer splineHandleObserver 
     */
    public void show(double[] position, 
            double[] angle, 
            double[] magnitude1, 
            double[] magnitude2, 
            double[] sketchPlaneOrigin,
            double[] sketchPlaneXAxis,
            double[] sketchPlaneYAxis,
            int[] pointLocation,
            Observer splineHandleObserver
    )
    {
        // The observer is registered before the widget joins the interactor, so it also receives
        // the first change.
        _handleObservable.addObserver(splineHandleObserver);

        DrawableScene scene = (DrawableScene) getScene();
        // The widget is appended at the end of the interactor's widget list.
        scene.getInteractor().addLast(this);

        NeoProperty props = getProperties();

        props.put(_visibilityTag, true);
        
        Vector<NeoProperty> splineHandlesInfo = new Vector<NeoProperty>();
        
        // Every per-handle array must hold at least numberOfHandles entries, or this loop throws
        // ArrayIndexOutOfBoundsException.
        for(int i = 0; i < _numberOfSplineHandles; i++)
        {
            NeoProperty prop = new NeoProperty();

            // Positions are interleaved pairs: handle i uses position[2i] and position[2i+1]. For
            // example, with 3 handles the array needs 6 values, and handle 1 reads position[2] and
            // position[3].
            double[] pos = {position[2 * i], position[2 * i + 1]};             
            
            prop.put(_positionTag, new DoubleVector(pos));
            prop.put(_angleTag, angle[i]);
            prop.put(_magnitude1Tag, magnitude1[i]);
            prop.put(_magnitude2Tag, magnitude2[i]);
            // The same sketch plane origin and axes are stored in every handle entry.
            prop.put(_originTag, new DoubleVector(sketchPlaneOrigin));
            prop.put(_xAxisTag, new DoubleVector(sketchPlaneXAxis));
            prop.put(_yAxisTag, new DoubleVector(sketchPlaneYAxis));
            prop.put(_pointLocationTag, pointLocation[i]);
            splineHandlesInfo.add(prop);
        }
                        
        // This replaces any handle list left by an earlier show or update.
        props.put("SplineHandlesInformation", splineHandlesInfo);
        
        // The changes are published only here, after all handles have been built.
        setProperties(props);   
    }

    /**
     * Updates the handles
     * 
     * @param double[] position positions of each handle
     * @param double[] angle angle of each handle
     * @param double[] magnitude1 magnitude1 of each handle
     * @param double[] magnitude2 magnitude2 of each handle
     */
    public void update(
                        double[] position, 
                        double[] angle, 
                        double[] magnitude1, 
                        double[] magnitude2 
                        )
    {
        NeoProperty props = getProperties();
        // A fresh vector replaces the stored handle list. Each entry keeps the values stored by
        // show and gets new position, angle and magnitudes.
        Vector<NeoProperty> oldHandlesInfo = props.containsKey("SplineHandlesInformation")
                ? (Vector<NeoProperty>) props.getPropertiesVector("SplineHandlesInformation") : null;
        Vector<NeoProperty> splineHandlesInfo = new Vector<NeoProperty>();
        for(int i = 0; i < _numberOfSplineHandles; i++)
        {
            NeoProperty prop = (oldHandlesInfo != null && i < oldHandlesInfo.size())
                    ? oldHandlesInfo.elementAt(i) : new NeoProperty();
            
            // This uses the same interleaved pair layout as show: handle i reads position[2i] and
            // position[2i+1].
            double[] pos = {position[2 * i], position[2 * i + 1]};             
            prop.put(_positionTag, new DoubleVector(pos));
            prop.put(_angleTag, angle[i]);
            prop.put(_magnitude1Tag, magnitude1[i]);
            prop.put(_magnitude2Tag, magnitude2[i]);
            splineHandlesInfo.add(prop);
        }                
        props.put("SplineHandlesInformation", splineHandlesInfo);
        setProperties(props);
    }

    /**
     * This highlights the specific handle of the spline
     * 
     * @param indexOfHandle the index of the handle
     * @param highlight specfy whether to turn on or off the highlight
     */
    public void highlight(int indexOfHandle, boolean highlight)
    {
        NeoProperty props = getProperties();
        // Before show has stored handle information, this call does nothing.
        if(props.containsKey("SplineHandlesInformation"))
        {
            // Gets the properties vector 
            Vector<NeoProperty> splineHandlesInfo = 
                    (Vector<NeoProperty>) props.getPropertiesVector("SplineHandlesInformation");
            
            // Gets information about the handle 
            NeoProperty prop = splineHandlesInfo.elementAt(indexOfHandle);
            // The flag is set on the entry inside the stored vector, and then the whole property
            // set is written back.
            prop.put(_highlightTag, highlight);
            setProperties(props);
        }
    }

    /**
     * Hides the spline handle widget from the current scene
     * 
     * @param handleObserver
     */
    public void hide(Observer handleObserver)
    {
        // The observer is always removed, even when the widget is no longer attached to a scene.
        _handleObservable.deleteObserver(handleObserver);

        // The interactor and visibility are updated only while a scene is present.
        if (getScene() != null)
        {
            DrawableScene scene = (DrawableScene) getScene();
            scene.getInteractor().removeWidget(this);

            NeoProperty props = getProperties();
            props.put(_visibilityTag, false);
            setProperties(props);
        }
    }
    
    /**
     * Uninstalls any handle observers
     */
    @Override
    public void finish()
    {
        super.finish();
        
        // Clearing happens after super.finish, so no handle observer outlives the widget.
        _handleObservable.deleteObservers();
    }
}
