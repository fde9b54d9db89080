package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.common.CoordinateSystem;

/**
 * This handles drawing the temporary block primitive graphics.
 */
public class BlockPrimitiveFeaturePreview extends FeaturePreview
{
  /**
   * Creates an instance from the given ClientServerObjectKey.
   *
   * @param key ClientServerObjectKey, used to identify this object in the server
   *            ObjectRegistry.
   */
  public BlockPrimitiveFeaturePreview(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * This updates the preview graphics for the block primitive when things have been
   * changed.
   *
   * @param csys   The coordinate system
   * @param length The length of the block primitive
   * @param width  The width of the block primitive
   * @param height The height of the block primitive
   * @param center The center coordinate of the block primitive
   */
  public void updatePreview(CoordinateSystem csys, Double length, Double width,
                            Double height, DoubleVector center)
  {
    // The arguments are packed into one property set for the base preview update. No values are
    // checked here.
    NeoProperty args = new NeoProperty();
    args.put("CoordinateSystem", csys);
    args.put("Center", center);
    args.put("Length", length);
    args.put("Width", width);
    args.put("Height", height);
    updatePreview(args);
  }
}
