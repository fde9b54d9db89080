package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;

/**
 * BridgeSurfacePreview class
 */
public class BridgeSurfacePreview extends FeaturePreview {


  public BridgeSurfacePreview(ClientServerObjectKey key) {
        super(key);  
  }

  /**
   * @param sourceEdges Source Edges
   *
   * @param targetEdges Target Edges
   *
   * @param sourceCadFilters Source CadFilters
   *
   * @param targetCadFilters Target CadFilters
   *
   * @param iTol Tolerence
   *
   * @param sourceBlend Source Blend
   *
   * @param targetBlend Target Blend
   *
   * @param sewOption Sew Option
   *
   * @param excludeSmoothVertices Exclude Smooth Vertices
   *
   * @param supportBody Support Body
   *
   */
  public void updatePreview(final Collection<Edge> sourceEdges, final Collection<Edge> targetEdges, final Collection<CadFilter> sourceCadFilters, final Collection<CadFilter> targetCadFilters, final double iTol, final boolean sourceBlend, final boolean targetBlend, final boolean sewOption, final boolean excludeSmoothVertices, final Body supportBody) {

    NeoProperty args = new NeoProperty();
    args.put("Tolerance",         iTol);
    args.put("SourceBlend",       sourceBlend);
    args.put("TargetBlend",       targetBlend);
    args.put("SewOption",         sewOption);
    args.put("ExcludeSmoothVertices", excludeSmoothVertices);
    // SupportBody is optional. When it is null the key is left out of the arguments rather than
    // sent as null.
    if (null != supportBody) {
      args.put("SupportBody",       supportBody);
    }
    // The edges are copied into Vectors typed as TopologicalEntity to fit the helper. Source edges
    // go under "edges1" and target edges under "edges2".
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "edges1", new Vector<TopologicalEntity>(sourceEdges));
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "edges2", new Vector<TopologicalEntity>(targetEdges));
    NeoCommandHelper.addClientServerObjectsTo(args, "sourceEdgeCadFilters", new Vector<CadFilter>(sourceCadFilters));
    NeoCommandHelper.addClientServerObjectsTo(args, "targetEdgeCadFilters", new Vector<CadFilter>(targetCadFilters));		
    // All arguments, including both filter lists, are gathered before the single preview update is
    // sent.
    updatePreview(args);

  }

}
