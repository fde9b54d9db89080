package star.cadmodeler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.common.CoordinateSystem;
import star.locale.annotation.StarBean;

@StarBean(display = "Features", hint = "Feature Manager")
public class FeatureManager extends FeatureManagerBase {

  /**
   * Orders features by ascending getIndex(); compare() subtracts one index from the other.
   */
  public static class FeatureIndicesComparator implements Comparator<Feature> {
    @Override
    public int compare(Feature first, Feature second) {
      return first.getIndex() - second.getIndex();
    }
  }

  /**
   * Each getter of this kind returns a new list in getFeatures() order, empty when nothing
   * matches. Changing the list does not change the features.
   */
  public Collection<SketchPlane> getSketchPlanes() {
    List<SketchPlane> sketchPlanes = new ArrayList<>();
    for(Feature feature : this.getFeatures()) {
      if(feature instanceof SketchPlane) {
        SketchPlane sketchPlane = (SketchPlane)feature;
        sketchPlanes.add(sketchPlane);
      }
    }
    return sketchPlanes;
  }

  public Collection<ReferencePoint> getReferencePoints() {
    List<ReferencePoint> referencePoints = new ArrayList<>();
    for(Feature feature : this.getFeatures()) {
      if(feature instanceof ReferencePoint) {
        ReferencePoint referencePoint = (ReferencePoint)feature;
        referencePoints.add(referencePoint);
      }
    }
    return referencePoints;
  }

  public Collection<ReferenceAxis> getReferenceAxes() {
    List<ReferenceAxis> referenceAxes = new ArrayList<>();
    for(Feature feature : this.getFeatures()) {
      if(feature instanceof ReferenceAxis) {
        ReferenceAxis referenceAxis = (ReferenceAxis)feature;
        referenceAxes.add(referenceAxis);
      }
    }
    return referenceAxes;
  }

  public Collection<ReferenceCoordinateSystem> getReferenceCoordinateSystems() {
    List<ReferenceCoordinateSystem> referenceCoordSystems = new ArrayList<>();
    for(Feature feature : this.getFeatures()) {
      if(feature instanceof ReferenceCoordinateSystem) {
        ReferenceCoordinateSystem refCsys = (ReferenceCoordinateSystem)feature;
        referenceCoordSystems.add(refCsys);
      }
    }
    return referenceCoordSystems;
  }

  public Collection<ReferenceGeometry> getReferenceGeometries() {
    List<ReferenceGeometry> referenceGeometries = new ArrayList<>();
    for(Feature feature : this.getFeatures()) {
      if(feature instanceof ReferenceGeometry) {
        ReferenceGeometry referenceGeometry = (ReferenceGeometry)feature;
        referenceGeometries.add(referenceGeometry);
      }
    }
    return referenceGeometries;
  }

  public Collection<Sketch> getSketches() {
    List<Sketch> sketches = new ArrayList<>();
    for(Feature feature : this.getFeatures()) {
      if(feature instanceof Sketch) {
        Sketch sketch = (Sketch)feature;
        sketches.add(sketch);
      }
    }
    return sketches;
  }

  public Collection<Sketch3D> getSketches3D() {
    List<Sketch3D> sketches = new ArrayList<>();
    for(Feature feature : this.getFeatures()) {
      if(feature instanceof Sketch3D) {
        Sketch3D sketch = (Sketch3D)feature;
        sketches.add(sketch);
      }
    }
    return sketches;
  }

  /**
   * Returns the first matching feature in getFeatures() order, or null when there is none.
   */
  public CanonicalReferenceCoordinateSystem getCanonicalReferenceCoordinateSystem() {
    CanonicalReferenceCoordinateSystem crcs = null;
    for(Feature feature : this.getFeatures()) {
      if(feature instanceof CanonicalReferenceCoordinateSystem) {
        crcs = (CanonicalReferenceCoordinateSystem)feature;
        break;
      }
    }
    return crcs;
  }

  /**
   * Leaves the destination group unset, so the server decides where the feature goes.
   */
  public NeoProperty repositionFeature(Feature sourceFeature, Feature referenceFeature) {
    return this.repositionFeature(sourceFeature, referenceFeature, null);
  }

