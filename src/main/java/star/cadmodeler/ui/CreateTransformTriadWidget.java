package star.cadmodeler.ui;

import java.util.Observable;
import java.util.Observer;

import org.openide.awt.StatusDisplayer;

import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.cadmodeler.Feature;
import star.cadmodeler.vis.TriadWidget;
import star.common.Vector3;
import star.common.ui.VectorPhysicalQuantityField;
import star.vis.Scene;

/**
 * This is a class which extends the CreateFeatureTriadWidget class specially for the create 
 * transform feature panel, as we need to keep track of various triad properties viz., the x axis, 
 * xy plane, an orgin, etc. With this class, modifying a field will affect the triad, modifying the
 * triad will affect the field.
 * 
 */
public class CreateTransformTriadWidget extends CreateFeatureTriadWidget {
  // Coordinate system type used for the triad position
  private CadModelEnumerations.CoordSystem _coordSystem = CadModelEnumerations.CoordSystem.COORD_SYSTEM_IMPORTED;
  // Used with the _refCsys for the axis position, mainly for translating when local coordinates are being used.
  private VectorPhysicalQuantityField _axisPositionField = null;
  // When the triad moves, update the panel.
  private TriadWidgetObserver _triadObserver = null;
  // Need to know whether the thing we are currently dealing with is a point or not.
  // Used in updatePosition
  private boolean _isPoint = false;
  
  // Whether or not to calculate the axis based off of coordinate system and origin, or calculate
  // the normal from the given orgin, x axis, and xy plane.
  private boolean _computeNormal = true;
  /**
   * Origin and plane directions form the last-resort frame in updateDistance, used only when
   * neither _coordSys nor _refCsys is set.
   */
  private Vector3 _origin = null;
  private Vector3 _xAxisDirectionPlane = null;
  private Vector3 _xyAxisDirectionPlane = null;
  /**
   * Triad axes sent to the widget by updatePosition; when the normal is not computed they are
   * rebuilt from it.
   */
  private Vector3 _xAxisDirectionTriad = null;
  private Vector3 _xyAxisDirectionTriad = null;
  private Vector3 _zAxisDirectionTriad = null;
  
  /**
   * Starts with all three triad axes visible and the plane and triad directions set to the global
   * x, y and z axes, so updatePosition has usable directions before any setter runs.
   */
  public CreateTransformTriadWidget(CreateFeaturePanel parentPanel, Feature feature, Scene scene,  CadModelScalarQuantityField widget)
  {
    super(parentPanel, feature, scene, widget);
    
    // create observer for position
    _triadObserver = new TriadWidgetObserver();
    
    // Transform triad axesVisibility on by default
    _axesVisibility[0] = 1.0;
    _axesVisibility[1] = 1.0;
    _axesVisibility[2] = 1.0;
    
    // The directions used in calculation. The direction plane axes need to be unit.
    _xAxisDirectionPlane = new Vector3(1, 0, 0);
    _xyAxisDirectionPlane = new Vector3(0, 1, 0);
    _xAxisDirectionTriad = new Vector3(1, 0, 0);
    _xyAxisDirectionTriad = new Vector3(0, 1, 0);
    _zAxisDirectionTriad = new Vector3(0, 0, 1);
  }
  
  @Override
  public void reset(boolean visible)
  {
    // Showing recomputes the triad from the stored values; hiding also disables the widget so it
    // takes no more interaction.
    if (visible)
    {
      ResetTriadDirection();
      if (_showOrientationWidget)
      {
        showOrientationWidget();
      }
    }
    else
    {
      getTriadWidget().setEnabled(false);
      hideTriad();
      hideOrientationWidget();
    }
  }
  
  @Override
  public void close(Scene scene)
  {
    super.close(scene);
    // The observer is attached only in getTriadWidget, so it is detached only if that widget was
    // built.
    if (_triadWidget != null)
    {
      _triadWidget.getChangeObservable().deleteObserver(_triadObserver);
    }
  }

