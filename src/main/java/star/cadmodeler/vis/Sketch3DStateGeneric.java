package star.cadmodeler.vis;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import star.base.neo.DoubleVector;
import star.base.neo.Localizable;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.PointSketchPrimitive3D;
import star.cadmodeler.PointSketchPrimitive3DBase;
import star.cadmodeler.PointSketchPrimitive3DOnEdge;
import star.cadmodeler.PointSketchPrimitive3DOnFace;
import star.cadmodeler.PointSketchPrimitive3DOnSketch3DCurve;
import star.cadmodeler.Sketch3D;
import star.cadmodeler.SketchPrimitive3D;
import star.cadmodeler.WireSketchPrimitive3D;
import star.cadmodeler.ui.CadModelAction;
import star.cadmodeler.ui.SelectOtherSketch3DAction;
import star.cadmodeler.ui.Sketch3DPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;
import star.vis.SelectionSettings;

/**
 * State for generic interaction with various types of sketch geometry. Depending on the filter settings, this
 * state is able to interact with faces, edges, vertices, sketches and their primitives.
 */
public class Sketch3DStateGeneric extends SelectTopologicalEntityState {

    /**
     * Constructor with an interactor.
     *
     * @param interactor the interactor for this state.
     */
    public Sketch3DStateGeneric(CadModelInteractor interactor) {
        // This constructor leaves _parentPanel null, but the picking-mode getters and every mouse
        // and key handler read it, so a panel must be assigned before this state handles any
        // event.
        super(interactor);
        _selectTool = new SelectTool(getInteractor().getModel(), getScene());
    }

    /**
     * Constructor with a parent panel.
     *
     * @param interactor  the interactor for this state.
     * @param parentPanel the parent panel of this tool.
     */
    public Sketch3DStateGeneric(CadModelInteractor interactor,
                                Sketch3DPanel parentPanel) {
        super(interactor);

        // The panel is the source of every picking flag, the create mode, the snap feedback and
        // the drag point used below.
        _parentPanel = parentPanel;
        _selectTool = new SelectTool(getInteractor().getModel(), getScene());
    }

    /**
     * Returns true if this widget fills a right click menu.
     *
     * @return false as right click menus are handled explicitly.
     */
    protected boolean hasRightClickMenu() {
        return false;
    }

    /**
     * Returns true if this state allows rehighlighting on right click.
     *
     * @return true as selection is allowed on right click.
     */
    protected boolean hasRightClickSelection() {
        return true;
    }

    /**
     * Gets the feedback to give when a cursor hovers near snap-able features.
     *
     * @return snap feedback.
     */
    protected SnapFeedback getSnapFeedback() {
        return _snapFeedback;
    }

    /**
     * Gets the body picking select mode. This interaction state does not support body picking, so it always returns
     * disabled.
     *
     * @return 0.
     */
    protected int bodySelectMode() {
        return 0;
    }

    /**
     * Gets the body group picking select mode. This interaction state does not support body group picking,
     * so it always returns disabled.
     *
     * @return 0.
     */
    protected int bodyGroupSelectMode() {
        return 0;
    }

    /**
     * Gets the state of face picking.
     *
     * @return _faceSelectMode if faces can be picked as indicated by the selection settings and the 3D sketch
     * panel picking flags, and 0 otherwise.
     */
    protected int faceSelectMode() {
        // Faces are pickable only when both the global surface setting and the panel flag allow
        // it; otherwise 0 disables face picking whatever _faceSelectMode holds.
        if (SelectionSettings.getSingleton().getSelectSurfaces() && _parentPanel.isGeometryPickable()) {
            return _faceSelectMode;
        } else {
            return 0;
        }
    }

    /**
     * Gets the state of vertex picking.
     *
     * @return _vertexSelectMode if vertices can be picked as indicated by the selection settings and the 3D sketch
     * panel picking flags, and 0 otherwise.
     */
    protected int vertexSelectMode() {
        if (SelectionSettings.getSingleton().getSelectPoints() && _parentPanel.isGeometryPickable()) {
            return _vertexSelectMode;
        } else {
            return 0;
        }
    }