  /**
   * The journal arguments mirror the command arguments. The destination group appears in both only
   * when it is non-null, so a replay picks the matching overload.
   */
  public NeoProperty repositionFeature(Feature sourceFeature, Feature referenceFeature,
      FeatureGroup destinationFeatureGroup) {
    NeoProperty args = new NeoProperty();
    args.put("Feature", sourceFeature);
    args.put("ReferenceFeature", referenceFeature);
    if(destinationFeatureGroup != null) {
      args.put("DestinationFeatureGroup", destinationFeatureGroup);
    }

    NeoProperty result = this.execute("RepositionFeature", args);

    // A list is used because the argument count is two or three, depending on the destination
    // group.
    ArrayList<NeoJournableArgument> argsArray = new ArrayList<>();
    argsArray.add(sourceFeature);
    argsArray.add(referenceFeature);
    if(destinationFeatureGroup != null) {
      argsArray.add(destinationFeatureGroup);
    }
    this.methodToJournal("repositionFeature", 
        argsArray.toArray(new NeoJournableArgument[argsArray.size()]));

    return result;
  }

  /**
   * A null list and an empty list behave the same. No faces are sent, and the call is journaled in
   * its no-argument form.
   */
  public MergeFacesFeature createMergeFacesFeature(List<Face> faces) {
    NeoProperty args = new NeoProperty();
    if(faces != null && !faces.isEmpty()) {
      CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", faces);
    }

    NeoProperty response = this.execute("CreateMergeFacesFeature", args);
    // The new feature is looked up through the response key in this object's registry. The cast
    // assumes the server created the requested type.
    ClientServerObjectKey newFeatureKey = 
        (ClientServerObjectKey)response.getObjectKey("MergeFacesFeature", this.getObjectRegistry());
    MergeFacesFeature created = (MergeFacesFeature)newFeatureKey.getObject();

    // The journal form follows the same test as the command, so a replay calls the overload that
    // was actually used.
    if(faces != null && !faces.isEmpty()) {
      NeoJournableArgument[] argsArray = { new NeoJournalObjectVectorArg(faces) };
      this.methodToJournal("createMergeFacesFeature", argsArray, created, MergeFacesFeature.class);
    } else {
      this.methodToJournal("createMergeFacesFeature", created, MergeFacesFeature.class);
    }

    return created;
  }

  public MergeFacesFeature createMergeFacesFeature() {
    return this.createMergeFacesFeature(null);
  }

  /**
   * Gathers the coordinate systems of sketch planes and reference coordinate systems, in feature
   * order. Features whose coordinate system is null are skipped.
   */
  public Collection<CoordinateSystem> getExportedCoordinateSystems() {
    ArrayList<CoordinateSystem> allExportedCsys = new ArrayList<>();
    for(Feature feature : this.getFeatures()) {
      if(feature instanceof SketchPlane) {
        SketchPlane plane = (SketchPlane)feature;
        CoordinateSystem csys = plane.getCoordinateSystem();
        if(csys != null) {
          allExportedCsys.add(csys);
        }
        // A sketch plane is handled once here and never reaches the reference coordinate system
        // test.
        continue;
      }
      if(feature instanceof ReferenceCoordinateSystem) {
        ReferenceCoordinateSystem refCsys = (ReferenceCoordinateSystem)feature;
        CoordinateSystem csys = refCsys.getCoordinateSystem();
        if(csys != null) {
          allExportedCsys.add(csys);
        }
      }
    }
    return allExportedCsys;
  }

  /**
   * The server computes the result. The weak-dependency flag is passed through as given.
   */
  public Collection<Feature> getDependentFeatures(Feature feature, boolean includeWeakDependency) {
    NeoProperty args = new NeoProperty();
    args.put("Feature", feature);
    args.put("IncludeWeakDependency", includeWeakDependency);

    NeoProperty response = this.execute("GetDependentFeatures", args);
    Collection<Feature> dependentFeatures = 
        response.getObjectVector("DependentFeatures", this.getObjectRegistry());

    return dependentFeatures;
  }

