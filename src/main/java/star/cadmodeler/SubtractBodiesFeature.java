package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.cadmodeler.ui.SubtractBodiesPanel;
import star.common.ScalarPhysicalQuantityInput;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Contains the behavior of the Subtract Bodies feature.
 *
 */
@StarBean(display = "Subtract Bodies", hint = "Subtract Bodies Feature", visualId = "subtractBodiesFeatureIcon")
public class SubtractBodiesFeature extends BodiesFeature {
  /**
   * Property tag of the imprint flag.
   */
  public static final String IMPRINT_FLAG_TAG = "ImprintFlag";

  /**
   * Property tag of the flag telling whether tool bodies are to be kept.
   */
  public static final String KEEP_TOOL_BODIES_TAG = "KeepToolBodies";

  /**
   * Property tag of the tolerance.
   */
  public static final String TOLERANCE_TAG = "Tolerance";

  /**
   * Constructs a Subtract Bodies feature.
   *
   * @param key internal value of the feature
   */

  public SubtractBodiesFeature(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Obtains the panel used to edit this object.
   *
   * @return the panel used to edit this object.
   */
  @Override
  public SourceEditorPanel getEditPanel() {
    return new SubtractBodiesPanel(this);
  }

  /**
   * The method checks whether tool bodies are kept.
   *
   * @return true if tool bodies are kept otherwise false.
   */
  public boolean getKeepToolBodies() {
    return getBoolean(KEEP_TOOL_BODIES_TAG);
  }

  /**
   * The method sets to keep tool bodies.
   *
   * @param mode use true to keep tool bodies otherwise false
   */
  public void setKeepToolBodies(boolean mode) {
    set(KEEP_TOOL_BODIES_TAG, mode);
  }

  /**
   * The method checks if the result body is imprinted.
   *
   * @return true if the result body is imprinted otherwise false.
   */
  public boolean getImprint() {
    // This reads the "Imprint" property, which is not the key held in IMPRINT_FLAG_TAG.
    return getBoolean("Imprint");
  }

  /**
   * The method sets the result to be imprinted.
   *
   * @param mode use true to imprint the result body otherwise false.
   */
  public void setImprint(boolean mode) {
    set("Imprint", mode);
  }

  /**
   * The method returns an internal flag representing the intersection imprinting mode.
   *
   * @return an integer representing the imprint option.
   */
  public int getImprintOption() {
    // This reads the same "ImprintOption" property as getImprintOptionEnum, as a raw int.
    return getInt("ImprintOption");
  }

  /**
   * The method sets an internal flag representing the intersection imprinting mode.
   *
   * @param option integer representing the imprint option
   */
  public void setImprintOption(int option) {
    set("ImprintOption", option);
  }

  /**
   * The method returns the tolerance of the subtract operation.
   *
   * @return the tolerance of the subtract operation.
   */
  public CadModelScalarQuantity getTolerance() {
    // The cast throws ClassCastException if the Tolerance property holds any other type.
    return (CadModelScalarQuantity) getClientServerObject(TOLERANCE_TAG);
  }

  /**
   * The method returns the bodies in this SubtractBodiesFeature that are targets for the subtract operation.
   *
   * @return the group containing bodies that are targets for the subtract operation.
   *
   * @deprecated To access the bodies, use the getTargetBodies() or getTargetBodyGroups() methods instead.
   */

  @Deprecated
  public BodyNameRefManager getTargetBodyGroup() {
    // This is still used by setBodies and journalChild, so removing it affects both.
    return (BodyNameRefManager) getClientServerObject("TargetBodyGroup");
  }

  /**
   * The method returns the bodies in this SubtractBodiesFeature that are tools for the subtract operation.
   *
   * @return the group containing bodies that are tools for the subtract operation.
   *
   * @deprecated To access the bodies, use the getToolBodies() or getToolBodyGroups() methods instead.
   */
  @Deprecated
  public BodyNameRefManager getToolBodyGroup() {
    return (BodyNameRefManager) getClientServerObject("ToolBodyGroup");
  }

  /**
   * The method returns the Body or Bodies that are target for the Subtract Bodies operation.
   *
   * @return the Bodies which set as target.
   */
  public Vector<Body> getTargetBodies() {
    NeoProperty args = new NeoProperty();

    args.put("Feature", this);

    NeoProperty response = execute("GetSubstractFeatureTargetBodies", args);

    // The reply uses the same "Bodies" key as the request. Its objects are resolved through this
    // object's registry.
    return response.getObjectVector("Bodies", getObjectRegistry());
  }

  /**
   * The method sets the body or bodies that are the target of the subtract operation.
   *
   * @param bodies the target bodies
   */
  public void setTargetBodies(Collection<Body> bodies) {
    // Nulls are removed first, so the journal and the server command both receive the same list.
    // An empty result is still sent and journaled.
    Vector<Body> bodyVec = removeNullEntities(bodies);

    NeoJournableArgument[] argsArray = { new NeoJournalObjectVectorArg(bodyVec), };

    // The journal entry is written before the command runs, so it is recorded even if execute then
    // fails.
    methodToJournal("setTargetBodies", argsArray);

    NeoProperty args = new NeoProperty();

    args.put("Feature", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "Bodies", bodyVec);

    // Target bodies, body groups and cad filters are set by separate commands. Each call replaces
    // only its own kind.
    execute("SetSubstractFeatureTargetBodies", args);
  }

  /**
   * The method sets the body group or groups that are the target of the subtract operation.
   *
   * @param bodyGroups the body groups
   */
  public void setTargetBodyGroups(Collection<BodyGroup> bodyGroups) {
    Vector<BodyGroup> bodyVec = removeNullEntities(bodyGroups);

    NeoJournableArgument[] argsArray = { new NeoJournalObjectVectorArg(bodyVec), };

    methodToJournal("setTargetBodyGroups", argsArray);

    NeoProperty args = new NeoProperty();

    args.put("Feature", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "BodyGroups", bodyVec);

    execute("SetSubstractFeatureTargetBodyGroups", args);
  }

  /**
   * The method returns the BodyGroups that are target for the Subtract Bodies operation.
   *
   * @return the BodyGroups which set as target.
   */
  public Vector<BodyGroup> getTargetBodyGroups() {
    NeoProperty args = new NeoProperty();

    args.put("Feature", this);

    NeoProperty response = execute("GetSubstractFeatureTargetBodyGroups", args);

    return response.getObjectVector("BodyGroups", getObjectRegistry());
  }

  /**
   * The method sets the cad filter or cad filters that are the target of the subtract operation.
   *
   * @param cadFilters the target cad filters
   */
  public void setTargetCadFilters(Collection<CadFilter> cadFilters) {
    Vector<CadFilter> filterVec = removeNullEntities(cadFilters);

    NeoJournableArgument[] argsArray = { new NeoJournalObjectVectorArg(filterVec), };

    methodToJournal("setTargetCadFilters", argsArray);

    NeoProperty args = new NeoProperty();

    args.put("Feature", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "CadFilters", filterVec);

    execute("SetSubstractFeatureTargetCadFilters", args);
  }

  /**
   * The method returns the Cad Filters that are target for the Subtract Bodies operation.
   *
   * @return the Cad Filters which set as target.
   */
  public Vector<CadFilter> getTargetCadFilters() {
    NeoProperty args = new NeoProperty();

    args.put("Feature", this);

    NeoProperty response = execute("GetSubstractFeatureTargetCadFilters", args);

    return response.getObjectVector("CadFilters", getObjectRegistry());
  }

  /**
   * The method returns the Body or Bodies that are Tool for the Subtract Bodies operation.
   *
   * @return the Bodies which set as tool.
   */
  public Vector<Body> getToolBodies() {
    NeoProperty args = new NeoProperty();

    args.put("Feature", this);

    NeoProperty response = execute("GetSubstractFeatureToolBodies", args);

    return response.getObjectVector("Bodies", getObjectRegistry());
  }

  /**
   * The method sets the body or bodies that are Subtracted.
   *
   * @param bodies the bodies which should be subtracted.
   */
  public void setToolBodies(Collection<Body> bodies) {
    // This follows the same order as setTargetBodies: drop nulls, journal, then execute with the
    // cleaned list.
    Vector<Body> bodyVec = removeNullEntities(bodies);

    NeoJournableArgument[] argsArray = { new NeoJournalObjectVectorArg(bodyVec), };

    methodToJournal("setToolBodies", argsArray);

    NeoProperty args = new NeoProperty();

    args.put("Feature", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "Bodies", bodyVec);

    execute("SetSubstractFeatureToolBodies", args);
  }

  /**
   * The method sets the BodyGroup that are Subtracted.
   *
   * @param bodyGroups the bodyGroups which should be Subtracted.
   */
  public void setToolBodyGroups(Collection<BodyGroup> bodyGroups) {
    Vector<BodyGroup> bodyVec = removeNullEntities(bodyGroups);

    NeoJournableArgument[] argsArray = { new NeoJournalObjectVectorArg(bodyVec), };

    methodToJournal("setToolBodyGroups", argsArray);

    NeoProperty args = new NeoProperty();

    args.put("Feature", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "BodyGroups", bodyVec);

    execute("SetSubstractFeatureToolBodyGroups", args);
  }

  /**
   * The method returns the BodyGroups that are Tool for the Subtract Bodies operation.
   *
   * @return the BodyGroups which set as tool.
   */
  public Vector<BodyGroup> getToolBodyGroups() {
    NeoProperty args = new NeoProperty();

    args.put("Feature", this);

    NeoProperty response = execute("GetSubstractFeatureToolBodyGroups", args);

    return response.getObjectVector("BodyGroups", getObjectRegistry());
  }

  /**
   * The method sets the cad filter or cad filters that are Subtracted.
   *
   * @param cadFilters the cad filters which should be Subtracted.
   */
  public void setToolCadFilters(Collection<CadFilter> cadFilters) {
    Vector<CadFilter> filterVec = removeNullEntities(cadFilters);

    NeoJournableArgument[] argsArray = { new NeoJournalObjectVectorArg(filterVec), };

    methodToJournal("setToolCadFilters", argsArray);

    NeoProperty args = new NeoProperty();

    args.put("Feature", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "CadFilters", filterVec);

    execute("SetSubstractFeatureToolCadFilters", args);
  }

  /**
   * The method returns the Cad Filters that are Tool for the Subtract Bodies operation.
   *
   * @return the Cad Filters which set as tool.
   */
  public Vector<CadFilter> getToolCadFilters() {
    NeoProperty args = new NeoProperty();

    args.put("Feature", this);

    NeoProperty response = execute("GetSubstractFeatureToolCadFilters", args);

    return response.getObjectVector("CadFilters", getObjectRegistry());
  }

  /**
   * The method sets the target body and the tool bodies: the first body is the target, the remaining ones are tools.
   *
   * @param bodies the target body followed by the tool bodies.
   */
  @Override
  public void setBodies(Collection<Body> bodies) {
    Vector<Body> targetBodies = new Vector<Body>();
    Vector<Body> toolBodies = new Vector<Body>();
    // An empty collection, or one holding only nulls, makes elementAt(0) below throw
    // ArrayIndexOutOfBoundsException. For [A, null, B, C] the nulls go first, so the target is [A]
    // and the tools are [B, C].
    Vector<Body> bodyVect = removeNullEntities(bodies);
    // the first body is the target, the rest are tools
    targetBodies.add(bodyVect.elementAt(0));

    for (int i = 1; i < bodyVect.size(); i++) {
      toolBodies.add(bodyVect.elementAt(i));
    }

    // This goes through the deprecated group managers instead of the SetSubstract commands used by
    // setTargetBodies and setToolBodies. Passing a single body sets the tools to an empty list.
    this.getTargetBodyGroup().setBodies(targetBodies);
    this.getToolBodyGroup().setBodies(toolBodies);
  }

  /**
   * Determines whether or not face names are transferred during the operation. See
   * {@linkplain #setTransferFaceNames(boolean)}
   * 
   * @return true if face names are transferred otherwise false.
   */
  public boolean isTransferFaceNames() {
    return getBoolean("TransferFaceNames");
  }

  /**
   * Determines whether or not face names are transferred during the operation. Input false to not transfer face names
   * when performing operation.
   * 
   * @param mode True for transferring face names else false.
   */
  public void setTransferFaceNames(boolean mode) {
    set("TransferFaceNames", mode);
  }

  /**
   * Determines whether or not body names are transferred during the operation. See
   * {@linkplain #setTransferBodyNames(boolean)}
   * 
   * @return true if body names are transferred otherwise false.
   */
  public boolean isTransferBodyNames() {
    return getBoolean("TransferBodyNames");
  }

  /**
   * Determines whether or not body names are transfered during the operation. Set to true to transfer body names when
   * performing operation else set to false.
   * 
   *
   * @param mode True for transferring body names else false.
   */
  public void setTransferBodyNames(boolean mode) {
    set("TransferBodyNames", mode);
  }

  /**
   * The method returns a internal flag indicating whether the tool bodies of the subtract operation are to be kept.
   *
   * @return true if tool bodies will be kept otherwise false.
   */
  @Internal
  @StarBeanProperty(display = "Keep Tool Bodies", hint = "Keep Tool Bodies")
  public boolean getKeepToolBodiesFlag() {
    return getKeepToolBodies();
  }

  /**
   * The method sets a internal flag indicating whether the tool bodies of the subtract operation are to be kept.
   *
   * @param flag - boolean to keep the tool bodies after a subtract operation.
   */
  @Internal
  public void setKeepToolBodiesFlag(boolean flag) {
    setKeepToolBodies(flag);
    // Only the Flag setters used by the bean properties mark the change as coming from the client.
    // The plain setters never do.
    setPropertyChangedFromClient();
  }

  /**
   * The method returns a internal flag whether the resulting body will be imprinted.
   *
   * @return true if the resulting body will be imprinted otherwise false.
   */
  @Internal
  @StarBeanProperty(display = "Imprint", hint = "Imprint")
  public boolean getImprintFlag() {
    return getImprint();
  }

  /**
   * The method sets a internal flag enabling to imprint the resulting body.
   *
   * @param flag - boolean to enable imprinted mode.
   */
  @Internal
  public void setImprintFlag(boolean flag) {
    setImprint(flag);
    // This marks the change as coming from the client, after the value is stored.
    setPropertyChangedFromClient();
  }

  /**
   * The method returns the precision type which can be used for imprinting geometry.
   *
   * @return the precision option
   */
  @Internal
  @StarBeanProperty(display = "Precision Type", hint = "Imprint Precision Type", link = "ImprintOption")
  public PrecisionOption getImprintOptionEnum() {
    // This reads the int stored under "ImprintOption" and returns it as a PrecisionOption.
    // setImprintOption(int) and setImprintOption(PrecisionOption) both write that key.
    return getEnum("ImprintOption", PrecisionOption.class);
  }

  /**
   * The method sets the precision type which can be used for imprinting geometry.
   *
   * @param option the precision option
   */
  @Internal
  public void setImprintOption(PrecisionOption option) {
    // Only the enum's int value is stored. A null option throws NullPointerException here, before
    // anything is set.
    setImprintOption(option.getValue());
    setPropertyChangedFromClient();
  }

  /**
   * The method returns the tolerance input of the subtract operation, notifying the observers of the tolerance first.
   *
   * @return the tolerance input.
   */
  @Internal
  @StarBeanProperty(display = "Tolerance", hint = "Tolerance")
  public ScalarPhysicalQuantityInput getToleranceInput() {
    // Observers of the tolerance are told about TOLERANCE_TAG every time the input is read, not
    // only when it changes. getTolerance is looked up again for each use.
    getTolerance().getPropertyChangeObservable().notifyObservers(TOLERANCE_TAG);
    return getTolerance().getInput();
  }

  /**
   * The method sets the tolerance input of the subtract operation.
   *
   * @param tolerance the tolerance input.
   */
  @Internal
  public void setToleranceInput(ScalarPhysicalQuantityInput tolerance) {
    // The input is stored on the tolerance object and not on this feature. Only the change marker
    // is set here.
    getTolerance().setInput(tolerance);
    setPropertyChangedFromClient();
  }

  /**
   * Determines whether or not face names are transferred during the operation.
   * 
   * @return the result of isTransferFaceNames
   */
  @Internal
  @StarBeanProperty(display = "Transfer Face Names", hint = "Transfer Face Names")
  public boolean getTransferFaceNamesFlag() {
    return isTransferFaceNames();
  }

  /**
   * Determines whether or not face names are transferred during the operation.
   * 
   *
   * @param flag for transferring face names.
   */
  @Internal
  public void setTransferFaceNamesFlag(boolean flag) {
    setTransferFaceNames(flag);
    setPropertyChangedFromClient();
  }

  /**
   * Determines whether or not body names are transfered during the operation.
   * 
   * @return the result of isTransferBodyNames
   */
  @Internal
  @StarBeanProperty(display = "Transfer Body Names", hint = "Transfer Body Names")
  public boolean getTransferBodyNamesFlag() {
    return isTransferBodyNames();
  }

  /**
   * Determines whether or not body names are transfered during the operation.
   * 
   *
   * @param flag for transferring body names.
   */
  @Internal
  public void setTransferBodyNamesFlag(boolean flag) {
    setTransferBodyNames(flag);
    setPropertyChangedFromClient();
  }

  /**
   * The method returns a internal flag indicating whether the subtract operation generates a new body group.
   *
   * @return true if subtract operation generates a new body group otherwise false.
   */
  @StarBeanProperty(display = "Body Group", hint = "Create Body Group")
  public boolean getIsBodyGroupCreationFlag() {
    // This returns the same value as getIsBodyGroupCreation. The difference is the bean annotation
    // and the change marking done in the setter.
    return super.getIsBodyGroupCreation();
  }

  /**
   * The method sets a internal flag indicating whether the subtract operation generates a new body group.
   *
   * @param mode true to generate a new body group otherwise false.
   */
  public void setIsBodyGroupCreationFlag(boolean mode) {
    // Unlike the superclass setter, this also marks the change as coming from the client.
    super.setIsBodyGroupCreation(mode);
    setPropertyChangedFromClient();
  }

  /**
   * Returns the type name of the body group created by this feature.
   *
   * @return the body group type name.
   */
  @Override
  protected String getBodyGroupNameType() {
    // The superclass uses this type name for the body group this feature creates.
    return "BodiesBasedBodyGroup";
  }

  /**
   * Returns an expression for referring to the specified child for journaling.
   *
   * @param child the child service to be referred to
   * @return An expression that evaluates to the specified child during journal playback.
   */

  @Override
  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol() + ".";

    // Children are matched by identity, not equals. Only the tolerance and the two deprecated
    // group managers get a path under this feature.
    if (child == getTolerance()) {
      j = j + "getTolerance()";
    } else if (child == getTargetBodyGroup()) {
      j = j + "getTargetBodyGroup()";
    } else if (child == getToolBodyGroup()) {
      j = j + "getToolBodyGroup()";
    } else {
      // This replaces j completely with the superclass expression, so the prefix built above is
      // dropped.
      j = super.journalChild(child);
    }

    return j;
  }

