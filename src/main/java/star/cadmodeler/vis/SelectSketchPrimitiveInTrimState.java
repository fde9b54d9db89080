/*
 * Runs quick trim on a sketch. Each click on a primitive asks the sketch to delete the trimmed
 * piece, unless the primitive is a wire used by a pattern/offset constraint, in which case it is
 * only deselected. Hovering highlights the current selection plus the primitive under the cursor.
 * Key shortcuts stop, cancel, undo or redo the trim through the sketch. The QuickTrimPanel is
 * built in enterState, and leaving the state clears the selection and stops the quick trim.
 */
package star.cadmodeler.vis;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Vector;

import star.annotation.Internal;
import star.cadmodeler.Constraint;
import star.cadmodeler.PatternOffsetConstraint;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.WireSketchPrimitive;
import star.cadmodeler.ui.QuickTrimPanel;
import star.cadmodeler.ui.SketchStatePanel;

/**
 * Sketch state responsible for selecting sketch primitives for sketch trim
 */
@Internal
public class SelectSketchPrimitiveInTrimState extends SketchState {

  /**
   * Select primitive state Constructor.
   *
   * @param interactor   Specified interactor
   * @param sketchSelect Specified sketch display state handler
   */
  public SelectSketchPrimitiveInTrimState(CadModelInteractor interactor,
      SketchStateDisplayHandler sketchSelect) {

    super(interactor, sketchSelect);

  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected boolean hasRightClickMenu() {
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected boolean hasRightClickSelection() {
    return false;
  }

  /**
   * Returns the QuickTrimPanel as properties panel
   */
  @Override
  public SketchStatePanel getPropertiesPanel() {
    return _trimPanel;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void enterState() {
    _trimPanel = new QuickTrimPanel(getSketch(), getScene(), getSketchStateHandler());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void leaveState() {
    clearSelectedPrimitives();
    getSketch().stopSketchQuickTrim();
  }

  /**
   * Clear selected primitives
   */
  private void clearSelectedPrimitives() {
    _sketchSelectionManager.clearSelectedPrimitives();
  }

  // A primitive used by a pattern/offset constraint may not be trimmed away
  private boolean isDeletableEntity(SketchPrimitive wp) {
    // Scans every constraint and returns false at the first pattern/offset constraint that lists
    // wp. With no such constraint, including an empty list, the primitive may be deleted.
    Collection<Constraint> constraints = getSketch().getConstraintManager().getConstraints();
    for (Constraint constraint : constraints) {
      if (constraint instanceof PatternOffsetConstraint) {
        Collection<SketchPrimitive> derivedPrimitives = constraint.getPrimitives();
        if (derivedPrimitives.contains(wp)) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean mouseClicked(MouseEvent e) {
    SketchPrimitive p = pickSketchPrimitive(e, 0.002);
    if (p != null) {
      // Only wire primitives are checked against constraints. Any other picked primitive is
      // deleted directly.
      boolean deletePrim = true;
      if (p instanceof WireSketchPrimitive) {
        deletePrim = isDeletableEntity(p);
      }
      if (deletePrim) {
        getSketch().deleteTrimmedEntity(p);
      } else {
        _sketchSelectionManager.deSelectPrimitive(p);
      }
    }
    // Returns true whether or not anything was picked.
    return true;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean mouseMoved(MouseEvent e) {
    SketchPrimitive p = pickSketchPrimitive(e, 0.002);
    // Highlights a copy of the selection plus the hovered primitive and returns true only when
    // that primitive was not already in it. Otherwise the selection alone is re-highlighted and
    // false is returned.
    if (p != null) {
      Vector<SketchPrimitive> primitives = new Vector<>(
          _sketchSelectionManager.getSelectedPrimitives());
      if (!primitives.contains(p)) {
        primitives.add(p);
        _sketchSelectionManager.highlightSketchPrimitives(primitives);
        return true;
      }
    }
    Vector<SketchPrimitive> primitives = new Vector<>(
        _sketchSelectionManager.getSelectedPrimitives());
    _sketchSelectionManager.highlightSketchPrimitives(primitives);
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean keyPressed(KeyEvent e) {
    // Escape stops the trim and Ctrl+C cancels it, and both then pop the interactor back to the
    // default sketch state. Ctrl+Z and Ctrl+Y undo and redo quick-trim commands without leaving
    // the state.
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
      getSketch().stopSketchQuickTrim();
      getInteractor().popStateTo(_displayHandler.getDefaultSketchState());
      return true;
    } else if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_C) {
      getSketch().cancelSketchQuickTrim();
      getInteractor().popStateTo(_displayHandler.getDefaultSketchState());
      return true;
    } else if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_Z) {
      getSketch().undoQuickTrimCommand();
      return true;
    } else if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_Y) {
      getSketch().redoQuickTrimCommand();
      return true;
    }
    return false;
  }

  private SketchSelectionManager _sketchSelectionManager = new SketchSelectionManager(getSketch());
  private QuickTrimPanel _trimPanel;
}
