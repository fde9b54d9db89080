package star.cadmodeler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectListArg;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;
import star.vis.Scene;

@StarBean(display="Features",
    hint="Feature Manager")
public class FeatureManager extends FeatureManagerBase {

    /**
     * Creates an ExtrusionCut object with the input feature edges.
     * @param inputFeatureEdges the input vector of user selected edges
     * @return ExtrusionCut object
     */
    public ExtrusionCut createExtrusionCut(Vector<Edge> inputFeatureEdges) {
        // Create the arguments and pass them to the execute function
        NeoProperty args = new NeoProperty();
        // Steps run in a fixed order: the command runs first, then the created object is resolved
        // from the response, and the call is journaled last. Passing the created object to the
        // journal ties the recorded call to its result.
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "InputEdges", inputFeatureEdges);
        NeoProperty response = execute("CreateExtrusionCut", args);

        // Get the created extrusion cut object
        ClientServerObjectKey newExtrusionKey =
                response.getObjectKey("ExtrusionCut", getObjectRegistry());

        // The cast assumes the object under the "ExtrusionCut" key is an ExtrusionCut. Any other
        // type throws a ClassCastException here, before anything is journaled.
        ExtrusionCut created = (ExtrusionCut) newExtrusionKey.getObject();

        // Journal the methodToJournal method with the journable arguments
        NeoJournableArgument[] argsArray = {
            // Convert the input vector into a vector of neo journable objects and pass it to the
            // NeoJournalObjectVectorArg class's constructor
            new NeoJournalObjectVectorArg(inputFeatureEdges)
        };
        methodToJournal("createExtrusionCut", argsArray, created, ExtrusionCut.class);

