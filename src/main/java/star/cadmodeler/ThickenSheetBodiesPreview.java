/*
 * Builds a single preview request for a thicken operation. The candidate bodies, faces, CAD
 * filters and body groups are packed into one property set together with side option, thickness,
 * tolerance and input mode, which is then passed to the inherited updatePreview.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;

public class ThickenSheetBodiesPreview extends FeaturePreview
{
    public ThickenSheetBodiesPreview(ClientServerObjectKey key)
    {
        super(key);
        
        // Preview updates run without threading.
        setIsThreaded(false);
    }

    public void updatePreview(Collection<Body> bodies, Collection<Face> faces,
                              List<BodyGroup> bodyGroups, List<CadFilter> filters,
                              int sideOption, double thickness, double tolerance, 
                              boolean sheetBodyMode)
    {
        NeoProperty args = new NeoProperty();
        // Both collections are copied into new vectors for the helpers. Bodies go in as
        // client-server objects and faces as topological entities; the filter and body group lists
        // are passed as they are.
        NeoCommandHelper.addClientServerObjectsTo(args, "Bodies", new Vector<Body>(bodies));
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", new Vector<Face>(faces));
        NeoCommandHelper.addClientServerObjectListTo(args, "CadFilters", filters);
        NeoCommandHelper.addClientServerObjectListTo(args, "BodyGroups", bodyGroups);
        args.put("ThickenSideOption", sideOption);
        args.put("Thickness", thickness);
        args.put("Tolerance", tolerance);
        // The boolean mode is sent under "InputType", while the feature itself stores
        // "ThickenInputType" as an int.
        args.put("InputType", sheetBodyMode);
        
        // Hands the assembled arguments to the FeaturePreview overload that takes a NeoProperty.
        updatePreview(args);
    }
    
 
}
