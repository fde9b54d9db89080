/*
 * Handles the point tool: a preview point follows the cursor on each mouse move, and one click
 * ends the tool. A click in free space creates a new sketch point and journals its deduced
 * constraints, a click snapped onto a spline adds a point to that spline, and a click snapped onto
 * an existing point creates nothing. Every path through addClick leaves the tool by returning to
 * the default sketch state, including the ones that rethrow an exception.
 */
package star.cadmodeler.vis;

import java.awt.event.MouseEvent;

import star.base.neo.DoubleVector;
import star.cadmodeler.PointSketchPrimitive;
import star.cadmodeler.SketchController;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.SplineSketchPrimitive;
import star.cadmodeler.ui.PointPropertiesPanel;
import star.cadmodeler.ui.SketchEntityPropertiesPanel;

public class CreatePointState extends CreateSketchEntityState {

    PointPropertiesPanel _pointPropertiesPanel;
    /**
     * Set on the first move so later moves only move the preview.
     */
    boolean _createdTransientEntity = false;
    
    public CreatePointState(CadModelInteractor interactor, SketchStateDisplayHandler ssd) {
        super(interactor,ssd);
    }

    public void enterState() {
        _pointPropertiesPanel = new PointPropertiesPanel(getSketch());
    }

    public boolean addClick(MouseEvent e) {
        SnapHandler.SnapResult result = getSnapInformation(e);
        SketchPrimitive snappedSketchPrimitive = result.getSnappedSketchPrimitive();
        DoubleVector coordinates2D = result.getCoordinates2D();

        // Without valid coordinates the tool is left and the click is still reported as handled.
        if ((coordinates2D.get(0)).isNaN() || (coordinates2D.get(1)).isNaN()) {
            // no valid sketch coordinates for this click
            getInteractor().popStateTo(_displayHandler.getDefaultSketchState());
            return true;
        }
        
        if ((snappedSketchPrimitive != null) &&
            ((snappedSketchPrimitive instanceof PointSketchPrimitive) ||
             (snappedSketchPrimitive instanceof SplineSketchPrimitive))) {
            // can create a point only in a free space or in a spline
            if (snappedSketchPrimitive instanceof SplineSketchPrimitive) {
                // The preview point is removed before the spline is changed, so it is gone even
                // when addSplinePoint throws.
                SketchController.cleanTransientSketchEntity(getSketch());                
                try 
		{
                    SplineSketchPrimitive sp = (SplineSketchPrimitive)snappedSketchPrimitive;
                    getSketch().addSplinePoint(sp,coordinates2D);
                }
                catch (Exception ex)
		{
                    getInteractor().popStateTo(_displayHandler.getDefaultSketchState());                
                    throw(ex);
                }
            }
        } else {
            // Covers free space and snaps to any primitive that is neither a point nor a spline: a
            // new point is created at the click.
            try 
	    {
                PointSketchPrimitive pt = getSketch().createPoint(coordinates2D);
		getSketch().journalDeducedConstraints(pt);
            }
            catch (Exception exception)
	    {
                getInteractor().popStateTo(_displayHandler.getDefaultSketchState());                
                throw(exception);
	    }
        }
        // Reached after a spline point is added and after a click on an existing point, which adds
        // nothing.
        getInteractor().popStateTo(_displayHandler.getDefaultSketchState());
        return true;
    }

    public boolean modifyEntity(MouseEvent e) {
        SnapHandler.SnapResult result = getSnapInformation(e);
        DoubleVector coordinates2D = result.getCoordinates2D();
        SketchPrimitive snappedSketchPrimitive = result.getSnappedSketchPrimitive();

        // The panel shows the cursor position on every move, before the preview is created or
        // moved.
        _pointPropertiesPanel.setPoint(coordinates2D.toDoubleArray());
            
        // The tolerance is read on each move but only used once the preview exists.
        SelectTool selectTool = new SelectTool(getSketch().getModel(),getScene());
        double tolerance = selectTool.getSketchConstraintTolerance();        
        if (!_createdTransientEntity) {
            SketchController.createTransientSketchEntity(PrimitiveType.ePoint,getSketch(),coordinates2D,snappedSketchPrimitive);
            _createdTransientEntity = true;
        } else {
            SketchController.modifyTransientSketchEntityOnMouseMove(getSketch(),coordinates2D,snappedSketchPrimitive,tolerance,PrimitiveType.ePoint);            
        }
        
        return true;
    }

    public void leaveState() {
        SketchController.cleanTransientSketchEntity(getSketch());
    }

    public SketchEntityPropertiesPanel getPropertiesPanel() {
        return _pointPropertiesPanel;
    }    
}
