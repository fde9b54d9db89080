/*
 * Client-side handle for a CAD feature that splits faces by projecting edges onto them; the shown
 * code keeps no data of its own and reads or writes everything through the server object. Face and
 * edge selections and their filters go through named server commands, and each selection setter
 * strips nulls, journals the call, then executes the command with the feature itself under
 * "Feature". Option integers and reference objects are plain properties under string tags, while
 * the maximum projection distance and direction axis are child objects looked up by tag.
 * exportFeatureConcreteData rebuilds the whole state as journal calls on the newly created
 * feature, ending with the base feature data.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.Localizable;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.cadmodeler.ui.SplitFaceByEdgeProjectionPanel;
import star.common.CoordinateInput;
import star.common.CoordinateSystem;
import star.common.ScalarPhysicalQuantityInput;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * The SplitFacesByEdgeProjection Feature
 */
@StarBean(display="Split Faces by Edge Projection" , hint="Split Faces by Edge Projection", visualId="SplitFacesIcon")

public class SplitFacesByEdgeProjection extends Feature{

    /**
     * Property keys for the two option integers; they also appear as the link targets of the enum
     * bean properties below, so they must match the names getInt and set use.
     */
    private static final String DIRECTION_TYPE_TAG = "DirectionOption";
    private static final String PROJECTION_TYPE_TAG = "ProjectionOption";
    /**
     * Tags of the two child objects; the Input getters also pass them as the payload of their
     * change notifications.
     */
    public static final String AXIS_TAG = "DirectionAxis";
    public static final String DISTANCE_TAG = "MaxProjectionDistance";

    public SplitFacesByEdgeProjection(ClientServerObjectKey key){
        super(key);
    }

    /**
     * Returns the edit panel associated with this {@link SourceEditor}
     * @return the SourceEditorPanel
     */
    @Override
    public SourceEditorPanel getEditPanel() {
       // A new panel is built on every call and is bound to this feature.
       return new SplitFaceByEdgeProjectionPanel(this);
    }

