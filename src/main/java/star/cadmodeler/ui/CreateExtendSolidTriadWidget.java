/*
 * Places a 3D triad on a selected face for the extend-solid feature and turns drags of that triad
 * back into a signed distance. updatePosition works out a direction from the extend mode: the face
 * normal for NORMAL and THICKEN, or a reference-axis or coordinate-system direction for LINEAR. It
 * then puts the triad at the face origin plus that direction times the distance field value. The
 * inner observer reads drag events, measures the dragged offset along the same direction, writes
 * it into the distance field and refreshes the panel preview. _faceOrigin and _directionVector are
 * written by updatePosition and read by updateDistance, so a valid position must be computed
 * before a drag. While _interactingWithTriad is set, updatePosition and ResetTriadDirection do
 * nothing.
 */
package star.cadmodeler.ui;

import java.util.Observable;
import java.util.Observer;

import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.cadmodeler.ExtendSolidFeature;
import star.cadmodeler.Face;
import star.cadmodeler.ui.CadModelEnumerations.CoordSystem;
import star.cadmodeler.ui.CadModelEnumerations.DirectionType;
import star.cadmodeler.ui.CadModelEnumerations.ExtendDirection;
import star.cadmodeler.vis.TriadWidget;
import star.common.ScalarPhysicalQuantityInput;
import star.common.Units;
import star.common.Vector3;
import star.vis.Scene;

public class CreateExtendSolidTriadWidget extends CreateFeatureTriadWidget {

  /**
   * The extend mode picks how updatePosition derives the triad direction; only NORMAL, THICKEN and
   * LINEAR give a placeable triad.
   */
  private ExtendDirection _extendDirection = ExtendDirection.NORMAL;
  private DirectionType _directionType = DirectionType.AXIS_TYPE_SPECIFIED;
  private CoordSystem _coordSystem = CoordSystem.COORD_SYSTEM_IMPORTED;
  
  /**
   * Created in the constructor, but registered only when the triad widget is first created in
   * getTriadWidget and removed in close.
   */
  private TriadWidgetObserver _triadObserver = null;
  /**
   * Replaced by updatePosition with the face location, so updateDistance measures drags from the
   * face rather than from the world origin.
   */
  private Vector3 _faceOrigin = new Vector3(new double[]{0.0,0.0,0.0});
  /**
   * A point, not a direction: for a specified axis in the imported coordinate system,
   * updatePosition subtracts that system's origin from it to get the direction.
   */
  private Vector3 _normalVector = null;
  private Vector3 _axisPosition = null;
  /**
   * Direction last used to place the triad; updateDistance uses its dot product with the drag
   * offset to give the distance a sign.
   */
  private Vector3 _directionVector = null;
  /**
   * While null, reset and ResetTriadDirection keep the triad hidden and disabled, and drag events
   * are ignored.
   */
  private Face    _selectedFace = null;

  /**
   * Constructor
   * @param panel
   * @param feature
   * @param scene
   * @param distance  Displacement field
   */
  public CreateExtendSolidTriadWidget(CreateExtendSolidPanel panel, ExtendSolidFeature feature, Scene scene, CadModelScalarQuantityField distance) {    
    super(panel, feature, scene, distance);
    _triadObserver = new TriadWidgetObserver();
  }
   
  @Override
  public void reset(boolean visible) {
    // The triad is shown again only when the caller asks for visibility and a face is selected;
    // otherwise it is disabled and hidden.
    if (visible && _selectedFace != null)
      ResetTriadDirection();
    else {
      getTriadWidget().setEnabled(false);
      hideTriad();
    }
  }

  @Override
  public void close(Scene scene) {
    super.close(scene);
    // The observer is removed only if the widget was ever created, because getTriadWidget is the
    // only place that adds it.
    if (_triadWidget != null) {
      _triadWidget.getChangeObservable().deleteObserver(_triadObserver);
    }
  }  
  

  public TriadWidget getTriadWidget() {
    // The base getter is expected to fill _triadWidget, since the next line dereferences it;
    // registering here ties the observer to the first creation only.
    if (null == _triadWidget) {
      super.getTriadWidget();
      _triadWidget.getChangeObservable().addObserver(_triadObserver);

    }
    return _triadWidget;
  }  
  
  protected void setExtendDirection(ExtendDirection direction)
  {
    _extendDirection = direction;
  }
  
  protected void setDirectionType(DirectionType direction)
  {
    _directionType = direction;
  }
  
  protected void setCoordSystem(CoordSystem system)
  {
    _coordSystem = system;
  }

  public void setNormalToFacePlane(DoubleVector vector)
  {
    _normalVector = new Vector3(vector.toDoubleArray());
  }
  
  public void setAxisPosition(DoubleVector vector)
  {
    _axisPosition = new Vector3(vector.toDoubleArray());
  }
  
  public void setSelectedFace(Face face)
  {
    _selectedFace = face;
  }  
  
