package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeListener;

import org.openide.util.WeakListeners;

import star.cadmodeler.CoordinateTransformBodyFeature;

/**
 * A node representing a CoordinateTransformBodyFeature object.
 */
public class CoordinateTransformBodyFeatureNode extends FeatureNode
{
  /**
   * Create a node corresponding to the specified CoordinateTransformBodyFeature object.
   * @param obj  The CoordinateTransformBodyFeature object to be represented
   *
   * @throws java.beans.IntrospectionException If there is a problem examining the
   *                                           bean specification.
   */
  public CoordinateTransformBodyFeatureNode(CoordinateTransformBodyFeature obj)
      throws IntrospectionException
  {
    super(obj);
    // Watches CopyOption, on which write access to IsBodyGroupCreationFlag depends: that property
    // is read-only when CopyOption is 0. The weak listener keeps the feature from holding this
    // node alive.
    obj.addPropertyChangeListener("CopyOption",
                                  WeakListeners.propertyChange(_listener, "CopyOption", obj));
  }

  /**
   * The constructor accepts only a CoordinateTransformBodyFeature, so the bean is cast back to
   * that type.
   */
  public CoordinateTransformBodyFeature getCoordinateTransformBodyFeature()
  {
    return (CoordinateTransformBodyFeature) getBean();
  }

  ///////////////////////////////////////////////////////////////////////////////
  //  Protected methods
  ///////////////////////////////////////////////////////////////////////////////

  @Override
  protected void setPropertyWriteAllowedAppropriately()
  {
    // Enable or disable the body group creation flag property editor based on the copy option.
    if (0 == (getCoordinateTransformBodyFeature().getCopyOption()))
      setPropertyWriteAllowed("IsBodyGroupCreationFlag", false);
    else
      setPropertyWriteAllowed("IsBodyGroupCreationFlag", true);
  }
}
