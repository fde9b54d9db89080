/*
 * Sends the current extend-surface settings to the server for a preview. The single updatePreview
 * builds a model-bound property holding the method, shape, type and distance codes, an optional
 * face and body, and the edges, faces, bodies and CAD filters, then hands it to the
 * single-argument updatePreview. The constructor turns threading off for this preview.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoCommandHelper;

/**
 * The feature preview class for the Extend Surface Feature.
 * Used to generate a preview for the feature associated with the feature preview's ClientServerObjectKey.
 */
public class ExtendSurfacePreview
  extends FeaturePreview
{
  public ExtendSurfacePreview ( ClientServerObjectKey key )
  {
    super(key);
    // Set at construction, so every update from this instance runs with threading off.
    setIsThreaded(false);
  }  

  public void updatePreview( Collection<Edge> edges, Collection<Face> faces, Collection<Body> bodies,
                             Collection<CadFilter> filters, int method,
                             int shape, int type, double distance, Face face, Body body )
  {
    final CadObjectNeoProperty args = new CadObjectNeoProperty(getFeature().getModel());
    
    args.put("ExtendMethod", method); 
    args.put("ExtendShape", shape);
    args.put("ExtendType", type);
    args.put("ExtendDistance", distance);     
    
      // The face and body are added only when non-null, so leaving one out drops its key.
      if(null != face )
      {
        args.put("Face", face);
      }
      
      if(null != body )
      {
        args.put("Body", body);
      }
          
    // The edge, face and body lists use lowercase keys, unlike the capitalized Edges, Faces and
    // Bodies keys that the feature sends.
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "edges", new Vector<Edge>(edges));
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "faces", new Vector<Face>(faces));
    NeoCommandHelper.addClientServerObjectListTo(args, "bodies", new Vector<>(bodies));
    NeoCommandHelper.addClientServerObjectListTo(args, "CadFilters", new Vector<>(filters));
    updatePreview(args);
  }
}
