/*
 * Preview counterpart of the UV-point face split; updatePreview only forwards its arguments to the
 * FeaturePreview implementation.
 */
package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;

public class SplitFaceByUVPointPreview extends FeaturePreview {
    public SplitFaceByUVPointPreview(ClientServerObjectKey key) {
        super(key);
    }

    @Override
    public void updatePreview(NeoProperty args) {
        super.updatePreview(args);
    }
}
