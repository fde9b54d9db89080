/*
 * Maps a body group to its tree node under a CAD model node, using one lazily created shared
 * instance. Body groups are looked up only in grouped view: when flat view visibility is on,
 * getNodeForBean returns null; otherwise it searches the leaves under the body group manager node.
 */
package star.cadmodeler.vis;

import org.openide.nodes.Node;

import star.cadmodeler.BodyGroup;
import star.cadmodeler.BodyGroupManager;
import star.cadmodeler.CadModel;
import star.coremodule.StarBeanNode;

public class BodyGroupBeanSelectHandler
{
  private static BodyGroupBeanSelectHandler _singleton = null;

  private BodyGroupBeanSelectHandler()
  {
  }

  public static BodyGroupBeanSelectHandler getSingleton()
  {
    if(_singleton == null)
    {
      _singleton = new BodyGroupBeanSelectHandler();
    }
    return _singleton;
  }

  public Node getNodeForBean(StarBeanNode cadModelNode, Object bean)
  {
    BodyGroup bodyGroup = (BodyGroup)bean;
    CadModel model = bodyGroup.getModel();
    BodyGroupManager bgm = model.getBodyGroupManager();
    return model.getFlatViewVisibility() ? null : cadModelNode.getChildrenNodes().getNode(bgm).getLeafNodeFor(bodyGroup);
  }
}
