package star.cadmodeler;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.stream.Collectors;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObject;
import star.base.neo.NeoJournalObjectArg;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.common.Tag;
import star.locale.annotation.StarBean;

@StarBean(display = "Features", hint = "Feature Manager")
public class FeatureManager extends FeatureManagerBase {

  private NeoSubject _commandFinishedObservable = null;

  /**
   * Orders features by ascending index.
   */
  public static class FeatureIndicesComparator implements Comparator<Feature> {
    @Override
    public int compare(Feature o1, Feature o2) {
      return o1.getIndex() - o2.getIndex();
    }
  }

  public void moveIntoFeatureGroup(FeatureGroup destinationGroup, Vector<Feature> features,
      Vector<FeatureGroup> featureGroups) {
    NeoProperty args = new NeoProperty();
    args.put("DesitnationFeatureGroup", destinationGroup);
    NeoCommandHelper.addClientServerObjectListTo(args, "Features", features);
    NeoCommandHelper.addClientServerObjectListTo(args, "FeatureGroups", featureGroups);

    NeoJournableArgument argsArray[] = new NeoJournableArgument[] {new NeoJournalObjectArg(destinationGroup),
        new NeoJournalObjectVectorArg(features), new NeoJournalObjectVectorArg(featureGroups)};
    methodToJournal("moveIntoFeatureGroup", argsArray);
    execute("MoveIntoFeatureGroup", args);
  }

  public void moveInto(Vector<Feature> features, Vector<FeatureGroup> featureGroups) {
    NeoProperty args = new NeoProperty();
    NeoCommandHelper.addClientServerObjectListTo(args, "Features", features);
    NeoCommandHelper.addClientServerObjectListTo(args, "FeatureGroups", featureGroups);

    NeoJournableArgument argsArray[] = new NeoJournableArgument[] {new NeoJournalObjectVectorArg(features),
        new NeoJournalObjectVectorArg(featureGroups)};
    methodToJournal("moveInto", argsArray);
    execute("MoveToFeatureManager", args);
  }

  public NeoSubject getCommandFinishedObservable() {
    // Created lazily on the first request, and the same instance is returned afterwards.
    if (_commandFinishedObservable == null)
      _commandFinishedObservable = new NeoSubject();
    return _commandFinishedObservable;
  }

  /**
   * Notifies everyone observing getCommandFinishedObservable. The args are not read.
   */
  public void FeatureManagerCommandFinishedOnServer(NeoProperty args) {
    getCommandFinishedObservable().notifyObservers();
  }

  public void printFeatureTree() {
    class Crawler {
      void print(String nodeName, Collection<Feature> features, Collection<FeatureGroup> featureGroups,
          String indent) {
        List<Object> objects = new ArrayList<>();
        objects.addAll(features);
        objects.addAll(featureGroups);
        // Features and groups are interleaved in the order given by getChildrenComparator. Each
        // level adds three spaces of indent.
        Collections.sort(objects, getChildrenComparator());

        System.out.println(indent + nodeName);
        for (Object o : objects) {
          if (o instanceof Feature)
            System.out.println(indent + "   " + ((Feature) o).getPresentationName());
          else {
            FeatureGroup fg = (FeatureGroup) o;
            print(fg.getPresentationName(), fg.getFeatures(), fg.getFeatureGroups(), indent + "   ");
          }
        }
      }
    }

    Crawler cw = new Crawler();
    System.out.print("\nClient Side Feature Tree :\n");
    Collection<Feature> features = getFeatures();
    // Only features outside any group are printed at the root. Grouped features appear under their
    // group.
    features = features.stream().filter(f -> f.getParentGroup() == null).collect(Collectors.toList());
    cw.print(getPresentationName(), features, getFeatureGroups(), "");
  }

  @Override
  public String journalChild(ClientServerObject child) {
    // Feature groups are journaled as a getFeatureGroup lookup on this manager. Other children use
    // the default form.
    if (child instanceof FeatureGroup)
      return asJournalSymbol() + ".getFeatureGroup(" + child.getAsStringArg() + ")";
    return super.journalChild(child);
  }

