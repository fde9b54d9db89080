package star.cadmodeler.vis;

import org.openide.nodes.Node;

import star.cadmodeler.FeatureManager;
import star.cadmodeler.Sketch;
import star.coremodule.StarBeanNode;

/**
 * Looks up the tree node of a sketch below the node of its CAD model.
 */
public class SketchBeanSelectHandler {
    private static SketchBeanSelectHandler _singleton = null;
    
    private SketchBeanSelectHandler() {
    }
    
    /** @return the singleton instance of this class. */
    public static SketchBeanSelectHandler getSingleton() {
        // The single instance is created on the first call.
        if (_singleton == null)
            _singleton = new SketchBeanSelectHandler();
        return _singleton;
    }
    
    /** Retrieve the node for a given sketch object.
     * 
     * @param cadModelNode the model that contains the sketch.
     * @param bean the sketch for which the node is requested. 
     * @return the node for the sketch. */
    public Node getNodeForBean(StarBeanNode cadModelNode, Object bean) {
        // The bean must be a Sketch whose parent is a FeatureManager; the lookup goes from the
        // model node to the feature manager node to the sketch node.
        Sketch sketch = (Sketch) bean;
        FeatureManager fm = (FeatureManager) sketch.getParent();        
        return ((cadModelNode.getChildrenNodes().getNode(fm)).getChildrenNodes().getNode(sketch));
    }    
}
