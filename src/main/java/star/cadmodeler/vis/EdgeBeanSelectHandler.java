/*
 * Finds the tree node for an Edge bean beneath a CAD model node; the single stateless instance is
 * created on first request.
 */
package star.cadmodeler.vis;

import org.openide.nodes.Node;

import star.cadmodeler.Body;
import star.cadmodeler.BodyManager;
import star.cadmodeler.Edge;
import star.cadmodeler.EdgeManager;
import star.coremodule.StarBeanNode;

public class EdgeBeanSelectHandler {
  private static EdgeBeanSelectHandler _singleton = null;

  private EdgeBeanSelectHandler() {}

  public static EdgeBeanSelectHandler getSingleton() {
    if(_singleton == null) {
      _singleton = new EdgeBeanSelectHandler();
    }
    return _singleton;
  }

  public Node getNodeForBean(StarBeanNode cadModelNode, Object bean) {
    Edge edge = (Edge)bean;

    Body body = ((EdgeManager)edge.getParent()).getBody();
    BodyManager bodyManager = (BodyManager)body.getParent();
    EdgeManager edgeManager = edge.getManager();
    // Walks from the body manager to the body, then to the edge manager and the edge, looking each
    // one up among the previous node's children; the bean must be an Edge or the cast throws.
    return cadModelNode.getChildrenNodes().getNode(bodyManager).getChildrenNodes().getNode(body).getChildrenNodes().getNode(edgeManager).getChildrenNodes().getNode(edge);
  }
}
