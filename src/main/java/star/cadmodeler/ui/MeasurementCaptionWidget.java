package star.cadmodeler.ui;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JPanel;

import star.base.neo.DoubleVector;
import star.cadmodeler.ui.MeasurementConstants.DistanceMeasurement;
import star.cadmodeler.ui.MeasurementConstants.MeasurementType;
import star.cadmodeler.ui.MeasurementTable.MeasurementPanel;
import star.cadmodeler.vis.CaptionItem;
import star.cadmodeler.vis.CaptionWidget;
import star.vis.LineNotifier;
import star.vis.Scene;
import star.vis.scenegraph.ui.LineWidget;

/**
 * Holds the data for one measurement and creates its CaptionWidget and anchor LineWidget in the
 * scene on first use.
 */
public class MeasurementCaptionWidget
{

  protected Scene _scene;
  protected CaptionWidget _captionWidget;
  protected boolean _captionVisible = true;
  /**
   * Set by every setProperties overload; show() does nothing until one of them has run.
   */
  protected boolean _captionReady = false;
  protected LineWidget _lineWidget;
  protected boolean _lineVisible = true;
  private LineWidgetObserver _obsvrLine;
  private PositionEditObserver _obsvrPostns;
  private boolean _inCtrlUpdate;
  private boolean _inWdgtUpdate;
  private String _captionText = "";
  private String _objectNames = "";
  private String _measurementName = "";
  private MeasurementType _measurementType =
    MeasurementType.MeasureNone;
  private String _measurementCaptionValue = null;
  private String _measurementTableValue = null;
  private String _measurementUnits = null;
  private DoubleVector _measurementVector = null;
  private DoubleVector _captionPosition = null;
  private DoubleVector _captionFrameColor = new DoubleVector( 0.0, 0.0, 0.0 );
  private DoubleVector _captionTextColor = new DoubleVector( 0.0, 0.0, 0.0 );
  private DoubleVector _captionBackgroundColor =
    new DoubleVector( 0.7, 0.7, 0.7 );
  private boolean _captionFrameMovable = true;
  private boolean _captionFrameVisible = true;
  private boolean _arrowVisible = true;
  private DoubleVector _arrowColor = new DoubleVector( 0.0, 0.0, 0.0 );
  private DoubleVector _anchorPosition = null;
  /**
   * _referencePoints always refers to one of the three lists below, chosen by
   * setDistanceMeasurement or reset to the minimum list by setProperties.
   */
  private Vector< DoubleVector > _referencePoints = new Vector();
  private Vector< DoubleVector > _minimumPoints = new Vector();
  private Vector< DoubleVector > _maximumPoints = new Vector();
  private Vector< DoubleVector > _centroidPoints = new Vector();
  private int _captionStyle = 0;
  private double _captionFont = 8.0;
  private Vector< CaptionItem > _selectionList = null;
  private DistanceMeasurement _distanceMeasurement =
    DistanceMeasurement.Centroid;
  private JPanel _parentPanel = null;

  /**
   * Constructor.  The creation of the measurement caption widget
   * does not create the CaptionWidget itself.  We wait to do that until
   * the appropriate time.
   */
  public MeasurementCaptionWidget(
    Scene scene,
    JPanel parentPanel )
  {
    _scene = scene;
    _parentPanel = parentPanel;
    _selectionList = new Vector();
  }

  /**
   * Checks if the measurement caption widget is valid.
   *
   *
   */
  public boolean isValid(
  )
  {
    // Only checks for a scene; the caption and line widgets may not exist yet.
    return _scene != null;
  }

  public void setCaptionPosition(
    DoubleVector position )
  {
    _captionPosition = position;
  }

  public void setAnchorPosition(
    DoubleVector position )
  {
    _anchorPosition = position;
  }

  public void setCaptionBackgroundColor(
    DoubleVector color )
  {
    _captionBackgroundColor = color;
  }

  public void setCaptionTextColor(
    DoubleVector color )
  {
    _captionTextColor = color;
  }

