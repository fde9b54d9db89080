package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.cadmodeler.ui.CreateExternalFluidExtractionPanel;
import star.common.ScalarPhysicalQuantityInput;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * Class representing an external fluid extraction feature.
 */
@StarBean(display = "External Fluid Extraction", hint = "External Fluid Extraction Feature", visualId = "externalFluidExtractionFeatureIcon")
public class ExternalFluidExtraction extends BodyFeature {
  
  /**
   * These tags match the literal property keys used by the imprint-option and tolerance accessors
   * below. Changing one without the other makes them read different properties.
   */
  public static final String IMPRINT_OPTION_TAG = "ImprintOption";
  public static final String TOLERANCE_TAG = "Tolerance";

  /* ImprintOption enum */
  public enum ImprintOption implements Localizable, SerializableEnum  {
    @StarField("Precise") Precise(0),
    @StarField("Tolerant Edges") TolerantEdges(1),
    @StarField("Tolerant Faces") TolerantFaces(2),
    @StarField("Tolerant Edges & Faces") TolerantCombo(3),
    ;
    private final int _value;
    private ImprintOption(int value) { _value = value; }
        
    @Override
    public int getValue() {
      return _value;
    }
    
    @Override
    public String getPresentationName() {
      return Localizer.getField(this.name());
    }
  }    

  public ExternalFluidExtraction(ClientServerObjectKey key) {
    super(key);
  }

  @Override
  public SourceEditorPanel getEditPanel() {
    return new CreateExternalFluidExtractionPanel(this);
  }

  public int getImprintOption(){
    return getInt("ImprintOption");
  }

  public void setImprintOption(int option) {
    this.set("ImprintOption",option);
  }

  /** Get the non-manifold flag. Non-manifold creation is allowed when this
   * flag is true. Non-manifold creation is not allowed when this flag is false.
   * @return the non-manifold flag (true/false).*/
  public boolean getNonManifoldCondition(){
    return this.getBoolean("NonManifoldCondition");
  }

  /** Set the non-manifold flag. Non-manifold creation is allowed when this
   * flag is set to true. Non-manifold creation is not allowed when the flag is
   * set to false.
   * @param nonManifoldCondition  non-manifold flag (true/false).*/
  public void setNonManifoldCondition(boolean nonManifoldCondition){
    this.set("NonManifoldCondition", nonManifoldCondition);
  }
 
  public CadModelScalarQuantity getTolerance(){
    return (CadModelScalarQuantity)getClientServerObject("Tolerance");
  }

  /**
   * Get the interacting bodies mode.
   * @return - true means extracting fluid from selected inner bodies; false
   * means extracting fluid from all inner bodies
   */
  public boolean isSubtractingSelectedInnerBodies(){
    return this.getBoolean("SubtractingSelectedInnerBodies");
  }

  /**
   * Sets the interacting bodies mode
   * @param mode interaction mode
   */
  public void setSubtractingSelectedInnerBodies(boolean mode){
    this.set("SubtractingSelectedInnerBodies",mode);
  } 
  
  /**
   * Get the name ref manager for the selected list of inner bodies.
   * @return the name ref manager of the selected list of inner bodies.
   */
  public BodyNameRefManager getInnerBodies(){
    return (BodyNameRefManager)this.getClientServerObject("SelectedInnerBodies");
  }

  /**
   * Gets the vector of selected inner bodies.
   * @return the vector of selected inner bodies.
   */
  public Vector<Body> getInnerBodiesVec(){
    // Each call asks the server for the current selection. Nothing is cached on this object.
    NeoProperty args = new NeoProperty();
    args.put("Feature",this);
    NeoProperty outProp = execute("GetExternalFluidFeatureInnerBodies",args);
    return outProp.getObjectVector("Bodies", this.getObjectRegistry());
  }

  /**
   * Set the inner bodies.
   * @param bodies - the subset of inner bodies in which the external fluid
   * region is extracted.
   */
  public void setInnerBodies(Collection<Body> bodies){

    // Nulls are stripped first so the journal and the server command receive the same list.
    Vector<Body> bodyVec = this.removeNullEntities(bodies);
    final NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(bodyVec)};
    // The call is journaled before it is executed, so it is recorded even if the server command
    // then fails.
    methodToJournal("setInnerBodies", argsArray);

