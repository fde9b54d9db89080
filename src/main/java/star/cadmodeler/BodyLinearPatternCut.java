package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.cadmodeler.ui.CreateBodyLinearPatternCutPanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Like the base class, linear pattern creates a linear pattern of an input
 * feature as specified by the direction, spacing, and number of copies. The
 * "Cut" version of the feature allows users to select the bodies to perform
 * the cut(s) on.
 */
@StarBean(display = "Linear Pattern Cut", hint = "Linear Pattern Cut Feature", visualId = "createLinearPatternCutFeatureIcon")
public class BodyLinearPatternCut extends BodyLinearPattern
{
  /**
   * Creates a new cut body linear pattern.
   *
   * @param key object key
   */
  public BodyLinearPatternCut(ClientServerObjectKey key)
  {
    super(key);
  }

  @Override
  public SourceEditorPanel getEditPanel()
  {
    return new CreateBodyLinearPatternCutPanel(this);
  }

  /**
   * Returns true if the feature cuts the selected target bodies only. False
   * indicates that the feature cuts all the bodies.
   *
   * @return true if cutting the selected target bodies only, false if cutting
   * all bodies
   */
  public boolean isSubtractingSelectedCutBodies()
  {
    return (getBoolean("SubtractingSelectedCutBodies"));
  }

  /**
   * Sets whether the feature cuts the selected target bodies or not.
   *
   * @param mode true sets the cut to occur only for the selected cut bodies
   * and false sets the cut to occur for all bodies
   */
  public void setSubtractingSelectedCutBodies(boolean mode)
  {
    set("SubtractingSelectedCutBodies", mode);
  }

  /**
   * Gets the body selection manager for designate the bodies to be cut in a
   * sub-part. We recommend setCutBodies or setCutBodiesBodyGroups method rather
   * than this method;
   *
   * @return the bodies to be cut
   * @deprecated
   */
  @Deprecated
  public BodyNameRefManager getCutBodies()
  {
    return ((BodyNameRefManager) getClientServerObject("SelectedCutBodies"));
  }

  /**
   * Gets the bodies to be cut in a part.
   *
   * @return the bodies to be cut
   */
  public Vector<Body> getCutBodiesVec()
  {
    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    // Read from the server on every call, with the returned objects resolved through this object's
    // registry.
    NeoProperty response = this.execute("GetLinearPatternCutBodies", args);
    return (response.getObjectVector("Bodies", this.getObjectRegistry()));
  }

  /**
   * Sets the bodies to be cut in a part.
   *
   * @param bodies designates the bodies selected to be cut
   */
  public void setCutBodies(Collection<Body> bodies)
  {
    // Null entries are dropped before journaling and before sending, so the journal replays the
    // same list the server receives.
    Vector<Body> bodyVec = this.removeNullEntities(bodies);

    NeoJournableArgument[] argsArray =
    {new NeoJournalObjectVectorArg(bodyVec)};
    // The call is journaled before the server command runs.
    this.methodToJournal("setCutBodies", argsArray);

    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "Bodies", bodyVec);
    this.execute("SetLinearPatternCutBodies", args);
  }

  /**
   * Sets the body groups to be cut.
   *
   * @param bodyGroups
   */
  public void setCutBodiesBodyGroups(Collection<BodyGroup> bodyGroups)
  {
    // Uses the same null filtering and the same journal-then-execute order as setCutBodies.
    Vector<BodyGroup> bodyVec = this.removeNullEntities(bodyGroups);

    NeoJournableArgument[] argsArray =
    {new NeoJournalObjectVectorArg(bodyVec)};
    this.methodToJournal("setCutBodiesBodyGroups", argsArray);

    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "BodyGroups", bodyVec);

    this.execute("SetLinearPatternCutBodiesBodyGroups", args);
  }

  /**
   * Gets the body groups.
   *
   * @return the body groups
   */
  public Vector<BodyGroup> getCutBodiesBodyGroups()
  {
    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    NeoProperty response = this.execute("GetLinearPatternCutBodiesBodyGroups", args);
    return (response.getObjectVector("BodyGroups", this.getObjectRegistry()));
  }

  /**
   * Sets CadFilters.
   *
   * @param cadFilters
   */
  public void setCutBodiesCadFilters(Collection<CadFilter> cadFilters)
  {
    // Null entries are dropped before journaling and sending, as in the body setters.
    Vector<CadFilter> filterVec = removeNullEntities(cadFilters);
    NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(filterVec)};
    this.methodToJournal("setCutBodiesCadFilters", argsArray);

    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "CadFilters", filterVec);

    this.execute("SetLinearPatternCutBodiesCadFilters", args);
  }

  /**
   * Gets CadFilters.
   *
   * @return CadFilters
   */
  public Vector<CadFilter> getCutBodiesCadFilters()
  {
    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    NeoProperty response = this.execute("GetLinearPatternCutBodiesCadFilters", args);
    return (response.getObjectVector("CadFilters", this.getObjectRegistry()));
  }

  /**
   * Gets the visual name of body cut selection strategy used by the feature.
   *
   * @return the name of the body selection strategy
   */
  @Internal
  @StarBeanProperty(display = "Bodies to Cut", hint = "Bodies to Cut")
  @SuppressWarnings({"unused"})
  public String getCutBodiesName()
  {
    String retVal = ALL;

    // SELECTED only when the flag is set; otherwise ALL.
    if (isSubtractingSelectedCutBodies())
    {
      retVal = SELECTED;
    }

    return (retVal);
  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = this.asJournalSymbol() + ".";
    // getCutBodies is checked first, and any other child is named by
    // BodyLinearPattern.journalChild.
    if (child == this.getCutBodies())
    {
      j += ("getCutBodies()");
    }
    else
    {
      j = super.journalChild(child);
    }
    return (j);
  }

  /**
   * Export the feature's concrete data
   *
   * @param journal The Cad Export Journal
   * @param featureManagerJournalName The name of the enclosing features
   */
  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName)
  {
    // The creation call is journaled first, and its returned name is the target of every setter
    // line below.
    String featureName = journal.methodToJournal(featureManagerJournalName, "createBodyLinearPatternCut",
        null, this, BodyLinearPatternCut.class);

    // Bodies, body groups and filters are exported from the server's current lists, and each is
    // journaled even when empty.
    Vector<Body> bodies = this.getCutBodiesVec();

    String[] args =
    {CadExportJournalUtilities.asJournal(journal, bodies)};
    journal.methodToJournal(featureName, "setCutBodies", args);

    Vector<BodyGroup> bodyGroups = this.getCutBodiesBodyGroups();

    String[] args1 =
    {CadExportJournalUtilities.asJournal(journal, bodyGroups)};
    journal.methodToJournal(featureName, "setCutBodiesBodyGroups", args1);

    Vector<CadFilter> cadFilters = this.getCutBodiesCadFilters();
    String[] args2 =
    {CadExportJournalUtilities.asJournal(journal, cadFilters)};
    journal.methodToJournal(featureName, "setCutBodiesCadFilters", args2);

    String[] args4 =
    {CadExportJournalUtilities.asJournal(journal, Boolean.valueOf(this.isSubtractingSelectedCutBodies()))};
    journal.methodToJournal(featureName, "setSubtractingSelectedCutBodies", args4);

    // The inherited export then adds the pattern parameters after the cut settings.
    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }
}