        return created;
    }

    /**
     * Creates an ExtrusionCut object
     * @return ExtrusionCut object
     */
    public ExtrusionCut createExtrusionCut() {
        NeoProperty args = new NeoProperty();
        // An empty property is sent, so the extrusion cut is created with no input edges.
        NeoProperty response = execute("CreateExtrusionCut", args);

        // Get the created extrusion cut object
        ClientServerObjectKey newExtrusionKey =
                response.getObjectKey("ExtrusionCut", getObjectRegistry());

        ExtrusionCut created = (ExtrusionCut) newExtrusionKey.getObject();

        // An empty array is passed as argument
        NeoJournableArgument[] argsArray = new NeoJournableArgument[0];
        methodToJournal("createExtrusionCut", argsArray, created, ExtrusionCut.class);

        return created;
    }

    /**
     * Creates a RevolveMerge object
     *
     * @param curveFeature The input curve feature with the curve to be revolved
     * @return Revolve object
     */
    public RevolveMerge createRevolveMerge(CurveFeature curveFeature) {
        NeoProperty args = new NeoProperty();
        args.put("CurveFeature", curveFeature);
        NeoProperty response = execute("CreateRevolveMerge", args);
        ClientServerObjectKey newRevolveKey =
                response.getObjectKey("Revolve", getObjectRegistry());
        RevolveMerge created = (RevolveMerge) newRevolveKey.getObject();
        NeoJournableArgument[] argsArray = { 
            curveFeature 
        };
        // The response key is "Revolve" and the journal type is Revolve.class, not
        // RevolveMerge.class. The revolve cut overloads journal under the same Revolve type, so
        // keep the key, the cast and the journal type in step across all six revolve methods.
        this.methodToJournal("createRevolveMerge", argsArray, created, Revolve.class);
        return created;
    }

    /**
     * Creates a RevolveMerge object
     *
     * @param inputFeatureEdges The input edges to be used to build the revolve curve
     * @return Revolve object
     */
    public RevolveMerge createRevolveMerge(Vector<Edge> inputFeatureEdges) {
        NeoProperty args = new NeoProperty();
        // The edges go to the command under "InputEdges", the same key the extrusion cut and
        // revolve cut commands use.
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "InputEdges", inputFeatureEdges);
        NeoProperty response = execute("CreateRevolveMerge", args);
        ClientServerObjectKey newRevolveKey =
                response.getObjectKey("Revolve", getObjectRegistry());
        RevolveMerge created = (RevolveMerge) newRevolveKey.getObject();
        NeoJournableArgument[] argsArray = { new NeoJournalObjectVectorArg(inputFeatureEdges) };
        this.methodToJournal("createRevolveMerge", argsArray, created, Revolve.class);
        return created;
    }

    /**
     * Creates a RevolveMerge object
     *
     * @return Revolve object
     */
    public RevolveMerge createRevolveMerge() {
        NeoProperty args = new NeoProperty();
        NeoProperty response = execute("CreateRevolveMerge", args);
        ClientServerObjectKey newRevolveKey =
                response.getObjectKey("Revolve", getObjectRegistry());
        RevolveMerge created = (RevolveMerge) newRevolveKey.getObject();
        NeoJournableArgument[] argsArray = { };
        this.methodToJournal("createRevolveMerge", argsArray, created, Revolve.class);
        return created;
    }

    /**
     * Creates a RevolveCut object
     *
     * @param inputFeatureEdges The input edges to be used to build the revolve curve
     * @return Revolve cut object
     */
    public RevolveCut createRevolveCut(Vector<Edge> inputFeatureEdges)
    {
        NeoProperty args = new NeoProperty();
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "InputEdges", inputFeatureEdges);
        NeoProperty response = execute("CreateRevolveCut", args);
        ClientServerObjectKey newRevolveKey =
                response.getObjectKey("Revolve Cut", getObjectRegistry());
        RevolveCut created = (RevolveCut) newRevolveKey.getObject();
        NeoJournableArgument[] argsArray = { 
            new NeoJournalObjectVectorArg(inputFeatureEdges) 
        };
        this.methodToJournal("createRevolveCut", argsArray, created, Revolve.class);
        return created;
    }

    /**
     * Creates a RevolveCut object
     *
     * @param curveFeature The input curve feature with the curve to be revolved
     * @return Revolve cut object
     */
    public RevolveCut createRevolveCut(CurveFeature curveFeature) {
        NeoProperty args = new NeoProperty();
        // The curve feature is put into the arguments without a null check, unlike
        // createSketchImprint.
        args.put("CurveFeature", curveFeature);
        NeoProperty response = execute("CreateRevolveCut", args);
        ClientServerObjectKey newRevolveKey = response.getObjectKey("Revolve Cut",
                getObjectRegistry());
        RevolveCut created = (RevolveCut) newRevolveKey.getObject();
        NeoJournableArgument[] argsArray = { 
            curveFeature 
        };
        this.methodToJournal("createRevolveCut", argsArray, created, Revolve.class);
        return created;
    }

    /**
     * Creates a RevolveCut object
     *
     * @return Revolve cut object
     */
    public RevolveCut createRevolveCut()
    {
        NeoProperty args = new NeoProperty();
        NeoProperty response = execute("CreateRevolveCut", args);
        ClientServerObjectKey newRevolveKey =
                response.getObjectKey("Revolve Cut", getObjectRegistry());

        RevolveCut created = (RevolveCut) newRevolveKey.getObject();
        NeoJournableArgument[] argsArray = { };
        this.methodToJournal("createRevolveCut", argsArray, created, Revolve.class);
        return created;
    }


    /**
     * Creates an sketch imprint feature
     * @param curveFeature The input curve feature with the curve used for the sketch imprint
     * @return SketchImprint object
     */
    public SketchImprint createSketchImprint(CurveFeature curveFeature) {
        NeoProperty args = new NeoProperty();
        // A null curve feature leaves the CurveFeature key out, so the command gets the same empty
        // property as the no-argument overload. The journal still records the null argument
        // against this overload.
        if(curveFeature != null){
            args.put("CurveFeature", curveFeature);
        }
        NeoProperty response = execute("CreateSketchImprint", args);
        ClientServerObjectKey newSketchImprintKey =
                response.getObjectKey("SketchImprint", getObjectRegistry());
        SketchImprint created = (SketchImprint) newSketchImprintKey.getObject();
        NeoJournableArgument[] argsArray = { 
            curveFeature 
        };
        this.methodToJournal("createSketchImprint", argsArray, created, SketchImprint.class);
        return created;
    }

    /**
     * Creates an sketch imprint feature
     * @return SketchImprint object
     */
    public SketchImprint createSketchImprint() {
        NeoProperty args = new NeoProperty();
        NeoProperty response = execute("CreateSketchImprint", args);
        ClientServerObjectKey newSketchImprintKey =
                response.getObjectKey("SketchImprint", getObjectRegistry());
        SketchImprint created = (SketchImprint) newSketchImprintKey.getObject();
        NeoJournableArgument[] argsArray = { };
        this.methodToJournal("createSketchImprint", argsArray, created, SketchImprint.class);
        return created;
    }

    /**
     * Creates a ConvertSketchToSheet object
     *
     * @param curveFeature The input curve feature with the curve to be converted to sheet
     * @return ConvertSketchToSheet object
     */
    public ConvertSketchToSheet createConvertSketchToSheet(CurveFeature curveFeature) {
        NeoProperty args = new NeoProperty();
        // A null curve feature is not put into the command arguments, but it is still journaled as
        // this overload's argument.
        if(curveFeature != null){
            args.put("CurveFeature", curveFeature);
        }
        // The server command is "CreateSketchToSheet", which differs from the journaled method
        // name. The two strings are independent, so renaming one does not rename the other.
        NeoProperty response = execute("CreateSketchToSheet", args);
        ClientServerObjectKey newConvertSketchToSheetKey =
                response.getObjectKey("ConvertSketchToSheet", getObjectRegistry());
        ConvertSketchToSheet created = (ConvertSketchToSheet) newConvertSketchToSheetKey.getObject();
        NeoJournableArgument[] argsArray = {
            curveFeature
        };
        this.methodToJournal("createConvertSketchToSheet", argsArray, created, ConvertSketchToSheet.class);
        return created;
    }

    /**
     * Creates a ConvertSketchToSheet object
     *
     * @return ConvertSketchToSheet object
     */
    public ConvertSketchToSheet createConvertSketchToSheet() {
        NeoProperty args = new NeoProperty();
        NeoProperty response = execute("CreateSketchToSheet", args);
        ClientServerObjectKey newConvertSketchToSheetKey =
                response.getObjectKey("ConvertSketchToSheet", getObjectRegistry());
        ConvertSketchToSheet created = (ConvertSketchToSheet) newConvertSketchToSheetKey.getObject();
        NeoJournableArgument[] argsArray = { };
        this.methodToJournal("createConvertSketchToSheet", argsArray, created, ConvertSketchToSheet.class);
        return created;
    }

    /**
     * Creates a LoftMerge object
     *
     * @deprecated
     * @param curveFeatures The input curve features that define the loft profiles
     * @return Loft object
     */
    @Deprecated
    public LoftMerge createLoftMerge(List<CurveFeature> curveFeatures) {
        NeoProperty args = new NeoProperty();
        // The profile list is passed in the caller's order.
        NeoCommandHelper.addClientServerObjectListTo(args, "ProfileCurves", curveFeatures);
        // An empty list of guide curves is passed; the methods taking guide curves should be used instead
        NeoCommandHelper.addClientServerObjectListTo(args, "GuideCurves", new Vector<CurveFeature>());
        NeoProperty response = execute("CreateLoftMerge", args);
        ClientServerObjectKey newLoftKey = response.getObjectKey("Loft", getObjectRegistry());
        LoftMerge created = (LoftMerge) newLoftKey.getObject();
        // Only the deprecated profile-only overloads switch on compatibility mode. It is set after
        // the command has created the loft, and the command itself receives an empty guide list.
        created.setCompatibilityMode(true);
        NeoJournableArgument[] argsArray = {
            // Convert the input list into a vector of neo journable objects and pass it to the
            // NeoJournalObjectVectorArg class's constructor
            new NeoJournalObjectVectorArg(curveFeatures)
        };
        // Only the profile list is journaled, so the record names this one-argument deprecated
        // overload, and compatibility mode is set again whenever that overload runs.
        this.methodToJournal("createLoftMerge", argsArray, created, Loft.class);
        return created;
    }

    /**
     * Creates a LoftMerge object
     *
     * @param profileCurves The input curve features that define the loft profiles
     * @param guideCurves The input curve features that define the loft guide curves
     * @return Loft object
     */
    public LoftMerge createLoftMerge(Vector<CurveFeature> profileCurves,
            Vector<CurveFeature> guideCurves) {
        NeoProperty args = new NeoProperty();
        NeoCommandHelper.addClientServerObjectListTo(args, "ProfileCurves", profileCurves);
        // The guide curves are passed as the caller gives them. The deprecated overloads pass an
        // empty list here.
        NeoCommandHelper.addClientServerObjectListTo(args, "GuideCurves", guideCurves);
        NeoProperty response = execute("CreateLoftMerge", args);
        ClientServerObjectKey newLoftKey =
                response.getObjectKey("Loft", getObjectRegistry());
        LoftMerge created = (LoftMerge) newLoftKey.getObject();
        NeoJournableArgument[] argsArray = {
            new NeoJournalObjectVectorArg(profileCurves),
            new NeoJournalObjectVectorArg(guideCurves)
        };
        this.methodToJournal("createLoftMerge", argsArray, created, Loft.class);
        return created;
    }

    /**
     * Creates a LoftCut object
     *
     * @deprecated
     * @param curveFeatures The input curve features that define the loft cut profiles
     * @return Loft object
     */
    @Deprecated
    public LoftCut createLoftCut(List<CurveFeature> curveFeatures) {
        NeoProperty args = new NeoProperty();
        NeoCommandHelper.addClientServerObjectListTo(args, "ProfileCurves", curveFeatures);
        // An empty list of guide curves is passed; the methods taking guide curves should be used instead
        NeoCommandHelper.addClientServerObjectListTo(args, "GuideCurves", new Vector<CurveFeature>());
        NeoProperty response = execute("CreateLoftCut", args);
        ClientServerObjectKey newLoftKey = response.getObjectKey("Loft Cut", getObjectRegistry());
        LoftCut created = (LoftCut) newLoftKey.getObject();
        // As in the deprecated createLoftMerge, compatibility mode is set on the created object
        // only after the command with an empty guide list has run.
        created.setCompatibilityMode(true);
        NeoJournableArgument[] argsArray = {
            new NeoJournalObjectVectorArg(curveFeatures)
        };
        this.methodToJournal("createLoftCut", argsArray, created, Loft.class);
        return created;
    }

    /**
     * Creates a LoftCut object
     *
     * @param profileCurves The input curve features that define the loft cut profiles
     * @param guideCurves The input curve features that define the loft guide curves
     * @return Loft object
     */
    public LoftCut createLoftCut(List<CurveFeature> profileCurves, List<CurveFeature> guideCurves) {
        // This overload takes Lists, while the two-list createLoftMerge takes Vectors. Both
        // journal their arguments as vector arguments.
        NeoProperty args = new NeoProperty();
        NeoCommandHelper.addClientServerObjectListTo(args, "ProfileCurves", profileCurves);
        NeoCommandHelper.addClientServerObjectListTo(args, "GuideCurves", guideCurves);
        NeoProperty response = execute("CreateLoftCut", args);
        ClientServerObjectKey newLoftKey = response.getObjectKey("Loft Cut", getObjectRegistry());
        LoftCut created = (LoftCut) newLoftKey.getObject();
        NeoJournableArgument[] argsArray = {
            new NeoJournalObjectVectorArg(profileCurves),
            new NeoJournalObjectVectorArg(guideCurves)
        };
        this.methodToJournal("createLoftCut", argsArray, created, Loft.class);
        return created;
    }

    /**
     * Create a Sweep Merge Feature
     *
     * @deprecated
     * @param curveFeatures The input curve features that define the sweep profiles
     * @return Sweep Object
     */
    @Deprecated
    public SweepMerge createSweepMerge(List<CurveFeature> curveFeatures) {
        // Deprecated overloads pass creation version 4, and the current overload passes 0. This
        // list-only form also passes a null path and turns curve sorting off.
        return this.createSweepMergeImpl(curveFeatures, null, 4, false);
    }

    /**
     * Create a Sweep Merge Feature using a single profile
     *
     * @deprecated
     * @param profile - CurveFeature for the profile
     * @param path - CurveFeature for the path
     * @return Sweep Object
     */
    @Deprecated
    public SweepMerge createSweepMerge(CurveFeature profile,
            CurveFeature path) {
        List<CurveFeature> profiles = new ArrayList<CurveFeature>();
        profiles.add(profile);
        // The single profile is wrapped in a one-element list. Unlike the list-only deprecated
        // form, sorting stays on here.
        return this.createSweepMergeImpl(profiles, path, 4, true);
    }

    /**
     * Create a Sweep Merge Feature
     *
     * @param profiles The input curve features that define the sweep profiles
     * @param path The input curve feature that defines the sweep path
     * @return Sweep Object
     */
    public SweepMerge createSweepMerge(List<CurveFeature> profiles, CurveFeature path) {
        return this.createSweepMergeImpl(profiles, path, 0, true);
    }

    /**
     * Create a Sweep Merge Feature
     * @param profiles List of CurveFeatures
     * @param path CurveFeature
     * @param creationVersion Integer of version
     * @param sortedCurves Boolean
     * @return Sweep Object
     */
    private SweepMerge createSweepMergeImpl(List<CurveFeature> profiles, CurveFeature path,
            int creationVersion, boolean sortedCurves) {
        // Shared by the three createSweepMerge overloads. A null path leaves PathCurveFeature out
        // of the command, but path is still journaled as the second argument, so every overload is
        // recorded as createSweepMerge(profiles, path). Neither the creation version nor the
        // sorting flag is among the journaled arguments.
        NeoProperty args = new NeoProperty();
        NeoCommandHelper.addClientServerObjectListTo(args, "ProfileCurveFeatures", profiles);
        if(path != null){
            args.put("PathCurveFeature", path);
        }
        // The deprecated overloads pass 4, the current one passes 0
        args.put("CreationVersion", creationVersion);

        NeoProperty response = execute("CreateSweepMerge", args);
        ClientServerObjectKey newSweepKey = response.getObjectKey("Sweep", getObjectRegistry());
        SweepMerge created = (SweepMerge) newSweepKey.getObject();
        // Set the sorting curves flag
        if(!sortedCurves){
            created.setSortedCurves(sortedCurves);
        }
        NeoJournableArgument[] argsArray = {
            // Convert the input list into a list of neo journable objects and pass it to the
            // NeoJournalObjectListArg class's constructor
            new NeoJournalObjectListArg(CurveFeature.class, profiles),
            path
        };
        this.methodToJournal("createSweepMerge", argsArray, created, Sweep.class);
        return created;
    }

    /**
     * Create a Sweep Cut Feature
     *
     * @deprecated
     * @param curveFeatures The input curve features that define the sweep profiles
     * @return Sweep Object
     */
    @Deprecated
    public SweepCut createSweepCut(List<CurveFeature> curveFeatures) {
        // The list-only deprecated form sends no path and turns sorting off. The other overloads
        // keep sorting on.
        return this.createSweepCutImpl(curveFeatures, null, 4, false);
    }

    /**
     * Create a Sweep Cut Feature using a single profile
     *
     * @deprecated
     * @param profile - CurveFeature for the profile
     * @param path - CurveFeature for the path
     * @return Sweep Object
     */
    @Deprecated
    public SweepCut createSweepCut(CurveFeature profile,
            CurveFeature path) {
        List<CurveFeature> profiles = new ArrayList<CurveFeature>();
        profiles.add(profile);
        // The single profile is wrapped in a one-element list. Creation version 4 matches the
        // other deprecated overloads.
        return this.createSweepCutImpl(profiles, path, 4, true);
    }

    /**
     * Create a Sweep Cut Feature
     *
     * @param profiles The input curve features that define the sweep profiles
     * @param path The input curve feature that defines the sweep path
     * @return Sweep Object
     */
    public SweepCut createSweepCut(List<CurveFeature> profiles, CurveFeature path) {
        return this.createSweepCutImpl(profiles, path, 0, true);
    }

    /**
     * Create a Sweep Cut Feature
     * @param profiles List of CurveFeatures
     * @param path CurveFeature
     * @param creationVersion Integer of version
     * @param sortedCurves Boolean
     * @return Sweep Object
     */
    private SweepCut createSweepCutImpl(List<CurveFeature> profiles, CurveFeature path,
            int creationVersion, boolean sortedCurves) {
        // Shared by the three createSweepCut overloads, with the same rules as
        // createSweepMergeImpl: a null path is omitted from the command but journaled, and the
        // creation version and sorting flag are not journaled.
        NeoProperty args = new NeoProperty();
        NeoCommandHelper.addClientServerObjectListTo(args, "ProfileCurveFeatures", profiles);
        if(path != null){
            args.put("PathCurveFeature", path);
        }
        // The deprecated overloads pass 4, the current one passes 0
        args.put("CreationVersion", creationVersion);

        NeoProperty response = execute("CreateSweepCut", args);
        ClientServerObjectKey newSweepKey = response.getObjectKey("Sweep", getObjectRegistry());
        SweepCut created = (SweepCut) newSweepKey.getObject();
        // Set the sorting curves flag
        if(!sortedCurves){
            created.setSortedCurves(sortedCurves);
        }
        NeoJournableArgument[] argsArray = {
            // Convert the input list into a list of neo journable objects and pass it to the
            // NeoJournalObjectListArg class's constructor
            new NeoJournalObjectListArg(CurveFeature.class, profiles),
            path
        };
        this.methodToJournal("createSweepCut", argsArray, created, Sweep.class);
        return created;
    }


    /**
     * Creates a Fillet Feature
     * @param edges
     * @return Fillet
     */
    public Fillet createFillet(List<Edge> edges) {
        NeoProperty args = new NeoProperty();
        // The edges are copied into a new Vector for the command. The journal below uses the
        // caller's list as given.
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Edges", new Vector<Edge>(edges));
        // For The Faces property an empty array can be passed
        List<Face> faces = Collections.emptyList();
        // Collections.emptyList() is immutable. The faces list is only read here and then
        // journaled.
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", faces);
        NeoProperty response = execute("CreateFillet", args);
        ClientServerObjectKey newFilletKey =
                response.getObjectKey("Fillet", getObjectRegistry());
        Fillet created = (Fillet) newFilletKey.getObject();
        // An empty face vector is journaled as a second argument, so this call is recorded in the
        // same two-argument form as createFillet(edges, faces).
        NeoJournableArgument[] argsArray = {
            // Convert the input list into a vector of neo journable objects and pass it to the
            // NeoJournalObjectVectorArg class's constructor
            new NeoJournalObjectVectorArg(edges),
            new NeoJournalObjectVectorArg(faces)
        };
        this.methodToJournal("createFillet", argsArray, created, Fillet.class);
        return created;
    }

    /**
     * Creates a Fillet Feature
     * @param edges
     * @param faces
     * @return Fillet
     */
    public Fillet createFillet(List<Edge> edges, List<Face> faces) {
        NeoProperty args = new NeoProperty();
        // Unlike the one-list overload, the edges are passed without copying.
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Edges", edges);
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", faces);
        NeoProperty response = execute("CreateFillet", args);
        ClientServerObjectKey newFilletKey =
                response.getObjectKey("Fillet", getObjectRegistry());
        Fillet created = (Fillet) newFilletKey.getObject();
        NeoJournableArgument[] argsArray = {
            // Convert the input list into a vector of neo journable objects and pass it to the
            // NeoJournalObjectVectorArg class's constructor
            new NeoJournalObjectVectorArg(edges),
            new NeoJournalObjectVectorArg(faces)
        };
        this.methodToJournal("createFillet", argsArray, created, Fillet.class);
        return created;
    }

    /**
     * Creates a Chamfer Feature
     * @param edges
     * @return Chamfer
     */
    public Chamfer createChamfer(List<Edge> edges) {
        NeoProperty args = new NeoProperty();
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Edges", edges);
        // For The Faces property an empty array can be passed
        List<Face> faces = Collections.emptyList();
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", faces);
        NeoProperty response = execute("CreateChamfer", args);
        ClientServerObjectKey newChamferKey =
                response.getObjectKey("Chamfer", getObjectRegistry());
        Chamfer created = (Chamfer) newChamferKey.getObject();
        // As with createFillet, the empty face list is journaled as a second argument, so the
        // record has the same shape as the two-list overload.
        NeoJournableArgument[] argsArray = {
            // Convert the input list into a vector of neo journable objects and pass it to the
            // NeoJournalObjectVectorArg class's constructor
            new NeoJournalObjectVectorArg(edges),
            new NeoJournalObjectVectorArg(faces)
        };
        this.methodToJournal("createChamfer", argsArray, created, Chamfer.class);
        return created;
    }

    /**
     * Creates a Chamfer Feature
     * @param edges
     * @param faces
     * @return Chamfer
     */
    public Chamfer createChamfer(List<Edge> edges, List<Face> faces) {
        NeoProperty args = new NeoProperty();
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Edges", edges);
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", faces);
        NeoProperty response = execute("CreateChamfer", args);
        ClientServerObjectKey newChamferKey =
                response.getObjectKey("Chamfer", getObjectRegistry());
        Chamfer created = (Chamfer) newChamferKey.getObject();
        NeoJournableArgument[] argsArray = {
            // Convert the input list into a vector of neo journable objects and pass it to the
            // NeoJournalObjectVectorArg class's constructor
            new NeoJournalObjectVectorArg(edges),
            new NeoJournalObjectVectorArg(faces)
        };
        this.methodToJournal("createChamfer", argsArray, created, Chamfer.class);
        return created;
    }

    /**
     * Create a Imprint feature for specified bodies
     *
     * @param bodies Selected CAD bodies
     * @return Imprint object
     */
    public Imprint createImprint(List<Body> bodies) {
        // Creation is journaled inside createImprint(). The bodies are not sent with the
        // CreateImprint command; they are applied afterwards through setBodies.
        Imprint created = createImprint();
        created.setBodies(bodies);
        return created;
    }

    public Imprint createImprint() {

        // No argument property is sent, so the imprint starts with no bodies.
        NeoProperty response = execute("CreateImprint");
        ClientServerObjectKey newImprintKey = response.getObjectKey("Imprint",
                getObjectRegistry());
        Imprint created = (Imprint) newImprintKey.getObject();
        // The no-argument journal form is used, since the command takes no inputs.
        methodToJournal("createImprint", created, Imprint.class);
        return created;

    }

    /**
     * Create ImprintFaces feature for specified faces
     *
     * @param faces List of Face objects
     */
    public ImprintFaces createImprintFaces(List<Face> faces) {
        // The faces are not part of the creation command. They are set on the object after
        // createImprintFaces() has created and journaled it.
        ImprintFaces created = createImprintFaces();
        created.setFaces(faces);
        return created;
    }

    /**
     * Create ImprintFaces feature
     *
     * @return ImprintFaces object
     */
    public ImprintFaces createImprintFaces() {
        NeoProperty response = execute("CreateImprintFaces");
        ClientServerObjectKey newImprintFacesKey = response.getObjectKey("ImprintFaces",
                getObjectRegistry());
        ImprintFaces created = (ImprintFaces) newImprintFacesKey.getObject();
        // The no-argument journal form is used. The faces, if any, are applied afterwards by the
        // caller's overload.
        methodToJournal("createImprintFaces", created, ImprintFaces.class);
        return created;
    }

    /**
     * Creates a CreateFaceContacts feature
     *
     * @return CreateFaceContacts object
     */
    public CreateFaceContacts createFaceContacts() {
        // The command name carries a "Command" suffix that the response key and the journaled
        // method name do not.
        NeoProperty response = execute("CreateFaceContactsCommand");
        ClientServerObjectKey newCreateFaceContactsKey = response.getObjectKey("CreateFaceContacts",
                getObjectRegistry());
        CreateFaceContacts created = (CreateFaceContacts) newCreateFaceContactsKey.getObject();
        // The no-argument journal form is used. The object is created empty.
        methodToJournal("createFaceContacts", created, CreateFaceContacts.class);
        return created;
    }

    /**
     * This method is a wrapper of the following call:
     * startSketchEdit(Sketch, true)
     * @param sketch The sketch whose edit mode will be turned on
     */
    public void startSketchEdit(Sketch sketch) {
        // Journals by default. Callers that must not be journaled use the two-argument form.
        startSketchEdit(sketch, true);
    }

    /**
     * Enter the edit mode of the selected sketch.
     *
     * @param sketch The sketch whose edit mode will be turned on
     * @param journalCommand Flag to determine if the command should be journaled
     */
    public void startSketchEdit(Sketch sketch, boolean journalCommand) {
        // Edit mode is set locally before the server command runs. If execute throws, the sketch
        // stays marked as being edited.
        sketch.setEditMode(true);
        NeoProperty args = new NeoProperty();
        args.put("Sketch", sketch);
        execute("StartSketchEdit" , args);
        if(journalCommand){
            NeoJournableArgument[] argsArray = {
                sketch
            };
            this.methodToJournal("startSketchEdit", argsArray);
        }
    }

    /**
     * Enter the edit mode of the selected sketch.
     * @param activeScene Geometry scene to create sketch in
     * @param sketch The sketch whose edit mode will be turned on
     */
    public void startSketchEdit(Scene activeScene, Sketch sketch) {
        // Edit mode is set before the command, as in startSketchEdit(Sketch, boolean).
        sketch.setEditMode(true);
        NeoProperty args = new NeoProperty();
        args.put("ActiveScene", activeScene);
        args.put("Sketch", sketch);
        execute("StartSketchEdit" , args);
        // This overload always journals, and it records only the sketch. The scene is not
        // journaled, so the record names the one-argument startSketchEdit(Sketch).
        NeoJournableArgument[] argsArray = {
                sketch
            };
        this.methodToJournal("startSketchEdit", argsArray);
    }

    /**
     * Cancel sketch editing.
     * @param sketch The sketch whose edit mode will be turned off
     * @param journalCommand Flag to determine if the command should be journaled
     */
    public void cancelSketchEdit(Sketch sketch, boolean journalCommand) {
        NeoProperty args = new NeoProperty();
        args.put("Sketch", sketch);
        execute("CancelSketchEdit" , args);
        if(journalCommand){
            NeoJournableArgument[] argsArray = {
                sketch
            };
            this.methodToJournal("cancelSketchEdit", argsArray);
        }
        // Edit mode is cleared only after the command and the optional journaling have finished.
        // An exception from either leaves it set.
        sketch.setEditMode(false);
    }

    /**
     * This method is a wrapper of the following call:
     * cancelSketchEdit(Sketch, true)
     * @param sketch The sketch whose edit mode will be turned off
     */
    public void cancelSketchEdit(Sketch sketch) {
        // Here the literal true is the journal flag, because the two-argument cancelSketchEdit has
        // no newSketch parameter.
        cancelSketchEdit(sketch, true);
    }

    /**
     * Stop sketch editing.
     * @param sketch The sketch whose edit mode will be turned off
     */
    public void stopSketchEdit(Sketch sketch) {
        // This call resolves to stopSketchEdit(Sketch, boolean newSketch), so the literal true
        // marks the sketch as new rather than acting as a journal flag. Journaling comes from the
        // default in that overload.
        stopSketchEdit(sketch, true);
    }

    /**
     * Exits the Edit mode of a given sketch and passes a flag indicating whether the sketch is new.
     * This method is a wrapper of the following call:
     * stopSketchEdit(sketch, newSketch, true)
     * @param sketch The sketch whose edit mode will be turned off
     * @param newSketch A flag indicated whether the sketch is new or not
     */
    public void stopSketchEdit(Sketch sketch, boolean newSketch) {
        // Journals by default.
        stopSketchEdit(sketch, newSketch, true);
    }

    /**
     * Exits the Edit mode of a given sketch and passes a flag indicating whether the sketch is new.
     * @param sketch The sketch whose edit mode will be turned off
     * @param newSketch A flag indicated whether the sketch is new or not
     * @param journal Boolean parameter flag to determine if the command should be journaled
     */
    public void stopSketchEdit(Sketch sketch, boolean newSketch, boolean journal) {
        NeoProperty args = new NeoProperty();
        args.put("Sketch", sketch);
        args.put("NewSketch", newSketch);
        execute("StopSketchEdit" , args);
        if (journal) {
            // The newSketch flag is journaled as a NeoBoolArg, so the record names the
            // two-argument overload, which journals by default.
            NeoJournableArgument[] argsArray = {
                sketch,
                new NeoBoolArg(newSketch)
            };
            this.methodToJournal("stopSketchEdit", argsArray);
        }
        // As with cancelSketchEdit, edit mode is cleared last, after the command and the
        // journaling.
        sketch.setEditMode(false);
    }

    /**
     * Creates a delete body feature object for the given bodies.
     *
     * @return DeleteBodyFeature object
     */
    public DeleteBodyFeature createDeleteBody(List<Body> bodies) {
        // Creation is journaled inside createDeleteBody(). The bodies are set on the created
        // object afterwards, not passed to the DeleteBody command.
        DeleteBodyFeature created = createDeleteBody();
        created.setBodies(bodies);
        return created;
    }


    /**
     * Creates empty delete body feature object.
     *
     * @return DeleteBodyFeature object
     */
    public DeleteBodyFeature createDeleteBody(){

        // The command is "DeleteBody", while the response key is "DeleteBodyFeature" and the
        // journaled name is "createDeleteBody".
        NeoProperty response = execute("DeleteBody");
        ClientServerObjectKey newFeatureKey = response.getObjectKey("DeleteBodyFeature",
                getObjectRegistry());
        DeleteBodyFeature created = (DeleteBodyFeature) newFeatureKey.getObject();
        // The no-argument journal form is used. The bodies are set later by the list overload.
        methodToJournal("createDeleteBody", created, DeleteBodyFeature.class);
        return created;
    }

}
