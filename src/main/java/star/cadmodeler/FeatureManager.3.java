package star.cadmodeler;
import java.util.List;
import java.util.Vector;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectListArg;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

@StarBean(display="Features", hint="Feature Manager")
public class FeatureManager extends FeatureManagerBase {
    /**
     * Creates a MoveBodyFeature with bodies as its target
     *
     */
    public MoveBodyFeature createMoveBodyFeature(List<Body> bodies) {
        // This overload writes no journal entry itself. The journal holds the inner
        // "createMoveBodyFeature" call, and the bodies are applied afterwards through the setter.
        // The other list-taking overloads in this class follow the same pattern.
        MoveBodyFeature created = createMoveBodyFeature();
        created.setBodies(bodies);
        return created;
    }

    /**
     * Creates a MoveBodyFeature
     *
     */
    public MoveBodyFeature createMoveBodyFeature() {
        NeoProperty response = execute("MoveBody");
        // The type name passed to getObjectKey must name the same class as the cast below. A
        // mismatch would make the cast fail at run time. Each creator below repeats this pairing.
        ClientServerObjectKey newFeatureKey = response.getObjectKey("MoveBodyFeature", getObjectRegistry());
        MoveBodyFeature created = (MoveBodyFeature)newFeatureKey.getObject();
        // Journaling comes after the object exists, so the entry can refer to the created feature.
        // The journaled name is this method's own name.
        methodToJournal("createMoveBodyFeature", created, MoveBodyFeature.class);
        return created;
    }

    // CoordinateTransform body //

    /**
     * Creates a CoordinateTransformBodyFeature
     *
     */
    public CoordinateTransformBodyFeature createCoordinateTransformBodyFeature() {
        NeoProperty response = execute("CoordinateTransformBody");
        ClientServerObjectKey newFeatureKey = response.getObjectKey("CoordinateTransformBodyFeature", getObjectRegistry());
        CoordinateTransformBodyFeature created = (CoordinateTransformBodyFeature)newFeatureKey.getObject();
        methodToJournal("createCoordinateTransformBodyFeature", created, CoordinateTransformBodyFeature.class);
        return created;
    }

    /**
     * Creates a ScaleBodyFeature with bodies as its target
     *
     */
    public ScaleBodyFeature createScaleBodyFeature(List<Body> bodies) {
        ScaleBodyFeature created = createScaleBodyFeature();
        created.setBodies(bodies);
        return created;
    }

    /**
     * Creates a ScaleBodyFeature
     *
     */
    public ScaleBodyFeature createScaleBodyFeature() {
        NeoProperty response = execute("ScaleBody");
        ClientServerObjectKey newFeatureKey = response.getObjectKey("ScaleBodyFeature", getObjectRegistry());
        ScaleBodyFeature created = (ScaleBodyFeature)newFeatureKey.getObject();
        methodToJournal("createScaleBodyFeature", created, ScaleBodyFeature.class);
        return created;
    }

    /**
     * Creates a FlattenBodyGroupFeature
     *
     */
    public FlattenBodyGroupFeature createFlattenBodyGroupFeature() {
        NeoProperty response = execute("CreateFlattenBodyGroup");
        ClientServerObjectKey newFeatureKey = response.getObjectKey("FlattenBodyGroupFeature", getObjectRegistry());
        FlattenBodyGroupFeature created = (FlattenBodyGroupFeature)newFeatureKey.getObject();
        methodToJournal("createFlattenBodyGroupFeature", created, FlattenBodyGroupFeature.class);
        return created;
    }

    /**
     * Creates a DeleteBodyGroupsFeature
     *
     */
    public DeleteBodyGroupsFeature createDeleteBodyGroupsFeature() {
        NeoProperty response = execute("CreateDeleteBodyGroups");
        ClientServerObjectKey newFeatureKey = response.getObjectKey("DeleteBodyGroupsFeature", getObjectRegistry());
        DeleteBodyGroupsFeature created = (DeleteBodyGroupsFeature)newFeatureKey.getObject();
        methodToJournal("createDeleteBodyGroupsFeature", created, DeleteBodyGroupsFeature.class);
        return created;
    }

