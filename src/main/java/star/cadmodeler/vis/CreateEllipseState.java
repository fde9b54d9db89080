package star.cadmodeler.vis;

import java.awt.event.MouseEvent;

import star.base.neo.DoubleVector;
import star.cadmodeler.EllipseSketchPrimitive;
import star.cadmodeler.PointSketchPrimitive;
import star.cadmodeler.SketchController;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.ui.EllipsePropertiesPanel;
import star.cadmodeler.ui.SketchEntityPropertiesPanel;

/**
 * States for creating ellipses
 */
public class CreateEllipseState extends CreateSketchEntityState
{

  // The coordinates of the center of the ellipse in the local
  // UV coordinate system of the sketch plane.
  DoubleVector _centerCoordinates = null;

  // The primitive to which to make the center coincident
  // or null if we are creating at an orphan loose point
  PointSketchPrimitive _centerPoint = null;


  // The coordinates of the major radius point
  DoubleVector _point1Coordinates = null;

  // The primitive to which to make the major radius point coincident
  // or null if it is an orphan point
  PointSketchPrimitive _firstPoint = null;

  // The ellipse properties panel
  EllipsePropertiesPanel _ellipsePropertiesPanel = null;

  // Flag to tell whether or not we created a transient entity yet
  boolean _createdTransientEntity = false;

  /**
   * Constructor for the create ellipse state
   *
   * @param interactor The interactor for which we are changing states
   * @param ssd        The display handler which controls which state is the default
   */
  public CreateEllipseState(CadModelInteractor interactor, SketchStateDisplayHandler ssd)
  {
    super(interactor, ssd);
  }

  /**
   * Creates the ellipse properties panel for the current sketch.
   */
  @Override
  public void enterState()
  {
    _ellipsePropertiesPanel = new EllipsePropertiesPanel(getSketch());
  }

