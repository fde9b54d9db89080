package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.FaceManager;
import star.coremodule.StarBeanNode;

/** Custom node class for FaceManager objects */
public class FaceManagerNode extends StarBeanNode  {

// Constructors -----------------------------------------------------------

    /** Constructor */
    public FaceManagerNode(FaceManager aFaceManager) throws IntrospectionException  {
        // The node adds only a typed getter to StarBeanNode.
        super(aFaceManager);
    }   // FaceManagerNode

    
// Methods ----------------------------------------------------------------

    /**
     * Returns the FaceManager
     * @return the FaceManager
     */
    public FaceManager getFaceManager() {
        // Casts the node's bean to FaceManager. The constructor only accepts a FaceManager.
        return (FaceManager)this.getBean();
    }   // getFaceManager
}   // end FaceManagerNode class
