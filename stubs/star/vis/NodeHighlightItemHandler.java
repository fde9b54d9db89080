// Stand-in for the host program's class: it is not part of this module.
package star.vis;

import java.util.Collection;

import org.openide.nodes.Node;

import star.base.neo.NamedObject;

/** Names the objects the selected nodes stand for, for highlighting (see HighlightManager). */
public interface NodeHighlightItemHandler {

  void createHighlightItems(Node[] selectedNodes, Collection<ObjectDisplayerTuple> objectsAndDisplayers,
      boolean overrideHighlightSetting);

  void appendCurrentHighlights(Collection<NamedObject> highlights);

  /** An object to highlight, and whether a displayer of the scene shows its node. */
  class ObjectDisplayerTuple {
    private final NamedObject _object;
    private final boolean _hasDisplayer;

    public ObjectDisplayerTuple(NamedObject object, boolean hasDisplayer) {
      _object = object;
      _hasDisplayer = hasDisplayer;
    }

    public NamedObject getObject() {
      return _object;
    }

    public boolean hasDisplayer() {
      return _hasDisplayer;
    }
  }
}
