/*
 * Creates, edits and imports 3D-CAD models by sending named commands to the server, resolving the
 * model key that comes back and journaling the call so it can be replayed. The creation overloads
 * share one pattern: load the CAD modeler when the manager holds no models yet, send
 * CreateSolidModel or CreateSolidModelForCadParts with the CAD settings, make the result the
 * active model and reset its system options. Shared state is the edit flag, the last scene given
 * to the manager and the active model. The edit calls store the scene and active model,
 * endEditCadModel clears the flag and the active model, and setting or clearing the active model
 * registers or unregisters the action menu customizer.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournal;
import star.base.neo.NeoJournalObjectArg;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoPathVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoPropertyArg;
import star.base.neo.NeoSubject;
import star.cadmodeler.ui.CadModelActionMenuCustomizer;
import star.cadmodeler.ui.DependencyDialog;
import star.cadmodeler.vis.CadModelInteractor;
import star.common.CadModelBase;
import star.common.GeometryManager;
import star.common.Simulation;
import star.locale.annotation.StarBean;
import star.meshing.CadPart;
import star.vis.Scene;

/**
 * Manages the creation of solid models.
 */
@StarBean(display = "3D-CAD Models", hint = "3D-CAD Model Manager")
public class SolidModelManager extends ClientServerObjectManager<CadModelBase> implements GeometryManager {
    /**
     * Edit flag. editCadModel does nothing while it is true, and setEditMode changes it and
     * notifies _editObservable.
     */
    private boolean _editing = false;
    /**
     * Last scene given to a create or edit call. endEditCadModel uses it to close interactor
     * panels and importFilesInto3DCad uses it to reset the camera; it is null until set and again
     * after destroyScene.
     */
    private Scene _scene = null;
    private NeoSubject _editObservable = new NeoSubject();
    /**
     * Set after every successful creation or edit, and cleared by endEditCadModel.
     */
    private CadModel _activeModel = null;
    /**
     * Registered whenever setActiveModel gets a model and unregistered when it gets null.
     */
    private CadModelActionMenuCustomizer _menuCustomizer = new CadModelActionMenuCustomizer();

    public SolidModelManager(ClientServerObjectKey key) {
        super(key);
    }

    @Override
    public int childOrder() {
        return 0;
    }

    @Override
    public boolean childVisible() {
        return true;
    }

    @Override
    public boolean geometryVisible() {
        return true;
    }

    public Simulation getSimulation() {
        // The parent must be the Simulation, or this cast throws ClassCastException.
        return (Simulation)getParent();
    }

    public boolean isEditing() {
        return _editing;
    }

    public NeoSubject getEditObservable() {
        return _editObservable;
    }

    public void setEditMode(boolean editing) {
        _editing = editing;
        // Observers are notified on every call, even when the value does not change.
        getEditObservable().notifyObservers();
    }

    public void setScene(Scene scene) {
        _scene = scene;
    }

    /**
     * Shared by the public Scene overload and importFilesIntoNew3DCad. Passing false for
     * needsJournaling lets the caller journal one higher-level command instead.
     */
    private CadModel createSolidModel(Scene activeScene, boolean needsJournaling) {
        // An empty manager has no model yet, so the CAD modeler is loaded before the first
        // creation command is sent.
        if (this.isEmpty())
            this.getSimulation().loadCadModeler();

        NeoProperty args = new NeoProperty();

        args.put("ActiveScene", activeScene);
        // The scene is stored before the command runs, so it stays stored even if the command
        // throws.
        setScene(activeScene);

        Utilities.addCadSettingsToProperties(args);
        NeoProperty response = execute("CreateSolidModel", args);

        // The server returns the new model's key under SolidModel. The key is resolved through
        // this object's registry and cast, so a result that is not a CadModel throws
        // ClassCastException.
        ClientServerObjectKey newModelKey = (ClientServerObjectKey)response.getObjectKey("SolidModel",
                getObjectRegistry());

        CadModel created = (CadModel)newModelKey.getObject();

        if (needsJournaling) {
            NeoJournableArgument argsArray[] = {activeScene};

            // When the journal records commands but not graphics, the scene is dropped and the
            // entry becomes a call with no arguments.
            if (NeoJournal.getJournal(this).isRecording() && NeoJournal.getJournal(this).isRecordingGraphics() == false)
                argsArray = new NeoJournableArgument[0];
            methodToJournal("createSolidModel", argsArray, created, CadModel.class);
        }

        // This must come before resetSystemOptions, which is reached through _activeModel.
        setActiveModel(created);
        _activeModel.resetSystemOptions();
        return created;
    }

    ///////////////////////////////////////////////////////////////
    // 3D-CAD Model - Create 3D-CAD Model

