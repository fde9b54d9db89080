package star.cadmodeler;

import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;
import star.common.CoordinateSystem;

/**
 * The Revolve feature preview.
 */
public class RevolvePreview extends FeaturePreview {

  /**
   * Constructor of RevolvePreview
   *
   * @param key
   */
  public RevolvePreview(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * This function is used to send the parameter values to the server for updating the revolve preview.
   *
   * @param angle                        angle value
   * @param angleAsymmetric              asymmetric angle value.
   * @param angleOption                  angle option
   * @param revolvedBodyTypeOption       Value of revolved body type option (Solid/Sheet).
   * @param directionOption              Reverse direction option
   * @param rotAxisOption                Rotation axis option
   * @param csysSourceOption             Source of the coordinate system
   * @param refCsys                      Reference csys
   * @param inputType                    Feature input type
   * @param curveFeature                 Curve feature for the sketch based feature preview
   * @param inputEdges                   The vector of input edges
   * @param inputEdgeFilters             The vector of input edge filters
   * @param axis                         The line sketch primitive that defines the axis if the rotation axis option is Axis
   * @param refAxis                      The line feature defining the rotation axis if the rotation axis option is refAxis
   * @param csys                         The coordinate system
   * @param specifiedAxisDirection       The direction of the specified axis
   * @param specifiedAxisPosition        The position of the specified axis
   */
  public void updatePreview(double angle, double angleAsymmetric, int angleOption, int revolvedBodyTypeOption, int directionOption,
                            int rotAxisOption, int csysSourceOption, ReferenceCoordinateSystem refCsys,
                            SketchBasedFeature.InputType inputType, CurveFeature curveFeature, Vector<Edge> inputEdges,
                            Vector<CadFilter> inputEdgeFilters, LineSketchPrimitive axis, ReferenceAxis refAxis,
                            CoordinateSystem csys, DoubleVector specifiedAxisDirection, DoubleVector specifiedAxisPosition) {

    // Scalar options are always sent. Object references are sent only when present, except the
    // specified axis direction and position, which are always put.
    NeoProperty args = new NeoProperty();
    args.put("Angle", angle);
    args.put("AngleAsymmetric", angleAsymmetric);
    args.put("AngleOption", angleOption);
    args.put("RevolvedBodyTypeOption", revolvedBodyTypeOption);
    args.put("DirectionOption", directionOption);
    args.put("RotationAxisOption", rotAxisOption);
    args.put("CoordinateSystemSourceOption", csysSourceOption);

    // Set data based on input type
    args.put("FeatureInputType", inputType.ordinal());
    // Only one input set is sent. A sketch-based input with a null curve sends no sketch, and any
    // other input type sends neither sketch nor edges.
    if ((inputType == SketchBasedFeature.InputType.eSketchBased) && (curveFeature != null)) {
      args.put("Sketch", curveFeature);
    } else if (inputType == SketchBasedFeature.InputType.eEdgesBased) {
      // Null or empty edge and filter lists are left out rather than sent empty.
      if (inputEdges != null && !inputEdges.isEmpty()) {
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "InputEdges", inputEdges);
      }

      if (inputEdgeFilters != null && !inputEdgeFilters.isEmpty()) {
        NeoCommandHelper.addClientServerObjectListTo(args, "InputFilters", inputEdgeFilters);
      }
    }

    if (axis != null) {
      args.put("Axis", axis);
    }

    if (refAxis != null) {
      args.put("ReferenceAxis", refAxis);
    }

    if (csys != null) {
      args.put("CoordinateSystem", csys);
    }

    if (refCsys != null) {
      args.put("ReferenceCoordinateSystem", refCsys);
    }

    // Put even when null, unlike the reference arguments above.
    args.put("SpecifiedAxisDirection", specifiedAxisDirection);
    args.put("SpecifiedAxisPosition", specifiedAxisPosition);

    // Hands the assembled arguments to the inherited preview update.
    updatePreview(args);
  }
}
