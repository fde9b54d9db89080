package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.Face;
import star.coremodule.StarBeanNode;

/** Custom node class for Face objects */
public class FaceNode extends StarBeanNode  {

    private Face _face = null;

// Constructors -----------------------------------------------------------

    /** Constructor */
    public FaceNode(Face aFace) throws IntrospectionException  {
        super(aFace);
        // Kept in its own field so that getFace returns it without a cast.
        _face = aFace;
    }   // FaceNode

    
// Methods ----------------------------------------------------------------

    /**
     * Returns the Face
     * @return the Face
     */
    public Face getFace() {
        return _face;
    }   // getFace

    /**
     * Always false, so faces are never offered for tagging through this node.
     */
    public boolean canBeTagged() {
      return false;
    }
}   // end FaceNode class
