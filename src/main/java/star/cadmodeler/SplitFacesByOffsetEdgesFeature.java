/*
 * Client-side handle for a feature that offsets selected edges over selected faces to split them,
 * with all state held by the server object. Edges and faces are set through server commands (nulls
 * stripped, call journaled, then executed) and read back through the CAD object repository. The
 * offset distance is a child object, and the start and end vertex extend types are integer
 * properties mapped to ExtendType. findFreeVertices is a standalone server query, and export
 * recreates the feature with its faces and edges, then its distance and extend types.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.cadmodeler.ui.CreateSplitFacesByOffsetEdgesPanel;
import star.common.ScalarPhysicalQuantityInput;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * The SplitFacesByOffsetEdgesFeature container
 */
@StarBean(display= "Offset Edges", hint = "Offset Edges Feature", visualId="OffsetEdgesIcon")


public class SplitFacesByOffsetEdgesFeature extends Feature{

    /**
     * Property keys for the two extend types; they double as link targets of the enum bean
     * properties.
     */
    private static final String START_EXTEND_TYPE_TAG = "StartVertexExtendType";
    private static final String END_EXTEND_TYPE_TAG = "EndVertexExtendType";
    public SplitFacesByOffsetEdgesFeature(ClientServerObjectKey key){
        super(key);
    }

    /**
     * Returns the edit panel associated with this {@link SourceEditor}
     *
     * @return the SourceEditorPanel
     */
    @Override
    public SourceEditorPanel getEditPanel() {
        return new CreateSplitFacesByOffsetEdgesPanel(this);
    }


    /**
     * Gets the selected {@link Edge}s
     *
     * @return Collection of selected edges
     */
    public Vector<Edge> getEdges(){
        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        NeoProperty response = execute("GetFeatureEdges", args);
        // The "Edges" key matches the one setEdges writes.
        return getModel().getCadObjectRepository().getObjectVector(response, "Edges");
    }

    /**
     * Sets the {@link Edge}s to offset
     *
     * @param edges
     */
    public void setEdges(Collection<Edge> edges){
        // Null entries are dropped, and the same vector is used for both the journal entry and the
        // command.
        Vector<Edge> edgeVec = removeNullEntities(edges);

        // Journaling
        NeoJournableArgument[] argsArray = {
            new NeoJournalObjectVectorArg(edgeVec)
        };
        // Journaled before execution, so the recorded call matches what is sent.
        methodToJournal("setEdges", argsArray);

        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Edges", edgeVec);
        execute("SetFeatureEdges", args);
    }

    /**
     * Gets the {@link Face}s to project onto
     *
     * @return Collection of faces
     */
    public Vector<Face> getFaces(){
        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        NeoProperty response = execute("GetFeatureFaces", args);
        return getModel().getCadObjectRepository().getObjectVector(response, "Faces");
    }

    /**
     * Sets the {@link Face}s to project on
     *
     * @param faces
     */
    public void setFaces(Collection<Face> faces){
        // Same sequence as setEdges, but for faces under "Faces" and the SetFeatureFaces command.
        Vector<Face> faceVec = removeNullEntities(faces);

       NeoJournableArgument[] argsArray = {
           new NeoJournalObjectVectorArg(faceVec)
       };

        methodToJournal("setFaces", argsArray);

        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces",faceVec);
        execute("SetFeatureFaces", args);
    }

    /**
     * Gets the offset distance
     *
     * @return the offset distance scalar object
     */
    public CadModelScalarQuantity getOffsetDistance(){
        // Child object found by the "OffsetDistance" tag; the cast fails if another type sits
        // under that tag.
        return (CadModelScalarQuantity) getClientServerObject("OffsetDistance");
    }

    /**
     * Gets the start vertex extend type
     *
     * @return the type
     */
    public int getStartVertexExtendType(){
        // The integer matches ExtendType values: 0 Tangent, 1 Normal, 2 Nearest.
        return getInt(START_EXTEND_TYPE_TAG);
    }

    /**
     * Sets the start vertex extend type
     *
     * @param type
     */
    public void setStartVertexExtendType(int type){
        set(START_EXTEND_TYPE_TAG, type);
    }


    /**
     * Gets the end vertex extend type
     *
     * @return the type
     */
    public int getEndVertexExtendType(){
        return getInt(END_EXTEND_TYPE_TAG);
    }

    /**
     * Sets the end vertex extend type
     *
     * @param type
     */
    public void setEndVertexExtendType(int type){
        set(END_EXTEND_TYPE_TAG, type);
    }


