/*
 * Drives an angular scene widget by writing named entries into its property map: each setter
 * builds a small NeoProperty keyed by one of the tag strings and passes it to setProperties. Some
 * setters apply their entry at once on the calling thread. setPosition, setNormal, setAxisOrigin,
 * setRadius and setWidgetProperties instead store values in fields and apply them later on the
 * event dispatch thread through EdtUtils.invokeLater. Changes reported by the base widget are
 * passed on to listeners of getChangeObservable, together with the widget's current properties.
 */
package star.cadmodeler.vis;

import java.util.Observable;
import java.util.Observer;

import star.base.neo.DoubleVector;
import star.base.neo.NeoObservable;
import star.base.neo.NeoProperty;
import star.common.CoordinateSystem;
import star.vis.EdtUtils;
import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.Widget;

public final class AngularWidget extends Widget
{
  /**
   * These strings are the keys of the widget property map; getAxesDirections and getRotationAngle
   * read back through the same keys the setters write, so a setter and its getter must keep using
   * the same tag.
   */
  private final String _positionTag = "Position";
  private final String _visibleTag = "Visible";
  private final String _coneVisibleTag = "ConeVisible";
  private final String _torusVisibleTag = "TorusVisible";
  private final String _axisDirectionTag = "AxisDirection";
  private final String _rotationAngleTag = "RotationAngle";
  private final String _widgetReadyTag = "WidgetReady";
  private final String _directionOptionTag = "DirectionOption";
  private final String _csysSourceOptionTag = "CoordinateSystemOption";
  private final String _axisOriginTag = "AxisOrigin";
  private final String _radiusTag = "Radius";
  private final String _normalTag = "Normal";
  private final String _enabledTag = "Enabled";
  private final String _resetTag = "Reset";

  /**
   * Cached copies of the values passed in. The deferred runnables read these fields when they run,
   * not when they are queued, so two quick setRadius calls with 2.0 and then 5.0 both push 5.0.
   */
  int _directionOption = -1;
  int _coordinateSystemOption = -1;
  DoubleVector _position = null;
  DoubleVector _normal = null;
  DoubleVector _axisOrigin = null;
  DoubleVector _axisDirection = null;
  DoubleVector _facePoint = null;
  double _rotationAngle = 0.0;
  double _radius = 0.0;
  boolean _isWidgetReady = false;
  boolean _isEnabled = false;

  /**
   * Observable handed to outside listeners; the constructor feeds it from the base widget's own
   * change observable.
   */
  private Observable _changeObservable = new NeoObservable();

  public AngularWidget(DrawableScene scene)
  {
    super(scene);
    this.getChangedObservable().addObserver(new Observer()
    {
      @Override
      public void update(Observable o, Object arg)
      {
        // Each base change is republished with the result of getProperties as the argument.
        NeoProperty props = AngularWidget.this.getProperties();
        AngularWidget.this._changeObservable.notifyObservers(props);
      }
    });
  }

  public Observable getChangeObservable()
  {
    return this._changeObservable;
  }

  /**
   * Sends a single Reset entry set to true; the cached fields are left as they are.
   */
  public void resetArc()
  {
    NeoProperty props = new NeoProperty();
    props.put(_resetTag, true);
    this.setProperties(props);
  }

  /**
   * Unlike the position, normal, origin and radius setters, this one caches the direction and also
   * applies it at once on the calling thread.
   */
  public void setAxisDirections(DoubleVector dirs)
  {
    this._axisDirection = dirs;
    NeoProperty props = new NeoProperty();
    props.put(_axisDirectionTag, dirs);
    this.setProperties(props);
  }

  public void setWidgetReady(boolean ready)
  {
    NeoProperty props = new NeoProperty();
    props.put(_widgetReadyTag, ready);
    this.setProperties(props);
  }

  /**
   * Reads the property map rather than the _axisDirection field, so the result is what the widget
   * holds, which can lag the field while a deferred update is still queued.
   */
  public DoubleVector getAxesDirections()
  {
    NeoProperty props = this.getProperties();
    return props.getDoubleVector(_axisDirectionTag);
  }

  public double getRotationAngle()
  {
    NeoProperty props = this.getProperties();
    return props.getDouble(_rotationAngleTag);
  }

  public void setVisible(boolean flag)
  {
    NeoProperty props = new NeoProperty();
    props.put(_visibleTag, flag);
    this.setProperties(props);
  }

  /**
   * isEnabled returns this field, not the property map, so the two agree only while every change
   * goes through this setter.
   */
  public void setEnabled(boolean flag)
  {
    this._isEnabled = flag;
    NeoProperty props = new NeoProperty();
    props.put(_enabledTag, flag);
    this.setProperties(props);
  }

