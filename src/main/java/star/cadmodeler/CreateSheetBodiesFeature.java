package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.cadmodeler.ui.CreateSheetBodiesPanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Creates sheet bodies from a list of faces.
 * 
 */
@StarBean(display = "Create Sheet Bodies", hint = "Create Sheet Bodies",
visualId = "createSheetBodyIcon")
public class CreateSheetBodiesFeature extends BodiesFeature {

  /**
   * The server-side constructor for this remote object type.
   * 
   * @param key The object key
   */
  public CreateSheetBodiesFeature(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * @return the feature edit panel
   */
  @Override
  public SourceEditorPanel getEditPanel() {
    return new CreateSheetBodiesPanel(this);
  }

  /**
   * 
   * @return the faces of this feature.
   */
  public Vector<Face> getFaces() {
    NeoProperty args = new NeoProperty();
    args.put("Feature", this);

    NeoProperty response = execute("GetFeatureFaces", args);
    // Faces are resolved through the model's CAD object repository, not this feature's object
    // registry.
    return getModel().getCadObjectRepository().getObjectVector(response, "Faces");
  }

  /**
   * Sets the faces on this feature.
   * 
   * @param faces the faces
   */
  public void setFaces(Collection<Face> faces) {
    // Null faces are removed before journaling, so replay and the server see the same list.
    Vector<Face> faceVec = removeNullEntities(faces);
    NeoJournableArgument[] argsArray = new NeoJournableArgument[] {new NeoJournalObjectVectorArg(
        faceVec)};
    // The journal entry is written before the server command runs.
    methodToJournal("setFaces", argsArray);
    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", faceVec);
    execute("SetFeatureFaces", args);
  }

  /**
   * Sets the One Body Per Face Option
   * 
   * @param option the One Body Per Face Option to set
   */
  public void setOneBodyPerFaceOption(boolean option) {
    set("OneBodyPerFaceOption", option);
  }

  /**
   * Returns the One Body Per Face Option flag.
   * 
   * @return the One Body Per Face Option flag.
   */
  public boolean getOneBodyPerFaceOption() {
    return getBoolean("OneBodyPerFaceOption");
  }

  /**
   * Sets the version number while creating or editing a concrete BodiesFeature.
   * 
   * @param version Bodiesfeature properties version number.
   * @hide
   */
  @Internal
  public void setConcreteFeatureCreationVersion(int version) {
    set("ConcreteFeatureCreationVersion", version);
  }

  /**
   * Retrieves the version number from concrete BodiesFeature.
   * 
   * @return the version number of CadmodelBodiesFeature.
   * @hide
   */
  @Internal
  public int getConcreteFeatureCreationVersion() {
    return getInt("ConcreteFeatureCreationVersion");
  }

  /**
   * @hide
   * @return Is One Body Per Face on
   */
  @Internal
  @StarBeanProperty(display = "Create one Body per Face", hint = "Create one Body per Face")
  public boolean getOneBodyPerFaceFlag() {
    return getOneBodyPerFaceOption();
  }

  /**
   * @hide
   * @param flag Is One Body Per Face flag
   */
  @Internal
  public void setOneBodyPerFaceFlag(boolean flag) {
    setOneBodyPerFaceOption(flag);
    // Unlike setOneBodyPerFaceOption, this setter also marks the property as changed from the
    // client.
    setPropertyChangedFromClient();
  }

  /**
   * @return Is Body Group Creation on
   */
  @StarBeanProperty(display = "Body Group", hint = "Create Body Group")
  public boolean getIsBodyGroupCreationFlag() {
    // Reads the flag kept by BodiesFeature. The setter below also marks a client-side change.
    return super.getIsBodyGroupCreation();
  }

  /**
   * @param mode Body Group Creation mode
   */
  public void setIsBodyGroupCreationFlag(boolean mode) {
    super.setIsBodyGroupCreation(mode);
    setPropertyChangedFromClient();
  }

  /**
   * @return the body group name type
   */
  @Override
  protected String getBodyGroupNameType() {
    return "BodiesBasedBodyGroup";
  }

  /**
   * Called to export this feature's concrete data.
   * 
   * @param journal The journal file being created
   * @param featureManagerJournalName The feature manager object's journal name
   */
  @Override
  public void exportFeatureConcreteData(CadExportJournal journal,
                                        String featureManagerJournalName) {

    // The creation call takes no arguments. Faces and both flags are replayed as setters
    // afterwards.
    String featureName =
        journal.methodToJournal(featureManagerJournalName, "createSheetBodies_2", null, this,
                                CreateSheetBodiesFeature.class);
    String[] args = {CadExportJournalUtilities.asJournal(journal, getFaces())};
    journal.methodToJournal(featureName, "setFaces", args);
    String[] args1 =
        {CadExportJournalUtilities.asJournal(journal, Boolean.valueOf(getOneBodyPerFaceFlag()))};
    // The flag is read through getOneBodyPerFaceFlag, which returns the same value as
    // getOneBodyPerFaceOption.
    journal.methodToJournal(featureName, "setOneBodyPerFaceOption", args1);
    String[] args2 =
        {CadExportJournalUtilities.asJournal(journal, Boolean.valueOf(getIsBodyGroupCreation()))};
    // The journal uses the Flag setter, so on replay the change is also marked as coming from the
    // client.
    journal.methodToJournal(featureName, "setIsBodyGroupCreationFlag", args2);
    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }
}
