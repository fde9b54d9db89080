/*
 * Represents a sliver-face removal feature whose settings live in server-side properties and
 * commands rather than Java fields. The tolerance is a child quantity object reached by key, the
 * use-bodies flag is a boolean property, and bodies and body groups are written and read through
 * paired Set/Get commands that take the feature itself as the "Feature" argument.
 * exportFeatureConcreteData replays all of this into a journal, creating the feature first so that
 * every later call can target its variable.
 */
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
import star.cadmodeler.ui.RemoveSliverFacesPanel;
import star.common.ScalarPhysicalQuantityInput;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(
        display = "Remove Sliver Faces",
        hint = "Remove Sliver Faces",
        visualId = "RemoveSliverFace"
)
public class RemoveSliverFacesFeature extends Feature {
    /**
     * Same string as the key read in getSliverFaceTolerance and passed to notifyObservers in
     * getSliverFaceToleranceInput.
     */
    public static final String TOLERANCE_TAG = "SliverFaceTolerance";

    public RemoveSliverFacesFeature(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * The cast assumes the child stored under this key is a CadModelScalarQuantity; any other type
     * raises ClassCastException here.
     */
    public CadModelScalarQuantity getSliverFaceTolerance() {
        return (CadModelScalarQuantity) this.getClientServerObject("SliverFaceTolerance");
    }

    /**
     * Reads the same property that setUseBodiesForSliverFaceRemoval writes; the export journals
     * its value.
     */
    public boolean getUseBodiesForSliveFaceRemoval() {
        return this.getBoolean("UseBodiesForSliverFaceRemoval");
    }

    public void setUseBodiesForSliverFaceRemoval(boolean useBodies) {
        this.set("UseBodiesForSliverFaceRemoval", useBodies);
    }

    @Internal
    @StarBeanProperty(
            display = "Sliver Face Width Tolerance",
            hint = "Sliver Face Width Tolerance"
    )
    public ScalarPhysicalQuantityInput getSliverFaceToleranceInput() {
        // Each read of this bean property fires a change notification on the tolerance, so calling
        // the getter is not free of side effects.
        this.getSliverFaceTolerance().getPropertyChangeObservable().notifyObservers("SliverFaceTolerance");
        return this.getSliverFaceTolerance().getInput();
    }

    @Internal
    public void setSliverFaceToleranceInput(ScalarPhysicalQuantityInput v) {
        // The input is stored on the tolerance child first, then the feature itself is marked as
        // changed from the client.
        this.getSliverFaceTolerance().setInput(v);
        this.setPropertyChangedFromClient();
    }

    public SourceEditorPanel getEditPanel() {
        return new RemoveSliverFacesPanel(this);
    }

    public void setBodies(Collection<Body> bodies) {
        // The journal entry is written before the command runs, so it stays recorded even if
        // execute throws; the journal gets the caller's collection while the command gets a Vector
        // copy.
        NeoJournableArgument[] argsArray = new NeoJournableArgument[1];
        argsArray[0] = new NeoJournalObjectVectorArg(bodies);
        this.methodToJournal("setBodies", argsArray);
        Vector<Body> bodiesVec = new Vector(bodies);
        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        NeoCommandHelper.addClientServerObjectsTo(args, "Bodies", bodiesVec);
        this.execute("SetFeatureBodies", args);
    }

    /**
     * Fetches the current bodies from the server on each call and resolves them through the object
     * registry, so the result reflects what SetFeatureBodies stored.
     */
    public Vector<Body> getBodies() {
        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        NeoProperty response = this.execute("GetFeatureBodies", args);
        return response.getObjectVector("Bodies", this.getObjectRegistry());
    }

    public void setBodyGroups(Collection<BodyGroup> bodyGroups) {
        NeoJournableArgument[] argsArray = new NeoJournableArgument[1];
        argsArray[0] = new NeoJournalObjectVectorArg(bodyGroups);
        this.methodToJournal("setBodyGroups", argsArray);
        // Despite its name, this vector holds the body groups being sent.
        Vector<BodyGroup> filterVec = new Vector(bodyGroups);
        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        NeoCommandHelper.addClientServerObjectsTo(args, "BodyGroups", filterVec);
        this.execute("SetFeatureBodyGroups", args);
    }

    public Vector<BodyGroup> getBodyGroups() {
        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        NeoProperty response = this.execute("GetFeatureBodyGroups", args);
        return response.getObjectVector("BodyGroups", this.getObjectRegistry());
    }

    /**
     * For the tolerance child this yields the feature symbol followed by
     * ".getSliverFaceTolerance()"; for any other child the prefix built above is discarded and the
     * parent's string is returned as is.
     */
    public String journalChild(ClientServerObject child) {
        String j = this.asJournalSymbol() + ".";
        if (child == this.getSliverFaceTolerance()) {
            j = j + "getSliverFaceTolerance()";
        } else {
            j = super.journalChild(child);
        }

        return j;
    }

    /**
     * Order matters: the create call returns the variable name that all later lines target, and
     * the tolerance's creation is journaled before its values. Bodies, body groups and filters are
     * exported even when empty.
     */
    public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName) {
        String featureName = journal.methodToJournal(featureManagerJournalName, "createRemoveSliverFacesFeature", null, this, RemoveSliverFacesFeature.class);
        String toleranceJournalSymbol = featureName + ".getSliverFaceTolerance()";
        this.getSliverFaceTolerance().exportCreationOfDPInJournal(journal, toleranceJournalSymbol);
        this.getSliverFaceTolerance().exportAsJournal(journal, toleranceJournalSymbol);
        String[] args1 = new String[]{CadExportJournalUtilities.asJournal(journal, this.getUseBodiesForSliveFaceRemoval())};
        journal.methodToJournal(featureName, "setUseBodiesForSliverFaceRemoval", args1);
        String[] args2 = new String[]{CadExportJournalUtilities.asJournal(journal, this.getBodies())};
        journal.methodToJournal(featureName, "setBodies", args2);
        String[] args3 = new String[]{CadExportJournalUtilities.asJournal(journal, this.getBodyGroups())};
        journal.methodToJournal(featureName, "setBodyGroups", args3);
        String[] args4 = new String[]{CadExportJournalUtilities.asJournal(journal, this.getCadFilters())};
        journal.methodToJournal(featureName, "setCadFilters", args4);
        super.exportFeatureConcreteData(journal, featureManagerJournalName);
    }
}