  /**
   * Same request as getDependentFeatures, in the other direction: the features this one depends
   * on.
   */
  public Collection<Feature> getDependsOnFeatures(Feature feature, boolean includeWeakDependency) {
    NeoProperty args = new NeoProperty();
    args.put("Feature", feature);
    args.put("IncludeWeakDependency", includeWeakDependency);

    NeoProperty response = this.execute("GetDependsOnFeatures", args);
    Collection<Feature> dependsOnFeatures = 
        response.getObjectVector("DependsOnFeatures", this.getObjectRegistry());

    return dependsOnFeatures;
  }

  public SplitFacesByBoundaryPoints createSplitFacesByBoundaryPoints() {
    CadObjectNeoProperty args = new CadObjectNeoProperty(this.getModel());

    NeoProperty response = this.execute("CreateSplitFacesByBoundaryPoints", args);
    ClientServerObjectKey newFeatureKey = 
        (ClientServerObjectKey)response.getObjectKey("SplitFacesByBoundaryPoints", 
            this.getObjectRegistry());
    SplitFacesByBoundaryPoints splitFaceFeature = 
        (SplitFacesByBoundaryPoints)newFeatureKey.getObject();

    // An empty argument array is journaled, so a replay calls the no-argument method.
    NeoJournableArgument argsArray[] = {  };
    this.methodToJournal("createSplitFacesByBoundaryPoints", argsArray, splitFaceFeature,
        SplitFacesByBoundaryPoints.class);

    return splitFaceFeature;
  }

  /**
   * @deprecated Use createSplitEdgesByPoints_2() instead.
   */
  @Deprecated
  public SplitEdgesByPoints createSplitEdgesByPoints() {
    CadObjectNeoProperty args = new CadObjectNeoProperty(this.getModel());
    // Only this deprecated form sends CreationVersion 1. The _2 form sends no arguments at all.
    args.put("CreationVersion", 1);

    NeoProperty response = this.execute("CreateSplitEdgesByPoints", args);
    ClientServerObjectKey newFeatureKey = 
        (ClientServerObjectKey)response.getObjectKey("SplitEdgesByPoints", this.getObjectRegistry()
            );
    SplitEdgesByPoints splitEdgesFeature = (SplitEdgesByPoints)newFeatureKey.getObject();

    NeoJournableArgument argsArray[] = {  };
    this.methodToJournal("createSplitEdgesByPoints", argsArray, splitEdgesFeature, 
        SplitEdgesByPoints.class);

    return splitEdgesFeature;
  }

  /**
   * Journaled under its own name, so a replay calls this form and not the deprecated one.
   */
  public SplitEdgesByPoints createSplitEdgesByPoints_2() {

    NeoProperty response = this.execute("CreateSplitEdgesByPoints");
    ClientServerObjectKey newFeatureKey = 
        (ClientServerObjectKey)response.getObjectKey("SplitEdgesByPoints", this.getObjectRegistry()
            );
    SplitEdgesByPoints splitEdgesFeature = (SplitEdgesByPoints)newFeatureKey.getObject();

    NeoJournableArgument argsArray[] = {  };
    this.methodToJournal("createSplitEdgesByPoints_2", argsArray, splitEdgesFeature, 
        SplitEdgesByPoints.class);

    return splitEdgesFeature;
  }

  public SplitFaceByUVPoint createSplitFaceByUVPoint() {
    CadObjectNeoProperty args = new CadObjectNeoProperty(this.getModel());

    NeoProperty response = this.execute("CreateSplitFaceByUVPoint", args);
    ClientServerObjectKey newFeatureKey = 
        (ClientServerObjectKey)response.getObjectKey("SplitFaceByUVPoint", this.getObjectRegistry()
            );
    SplitFaceByUVPoint splitFaceFeature = (SplitFaceByUVPoint)newFeatureKey.getObject();

    NeoJournableArgument argsArray[] = {  };
    this.methodToJournal("createSplitFaceByUVPoint", argsArray, splitFaceFeature, 
        SplitFaceByUVPoint.class);

    return splitFaceFeature;
  }

