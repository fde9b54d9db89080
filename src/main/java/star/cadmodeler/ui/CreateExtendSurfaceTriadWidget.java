/*
 * Drives the triad handle that sets the extend-surface distance from a selected edge.
 * updatePosition puts the triad at the edge point offset along the edge normal by the distance
 * field. An observer on the triad widget turns drags back into a signed distance written to that
 * field, then asks the panel for a preview. The extend type picks which edge normal is queried and
 * whether negative distances are allowed; the triad only shows with the DISTANCE option and an
 * edge set.
 */
package star.cadmodeler.ui;

import java.util.Observable;
import java.util.Observer;

import org.openide.awt.StatusDisplayer;

import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.cadmodeler.Edge;
import star.cadmodeler.ExtendSurface;
import star.cadmodeler.vis.TriadWidget;
import star.common.Vector3;
import star.vis.Scene;

public class CreateExtendSurfaceTriadWidget extends CreateFeatureTriadWidget {
  private TriadWidgetObserver _triadObserver = null;
  /**
   * Edge point the distance is measured from; reset from _triadOrigin each time updatePosition
   * succeeds.
   */
  private Vector3 _faceOrigin = new Vector3(new double[] { 0.0, 0.0, 0.0 });
  private Edge _selectedEdge = null;

  private CreateExtendSurfacePanel.ExtendType _extendType = CreateExtendSurfacePanel.ExtendType.FACE_NORMAL;
  private CreateExtendSurfacePanel.ExtendTargetOption _extendTargetOption = CreateExtendSurfacePanel.ExtendTargetOption.DISTANCE;

  public CreateExtendSurfaceTriadWidget(CreateExtendSurfacePanel panel,
      ExtendSurface extendSurface, Scene scene, CadModelScalarQuantityFieldPanel fieldPanel) {

    super(panel, extendSurface, scene, fieldPanel);

    _triadObserver = new TriadWidgetObserver();
  }

  public CreateExtendSurfaceTriadWidget(CreateExtendSurfacePanel panel,
      ExtendSurface extendSurface, Scene scene, CadModelScalarQuantityField extendDistance) {

    super(panel, extendSurface, scene, extendDistance);

    _triadObserver = new TriadWidgetObserver();
  }

  @Override
  public void reset(boolean visible) {
    // With an edge selected the triad is repositioned; otherwise, or when hidden, it is disabled
    // and hidden.
    if(visible && _selectedEdge != null)
    {
      ResetTriadDirection();
    }
    else
    {
      getTriadWidget().setEnabled(false);
      hideTriad();
    }
  }

  @Override
  public void close(Scene scene) {
    super.close(scene);

    if(_triadWidget != null)
    {
      _triadWidget.getChangeObservable().deleteObserver(_triadObserver);
    } 
  }

  @Override
  public TriadWidget getTriadWidget() {

    // The observer is attached only when the widget is created here, so it is added once;
    // super.getTriadWidget must assign _triadWidget.
    if(null == _triadWidget)
    {
      super.getTriadWidget();
      _triadWidget.getChangeObservable().addObserver(_triadObserver);
    }

    return _triadWidget;
  }

  public void setExtendTargetOption(CreateExtendSurfacePanel.ExtendTargetOption option) {
    _extendTargetOption = option;
  }
  
  public void setExtendType(CreateExtendSurfacePanel.ExtendType option) {
    _extendType = option;
  }

  public void setSelectedEdge(Edge edge) {
    _selectedEdge = edge;
  }


  @Override
  public boolean updatePosition() {

    boolean valid = false;

    double distance = 0;

    // During a drag the observer owns the position, so nothing moves and false is returned.
    if (!_interactingWithTriad) {

      double direction = 1.0;

      Vector3 directionVector = null;

      if (_extendTargetOption == CreateExtendSurfacePanel.ExtendTargetOption.DISTANCE && null != _selectedEdge) {

        // The edge normal and point are queried only when _isNewLocation is set; a failed query
        // keeps the flag so the next call retries.
        if (_isNewLocation) {

          boolean status = true;

          if (_extendType == CreateExtendSurfacePanel.ExtendType.FACE_NORMAL) {
            status = _selectedEdge.getEdgeFaceNormalAndLocation(_triadOrigin, _triadNormal);
          } else {
            status = _selectedEdge.getEdgeNormalAndLocation(_triadOrigin, _triadNormal);
          }

          if (status) {
            valid = true;
            _isNewLocation = false;
          }
        } else {
          valid = true;
        }

        if (valid) {

          _faceOrigin = new Vector3(_triadOrigin.toArray());

          distance = _moveDistance.getDoubleValue();

          // for face-normal extension a negative distance flips the direction, otherwise the distance is invalid
          if (_extendType == CreateExtendSurfacePanel.ExtendType.FACE_NORMAL) {
            if (distance < 0) {
              direction = -direction;
            }
          } else {
            valid = (distance >= 0);
          }

          // Example: normal (0,0,1), face-normal type, distance -2 gives direction (0,0,-1) and
          // distance 2, placing the triad 2 below the edge point.
          directionVector = new Vector3(_triadNormal.x * direction, 
              _triadNormal.y * direction,
              _triadNormal.z * direction);

          distance = Math.abs(distance);
        }

        if (valid) {

          // Axes are three triples: fixed x and y, then the extension direction as the third axis.
          Vector3 triadPosition = new Vector3(0, 0, 0);
          DoubleVector triadDirections = new DoubleVector();
          triadDirections.addAll(new DoubleVector(1.0, 0.0, 0.0));
          triadDirections.addAll(new DoubleVector(0.0, 1.0, 0.0));
          triadDirections.addAll(new DoubleVector(directionVector.toArray()));

          _directionVector = directionVector;

          triadPosition.set(_faceOrigin.x + directionVector.x * distance,
              _faceOrigin.y + directionVector.y * distance,
              _faceOrigin.z + directionVector.z * distance);

          getTriadWidget().setAxesDirections(triadDirections);

          _pickPosition = new Vector3(triadPosition.toArray());
          _triadPosition = new Vector3(triadPosition.toArray());
        }
      }

      // The triad shows and is enabled only when the position is valid and _triadVisible is set.
      showTriad(valid && _triadVisible);
      getTriadWidget().setEnabled(valid && _triadVisible);
    }

    return valid;
  }

