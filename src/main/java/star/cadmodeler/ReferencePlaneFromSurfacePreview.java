package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;

/**
 * The part of a simulation that represents the preview that
 * appears in the Graphics window of a plane from surface created during the creation/editing process.
 * @see ReferencePlaneFromSurface
 */
public class ReferencePlaneFromSurfacePreview
  extends SketchPlanePreview
{
  /**
   * Constructs a structure representing a preview that
   * appears in the Graphics window of a plane from surface created during the creation/editing process.
   * @param key The key that uniquely identifies this NeoStar structure.
   */
  public ReferencePlaneFromSurfacePreview(ClientServerObjectKey key)
  {
    // This class adds no members, so all preview behaviour comes from SketchPlanePreview.
    super(key);
  }
}
