package star.cadmodeler;

import java.util.List;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;
import star.common.CoordinateSystem;

/**
 * Packages scale-body preview inputs into a NeoProperty and passes them to the inherited
 * updatePreview. The body, body group and filter lists are copied and stripped of null entries.
 * The scale vector and source option are always included, and the two coordinate systems only when
 * they are non-null.
 */
public class ScaleBodyFeaturePreview extends FeaturePreview
{
    public ScaleBodyFeaturePreview(ClientServerObjectKey key)
    {
        super(key);
    }

    @SuppressWarnings("unchecked")
    public void updatePreview(List<Body> bodies, List<BodyGroup> bodyGroups, List<CadFilter> cadFilters,
            int csysSourceOption, CoordinateSystem csys, ReferenceCoordinateSystem refCsys, DoubleVector scale)
    {
        // The three list arguments must be non-null, since each is copied into a Vector before
        // nulls are removed.
        final NeoProperty args = new NeoProperty();
        NeoCommandHelper.addClientServerObjectListTo
            (args, "Bodies", removeNullObjects(new Vector<ClientServerObject>(bodies)));
        NeoCommandHelper.addClientServerObjectListTo
            (args, "BodyGroups", removeNullObjects(new Vector<ClientServerObject>(bodyGroups)));
        NeoCommandHelper.addClientServerObjectListTo
            (args, "CadFilters", removeNullObjects(new Vector<ClientServerObject>(cadFilters)));
        args.put("Scale", scale);
        args.put("CoordinateSystemSourceOption", csysSourceOption);
        // A null coordinate system leaves its key out of the arguments instead of storing a null
        // value.
        if (csys != null)
            args.put("CoordinateSystem", csys);
        if (refCsys != null)
            args.put("ReferenceCoordinateSystem", refCsys);
        updatePreview(args);
    }
}
