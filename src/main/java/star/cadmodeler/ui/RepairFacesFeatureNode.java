package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeListener;

import org.openide.util.WeakListeners;

import star.cadmodeler.Feature;
import star.cadmodeler.RepairFacesFeature;

/**
 * RepairFacesFeatureNode is a subclass of FeatureNode and displays
 * a RepairFacesFeature
 *
 * @see star.cadmodeler.RepairFacesFeature
 */
public class RepairFacesFeatureNode extends FeatureNode
{ 

  /**
   * Constructs a RepairFacesFeatureNode
   *
   * @param repairFaces The RepairFacesFeature that this object displays
   */
  public RepairFacesFeatureNode (RepairFacesFeature repairFaces)
    throws IntrospectionException
  {
    super(repairFaces);
    // The listener is held weakly, so this registration does not keep the node reachable from the
    // feature.
    repairFaces.addPropertyChangeListener("RepairType",
                                          WeakListeners.propertyChange(_listener, "RepairType", repairFaces));
    // Sets write access once at construction for the current repair type.
    setPropertyWriteAllowedAppropriately();
  }


  @Override
  protected void setPropertyWriteAllowedAppropriately()
  {
    Feature feature = getFeature();
    RepairFacesFeature repair = (RepairFacesFeature)feature;

		// "Repair Adjacent Faces" is writable only while the repair type is 0.
		setPropertyWriteAllowed("Repair Adjacent Faces",
                            repair.getRepairType() == 0);
  }

}
