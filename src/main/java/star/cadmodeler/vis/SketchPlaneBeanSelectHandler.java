/*
 * Lazily creates one shared instance that maps a sketch plane bean to its tree node. It first
 * finds the node of the plane's parent feature manager under the CAD model node, then the plane's
 * node under that node.
 */
package star.cadmodeler.vis;

import org.openide.nodes.Node;

import star.cadmodeler.FeatureManager;
import star.cadmodeler.SketchPlane;
import star.coremodule.StarBeanNode;

public class SketchPlaneBeanSelectHandler {
	
	private static SketchPlaneBeanSelectHandler _singleton = null;
	
	private SketchPlaneBeanSelectHandler() {
		
	}
	
	public static SketchPlaneBeanSelectHandler getSingleton() {
		if(_singleton == null)
			_singleton = new SketchPlaneBeanSelectHandler();
		return _singleton;
	}
	
	/**
	 * The bean must be a SketchPlane whose parent is a FeatureManager, otherwise the casts throw
	 * ClassCastException.
	 */
	public Node getNodeForBean(StarBeanNode cadModelNode, Object bean) {
		SketchPlane plane = (SketchPlane)bean;
		FeatureManager tm = (FeatureManager)plane.getParent();
		return cadModelNode.getChildrenNodes().getNode(tm).getChildrenNodes().getNode(plane);
	}

}