    @Internal
    @StarBeanProperty (display="Offset Distance", hint="Offset distance of the edge")
    public ScalarPhysicalQuantityInput getOffsetDistanceInput(){
        // Returns the child's input directly, with no change notification on read.
        return getOffsetDistance().getInput();
    }

    @Internal
    public void setOffsetDistanceInput(ScalarPhysicalQuantityInput input){
        // After replacing the input, this fires a change event named "OffsetDistance" on the
        // feature.
        getOffsetDistance().setInput(input);
        firePropertyChange("OffsetDistance"); 
    }

    /**
     * Constants carry the integers stored under both extend-type tags.
     */
    public enum ExtendType implements Localizable, SerializableEnum {
        @StarField("Tangent") 
        Tangent(0),
        @StarField("Normal") 
        Normal(1),
        @StarField("Nearest") 
        Nearest(2);

        private final int _value;

        private ExtendType(int value) {
            _value = value;
        }

        @Override
        public int getValue() {
            return _value;
        }

        /**
         * Returns the localized name of this extend type.
         *
         * @return the presentation name
         */
        @Override
        final public String getPresentationName() {
            return Localizer.getField(name());
        }


    }

    @Internal
    @StarBeanProperty (display="Extend Type", hint="Start Vertex Extend Type", link=START_EXTEND_TYPE_TAG)
    public ExtendType getStartVertexExtendTypeEnum(){
        // Maps the stored integer to a constant; for example, 2 gives Nearest.
        return getEnum(START_EXTEND_TYPE_TAG, ExtendType.class);
    }

    /**
     * Stores the enum's integer (Normal stores 1), then marks the feature as changed from the
     * client.
     */
    @Internal
    public void setStartVertexExtendType(ExtendType extendType){
        setStartVertexExtendType(extendType.getValue());
        setPropertyChangedFromClient();
    }


    @Internal
    @StarBeanProperty (display="Extend Type", hint="End Vertex Extend Type", link=END_EXTEND_TYPE_TAG)
    public ExtendType getEndVertexExtendTypeEnum(){
        return getEnum(END_EXTEND_TYPE_TAG, ExtendType.class);
    }

    @Internal
    public void setEndVertexExtendType(ExtendType extendType){
        // Same as the start-vertex overload, but for the end vertex.
        setEndVertexExtendType(extendType.getValue());
        setPropertyChangedFromClient();
    }


    /**
     * An identity match on the distance child yields the feature symbol plus
     * ".getOffsetDistance()"; any other child uses the base class path.
     */
    @Override
    public String journalChild(ClientServerObject child) {
        String j = asJournalSymbol() + ".";
        if (child == getOffsetDistance()){
            j += "getOffsetDistance()";
        } else{
            j = super.journalChild(child);
        }
        return j;
    }

    /**
     * Sends no "Feature" argument, so the query uses only the passed edges and faces, not the
     * stored selections. The flag is sent as "CalculateOffsetDistance", and the raw response is
     * returned for the caller to read.
     */
    public NeoProperty findFreeVertices(boolean isOffsetDistance, Vector<Edge> edges, Vector<Face> faces){
        NeoProperty args = new NeoProperty();
        args.put("CalculateOffsetDistance", isOffsetDistance);
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Edges", edges);
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", faces);
        return execute("FindFreeVertices", args);
    }

    @Override
    public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName) {
        // Faces come first and edges second as creation arguments, so the feature is created
        // already holding its selections.
        String[] args =
        { CadExportJournalUtilities.asJournal(journal, getFaces()), CadExportJournalUtilities.asJournal(journal, getEdges()) };
        String featureName =
            journal.methodToJournal(featureManagerJournalName, "createSplitFacesByOffsetEdgesFeature", args, this, SplitFacesByOffsetEdgesFeature.class);
        String offsetDistanceJournalSymbol = featureName+".getOffsetDistance()";
        // The distance child is created in the journal before its value is written.
        getOffsetDistance().exportCreationOfDPInJournal(journal,
                                                        offsetDistanceJournalSymbol);
        getOffsetDistance().exportAsJournal(journal, offsetDistanceJournalSymbol);

        // Both extend types are journaled as raw integers.
        String[] startVertexExtendTypeArgs =
            { CadExportJournalUtilities.asJournal(journal, getStartVertexExtendType()) };
        journal.methodToJournal(featureName, "setStartVertexExtendType", startVertexExtendTypeArgs);

        String[] endVertexExtendTypeArgs =
            { CadExportJournalUtilities.asJournal(journal, getEndVertexExtendType()) };
        journal.methodToJournal(featureName, "setEndVertexExtendType", endVertexExtendTypeArgs);

        // Base feature data is exported last.
        super.exportFeatureConcreteData(journal, featureManagerJournalName);
    }
}
