/*
 * Models an extrusion cut feature that stores its cut option in the inherited extrusion option,
 * and whose target bodies can be given as bodies, body groups or CAD filters. Each list setter
 * journals itself and then sends a server command naming this feature. Each matching getter sends
 * a query command and resolves the returned objects through the object registry. A boolean flag
 * makes getInteractingBodiesName report SELECTED or ALL. exportFeatureConcreteData replays all of
 * this state as journal calls on the created feature, then hands over to the inherited extrusion
 * export.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.cadmodeler.ui.CreateExtrusionCutPanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Extrusion Cut",
  hint = "Extrusion Cut Feature",
  visualId = "extrudeCutFeatureIcon")
public class ExtrusionCut extends Extrusion {
  public ExtrusionCut(final ClientServerObjectKey key) {
    super(key);
  }

  /**
   * The cut option is the inherited extrusion option under another name, so reading or writing
   * either acts on the same stored value.
   */
  public int getCutOption() {
    return getExtrusionOption();
  }

  public void setCutOption(final int option) {
    setExtrusionOption(option);
  }

  @Override
  public SourceEditorPanel getEditPanel() {
    return new CreateExtrusionCutPanel(this);
  }

  public boolean isSubtractingSelectedCutBodies() {
    return getBoolean("SubtractingSelectedCutBodies");
  }

  public void setSubtractingSelectedCutBodies(final boolean mode) {
    set("SubtractingSelectedCutBodies", mode);
  }

  /**
   * Returns the child object held under SelectedCutBodies; journalChild matches this exact
   * instance by identity. getCutBodiesVec asks the server for the bodies instead of reading this
   * child.
   */
  public BodyNameRefManager getCutBodies() {
    return (BodyNameRefManager) getClientServerObject("SelectedCutBodies");
  }

  /**
   * Sends this feature as the only argument and converts the Bodies entry of the response into
   * Body objects via the object registry, so the result reflects server state at the time of the
   * call.
   */
  public java.util.Vector<Body> getCutBodiesVec() {
    final NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    final NeoProperty response =
      execute("GetExtrusionCutBodies", args);
    return response.getObjectVector("Bodies", getObjectRegistry());
  }

  /**
   * The same vector is both journaled and sent, so replaying the journal passes exactly the bodies
   * the server received. The journal entry is written before the command runs.
   */
  public void setCutBodies(final Collection<Body> bodies) {
    final Vector<Body> bodyVec = removeNullEntities(bodies);
    NeoJournableArgument[] argsArray = {
      new NeoJournalObjectVectorArg(bodyVec)
    };
    methodToJournal("setCutBodies", argsArray);
    final NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "Bodies", bodyVec);
    execute("SetExtrusionCutBodies", args);
  }

  /**
   * Body-group counterpart of setCutBodies, with the same journal-then-execute order and
   * BodyGroups as the argument key.
   */
  public void setCutBodiesBodyGroups(final Collection<BodyGroup> bodyGroups) {
    final Vector<BodyGroup> bodyVec = removeNullEntities(bodyGroups);
    NeoJournableArgument[] argsArray = {
      new NeoJournalObjectVectorArg(bodyVec)
    };
    methodToJournal("setCutBodiesBodyGroups", argsArray);
    final NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "BodyGroups", bodyVec);
    execute("SetExtrusionCutBodiesBodyGroups", args);
  }

  public java.util.Vector<BodyGroup> getCutBodiesBodyGroups() {
    final NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    final NeoProperty response =
      execute("GetExtrusionCutBodiesBodyGroups", args);
    return response.getObjectVector("BodyGroups", getObjectRegistry());
  }

  public void setCutBodiesCadFilters(final Collection<CadFilter> cadFilters) {
    // Null entries are dropped before journaling and sending, as in the body setters.
    final java.util.Vector<CadFilter> filterVec = removeNullEntities(cadFilters);
    NeoJournableArgument[] argsArray = {
      new NeoJournalObjectVectorArg(filterVec)
    };
    methodToJournal("setCutBodiesCadFilters", argsArray);
    final NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "CadFilters", filterVec);
    execute("SetExtrusionCutBodiesCadFilters", args);
  }

  public java.util.Vector<CadFilter> getCutBodiesCadFilters() {
    final NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    final NeoProperty response =
      execute("GetExtrusionCutBodiesCadFilters", args);
    return response.getObjectVector("CadFilters", getObjectRegistry());
  }

  @Internal
  @StarBeanProperty(display = "Bodies to Cut",
    hint = "Bodies to Cut")
  public String getInteractingBodiesName() {
    // The flag decides the reported name: true gives SELECTED, false leaves the default ALL.
    String retVal = ALL;
    if (isSubtractingSelectedCutBodies()) {
      retVal = SELECTED;
    }
    return retVal;
  }

  @Override
  public String journalChild(ClientServerObject child) {
    // The prefix is kept only for the cut-bodies child. Any other child gets the string from the
    // inherited journalChild, which replaces the prefix entirely.
    String j = asJournalSymbol() + ".";
    if (child == getCutBodies()) {
      j += "getCutBodies()";
    } else {
      j = super.journalChild(child);
    }
    return j;

  }

  @Override
  public void exportFeatureConcreteData(CadExportJournal journal,
    String featureManagerJournalName) {
    journal.addComment("//Exporting Extrude Cut feature :" +
      getPresentationName());

    // The journal name returned for the created feature is the receiver of every setter call
    // written after it.
    String featureName = journal.methodToJournal(featureManagerJournalName,
      "createExtrusionCut", null, this, ExtrusionCut.class);

    // The raw cut option is written as an integer literal, so replaying it through setCutOption
    // restores the same stored value.
    String[] argsCutOption = {new NeoIntArg(getCutOption()).asJournal()};
    journal.methodToJournal(featureName, "setCutOption", argsCutOption);

    // Bodies, body groups and filters are each read back from the server and written as separate
    // setter calls, in the same order as the setters are declared.
    String bodiesArgStr = CadExportJournalUtilities.asJournal(journal,
      getCutBodiesVec());
    String[] args = {bodiesArgStr};
    journal.methodToJournal(featureName, "setCutBodies", args);

    String bodyGroupsArgStr = CadExportJournalUtilities.asJournal(journal,
      getCutBodiesBodyGroups());
    String[] args1 = {bodyGroupsArgStr};
    journal.methodToJournal(featureName, "setCutBodiesBodyGroups",
      args1);

    String filterArgStr = CadExportJournalUtilities.asJournal(journal,
      getCutBodiesCadFilters());
    String[] args2 = {filterArgStr};
    journal.methodToJournal(featureName, "setCutBodiesCadFilters", args2);

    String[] args4 = {CadExportJournalUtilities.asJournal(journal,
      isSubtractingSelectedCutBodies())};
    journal.methodToJournal(featureName, "setSubtractingSelectedCutBodies",
      args4);

    // Inherited extrusion data is exported last, after all cut-specific calls.
    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }
}
