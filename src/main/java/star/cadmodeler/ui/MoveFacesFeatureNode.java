/*
 * Tree node for a move-faces feature that keeps the writability of its distance, angle, axis and
 * position properties in step with the feature's move direction and direction option. The
 * constructor registers the inherited listener for both properties through weak wrappers, so the
 * feature does not keep the node reachable. It then applies the rules once so the initial state is
 * correct.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeListener;

import org.openide.util.WeakListeners;

import star.cadmodeler.MoveFacesFeature;

@SuppressWarnings("deprecation")
public class MoveFacesFeatureNode extends FeatureNode {

  public MoveFacesFeatureNode(MoveFacesFeature moveFacesFeature) throws IntrospectionException {
    super(moveFacesFeature);
    moveFacesFeature.addPropertyChangeListener("MoveDirection", WeakListeners.propertyChange(_listener, "MoveDirection", moveFacesFeature));
    moveFacesFeature.addPropertyChangeListener("DirectionOption", WeakListeners.propertyChange(_listener, "DirectionOption", moveFacesFeature));
    setPropertyWriteAllowedAppropriately();
  }

  public MoveFacesFeature getMoveFacesFeature() {
    return (MoveFacesFeature) getFeature();
  }

  @Override
  protected void setPropertyWriteAllowedAppropriately() {
    // getMoveDirection is used as an ordinal index into MoveDirection, so a value outside its
    // range throws ArrayIndexOutOfBoundsException.
    final CadModelEnumerations.MoveDirection moveDirection = CadModelEnumerations.MoveDirection.values()[getMoveFacesFeature().getMoveDirection()];
    // Linear and radial moves take a distance and any other direction takes an angle, so exactly
    // one of the two is writable.
    if (CadModelEnumerations.MoveDirection.LINEAR != moveDirection && CadModelEnumerations.MoveDirection.RADIAL != moveDirection) {
      setPropertyWriteAllowed("LinearDirectionDistance", false);
      setPropertyWriteAllowed("Angle", true);
    } else {
      setPropertyWriteAllowed("LinearDirectionDistance", true);
      setPropertyWriteAllowed("Angle", false);
    }

    // Option 0 makes axis writable, and makes position writable unless the direction is linear;
    // any other option locks both, e.g. option 1 with RADIAL leaves only the distance writable
    // among these four.
    if (0 == getMoveFacesFeature().getDirectionOption()) {
      setPropertyWriteAllowed("Axis", true);
      boolean showPosition = CadModelEnumerations.MoveDirection.LINEAR != moveDirection;
      setPropertyWriteAllowed("Position", showPosition);
    } else {
      setPropertyWriteAllowed("Axis", false);
      setPropertyWriteAllowed("Position", false);
    }
  }
}
