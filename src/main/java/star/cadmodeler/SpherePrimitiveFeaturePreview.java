/*
 * Updates a sphere feature preview from a coordinate system, a radius and a center point.
 */
package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.common.CoordinateSystem;

/**
 * Class for handling previewing a sphere feature.
 */
public class SpherePrimitiveFeaturePreview extends FeaturePreview {
    public SpherePrimitiveFeaturePreview(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Packs the values under CoordinateSystem, Center and Radius and passes them to the generic
     * updatePreview.
     */
    public void updatePreview(CoordinateSystem csys, Double radius, DoubleVector center) {
        NeoProperty args = new NeoProperty();
        args.put("CoordinateSystem", csys);
        args.put("Center", center);
        args.put("Radius", radius);
        this.updatePreview(args);
    }
}
