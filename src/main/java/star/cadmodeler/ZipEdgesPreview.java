package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;

/**
 * ZipEdgesPreview provides a preview for the Zip Edges feature.
 */
public class ZipEdgesPreview extends FeaturePreview
{
  public ZipEdgesPreview(ClientServerObjectKey key)
  {
    super(key);
  }
  
  /**
   * Updates the current preview for zip edges.
   * @param sourceEdges a list of edges to drive the zip edges.
   * @param targetEdges a list of edges that driven edges are constructed against.
   * @param sourceCadFilters cad filters used for the source edges
   * @param targetCadFilters cad filters used for the target edges
   * @param zipOption the method of the zip operation, see Zip Options in the Zip Edges feature
   */
  public void updatePreview(Collection<Edge> sourceEdges, Collection<Edge> targetEdges,
                            Collection<CadFilter> sourceCadFilters,
                            Collection<CadFilter> targetCadFilters,
                            int zipOption)
  {
    // sourceEdges and sourceCadFilters are always copied into Vectors, so neither may be null. The
    // target collections are copied only when zipOption is 0. Unlike ZipEdges, no feature entry is
    // sent, and the filter keys are "sourceEdgeCadFilters" and "targetEdgeCadFilters" rather than
    // "CadFilters".
    NeoProperty args = new NeoProperty();
    // Add the source edges to construct the zipping
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "SourceEdges", new Vector<>(sourceEdges));
    // Optionally add in a cadfilter to perform the operation upon
    NeoCommandHelper.addClientServerObjectsTo(args, "sourceEdgeCadFilters", new Vector<CadFilter>(sourceCadFilters));
    
    /* If this is a loop, then it should always match the source edges. Only
     * set the target edges in SET mode
     */
    if (zipOption == 0)
    {
      // Add the target edges of the guides of the zipping
      CadObjectCommandHelper.addTopologicalEntitiesTo(args, "TargetEdges", new Vector<>(targetEdges));
      // Optionally add in a cad filter to perform the operation upon
      NeoCommandHelper.addClientServerObjectsTo(args, "targetEdgeCadFilters", new Vector<CadFilter>(targetCadFilters));
    }
    // The option is sent in every mode. Any nonzero value leaves the targets out, so the server
    // must derive them from the sources.
    args.put("ZipOption", zipOption);
    updatePreview(args);
  }
}
