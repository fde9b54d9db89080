/*
 * Resolves a CAD filter to its tree node, using one lazily created shared instance. The filter's
 * parent must be a CadFilterManager; that manager's node is found under the CAD model node and
 * then searched for the filter's own node.
 */
package star.cadmodeler.vis;

import org.openide.nodes.Node;

import star.cadmodeler.CadFilter;
import star.cadmodeler.CadFilterManager;
import star.coremodule.StarBeanNode;

public class CadFilterBeanSelectHandler
{
  private static CadFilterBeanSelectHandler _singleton = null;

  private CadFilterBeanSelectHandler()
  {
  }

  public static CadFilterBeanSelectHandler getSingleton()
  {
    if(_singleton == null)
    {
      _singleton = new CadFilterBeanSelectHandler();
    }
    return _singleton;
  }

  public Node getNodeForBean(StarBeanNode cadModelNode, Object bean)
  {
    CadFilter cadFilter = (CadFilter)bean;
    CadFilterManager fm = (CadFilterManager) cadFilter.getParent();
    return cadModelNode.getChildrenNodes().getNode(fm).getChildrenNodes().getNode(cadFilter);
  }
}
