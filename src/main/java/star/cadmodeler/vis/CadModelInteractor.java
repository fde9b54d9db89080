/*
 * Keeps a stack of CadModelState objects for one scene and sends mouse, key, wheel and rubber-band
 * events to the state on top. pushState and popState call leaveState on the old top and enterState
 * on the new one, then notify observers of the state-changed observable. Mouse handling is blocked
 * while the select-other panel is on, the user interface is locked, or paint selection is active.
 * setModel installs a SolidModelSelectHandler and builds scene toolbars from the model's options.
 * cleanUp pops down to the bottom state and unregisters the key and select handlers.
 */
package star.cadmodeler.vis;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Iterator;
import java.util.Optional;
import java.util.Stack;
import java.util.Vector;

import javax.swing.Timer;

import org.openide.nodes.Node;

import star.base.neo.DoubleVector;
import star.base.neo.Localizable;
import star.base.neo.NeoException;
import star.base.neo.NeoObservable;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.cadmodeler.CadModel;
import star.cadmodeler.CadModelDisplayOptions;
import star.cadmodeler.ui.ComponentUtilities;
import star.cadmodeler.ui.ContactTable;
import star.cadmodeler.ui.MeasurementTable;
import star.cadmodeler.ui.MetadataTable;
import star.cadmodeler.ui.PaintSelectionHandler;
import star.cadmodeler.ui.SelectOtherPanel;
import star.cadmodeler.ui.TopologicalEntityActionManager;
import star.common.RootObject;
import star.common.ui.RootProcessNode;
import star.common.ui.RootProcessNodeManager;
import star.vis.AuxiliaryKeyHandler;
import star.vis.Interactor;
import star.vis.RenderWindowInteractor;
import star.vis.Scene;
import star.vis.SceneSelectionToolbarMode;
import star.vis.SceneToolbarIconSize;
import star.vis.SelectHiddenObjectInteractor;

public class CadModelInteractor implements Interactor
{
    /**
     * The top is the current state; the bottom is the NullState pushed in the constructor.
     */
    private Stack<CadModelState> _states = new Stack<>();
    private NeoObservable _stateChangedObservable = new NeoObservable();
    private Scene _scene = null;
    private KeyHandler _keyHandler = new KeyHandler();
    private CadModel _activeModel = null;
    private boolean _isRetained = true;
    private SolidModelSelectHandler _selectHandler = null;
    /**
     * When true, mouse and wheel events skip the states; paint selection also sets it.
     */
    private boolean _isSelectOtherOn = false;
    private SelectOtherPanel _selectOtherPanel = null;
    /**
     * Blocks mouse events through HandleEvents and rubber-band selection, but not key presses.
     */
    private boolean _isUserInterfaceLocked = false;
    private SceneSelectionToolbarMode _sceneSelectionToolbarMode = SceneSelectionToolbarMode.NO_TOOLBAR;
    private SceneToolbarIconSize _sceneToolbarIconSize = SceneToolbarIconSize.SMALL;
    /**
     * Shared between mouseClicked and its timer callback so that a pending single click is dropped
     * once a double click arrives.
     */
    private boolean _wasDoubleClick = false;
    /**
     * Non-null only while paint selection is active; HandleEvents is false during that time.
     */
    private PaintSelectionHandler _handler = null;

    // #########################################################################
    // Internal classes
    private class KeyHandler extends AuxiliaryKeyHandler
    {
        @Override
        public boolean handleKeyPress(KeyEvent e)
        {
            return getCurrentState().keyPressed(e);
        }
    }

    /**
     * Adds nothing to CadModelState; it gives the stack a base state, so getCurrentState has a top
     * before any real state is pushed.
     */
    private class NullState extends CadModelState
    {
        public NullState(CadModelInteractor interactor)
        {
            super(interactor);
        }
    }

    // #########################################################################
    // Public methods

    public CadModelInteractor(RenderWindowInteractor interactor)
    {
        // The key handler is registered before the NullState is pushed; from then on every key
        // press reaches the top state.
        _scene = interactor.getDrawableScene().getScene();
        _scene.getGenericInteractor().addAuxiliaryKeyHandler(_keyHandler);
        _states.push(new NullState(this));
    }

