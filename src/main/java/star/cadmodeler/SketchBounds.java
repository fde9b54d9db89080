package star.cadmodeler;

import java.util.Collection;

/**
 *
 * Description: This class represents the uv bounds for a sketch.
 */
public class SketchBounds extends UVBounds
{
  /**
   * Passes the bounds of every primitive in the sketch to setBounds in turn. An empty sketch makes
   * no calls.
   */
  public SketchBounds(Sketch sketch)
  {
    Collection<SketchPrimitive> primitives =
      sketch.getSketchPrimitiveManager().getSketchPrimitives();

    for(SketchPrimitive sp : primitives)
    {
      SketchPrimitiveBounds spBounds = new SketchPrimitiveBounds(sp);
      setBounds(spBounds);
    }
  }
}
