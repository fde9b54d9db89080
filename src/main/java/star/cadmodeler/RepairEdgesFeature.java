/*
 * Holds a repair-edges feature whose selection is split across bodies, body groups, edges, faces,
 * CAD filters and vertices, plus an integer selection mode stored as a property. Each setter
 * strips null entries with removeNullEntities, journals the cleaned vector and then runs the
 * matching Set command with the feature as the "Feature" argument. Each getter runs the matching
 * Get command and resolves the reply: bodies and body groups through the object registry, edges
 * and faces through the model's CAD object repository. Export does not create the feature; it
 * looks up an existing journal variable and replays every selection onto it.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;

public class RepairEdgesFeature extends Feature {
    public RepairEdgesFeature(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * The mode is a plain int with no range check here; whatever value was set is journaled back
     * unchanged on export.
     */
    public int getSelectionMode() {
        return this.getInt("SelectionMode");
    }

    public void setSelectionMode(int mode) {
        this.set("SelectionMode", mode);
    }

    public void setBodies(Collection<Body> bodies) {
        // Nulls are removed before both journaling and sending, so the journal and the server see
        // the same list; for example, three bodies with one null yield a two-element vector in
        // both.
        Vector<Body> bodyVec = this.removeNullEntities(bodies);
        NeoJournableArgument[] argsArray = new NeoJournableArgument[1];
        argsArray[0] = new NeoJournalObjectVectorArg(bodyVec);
        // Journaling comes before execute, so the entry remains even if the command fails.
        this.methodToJournal("setBodies", argsArray);
        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        NeoCommandHelper.addClientServerObjectsTo(args, "Bodies", bodyVec);
        this.execute("SetFeatureBodies", args);
    }

    public Vector<Body> getBodies() {
        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        NeoProperty response = this.execute("GetFeatureBodies", args);
        return response.getObjectVector("Bodies", this.getObjectRegistry());
    }

    public void setBodyGroups(Collection<BodyGroup> bodyGroups) {
        Vector<BodyGroup> bodyGroupsVec = this.removeNullEntities(bodyGroups);
        NeoJournableArgument[] argsArray = new NeoJournableArgument[1];
        argsArray[0] = new NeoJournalObjectVectorArg(bodyGroupsVec);
        this.methodToJournal("setBodyGroups", argsArray);
        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        NeoCommandHelper.addClientServerObjectsTo(args, "BodyGroups", bodyGroupsVec);
        this.execute("SetFeatureBodyGroups", args);
    }

    public Vector<BodyGroup> getBodyGroups() {
        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        NeoProperty response = this.execute("GetFeatureBodyGroups", args);
        return response.getObjectVector("BodyGroups", this.getObjectRegistry());
    }

    public Vector<Edge> getEdges() {
        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        NeoProperty response = this.execute("GetFeatureEdges", args);
        // Edges are topological entities, so they are resolved through the CAD object repository
        // rather than the object registry used for bodies.
        return this.getModel().getCadObjectRepository().getObjectVector(response, "Edges");
    }

    public void setEdges(Collection<Edge> edges) {
        Vector<Edge> edgeVec = this.removeNullEntities(edges);
        NeoJournableArgument[] argsArray = new NeoJournableArgument[1];
        argsArray[0] = new NeoJournalObjectVectorArg(edgeVec);
        this.methodToJournal("setEdges", argsArray);
        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        // Edges go through addTopologicalEntitiesTo rather than addClientServerObjectsTo, matching
        // the way getEdges resolves them.
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Edges", edgeVec);
        this.execute("SetFeatureEdges", args);
    }

    public Vector<Face> getFaces() {
        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        NeoProperty response = this.execute("GetFeatureFaces", args);
        return this.getModel().getCadObjectRepository().getObjectVector(response, "Faces");
    }

    public void setFaces(Collection<Face> faces) {
        Vector<Face> faceVec = this.removeNullEntities(faces);
        NeoJournableArgument[] argsArray = new NeoJournableArgument[1];
        argsArray[0] = new NeoJournalObjectVectorArg(faceVec);
        this.methodToJournal("setFaces", argsArray);
        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", faceVec);
        this.execute("SetFeatureFaces", args);
    }

    /**
     * getVariableName means the feature must already have a journal variable, since no create call
     * is written here. Selections are written in the order faces, edges, bodies, body groups,
     * filters, vertices, then selection mode, and each is written even when empty.
     */
    public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName) {
        String featureName = journal.getVariableName(this);
        String[] args = new String[]{CadExportJournalUtilities.asJournal(journal, this.getFaces())};
        journal.methodToJournal(featureName, "setFaces", args);
        String[] args1 = new String[]{CadExportJournalUtilities.asJournal(journal, this.getEdges())};
        journal.methodToJournal(featureName, "setEdges", args1);
        String[] args2 = new String[]{CadExportJournalUtilities.asJournal(journal, this.getBodies())};
        journal.methodToJournal(featureName, "setBodies", args2);
        String[] args3 = new String[]{CadExportJournalUtilities.asJournal(journal, this.getBodyGroups())};
        journal.methodToJournal(featureName, "setBodyGroups", args3);
        String[] args4 = new String[]{CadExportJournalUtilities.asJournal(journal, this.getCadFilters())};
        journal.methodToJournal(featureName, "setCadFilters", args4);
        String[] args6 = new String[]{CadExportJournalUtilities.asJournal(journal, this.getVertices())};
        journal.methodToJournal(featureName, "setVertices", args6);
        String[] args5 = new String[]{CadExportJournalUtilities.asJournal(journal, this.getSelectionMode())};
        journal.methodToJournal(featureName, "setSelectionMode", args5);
        super.exportFeatureConcreteData(journal, featureManagerJournalName);
    }
}