  /**
   * Null and empty bodies are treated the same. Only a non-empty list is sent and journaled.
   */
  public FillHolesFeature createFillHolesFeature(Vector<Body> bodies) {
    NeoProperty args = new NeoProperty();
    if(bodies != null && !bodies.isEmpty()) {
      NeoCommandHelper.addClientServerObjectsTo(args, "Bodies", bodies);
    }

    NeoProperty response = this.execute("CreateFillHolesFeature", args);
    ClientServerObjectKey newFeatureKey = 
        (ClientServerObjectKey)response.getObjectKey("FillHolesFeature", this.getObjectRegistry());
    FillHolesFeature createdFeature = (FillHolesFeature)newFeatureKey.getObject();

    if(bodies != null && !bodies.isEmpty()) {
      NeoJournableArgument[] argsArray = { new NeoJournalObjectVectorArg(bodies) };
      this.methodToJournal("createFillHolesFeature", argsArray, createdFeature, 
          FillHolesFeature.class);
    } else {
      this.methodToJournal("createFillHolesFeature", createdFeature, FillHolesFeature.class);
    }

    return createdFeature;
  }

  public FillHolesFeature createFillHolesFeature(Vector<Body> bodies, Vector<BodyGroup> bodyGroups) {
    NeoProperty args = new NeoProperty();
    // Null and empty lists count the same; neither is sent to the server.
    boolean hasBodies = bodies != null && !bodies.isEmpty();
    boolean hasBodyGroups = bodyGroups != null && !bodyGroups.isEmpty();

    if(hasBodies) {
      NeoCommandHelper.addClientServerObjectsTo(args, "Bodies", bodies);
    } else {
      // Empty vectors stand in for missing input, so the journal entry below always gets two
      // vector arguments.
      bodies = new Vector<>();
    }
    if(hasBodyGroups) {
      NeoCommandHelper.addClientServerObjectsTo(args, "BodyGroups", bodyGroups);
    } else {
      bodyGroups = new Vector<>();
    }

    NeoProperty response = this.execute("CreateFillHolesFeature", args);
    ClientServerObjectKey newFeatureKey = 
        (ClientServerObjectKey)response.getObjectKey("FillHolesFeature", this.getObjectRegistry());
    FillHolesFeature createdFeature = (FillHolesFeature)newFeatureKey.getObject();

    NeoJournableArgument[] argsArray = { new NeoJournalObjectVectorArg(bodies),
                                         new NeoJournalObjectVectorArg(bodyGroups)  };
    this.methodToJournal("createFillHolesFeature", argsArray, createdFeature, 
        FillHolesFeature.class);
    // When either list was missing, a second entry without arguments is journaled after the first.
    if(!hasBodies || !hasBodyGroups) {
      this.methodToJournal("createFillHolesFeature", createdFeature, FillHolesFeature.class);
    }

    return createdFeature;
  }

  /**
   * Goes through the two-list overload with both lists empty, so that overload's journaling
   * applies.
   */
  public FillHolesFeature createFillHolesFeature() {
    return this.createFillHolesFeature(null, null);
  }

  /**
   * This create method and the ones below it follow one pattern: run the command, resolve the
   * returned key, then journal the call with the new object.
   */
  public OptimizeEdgesFeature createOptimizeEdgesFeature() {
    CadObjectNeoProperty args = new CadObjectNeoProperty(this.getModel());

    NeoProperty response = this.execute("CreateOptimizeEdgesFeature", args);
    ClientServerObjectKey newFeatureKey = 
        (ClientServerObjectKey)response.getObjectKey("OptimizeEdgesFeature", this.getObjectRegistry
        ());
    OptimizeEdgesFeature created = (OptimizeEdgesFeature)newFeatureKey.getObject();

    this.methodToJournal("createOptimizeEdgesFeature", created, OptimizeEdgesFeature.class);

    return created;
  }

  public RemoveRedundantEdgesFeature createRemoveRedundantEdgesFeature() {
    CadObjectNeoProperty args = new CadObjectNeoProperty(this.getModel());

    NeoProperty response = this.execute("CreateRemoveRedundantEdgesFeature", args);
    ClientServerObjectKey newFeatureKey = 
        (ClientServerObjectKey)response.getObjectKey("RemoveRedundantEdgesFeature", 
            this.getObjectRegistry());
    RemoveRedundantEdgesFeature created = (RemoveRedundantEdgesFeature)newFeatureKey.getObject();

    this.methodToJournal("createRemoveRedundantEdgesFeature", created, 
        RemoveRedundantEdgesFeature.class);

    return created;
  }

