/*
 * Sends the current fill-holes inputs to the server as a preview. It packs bodies, body groups,
 * filters, excluded edges and the redundant-edge flag into one property set, then passes it to the
 * inherited updatePreview.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;

public class FillHolesFeaturePreview extends FeaturePreview
{
  public FillHolesFeaturePreview( ClientServerObjectKey key ) {
    super(key);
  }

  public void updatePreview( Collection<Body> bodies, Collection<BodyGroup> bodyGroups,
      Collection<CadFilter> bodyCadFilters, Collection<Edge> excludedEdges ,
      Collection<CadFilter> excludedEdgeCadFilters, Collection<CadFilter> notchEdgeCadFilters,
        boolean removeRedudantEdges)

  {
    // Every collection argument must be non-null, because each one is either copied or tested with
    // isEmpty.
    NeoProperty args=new NeoProperty();

    // Adds the bodies to the command.
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Bodies",
      new Vector<Body>(bodies));

    // Optional lists are added only when they are non-empty, so an empty list leaves its key out
    // of args entirely. Bodies and the flag are always sent.
    if (!excludedEdges.isEmpty())
      CadObjectCommandHelper.addTopologicalEntitiesTo(args, "ExcludedEdges",
      new Vector<Edge>(excludedEdges));

    if (!excludedEdgeCadFilters.isEmpty())
      NeoCommandHelper.addClientServerObjectsTo(args, "ExcludedEdgeCadFilters",
      new Vector<CadFilter>(excludedEdgeCadFilters));
    
    if (!notchEdgeCadFilters.isEmpty())
      NeoCommandHelper.addClientServerObjectsTo(args, "NotchEdgeCadFilters",
      new Vector<CadFilter>(notchEdgeCadFilters));

    // Adds the body groups to the command.
    if (!bodyGroups.isEmpty())
      NeoCommandHelper.addClientServerObjectsTo(args, "BodyGroups",
      new Vector<BodyGroup>(bodyGroups));

    // Adds the cadFilters to the command
    if (!bodyCadFilters.isEmpty())
      NeoCommandHelper.addClientServerObjectsTo(args, "CadFilters",
      new Vector<CadFilter>(bodyCadFilters));
  
    // remove redundant edges ?
    args.put("RemoveRedudantEdges",removeRedudantEdges);

    // The assembled arguments go to the inherited single-argument updatePreview.
    updatePreview( args );
  }

}
