/*
 * Drives a triad widget through property maps: each setter builds a map holding one tagged entry
 * and passes it to setProperties, and getters read a tagged entry back from getProperties. An
 * observer registered in the constructor forwards every widget change to a separate observable,
 * with the current properties as the argument. Position updates are deferred through
 * EdtUtils.invokeLater. The enabled flag is also kept in a field, so isEnabled reads no
 * properties.
 */
package star.cadmodeler.vis;

import java.util.Observable;
import java.util.Observer;

import star.base.neo.DoubleVector;
import star.base.neo.NeoObservable;
import star.base.neo.NeoProperty;
import star.vis.EdtUtils;
import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.Widget;

/**
 * Triad widget
 *
 */
public final class TriadWidget extends Widget {

    /**
     * Property keys shared by the setters and getters below; each setter writes exactly one of
     * them.
     */
    private final String        _positionTag = "Position";

    private final String        _visibleTag = "Visible";

    private final String        _planeVisibleTag = "PlaneVisible";

    private final String        _ballVisibleTag = "BallVisible";

    private final String        _axesVisibleTag = "AxesVisible";

    private final String        _axesDirectionsTag = "AxesDirections";

    private final String        _activePlaneTag = "ActivePlane";

    private final String        _enabledTag = "Enabled";

    private final String        _resetTag = "Reset";

    /**
     * Read by the deferred runnable when it runs, not when it is scheduled, so two setPosition
     * calls made before either runs both send the second position.
     */
    DoubleVector    _position = null;

    /**
     * Copy of the last value passed to setEnabled, returned by isEnabled.
     */
    boolean         _isEnabled = false;

    private Observable _changeObservable = new NeoObservable();

    /**
     * Construtor
     *
     * @param   scene
     */
    public TriadWidget(DrawableScene scene) {
        super(scene);

        getChangedObservable().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                NeoProperty props = getProperties();
                // Observers receive a fresh properties snapshot taken at notification time, not
                // the change argument.
                _changeObservable.notifyObservers(props);
            }
        });
    }

    public Observable getChangeObservable() {
        return _changeObservable;
    }

    public void resetTriad() {
        NeoProperty props = new NeoProperty();
        // Only the reset key is sent; no other triad setting is included.
        props.put(_resetTag, true);
        setProperties(props);
    }

    public void setAxesDirections(DoubleVector dirs) {
        NeoProperty props = new NeoProperty();
        props.put(_axesDirectionsTag, dirs);
        setProperties(props);
    }

    /**
     * @return  axes directions array
     */
    public DoubleVector getAxesDirections() {
        NeoProperty props = getProperties();
        return props.getDoubleVector(_axesDirectionsTag);
    }

    /**
     * @return  active plane
     */
    public final DoubleVector getActivePlane() {
        NeoProperty props = new NeoProperty();
        // An empty property map is sent before the active plane is read back from the widget's
        // properties.
        setProperties(props);
        props = getProperties();
        return props.getDoubleVector(_activePlaneTag);
    }

    /**
     * Set visibility
     *
     * @param   flag
     */
    public void setVisible(boolean flag) {
        NeoProperty props = new NeoProperty();
        props.put(_visibleTag, flag);
        setProperties(props);
    }

    @Override
    public void setEnabled(boolean flag) {
        // Stored before the properties are sent, so isEnabled reports the requested value right
        // away.
        _isEnabled = flag;
        NeoProperty props = new NeoProperty();
        props.put(_enabledTag, flag);
        setProperties(props);
    }

    @Override
    public boolean isEnabled() {
        return _isEnabled;
    }

    /**
     * Set plane visibility flag
     *
     * @param   flag
     */
    public void setPlaneVisible(boolean flag) {
        NeoProperty props = new NeoProperty();
        props.put(_planeVisibleTag, flag);
        setProperties(props);
    }

    /**
     * Turn on the interactive ball.
     *
     * @param flag - true to turn on the interactive ball, false otherwise.
     */
    public void setBallVisible(boolean flag) {
        NeoProperty props = new NeoProperty();
        props.put(_ballVisibleTag, flag);
        setProperties(props);
    }

    /**
     * Sets the axes visibility
     *
     * @param   vect
     */
    public void setAxesVisible(DoubleVector vect) {
        // Axes visibility is sent as a vector rather than a single flag.
        NeoProperty props = new NeoProperty();
        props.put(_axesVisibleTag, vect);
        setProperties(props);
    }

    /**
     * Set position of the triad.
     *
     * @param   pos     X, Y, Z triad coordinates.
     */
    public void setPosition(DoubleVector pos) {
        // The position is applied later, so getProperties may still hold the old position when
        // this returns.
        _position = pos;
        lateUpdateTriadWidget();
    }

    private void lateUpdateTriadWidget() {
        EdtUtils.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Any exception from the deferred update is swallowed, leaving the triad at its
                // previous position with no report.
                try {
                    NeoProperty props = new NeoProperty();
                    props.put(_positionTag, _position);
                    setProperties(props);
                }
                catch (Exception e) {
                    // Failures of the deferred position update are ignored.
                }
            }
        });
    }

}
