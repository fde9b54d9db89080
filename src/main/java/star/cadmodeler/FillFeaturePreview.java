package star.cadmodeler;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.IntVector;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;

public class FillFeaturePreview extends FeaturePreview
{
  public FillFeaturePreview( ClientServerObjectKey key ) {
    super(key);
  }

  /**
   * Update a preview with the given argument set.
   *
   *  @param edges The set of edges.
   *
   *  @param filters The set of CAd filters.
   *
   *  @param iContinuityData continuity for each surface in UMin, UMax, VMin,
   *    VMax order.
   *
   *  @param profileSketches the profile sketches
   *
   *  @param guideSketches the guide sketches
   *  
   *  @param guideBody the guide surface
   */
  public void updatePreview( Collection<Edge> edges,
      Collection<CadFilter> filters, IntVector iContinuityData,
      Collection<CurveFeature> guideSketches,
      Vector<CurveFeature> profileSketches, Body guideBody,
      double iTol, boolean allEdgesTanget )
  {
    // The key names below are the ones this command sends, so the receiving side must use the same
    // spelling.
    NeoProperty args = new NeoProperty();
    args.put("ContinuityData", iContinuityData );
    args.put("Tolerance",iTol);
    args.put("IsAllEdgesTangent",allEdgesTanget);
    
    // Adding the Guide Sketches.
    if( null!=guideSketches )
      NeoCommandHelper.addClientServerObjectsTo(args, "GuideSketches", (List<CurveFeature>) guideSketches);
     
    // Adding the profile sketches
    NeoCommandHelper.addClientServerObjectsTo(args, "ProfileSketches",
                                              profileSketches); 
    
    // Adding the guide Body
    if( null!=guideBody )
      args.put("GuideBody", guideBody);
    
    // Adds the edges to the command.
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "edges",
      new Vector<Edge>(edges) );

    // Adds the cadfilters to the command
    NeoCommandHelper.addClientServerObjectsTo(args, "CadFilters", (List)filters);
  
    updatePreview( args );
  }
  
}
