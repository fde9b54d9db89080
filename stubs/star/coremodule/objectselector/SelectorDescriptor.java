// Stand-in for the host program's class: it is not part of this module.
package star.coremodule.objectselector;

import star.common.FilterModel;
import star.common.RootObject;

/** The objects of a filter model under a root object (a simulation). */
public class SelectorDescriptor extends ModelDescriptor {
  private final RootObject _root;
  private final FilterModel _filterModel;

  private SelectorDescriptor(RootObject root, FilterModel filterModel, SelectionType selectionType) {
    super(selectionType);
    _root = root;
    _filterModel = filterModel;
  }

  public static class Builder {
    private final RootObject _root;
    private final FilterModel _filterModel;
    private SelectionType _selectionType = SelectionType.Multiple;

    public Builder(RootObject root, FilterModel filterModel) {
      _root = root;
      _filterModel = filterModel;
    }

    public Builder selectionType(SelectionType selectionType) {
      _selectionType = selectionType;
      return this;
    }

    public SelectorDescriptor build() {
      return new SelectorDescriptor(_root, _filterModel, _selectionType);
    }
  }
}
