package star.cadmodeler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoException;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoPathArg;
import star.base.neo.NeoPathVectorArg;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

/**
 * Each create method runs a named server command, looks up the returned object key in the
 * registry, casts it to the feature type and, in most cases, records the call in the journal.
 */
@StarBean(display = "Features", hint = "Feature Manager")
public class FeatureManager extends FeatureManagerBase {

    /** @deprecated deprecated method, replaced by {@link FeatureManager#createExternalFluidExtraction2(Body)} */
    @Deprecated
    public ExternalFluidExtraction createExternalFluidExtraction(Body body) {
        // Keeps the older behaviour by turning off subtraction of selected inner bodies after the
        // new call has created and journaled the feature.
        ExternalFluidExtraction created = createExternalFluidExtraction2(body);
        created.setSubtractingSelectedInnerBodies(false);
        return created;
    }

    public ExternalFluidExtraction createExternalFluidExtraction2(Body body) {
        NeoProperty args = new NeoProperty();
        // A null body sends no Body key at all, but the null is still journaled as the single
        // argument.
        if(body != null)
            args.put("Body", body);
        NeoProperty response = execute("CreateExternalFluid", args);
        // The key name must match the one the server puts in its response; the cast assumes the
        // registered object has this type.
        ClientServerObjectKey newFeatureKey = response.getObjectKey("ExternalFluidExtraction", getObjectRegistry());
        ExternalFluidExtraction created = (ExternalFluidExtraction) newFeatureKey.getObject();

        NeoJournableArgument[] argsArray = new NeoJournableArgument[]{body};
        methodToJournal("createExternalFluidExtraction", argsArray, created, ExternalFluidExtraction.class);
        return created;
    }

    public BodyLinearPatternMerge createBodyLinearPatternMerge(Body body) {
        // The feature is created and journaled first, and the body is assigned only once the
        // object exists.
        BodyLinearPatternMerge created = createBodyLinearPatternMerge();
        created.setBody(body);
        return created;
    }

    public BodyLinearPatternMerge createBodyLinearPatternMerge() {
        NeoProperty args = new NeoProperty();
        NeoProperty response = execute("CreateBodyLinearPatternMerge", args);
        ClientServerObjectKey newFeatureKey = response.getObjectKey("BodyLinearPatternMerge", getObjectRegistry());
        BodyLinearPatternMerge created = (BodyLinearPatternMerge) newFeatureKey.getObject();

        methodToJournal("createBodyLinearPatternMerge", created, BodyLinearPatternMerge.class);
        return created;
    }

    public BodyLinearPatternCut createBodyLinearPatternCut(Body body) {
        // The feature is created and journaled first, and the body is assigned only once the
        // object exists.
        BodyLinearPatternCut created = createBodyLinearPatternCut();
        created.setBody(body);
        return created;
    }

    public BodyLinearPatternCut createBodyLinearPatternCut() {
        NeoProperty args = new NeoProperty();
        NeoProperty response = execute("CreateBodyLinearPatternCut", args);
        ClientServerObjectKey newFeatureKey = response.getObjectKey("BodyLinearPatternCut", getObjectRegistry());
        BodyLinearPatternCut created = (BodyLinearPatternCut) newFeatureKey.getObject();

        methodToJournal("createBodyLinearPatternCut", created, BodyLinearPatternCut.class);
        return created;
    }

    public BodyCircularPatternMerge createBodyCircularPatternMerge(Body body) {
        // The feature is created and journaled first, and the body is assigned only once the
        // object exists.
        BodyCircularPatternMerge created = createBodyCircularPatternMerge();
        created.setBody(body);
        return created;
    }

    public BodyCircularPatternMerge createBodyCircularPatternMerge() {
        NeoProperty args = new NeoProperty();
        NeoProperty response = execute("CreateBodyCircularPatternMerge", args);
        ClientServerObjectKey newFeatureKey = response.getObjectKey("BodyCircularPatternMerge", getObjectRegistry());
        BodyCircularPatternMerge created = (BodyCircularPatternMerge) newFeatureKey.getObject();

        methodToJournal("createBodyCircularPatternMerge", created, BodyCircularPatternMerge.class);
        return created;
    }