  /**
   * Update the marker's position
   * @return true, if position is valid
   */  
  public boolean updatePosition() {
    
    boolean valid = false;
    // During a drag the user controls the triad, so nothing is recomputed and false is returned.
    if (!_interactingWithTriad) {
      
      DoubleVector triadDirections = new DoubleVector();
      Vector3 triadPosition = new Vector3(0,0,0);
      Vector3 normal = null;
      double distance = 0.0;

      valid = true;
      
      // Check valid reference axis
      if (_extendDirection == ExtendDirection.LINEAR || _extendDirection == ExtendDirection.ANGULAR)
      {
        if (_directionType == DirectionType.AXIS_TYPE_REFERENCE_AXIS && null == _refAxis) 
        {
          valid = false;
        }
        else if (_directionType == DirectionType.AXIS_TYPE_SPECIFIED && _coordSystem == CoordSystem.COORD_SYSTEM_IMPORTED && _coordSys == null)
        {
          // Must have coordinate system selected
          valid = false;
        }
        else if (_refCsys == null)
        {
          // Must have reference coordinate system field defined
          valid = false;
        }
      }
      
      if (valid && null != _selectedFace) {
        
        // The face normal and location are fetched only once per new face location into
        // _triadOrigin and _triadNormal, and later calls reuse them.
        if (_isNewLocation) {
          _selectedFace.getFaceNormalAndLocation(_triadOrigin, _triadNormal);
          _isNewLocation = false;
        }
        
        // This assigns the same object as _triadOrigin, not a copy, so both names see any later
        // change to it.
        _faceOrigin = _triadOrigin;   
        // The distance comes from the panel's field as currently entered, so the triad follows
        // edits typed into that field.
        distance = _moveDistance.getDoubleValue();
        
        // Calculate direction vector
        // NORMAL, THICKEN = normal vector
        // LINEAR = axis direction
        if (_extendDirection == ExtendDirection.NORMAL || _extendDirection == ExtendDirection.THICKEN) {
          normal = new Vector3(_triadNormal.x, _triadNormal.y, _triadNormal.z);
        }
        else if (_extendDirection == ExtendDirection.LINEAR)
        {
          if (_refAxis != null && _directionType == DirectionType.AXIS_TYPE_REFERENCE_AXIS) {
            
            double[] da = _refAxis.getDirection().toDoubleArray();
            normal = new Vector3(da[0],da[1],da[2]);
          }
          else if (_directionType == DirectionType.AXIS_TYPE_SPECIFIED) {
            
            // Example: a coordinate-system origin of (1,0,0) and a stored point of (1,0,2) give
            // the difference (0,0,2), which normalizeLocal turns into (0,0,1).
            if (_coordSystem == CoordSystem.COORD_SYSTEM_IMPORTED) {
              Vector3 origin = new Vector3(_coordSys.getOriginVector().toDoubleArray());
              Vector3 normald = new Vector3(_normalVector.x-origin.x, _normalVector.y-origin.y, _normalVector.z-origin.z);
              normald = normald.normalizeLocal();
              normal = new Vector3(normald.x, normald.y, normald.z);
            }
            else {
              // With no _refCsys, normal stays null and the triad is hidden below.
              if (_refCsys != null) {
                Vector3 normalv = WidgetUtilities.getNormalFromSystemDirection(_refCsys, _normalVector);
                normal = new Vector3(normalv.x, normalv.y, normalv.z);
              }
            }
          }
        }
        else {
          // Any other mode, such as ANGULAR, is reported invalid here, so the triad is hidden even
          // though a normal is set.
          valid = false;          
          normal = new Vector3(_triadNormal.x, _triadNormal.y, _triadNormal.z);
        }
        
        // The first two axes stay fixed along x and y; only the third follows the extend
        // direction.
        triadDirections.addAll(new DoubleVector(1,0,0));
        triadDirections.addAll(new DoubleVector(0,1,0));
        
        // If negative distance, reverse direction
        if (distance < 0.0)
          triadDirections.addAll(new DoubleVector(-normal.x, -normal.y, -normal.z));
        else 
          triadDirections.addAll(new DoubleVector(normal.toArray()));
      }
      
      // If a good selection, update position
      if (valid && null != normal)  {
        triadPosition.set(
                         _faceOrigin.x + (normal.x * distance)
                       , _faceOrigin.y + (normal.y * distance)
                       , _faceOrigin.z + (normal.z * distance) );   
        _directionVector = normal;
        getTriadWidget().setAxesDirections(triadDirections);
        // _pickPosition is kept so that a drag which arrives without a start event can snap back
        // to this computed spot.
        _pickPosition = triadPosition;
        _triadPosition = triadPosition;
        showTriad(_triadVisible);
        getTriadWidget().setEnabled(_triadVisible);
      } else {
        showTriad(false);
        getTriadWidget().setEnabled(false);
      }
    }
    return valid;
  }  
 
