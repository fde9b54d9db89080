package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeListener;

import org.openide.util.WeakListeners;

import star.cadmodeler.ExtrusionMerge;

/** Custom node class for ExtrusionMerge objects */
public class ExtrusionMergeNode extends ExtrusionNode  {

// Constructors -----------------------------------------------------------

    /** Constructor */
    public ExtrusionMergeNode(ExtrusionMerge aExtrusionMerge) throws IntrospectionException  {
        // The parent constructor already calls the overridden permission method below, so
        // PostOption is set before this constructor registers its own listener.
        super(aExtrusionMerge);

        // Listen for changes in ExtrudedBodyTypeOption, so that appropriate actions can be taken
        aExtrusionMerge.addPropertyChangeListener("ExtrudedBodyTypeOption", WeakListeners.propertyChange(_listener, "ExtrudedBodyTypeOption", aExtrusionMerge));

        // If necessary, grey out input properties (to match simulation pane)
        setPropertyWriteAllowedAppropriately();
    }   // ExtrusionMergeNode

    
// Methods ----------------------------------------------------------------

    /**
     * Returns the ExtrusionMerge
     * @return the ExtrusionMerge
     */
    public ExtrusionMerge getExtrusionMerge() {
        return (ExtrusionMerge)this.getExtrusion();
    }   // getExtrusionMerge

    /**
     * Sets write permissions for input fields, to match appearance in simulation pane
     */
    @Override
    protected void setPropertyWriteAllowedAppropriately() {
        // Call parent's method
        super.setPropertyWriteAllowedAppropriately();

        // Grey out Post Option property unless the body type is a solid
        ExtrusionMerge extrusionMerge = this.getExtrusionMerge();
        ExtrusionMerge.ExtrudedBodyTypeOption bodyTypeOption = extrusionMerge.getExtrudedBodyTypeOptionEnum();
        // PostOption is editable only for a Solid body. Any other type, or a null type, greys it
        // out.
        if (bodyTypeOption == ExtrusionMerge.ExtrudedBodyTypeOption.Solid) {
            setPropertyWriteAllowed("PostOption", true);
        } else {
            setPropertyWriteAllowed("PostOption", false);
        }
    }   // setPropertyWriteAllowedAppropriately
}   // end ExtrusionMergeNode class
