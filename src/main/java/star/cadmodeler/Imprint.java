/*
 * Represents an imprint feature whose settings are split between plain properties on the
 * client-server object and a second group of bodies, body groups and CAD filters held on the
 * server. Scalar settings go through the inherited property accessors. Each second-group setter
 * drops null entries, journals its call and sends a named command with the feature and the
 * objects, and each getter sends the matching command and resolves the returned objects through
 * the object registry. Inspector accessors wrap the public setters and mark changes as
 * client-made, and the export methods replay the full state as journal calls.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.cadmodeler.ui.ImprintBodiesPanel;
import star.common.ScalarPhysicalQuantityInput;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Imprint", hint = "Imprint Feature", visualId = "imprintBodyFeatureIcon")
public class Imprint extends BodiesFeature {
  /**
   * Tag sent to the tolerance's observers each time the inspector reads the tolerance input.
   */
  public static final String TOLERANCE_TAG = "Tolerance";
  public Imprint(ClientServerObjectKey key) {
    super(key);
  }

  @Override
  public SourceEditorPanel getEditPanel() {
    return new ImprintBodiesPanel(this);
  }

  //--------------------------------------------------------
  // Imprint feature properties
  //------

  public int getImprintOption(){
    // Returns the raw integer code; getImprintOptionEnum reads the same property as an
    // ImprintOption.
    return getInt("ImprintOption");
  }
  public void setImprintOption (int option){
    set("ImprintOption", option);
  }

  public CadModelScalarQuantity getTolerance(){
    // The tolerance is a child object rather than a stored value, so journalChild and the export
    // both reach it through getTolerance().
    return (CadModelScalarQuantity)getClientServerObject("Tolerance");
  }
  public boolean isTwoGroupImprint(){
    return getBoolean("ImprintBetweenTwoBodyGroups");
  }

  public void setTwoGroupImprint(boolean mode){
    // Records the call in the journal first, then stores the value with setSilently and raises the
    // change event for this property explicitly, unlike the setters that call set directly.
    NeoJournableArgument[] argsArray = { new NeoBoolArg(mode)};
    methodToJournal("setTwoGroupImprint", argsArray);
    setSilently("ImprintBetweenTwoBodyGroups", mode);
    firePropertyChange("ImprintBetweenTwoBodyGroups");
  }

  public boolean isImprintOntoToolBodies(){
    return getBoolean("ImprintOntoToolBodies");
  }

  public void setImprintOntoToolBodies(boolean mode){
    set("ImprintOntoToolBodies", mode);
  }

  @Deprecated
  public BodyNameRefManager getSecondBodyGroup(){
    return (BodyNameRefManager)getClientServerObject("SecondBodyGroup");
  }

  public Vector<Body> getSecondGroupBodies(){
    final NeoProperty args = new NeoProperty();
    args.put("Feature",this);
    // The list is held on the server, so each call sends a command and builds a new vector from
    // the reply instead of reading a local property.
    final NeoProperty response = execute("GetImprintFeatureSecondGroupBodies", args);
    return response.getObjectVector("Bodies", getObjectRegistry());
  }

  public void setSecondGroupBodies(Collection<Body> bodies) {
    // Null entries are removed before the call is journaled, so the journal and the command see
    // the same list.
    final Vector<Body> bodyVec = removeNullEntities(bodies);

    NeoJournableArgument[] argsArray = { new NeoJournalObjectVectorArg(bodyVec)};
    methodToJournal("setSecondGroupBodies", argsArray);

    final NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    // Adds the bodies to the command under the "Bodies" key, the same key name the getter reads
    // from its reply.
    NeoCommandHelper.addClientServerObjectsTo(args, "Bodies", bodyVec);
    execute("SetImprintFeatureSecondGroupBodies", args);
  }

  public void setSecondGroupBodyGroups(Collection<BodyGroup> bodyGroups) {
    final Vector<BodyGroup> bodyVec = removeNullEntities(bodyGroups);

    NeoJournableArgument[] argsArray = { new NeoJournalObjectVectorArg(bodyVec)};
    methodToJournal("setSecondGroupBodyGroups", argsArray);

    final NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "BodyGroups", bodyVec);

    execute("SetImprintFeatureSecondGroupBodyGroups", args);
  }

  public Vector<BodyGroup> getSecondGroupBodyGroups() {
    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    NeoProperty response = execute("GetImprintFeatureSecondGroupBodyGroups", args);

    return response.getObjectVector("BodyGroups", getObjectRegistry());
  }

  public void setSecondGroupCadFilters (Collection<CadFilter> cadFilters){
    // Null entries are dropped before journaling and sending, as in the body setters.
    final Vector<CadFilter> filterVec = removeNullEntities(cadFilters);
    NeoJournableArgument[] argsArray = { new NeoJournalObjectVectorArg(filterVec)};
    methodToJournal("setSecondGroupCadFilters", argsArray);

    final NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "CadFilters", filterVec);
    execute("SetImprintFeatureSecondGroupCadFilters", args);
  }

  public Vector<CadFilter> getSecondGroupCadFilters (){
    final NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    final NeoProperty response = execute("GetImprintFeatureSecondGroupCadFilters", args);
    return response.getObjectVector("CadFilters", getObjectRegistry());
  }

  /*--------------------------------------------------------------
   * Methods for Editor in Inspector
   */

  @Internal
  @StarBeanProperty(display = "Between two groups of bodies", hint = "Between two groups of bodies")
  public boolean getTwoGroupImprintFlag() {
    return isTwoGroupImprint();
  }

  @Internal
  public void setTwoGroupImprintFlag(boolean flag) {
    setTwoGroupImprint(flag);
    // After delegating to the public setter, the change is flagged as coming from the client; the
    // other inspector setters follow the same two steps.
    setPropertyChangedFromClient();
  }

  @Internal
  @StarBeanProperty(display = "Imprint onto tool bodies", hint = "Imprint onto tool bodies")
  public boolean getImprintOntoToolBodiesFlag() {
    return isImprintOntoToolBodies();
  }

  @Internal
  public void setImprintOntoToolBodiesFlag(boolean flag) {
    setImprintOntoToolBodies(flag);
    setPropertyChangedFromClient();
  }

  @Internal
  @StarBeanProperty(display = "Imprint Type", hint = "Imprint Type", link = "ImprintOption")
  public ImprintOption getImprintOptionEnum() {
    // Reads the same "ImprintOption" property as getImprintOption, converted to the enum.
    return (ImprintOption)getEnum("ImprintOption", ImprintOption.class);
  }

  @Internal
  public void setImprintOption(ImprintOption option) {
    // Stores the enum's integer value, so the int and enum accessors stay interchangeable.
    setImprintOption(option.getValue());
    setPropertyChangedFromClient();
  }

  @Internal
  @StarBeanProperty(display = "Tolerance", hint = "Tolerance")
  public ScalarPhysicalQuantityInput getToleranceInput() {
    // Observers are notified with TOLERANCE_TAG on every read, before the input is returned.
    getTolerance().getPropertyChangeObservable().notifyObservers(TOLERANCE_TAG);
    return getTolerance().getInput();
  }

  @Internal
  public void setToleranceInput(ScalarPhysicalQuantityInput tolerance) {
    getTolerance().setInput(tolerance);
    setPropertyChangedFromClient();
  }

  @Override
  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol() + ".";

    // Children are matched by identity. Only the tolerance and the second body group get a path
    // relative to this feature's journal symbol, and any other child is named by the superclass.
    if (child == getTolerance()) {
      j += "getTolerance()";
    } else if (child == getSecondBodyGroup()) {
      j += "getSecondBodyGroup()";
    } else {
      j = super.journalChild(child);
    }

    return j;
  }

  private void exportTargetBodies(CadExportJournal journal, String featureName) {
    String[] args;
    // Bodies, body groups and filters of the second group are each written as their own setter
    // call, using the current lists fetched from the server.
    args = new String[]{CadExportJournalUtilities.asJournal(journal, getSecondGroupBodies())};
    journal.methodToJournal(featureName, "setSecondGroupBodies", args);

    args = new String[]{CadExportJournalUtilities.asJournal(journal, getSecondGroupBodyGroups())};
    journal.methodToJournal(featureName, "setSecondGroupBodyGroups", args);

    args = new String[]{CadExportJournalUtilities.asJournal(journal, getSecondGroupCadFilters())};
    journal.methodToJournal(featureName, "setSecondGroupCadFilters", args);
  }

  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName) {
    // The journal name returned for the created feature is the receiver of every later call, so
    // creation must be written first.
    final String featureName = (journal.methodToJournal(featureManagerJournalName, "createImprint", null, this,
        Imprint.class));

    String[] args;
    String toleranceJournalSymbol = featureName+".getTolerance()";
    // The tolerance's creation is journaled before its value, under a symbol derived from the
    // feature's journal name.
    getTolerance().exportCreationOfDPInJournal(journal, toleranceJournalSymbol);
    getTolerance().exportAsJournal(journal, toleranceJournalSymbol);

    exportTargetBodies(journal, featureName);

    args = new String[]{CadExportJournalUtilities.asJournal(journal, isTwoGroupImprint())};
    journal.methodToJournal(featureName, "setTwoGroupImprint", args);

    args = new String[]{CadExportJournalUtilities.asJournal(journal, getImprintOption())};
    journal.methodToJournal(featureName, "setImprintOption", args);

    args = new String[]{CadExportJournalUtilities.asJournal(journal, isImprintOntoToolBodies())};
    journal.methodToJournal(featureName, "setImprintOntoToolBodies", args);

    // getIsBodyGroupCreation is inherited, and its value is written here together with the imprint
    // settings.
    args = new String[]{CadExportJournalUtilities.asJournal(journal, getIsBodyGroupCreation())};
    journal.methodToJournal(featureName, "setIsBodyGroupCreation", args);

    // The superclass export runs last, after all the imprint-specific calls.
    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }

}
