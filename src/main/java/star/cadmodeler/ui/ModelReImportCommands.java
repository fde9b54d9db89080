/*
 * Wraps the model's reimport commands so that a UI panel can drive a body replacement. Each method
 * builds a NeoProperty of named arguments and runs one named command through _cadModel.execute,
 * sometimes reading named fields from the response. State-changing steps are then written to the
 * journal with methodToJournal, so a replay can repeat them on the object that asJournal recreates
 * from the import feature. Queries, highlighting and scene additions are not journaled. A session
 * starts with loadFileForReplaceBody and ends with finalizeReplaceBody or cancelReplaceBody.
 */
package star.cadmodeler.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import star.base.neo.DoubleVector;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournal;
import star.base.neo.NeoJournalObject;
import star.base.neo.NeoJournalObjectArg;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoPathArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.base.neo.StringVectorArg;
import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.CadObjectCommandHelper;
import star.cadmodeler.CadObjectNeoProperty;
import star.cadmodeler.Face;
import star.cadmodeler.ImportCadFileFeature;
import star.vis.Scene;

/**
 * Holds the model that every command runs on, and the import feature whose journal symbol
 * identifies this object in replayed journals.
 */
public class ModelReImportCommands  extends NeoJournalObject {
    private CadModel _cadModel = null;
    private ImportCadFileFeature _importCadFileFeature  = null;

    public ModelReImportCommands(CadModel cadModel, ImportCadFileFeature importCadFileFeature) {
        _cadModel = cadModel;
        _importCadFileFeature = importCadFileFeature;
    }

    /**
     * Ties this object's journal to the same registry as the model's other objects.
     */
    public Object getJournalKey() {
        return _cadModel.getObjectRegistry();
    }

    @Override
    public String asJournal() {
        // Journals as a call on the feature, so replay rebuilds this command object through
        // createModelReImportCommands.
        String modelStr = _importCadFileFeature.asJournalSymbol();
        return modelStr + ".createModelReImportCommands()";
    }

    public void loadFileForReplaceBody(ImportCadFileFeature importFileFeature, String newFilePath) {
        NeoProperty args = new NeoProperty();
        args.put("CadModel", _cadModel);
        args.put("ImportCadFileFeature", importFileFeature);
        args.put("FilePath",newFilePath);
        // The command runs before journaling, so if execute throws, the load is never recorded.
        _cadModel.execute("LoadFileForReplaceBody",args);

        NeoJournableArgument argsArray[] = {new NeoJournalObjectArg(importFileFeature),
                                            new NeoPathArg(newFilePath)};

        methodToJournal("loadFileForReplaceBody", argsArray);
    }

    public Map<String, String> getBodyNames(int bodyType) {
        NeoProperty args = new NeoProperty();
        args.put("BodyType", bodyType);
        NeoProperty response = _cadModel.execute("GetBodyNames",args);
        // The server returns old and new names as parallel vectors. Entry i pairs OldBodies[i]
        // with NewBodies[i], so NewBodies needs at least as many entries.
        Vector<String> oldBodies = response.getStringVector("OldBodies");
        Vector<String> newBodies = response.getStringVector("NewBodies");
        Map<String, String> matchingBodies = new HashMap<>();
        // For example, old [A, B] and new [A2, B2] give {A→A2, B→B2}. A repeated old name keeps
        // only its last partner.
        for(int i = 0; i<oldBodies.size(); i++) {
            matchingBodies.put(oldBodies.get(i), newBodies.get(i));
        }
        return matchingBodies;
    }

    public void compareBodies(Body oldBody, String newBodyName) {
        NeoProperty args = new NeoProperty();
        args.put("CadModel", _cadModel);
        args.put("OldBody", oldBody);
        args.put("NewBodyName",newBodyName);
        // Only the comparison is recorded in the journal; this method returns nothing and reads no
        // response.
        _cadModel.execute("CompareBodies",args);

        NeoJournableArgument argsArray[] = {new NeoJournalObjectArg(oldBody), new NeoStringArg(newBodyName)};

        methodToJournal("compareBodies", argsArray);
    }

