/*
 * Drives a three-click tool that builds a rectangle at any angle in the sketch: the first two
 * clicks fix one edge, and the third click's perpendicular offset from that edge fixes the width.
 * Mouse moves go to modifyEntity, which keeps a transient preview and the properties panel in step
 * with the cursor, while clicks go to addClick, which records each corner and advances the click
 * count. The recorded corner coordinates, and any existing sketch point a corner snapped to, are
 * shared by these methods and getPointOnPrimitive. modifyEntity writes to the panel that
 * enterState builds, so enterState has to run before the first move.
 */
package star.cadmodeler.vis;

import java.awt.event.MouseEvent;

import star.base.neo.DoubleVector;
import star.cadmodeler.PointSketchPrimitive;
import star.cadmodeler.SketchController;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.ui.OrientedRectanglePropertiesPanel;
import star.cadmodeler.ui.SketchEntityPropertiesPanel;

public class CreateOrientedRectangleState extends CreateSketchEntityState {

    OrientedRectanglePropertiesPanel _rectanglePropertiesPanel;
    /**
     * Existing sketch point the first click snapped to, or null when it landed elsewhere; when
     * set, the finished rectangle is built on that point rather than on the raw coordinates.
     */
    PointSketchPrimitive _firstPoint = null;
    /**
     * Sketch-plane coordinates of the first click, kept even when a point was snapped; read by the
     * later clicks, the moves and getPointOnPrimitive.
     */
    DoubleVector _firstPointCoordinates = null;
    /**
     * Same pair for the second click, filled only once a second click is accepted.
     */
    PointSketchPrimitive _secondPoint = null;
    DoubleVector _secondPointCoordinates = null;
    /**
     * Set by the first mouse move so later moves update the preview instead of creating another
     * one.
     */
    boolean _createdTransientEntity = false;

    public CreateOrientedRectangleState(CadModelInteractor interactor, SketchStateDisplayHandler ssd) {
        super(interactor,ssd);
    }

    public void enterState() {
        // The panel is rebuilt on each entry, so values from an earlier use of the tool are not
        // carried over.
        _rectanglePropertiesPanel = new OrientedRectanglePropertiesPanel(getSketch());
    }