    public CadModel createSolidModel(Scene activeScene) {
        return createSolidModel(activeScene, true);
    }

    /**
     * ModelCreationVersion is sent only for positive values. The no-argument overload passes 0, so
     * it sends no version.
     */
    public CadModel createSolidModel(int modelCreationVersion) {
        if (this.isEmpty())
            this.getSimulation().loadCadModeler();

        NeoProperty args = new NeoProperty();

        if (modelCreationVersion > 0)
            args.put("ModelCreationVersion", modelCreationVersion);

        Utilities.addCadSettingsToProperties(args);
        NeoProperty response = execute("CreateSolidModel", args);

        ClientServerObjectKey newModelKey = (ClientServerObjectKey)response.getObjectKey("SolidModel",
                getObjectRegistry());

        CadModel created = (CadModel)newModelKey.getObject();

        // The journal entry has no arguments, whatever version was passed.
        NeoJournableArgument argsArray[] = {};
        methodToJournal("createSolidModel", argsArray, created, CadModel.class);

        setActiveModel(created);
        _activeModel.resetSystemOptions();
        return created;
    }

    public CadModel createSolidModel() {
        return createSolidModel(0);
    }

    /**
     * Journals the creation command of the given model into an export journal.
     */
    public String journalCadModelCreationCommand(CadModel model, CadExportJournal journal) {
        // The manager's own journal symbol is the receiver. No argument list is given, which
        // matches the no-argument creation overload, and the created model is bound to the
        // returned name.
        String solidManagerJournalSymbol = this.asJournalSymbol();
        return journal.methodToJournal(solidManagerJournalSymbol, "createSolidModel", null, model, CadModel.class);
    }

    /**
     * This overload journals before it executes. The Collection-only overload journals only after
     * the server has answered.
     */
    public CadModel createSolidModelForCadParts(Scene activeScene, Collection<CadPart> parts) {
        if (this.isEmpty())
            this.getSimulation().loadCadModeler();

        setScene(activeScene);

        NeoJournableArgument argsArray[] = {activeScene, new NeoJournalObjectVectorArg(parts)};
        // As in scene-based creation, the scene is left out of the entry when graphics are not
        // being recorded, and only the parts remain.
        if (NeoJournal.getJournal(this).isRecording() && NeoJournal.getJournal(this).isRecordingGraphics() == false) {
            argsArray = new NeoJournableArgument[]{new NeoJournalObjectVectorArg(parts)};
        }
        methodToJournal("createSolidModelForCadParts", argsArray);

        // The flag is true if at least one part was itself made in 3D-CAD, and the loop stops at
        // the first such part. For example, parts [CadPart, SolidModelPart] give true at the
        // second element.
        boolean isItSolidModelPart = false;
        for (CadPart part : parts) {
            if (part instanceof SolidModelPart) {
                isItSolidModelPart = true;
                break;
            }
        }

        NeoProperty args = new NeoProperty();
        args.put("ActiveScene", activeScene);
        args.put("IsItSolidModelPart", isItSolidModelPart);
        Utilities.addCadSettingsToProperties(args);
        NeoCommandHelper.addClientServerObjectsTo(args, "Parts", new Vector<ClientServerObject>(parts));
        NeoProperty response = execute("CreateSolidModelForCadParts", args);

        ClientServerObjectKey newModelKey = (ClientServerObjectKey)response.getObjectKey("SolidModel",
                getObjectRegistry());

        CadModel created = (CadModel)newModelKey.getObject();
        setActiveModel(created);
        _activeModel.resetSystemOptions();
        return created;
    }

    /**
     * Unlike the Scene overload, no scene is stored or sent, so getScene keeps its previous value.
     */
    public CadModel createSolidModelForCadParts(Collection<CadPart> parts) {
        if (this.isEmpty())
            this.getSimulation().loadCadModeler();

        NeoProperty args = new NeoProperty();

        NeoCommandHelper.addClientServerObjectsTo(args, "Parts", new Vector<ClientServerObject>(parts));
        boolean isItSolidModelPart = false;
        for (CadPart part : parts) {
            if (part instanceof SolidModelPart) {
                isItSolidModelPart = true;
                break;
            }
        }

        args.put("IsItSolidModelPart", isItSolidModelPart);
        Utilities.addCadSettingsToProperties(args);
        NeoProperty response = execute("CreateSolidModelForCadParts", args);

        ClientServerObjectKey newModelKey = (ClientServerObjectKey)response.getObjectKey("SolidModel",
                getObjectRegistry());

        CadModel created = (CadModel)newModelKey.getObject();

        // The journal entry is written only after the server command has returned a model.
        NeoJournableArgument argsArray[] = {new NeoJournalObjectVectorArg(parts)};
        methodToJournal("createSolidModelForCadParts", argsArray, created, CadModel.class);

        setActiveModel(created);
        _activeModel.resetSystemOptions();
        return created;
    }

