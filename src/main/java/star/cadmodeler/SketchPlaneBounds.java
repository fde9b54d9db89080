package star.cadmodeler;

import java.util.Collection;

/**
 *
 * A convenience class to get the Sketch bounds in the UV coordinates of the
 * sketch plane.
 */
public class SketchPlaneBounds extends UVBounds {

    /**
     * @param sp The SketchPlane to get the bounds for.
     */
    public SketchPlaneBounds(SketchPlane sp) {

        //combine all of the sketches into one boundary and return
        // the UV coordinates of that boundary.
        Collection<Sketch> allSketches = sp.getSketches();
        for (Sketch sketch : allSketches) {
            // If the plane has no sketches, setBounds is never called.
            SketchBounds sketchBounds = new SketchBounds(sketch);
            setBounds(sketchBounds);
        }
    }
}
