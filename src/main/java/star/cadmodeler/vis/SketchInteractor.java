/*
 * Forwards render-window mouse events to the sketch state on top of a stack and ignores wheel,
 * key, hover and rubber-band events. States are changed through pushState and popState, and
 * observers of the changed observable are notified after each change. The constructor registers an
 * Escape key handler on the scene's generic interactor that pops the top state. kill or cleanUp
 * must be called to empty the stack and remove that handler again.
 */
package star.cadmodeler.vis;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Stack;

import star.base.neo.DoubleVector;
import star.base.neo.NeoObservable;
import star.vis.AuxiliaryKeyHandler;
import star.vis.Interactor;
import star.vis.RenderWindowInteractor;
import star.vis.SelectHiddenObjectInteractor;

public class SketchInteractor implements Interactor 
{
	// states for sketch mode, delegate mouse events to:
	protected Stack<SketchState> _sketchStates = new Stack<SketchState>();
	// guy to notify of changes:
	protected NeoObservable _changedObservable = new NeoObservable();
	
	/**
	 * Used both to register and to remove the Escape handler, so it must still reach the same
	 * scene when kill or cleanUp runs.
	 */
	RenderWindowInteractor _interactor = null;
	
	public SketchInteractor(RenderWindowInteractor interactor) {
		_interactor = interactor;
		_interactor.getDrawableScene().getGenericInteractor().addAuxiliaryKeyHandler(_escHandler);
	}
	
	public boolean allowsAnimation() {
		return true;
	}

	public boolean sceneDeactivated() {
		return true;
	}
	
	@Override
	public String getInstructions() {
		return "";
	}
	
	@Override
	public boolean mouseEntered(MouseEvent e) {
		return false;
	}

	@Override
	public boolean mousePressed(MouseEvent e) {
		// Only the top state gets the event; with an empty stack false is returned, so the event
		// counts as not handled.
		if (_sketchStates.size() != 0)
			return _sketchStates.peek().mousePressed(e);
		return false;
	}

	@Override
	public boolean mouseMoved(MouseEvent e) {
		if (_sketchStates.size() != 0)
			return _sketchStates.peek().mouseMoved(e);
		return false;
	}

	@Override
	public boolean mouseDragged(MouseEvent e) {
		if (_sketchStates.size() != 0)
			return _sketchStates.peek().mouseDragged(e);
		return false;
	}

	@Override
	public boolean mouseClicked(MouseEvent e) {
		if (_sketchStates.size() != 0)
			return _sketchStates.peek().mouseClicked(e);
		return false;
	}

	@Override
	public boolean mouseReleased(MouseEvent e) {
		if (_sketchStates.size() != 0)
			return _sketchStates.peek().mouseReleased(e);
		return false;
	}

	@Override
	public boolean mouseWheelMoved(MouseWheelEvent e) {
		return false;
	}

	@Override
	public boolean keyPressed(KeyEvent e) {
		return false;
	}

	@Override
	public boolean keyReleased(KeyEvent e) {
		return false;
	}

	@Override
	public boolean keyTyped(KeyEvent e) {
		return false;
	}

	@Override
	public boolean mouseExited(MouseEvent e) {
		return false;
	}

	@Override
	public boolean selectHiddenObject(MouseEvent e, SelectHiddenObjectInteractor interactor) {
		return false;
	}

	@Override
	public boolean rubberBoxSelected(double xmin, double xmax, double ymin, double ymax, int modifiers) {
		return false;
	}

	@Override
	public boolean rubberZoneSelected(DoubleVector points, int modifiers) {
		return false;
	}

	@Override
	public boolean isRetained() {
		return true;
	}
	
	/**
	 * Keeps the bottom state and swaps the one above it, so the stack never holds more than two:
	 * size 1 push gives 2, and size 2 pops to 1 and then pushes back to 2. The popped state's
	 * leaveState runs before the new state's enterState.
	 */
	public void pushState(SketchState state) {
		if (_sketchStates.size() > 1) {
			// cancel current state before pushing new state.
			popState();
		}
		_sketchStates.push(state);
		state.enterState();
		_changedObservable.notifyObservers(null);
	}

	/**
	 * The bottom state is never removed here, and false tells the Escape handler that the key was
	 * not consumed. leaveState runs after the state is off the stack, so getCurrentState already
	 * returns the state below it.
	 */
	public boolean popState() {
		if (_sketchStates.size() > 1) { // the last state is never popped here
			_sketchStates.pop().leaveState();
			_changedObservable.notifyObservers(null);
			return true;
		}
		return false;
	}
	
	/**
	 * Returns null only when the stack is empty, for example after kill or cleanUp.
	 */
	public SketchState getCurrentState() {
		if (_sketchStates.size() != 0)
			return _sketchStates.peek();
		return null;
	}
	
	public NeoObservable getChangedObservable() {
		return _changedObservable;
	}

	public void postDrag() {
		// do nothing
	}
	
	/**
	 * Clears the stack without calling leaveState on the states and without notifying observers;
	 * cleanUp does the same.
	 */
	public void kill() {
		_sketchStates.clear();
		_interactor.getDrawableScene().getGenericInteractor().removeAuxiliaryKeyHandler(_escHandler);
	}
	
	public void cleanUp() {
		_sketchStates.clear();
		_interactor.getDrawableScene().getGenericInteractor().removeAuxiliaryKeyHandler(_escHandler);
	}
	
	/**
	 * The field initialiser runs before the constructor body, so the handler already exists when
	 * the constructor registers it. Escape counts as handled only when popState actually removed a
	 * state.
	 */
	private AuxiliaryKeyHandler _escHandler = new AuxiliaryKeyHandler() {
		@Override
		public boolean handleKeyPress(KeyEvent e) {
			if(e.getKeyCode() == KeyEvent.VK_ESCAPE)
				return popState();
			return false;
		}

		@Override
		public int getPriority() {
			return 100;
		}
	};		
}
