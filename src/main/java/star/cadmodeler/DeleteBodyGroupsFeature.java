package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.cadmodeler.ui.CreateDeleteBodyGroupsPanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;

@StarBean(display="Delete Body Groups", hint="Delete BodyGroups Feature", visualId="DeleteBodyGroupIcon")
public class DeleteBodyGroupsFeature extends BodyGroupsFeature
{
  public DeleteBodyGroupsFeature(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Return the edit panel for this feature
   */
  @Override
  public SourceEditorPanel getEditPanel()
  {
    // A new panel is built on every call.
    return new CreateDeleteBodyGroupsPanel(this);
  }

  /**
   * Returns an export journal for this feature
   *
   * @param journal export journal manager
   * @param featureManagerJournalName journal name of the feature manager
   */
  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName)
  {
    // The creation call is journaled before the superclass exports the feature's data, so on
    // replay the feature exists before its data is set.
    journal.methodToJournal(featureManagerJournalName, "createDeleteBodyGroupsFeature", null, this,
      DeleteBodyGroupsFeature.class);
    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }
}
