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
import star.cadmodeler.ui.CreateLoftCutPanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Interface with the LoftCut Feature.
 */
@StarBean(display = "Loft Cut", hint = "Loft Cut Feature")
public class LoftCut extends Loft {

  public LoftCut(ClientServerObjectKey key) {
    super(key);
  }

  @Override
  public SourceEditorPanel getEditPanel() {
    return new CreateLoftCutPanel(this);
  }

  /**
   * Gets the cut bodies.
   * 
   * @return Vector of cut bodies
   */
  public Vector<Body> getCutBodiesVec() {
    NeoProperty args = new NeoProperty();
    args.put("Feature", this);

    NeoProperty response = execute("GetLoftCutBodies", args);
    return response.getObjectVector("Bodies", getObjectRegistry());
  }

  /**
   * Sets the cut bodies.
   * 
   * @param bodies collection of bodies
   */
  public void setCutBodies(Collection<Body> bodies) {
    // Null entries are removed first. The filtered vector is both journaled and sent, so the
    // journal and the server see the same list.
    Vector<Body> bodyVec = removeNullEntities(bodies);

    NeoJournableArgument[] argsArray = { new NeoJournalObjectVectorArg(bodyVec) };
    methodToJournal("setCutBodies", argsArray);

    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "Bodies", bodyVec);
    execute("SetLoftCutBodies", args);
  }

  /** 
   * Set the given bodyGroups, which is a Collection of BodyGroup to represent the bodies to cut  
   * @param bodyGroups
   */
  public void setCutBodiesBodyGroups(Collection<BodyGroup> bodyGroups) {
    // This applies the same null filtering as setCutBodies before journaling and sending.
    Vector<BodyGroup> bodyVec = removeNullEntities(bodyGroups);

    NeoJournableArgument[] argsArray = { new NeoJournalObjectVectorArg(bodyVec) };
    methodToJournal("setCutBodiesBodyGroups", argsArray);

    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "BodyGroups", bodyVec);
    execute("SetLoftCutBodiesBodyGroups", args);
  }

  /** 
   * Return the cut bodies body groups present
   * @return vector of body groups
   */
  public Vector<BodyGroup> getCutBodiesBodyGroups() {
    NeoProperty args = new NeoProperty();
    args.put("Feature", this);

    NeoProperty response = execute("GetLoftCutBodiesBodyGroups", args);
    return response.getObjectVector("BodyGroups", getObjectRegistry());
  }

  /** 
   * Set the given filters, which is a collection of cad filters to represent the bodies to cut
   * @param cadFilters
   */
  public void setCutBodiesCadFilters(Collection<CadFilter> cadFilters) {
    // As in the body and body-group setters, null entries are dropped before journaling and
    // sending.
    Vector<CadFilter> filterVec = removeNullEntities(cadFilters);
    NeoJournableArgument[] argsArray = { new NeoJournalObjectVectorArg(filterVec) };
    methodToJournal("setCutBodiesCadFilters", argsArray);

    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "CadFilters", filterVec);
    execute("SetLoftCutBodiesCadFilters", args);
  }

  /**
   * Return the vector of cut bodies cad filters defined
   * @return vector of cad filter
   */
  public Vector<CadFilter> getCutBodiesCadFilters() {
    NeoProperty args = new NeoProperty();
    args.put("Feature", this);

    NeoProperty response = execute("GetLoftCutBodiesCadFilters", args);
    return response.getObjectVector("CadFilters", getObjectRegistry());
  }

  /**
   * Gets the Bodies to Cut type Option.
   * If the result is true, then only the selected bodies will be cut; otherwise, every body will be cut if false.
   * The Type of Bodies to Cut Option options are:
   * <li>False = All - The loft cut will cut all of the bodies</li>
   * <li>True  = Selected - Only the selected intersecting bodies will be cut.</li>
   * @return selected body options.
   */
  public boolean isSubtractingSelectedCutBodies() {
    return getBoolean("SubtractingSelectedCutBodies");
  }

  /**
   * Sets the selected bodies cutting condition state to <code>mode</code>.
   * If mode is true, then only the selected bodies will be cut; otherwise, every body will be cut if false.
   * @param mode True = Selected, False = All.
   */
  public void setSubtractingSelectedCutBodies(boolean mode) {
    set("SubtractingSelectedCutBodies", mode);
  }

  /**
   * Gets the BodyNameRef manager object holding the cut bodies
   * @return body name ref manager
   */
  public BodyNameRefManager getCutBodies() {
    // This returns the manager object itself rather than a vector of bodies. journalChild compares
    // children against this object.
    return (BodyNameRefManager) getClientServerObject("SelectedCutBodies");
  }

  /**
   * Gets the interacting bodies keyword for UI display
   * 
   * @return final String keyword
   */
  @Internal
  @StarBeanProperty(display = "Bodies to Cut", hint = "Bodies to Cut")
  public String getInteractingBodiesName() {
    // The display keyword follows SubtractingSelectedCutBodies: SELECTED when true, ALL otherwise.
    String retVal = ALL;
    if (isSubtractingSelectedCutBodies())
      retVal = SELECTED;
    return retVal;
  }

  @Override
  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol() + ".";

    // The comparison is by identity: only the object returned by getCutBodies() is journaled as a
    // call on this feature. Every other child uses the superclass form, and the prefix built above
    // is discarded.
    if (child == getCutBodies()) {
      j += "getCutBodies()";
    }
    else {
      j = super.journalChild(child);
    }
    return j;
  }

  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName) {

    // The create call must be written first. It introduces the journal variable for this feature,
    // and both the setter lines below and Loft's export use that variable.
    String arg[] = { CadExportJournalUtilities.asJournal(journal, this.getSketches()), CadExportJournalUtilities.asJournal(journal, this.getGuideSketches()) };
    String featureName = journal.methodToJournal(featureManagerJournalName, "createLoftCut", arg, this, LoftCut.class);

    String[] args = { CadExportJournalUtilities.asJournal(journal, getCutBodiesVec()) };
    journal.methodToJournal(featureName, "setCutBodies", args);

    String[] args1 = { CadExportJournalUtilities.asJournal(journal, getCutBodiesBodyGroups()) };
    journal.methodToJournal(featureName, "setCutBodiesBodyGroups", args1);

    String[] args2 = { CadExportJournalUtilities.asJournal(journal, getCutBodiesCadFilters()) };
    journal.methodToJournal(featureName, "setCutBodiesCadFilters", args2);

    String args4[] = { CadExportJournalUtilities.asJournal(journal, isSubtractingSelectedCutBodies()) };
    journal.methodToJournal(featureName, "setSubtractingSelectedCutBodies", args4);

    // Loft's options are written after the cut-specific setters, against the same feature
    // variable.
    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }
}
