/*
 * Builds an imprint preview request from separate values rather than from a stored feature. It
 * packs the options, distance, direction, references and target lists into one property set and
 * passes it to the inherited updatePreview.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;
import star.common.CoordinateSystem;

public class SketchImprintPreview extends FeaturePreview
{
    public SketchImprintPreview(ClientServerObjectKey key)
    {
        super(key);
    }

    public void updatePreview(CurveFeature curveFeature, int imprintOption, int directionOption, int coordSysOption,
                              int projectionOption, CoordinateSystem csys, DoubleVector direction,
                              ReferenceAxis refAxis, ReferenceCoordinateSystem refCsys, double maxProjectionDistance,
                              Collection<Body> imprintBodies, Collection<Face> imprintFaces,
                              Collection<CadFilter> imprintCadFilters)
    {
        NeoProperty args = new NeoProperty();
        args.put("ImprintOption", imprintOption);
        args.put("DirectionOption", directionOption);
        args.put("CoordinateSystemOption", coordSysOption);
        args.put("ProjectionOption", projectionOption);
        args.put("MaxProjectionDistance", maxProjectionDistance);
        // The curve feature, imported system, reference system and reference axis are optional and
        // left out when null. The options, distance, direction vector and three target lists are
        // always sent.
        if (curveFeature != null)
        {
            args.put("Sketch", curveFeature);
        }
        if (csys != null)
        {
            args.put("ImportedCoordinateSystem", csys);
        }
        if (refCsys != null)
        {
            args.put("ReferenceCoordinateSystem", refCsys);
        }
        args.put("DirectionAxis", direction);
        if (refAxis != null)
        {
            args.put("ReferenceAxis", refAxis);
        }
        // Each collection is copied into a new Vector, so a null collection throws here instead of
        // being skipped. Faces use the topological-entity helper, as in SketchImprint.
        NeoCommandHelper.addClientServerObjectsTo(args, "ImprintBodies", new Vector<Body>(imprintBodies));
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "ImprintFaces", new Vector<Face>(imprintFaces));
        NeoCommandHelper.addClientServerObjectsTo(args, "ImprintCadFilters", new Vector<CadFilter>(imprintCadFilters));
        updatePreview(args);
    }
}