    /**
     * Gets the state of edge picking.
     *
     * @return _edgeSelectMode if edges can be picked as indicated by the selection settings and the 3D sketch panel
     * picking flags, and 0 otherwise.
     */
    protected int edgeSelectMode() {
        if (SelectionSettings.getSingleton().getSelectCurves() && _parentPanel.isGeometryPickable()) {
            return _edgeSelectMode;
        } else {
            return 0;
        }
    }

    /**
     * Gets the state of sketch primitive 2D picking.
     *
     * @return _sketch2DPrimitiveSelectMode if 2D sketch primitives can be picked as indicated by the selection
     * settings and the 3D sketch panel picking flags, and 0 otherwise.
     */
    protected int sketchPrimitiveSelectMode() {
        // 2D sketch primitives follow the global curve setting, the same one that gates edges.
        if (SelectionSettings.getSingleton().getSelectCurves() && _parentPanel.isGeometryPickable()) {
            return _sketch2DPrimitiveSelectMode;
        } else {
            return 0;
        }
    }

    /**
     * Gets the state of sketch primitive 3D picking.
     *
     * @return if picking of sketch primitives is active in the 3D sketch panel, then the mode set by the settings
     * is returned, otherwise 0.
     */
    protected int sketchPrimitive3DSelectMode() {
        // Unlike the other getters, 3D primitive picking ignores the global selection settings and
        // depends only on the panel flag.
        return _parentPanel.isGeometryPickable() ? _primitiveSelectMode : 0;
    }

    /**
     * Gets the state of sketch picking.
     *
     * @return 0.
     */
    protected int sketchSelectMode() {
        return 0;
    }

    /**
     * Sets the state of sketch primitive 3D selection.
     *
     * @param mode the state to set.
     */
    public void setSketchPrimitive3DSelectMode(int mode) {
        _primitiveSelectMode = mode;
    }

    /**
     * Sets the state of sketch primitive 2D selection.
     *
     * @param mode the state to set.
     */
    public void setSketchPrimitive2DSelectMode(int mode) {
        _sketch2DPrimitiveSelectMode = mode;
    }

    /**
     * Sets the state of face selection.
     *
     * @param mode the state to set.
     */
    public void setFaceSelectMode(int mode) {
        _faceSelectMode = mode;
    }

    /**
     * Sets the state of edge selection.
     *
     * @param mode the state to set.
     */
    public void setEdgeSelectMode(int mode) {
        _edgeSelectMode = mode;
    }

    /**
     * Sets the state of vertex selection.
     *
     * @param mode the state to set.
     */
    public void setVertexSelectMode(int mode) {
        _vertexSelectMode = mode;
    }

    // Key presses are handled by the panel.
    public boolean keyPressed(KeyEvent e) {
        return (_parentPanel.keyPressed(e));
    }

    /**
     * Flush pending drawable callbacks on the EDT, then invoke the parent panel's
     * left click functionality.
     */
    private void invokeLeftClick() {
        // The left click is queued behind a second invokeLater, so it runs in a later
        // event-dispatch pass, after the drawable callbacks have been flushed.
        EdtUtils.invokeLater(new Runnable() {
            public void run() {
                getScene().getRootObject().getDrawableSession().flushCallbacks();
                EdtUtils.invokeLater(
                        new Runnable() {
                            public void run() {
                                _parentPanel.leftClick();
                            }
                        });
            }
        });
    }

    /**
     * @return all the entities under the mouse pointer.
     */
    public Vector<Localizable> getPickedEntitiesAtCurrentMousePosition() {
        // The event is recorded only by mouseClicked, so before the first click this returns an
        // empty vector.
        if (_currentMouseClickEvent != null) {
            return (getPickedEntitiesForDepthSelector(_currentMouseClickEvent));
        }
        return (new Vector<Localizable>());
    }