  public void setArrowColor(
    DoubleVector color )
  {
    _arrowColor = color;
  }

  public void setCaptionFrameMovable(
    boolean state )
  {
    _captionFrameMovable = state;
  }

  public void setCaptionFrameVisible(
    boolean state )
  {
    _captionFrameVisible = state;
  }

  public void setArrowVisible(
    boolean state )
  {
    _arrowVisible = state;
  }

  public void setMeasurementCaptionValue(
    String value )
  {
    _measurementCaptionValue = value;
  }

  public String getMeasurementCaptionValue(
  )
  {
    return _measurementCaptionValue;
  }

  public void setMeasurementTableValue(
    String value )
  {
    _measurementTableValue = value;
  }

  public String getMeasurementTableValue(
  )
  {
    return _measurementTableValue;
  }

  /**
   * Set the measurement type.
   *
   * @param measurementType The measurement type.
   */
  public void setMeasurementType(
    MeasurementType measurementType )
  {
    _measurementType = measurementType;
  }

  /**
   * Get the measurement type.
   *
   *
   */
  public MeasurementType getMeasurementType(
  )
  {
    return _measurementType;
  }

  public DoubleVector getMeasurementVector(
  )
  {
    return _measurementVector;
  }

  /**
   * Set the presentation name for the object.
   *
   * @param name The objects presentation name.
   */
  public void setPresentationName(
    String name )
  {
    _objectNames = name;
  }

  /**
   * Get the presentation name for the object.
   *
   *
   */
  public String getPresentationName(
  )
  {
    return _objectNames;
  }

  /**
   * Get the measurement units.
   *
   *
   */
  public String getUnits(
  )
  {
    return _measurementUnits;
  }

  /**
   * Get the unique measurement name.
   *
   * @return The measurement name.
   */
  public String getMeasurementName(
  )
  {
    return _measurementName;
  }

  /**
   * Sets the unique measurement name.
   *
   * @param uniqueName The measurement name.
   */
  public void setUniqueName(
    String uniqueName )
  {
    _measurementName = uniqueName;
  }

  /**
   * Sets the reference points for the anchor lines (principal
   * measurement entities).
   *
   * @param points The reference points for the principal measurement entities.
   */
  public void setReferencePoints(
    Vector< DoubleVector > points )
  {
    _referencePoints = points;
  }

  public DistanceMeasurement getDistanceMeasurement(
  )
  {
    return _distanceMeasurement;
  }

  public void setDistanceMeasurement(
    DistanceMeasurement distanceMeasurement )
  {
    _distanceMeasurement = distanceMeasurement;

    switch ( distanceMeasurement )
    {
      case Minimum:
      case Angle:
        // Angle shares the minimum point list.
        _referencePoints = _minimumPoints;
        break;
      case Maximum:
        _referencePoints = _maximumPoints;
        break;
      case Centroid:
        _referencePoints = _centroidPoints;
        break;
      default:
        break;
    }

  }

  public void setReferencePoints(
    DistanceMeasurement distanceMeasurement,
    Vector< DoubleVector > points )
  {
    // Replaces only the stored list; _referencePoints keeps its current list until
    // setDistanceMeasurement is called again.
    switch ( distanceMeasurement )
    {
      case Minimum:
      case Angle:
        _minimumPoints = points;
        break;
      case Maximum:
        _maximumPoints = points;
        break;
      case Centroid:
        _centroidPoints = points;
        break;
      default:
        break;
    }
  }

  public Vector< DoubleVector > getReferencePoints(
    DistanceMeasurement distanceMeasurement )
  {
    switch ( distanceMeasurement )
    {
      case Minimum:
      case Angle:
        return _minimumPoints;
      case Maximum:
        return _maximumPoints;
      case Centroid:
        return _centroidPoints;
      default:
        return null;
    }
  }

  /**
   * Get the principal measurement entities reference points.
   *
   *
   */
  public Vector< DoubleVector > getReferencePoints(
  )
  {
    return _referencePoints;
  }