  @Override
  public TriadWidget getTriadWidget()
  {
    // The superclass builds _triadWidget; the observer is attached only on this first creation, so
    // it is never added twice.
    if (null == _triadWidget)
    {
      super.getTriadWidget();
      _triadWidget.getChangeObservable().addObserver(_triadObserver);
    }
  
    return _triadWidget;
  }

  
  /** 
   * Mark whether the widget handles a point; points skip the reference coordinate system check.
   */
  public void setIsPoint(boolean isPoint)
  {
    _isPoint = isPoint;
  }
  
  /**
   * Set the coordinate system. CoordSystem.COORD_SYSTEM_IMPORTED or CoordSystem.COORD_SYSTEM_REF
   */
  @Override
  protected void setCoordSystem(CadModelEnumerations.CoordSystem coordSystem)
  {
     _coordSystem = coordSystem;
  }
  
  /**
   * Set the orgin. Used with the plane directions to convert the triad
   * position to local coordinates.
   * @param origin, 3 components origin.
   */
  public void setOrigin(final DoubleVector origin)
  {
    _origin = new Vector3(origin.toDoubleArray());
  }
  
  /**
   * Set the axis position. This axis is used along with the widget normal 
   * to calculate the new orgin when the widget is dragged. 
   * @param axisPosition, (x, y, z) or theta, R, z
   */
  @Override
  public void setAxisPosition(final DoubleVector axisPosition)
  {
    _axisPosition = new Vector3(axisPosition.toDoubleArray());
  }
  
  /**
   * Set the x axis direction for the plane.
   * @param axisDirection, 3 components direction
   */
  public void setXAxisDirectionPlane(final DoubleVector axisDirection)
  {
    _xAxisDirectionPlane = new Vector3(axisDirection.toDoubleArray());
  }
  
  /**
   * Set the xy axis direction for the plane.
   * @param axisDirection, 3 components direction
   */
  public void setXYAxisDirectionPlane(final DoubleVector axisDirection)
  {
    _xyAxisDirectionPlane = new Vector3(axisDirection.toDoubleArray());
  }
  
  /**
   * Set the x axis direction of the triad. This direction is used along with the
   * xy axis direction to calculate the triad normal.
   * @param axisDirection, 3 components direction
   */
  public void setXAxisDirection(final DoubleVector axisDirection)
  {
    _xAxisDirectionTriad = new Vector3(axisDirection.toDoubleArray());
  }
  
  /**
   * Set the xy axis direction of the triad. This direction is used along with the
   * x axis direction to calculate the triad normal.
   * @param axisDirection, 3 components direction
   */
  public void setXYAxisDirection(final DoubleVector axisDirection)
  {
    _xyAxisDirectionTriad = new Vector3(axisDirection.toDoubleArray());
  }
  
  /**
   * Set the axis direction. This axis is used as the triad normal instead of
   * computing it from the x and xy axis directions.
   * @param axisDirection, (x, y, z) or theta, R, z
   */
  @Override
  public void setAxisDirection(final DoubleVector axisDirection)
  {
	  // An explicit direction makes updatePosition use it as the normal; nothing in this class
	  // sets _computeNormal back to true.
	  _computeNormal = false;
	  // Stored as unit length, e.g. (0, 0, 2) becomes (0, 0, 1).
	  _zAxisDirectionTriad = new Vector3(axisDirection.toDoubleArray()).normalizeLocal();
  }
  
  /**
   * Set the axis position field so the panel can grab the values of the axis while the widget is moved.
   * @param axisPositionField Panel holding the vector field with the axis position.
   */
  
  public void setAxisPositionField(final CadModelVectorQuantityFieldPanel axisPositionField)
  {
    _axisPositionField = axisPositionField.getVectorField();
    super.setAxisDirection(_axisPositionField.getDoubleVector());
  }
  