  public MergeEdgesFeature createMergeEdgesFeature(List<Edge> edges) {
    NeoProperty args = new NeoProperty();
    if(edges != null && !edges.isEmpty()) {
      CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Edges", edges);
    }

    NeoProperty response = this.execute("CreateMergeEdgesFeature", args);
    ClientServerObjectKey newFeatureKey = 
        (ClientServerObjectKey)response.getObjectKey("MergeEdgesFeature", this.getObjectRegistry());
    MergeEdgesFeature created = (MergeEdgesFeature)newFeatureKey.getObject();

    if(edges != null && !edges.isEmpty()) {
      NeoJournableArgument[] argsArray = { new NeoJournalObjectVectorArg(edges) };
      this.methodToJournal("createMergeEdgesFeature", argsArray, created, MergeEdgesFeature.class);
    } else {
      this.methodToJournal("createMergeEdgesFeature", created, MergeEdgesFeature.class);
    }

    return created;
  }

  public MergeEdgesFeature createMergeEdgesFeature() {
    return this.createMergeEdgesFeature(null);
  }

  public RepairBodiesFeature createRepairBodiesFeature() {
    CadObjectNeoProperty args = new CadObjectNeoProperty(this.getModel());

    NeoProperty response = this.execute("CreateRepairBodiesFeature", args);
    ClientServerObjectKey newFeatureKey = 
        (ClientServerObjectKey)response.getObjectKey("RepairBodiesFeature", this.getObjectRegistry
        ());
    RepairBodiesFeature created = (RepairBodiesFeature)newFeatureKey.getObject();

    this.methodToJournal("createRepairBodiesFeature", created, RepairBodiesFeature.class);

    return created;
  }

  public RepairFacesFeature createRepairFacesFeature(List<Face> faces) {
    NeoProperty args = new NeoProperty();
    if(faces != null && !faces.isEmpty()) {
      CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", faces);
    }

    NeoProperty response = this.execute("CreateRepairFacesFeature", args);
    ClientServerObjectKey newFeatureKey = 
        (ClientServerObjectKey)response.getObjectKey("RepairFacesFeature", this.getObjectRegistry());
    RepairFacesFeature created = (RepairFacesFeature)newFeatureKey.getObject();

    if(faces != null && !faces.isEmpty()) {
      NeoJournableArgument[] argsArray = { new NeoJournalObjectVectorArg(faces) };
      this.methodToJournal("createRepairFacesFeature", argsArray, created, RepairFacesFeature.class);
    } else {
      this.methodToJournal("createRepairFacesFeature", created, RepairFacesFeature.class);
    }

    return created;
  }

  public RepairFacesFeature createRepairFacesFeature() {
    return this.createRepairFacesFeature(null);
  }

  public ExtendSolidFeature createExtendSolidFeature() {

    NeoProperty response = this.execute("CreateExtendSolidFeature");
    ClientServerObjectKey newFeatureKey = 
        (ClientServerObjectKey)response.getObjectKey("ExtendSolidFeature", this.getObjectRegistry());
    ExtendSolidFeature created = (ExtendSolidFeature)newFeatureKey.getObject();

    this.methodToJournal("createExtendSolidFeature", created, ExtendSolidFeature.class);

    return created;
  }

  public MoveFacesFeature createMoveFacesFeature() {

    NeoProperty response = this.execute("CreateMoveFacesFeature");
    ClientServerObjectKey newFeatureKey = 
        (ClientServerObjectKey)response.getObjectKey("MoveFacesFeature", this.getObjectRegistry());
    MoveFacesFeature created = (MoveFacesFeature)newFeatureKey.getObject();

    this.methodToJournal("createMoveFacesFeature", created, MoveFacesFeature.class);

    return created;
  }

  public ReplaceFaceFeature createReplaceFaceFeature() {

    NeoProperty response = this.execute("CreateReplaceFaceFeature");
    ClientServerObjectKey newFeatureKey = 
        (ClientServerObjectKey)response.getObjectKey("ReplaceFaceFeature", this.getObjectRegistry()
            );
    ReplaceFaceFeature replaceFaceFeature = (ReplaceFaceFeature)newFeatureKey.getObject();

    this.methodToJournal("createReplaceFaceFeature", replaceFaceFeature, ReplaceFaceFeature.class);

    return replaceFaceFeature;
  }

