// Stand-in for the host program's class: it is not part of this module.
package star.coremodule.objectselector;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import star.base.neo.CsoKeyProvider;

/** A change of an object selector's choice: the items that changed (SelectorItems saying whether each is now chosen). */
public class SelectionEvent extends EventObject {
  private final List<CsoKeyProvider> _changedItems;

  public SelectionEvent(Object source, List<? extends CsoKeyProvider> changedItems) {
    super(source);
    _changedItems = new ArrayList<>(changedItems);
  }

  public List<CsoKeyProvider> getChangedItems() {
    return _changedItems;
  }
}
