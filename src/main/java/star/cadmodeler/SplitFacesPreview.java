/*
 * Preview for face splitting that always runs without threading.
 */
package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;

public class SplitFacesPreview extends FeaturePreview {

    public SplitFacesPreview(ClientServerObjectKey key){
       super(key);
    }

    @Override
    public void updatePreview(NeoProperty args) {
        // run the preview non-threaded
        setIsThreaded(false);
        // Threading is switched off on every call before delegating, so each preview runs
        // synchronously.
        super.updatePreview(args);
    }

}
