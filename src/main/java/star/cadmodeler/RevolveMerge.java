/*
 * Defines a revolve feature that can also interact with chosen bodies, adding to the inherited
 * revolve data a post option, a selected-bodies flag, and lists of interacting bodies, body groups
 * and CAD filters. Each list setter drops null entries, journals the call with the filtered
 * vector, then sends a server command naming this feature. Each list getter sends the matching
 * server command and resolves the returned object vector through the object registry. Enum setters
 * used by the property sheet convert to the int overloads and mark the change as coming from the
 * client. Export writes a creation call, then each setting, then the inherited data.
 */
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
import star.cadmodeler.ui.CreateRevolveMergePanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * In CAD Module, create a feature by rotating about a reference axis, and can merge to specified bodies
 */
@StarBean(display = "Revolve", hint = "Creates bodies by rotating a sketch around a construction line.")
public class RevolveMerge extends Revolve {

  /**
   * Tag for revolved body type option for the revolve feature.
   */
  private static final String REVOLVE_BODY_TYPE_OPTION_TAG = "RevolvedBodyTypeOption";

  /**
   * Constructor of RevolveMerge
   *
   * @param objectKey
   */
  public RevolveMerge(ClientServerObjectKey objectKey) {
    super(objectKey);
  }

  /**
   * @return the post option integer.
   */
  public int getPostOption() {
    // The same "PostOption" key backs getPostOptionEnum and the bean property link, so the int and
    // enum views always read one stored value.
    return getInt("PostOption");
  }

  /**
   * @param option
   */
  public void setPostOption(int option) {
    set("PostOption", option);
  }

  /**
   * @return the edit panel associated with this feature.
   */
  @Override
  public SourceEditorPanel getEditPanel() {
    // A new panel is built on every call; nothing is cached.
    return new CreateRevolveMergePanel(this);
  }

  public boolean isInteractingSelectedBodies() {
    return getBoolean("InteractingSelectedBodies");
  }

  public void setInteractingSelectedBodies(boolean mode) {
    set("InteractingSelectedBodies", mode);
  }

  public BodyNameRefManager getInteractionBodies() {
    // The returned child is compared by identity in journalChild to pick its journal accessor.
    return (BodyNameRefManager) getClientServerObject("SelectedInteractionBodies");
  }

  /**
   *  @return the interacting bodies of the body interaction.
   */
  public Vector<Body> getInteractingBodiesVec() {
    NeoProperty args = new NeoProperty();

    args.put("Feature", this);

    // A synchronous server round trip; the response is cast to NeoProperty and read under the
    // "Bodies" key.
    NeoProperty response = (NeoProperty) execute("GetRevolveMergeInteractingBodies", args);

    // Raw Vector cast gives an unchecked conversion to Vector<Body>; the registry maps returned
    // keys to client-side objects.
    return (Vector) response.getObjectVector("Bodies", getObjectRegistry());
  }