    public boolean addClick(MouseEvent e) {
        SnapHandler.SnapResult result = getSnapInformation(e);
        SketchPrimitive snappedSketchPrimitive = result.getSnappedSketchPrimitive();
        DoubleVector coordinates2D = result.getCoordinates2D();

        // Rather than failing, the tool returns to the default sketch state and the click still
        // counts as handled.
        if ((coordinates2D.get(0)).isNaN() || (coordinates2D.get(1)).isNaN()) {
            // no valid sketch coordinates for this click
            getInteractor().popStateTo(_displayHandler.getDefaultSketchState());
            return true;
        }

        PointSketchPrimitive point = null;
        // Only a snap to an existing point is kept; a snap to any other primitive leaves point
        // null, so that corner is built from coordinates.
        if ((snappedSketchPrimitive != null) && (snappedSketchPrimitive instanceof PointSketchPrimitive)) {
            point = (PointSketchPrimitive)snappedSketchPrimitive;
        } else {
            point = null;
        }

        // The click count decides which corner this click supplies; the preview is told of each of
        // the first two clicks.
        if (_numClicks == 0) {
            SketchController.modifyTransientSketchEntityOnMouseClick
                (getSketch(),coordinates2D,snappedSketchPrimitive,PrimitiveType.eOrientedRectangle);
            _firstPoint = point;
            _firstPointCoordinates = coordinates2D;
            _numClicks++;
        } else if (_numClicks == 1) {
            // A second click on the first corner gives no edge; wait for another click.
            double[] firstClick = _firstPointCoordinates.toDoubleArray();
            double[] secondClick = coordinates2D.toDoubleArray();
            if (Math.sqrt((secondClick[0]-firstClick[0])*(secondClick[0]-firstClick[0])+(secondClick[1]-firstClick[1])*(secondClick[1]-firstClick[1])) == 0.0) {
                // Returning without counting keeps the state at one click, so the next click is
                // tested again.
                return true;
            }
            SketchController.modifyTransientSketchEntityOnMouseClick
                (getSketch(),coordinates2D,snappedSketchPrimitive,PrimitiveType.eOrientedRectangle);
            _secondPoint = point;
            _secondPointCoordinates = coordinates2D;
            _numClicks++;
        } else if (_numClicks == 2) {
            // offset of point 3 from line 1-2 along the line's normal gives the remaining corners
            double[] first = _firstPointCoordinates.toDoubleArray();
            double[] second = _secondPointCoordinates.toDoubleArray();
            double[] point1 = coordinates2D.toDoubleArray();
            // lineVec is the edge direction from corner 1 to corner 2 turned a quarter turn
            // counter-clockwise, that is the edge's normal; pointLine runs from corner 2 to the
            // click.
            double[] lineVec = {first[1]-second[1],(second[0]-first[0])};
            double[] pointLine = {point1[0]-second[0],point1[1]-second[1]};

            // param2 divided by param1 is the click's offset along the normal in units of the
            // normal's length; adding that multiple of the normal to corners 2 and 1 gives corners
            // 3 and 4. Example: corners (0,0) and (4,0) give normal (0,4) and param1 16; a click
            // at (1,3) gives param2 12, factor 0.75, so corners 3 and 4 are (4,3) and (0,3).
            double param1 = lineVec[0]*lineVec[0]+lineVec[1]*lineVec[1];
            double param2 = lineVec[0]*pointLine[0]+lineVec[1]*pointLine[1];
            double[] third = second;
            double[] fourth = first;

            // With coincident first corners the normal is zero, the defaults leave corners 3 and 4
            // on corners 2 and 1, and the width test below then turns the click away.
            if (param1 != 0.0) {
                param2 /= param1;
                third = new double[]{second[0]+param2*lineVec[0],second[1]+param2*lineVec[1]};
                fourth = new double[]{first[0]+param2*lineVec[0],first[1]+param2*lineVec[1]};
            }

            double length = Math.sqrt((second[0]-first[0])*(second[0]-first[0])+(second[1]-first[1])*(second[1]-first[1]));
            double width = Math.sqrt((second[0]-third[0])*(second[0]-third[0])+(second[1]-third[1])*(second[1]-third[1]));
            
            // A third click on the line through the first edge gives width 0; the click is ignored
            // and the state waits, still at two clicks. In the example above, length is 4 and
            // width is 3.
            if (length == 0.0 || width == 0.0) {
                return true;
            }
            boolean isFirstPoint = false;

            if (_firstPoint != null) {
                isFirstPoint = true;
            }
 
            boolean isSecondPoint = false;

            if (_secondPoint != null) {
               isSecondPoint = true;
            }

            try
            {
                // The four overloads match whether corners 1 and 2 are existing points or raw
                // coordinates; corners 3 and 4 are always passed as new coordinates.
                if (isFirstPoint) {
                    if (isSecondPoint) {
                        getSketch().createOrientedRectangle(_firstPoint,_secondPoint,new DoubleVector(third),new DoubleVector(fourth));
                    }
                    else {
                        getSketch().createOrientedRectangle(_firstPoint,_secondPointCoordinates,new DoubleVector(third),new DoubleVector(fourth));
                    }

                    getSketch().journalDeducedConstraints(null);
                }
                else {
                    if (isSecondPoint) {
                        getSketch().createOrientedRectangle(_firstPointCoordinates,_secondPoint,new DoubleVector(third),new DoubleVector(fourth));
                    }
                    else {
                        getSketch().createOrientedRectangle(_firstPointCoordinates,_secondPointCoordinates,new DoubleVector(third),new DoubleVector(fourth));
                    }

                    getSketch().journalDeducedConstraints(null);
                }
            }
            catch (Exception exception)
            {
                // On failure the tool still returns to the default sketch state before the
                // exception goes on to the caller.
                getInteractor().popStateTo(_displayHandler.getDefaultSketchState());
                throw exception;
            }

            // A successful third click ends the tool.
            getInteractor().popStateTo(_displayHandler.getDefaultSketchState());                
        }

        return true;
    }

