package star.cadmodeler.vis;

import java.awt.event.MouseEvent;

import star.base.neo.DoubleVector;
import star.cadmodeler.LineSketchPrimitive;
import star.cadmodeler.PointSketchPrimitive;
import star.cadmodeler.SketchController;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.ui.LinePropertiesPanel;
import star.cadmodeler.ui.SketchEntityPropertiesPanel;

/**
 * States for creating lines
 */
public class CreateLineState extends CreateSketchEntityState
{

  // The last point that was clicked
  // If the last selection was not on a point, the value of this field is null
  PointSketchPrimitive _prevPoint = null;

  // The point clicked in the current click
  // If this click is not on a point, the value of this field is null
  PointSketchPrimitive _nextPoint = null;

  // The coordinates of the last clicked point in the UV coordinate system
  // of the sketch plane.
  DoubleVector _prevCoordinates = null;

  // The line properties panel
  LinePropertiesPanel _linePropertiesPanel;

  // Flag to tell whether or not we created a transient entity yet
  boolean _createdTransientEntity = false;

  /**
   * Constructor for the create line state, which declares an instance of the
   * CreateLineState class.
   *
   * @param interactor The interactor for which we are changing states
   * @param ssd        The display handler which controls which state is the default
   */
  public CreateLineState(CadModelInteractor interactor, SketchStateDisplayHandler ssd)
  {
    super(interactor, ssd);
  }

  /**
   * Creates the line properties panel for the current sketch.
   */
  @Override
  public void enterState()
  {
    _linePropertiesPanel = new LinePropertiesPanel(getSketch());
  }

  /**
   * This function captures mouse single click events.
   * <p>
   * If the user has not selected the start point yet, so this click is
   * interpreted to be a selection of the start point, then the panel is
   * updated to reflect the chosen start point location.
   * <p>
   * If the start point has been selected, then this click is interpreted to
   * be the selection of the endpoint.  The transient line is converted
   * to a true line.  Then a new transient line is created that starts
   * where the last previous ended, and the panel is updated to reflect
   * the location of said new transient line.
   */
  @Override
  public boolean addClick(MouseEvent e)
  {
    // Snap resolves the click to UV coordinates and possibly an existing sketch primitive. Only a
    // point primitive becomes a shared endpoint.
    SnapHandler.SnapResult result = getSnapInformation(e);
    SketchPrimitive snappedSketchPrimitive = result.getSnappedSketchPrimitive();
    DoubleVector coordinates2D = result.getCoordinates2D();

    // If the clicked coordinates are not valid, then go back to the default state
    if (coordinates2D.get(0).isNaN() || coordinates2D.get(1).isNaN())
    {
      // NaN coordinates end the chain; lines already created in this state are kept.
      getInteractor().popStateTo(_displayHandler.getDefaultSketchState());
      return true;
    }

    // If the user is clicking on a point, set the next point to be that point
    if (snappedSketchPrimitive != null
        && snappedSketchPrimitive instanceof PointSketchPrimitive)
    {
      // _nextPoint is overwritten on every click, so it always refers to the current click.
      _nextPoint = (PointSketchPrimitive) snappedSketchPrimitive;
    } else // otherwise set the next point to be null
    {
      _nextPoint = null;
    }

    // Update the properties panel with the clicked location
    _linePropertiesPanel.setStartPoint(coordinates2D.toDoubleArray());
    // Both ends are set to the click, so the panel shows a zero-length line where the next segment
    // begins.
    _linePropertiesPanel.setEndPoint(coordinates2D.toDoubleArray());
    // The first click creates nothing. It only fixes the start, either a snapped point or the
    // coordinates stored at the end of this method.
    if (_numClicks == 0)
    {
      // Update the previous point to be the next point
      _prevPoint = _nextPoint;

      // recreate the transient sketch primitive on mouse click
      SketchController.modifyTransientSketchEntityOnMouseClick(getSketch(), coordinates2D,
          snappedSketchPrimitive,
          PrimitiveType.eLine);

    }
    // If the user has selected a start point and now clicks on an existing point
    // Then we create the line
    else if (_nextPoint != null)
    {
      // Check if the next point is an orphan point
      boolean isOrphan = _nextPoint.isOrphan();
      LineSketchPrimitive line = null;
      // On failure the state is left before the exception goes to the caller, so the interactor is
      // not held mid-line.
      try
      {
        // If the start and end points are different points,
        // then we create a line
        if (_prevPoint != null && _prevPoint != _nextPoint)
        {
          line = getSketch().createLine(_prevPoint, _nextPoint);
        } else if (_prevPoint != null) // If the user clicks on the same point, then ignore this click
        {
          // Ending on the start point itself is ignored: no line, no click counted, coordinates
          // unchanged, and the state stays active.
          return true;
        } else // The start was not on a point, so use its coordinates
        {
          // The start did not snap to a point, so the coordinates stored from the previous click
          // are used.
          line = getSketch().createLine(_prevCoordinates, _nextPoint);
        }

        // Journal the deduced constraints
        getSketch().journalDeducedConstraints(line);
      } catch (Exception exception)
      {
        // Pop back to the default state
        // Do not update the pipeline
        getInteractor().popStateTo(_displayHandler.getDefaultSketchState());

        // rethrow the exception
        throw exception;
      }

      // Update the previous point with the latest line
      // endpoint.
      _prevPoint = _nextPoint;

      // If the next point was not an orphan, then when we created the line
      // it used the existing endpoint.
      if (!isOrphan)
      {
        // We are now ready to exit the createLine state,
        // go back to the default sketch state
        getInteractor().popStateTo(_displayHandler.getDefaultSketchState());

        // Ending on an existing non-orphan point closes the chain; ending on an orphan point
        // continues it from there.
        return true;
      }

      // If the next point was an orphan, then
      // create a new line and keep the state active
      SketchController.createTransientSketchEntity(PrimitiveType.eLine,
          getSketch(),
          _prevPoint.getPoint(),
          snappedSketchPrimitive);

      // Modify the transient entity starting at the last endpoint
      SketchController.modifyTransientSketchEntityOnMouseClick(getSketch(),
          _prevPoint.getPoint(),
          snappedSketchPrimitive,
          PrimitiveType.eLine);
    }
    // If the user is ending at an orphan endpoint
    else
    {
      LineSketchPrimitive line = null;
      try
      {
        // Create the line and journal the deduced constraints
        if (_prevPoint != null)
        {
          // A start point from a snap or from the previous line is shared; otherwise the previous
          // click's coordinates are used.
          line = getSketch().createLine(_prevPoint, coordinates2D);
        } else
        {
          line = getSketch().createLine(_prevCoordinates, coordinates2D);
        }

        // Journal the deduced constraints
        getSketch().journalDeducedConstraints(line);
      } catch (Exception exception)
      {
        // Pop back to the default state
        // Do not update the pipeline
        getInteractor().popStateTo(_displayHandler.getDefaultSketchState());

        // rethrow the exception
        throw exception;
      }

      // Update the previous point with the created endpoint
      // of the line primitive.
      _prevPoint = line.getEndPoint();

      // create a new transient line
      // starting at the previous point we just
      // created and keep this state active.
      SketchController.createTransientSketchEntity(PrimitiveType.eLine,
          getSketch(),
          _prevPoint.getPoint(),
          snappedSketchPrimitive);

      // The new transient line starts at the end point just created, so the next click chains from
      // it.
      SketchController.modifyTransientSketchEntityOnMouseClick(getSketch(),
          _prevPoint.getPoint(),
          snappedSketchPrimitive,
          PrimitiveType.eLine);
    }
    // These coordinates are stored on every accepted click but read only while _prevPoint is null.
    _prevCoordinates = coordinates2D;
    // This counts accepted clicks, not lines; mouse moves only tell zero apart from more.
    _numClicks++;

    return true;
  }