    /**
     * Sets an object for selection. Also handles single object selection for this interaction state.
     *
     * @param originallySelectedObject the originally selected object.
     * @param listOfEntitiesAtLocation  vector of entities at the current location.
     * @param pickedObj                the object to be selected.
     */
    public void setSelectableObject(Localizable originallySelectedObject,
                                    Vector<Localizable> listOfEntitiesAtLocation,
                                    Localizable pickedObj) {
        if (null == pickedObj)
            return;

        // Without Ctrl, a new pick replaces the current selection.
        boolean ctrlPressed = (_currentMouseClickEvent.getModifiers() & InputEvent.CTRL_MASK) == InputEvent.CTRL_MASK;

        if (!ctrlPressed) {
            // All six selection kinds are cleared, so a plain pick leaves only the new object
            // selected.
            clearSelectedSketchPrimitives3D();
            setSelectedFaces(new Vector<Face>());
            setSelectedEdges(new Vector<Edge>());
            setSelectedVertices(new Vector<>());
            setSelectedSketchPrimitives3D(new Vector<SketchPrimitive3D>());
            setSelectedSketchPrimitives(new Vector<>());
        }

        // 3D sketch primitives are selected here; every other kind of object goes to the base
        // class.
        if (pickedObj instanceof star.cadmodeler.SketchPrimitive3D) {
            SketchPrimitive3D prim3d = (SketchPrimitive3D) pickedObj;
            // No need to add it if it's already there
            if (!_selectedSketchPrimitives3D.contains(prim3d)) {
                selectSketchPrimitive3D(prim3d);
                updateHighlights();
            }
        } else {
            super.setSelectableObject(originallySelectedObject,
                    listOfEntitiesAtLocation,
                    pickedObj);
        }

        // Observers are notified even when the primitive was already selected and nothing changed.
        getSelectionChangedObservable().notifyObservers();
        // The popup menu and the panel's left-click handling are alternatives; a pick triggers
        // exactly one of them.
        if (_parentPanel.canShowMenu())
            showMenu(_currentMouseClickEvent);
        else {
            invokeLeftClick();
        }
    }

    /**
     * Select the entities inside the selection zone of a rectangle.
     *
     * @param displayPoints Display pixel points of the rectangle as a DoubleVector.
     * @param modifiers     Modifier buttons.
     */
    protected void selectInZone(DoubleVector displayPoints, int modifiers) {
        super.selectInZone(displayPoints, modifiers);
        // A rectangle selection also ends in the panel's left-click handling, just like a single
        // pick.
        invokeLeftClick();
    }

    /**
     * Pick sketch primitives 3D and update them, if applicable.
     *
     * @param e the mouse event.
     * @param thickerTolerance flag for thicker tolerance of picking.
     * @return true if a sketch was picked or false otherwise.
     */
    @SuppressWarnings("deprecation")
    protected boolean handleMouseClickForSketchPrimitive3D(MouseEvent e, boolean thickerTolerance) {
        // With Ctrl held, any picked primitive is accepted whatever the filters say. Curves need
        // the curve filter in their own sketch and the outside-curve filter in other sketches.
        // Points are always accepted outside create mode and are filtered the same way in create
        // mode. Any other primitive type is accepted only with Ctrl.
        Sketch3D sketch = _parentPanel.getSketch3D();
        SketchPrimitive3D sketchPrimitive3D = _selectTool.pickSketchPrimitive3D(e, thickerTolerance, sketch);
        boolean pickValid = false;
        if (null != sketchPrimitive3D) {
            if (_ctrlOrShiftPressed) {
                pickValid = true;
            } else if (sketchPrimitive3D instanceof WireSketchPrimitive3D) {
                // For curves selection
                if ((sketchPrimitive3D.getSketch3D() == sketch &&
                        Sketch3DPanel.SelFilterS3D.isCurveActive()) ||
                        ((sketchPrimitive3D.getSketch3D() != sketch &&
                        Sketch3DPanel.SelFilterS3D.isOutsideCurveActive())))
                    pickValid = true;
            } else if (sketchPrimitive3D instanceof PointSketchPrimitive3DBase) {
                if (!_parentPanel.getCreateMode() 
                        || ((sketchPrimitive3D.getSketch3D() == sketch &&
                             Sketch3DPanel.SelFilterS3D.isPointActive()) ||
                            (sketchPrimitive3D.getSketch3D() != sketch &&
                             Sketch3DPanel.SelFilterS3D.isOutsidePointActive()))) {
                    pickValid = true;
                }
            }
        }
        
        if (pickValid) {
            // The pick position is stored before the selection is processed, so that processing
            // can read it.
            _pickPosition = _selectTool.getPickPos();
            return processSketchPrimitive3DSelection(e, sketchPrimitive3D);
        }
        return false;
    }

