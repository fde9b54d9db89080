/*
 * Drives selection of sketch primitives for an offset. Clicks toggle primitives in a
 * SketchSelectionManager, hovering highlights the selection plus the primitive under the cursor,
 * and each change that leaves a non-empty selection asks the SketchOffsetOperationPanel to show a
 * preview. The panel is built in enterState, so enterState must run before the mouse and key
 * handlers, which use it. Leaving the state drops the selection and the sketch preview, and Escape
 * hands cancellation to the panel.
 */
package star.cadmodeler.vis;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import star.annotation.Internal;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.WireSketchPrimitive;
import star.cadmodeler.ui.SketchOffsetOperationPanel;
import star.cadmodeler.ui.SketchStatePanel;

/**
 * Sketch state responsible for selecting sketch primitives for sketch offset
 */
@Internal
public class SelectSketchPrimitiveInOffsetState extends SketchState {

  /**
   * Select primitive state Constructor.
   *
   * @param interactor   Specified interactor
   * @param sketchSelect Specified sketch display state handler
   * @param primitives   initially selected primitives, may be null
   */
  public SelectSketchPrimitiveInOffsetState(CadModelInteractor interactor, SketchStateDisplayHandler sketchSelect,
      Vector<SketchPrimitive> primitives) {

    super(interactor, sketchSelect);

    if (primitives != null) {
      // Field initializers run right after super(), so the manager already exists here even though
      // its field is declared at the end of the class.
      _sketchSelectionManager.selectPrimitives(primitives);
    }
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
   * Returns the offset operation panel as properties panel
   */
  @Override
  public SketchStatePanel getPropertiesPanel() {
    return _operationPanel;
  }

  /**
   * Returns the selected primitives
   *
   * @return selected primitives
   */
  public Vector<SketchPrimitive> getSelectedPrimitives() {
    // Returns a copy, so callers may change it without altering the manager's selection.
    return new Vector<>(_sketchSelectionManager.getSelectedPrimitives());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void enterState() {
    // Re-highlights primitives selected before entry, such as those passed to the constructor. A
    // new panel is created on every entry.
    if (_sketchSelectionManager.getSelectedPrimitives() != null) {
      Vector<SketchPrimitive> primitives = new Vector<>(
          _sketchSelectionManager.getSelectedPrimitives());
      _sketchSelectionManager.highlightSketchPrimitives(primitives);
    }
    _operationPanel = new SketchOffsetOperationPanel(getSketch(), getScene(),
        getSketchStateHandler());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void leaveState() {
    clearSelectedPrimitives();
    getSketch().clearPreview();
  }

  /**
   * Clear selected primitives
   */
  public void clearSelectedPrimitives() {
    _sketchSelectionManager.clearSelectedPrimitives();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean mouseClicked(MouseEvent e) {
    SketchPrimitive p = pickSketchPrimitive(e, 0.002);
    // Right-clicks are left unhandled and change nothing.
    if ((e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK) {
      return false;
    }

    boolean ctrlPressed = (e.getModifiers() & InputEvent.CTRL_MASK) == InputEvent.CTRL_MASK;
    // A plain click on empty space clears the selection and the preview. With Ctrl held the
    // selection is kept, and a single Ctrl-click there still returns true.
    if (p == null && !ctrlPressed) {
      _sketchSelectionManager.clearSelectedPrimitives();
      _operationPanel.clearPreview();
      return true;
    }

    int clickCount = e.getClickCount();
    if (1 == clickCount) {
      if (p != null) {
        // A single click toggles the primitive. With {A} selected, clicking A empties the
        // selection and clears the preview, while clicking B gives {A, B} and refreshes the
        // preview.
        if (!_sketchSelectionManager.getSelectedPrimitives().contains(p)) {
          _sketchSelectionManager.selectPrimitive(p);
        } else {
          _sketchSelectionManager.deSelectPrimitive(p);
        }
        if (_sketchSelectionManager.getSelectedPrimitives().isEmpty()) {
          _operationPanel.clearPreview();
        } else {
          _operationPanel.showPreview();
        }
      }
      return true;
    } else if (clickCount > 1 && p != null && p instanceof WireSketchPrimitive) {
      Vector<SketchPrimitive> connectedPrimitives = ((WireSketchPrimitive) p)
          .getConnectedPrimitives();
      if (connectedPrimitives != null && (false == connectedPrimitives.isEmpty())) {
        _sketchSelectionManager.selectPrimitives(connectedPrimitives);
        _operationPanel.showPreview();
        return true;
      }
    }
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean mouseMoved(MouseEvent e) {
    SketchPrimitive p = pickSketchPrimitive(e, 0.002);
    // Highlights a copy of the selection plus the hovered primitive, leaving the selection itself
    // unchanged. Returns true only when the hovered primitive is not already selected.
    if (p != null) {
      Vector<SketchPrimitive> primitives = new Vector<>(
          _sketchSelectionManager.getSelectedPrimitives());
      if (!primitives.contains(p)) {
        primitives.add(p);
        _sketchSelectionManager.highlightSketchPrimitives(primitives);
        return true;
      }
    }
    // Otherwise only the selection is re-highlighted, which drops any earlier hover highlight.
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
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
      _operationPanel.cancelOperation();
      return true;
    }
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean disableOkCancelSketchButtons() {
    return true;
  }

  private SketchSelectionManager _sketchSelectionManager = new SketchSelectionManager(getSketch());
  private SketchOffsetOperationPanel _operationPanel;
}
