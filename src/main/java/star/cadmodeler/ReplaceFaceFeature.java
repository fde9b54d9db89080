/*
 * Represents a replace-face feature with its own target faces and target filters, each stored and
 * fetched through dedicated commands that pass the feature under the "ReplaceFaceFeature" key. The
 * setters run the command first and journal afterwards. The export writes a create call and then
 * replays only the targets that are non-empty before delegating to the parent.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.cadmodeler.ui.CreateReplaceFacePanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;

@StarBean(
        display = "Replace Face",
        hint = "Replace Face Feature",
        visualId = "ReplaceFaceIcon"
)
public class ReplaceFaceFeature extends FacesFeature{
    public ReplaceFaceFeature(ClientServerObjectKey key){
        super(key);
    }

    public SourceEditorPanel getEditPanel() {
        return new CreateReplaceFacePanel(this);
    }

    /**
     * The prefix built on the first line is overwritten at once, so the result is always exactly
     * super.journalChild(child).
     */
    public String journalChild(ClientServerObject child){
        String j = this.asJournalSymbol() + ".";
        j = super.journalChild(child);
        return j;
    }

    public void setTargetFaces(Vector<Face> faces){
        CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
        args.put("ReplaceFaceFeature", this);
        // A null faces argument throws from the Vector copy before any command is sent or any
        // journal entry is written.
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "TargetFaces", new Vector(faces));
        // Unlike the other setters in this package, the command runs before journaling, so a
        // failing execute leaves no journal entry behind.
        this.execute("SetReplaceFaceTargetFaces", args);
        NeoJournableArgument[] argsArray = new NeoJournableArgument[1];
        argsArray[0] = new NeoJournalObjectVectorArg(faces);
        this.methodToJournal("setTargetFaces", argsArray);
    }

    public Vector<Face> getTargetFaces(){
        CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
        args.put("ReplaceFaceFeature", this);
        NeoProperty response = this.execute("GetReplaceFaceTargetFaces", args);
        // If the reply has no "TargetFaces" entry, an empty vector is returned instead of failing
        // inside the repository lookup.
        Vector<Face> faces = new Vector();
        if(response.containsKey("TargetFaces")){
            faces = getModel().getCadObjectRepository().getObjectVector(response, "TargetFaces");
        }
        return faces;
    }

    /**
     * A null filters argument likewise throws in the Vector copy before anything is sent.
     */
    public void setTargetFilters(Collection<CadFilter> filters){
        CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
        args.put("ReplaceFaceFeature", this);
        Vector<CadFilter> filterVec = new Vector(filters);
        NeoCommandHelper.addClientServerObjectsTo(args, "TargetFilters", filterVec);
        this.execute("SetReplaceFaceTargetFilters", args);
        NeoJournableArgument[] argsArray = new NeoJournableArgument[1];
        argsArray[0] = new NeoJournalObjectVectorArg(filters);
        this.methodToJournal("setTargetFilters", argsArray);
    }

    public Vector<CadFilter> getTargetFilters(){
        CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
        args.put("ReplaceFaceFeature", this);
        NeoProperty response = this.execute("GetReplaceFaceTargetFilters", args);
        // Filters are plain client-server objects, so they are resolved through the object
        // registry rather than the CAD object repository used for faces.
        return response.getObjectVector("TargetFilters", this.getObjectRegistry());
    }

    public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName) {
        String featureName = journal.methodToJournal(featureManagerJournalName, "createReplaceFaceFeature", null, this, ReplaceFaceFeature.class);

        Vector<Face> targetFaces = this.getTargetFaces();
        // Empty targets are skipped, so a feature with no target faces gets no setTargetFaces line
        // at all in the journal.
        if(targetFaces != null && !targetFaces.isEmpty()){
            String[] facesArgs = new String[] {CadExportJournalUtilities.asJournal(journal, targetFaces)};
            journal.methodToJournal(featureName, "setTargetFaces", facesArgs);
        }

        Vector<CadFilter> targetFilters = this.getTargetFilters();
        if(targetFilters != null && !targetFilters.isEmpty()){
            String[] facesFilterArgs = new String[] {CadExportJournalUtilities.asJournal(journal, targetFilters)};
            journal.methodToJournal(featureName, "setTargetFilters", facesFilterArgs);
        }

        super.exportFeatureConcreteData(journal, featureManagerJournalName);
    }
}