    /**
     * Creates a CopyBodyGroupsFeature
     *
     */
    public CopyBodyGroupsFeature createCopyBodyGroupsFeature() {
        NeoProperty response = execute("CreateCopyBodyGroups");
        ClientServerObjectKey newFeatureKey = response.getObjectKey("CopyBodyGroupsFeature", getObjectRegistry());
        CopyBodyGroupsFeature created = (CopyBodyGroupsFeature)newFeatureKey.getObject();
        methodToJournal("createCopyBodyGroupsFeature", created, CopyBodyGroupsFeature.class);
        return created;
    }

    /**
     * Creates a CreateNewBodyGroupFeature
     *
     */
    public CreateNewBodyGroupFeature createNewBodyGroupFeature(boolean isEmpty) {
        NeoProperty args = new NeoProperty();
        // The server flag and the journaled NeoBoolArg both carry isEmpty. They must stay in step,
        // or a replayed journal creates a different kind of body group.
        args.put("IsEmpty", isEmpty);
        NeoProperty response = execute("CreateNewBodyGroup", args);
        ClientServerObjectKey newFeatureKey = response.getObjectKey("CreateNewBodyGroupFeature", getObjectRegistry());
        CreateNewBodyGroupFeature created = (CreateNewBodyGroupFeature)newFeatureKey.getObject();
        // Journal arguments are listed in parameter order, so replay can call this method with the
        // same value.
        NeoJournableArgument[] argsArray = {
            new NeoBoolArg(isEmpty)
        };
        methodToJournal("createNewBodyGroupFeature", argsArray, created, CreateNewBodyGroupFeature.class);
        return created;
    }

    /**
     * Creates a DeleteBodyGroupsFeature with input body groups
     *
     */
    public DeleteBodyGroupsFeature createDeleteBodyGroups(Vector<BodyGroup> bgs) {
        // Takes a Vector rather than a List, unlike the body overloads. The creation itself is
        // journaled as "createDeleteBodyGroupsFeature".
        DeleteBodyGroupsFeature created = createDeleteBodyGroupsFeature();
        created.setBodyGroups(bgs);
        return created;
    }

    /**
     * Creates a DeleteEmptyBodyGroupsFeature
     *
     */
    public DeleteEmptyBodyGroupsFeature createDeleteEmptyBodyGroupsFeature() {
        // The command name ends in "Feature", unlike the other body-group commands. It must match
        // what the server accepts.
        NeoProperty response = execute("CreateDeleteEmptyBodyGroupsFeature");
        ClientServerObjectKey newFeatureKey = response.getObjectKey("DeleteEmptyBodyGroupsFeature", getObjectRegistry());
        DeleteEmptyBodyGroupsFeature created = (DeleteEmptyBodyGroupsFeature)newFeatureKey.getObject();
        methodToJournal("createDeleteEmptyBodyGroupsFeature", created, DeleteEmptyBodyGroupsFeature.class);
        return created;
    }

    /**
     * Creates a RotateBodyFeature with bodies as its target
     *
     */
    public RotateBodyFeature createRotateBodyFeature(List<Body> bodies) {
        RotateBodyFeature created = createRotateBodyFeature();
        created.setBodies(bodies);
        return created;
    }

    /**
     * Creates a RotateBodyFeature
     *
     */
    public RotateBodyFeature createRotateBodyFeature() {
        NeoProperty response = execute("RotateBody");
        ClientServerObjectKey newFeatureKey = response.getObjectKey("RotateBodyFeature", getObjectRegistry());
        RotateBodyFeature created = (RotateBodyFeature)newFeatureKey.getObject();
        methodToJournal("createRotateBodyFeature", created, RotateBodyFeature.class);
        return created;
    }

    /**
     * Creates a MirrorBodyFeature with bodies as its target
     *
     */
    public MirrorBodyFeature createMirrorBodyFeature(List<Body> bodies) {
        MirrorBodyFeature created = createMirrorBodyFeature();
        created.setBodies(bodies);
        return created;
    }

    /**
     * Creates a MirrorBodyFeature
     *
     */
    public MirrorBodyFeature createMirrorBodyFeature() {
        NeoProperty response = execute("MirrorBody");
        ClientServerObjectKey newFeatureKey = response.getObjectKey("MirrorBodyFeature", getObjectRegistry());
        MirrorBodyFeature created = (MirrorBodyFeature)newFeatureKey.getObject();
        methodToJournal("createMirrorBodyFeature", created, MirrorBodyFeature.class);
        return created;
    }