  /**
   * This function captures mouse single click events.
   * <p>
   * If the user has not selected any center point yet, so this click is
   * interpreted to be a selection of the center point, then the panel is
   * updated to reflect the chosen location.
   * <p>
   * If the center point has been selected and no major radius point has been
   * selected, then this click interpreted to be a selection of the major
   * radius point.  The panel and the transient ellipse are updated to reflect
   * the chosen location.  If the point coincides with the center, the state
   * pops to the default state.
   * <p>
   * If the major radius point has been selected and no minor radius point has been
   * selected, then this click interpreted to be a selection of the minor radius
   * point.  The transient ellipse is converted to a true ellipse.  Then the state
   * pops to the default state.
   */
  @Override
  public boolean addClick(MouseEvent e)
  {
    // Snap resolves the click to UV coordinates on the sketch plane and, when near one, to an
    // existing sketch primitive. Only a point primitive is kept for making the ellipse coincident.
    SnapHandler.SnapResult result = getSnapInformation(e);
    DoubleVector coordinates2D = result.getCoordinates2D();
    SketchPrimitive snappedSketchPrimitive = result.getSnappedSketchPrimitive();

    // Check to make sure the click point has valid coordinates
    // If it does not, go back to the default state and return true
    if (coordinates2D.get(0).isNaN() || coordinates2D.get(1).isNaN())
    {
      // A click that gives NaN coordinates abandons the whole ellipse, whatever step it was at.
      getInteractor().popStateTo(_displayHandler.getDefaultSketchState());
      return true;
    }

    // Initialize current point to be null
    PointSketchPrimitive point = null;

    // If the point that should be snapped to is a point, set the current
    // point to that point
    if (snappedSketchPrimitive != null
        && snappedSketchPrimitive instanceof PointSketchPrimitive)
    {
      point = (PointSketchPrimitive) snappedSketchPrimitive;
    } else // otherwise set the current point to be null
    {
      point = null;
    }

    // If the user has not selected a center point yet
    if (_numClicks == 0)
    {
      // Modify the transient entity
      SketchController.modifyTransientSketchEntityOnMouseClick(getSketch(),
          coordinates2D,
          snappedSketchPrimitive,
          PrimitiveType.eEllipse);

      // Update the property panel
      _ellipsePropertiesPanel.setCenter(coordinates2D.toDoubleArray());

      // Update instance variables
      _centerPoint = point;
      // The center coordinates are kept even when the click snapped to a point, because the second
      // and third clicks measure the radii from them.
      _centerCoordinates = coordinates2D;
      _numClicks++;
    }
    // If the user has selected a center point and not a major radius point
    else if (_numClicks == 1)
    {
      // The major radius is the distance from the center. For example, center (0,0) and click
      // (3,4) give 5.
      double[] center = _centerCoordinates.toDoubleArray();
      double[] point1 = coordinates2D.toDoubleArray();
      double[] dist = {point1[0] - center[0], point1[1] - center[1]};
      double radius = Math.sqrt(dist[0] * dist[0] + dist[1] * dist[1]);

      // A zero radius means the second click fell on the center. Leaving here keeps the third
      // click from dividing by a zero major radius.
      if (radius > 0.0)
      {
        // Update the properties panel
        _ellipsePropertiesPanel.setMajorRadius(radius);
        // The minor radius starts equal to the major, so the panel shows a circle until the third
        // click.
        _ellipsePropertiesPanel.setMinorRadius(radius);

        // Update instance variables
        _firstPoint = point;
        _point1Coordinates = coordinates2D;
        _numClicks++;

        // Modify the transient entity
        SketchController.modifyTransientSketchEntityOnMouseClick(getSketch(),
            coordinates2D,
            snappedSketchPrimitive,
            PrimitiveType.eEllipse);
      } else
      {
        getInteractor().popStateTo(_displayHandler.getDefaultSketchState());
        return true;
      }
    } else if (_numClicks == 2)
    {
      boolean isCenterPoint = false;

      // Create an ellipse primitive instance which will
      // form the basis for the ellipse created in the system.
      double[] center = _centerCoordinates.toDoubleArray();
      double[] point1 = _point1Coordinates.toDoubleArray();
      double[] point2 = coordinates2D.toDoubleArray();

      // Find the major and minor radius
      double[] dist1 = {point1[0] - center[0], point1[1] - center[1]};
      double majorRadius = Math.sqrt(dist1[0] * dist1[0] + dist1[1] * dist1[1]);
      // Distance of the clicked point from the major axis line
      double minorRadius = Math.abs((point1[0] - center[0]) * (center[1] - point2[1])
          - (center[0] - point2[0]) * (point1[1] - center[1]));

      // The cross product of center-to-point1 and center-to-point2, divided by the major radius,
      // is the distance of the click from the major axis line. For example, center (0,0), point1
      // (4,0) and click (1,3) give 12 / 4 = 3. The divisor is positive because the second click
      // required it.
      minorRadius = minorRadius / majorRadius;

      // A click on the major axis line gives a zero minor radius. No ellipse is created, but the
      // state still returns to the default below.
      if (minorRadius > 0.0)
      {
        // Check to see if the center of the ellipse snapped onto a point
        if (_centerPoint != null)
        {
          isCenterPoint = true;
        }

        // Set the ellipse direction axis
        double[] axis = {dist1[0] / majorRadius, dist1[1] / majorRadius};

        // If the user created an ellipse where the minor radius was larger than the major,
        // swap them.
        if (minorRadius > majorRadius)
        {
          // Swapping keeps the major radius the larger one. The axis is turned 90 degrees
          // counter-clockwise so it follows the new major radius, e.g. (1,0) becomes (0,1).
          double temp = minorRadius;
          minorRadius = majorRadius;
          majorRadius = temp;
          axis = new double[]{-axis[1], axis[0]};
        }

        // On failure the state is left first, so the interactor is not held mid-ellipse, and then
        // the exception goes to the caller.
        try
        {
          // Create the true ellipse
          EllipseSketchPrimitive ellipse = null;
          // A snapped center makes the ellipse use that existing point; otherwise it is placed at
          // the bare coordinates.
          if (isCenterPoint)
          {
            ellipse = getSketch().createEllipse(_centerPoint,
                majorRadius,
                minorRadius,
                new DoubleVector(axis));

          } else
          {
            ellipse = getSketch().createEllipse(_centerCoordinates,
                majorRadius,
                minorRadius,
                new DoubleVector(axis));
          }

          // Journal the deduced constraints
          getSketch().journalDeducedConstraints(ellipse);
        } catch (Exception exception)
        {
          // Pop back to the default state
          // Do not update the pipeline
          getInteractor().popStateTo(_displayHandler.getDefaultSketchState());

          // rethrow the exception
          throw exception;
        }
      }
      // Pop back to the default state
      getInteractor().popStateTo(_displayHandler.getDefaultSketchState());
      // The third click always ends the state, so it skips the pipeline update below.
      return true;
    }
    // This is reached only after an accepted first or second click.
    getScene().updatePipeline();
    return true;
  }


