/*
 * Tree node for one named-faces set, offering rename, hide, show, show-only, delete, color, filter
 * creation and properties. Deletion is allowed only while the set is connected, the application is
 * not exiting, no part is being edited in the selected CAD scene and no feature of the owning
 * body's model is in edit mode. Renaming also asks the parent manager to refresh its child nodes.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.util.actions.SystemAction;

import star.base.neo.ui.NamedObjectNode;
import star.cadmodeler.Body;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.NamedFaces;
import star.cadmodeler.NamedFacesManager;
import star.cadmodeler.Utilities;
import star.coremodule.RootProcessObject;
import star.vis.Scene;

@SuppressWarnings("deprecation")
public class NamedFacesNode extends NamedObjectNode {

  private NamedFaces _namedFaces = null;

  public NamedFacesNode(NamedFaces aNamedFaces) throws IntrospectionException {
    super(aNamedFaces);

    _namedFaces = aNamedFaces;
  }

  public NamedFaces getNamedFaces() {
    return _namedFaces;
  }

  /**
  @inheritDoc
   */
  @Override
  protected SystemAction[] createActions() {
    return new SystemAction[] {
      SystemAction.get(RenameCadObjectAction.class),
      SystemAction.get(HideNamedFacesAction.class),
      SystemAction.get(ShowNamedFacesAction.class),
      SystemAction.get(ShowOnlyNamedFacesAction.class),
      SystemAction.get(DeleteCadObjectTreeAction.class),
      SystemAction.get(ColorNamedFacesAction.class),
      SystemAction.get(CreateFilterFromNamedFaceSelectionTreeAction.class),
      SystemAction.get(NamedFacesPropertiesAction.class)
    };
  }

  @Override
  public boolean canDestroy() {
    if (null == getNamedFaces() || !getNamedFaces().isConnected()) {
      return false;
    }
    final RootProcessObject rpo = getRootProcessObject();
    if (null == rpo || rpo.isExiting()) {
      return false;
    }
    final Scene theActiveScene = Utilities.getSelectedCadScene(rpo);
    // Assumes the chain body, then named-faces manager, then named faces; any other parent type
    // throws ClassCastException.
    final FeatureManager featureManager = ((Body) ((NamedFacesManager) getNamedFaces().getParent()).getParent()).getModel().getFeatureManager();
    // Having no selected CAD scene counts the same as a scene that is not editing a part.
    return ((null == theActiveScene || (null != theActiveScene && !theActiveScene.isEditingPart()))
            && !featureManager.isAnyFeatureInEditMode());
  }

  @Override
  public void destroy() throws IOException {
    getNamedFaces().deleteNamedFaces();
  }

  /**
  @inheritDoc
   */
  @Override
  public void setName(String name) {
    // The manager refreshes its child nodes so the tree shows the new name.
    super.setName(name);
    ((NamedFacesManager) _namedFaces.getParent()).refreshChildrenNodes();
  }

}