  public boolean isEnabled()
  {
    return this._isEnabled;
  }

  /**
   * Stores every value in the fields and queues one update that carries all entries together, so
   * the widget receives them in a single setProperties call. The two option values are taken from
   * the parameters. Radius, origin, direction, angle, point, normal and ready are read from the
   * fields when the task runs, so a later setRadius issued before the task runs wins.
   */
  public void setWidgetProperties(int directionOption, int coordinateSystemOption, CoordinateSystem coordSys, double radius, DoubleVector axisPosition, DoubleVector axisDirection, DoubleVector facePoint, DoubleVector normal, double rotationAngle, boolean ready)
  {
    this._axisOrigin = axisPosition;
    this._directionOption = directionOption;
    this._coordinateSystemOption = coordinateSystemOption;
    this._radius = radius;
    this._facePoint = facePoint;
    this._normal = normal;
    this._axisDirection = axisDirection;
    this._rotationAngle = rotationAngle;
    this._isWidgetReady = ready;
    // Runs on the event dispatch thread; any exception while applying the properties is caught and
    // ignored, and the widget then keeps its previous values.
    EdtUtils.invokeLater(new Runnable()
    {
      public void run()
      {
        try
        {
          NeoProperty props = new NeoProperty();
          props.put(_directionOptionTag, directionOption);
          props.put(_csysSourceOptionTag, coordinateSystemOption);
          props.put(_radiusTag, _radius);
          props.put(_axisOriginTag, _axisOrigin);
          props.put(_axisDirectionTag, _axisDirection);
          props.put(_rotationAngleTag, _rotationAngle);
          props.put(_positionTag, _facePoint);
          props.put(_normalTag, _normal);
          props.put(_widgetReadyTag, _isWidgetReady);
          AngularWidget.this.setProperties(props);
        }
        catch (Exception e)
        {
        }
      }
    });
  }

  public void setConeVisible(boolean flag)
  {
    NeoProperty props = new NeoProperty();
    props.put(_coneVisibleTag, flag);
    this.setProperties(props);
  }

  public void setTorusVisible(boolean flag)
  {
    NeoProperty props = new NeoProperty();
    props.put(_torusVisibleTag, flag);
    this.setProperties(props);
  }

  /**
   * Caches the point and queues its push; the queued task sends whatever _position holds at the
   * time it runs.
   */
  public void setPosition(DoubleVector pos)
  {
    this._position = pos;
    this.lateUpdateAngularWidgetPosition();
  }

  public void setAxisOrigin(DoubleVector origin)
  {
    this._axisOrigin = origin;
    this.lateUpdateAngularWidgetAxisOrigin();
  }

  public void setRadius(double radius)
  {
    this._radius = radius;
    this.lateUpdateAngularWidgetRadius();
  }

  public void setNormal(DoubleVector normal)
  {
    this._normal = normal;
    this.lateUpdateAngularWidgetNormal();
  }

  /**
   * Each lateUpdate method sends one tag with its field's value read on the event dispatch thread;
   * exceptions are caught and dropped.
   */
  private void lateUpdateAngularWidgetPosition()
  {
    EdtUtils.invokeLater(new Runnable()
    {
      public void run()
      {
        try
        {
          NeoProperty props = new NeoProperty();
          props.put(_positionTag, _position);
          AngularWidget.this.setProperties(props);
        }
        catch (Exception e)
        {
        }
      }
    });
  }

  private void lateUpdateAngularWidgetNormal()
  {
    EdtUtils.invokeLater(new Runnable()
    {
      public void run()
      {
        try
        {
          NeoProperty props = new NeoProperty();
          props.put(_normalTag, _normal);
          AngularWidget.this.setProperties(props);
        }
        catch (Exception e)
        {
        }
      }
    });
  }

  private void lateUpdateAngularWidgetAxisOrigin()
  {
    EdtUtils.invokeLater(new Runnable()
    {
      public void run()
      {
        try
        {
          NeoProperty props = new NeoProperty();
          props.put(_axisOriginTag, _axisOrigin);
          AngularWidget.this.setProperties(props);
        }
        catch (Exception e)
        {
        }
      }
    });
  }

  private void lateUpdateAngularWidgetRadius()
  {
    EdtUtils.invokeLater(new Runnable()
    {
      public void run()
      {
        try
        {
          NeoProperty props = new NeoProperty();
          props.put(_radiusTag, _radius);
          AngularWidget.this.setProperties(props);
        }
        catch (Exception e)
        {
        }
      }
    });
  }


}
