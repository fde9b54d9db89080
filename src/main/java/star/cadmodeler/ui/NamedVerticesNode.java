/*
 * Tree node for one named-vertices set, offering rename, filter creation, properties and delete,
 * and refusing tagging. Deletion is allowed only while the set is connected, the application is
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
import star.cadmodeler.NamedVertices;
import star.cadmodeler.NamedVerticesManager;
import star.cadmodeler.Utilities;
import star.coremodule.RootProcessObject;
import star.vis.Scene;

@SuppressWarnings("deprecation")
public class NamedVerticesNode extends NamedObjectNode {

  private NamedVertices _namedVertices = null;

  public NamedVerticesNode(NamedVertices aNamedVertices) throws IntrospectionException {
    super(aNamedVertices);

    _namedVertices = aNamedVertices;
  }

  public NamedVertices getNamedVertices() {
    return _namedVertices;
  }

  /**
  @inheritDoc
   */
  @Override
  protected SystemAction[] createActions() {
    return new SystemAction[] {
      SystemAction.get(RenameCadObjectAction.class),
      SystemAction.get(CreateFilterFromNamedVertexSelectionTreeAction.class),
      SystemAction.get(NamedVerticesPropertiesAction.class),
      SystemAction.get(DeleteCadObjectTreeAction.class)
    };
  }

  @Override
  public boolean canDestroy() {
    if (null == getNamedVertices() || !getNamedVertices().isConnected()) {
      return false;
    }
    final RootProcessObject rpo = getRootProcessObject();
    if (null == rpo || rpo.isExiting()) {
      return false;
    }
    final Scene theActiveScene = Utilities.getSelectedCadScene(rpo);
    // Assumes the chain body, then named-vertices manager, then named vertices; any other parent
    // type throws ClassCastException.
    final FeatureManager featureManager = ((Body) ((NamedVerticesManager) getNamedVertices().getParent()).getParent()).getModel().getFeatureManager();
    // Having no selected CAD scene counts the same as a scene that is not editing a part.
    return ((null == theActiveScene || (null != theActiveScene && !theActiveScene.isEditingPart()))
            && !featureManager.isAnyFeatureInEditMode());
  }

  @Override
  public void destroy() throws IOException {
    getNamedVertices().deleteNamedVertices();
  }

  @Override
  public boolean canBeTagged() {
    return false;
  }

  /**
  @inheritDoc
   */
  @Override
  public void setName(String name) {
    // The manager refreshes its child nodes so the tree shows the new name.
    super.setName(name);
    ((NamedVerticesManager) getNamedVertices().getParent()).refreshChildrenNodes();
  }

}