  /**
   * This function captures mouse move events.
   * <p>
   * It updates the properties panel and the transient line according to
   * the current mouse position.
   */
  @Override
  public boolean modifyEntity(MouseEvent e)
  {
    SnapHandler.SnapResult result = getSnapInformation(e);
    DoubleVector coordinates2D = result.getCoordinates2D();
    SketchPrimitive snappedSketchPrimitive = result.getSnappedSketchPrimitive();
    // A new SelectTool is built on every move only to read the sketch constraint tolerance passed
    // to the transient update.
    SelectTool selectTool = new SelectTool(getSketch().getModel(), getScene());
    double tolerance = selectTool.getSketchConstraintTolerance();
    // If the user has not selected the start point yet
    if (_numClicks == 0)
    {
      _linePropertiesPanel.setStartPoint(coordinates2D.toDoubleArray());
      _linePropertiesPanel.setEndPoint(coordinates2D.toDoubleArray());

      // The first move before any click creates the transient line; later moves only modify it.
      // The flag is set once and is not reset in this class.
      if (!_createdTransientEntity)
      {
        // Create a transient entity
        SketchController.createTransientSketchEntity(PrimitiveType.eLine,
            getSketch(),
            coordinates2D,
            snappedSketchPrimitive);

        // Set the flag
        _createdTransientEntity = true;
      } else
      {
        // Modify the transient line on a mouse move
        SketchController.modifyTransientSketchEntityOnMouseMove(getSketch(),
            coordinates2D,
            snappedSketchPrimitive,
            tolerance,
            PrimitiveType.eLine);
      }
    }
    // If the user has selected the start point, and is now selecting the
    // end point
    else
    {
      // Only the end follows the mouse; the start stays at the last accepted click.
      _linePropertiesPanel.setEndPoint(coordinates2D.toDoubleArray());

      // Modify the transient line on a mouse move
      SketchController.modifyTransientSketchEntityOnMouseMove(getSketch(),
          coordinates2D,
          snappedSketchPrimitive,
          tolerance,
          PrimitiveType.eLine);
    }
    return true;
  }

  /**
   * Removes the transient sketch entity when leaving this state.
   */
  @Override
  public void leaveState()
  {
    // Clean the transient state
    SketchController.cleanTransientSketchEntity(getSketch());
  }

  /**
   * This returns the line properties panel for a line
   */
  @Override
  public SketchEntityPropertiesPanel getPropertiesPanel()
  {
    return _linePropertiesPanel;
  }
}
