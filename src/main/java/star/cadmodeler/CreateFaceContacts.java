package star.cadmodeler;

import java.util.List;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectListArg;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.cadmodeler.ui.CreateFaceContactsPanel;
import star.common.ScalarPhysicalQuantityInput;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/** Feature to create face contacts between faces on model boundaries.
*/
@StarBean(display = "Create Face Contacts", hint = "Create Face Contacts", visualId="imprintFaceFeatureIcon")
public class CreateFaceContacts extends Feature {
  /**
   * Key under which this feature is passed to every server command below.
   */
  public static final String FEATURE_TAG = "CreateFaceContacts";
  /**
   * Used both as the key of the tolerance child object and as the name in its change notification.
   */
  public static final String TOLERANCE_TAG = "Tolerance";
  private static final String CREATION_TYPE_TAG = "FaceContactCreationType";
  /**
   * Only read on the client; the count is written elsewhere.
   */
  private static final String NUM_CONTACTS_TAG = "NumContactsCreated";

  /** Internal Constructor for creating a face contact creation feature */
  public CreateFaceContacts(ClientServerObjectKey key) {
    super(key);
  }

  /** The face contact creation modes*/
  public static enum FaceContactCreationType implements Localizable, SerializableEnum {
    /** Create face contacts on the entire model */
    @StarField("Entire Model") EntireModel(0),
    /** Create face contacts among the selected faces/bodies/body groups/filters*/
    @StarField("Among Selected Objects") AmongSelectedObjects(1),
    /** Create face contacts between first selected group of objects (faces/bodies/body groups/filters)
     * and second selected group (other) of objects (faces/bodies/body groups/filters)*/
    @StarField("Between Two Groups") BetweenTwoGroupsOfObjects(2),
    /** Create face contacts between face pairs satisfying specified filters*/
    @StarField("Face Pair Filters") FacePairFilters(3),
    /** Create face contacts between body pairs satisfying specified filters*/
    @StarField("Body Pair Filters") BodyPairFilters(4);

    /**
     * Persisted creation-mode number. The setter takes it raw and export writes getValue(), so
     * renumbering changes saved and journaled modes.
     */
    private final int _value;

    FaceContactCreationType(int value)
    {
      _value = value;
    }

    @Override
    public int getValue()
    {
      return _value;
    }

    @Override
    public String getPresentationName()
    {
      return Localizer.getField(name());
    }
  }

  /** The edit panel for this feature. */
  @Override
  public SourceEditorPanel getEditPanel(){
    return new CreateFaceContactsPanel(this);
  }

  /**
   * This function returns the face contact creation type.
   * @return the face contact creation basis (entire model, among selected, between two groups,
   * face pair filters or body pair filters)
   */
  public FaceContactCreationType getFaceContactCreationType() {
    // Maps the stored int to its enum constant; every call reads the stored value again.
    FaceContactCreationType mode =
      (FaceContactCreationType) SerializableEnum.Utils.getElement(FaceContactCreationType.class,
      getInt(CREATION_TYPE_TAG));

    return mode;
  }

  /**
   * Takes the raw int with no range check; exported journals replay getValue() through this
   * method.
   */
  public void setFaceContactCreationType(int option) {
    set(CREATION_TYPE_TAG, option);
  }

  /** Returns the face contact creation mode.
   * @return the Face Contact mode.
   */
  @Internal
  @StarBeanProperty(readOnly = true, display = "Option", index = 20, hint = "Face Contact creation Option")
  public String getFaceContactCreationName() {
    // Read-only display text for the current mode, for the property sheet.
    return ((FaceContactCreationType) getEnum(CREATION_TYPE_TAG, FaceContactCreationType.class)).getPresentationName();
  }

  /**
   * Returns the number of contacts created by the feature.
   * @return the number of contacts created by the feature
   */
  public int getNumberOfContactsCreated(){
    return getInt(NUM_CONTACTS_TAG);
  }

  /** Get the indicator of the number of face contacts
   * @return the number of face contacts.
   */
  @Internal
  @StarBeanProperty(readOnly = true, display = "Contact Pairs", index = 30, hint = "Number Of Contact Pairs Created")
  public int getNumContactsCreated() {
    // Bean alias of getNumberOfContactsCreated, shown read-only as "Contact Pairs".
    return getNumberOfContactsCreated();
  }

  /**
   * Returns a ScalarPhysicalQuantityInput (used by the get/set methods of Tolerance) for this feature instance.
   * @return ScalarPhysicalQuantityInput of this feature's tolerance
   */
  @Internal
  @StarBeanProperty(display = "Tolerance", index = 40, hint = "Face Contact Tolerance")
  public ScalarPhysicalQuantityInput getToleranceInput() {
    // Every read of the input fires a Tolerance notification to the tolerance's observers before
    // the input is returned.
    getTolerance().getPropertyChangeObservable().notifyObservers(TOLERANCE_TAG);
    return getTolerance().getInput();
  }

