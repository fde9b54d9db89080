package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.ExtrusionCut;

/** Custom node class for ExtrusionCut objects */
public class ExtrusionCutNode extends ExtrusionNode  {

// Constructors -----------------------------------------------------------

    /** Constructor */
    public ExtrusionCutNode(ExtrusionCut aExtrusionCut) throws IntrospectionException  {
        // This adds nothing to ExtrusionNode. Listeners, write permissions, edit actions and
        // design variable captions all come from the parent.
        super(aExtrusionCut);
    }   // ExtrusionCutNode

    
// Methods ----------------------------------------------------------------

    /**
     * Returns the ExtrusionCut
     * @return the ExtrusionCut
     */
    public ExtrusionCut getExtrusionCut() {
        return (ExtrusionCut)this.getExtrusion();
    }   // getExtrusionCut

}   // end ExtrusionCutNode class
