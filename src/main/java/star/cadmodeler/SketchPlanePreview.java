/*
 * Preview for a sketch plane that runs unthreaded and passes each computePreview call to
 * updatePreview, always reporting success.
 */
package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;

public class SketchPlanePreview extends FeaturePreview {

    public SketchPlanePreview(ClientServerObjectKey key) {
        super(key);
        this.setIsThreaded(false);
    }

    /**
     * Updates preview
     *
     * @param args
     * @return
     */
    public boolean computePreview(NeoProperty args) {
        updatePreview(args);
        return true;
    }
}