    // Set the selected inner bodies
    NeoProperty args = new NeoProperty();
    args.put("Feature",this);
    NeoCommandHelper.addClientServerObjectsTo(args,"Bodies",bodyVec);
    execute("SetExternalFluidFeatureInnerBodies",args);
  }

  /**
   * Sets inner body body groups.
   * @param bodyGroups - collection of body groups
   */
  public void setInnerBodiesBodyGroups(Collection<BodyGroup> bodyGroups) {
    Vector<BodyGroup> bodyVec = this.removeNullEntities(bodyGroups);
    final NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(bodyVec)};
    methodToJournal("setInnerBodiesBodyGroups", argsArray);

    NeoProperty args = new NeoProperty();
    args.put("Feature",this);
    NeoCommandHelper.addClientServerObjectsTo(args,"BodyGroups",bodyVec);
    execute("SetExternalFluidFeatureInnerBodyBodyGroups",args);
  }

  /**
   * @return the inner body body groups
   */
  public Vector<BodyGroup> getInnerBodiesBodyGroups(){
    NeoProperty args = new NeoProperty();
    args.put("Feature",this);
    NeoProperty outProp = execute("GetExternalFluidFeatureInnerBodyBodyGroups",
        args);
    return outProp.getObjectVector("BodyGroups", this.getObjectRegistry());
  }

  /**
   * Sets inner body parts.
   * @param cadFilters - collection of parts
   */
  public void setInnerBodiesCadFilters(Collection<CadFilter> cadFilters) {
    // As in the body and body-group setters, null entries are dropped, so the journal and the
    // server both get the same filters.
    Vector<CadFilter> filterVec = removeNullEntities(cadFilters);
    final NeoJournableArgument[] argsArray = {
        new NeoJournalObjectVectorArg(filterVec)};
    methodToJournal("setInnerBodiesCadFilters", argsArray);

    NeoProperty args = new NeoProperty();
    args.put("Feature",this);
    NeoCommandHelper.addClientServerObjectsTo(args,"CadFilters",filterVec);
    execute("SetExternalFluidFeatureInnerBodyCadFilters",args);
  }

  /**
   * @return the inner body parts
   */
  public Vector<CadFilter> getInnerBodiesCadFilters(){
    NeoProperty args = new NeoProperty();
    args.put("Feature",this);
    NeoProperty outProp = execute("GetExternalFluidFeatureInnerBodyCadFilters",
        args);
    return outProp.getObjectVector("CadFilters", this.getObjectRegistry());
  }

  /**
   * Get the face transfer flag.
   * @return - transfer face name when true; default name when false.
   */
  public boolean isTransferFaceNames(){
    return this.getBoolean("TransferFaceNames");
  }

  /**
   * Sets the face name transfer flag
   * @param mode transfer face names when true
   */
  public void setTransferFaceNames(boolean mode){
    this.set("TransferFaceNames",mode);
  } 
  
  /**
   * Get the body transfer flag.
   * @return - transfer body name when true; default name when false.
   */
  public boolean isTransferBodyNames(){
    return this.getBoolean("TransferBodyNames");
  }

  /**
   * Sets the body name transfer flag
   * @param mode transfer body names when true
   */
  public void setTransferBodyNames(boolean mode){
    this.set("TransferBodyNames",mode);
  } 
  
  
  /************ BEAN'S GETTERS AND SETTERS *************/  

  @Internal
  @StarBeanProperty(display = "Merge Type", hint = "Merge Type", link = "ImprintOption")
  public ExternalFluidExtraction.ImprintOption getImprintOptionEnum() {
    return (ExternalFluidExtraction.ImprintOption)
      getEnum("ImprintOption", ImprintOption.class);
  }

  @Internal
  public void setImprintOption(ImprintOption option) {
    // A null option throws NullPointerException here, before any property is changed.
    this.setImprintOption(option.getValue());
    // Every bean setter marks the change as coming from the client only after the underlying value
    // has been set.
    this.setPropertyChangedFromClient();
  }
  
  @Internal
  @StarBeanProperty(display = "Tolerance", hint = "Tolerance")
  public ScalarPhysicalQuantityInput getToleranceInput() {
    // Every read of this bean property also fires a "Tolerance" change notification on the
    // tolerance object before returning its input. Callers that poll it repeatedly trigger
    // observers each time.
    getTolerance().getPropertyChangeObservable().notifyObservers("Tolerance");    
    return getTolerance().getInput();
  }
  
  @Internal
  public void setToleranceInput(ScalarPhysicalQuantityInput tolerance) {
    getTolerance().setInput(tolerance);
    this.setPropertyChangedFromClient();
  } 
  
  @Internal
  @StarBeanProperty(display = "Allow Non-manifold Condition", hint = "Allow Non-manifold Condition")
  public boolean getNonManifoldConditionFlag(){
    return getNonManifoldCondition();
  }

  @Internal
  public void setNonManifoldConditionFlag(boolean flag){
    setNonManifoldCondition(flag);
    this.setPropertyChangedFromClient();
  }

  @Internal
  @StarBeanProperty(display = "Inner Bodies to Subtract", hint = "Inner Bodies to Subtract")
  public String getInteractingBodiesName(){
    // This property is read-only. It reports SELECTED only when the selected-inner-bodies flag is
    // true, otherwise ALL.
    String retVal = ALL;
    if (isSubtractingSelectedInnerBodies()) {
      retVal = SELECTED;
    }
    return retVal;
  }
  
  @Internal
  @StarBeanProperty(display = "Transfer Face Names", hint = "Transfer Face Names")
  public boolean getTransferFaceNamesFlag(){
    return isTransferFaceNames();
  }

  @Internal
  public void setTransferFaceNamesFlag(boolean flag){
    setTransferFaceNames(flag);
    this.setPropertyChangedFromClient();
  }
  
  @Internal
  @StarBeanProperty(display = "Transfer Body Names", hint = "Transfer Body Names")
  public boolean getTransferBodyNamesFlag(){
    return isTransferBodyNames();
  }

  @Internal
  public void setTransferBodyNamesFlag(boolean flag){
    setTransferBodyNames(flag);
    this.setPropertyChangedFromClient();
  }
  
  @StarBeanProperty(display = "Body Group", hint = "Create Body Group")
  public boolean getIsBodyGroupCreationFlag() {
    return super.getIsBodyGroupCreation();
  }

  public void setIsBodyGroupCreationFlag(boolean mode) {
    super.setIsBodyGroupCreation(mode);
    this.setPropertyChangedFromClient();
  }
  
  @Override
  protected String getBodyGroupNameType() {
    // The base class uses this type name for body groups this feature creates.
    return "BodiesBasedBodyGroup";
  }

  /* JOURNALING UTILITIES */
  @Override
  public String journalChild(ClientServerObject child){
    // Children are matched by identity against freshly fetched objects. Only the tolerance and the
    // inner-body name-ref manager get a path here. Anything else falls back to the base class.
    String j = asJournalSymbol() + ".";
    if (child == getTolerance()) {
        return j + "getTolerance()";
    } else if (child == getInnerBodies()) {
        return j + "getInnerBodies()";
    }
    return super.journalChild(child);
  }

  @Override
  public void exportFeatureConcreteData(CadExportJournal journal,
      String featureManagerJournalName) {
    // The feature must be created first, because every later line, including the tolerance symbol,
    // is built on the journal name it returns.
    String[] args = {CadExportJournalUtilities.asJournal(journal, getBody())};
    String featureName = journal.methodToJournal(
        featureManagerJournalName, "createExternalFluidExtraction2", args, this,
        ExternalFluidExtraction.class);
    
    String toleranceJournalSymbol = featureName + ".getTolerance()";
    // The tolerance parameter is created in the journal before the setters are replayed, and its
    // value is exported only after them.
    getTolerance().exportCreationOfDPInJournal(journal, toleranceJournalSymbol);
    
    // The method names written here must match public methods of this class. Replaying the journal
    // calls them by name.
    String[] args6 = {CadExportJournalUtilities.asJournal(journal, getNonManifoldCondition())};
    journal.methodToJournal(featureName, "setNonManifoldCondition", args6);
    String[] args7 = {CadExportJournalUtilities.asJournal(journal, getImprintOption())};
    journal.methodToJournal(featureName, "setImprintOption", args7);
    // Bodies, body groups and CAD filters are exported as the server currently reports them, not
    // from any cached state.
    String[] args9 = {CadExportJournalUtilities.asJournal(journal, getInnerBodiesVec())};
    journal.methodToJournal(featureName, "setInnerBodies", args9);
    String[] args10 = {CadExportJournalUtilities.asJournal(journal, getInnerBodiesBodyGroups())};
    journal.methodToJournal(featureName, "setInnerBodiesBodyGroups", args10);
    String[] args11 = {CadExportJournalUtilities.asJournal(journal, getInnerBodiesCadFilters())};
    journal.methodToJournal(featureName, "setInnerBodiesCadFilters", args11);
    String[] args12 = {CadExportJournalUtilities.asJournal(journal, isSubtractingSelectedInnerBodies())};
    journal.methodToJournal(featureName, "setSubtractingSelectedInnerBodies", args12);
    String[] args13 = {CadExportJournalUtilities.asJournal(journal, getTransferFaceNamesFlag())};
    journal.methodToJournal(featureName, "setTransferFaceNames", args13);
    String[] args14 = {CadExportJournalUtilities.asJournal(journal, getTransferBodyNamesFlag())};
    journal.methodToJournal(featureName, "setTransferBodyNames", args14);
    // This one is journaled through the flag setter, which also marks the property as changed from
    // the client.
    String[] args15 = {CadExportJournalUtilities.asJournal(journal, getIsBodyGroupCreation())};
    journal.methodToJournal(featureName, "setIsBodyGroupCreationFlag", args15);
    
    
    getTolerance().exportAsJournal(journal, toleranceJournalSymbol);
    
    // The base class exports its shared data last, after all of this feature's own settings.
    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }

}
