package star.cadmodeler.vis;

import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.DoubleVector;
import star.cadmodeler.PointSketchPrimitive;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPrimitive;
import star.common.Vector3;
import star.vis.Scene;

/**
 * This class computes the snapping of the tools to points, primitives and grid lines
 */
@Internal
public class SnapHandler
{
        
    
    //variables for this class
    private Sketch _sketch = null;
    private Scene _scene = null;
    /**
     * Constructor for the SnapHandler class
     * @param sketch sketch with which this Snap Handler is associated
     * @param scene scene in which the snapping is done
     */
    public SnapHandler(Sketch sketch, Scene scene)
    {
        _sketch = sketch;
        _scene = scene;
    }
    
    /**
     * calculates the snapped point if snapping to grid is enabled or else returns null.
     * 
     * @param ex
     * @param ey
     * @return
     */
    public DoubleVector getGridSnap(int ex, int ey)
    {
        // This returns null when grid snapping is off or when the pick misses the grid named
        // "SketchGrid".
        SelectTool select = new SelectTool(_sketch.getModel(),_scene);
        boolean snapEnabled = _sketch.getModel().getSnapToGrid();
        DoubleVector coordinates3D = null;
        if(snapEnabled)
        {
            Vector3 pickedPosition = new Vector3();
            boolean hasSnap = select.pickGrid(ex, ey, pickedPosition, "SketchGrid"); //$NON-NLS-1$
            if(hasSnap)
            {
                coordinates3D = new DoubleVector(pickedPosition.toArray());
            }
        }
        return coordinates3D;        
    }
    
    /**
     * Projects a screen pixel along the view direction onto the sketch plane.
     * The third component of pos is overwritten.
     * 
     * @param pos screen pixel position
     * @return the 3-D point on the sketch plane
     */
    public DoubleVector getPointOnSketchPlane(double[] pos)
    {
        // The pixel is projected at depth 0 and again at depth 1. The difference between the two
        // world points is the view ray, which is then intersected with the sketch plane.
        Vector3 worldpt1 = _scene.getDrawableScene().projectScreenPixelToWorldPt(
                                                     new Vector3(pos));        
        // This overwrites the caller's array, so pos must have at least three entries.
        pos[2] = 1.0;
        Vector3 worldpt2 = _scene.getDrawableScene().projectScreenPixelToWorldPt(
                                                     new Vector3(pos));      
        Vector3 direction = worldpt2.sub(worldpt1, null);        
        return _sketch.getSketchPlane().getPointOnSketchPlane(worldpt1.toArray(), direction.toArray());        
    }
    
    /**
     * To convert the mouse coordinates to the sketch plane coordinates
     * 
     * @param e mouse screen coordinates
     * @return the mouse coordinates on the sketch plane
     */
    public DoubleVector convertMouseToSketchPlaneCoordinates(int[] e)
    {      
        int[] size = _scene.getSize();
        int x = e[0];
        // Screen y counts down from the top, while projection counts up from the bottom. For
        // example, with height 600 a mouse y of 100 becomes 500.
        int y = (size[1] - e[1]);
        DoubleVector planeThreeDPoint = getPointOnSketchPlane(new double[]{x, y, 0});    
        return _sketch.getSketchPlane().getUVComponents(planeThreeDPoint.toDoubleArray());
    }
        

    /**
     * calculates the snapped point if a point in the list is picked or else returns null.
     * 
     * @param ex
     * @param ey
     * @param pointPickList
     * @return
     */
    public SnapResult snapToPointSketchPrimitive(int ex, int ey, Vector<String> pointPickList)
    {
        SnapResult snapResult = null;
        if(pointPickList != null  && !pointPickList.isEmpty())
        {
            star.vis.scenegraph.SelectTool selectTool = _scene.getDrawableScene().getSelectTool();
            // The 0.008 pick tolerance here matches the one used for curve primitives in
            // getSnapInformation.
            star.vis.scenegraph.SelectTool.PickResult result = selectTool.pickCell(ex, ey, 0.008, pointPickList);        
            PointSketchPrimitive pickedSketchPrimitive = null;
            // This returns null when the list is null or empty, or when nothing is picked.
            if(result != null && result.getPickedNode() != null)
            {
                snapResult = new SnapResult();
                // The cast assumes every name in the point pick list belongs to a
                // PointSketchPrimitive.
                pickedSketchPrimitive = 
                    (PointSketchPrimitive) _sketch.getSketchPrimitiveManager().getSketchPrimitive(result.getNodeName());
                
                // The snapped point takes the primitive's exact stored coordinates, not the cursor
                // position.
                DoubleVector coordinates2D = pickedSketchPrimitive.getPoint();
                DoubleVector position3D = 
                        _sketch.getSketchPlane().getWorldPoint(coordinates2D.toDoubleArray());
                snapResult.setResult(pickedSketchPrimitive, coordinates2D, position3D);
            }
        }
        return snapResult;        
    }
    