    ///////////////////////////////////////////////////////////////
    // 3D-CAD Model - Edit 3D-CAD Model
    public void editCadModel(CadModel model, Scene activeScene) {
        // While in edit mode the request is ignored, so a second edit neither executes nor
        // journals.
        if (isEditing() == false) {
            // The user interface stays locked during the blocking command. The finally block
            // releases the lock even when the command or the journaling throws.
            model.getDisplayOptions().lockUserInterface(true);
            try {
                NeoProperty args = new NeoProperty();
                args.put("ActiveScene", activeScene);
                args.put("CadModel", model);
                setScene(activeScene);
                // Waits for EditSolidModel to finish before the call is journaled and the active
                // model is switched.
                this.executeAndWait("EditSolidModel", args);

                NeoJournableArgument argsArray[] = {model, activeScene};
                // When graphics are not being recorded, only the model is journaled and the scene
                // is dropped.
                if (NeoJournal.getJournal(this).isRecording() &&
                        NeoJournal.getJournal(this).isRecordingGraphics() == false) {
                    argsArray = new NeoJournableArgument[]{model};
                }
                methodToJournal("editCadModel", argsArray);

                setActiveModel(model);
            }
            finally {
                model.getDisplayOptions().lockUserInterface(false);
            }
        }
    }

    /**
     * Unlike the scene overload, this one sends the CAD settings and leaves the stored scene
     * unchanged.
     */
    public void editCadModel(CadModel model) {
        if (isEditing() == false) {
            model.getDisplayOptions().lockUserInterface(true);
            try {
                NeoProperty args = new NeoProperty();
                args.put("CadModel", model);
                Utilities.addCadSettingsToProperties(args);

                this.executeAndWait("EditSolidModel", args);

                NeoJournableArgument argsArray[] = {model};
                methodToJournal("editCadModel", argsArray);

                setActiveModel(model);
            }
            finally {
                model.getDisplayOptions().lockUserInterface(false);
            }
        }
    }

    public void endEditCadModel(CadModel model) {
        // The edit flag is cleared, and observers notified, before the server command is sent.
        setEditMode(false);
        NeoProperty args = new NeoProperty();
        args.put("CadModel", model);
        execute("EndEditSolidModel", args);

        NeoJournableArgument argsArray[] = {model};
        methodToJournal("endEditCadModel", argsArray);

        DependencyDialog.getInstance().close();
        // Panels are closed only when a scene is stored and that scene has a CAD model interactor.
        if (_scene != null) {
            CadModelInteractor interactor = CadModelInteractor.get(_scene);
            if (interactor != null)
                interactor.closePanels();
        }

        model.getDisplayOptions().cleanupDisplayFilter();
        // Clearing the active model also unregisters the menu customizer.
        setActiveModel(null);
    }

    public Scene getScene() {
        return _scene;
    }

    public CadModel getActiveModel() {
        return _activeModel;
    }

    /**
     * register is called on every non-null call, including when the same model is already active.
     */
    public void setActiveModel(CadModel activeModel) {
        _activeModel = activeModel;
        if (activeModel != null) {
            _menuCustomizer.register();
        } else {
            _menuCustomizer.unregister();
        }
    }

    public void destroyScene() {
        if (_scene != null)
            _scene.destroyNode();
        // The field is cleared even when no scene existed, so getScene returns null afterwards.
        _scene = (Scene)null;
    }

