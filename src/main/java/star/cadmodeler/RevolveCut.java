/*
 * Revolve variant that also selects the bodies to cut. The selection can be made by bodies, by
 * body groups and by CAD filters, and a flag chooses between selected bodies and all bodies. Each
 * setter first journals its call and then sends a server command naming this feature. Each list
 * getter queries the server again on every call. Export first journals createRevolveCut, then the
 * cut selections and flag, and then hands off to the Revolve export for the shared settings.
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
import star.cadmodeler.ui.CreateRevolveCutPanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Revolve Cut", hint = "Revolve Cut Feature", visualId = "revolveCutFeatureIcon")
public class RevolveCut extends Revolve { 

    public RevolveCut(ClientServerObjectKey key) { 
        super(key);
    }

    @Override
    public SourceEditorPanel getEditPanel() {
        // Each call returns a new edit panel bound to this feature.
        return new CreateRevolveCutPanel(this);
    }

    /**
     * When true, only the selected bodies are cut; getSubtractingSelectedCutBodiesName turns this
     * into SELECTED or ALL.
     */
    public boolean isSubtractingSelectedCutBodies() {
        return  getBoolean("SubtractingSelectedCutBodies");
    }

    public void setSubtractingSelectedCutBodies(boolean mode) {
        set("SubtractingSelectedCutBodies", mode);
    }

    /**
     * Returns the stored manager child, which journalChild refers to as getCutBodies().
     * getCutBodiesVec instead asks the server for the body list.
     */
    public BodyNameRefManager getCutBodies() {
        return (BodyNameRefManager) getClientServerObject("SelectedCutBodies");
    }

    /**
     * Runs a server command on every call and resolves the returned ids through the object
     * registry.
     */
    public Vector<Body> getCutBodiesVec() {
        NeoProperty args = new NeoProperty();
        args.put("Feature", this);        
        NeoProperty response = execute("GetRevolveCutBodies", args);
        return response.getObjectVector("Bodies", getObjectRegistry());
    }

    public void setCutBodies(Collection<Body> bodies) {
        // Null entries are removed first, so the journaled list equals the sent list. For example,
        // [b1, null, b2] becomes two bodies.
        Vector<Body> bodyVec = removeNullEntities(bodies);
        NeoJournableArgument[] argsArray = new NeoJournableArgument[] {new NeoJournalObjectVectorArg(bodyVec)};
        methodToJournal("setCutBodies", argsArray);  

        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        NeoCommandHelper.addClientServerObjectsTo(args, "Bodies", bodyVec);
        execute("SetRevolveCutBodies", args);
    }

    public void setCutBodiesBodyGroups(Collection<BodyGroup> bodyGroups) {
        // Same pattern as setCutBodies, but the groups are sent under "BodyGroups" with a separate
        // command.
        Vector<BodyGroup> bodyVec = removeNullEntities(bodyGroups);
        NeoJournableArgument[] argsArray = new NeoJournableArgument[] {new NeoJournalObjectVectorArg(bodyVec)};
        methodToJournal("setCutBodiesBodyGroups", argsArray);
        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        NeoCommandHelper.addClientServerObjectsTo(args, "BodyGroups", bodyVec);
        execute("SetRevolveCutBodiesBodyGroups", args);
    }

    public Vector<BodyGroup> getCutBodiesBodyGroups() {
        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        NeoProperty response = execute("GetRevolveCutBodiesBodyGroups", args);
        return response.getObjectVector("BodyGroups", getObjectRegistry());
    }

    public void setCutBodiesCadFilters(Collection<CadFilter> cadFilters) {
        // Null entries are dropped before journaling and sending, as in the body setters.
        // cadFilters itself must not be null.
        Vector<CadFilter> filterVec = removeNullEntities(cadFilters);
        NeoJournableArgument[] argsArray = new NeoJournableArgument[] {new NeoJournalObjectVectorArg(filterVec)};
        methodToJournal("setCutBodiesCadFilters", argsArray);
        NeoProperty args = new NeoProperty();
        args.put("Feature", this);        
        NeoCommandHelper.addClientServerObjectsTo(args, "CadFilters", filterVec);
        execute("SetRevolveCutBodiesCadFilters", args);
    }

    public Vector<CadFilter> getCutBodiesCadFilters() {
        NeoProperty args = new NeoProperty();
        args.put("Feature", this);        
        NeoProperty response = execute("GetRevolveCutBodiesCadFilters", args);
        return response.getObjectVector("CadFilters", getObjectRegistry());        
    }

    @Internal
    @StarBeanProperty(display="Bodies to Cut", hint = "Bodies to Cut")
    public String getSubtractingSelectedCutBodiesName() {
        // Defaults to ALL and switches to SELECTED only when the subtracting flag is set.
        String retVal = ALL;
        if(isSubtractingSelectedCutBodies()) retVal = SELECTED;
        return retVal;                
    }

    @Override
    public String journalChild(ClientServerObject child) {
        // Only the cut-bodies manager gets its own expression; every other child is handled by
        // Revolve.journalChild.
        String j = asJournalSymbol() + ".";
        if (child == getCutBodies()) {
            j += "getCutBodies()";
        } else {
            j = super.journalChild(child); 
        }
        return j;
    }

    @Override
    public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName) {
        journal.addComment("//Exporting Revolve Cut feature :" + getPresentationName()); 
        // Registers this feature's variable name in the journal. This must happen before the
        // superclass export, which looks that name up with getVariableName.
        String featureName = journal.methodToJournal(featureManagerJournalName, "createRevolveCut", null, this, RevolveCut.class);

        // Reads the current server-side selections, so the export reflects server state rather
        // than any cached list.
        String[] args = {CadExportJournalUtilities.asJournal(journal, getCutBodiesVec())};
        journal.methodToJournal(featureName, "setCutBodies", args); 

        String[] args1 = {CadExportJournalUtilities.asJournal(journal, getCutBodiesBodyGroups())};
        journal.methodToJournal(featureName, "setCutBodiesBodyGroups", args1);

        String[] args2 = {CadExportJournalUtilities.asJournal(journal, getCutBodiesCadFilters())};
        journal.methodToJournal(featureName, "setCutBodiesCadFilters", args2);

        String[] args4 = {CadExportJournalUtilities.asJournal(journal, Boolean.valueOf(isSubtractingSelectedCutBodies()))};
        journal.methodToJournal(featureName, "setSubtractingSelectedCutBodies", args4);
        // Revolve's export runs after the cut-specific lines and adds the shared revolve settings.
        super.exportFeatureConcreteData(journal, featureManagerJournalName);
    }
}
