package star.cadmodeler;

import java.util.List;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;
import star.common.CoordinateSystem;

/**
 * The Rotate Body feature preview.
 */
public class RotateBodyFeaturePreview extends FeaturePreview {

  /**
   * Constructor of RotateBodyFeaturePreview
   *
   * @param key ClientServerObjectKey of the feature preview
   */
  public RotateBodyFeaturePreview(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * This function is used to send the parameter values to the server for updating the rotate body feature preview.
   *
   * @param bodies          Vector of selected bodies.
   * @param bodyGroups      Vector of selected body groups.
   * @param cadFilters      Vector of selected filters.
   * @param angle           Value of the angle to rotate the selected bodies.
   * @param rotAxisOption   Value of the rotation axis option.
   * @param csysSourceOption Value of the coordinate source option
   * @param refCsys     	    The reference csys
   * @param csys            Value of the coordinate.
   * @param axis            The axis coordinate value
   * @param position        The position coordinate value
   * @param refAxis         The associated reference axis
   */
  public void updatePreview(List<Body> bodies, List<BodyGroup> bodyGroups, List<CadFilter> cadFilters, double angle,
                            int rotAxisOption, int csysSourceOption, ReferenceCoordinateSystem refCsys, CoordinateSystem csys,
                            DoubleVector axis, DoubleVector position, ReferenceAxis refAxis) {
    NeoProperty args = new NeoProperty();

    // Each list is copied into a Vector and stripped of nulls. A null list throws from the Vector
    // constructor, and empty lists are still added.
    NeoCommandHelper.addClientServerObjectListTo(args, "Bodies", removeNullObjects(new Vector<Body>(bodies)));
    NeoCommandHelper.addClientServerObjectListTo(args, "BodyGroups", removeNullObjects(new Vector<BodyGroup>(bodyGroups)));
    NeoCommandHelper.addClientServerObjectListTo(args, "CadFilters", removeNullObjects(new Vector<CadFilter>(cadFilters)));

    args.put("Angle", angle);
    args.put("RotationAxisOption", rotAxisOption);
    args.put("CoordinateSystemSourceOption", csysSourceOption);

    // Optional references and coordinates are sent only when non-null; angle and the two options
    // are always sent.
    if (csys != null) {
      args.put("CoordinateSystem", csys);
    }

    if (refCsys != null) {
      args.put("ReferenceCoordinateSystem", refCsys);
    }

    if (axis != null) {
      args.put("Axis", axis);
    }

    if (position != null) {
      args.put("Position", position);
    }

    if (refAxis != null) {
      args.put("ReferenceAxis", refAxis);
    }

    // Sends the assembled arguments through the inherited preview update.
    updatePreview(args);
  }
}