    /**
     * Given the mouse location, it computes the snap result (translated to sketch plane coordinates), 
     * and also prepares the result 
     * @param ex
     * @param ey
     * @param pointPickList
     * @param primitivePickList
     * @return
     */
    public SnapResult getSnapInformation(int ex, int ey, Vector<String> pointPickList, Vector<String> primitivePickList)
    {
        // The order of precedence is point primitive, then curve primitive, then grid, then plain
        // projection onto the sketch plane.
        SnapResult snapResult = snapToPointSketchPrimitive(ex, ey, pointPickList);
        
        
        // if no snap result, check if we are picking any existing primitives
        if(snapResult == null)
        {
            snapResult = new SnapResult();
            Vector<String> pickList = primitivePickList;
            
            if(pickList != null  && !pickList.isEmpty())
            {
                star.vis.scenegraph.SelectTool selectTool = _scene.getDrawableScene().getSelectTool();
                star.vis.scenegraph.SelectTool.PickResult result = selectTool.pickCell(ex, ey, 0.008, pickList);        
                SketchPrimitive pickedSketchPrimitive = null;
                if(result != null && result.getPickedNode() != null)
                {
                    pickedSketchPrimitive = 
                        _sketch.getSketchPrimitiveManager().getSketchPrimitive(result.getNodeName());
                    
                    // For a curve, the cursor's pick position is used, projected into plane
                    // coordinates.
                    DoubleVector position3D = result.getPickPosition();
                    DoubleVector coordinates2D = 
                            _sketch.getSketchPlane().getUVComponents(position3D.toDoubleArray());  
                    
                    snapResult.setResult(pickedSketchPrimitive, coordinates2D, position3D);
                }
            }
        }        
        // This also covers a curve pick whose name maps to no primitive, which then falls through
        // to the grid.
        if(snapResult.getSnappedSketchPrimitive() == null)
        {
            DoubleVector coordinates3D = getGridSnap(ex, ey);
            if(coordinates3D== null)
            {
                // Without a grid snap, the raw cursor is projected, with y flipped as in
                // convertMouseToSketchPlaneCoordinates.
                int[] size = _scene.getSize();
                int x = ex;
                int y = (size[1] - ey);
                coordinates3D = getPointOnSketchPlane(new double[]{x, y, 0});                                
            }
            
            DoubleVector coordinates2D = _sketch.getSketchPlane().getUVComponents(coordinates3D.toDoubleArray());            
            snapResult.setResult(null, coordinates2D, coordinates3D);
        }        
        
        // The result is never null and always has both coordinate sets. A null primitive means a
        // grid or free position.
        return snapResult;
    }
    
    /**
     * Static utility class to store the snap results 
     *
     */

    public static class SnapResult
    {
        SketchPrimitive _snappedSketchPrimitive = null;
        DoubleVector _coordinates3D = null;
        DoubleVector _coordinates2D = null;
        
        public SnapResult()
        {
        }
        
        
        /**
         * Sets the result for the current snap
         * @param snappedSketchPrimitive
         * @param coordinates2D
         * @param coordinates3D
         */
        public void setResult(SketchPrimitive snappedSketchPrimitive, 
                DoubleVector coordinates2D,
                DoubleVector coordinates3D)
        {
            _snappedSketchPrimitive = snappedSketchPrimitive;
            _coordinates2D = coordinates2D;
            _coordinates3D = coordinates3D;
        }
        
        /**
         * @return the snapped sketch primitive
         */
        public SketchPrimitive getSnappedSketchPrimitive()
        {
            return _snappedSketchPrimitive;
        }
        
        /**
         * @return the 2-D coordinates
         */
        public DoubleVector getCoordinates2D()
        {
            return _coordinates2D;
        }
        
        /**
         * @return the 3-D coordinates
         */
        public DoubleVector getCoordinates3D()
        {
            return _coordinates3D;
        }
        
    }
}
