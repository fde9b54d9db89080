package star.cadmodeler;

import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;

/**
 * Implements a remove gashes preview.
 */
public class RemoveGashesFeaturePreview extends FeaturePreview
{
    /**
     * Constructor.
     * 
     * @param key The client server object key by which to identify it.
     */
    public RemoveGashesFeaturePreview(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Calls updatePreview on this client/server correspondent.
     * 
     * @param bodies the bodies to preview
     * @param bodyGroups the body groups to preview
     * @param filters the cad filters to preview
     * @param gashWidth the gash width
     * @param gashAspect the gash aspect
     */
    public void updatePreview(Vector<Body> bodies, Vector<BodyGroup> bodyGroups, Vector<CadFilter> filters,
                              double gashWidth, double gashAspect)
    {
        NeoProperty args = new NeoProperty();
        // Each of the three lists goes under its own key.
        NeoCommandHelper.addClientServerObjectListTo(args, "Bodies", bodies);
        NeoCommandHelper.addClientServerObjectListTo(args, "BodyGroups", bodyGroups);
        NeoCommandHelper.addClientServerObjectListTo(args, "CadFilters", filters);
        // The width is sent under the feature's width tag, while the aspect goes under the literal
        // key "GashAspect".
        args.put(RemoveGashesFeature.GASH_WIDTH_TAG, gashWidth);
        args.put("GashAspect", gashAspect);

        updatePreview(args);
    }
}
