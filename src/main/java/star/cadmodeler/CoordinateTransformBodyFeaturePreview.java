package star.cadmodeler;

import java.util.List;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;
import star.common.CoordinateSystem;

/** The preview graphics service for the Coordinate Transform Body Feature.
 * The client uses this class to render the preview during edit. */
public class CoordinateTransformBodyFeaturePreview extends FeaturePreview {

  /** An internal constructor to create a CoordinateTransformBodyFeaturePreview object on the client.
  * @param key An internal identifier for client/server communication.
  */
  public CoordinateTransformBodyFeaturePreview(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * This is neo call to update preview
   * @param bodies : List of bodies being used in feature
   * @param bodyGroups : List of body groups being used in feature
   * @param cadFilters : List of cad filters being used in feature
   * @param fromCsysSourceOption : Option indicating the nature or type of source of from coordinate system.
   *                               Can be from reference CSYS or from CAD associated CSYS
   * @param fromRefCsys : from reference CSYS
   * @param fromCsys : from CSYS available in CAD files
   * @param toCsysSourceOption : Option indicating the nature or type of source of to coordinate system.
   *                               Can be to reference CSYS or to CAD associated CSYS
   * @param toRefCsys : to reference CSYS
   * @param toCsys : to CSYS available in CAD files
   */
  public void updatePreview(List<Body> bodies, List<BodyGroup> bodyGroups, List<CadFilter> cadFilters,
      int fromCsysSourceOption, ReferenceCoordinateSystem fromRefCsys, CoordinateSystem fromCsys,
      int toCsysSourceOption, ReferenceCoordinateSystem toRefCsys, CoordinateSystem toCsys){

    NeoProperty args = new NeoProperty();

    // Each list is copied into a Vector with nulls removed before it is sent. A null list argument
    // throws from the Vector constructor rather than being treated as empty.
    NeoCommandHelper.addClientServerObjectListTo(args, "Bodies",
        removeNullObjects(new Vector<Body>(bodies)));
    NeoCommandHelper.addClientServerObjectListTo(args, "BodyGroups",
        removeNullObjects(new Vector<BodyGroup>(bodyGroups)));
    NeoCommandHelper.addClientServerObjectListTo(args, "CadFilters",
        removeNullObjects(new Vector<CadFilter>(cadFilters)));

    // Both source options are always sent, even when the matching coordinate systems are null.
    args.put("FromCoordinateSystemSourceOption", fromCsysSourceOption);
    args.put("ToCoordinateSystemSourceOption", toCsysSourceOption);

    // A coordinate system is added only when it is non-null. An absent one is left out of the
    // arguments rather than sent as null, and both the reference and the CAD system for one side
    // may be sent together.
    if(fromRefCsys != null){
      args.put("FromReferenceCoordinateSystem", fromRefCsys);
    }
    if(fromCsys != null){
      args.put("FromCoordinateSystem", fromCsys);
    }

    if(toRefCsys != null){
      args.put("ToReferenceCoordinateSystem", toRefCsys);
    }
    if(toCsys != null){
      args.put("ToCoordinateSystem", toCsys);
    }
    // Hands the assembled arguments to the inherited single-argument updatePreview.
    updatePreview(args);
  }
}
