// Stand-in for the host program's class: it is not part of this module.
package star.coremodule.objectselector;

/** An object selector field meant to sit in a panel: it can be made compact (button only). */
public class ObjectSelectorPanelField extends ObjectSelectorField {
  public void setCompact(boolean compact) {
    setSelectionText(!compact);
  }
}