    /**
     * Show a popup menu on the widget.
     *
     * @param e the mouse click event.
     */
    @SuppressWarnings("deprecation")
    private void showMenu(MouseEvent e) {
        // In create mode no action items or select-other item are added, so only the hide items
        // for faces can appear.
        Vector<JMenuItem> menuItems = new Vector<JMenuItem>();
        // In create mode no action items are offered
        if (!_parentPanel.getCreateMode()) {
            Vector<CadModelAction> validActions = _parentPanel.getValidActions();

            menuItems.addElement(
                    getSelectOtherMenuItem(getCurrentPickedEntity(),
                            SelectOtherSketch3DAction.class));

            for (CadModelAction action : validActions) {
                menuItems.add(action.getMenuPresenter());
            }
        }

        Vector<JMenuItem> faceItems = null;
        if (!getSelectedFaces().isEmpty()) {
            faceItems = getHideMenuItems(getSelectedFaces());
        }

        JPopupMenu menu = new JPopupMenu();

        Collection<SketchPrimitive3D> selPrims =
                getSelectedSketchPrimitives3D();
        // The title shows the primitive's name when exactly one primitive is selected and the
        // generic label otherwise; the tooltip lists the presentation names of all of them.
        if (!selPrims.isEmpty()) {
            String menuTitle = MULTIPLE_PRIMITIVES;
            if (selPrims.size() == 1)
                menuTitle = selPrims.iterator().next().toString();

            JLabel titleLabel = new JLabel(String.format(LABEL_FORMAT,
                                                         menuTitle));
            Vector<String> names = new Vector<String>();
            for (SketchPrimitive3D prim : selPrims) {
                names.add(prim.getPresentationName());
            }
            titleLabel.setToolTipText(names.toString());
            menu.add(titleLabel);
        }

        for (JMenuItem mItem : menuItems) {
            menu.add(mItem);
        }
        if ((null != faceItems) && !faceItems.isEmpty()) {
            // A separator is added only when there are both action items and face items.
            if (!menuItems.isEmpty()) {
                menu.addSeparator();
            }
            for (JMenuItem mItem : faceItems) {
                menu.add(mItem);
            }
        }
        // The title label alone does not make a menu; without action or face items nothing is
        // shown.
        if (menuItems.isEmpty() && ((null == faceItems) || faceItems.isEmpty())) {
            return;
        }

        menu.show(getScene().getRenderWindow(), e.getX(), e.getY());
    }

    /**
     * Handles mouse moved.
     *
     * @param e the mouse move event.
     * @return the results of the mouse move handlers.
     */
    public boolean mouseMoved(MouseEvent e) {
        // The widget's integer is used as an index into SnapFeedback.values(), so it must be
        // within the enum's range; 0 is returned when the widget holds no value, which picks the
        // first constant.
        _snapFeedback = SnapFeedback.values()[_parentPanel.getSketchWidget().getSnapFeedback()];
        return super.mouseMoved(e);
    }