    public Map<String, Vector<String>> getUnMatchedBodies() {
        NeoProperty args = new NeoProperty();
        args.put("CadModel", _cadModel);
        NeoProperty response = _cadModel.execute("GetUnMatchedBodies",args);
        Vector<String> unMatchedOldBodies = response.getStringVector("UnMatchedOldBodies");
        Vector<String> unMatchedNewBodies = response.getStringVector("UnMatchedNewBodies");
        // The two vectors are returned under their response keys, so callers read them with
        // "UnMatchedOldBodies" and "UnMatchedNewBodies".
        Map<String, Vector<String>> unMappedBodies = new HashMap<>();
        unMappedBodies.put("UnMatchedOldBodies", unMatchedOldBodies);
        unMappedBodies.put("UnMatchedNewBodies", unMatchedNewBodies);
        return unMappedBodies;
    }

    public Map<String, String> getMatchingFaces(Body oldBody, String newBodyName) {
        NeoProperty args = new NeoProperty();
        args.put("OldBody", oldBody);
        args.put("NewBodyName",newBodyName);
        NeoProperty response = _cadModel.execute("GetMatchingFaces",args);
        Vector<String> oldFaceNames = response.getStringVector("OldFaceNames");
        Vector<String> newFaceNames = response.getStringVector("NewFaceNames");
        Map<String, String> matchingFaceNames = new HashMap<>();
        // This is a one-to-one map: if an old face name appears twice, the later new name
        // overwrites the earlier one.
        for(int i = 0; i<oldFaceNames.size(); i++) {
            matchingFaceNames.put(oldFaceNames.get(i), newFaceNames.get(i));
        }
        return matchingFaceNames;
    }

    //Same as above method but can be used for two or more values of key in map (Match Faces)
    public LinkedHashMap<String,List<String>> getPossibleMatchingFaces(Body oldBody, String newBodyName) {
        NeoProperty args = new NeoProperty();
        args.put("OldBody", oldBody);
        args.put("NewBodyName",newBodyName);
        NeoProperty response = _cadModel.execute("GetPossibleMatchingFaces",args);
        Vector<String> oldFaceNames = response.getStringVector("OldFaceNames");
        Vector<String> newFaceNames = response.getStringVector("NewFaceNames");

        // LinkedHashMap keeps the old faces in the order the server sent them.
        LinkedHashMap<String,List<String>> faceNames  = new LinkedHashMap<>();

        for(int i =0; i<oldFaceNames.size(); i++) {
            String oldFaceName = oldFaceNames.get(i);
            String newFaceName = newFaceNames.get(i);
            // Repeated old names collect every partner. Old [f1, f1, f2] with new [g1, g2, g3]
            // gives {f1→[g1, g2], f2→[g3]}.
            faceNames.computeIfAbsent(oldFaceName, k -> new ArrayList<>()).add(newFaceName);
        }
        return faceNames;
    }

    public Vector<Face> getNonMatchingFaces(Body oldBody, String newBodyName) {
        NeoProperty args = new NeoProperty();
        args.put("OldBody", oldBody);
        args.put("NewBodyName",newBodyName);
        NeoProperty response = _cadModel.execute("GetNonMatchingFaces",args);
        // The "Faces" field holds object references, which the repository resolves into Face
        // objects of this model.
        return _cadModel.getCadObjectRepository().getObjectVector(response, "Faces");
    }

    public void displayNonMatchingBodies(Vector<String> oldBodyNames, Vector<String> newBodyNames) {
        NeoProperty args = new NeoProperty();
        args.put("NonMatchingOldBodies", oldBodyNames);
        args.put("NonMatchingNewBodies", newBodyNames);
        // This only changes the display, so nothing is journaled.
        _cadModel.execute("DisplayNonMatchingBodies", args);
    }