    /**
     * Creates a
     * {@link star.cadmodeler.UniteBodiesFeature UniteBodiesFeature}
     * feature with selected bodies.
     */
    public UniteBodiesFeature createUniteBodies(List<Body> bodies) {
        UniteBodiesFeature created = createUniteBodies();
        created.setBodies(bodies);
        return created;
    }

    /**
     * Creates a
     * {@link star.cadmodeler.UniteBodiesFeature UniteBodiesFeature}
     * feature.
     */
    public UniteBodiesFeature createUniteBodies() {
        // The method name lacks the "Feature" suffix. The journaled name has to match it exactly
        // so journals resolve to this method.
        NeoProperty response = execute("UniteBodies");
        ClientServerObjectKey newFeatureKey = response.getObjectKey("UniteBodiesFeature", getObjectRegistry());
        UniteBodiesFeature created = (UniteBodiesFeature)newFeatureKey.getObject();
        methodToJournal("createUniteBodies", created, UniteBodiesFeature.class);
        return created;
    }

    /**
     * Creates a
     * {@link star.cadmodeler.IntersectBodiesFeature IntersectBodiesFeature}
     * feature with selected bodies.
     */
    public IntersectBodiesFeature createIntersectBodies(List<Body> bodies) {
        IntersectBodiesFeature created = createIntersectBodies();
        created.setBodies(bodies);
        return created;
    }

    /**
     * Creates a
     * {@link star.cadmodeler.IntersectBodiesFeature IntersectBodiesFeature}
     * feature.
     */
    public IntersectBodiesFeature createIntersectBodies() {
        NeoProperty response = execute("IntersectBodies");
        ClientServerObjectKey newFeatureKey = response.getObjectKey("IntersectBodiesFeature", getObjectRegistry());
        IntersectBodiesFeature created = (IntersectBodiesFeature)newFeatureKey.getObject();
        methodToJournal("createIntersectBodies", created, IntersectBodiesFeature.class);
        return created;
    }

    /**
     * Creates a
     * {@link star.cadmodeler.SubtractBodiesFeature SubtractBodiesFeature}
     * feature with selected bodies as its target
     */
    public SubtractBodiesFeature createSubtractBodies(List<Body> bodies) {
        SubtractBodiesFeature created = createSubtractBodies();
        created.setBodies(bodies);
        return created;
    }

    /**
     * Creates a
     * {@link star.cadmodeler.SubtractBodiesFeature SubtractBodiesFeature}
     * feature.
     */
    public SubtractBodiesFeature createSubtractBodies() {
        NeoProperty response = execute("SubtractBodies");
        ClientServerObjectKey newFeatureKey = response.getObjectKey("SubtractBodiesFeature", getObjectRegistry());
        SubtractBodiesFeature created = (SubtractBodiesFeature)newFeatureKey.getObject();
        methodToJournal("createSubtractBodies", created, SubtractBodiesFeature.class);
        return created;
    }

    /**
     * Creates a
     * {@link star.cadmodeler.SliceBodiesFeature SliceBodiesFeature}
     * feature with selected bodies as its target
     */
    public SliceBodiesFeature createSliceBodies(List<Body> bodies) {
        SliceBodiesFeature created = createSliceBodies();
        created.setBodies(bodies);
        return created;
    }

    /**
     * Sends CreationVersion to the "SliceBodies" command but writes no journal entry. Every caller
     * has to journal under its own public name, or replay cannot tell version 3 from version 0.
     */
    private SliceBodiesFeature createSliceBodiesfeatureImpl(int version) {
        NeoProperty args = new NeoProperty();
        args.put("CreationVersion", version);
        NeoProperty response = execute("SliceBodies", args);
        ClientServerObjectKey newFeatureKey = response.getObjectKey("SliceBodiesFeature", getObjectRegistry());
        SliceBodiesFeature feature = (SliceBodiesFeature)newFeatureKey.getObject();
        return feature;
    }

    /**
     * Creates a
     * {@link star.cadmodeler.SliceBodiesFeature SliceBodiesFeature}
     * feature at creation version 3.
     */
    @Deprecated
    public SliceBodiesFeature createSliceBodies() {
        // Pinned to creation version 3. It is journaled as "createSliceBodies", separate from
        // createSliceBodies2, so each call replays at the version it was created with.
        SliceBodiesFeature created = createSliceBodiesfeatureImpl(3);
        methodToJournal("createSliceBodies", created, SliceBodiesFeature.class);
        return created;
    }