  @Internal
  public void setToleranceInput(ScalarPhysicalQuantityInput v) {
    getTolerance().setInput(v);
    // Marks the change as client-originated after the input has been set.
    setPropertyChangedFromClient();
  }

  /** Returns the tolerance for this feature.
   * @return CadModelScalarQuantity tolerance for this feature
   */
  public CadModelScalarQuantity getTolerance() {
    // The tolerance is a child object stored under TOLERANCE_TAG. journalChild compares children
    // against this object by identity.
    return (CadModelScalarQuantity)getClientServerObject(TOLERANCE_TAG);
  }

  /** Sets faces of the first group.
   * @param faces
   */
  public void setFacesOfFirstGroup(List<Face> faces) {
    // Nulls are dropped first, so both the journal entry and the server command carry the same
    // filtered list. The journal is written before the command runs.
    Vector<Face> faceVec = removeNullEntities(faces);
    NeoJournableArgument[] argsArray = { new NeoJournalObjectListArg(Face.class, faceVec)};
    methodToJournal("setFacesOfFirstGroup", argsArray);

    NeoProperty args = new NeoProperty();
    args.put(FEATURE_TAG, this);
    // Faces, bodies and body groups go in as topological entities; filters use the plain
    // client-server object helper.
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", faceVec);

    execute("SetSelectedFirstGroupFaces", args);
  }

  /** Sets bodies of the first group.
   * @param bodies
   */
  public void setBodiesOfFirstGroup(List<Body> bodies) {
    Vector<Body> bodyVec = removeNullEntities(bodies);
    NeoJournableArgument[] argsArray = { new NeoJournalObjectListArg(Body.class, bodyVec)};
    methodToJournal("setBodiesOfFirstGroup", argsArray);

    NeoProperty args = new NeoProperty();
    args.put(FEATURE_TAG, this);
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Bodies", bodyVec);

    execute("SetSelectedFirstGroupBodies", args);
  }

  /** Sets body groups of the first group.
   * @param bodyGroups
   */
  public void setBodyGroupsOfFirstGroup(List<BodyGroup> bodyGroups) {
    Vector<BodyGroup> bodyVec = removeNullEntities(bodyGroups);
    NeoJournableArgument[] argsArray = { new NeoJournalObjectListArg(BodyGroup.class, bodyVec)};
    methodToJournal("setBodyGroupsOfFirstGroup", argsArray);

    NeoProperty args = new NeoProperty();
    args.put(FEATURE_TAG, this);
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "BodyGroups", bodyVec);

