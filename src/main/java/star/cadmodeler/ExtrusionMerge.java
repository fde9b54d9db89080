/*
 * Models an extrusion feature that creates bodies and can then interact them with other bodies,
 * chosen as bodies, body groups or CAD filters. The interacting-body setters journal themselves
 * and then send a server command naming this feature. The matching getters query the server and
 * resolve the returned objects through the object registry. Two views sit over the inherited
 * extrusion option: a raw one and a shifted merge option that the export uses. Body type and post
 * option are also exposed as enums for the property panel. exportFeatureConcreteData replays the
 * feature's state as journal calls before the inherited extrusion export.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.cadmodeler.ui.CreateExtrusionMergePanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

@StarBean(display = "Extrusion",
  hint = "Creates bodies by extruding a sketch.")
public class ExtrusionMerge extends Extrusion {

  /**
   * Property key under which getExtrudedBodyTypeOptionEnum reads the stored body type.
   */
  public static final String EXTRUDED_BODY_TYPE_TAG =
    "ExtrudedBodyTypeOption";

  public ExtrusionMerge(final ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Raw extrusion option, without the shift that the merge-option accessors apply.
   */
  public int getOption() {
    return getExtrusionOption();
  }

  /**
   * Subtracts one from any nonzero raw value: raw 3 gives 2, raw 2 gives 1, and raw 0 stays 0. Raw
   * 1 also comes out as 0.
   */
  public int getExtrusionMergeOption() {
    int option = getExtrusionOption();
    if (option == 0) {
      return option;
    }
    return option - 1;
  }

  public int getPostOption() {
    return getInt("PostOption");
  }

  public void setOption(final int option) {
    setExtrusionOption(option);
  }

  /**
   * Inverse of the getter's shift. 0 is stored as 0 and any other value is stored one higher, so 2
   * becomes raw 3; this setter never produces raw 1.
   */
  public void setExtrusionMergeOption(final int option) {
    if (option == 0) {
      setExtrusionOption(option);
    } else {
      setExtrusionOption(option + 1);
    }
  }

  public void setPostOption(final int option) {
    set("PostOption", option);
  }

  @Override
  public SourceEditorPanel getEditPanel() {
    return new CreateExtrusionMergePanel(this);
  }

  public boolean isInteractingSelectedBodies() {
    return getBoolean("InteractingSelectedBodies");
  }

  public void setInteractingSelectedBodies(final boolean mode) {
    set("InteractingSelectedBodies", mode);
  }

  /**
   * Returns the child held under SelectedInteractionBodies; journalChild compares against this
   * instance by identity.
   */
  public BodyNameRefManager getInteractionBodies() {
    return (BodyNameRefManager) getClientServerObject(
      "SelectedInteractionBodies");
  }

  /**
   * Asks the server for this feature's interacting bodies and resolves the Bodies entry of the
   * response through the object registry.
   */
  public java.util.Vector<Body> getInteractingBodiesVec() {
    final NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    final NeoProperty response =
      execute("GetExtrusionMergeInteractingBodies", args);
    return response.getObjectVector("Bodies", getObjectRegistry());
  }

  /**
   * The vector is journaled and then sent under Bodies, so the journal replays the same list the
   * server received.
   */
  public void setInteractingBodies(final Collection<Body> bodies) {
    final Vector<Body> bodyVec = removeNullEntities(bodies);
    NeoJournableArgument[] argsArray = {
      new NeoJournalObjectVectorArg(bodyVec)
    };
    methodToJournal("setInteractingBodies", argsArray);
    final NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "Bodies", bodyVec);
    execute("SetExtrusionMergeInteractingBodies", args);
  }

  public void setInteractingBodiesBodyGroups(
    final Collection<BodyGroup> bodyGroups) {
    final Vector<BodyGroup> bodyVec = removeNullEntities(bodyGroups);
    NeoJournableArgument[] argsArray = {
      new NeoJournalObjectVectorArg(bodyVec)
    };
    methodToJournal("setInteractingBodiesBodyGroups", argsArray);
    final NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "BodyGroups", bodyVec);
    execute("SetExtrusionMergeInteractingBodiesBodyGroups", args);
  }

  public java.util.Vector<BodyGroup> getInteractingBodiesBodyGroups() {
    final NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    final NeoProperty response =
      execute("GetExtrusionMergeInteractingBodiesBodyGroups", args);
    return response.getObjectVector("BodyGroups", getObjectRegistry());
  }

  public void setInteractingBodiesCadFilters(
    final Collection<CadFilter> cadFilters) {
    // The collection is journaled exactly as passed in, then copied into a new Vector that carries
    // the CadFilters argument of the command.
    NeoJournableArgument[] argsArray = {
      new NeoJournalObjectVectorArg(cadFilters)
    };
    methodToJournal("setInteractingBodiesCadFilters", argsArray);
    final java.util.Vector filterVec = new java.util.Vector<>(cadFilters);
    final NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "CadFilters", filterVec);
    execute("SetExtrusionMergeInteractingBodiesCadFilters", args);
  }

  public java.util.Vector<CadFilter> getInteractingBodiesCadFilters() {
    final NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    final NeoProperty response =
      execute("GetExtrusionMergeInteractingBodiesCadFilters", args);
    return response.getObjectVector("CadFilters", getObjectRegistry());
  }

  public enum ExtrudedBodyTypeOption implements Localizable,
    SerializableEnum {
    /**
     * Each constant carries an explicit stored value, so the stored number does not depend on
     * declaration order. The constant's name is the localization key used by getPresentationName,
     * so renaming a constant also changes its display lookup.
     */
    @StarField("Solid") Solid(0),
    @StarField("Sheet") Sheet(1);

    private final int _value;

    ExtrudedBodyTypeOption(final int value) {
      _value = value;
    }

    public int getValue() {
      return _value;
    }

    @Override
    public String getPresentationName() {
      return Localizer.getField(name());
    }
  }

  @Internal
  @StarBeanProperty(display = "Body Type",
    hint = "Body Type Option", link = "ExtrudedBodyTypeOption")
  public ExtrudedBodyTypeOption getExtrudedBodyTypeOptionEnum() {
    // Reads the stored body type under EXTRUDED_BODY_TYPE_TAG and casts the result to this enum.
    return (ExtrudedBodyTypeOption) getEnum(EXTRUDED_BODY_TYPE_TAG, ExtrudedBodyTypeOption.class);
  }

  @Internal
  public void setExtrudedBodyTypeOption(
    final ExtrudedBodyTypeOption option
  ) {
    // The integer value is stored first. For Sheet the post option is then reset to None through
    // the enum setter, which flags a client change itself, and this method flags one again
    // afterwards.
    setExtrudedBodyTypeOption(option.getValue());
    // sheet bodies do not interact with other bodies
    if (option == ExtrudedBodyTypeOption.Sheet) {
      setPostOption(PostOption.None);
    }
    setPropertyChangedFromClient();
  }

  @Internal
  @StarBeanProperty(display = "Body Interaction",
    hint = "Body Interaction Option", link = "PostOption")
  public PostOption getPostOptionEnum() {
    return (PostOption) getEnum("PostOption", PostOption.class);
  }

  @Internal
  public void setPostOption(final PostOption option) {
    // The enum is stored as its integer value through setPostOption(int), and only then is the
    // client-side change flagged.
    setPostOption(option.getValue());
    setPropertyChangedFromClient();
  }

  @Internal
  @StarBeanProperty(display = "Bodies To Interact",
    hint = "Bodies to Interact")
  public String getInteractingBodiesName() {
    // The flag decides the reported name: true gives SELECTED, false leaves the default ALL.
    String retVal = ALL;
    if (isInteractingSelectedBodies()) {
      retVal = SELECTED;
    }
    return retVal;
  }

  @Override
  public String journalChild(ClientServerObject child) {
    // Only the interaction-bodies child keeps this prefix; any other child gets the inherited
    // journal string.
    String j = asJournalSymbol() + ".";
    if (child == getInteractionBodies()) {
      j += "getInteractionBodies()";
    } else {
      j = super.journalChild(child);
    }
    return j;
  }

  @Override
  public void exportFeatureConcreteData(CadExportJournal journal,
    String featureManagerJournalName) {
    journal.addComment("//Exporting Extrude merge feature :" +
      getPresentationName());

    String featureName = journal.methodToJournal(featureManagerJournalName,
      "createExtrusionMerge", null, this, ExtrusionMerge.class);

    // The export writes the shifted merge option and replays it through setExtrusionMergeOption,
    // which shifts it back. For example, raw 3 is exported as 2 and restored as 3.
    String[] argsMergeOption = {
      new NeoIntArg(getExtrusionMergeOption()).asJournal()};
    journal.methodToJournal(featureName, "setExtrusionMergeOption",
      argsMergeOption);

    // Bodies, body groups and filters are each read from the server and journaled as separate
    // setter calls on the created feature.
    String bodiesArgStr = CadExportJournalUtilities.asJournal(journal,
      getInteractingBodiesVec());
    String[] args = {bodiesArgStr};
    journal.methodToJournal(featureName,
      "setInteractingBodies", args);

    String bodyGroupsArgStr = CadExportJournalUtilities.asJournal(journal,
      getInteractingBodiesBodyGroups());
    String[] args1 = {bodyGroupsArgStr};
    journal.methodToJournal(featureName,
      "setInteractingBodiesBodyGroups", args1);

    String filterArgStr = CadExportJournalUtilities.asJournal(journal,
      getInteractingBodiesCadFilters());
    String[] args2 = {filterArgStr};
    journal.methodToJournal(featureName,
      "setInteractingBodiesCadFilters", args2);

    // The post option and the selected-bodies flag are written after the body lists, and inherited
    // extrusion data is exported last.
    String[] args3 = {CadExportJournalUtilities.asJournal(journal,
      getPostOption())};
    journal.methodToJournal(featureName, "setPostOption",
      args3);

    String[] args4 = {CadExportJournalUtilities.asJournal(journal,
      isInteractingSelectedBodies())};
    journal.methodToJournal(featureName, "setInteractingSelectedBodies",
      args4);

    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }

}
