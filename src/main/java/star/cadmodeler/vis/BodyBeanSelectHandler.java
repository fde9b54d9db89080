/*
 * Finds the tree node shown for a body under a CAD model node, using one lazily created shared
 * instance. The casts require that the body's parent is a BodyManager and that manager's parent is
 * the CadModel. With flat view on, the body is looked up under the body manager node; otherwise it
 * is searched among the leaves of the body group manager node.
 */
package star.cadmodeler.vis;

import org.openide.nodes.Node;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroupManager;
import star.cadmodeler.BodyManager;
import star.cadmodeler.CadModel;
import star.coremodule.StarBeanNode;

public class BodyBeanSelectHandler
{
  private static BodyBeanSelectHandler _singleton = null;

  private BodyBeanSelectHandler()
  {
  }

  public static BodyBeanSelectHandler getSingleton()
  {
    if(_singleton == null)
    {
      _singleton = new BodyBeanSelectHandler();
    }
    return _singleton;
  }

  public Node getNodeForBean(StarBeanNode cadModelNode, Object bean)
  {
    Body body = (Body)bean;
    BodyManager bodyManager = (BodyManager)body.getParent();
    CadModel model = (CadModel)bodyManager.getParent();
    if(model.getFlatViewVisibility())
    {
      return cadModelNode.getChildrenNodes().getNode(bodyManager).getChildNodeFor(body);
    }
    else
    {
      BodyGroupManager bgm = model.getBodyGroupManager();
      return cadModelNode.getChildrenNodes().getNode(bgm).getLeafNodeFor(body);
    }
  }
}