    public BodyCircularPatternCut createBodyCircularPatternCut(Body body) {
        // The feature is created and journaled first, and the body is assigned only once the
        // object exists.
        BodyCircularPatternCut created = createBodyCircularPatternCut();
        created.setBody(body);
        return created;
    }

    public BodyCircularPatternCut createBodyCircularPatternCut() {
        NeoProperty args = new NeoProperty();
        NeoProperty response = execute("CreateBodyCircularPatternCut", args);
        ClientServerObjectKey newFeatureKey = response.getObjectKey("BodyCircularPatternCut", getObjectRegistry());
        BodyCircularPatternCut created = (BodyCircularPatternCut) newFeatureKey.getObject();

        methodToJournal("createBodyCircularPatternCut", created, BodyCircularPatternCut.class);
        return created;
    }

    @Deprecated
    public ThickenSheetBodies createThickenSheetBodiesFeature() {
        // The arguments are built against the current model so that CAD objects put into them can
        // be resolved.
        CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());

        // Create the feature with CreationVersion 3
        args.put("CreationVersion", 3);
        NeoProperty response = execute("CreateThickenSheetBodies", args);
        ClientServerObjectKey newFeatureKey = response.getObjectKey("ThickenSheetBodies", getObjectRegistry());
        ThickenSheetBodies created = (ThickenSheetBodies) newFeatureKey.getObject();

