/*
 * Builds the property set for a turbo slicing surface preview and sends it to the preview update
 * inherited from FeaturePreview. The two public overloads fill the same keys in the same way. The
 * shorter one takes only blade faces and sends empty vectors for the section, extension,
 * section-shroud and extension-outlet face lists. The longer one takes all five face collections.
 * Each call builds a fresh NeoProperty, so no input state is kept between calls.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;

/**
 * Turbo Slicing Surface Preview
 *
 */
public class TurboSlicingSurfacePreview extends FeaturePreview 
{
  /**
   * The key is passed straight to FeaturePreview; this class adds no fields of its own.
   */
  public TurboSlicingSurfacePreview(ClientServerObjectKey key) 
  {
    super(key);
  }

  /** Update Feature on simple inputs
   */
  public void updatePreview(int inputType,
    Vector<CurveFeature> bladeSketches,
    Vector<CurveFeature> leadingTrailingSketches,
    Collection<Face> bladeFaces,
    int turboSlicerType,
    int turboSlicerLeadingEdgeType,
    int surfaceResolution,
    double transitionShift0,
    double transitionShift1,
    double twistFactor0,
    double twistFactor1,
    double smoothFactor0,
    double smoothFactor1,
    double transitionAngle0, 
    double transitionAngle1,
    double extendFactor0,
    double extendFactor1,
    double tangentMagnitude0,
    double tangentMagnitude1) 
  {
    // A new property set on each call means keys from an earlier preview can never leak into this
    // one.
    NeoProperty feature = new NeoProperty();
	           
    // The two sketch vectors are added as client-server object references under their own keys,
    // not as copied geometry.
    feature.put("InputType", inputType);
    NeoCommandHelper.addClientServerObjectsTo(feature, "BladeCreationProfiles", bladeSketches);
    NeoCommandHelper.addClientServerObjectsTo(feature, "LeadingAndTrailingEdgeProfiles", leadingTrailingSketches);
    
    // Each face collection is copied into a Vector, because the helper takes a Vector; a null
    // collection makes the Vector constructor throw NullPointerException.
    CadObjectCommandHelper.addTopologicalEntitiesTo(feature, "BladeFaces", new Vector<Face>(bladeFaces));
    // These four keys are filled with empty vectors rather than left out, so the preview always
    // gets the same full set of face keys as the longer overload sends.
    CadObjectCommandHelper.addTopologicalEntitiesTo(feature, "SectionFaces", new Vector<Face>());
    CadObjectCommandHelper.addTopologicalEntitiesTo(feature, "ExtensionFaces", new Vector<Face>());
    CadObjectCommandHelper.addTopologicalEntitiesTo(feature, "SectionShroudFaces", new Vector<Face>());
    CadObjectCommandHelper.addTopologicalEntitiesTo(feature, "ExtensionOutletFaces", new Vector<Face>());

    // Slicer type, leading-edge type and resolution go in as ints exactly as given; no range check
    // is made here.
    feature.put("TurboSlicerType", turboSlicerType);
    feature.put("TurboSlicerLeadingEdgeType", turboSlicerLeadingEdgeType);
    feature.put("SurfaceResolution", surfaceResolution);
    
    // Each paired factor is stored under its own key with suffix 0 or 1 (for example twistFactor0
    // goes under "TwistFactor0"), so swapping two arguments silently swaps their meaning.
    feature.put("SmoothFactor0", smoothFactor0);
    feature.put("SmoothFactor1", smoothFactor1);
    feature.put("TransitionShift0", transitionShift0);
    feature.put("TransitionShift1", transitionShift1);
    feature.put("TwistFactor0", twistFactor0);
    feature.put("TwistFactor1", twistFactor1);
    feature.put("TransitionAngle0", transitionAngle0);
    feature.put("TransitionAngle1", transitionAngle1);
    feature.put("ExtendFactor0", extendFactor0);
    feature.put("ExtendFactor1", extendFactor1);
    feature.put("TangentMagnitude0", tangentMagnitude0);
    feature.put("TangentMagnitude1", tangentMagnitude1);
    
    // Hands the finished property set to the single-argument updatePreview overload inherited from
    // FeaturePreview.
    updatePreview(feature);
  }
  
  /** Updates the feature preview with given input
   */
  public void updatePreview(int inputType,
                                Vector<CurveFeature> bladeSketches,
                                Vector<CurveFeature> leadingTrailingSketches,
                                Collection<Face> bladeFaces,
                                Collection<Face> sectionFaces,
                                Collection<Face> extensionFaces,
                                Collection<Face> sectionShroudFaces,
                                Collection<Face> extensionOutletFaces,
                                int turboSlicerType,
                                int turboSlicerLeadingEdgeType,
                                int surfaceResolution,
                                double transitionShift0,
                                double transitionShift1,
                                double twistFactor0,
                                double twistFactor1,
                                double smoothFactor0,
                                double smoothFactor1,
                                double transitionAngle0, 
                                double transitionAngle1,
                                double extendFactor0,
                                double extendFactor1,
                                double tangentMagnitude0,
                                double tangentMagnitude1) 

  {

    // Same layout as the short overload, but all five face keys take the caller's collections.
    NeoProperty feature = new NeoProperty();

    feature.put("InputType", inputType);
    NeoCommandHelper.addClientServerObjectsTo(feature, "BladeCreationProfiles", bladeSketches);
    NeoCommandHelper.addClientServerObjectsTo(feature, "LeadingAndTrailingEdgeProfiles", leadingTrailingSketches);

    // Every collection here is copied into a new Vector, so each one must be non-null, though it
    // may be empty.
    CadObjectCommandHelper.addTopologicalEntitiesTo(feature, "BladeFaces", new Vector<Face>(bladeFaces));
    CadObjectCommandHelper.addTopologicalEntitiesTo(feature, "SectionFaces", new Vector<Face>(sectionFaces));
    CadObjectCommandHelper.addTopologicalEntitiesTo(feature, "ExtensionFaces", new Vector<Face>(extensionFaces));
    CadObjectCommandHelper.addTopologicalEntitiesTo(feature, "SectionShroudFaces", new Vector<Face>(sectionShroudFaces));
    CadObjectCommandHelper.addTopologicalEntitiesTo(feature, "ExtensionOutletFaces", new Vector<Face>(extensionOutletFaces));

    feature.put("TurboSlicerType", turboSlicerType);
    feature.put("TurboSlicerLeadingEdgeType", turboSlicerLeadingEdgeType);
    feature.put("SurfaceResolution", surfaceResolution);

    feature.put("SmoothFactor0", smoothFactor0);
    feature.put("SmoothFactor1", smoothFactor1);
    feature.put("TransitionShift0", transitionShift0);
    feature.put("TransitionShift1", transitionShift1);
    feature.put("TwistFactor0", twistFactor0);
    feature.put("TwistFactor1", twistFactor1);
    feature.put("TransitionAngle0", transitionAngle0);
    feature.put("TransitionAngle1", transitionAngle1);
    feature.put("ExtendFactor0", extendFactor0);
    feature.put("ExtendFactor1", extendFactor1);
    feature.put("TangentMagnitude0", tangentMagnitude0);
    feature.put("TangentMagnitude1", tangentMagnitude1);


    // Passes the complete property set to the inherited single-argument updatePreview.
    updatePreview(feature);

  }
}
