package star.cadmodeler.ui;

import java.util.Observable;
import java.util.Observer;

import org.openide.awt.StatusDisplayer;

import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.cadmodeler.CanonicalReferenceCoordinateSystem;
import star.cadmodeler.Face;
import star.cadmodeler.Feature;
import star.cadmodeler.vis.TriadWidget;
import star.common.Vector3;
import star.vis.Scene;

/**
 * A class that wraps a TriadWidget for generic purposes in any panel
 **/
public class CreateGenericTriadWidget
  extends CreateFeatureTriadWidget
{
  
   
  private CadModelEnumerations.ExtendDirection _extendDirection = CadModelEnumerations.ExtendDirection.NORMAL;
  private CadModelEnumerations.DirectionType _directionType = CadModelEnumerations.DirectionType.AXIS_TYPE_SPECIFIED;
  
  private SelectionWidgetPanel _selector = null;
  private TriadWidgetObserver _triadObserver = null;

  private Vector3 _faceOrigin = new Vector3(new double[] { 0.0,0.0,0.0 });
  private Vector3 _widgetPosition = null;
  private boolean _isSketchReference = false;
  private boolean _isFaceReferenceForOrientation = false;

  /**
   * Constructs the generic triad widget object for a panel
   * 
   * @param panel the panel
   * @param selector the selection widget panel
   * @param feature the feature being displayed
   * @param scene the scene
   * @param distance the scalar quantity widget
   */
  public CreateGenericTriadWidget(CreateFeaturePanel panel, 
    SelectionWidgetPanel selector, Feature feature, Scene scene, CadModelScalarQuantityFieldPanel distance)
  {
    super(panel, feature, scene, distance);
    _triadObserver = new TriadWidgetObserver();
    _selector = selector;
  }
  
  /**
   * Constructs the generic triad widget object for a panel
   * 
   * @param panel the panel
   * @param selector the selection widget panel
   * @param feature the feature being displayed
   * @param scene the scene
   * @param distance the scalar quantity field
   */
  public CreateGenericTriadWidget(CreateFeaturePanel panel, 
    SelectionWidgetPanel selector, Feature feature,  Scene scene, CadModelScalarQuantityField distance)
  {
    super(panel, feature, scene, distance);
    _triadObserver = new TriadWidgetObserver();
    _selector = selector;
  }

  /**
   * Reset the triad parameters
   */
  @Override
  public void reset(boolean visible)
  {
    // The triad is shown for a selected face only while visible, but a sketch reference shows it
    // even when visible is false.
    if((visible && (_selectedFace != null)) || _isSketchReference )
    {
      // Reset the triad widgets
      ResetTriadDirection();
      if(_showOrientationWidget)
        showOrientationWidget();
      else
        hideOrientationWidget();
    }
    else
    {
      getTriadWidget().setEnabled(false);
      hideTriad();
      hideOrientationWidget();
    }
  }
  
  /**
   * Overriden to delete the observer
   * 
   * @param scene the scene where the widget will be displayed
   */
  @Override
  public void close(Scene scene) 
  {
    // The observer is detached after the base close so the widget no longer calls back into this
    // panel.
    super.close(scene);
    if (_triadWidget != null)
      _triadWidget.getChangeObservable().deleteObserver(_triadObserver);
  }

  /**
   * Overridden so that when the triad widget is first created, the observer is added
   * 
   * @return the triad widget being wrapped
   */
  @Override
  public TriadWidget getTriadWidget() 
  {
    // The widget is created lazily and the observer is attached only on the call that creates it,
    // so it is never added twice. This relies on super.getTriadWidget() assigning _triadWidget.
    if (null == _triadWidget) 
    {
      super.getTriadWidget();
      _triadWidget.getChangeObservable().addObserver(_triadObserver);
    }
    return _triadWidget;
  }

  /**
   * Specify the extend direction type
   * 
   * @param direction the extend direction 
   */
  protected void setExtendDirection(CadModelEnumerations.ExtendDirection direction)
  {
    _extendDirection = direction;
    // ANGULAR and RADIAL_TRIAD show all three axes. Every other mode shows only the third axis,
    // which updatePosition sets to the extend direction.
    if(_extendDirection == CadModelEnumerations.ExtendDirection.ANGULAR || 
      _extendDirection == CadModelEnumerations.ExtendDirection.RADIAL_TRIAD)
    {
      _axesVisibility[0] = 1.0;
      _axesVisibility[1] = 1.0;
      _axesVisibility[2] = 1.0;
    } else {
      _axesVisibility[0] = 0.0;
      _axesVisibility[1] = 0.0;
      _axesVisibility[2] = 1.0;
    }
  }

  /**
   * Specify the direction type
   * 
   * @param direction the direction type of the widget
   */
  protected void setDirectionType(CadModelEnumerations.DirectionType direction)
  {
    this._directionType = direction;
  }

  /**
   * Set the face selected 
   * 
   * @param face that is selected 
   */
  @Override
  public void setSelectedFace(Face face)
  {
    super.setSelectedFace(face);
    // A new face becomes the orientation reference and replaces any sketch reference. The next
    // updatePosition then recomputes the face origin.
    _isFaceReferenceForOrientation = true;
    _isNewLocation = true;
    _isSketchReference = false;
  }
  
  /**
   * Set the panel preference if the selected face 
   * is used as the reference for orientation
   * 
   * @param state whether a face is used as reference for orientation
   */
  public void setFaceReferenceForOrientation(boolean state)
  {
    this._isFaceReferenceForOrientation = state;
  }
  
  /**
   * Set the state whether it uses sketch reference or not
   * 
   * @param state the boolean true if used or false if not
   */
  public void setSketchReference(boolean state)
  {
    _isNewLocation = true;
    _isSketchReference = state;
  }

  /**
   * Set the origin of the sketch reference
   * 
   * @param vector the origin point
   */
  public void setSketchOrigin(Vector3 vector)
  {
    // Setting the origin implies a sketch reference but does not mark a new location. The face
    // origin is only re-read after setSketchReference or setSelectedFace.
    _isSketchReference = true;
    _triadOrigin = vector;
  }

  /**
   * Set the direction of the sketch reference
   * 
   * @param vector the direction
   */
  public void setSketchDirection(Vector3 vector)
  {
    _isSketchReference = true;
    _triadNormal = vector;
  }

  /**
   * Sets the triad position
   * 
   * @param vector the new triad position
   */
  public void setWidgetPosition(DoubleVector vector)
  {
    _widgetPosition = new Vector3(vector.toDoubleArray());
  }

   /**
   * Update the triad position and scalar field 
   * according to the interaction on triad 
   * @return validity of the position
   */
  @Override
  public boolean updatePosition() 
  {
    boolean valid = false;
    // Skipped while the user drags the triad, so a refresh cannot move it under the mouse. It
    // returns false in that case.
    if (!_interactingWithTriad) 
    {
      DoubleVector triadDirections = new DoubleVector();
      Vector3 triadPosition = new Vector3(0.0, 0.0, 0.0);
      double distance = 0.0;
      Vector3 globalOrigin = null;
      Vector3 globalDirection = null;

      valid = true;
      // In these modes _refCsys must always be non-null, because every branch falls through to
      // that check. Reference-axis mode also needs _refAxis, and specified axes in an imported
      // system also need _coordSys. NORMAL and THICKEN are always valid.
      if(_extendDirection == CadModelEnumerations.ExtendDirection.LINEAR ||
        _extendDirection == CadModelEnumerations.ExtendDirection.FACE_LINEAR ||
        _extendDirection == CadModelEnumerations.ExtendDirection.ANGULAR ||
        _extendDirection == CadModelEnumerations.ExtendDirection.RADIAL ||
        _extendDirection == CadModelEnumerations.ExtendDirection.RADIAL_TRIAD)
      {
        if(_directionType == CadModelEnumerations.DirectionType.AXIS_TYPE_REFERENCE_AXIS && null == _refAxis)
          valid = false;
        else if (_directionType == CadModelEnumerations.DirectionType.AXIS_TYPE_SPECIFIED &&
          _coordSystem == CadModelEnumerations.CoordSystem.COORD_SYSTEM_IMPORTED && _coordSys == null)
            valid = false;
        else if(_refCsys == null)
          valid = false;
      }

      // The triad is only positioned when a face is selected
      // or a sketch reference is used
      if(valid && (null != _selectedFace || _isSketchReference))
      {
        if(_axisPosition != null)
          globalOrigin = _axisPosition;
        else
          globalOrigin = new Vector3(0.0,0.0,0.0);

        if(_directionVector != null)
          globalDirection = _directionVector;
        else
          globalDirection = new Vector3(0.0,0.0,0.0);

        // RADIAL takes its origin from the last widget position, so setWidgetPosition must have
        // been called first.
        if(_extendDirection == CadModelEnumerations.ExtendDirection.RADIAL)
          globalOrigin = _widgetPosition;
        else
        {
          Vector3 sysOrigin = null;
          if(_coordSystem == CadModelEnumerations.CoordSystem.COORD_SYSTEM_IMPORTED)
          {
            // localToGlobal maps a point, so it adds the system origin. Subtracting that origin
            // leaves a pure direction. For example, origin (5,0,0) and local direction (0,0,1) map
            // to (5,0,1), and after the subtraction give (0,0,1).
            globalOrigin = new Vector3(WidgetUtilities.localToGlobal(_coordSys,globalOrigin).toDoubleArray());
            globalDirection =new Vector3(WidgetUtilities.localToGlobal(_coordSys,globalDirection).toDoubleArray());
            sysOrigin = new Vector3(_coordSys.getOriginVector().toDoubleArray());
            globalDirection = globalDirection.sub(sysOrigin,null);
          } else 
          {
            // Values in a canonical system are taken as already global and are not transformed.
            if((_refCsys!= null) && !(_refCsys instanceof CanonicalReferenceCoordinateSystem))
            {
              globalOrigin = new Vector3(WidgetUtilities.localToGlobal(_refCsys,globalOrigin).toDoubleArray());
              globalDirection = new Vector3(WidgetUtilities.localToGlobal(_refCsys,globalDirection).toDoubleArray());
              sysOrigin = new Vector3(_refCsys.getOrigin().toDoubleArray());
              globalDirection = globalDirection.sub(sysOrigin, null);
            }
          }
        }
        globalDirection = globalDirection.normalizeLocal();
        // The base point is recomputed only after a new face or sketch reference. Otherwise it is
        // kept so that drag distances measure from the same place. RADIAL always refreshes it from
        // the widget position.
        if (_isNewLocation) 
        {
          if(_isSketchReference || _extendDirection == CadModelEnumerations.ExtendDirection.FACE_LINEAR)
            _faceOrigin =  _triadOrigin;
          else
            _faceOrigin = new Vector3(globalOrigin);

          // The face is queried only while it is still connected.
          if (null != _selectedFace && _selectedFace.isConnected()) 
          {
            _selectedFace.getFaceNormalAndLocation(_faceOrigin, _triadNormal);
            // With the face as the orientation reference, ANGULAR takes its axis from the face
            // normal.
            if(_extendDirection == CadModelEnumerations.ExtendDirection.ANGULAR && 
              _isFaceReferenceForOrientation)
              setAxisDirection(_triadNormal);
          }
          _isNewLocation = false;
        } else if(_extendDirection == CadModelEnumerations.ExtendDirection.RADIAL)
          _faceOrigin = new Vector3(globalOrigin);

        distance = _moveDistance.getDoubleValue();
        Vector3 origin = new Vector3(); 
        // NORMAL and THICKEN always move along the face normal.
        if(_extendDirection != CadModelEnumerations.ExtendDirection.NORMAL &&
          _extendDirection != CadModelEnumerations.ExtendDirection.THICKEN)
        {
          if(_extendDirection == CadModelEnumerations.ExtendDirection.LINEAR)
          {
            if(_refAxis != null && 
              _directionType == CadModelEnumerations.DirectionType.AXIS_TYPE_REFERENCE_AXIS)
            {
              double[] da = _refAxis.getDirection().toDoubleArray();
              _directionVector= new Vector3(da[0],da[1],da[2]);
              _widgetDirection = _directionVector;
            } else if(_directionType == CadModelEnumerations.DirectionType.AXIS_TYPE_SPECIFIED)
            {
              _widgetDirection = globalDirection;
            }
          } else if(_extendDirection == CadModelEnumerations.ExtendDirection.RADIAL)
            _widgetDirection = _directionVector;
          else
          {
            if(_refAxis != null && 
              _directionType == CadModelEnumerations.DirectionType.AXIS_TYPE_REFERENCE_AXIS)
            {
              double[] da = _refAxis.getDirection().toDoubleArray();
              origin = new Vector3(_refAxis.getOrigin().toDoubleArray());
              _widgetDirection = new Vector3(da[0],da[1],da[2]);
              
            } else if(_directionType == CadModelEnumerations.DirectionType.AXIS_TYPE_SPECIFIED)
            {

              // The projected axis point is used only to build the ANGULAR and RADIAL_TRIAD frame.
              // The triad origin is then the axis origin itself.
              origin =  WidgetUtilities.getPointOnCoordinateAxis(globalOrigin, globalDirection, _faceOrigin);
              if(_extendDirection == CadModelEnumerations.ExtendDirection.ANGULAR || 
                 _extendDirection == CadModelEnumerations.ExtendDirection.RADIAL_TRIAD)
                triadDirections = getTriadDirections(origin, globalDirection, _faceOrigin);
              origin = globalOrigin;
              _widgetDirection = new Vector3(globalDirection);  
            } else
              _widgetDirection = new Vector3(_triadNormal.x, _triadNormal.y, _triadNormal.z);
            _triadOrigin = origin;
          }
        }else
        {
          _widgetDirection = new Vector3(_triadNormal.x, _triadNormal.y, _triadNormal.z);
          setAxisDirection(_triadNormal);
        }
        
        // Default frame: fixed x and y, with the third axis along the move direction. That axis is
        // flipped for a negative distance, so distance -2 with direction (0,0,1) gives (0,0,-1).
        if(triadDirections.size() == 0)
        {
          triadDirections.addAll(new DoubleVector(1.0, 0.0, 0.0));
          triadDirections.addAll(new DoubleVector(0.0, 1.0, 0.0));
          if (distance < 0.0)
            triadDirections.addAll(new DoubleVector(-_widgetDirection.x, -_widgetDirection.y, -_widgetDirection.z));
          else
            triadDirections.addAll(new DoubleVector(_widgetDirection.toArray()));
        }
      }
 
      if(valid)
      {
        if(_extendDirection != CadModelEnumerations.ExtendDirection.ANGULAR && 
           _extendDirection != CadModelEnumerations.ExtendDirection.RADIAL_TRIAD){
          // Offset position equals the base point plus direction times distance. For example,
          // (1,0,0) + (0,0,1)*2 = (1,0,2).
          Vector3 position = new Vector3(_faceOrigin.x + _widgetDirection.x * distance,_faceOrigin.y + _widgetDirection.y * distance,_faceOrigin.z + _widgetDirection.z * distance);
          triadPosition.set(position);
        }else 
          triadPosition.set(_triadOrigin);

        // The widget is placed at the computed position, which is also kept in _pickPosition and
        // _triadPosition, which the observer uses as the drag start.
        getTriadWidget().setPosition(new DoubleVector(triadPosition.toArray()));
        getTriadWidget().setAxesDirections(triadDirections);
        _pickPosition = triadPosition;
        _triadPosition = triadPosition;
        setWidgetPosition(_triadPosition);
        showTriad(_triadVisible);
        getTriadWidget().setEnabled(_triadVisible);
      }else
      {
        showTriad(false);
        getTriadWidget().setEnabled(false);
      }
    }

    return valid;
  }

  /**
   * Called to reset the triad direction if it is the first time or not.
   */
  @Override
  protected void ResetTriadDirection() 
  {
    // No-op while dragging, matching updatePosition.
    if (_interactingWithTriad) 
      return;

    // Do not display the triad widget if there is no selected face
    if (_selectedFace == null && !_isSketchReference) 
    {
      getTriadWidget().setEnabled(false);
      hideTriad();
    } else 
    {
      // Use the previous selected position and direction
      // Set the triad widget visible
      _triadVisible = true;
      // Update the rest to follow the panel feature requirement
      boolean valid = updatePosition();
      // _triadReady is only ever set to true here, never cleared.
      if(valid)
        _triadReady = true;
    }
  }

  /**
   * Handles the changes related to the triad widget observer
   */
  private class TriadWidgetObserver
    implements Observer 
  {
    // boolean for interaction started
    boolean _interactionStarted = false;

    @Override
    public void update(Observable o, Object arg) 
    {
      // Every notification must carry a NeoProperty with a "Position" entry. A missing status
      // counts as 0, which only updates _triadPosition.
      NeoProperty prop = (NeoProperty) arg;

      int interactionStatus = 0;
      if (prop.containsKey("InteractionStatus")) 
      {
        interactionStatus = prop.getInt("InteractionStatus");
      }

      _triadPosition = new Vector3(prop.getDoubleVector("Position").toDoubleArray());

      if (interactionStatus > 0) 
      {
        switch(interactionStatus) 
        {
          // Selection panels lose focus so that clicks on the triad are not read as selection
          // input.
          case 1: // InteractionBegin - mouse/stylus down
            StatusDisplayer.getDefault().setStatusText(_statusMessage + (_showOrientationWidget? ROTATION_FORMAT : ""));
            _parentPanel.setWidgetActive(true);
            _parentPanel.clearFocusOnSelectionWidgetPanels();
            _interactionStarted = true;
            initInteraction();
            rotateDirectionVector();
            break;
          case 2: // InteractionMove - mouse/stylus drag
            // Check to see if the user interface is locked.
            if (_feature.getModel().getDisplayOptions().isUserInterfaceLocked()) 
              break;

            // If no begin event was seen, the drag starts from the last computed position.
            if((_selectedFace != null || _isSketchReference) && !_deformationCommandFailed) 
            {
              if (!_interactionStarted) 
              {
                if(null != _pickPosition)
                  _triadPosition = _pickPosition;

                initInteraction();
                _interactionStarted = true;
                _parentPanel.clearFocusOnSelectionWidgetPanels();
              }
              updateDistance();
            }

            break;
          // The interaction flags are cleared before the lock check, so an end event always
          // releases the triad even when the UI is locked.
          case 3: // InteractionEnd - mouse/stylus up

            // Clear the active widget when no interaction is active
            _parentPanel.setWidgetActive(false);
            _interactionStarted = false;
            _interactingWithTriad = false;

            // Check to see if the user interface is locked before updating
            if (_feature.getModel().getDisplayOptions().isUserInterfaceLocked()) 
              break;

            if((_selectedFace != null || _isSketchReference) && !_deformationCommandFailed) 
            {
              _parentPanel.setPreviewActive(false);
              updateDistance();
            }
            // Update the whole UI if the preview is not active
            if (!_parentPanel.isPreviewActive()) 
              _parentPanel.updateWidgets();
            break;
          default:
            break;
        }
      }
    }

    private void updateDistance()
    {
      // Vector from the face origin to the triad.
      Vector3 triadDirection = _triadPosition.sub(_faceOrigin, null);
      // This is the full length of the offset, not its projection, with the sign taken from the
      // move direction. A triad at (4,0,3) from the origin gives 5. One at (0,0,-3) along (0,0,1)
      // gives -3.
      double distance = triadDirection.length();
      double dot = _widgetDirection.dot(triadDirection);
      // Get the magnitude of the triad direction relative to 
      // the move direction of the feature
      distance = (dot < 0.0) ? -distance : distance;
      // Set the orientation and direction of the triad
      DoubleVector triadDirections = new DoubleVector();
      triadDirections.addAll(new DoubleVector(1.0, 0.0, 0.0));
      triadDirections.addAll(new DoubleVector(0.0, 1.0, 0.0));

      Vector3 local = new Vector3(0.0,0.0,0.0);
      // Local coordinates are only computed for specified axes; otherwise they stay at zero.
      if(_directionType == CadModelEnumerations.DirectionType.AXIS_TYPE_SPECIFIED)
      {
        if(_coordSystem == CadModelEnumerations.CoordSystem.COORD_SYSTEM_IMPORTED
           && _coordSys != null)
          local = WidgetUtilities.globalToLocal(_coordSys, _triadPosition);
        else if(_refCsys!= null)
          local = WidgetUtilities.globalToLocal(_refCsys, _triadPosition);
      }
        
      if(_extendDirection == CadModelEnumerations.ExtendDirection.ANGULAR ||
        _extendDirection == CadModelEnumerations.ExtendDirection.RADIAL_TRIAD)
      {
        if(_directionType != CadModelEnumerations.DirectionType.AXIS_TYPE_REFERENCE_AXIS)
        {
          if(_axisPositionCoordinateField != null)
            updateCoordinateField(local, _axisPositionCoordinateField, false);
          if(_extendDirection == CadModelEnumerations.ExtendDirection.ANGULAR)
            _parentPanel.updateAngularWidget();
        }
      }else  if(_extendDirection == CadModelEnumerations.ExtendDirection.RADIAL)
      {
        // RADIAL uses the raw, unnormalised offset as its third axis.
        if(distance >= 0.0)
          triadDirections.addAll(new DoubleVector(triadDirection.x, triadDirection.y, triadDirection.z));
        else
          triadDirections.addAll(new DoubleVector(-triadDirection.x, -triadDirection.y, -triadDirection.z));
      } else if(_extendDirection == CadModelEnumerations.ExtendDirection.FACE_LINEAR)
      {
        if(distance >= 0.0)
          triadDirections.addAll(new DoubleVector(_widgetDirection.x, _widgetDirection.y, _widgetDirection.z));
        else
          triadDirections.addAll(new DoubleVector(-_widgetDirection.x, -_widgetDirection.y, -_widgetDirection.z));
      } else 
      {
        if(distance >= 0.0)
          triadDirections.addAll(new DoubleVector(_directionVector.x, _directionVector.y, _directionVector.z));
        else
          triadDirections.addAll(new DoubleVector(-_directionVector.x, -_directionVector.y, -_directionVector.z));
      }


      // ANGULAR and RADIAL_TRIAD leave the axes and the distance field alone. Only the coordinate
      // field and the angular widget follow the drag.
      if(_extendDirection != CadModelEnumerations.ExtendDirection.ANGULAR && _extendDirection != CadModelEnumerations.ExtendDirection.RADIAL_TRIAD){
        getTriadWidget().setAxesDirections(triadDirections);
        updateScalarField(distance, _moveDistance);
      }
      _parentPanel.updatePreview(false);
      if(_showOrientationWidget)
      {
        setWidgetPosition(_triadPosition);
        showOrientationWidget();
      }
    }

    private void initInteraction() 
    {
      // _interactingWithTriad blocks updatePosition and ResetTriadDirection until the end event
      // clears it.
      _interactingWithTriad = true;
      _deformationCommandFailed = false;
    }
  }
}
