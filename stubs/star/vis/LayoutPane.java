// Stand-in for the host program's class: it is not part of this module.
package star.vis;

import java.util.ArrayList;
import java.util.List;

/** A pane of a layout view: a leaf, or split along an axis into child panes. */
public class LayoutPane {

  /** The direction a pane is split in. */
  public enum Axis {
    LEFT_TO_RIGHT, TOP_TO_BOTTOM
  }

  /** Where a new pane goes beside this one. */
  public enum Location {
    LEFT, RIGHT, TOP, BOTTOM
  }

  private final LayoutPane _parent;
  private Axis _axis;
  private final List<LayoutPane> _children = new ArrayList<>();
  private final LayoutProportions _proportions = new LayoutProportions();

  public LayoutPane(LayoutPane parent, Axis axis) {
    _parent = parent;
    _axis = axis;
  }

  public Axis getAxis() {
    return _axis;
  }

  public synchronized List<LayoutPane> getChildPanes() {
    return new ArrayList<>(_children);
  }

  public synchronized LayoutPane getPaneAt(int index) {
    return _children.get(index);
  }

  /** The shares of the child panes. */
  public LayoutProportions getProportions() {
    return _proportions;
  }

  /** Splits this pane into n children along its axis. */
  synchronized void split(int n) {
    for (int i = 0; i < n; i++)
      _children.add(new LayoutPane(this, _axis == Axis.LEFT_TO_RIGHT ? Axis.TOP_TO_BOTTOM : Axis.LEFT_TO_RIGHT));
  }

  /**
   * Adds a new pane beside this one: in the parent when the location runs along the parent's
   * axis, else this pane is split. Returns the new pane.
   */
  public LayoutPane addPaneAt(Location location) {
    boolean horizontal = location == Location.LEFT || location == Location.RIGHT;
    boolean before = location == Location.LEFT || location == Location.TOP;
    Axis axis = horizontal ? Axis.LEFT_TO_RIGHT : Axis.TOP_TO_BOTTOM;
    if (_parent != null && _parent._axis == axis)
      return _parent.insert(before ? _parent._children.indexOf(this) : _parent._children.indexOf(this) + 1);
    synchronized (this) {
      if (_children.isEmpty()) {
        _axis = axis;
        split(1);
      }
      return insert(before ? 0 : _children.size());
    }
  }

  private synchronized LayoutPane insert(int index) {
    LayoutPane pane = new LayoutPane(this, _axis == Axis.LEFT_TO_RIGHT ? Axis.TOP_TO_BOTTOM : Axis.LEFT_TO_RIGHT);
    _children.add(index, pane);
    return pane;
  }

  /** Removes a child pane. */
  public synchronized void remove(LayoutPane pane) {
    _children.remove(pane);
  }
}