    /**
     * Creates a
     * {@link star.cadmodeler.SliceBodiesFeature SliceBodiesFeature}
     * feature.
     */
    public SliceBodiesFeature createSliceBodies2() {
        // Version 0 here, against 3 in the deprecated createSliceBodies. Only the journaled name
        // records which version was used.
        SliceBodiesFeature created = createSliceBodiesfeatureImpl(0);
        methodToJournal("createSliceBodies2", created, SliceBodiesFeature.class);
        return created;
    }

    /**
     * Creates a
     * {@link star.cadmodeler.SewSheetBodiesFeature SewSheetBodiesFeature}
     * feature with a tolerance of 1e-8.
     */
    @Deprecated
    public SewSheetBodiesFeature createSewSheetBodies() {
        // Builds the feature through createSewSheetBodies2, so it gets creation version 1 and is
        // journaled under that name. The 1e-8 tolerance is set afterwards, and this method adds no
        // journal entry of its own.
        SewSheetBodiesFeature created = createSewSheetBodies2();
        created.getTolerance().setValue(1e-8);
        return created;
    }

    /**
     * Like the slice helper, this writes no journal entry. The public wrappers pass 1, 3 or 0 as
     * the CreationVersion and then journal under their own names.
     */
    protected SewSheetBodiesFeature createSewSheetBodiesFeatureImpl(int version) {
        NeoProperty args = new NeoProperty();
        args.put("CreationVersion", version);
        NeoProperty response = execute("SewSheetBodies", args);
        ClientServerObjectKey newFeatureKey = response.getObjectKey("SewSheetBodiesFeature", getObjectRegistry());
        SewSheetBodiesFeature sewFeature = (SewSheetBodiesFeature)newFeatureKey.getObject();
        return sewFeature;
    }

    /**
     * Creates a
     * {@link star.cadmodeler.SewSheetBodiesFeature SewSheetBodiesFeature}
     * feature at creation version 1.
     */
    @Deprecated
    public SewSheetBodiesFeature createSewSheetBodies2() {
        SewSheetBodiesFeature created = createSewSheetBodiesFeatureImpl(1);
        methodToJournal("createSewSheetBodies2", created, SewSheetBodiesFeature.class);
        return created;
    }

    /**
     * Creates a
     * {@link star.cadmodeler.SewSheetBodiesFeature SewSheetBodiesFeature}
     * feature at creation version 3.
     */
    @Deprecated
    public SewSheetBodiesFeature createSewSheetBodiesFeature() {
        SewSheetBodiesFeature created = createSewSheetBodiesFeatureImpl(3);
        methodToJournal("createSewSheetBodiesFeature", created, SewSheetBodiesFeature.class);
        return created;
    }

    /**
     * Creates a
     * {@link star.cadmodeler.SewSheetBodiesFeature SewSheetBodiesFeature}
     * feature.
     */
    public SewSheetBodiesFeature createSewSheetBodiesFeature2() {
        SewSheetBodiesFeature created = createSewSheetBodiesFeatureImpl(0);
        methodToJournal("createSewSheetBodiesFeature2", created, SewSheetBodiesFeature.class);
        return created;
    }

    /**
     * Creates a feature to generate sheet bodies, with one sheet
     * body per face.
     */
    @Deprecated
    public CreateSheetBodiesFeature createSheetBodies() {
        NeoProperty    response      = execute("CreateSheetBodies");
        ClientServerObjectKey newFeatureKey = response.getObjectKey("CreateSheetBodiesFeature", getObjectRegistry());
        CreateSheetBodiesFeature created = (CreateSheetBodiesFeature)newFeatureKey.getObject();
        // The one-body-per-face option is forced here before journaling. createSheetBodies_2 sends
        // the same command and leaves the option at whatever the server creates.
        created.setOneBodyPerFaceOption(true);
        methodToJournal("createSheetBodies", created, CreateSheetBodiesFeature.class);
        return created;
    }

    /**
     * Creates a feature to generate sheet bodies.
     */
    public CreateSheetBodiesFeature createSheetBodies_2() {
        NeoProperty    response      = execute("CreateSheetBodies");
        ClientServerObjectKey newFeatureKey = response.getObjectKey("CreateSheetBodiesFeature", getObjectRegistry());
        CreateSheetBodiesFeature created = (CreateSheetBodiesFeature)newFeatureKey.getObject();
        methodToJournal("createSheetBodies_2", created, CreateSheetBodiesFeature.class);
        return created;
    }

