/*
 * Builds a shell preview request by packing the body, side flag, thickness, tolerance, faces and
 * both filter collections into one property set, then hands it to the inherited preview update.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;

/**
 * Part of the CAD Modeler API.
 * <tt>ShellFeaturePreview</tt> represents a preview of the shell feature shape
 * in the CAD model.
 */
public class ShellFeaturePreview extends FeaturePreview
{
    public ShellFeaturePreview(ClientServerObjectKey key)
    {
        super(key);
    }


    public void updatePreview(Body body, boolean outward, double thickness, double tolerance, 
            Collection<Face> faces, Collection<CadFilter> filters, Collection<CadFilter> removedFilters)
    {
        NeoProperty args = new NeoProperty();
        // The body is left out when null, so a preview can be asked for before a body is chosen,
        // while every other key is always sent.
        if (body != null)
        {
            args.put("Body", body);
        }
        args.put("Outward", outward);
        args.put("Thickness", thickness);
        args.put("Tolerance", tolerance);
        // Each collection is copied into a new Vector, so a null collection throws here before any
        // request is sent.
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", new Vector<>(faces));
        NeoCommandHelper.addClientServerObjectListTo(args, "CadFilters", new Vector<>(filters));
        NeoCommandHelper.addClientServerObjectListTo(args, "RemovedCadFilters", new Vector<>(removedFilters));
        updatePreview(args);    
    }

}
