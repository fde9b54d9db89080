// Stand-in for the host program's class: it is not part of this module.
package star.common;

import java.util.Arrays;
import java.util.List;

/** Which objects an object selector offers: the kinds of object it lists. */
public enum FilterModel {
  CadFilterFilterModel("CadFilter"),
  CadModelerBodyFaceFilterModel("Body Face CadFilter"),
  CadModelerBodyFilterModel("Body BodyGroup CadFilter"),
  CadModelerBodyGroupFilterModel("BodyGroup CadFilter"),
  CadModelerBodyGroupMeshBodyNoFilterModel("BodyGroup Mesh"),
  CadModelerBodyGroupNoFilterModel("BodyGroup"),
  CadModelerBodyMeshBodyFilterModel("Body BodyGroup CadFilter Mesh"),
  CadModelerBodyNoFilterModel("Body BodyGroup"),
  CadModelerBodyNoGroupFilterModel("Body CadFilter"),
  CadModelerBodyNoGroupMeshBodyFilterModel("Body CadFilter Mesh"),
  CadModelerBodyOnlyFilterModel("Body"),
  CadModelerBodyOnlyMeshBodyFilterModel("Body Mesh"),
  CadModelerBodyPairFilterModel("Body CadFilter"),
  CadModelerEdgeFaceFilterModel("Edge Face CadFilter"),
  CadModelerEdgeFilterModel("Edge CadFilter"),
  CadModelerFaceFilterModel("Face CadFilter"),
  CadModelerFacePairFilterModel("Face CadFilter"),
  CadModelerFilterModel("CadFilter"),
  CadModelerReferenceAxisNoFilterModel("ReferenceAxis"),
  CadModelerReferencePointNoFilterModel("ReferencePoint"),
  CadModelerReferenceSystemNoFilterModel("ReferenceCoordinateSystem"),
  CadModelerSheetBodyFilterModel("Body BodyGroup CadFilter Sheet"),
  CadModelerSheetBodyMeshBodyFilterModel("Body BodyGroup CadFilter Sheet Mesh"),
  CadModelerSheetBodyNoGroupFilterModel("Body CadFilter Sheet"),
  CadModelerSheetBodyNoGroupMeshBodyFilterModel("Body CadFilter Sheet Mesh"),
  CadModelerSheetBodyOnlyFilterModel("Body Sheet"),
  CadModelerSheetBodyOnlyMeshBodyFilterModel("Body Sheet Mesh"),
  CadModelerSketchNoFilterModel("Sketch Sketch3D"),
  CadModelerSketchPlaneNoFilterModel("SketchPlane"),
  CadModelerSolidBodyFilterModel("Body BodyGroup CadFilter Solid"),
  CadModelerSolidBodyMeshBodyFilterModel("Body BodyGroup CadFilter Solid Mesh"),
  CadModelerSolidBodyNoGroupFilterModel("Body CadFilter Solid"),
  CadModelerSolidBodyNoGroupMeshBodyFilterModel("Body CadFilter Solid Mesh"),
  CadModelerSolidBodyOnlyFilterModel("Body Solid"),
  CadModelerSolidBodyOnlyMeshBodyFilterModel("Body Solid Mesh"),
  TagFilterModel("Tag");

  private final List<String> _kinds;

  FilterModel(String kinds) {
    _kinds = Arrays.asList(kinds.split(" "));
  }

  /**
   * Whether it offers objects of the kind (a class name without package; "Solid", "Sheet" and
   * "Mesh" for the kinds of body).
   */
  public boolean offers(String kind) {
    return _kinds.contains(kind);
  }
}
