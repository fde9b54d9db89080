/*
 * Configures an internal fluid extraction CAD feature whose selections and options are held by the
 * server object rather than in Java fields. Each selection accessor puts the feature under the key
 * "InternalFluidExtraction" in a NeoProperty, runs a named command through execute, and resolves
 * any returned objects through the CAD object repository or the object registry. Selection setters
 * record the call with methodToJournal and then execute the matching server command. Scalar
 * options are plain int or boolean properties, and enum and Flag wrappers also call
 * setPropertyChangedFromClient. exportFeatureConcreteData replays the whole state as journal calls
 * on the created feature.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Vector;
import java.util.stream.Collectors;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectListArg;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.cadmodeler.ui.CreateInternalFluidExtractionPanel;
import star.common.ScalarPhysicalQuantityInput;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

@StarBean(display = "Internal Fluid Extraction", hint = "Internal Fluid Extraction Feature", visualId = "internalFluidExtractionFeatureIcon")
public class InternalFluidExtraction extends Feature {
  /**
   * Property key for the merge option. Both the int accessors and the UniteOption accessors read
   * and write it, and it is the link target of the "Merge Type" bean property, so the two views of
   * the option always agree.
   */
  public static final String UNITE_OPTION_TAG = "UniteToleranceOption";
  public static final String CAP_FILL_METHOD = "CapFillMethod";
  public static final String EXTRACTION_MODE_METHOD = "ExtractionMode";

  /**
   * Key of the child client-server object that holds the tolerance quantity. getUniteTolerance
   * casts that child to CadModelScalarQuantity, and journalChild and the export use the matching
   * "getUniteTolerance()" symbol for it.
   */
  public static final String UNITE_TOLERANCE_TAG = "UniteTolerance";

  public InternalFluidExtraction(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Edges come back under "Edges" and are resolved through the model's CAD object repository. The
   * body and filter getters below resolve their results through getObjectRegistry instead.
   */
  public Vector<Edge> getEdges() {
    NeoProperty args = new NeoProperty();
    args.put("InternalFluidExtraction", this);
    NeoProperty response = this.execute("GetInletOutletEdges", args);

    return this.getModel().getCadObjectRepository().getObjectVector(response, "Edges");
  }

  /**
   * Nulls are dropped inline here. For example, [e1, null, e2] becomes the vector [e1, e2]. A null
   * collection throws from stream().
   */
  public void setEdges(Collection<Edge> edges) {
    Vector<Edge> edgeVec = edges.stream().filter(Objects::nonNull)
        .collect(Collectors.toCollection(Vector<Edge>::new));

    NeoProperty args = new NeoProperty();
    args.put("InternalFluidExtraction", this);
    // Edges and faces go in through CadObjectCommandHelper.addTopologicalEntitiesTo, while bodies,
    // groups and filters use NeoCommandHelper.addClientServerObjectsTo.
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Edges", edgeVec);
    // The journal argument wraps the same filtered vector that was sent to the command, so a
    // replayed call receives exactly the selection the server got.
    NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(edgeVec)};
    this.methodToJournal("setEdges", argsArray);
    this.execute("SetInletOutletEdges", args);
  }

  public Vector<Face> getFaces() {
    NeoProperty args = new NeoProperty();
    args.put("InternalFluidExtraction", this);
    NeoProperty response = this.execute("GetInletOutletFaces", args);

    return this.getModel().getCadObjectRepository().getObjectVector(response, "Faces");
  }

  public void setFaces(Collection<Face> faces) {
    // The vector returned by removeNullEntities serves both as the command payload under "Faces"
    // and as the journal argument.
    Vector<Face> faceVec = this.removeNullEntities(faces);

    NeoProperty args = new NeoProperty();
    args.put("InternalFluidExtraction", this);
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", faceVec);
    NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(faceVec)};
    this.methodToJournal("setFaces", argsArray);
    this.execute("SetInletOutletFaces", args);
  }

  /**
   * This setter journals before it builds the command arguments, and setEdges does the reverse.
   * Both record the journal entry before execute runs.
   */
  public void setEdgeFaceCadFilters(Collection<CadFilter> cadFilters) {
    Vector<CadFilter> filterVec = this.removeNullEntities(cadFilters);
    NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(filterVec)};
    this.methodToJournal("setEdgeFaceCadFilters", argsArray);
    NeoProperty args = new NeoProperty();
    args.put("InternalFluidExtraction", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "CadFilters", filterVec);
    this.execute("SetEdgeFaceCadFilters", args);
  }

  public Vector<CadFilter> getEdgeFaceCadFilters() {
    NeoProperty args = new NeoProperty();
    args.put("InternalFluidExtraction", this);
    NeoProperty response = this.execute("GetEdgeFaceCadFilters", args);
    return response.getObjectVector("CadFilters", this.getObjectRegistry());
  }

  /**
   * Kept only as an alias. It returns the same result as getEnclosingBodies.
   */
  @Deprecated
  public Vector<Body> getBodies() {
    return this.getEnclosingBodies();
  }

  public Vector<Body> getEnclosingBodies() {
    NeoProperty args = new NeoProperty();
    args.put("InternalFluidExtraction", this);
    NeoProperty response = this.execute("GetEnclosingBodies", args);
    return response.getObjectVector("Bodies", this.getObjectRegistry());
  }

  /**
   * Alias that forwards to setEnclosingBodies, which journals the call under the name
   * "setEnclosingBodies".
   */
  @Deprecated
  public void setBodies(Collection<Body> bodies) {
    setEnclosingBodies(bodies);
  }

  public void setEnclosingBodies(Collection<Body> bodies) {
    Vector<Body> bodyVec = this.removeNullEntities(bodies);
    NeoProperty args = new NeoProperty();
    args.put("InternalFluidExtraction", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "Bodies", bodyVec);
    NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(bodyVec)};
    this.methodToJournal("setEnclosingBodies", argsArray);
    this.execute("SetEnclosingBodies", args);
  }

  /**
   * Returns the plain body vector from GetInnerBodies. It differs from getInnerBodies(), which
   * returns the BodyNameRefManager child. The export reads this vector to emit setInnerBodies.
   */
  public Vector<Body> getInnerBodiesVec() {
    NeoProperty args = new NeoProperty();
    args.put("InternalFluidExtraction", this);
    NeoProperty response = this.execute("GetInnerBodies", args);
    return response.getObjectVector("Bodies", this.getObjectRegistry());
  }

  /**
   * Counterpart of getInnerBodiesVec. The selection is sent under "Bodies" and journaled as
   * "setInnerBodies".
   */
  public void setInnerBodies(Collection<Body> bodies) {
    Vector<Body> bodyVec = this.removeNullEntities(bodies);
    NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(bodyVec)};
    this.methodToJournal("setInnerBodies", argsArray);
    NeoProperty args = new NeoProperty();
    args.put("InternalFluidExtraction", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "Bodies", bodyVec);
    this.execute("SetInnerBodies", args);
  }

  /**
   * Body groups go under "BodyGroups" rather than "Bodies". The enclosing and inner variants
   * differ only in the command name.
   */
  public void setEnclosingBodyGroups(Collection<BodyGroup> bodyGroups) {
    Vector<BodyGroup> bodyVec = this.removeNullEntities(bodyGroups);
    NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(bodyVec)};
    this.methodToJournal("setEnclosingBodyGroups", argsArray);
    NeoProperty args = new NeoProperty();
    args.put("InternalFluidExtraction", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "BodyGroups", bodyVec);
    this.execute("SetEnclosingBodyGroups", args);
  }

  public Vector<BodyGroup> getEnclosingBodyGroups() {
    NeoProperty args = new NeoProperty();
    args.put("InternalFluidExtraction", this);
    NeoProperty response = this.execute("GetEnclosingBodyGroups", args);
    return response.getObjectVector("BodyGroups", this.getObjectRegistry());
  }

  /**
   * Read-only integer property with no setter in this class.
   */
  public int getConcreteFeatureCreationVersion() {
    return getInt("ConcreteFeatureCreationVersion");
  }

  public void setInnerBodyGroups(Collection<BodyGroup> bodyGroups) {
    Vector<BodyGroup> bodyVec = this.removeNullEntities(bodyGroups);
    NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(bodyVec)};
    this.methodToJournal("setInnerBodyGroups", argsArray);
    NeoProperty args = new NeoProperty();
    args.put("InternalFluidExtraction", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "BodyGroups", bodyVec);
    this.execute("SetInnerBodyGroups", args);
  }

  public Vector<BodyGroup> getInnerBodyGroups() {
    NeoProperty args = new NeoProperty();
    args.put("InternalFluidExtraction", this);
    NeoProperty response = this.execute("GetInnerBodyGroups", args);
    return response.getObjectVector("BodyGroups", this.getObjectRegistry());
  }

  /**
   * The Java method name and the server command differ here: setEnclosingCadFilters journals under
   * its own name but executes SetEnclosingBodyCadFilters.
   */
  public void setEnclosingCadFilters(Collection<CadFilter> cadFilters) {
    Vector<CadFilter> filterVec = this.removeNullEntities(cadFilters);
    NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(filterVec)};
    this.methodToJournal("setEnclosingCadFilters", argsArray);
    NeoProperty args = new NeoProperty();
    args.put("InternalFluidExtraction", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "CadFilters", filterVec);
    this.execute("SetEnclosingBodyCadFilters", args);
  }

  public Vector<CadFilter> getEnclosingCadFilters() {
    NeoProperty args = new NeoProperty();
    args.put("InternalFluidExtraction", this);
    NeoProperty response = this.execute("GetEnclosingBodyCadFilters", args);
    return response.getObjectVector("CadFilters", this.getObjectRegistry());
  }

  /**
   * Same pattern as setEnclosingCadFilters, but it sends the selection through the
   * SetInnerBodyCadFilters command.
   */
  public void setInnerCadFilters(Collection<CadFilter> cadFilters) {
    Vector<CadFilter> filterVec = this.removeNullEntities(cadFilters);
    NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(filterVec)};
    this.methodToJournal("setInnerCadFilters", argsArray);
    NeoProperty args = new NeoProperty();
    args.put("InternalFluidExtraction", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "CadFilters", filterVec);
    this.execute("SetInnerBodyCadFilters", args);
  }

  public Vector<CadFilter> getInnerCadFilters() {
    NeoProperty args = new NeoProperty();
    args.put("InternalFluidExtraction", this);
    NeoProperty response = this.execute("GetInnerBodyCadFilters", args);
    return response.getObjectVector("CadFilters", this.getObjectRegistry());
  }

  /**
   * Builds a new CreateInternalFluidExtractionPanel bound to this feature on every call.
   */
  @Override
  public SourceEditorPanel getEditPanel() {
    return new CreateInternalFluidExtractionPanel(this);
  }

  public boolean isSubtractingSelectedInnerBodies() {
    return this.getBoolean("SubtractingSelectedInnerBodies");
  }

  /**
   * Plain property write, with no journal entry and no setPropertyChangedFromClient call.
   */
  public void setSubtractingSelectedInnerBodies(boolean mode) {
    this.set("SubtractingSelectedInnerBodies", mode);
  }

  /**
   * Returns the child stored as "SelectedInnerBodies". journalChild compares children against this
   * object by identity.
   */
  public BodyNameRefManager getInnerBodies() {
    return (BodyNameRefManager) this.getClientServerObject("SelectedInnerBodies");
  }

  public boolean isTransferFaceNames() {
    return getBoolean("TransferFaceNames");
  }

  public void setTransferFaceNames(boolean mode) {
    this.set("TransferFaceNames", mode);
  }

  public boolean isTransferBodyNames() {
    return getBoolean("TransferBodyNames");
  }

  public void setTransferBodyNames(boolean mode) {
    this.set("TransferBodyNames", mode);
  }

  @Internal
  @StarBeanProperty(display = "Inner Bodies to Subtract", hint = "Inner Bodies to Subtract")
  public String getInteractingBodiesName() {
    // Maps the boolean onto the inherited labels: true gives SELECTED, and false leaves ALL.
    String retVal = ALL;
    if (isSubtractingSelectedInnerBodies()) {
      retVal = SELECTED;
    }

    return retVal;
  }

  @Internal
  @StarBeanProperty(display = "Transfer Face Names", hint = "Transfer Face Names")
  public boolean getTransferFaceNamesFlag() {
    return isTransferFaceNames();
  }

  /**
   * Wraps the plain setter and then calls setPropertyChangedFromClient, which the plain
   * setTransferFaceNames does not do.
   */
  @Internal
  public void setTransferFaceNamesFlag(boolean flag) {
    setTransferFaceNames(flag);
    setPropertyChangedFromClient();
  }

  @Internal
  @StarBeanProperty(display = "Transfer Body Names", hint = "Transfer Body Names")
  public boolean getTransferBodyNamesFlag() {
    return isTransferBodyNames();
  }

  /**
   * Same two steps as setTransferFaceNamesFlag, applied to the body-name property.
   */
  @Internal
  public void setTransferBodyNamesFlag(boolean flag) {
    setTransferBodyNames(flag);
    setPropertyChangedFromClient();
  }

  /**
   * Bean view of the inherited body group creation setting. The matching setter also calls
   * setPropertyChangedFromClient.
   */
  @StarBeanProperty(display = "Body Group", hint = "Create Body Group")
  public boolean getIsBodyGroupCreationFlag() {
    return super.getIsBodyGroupCreation();
  }

  public void setIsBodyGroupCreationFlag(boolean mode) {
    super.setIsBodyGroupCreation(mode);
    setPropertyChangedFromClient();
  }

  /**
   * Raw integer property. No enum maps its values in this class.
   */
  public int getLoopExtractionOption () {
    return getInt("LoopExtractionOption");
  }

  public void setLoopExtractionOption(int loopExtractionOption) {
    set("LoopExtractionOption", loopExtractionOption);
  }

  public Vector<Edge> getIncludedLoopEdges() {
    NeoProperty args = new NeoProperty();
    args.put("InternalFluidExtraction", this);
    NeoProperty response = this.execute("GetIncludedLoopEdges", args);

    return this.getModel().getCadObjectRepository().getObjectVector(response, "IncludedEdges");
  }

  public Vector<Edge> getExcludedLoopEdges() {
    NeoProperty args = new NeoProperty();
    args.put("InternalFluidExtraction", this);
    NeoProperty response = this.execute("GetExcludedLoopEdges", args);

    return this.getModel().getCadObjectRepository().getObjectVector(response, "ExcludedEdges");
  }

  /**
   * Each collection is copied in order into a List with no filtering. The two lists are sent under
   * separate keys and journaled as two arguments, included first and excluded second, matching the
   * parameter order. A null collection throws from stream().
   */
  public void setIncludedExcludedLoopEdges(Collection<Edge> includedEdges, Collection<Edge> excludedEdges) {
    NeoProperty args = new NeoProperty();
    args.put("InternalFluidExtraction", this);
    List<Edge> includedEdgesList = includedEdges.stream().collect(Collectors.toList());
    List<Edge> excludedEdgesList = excludedEdges.stream().collect(Collectors.toList());
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "IncludedEdges", includedEdgesList);
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "ExcludedEdges", excludedEdgesList);
    // One journal slot for each parameter: index 0 holds the included edges and index 1 the
    // excluded edges.
    final int argsLength = 2;
    NeoJournableArgument[] argsArray = new NeoJournableArgument[argsLength];
    // A list argument typed by element class is used here, whereas the single-selection setters
    // use NeoJournalObjectVectorArg.
    argsArray[0] = new NeoJournalObjectListArg(Edge.class, includedEdgesList);
    argsArray[1] = new NeoJournalObjectListArg(Edge.class, excludedEdgesList);
    this.methodToJournal("setIncludedExcludedLoopEdges", argsArray);
    this.execute("SetIncludedExcludedLoopEdges", args);
  }

  public Vector<Face> getFacesOfVolumesToExtract() {
    NeoProperty args = new NeoProperty();
    args.put("InternalFluidExtraction", this);
    NeoProperty response = this.execute("GetFacesOfVolumesToExtract", args);

    return this.getModel().getCadObjectRepository().getObjectVector(response, "ExtractFaces");
  }

  /**
   * Same list-based pattern as the loop edge setter. The faces are sent under "ExtractFaces", and
   * getFacesOfVolumesToExtract reads back the same key.
   */
  public void setFacesOfVolumesToExtract(Collection<Face> extractFaces) {
    NeoProperty args = new NeoProperty();
    List<Face> extractFacesList = extractFaces.stream().collect(Collectors.toList());
    args.put("InternalFluidExtraction", this);
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "ExtractFaces", extractFacesList);
    NeoJournableArgument[] argsArray = new NeoJournableArgument[1];
    argsArray[0] = new NeoJournalObjectListArg(Face.class, extractFacesList);
    this.methodToJournal("setFacesOfVolumesToExtract", argsArray);
    this.execute("SetFacesOfVolumesToExtract", args);
  }

  /**
   * Overrides the body group naming type used by the Feature superclass.
   */
  @Override
  protected String getBodyGroupNameType() {
    return "BodiesBasedBodyGroup";
  }

  /**
   * Raw int form of the merge option. The values UniteOption defines are 0 through 3.
   */
  public int getUniteToleranceOption() {
    return this.getInt(UNITE_OPTION_TAG);
  }

  public void setUniteToleranceOption(int option) {
    this.set(UNITE_OPTION_TAG, option);
  }

  public CadModelScalarQuantity getUniteTolerance() {
    return (CadModelScalarQuantity) this.getClientServerObject(UNITE_TOLERANCE_TAG);
  }

  /**
   * Each constant carries the int stored in the property. getPresentationName localizes by
   * constant name, so TolerantCombo is looked up as "TolerantCombo", not as its StarField text.
   */
  public enum UniteOption implements Localizable, SerializableEnum {
    @StarField("Precise") Precise(0), @StarField("Tolerant Edges") TolerantEdges(1), @StarField("Tolerant Faces") TolerantFaces(2), @StarField("Tolerant Edges & Faces") TolerantCombo(3);

    private final int _value;

    private UniteOption(int value) {
      this._value = value;
    }

    public int getValue() {
      return this._value;
    }

    @Override
    public String getPresentationName() {
      return Localizer.getField(this.name());
    }
  }

  /**
   * getEnum reads the same int property as getUniteToleranceOption and maps it to a UniteOption
   * constant for the bean sheet.
   */
  @Internal
  @StarBeanProperty(display = "Merge Type", hint = "Unite Merge Type", link = UNITE_OPTION_TAG)
  public UniteOption getUniteToleranceOptionEnum() {
    return (UniteOption) this.getEnum(UNITE_OPTION_TAG,
        UniteOption.class);
  }

  /**
   * Overload that takes the enum. For example, TolerantFaces stores 2 through the int setter and
   * then marks the property as changed from the client.
   */
  @Internal
  public void setUniteToleranceOption(UniteOption option) {
    this.setUniteToleranceOption(option.getValue());
    this.setPropertyChangedFromClient();
  }

  /**
   * Notifies the tolerance child's observers with "UniteTolerance" before returning its input. The
   * child is fetched separately for each of the two calls.
   */
  @Internal
  @StarBeanProperty(display = "Unite Tolerance", hint = "Unite Tolerance")
  public ScalarPhysicalQuantityInput getUniteToleranceInput() {
    this.getUniteTolerance().getPropertyChangeObservable().notifyObservers("UniteTolerance");
    return this.getUniteTolerance().getInput();
  }

  /**
   * Replaces the input on the tolerance child, then flags this feature as changed from the client.
   */
  @Internal
  public void setUniteToleranceInput(ScalarPhysicalQuantityInput tolerance) {
    this.getUniteTolerance().setInput(tolerance);
    this.setPropertyChangedFromClient();
  }

  /**
   * Raw int form of the cap fill method. CapFillOption defines the values 0 and 1.
   */
  public int getCapFillMethod() {
    return this.getInt(CAP_FILL_METHOD);
  }

  public void setCapFillMethod(int option) {
    this.set(CAP_FILL_METHOD, option);
  }

  /**
   * Extension stores 0 and FillSurface stores 1. Presentation names are localized from the
   * constant names.
   */
  public enum CapFillOption implements Localizable, SerializableEnum {
    @StarField("Extension") Extension(0), @StarField("Fill Surface") FillSurface(1);

    private final int _value;

    private CapFillOption(int value) {
      this._value = value;
    }

    public int getValue() {
      return this._value;
    }

    @Override
    public String getPresentationName() {
      return Localizer.getField(this.name());
    }
  }

  @Internal
  @StarBeanProperty(display = "Cap Fill Method", hint = "Cap Fill Method", link = CAP_FILL_METHOD)
  public CapFillOption getCapFillMethodEnum() {
    return (CapFillOption) this.getEnum(CAP_FILL_METHOD,
        CapFillOption.class);
  }

  /**
   * For example, FillSurface stores 1 under CAP_FILL_METHOD and then calls
   * setPropertyChangedFromClient.
   */
  @Internal
  public void setCapFillMethod(CapFillOption option) {
    this.setCapFillMethod(option.getValue());
    this.setPropertyChangedFromClient();
  }

  /**
   * Raw int form of the extraction mode. ExtractionOption defines the values 0 and 1.
   */
  public int getExtractionMode() {
    return this.getInt(EXTRACTION_MODE_METHOD);
  }

  public void setExtractionMode(int option) {
    this.set(EXTRACTION_MODE_METHOD, option);
  }

  /**
   * ExtractInternalFluid stores 0 and ExtractFluidLiner stores 1 under EXTRACTION_MODE_METHOD.
   */
  public enum ExtractionOption implements Localizable, SerializableEnum {
    @StarField("Extract Internal Volume") ExtractInternalFluid(0), 
    @StarField("Detect Leaks and Extract Liner") ExtractFluidLiner(1);

    private final int _value;

    private ExtractionOption(int value) {
      this._value = value;
    }

    public int getValue() {
      return this._value;
    }

    @Override
    public String getPresentationName() {
      return Localizer.getField(this.name());
    }
  }

  /**
   * Reads the extraction mode int and maps it back to an ExtractionOption for the bean property
   * linked to EXTRACTION_MODE_METHOD.
   */
  @Internal
  @StarBeanProperty(display = "Extraction Mode", hint = "Extraction Mode", link = EXTRACTION_MODE_METHOD)
  public ExtractionOption getExtractionModeEnum() {
    return (ExtractionOption) this.getEnum(EXTRACTION_MODE_METHOD,
        ExtractionOption.class);
  }

  /**
   * For example, ExtractFluidLiner stores 1 and then calls setPropertyChangedFromClient.
   */
  @Internal
  public void setExtractionMode(ExtractionOption option) {
    this.setExtractionMode(option.getValue());
    this.setPropertyChangedFromClient();
  }

  /**
   * Children are matched by reference identity. The inner bodies manager and the tolerance each
   * get a getter call appended to this feature's journal symbol, and any other child takes the
   * superclass string, which replaces the prefix built here.
   */
  @Override
  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol() + ".";
    if (child == this.getInnerBodies()) {
      j = j + "getInnerBodies()";
    } else if (child == this.getUniteTolerance()) {
      j = j + "getUniteTolerance()";
    } else {
      j = super.journalChild(child);
    }

    return j;
  }

  /**
   * The feature is first emitted as a createInternalFluidExtraction4 call on the feature manager,
   * with the faces and edges as arguments, and the returned symbol becomes the receiver of every
   * later call. After that come the tolerance creation, one setter call per setting, the
   * tolerance's own export and finally the superclass export.
   */
  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName) {
    String[] args = {
      CadExportJournalUtilities.asJournal(journal, this.getFaces()),
      CadExportJournalUtilities.asJournal(journal, this.getEdges())
    };
    final String featureName = journal.methodToJournal(featureManagerJournalName, "createInternalFluidExtraction4", args, this, InternalFluidExtraction.class);
    // Uses the same "getUniteTolerance()" form that journalChild produces for the tolerance child.
    final String toleranceJournalSymbol = featureName + ".getUniteTolerance()";
    // The tolerance's creation is exported right after the feature is created and before any
    // setter line. Its values are exported separately near the end.
    this.getUniteTolerance().exportCreationOfDPInJournal(journal, toleranceJournalSymbol);
    final Vector<CadFilter> edgeFaceCadFilters = this.getEdgeFaceCadFilters();
    String[] args2 = {CadExportJournalUtilities.asJournal(journal, edgeFaceCadFilters)};
    journal.methodToJournal(featureName, "setEdgeFaceCadFilters", args2);
    String[] args3 = {CadExportJournalUtilities.asJournal(journal, this.getEnclosingBodies())};
    journal.methodToJournal(featureName, "setEnclosingBodies", args3);
    String[] args4 = {CadExportJournalUtilities.asJournal(journal, this.getEnclosingBodyGroups())};
    journal.methodToJournal(featureName, "setEnclosingBodyGroups", args4);
    String[] args5 = {CadExportJournalUtilities.asJournal(journal, this.getEnclosingCadFilters())};
    journal.methodToJournal(featureName, "setEnclosingCadFilters", args5);
    String[] args6 = {
      CadExportJournalUtilities.asJournal(journal, this.getIncludedLoopEdges()),
      CadExportJournalUtilities.asJournal(journal, this.getExcludedLoopEdges())};
    journal.methodToJournal(featureName, "setIncludedExcludedLoopEdges", args6);
    String[] args7 = {CadExportJournalUtilities.asJournal(journal, this.getLoopExtractionOption())};
    journal.methodToJournal(featureName, "setLoopExtractionOption", args7);
    String[] args8 = {CadExportJournalUtilities.asJournal(journal, this.getFacesOfVolumesToExtract())};
    journal.methodToJournal(featureName, "setFacesOfVolumesToExtract", args8);
    String[] args9 = {CadExportJournalUtilities.asJournal(journal, this.getInnerBodiesVec())};
    journal.methodToJournal(featureName, "setInnerBodies", args9);
    String[] args10 = {CadExportJournalUtilities.asJournal(journal, this.getInnerBodyGroups())};
    journal.methodToJournal(featureName, "setInnerBodyGroups", args10);
    String[] args11 = {CadExportJournalUtilities.asJournal(journal, this.getInnerCadFilters())};
    journal.methodToJournal(featureName, "setInnerCadFilters", args11);
    // Boolean values are boxed before being passed to CadExportJournalUtilities.asJournal.
    String[] args12 = {CadExportJournalUtilities.asJournal(journal, Boolean.valueOf(this.isSubtractingSelectedInnerBodies()))};
    journal.methodToJournal(featureName, "setSubtractingSelectedInnerBodies", args12);
    // Reads through the Flag getter, which returns isTransferFaceNames, but the journal line calls
    // the plain setTransferFaceNames.
    String[] args13 = {CadExportJournalUtilities.asJournal(journal, Boolean.valueOf(this.getTransferFaceNamesFlag()))};
    journal.methodToJournal(featureName, "setTransferFaceNames", args13);
    String[] args14 = {CadExportJournalUtilities.asJournal(journal, Boolean.valueOf(this.getTransferBodyNamesFlag()))};
    journal.methodToJournal(featureName, "setTransferBodyNames", args14);
    String[] args15 = {CadExportJournalUtilities.asJournal(journal, this.getUniteToleranceOption())};
    journal.methodToJournal(featureName, "setUniteToleranceOption", args15);
    String[] args16 = {CadExportJournalUtilities.asJournal(journal, this.getCapFillMethod())};
    journal.methodToJournal(featureName, "setCapFillMethod", args16);
    String[] args17 = {CadExportJournalUtilities.asJournal(journal, this.getExtractionMode())};
    journal.methodToJournal(featureName, "setExtractionMode", args17);
    // Unlike the transfer-name flags, the journal line calls the Flag setter, which on replay also
    // calls setPropertyChangedFromClient.
    String[] args18 = {CadExportJournalUtilities.asJournal(journal, Boolean.valueOf(this.getIsBodyGroupCreation()))};
    journal.methodToJournal(featureName, "setIsBodyGroupCreationFlag", args18);
    
    // Tolerance values are written after all setter lines, using the symbol created above.
    this.getUniteTolerance().exportAsJournal(journal, toleranceJournalSymbol);
    // The superclass export runs last, after everything specific to this feature.
    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }
}