  /**
   * Add a point to the list of reference points.
   * These points are used to anchor the principal measurement entities
   * to the caption.
   *
   * @param point The reference point.
   */
  public void addReferencePoint(
    DoubleVector point )
  {
    // Adds to whichever of the minimum, maximum or centroid lists is currently selected, changing
    // that list too.
    _referencePoints.add( point );
  }

  /**
   * Clear the reference points list.
   *
   *
   */
  public void clearReferencePoints(
  )
  {
    _referencePoints.clear();
  }

  /**
   * Sets a list of selected measurement entities.
   *
   * @param list The selection list.
   */
  public void setSelectionList(
    Vector< CaptionItem > list )
  {
    _selectionList = list;
  }

  /**
   * Get the principal measurement entities selection list.
   *
   *
   */
  public Vector< CaptionItem > getSelectionList(
  )
  {
    return _selectionList;
  }

  /**
   * Add a caption item (topo) to the selection list.
   *
   * @param item The topo.
   */
  public void addSelectionList(
    CaptionItem item )
  {
    // Throws NullPointerException if a null list was set through setSelectionList.
    _selectionList.add( item );
  }

  /**
   * Clear the selection list.
   */
  public void clearSelectionList(
  )
  {
    _selectionList.clear();
  }

  /**
   * Get the name.
   *
   *
   */
  @Override
  public String toString(
  )
  {
    return _objectNames;
  }

  /**
   * Create a measurement caption widget.
   *
   * @param uniqueName The unique name for the measurement.
   * @param objectNames The presentation name for the objects.
   * @param text The caption text.
   */
  public void setProperties(
    String uniqueName,
    MeasurementType measurementType,
    String objectNames,
    String text,
    String captionValue,
    String tableValue,
    String units,
    DoubleVector vector,
    Vector< DoubleVector > minimumPoints,
    Vector< DoubleVector > maximumPoints,
    Vector< DoubleVector > centroidPoints,
    DoubleVector captionPosition,
    DoubleVector anchorPosition,
    Vector< CaptionItem > selectionList,
    boolean frameVisible,
    boolean arrowVisible,
    DoubleVector color,
    int captionStyle,
    double captionFont )
  {
    _measurementName = uniqueName;
    _objectNames = objectNames;
    _measurementType = measurementType;
    _measurementCaptionValue = captionValue;
    _measurementTableValue = tableValue;
    _measurementUnits = units;
    _measurementVector = vector;
    _captionText = text;
    _captionPosition = captionPosition;
    _anchorPosition = anchorPosition;
    _captionFrameVisible = frameVisible;
    // This overload always makes the frame movable, and the frame, text and arrow colors all take
    // the one color argument.
    _captionFrameMovable = true;
    _arrowVisible = arrowVisible;
    _captionFrameColor = new DoubleVector( color );
    _captionTextColor = new DoubleVector( color );
    _arrowColor = new DoubleVector( color );
    _captionStyle = captionStyle;
    _captionFont = captionFont;
    _minimumPoints = minimumPoints;
    _maximumPoints = maximumPoints;
    _centroidPoints = centroidPoints;
    // Distance mode resets to Minimum, whatever mode was selected before.
    _distanceMeasurement = DistanceMeasurement.Minimum;
    _referencePoints = minimumPoints;
    _selectionList = selectionList;

    boolean captionPositionLimit = true;

    // Must follow the point assignments above, because getAnchorPoint reads _referencePoints and
    // _anchorPosition.
    DoubleVector anchorPoint = getAnchorPoint();

    // Creates and registers the caption widget on the first call.
    getCaptionWidget().setWidgetProperties(
      text,
      captionPosition,
      anchorPoint,
      frameVisible,
      arrowVisible,
      captionPositionLimit,
      color,
      captionStyle,
      captionFont );

    _captionReady = true;
  }

