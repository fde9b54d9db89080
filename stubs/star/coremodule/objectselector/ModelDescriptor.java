// Stand-in for the host program's class: it is not part of this module.
package star.coremodule.objectselector;

/** What an object selector offers and how many objects may be chosen. */
public class ModelDescriptor {
  public enum SelectionType { Single, Multiple }

  private final SelectionType _selectionType;

  protected ModelDescriptor(SelectionType selectionType) {
    _selectionType = selectionType;
  }

  public SelectionType getSelectionType() {
    return _selectionType;
  }
}
