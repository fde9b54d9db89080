package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.common.CoordinateSystem;

/**
 * Class for previewing cylinder primitive feature.
 * 
 * 
 */
public class CylinderPrimitiveFeaturePreview extends FeaturePreview {

  /**
   * The server-side constructor for this remote object type.
   * 
   * @param key the object key
   */
  public CylinderPrimitiveFeaturePreview(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Updates the preview with the current values.
   * 
   * @param csys The coordinate system.
   * @param radius The radius.
   * @param height The height.
   * @param center The center.
   */
  public void updatePreview(final CoordinateSystem csys,
                            final Double radius,
                            final Double height,
                            DoubleVector center) {
    // The four values are packed under fixed keys for the generic updatePreview. Radius and height
    // are boxed Doubles and are not checked for null here.
    NeoProperty args = new NeoProperty();
    args.put("CoordinateSystem", csys);
    args.put("Center", center);
    args.put("Radius", radius);
    args.put("Height", height);

    updatePreview(args);
  }
}