 /**
  * Skipped during a drag; otherwise the triad is marked visible and _triadReady is set only if
  * updatePosition succeeds.
  */
 protected void ResetTriadDirection() {
    if (_interactingWithTriad)
      return;
    
    if (_selectedFace == null)
    {      
      getTriadWidget().setEnabled(false);
      hideTriad();
    }
    else
    {
      _triadVisible = true;
      // Update position and direction, enables the triad if the selections are valid
      boolean valid = updatePosition();
      if (valid)
        _triadReady = true;
    }
  }
  
  /*
   * Observe the TriadWidget and look for interactions
   */
  private class TriadWidgetObserver implements Observer {

    /**
     * Tracks whether this observer has seen the start of the current drag; it is kept separate
     * from the outer _interactingWithTriad flag.
     */
    boolean _interactionStarted = false;

    /**
     * This method is called whenever the observed object is changed. An
     * application calls an <tt>Observable</tt> object's
     * <code>notifyObservers</code> method to have all the object's observers
     * notified of the change.
     *
     * @param o the observable object.
     * @param arg an argument passed to the <code>notifyObservers</code> method.
     */
    @Override
    public void update(Observable o, Object arg) {

      // The notification argument must be a NeoProperty; a missing InteractionStatus counts as 0,
      // so only the position is refreshed.
      NeoProperty prop = (NeoProperty) arg;
      int interactionStatus = 0;
      if (prop.containsKey("InteractionStatus")) {
        interactionStatus = prop.getInt("InteractionStatus");
      }

      // get triad widget's position
      _triadPosition = new Vector3(prop.getDoubleVector("Position").toDoubleArray());

      if (interactionStatus > 0) {
        switch (interactionStatus) {
          // Status 1 starts a drag: the faces panel loses focus and the drag flags are set, with
          // no distance change yet.
          case 1:
            // Start interaction
            ((CreateExtendSolidPanel) _parentPanel).getSelectedFacesPanel().clearFocus();            
            _interactionStarted = true;
            initInteraction();
            break;
          // Status 2 is a drag step; if the start event was missed, it snaps to _pickPosition and
          // starts the drag here.
          case 2:

            // If no face selected or command failed, do nothing
            if (_selectedFace == null || _deformationCommandFailed)
              return;

            // Handle dragging.
            if (!_interactionStarted) {
             // force position 
              if (null != _pickPosition)
                _triadPosition = _pickPosition;
              initInteraction();
              _interactionStarted = true;
              ((CreateExtendSolidPanel) _parentPanel).getSelectedFacesPanel().clearFocus();
            }
            updateDistance();
            break;
          // Both drag flags are cleared before the early return, so the drag state ends even when
          // there is no face or the command failed.
          case 3:
            // Handle end drag, complete the command
            _interactionStarted = false;
            _interactingWithTriad = false;
            if (_selectedFace == null || _deformationCommandFailed)
              return;

            updateDistance();
            
            break;
        }
      }
    }
    
    /**
     * Example: face origin (0,0,0), triad at (0,0,-3) and direction (0,0,1) give length 3 and dot
     * product -3, so the distance is -3. An ANGULAR value of pi/2 becomes 90. The result is then
     * converted to the field's display units before it is written.
     */
    private void updateDistance() {
      // Compute distance from origin
      double dx = _triadPosition.x - _faceOrigin.x;
      double dy = _triadPosition.y - _faceOrigin.y;
      double dz = _triadPosition.z - _faceOrigin.z;
      
      double distance = Math.sqrt(dx*dx + dy*dy + dz*dz);
      Vector3 triadDirection = new Vector3(dx, dy, dz);
      // Dot product with direction vector to define +/-
      double dot = _directionVector.dot(triadDirection);
      distance = (dot < 0) ? -distance :  distance; 
      
      // If angular, convert to degrees
      if (_extendDirection == ExtendDirection.ANGULAR)
        distance = distance * 180 / Math.PI;
      
      // Reorient
      DoubleVector triadDirections = new DoubleVector();     
      triadDirections.addAll(new DoubleVector(1,0,0));
      triadDirections.addAll(new DoubleVector(0,1,0));

      if (distance >= 0)
        triadDirections.addAll(new DoubleVector(_directionVector.x,_directionVector.y,_directionVector.z));
      else
        triadDirections.addAll(new DoubleVector(-_directionVector.x,-_directionVector.y,-_directionVector.z));
      
      // The third axis is flipped to match the sign of the new distance, matching what
      // updatePosition would draw.
      getTriadWidget().setAxesDirections(triadDirections);
      
      Units units = ((ScalarPhysicalQuantityInput) _moveDistance.getValue()).getUnits();
      distance = units.convertOutput(distance);
      
      _moveDistance.setText(Double.toString(distance));
      ((CreateExtendSolidPanel) _parentPanel).updatePreview(false);      
    }

    /**
     * Each new drag clears the failure flag, so a failed earlier command does not block this one.
     */
    private void initInteraction() {
      _interactingWithTriad = true;
      _deformationCommandFailed = false;
    }
 }
}