    /*
     * Creates a {@link star.cadmodeler.TurboSlicingSurface} feature
     */
    public TurboSlicingSurface createTurboSlicingSurface() {
        // The returned object is of type TurboSlicingSurface and is looked up under that name,
        // with no "Feature" suffix.
        NeoProperty repsonse = execute("CreateTurboSlicingSurface");
        ClientServerObjectKey newFeatureKey = repsonse.getObjectKey("TurboSlicingSurface", getObjectRegistry());
        TurboSlicingSurface created = (TurboSlicingSurface)newFeatureKey.getObject();
        methodToJournal("createTurboSlicingSurface", created, TurboSlicingSurface.class);
        return created;
    }

    /**
     * Creates a TurboSlicingSurface feature with the selected
     * bladeFaces, sectionFaces and extendFaces as its target
     */
    public TurboSlicingSurface createTurboSlicingSurface(List<Face> bladeFaces, 
                                                         List<Face> sectionFaces,
                                                         List<Face> extendFaces) {
        // The faces are applied after creation, through setters. Only the no-argument creation is
        // journaled by this method.
        TurboSlicingSurface turboSlicingSurface = createTurboSlicingSurface();
        turboSlicingSurface.setBladeFaces(bladeFaces);
        turboSlicingSurface.setSectionBoundaryFaces(sectionFaces);
        turboSlicingSurface.setExtensionBoundaryFaces(extendFaces);
        return turboSlicingSurface;
    }

    /**
     * Creates a TurboSlicingSurface feature with faces as its target,
     * including separate shroud and outlet faces
     */
    public TurboSlicingSurface createTurboSlicingSurface(List<Face> bladeFaces, 
                                                         List<Face> sectionHubFaces,
                                                         List<Face> extendInletFaces,
                                                         List<Face> sectionShroudFaces,
                                                         List<Face> extendOutletFaces) {
        TurboSlicingSurface turboSlicingSurface = createTurboSlicingSurface();
        turboSlicingSurface.setBladeFaces(bladeFaces);
        // The hub faces go to the same setter that the three-list overload uses for section faces,
        // and the inlet faces to the extension setter. Only shroud and outlet have their own
        // setters.
        turboSlicingSurface.setSectionBoundaryFaces(sectionHubFaces);
        turboSlicingSurface.setExtensionBoundaryFaces(extendInletFaces);
        turboSlicingSurface.setSectionShroudBoundaryFaces(sectionShroudFaces);
        turboSlicingSurface.setExtensionOutletBoundaryFaces(extendOutletFaces);
        return turboSlicingSurface;
    }


    /**
     * Creates Defeature feature targeting the faces
     *
     */
    @Deprecated
    public Defeature createDefeature(List<Face> faces) {
        Defeature created = createDefeature();
        created.setFaces(faces);
        return created;
    }

    /**
     * Creates Defeature feature
     *
     */
    @Deprecated
    public Defeature createDefeature() {
        NeoProperty args = new NeoProperty();
        // Creation version 4 is sent explicitly. createDefeature_2 sends "CreateDefeature" with no
        // arguments, so the two can give differently versioned features from the same command.
        args.put("CreationVersion", 4);
        NeoProperty response = execute("CreateDefeature", args);
        ClientServerObjectKey newFeatureKey = response.getObjectKey("Defeature", getObjectRegistry());
        Defeature created = (Defeature)newFeatureKey.getObject();
        methodToJournal("createDefeature", created, Defeature.class);
        return created;
    }

    /**
     * Creates a Defeature feature with selected faces
     *
     */
    public Defeature createDefeature_2(List<Face> faces) {
        Defeature created = createDefeature_2();
        created.setFaces(faces);
        return created;
    }

    /**
     * Creates a Defeature feature
     *
     */
    public Defeature createDefeature_2() {
        NeoProperty response = execute("CreateDefeature");
        ClientServerObjectKey newFeatureKey = response.getObjectKey("Defeature", getObjectRegistry());
        Defeature created = (Defeature)newFeatureKey.getObject();
        methodToJournal("createDefeature_2", created, Defeature.class);
        return created;
    }


    /**
     * Creates a DeleteFaces feature targeting the selected faces
     *
     */
    public DeleteFaces createDeleteFaces(List<Face> faces) {
        DeleteFaces created = createDeleteFaces();
        created.setFaces(faces);
        return created;
    }