  /**
   * Set the properties for the caption widget.
   *
   *
   * @param measurementType The measurement type.
   * @param objectNames The presentation name for the object.
   * @param text The display text.
   */
  public void setProperties(
    MeasurementType measurementType,
    String objectNames,
    String text,
    String captionValue,
    String tableValue,
    DoubleVector vector,
    Vector< DoubleVector > minimumPoints,
    Vector< DoubleVector > maximumPoints,
    Vector< DoubleVector > centroidPoints,
    DoubleVector anchorPosition,
    int captionStyle,
    Vector< CaptionItem > selectionList )
  {
    // This overload leaves the unique name, units, caption position, colors, frame flags and font
    // unchanged.
    _objectNames = objectNames;
    _measurementType = measurementType;
    _measurementCaptionValue = captionValue;
    _measurementTableValue = tableValue;
    _measurementVector = vector;
    _captionText = text;
    _anchorPosition = anchorPosition;
    _minimumPoints = minimumPoints;
    _maximumPoints = maximumPoints;
    _centroidPoints = centroidPoints;
    _distanceMeasurement = DistanceMeasurement.Minimum;
    _referencePoints = minimumPoints;
    _selectionList = selectionList;
    _captionStyle = captionStyle;

    DoubleVector anchorPoint = getAnchorPoint();

    getCaptionWidget().setWidgetProperties( text, anchorPoint );

    _captionReady = true;
  }

  /**
   * Set the caption text.
   *
   * @param text The display text.
   */
  public void setProperties(
    String text )
  {
    // Recomputes the anchor from the current reference points, so a mode chosen by
    // setDistanceMeasurement takes effect here.
    DoubleVector anchorPoint = getAnchorPoint();

    getCaptionWidget().setWidgetProperties( text, anchorPoint );

    _captionReady = true;
  }

  /**
   * Set the caption style.
   *
   * @param captionStyle The caption style.
   */
  public void setProperties(
    int captionStyle )
  {
    getCaptionWidget().setWidgetProperties( captionStyle );

    _captionReady = true;
  }

  /**
   * Return the position of the anchor point to the measured objects.
   * The position is the mid-point of the reference points.
   *
   *
   */
  private DoubleVector getAnchorPoint(
  )
  {
    // With exactly two reference points the anchor is their midpoint: (0,0,0) and (2,4,6) give
    // (1,2,3). Any other count returns _anchorPosition, which may be null.
    DoubleVector anchorPoint = new DoubleVector( 0.0, 0.0, 0.0 );

    // Compute the anchor point position from the reference points.
    // reference points are the measurement of choice:  minimum, maximum,
    // and centroid distance measurements are stored and any one can be
    // selected as the desired reference point pair for a display to show.
    // we do distance measurements as they require 2 points for the measure.
    if ( _referencePoints.size() == 2 ) {

      DoubleVector firstPoint = _referencePoints.get( 0 );
      DoubleVector secondPoint = _referencePoints.get( 1 );

      for (int i = 0; i < 3; i++) {
        anchorPoint.set( i, ( ( double )firstPoint.get( i ) +
                              ( double )secondPoint.get( i ) ) / 2.0 );
      }
      // set the line end points.
      getLineWidget().setEnableInteraction( false );
      getLineWidget().setPositions( firstPoint, secondPoint );
      DoubleVector referenceColor = new DoubleVector( 1.0, 0.0, 0.0 );
      getLineWidget().setColor( referenceColor );
    }
    else {
      anchorPoint = _anchorPosition;
    }

    return anchorPoint;
  }

  /**
   * Show the measurement caption.
   *
   * @param visible True if visible.
   */
  public void show(
    boolean visible )
  {
    // showCaption dereferences _captionWidget and _lineWidget, which exist only after a
    // setProperties call has created them.
    if ( _captionReady ) {
      getCaptionWidget().setEnabled( visible );

      showCaption( visible );
    }
  }

  /**
   * Reset the measurement caption display.
   *
   * @param visible True if visible.
   */
  public void reset(
    boolean visible )
  {
  }

  /**
   * Close the caption widget and remove it from the scene.
   *
   *
   */
  public void close(
  )
  {
    close( _scene );
  }

