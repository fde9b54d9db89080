/*
 * Wraps a FreeFormSurface as a feature tree node, passing it to FeatureNode and keeping a typed
 * reference returned by getFreeFormSurface.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.FreeFormSurface;

public class FreeFormSurfaceNode extends FeatureNode
{
    private FreeFormSurface _frfSurf = null;
    
    public FreeFormSurfaceNode( FreeFormSurface frfSurf) throws IntrospectionException
    {
        super(frfSurf);
        _frfSurf = frfSurf;
    }
    
    public FreeFormSurface getFreeFormSurface()
    {
        return _frfSurf;
    }
}