    public Boolean replaceBody(Body oldBody, String newBodyName, Vector<Face> oldFaces, Vector<String> newFaceNames) {
        NeoProperty args = new NeoProperty();
        args.put("CadModel", _cadModel);
        args.put("OldBody", oldBody);
        args.put("NewBodyName", newBodyName);
        args.put("NewFaceNames",newFaceNames);
        // Old faces are sent as topological entity references, while new faces go as plain names,
        // because the new bodies exist only by name until the replacement is finalized.
        CadObjectCommandHelper.addTopologicalEntitiesTo(args,
                "OldFaces", oldFaces);
        NeoProperty response = _cadModel.execute("ReplaceBody", args);

        NeoJournableArgument argsArray[] = {new NeoJournalObjectArg(oldBody),
                                            new NeoStringArg(newBodyName),
                                            new NeoJournalObjectVectorArg(oldFaces),
                                            new StringVectorArg(newFaceNames)};

        methodToJournal("replaceBody", argsArray);
        // The server's success flag for this replacement is returned; the call is journaled
        // whatever the flag says.
        return response.getBoolean("ReplaceBodyState");
    }

    public boolean setNewMatchingBodies(Body oldBody, String newBodyName) {
        NeoProperty args = new NeoProperty();
        args.put("CadModel", _cadModel);
        args.put("OldBody", oldBody);
        args.put("NewBodyName",newBodyName);

        // Rebinds the old body to a different new body by name; the journal entry repeats the same
        // two arguments.
        NeoProperty response = _cadModel.execute("SetNewMatchingBodies", args);

        NeoJournableArgument argsArray[] = {new NeoJournalObjectArg(oldBody), new NeoStringArg(newBodyName)};

        methodToJournal("setNewMatchingBodies", argsArray);
        return response.getBoolean("NewMatchingBodiesState");
    }

    public boolean finalizeReplaceBody() {
        NeoProperty args = new NeoProperty();
        args.put("CadModel", _cadModel);
        // Commits the pending replacement and returns the server's status. It is journaled without
        // arguments, because the journaled object already carries the model.
        NeoProperty response = _cadModel.execute("FinalizeReplaceBody", args);

        methodToJournal("finalizeReplaceBody");

        return response.getBoolean("ReplaceStatus");
    }

    public void cancelReplaceBody() {
        NeoProperty args = new NeoProperty();
        args.put("CadModel", _cadModel);
        // Abandons the pending replacement. It is journaled so that a replay leaves the same
        // state.
        _cadModel.execute("CancelReplaceBody", args);

        methodToJournal("cancelReplaceBody");
    }

    /**
     * The index picks the scene that shows old bodies. The overload below sends new bodies by name
     * through a separate command.
     */
    public void addBodyInScene (Body oldBody, int index, int bodyType) {
        NeoProperty args = new NeoProperty();
        args.put("CadModel", _cadModel);
        args.put("OldBody", oldBody);
        args.put("OldBodyScene",index);
        args.put("BodyType",bodyType);
        _cadModel.execute("AddBodyInScene", args);
    }

    public void addBodyInScene (String newBodyName, int index, int bodyType) {
        NeoProperty args = new NeoProperty();
        args.put("CadModel", _cadModel);
        args.put("NewBodyName", newBodyName);
        args.put("NewBodyScene",index);
        args.put("BodyType",bodyType);
        _cadModel.execute("AddPKBodyInScene", args);
    }

    public void highLightFaces(Body oldBody, Face oldBodyFace) {
        // The CadObjectNeoProperty is built with the model, so unlike the name-based overload it
        // needs no explicit "CadModel" entry.
        CadObjectNeoProperty args = new CadObjectNeoProperty(_cadModel);
        args.put("OldBody", oldBody);
        args.put("OldBodyFace", oldBodyFace);
        _cadModel.execute("HighLightBodyFace", args);
    }

    public void highLightFaces(String newBodyName, String newBodyFace) {
        NeoProperty args = new NeoProperty();
        args.put("CadModel", _cadModel);
        args.put("NewBodyName",newBodyName);
        args.put("NewBodyFaceName",newBodyFace);
        _cadModel.execute("HighLightFace", args);
    }