  /**
   * Adds all invisible features that lie between the first and the last of the given features.
   * 
   * @param features the features to extend; sorted by index as a side effect
   */
  private void addIntermediateInvisibleFeatures(Vector<Feature> features) {
    if(features.size() < 2)
      return;

    Collection<Feature> allFeaturesColl = this.getFeatures();
    Vector<Feature> allFeatures = null;

    // When getFeatures() returns a Vector, that same object is sorted below rather than a copy of
    // it.
    if(allFeaturesColl instanceof Vector<?>) {
      allFeatures = (Vector<Feature>)allFeaturesColl;
    } else {
      allFeatures = new Vector<>(allFeaturesColl);
    }

    Collections.sort(features, new FeatureIndicesComparator());
    Collections.sort(allFeatures, new FeatureIndicesComparator());

    Vector<Feature> featuresToAdd = new Vector<>();
    boolean startAdding = false;

    // Features are matched by identity, so the first and last entries must be the very objects
    // that getFeatures() returns. If the first entry is never met, nothing is added.
    for(Feature f : allFeatures) {
      // The first entry switches adding on but is itself skipped by the indexOf check, since it is
      // already in the list.
      if(f == features.firstElement())
        startAdding = true;

      // The range is exclusive of the last entry, and the scan stops there, so nothing after it is
      // looked at.
      if(f == features.lastElement()) {
        break;
      }

      // Only features hidden from the tree and not already listed are taken. For example, with
      // indices 2 and 6 given and hidden features at 4 and 8, only 4 is added.
      if(startAdding && !f.isVisibleOnTree() && features.indexOf(f) == -1) {
        featuresToAdd.add(f);
      }
    }

    features.addAll(featuresToAdd);
  }

  /**
   * Returns false without asking the server if any feature belongs to another owner. It widens the
   * caller's vector with hidden in-between features before the check.
   */
  public boolean canGroupFeatures(Vector<Feature> features, Vector<FeatureGroup> featureGroups) {
    for(Feature f : features) {
      if(f.getFeatureOwner() != this)
        return false;
    }
    this.addIntermediateInvisibleFeatures(features);

    NeoProperty args = new NeoProperty();
    NeoCommandHelper.addClientServerObjectListTo(args, "Features", features);
    NeoCommandHelper.addClientServerObjectListTo(args, "FeatureGroups", featureGroups);

    NeoJournableArgument[] argsArray = { new NeoJournalObjectVectorArg(features),
                                         new NeoJournalObjectVectorArg(featureGroups)  };

    NeoProperty response = this.execute("CanGroupFeatures", args);
    return response.getBoolean("Can");
  }

  public FeatureGroup groupFeatures(Vector<Feature> features, Vector<FeatureGroup> featureGroups) {
    // The journal entry is written before the list is widened, so a replayed call goes through the
    // same widening.
    NeoJournableArgument[] argsArray = { new NeoJournalObjectVectorArg(features),
                                         new NeoJournalObjectVectorArg(featureGroups)  };
    this.methodToJournal("groupFeatures", argsArray);

    // The caller's vector is changed in place here, so it also holds the added hidden features
    // after the call.
    this.addIntermediateInvisibleFeatures(features);

    NeoProperty args = new NeoProperty();
    NeoCommandHelper.addClientServerObjectListTo(args, "Features", features);
    NeoCommandHelper.addClientServerObjectListTo(args, "FeatureGroups", featureGroups);

    NeoProperty response = this.execute("GroupFeatures", args);
    FeatureGroup created = (FeatureGroup)response.getObjectKey("FeatureGroup", this.getObjectRegistry()
        ).getObject();

    return created;
  }

  public void ungroupFeatureGroups(Vector<FeatureGroup> featureGroups) {
    NeoJournableArgument[] argsArray = { new NeoJournalObjectVectorArg(featureGroups)  };
    this.methodToJournal("ungroupFeatureGroups", argsArray);

    NeoProperty args = new NeoProperty();
    NeoCommandHelper.addClientServerObjectListTo(args, "FeatureGroups", featureGroups);

    this.execute("UngroupFeatureGroups", args);
  }
}