    /**
     * Creates a DeleteFaces feature
     *
     */
    public DeleteFaces createDeleteFaces() {
        NeoProperty response = execute("CreateDeleteFaces");
        ClientServerObjectKey newFeatureKey = response.getObjectKey("DeleteFaces", getObjectRegistry());
        DeleteFaces created = (DeleteFaces)newFeatureKey.getObject();
        methodToJournal("createDeleteFaces", created, DeleteFaces.class);
        return created;
    }

    /**
     * Creates a Fill feature with input targeting the selected edges and faces
     *
     */
    public FillFeature createFillFeature(List<Edge> edges, List<Face> faces) {
        NeoProperty args = new NeoProperty();
        // Unlike the setter-based overloads, edges and faces go to the server inside the creation
        // command itself. They are also journaled as arguments, so replay passes them again at
        // creation.
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Edges", edges);
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", faces);
        NeoProperty response = execute("CreateFillFeature", args);
        ClientServerObjectKey newFillFeatureKey = response.getObjectKey("FillFeature", getObjectRegistry());
        FillFeature created = (FillFeature)newFillFeatureKey.getObject();
        // Order must match the parameter order (edges, then faces) for replay to bind them
        // correctly. These use vector arguments, while the internal-fluid methods use typed list
        // arguments.
        NeoJournableArgument[] argsArray = {
            new NeoJournalObjectVectorArg(edges),
            new NeoJournalObjectVectorArg(faces)
        };
        methodToJournal("createFillFeature", argsArray, created, FillFeature.class);
        return created;
    }

    /**
     * Creates an ExtendSurface feature targeting the selected edges, faces and bodies
     *
     */
    public ExtendSurface createExtendSurface(List<Edge> edges, List<Face> faces, List<Body> bodies) {
        ExtendSurface extendSurface = createExtendSurface();
        extendSurface.setEdges(edges);
        extendSurface.setFaces(faces);
        extendSurface.setBodies(bodies);
        return extendSurface;
    }

    /**
     * Creates an ExtendSurface feature
     *
     */
    public ExtendSurface createExtendSurface() {
        NeoProperty response = execute("CreateExtendSurface");
        ClientServerObjectKey newExtendSurfaceKey = response.getObjectKey("ExtendSurface", getObjectRegistry());
        ExtendSurface created = (ExtendSurface)newExtendSurfaceKey.getObject();
        methodToJournal("createExtendSurface", created, ExtendSurface.class);
        return created;
    }

    /**
     * Goes through the deprecated createBridgeSurface(), so the feature is pinned to concrete
     * creation version 1. createBridgeSurface_2 takes the same arguments without that pin.
     */
    @Deprecated
    public BridgeSurface createBridgeSurface(List<Edge> edges, int numEdges) {
        BridgeSurface bridgeSurface = createBridgeSurface();
        bridgeSurface.setEdges(edges);
        // numEdges goes straight to setSourceEdgesCount and is not compared with edges.size().
        bridgeSurface.setSourceEdgesCount(numEdges);
        return bridgeSurface;
    }

    /**
     * Creates a BridgeSurface feature at concrete feature creation version 1
     *
     */
    @Deprecated
    public BridgeSurface createBridgeSurface() {
        NeoProperty response = execute("CreateBridgeSurface");
        ClientServerObjectKey newExtendSurfaceKey = response.getObjectKey("BridgeSurface", getObjectRegistry());
        BridgeSurface created = (BridgeSurface)newExtendSurfaceKey.getObject();
        // The version is pinned after creation and before journaling. This is the only difference
        // from createBridgeSurface_2, which sends the same "CreateBridgeSurface" command.
        created.setConcreteFeatureCreationVersion(1);
        methodToJournal("createBridgeSurface", created, BridgeSurface.class);
        return created;
    }

    /**
     * Creates a BridgeSurface feature with specified edges
     *
     */
    public BridgeSurface createBridgeSurface_2(List<Edge> edges, int numEdges) {
        BridgeSurface bridgeSurface = createBridgeSurface_2();
        bridgeSurface.setEdges(edges);
        bridgeSurface.setSourceEdgesCount(numEdges);
        return bridgeSurface;
    }

    /*
     * Creates a BridgeSurface feature
     */
    public BridgeSurface createBridgeSurface_2() {
        NeoProperty response = execute("CreateBridgeSurface");
        ClientServerObjectKey newExtendSurfaceKey = response.getObjectKey("BridgeSurface", getObjectRegistry());
        BridgeSurface created = (BridgeSurface)newExtendSurfaceKey.getObject();
        methodToJournal("createBridgeSurface_2", created, BridgeSurface.class);
        return created;
    }

