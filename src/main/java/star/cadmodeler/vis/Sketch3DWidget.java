package star.cadmodeler.vis;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import star.base.neo.DoubleVector;
import star.base.neo.NeoObservable;
import star.base.neo.NeoProperty;
import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.Widget;

/**
 * Basic widget for 3D sketches.  Allows for basic modification of the widget
 * from Java
 */
public final class Sketch3DWidget extends star.vis.scenegraph.Widget {
    /**
     * Constructor
     *
     * @param scene the DrawableScene on which this object lives
     */
    public Sketch3DWidget(DrawableScene scene) {
        // Every property change, not only a selection change, sends the full current property set
        // to the selection observers.
        super(scene);

        // Forward property changes of the widget to the selection observers
        getChangedObservable().addObserver(new Observer() {
            public void update(final Observable o, final Object arg) {
                final NeoProperty props = getProperties();
                _selectionObservable.notifyObservers(props);
            }
        });
    }

    /**
     * Force an update of the widget
     */
    public void updateWidget() {
        NeoProperty props = new NeoProperty();
        // A property set holding only the update key is enough to make the widget refresh.
        props.put(_updateTag, true);
        setProperties(props);
    }

    /**
     * Accessor for the selection-changed observable
     *
     * @return the observable that notifies when the selection has changed
     */
    public Observable getSelectionChangedObservable() {
        return _selectionObservable;
    }

    /**
     * Set the origin of the 3D sketch widget
     *
     * @param positions the position of the origin in 3D space
     */
    public void setOrigin(DoubleVector positions) {
        // Each setter sends a new property set holding only its own key, so the other properties
        // are left unchanged.
        NeoProperty props = new NeoProperty();
        props.put(_originTag, positions);
        setProperties(props);
    }

    /**
     * Set the edit mode of the 3D sketch
     *
     * @param mode the sketch mode
     */
    public void setSketchMode(int mode) {
        NeoProperty props = new NeoProperty();
        props.put(_sketchModeTag, mode);
        setProperties(props);
    }

    /**
     * Set whether the sketch lines should be visible
     *
     * @param show true if lines should be shown
     */
    public void showLines(boolean show) {
        NeoProperty props = new NeoProperty();
        props.put(_showLinesTag, show);
        setProperties(props);
    }

    /**
     * Set the pick position to use
     *
     * @param position the pick position in 3D space
     */
    public void setPickPosition(DoubleVector position) {
        NeoProperty props = new NeoProperty();
        props.put(_pickPositionTag, position);
        setProperties(props);
    }

    /**
     * Set the plane on which the user was picking
     *
     * @param plane normal vector of the plane or 0 if no plane intersected
     */
    public void setActivePlane(DoubleVector plane) {
        // Unlike the other setters, this starts from the current property set, so every current
        // property is sent again together with the plane.
        NeoProperty props = getProperties();
        props.put(_activePlaneTag, plane);
        setProperties(props);
    }

    /**
     * Set snap to grid for picking
     *
     * @param selected whether or not to snap the grid picking
     */
    public void snapToGrid(boolean selected) {
        final NeoProperty props = new NeoProperty();
        props.put(_snapToGridTag, selected);
        setProperties(props);
    }

    /** Set the key of the current sketch
     *
     * @param sketchKey the key for the current sketch
     */
    public void setSketchKey(String sketchKey) {
        NeoProperty props = new NeoProperty();
        props.put(_sketchKeyTag, sketchKey);
        setProperties(props);
    }

    /** Set the list of keys of the sketches outside the current one
     * @param outsideSketchKeys the vector of sketch keys
     */
    public void setOutsideSketchKeys(Vector<String> outsideSketchKeys) {
        NeoProperty props = new NeoProperty();
        props.put(_sketchesKeyTag, outsideSketchKeys);
        setProperties(props);
    }

    /**
     * Sets the vector that contains the keys of all edges involved in a feature.
     *
     * @param edgeKeys vector that contains the keys of all edges involved in
     * the feature.
     */
    public void setEdgeKeys(Vector<String> edgeKeys) {
        NeoProperty props = new NeoProperty();
        props.put(_edgesKeyTag, edgeKeys);
        setProperties(props);
    }

    /**
     * Sets the vector that contains the keys of all faces involved in a feature.
     *
     * @param faceKeys vector that contains the keys of all faces involved in
     * the feature.
     */
    public void setFaceKeys(Vector<String> faceKeys) {
        NeoProperty props = new NeoProperty();
        props.put(_facesKeyTag, faceKeys);
        setProperties(props);
    }

    /**
     * Sets the selection settings for the widget.
     *
     * @param selSettings which types of the entities can be selected.
     */
    public void setSelectionSettings(String selSettings) {
        NeoProperty props = new NeoProperty();
        props.put(_selSettignsKeyTag, selSettings);
        setProperties(props);
    }

    /** Sets the filtered topological body key. So the filters only apply on a single body. 
     * @param bodyKey - the key of the body that the other filters have been made on. 
     * @param pointTags - the list of point tags that can be selected. 
     * @param vertexTags - the list of vertex tags that can be selected. 
     * @param edgeTags - the list of edge tags that can be selected. 
     * @param faceTags - the list of face tags that can be selected. */
    public void setObjectFilter(String bodyKey, Vector<Integer>pointTags, Vector<Integer>vertexTags, Vector<Integer>edgeTags, Vector<Integer>faceTags) {
        // The body key and the four tag lists are sent in one property set, so the filter is
        // applied as a single update.
        NeoProperty props = new NeoProperty();
        props.put("FilterBodyKey", bodyKey);
        props.put("FilterPoints", pointTags);
        props.put("FilterVertices", vertexTags);
        props.put("FilterEdges", edgeTags);
        props.put("FilterFaces", faceTags);
        setProperties(props);
    }

    public int getSnapFeedback() {
        NeoProperty props = getProperties();
        // A missing SnapFeedback key reads as 0.
        return props.containsKey("SnapFeedback") ? props.getInt("SnapFeedback") : 0;
    }

    private final String _sketchModeTag = "SketchMode";
    private final String _pickPositionTag = "PickPosition";
    private final String _originTag = "Origin";
    private final String _activePlaneTag = "ActivePlane";
    private final String _sketchKeyTag = "SketchKey";
    private final String _sketchesKeyTag = "SketchesKey";
    private final String _edgesKeyTag = "EdgesKey";
    private final String _facesKeyTag = "FacesKey";
    private final String _updateTag = "Update";
    private final String _snapToGridTag = "SnapToGrid";
    private final String _showLinesTag = "ShowLines";
    private final String _selSettignsKeyTag = "SelectionSettings";

    private Observable _selectionObservable = new NeoObservable();

    /**
     * Clear the observer on the Widget if the Widget is finished
     */
    @Override
    public void finish() {
        // After finish the observers are removed, so the widget sends no further selection
        // notifications.
        super.finish();
        _selectionObservable.deleteObservers();
    }
}