  public boolean canReposition(final Feature moveFeature, final Feature afterFeature) {
    boolean retVal = false;
    // A feature cannot be placed after itself, and composite features are never offered for
    // repositioning. Both cases return false without asking the server.
    if (moveFeature != afterFeature) {
      NeoProperty args = new NeoProperty();
      if (!(moveFeature instanceof CompositeFeature)) {
        args.put("Feature", moveFeature);
        args.put("ReferenceFeature", afterFeature);
        NeoProperty response = execute("QueryRepositionFeature", args);
        retVal = response.getBoolean("IsValidPosition");

      }

    }
    return retVal;

  }

  public RemoveSliverFacesFeature createRemoveSliverFacesFeature() {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());

    NeoProperty response = execute("CreateRemoveSliverFacesFeature", args);

    ClientServerObjectKey newFeatureKey = response.getObjectKey("RemoveSliverFacesFeature", getObjectRegistry());
    RemoveSliverFacesFeature created = (RemoveSliverFacesFeature) newFeatureKey.getObject();
    // Journaled after execute, because the journal line needs the object the server created.
    methodToJournal("createRemoveSliverFacesFeature", created, RemoveSliverFacesFeature.class);
    return created;
  }

  public SplitFacesByEdgeProjection createSplitFacesByEdgeProjection() {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());

    NeoProperty response = execute("CreateSplitFacesByEdgeProjection", args);

    ClientServerObjectKey newFeatureKey = response.getObjectKey("SplitFacesByEdgeProjection", getObjectRegistry());
    SplitFacesByEdgeProjection created = (SplitFacesByEdgeProjection) newFeatureKey.getObject();
    methodToJournal("createSplitFacesByEdgeProjection", created, SplitFacesByEdgeProjection.class);
    return created;
  }

  public ZipEdges createZipEdgesFeature() {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());

    NeoProperty response = execute("CreateZipEdgesFeature", args);

    ClientServerObjectKey newFeatureKey = response.getObjectKey("ZipEdges", getObjectRegistry());

    ZipEdges created = (ZipEdges) newFeatureKey.getObject();
    methodToJournal("createZipEdgesFeature", created, ZipEdges.class);

    return created;
  }

  public RemoveGashesFeature createRemoveGashesFeature() {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());

    NeoProperty response = execute("CreateRemoveGashesFeature", args);

    ClientServerObjectKey newFeatureKey = response.getObjectKey("RemoveGashesFeature", getObjectRegistry());
    RemoveGashesFeature created = (RemoveGashesFeature) newFeatureKey.getObject();
    methodToJournal("createRemoveGashesFeature", created, RemoveGashesFeature.class);
    return created;
  }

  public BoundingBodiesFeature createBoundingBodiesFeature(Vector<Body> bodies, Vector<BodyGroup> bodyGroups,
      Vector<CadFilter> cadFilters) {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    NeoCommandHelper.addClientServerObjectsTo(args, "Bodies", bodies);
    NeoCommandHelper.addClientServerObjectsTo(args, "BodyGroups", bodyGroups);
    NeoCommandHelper.addClientServerObjectsTo(args, "CadFilters", cadFilters);

    NeoProperty response = execute("CreateBoundingBodiesFeature", args);

    ClientServerObjectKey newFeatureKey = response.getObjectKey("BoundingBodiesFeature", getObjectRegistry());
    BoundingBodiesFeature feature = (BoundingBodiesFeature) newFeatureKey.getObject();

    NeoJournableArgument argsArray[] = new NeoJournableArgument[] {new NeoJournalObjectVectorArg(bodies),
        new NeoJournalObjectVectorArg(bodyGroups), new NeoJournalObjectVectorArg(cadFilters)};
    methodToJournal("createBoundingBodiesFeature", argsArray, feature, BoundingBodiesFeature.class);
    return feature;
  }

  /**
   * Returns true when nothing in the set is rolled back, including for an empty set. Otherwise the
   * rolled-back part of the set must have as many features as the tree holds that are not
   * preceding features, counted from the first rolled-back feature in the set to the end of the
   * tree. Only counts are compared, not identities.
   */
  public boolean hasValidFeaturesForDeletion(Collection<Feature> deleteFeatures) {

    boolean validFeaturesForDeletion = true;
    Vector<Feature> deleteFeaturesVect = new Vector<Feature>(deleteFeatures);
    Collections.sort(deleteFeaturesVect, new FeatureIndicesComparator());

    int numRollBackFeatures = 0;
    int firstRollBackFeatureIndex = -1;
    for (int i = 0; i < deleteFeaturesVect.size(); i++) {
      Feature featureToDelete = deleteFeaturesVect.get(i);
      if (featureToDelete.isRollBacked()) {
        firstRollBackFeatureIndex = featureToDelete.getIndex();
        // Assumes that once one feature in the index-sorted set is rolled back, every later one is
        // too. The count is the size of that tail.
        numRollBackFeatures = deleteFeaturesVect.size() - i; // this should be the number of rollBack features
        break;
      }
    }

    if (numRollBackFeatures > 0) {
      int numRollBackFeaturesFromFeatureTree = 0;
      Vector<Feature> allFeatures = getAllFeaturesSorted();
      // Treats getIndex as one-based, so index - 1 is the feature's own position in
      // getAllFeaturesSorted. Example: 10 features with 8 to 10 rolled back and not preceding.
      // Deleting {3, 9, 10} gives i = 1, a count of 3 - 1 = 2 and firstRollBackFeatureIndex = 9.
      // The loop visits positions 8 and 9 and counts 2, so the set is valid. Deleting {9} alone
      // gives 1 against 2, so it is invalid.
      for (int j = firstRollBackFeatureIndex - 1; j < allFeatures.size(); j++) {
        Feature f = allFeatures.get(j);
        if (!f.isPrecedingFeature())
          numRollBackFeaturesFromFeatureTree++;
      }
      validFeaturesForDeletion = (numRollBackFeatures == numRollBackFeaturesFromFeatureTree);
    }
    return validFeaturesForDeletion;
  }

  public ImportCadFileFeature importCadPartitionFile(String fileName) {
    // Takes the text after the last dot, or the whole name if there is no dot. The match on "P_b"
    // is case-sensitive.
    String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
    if (extension != null && extension.equals("P_b")) {
      NeoProperty props = new NeoProperty();
      props.put("FeatureManager", this);
      props.put("FileName", fileName);

      NeoProperty response = execute("ImportCadPartitionFile", props);

      ClientServerObjectKey newFeatureKey = response.getObjectKey("ImportCadFileFeature", getObjectRegistry());
      ImportCadFileFeature created = (ImportCadFileFeature) newFeatureKey.getObject();
      methodToJournal("importCadPartitionFile", created, ImportCadFileFeature.class);
      return created;
    }

    // Any other extension returns null without executing or journaling anything.
    return null;
  }

  public ReGroup reGroupToBGM(Vector<Body> bodies, Vector<BodyGroup> bodyGroups) {
    // Delegates to the body group manager. Nothing is journaled here.
    ReGroup created = getModel().getBodyGroupManager().reGroup(bodies, bodyGroups);
    return created;
  }

  public CadRepairFeature createCadRepairFeature(Vector<Body> bodies, Vector<BodyGroup> bodygroups,
      Vector<CadFilter> filters) {
    NeoProperty args = new NeoProperty();
    // Null or empty vectors are left out of the command arguments but are still passed to the
    // journal.
    if ((bodies != null) && !bodies.isEmpty())
      NeoCommandHelper.addClientServerObjectsTo(args, "Bodies", bodies);

    if ((bodygroups != null) && !bodygroups.isEmpty())
      NeoCommandHelper.addClientServerObjectsTo(args, "Bodygroups", bodygroups);

    if ((filters != null) && !filters.isEmpty())
      NeoCommandHelper.addClientServerObjectsTo(args, "CadFilters", filters);
    NeoProperty response = execute("CreateCadRepairFeature", args);
    ClientServerObjectKey newFeatureKey = response.getObjectKey("CadRepairFeature", getObjectRegistry());

    CadRepairFeature created = (CadRepairFeature) newFeatureKey.getObject();
    NeoJournableArgument argsArray[] = new NeoJournableArgument[] {new NeoJournalObjectVectorArg(bodies),
        new NeoJournalObjectVectorArg(bodygroups), new NeoJournalObjectVectorArg(filters)};
    methodToJournal("createCadRepairFeature", argsArray, created, CadRepairFeature.class);
    return created;
  }

  public void startCadRepairEdit(CadRepairFeature repairFeature, boolean newFeature) {
    NeoProperty args = new NeoProperty();
    args.put("CadRepairFeature", repairFeature);
    args.put("NewFeature", newFeature);
    // The command is journaled only after executeAndWait returns.
    executeAndWait("StartCadRepairEdit", args);
    NeoJournableArgument argsArray[] =
        new NeoJournableArgument[] {repairFeature, new star.base.neo.NeoBoolArg(newFeature)};
    methodToJournal("startCadRepairEdit", argsArray);

  }

  public void stopCadRepairEdit(CadRepairFeature repairFeature, boolean canceled) {
    NeoProperty args = new NeoProperty();
    args.put("CadRepairFeature", repairFeature);
    args.put("Canceled", canceled);
    executeAndWait("StopCadRepairEdit", args);
    NeoJournableArgument argsArray[] = new NeoJournableArgument[] {repairFeature, new NeoBoolArg(canceled)};
    methodToJournal("stopCadRepairEdit", argsArray);

  }

  /**
   * Lets other objects journal through this manager.
   */
  public void journalMethod(String methodName, NeoJournableArgument argsArray[]) {
    methodToJournal(methodName, argsArray);
  }

  public void journalMethod(String methodName, NeoJournalObject obj, Class cls) {
    methodToJournal(methodName, obj, cls);
  }

  public void exportCanonicalFeatureData(CadExportJournal journal, Feature f) {

    journal.newMethod("//Exporting canonical feature : " + f.getPresentationName());

    getModel().getSimulation().asJournalSymbol();
    String cadModelJournalSymbol = CadExportJournalUtilities.asJournal(journal, getModel());
    // Indices 1 to 5 are the default planes, origin and lab system. Each is looked up by its
    // default name, renamed only if the user changed the name, then given back its tags. For any
    // other index only the comment line is written.
    if (f.getIndex() == 1) {
      String args1[] = {CadExportJournalUtilities.asJournal(journal, "XY")};
      String xyPlaneJournalName =
          journal.methodToJournal(cadModelJournalSymbol, "getFeature", args1, f, CanonicalSketchPlane.class);

      if (!f.getPresentationName().equals("XY")) {
        String args2[] = {CadExportJournalUtilities.asJournal(journal, f.getPresentationName())};
        journal.methodToJournal(xyPlaneJournalName, "setPresentationName", args2);
      }

      Vector<Tag> tags = new Vector<>(f.getTagGroup().getObjects());
      if (!tags.isEmpty()) {
        String[] args3 = {xyPlaneJournalName, CadExportJournalUtilities.asJournal(journal, tags)};
        String tagManagerJournalSymb = getModel().getSimulation().getTagManager().asJournalSymbol();
        journal.methodToJournal(tagManagerJournalSymb, "addTags", args3);
      }
    } else if (f.getIndex() == 2) {
      String args1[] = {CadExportJournalUtilities.asJournal(journal, "YZ")};
      String xyPlaneJournalName =
          journal.methodToJournal(cadModelJournalSymbol, "getFeature", args1, f, CanonicalSketchPlane.class);

      if (!f.getPresentationName().equals("YZ")) {
        String args2[] = {CadExportJournalUtilities.asJournal(journal, f.getPresentationName())};
        journal.methodToJournal(xyPlaneJournalName, "setPresentationName", args2);
      }
      Vector<Tag> tags = new Vector<>(f.getTagGroup().getObjects());

      if (!tags.isEmpty()) {
        String[] args3 = {xyPlaneJournalName, CadExportJournalUtilities.asJournal(journal, tags)};
        String tagManagerJournalSymb = getModel().getSimulation().getTagManager().asJournalSymbol();
        journal.methodToJournal(tagManagerJournalSymb, "addTags", args3);
      }
    } else if (f.getIndex() == 3) {
      String args1[] = {CadExportJournalUtilities.asJournal(journal, "ZX")};
      String xyPlaneJournalName =
          journal.methodToJournal(cadModelJournalSymbol, "getFeature", args1, f, CanonicalSketchPlane.class);

      if (!f.getPresentationName().equals("ZX")) {
        String args2[] = {CadExportJournalUtilities.asJournal(journal, f.getPresentationName())};
        journal.methodToJournal(xyPlaneJournalName, "setPresentationName", args2);
      }
      Vector<Tag> tags = new Vector<>(f.getTagGroup().getObjects());

      if (!tags.isEmpty()) {
        String[] args3 = {xyPlaneJournalName, CadExportJournalUtilities.asJournal(journal, tags)};
        String tagManagerJournalSymb = getModel().getSimulation().getTagManager().asJournalSymbol();
        journal.methodToJournal(tagManagerJournalSymb, "addTags", args3);
      }
    } else if (f.getIndex() == 4) {
      String args1[] = {CadExportJournalUtilities.asJournal(journal, "Global Origin")};
      String xyPlaneJournalName =
          journal.methodToJournal(cadModelJournalSymbol, "getFeature", args1, f, CanonicalReferencePoint.class);

      if (!f.getPresentationName().equals("Global Origin")) {
        String args2[] = {CadExportJournalUtilities.asJournal(journal, f.getPresentationName())};
        journal.methodToJournal(xyPlaneJournalName, "setPresentationName", args2);
      }
      Vector<Tag> tags = new Vector<>(f.getTagGroup().getObjects());

      if (!tags.isEmpty()) {
        String[] args3 = {xyPlaneJournalName, CadExportJournalUtilities.asJournal(journal, tags)};
        String tagManagerJournalSymb = getModel().getSimulation().getTagManager().asJournalSymbol();
        journal.methodToJournal(tagManagerJournalSymb, "addTags", args3);
      }
    } else if (f.getIndex() == 5) {
      String args1[] = {CadExportJournalUtilities.asJournal(journal, "Lab Coordinate System")};
      String xyPlaneJournalName = journal.methodToJournal(cadModelJournalSymbol, "getFeature", args1, f,
          CanonicalReferenceCoordinateSystem.class);

      if (!f.getPresentationName().equals("Lab Coordinate System")) {
        String args2[] = {CadExportJournalUtilities.asJournal(journal, f.getPresentationName())};
        journal.methodToJournal(xyPlaneJournalName, "setPresentationName", args2);
      }
      Vector<Tag> tags = new Vector<>(f.getTagGroup().getObjects());

      if (!tags.isEmpty()) {
        String[] args3 = {xyPlaneJournalName, CadExportJournalUtilities.asJournal(journal, tags)};
        String tagManagerJournalSymb = getModel().getSimulation().getTagManager().asJournalSymbol();
        journal.methodToJournal(tagManagerJournalSymb, "addTags", args3);
      }
    }
  }

  public void exportFeature(CadExportJournal journal, Feature f, Map<Feature, Vector<CadFilter>> featureToFilterMap) {
    boolean isCanonical = false;
    if (f instanceof ReferenceGeometry) {

      ReferenceGeometry rf = (ReferenceGeometry) f;
      isCanonical = rf.isCanonical();
    }

    // These two types are never journaled as features here, whatever isCanonical said for
    // reference geometry.
    if (f instanceof FaceSketchPlane || f instanceof FreeFormPreProcessing)
      isCanonical = true;

    boolean journalExecuteMethod = true;
    // ReGroup and DeleteAttributeFeature are journaled without the execute call that other
    // features get.
    if ((f instanceof ReGroup) || (f instanceof DeleteAttributeFeature))
      journalExecuteMethod = false;

    if (!isCanonical) {
      String comment = "//Exporting " + f.getPresentationName();

      journal.newMethod(comment);
      f.exportAsJournal(journal, journalExecuteMethod);

      // Moves the model past f so the next exported feature and its filters see the geometry f
      // produced.
      rollForward(f, true, false, false);

      // Filters that depend on f are written right after f, so their lines follow the feature they
      // reference.
      if (featureToFilterMap.containsKey(f)) {
        String flcomments = "//Exporting filter data that depends on " + f.getPresentationName();
        journal.newMethod(flcomments);

        String filterManagerJournalName = CadExportJournalUtilities.asJournal(journal, getModel().getFilterManager());
        Vector<CadFilter> filters = featureToFilterMap.get(f);
        for (CadFilter fl : filters) {
          fl.exportConcreteData(filterManagerJournalName, journal);
        }
      }
    }
  }

  public void exportAsJournal(CadExportJournal journal) {
    Map<Feature, Vector<CadFilter>> featureToFilterMap = getModel().getFilterManager().getFeatureFilterMapForExport();
    // Sorted by index so the journal recreates features in tree order.
    Vector<Feature> features = (Vector<Feature>) getFeatures();
    Collections.sort(features, new FeatureIndicesComparator());

    Vector<Feature> successfulFeatures = new Vector<Feature>();
    Feature firstNonCanonicalFeature = null;

    Vector<Feature> canonicalFeatures = new Vector<Feature>();

    for (Feature f : features) {
      // Export stops at the first rolled-back feature in index order. Nothing after it is
      // journaled, even a feature that is not rolled back.
      if (f.isRollBacked()) {
        break;
      }

      boolean isCanonical = false;
      if (f instanceof ReferenceGeometry) {
        ReferenceGeometry rf = (ReferenceGeometry) f;
        isCanonical = rf.isCanonical();
      }

      // Suppressed and failed features are left out of the replayed journal. The first feature
      // that passes this test becomes the rollback target.
      if (!isCanonical && !f.isSuppressed() && f.getExecutionStatus() != Feature.ExecutionStatus.eFailed) {
        if (firstNonCanonicalFeature == null)
          firstNonCanonicalFeature = f;
        successfulFeatures.add(f);
      }

      // Canonical features are collected even when suppressed or failed. They only get rename and
      // tag lines, never a creation call.
      if (isCanonical)
        canonicalFeatures.add(f);
    }

    // Canonical data is written first, before the tree is rolled back, so later lines can refer to
    // these planes and points.
    for (Feature f : canonicalFeatures) {
      exportCanonicalFeatureData(journal, f);
    }

    if (firstNonCanonicalFeature != null) {
      // The tree must be rolled back before the export loop starts. exportFeature rolls forward
      // over each feature after journaling it, so the model reaches each feature's state in index
      // order.
      rollBack(firstNonCanonicalFeature, false, false);
    }

    for (Feature f : successfulFeatures) {
      exportFeature(journal, f, featureToFilterMap);
    }

    Vector<FeatureGroup> featureGroups = getFeatureGroups();
    if (featureGroups != null && !featureGroups.isEmpty()) {
      Vector<FeatureGroup> topFeatureGroups = new Vector<>();
      for (FeatureGroup fg : featureGroups) {
        // Only groups sitting directly under this manager are exported here.
        if (fg.getParent() == this)
          topFeatureGroups.add(fg);
      }
      for (FeatureGroup fg : topFeatureGroups) {
        String flcomments = "//Exporting Feature group creation: " + fg.getPresentationName();
        journal.newMethod(flcomments);
        fg.exportAsJournal(journal);
      }
    }
  }
}
