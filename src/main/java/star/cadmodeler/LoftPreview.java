/*
 * Assembles the argument set for a loft preview and passes it to the single-argument updatePreview
 * inherited from FeaturePreview. The short overload covers body type, the guide flag, automatic
 * vertex matching, start and end tangency, start vertices and sketches. It fills the remaining
 * loft parameters with fixed values: no guide sketches, zero for every integer type code,
 * tolerance 0.00001, and periodicity and compatibility off. The long overload forwards every value
 * it is given and adds guide trimming and redundant-topology removal. It sends no automatic-match
 * or tangency keys, while the short one sends no trimming or redundant-topology keys.
 */
package star.cadmodeler;

import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;

public class LoftPreview extends FeaturePreview {
    // constructor
    public LoftPreview(ClientServerObjectKey objectKey) {
        super(objectKey);
    }


  public void updatePreview(int loftedBodyTypeOption, boolean guided, boolean autoVerticesMatch, boolean tangentStartFace, boolean tangentEndFace,
                            Vector<PointSketchPrimitive> sketchPoints, Vector<CurveFeature> curveFeatures) {
    NeoProperty args = new NeoProperty();
    args.put("LoftedBodyTypeOption", loftedBodyTypeOption);
    args.put("Guided", guided);
    args.put("AutoVerticesMatch", autoVerticesMatch);
    args.put("TangentStartFace", tangentStartFace);
    args.put("TangentEndFace", tangentEndFace);

    NeoCommandHelper.addClientServerObjectsTo(args, "StartMatchVertices", sketchPoints);
    NeoCommandHelper.addClientServerObjectsTo(args, "Sketches", curveFeatures);

    // An empty vector is still added, so the "GuideSketches" key is present with no entries.
    Vector<CurveFeature> guideCurveFeatures = new Vector<CurveFeature>();
    // Contact, alignment, sorting, section and refit codes are all sent as 0 by this overload.
    int boundaryContactTypeStart = 0;
    int boundaryContactTypeEnd = 0;
    int profileAlignmentType = 0;
    int profileSortingType = 0;
    NeoCommandHelper.addClientServerObjectsTo(args, "GuideSketches", guideCurveFeatures);
    args.put("BoundaryContactTypeStart", boundaryContactTypeStart);
    args.put("BoundaryContactTypeEnd", boundaryContactTypeEnd);
    args.put("ProfileAlignmentType", profileAlignmentType);
    args.put("ProfileSortingType", profileSortingType);

    int sectionProfileType = 0;
    int refitType = 0;
    // Fixed tolerance of 0.00001, sent together with periodicity and compatibility mode both
    // false.
    double tolerance = 0.00001;
    boolean periodicity = false;
    boolean compatibilityMode = false;
    args.put("SectionProfileType", sectionProfileType);
    args.put("RefitType", refitType);
    args.put("Tolerance", tolerance);
    args.put("Periodicity", periodicity);
    args.put("CompatibilityMode", compatibilityMode);

    // Dispatches to the inherited single-argument overload, which receives the fully built
    // property set.
    updatePreview(args);
  }

  public void updatePreview(int loftedBodyTypeOption,
                            boolean guided,
                            Vector<PointType<? extends NamedObject>> pointTypes,
                            Vector<CurveFeature> curveFeatures,
                            Vector<CurveFeature> guideCurveFeatures,
                            int boundaryContactTypeStart,
                            int boundaryContactTypeEnd,
                            int profileAlignmentType,
                            int profileSortingType,
                            int sectionProfileType,
                            int refitType,
                            double tolerance,
                            boolean periodicity,
                            boolean compatibilityMode,
                            boolean trimGuideCurves,
                            int removeRedundantTopology) {
    NeoProperty args = new NeoProperty();
    args.put("LoftedBodyTypeOption", loftedBodyTypeOption);
    args.put("Guided", guided);

      // Each PointType is unwrapped with getPoint, so the server receives the point objects
      // themselves, in the same order as pointTypes.
      Vector<NamedObject> sketchPoints = new Vector<NamedObject>();
      for (PointType<? extends NamedObject> pointType : pointTypes) {
          sketchPoints.add(pointType.getPoint());
      }
    NeoCommandHelper.addClientServerObjectsTo(args, "StartMatchVertices", sketchPoints);
    NeoCommandHelper.addClientServerObjectsTo(args, "Sketches", curveFeatures);
    NeoCommandHelper.addClientServerObjectsTo(args, "GuideSketches", guideCurveFeatures);
    args.put("BoundaryContactTypeStart", boundaryContactTypeStart);
    args.put("BoundaryContactTypeEnd", boundaryContactTypeEnd);
    args.put("ProfileAlignmentType", profileAlignmentType);
    args.put("ProfileSortingType", profileSortingType);
    args.put("SectionProfileType", sectionProfileType);
    args.put("RefitType", refitType);
    args.put("Tolerance", tolerance);
    args.put("Periodicity", periodicity);
    args.put("CompatibilityMode", compatibilityMode);
    args.put("TrimGuideCurves", trimGuideCurves);
    // RemoveRedundantTopology is passed as an integer option, not as a boolean.
    args.put("RemoveRedundantTopology", removeRedundantTopology);

    updatePreview(args);
  }
}
