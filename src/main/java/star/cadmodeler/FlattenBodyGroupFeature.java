/*
 * A feature that flattens body groups and can optionally delete the flattened group or collect its
 * results into a new, named body group. The delete flag and the group name are properties stored
 * under the two key constants. The Flag and Prop variants expose these values as UI bean
 * properties, and the Flag setters also mark the change as made on the client. On export, the
 * feature is created in the journal and then its three settings are replayed on it, before the
 * superclass export runs.
 */
package star.cadmodeler;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.cadmodeler.ui.CreateFlattenBodyGroupPanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * The feature to perform flatten a body group.
 *
 */

@StarBean(
  display = "Flatten",
  hint    = "Flatten BodyGroup Feature",
  visualId = "ListView"
)
public class FlattenBodyGroupFeature extends BodyGroupsFeature {

  /**
   * These are the property keys for the delete option and the new group name. The group-creation
   * flag comes from the inherited BodyGroupsFeature accessors.
   */
  private static final String IS_DELETE_BODY_GROUP_TAG = "IsDeleteBodyGroup";
  private static final String PROP_BODYGROUP_NAME      = "BodyGroupName";

  public FlattenBodyGroupFeature( ClientServerObjectKey key ) {
    super(key);
  }

  @Override
  public SourceEditorPanel getEditPanel()
  {
    return new CreateFlattenBodyGroupPanel(this);
  }

  public boolean getIsDeleteBodyGroup() {
    return this.getBoolean(IS_DELETE_BODY_GROUP_TAG);
  }

  public void setIsDeleteBodyGroup(boolean flag) {
    this.set(IS_DELETE_BODY_GROUP_TAG, flag);
  }

  @Internal
  @StarBeanProperty(
    display = "Delete Body Group",
    hint    = "Delete Flatten Body Group Option"
  )
  public boolean getIsDeleteBodyGroupFlag() {
    return getIsDeleteBodyGroup();
  }

  public void setIsDeleteBodyGroupFlag(boolean flag) {
    setIsDeleteBodyGroup(flag);
    // This marks the value as changed from the client, which the plain setIsDeleteBodyGroup does
    // not do.
    this.setPropertyChangedFromClient();
  }

  @Override
  public void exportFeatureConcreteData( CadExportJournal journal, String featureManagerJournalName )
  {
    String featureName = null;

    // featureName is the journal symbol of the created feature. The three setter calls below are
    // journaled against it.
    featureName = journal.methodToJournal(
      featureManagerJournalName,
      "createFlattenBodyGroupFeature",
      null,
      this,
      FlattenBodyGroupFeature.class
    );

    // All three settings are written every time, including the group name when group creation is
    // off.
    String[] arg1 =  {
      CadExportJournalUtilities.asJournal(
        journal,
        getIsDeleteBodyGroup()
      )
    };    
    journal.methodToJournal(featureName, "setIsDeleteBodyGroup", arg1);
    
     String[] arg2 =  {
      CadExportJournalUtilities.asJournal(
        journal,
        getIsBodyGroupCreation()
      )
    };    
    journal.methodToJournal(featureName, "setIsBodyGroupCreation", arg2);
    
     String[] arg3 =  {
      CadExportJournalUtilities.asJournal(
        journal,
        getBodyGroupName()
      )
    };    
    journal.methodToJournal(featureName, "setBodyGroupName", arg3);
    
    // The superclass export runs after the flatten-specific settings.
    super.exportFeatureConcreteData(journal,featureManagerJournalName);
  }
  
  public String getBodyGroupName() {
    return getString(PROP_BODYGROUP_NAME);
  }

  public void setBodyGroupName(String name) {
    set(PROP_BODYGROUP_NAME, name);
  }

  @StarBeanProperty(
    display = "Add Results to New Body Group",
    hint    = "Add Results to New Body Group"
  )
  public boolean getIsBodyGroupCreationFlag() {
    // This delegates to the inherited group-creation flag, so the UI and the journal read the same
    // value.
    return super.getIsBodyGroupCreation();
  }
  public void setIsBodyGroupCreationFlag(boolean mode)
  {
    super.setIsBodyGroupCreation(mode);
    this.setPropertyChangedFromClient();
  }

  @StarBeanProperty(
    display = "New Body Group Name",
    hint    = "New Body Group Name"
  )
  public String getBodyGroupNameProp() {
    return getBodyGroupName();
  }
}