    /**
     * Creates a scene and an empty model, then imports the files into that model with the given
     * options.
     */
    public void importFilesIntoNew3DCad(Vector<String> filenames, boolean isImportSheetBody, boolean checkBodyValidity,
            boolean repairCadBody, boolean splitClosedFaces, boolean ignoreEntityNames, boolean ignoreEntityColors,
            boolean removeRedundantTopology, boolean simplifyGeom, boolean optimizeTolerantEdgesVertices,
            boolean simplifyAssyStruct, NeoProperty exchangeModes) {
        Simulation simulation = getSimulation();
        // The model is created through the manager the simulation holds for SolidModelManager.
        SolidModelManager smm = (SolidModelManager)simulation.get(SolidModelManager.class);
        //Create the scene
        Scene scene = simulation.getSceneManager().createScene("3D-CAD View");
        scene.initialize();
        //Create the 3d-cad model
        CadModel model = smm.createSolidModel(scene, false);

        NeoProperty args = new NeoProperty();
        args.put("filenames", filenames);
        args.put("model", (ClientServerObject)model);
        args.put("IsImportSheetBody", isImportSheetBody);
        args.put("CheckBodyValidity", checkBodyValidity);
        args.put("RepairCadBody", repairCadBody);
        args.put("SplitClosedFaces", splitClosedFaces);
        args.put("IgnoreEntityNames", ignoreEntityNames);
        args.put("IgnoreEntityColors", ignoreEntityColors);
        args.put("RemoveRedundantTopology", removeRedundantTopology);
        args.put("SimplifyGeometry", simplifyGeom);
        args.put("OptimizeTolerantEdgesVertices", optimizeTolerantEdgesVertices);
        args.put("SimplifyAssemblyStructure", simplifyAssyStruct);
        args.put("ExchangeModes", exchangeModes);

        executeAndWait("ImportCadFilesInto3DCad", args);

        // The journal arguments follow this method's parameter order, so the entry names the same
        // call with the same values.
        NeoJournableArgument argsArray[] = {new NeoPathVectorArg(filenames), new NeoBoolArg(isImportSheetBody),
                new NeoBoolArg(checkBodyValidity), new NeoBoolArg(repairCadBody), new NeoBoolArg(splitClosedFaces),
                new NeoBoolArg(ignoreEntityNames), new NeoBoolArg(ignoreEntityColors),
                new NeoBoolArg(removeRedundantTopology), new NeoBoolArg(simplifyGeom),
                new NeoBoolArg(optimizeTolerantEdgesVertices), new NeoBoolArg(simplifyAssyStruct),
                new NeoPropertyArg(exchangeModes)};
        methodToJournal("importFilesIntoNew3DCad", argsArray);
    }

    public void importFilesInto3DCad(Vector<String> filenames, CadModel model, boolean isImportSheetBody,
            boolean checkBodyValidity, boolean repairCadBody, boolean splitClosedFaces, boolean ignoreEntityNames,
            boolean ignoreEntityColors, boolean removeRedundantTopology, boolean simplifyGeom,
            boolean optimizeTolerantEdgesVertices, boolean simplifyAssyStruct, NeoProperty exchangeModes) {
        NeoProperty args = new NeoProperty();
        args.put("filenames", filenames);
        args.put("model", (ClientServerObject)model);
        args.put("IsImportSheetBody", isImportSheetBody);
        args.put("CheckBodyValidity", checkBodyValidity);
        args.put("RepairCadBody", repairCadBody);
        args.put("SplitClosedFaces", splitClosedFaces);
        args.put("IgnoreEntityNames", ignoreEntityNames);
        args.put("IgnoreEntityColors", ignoreEntityColors);
        args.put("RemoveRedundantTopology", removeRedundantTopology);
        args.put("SimplifyGeometry", simplifyGeom);
        args.put("OptimizeTolerantEdgesVertices", optimizeTolerantEdgesVertices);
        args.put("SimplifyAssemblyStructure", simplifyAssyStruct);
        args.put("ExchangeModes", exchangeModes);

        executeAndWait("ImportCadFilesInto3DCad", args);

        // Same order as the parameters, with the target model second.
        NeoJournableArgument argsArray[] = {new NeoPathVectorArg(filenames), new NeoJournalObjectArg(model),
                new NeoBoolArg(isImportSheetBody), new NeoBoolArg(checkBodyValidity), new NeoBoolArg(repairCadBody),
                new NeoBoolArg(splitClosedFaces), new NeoBoolArg(ignoreEntityNames), new NeoBoolArg(ignoreEntityColors),
                new NeoBoolArg(removeRedundantTopology), new NeoBoolArg(simplifyGeom),
                new NeoBoolArg(optimizeTolerantEdgesVertices), new NeoBoolArg(simplifyAssyStruct),
                new NeoPropertyArg(exchangeModes)};
        methodToJournal("importFilesInto3DCad", argsArray);

        // The camera is reset only when a scene is stored, and it is the last scene this manager
        // was given.
        if (getScene() != null)
            getScene().resetCamera(true);
    }

    /**
     * Each element must be a CadModel. If one is not, the cast throws after the earlier models
     * were already notified, and nothing is removed.
     */
    public boolean deleteChildren(Collection<? extends CadModelBase> models) {
        for (CadModelBase model : models) {
            ((CadModel)model).getDeleteObservable().notifyObservers();
        }
        // Models are removed only after all delete observers have run. The method always returns
        // true.
        removeObjects(new Vector<CadModelBase>(models));
        return true;
    }

    /**
     * The declared base type is CadModelBase, while deleteChildren casts its elements to CadModel.
     */
    public Class<? extends ClientServerObject> getManagedType() {
        return CadModelBase.class;
    }
}
