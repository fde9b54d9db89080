/*
 * Packs the current bounding-bodies inputs into one NeoProperty and passes it to the base
 * FeaturePreview.updatePreview. The argument keys are the same property-name constants the feature
 * stores its settings under, so a preview and the real feature are described with identical names.
 */
package star.cadmodeler;

import java.util.List;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;
import star.common.CoordinateSystem;

public class BoundingBodiesFeaturePreview extends FeaturePreview
{
  public BoundingBodiesFeaturePreview(ClientServerObjectKey key)
  {
    // Threading is switched off right after construction, before any preview request can be made.
    super(key);
    // The preview is computed on the calling thread.
    this.setIsThreaded(false);
  }

  /**
   * The three lists are copied into Vectors, so none of them may be null, and null entries are
   * removed before sending. The enums and the direction vector are put into the arguments as
   * given.
   */
  public void updatePreview(
    List<Body> bodies,
    List<BodyGroup> bodyGroups,
    List<CadFilter> cadFilters,
    boolean boundingBoxPerBody,
    BoundingBodiesFeature.BoundingBodyShape boundingBodyShape,
    BoundingBodiesFeature.DirectionOption directionOption,
    BoundingBodiesFeature.CoordinateSystemSourceOption csysSourceOption,
    DoubleVector direction, CoordinateSystem csys, ReferenceCoordinateSystem refCsys, ReferenceAxis dirAxis)
  {
    NeoProperty args = new NeoProperty();
    
    NeoCommandHelper.addClientServerObjectListTo(args, "Bodies", removeNullObjects(new Vector<Body>(bodies)));
    NeoCommandHelper.addClientServerObjectListTo(args, "BodyGroups", removeNullObjects(new Vector<BodyGroup>(bodyGroups)));
    NeoCommandHelper.addClientServerObjectListTo(args, "CadFilters", removeNullObjects(new Vector<CadFilter>(cadFilters)));

    args.put(BoundingBodiesFeature.BOUNDING_BOX_PER_BODY, boundingBoxPerBody);
    args.put(BoundingBodiesFeature.BOUNDING_BODY_SHAPE, boundingBodyShape);
    args.put(BoundingBodiesFeature.DIRECTION_OPTION, directionOption);
    args.put(BoundingBodiesFeature.COORD_SYSTEM_SOURCE_OPTION, csysSourceOption);
    args.put(BoundingBodiesFeature.DIRECTION_VECTOR, direction);

    // Optional objects are left out entirely when null rather than being sent as null values.
    if (csys != null)
    {
      args.put(BoundingBodiesFeature.COORD_SYSTEM, csys);
    }
    if(refCsys != null)
    {
      args.put(BoundingBodiesFeature.REF_COORD_SYSTEM, refCsys);
    }
    if(dirAxis != null)
    {
      args.put(BoundingBodiesFeature.DIRECTION_AXIS, dirAxis);
    }

    this.updatePreview(args);
  }
}
