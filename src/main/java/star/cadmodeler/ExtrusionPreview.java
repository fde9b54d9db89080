/*
 * Gathers the parameters of an extrusion preview for a feature and passes them on in one argument
 * set. updatePreview puts every numeric and option setting into a property set bound to the
 * feature's model. It then adds the input geometry that matches the chosen input type, and each
 * optional reference that is present. Finally it hands the set to the inherited updatePreview
 * overload.
 */
package star.cadmodeler;

import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoCommandHelper;
import star.common.CoordinateSystem;

/**
 * Preview for an extrusion feature.
 */
public class ExtrusionPreview extends FeaturePreview {
    public ExtrusionPreview(final ClientServerObjectKey key) {
        super(key);
        // Threading is switched off as soon as the preview is constructed, before any update can
        // be requested.
        setIsThreaded(false);
    }

    public void updatePreview(final double distance, final double distanceAsymmetric,
                              final double offsetDistance, final double draftAngle, final int extrudedBodyTypeOption,
                              final int extrusionOption, final int distanceOption, final int directionOption,
                              final int coordSysOption, final int draftOption,
                              final SketchBasedFeature.InputType inputType,
                              final CurveFeature curveFeature,
                              final Vector<Edge> inputEdges,
                              final Vector<CadFilter> inputEdgeFilters,
                              final CoordinateSystem csys, final DoubleVector direction,
                              final ReferenceAxis refAxis, final ReferenceCoordinateSystem refCsys,
                              final Face upToFace, final Body upToBody
    ) {

        // The argument set is bound to the model of the feature this preview belongs to.
        final CadObjectNeoProperty args =
                new CadObjectNeoProperty(getFeature().getModel());

        args.put("Distance", distance);
        args.put("DistanceAsymmetric", distanceAsymmetric);
        args.put("OffsetDistance", offsetDistance);
        args.put("DraftAngle", draftAngle);
        args.put("ExtrudedBodyTypeOption", extrudedBodyTypeOption);
        args.put("ExtrusionOption", extrusionOption);
        args.put("DistanceOption", distanceOption);
        args.put("DirectionOption", directionOption);
        args.put("CoordinateSystemOption", coordSysOption);
        args.put("DraftOption", draftOption);
        // The input type is sent as its ordinal, so reordering the InputType constants changes the
        // number sent for the same type.
        args.put("FeatureInputType", inputType.ordinal());

        // Only the geometry for the chosen input type is added: a sketch for sketch-based input,
        // edges and edge filters for edge-based input, and nothing for any other type.
        if (inputType == SketchBasedFeature.InputType.eSketchBased) {
            if (curveFeature != null) {
                args.put("Sketch", curveFeature);
            }
        } else if (inputType == SketchBasedFeature.InputType.eEdgesBased) {
            // Null and empty lists are both skipped, so the key is left out rather than sent
            // empty.
            if (inputEdges != null && !inputEdges.isEmpty()) {
                CadObjectCommandHelper.addTopologicalEntitiesTo(args, "InputEdges", inputEdges);
            }

            if (inputEdgeFilters != null && !inputEdgeFilters.isEmpty()) {
                NeoCommandHelper.addClientServerObjectListTo(args, "InputFilters", inputEdgeFilters);
            }
        }

        // Each optional reference is added only when it is non-null, so an unused one is absent
        // from the set rather than present as null.
        if (csys != null) {
            args.put("CoordinateSystem", csys);
        }

        if (refCsys != null) {
            args.put("ReferenceCoordinateSystem", refCsys);
        }

        if (direction != null) {
            args.put("DirectionAxis", direction);
        }

        if (refAxis != null) {
            args.put("ReferenceAxis", refAxis);
        }

        if (upToFace != null) {
            args.put("Face", upToFace);
        }

        if (upToBody != null) {
            args.put("Body", upToBody);
        }

        // The finished set goes to the inherited updatePreview overload that takes the argument
        // set.
        updatePreview(args);
    }
}
