package star.cadmodeler.vis;

import org.openide.nodes.Node;

import star.cadmodeler.Body;
import star.cadmodeler.BodyManager;
import star.cadmodeler.Face;
import star.cadmodeler.FaceManager;
import star.coremodule.StarBeanNode;

/**
 * FaceBeanSelectHandler responds when a Face is selected in the Tree Outline.
 */
public class FaceBeanSelectHandler {

    /**
     * One shared instance, created on the first call to getSingleton.
     */
    private static FaceBeanSelectHandler _singleton = null;

    private FaceBeanSelectHandler() {
    }

    public static FaceBeanSelectHandler getSingleton() {
        if (_singleton == null) {
            _singleton = new FaceBeanSelectHandler();
        }

        return _singleton;
    }

    /**
     * Get the Face's Node under the CAD model Node.
     *
     * @param cadModelNode node for the CadModeler Node
     * @param bean bean for the selected face
     * @return node for the selected face
     */
    public Node getNodeForBean(StarBeanNode cadModelNode, final Object bean) {

        // Walks the outline tree from the CAD model node through body manager, body and face
        // manager to the face. The bean must be a Face, and its body's parent must be a
        // BodyManager, or a cast fails.
        Face face = (Face) bean;
        Body body = face.getManager().getBody();

        BodyManager bodyManager = (BodyManager) body.getParent();
        FaceManager faceManager = face.getManager();

        return cadModelNode.getChildrenNodes().getNode(bodyManager).getChildrenNodes().getNode(body).getChildrenNodes().getNode(faceManager).getChildrenNodes().getNode(face);
    }
}
