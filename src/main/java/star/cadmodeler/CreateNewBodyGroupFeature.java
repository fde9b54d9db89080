package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.cadmodeler.ui.CreateNewBodyGroupPanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * The create new body group feature.
 */
@StarBean(display = "New Body Group", hint = "New Body Group Feature",
visualId = "NewBodyGroupIcon")
public class CreateNewBodyGroupFeature extends Feature {
  /**
   * The server-side constructor for this remote object type.
   * 
   * @param key The object key
   */
  public CreateNewBodyGroupFeature(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * @return the new body group feature edit panel
   */
  @Override
  public SourceEditorPanel getEditPanel() {
    return new CreateNewBodyGroupPanel(this);
  }

  /**
   * @return the bodies of this feature.
   */
  public Vector<Body> getBodies() {
    NeoProperty args = new NeoProperty();
    args.put("CreateNewBodyGroupFeature", this);

    // The server returns the bodies, and they are resolved to client objects through this
    // feature's object registry.
    NeoProperty response = execute("GetNewBodyGroupBodies", args);
    return response.getObjectVector("Bodies", getObjectRegistry());
  }

  /**
   * Sets the bodies of this feature.
   * 
   * @param bodies the bodies
   */
  public void setBodies(Collection<Body> bodies) {
    // Null entries are dropped once, so the journal entry and the server command carry the same
    // list.
    Vector<Body> bodyVec = removeNullEntities(bodies);
    NeoJournableArgument[] argsArray = new NeoJournableArgument[] {new NeoJournalObjectVectorArg(
        bodyVec)};
    // The call is journaled before the server command runs, so it is still recorded if execute
    // throws.
    methodToJournal("setBodies", argsArray);
    NeoProperty args = new NeoProperty();
    args.put("CreateNewBodyGroupFeature", this);
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Bodies", bodyVec);
    execute("SetNewBodyGroupBodies", args);
  }

  /**
   * @return the parent body group of a given feature. <br>
   *         null if the server reports no parent body group.
   * 
   */
  public BodyGroup getParentBodyGroup() {
    BodyGroup bg = null;
    NeoProperty args = new NeoProperty();
    args.put("CreateNewBodyGroupFeature", this);
    NeoProperty response = execute("GetParentBodyGroup", args);
    // A missing key means the server reports no parent, and null is returned instead of reading an
    // absent object.
    if (response.containsKey("BodyGroup")) {
      bg = (BodyGroup) response.getObject("BodyGroup", getObjectRegistry());
    }
    return bg;
  }

  /**
   * Sets the parent group of this feature.
   * 
   * @param bodyGroup the parent body group
   */
  public void setParentBodyGroup(BodyGroup bodyGroup) {
    NeoProperty args = new NeoProperty();
    args.put("CreateNewBodyGroupFeature", this);
    args.put("BodyGroup", bodyGroup);
    execute("SetParentBodyGroup", args);
    // Unlike setBodies, the journal entry comes after the server call, so nothing is journaled if
    // execute throws.
    NeoJournableArgument[] argsArray = new NeoJournableArgument[] {bodyGroup};
    methodToJournal("setParentBodyGroup", argsArray);
  }

  /**
   * @return Is Empty Body Group Creation on
   */
  public boolean getEmptyBodyGroupCreation() {
    return getBoolean("EmptyBodyGroupCreation");
  }

  /**
   * @return Is Empty Body Group Creation on
   */
  @StarBeanProperty(display = "Empty Body Group",
                    hint = "Body group is created as empty body group")
  public boolean getEmptyBodyGroupCreationFlag() {
    // This bean property shows the same value as getEmptyBodyGroupCreation under the "Empty Body
    // Group" label.
    return getEmptyBodyGroupCreation();
  }

  /**
   * Set Body Group Name
   * 
   * @param name
   */
  public void setBodyGroupName(String name) {
    set(PROP_BODYGROUP_NAME, name);
  }

  /**
   * get the body group name
   * 
   * @return body group name
   */
  public String getBodyGroupName() {
    return getString(PROP_BODYGROUP_NAME);
  }

  /**
   * Set Has User Touched Parent Body Group
   * 
   * @param value
   */
  public void setHasUserTouchedParentBodyGroup(boolean value) {
    set(PROP_HAS_USER_TOUCHED_PARENT_BODYGROUP, value);
  }

  /**
   * get the value of Has User Touched Parent Body Group
   * 
   * @return true if user has touched, false otherwise
   */
  public boolean getHasUserTouchedParentBodyGroup() {
    return getBoolean(PROP_HAS_USER_TOUCHED_PARENT_BODYGROUP);
  }

  /**
   * return the body group name type
   * 
   * @return body group name type
   */
  @Override
  protected String getBodyGroupNameType() {
    // The same name type is returned by CreateSheetBodiesFeature.
    return "BodiesBasedBodyGroup";
  }

  /**
   * Computes the parent body group for a given feature.
   * 
   * @param bodies
   * @return BodyGroup
   */
  public BodyGroup computeParentBodyGroup(Vector<Body> bodies) {

    BodyGroup computedParentBodyGroup = null;
    NeoProperty args = new NeoProperty();
    // The feature itself is not sent, so the result depends only on the given bodies and the
    // model. It can be computed before any bodies are set on this feature.
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Bodies", bodies);
    args.put("CadModel", getModel());

    NeoProperty response = execute("ComputeParentBodyGroup", args);
    // Null is returned when the server puts no computed parent in the response.
    if (response.containsKey("ComputedParentBodyGroup")) {
      computedParentBodyGroup =
          (BodyGroup) response.getObject("ComputedParentBodyGroup", getObjectRegistry());
    }
    return computedParentBodyGroup;

  }

  /**
   * Export all concrete feature data to journal.
   * 
   * @param journal The journal where the commands are to be exported
   * @param featureManagerJournalName The journal name of the feature manager
   */
  @Override
  public void exportFeatureConcreteData(CadExportJournal journal,
                                        String featureManagerJournalName) {

    // This class has no setter for the empty-group flag, so it is replayed only as an argument of
    // the creation call.
    String[] args = {Boolean.toString(getEmptyBodyGroupCreationFlag())};
    String featureName =
        journal.methodToJournal(featureManagerJournalName, "createNewBodyGroupFeature", args, this,
                                CreateNewBodyGroupFeature.class);
    String[] args1 = {CadExportJournalUtilities.asJournal(journal, getBodyGroupName())};
    journal.methodToJournal(featureName, "setBodyGroupName", args1);
    String[] args2 = {CadExportJournalUtilities.asJournal(journal,
        Boolean.valueOf(getHasUserTouchedParentBodyGroup()))};
    journal.methodToJournal(featureName, "setHasUserTouchedParentBodyGroup", args2);
    // Bodies are journaled after the name and the touched flag and before the parent group.
    String[] bodyArgs = {CadExportJournalUtilities.asJournal(journal, getBodies())};
    journal.methodToJournal(featureName, "setBodies", bodyArgs);
    // The parent is journaled only when the server reports one. Each getParentBodyGroup call is a
    // separate server round trip.
    if (getParentBodyGroup() != null) {
      String[] parentBodyGroup =
          {CadExportJournalUtilities.asJournal(journal, getParentBodyGroup())};
      journal.methodToJournal(featureName, "setParentBodyGroup", parentBodyGroup);
    }

    // Base feature data is exported after all concrete setters.
    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }

  /**
   * Property name for the BodyGroupName
   */
  private static final String PROP_BODYGROUP_NAME = "BodyGroupName";

  /**
   * Property name for HasUserTouchedParentBodyGroup
   */
  private static final String PROP_HAS_USER_TOUCHED_PARENT_BODYGROUP =
      "HasUserTouchedParentBodyGroup";
}
