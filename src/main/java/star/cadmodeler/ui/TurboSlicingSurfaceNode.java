/*
 * Tree node for a turbo slicing surface feature that keeps property editability in step with the
 * slicer type. The constructor listens for TurboSlicerType changes through a weak listener that
 * wraps the inherited _listener, so the registration does not keep the node reachable. It then
 * applies the editability rules once for the initial type.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeListener;

import org.openide.util.WeakListeners;

import star.cadmodeler.TurboSlicingSurface;

public class TurboSlicingSurfaceNode extends FeatureNode
{
  public TurboSlicingSurfaceNode(TurboSlicingSurface aTurboSlicingSurfaceFeature) 
              throws IntrospectionException 
  {
    super(aTurboSlicingSurfaceFeature);
    
    aTurboSlicingSurfaceFeature.addPropertyChangeListener("TurboSlicerType",
          WeakListeners.propertyChange(_listener, "TurboSlicerType", aTurboSlicingSurfaceFeature));
    
    setPropertyWriteAllowedAppropriately();
  }
  
  public TurboSlicingSurface getTurboSlicingSurface() 
  {
    return (TurboSlicingSurface) getFeature();
  }
  
  @Override
  protected void setPropertyWriteAllowedAppropriately() 
  {

    // Axial slicers make both transition shifts writable and lock the leading-edge type; every
    // other type reverses all three flags.
    if (TurboSlicingSurface.TurboSlicerType.Axial == 
            getTurboSlicingSurface().getTurboSlicerTypeEnum())
    {
      setPropertyWriteAllowed("TransitionShift0Value", true);
      
      setPropertyWriteAllowed("TransitionShift1Value", true);
      
      setPropertyWriteAllowed("TurboSlicerLeadingEdgeType", false);
    
    }
    else
    {
      setPropertyWriteAllowed("TransitionShift0Value", false);
      
      setPropertyWriteAllowed("TransitionShift1Value", false);
      
      setPropertyWriteAllowed("TurboSlicerLeadingEdgeType", true);
    }
   
  }
  
}
