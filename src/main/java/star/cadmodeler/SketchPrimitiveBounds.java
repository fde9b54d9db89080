/*
 * UV bounds taken directly from one sketch primitive's getBounds vector.
 */
package star.cadmodeler;

public class SketchPrimitiveBounds extends UVBounds {
    
    /**
     * 
     * @param sp sketch primitive.
     */
    public SketchPrimitiveBounds( SketchPrimitive sp ) {
        setBounds( sp.getBounds() );
    }
}