  // Writes the tool bodies, body groups and cad filters to the journal.
  private void exportToolBodies(CadExportJournal journal, String featureName) {
    // Each getter here runs a server query, so one export sends six queries: three for tools and
    // three for targets.
    String[] args = { CadExportJournalUtilities.asJournal(journal, getToolBodies()) };
    journal.methodToJournal(featureName, "setToolBodies", args);

    String bodyGroupsArgStr = CadExportJournalUtilities.asJournal(journal, getToolBodyGroups());
    String[] args1 = { bodyGroupsArgStr };
    journal.methodToJournal(featureName, "setToolBodyGroups", args1);

    String[] args2 = { CadExportJournalUtilities.asJournal(journal, getToolCadFilters()) };
    journal.methodToJournal(featureName, "setToolCadFilters", args2);
  }

  // Writes the target bodies, body groups and cad filters to the journal.
  private void exportTargetBodies(CadExportJournal journal, String featureName) {
    String[] args = { CadExportJournalUtilities.asJournal(journal, getTargetBodies()) };
    journal.methodToJournal(featureName, "setTargetBodies", args);

    String[] args1 = { CadExportJournalUtilities.asJournal(journal, getTargetBodyGroups()) };
    journal.methodToJournal(featureName, "setTargetBodyGroups", args1);

    String[] args2 = { CadExportJournalUtilities.asJournal(journal, getTargetCadFilters()) };
    journal.methodToJournal(featureName, "setTargetCadFilters", args2);
  }

