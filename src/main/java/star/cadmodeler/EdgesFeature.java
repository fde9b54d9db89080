package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;

public class EdgesFeature extends Feature
{
    public EdgesFeature(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * This method is used in order to access edges associated with this feature.
     *
     * @return edges which belong to this feature.
     */
    public Vector<Edge> getEdges()
    {
        NeoProperty args = new NeoProperty();
        // false asks the server for the edges in no particular order; getOrderedEdges sends true.
        boolean getEdgesOrdered = false;

        args.put("Feature", this);
        args.put("GetOrderedEdges", getEdgesOrdered);
        NeoProperty response = this.execute("GetFeatureEdges", args);

        return this.getModel().getCadObjectRepository().getObjectVector(response, "Edges");
    }

    /**
     * This method is used in order to access edges associated with this feature.
     *
     * @return edges which belong to this feature, in order.
     */
    public Vector<Edge> getOrderedEdges()
    {

        NeoProperty args = new NeoProperty();
        boolean getEdgesOrdered = true;

        args.put("Feature", this);
        args.put("GetOrderedEdges", getEdgesOrdered);
        NeoProperty response = this.execute("GetFeatureEdges", args);

        return this.getModel().getCadObjectRepository().getObjectVector(response, "Edges");
    }

    /**
     * Accessor method for this feature.
     * This method is used to set edges associated with an feature.
     * After calling this method, the input edges will replace the previous edges and the
     * feature needs to be updated in order to reflect the changes.
     */
    public void setEdges(Collection<Edge> edges)
    {

        // Nulls are removed once, so the journal entry and the server command receive the same
        // list.
        Vector<Edge> edgeVec = removeNullEntities(edges);
        NeoJournableArgument[] argsArray = new NeoJournableArgument[1];
        argsArray[0] = new NeoJournalObjectVectorArg(edgeVec);

        // Journaled before the command runs, like setFaces.
        this.methodToJournal("setEdges", argsArray);

        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Edges", edgeVec);

        this.execute("SetFeatureEdges", args);
    }


    /**
     * This method is used in order to access faces associated with this feature.
     *
     * @return faces which belong to this feature.
     */
    public Vector<Face> getFaces()
    {
        NeoProperty args = new NeoProperty();

        args.put("Feature", this);
        NeoProperty response = this.execute("GetFeatureFaces", args);

        return this.getModel().getCadObjectRepository().getObjectVector(response, "Faces");
    }

    /**
     * Accessor method for this feature.
     * This method is used to set faces associated with an feature.
     * After calling this method, the input faces will replace the previous faces and the
     * feature needs to be updated in order to reflect the changes.
     */
    public void setFaces(Collection<Face> faces)
    {

        // Nulls are removed once, so the journal entry and the server command receive the same
        // list.
        Vector<Face> faceVec = removeNullEntities(faces);
        NeoJournableArgument[] argsArray = new NeoJournableArgument[1];
        argsArray[0] = new NeoJournalObjectVectorArg(faceVec);

        this.methodToJournal("setFaces", argsArray);

        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", faceVec);

        this.execute("SetFeatureFaces", args);
    }

    /**
     * This method is used to export any specific concrete data for the given
     * feature subclass.
     */
    public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName, boolean useOrderedEdges) {
        // Writes setEdges, setFaces and setCadFilters in that order, then the base class data. A
        // null list skips its entry. An empty list is still written.
        String featureName = journal.getVariableName(this);

        Vector<Edge> edges;

        // The flag only selects which edge query fills the journaled list.
        if (useOrderedEdges)
        {
            edges = this.getOrderedEdges();
        }
        else
        {
            edges = this.getEdges();
        }
        if (edges != null) {
            String[] edgesArgs = {CadExportJournalUtilities.asJournal(journal, edges)};
            journal.methodToJournal(featureName, "setEdges", edgesArgs);
        }

        Vector<Face> faces = this.getFaces();
        if (faces != null) {
            String[] facesArgs = {CadExportJournalUtilities.asJournal(journal, faces)};
            journal.methodToJournal(featureName, "setFaces", facesArgs);
        }

        Vector<CadFilter> filters = this.getCadFilters();
        if (filters != null) {
            String[] filtersArgs = {CadExportJournalUtilities.asJournal(journal, filters)};
            journal.methodToJournal(featureName, "setCadFilters", filtersArgs);
        }

        super.exportFeatureConcreteData(journal, featureManagerJournalName);
    }


}
