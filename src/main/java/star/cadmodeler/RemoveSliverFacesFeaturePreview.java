/*
 * Sends sliver-face preview requests in one of two forms: a full one carrying bodies, body groups,
 * filters and a width tolerance with "UseBodies" set to true, or a filter-only one with
 * "UseBodies" false and no tolerance entry.
 */
package star.cadmodeler;

import java.util.List;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;

public class RemoveSliverFacesFeaturePreview extends FeaturePreview {
    public RemoveSliverFacesFeaturePreview(ClientServerObjectKey key) {
        super(key);
    }

    public void updatePreview(List<Body> bodies, List<BodyGroup> bodyGroups, List<CadFilter> cadFilters, double sliverFaceWidthTol) {
        NeoProperty args = new NeoProperty();
        NeoCommandHelper.addClientServerObjectListTo(args, "Bodies", bodies);
        NeoCommandHelper.addClientServerObjectListTo(args, "BodyGroups", bodyGroups);
        NeoCommandHelper.addClientServerObjectListTo(args, "CadFilters", cadFilters);
        args.put("Tolerance", sliverFaceWidthTol);
        args.put("UseBodies", true);
        this.updatePreview(args);
    }

    /**
     * No "Tolerance" key is sent in this form, so the server side has only the filters and the
     * false flag to work from.
     */
    public void updatePreview(List<CadFilter> cadFilters) {
        NeoProperty args = new NeoProperty();
        NeoCommandHelper.addClientServerObjectListTo(args, "CadFilters", cadFilters);
        args.put("UseBodies", false);
        this.updatePreview(args);
    }
}