  /**
   * Close the caption widget and remove it from the scene.
   *
   *
   * @param scene Where to remove the widget.
   */
  public void close(
    Scene scene )
  {
    // Either widget may never have been created; each one is removed and finished only if it
    // exists.
    if ( _captionWidget != null ) {
      _captionWidget.setVisible( false );
      scene.getDrawableScene().getInteractor().removeWidget(
        _captionWidget );
      _captionWidget.finish();
    }

    if ( _lineWidget != null ) {
      scene.getDrawableScene().getInteractor().removeWidget(
        _lineWidget );
      _lineWidget.finish();
    }
  }

  /**
   * Create (if needed) and get the caption widget.
   * @return The CaptionWidget.
   */
  public CaptionWidget getCaptionWidget(
  )
  {
    if ( null == _captionWidget ) {
      _captionWidget = new CaptionWidget( _scene.getDrawableScene() );
      // Any change to the caption clears focus in the parent panel's selection widgets.
      _captionWidget.getChangeObservable().addObserver( new ChangeObserver() );

      _scene.getDrawableScene().getInteractor().addLast( _captionWidget );

      // showLine and hideLine depend on this observer, so the caption widget must be created
      // before the line is shown or hidden.
      _obsvrLine = new LineWidgetObserver();
    }

    return _captionWidget;
  }

  protected void showCaption(
  ) {
    _captionWidget.setVisible( _captionVisible );
    _scene.updatePipeline();

    // The line is shown only with exactly two reference points, the only case in which
    // getAnchorPoint sets its end points.
    if ( _referencePoints.size() == 2 ) {
      getAnchorPoint();
      showLine( true );
    }
  }

  /**
   * Show the caption.
   *
   * @param flag The visible flag.
   */
  protected void showCaption(
    boolean flag )
  {
    _captionVisible = flag;
    if ( _captionVisible )
      showCaption();
    else
      hideCaption();
  }

  protected void hideCaption(
  )
  {
    _captionVisible = false;
    _captionWidget.setVisible( _captionVisible );

    if ( _referencePoints.size() == 2 ) {
      hideLine();
    }
  }

  /**
   * Create (if needed) and get the anchor line widget.
   *
   *
   */
  public LineWidget getLineWidget(
  )
  {
    if ( null == _lineWidget ) {
      _lineWidget = new LineWidget( _scene.getDrawableScene() );
      _scene.getDrawableScene().getInteractor().addLast( _lineWidget );
    }

    return _lineWidget;
  }

  protected void showLine(
  )
  {
    _lineWidget.show( _obsvrLine );
    _scene.updatePipeline();
  }

  /**
   * Show the anchor line.
   *
   * @param flag The visible flag.
   */
  protected void showLine(
    boolean flag )
  {
    _lineVisible = flag;
    if ( _lineVisible )
      showLine();
    else
      hideLine();
  }

  protected void hideLine(
  )
  {
    _lineVisible = false;
    if ( _lineWidget != null ) {
      _lineWidget.hide( _obsvrLine );
    }
  }

  private class LineWidgetObserver extends LineNotifier.LineNotifyReceiver
  {
    protected void changedEvent(
      double[] startPoint,
      double[] endPoint )
    {
      if ( !_inWdgtUpdate ) {
      }
    }
  }

  class PositionEditObserver implements Observer
  {
    @Override
    public void update(
      Observable observable,
      Object arg )
    {
      if ( !_inCtrlUpdate && ( _lineWidget != null ) ) {
        _scene.updatePipeline();
      }
    }
  }

  class ChangeObserver implements Observer
  {
    @Override
    public void update(
      Observable observable,
      Object arg )
    {
      // Only a MeasurementPanel parent has its focus cleared.
      if ( ( _parentPanel != null ) &&
           ( _parentPanel instanceof MeasurementPanel ) ) {
        ( ( MeasurementPanel )_parentPanel ).clearFocusOnSelectionWidgetPanels();
      }
    }
  }
}