        // The prefix ends with a space so that it matches the name built on the next line, for
        // example "ThickenSheetBodies 2".
        int indx = getNextAvailableFeatureIndex(getFeatures(), created, "ThickenSheetBodies ");
        created.setPresentationName("ThickenSheetBodies " + indx);
        return created;
    }

    @Deprecated
    public ThickenSheetBodies createThickenBodiesFeature() {
        CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());

        // Create the feature with CreationVersion 3
        args.put("CreationVersion", 3);
        NeoProperty response = execute("CreateThickenSheetBodies", args);
        ClientServerObjectKey newFeatureKey = response.getObjectKey("ThickenSheetBodies", getObjectRegistry());
        ThickenSheetBodies created = (ThickenSheetBodies) newFeatureKey.getObject();
        methodToJournal("createThickenBodiesFeature", created, ThickenSheetBodies.class);
        return created;
    }

    public ThickenSheetBodies createThickenBodiesFeature_2() {

        // Runs with no arguments, unlike the deprecated variants that pass CreationVersion.
        NeoProperty response = execute("CreateThickenSheetBodies");
        ClientServerObjectKey newFeatureKey = response.getObjectKey("ThickenSheetBodies", getObjectRegistry());
        ThickenSheetBodies created = (ThickenSheetBodies) newFeatureKey.getObject();

        // Journaled under the same method name as the deprecated createThickenBodiesFeature, not
        // under its own name.
        methodToJournal("createThickenBodiesFeature", created, ThickenSheetBodies.class);

        return created;
    }

    public ShellFeature createShellFeature() {

        NeoProperty response = execute("CreateShell");
        ClientServerObjectKey newFeatureKey = response.getObjectKey("ShellFeature", getObjectRegistry());
        ShellFeature created = (ShellFeature) newFeatureKey.getObject();

        methodToJournal("createShellFeature", created, ShellFeature.class);

        return created;
    }

    public CopyBodiesFeature createCopyBodies(List<Body> bodies) {
        // The feature is created and journaled first, and the bodies are assigned only once the
        // object exists.
        CopyBodiesFeature created = createCopyBodies();
        created.setBodies(bodies);
        return created;
    }

    public CopyBodiesFeature createCopyBodies() {

        NeoProperty response = execute("CopyBodies");
        ClientServerObjectKey newFeatureKey = response.getObjectKey("CopyBodiesFeature", getObjectRegistry());
        CopyBodiesFeature created = (CopyBodiesFeature) newFeatureKey.getObject();

        methodToJournal("createCopyBodies", created, CopyBodiesFeature.class);

        return created;
    }

    public BlockPrimitiveFeature createBlockPrimitiveFeature() {

        NeoProperty response = execute("CreateBlockPrimitiveFeature");
        // The response key here is the command name rather than the class name, and it must match
        // the key the server returns or the lookup finds nothing.
        ClientServerObjectKey newFeatureKey = response.getObjectKey("CreateBlockPrimitiveFeature", getObjectRegistry());
        BlockPrimitiveFeature created = (BlockPrimitiveFeature) newFeatureKey.getObject();

        methodToJournal("createBlockPrimitiveFeature", created, BlockPrimitiveFeature.class);

        return created;
    }

    public ConePrimitiveFeature createConePrimitiveFeature() {

        NeoProperty response = execute("CreateConePrimitiveFeature");
        ClientServerObjectKey newFeatureKey = response.getObjectKey("CreateConePrimitiveFeature", getObjectRegistry());
        ConePrimitiveFeature created = (ConePrimitiveFeature) newFeatureKey.getObject();

        methodToJournal("createConePrimitiveFeature", created, ConePrimitiveFeature.class);

        return created;
    }

    public CylinderPrimitiveFeature createCylinderPrimitiveFeature() {

        NeoProperty response = execute("CreateCylinderPrimitiveFeature");
        ClientServerObjectKey newFeatureKey = response.getObjectKey("CreateCylinderPrimitiveFeature", getObjectRegistry());
        CylinderPrimitiveFeature created = (CylinderPrimitiveFeature) newFeatureKey.getObject();

        methodToJournal("createCylinderPrimitiveFeature", created, CylinderPrimitiveFeature.class);

        return created;
    }

    public SpherePrimitiveFeature createSpherePrimitiveFeature() {

        NeoProperty response = execute("CreateSpherePrimitiveFeature");
        ClientServerObjectKey newFeatureKey = response.getObjectKey("CreateSpherePrimitiveFeature", getObjectRegistry());
        SpherePrimitiveFeature created = (SpherePrimitiveFeature) newFeatureKey.getObject();

        methodToJournal("createSpherePrimitiveFeature", created, SpherePrimitiveFeature.class);

        return created;
    }

    /**
     * Does not journal anything itself; each public overload journals its own argument list so the
     * recorded call matches the overload that was used.
     */
    private NameAttributeFeature createNameAttributeFeatureImpl(NeoProperty args) {
        NeoProperty response = execute("CreateNameAttributeFeature2", args);
        ClientServerObjectKey newNameAttributeFeatureKey = response.getObjectKey("NameAttributeFeature", getObjectRegistry());
        NameAttributeFeature created = (NameAttributeFeature) newNameAttributeFeatureKey.getObject();
        return created;
    }

    public NameAttributeFeature createNameAttributeFeature(boolean createNew) {
        final NeoProperty args = new NeoProperty();
        // Sent even when false, so the server always receives an explicit choice about forcing a
        // new feature.
        args.put("ForceCreateNewFeature", createNew);
        final NameAttributeFeature created = createNameAttributeFeatureImpl(args);

        final NeoJournableArgument[] argsArray = new NeoJournableArgument[]{new NeoBoolArg(createNew)};
        methodToJournal("createNameAttributeFeature", argsArray, created, NameAttributeFeature.class);
        return created;
    }

    public NameAttributeFeature createNameAttributeFeature() {
        final NeoProperty args = new NeoProperty();
        final NameAttributeFeature created = createNameAttributeFeatureImpl(args);

        // An empty argument array records the no-argument overload.
        final NeoJournableArgument[] argsArray = new NeoJournableArgument[0];
        methodToJournal("createNameAttributeFeature", argsArray, created, NameAttributeFeature.class);
        return created;
    }

    public NameAttributeFeature createNameAttributeFeature2(TopologicalEntity topol) {
        final NeoProperty args = new NeoProperty();
        // A null entity sends no TopologicalEntityRef key, yet it is still journaled as the
        // argument.
        if(topol != null)
            CadObjectNeoProperty.put(args, "TopologicalEntityRef", topol);
        final NameAttributeFeature created = createNameAttributeFeatureImpl(args);

        final NeoJournableArgument[] argsArray = new NeoJournableArgument[]{topol};
        methodToJournal("createNameAttributeFeature2", argsArray, created, NameAttributeFeature.class);
        return created;
    }

    public NameAttributeFeature createNameAttributeFeature2(TopologicalEntity topol,
                                                                       boolean isIncrementalName) {
        final NeoProperty args = new NeoProperty();
        CadObjectNeoProperty.put(args, "TopologicalEntityRef", topol);
        args.put("IsIncrementalRenaming", isIncrementalName);
        final NameAttributeFeature created = createNameAttributeFeatureImpl(args);

        final Vector<NeoJournableArgument> argsArray = new Vector<>();
        argsArray.add(topol);
        argsArray.add(new NeoBoolArg(isIncrementalName));
        methodToJournal("createNameAttributeFeature2", argsArray.toArray(new NeoJournableArgument[0]), created, NameAttributeFeature.class);
        return created;
    }

    private ColorAttributeFeature createColorAttributeFeatureImpl(NeoProperty args) {
        NeoProperty response = execute("CreateColorAttributeFeature", args);
        ClientServerObjectKey newColorAttributeFeatureKey = response.getObjectKey("ColorAttributeFeature", getObjectRegistry());
        ColorAttributeFeature created = (ColorAttributeFeature) newColorAttributeFeatureKey.getObject();
        return created;
    }

    public ColorAttributeFeature createColorAttributeFeature(TopologicalEntity topol,
                                                                        boolean createNewFeature) {
        final NeoProperty args = new NeoProperty();
        args.put("ForceCreateNewFeature", createNewFeature);
        // A null entity sends no TopologicalEntityRef key, while the flag is always sent.
        if(topol != null)
            CadObjectNeoProperty.put(args, "TopologicalEntityRef", topol);
        final ColorAttributeFeature created = createColorAttributeFeatureImpl(args);

        final NeoJournableArgument[] argsArray = new NeoJournableArgument[]{topol, new NeoBoolArg(createNewFeature)};
        methodToJournal("createColorAttributeFeature", argsArray, created, ColorAttributeFeature.class);
        return created;
    }

    public ColorAttributeFeature createColorAttributeFeature(TopologicalEntity topol) {
        final NeoProperty args = new NeoProperty();
        if(topol != null)
            CadObjectNeoProperty.put(args, "TopologicalEntityRef", topol);
        final ColorAttributeFeature created = createColorAttributeFeatureImpl(args);

        final NeoJournableArgument[] argsArray = new NeoJournableArgument[]{topol};
        methodToJournal("createColorAttributeFeature", argsArray, created, ColorAttributeFeature.class);
        return created;
    }

    private MetaDataAttributeFeature createMetaDataAttributeFeatureImpl(NeoProperty args) {
        NeoProperty response = execute("CreateMetaDataAttributeFeature", args);
        ClientServerObjectKey newMetaDataAttributeFeatureKey = response.getObjectKey("MetaDataAttributeFeature", getObjectRegistry());
        MetaDataAttributeFeature created = (MetaDataAttributeFeature) newMetaDataAttributeFeatureKey.getObject();
        return created;
    }

    public MetaDataAttributeFeature createMetaDataAttributeFeature(TopologicalEntity topol,
                                                                          boolean createNewFeature) {
        final NeoProperty args = new NeoProperty();
        args.put("ForceCreateNewFeature", createNewFeature);
        // A null entity sends no TopologicalEntityRef key, while the flag is always sent.
        if(topol != null)
            CadObjectNeoProperty.put(args, "TopologicalEntityRef", topol);
        final MetaDataAttributeFeature created = createMetaDataAttributeFeatureImpl(args);

        final NeoJournableArgument[] argsArray = new NeoJournableArgument[]{topol, new NeoBoolArg(createNewFeature)};
        methodToJournal("createMetaDataAttributeFeature", argsArray, created, MetaDataAttributeFeature.class);
        return created;
    }

    public MetaDataAttributeFeature createMetaDataAttributeFeature(TopologicalEntity topol) {
        final NeoProperty args = new NeoProperty();
        if(topol != null)
            CadObjectNeoProperty.put(args, "TopologicalEntityRef", topol);
        final MetaDataAttributeFeature created = createMetaDataAttributeFeatureImpl(args);

        final NeoJournableArgument[] argsArray = new NeoJournableArgument[]{topol};
        methodToJournal("createMetaDataAttributeFeature", argsArray, created, MetaDataAttributeFeature.class);
        return created;
    }

    public DeleteAttributeFeature createDeleteAttributeFeature() {
        final NeoProperty args = new NeoProperty();
        NeoProperty response = execute("CreateDeleteAttributeFeature", args);
        ClientServerObjectKey newDeleteAttributeFeatureKey = response.getObjectKey("DeleteAttributeFeature", getObjectRegistry());
        DeleteAttributeFeature created = (DeleteAttributeFeature) newDeleteAttributeFeatureKey.getObject();
        final NeoJournableArgument[] argsArray = new NeoJournableArgument[0];
        methodToJournal("createDeleteAttributeFeature", argsArray, created, DeleteAttributeFeature.class);
        return created;
    }

    public ReferencePointByLocation createPointByLocation() {
        // A null location sends no Location key, leaving placement to the server.
        ReferencePointByLocation created = createPointByLocationImpl(null);
        final NeoJournableArgument[] argsArray = new NeoJournableArgument[0];
        methodToJournal("createPointByLocation", argsArray, created, ReferencePointByLocation.class);
        return created;
    }

    /**
     * Shared by the public overload and by CSV import. It does not journal, so an import records
     * one entry for the whole file instead of one per point.
     */
    private ReferencePointByLocation createPointByLocationImpl(DoubleVector location) {
        final NeoProperty args = new NeoProperty();
        if(location != null)
            args.put("Location", location);
        NeoProperty response = execute("CreateReferencePointByLocation", args);
        ClientServerObjectKey newFeatureKey = response.getObjectKey("ReferencePointByLocation", getObjectRegistry());
        ReferencePointByLocation created = (ReferencePointByLocation) newFeatureKey.getObject();
        return created;
    }

    public ReferencePointFromExistingPoint createPointByOffset(ReferencePoint baseRefPnt,
                                                                  Vertex baseVertPnt) {
        final CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
        // A base reference point takes precedence over a vertex, so at most one base key is sent.
        // Both arguments are still journaled as given, including nulls.
        if (baseRefPnt != null) {
            args.put("BaseReferencePoint", baseRefPnt);
        } else if (baseVertPnt != null) {
            args.put("BaseVertexPoint", baseVertPnt);
        }
        NeoProperty response = execute("CreateReferencePointFromExistingPoint", args);
        ClientServerObjectKey newFeatureKey = response.getObjectKey("ReferencePointFromExistingPoint", getObjectRegistry());
        ReferencePointFromExistingPoint created = (ReferencePointFromExistingPoint) newFeatureKey.getObject();

        final NeoJournableArgument[] argsArray = new NeoJournableArgument[]{baseRefPnt, baseVertPnt};
        methodToJournal("createPointByOffset", argsArray, created, ReferencePointFromExistingPoint.class);
        return created;
    }

    public ReferencePointFromEntityCenter createPointFromEntityCenter(TopologicalEntity entity) {
        final NeoProperty args = new NeoProperty();
        // A null entity sends no TopologicalEntityRef key, yet it is still journaled.
        if(entity != null)
            CadObjectNeoProperty.put(args, "TopologicalEntityRef", entity);
        NeoProperty response = execute("CreateReferencePointFromEntityCenter", args);
        ClientServerObjectKey newFeatureKey = response.getObjectKey("ReferencePointFromEntityCenter", getObjectRegistry());
        ReferencePointFromEntityCenter created = (ReferencePointFromEntityCenter) newFeatureKey.getObject();

        final NeoJournableArgument[] argsArray = new NeoJournableArgument[]{entity};
        methodToJournal("createPointFromEntityCenter", argsArray, created, ReferencePointFromEntityCenter.class);
        return created;
    }

    public ReferencePointByProjection createPointByProjection(ReferencePoint point,
                                                                     Vertex vertex,
                                                                     SketchPlane plane,
                                                                     Face face,
                                                                     Edge edge) {
        final CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
        // Only one source is sent, with the reference point taking precedence over the vertex.
        if (point != null) {
            args.put("ReferencePoint", point);
        } else if (vertex != null) {
            args.put("Vertex", vertex);
        }

        // Only one target is sent, chosen in the order sketch plane, face, edge. All five
        // arguments are journaled so the call is recorded as written.
        if (plane != null) {
            args.put("SketchPlane", plane);
        } else if (face != null) {
            args.put("Face", face);
        } else if (edge != null) {
            args.put("Edge", edge);
        }

        NeoProperty response = execute("CreateReferencePointByProjection", args);
        ClientServerObjectKey newFeatureKey = response.getObjectKey("ReferencePointByProjection", getObjectRegistry());
        ReferencePointByProjection created = (ReferencePointByProjection) newFeatureKey.getObject();

        final NeoJournableArgument[] argsArray = new NeoJournableArgument[]{point, vertex, plane, face, edge};
        methodToJournal("createPointByProjection", argsArray, created, ReferencePointByProjection.class);
        return created;
    }

    /**
     * Creates one point per x, y, z triple across all the files and returns them in file order.
     */
    public Collection<ReferencePointByLocation> createPointByImport(Vector<String> fileNames) {
        List<ReferencePointByLocation> created = new ArrayList<>();
        // Files are read in the given order and their points are appended in that order. If a
        // later file fails, points from earlier files already exist, and the journal entry below
        // is never written.
        for (String fileName : fileNames) {
            created.addAll(createPointByImportImpl(fileName));
        }
        // One journal entry covers the whole list of paths. The created points are not passed to
        // it, so the returned collection is not recorded as a result.
        final NeoJournableArgument[] argsArray = new NeoJournableArgument[]{new NeoPathVectorArg(fileNames)};
        methodToJournal("createPointByImport", argsArray);
        return created;
    }

    public Collection<ReferencePointByLocation> createPointByImport(String fileName) {
        List<ReferencePointByLocation> created = new ArrayList<>();
        created.addAll(createPointByImportImpl(fileName));
        final NeoJournableArgument[] argsArray = new NeoJournableArgument[]{new NeoPathArg(fileName)};
        methodToJournal("createPointByImport", argsArray);
        return created;
    }

    // Reads x, y, z triples from a CSV file and creates one point per triple
    private Collection<ReferencePointByLocation> createPointByImportImpl(String fileName) {
        List<ReferencePointByLocation> created = new ArrayList<>();
        CsvReader reader = new CsvReader(fileName, 3);
        Collection<String> values = reader.getValues();
        double[] allPnts = new double[values.size()];
        int count = 0;
        for (String val : values) {
            try {
                allPnts[count] = Double.parseDouble(val);
                count++;
            } catch (NumberFormatException nx) {
                throw new NeoException("Unable to read the input CSV file. Please check the format of the file.");
            }
        }
        // Integer division groups values into triples: 9 values give 3 points, and with 7 values
        // the last one is dropped and 2 points are made.
        int numPoints = allPnts.length / 3;
        for (int i = 0; i < numPoints; i++) {
            // Point i takes values 3i, 3i+1 and 3i+2 as x, y and z; for i = 1 that is indices 3, 4
            // and 5.
            DoubleVector point = new DoubleVector(new double[]{allPnts[3 * i], allPnts[3 * i + 1], allPnts[3 * i + 2]});
            created.add(createPointByLocationImpl(point));
        }

        return created;
    }

    public ReferenceAxisByDefinition createAxisByDefinition() {
        NeoProperty args = new NeoProperty();
        NeoProperty response = execute("CreateReferenceAxisByDefinition", args);
        ClientServerObjectKey newFeatureKey = response.getObjectKey("ReferenceAxisByDefinition", getObjectRegistry());
        ReferenceAxisByDefinition created = (ReferenceAxisByDefinition) newFeatureKey.getObject();

        final NeoJournableArgument[] argsArray = new NeoJournableArgument[0];
        methodToJournal("createAxisByDefinition", argsArray, created, ReferenceAxisByDefinition.class);
        return created;
    }
}