    public static CadModelInteractor get(Scene scene)
    {
        // Returns null when the scene has no generic interactor.
        if (scene.getGenericInteractor() != null)
            return (CadModelInteractor) scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);

        return null;
    }

    public SceneSelectionToolbarMode getSceneSelectionToolbarMode()
    {
        return _sceneSelectionToolbarMode;
    }

    public SceneToolbarIconSize getSceneToolbarIconSize()
    {
        return _sceneToolbarIconSize;
    }

    public void setModel(CadModel model)
    {
        // The model must be non-null because its options are read right away; the new select
        // handler replaces the scene's auxiliary one.
        _activeModel = model;
        _selectHandler = new SolidModelSelectHandler(model, _scene);
        _scene.setAuxiliarySelectHandler(_selectHandler);

        _sceneSelectionToolbarMode = _activeModel.getSystemOptions().getSceneSelectionToolbarMode();
        _sceneToolbarIconSize = _activeModel.getSystemOptions().getSceneToolbarIconSize();

        CadModelDisplayOptions displayOptions = model.getDisplayOptions();

        displayOptions.createDisplayFilterToolbar(_scene, _sceneToolbarIconSize);
        displayOptions.createSlideOutToolbar(_scene);
        displayOptions.createSceneSelectionToolbar(_scene,
                                                   _sceneSelectionToolbarMode,
                                                   _sceneToolbarIconSize);
    }

    /**
     * Requires setModel to have run first. The selection toolbar is removed with the old mode
     * before the options are re-read, so the removed toolbar matches the one that was created.
     */
    public void resetSceneToolbars()
    {
        //remove from vis scene
        CadModelDisplayOptions displayOptions = _activeModel.getDisplayOptions();
        displayOptions.removeSceneSelectionToolbar(_scene, _sceneSelectionToolbarMode);
        displayOptions.removeDisplayFilterToolbar(_scene);

        _sceneSelectionToolbarMode = _activeModel.getSystemOptions().getSceneSelectionToolbarMode();
        _sceneToolbarIconSize = _activeModel.getSystemOptions().getSceneToolbarIconSize();

        //add back to vis scene
        displayOptions.createSceneSelectionToolbar(_scene,
                                                   _sceneSelectionToolbarMode,
                                                   _sceneToolbarIconSize);
        displayOptions.createDisplayFilterToolbar(_scene, _sceneToolbarIconSize);

    }

    public PaintSelectionHandler startPaintSelection()
    {
        // The paint widget is added last to the drawable scene's interactor; while _handler is
        // set, HandleEvents keeps mouse events away from the states.
        _handler = new PaintSelectionHandler(getModel(), _scene);
        _scene.getDrawableScene().getInteractor().addLast(_handler.getPaintWidget());
        setSelectOtherIsOn(true); //to avoid Highlight process when paint selection is on
        return _handler;
    }

    /**
     * Does nothing unless paint selection is active; turning select-other off also drops the panel
     * reference.
     */
    public void endPaintSelection()
    {
        if ( _handler != null )
        {
            _handler.closeWidgets();
            _handler = null;
            setSelectOtherIsOn( false );
        }
    }


    SolidModelSelectHandler getAuxiliarySelectHandler()
    {
        return _selectHandler;
    }

    public CadModel getModel()
    {
        return _activeModel;
    }

    public NeoObservable getStateChangedObservable()
    {
        return _stateChangedObservable;
    }

    public Scene getScene()
    {
        return _scene;
    }

    /**
     * Order: the old top leaves, the new state is pushed and entered, then observers are told.
     */
    public void pushState(CadModelState state)
    {
        getCurrentState().leaveState();
        _states.push(state);
        state.enterState();
        notifyStateChanged();
    }

    /**
     * @throws NeoException
     */
    public void popState()
    {
        // The top has already left and been popped when the empty-stack check runs, so the
        // exception fires after popping the last state.
        getCurrentState().leaveState();
        _states.pop();

        if (_states.empty())
            throw new NeoException("Internal error:  Cannot pop last state!");
        getCurrentState().enterState();
        notifyStateChanged();
    }

    /**
     * Stack iteration runs from bottom to top, and location counts positions up to and including
     * the first match, so the state lands just above it. Example: [Null, A, B] with stateClass
     * matching A gives location 2, so the stack becomes [Null, A, state, B]. With no match,
     * location equals the size and the state goes on top. It is entered only when it becomes the
     * current state.
     */
    public <T> void insertStateAfter(Class<T> stateClass, CadModelState state)
    {
        Iterator<CadModelState> iterator = _states.iterator();
        int location = 0;

        while (iterator.hasNext())
        {
            CadModelState currentState = iterator.next();
            ++location;

            if (stateClass.isAssignableFrom(currentState.getClass()))
                break;
        }

        _states.insertElementAt(state, location);

        if (state == getCurrentState())
            state.enterState();
    }

    /**
     * Returns the match closest to the bottom of the stack, or an empty Optional.
     */
    public <T> Optional<CadModelState> hasState(Class<T> stateClass)
    {
        Iterator<CadModelState> iterator = _states.iterator();

        while (iterator.hasNext())
        {
            CadModelState state = iterator.next();

            if (stateClass.isAssignableFrom(state.getClass()))
                return Optional.of(state);
        }

        return Optional.ofNullable(null);
    }

    /**
     * If the state is not on the stack, popping continues until popState throws.
     */
    public void popStateTo(CadModelState state)
    {
        while (getCurrentState() != state)
            popState();
    }

    /**
     * leaveState runs once, then every occurrence is removed; the top is re-entered afterward even
     * when it did not change or state is null.
     */
    public void removeState(CadModelState state)
    {
        if (state != null)
        {
            state.leaveState();
            boolean removed = true;

            while (removed)
                removed = _states.removeElement(state);

        }

        getCurrentState().enterState();
    }

    public CadModelState getCurrentState()
    {
        return _states.peek();
    }

    @Override
    public boolean sceneDeactivated()
    {
        return true;
    }

    @Override
    public boolean mousePressed(MouseEvent e)
    {
        if (HandleEvents()) 
            return getCurrentState().mousePressed(e);

        return false;
    }

    @Override
    public boolean mouseMoved(MouseEvent e)
    {
        if (HandleEvents())
            return getCurrentState().mouseMoved(e);

        return false;
    }

    @Override
    public boolean mouseDragged(MouseEvent e)
    {
        if (HandleEvents())
            return getCurrentState().mouseDragged(e);

        return false;
    }

    /**
     * Does nothing until setModel has installed a select handler.
     */
    private void processMouseEventThroughSelectHandler(MouseEvent e)
    {
        if (_selectHandler != null && _scene != null)
            _selectHandler.handleClick(e, _scene.getDrawableScene());
    }

    @Override
    public boolean mouseClicked(final MouseEvent e)
    {
        if (HandleEvents()) 
        {
            // Right clicks, and states that do not treat a double click as a single click, get
            // deselection and immediate dispatch.
            if (!getCurrentState().supportsDoubleClickAsSingleClick() || e.getButton() == MouseEvent.BUTTON3)
            {
                deSelectScene(e);
                return getCurrentState().mouseClicked(e);
            }

            // A single click is only handled once the multi-click interval
            // has passed without a double click arriving.

            if (e.getClickCount() == 2)
            {
                // Tells the timer started by the first click to skip it.
                _wasDoubleClick = true;
                deSelectScene(e);

                if (!getCurrentState().mouseClicked(e) && !e.isConsumed())
                    processMouseEventThroughSelectHandler(e);

            } else

            {
                // Example: a 500 ms interval; the first click starts a one-shot Swing timer, a
                // second click within 500 ms sets _wasDoubleClick, and when the timer fires it
                // resets the flag and drops the single click.
                Integer timerinterval = (Integer) Toolkit.getDefaultToolkit()
                                                         .getDesktopProperty("awt.multiClickInterval");

                Timer timer = new Timer(timerinterval, new ActionListener()
                    {
                        @Override
                        public void actionPerformed(ActionEvent evt)
                        {
                            if (_wasDoubleClick)
                            {
                                _wasDoubleClick = false;
                            } else
                            {
                                deSelectScene(e);

                                if (!getCurrentState().mouseClicked(e) && !e.isConsumed())
                                    processMouseEventThroughSelectHandler(e);

                            }

                        }
                    });

                timer.setRepeats(false);
                timer.start();
            }
        } else if (!e.isConsumed())
            processMouseEventThroughSelectHandler(e);

        return true;
    }

    private void deSelectScene(MouseEvent e)
    {
        // A Ctrl-click keeps the current tree selection; otherwise everything selected in the
        // simulation's tree view is deselected.
        if (e.isControlDown()) return;

        RootProcessNode simNode = RootProcessNodeManager.getSingleton()
                                                        .getRootProcessNode(RootObject.getInstance(_scene));

        if (simNode != null)
        {
            Node[] nodes = simNode.getRootObjectView().getSelectedNodes();

            if (null != nodes)
                simNode.getRootObjectView().deselectAll();
        }

    }

    @Override
    public boolean mouseReleased(MouseEvent e)
    {
        if (HandleEvents()) 
            return getCurrentState().mouseReleased(e);

        return false;
    }

    @Override
    public void postDrag()
    {

    }

    @Override
    public boolean mouseWheelMoved(MouseWheelEvent e)
    {
        // Only select-other blocks the wheel; a lock or paint selection does not.
        if (!_isSelectOtherOn)
            return getCurrentState().mouseWheelMoved(e);
        return false;
    }

    @Override
    public String getInstructions()
    {
        return "";
    }

    @Override
    public boolean mouseEntered(MouseEvent e)
    {
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent e)
    {

        int keyCode = e.getKeyCode();

        // 27 is the Escape key code; Escape ends paint selection and is still passed to the
        // current state.
        if (keyCode == 27) //ESC button
        {
            if ( _handler != null )
                endPaintSelection();
        }

        return getCurrentState().keyPressed(e);
    }

    @Override
    public boolean keyReleased(KeyEvent e)
    {
        return true;
    }

    @Override
    public boolean keyTyped(KeyEvent e)
    {
        return true;
    }

    @Override
    public boolean mouseExited(MouseEvent e)
    {
        return true;
    }

    public boolean selectHiddenObject(MouseEvent e, SelectHiddenObjectInteractor interactor)
    {
        return getCurrentState().selectHiddenObject(e, interactor);
    }

    public boolean rubberBoxSelected(
                                      double xmin, double xmax,
                                      double ymin, double ymax,
                                      int modifiers )
    {
        // A locked user interface makes rubber-box selection a no-op returning false.
        if ( _isUserInterfaceLocked )
            return false;

        return getCurrentState().rubberBoxSelected( xmin, xmax, ymin, ymax, modifiers );
    }

    public boolean rubberZoneSelected(DoubleVector points, int modifiers)
    {
        if (_isUserInterfaceLocked)
            return false;

        return getCurrentState().rubberZoneSelected(points, modifiers);
    }

    public boolean isRetained()
    {
        return _isRetained;
    }

    public void setRetained(boolean isRetained)
    {
        _isRetained = isRetained;
    }

    /**
     * Closes the select-other panel and cleans up the global action manager; the state stack is
     * left as is.
     */
    public void kill()
    {
        closeOtherEntitySelectionPanel();
        TopologicalEntityActionManager.getInstance().cleanUp();
    }

    public void cleanUp()
    {
        // Pops down to the bottom state, with each pop running leave, enter and notification.
        while (_states.size() > 1)
            popState();

        _scene.getGenericInteractor().removeAuxiliaryKeyHandler(_keyHandler);
        _scene.removeAuxiliarySelectHandler(_selectHandler);
        closeOtherEntitySelectionPanel();
    }

    public void notifyStateChanged()
    {
        _stateChangedObservable.notifyObservers(null);
    }

    @Override
    public boolean allowsAnimation()
    {
        return true;
    }

    /**
     * Turning it off forgets the panel without closing it; closeOtherEntitySelectionPanel closes
     * it first.
     */
    public void setSelectOtherIsOn(boolean isOn)
    {
        _isSelectOtherOn = isOn;

        if (!_isSelectOtherOn) _selectOtherPanel = null;
    }

    public boolean isSelectOtherOn()
    {
        return _isSelectOtherOn;
    }

    public void setUserInterfaceLocked(boolean lock)
    {
        _isUserInterfaceLocked = lock;

        if (_activeModel != null)
        {
            // While locked, each finished feature command shows an "Updating Client" progress
            // message; unlocking removes every observer on that observable and clears the message.
            if (lock)
                _activeModel.getFeatureManager().getCommandFinishedObservable().addObserver(new NeoObserver()
                    {
                        @Override
                        public void update(NeoSubject subject, Object arg)
                        {
                            ComponentUtilities.displayProgressBarMessage(_activeModel.getSimulation(),
                                                                         "Updating Client");
                        }
                    });
            else
            {
                _activeModel.getFeatureManager().getCommandFinishedObservable().deleteObservers();
                ComponentUtilities.displayProgressBarMessage(_activeModel.getSimulation(), null);
            }
        }
    }

    public boolean isUserInterfaceLocked()
    {
        return _isUserInterfaceLocked;
    }

    public SelectOtherPanel getSelectOtherPanel(Scene scene, SelectOtherPanel.SelectOtherMode mode)
    {
        // Casts the current state to SelectTopologicalEntityState. A panel is created only when
        // more than one entity lies under the cursor; an existing panel is returned unchanged.
        if ( scene != null && _selectOtherPanel == null)
        {
            SelectTopologicalEntityState topoState =
                (SelectTopologicalEntityState) getCurrentState();

            Vector<Localizable> entities = topoState.getPickedEntitiesAtCurrentMousePosition();

            if ( entities.size() > 1 )
            {
                setSelectOtherIsOn(true);
                _selectOtherPanel = new SelectOtherPanel(scene, entities, mode);
            }
        }

        return _selectOtherPanel;
    }

    public SelectOtherPanel getSelectOtherPanel(Scene scene, Vector<Localizable> entities,
                                                SelectOtherPanel.SelectOtherMode mode)
    {
        // Same as the overload above, but the caller supplies the candidate entities.
        if ( scene != null && _selectOtherPanel == null )
        {
            if ( entities.size() > 1 )
            {
                setSelectOtherIsOn( true );
                _selectOtherPanel = new SelectOtherPanel( scene, entities, mode );
            }
        }

        return _selectOtherPanel;
    }

    public void closeOtherEntitySelectionPanel()
    {
        if (_selectOtherPanel != null)
        {
            _selectOtherPanel.close();
            _selectOtherPanel = null;
        }

        // The flag is cleared even when no panel was open.
        setSelectOtherIsOn(false);
    }

    public void closePanels()
    {
        // Only the tables of the current state are closed.
        MetadataTable metadataTable = getCurrentState().getMetadataTable();

        if ( metadataTable != null )
            metadataTable.closeTablePanel();

        MeasurementTable measurementTable = getCurrentState().getMeasurementTable();

        if ( measurementTable != null )
            measurementTable.closeTablePanel();

        ContactTable contactTable = getCurrentState().getContactTable();

        if ( contactTable != null )
            contactTable.closeTablePanel();

    }

    private boolean HandleEvents()
    {
        // True only when no select-other panel, lock or paint selection is active.
        return
                !_isSelectOtherOn &&
                !_isUserInterfaceLocked &&
                _handler == null;
    }

    public void clearSelectionAndTree()
    {
        // Every stacked state clears its selection, then only the current topological-selection
        // state refreshes its highlights.
        _states.forEach(state -> state.clearSelectionAndTree());

        CadModelState currentState = getCurrentState();

        if (currentState instanceof SelectTopologicalEntityState)
            ((SelectTopologicalEntityState) currentState).updateHighlights();
    }
}
