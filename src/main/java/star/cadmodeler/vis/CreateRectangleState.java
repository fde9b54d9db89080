/*
 * Handles a rectangle tool driven by two corner clicks. Mouse moves keep a transient preview and
 * the properties panel on the cursor; the first click records corner 1, and an accepted second
 * click creates the rectangle from both corners and ends the tool. Each corner is passed as an
 * existing sketch point when its click snapped to one, otherwise as raw coordinates.
 */
package star.cadmodeler.vis;

import java.awt.event.MouseEvent;

import star.base.neo.DoubleVector;
import star.cadmodeler.PointSketchPrimitive;
import star.cadmodeler.SketchController;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.ui.RectanglePropertiesPanel;
import star.cadmodeler.ui.SketchEntityPropertiesPanel;

public class CreateRectangleState extends CreateSketchEntityState {

    RectanglePropertiesPanel _rectanglePropertiesPanel;
    /**
     * Coordinates of the first click, read when the second click builds the rectangle.
     */
    DoubleVector _firstCornerCoordinates = null;
    /**
     * Existing point the first click snapped to, or null when it did not snap to a point.
     */
    PointSketchPrimitive _firstCorner = null;
    boolean _createdTransientEntity = false;

    public CreateRectangleState(CadModelInteractor interactor, SketchStateDisplayHandler ssd) {
        super(interactor,ssd);
    }

    public void enterState() {
        _rectanglePropertiesPanel = new RectanglePropertiesPanel(getSketch());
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

        PointSketchPrimitive point = null;
        // Only snaps to existing points are used as corners; any other snap leaves point null.
        if ((snappedSketchPrimitive != null) && (snappedSketchPrimitive instanceof PointSketchPrimitive)) {
            point = (PointSketchPrimitive)snappedSketchPrimitive;
        } else {
            point = null;
        }
        _rectanglePropertiesPanel.setCorner1(coordinates2D.toDoubleArray());
        _rectanglePropertiesPanel.setCorner2(coordinates2D.toDoubleArray());

        // The first click only records corner 1 and tells the preview; nothing is created yet.
        if (_numClicks == 0) {
            _firstCorner = point;
            _firstCornerCoordinates = coordinates2D;
            SketchController.modifyTransientSketchEntityOnMouseClick(getSketch(),coordinates2D,snappedSketchPrimitive,PrimitiveType.eRectangle);
            _numClicks++;
        } else if (_numClicks == 1) {
        double[] first = _firstCornerCoordinates.toDoubleArray();
        double[] second = coordinates2D.toDoubleArray();

        // Both the x and the y distance must exceed 1e-12, so a second click in line with corner 1
        // horizontally or vertically is ignored and the tool waits at one click; for example,
        // corners (0,0) and (5,0) give ydiff 0 and no rectangle.
        double xdiff = Math.abs(first[0]-second[0]);
        double ydiff = Math.abs(first[1]-second[1]);
        if (xdiff > 1.e-12 && ydiff > 1.e-12) {
            try
            {
                // The four calls cover each mix of snapped point and raw coordinates for the two
                // corners; corner 2 uses this click's own snap result, not a stored one.
                if (_firstCorner != null) {
                    if (point != null) {
                        getSketch().createRectangle(_firstCorner,point);
                    }
                    else {
                        getSketch().createRectangle(_firstCorner,coordinates2D);
                    }
                    
                    getSketch().journalDeducedConstraints(null);
                }
                else {
                    if (point != null) {
                        getSketch().createRectangle(_firstCornerCoordinates,point);
                    }
                    else {
                        getSketch().createRectangle(_firstCornerCoordinates,coordinates2D);
                    }
                    getSketch().journalDeducedConstraints(null);
                }
            }
            catch (Exception exception)
            {
                // A failed creation still leaves the tool before the exception is passed on.
                getInteractor().popStateTo(_displayHandler.getDefaultSketchState());
                throw exception;
            }

            getInteractor().popStateTo(_displayHandler.getDefaultSketchState());
            return true;
            }
        }
        // Reached after the first click or a rejected second click; the tool stays active.
        return true;
    }

    public boolean modifyEntity(MouseEvent e) {
        SnapHandler.SnapResult result = getSnapInformation(e);
        DoubleVector coordinates2D = result.getCoordinates2D();
        SketchPrimitive snappedSketchPrimitive = result.getSnappedSketchPrimitive();

        // The snapping tolerance is read from a fresh SelectTool on each move.
        SelectTool selectTool = new SelectTool(getSketch().getModel(),getScene());
        double tolerance = selectTool.getSketchConstraintTolerance();
        // Before any click both panel corners follow the cursor; the preview is created on the
        // first move and only moved afterwards.
        if (_numClicks == 0) {
            _rectanglePropertiesPanel.setCorner1(coordinates2D.toDoubleArray());
            _rectanglePropertiesPanel.setCorner2(coordinates2D.toDoubleArray());

            // Create the transient entity only once (after that just modify its position).
            if (!_createdTransientEntity) {
                SketchController.createTransientSketchEntity(PrimitiveType.eRectangle,
                                                             getSketch(),coordinates2D,snappedSketchPrimitive);
                 _createdTransientEntity = true;
            } else {
               SketchController.modifyTransientSketchEntityOnMouseMove(getSketch(),coordinates2D,snappedSketchPrimitive,tolerance,PrimitiveType.eRectangle);
            }
        } else if (_numClicks == 1) {
            // After one click only corner 2 tracks the cursor.
            SketchController.modifyTransientSketchEntityOnMouseMove(getSketch(),coordinates2D,snappedSketchPrimitive,tolerance,PrimitiveType.eRectangle);
            _rectanglePropertiesPanel.setCorner2(coordinates2D.toDoubleArray());
        }
        return true;
    }

    public void leaveState() {
        SketchController.cleanTransientSketchEntity(getSketch());
    }

    public SketchEntityPropertiesPanel getPropertiesPanel() {
       return _rectanglePropertiesPanel;
    }
}