    execute("SetSelectedFirstGroupBodyGroups", args);
  }

  /** Sets Filters of the first group.
   * @param filters
   */
  public void setFiltersOfFirstGroup(List<CadFilter> filters) {
    Vector<CadFilter> filterVec = removeNullEntities(filters);

    NeoJournableArgument[] argsArray = { new NeoJournalObjectListArg(CadFilter.class, filterVec)};
    methodToJournal("setFiltersOfFirstGroup", argsArray);

    NeoProperty args = new NeoProperty();
    args.put(FEATURE_TAG, this);
    // Filters are added with the generic object helper rather than as topological entities.
    NeoCommandHelper.addClientServerObjectsTo(args, "Filters", filterVec);

    execute("SetSelectedFirstGroupFilters", args);
  }

  /** Sets the faces of second group.
   * @param faces
   */
  public void setFacesOfSecondGroup(List<Face> faces) {
    Vector<Face> faceVec = removeNullEntities(faces);
    NeoJournableArgument[] argsArray = { new NeoJournalObjectListArg(Face.class, faceVec)};
    methodToJournal("setFacesOfSecondGroup", argsArray);

    NeoProperty args = new NeoProperty();
    args.put(FEATURE_TAG, this);
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", faceVec);

    execute("SetSelectedSecondGroupFaces", args);
  }

  /** Sets bodies of the second group.
   * @param bodies
   */
  public void setBodiesOfSecondGroup(List<Body> bodies) {
    Vector<Body> bodyVec = removeNullEntities(bodies);
    NeoJournableArgument[] argsArray = { new NeoJournalObjectListArg(Body.class, bodyVec)};
    methodToJournal("setBodiesOfSecondGroup", argsArray);

    NeoProperty args = new NeoProperty();
    args.put(FEATURE_TAG, this);
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Bodies", bodyVec);

    execute("SetSelectedSecondGroupBodies", args);
  }

  /** Sets body groups of the second group.
   * @param bodyGroups
   */
  public void setBodyGroupsOfSecondGroup(List<BodyGroup> bodyGroups) {
    Vector<BodyGroup> bodyVec = removeNullEntities(bodyGroups);
    NeoJournableArgument[] argsArray = { new NeoJournalObjectListArg(BodyGroup.class, bodyVec)};
    methodToJournal("setBodyGroupsOfSecondGroup", argsArray);

    NeoProperty args = new NeoProperty();
    args.put(FEATURE_TAG, this);
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "BodyGroups", bodyVec);

    execute("SetSelectedSecondGroupBodyGroups", args);
  }

  /** Sets Filters of second group.
   * @param filters
   */
  public void setFiltersOfSecondGroup(List<CadFilter> filters) {
    Vector<CadFilter> filterVec = removeNullEntities(filters);
    NeoJournableArgument[] argsArray = { new NeoJournalObjectListArg(CadFilter.class, filterVec)};
    methodToJournal("setFiltersOfSecondGroup", argsArray);

    NeoProperty args = new NeoProperty();
    args.put(FEATURE_TAG, this);
    NeoCommandHelper.addClientServerObjectsTo(args, "Filters", filterVec);

    execute("SetSelectedSecondGroupFilters", args);
  }

  /** Returns the Faces of the first group.
   * @return Faces of the first group.
   */
  public Vector<Face> getFacesOfFirstGroup() {
    NeoProperty args = new NeoProperty();
    args.put(FEATURE_TAG, this);
    // The selections live on the server, so each getter is a round trip and nothing is cached
    // here.
    NeoProperty response = execute("GetSelectedFirstGroupFaces", args);
    // Faces are resolved through the CAD object repository, while bodies, body groups and filters
    // are resolved through the object registry.
    return getModel().getCadObjectRepository().getObjectVector(response, "Faces");
  }

  /** Returns the second group Faces.
   * @return Faces of the second group.
   */
  public Vector<Face> getFacesOfSecondGroup() {
    NeoProperty args = new NeoProperty();
    args.put(FEATURE_TAG, this);
    NeoProperty response = execute("GetSelectedSecondGroupFaces", args);
    return getModel().getCadObjectRepository().getObjectVector(response, "Faces");
  }

  /** Returns the Bodies of the first group.
   * @return Bodies of the first group.
   */
  public Vector<Body> getBodiesOfFirstGroup() {
    NeoProperty args = new NeoProperty();
    args.put(FEATURE_TAG, this);
    NeoProperty response = execute("GetSelectedFirstGroupBodies", args);
    // Resolves the returned keys through this object's registry.
    return response.getObjectVector("Bodies", getObjectRegistry());
  }

  /** Returns body groups of the first group.
   * @return Body groups of the first group.
   */
  public Vector<BodyGroup> getBodyGroupsOfFirstGroup() {
    NeoProperty args = new NeoProperty();
    args.put(FEATURE_TAG, this);
    NeoProperty response = execute("GetSelectedFirstGroupBodyGroups", args);
    return response.getObjectVector("BodyGroups", getObjectRegistry());
  }

  /** Returns the Bodies of the second group.
   * @return Bodies of the second group.
   */
  public Vector<Body> getBodiesOfSecondGroup() {
    NeoProperty args = new NeoProperty();
    args.put(FEATURE_TAG, this);
    NeoProperty response = execute("GetSelectedSecondGroupBodies", args);
    return response.getObjectVector("Bodies", getObjectRegistry());
  }

  /** Returns body groups of the second group.
   * @return Body groups of the second group.
   */
  public Vector<BodyGroup> getBodyGroupsOfSecondGroup() {
    NeoProperty args = new NeoProperty();
    args.put(FEATURE_TAG, this);
    NeoProperty response = execute("GetSelectedSecondGroupBodyGroups", args);
    return response.getObjectVector("BodyGroups", getObjectRegistry());
  }

  /**
   * Same round trip as the other group getters, for the filters of the first group.
   */
  public Vector<CadFilter> getCadFiltersOfFirstGroup() {
    NeoProperty args = new NeoProperty();
    args.put(FEATURE_TAG, this);
    NeoProperty response = execute("GetSelectedFirstGroupFilters", args);
    return response.getObjectVector("Filters", getObjectRegistry());
  }

  /**
   * Same round trip as the other group getters, for the filters of the second group.
   */
  public Vector<CadFilter> getCadFiltersOfSecondGroup() {
    NeoProperty args = new NeoProperty();
    args.put(FEATURE_TAG, this);
    NeoProperty response = execute("GetSelectedSecondGroupFilters", args);
    return response.getObjectVector("Filters", getObjectRegistry());
  }
  /**
   * Sets flag to conform face boundaries
   * @param set
   */
  public void setConformFaceBoundaries(boolean set){
    set("ConformFaceBoundaries", set);
  }

  /**
   * Gets flag to conform face boundaries
   * @return true if boundaries are conformed else false
   */
  public boolean getConformFaceBoundaries(){
    // Stored under a literal key, so the getter and the setter must spell it the same way.
    return getBoolean("ConformFaceBoundaries");
  }

  /** {@inheritDoc} */
  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName) {
    // Journal order is create, tolerance, mode, conform flag, group selections, then base data.
    String featureName = journal.methodToJournal(featureManagerJournalName, "createFaceContacts",null, this, CreateFaceContacts.class);

    //Tolerance for face contacts
    String toleranceJournalSymbol = featureName + ".getTolerance()";
    // The tolerance is journaled under featureName + ".getTolerance()". With featureName "f" that
    // is "f.getTolerance()", the same form journalChild builds.
    getTolerance().exportCreationOfDPInJournal(journal, toleranceJournalSymbol);
    getTolerance().exportAsJournal(journal, toleranceJournalSymbol);

    //Face Contact creation
    String[] creationMode = { CadExportJournalUtilities.asJournal(journal, getFaceContactCreationType().getValue()) };
    // The mode is written as its int value before any group selections.
    journal.methodToJournal(featureName, "setFaceContactCreationType", creationMode);

    String[] faceConformalTag = {CadExportJournalUtilities.asJournal(journal, getConformFaceBoundaries())};
    journal.methodToJournal(featureName, "setConformFaceBoundaries", faceConformalTag);

    // The first group is journaled for both selection modes and the second group only for
    // BetweenTwoGroupsOfObjects. EntireModel and the two pair-filter modes journal no selections.
    if((getFaceContactCreationType() == FaceContactCreationType.AmongSelectedObjects) ||
        (getFaceContactCreationType() == FaceContactCreationType.BetweenTwoGroupsOfObjects)){

      //Exporting face pairs among selected faces/bodies/body groups/filters
      String []args = { CadExportJournalUtilities.asJournal(journal, getBodiesOfFirstGroup()) };
      // Within a group the order is bodies, faces, body groups, then filters; each getter queries
      // the server at export time.
      journal.methodToJournal(featureName, "setBodiesOfFirstGroup", args);

      String []facesArgs = { CadExportJournalUtilities.asJournal(journal, getFacesOfFirstGroup()) };
      journal.methodToJournal(featureName, "setFacesOfFirstGroup", facesArgs);

      String [] bodyGroupsArgs = { CadExportJournalUtilities.asJournal(journal, getBodyGroupsOfFirstGroup()) };
      journal.methodToJournal(featureName, "setBodyGroupsOfFirstGroup", bodyGroupsArgs);

      String [] filtersArgs = { CadExportJournalUtilities.asJournal(journal, getCadFiltersOfFirstGroup()) };
      journal.methodToJournal(featureName, "setFiltersOfFirstGroup", filtersArgs);
    }

    if (getFaceContactCreationType() == FaceContactCreationType.BetweenTwoGroupsOfObjects) {

      //Exporting face pairs between two selected set of faces/bodies/body groups/filters
      String []args = { CadExportJournalUtilities.asJournal(journal, getBodiesOfSecondGroup()) };
      journal.methodToJournal(featureName, "setBodiesOfSecondGroup", args);

      String []facesArgs = { CadExportJournalUtilities.asJournal(journal, getFacesOfSecondGroup()) };
      journal.methodToJournal(featureName, "setFacesOfSecondGroup", facesArgs);

      String [] bodyGroupsArgs = { CadExportJournalUtilities.asJournal(journal, getBodyGroupsOfSecondGroup()) };
      journal.methodToJournal(featureName, "setBodyGroupsOfSecondGroup", bodyGroupsArgs);

      String [] filtersArgs = { CadExportJournalUtilities.asJournal(journal, getCadFiltersOfSecondGroup()) };
      journal.methodToJournal(featureName, "setFiltersOfSecondGroup", filtersArgs);
    }
    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }

  /** Method to export the child objects */
  @Override
  public String journalChild(ClientServerObject child) {
    // The prefix is used only for the tolerance child; any other child takes the base class symbol
    // unchanged.
    String j = asJournalSymbol() + ".";
    // Identity comparison against the object stored under TOLERANCE_TAG.
    if (child == getTolerance()) {
      j += "getTolerance()";
    } else {
      j = super.journalChild(child);
    }
    return j;
  }
}//End of class
