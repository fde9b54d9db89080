/*
 * Packs chamfer distances, tolerance, edges, faces and filters into one property set and hands it
 * to the inherited updatePreview overload that takes a NeoProperty.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;

/**
 * Display object that previews a chamfer feature.
 */
public class ChamferPreview extends FeaturePreview
{

        public ChamferPreview(ClientServerObjectKey key)
        {
                super(key);
        }

        public void updatePreview(double distance1, double distance2, Collection<Edge> edges, Collection<Face> faces,
                        List<CadFilter> filters, double tolerance)
        {
                NeoProperty args = new NeoProperty();
                args.put("distance1", distance1);
                args.put("distance2", distance2);
            // Key casing differs: the distances are lowercase and Tolerance is capitalized, so the
            // receiver must read these exact keys.
            args.put("Tolerance", tolerance);
                // The collections are copied into new Vectors for the helper, so the caller's
                // collections are not passed on.
                CadObjectCommandHelper.addTopologicalEntitiesTo(args, "edges", new Vector<Edge>(edges));
                CadObjectCommandHelper.addTopologicalEntitiesTo(args, "faces", new Vector<Face>(faces));
                NeoCommandHelper.addClientServerObjectListTo(args, "CadFilters", filters);
                updatePreview(args);
        }

}
