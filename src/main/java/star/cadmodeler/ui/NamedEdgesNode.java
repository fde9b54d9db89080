/*
 * Tree node for one named-edges set, offering rename, color, filter creation, properties and
 * delete. Deletion is allowed only while the set is connected, the application is not exiting, no
 * part is being edited in the selected CAD scene and no feature of the owning body's model is in
 * edit mode. Renaming also asks the parent manager to refresh its child nodes.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.util.actions.SystemAction;

import star.base.neo.ui.NamedObjectNode;
import star.cadmodeler.Body;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.NamedEdges;
import star.cadmodeler.NamedEdgesManager;
import star.cadmodeler.Utilities;
import star.coremodule.RootProcessObject;
import star.vis.Scene;

@SuppressWarnings("deprecation")
public class NamedEdgesNode extends NamedObjectNode {

  private NamedEdges _namedEdges = null;

  public NamedEdgesNode(NamedEdges aNamedEdges) throws IntrospectionException {
    super(aNamedEdges);

    _namedEdges = aNamedEdges;
  }

  public NamedEdges getNamedEdges() {
    return _namedEdges;
  }

  /**
  @inheritDoc
   */
  @Override
  protected SystemAction[] createActions() {
    return new SystemAction[] {
      SystemAction.get(RenameCadObjectAction.class),
      SystemAction.get(ColorNamedEdgesAction.class),
      SystemAction.get(CreateFilterFromNamedEdgeSelectionTreeAction.class),
      SystemAction.get(NamedEdgesPropertiesAction.class),
      SystemAction.get(DeleteCadObjectTreeAction.class)
    };
  }

  @Override
  public boolean canDestroy() {
    if (null == getNamedEdges() || !getNamedEdges().isConnected()) {
      return false;
    }
    final RootProcessObject rpo = getRootProcessObject();
    if (null == rpo || rpo.isExiting()) {
      return false;
    }
    final Scene theActiveScene = Utilities.getSelectedCadScene(rpo);
    // Assumes the chain body, then named-edges manager, then named edges; any other parent type
    // throws ClassCastException.
    final FeatureManager featureManager = ((Body) ((NamedEdgesManager) getNamedEdges().getParent()).getParent()).getModel().getFeatureManager();
    // Having no selected CAD scene counts the same as a scene that is not editing a part.
    return ((null == theActiveScene || (null != theActiveScene && !theActiveScene.isEditingPart()))
            && !featureManager.isAnyFeatureInEditMode());
  }

  @Override
  public void destroy() throws IOException {
    getNamedEdges().deleteNamedEdges();
  }

  /**
  @inheritDoc
   */
  @Override
  public void setName(String name) {
    // The manager refreshes its child nodes so the tree shows the new name.
    super.setName(name);
    ((NamedEdgesManager) _namedEdges.getParent()).refreshChildrenNodes();
  }

}
