package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;

/**
 * Implements a reference point preview.
 */
public class ReferencePointPreview extends FeaturePreview
{
    public ReferencePointPreview(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Computes a preview based on the passed in properties.
     *
     * @param props the properties to compute a preview from.
     * @return always true.
     */
    public boolean computePreview(NeoProperty props)
    {
        // This returns true whatever updatePreview does.
        updatePreview(props);
        return true;
    }
}