    /**
     * Creates InternalFluidExtraction feature with the selected faces and edges as the targets.
     */
    @Deprecated
    public InternalFluidExtraction createInternalFluidExtraction(List<Face> faces, List<Edge> edges) {
        // Delegates to the version-2 path: creation version 5 and extraction mode 0. It then turns
        // off subtracting selected inner bodies. The only journal entry is
        // "createInternalFluidExtraction2".
        InternalFluidExtraction created = createInternalFluidExtraction2(faces, edges);
        created.setSubtractingSelectedInnerBodies(false);
        return created;
    }

    /**
     * Creates InternalFluidExtraction feature with the selected faces and edges as the targets.
     */
    @Deprecated
    public InternalFluidExtraction createInternalFluidExtraction2(List<Face> faces, List<Edge> edges) {
        NeoProperty args = new NeoProperty();
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", faces);
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Edges", edges);
        // The numbered variants differ only in setup. Version 2 sends creation version 5 and mode
        // 0, version 3 sends no creation version but keeps mode 0, and version 4 sends neither. A
        // variant's arguments must not change, or older journals replay differently.
        args.put("CreationVersion", 5);

        NeoProperty response = execute("CreateInternalFluid", args);
        ClientServerObjectKey newFeatureKey = response.getObjectKey("InternalFluidExtraction", getObjectRegistry());
        InternalFluidExtraction created = (InternalFluidExtraction)newFeatureKey.getObject();
        // The mode is set after the server creates the feature and before journaling. The journal
        // therefore records only the creation call with faces and edges, not this setting.
        created.setExtractionMode(0);
        // Journal arguments go in the same order as the parameters, faces then edges. The command
        // arguments above are added in that same order.
        NeoJournalObjectListArg facesArg = new NeoJournalObjectListArg(Face.class, faces);
        NeoJournalObjectListArg edgesArg = new NeoJournalObjectListArg(Edge.class, edges);
        NeoJournableArgument[] argsArray = { facesArg, edgesArg};
        methodToJournal("createInternalFluidExtraction2", argsArray, created, InternalFluidExtraction.class);
        return created;
    }

    /**
     * Creates InternalFluidExtraction feature with the selected faces and edges as the targets.
     */
    @Deprecated
    public InternalFluidExtraction createInternalFluidExtraction3(List<Face> faces, List<Edge> edges) {
        NeoProperty args = new NeoProperty();
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", faces);
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Edges", edges);

        NeoProperty response = execute("CreateInternalFluid", args);
        ClientServerObjectKey newFeatureKey = response.getObjectKey("InternalFluidExtraction", getObjectRegistry());
        InternalFluidExtraction created = (InternalFluidExtraction)newFeatureKey.getObject();
        created.setExtractionMode(0);
        NeoJournalObjectListArg facesArg = new NeoJournalObjectListArg(Face.class, faces);
        NeoJournalObjectListArg edgesArg = new NeoJournalObjectListArg(Edge.class, edges);
        NeoJournableArgument[] argsArray = { facesArg, edgesArg};
        methodToJournal("createInternalFluidExtraction3", argsArray, created, InternalFluidExtraction.class);
        return created;
    }

    /**
     * Creates an InternalFluidExtraction feature with the
     * selected faces and edges as the targets.
     */
    public InternalFluidExtraction createInternalFluidExtraction4(List<Face> faces, List<Edge> edges) {
        NeoProperty args = new NeoProperty();
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", faces);
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Edges", edges);
        NeoProperty response = execute("CreateInternalFluid", args);
        ClientServerObjectKey newFeatureKey = response.getObjectKey("InternalFluidExtraction", getObjectRegistry());
        InternalFluidExtraction created = (InternalFluidExtraction)newFeatureKey.getObject();
        NeoJournalObjectListArg facesArg = new NeoJournalObjectListArg(Face.class, faces);
        NeoJournalObjectListArg edgesArg = new NeoJournalObjectListArg(Edge.class, edges);
        NeoJournableArgument[] argsArray = { facesArg, edgesArg};
        methodToJournal("createInternalFluidExtraction4", argsArray, created, InternalFluidExtraction.class);
        return created;
    }

}
