/*
 * Finds the explorer node for a 3D sketch under a CAD model node, through one lazily created
 * shared instance.
 */
package star.cadmodeler.vis;

import org.openide.nodes.Node;

import star.cadmodeler.FeatureManager;
import star.cadmodeler.Sketch3D;
import star.coremodule.StarBeanNode;

public class Sketch3DBeanSelectHandler {
  private Sketch3DBeanSelectHandler() { }

  public static Sketch3DBeanSelectHandler getSingleton() {
    if (_singleton == null) {
      _singleton = new Sketch3DBeanSelectHandler();
    }

    return _singleton;
  }

  public Node getNodeForBean(StarBeanNode cadModelNode, Object bean) {
    Sketch3D sketch = (Sketch3D) bean;
    FeatureManager fm = (FeatureManager) sketch.getParent();
    // The bean must be a Sketch3D whose parent is a FeatureManager, or a cast fails. The lookup
    // goes from the model node to the feature manager node, then to the sketch node.
    return cadModelNode.getChildrenNodes().getNode(fm).getChildrenNodes().getNode(sketch);
  }

  private static Sketch3DBeanSelectHandler _singleton = null;
}
