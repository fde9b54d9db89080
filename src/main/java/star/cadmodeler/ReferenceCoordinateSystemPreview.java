package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;

public class ReferenceCoordinateSystemPreview extends FeaturePreview
{
    /**
     * Creates a reference coordinate system preview object
     *
     * @param key key
     */
    public ReferenceCoordinateSystemPreview(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Updates the reference coordinate system preview
     *
     * @param parameters to set
     * @return true always
     */
    public boolean computePreview(NeoProperty parameters)
    {
        // The result is always true, whatever updatePreview does with the parameters.
        updatePreview(parameters);
        return true;
    }
}
