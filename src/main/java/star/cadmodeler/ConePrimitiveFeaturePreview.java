package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.common.CoordinateSystem;

/**
 * Feature preview for the Cone primitive feature update
 */
public class ConePrimitiveFeaturePreview extends FeaturePreview
{
/**
 * Constructor
 * @param key client server class key
 */
public ConePrimitiveFeaturePreview(ClientServerObjectKey key)
{ 
  super(key);
}

/**
 * Update the feature preview with parameters of the cone.
 * @param csys the coordinate system on which the cone primitive preview should be
 * @param bottomRadius the cone bottom radius
 * @param topRadius the cone top radius
 * @param height the height
 * @param bottomCenter the center of the bottom cone
 */
public void updatePreview (CoordinateSystem csys, Double bottomRadius,
                           Double topRadius, Double height,
                           DoubleVector bottomCenter)
{
  // The keys are the same names as the cone feature's child fields: BottomCenter, BottomRadius,
  // TopRadius and Height.
  NeoProperty args = new NeoProperty();
  args.put("CoordinateSystem",csys);
  args.put("BottomCenter",bottomCenter);
  args.put("BottomRadius",bottomRadius);
  args.put("TopRadius",topRadius);
  args.put("Height",height);
  // All values are passed as one property set to the generic preview update.
  updatePreview(args);
}
}