    /**
     * Handles mouse clicked.
     *
     * @param e the mouse click event.
     * @return the results of the mouse click handlers.
     */
    public boolean mouseClicked(MouseEvent e) {
        // The event is stored before the early return, so later pick queries see even the ignored
        // double clicks.
        _currentMouseClickEvent = e;

        // In create mode double and multiple clicks are ignored entirely, without picking or a
        // left click.
        if (_parentPanel.getCreateMode() && (e.getClickCount()>1))
            return false;

        // Snap feedback is refreshed before the base class picks, so this click honours the
        // widget's current setting.
        _snapFeedback = SnapFeedback.values()[_parentPanel.getSketchWidget().getSnapFeedback()];
        boolean status = super.mouseClicked(e);

        boolean rightClick = (e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK;

        if (rightClick) {
            // A right click ends the panel's current interaction before any menu is shown.
            _parentPanel.finishInteraction();
        }

        if (status && rightClick) {
            showMenu(e);
        }

        // Left clicks always return false after queuing the left click. Right clicks return the
        // base result and clear the selection unless Ctrl was held at the last press.
        if (!rightClick)
            invokeLeftClick();
            
        if (rightClick) {
            if (!_ctrlOrShiftPressed) {
                clearSelection();
            }
            return status;
        } else {
            return false;
        }
    }

    // Picks a draggable point and records the start position of the drag.
    public boolean mousePressed(MouseEvent e) {
        // The drag state is reset on every press, so a drag never continues from an earlier press.
        _canInteract = false;
        _interacted = false;
        _dragPoint = null;
        _endPos = null;

        _rightClick = (e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK;
        // Only the Ctrl mask sets this flag.
        _ctrlOrShiftPressed = (e.getModifiers() & InputEvent.CTRL_MASK) == InputEvent.CTRL_MASK;
        // Right clicks finish the current interaction and leave the event unhandled
        if (_rightClick) {
            _parentPanel.finishInteraction();
            return false;
        } else if (_parentPanel.getCreateMode() || _ctrlOrShiftPressed)
            return false;

        SketchPrimitive3D prim3d = _selectTool.pickSketchPrimitive3D(e, false, _parentPanel.getSketch3D());
        if ((null != prim3d) && (prim3d instanceof PointSketchPrimitive3DBase)) {
            PointSketchPrimitive3DBase point3d = (PointSketchPrimitive3DBase) prim3d;

            boolean draggable = false;
            // Points on a face or an edge are draggable only while their reference face or edge
            // exists and is visible; any other point type is always draggable.
            if (point3d instanceof PointSketchPrimitive3DOnFace) {
                PointSketchPrimitive3DOnFace facePt = (PointSketchPrimitive3DOnFace) point3d;
                Face ptFace = facePt.getReferenceFaceOfPoint();
                if (ptFace != null && ptFace.isVisible())
                    draggable = true;
            } else if (point3d instanceof PointSketchPrimitive3DOnEdge) {
                PointSketchPrimitive3DOnEdge edgePt = (PointSketchPrimitive3DOnEdge) point3d;
                Edge ptEdge = edgePt.getReferenceEdgeOfPoint();
                if (ptEdge != null && ptEdge.isVisible())
                    draggable = true;
            } else
                draggable = true;

            if (draggable) {
                _canInteract = true;
                _startPos = _selectTool.getPickPos();
                _dragPoint = (PointSketchPrimitive3DBase) prim3d;

                // The panel gets the drag point even when the event is not consumed below.
                _parentPanel.setDragPoint(_dragPoint);

                // Only constrained points consume the press. A free point is still recorded as the
                // drag point, but mouseDragged does not move it.
                if ((prim3d instanceof PointSketchPrimitive3DOnEdge) || (prim3d instanceof PointSketchPrimitive3DOnFace) || (prim3d instanceof PointSketchPrimitive3DOnSketch3DCurve))
                    return (true);
            }
        } else {
            _parentPanel.setDragPoint(null);
        }
        return false;
    }

    public boolean mouseDragged(MouseEvent e) {
        if (null == _dragPoint)
            return false;

        _interacted = true;

        // The point moves only while the pick stays on its own reference face; off that face it
        // stays put and _endPos keeps the last position that was on it.
        if (_dragPoint instanceof PointSketchPrimitive3DOnFace) {
            PointSketchPrimitive3DOnFace facePt = (PointSketchPrimitive3DOnFace)_dragPoint;
            Face pickFace = _selectTool.pickFace(e);
            if (pickFace == facePt.getReferenceFaceOfPoint()) {
                _parentPanel.getSketch3D().movePoint(_dragPoint, _selectTool.getPickPos());
                _endPos = _selectTool.getPickPos();
            }
        } else if (_dragPoint instanceof PointSketchPrimitive3DOnEdge) {
            // Snap feedback is refreshed so the edge pick below snaps to edges when the widget
            // asks for it.
            _snapFeedback = SnapFeedback.values()[_parentPanel.getSketchWidget().getSnapFeedback()];
            
            PointSketchPrimitive3DOnEdge edgePt = (PointSketchPrimitive3DOnEdge)_dragPoint;
            Face pickFace = _selectTool.pickFace(e);
            Edge pickEdge = _selectTool.pickEdge(e, pickFace,
                                                 (_snapFeedback == SnapFeedback.Edge));
            if (pickEdge == edgePt.getReferenceEdgeOfPoint()) {
                _parentPanel.getSketch3D().movePoint(_dragPoint, _selectTool.getPickPos());
                _endPos = _selectTool.getPickPos();
            }
        } else if (_dragPoint instanceof PointSketchPrimitive3DOnSketch3DCurve) {
            PointSketchPrimitive3DOnSketch3DCurve curvePoint = (PointSketchPrimitive3DOnSketch3DCurve)_dragPoint;
            SketchPrimitive3D prim3d = _selectTool.pickSketchPrimitive3D(e, false, null);
            if (curvePoint.getReferenceCurve() == prim3d) {
                _parentPanel.getSketch3D().movePoint(_dragPoint, _selectTool.getPickPos());
                _endPos = _selectTool.getPickPos();
            }
        } else
            _interacted = false;

        // This returns true for constrained points even while the pick is off their reference
        // entity.
        return _interacted;
    }
    
    public boolean mouseReleased(MouseEvent e) {
        // Normalized parameters are written only after a real move with both end positions known,
        // and never for a plain PointSketchPrimitive3D.
        if (_interacted && (_dragPoint != null) && (_startPos != null) && (_endPos != null) && 
            !(_dragPoint instanceof PointSketchPrimitive3D)) {
            // Here we set the start and end parameters of the picking positions as parameters on the face.
            // After each move, the point gets parametrized in normalized form.
            if (_dragPoint instanceof PointSketchPrimitive3DOnFace) {
                PointSketchPrimitive3DOnFace facePt = (PointSketchPrimitive3DOnFace)_dragPoint;
                Face refFace = facePt.getReferenceFaceOfPoint();
                // Both the start and the end positions are converted on the same reference face,
                // so start and end refer to one parameter space.
                facePt.setNormalizedParam(_parentPanel.getSketch3D().getNormalizedParameterOnFace(refFace, _startPos),
                                          _parentPanel.getSketch3D().getNormalizedParameterOnFace(refFace, _endPos));
            } else if (_dragPoint instanceof PointSketchPrimitive3DOnEdge) {
                PointSketchPrimitive3DOnEdge edgePt = (PointSketchPrimitive3DOnEdge)_dragPoint;
                Edge refEdge = edgePt.getReferenceEdgeOfPoint();
                edgePt.setNormalizedParam(_parentPanel.getSketch3D().getNormalizedParameterOnEdge(refEdge, _startPos),
                                          _parentPanel.getSketch3D().getNormalizedParameterOnEdge(refEdge, _endPos));
            } else if (_dragPoint instanceof PointSketchPrimitive3DOnSketch3DCurve) {
                PointSketchPrimitive3DOnSketch3DCurve curvePoint = (PointSketchPrimitive3DOnSketch3DCurve)_dragPoint;
                WireSketchPrimitive3D refCurve = curvePoint.getReferenceCurve();
                curvePoint.setNormalizedParam(_parentPanel.getSketch3D().getNormalizedParameterOnSketch3DCurve(refCurve, _startPos),
                                              _parentPanel.getSketch3D().getNormalizedParameterOnSketch3DCurve(refCurve, _endPos));
            }
            // The panel's drag point is cleared only after a completed drag.
            _parentPanel.setDragPoint(null);
        }
        // The drag state is reset on every release, and the event is never consumed.
        _interacted = false;
        _canInteract = false;
        _dragPoint = null;
        return false;
    }

    Sketch3DPanel _parentPanel = null;
    /**
     * All pick modes start at 2; the getters return 0 to turn picking off.
     */
    private int _primitiveSelectMode = 2;
    private int _faceSelectMode = 2;
    private int _edgeSelectMode = 2;
    private int _vertexSelectMode = 2;
    private int _sketch2DPrimitiveSelectMode = 2;

    private DoubleVector _startPos = null;
    private DoubleVector _endPos = null;

    private SelectTool _selectTool = null;

    private boolean _interacted = false;
    private boolean _canInteract = false;
    private PointSketchPrimitive3DBase _dragPoint = null;

    @StarField("Multiple sketch primitives")
    private static final String MULTIPLE_PRIMITIVES = Localizer.getField("MULTIPLE_PRIMITIVES");
    @StarField("<html><b>%1$s</b></html>")
    private static final String LABEL_FORMAT = Localizer.getField("LABEL_FORMAT");
    private SnapFeedback _snapFeedback = SnapFeedback.None;
}