  /**
   * This function captures mouse move events.
   * <p>
   * It updates the properties panel and the transient ellipse according to
   * the current mouse position and the points selected so far.
   */
  @Override
  public boolean modifyEntity(MouseEvent e)
  {
    SnapHandler.SnapResult result = getSnapInformation(e);
    DoubleVector coordinates2D = result.getCoordinates2D();
    SketchPrimitive snappedSketchPrimitive = result.getSnappedSketchPrimitive();

    // A new SelectTool is built on every mouse move only to read the sketch constraint tolerance
    // passed to the transient updates.
    SelectTool selectTool = new SelectTool(getSketch().getModel(), getScene());
    double tolerance = selectTool.getSketchConstraintTolerance();

    // If the user has not selected a center point yet
    if (_numClicks == 0)
    {
      // Update the panel
      _ellipsePropertiesPanel.setCenter(coordinates2D.toDoubleArray());

      // The first move before any click creates the transient ellipse; later moves only modify it.
      // The flag is set once and is not reset in this class.
      if (!_createdTransientEntity)
      {
        // Create a transient entity
        SketchController.createTransientSketchEntity(PrimitiveType.eEllipse,
            getSketch(),
            coordinates2D,
            snappedSketchPrimitive);

        // Set the flag
        _createdTransientEntity = true;
      } else
      {
        // Modify the transient ellipse on a mouse move
        SketchController.modifyTransientSketchEntityOnMouseMove(getSketch(),
            coordinates2D,
            snappedSketchPrimitive,
            tolerance,
            PrimitiveType.eEllipse);
      }
    }
    // If the user has selected a center point but not a major radius point
    else if (_numClicks == 1)
    {
      double[] center = _centerCoordinates.toDoubleArray();
      double[] point = coordinates2D.toDoubleArray();
      double[] dist = {point[0] - center[0], point[1] - center[1]};
      double radius = Math.sqrt(dist[0] * dist[0] + dist[1] * dist[1]);
      // The unit direction from the center to the mouse is shown as the major axis while the
      // second point is chosen.
      double[] majorAxis = {dist[0] / radius, dist[1] / radius};

      // Update the properties panel
      _ellipsePropertiesPanel.setMajorRadius(radius);
      _ellipsePropertiesPanel.setMinorRadius(radius);
      if (radius > 0.0)
      {
        _ellipsePropertiesPanel.setAxis(majorAxis);
      }

      // Modify the transient ellipse
      SketchController.modifyTransientSketchEntityOnMouseMove(getSketch(),
          coordinates2D,
          snappedSketchPrimitive,
          tolerance,
          PrimitiveType.eEllipse);
    }
    // If the user has selected the center and major radius points
    else if (_numClicks == 2)
    {
      // Modify the transient ellipse
      SketchController.modifyTransientSketchEntityOnMouseMove(getSketch(),
          coordinates2D,
          snappedSketchPrimitive,
          tolerance,
          PrimitiveType.eEllipse);

      // Create an ellipse primitive instance which will
      // form the basis for the ellipse created in the system.
      double[] center = _centerCoordinates.toDoubleArray();
      double[] point1 = _point1Coordinates.toDoubleArray();
      double[] point2 = coordinates2D.toDoubleArray();

      // Find the major and minor radius
      double[] dist1 = {point1[0] - center[0], point1[1] - center[1]};
      double majorRadius = Math.sqrt(dist1[0] * dist1[0] + dist1[1] * dist1[1]);
      // Distance of the mouse position from the major axis line
      double minorRadius = Math.abs((point1[0] - center[0]) * (center[1] - point2[1])
          - (center[0] - point2[0]) * (point1[1] - center[1]));

      minorRadius = minorRadius / majorRadius;
      double[] majorAxis = {dist1[0] / majorRadius, dist1[1] / majorRadius};
      // The minor axis is the major axis turned 90 degrees counter-clockwise.
      double[] minorAxis = {-majorAxis[1], majorAxis[0]};

      // The panel mirrors the swap made when the third click creates the ellipse, so it always
      // shows the larger radius as the major one.
      if (minorRadius > majorRadius)
      {
        _ellipsePropertiesPanel.setMajorRadius(minorRadius);
        _ellipsePropertiesPanel.setMinorRadius(majorRadius);
        _ellipsePropertiesPanel.setAxis(minorAxis);
      } else
      {
        _ellipsePropertiesPanel.setMajorRadius(majorRadius);
        _ellipsePropertiesPanel.setMinorRadius(minorRadius);
        _ellipsePropertiesPanel.setAxis(majorAxis);
      }
    }
    return true;
  }