  public void setInteractingBodies(Collection<Body> bodies) {
    // Filtering before journaling keeps the journaled list and the list sent to the server
    // identical.
    Vector<Body> bodyVec = removeNullEntities(bodies);
    NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(bodyVec)};
    // Journaling happens before the server command, so the journal entry exists regardless of what
    // execute does.
    methodToJournal("setInteractingBodies", argsArray);

    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "Bodies", bodyVec);
    execute("SetRevolveMergeInteractingBodies", args);

  }

  /**
   * Same sequence as setInteractingBodies, but the groups go under the "BodyGroups" key of a
   * separate command.
   */
  public void setInteractingBodiesBodyGroups(Collection<BodyGroup> bodyGroups) {
    Vector<BodyGroup> bodyVec = removeNullEntities(bodyGroups);
    NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(bodyVec)};
    methodToJournal("setInteractingBodiesBodyGroups", argsArray);

    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "BodyGroups", bodyVec);
    execute("SetRevolveMergeInteractingBodiesBodyGroups", args);
  }

  public Vector<BodyGroup> getInteractingBodiesBodyGroups() {
    NeoProperty args = new NeoProperty();

    args.put("Feature", this);

    // Read counterpart of setInteractingBodiesBodyGroups, using the same "BodyGroups" key.
    NeoProperty response = (NeoProperty) execute("GetRevolveMergeInteractingBodiesBodyGroups", args);

    return (Vector) response.getObjectVector("BodyGroups", getObjectRegistry());
  }

  public void setInteractingBodiesCadFilters(Collection<CadFilter> cadFilters) {
    // Null entries are dropped before journaling and sending, as in the body setters.
    Vector<CadFilter> filterVec = removeNullEntities(cadFilters);
    NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(filterVec)};
    methodToJournal("setInteractingBodiesCadFilters", argsArray);

    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "CadFilters", filterVec);
    execute("SetRevolveMergeInteractingBodiesCadFilters", args);
  }

  /**
   * @return the vector of interacting bodies filters
   */
  public Vector<CadFilter> getInteractingBodiesCadFilters() {
    NeoProperty args = new NeoProperty();
    args.put("Feature", this);

    // Read counterpart of setInteractingBodiesCadFilters, reading the "CadFilters" key.
    NeoProperty response = (NeoProperty) execute("GetRevolveMergeInteractingBodiesCadFilters", args);

    return (Vector) response.getObjectVector("CadFilters", getObjectRegistry());
  }

  /**
   * Options for revolved body type.
   */
  public enum RevolvedBodyTypeOption implements Localizable, SerializableEnum {
    /**
     * Solid body
     */
    @StarField("Solid")
    Solid(0),

    /**
     * Sheet body
     */
    @StarField("Sheet")
    Sheet(1);

    /**
     * Int code stored on the server: Solid is 0, Sheet is 1.
     */
    private final int _value;

    RevolvedBodyTypeOption(int value) {
      _value = value;
    }

    public int getValue() {
      return _value;
    }

    @Override
    public String getPresentationName() {
      // The constant name, for example "Solid", is the localization key.
      return Localizer.getField(name());
    }
  }

  @Internal
  @StarBeanProperty(display = "Body Type", hint = "Body Type Option", link = REVOLVE_BODY_TYPE_OPTION_TAG)
  public RevolvedBodyTypeOption getRevolvedBodyTypeOptionEnum() {
    // getEnum maps the stored int under the option tag to the matching constant.
    return (RevolvedBodyTypeOption) getEnum(REVOLVE_BODY_TYPE_OPTION_TAG, RevolvedBodyTypeOption.class);
  }

  @Internal
  public void setRevolvedBodyTypeOption(RevolvedBodyTypeOption revolvedBodyTypeOption) {
    // Passes the int code, for example 1 for Sheet, to the int overload before flagging the
    // client-side change.
    setRevolvedBodyTypeOption(revolvedBodyTypeOption.getValue());
    setPropertyChangedFromClient();
  }

  @Internal
  @StarBeanProperty(display = "Body Interaction", hint = "Body Interaction Option", link = "PostOption")
  public PostOption getPostOptionEnum() {
    return (PostOption) getEnum("PostOption", PostOption.class);
  }

  @Internal
  public void setPostOption(PostOption option) {
    // Delegates to setPostOption(int), which stores under "PostOption".
    setPostOption(option.getValue());
    setPropertyChangedFromClient();
  }

  /**
   * @return the value of InteractingSelectedBodies
   */
  @Internal
  @StarBeanProperty(display = "Bodies to Interact", hint = "Bodies to Interact")
  public String getInteractingSelectedBodiesName() {
    // Defaults to ALL; only a true InteractingSelectedBodies flag switches the shown value to
    // SELECTED.
    String retVal = ALL;

    if (isInteractingSelectedBodies()) {
      retVal = SELECTED;
    }

    return retVal;
  }

  @Override
  public String journalChild(ClientServerObject child) {
    // The prefix is used only when the child is the interaction-bodies manager.
    String j = asJournalSymbol() + ".";

    if (child == getInteractionBodies()) {
      j += "getInteractionBodies()";
    } else {
      // For any other child the prefix is discarded and the superclass symbol is used whole.
      j = super.journalChild(child);
    }

    return j;
  }

  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName) {
    journal.addComment("//Exporting Revolve merge feature :" + this.getPresentationName());

    // The returned name is the journal symbol of the created feature and is the target of every
    // following call.
    String featureName = journal.methodToJournal(featureManagerJournalName, "createRevolveMerge", null, this,
                                                 RevolveMerge.class);

    // Lists are exported in the same order as the setters: bodies, body groups, then filters.
    String[] args = {CadExportJournalUtilities.asJournal(journal, getInteractingBodiesVec())};
    journal.methodToJournal(featureName, "setInteractingBodies", args);

    String[] args1 = {CadExportJournalUtilities.asJournal(journal, getInteractingBodiesBodyGroups())};
    journal.methodToJournal(featureName, "setInteractingBodiesBodyGroups", args1);

    String[] args2 = {CadExportJournalUtilities.asJournal(journal, getInteractingBodiesCadFilters())};
    journal.methodToJournal(featureName, "setInteractingBodiesCadFilters", args2);

    // Post option and selected-bodies flag are exported as raw int and boolean values.
    String[] args3 = {CadExportJournalUtilities.asJournal(journal, getPostOption())};
    journal.methodToJournal(featureName, "setPostOption", args3);

    String[] args4 = {CadExportJournalUtilities.asJournal(journal, isInteractingSelectedBodies())};
    journal.methodToJournal(featureName, "setInteractingSelectedBodies", args4);

    // Inherited revolve data is written after this subclass's settings.
    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }

}