  /**
   * Places the triad from the stored position and directions unless it is being dragged. Returns
   * false, and hides and disables the triad, when the axis position is missing or a reference
   * system is required but unset.
   */
  @Override
  public boolean updatePosition()
  {
    boolean valid = false;
    if (!_interactingWithTriad)
    {
      DoubleVector allAxes = new DoubleVector();
      Vector3 origin = new Vector3(0, 0, 0);
      valid = true;
      
      Vector3 orgD = _triadOrigin;
      Vector3 normal = _widgetDirection;
      
      // First search for incomplete information to see if we can make a widget Note: if ref channel wasn't properly
      // set then the origin will be [0,0,0]
      if(!_isPoint)
      {
        // A point needs no reference system; anything else using COORD_SYSTEM_REF cannot be placed
        // without one.
        if(_coordSystem == CadModelEnumerations.CoordSystem.COORD_SYSTEM_REF && _refCsys == null)
          valid = false;
      }
      if(_axisPosition == null)
        valid = false;
      // Any known system switches off the computed normal for this and every later call, as the
      // flag is not restored here.
      if(_coordSys != null ||
          _refCsys != null )
          _computeNormal = false;
      if (valid)
      {
        // Origin and axes are recomputed only for a new location; otherwise the stored ones are kept.
        if ( _isNewLocation )
        {
          // We should use the axis directions and the origin to calculate the new direction.
          if (_computeNormal)
          {
        	// With no system the axis position is used as given, and the normal is derived from
        	// the triad x and xy directions.
        	orgD = _axisPosition;
        	normal = WidgetUtilities.getNormalFromXAxisYAxisDirections(_xAxisDirectionTriad, _xyAxisDirectionTriad);
          }
          // Otherwise, make a decision based on the given system.
          else
          {
	        // Imported system: the position is mapped to global through _coordSys, while the
	        // stored direction is used as the normal.
	        if(_coordSystem == CadModelEnumerations.CoordSystem.COORD_SYSTEM_IMPORTED)
	        {
	        	DoubleVector dorgD = WidgetUtilities.localToGlobal(_coordSys, _axisPosition);
	        	orgD = new Vector3(dorgD.toDoubleArray());
	        	normal = _zAxisDirectionTriad;
	        }
	        else if( _refCsys != null)
	        {
	        	DoubleVector dorgD = WidgetUtilities.localToGlobal(_refCsys, _axisPosition);
	        	orgD = new Vector3(dorgD.toDoubleArray());
	            // Take the reference system into account for the triad normal.
	            Vector3 normalv = WidgetUtilities.getNormalFromSystemDirection(_refCsys, _zAxisDirectionTriad);
	            normal = new Vector3(normalv.x, normalv.y, normalv.z);
	        }
        	// The second line uses the x just rebuilt from the normal, so these two must stay in
        	// this order.
        	_xAxisDirectionTriad = WidgetUtilities.getNormalFromXAxisYAxisDirections(_xyAxisDirectionTriad, normal);
        	_xyAxisDirectionTriad = WidgetUtilities.getNormalFromXAxisYAxisDirections(normal, _xAxisDirectionTriad);
          }
        }
        // Normalised before it becomes _widgetDirection and the third axis.
        normal = normal.normalizeLocal();
        
        //save off the position
        _triadOrigin = orgD;
        
        // Axes go out as one nine-value vector in x, xy, normal order; the default axes give
        // 1,0,0, 0,1,0, 0,0,1.
        allAxes.addAll(new DoubleVector(_xAxisDirectionTriad.toArray()));
        allAxes.addAll(new DoubleVector(_xyAxisDirectionTriad.toArray()));
        allAxes.addAll(new DoubleVector(normal.toArray()));
        origin.set(_triadOrigin);
        
        _widgetDirection = normal;
        setWidgetPosition(origin);
        getTriadWidget().setAxesDirections(allAxes);
        // _pickPosition and _triadPosition share this object; the observer assigns a new vector to
        // _triadPosition rather than changing it.
        _pickPosition = origin;
        _triadPosition = origin;
        
        // Visibility and enabled state both follow _triadVisible, which ResetTriadDirection sets
        // to true.
        showTriad(_triadVisible);
        getTriadWidget().setEnabled(_triadVisible);
      }
      else
      {
        showTriad(false);
        getTriadWidget().setEnabled(false);
      }
    }
    
    return valid;
  }
  
