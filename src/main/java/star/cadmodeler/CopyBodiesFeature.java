package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.cadmodeler.ui.CopyBodiesPanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/** Representation of a copy bodies feature.
 * <p>
 * A copy bodies feature allows one to create a copy of the selected body(ies)
 * ({@link CadModelBody CadModelBodies} or CadModelBodies that are part of
 * {@link CadModelBodyGroup CadModelBodyGroups}) and create a body group to contain the copied entities.
 * </p>
 * <p>You can create a copy bodies feature by selecting a body or body group in the CAD tree.
 * Click the Copy Bodies button from the Feature Manager Ribbon tab.</p>
 * @see CadModelBody
 * @see CadModelBodyGroup
 */
@StarBean(display = "Copy Bodies", hint = "Copy Bodies Feature", visualId = "copyBodyFeatureIcon")
public class CopyBodiesFeature extends BodiesFeature {
  /** Internal constructor to create a copy bodies feature.
   * @param key A internal identifier for the client/server communication.
   */
  public CopyBodiesFeature(ClientServerObjectKey key){
    super(key);
  }

  /** {@inheritDoc}*/
  @Override
  public SourceEditorPanel getEditPanel(){
    return new CopyBodiesPanel(this);
  }

  /** Returns whether a body group containing the newly created bodies will be created
   * @return indicates if a body group is created
   */
  @StarBeanProperty(display = "Body Group", hint = "Create Body Group")
  public boolean getIsBodyGroupCreationFlag() {
    // Bean-facing alias of the inherited flag. The "Flag" name is the one the exported journal
    // replays.
    return super.getIsBodyGroupCreation();
  }

  /** Set to true if a body group should be created, false otherwise.
   * @param mode the boolean indicating whether to create a body group or not
   */
  public void setIsBodyGroupCreationFlag(boolean mode) {
    // Goes through the inherited setter and then marks the change as client-originated. Calling
    // the inherited setter directly skips that mark.
    super.setIsBodyGroupCreation(mode);
    setPropertyChangedFromClient();
  }

  @Override
  protected String getBodyGroupNameType(){
    // Body group name type for the created group; CopyBodyGroupsFeature uses the same value.
    return "BodiesBasedBodyGroup";
  }

  /** {@inheritDoc} */
  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName){
    // Journal order is create, then the group-creation flag, then the base feature data. The flag
    // is read from the inherited getter but replayed through setIsBodyGroupCreationFlag, so it is
    // marked as a client change on replay.
    String featureName = journal.methodToJournal(featureManagerJournalName, "createCopyBodies", null, this, CopyBodiesFeature.class);
    String [] flagArgs = { CadExportJournalUtilities.asJournal(journal, getIsBodyGroupCreation()) };
    journal.methodToJournal(featureName,"setIsBodyGroupCreationFlag", flagArgs);

    super.exportFeatureConcreteData(journal,featureManagerJournalName);
  }
};
