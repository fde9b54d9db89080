package star.cadmodeler;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.cadmodeler.ui.CreateSweepCutPanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * This is a Sweep Cut feature. <BR>
 * A Sweep that removes material.
 */
@StarBean(display = "Sweep Cut", hint = "Sweep Cut Feature")
public class SweepCut
  extends Sweep
{
  /**
   * SweepCut Feature constructor
   * 
   * @param key
   * @wbpHide
   */
  public SweepCut(ClientServerObjectKey key)
  {
    super(key);
  }

  @Override
  public SourceEditorPanel getEditPanel()
  {
    return new CreateSweepCutPanel(this);
  }

  /**
   * Returns whether a subset of bodies is selected for the cut.
   * 
   * @return whether a subset of bodies is selected for the cut.
   */
  public boolean isSubtractingSelectedCutBodies()
  {
    return getBoolean("SubtractingSelectedCutBodies");
  }

  /**
   * Turns the use of a selection of bodies to cut on or off.
   * 
   * @param mode true to use a subset of bodies for the cut.
   */
  public void setSubtractingSelectedCutBodies(boolean mode)
  {
    set("SubtractingSelectedCutBodies", mode);
  }

  /**
   * Gets the bodies that will be cut
   * 
   * @return The bodies that will be cut
   */
  public BodyNameRefManager getCutBodies()
  {
    return (BodyNameRefManager) this.getClientServerObject("SelectedCutBodies");
  }

  /**
   * Returns internal string representation of name of bodies that are interacted with by the sweep cut.
   * 
   * @return String representation of name of bodies that are interacted with by the sweep cut.
   */
  @Internal
  @StarBeanProperty(display = "Bodies to Cut", hint = "Bodies to Cut")
  public String getInteractingBodiesName()
  {
    // Reports ALL unless a subset of bodies is selected for the cut.
    String retVal = ALL;
    if (isSubtractingSelectedCutBodies())
    {
      retVal = SELECTED;
    }
    return retVal;
  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = this.asJournalSymbol() + ".";
    // The cut-body manager is matched first; every other child goes to Sweep, which handles its
    // own quantities and then its base class.
    if (child == getCutBodies())
    {
      j = j + "getCutBodies()";
    }
    else
    {
      j = super.journalChild(child);
    }
    return j;
  }

  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName)
  {
    String featureName = null;
    // The creation version picks the call form. Above 4, profiles and path are separate arguments;
    // 4 or below uses the combined list from getSketches with the path last. For example, version
    // 5 gives createSweepCut(profiles, path), and version 4 gives createSweepCut(curves).
    if (this.getConcreteFeatureCreationVersion() > 4)
    {
      String profilesArgStr = CadExportJournalUtilities.asJournal(journal, this.getProfileCurveFeatures());
      // The literal null is written when no path is set.
      String pathArgs = "null";
      if (this.getPathCurveFeature() != null)
      {
        pathArgs = CadExportJournalUtilities.asJournal(journal, this.getPathCurveFeature());
      }

      String[] args = { profilesArgStr, pathArgs };
      // The returned name is the receiver for every journal line that follows.
      featureName = journal.methodToJournal(featureManagerJournalName, "createSweepCut", args, this, SweepCut.class);
    }
    else
    {
      String[] args = { CadExportJournalUtilities.asJournal(journal, this.getSketches()) };
      featureName = journal.methodToJournal(featureManagerJournalName, "createSweepCut", args, this, SweepCut.class);
    }
    // The cut-body lists are journaled before the subset flag.
    String[] args = { CadExportJournalUtilities.asJournal(journal, this.getCutBodiesVec()) };
    journal.methodToJournal(featureName, "setCutBodies", args);
    String[] args1 = { CadExportJournalUtilities.asJournal(journal, this.getCutBodiesBodyGroups()) };
    journal.methodToJournal(featureName, "setCutBodiesBodyGroups", args1);
    String[] args2 = { CadExportJournalUtilities.asJournal(journal, this.getCutBodiesCadFilters()) };
    journal.methodToJournal(featureName, "setCutBodiesCadFilters", args2);
    String[] args4 = { CadExportJournalUtilities.asJournal(journal, this.isSubtractingSelectedCutBodies()) };
    journal.methodToJournal(featureName, "setSubtractingSelectedCutBodies", args4);
    // Sweep's export runs last and journals the creation version after the creation call.
    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }
}
