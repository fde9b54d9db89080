/*
 * Sends the current settings of an extend-solid operation to the server so it can draw a preview,
 * with one overload for each option: offset (a full form with target faces, offset method and
 * blends, and a short form without them), translate and rotate. Each overload builds a
 * CadObjectNeoProperty bound to the model of the feature reached through getFeature. It puts each
 * scalar setting under a fixed key, adds the tool faces and the CAD filters, and passes the bundle
 * to the single-argument updatePreview. No state is kept between calls, so every call must carry
 * the complete set of settings for its option.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoCommandHelper;
import star.common.CoordinateSystem;

/**
 * The feature preview class for the Extend Solid Feature.
 * Used to generate a preview for the feature associated with the feature preview's ClientServerObjectKey.
 */
public class ExtendSolidFeaturePreview
  extends FeaturePreview
{
  public ExtendSolidFeaturePreview ( ClientServerObjectKey key )
  {
    super(key);
  }

  /** Updates preview for a selection of Offset option.
   */
  public void updatePreview( int extDirection, double offset,
                             double tolerance, Collection<Face> toolFaces, Collection<CadFilter> filters,
                             Collection<Face> targetFaces, int offsetMethod, int growFaceOption,
                             boolean createBlend, boolean maintainBlends )
  {
    // The property is bound to the feature's model, the same property type used elsewhere whenever
    // faces or edges are added.
    final CadObjectNeoProperty args = new CadObjectNeoProperty(getFeature().getModel());
    args.put("ExtendDirection", extDirection );
    args.put("Offset", offset );
    args.put("Tolerance", tolerance);
    args.put("OffsetFacesMethod", offsetMethod);
    args.put("GrowSolidMethod", growFaceOption);
    args.put("BlendConvexEdges", createBlend);
    args.put("MaintainAdjacentBlends", maintainBlends);
    // An empty target collection leaves the TargetFaces key out entirely, while tool faces and
    // filters are always sent, even when empty; a null targetFaces would fail here on isEmpty.
    if ( !targetFaces.isEmpty() )
    {
      // Collections are copied into Vectors because the helpers take Vector arguments; a null
      // collection would make the copy throw.
      CadObjectCommandHelper.addTopologicalEntitiesTo(args, "TargetFaces", new Vector<Face>(targetFaces));
    }
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", new Vector<Face>(toolFaces));
    NeoCommandHelper.addClientServerObjectListTo(args, "CadFilters", new Vector<>(filters));
    updatePreview(args);
  }

  /** Updates preview for a selection of Offset option.
   */
  public void updatePreview( int extDirection, double offset,
                             double tolerance, Collection<Face> toolFaces, Collection<CadFilter> filters,
                             int growFaceOption, boolean maintainBlends )
  {
    // Short offset form: the same keys as the full form but without OffsetFacesMethod,
    // BlendConvexEdges or TargetFaces, so the server gets no value for those settings from this
    // call.
    final CadObjectNeoProperty args = new CadObjectNeoProperty(getFeature().getModel());
    args.put("ExtendDirection", extDirection );
    args.put("Offset", offset );
    args.put("Tolerance", tolerance);
    args.put("GrowSolidMethod", growFaceOption);
    args.put("MaintainAdjacentBlends", maintainBlends);
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", new Vector<Face>(toolFaces));
    NeoCommandHelper.addClientServerObjectListTo(args, "CadFilters", new Vector<>(filters));
    updatePreview(args);
  }

  /** Updates preview for a selection of Translate option.
   */
  public void updatePreview( int extDirection, Collection<Face> toolFaces, Collection<CadFilter> filters,
                             int dirOption, int csysSourceOption, CoordinateSystem csys, ReferenceCoordinateSystem refCsys,
                             DoubleVector translation, ReferenceAxis refAxis, double distance, double tolerance, int growFaceOption,
                             boolean maintainBlends )
  {
    // Translate form: the direction comes either from a vector together with a coordinate-system
    // choice, or from a reference axis, and the length of the move is sent as
    // LinearDirectionDistance.
    final CadObjectNeoProperty args = new CadObjectNeoProperty(getFeature().getModel());
    args.put("ExtendDirection", extDirection );
    args.put("DirectionOption", dirOption );
    args.put("CoordinateSystemSourceOption", csysSourceOption );
    // Each optional reference (coordinate system, reference coordinate system, reference axis) is
    // added only when it is non-null, so a missing one leaves its key out instead of sending a
    // null.
    if ( null != csys )
    {
      args.put("CoordinateSystem", csys);
    }
    if ( null != refCsys )
    {
      args.put("ReferenceCoordinateSystem", refCsys);
    }
    // The translation vector is always written under Axis, the same key that the rotate form uses
    // for its rotation axis direction.
    args.put("Axis", translation);
    if (null != refAxis)
    {
      args.put("ReferenceAxis", refAxis);
    }
    args.put("LinearDirectionDistance", distance);
    args.put("Tolerance", tolerance);
    args.put("GrowSolidMethod", growFaceOption);
    args.put("MaintainAdjacentBlends", maintainBlends);
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", new Vector<Face>(toolFaces));
    NeoCommandHelper.addClientServerObjectListTo(args, "CadFilters", new Vector<>(filters));
    updatePreview(args);
  }

  /** Updates preview for a selection of Rotate option.
   */
  public void updatePreview( int extDirection, Collection<Face> toolFaces, Collection<CadFilter> filters,
                             int dirOption, int csysSourceOption, CoordinateSystem csys, ReferenceCoordinateSystem refCsys, DoubleVector axis, DoubleVector axisPosition, ReferenceAxis refAxis, double angle, double tolerance, int growFaceOption,
                             boolean maintainBlends )
  {
    // Rotate form: like the translate form, but it sends the axis direction under Axis, the point
    // it passes through under Position, and the rotation amount under Angle instead of a distance.
    final CadObjectNeoProperty args = new CadObjectNeoProperty(getFeature().getModel());
    args.put("ExtendDirection", extDirection );
    args.put("DirectionOption", dirOption );
    args.put("CoordinateSystemSourceOption", csysSourceOption );
    if ( null != csys )
    {
      args.put("CoordinateSystem", csys);
    }
    if ( null != refCsys )
    {
      args.put("ReferenceCoordinateSystem", refCsys);
    }
    args.put("Axis", axis);
    args.put("Position", axisPosition);
    if (null != refAxis)
    {
      args.put("ReferenceAxis", refAxis);
    }
    args.put("Angle", angle);
    args.put("Tolerance", tolerance);
    args.put("GrowSolidMethod", growFaceOption);
    args.put("MaintainAdjacentBlends", maintainBlends);
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", new Vector<Face>(toolFaces));
    NeoCommandHelper.addClientServerObjectListTo(args, "CadFilters", new Vector<>(filters));
    updatePreview(args);
  }
}