  /**
   * Exports feature concrete data to a journal file
   *
   * @param journal the journal file to export to
   * @param featureManagerJournalName the journal name of the feature manager
   */
  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName) {
    // The steps below replay as calls on the created feature, so their order matters. The
    // tolerance is created before its value is written, tools come before targets, and the flags
    // follow.
    String featureName = journal.methodToJournal(featureManagerJournalName, "createSubtractBodies", null, this,
                                                 SubtractBodiesFeature.class);

    // For a feature journaled as "f", this symbol is "f.getTolerance()". It must match the
    // expression journalChild builds for the tolerance.
    String toleranceJournalSymbol = featureName + ".getTolerance()";

    // This creation step has to come before exportAsJournal so that the value is written into an
    // object that already exists at playback.
    getTolerance().exportCreationOfDPInJournal(journal, toleranceJournalSymbol);
    getTolerance().exportAsJournal(journal, toleranceJournalSymbol);

    exportToolBodies(journal, featureName);
    exportTargetBodies(journal, featureName);

    String[] impArgs = { CadExportJournalUtilities.asJournal(journal, getImprint()) };
    journal.methodToJournal(featureName, "setImprint", impArgs);

    String[] imprintArgs = { CadExportJournalUtilities.asJournal(journal, getImprintOption()) };
    journal.methodToJournal(featureName, "setImprintOption", imprintArgs);

    String[] keepToolBodies = { CadExportJournalUtilities.asJournal(journal, getKeepToolBodies()) };
    journal.methodToJournal(featureName, "setKeepToolBodies", keepToolBodies);

    // The flag getter returns isTransferFaceNames, so the journaled value matches what
    // setTransferFaceNames stores.
    String[] faceNamesArg = { CadExportJournalUtilities.asJournal(journal, getTransferFaceNamesFlag()) };
    journal.methodToJournal(featureName, "setTransferFaceNames", faceNamesArg);

    String[] bodyNamesArg = { CadExportJournalUtilities.asJournal(journal, getTransferBodyNamesFlag()) };
    journal.methodToJournal(featureName, "setTransferBodyNames", bodyNamesArg);

    String[] createBodyGroupArg = { CadExportJournalUtilities.asJournal(journal, getIsBodyGroupCreation()) };
    journal.methodToJournal(featureName, "setIsBodyGroupCreation", createBodyGroupArg);

    // Only the superclass variant without BodiesFeature data is used. The bodies were already
    // written through the tool and target setters above.
    super.exportFeatureConcreteDataWithoutBodiesFeatureData(journal, featureManagerJournalName);
  }

}