  /**
   * Removes the transient sketch entity when leaving this state.
   */
  @Override
  public void leaveState()
  {
    // Destroy the transient sketch entity
    SketchController.cleanTransientSketchEntity(getSketch());
  }

  /**
   * This returns the ellipse properties panel
   */
  @Override
  public SketchEntityPropertiesPanel getPropertiesPanel()
  {
    return _ellipsePropertiesPanel;
  }

  /**
   * Given the mouse position, once the center and major radius points have
   * been selected, returns the point on the minor axis of the ellipse at the
   * minor radius, on the side of the mouse position.
   * <p>
   * Otherwise, or if the minor radius is not positive, the passed in
   * parameter is returned.
   */
  public DoubleVector getPointOnPrimitive(DoubleVector mousePosition)
  {
    // if we have already selected the center and major radius points,
    // create a new vector that is properly scaled and
    // perpendicular to the major axis
    if (_numClicks == 2)
    {
      // Get the UV coordinate
      DoubleVector coordinates2D = getSketch().getSketchPlane().getUVComponents(mousePosition.toDoubleArray());

      // Create an ellipse primitive instance which will
      // form the basis for the ellipse created in the system.
      double[] center = _centerCoordinates.toDoubleArray();
      double[] point1 = _point1Coordinates.toDoubleArray();
      double[] point2 = coordinates2D.toDoubleArray();

      // Find the major and minor radius
      double[] dist1 = {point1[0] - center[0], point1[1] - center[1]};
      // Signed area telling on which side of the major axis the mouse is
      double area = (point1[0] - center[0]) * (point2[1] - center[1]) - (point2[0] - center[0]) * (point1[1] - center[1]);
      double majorRadius = Math.sqrt(dist1[0] * dist1[0] + dist1[1] * dist1[1]);
      double minorRadius = Math.abs((point1[0] - center[0]) * (center[1] - point2[1])
          - (center[0] - point2[0]) * (point1[1] - center[1]));

      minorRadius = minorRadius / majorRadius;
      double[] majorAxis = {dist1[0] / majorRadius, dist1[1] / majorRadius};
      double[] minorAxis = {-majorAxis[1], majorAxis[0]};

      // A negative signed area puts the mouse clockwise of the major axis, so the minor axis is
      // flipped to that side. For example, center (0,0), point1 (4,0) and mouse (1,-3) give area
      // -12, axis (0,-1), minor radius 3 and the point (0,-3).
      if (area < 0)
      {
        minorAxis = new double[]{majorAxis[1], -majorAxis[0]};
      }

      // A mouse on the major axis line gives a zero minor radius, and the mouse position is
      // returned unchanged.
      if (minorRadius > 0)
      {
        double[] pointOnEllipse = {center[0] + minorAxis[0] * minorRadius,
            center[1] + minorAxis[1] * minorRadius};
        // The result is turned back from UV into world coordinates to match the mouse position
        // passed in.
        return getSketch().getSketchPlane().getWorldPoint(pointOnEllipse);
      }
    }
    // return the mouse position given to it if the above is not true
    return mousePosition;
  }
}