    public void highLightBodies(Vector<Body> oldBodies, int index) {
        NeoProperty args = new NeoProperty();
        args.put("CadModel", _cadModel);
        // The bodies are sent as client-server object references under one key, and the index
        // selects the scene to highlight in.
        NeoCommandHelper.addClientServerObjectsTo(args, "OldBodies", oldBodies);
        args.put("OldBodyScene", index);
        _cadModel.execute("HighLightBodies", args);
    }

    /**
     * This takes the new bodies by name, because they have no Body objects of their own.
     */
    public void highLightCadBodies(Vector<String> newBodyNames, int index) {
        NeoProperty args = new NeoProperty();
        args.put("CadModel", _cadModel);
        args.put("NewBodyNames",newBodyNames);
        args.put("NewBodyScene", index);
        _cadModel.execute("HighLightCadBodies", args);
    }

    public void createLayoutView(Vector<Scene> allScenes) {
        NeoProperty args = new NeoProperty();
        NeoCommandHelper.addClientServerObjectsTo(args, "Scenes", allScenes);
        _cadModel.execute("CreateLayoutView",args);
        // Layout is journaled only while the journal is recording both commands and graphics;
        // otherwise the view is still built but left out of the journal.
        if(NeoJournal.getJournal(this).isRecording() && NeoJournal.getJournal(this).isRecordingGraphics()) {
            NeoJournableArgument argsArray[] = {new NeoJournalObjectVectorArg(allScenes)};
            methodToJournal("createLayoutView", argsArray);
        }
    }

    /**
     * Turns a face tag within the named body into the face name the other face methods expect.
     */
    public String getFaceName(int faceTag,String bodyName) {
        NeoProperty args = new NeoProperty();
        args.put("FaceTag",faceTag);
        args.put("BodyName",bodyName);
        NeoProperty response = _cadModel.execute("GetFaceName", args);
        return response.getString("FaceName");
    }

    /**
     * Turns a body tag in the scene at index into the new body's name.
     */
    public String getBodyName(int bodyTag, int index) {
        NeoProperty args = new NeoProperty();
        args.put("NewBodyTag",bodyTag);
        args.put("BodyScene",index);
        NeoProperty response = _cadModel.execute("GetBodyName", args);
        return response.getString("NewBodyName");
    }

    public void addNonMatchingBody(String bodyName, int index) {
        NeoProperty args = new NeoProperty();
        args.put("AddedBodyName", bodyName);
        args.put("BodyScene", index);
        // The body is added on the server first and journaled with its name and scene index, so a
        // replay adds the same body to the same scene.
        _cadModel.execute("AddNonMatchingBody", args);

        NeoJournableArgument argsArray[] = {new NeoStringArg(bodyName), new NeoIntArg(index)};

        methodToJournal("addNonMatchingBody", argsArray);
    }

    public void removeNonMatchingBody(String bodyName, int index) {
        NeoProperty args = new NeoProperty();
        args.put("RemovedBodyName", bodyName);
        args.put("BodyScene", index);
        // This is the counterpart of addNonMatchingBody and takes the same arguments, so a replay
        // can undo an addition.
        _cadModel.execute("RemoveNonMatchingBody", args);

        NeoJournableArgument argsArray[] = {new NeoStringArg(bodyName), new NeoIntArg(index)};

        methodToJournal("removeNonMatchingBody", argsArray);
    }

    public DoubleVector getFaceBounds(String faceName, String bodyName, int index) {
        NeoProperty args = new NeoProperty();
        args.put("FaceName", faceName);
        args.put("BodyName", bodyName);
        args.put("BodyScene", index);
        NeoProperty response = _cadModel.execute("GetFaceBounds", args);
        // Returns the "Bounds" vector of the named face in the scene at index. Its layout is
        // whatever the server packs into it.
        return response.getDoubleVector("Bounds");
    }
}