    public boolean modifyEntity(MouseEvent e) {
        SnapHandler.SnapResult result = getSnapInformation(e);
        SketchPrimitive snappedSketchPrimitive = result.getSnappedSketchPrimitive();
        DoubleVector coordinates2D = result.getCoordinates2D();

        // A new SelectTool is made on every move only to read the current snapping tolerance
        // passed to the preview.
        SelectTool selectTool = new SelectTool(getSketch().getModel(),getScene());
        double tolerance = selectTool.getSketchConstraintTolerance();
        // Before any click, all three panel points follow the cursor.
        if (_numClicks == 0) {
            _rectanglePropertiesPanel.setPoint1(coordinates2D.toDoubleArray());
            _rectanglePropertiesPanel.setPoint2(coordinates2D.toDoubleArray());
            _rectanglePropertiesPanel.setPoint3(coordinates2D.toDoubleArray());

            // Create the transient entity only once (after that just modify its position).
            if (!_createdTransientEntity) {
                SketchController.createTransientSketchEntity(PrimitiveType.eOrientedRectangle,
                                                             getSketch(),coordinates2D,snappedSketchPrimitive);
                 _createdTransientEntity = true;
            } else {
               SketchController.modifyTransientSketchEntityOnMouseMove(getSketch(),coordinates2D,snappedSketchPrimitive,tolerance,PrimitiveType.eOrientedRectangle);
            }
            
        } else if (_numClicks == 1) {
            // After one click the panel shows the distance from corner 1 to the cursor as the
            // length; for example, corner 1 at (0,0) and the cursor at (3,4) show 5.
            double[] point = coordinates2D.toDoubleArray();
            double[] first = _firstPointCoordinates.toDoubleArray();
            double length = Math.sqrt((point[0]-first[0])*(point[0]-first[0])+(point[1]-first[1])*(point[1]-first[1]));
            _rectanglePropertiesPanel.setLength(length);
            _rectanglePropertiesPanel.setPoint2(coordinates2D.toDoubleArray());
            _rectanglePropertiesPanel.setPoint3(coordinates2D.toDoubleArray());

            SketchController.modifyTransientSketchEntityOnMouseMove(getSketch(),coordinates2D,snappedSketchPrimitive,tolerance,PrimitiveType.eOrientedRectangle);
        }
        else if (_numClicks == 2) {
            // Same corner construction as addClick, so the panel shows the length, width and
            // corner 3 that a third click here would produce.
            double[] first = _firstPointCoordinates.toDoubleArray();
            double[] second = _secondPointCoordinates.toDoubleArray();
            double[] point = coordinates2D.toDoubleArray();

            double[] lineVec = {first[1]-second[1],(second[0]-first[0])};
            double[] pointLine = {point[0]-second[0],point[1]-second[1]};

            double param1 = lineVec[0]*lineVec[0]+lineVec[1]*lineVec[1];
            double param2 = lineVec[0]*pointLine[0]+lineVec[1]*pointLine[1];
            double[] third = second;
            double[] fourth = first;

            if (param1 != 0.0) {
                param2 /= param1;
                third = new double[]{second[0]+param2*lineVec[0],second[1]+param2*lineVec[1]};
                fourth = new double[]{first[0]+param2*lineVec[0],first[1]+param2*lineVec[1]};
            }

            double length = Math.sqrt((second[0]-first[0])*(second[0]-first[0])+(second[1]-first[1])*(second[1]-first[1]));
            double width = Math.sqrt((second[0]-third[0])*(second[0]-third[0])+(second[1]-third[1])*(second[1]-third[1]));

            SketchController.modifyTransientSketchEntityOnMouseMove(getSketch(),coordinates2D,snappedSketchPrimitive,tolerance,PrimitiveType.eOrientedRectangle);
            _rectanglePropertiesPanel.setLength(length);
            _rectanglePropertiesPanel.setWidth(width);
            _rectanglePropertiesPanel.setPoint3(third);
        }
        return true;
    }

    public void leaveState() {
        SketchController.cleanTransientSketchEntity(getSketch());
    }

    public SketchEntityPropertiesPanel getPropertiesPanel() {
       return _rectanglePropertiesPanel;
    }

    /**
     * Once two clicks are in, returns whichever of corners 3 and 4 is nearer the cursor, converted
     * back to world space; otherwise the mouse position is returned as given. Example: with
     * corners (0,0) and (4,0) and the cursor at (1,3), corners 3 and 4 are (4,3) and (0,3),
     * squared distances 9 and 1, so (0,3) is returned; equal distances pick corner 4.
     */
    public DoubleVector getPointOnPrimitive(DoubleVector mousePosition) {
        if (_numClicks == 2) {
            // The world-space mouse position is reduced to the sketch plane's UV components so it
            // can be compared with the stored 2D corners.
            DoubleVector coordinates2D = getSketch().getSketchPlane().getUVComponents(mousePosition.toDoubleArray());

	    // compute the two remaining corners in the sketch plane
            double[] first = _firstPointCoordinates.toDoubleArray();
            double[] second = _secondPointCoordinates.toDoubleArray();
            double[] point = coordinates2D.toDoubleArray();

            double[] lineVec = {first[1]-second[1],(second[0]-first[0])};
            double[] pointLine = {point[0]-second[0],point[1]-second[1]};

            double param1 = lineVec[0]*lineVec[0]+lineVec[1]*lineVec[1];
            double param2 = lineVec[0]*pointLine[0]+lineVec[1]*pointLine[1];
            double[] third = second;
            double[] fourth = first;

            if (param1 != 0.0) {
                param2 /= param1;
                third = new double[]{second[0]+param2*lineVec[0],second[1]+param2*lineVec[1]};
                fourth = new double[]{first[0]+param2*lineVec[0],first[1]+param2*lineVec[1]};
            }

	    // get the closest point and return it in world plane
	    double dist1sqr = (third[0]-point[0])*(third[0]-point[0])+(third[1]-point[1])*(third[1]-point[1]);
	    double dist2sqr = (fourth[0]-point[0])*(fourth[0]-point[0])+(fourth[1]-point[1])*(fourth[1]-point[1]);
	    if (dist1sqr < dist2sqr) {
		return getSketch().getSketchPlane().getWorldPoint(third);
	    }
	    else {
		return getSketch().getSketchPlane().getWorldPoint(fourth);
	    }
        }

	return mousePosition;
    }
}