  @Override
  protected void ResetTriadDirection()
  {
    // Skipped mid-drag so a refresh does not snap the triad back while it is moved.
    if (_interactingWithTriad)
      return;
    // Set the position of the triad 
    _triadVisible = true;
    boolean valid = updatePosition();
    // A failed update leaves _triadReady as it was.
    if (valid)
      _triadReady = true;
  }
  
  /**
   * Updates the panel when the triad is selected, dragged or released.
   */
  private class TriadWidgetObserver implements Observer
  {
    boolean _interactionStarted = false;  // Whether the interaction has started or not.
    
    @Override
    public void update(Observable o, Object arg)
    {
      NeoProperty prop = (NeoProperty)arg;
      // A missing status counts as 0, which updates _triadPosition but changes nothing in the
      // panel.
      final int interactionStatus = prop.containsKey("InteractionStatus") ? prop.getInt("InteractionStatus") : 0;
      // Update the triad position;
      _triadPosition = new Vector3(prop.getDoubleVector("Position").toDoubleArray());
      
      if (interactionStatus > 0)
      {
        switch(interactionStatus)
        {
          // Status 1 starts an interaction and marks the panel's widget active.
          case 1:
            StatusDisplayer.getDefault().setStatusText(_statusMessage + (_showOrientationWidget ? ROTATION_FORMAT : ""));
            
            // Make the selection widget active
            _parentPanel.setWidgetActive(true);
            _parentPanel.clearFocusOnSelectionWidgetPanels();
            _interactionStarted = true;
            initInteraction();
  
            rotateDirectionVector();
            
            break;
            
          case 2:
            // Drag updates are ignored while the model UI is locked or after a failed deformation
            // command, until initInteraction clears the failure.
            if (!_feature.getModel().getDisplayOptions().isUserInterfaceLocked()  && !_deformationCommandFailed)
            {
              // A drag that arrives without a preceding status 1 still starts the interaction,
              // first snapping back to the last pick position.
              if(!_interactionStarted)
              {
                // Reset the position back to the pick point if any.
                if (null != _pickPosition)
                {
                  _triadPosition = _pickPosition;
                }
                initInteraction();
                _interactionStarted = true;
                _parentPanel.clearFocusOnSelectionWidgetPanels();
              }
              updateDistance();
            }
            
            break;
          // Status 3 ends the drag; clearing _interactingWithTriad lets updatePosition and
          // ResetTriadDirection run again.
          case 3:
            _parentPanel.setWidgetActive(false);
            _interactionStarted = false;
            _interactingWithTriad = false;
            _parentPanel.setPreviewActive(false);
            updateDistance();
            _parentPanel.updateWidgets();
            break;
            
        }
      }
    }
    
    /**
     * Update the fields from the new triad values.
     */
    private void updateDistance()
    {
      Vector3 local = new Vector3(_triadPosition);
      
      if (_coordSystem == CadModelEnumerations.CoordSystem.COORD_SYSTEM_IMPORTED && _coordSys != null)
      {
        local = WidgetUtilities.globalToLocal(_coordSys, _triadPosition);
      }
      else if(_refCsys != null)
      {
        local = WidgetUtilities.globalToLocal(_refCsys, _triadPosition);
      }
      else if( _origin != null ) 
      {
    	local = WidgetUtilities.globalToLocal(_origin, _xAxisDirectionPlane, _xyAxisDirectionPlane, _triadPosition);
      }
      
      if (_axisPositionField != null)
      {
        updateVectorField(local, _axisPositionField);
      }
      else if (_axisPositionCoordinateField != null)
      {
        updateCoordinateField(local, _axisPositionCoordinateField, false);
      }
      else if (_axisDirectionCoordinateField != null)
      {
        updateCoordinateField(local, _axisDirectionCoordinateField, false);
      }
      _parentPanel.updatePreview(false);
      
      // The orientation widget follows the global triad position, not the local one.
      if (_showOrientationWidget)
      {
        setWidgetPosition(_triadPosition);
        showOrientationWidget();
      }
    }
    
    /**
     * Marks a drag in progress and clears an earlier command failure so drag updates are accepted
     * again.
     */
    private void initInteraction()
    {
      _interactingWithTriad = true;
      _deformationCommandFailed = false;
    }

  }
  
}
