/*
 * Sends a replace-face preview request carrying both the original and the target faces and CAD
 * filters.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoCommandHelper;

public class ReplaceFaceFeaturePreview extends FeaturePreview{
    public ReplaceFaceFeaturePreview(ClientServerObjectKey key){
        super(key);
    }

    /**
     * All four collections must be non-null, since each Vector copy throws on null before any
     * request is sent. getFeature() must also return a feature with a model, which the argument
     * map is built from.
     */
    public void updatePreview(Collection<Face> originalFaces, Collection<Face> targetFaces, Collection<CadFilter> originalCadFilters, Collection<CadFilter> targetCadFilters ) {
        CadObjectNeoProperty args = new CadObjectNeoProperty(this.getFeature().getModel());
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "OriginalFaces", new Vector(originalFaces));
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "TargetFaces", new Vector(targetFaces));
        NeoCommandHelper.addClientServerObjectListTo(args, "OriginalCadFilters", new Vector(originalCadFilters));
        NeoCommandHelper.addClientServerObjectListTo(args, "TargetCadFilters", new Vector(targetCadFilters));
        this.updatePreview(args);
    }
}
