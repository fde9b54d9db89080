package star.cadmodeler.ui;

/**
 * The <code>ReferenceCoordinateSystemByTransformationActionBase</code>
 * is the base class preparing a GUI panel and the CadObject fetching
 * necessary to obtain a user-input reference coordinate system 
 * used in specifying other feature geometry. 
 */
public abstract class ReferenceCoordinateSystemByTransformationActionBase extends ReferenceGeometryActionBase {
            
    /** 
     * Returns the fully qualified path name to the icon resource. 
     * 
     * @return path name to the icon
     */
    protected String iconResource() {
        // This is a classpath resource path, not a file path. NOI18N keeps it out of localization.
        return "star/cadmodeler/icons/refCoordSysByTransformationIcon.png"; // NOI18N
    }
        
}