  @Override
  protected void ResetTriadDirection() {

    if (!_interactingWithTriad) {

      if (_selectedEdge == null) {
        getTriadWidget().setEnabled(false);
        hideTriad();
      } else {
        // Visibility is forced on before positioning; _triadReady is set only if updatePosition
        // succeeds.
        _triadVisible = true;
        boolean valid = updatePosition();

        if (valid)
          _triadReady = true;
      }
    }
  }

  @Override
  protected boolean updateOrientation(double[] directionVector) {
    return true;
  }

  private class TriadWidgetObserver implements Observer {

    /**
     * Records whether status 1 was seen for this drag, so status 2 can start the interaction
     * itself.
     */
    boolean _interactionStarted = false;

    @Override
    public void update(Observable o, Object arg) {

      // A missing InteractionStatus counts as 0, which only stores the new position.
      NeoProperty prop = (NeoProperty) arg;

      int interactionStatus = 0;

      if (prop.containsKey("InteractionStatus")) {
        interactionStatus = prop.getInt("InteractionStatus");
      }

      _triadPosition = new Vector3(prop.getDoubleVector("Position")
          .toDoubleArray());

      if (interactionStatus > 0) {
        // 1: interaction started, 2: interaction continued, 3: interaction ended
        switch (interactionStatus) {
          case 1:
            StatusDisplayer.getDefault().setStatusText(_statusMessage +
                (_showOrientationWidget ? ROTATION_FORMAT : ""));
            _parentPanel.setWidgetActive(true);
            _parentPanel.clearFocusOnSelectionWidgetPanels();
            _interactionStarted = true;
            initInteraction();
            break;
          case 2:

            // Drag steps are ignored while the UI is locked, with no edge, or after a failed
            // deformation command.
            if (!_feature.getModel().getDisplayOptions()
                .isUserInterfaceLocked()
                && _selectedEdge != null
                && !_deformationCommandFailed) {
              if (!_interactionStarted) {
                if (null != _pickPosition) {
                  _triadPosition = _pickPosition;
                }
                initInteraction();
                _interactionStarted = true;
                _parentPanel.clearFocusOnSelectionWidgetPanels();
              }

              updateDistance();
            }
            break;
          case 3:
            _interactionStarted = false;
            _interactingWithTriad = false;
            _parentPanel.setWidgetActive(false);
            if (_selectedEdge != null
                && !_deformationCommandFailed) {
              _parentPanel.setPreviewActive(false);
              updateDistance();
            }
            _parentPanel.updateWidgets();
            break;
          default:
            break;
        }
      }
    }

    private void updateDistance() {

      // Signed distance: offset length from the edge point, negative when it points against the
      // normal; origin (0,0,0), normal (0,0,1), triad at (0,0,-3) gives -3.
      Vector3 triadDirection = _triadPosition.sub(_faceOrigin, null);

      double distance = triadDirection.length();

      double dot = _triadNormal.dot(triadDirection);

      distance = (dot < 0) ? -distance : distance;

      // Other extend types cannot go backwards, so a negative drag clamps to 0 and snaps the triad
      // back to the edge point.
      if (distance < 0 && _extendType != CreateExtendSurfacePanel.ExtendType.FACE_NORMAL) {
        distance = 0.0;
        _triadPosition = new Vector3(_faceOrigin.toArray());
        _pickPosition = new Vector3(_triadPosition.toArray());
        showTriad(_triadVisible);
        getTriadWidget().setEnabled(_triadVisible);
      }

      DoubleVector triadDirections = new DoubleVector();
      triadDirections.addAll(new DoubleVector(1.0, 0.0, 0.0));
      triadDirections.addAll(new DoubleVector(0.0, 1.0, 0.0));
      if (distance >= 0) {
        triadDirections.addAll(new DoubleVector(_triadNormal.x, _triadNormal.y,
            _triadNormal.z));
      } else {
        triadDirections.addAll(new DoubleVector(-_triadNormal.x,
            -_triadNormal.y, -_triadNormal.z));
      }
      getTriadWidget().setAxesDirections(triadDirections);

      updateScalarField(distance, _moveDistance);

      ((CreateExtendSurfacePanel) _parentPanel).updatePreview(false);
    }

    /**
     * Marks a drag in progress, which makes updatePosition skip repositioning, and clears the
     * failure flag.
     */
    private void initInteraction() {
      _interactingWithTriad = true;
      _deformationCommandFailed = false;
    }
  }


}