    /**
     * Sets the {@link Face}s to split
     *
     * @param faces must not be null
     */
    public void setSplitFaces(Collection<Face> faces) {
        // Null entries are removed first, and the same filtered vector feeds both the journal
        // entry and the server command, so both record the same list.
        Vector<Face> faceVec = removeNullEntities(faces);

        NeoJournableArgument[] argsArray = {
            new NeoJournalObjectVectorArg(faceVec)
        };
        // Journaling happens before the command runs, so the recorded call carries exactly the
        // arguments that are then sent.
        methodToJournal("setSplitFaces", argsArray);

        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        // The "SplitFaces" key written here is the key getSplitFaces reads back from the response.
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "SplitFaces", faceVec);
        execute("SetFacesOfSplitFacesByEdgeProjection", args);
    }

    /**
     * Returns the {@link Face}s to split
     *
     * @return Collection of Faces
     */
    public Vector<Face> getSplitFaces() {
        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        NeoProperty response = execute("GetFacesOfSplitFacesByEdgeProjection", args);
        // The entities named under "SplitFaces" in the response are resolved into Face objects
        // through the model's CAD object repository.
        return getModel().getCadObjectRepository().getObjectVector(response, "SplitFaces");
    }

    /**
     * Set the filters for the Selection of Faces to split
     *
     * @param filters - must not be null
     */
    public void setSplitFacesFilters(Vector<CadFilter> filters){
        // Filters are cleaned of nulls the same way the face list is.
        Vector<CadFilter> filterVec = removeNullEntities(filters);

        NeoJournableArgument[] argsArray = {
            new NeoJournalObjectVectorArg(filterVec)
        };
        methodToJournal("setSplitFacesFilters", argsArray);

        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        // Filters are added as ordinary client-server objects rather than topological entities;
        // the "CadFilters" key matches what getSplitFacesFilters reads.
        NeoCommandHelper.addClientServerObjectsTo(args, "CadFilters", filterVec);
        execute("SetSplitFacesCadFilters", args);
    }

    /**
     * Get the filters for the Selection of faces to split
     *
     * @return a Vector of filters
     */
    public Vector<CadFilter> getSplitFacesFilters(){
        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        NeoProperty response = execute("GetSplitFacesCadFilters", args);
        // Unlike faces and edges, filters are resolved through the object registry rather than the
        // CAD object repository.
        return response.getObjectVector("CadFilters", getObjectRegistry());
    }

    /**
     * Sets the {@link Edge}s to project
     *
     * @param edges must not be null
     */
    public void setProjectionEdges(Collection<Edge> edges) {
        // Same sequence as setSplitFaces (drop nulls, journal, execute), but the list goes under
        // "Edges" to the SetProjectionEdges command.
        Vector<Edge> edgeVec = removeNullEntities(edges);

        NeoJournableArgument[] argsArray = {
            new NeoJournalObjectVectorArg(edgeVec)
        };
        methodToJournal("setProjectionEdges", argsArray);

        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Edges", edgeVec);
        execute("SetProjectionEdges", args);
    }

    /**
     * Returns the {@link Edge}s to project
     *
     * @return Collection of Edges
     */
    public Vector<Edge> getProjectionEdges() {
        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        NeoProperty response = execute("GetProjectionEdges", args);
        return getModel().getCadObjectRepository().getObjectVector(response, "Edges");
    }

    /**
     * Counterpart of setSplitFacesFilters for the edge selection: journaled under its own name and
     * sent to SetProjectedEdgesCadFilters; filters must not be null.
     */
    public void setProjectedEdgesFilters(Vector<CadFilter> filters){
        Vector<CadFilter> filterVec = removeNullEntities(filters);

        NeoJournableArgument[] argsArray = {
            new NeoJournalObjectVectorArg(filterVec)
        };
        methodToJournal("setProjectedEdgesFilters", argsArray);

        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        NeoCommandHelper.addClientServerObjectsTo(args, "CadFilters", filterVec);
        execute("SetProjectedEdgesCadFilters", args);
    }

    /**
     * Gets the cad filters used to filter the selection of edges
     *
     * @return the vector of filters
     */
    public Vector<CadFilter> getProjectedEdgesFilters(){
        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        NeoProperty response = execute("GetProjectedEdgesCadFilters", args);
        return response.getObjectVector("CadFilters", getObjectRegistry());
    }

    /**
     * Gets the Maximum projection distance
     *
     * @return the max projection distance
     */
    public CadModelScalarQuantity getMaxProjectionDistance(){
        // Child object found by DISTANCE_TAG; the cast throws ClassCastException if the object
        // under that tag is of another type.
        return (CadModelScalarQuantity) getClientServerObject(DISTANCE_TAG);
    }

    /**
     * Gets the imported {@link CoordinateSystem}.
     *
     * @return the {@link CoordinateSystem}
     */
    public CoordinateSystem getImportedCoordinateSystem(){
        // Stored as a property; export writes it both to this feature and to the direction axis
        // child.
        return (CoordinateSystem) getClientServerObject("ImportedCoordinateSystem");
    }

    public void setImportedCoordinateSystem(CoordinateSystem csys){
        set("ImportedCoordinateSystem", csys);
    }

    /**
     * Gets the Direction Axis
     *
     * @return the direction axis
     */
    public CadModelCoordinate getDirectionAxis(){
        return (CadModelCoordinate) getClientServerObject(AXIS_TAG);
    }

    /**
     * Set the axis direction
     *
     * @param direction must not be null
     */
    public void setDirection(DoubleVector direction){
        // Writes into the existing direction axis child rather than a property of the feature;
        // getDirectionAxis is dereferenced, so the axis must exist.
        getDirectionAxis().setVector(direction);
    }

    /**
     * Gets the Coordinate System Option
     *
     * @return the coordinate system option
     */
    public int getCoordinateSystemOption(){
        // Raw integer property; no enum in this class is mapped to it.
        return getInt("CoordinateSystemOption");
    }
    public void setCoordinateSystemOption(int option){
        set("CoordinateSystemOption", option);
    }

    /**
     * Gets the Reference axis
     *
     * @return the reference axis
     */
    public ReferenceAxis getReferenceAxis(){
        // May be null when no reference axis is set, which export checks for before journaling it.
        return (ReferenceAxis) getClientServerObject("ReferenceAxis");
    }

    /**
     * Set the reference axis
     * @param refAxis the reference axis
     */
    public void setReferenceAxis(ReferenceAxis refAxis){
        set("ReferenceAxis", refAxis);
    }

    /**
     * Gets the reference coordinate system
     *
     * @return the reference coordinate system
     */
    public ReferenceCoordinateSystem getReferenceCoordinateSystem(){
        // May be null; export journals it only when present.
        return (ReferenceCoordinateSystem) getClientServerObject("ReferenceCoordinateSystem");
    }

    /**
     * Set the reference coordinate system
     *
     * @param refCsys the reference coordinate system
     */
    public void setReferenceCoordinateSystem(ReferenceCoordinateSystem refCsys){
        set("ReferenceCoordinateSystem", refCsys);
    }

    /**
     * Get the direction option
     *
     * @return the direction option
     */
    public int getDirectionOption(){
        // The stored integer matches DirectionOption values: 0 Proximal, 1 SpecificDirection, 2
        // RefAxis.
        return getInt(DIRECTION_TYPE_TAG);
    }

    /**
     * Set the direction option
     *
     * @param option the direction option
     */
    public void setDirectionOption(int option){
        set(DIRECTION_TYPE_TAG, option);
    }
    
    /**
     * Return the projection option
     *
     * @return the projection option
     */
    public int getProjectionOption(){
        // The stored integer matches ProjectionOption values: 0 OneWay, 1 TwoWay.
        return getInt(PROJECTION_TYPE_TAG);
    }

    /**
     * Set the projection option
     *
     * @param option the projection option
     */
    public void setProjectionOption(int option){
        set(PROJECTION_TYPE_TAG, option);
    }

    /**
     * Each read first fires a change notification on the distance child tagged DISTANCE_TAG, then
     * returns that child's input object.
     */
    @Internal
    @StarBeanProperty(display="Max Projection Distance", hint="Projection Distance")
    public ScalarPhysicalQuantityInput getMaxProjectionDistanceInput(){
        getMaxProjectionDistance().getPropertyChangeObservable().notifyObservers(DISTANCE_TAG);
        return getMaxProjectionDistance().getInput();
    }

    /**
     * Replaces the input on the distance child, then marks the feature as changed from the client.
     */
    @Internal
    public void setMaxProjectionDistanceInput(ScalarPhysicalQuantityInput input){
        getMaxProjectionDistance().setInput(input);
        setPropertyChangedFromClient();
    }

    /**
     * Same pattern as the distance input: notify the axis child with AXIS_TAG, then return its
     * input.
     */
    @Internal
    @StarBeanProperty(display="Direction Axis", hint="Direction Axis")
    public CoordinateInput getDirectionAxisInput(){
        getDirectionAxis().getPropertyChangeObservable().notifyObservers(AXIS_TAG);
        return getDirectionAxis().getInput();
    }

    /**
     * Replaces the axis child's input and marks the feature as changed from the client.
     */
    @Internal
    public void setDirectionAxisInput(CoordinateInput coordinateInput){
        getDirectionAxis().setInput(coordinateInput);
        setPropertyChangedFromClient();
    }

    /**
     * Constants carry the integers stored under DIRECTION_TYPE_TAG; the StarField text is the
     * display label.
     */
    public enum DirectionOption implements Localizable, SerializableEnum {
        @StarField("Proximal") Proximal(0),
        @StarField("Specified") SpecificDirection(1),
        @StarField("Reference Axis") RefAxis(2);

        /**
         * Value stored in the integer property and used by getEnum to find the matching constant.
         */
        private final int _value;

        private DirectionOption(int value) {
            _value = value;
        }

        @Override
        public int getValue() {
            return _value;
        }

        /**
         * Returns the localized name of this option.
         *
         * @return the presentation name
         */
        @Override
        final public String getPresentationName() {
            // The lookup key is the constant name, e.g. "SpecificDirection", not the "Specified"
            // label.
            return Localizer.getField(name());
        }


    }
    /**
     * Converts the stored integer to its constant; for example, 2 gives RefAxis.
     */
    @Internal
    @StarBeanProperty(display="Direction Type", hint="Direction Type", link=DIRECTION_TYPE_TAG)
    public DirectionOption getDirectionOptionName(){
        return getEnum(DIRECTION_TYPE_TAG, DirectionOption.class);
    }

    /**
     * Constants carry the integers stored under PROJECTION_TYPE_TAG.
     */
    public enum ProjectionOption implements Localizable, SerializableEnum {
        @StarField("One Way") OneWay(0),
        @StarField("Two Way") TwoWay(1);

        private final int _value;

        private ProjectionOption(int value) {
            _value = value;
        }

        @Override
        public int getValue() {
            return _value;
        }

        @Override
        final public String getPresentationName() {
            return Localizer.getField(name());
        }


    }

    @Internal
    @StarBeanProperty(display="Projection Option", hint="Projection Option", link=PROJECTION_TYPE_TAG)
    public ProjectionOption getProjectionOptionEnum(){
        // Converts the stored integer to its constant; for example, 1 gives TwoWay.
        return getEnum(PROJECTION_TYPE_TAG, ProjectionOption.class);
    }

    /**
     * Stores the enum's integer (TwoWay stores 1) through the int setter, then marks the feature
     * as changed from the client.
     */
    @Internal
    public void setProjectionOption(ProjectionOption option){
        setProjectionOption(option.getValue());
        setPropertyChangedFromClient();
    }

    /**
     * Builds the journal path of a child by comparing object identity with the current children;
     * for the distance child it returns the feature symbol plus ".getMaxProjectionDistance()". For
     * any other child, the base class result replaces the prefix entirely.
     */
    @Override
    public String journalChild(ClientServerObject child) {
        String j = asJournalSymbol() + ".";
        if (child == getMaxProjectionDistance()){
            j += "getMaxProjectionDistance()";
        }else if (child == getDirectionAxis()){
            j += "getDirectionAxis()";
        }else{
            j =  super.journalChild(child);
        }
        return j;
    }

    @Override
    public boolean supportsExplodeModelView() {
        return false;
    }
    @Override
    public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName) {
        // The feature is created with no arguments; the returned symbol is the receiver for every
        // later call.
        String featureName = journal.methodToJournal(featureManagerJournalName, "createSplitFacesByEdgeProjection", null, this, SplitFacesByEdgeProjection.class);
        String maxProjectionDistanceJournalSymbol = featureName+".getMaxProjectionDistance()";
        String directionAxisJournalSymbol = featureName+".getDirectionAxis()";
        // Both child objects are created in the journal before either one's values are written.
        getMaxProjectionDistance().exportCreationOfDPInJournal(journal, maxProjectionDistanceJournalSymbol);
        getDirectionAxis().exportCreationOfDPInJournal(journal, directionAxisJournalSymbol);

        getMaxProjectionDistance().exportAsJournal(journal, maxProjectionDistanceJournalSymbol);
        getDirectionAxis().exportAsJournal(journal, directionAxisJournalSymbol);

        // Each selection and filter list is turned into a journal argument from what the server
        // currently holds.
        String[] splitFacesArgs = {CadExportJournalUtilities.asJournal(journal, getSplitFaces())};
        journal.methodToJournal(featureName, "setSplitFaces", splitFacesArgs);
        String[] splitFacesFiltersArgs = {CadExportJournalUtilities.asJournal(journal, getSplitFacesFilters())};
        journal.methodToJournal(featureName, "setSplitFacesFilters", splitFacesFiltersArgs);
        String[] projectionEdgesArgs = {CadExportJournalUtilities.asJournal(journal, getProjectionEdges())};
        journal.methodToJournal(featureName, "setProjectionEdges", projectionEdgesArgs);
        String[] projectedEdgesFiltersArgs = {CadExportJournalUtilities.asJournal(journal, getProjectedEdgesFilters())};
        journal.methodToJournal(featureName, "setProjectedEdgesFilters", projectedEdgesFiltersArgs);
        // The direction option is written before the reference objects it may select.
        String[] directionOptionArgs = {CadExportJournalUtilities.asJournal(journal, getDirectionOption())};
        journal.methodToJournal(featureName, "setDirectionOption", directionOptionArgs);
        // The reference axis is journaled only when one is set.
        if (getReferenceAxis() != null){
            String[] referenceAxisArgs = {CadExportJournalUtilities.asJournal(journal, getReferenceAxis())};
            journal.methodToJournal(featureName, "setReferenceAxis", referenceAxisArgs);
        }
        String[] projectionOptionArgs = {CadExportJournalUtilities.asJournal(journal, getProjectionOption())};
        journal.methodToJournal(featureName, "setProjectionOption", projectionOptionArgs);
        String[] coordinateSystemOptionArgs = {CadExportJournalUtilities.asJournal(journal, getCoordinateSystemOption())};
        journal.methodToJournal(featureName, "setCoordinateSystemOption", coordinateSystemOptionArgs);
        if (getReferenceAxis() != null){
            String[] args = {CadExportJournalUtilities.asJournal(journal, getReferenceAxis())};
            journal.methodToJournal(featureName, "setReferenceAxis", args);
        }
        // The reference coordinate system is journaled only when one is set.
        if (getReferenceCoordinateSystem() != null){
            String[] args =
                {CadExportJournalUtilities.asJournal(journal, getReferenceCoordinateSystem())};
            journal.methodToJournal(featureName, "setReferenceCoordinateSystem", args);
        }
        // Written without a null check, and the same argument array is reused to set the direction
        // axis's coordinate system.
        String[] importedCsysArgs = {CadExportJournalUtilities.asJournal(journal, getImportedCoordinateSystem())};
        journal.methodToJournal(featureName, "setImportedCoordinateSystem", importedCsysArgs);
        journal.methodToJournal(directionAxisJournalSymbol,"setCoordinateSystem", importedCsysArgs);

        // Base feature data is exported last, after all concrete settings.
        super.exportFeatureConcreteData(journal, featureManagerJournalName);
    }
}
