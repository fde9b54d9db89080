// Stand-in for the host program's class: it is not part of this module.
package star.coremodule.objectselector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.CsoKeyProvider;

/** One object in an object selector, and whether it is chosen. */
public class SelectorItem implements CsoKeyProvider {
  private final CsoKeyProvider _object;
  private final boolean _selected;

  public SelectorItem(CsoKeyProvider object, boolean selected) {
    _object = object;
    _selected = selected;
  }

  @Override
  public ClientServerObjectKey getKey() {
    return _object.getKey();
  }

  @Override
  public String getPresentationName() {
    return _object.getPresentationName();
  }

  public boolean isSelected() {
    return _selected;
  }
}
