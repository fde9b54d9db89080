/*
 * Manages the ordered feature list of one CAD model on the client. Most public methods follow one
 * path: they fill a NeoProperty with arguments, run a named command through execute or
 * executeAndWait, resolve the object key in the reply through the object registry, and then call
 * methodToJournal so that replaying the journal repeats the call. Features are ordered by their
 * integer index. The rollback, update, suppress, delete and grouping methods work over that order
 * together with the shared RollBackFeatureIndex property. Two fields track a feature edit in
 * progress. exportAsJournal walks the features in index order, rolling the model back and then
 * forward one feature at a time as it writes each one.
 */
package star.cadmodeler;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorArg;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoPathArg;
import star.base.neo.NeoPathVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.base.neo.NeoSubject;
import star.cadmodeler.vis.CurveFeatureHighlightHandler;
import star.cadmodeler.vis.ReferenceGeometryHighlightHandler;
import star.common.CoordinateSystem;
import star.locale.annotation.StarBean;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.stream.Collectors;
import org.openide.util.actions.SystemAction;
import star.base.neo.ClientServerObject;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoException;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournalObject;
import star.base.neo.NeoJournalObjectArg;
import star.base.neo.NeoJournalObjectListArg;
import star.cadmodeler.ui.DeleteFeatureAction;
import star.common.Simulation;
import star.common.Tag;
import star.vis.Scene;

/**
 * getModel casts the parent to CadModel, and the constructor and many creators call getModel, so
 * this manager only works when its parent is a CadModel.
 */
@StarBean(display = "Features", hint = "Feature Manager")
public class FeatureManager extends FeatureManagerBase {
	/**
	 * Registers the curve-feature and reference-geometry highlight handler classes with the
	 * simulation's scene manager as soon as the manager is built. It reaches the simulation
	 * through getModel, so getParent must already return the CadModel once super(key) has run.
	 */
	public FeatureManager(ClientServerObjectKey key) {
		super(key);
		getModel().getSimulation().getSceneManager().addHighlightHandler(CurveFeatureHighlightHandler.class); 
		getModel().getSimulation().getSceneManager().addHighlightHandler(ReferenceGeometryHighlightHandler.class); 
	}

	/**
	 * Stores the flag and the feature together without checks, so passing true with a null feature
	 * is accepted. isAnyFeatureInEditMode reads only the flag and getEditingFeature only the
	 * feature, so callers must pass both values consistently.
	 */
	public void setFeatureEditMode(boolean editMode, Feature feature) {
		_featureEditMode = editMode;
		_editingFeature = feature;
	}
	
	public boolean isAnyFeatureInEditMode() {
		return _featureEditMode;
	}

	public Feature getEditingFeature() {
		return _editingFeature;
	}

	private boolean _featureEditMode = false; //this documents that a feature edit is in progress
	/**
	 * Holds the feature from the last setFeatureEditMode call. Nothing else clears it, so it keeps
	 * its value until that method is called again, even after the flag goes back to false.
	 */
	private Feature _editingFeature = null;

	/**
	 * Created lazily by getCommandFinishedObservable, so it stays null until first requested.
	 * FeatureManagerCommandFinishedOnServer goes through the same getter and so creates it on
	 * first use as well.
	 */
	@SuppressWarnings("unused")
	private NeoSubject _commandFinishedObservable = null;	

	/**
	 * Returns the model this feature manager contains
	 * @return the model
	 */
	public CadModel getModel() {
		// If the parent is of any other type, this cast throws ClassCastException, and every
		// method that reaches the model or simulation fails with it.
		return (CadModel) getParent();
	}

	/**
	 * Reads the shared RollBackFeatureIndex property. hasRollbackFeature maps the same value to a
	 * feature, and updateModelForEditingFeature uses it as the end of the range of features it
	 * marks as rolled back.
	 */
	public int getRollBackFeatureIndex() {
		return getInt("RollBackFeatureIndex");
	}	

	/**
	 * Writes RollBackFeatureIndex through setSilently rather than a plain setter.
	 * updateModelAfterFeatureEdited uses it to reset the index to that of the feature rolled back
	 * before editing, or to 0 when there was none.
	 */
	public void setRollBackFeatureIndexSilently(int featureIndex) {
		setSilently("RollBackFeatureIndex", featureIndex);
	}

	/**
	 * Returns a feature based on its index
	 * @param index
	 * @return the feature
	 * */
	public Feature getFeature(int index) {
		// Scans getObjects linearly and returns the first feature whose index matches. An index
		// that no feature has gives null. If two features shared an index, the first one met in
		// iteration order would be returned.
		for (Feature f : getObjects()) {
			if (f.getIndex() ==  index) {
				return f;
			}
		}
		return null;
	}

	/**
	 * Starts a new sketching session on a specified plane, the actual curve will be made at the end of this session
	 * @param sketchplane
     * @return a new sketch
	 */	
	public Sketch createSketch(SketchPlane sketchplane) {
		// Journals by default. Callers that must not leave a journal entry use the two-argument
		// overload with false.
		return createSketch(sketchplane, true);
	}

	public Sketch createSketch(SketchPlane sketchplane, boolean journal) {
		// The reply carries the new sketch under the Sketch key, resolved in this object's
		// registry. The journal entry uses the one-argument name with only the plane, so a replay
		// runs the default overload, which journals.
		NeoProperty args = new NeoProperty();
		args.put("SketchPlane", sketchplane);
		NeoProperty response = execute("CreateSketch", args);
		ClientServerObjectKey newSketchKey = response.getObjectKey("Sketch", getObjectRegistry());
		Sketch created = (Sketch) newSketchKey.getObject();
		if( journal ){
			NeoJournableArgument[] argsArray = { sketchplane };
			methodToJournal("createSketch", argsArray, created, Sketch.class);
		}
		return created;
	}


	/**
	 * Starts a new sketching session on a specified Face, the actual curve will be made at the end of this session
	 * @param face
     * @return a new sketch
	 */		
	public Sketch createSketch(Face face) {
		// The face goes into a CadObjectNeoProperty bound to the model rather than a plain
		// NeoProperty. Unlike the plane overload, this form always journals and has no flag to
		// turn that off.
		CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
		args.put("Face", face );
		NeoProperty response = execute("CreateSketchFromFace", args );
		ClientServerObjectKey newSketchKey = response.getObjectKey("Sketch", getObjectRegistry());
		Sketch created = (Sketch) newSketchKey.getObject();
		NeoJournableArgument[] argsArray = { face };
		methodToJournal("createSketch", argsArray, created, Sketch.class);
		return created;
	}

	/**
	 * Create a sketch at the center of a face
	 * @param face
     * @return a new sketch
	 */
	public Sketch createSketchAtFaceCenter(Face face) {
		CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
		args.put("Face", face );
		// Follows the same create, resolve and journal path as createSketch(Face), but sends
		// CreateSketchAtFaceCenter and journals under its own name, so a replay does not confuse
		// the two.
		NeoProperty response = execute("CreateSketchAtFaceCenter", args );
		ClientServerObjectKey newSketchKey = response.getObjectKey("Sketch", getObjectRegistry());
		Sketch created = (Sketch) newSketchKey.getObject();
		NeoJournableArgument[] argsArray = { face };
		methodToJournal("createSketchAtFaceCenter", argsArray, created, Sketch.class);
		return created;
	}

	/**
	 * Creates a sketch on a plane given by an origin and two axes
	 * 
	 * @param origin Location of sketch
	 * @param xAxis X axis direction
	 * @param yAxis Y axis direction
	 * @return the sketch created
	 */
	@Deprecated
	@Internal
	public Sketch createSketchWithMissingFaceForPlane(DoubleVector origin, DoubleVector xAxis, DoubleVector yAxis) {
		// The three vectors go to the server as Origin, XAxis and YAxis. They are wrapped in
		// DoubleVectorArg for the journal in the same order, so a replay passes them back in
		// parameter order.
		CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
		args.put("Origin", origin);
		args.put("XAxis", xAxis);
		args.put("YAxis", yAxis);
		NeoProperty response = execute("CreateSketchFromMissingFace", args);
		ClientServerObjectKey newSketchKey = response.getObjectKey("Sketch", getObjectRegistry());
		Sketch created = (Sketch) newSketchKey.getObject();
		NeoJournableArgument[] argsArray = { new DoubleVectorArg(origin), new DoubleVectorArg(xAxis), new DoubleVectorArg(yAxis) };
		methodToJournal("createSketchWithMissingFaceForPlane", argsArray, created, Sketch.class);
		return created;
	}

	/**
	 * Creates one or more new sketches from imported data files
	 * @param file 
	 * @param isClosed
	 * @param isSpline
	 */
	public void create2DSketches(String file, boolean isClosed, boolean isSpline) {
		// Sketch creation is done on the client by Sketch2DCreator, and this method sends no
		// command of its own. The journal entry is written only after create2DSketches returns, so
		// an exception from the creator leaves nothing journaled.
		Sketch2DCreator creator = new Sketch2DCreator(getModel(), file, isClosed, isSpline);
		creator.create2DSketches();
		NeoJournableArgument[] argsArray = { new NeoPathArg(file), new NeoBoolArg(isClosed), new NeoBoolArg(isSpline) };
		methodToJournal("create2DSketches", argsArray);
	}

	/**
     * Creates sketches from a vector of imported data files.
	 * @param files
	 * @param isClosed
	 * @param isSpline
	 */
	public void create2DSketches(Vector<String> files, boolean isClosed, boolean isSpline) {
		// Same flow as the single-file form, but the whole list is journaled as one
		// NeoPathVectorArg, so a replay reads all files in a single call rather than one call per
		// file.
		Sketch2DCreator creator = new Sketch2DCreator(getModel(), files, isClosed, isSpline);
		creator.create2DSketches();
		NeoJournableArgument[] argsArray = { new NeoPathVectorArg(files), new NeoBoolArg(isClosed), new NeoBoolArg(isSpline) };
		methodToJournal("create2DSketches", argsArray);
	}

	/**
	 * @param face
     * @return a new Face Sketch
	 */
	public FaceSketch convertToSketch(Face face) {
		// The reply's Sketch key must resolve to a FaceSketch. Any other type makes the cast throw
		// before anything is journaled.
		CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
		args.put("Face", face);
		NeoProperty response = execute("ConvertToSketch", args);
		ClientServerObjectKey newSketchKey = response.getObjectKey("Sketch", getObjectRegistry());
		FaceSketch created = (FaceSketch) newSketchKey.getObject();
		NeoJournableArgument[] argsArray = { face };
		methodToJournal("convertToSketch", argsArray, created, FaceSketch.class);
		return created;
	}


	/**
	 * Copies face to create a new FaceSketch object
	 * 
	 * @param face
	 * @return The new FaceSketch
	 */
	public FaceSketch CreateFaceSketch(Face face) {
		// The journal entry uses the capitalised name CreateFaceSketch, the same spelling as this
		// method, so the entry and the method it replays keep matching names.
		CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
		args.put("Face", face);
		NeoProperty response = execute("CreateFaceSketch", args);
		ClientServerObjectKey newSketchKey = response.getObjectKey("Sketch", getObjectRegistry());
		FaceSketch created = (FaceSketch) newSketchKey.getObject();
		NeoJournableArgument[] argsArray = { face };
		methodToJournal("CreateFaceSketch", argsArray, created, FaceSketch.class);
		return created;
	}

	/**
	 * Creates a face sketch from a face for export.
	 * @param face
	 * @return a sketch generated by export
	 */
	@Deprecated
	public FaceSketch createFaceSketchFromExport(Face face) {
		// The flow is the same as CreateFaceSketch, but it sends the CreateFaceSketchFromExport
		// command and journals under its own name.
		CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
		args.put("Face", face);
		NeoProperty response = execute("CreateFaceSketchFromExport", args);
		ClientServerObjectKey newSketchKey = response.getObjectKey("Sketch", getObjectRegistry());
		FaceSketch created = (FaceSketch) newSketchKey.getObject();
		NeoJournableArgument[] argsArray = { face };
		methodToJournal("createFaceSketchFromExport", argsArray, created, FaceSketch.class);
		return created;
	}

	/**
	 * This creates a sketch on a plane missing a corresponding face 
	 * 
	 * @param origin Location of sketch
	 * @param xAxis X axis direction
	 * @param yAxis Y axis direction
	 * @return the sketch created
	 */
	@Deprecated
	@Internal
	public FaceSketch createFaceSketchWithMissingFace(DoubleVector origin, DoubleVector xAxis, DoubleVector yAxis) {
		// Same argument layout as createSketchWithMissingFaceForPlane, but it sends
		// CreateFaceSketchFromMissingFace and casts the result to FaceSketch instead of Sketch.
		CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
		args.put("Origin", origin);
		args.put("XAxis", xAxis);
		args.put("YAxis", yAxis);
		NeoProperty response = execute("CreateFaceSketchFromMissingFace", args);
		ClientServerObjectKey newSketchKey = response.getObjectKey("Sketch", getObjectRegistry());
		FaceSketch created = (FaceSketch) newSketchKey.getObject();
		NeoJournableArgument[] argsArray = { new DoubleVectorArg(origin), new DoubleVectorArg(xAxis), new DoubleVectorArg(yAxis) };
		methodToJournal("createFaceSketchWithMissingFace", argsArray, created, FaceSketch.class);
		return created;
	}


	/**
	 * Starts a new empty 3D sketch within the coordinate system
	 * @param csys
     * @return a new 3D sketch
	 */
	@Deprecated
	public Sketch3D createSketch3D(CoordinateSystem csys) {
		// Delegates with journaling requested. The two-argument overload it calls still names the
		// new sketch itself.
		return createSketch3D(csys, true);
	}

	// Lowest positive number not yet used as a name suffix by features of the same type before currentFeature
	static int getNextAvailableFeatureIndex(Collection<Feature> features, Feature currentFeature, String featureName) {
		// Counts only features that are instances of currentFeature's runtime class, so subclass
		// instances count too. The loop stops at currentFeature itself, so features after it in
		// the collection's iteration order never affect the result.
		List<Integer> usedIndices = new ArrayList<>();
		Class<?> featureType = currentFeature.getClass();
		for (Feature feature : features) {
			if (!featureType.isInstance(feature)) {
				continue;
			}
			if (feature == currentFeature) {
				break;
			}
			String pName = feature.getPresentationName();
			if (pName.startsWith(featureName)) {
				// The text after the prefix must parse as a positive integer to count. With the
				// prefix "3DCurve ", "3DCurve 4" adds 4, while "3DCurve x" and "3DCurve 0" add
				// nothing.
				String endStr = pName.substring(featureName.length());
				int numVal = 0;
				try {
					numVal = Integer.parseInt(endStr);
				} catch(NumberFormatException ex) {
				}
				if (numVal > 0) {
					usedIndices.add(numVal);
				}
			}
		}
		// After sorting, the first gap wins. Used [1, 3] gives 2, used [1, 2] gives 3, and used
		// [1, 1] gives 2, because the second 1 is compared with the expected 2. An empty list
		// gives 1.
		Collections.sort(usedIndices);
		int indx = 1;
		if (!usedIndices.isEmpty()) {
			for (int currIndx : usedIndices) {
				if (currIndx != indx) {
					return indx;
				}
				indx++;
			}
			return indx;
		}
		return indx;
	}


	/**
	 * Starts a new empty 3D sketch within the coordinate system
	 * @param csys
	 * @param recordMacro
     * @return a new 3D sketch
	 * @deprecated Use {@link #createSketch3D_2(CoordinateSystem, boolean)}
	 */
	@Deprecated
	public Sketch3D createSketch3D(CoordinateSystem csys, boolean recordMacro){
		   // Creates the sketch through CreateSketch3D, then names it "3DCurve n" with the lowest
		   // free suffix among Sketch3D features before it. For example, with "3DCurve 1" and
		   // "3DCurve 3" already present, the new sketch becomes "3DCurve 2".
		   NeoProperty args = new NeoProperty();
	       args.put("CoordinateSystem", csys);
	       NeoProperty response = execute("CreateSketch3D", args);
	       ClientServerObjectKey newSketchKey = response.getObjectKey("Sketch3D", getObjectRegistry());
	       Sketch3D sketch3d = (Sketch3D) newSketchKey.getObject();
	       int indx=getNextAvailableFeatureIndex(getFeatures(), sketch3d, "3DCurve ");
	       sketch3d.setPresentationName("3DCurve "+indx);
	       return sketch3d;
	}

	/**
	 * Creates one or more new sketches from imported data files
	 * @param fileName 
	 * @param csys
	 * @param isClosed
	 * @param isSpline
	 * @deprecated use {@link #create3DSketches_2(String, CoordinateSystem, boolean, boolean)}
	 */
	@Deprecated
	public void create3DSketches(String fileName, CoordinateSystem csys, boolean isClosed, boolean isSpline){
		// Runs Sketch3DCreator with argument 1, where the _2 overloads pass 2. The file name is
		// journaled as a NeoStringArg here, while the Vector overload journals its files as paths.
		Sketch3DCreator creator = new Sketch3DCreator(getModel(), fileName, csys, isClosed, isSpline);
		creator.create3DSketches(1);
		NeoJournableArgument[] argsArray = { new NeoStringArg(fileName), csys, new NeoBoolArg(isClosed), new NeoBoolArg(isSpline) };
		methodToJournal("create3DSketches", argsArray);
	}

	/**
	 * Creates one or more new sketches from imported data files
	 * @param fileNames	 
	 * @param csys
	 * @param isClosed
	 * @param isSpline
	 * @deprecated use {@link #create3DSketches_2(Vector, CoordinateSystem, boolean, boolean)}
	 */
	@Deprecated
	public void create3DSketches(Vector<String> fileNames, CoordinateSystem csys, boolean isClosed, boolean isSpline) {
		// Same as the single-file form, but the whole list is journaled as a NeoPathVectorArg
		// together with the coordinate system and both flags.
		Sketch3DCreator creator = new Sketch3DCreator(getModel(), fileNames, csys, isClosed, isSpline);
		creator.create3DSketches(1);
		NeoJournableArgument[] argsArray = { new NeoPathVectorArg(fileNames), csys, new NeoBoolArg(isClosed), new NeoBoolArg(isSpline) };
		methodToJournal("create3DSketches", argsArray);
	}

	/**
	 * Starts a new empty 3D sketch within the coordinate system
	 * @param csys
     * @return a new 3D sketch
	 */
	public Sketch3D createSketch3D_2(CoordinateSystem csys) {
		// Delegates with recordMacro true, so the creation is always journaled.
		return createSketch3D_2(csys, true);
	}

	/**
	 * Starts a new empty 3D sketch within the coordinate system
	 * @param csys
 	 * @param recordMacro
     * @return a new 3D sketch
	 */
	public Sketch3D createSketch3D_2(CoordinateSystem csys, boolean recordMacro) {
		// Unlike the deprecated createSketch3D, this form does not rename the sketch and keeps the
		// name the server assigns.
		NeoProperty args = new NeoProperty();
		args.put("CoordinateSystem", csys);
		NeoProperty response = execute("CreateSketch3D", args);
		ClientServerObjectKey newSketchKey = response.getObjectKey("Sketch3D", getObjectRegistry());
		Sketch3D created = (Sketch3D) newSketchKey.getObject();
		// The entry is written only when recordMacro is true, so the NeoBoolArg stored in it
		// always holds true.
		if (recordMacro) {
			NeoJournableArgument[] argsArray = { csys, new NeoBoolArg(recordMacro) };
			methodToJournal("createSketch3D_2", argsArray, created, Sketch3D.class);
		}
		return created;
	}

	/**
	 * Creates one or more new sketches from imported data files
	 * @param fileName 
	 * @param csys
	 * @param isClosed
	 * @param isSpline
	 */
	public void create3DSketches_2(String fileName, CoordinateSystem csys, boolean isClosed, boolean isSpline){
		// Passes 2 to Sketch3DCreator.create3DSketches. Journaling happens after the creator
		// returns, so a failure inside it leaves no entry.
		Sketch3DCreator creator = new Sketch3DCreator(getModel(), fileName, csys, isClosed, isSpline);
		creator.create3DSketches(2);
		NeoJournableArgument[] argsArray = { new NeoStringArg(fileName), csys, new NeoBoolArg(isClosed), new NeoBoolArg(isSpline) };
		methodToJournal("create3DSketches_2", argsArray);
	}

	/**
	 * Creates one or more new sketches from imported data files
	 * @param fileNames	 
	 * @param csys
	 * @param isClosed
	 * @param isSpline
	 */
	public void create3DSketches_2(Vector<String> fileNames, CoordinateSystem csys, boolean isClosed, boolean isSpline) {
		// Same as the single-file _2 form, but the file list is journaled as a NeoPathVectorArg.
		Sketch3DCreator creator = new Sketch3DCreator(getModel(), fileNames, csys, isClosed, isSpline);
		creator.create3DSketches(2);
		NeoJournableArgument[] argsArray = { new NeoPathVectorArg(fileNames), csys, new NeoBoolArg(isClosed), new NeoBoolArg(isSpline) };
		methodToJournal("create3DSketches_2", argsArray);
	}

	/**
	 * Starts a 3D sketch edit session.
	 * @param sketch3d
	 */
	public void startSketch3DEdit(Sketch3D sketch3d){
		// Delegates with journaling on.
		startSketch3DEdit(sketch3d, true);
	}

	/**
	 * Starts a 3D sketch edit session.
	 * @param sketch3d
	 * @param journalCommand
	 */
	public void startSketch3DEdit(Sketch3D sketch3d, boolean journalCommand){
		   // Runs StartSketch3DEdit before journaling, so a command that throws is not journaled.
		   // Unlike startSketchEdit, no edit-mode flag is set on the sketch object here.
		   NeoProperty args = new NeoProperty();
	       args.put("Sketch3D", sketch3d);
	       execute("StartSketch3DEdit", args);
		   if(journalCommand){
				NeoJournableArgument[] argsArray = { sketch3d };
				methodToJournal("startSketch3DEdit", argsArray);
		   }
    }

	/**
	 * Cancels edit mode for an existing 3D sketch.
	 * @param sketch3d
	 * @param journalCommand
	 */
	public void cancelSketch3DEdit(Sketch3D sketch3d, boolean journalCommand){
		   // Same order as the start call: the command runs first and the optional journal entry
		   // follows.
		   NeoProperty args = new NeoProperty();
	       args.put("Sketch3D", sketch3d);
	       execute("CancelSketch3DEdit", args);
		   if(journalCommand){
				NeoJournableArgument[] argsArray = { sketch3d };
				methodToJournal("cancelSketch3DEdit", argsArray);
		   }
   }

	/**
	 * Cancels edit mode for an existing 3D sketch.
	 * @param sketch3d
	 */
	public void cancelSketch3DEdit(Sketch3D sketch3d){
		// Delegates with journaling on.
		cancelSketch3DEdit(sketch3d, true);
   }

	/**
	 * Ends a sketching session and confirms the changes. 
	 * @param sketch3d
	 */
	public void stopSketch3DEdit(Sketch3D sketch3d){
		// Treats the sketch as new (newSketch true) and journals.
		stopSketch3DEdit(sketch3d, true);	    
    }

	/**
	 * Ends a sketching session and confirms the changes. 
	 * @param sketch3d
	 * @param newSketch
	 */
	public void stopSketch3DEdit(Sketch3D sketch3d, boolean newSketch){
		// Passes newSketch through with journaling on.
		stopSketch3DEdit(sketch3d, newSketch, true);
	}
	
	public void stopSketch3DEdit(Sketch3D sketch3d, boolean newSketch, boolean journalCommand){
		   // NewSketch goes to the server and is journaled as a boolean, so a replay repeats the
		   // same choice.
		   NeoProperty args = new NeoProperty();
	       args.put("Sketch3D", sketch3d);
	       args.put("NewSketch", newSketch);
	       execute("StopSketch3DEdit", args);
		   if(journalCommand){
				NeoJournableArgument[] argsArray = { sketch3d, new NeoBoolArg(newSketch) };
				methodToJournal("stopSketch3DEdit", argsArray);
		   }
   }
	
	/**
	 * Create a TransformSketchPlane using a SketchPlane as reference.
	 * 
	 * @param refSketchplane a reference plane.
	 * @return and object of TransformSketchPlane.
	 */
	public TransformSketchPlane createPlaneByTransformation(SketchPlane refSketchplane){
		// Each public creator passes its own journal name to the shared implementation, so the
		// entry names the method the caller actually used. The createTransformSketchPlane
		// overloads reuse the same implementations under their own name.
		return createPlaneByTransformationImpl(refSketchplane, "createPlaneByTransformation");
	}
	
	private TransformSketchPlane createPlaneByTransformationImpl(SketchPlane refSketchplane, String journalMethodName){
		// A null reference plane sends no ReferenceSketchPlane argument, but it still takes its
		// slot in the journal array as null, keeping the one-argument shape on replay.
		NeoProperty args = new NeoProperty();
		if (refSketchplane != null){
			args.put("ReferenceSketchPlane", refSketchplane);}
		NeoProperty response = execute("CreateTransformSketchPlane", args);
		ClientServerObjectKey newSketchKey = response.getObjectKey("TransformSketchPlane", getObjectRegistry());
		TransformSketchPlane created = (TransformSketchPlane) newSketchKey.getObject();
		NeoJournableArgument[] argsArray = { refSketchplane };
		methodToJournal(journalMethodName, argsArray, created, TransformSketchPlane.class);
		return created;
	}
	
	/**
	 * Create TransformSketchPlane with a Face as reference.
	 * 
	 * @param refFace a Face object as reference.
	 * @return and object of TransformSketchPlane.
	 */
	public TransformSketchPlane createPlaneByTransformation(Face refFace){
		return createPlaneByTransformationImpl(refFace, "createPlaneByTransformation");
	}
	
	private TransformSketchPlane createPlaneByTransformationImpl(Face refFace, String journalMethodName){
		// Face references go through a CadObjectNeoProperty bound to the model. The face is put
		// without a null check, unlike the plane variant.
		CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
		args.put("ReferenceFace", refFace );
		NeoProperty response = execute("CreateTransformSketchPlane", args );
		ClientServerObjectKey newSketchKey = response.getObjectKey("TransformSketchPlane", getObjectRegistry());
		TransformSketchPlane created = (TransformSketchPlane) newSketchKey.getObject();
		NeoJournableArgument[] argsArray = { refFace };
		methodToJournal(journalMethodName, argsArray, created, TransformSketchPlane.class);
		return created;
	}
	
	/** Create a TransformSketchPlane without a reference
	 * 
	 * @return TransformSketchPlane Instance
	 */
	public TransformSketchPlane createPlaneByTransformation() {
		return createPlaneByTransformationImpl("createPlaneByTransformation");
	}
	
	private TransformSketchPlane createPlaneByTransformationImpl(String journalMethodName){
		// Sends an empty argument set and journals an empty array, so a replay maps the entry to
		// the no-argument creator.
		NeoProperty args = new NeoProperty();
		NeoProperty response = execute("CreateTransformSketchPlane", args);
		ClientServerObjectKey newSketchKey = response.getObjectKey("TransformSketchPlane", getObjectRegistry());
		TransformSketchPlane created = (TransformSketchPlane) newSketchKey.getObject();
		NeoJournableArgument[] argsArray = { };
		methodToJournal(journalMethodName, argsArray, created, TransformSketchPlane.class);
		return created;
	}
	
	public UserSketchPlane createPlaneByDefinition() {
		// Delegates to the shared implementation with this method's name for the journal entry.
		return createPlaneByDefinitionImpl("createPlaneByDefinition");
	}
	
    private UserSketchPlane createPlaneByDefinitionImpl(String journalMethodName) {
        // Sends CreateUserSketchPlane with no arguments and journals an empty array.
        // createUserSketchPlane reuses this under its own name and then renames the plane.
        NeoProperty args = new NeoProperty();
        NeoProperty response = execute("CreateUserSketchPlane", args);
        ClientServerObjectKey newUserSketchPlaneKey = response.getObjectKey("UserSketchPlane", getObjectRegistry());
        UserSketchPlane created = (UserSketchPlane) newUserSketchPlaneKey.getObject();
        NeoJournableArgument[] argsArray = {};
        methodToJournal(journalMethodName, argsArray, created, UserSketchPlane.class);
        return created;
    }
    
	/**
	 * Create a new TransformSketchPlane object.
	 * 
	 * @param refSketchplane a reference plane.
	 * @return and object of TransformSketchPlane.
	 * @deprecated Use {@link #createPlaneByTransformation(SketchPlane)}
	 */
	@Deprecated
	public TransformSketchPlane createTransformSketchPlane(SketchPlane refSketchplane){
		// After creation, the presentation name is set to the fixed text "TransformSketchPlane",
		// so every plane made this way gets the same name. The null check guards only the rename.
		TransformSketchPlane plane = createPlaneByTransformationImpl(refSketchplane, "createTransformSketchPlane");
		if (plane != null) {
			plane.setPresentationName("TransformSketchPlane");
		}
		return plane;
	}
	
	/**
	 * Create new TransformSketchPlane.
	 * 
	 * @param refFace a Face as reference.
	 * @return and object of TransformSketchPlane.
	 * @deprecated Use {@link #createPlaneByTransformation(Face)}
	 */
	@Deprecated
	public TransformSketchPlane createTransformSketchPlane(Face refFace){
		// Same as the plane overload: it goes through the face implementation and then sets the
		// fixed name.
		TransformSketchPlane plane = createPlaneByTransformationImpl(refFace, "createTransformSketchPlane");
		if (plane != null) {
			plane.setPresentationName("TransformSketchPlane");
		}
		return plane;
	}
	
	/** Create a TransformSketchPlane without a reference
	 * 
	 * @return TransformSketchPlane Instance
	 * @deprecated Use {@link #createPlaneByTransformation()}
	 */
	@Deprecated
	public TransformSketchPlane createTransformSketchPlane() {
		// Same pattern for the reference-free form.
		TransformSketchPlane plane = createPlaneByTransformationImpl("createTransformSketchPlane");
		if (plane != null) {
			plane.setPresentationName("TransformSketchPlane");
		}
		return plane;
	}

	/** Create a UserSketchPlane.
	 * 
	 * @return UserSketchPlane Instance
	 * @deprecated Use {@link #createPlaneByDefinition()}
	 */
	@Deprecated
    public UserSketchPlane createUserSketchPlane() {
        // Numbers the new plane by its position among UserSketchPlane features in getFeatures
        // order, counting until it meets itself. If it is the third one met, it becomes "Sketch
        // Plane 3". If it is not found at all, the server-given name is kept.
        UserSketchPlane plane = createPlaneByDefinitionImpl("createUserSketchPlane");
        int incr = 0;
        for (Feature feature : getFeatures()) {
        	if (!(feature instanceof UserSketchPlane)) {
        		continue;
        	}
        	incr++;
        	if (feature == plane) {
        		plane.setPresentationName("Sketch Plane "+incr);
        		break;
        	}
        }
        return plane;
    }
    
	/**
	 * Create an ExtrusionMerge feature based on a curve
	 * @param curveFeature
     * @return an extrusion merge feature
	 */
	public ExtrusionMerge createExtrusionMerge( CurveFeature curveFeature ) {
		// The curve feature is sent as CurveFeature and journaled as the only argument. A replay
		// therefore uses this overload rather than the edge-vector one.
		NeoProperty args = new NeoProperty();
		args.put("CurveFeature", curveFeature );
		NeoProperty response = execute("CreateExtrusionMerge", args );
		ClientServerObjectKey newExtrusionKey = response.getObjectKey("ExtrusionMerge", getObjectRegistry() );
		ExtrusionMerge created = (ExtrusionMerge) newExtrusionKey.getObject();
		NeoJournableArgument[] argsArray = { curveFeature };
		methodToJournal("createExtrusionMerge", argsArray, created, ExtrusionMerge.class);
		return created;
	}
	

	/**
	 * Create ExtrusionMerge feature.
	 * 
	 * @param inputFeatureEdges vector of edges.
	 * @return an extrusion merge feature
	 */
	public ExtrusionMerge createExtrusionMerge(Vector<Edge> inputFeatureEdges ) {
		NeoProperty args = new NeoProperty();
		// Edges are added under InputEdges through CadObjectCommandHelper and journaled as a
		// NeoJournalObjectVectorArg. A replay therefore selects this Vector overload rather than
		// the curve one.
		CadObjectCommandHelper.addTopologicalEntitiesTo(args, "InputEdges", inputFeatureEdges);
		NeoProperty response = execute("CreateExtrusionMerge", args );
		ClientServerObjectKey newExtrusionKey = response.getObjectKey("ExtrusionMerge", getObjectRegistry() );
		ExtrusionMerge created = (ExtrusionMerge) newExtrusionKey.getObject();
		NeoJournableArgument[] argsArray = { new NeoJournalObjectVectorArg(inputFeatureEdges) };
		methodToJournal("createExtrusionMerge", argsArray, created, ExtrusionMerge.class);
		return created;
	}
	
	/**
	 * Create ExtrusionMerge feature without input.
	 * @return The created feature
	 */
	public ExtrusionMerge createExtrusionMerge() {
		// With no input, the server builds an empty extrusion. The journal array is empty, so a
		// replay calls this overload.
		NeoProperty args = new NeoProperty();
		NeoProperty response = execute("CreateExtrusionMerge", args );
		ClientServerObjectKey newExtrusionKey = response.getObjectKey("ExtrusionMerge", getObjectRegistry() );
		ExtrusionMerge created = (ExtrusionMerge) newExtrusionKey.getObject();
		NeoJournableArgument[] argsArray = { };
		methodToJournal("createExtrusionMerge", argsArray, created, ExtrusionMerge.class);
		return created;
	}

	/**
	 * Create an ExtrusionCut feature based on a curve
	 * @param curveFeature
     * @return an extrusion cut feature
	 */
	public ExtrusionCut createExtrusionCut(CurveFeature curveFeature) {
		NeoProperty args = new NeoProperty();
		args.put("CurveFeature", curveFeature );
		NeoProperty response = execute("CreateExtrusionCut", args );
		ClientServerObjectKey newExtrusionKey = response.getObjectKey("ExtrusionCut", getObjectRegistry() );
		ExtrusionCut created = (ExtrusionCut) newExtrusionKey.getObject();
		NeoJournableArgument[] argsArray = { curveFeature };
		methodToJournal("createExtrusionCut", argsArray, created, ExtrusionCut.class);
		return created;
	}

    /**
     * Creates an ExtrusionCut object with the input feature edges.
     * @param inputFeatureEdges the input vector of user selected edges
     * @return ExtrusionCut object
     */
    public ExtrusionCut createExtrusionCut(Vector<Edge> inputFeatureEdges) {
        // Create the arguments and pass them to the execute function
        NeoProperty args = new NeoProperty();
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "InputEdges", inputFeatureEdges);
        NeoProperty response = execute("CreateExtrusionCut", args);

        // Get the created extrusion cut object
        ClientServerObjectKey newExtrusionKey =
                response.getObjectKey("ExtrusionCut", getObjectRegistry());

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
        // Same command as the other ExtrusionCut creators, with no input arguments.
        NeoProperty args = new NeoProperty();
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
        // The reply key is read as "Revolve", not "RevolveMerge", and the journal passes
        // Revolve.class as the type. Both strings must stay in step with what CreateRevolveMerge
        // returns.
        NeoProperty args = new NeoProperty();
        args.put("CurveFeature", curveFeature);
        NeoProperty response = execute("CreateRevolveMerge", args);
        ClientServerObjectKey newRevolveKey =
                response.getObjectKey("Revolve", getObjectRegistry());
        RevolveMerge created = (RevolveMerge) newRevolveKey.getObject();
        NeoJournableArgument[] argsArray = { 
            curveFeature 
        };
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
        // Edge input follows the same InputEdges convention as the extrusion creators. The reply
        // is still read under the "Revolve" key.
        NeoProperty args = new NeoProperty();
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
        // Sends no input, so the revolve profile is set later on the returned feature.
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
        // For cuts, the reply key is "Revolve Cut", with a space. This differs from the merge key
        // and must match what CreateRevolveCut returns.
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
        // The curve-feature form of the cut reads the same "Revolve Cut" key.
        NeoProperty args = new NeoProperty();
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
        // The no-input cut is journaled with an empty array.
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
        // A null curve feature skips the CurveFeature argument but still journals one null entry.
        // A replay therefore calls this overload with null rather than the no-argument one.
        NeoProperty args = new NeoProperty();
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
        // Sends no arguments and journals an empty array.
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
        // Handles null the same way as createSketchImprint: the argument is omitted, but the
        // journal keeps a null slot.
        NeoProperty args = new NeoProperty();
        if(curveFeature != null){
            args.put("CurveFeature", curveFeature);
        }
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
        // The no-input form sends the same CreateSketchToSheet command.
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
        NeoCommandHelper.addClientServerObjectListTo(args, "ProfileCurves", curveFeatures);
        // An empty list of guide curves is passed; the methods taking guide curves should be used instead
        NeoCommandHelper.addClientServerObjectListTo(args, "GuideCurves", new Vector<CurveFeature>());
        NeoProperty response = execute("CreateLoftMerge", args);
        ClientServerObjectKey newLoftKey = response.getObjectKey("Loft", getObjectRegistry());
        LoftMerge created = (LoftMerge) newLoftKey.getObject();
        // Compatibility mode is switched on after creation only for this profiles-only form. The
        // two-list overload leaves it as the server sets it.
        created.setCompatibilityMode(true);
        NeoJournableArgument[] argsArray = {
            // Convert the input list into a vector of neo journable objects and pass it to the
            // NeoJournalObjectVectorArg class's constructor
            new NeoJournalObjectVectorArg(curveFeatures)
        };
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
        // Profiles and guide curves are added as separate lists and journaled in that order, so a
        // replay rebuilds both lists.
        NeoCommandHelper.addClientServerObjectListTo(args, "ProfileCurves", profileCurves);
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
        // Mirrors the deprecated createLoftMerge: it sends an empty guide list, reads the "Loft
        // Cut" reply key, and turns on compatibility mode afterwards.
        NeoProperty args = new NeoProperty();
        NeoCommandHelper.addClientServerObjectListTo(args, "ProfileCurves", curveFeatures);
        // An empty list of guide curves is passed; the methods taking guide curves should be used instead
        NeoCommandHelper.addClientServerObjectListTo(args, "GuideCurves", new Vector<CurveFeature>());
        NeoProperty response = execute("CreateLoftCut", args);
        ClientServerObjectKey newLoftKey = response.getObjectKey("Loft Cut", getObjectRegistry());
        LoftCut created = (LoftCut) newLoftKey.getObject();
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
        // The two-list cut leaves compatibility mode as the server sets it, matching the two-list
        // merge.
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
        // Passes creation version 4 with no path and sortedCurves false, so the created sweep has
        // its sorted-curves flag turned off.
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
        // Wraps the single profile in a list and passes version 4 with sortedCurves true, so
        // setSortedCurves is not called.
        List<CurveFeature> profiles = new ArrayList<CurveFeature>();
        profiles.add(profile);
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
        // The current form passes version 0 and sortedCurves true, so no flag is changed after
        // creation.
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
        // The path may be null. It is then left out of the command but still journaled as the
        // second argument, so the entry always has the profiles-list-plus-path shape of the
        // two-argument public overload.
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
        // Cut counterpart of the deprecated profiles-only sweep: version 4, no path, and sorted
        // curves turned off.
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
        // Cut counterpart of the single-profile sweep: version 4 with sorting left unchanged.
        List<CurveFeature> profiles = new ArrayList<CurveFeature>();
        profiles.add(profile);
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
        // Current cut form: version 0 and sortedCurves true.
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
        // Same argument layout and journal shape as createSweepMergeImpl, but it sends
        // CreateSweepCut. The reply is read under the same "Sweep" key.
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
        // Journaled with an empty face list as the second argument, so a replay runs the two-list
        // overload with no faces. That overload sends the same two arguments. Here the edges are
        // first copied into a new Vector for the command.
        NeoProperty args = new NeoProperty();
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Edges", new Vector<Edge>(edges));
        // For The Faces property an empty array can be passed
        List<Face> faces = Collections.emptyList();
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
     * Creates a Fillet Feature
     * @param edges
     * @param faces
     * @return Fillet
     */
    public Fillet createFillet(List<Edge> edges, List<Face> faces) {
        // Both lists are passed straight to the helper and journaled in edge-then-face order.
        NeoProperty args = new NeoProperty();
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
        // Same shape as the one-list fillet: an empty face list is sent and journaled, so a replay
        // uses the two-list chamfer.
        NeoProperty args = new NeoProperty();
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Edges", edges);
        // For The Faces property an empty array can be passed
        List<Face> faces = Collections.emptyList();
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
     * Creates a Chamfer Feature
     * @param edges
     * @param faces
     * @return Chamfer
     */
    public Chamfer createChamfer(List<Edge> edges, List<Face> faces) {
        // Edges and faces are both sent and journaled in parameter order.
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
        // Only the no-argument creation is journaled. The bodies are applied afterwards through
        // setBodies on the returned feature. Most overloads below that take bodies, faces or edges
        // follow this same create-then-set pattern.
        Imprint created = createImprint();
        created.setBodies(bodies);
        return created;
    }

    public Imprint createImprint() {

        // Sends the command without an argument set and journals through the methodToJournal form
        // that takes no argument array.
        NeoProperty response = execute("CreateImprint");
        ClientServerObjectKey newImprintKey = response.getObjectKey("Imprint",
                getObjectRegistry());
        Imprint created = (Imprint) newImprintKey.getObject();
        methodToJournal("createImprint", created, Imprint.class);
        return created;

    }

    /**
     * Create ImprintFaces feature for specified faces
     *
     * @param faces List of Face objects
     */
    public ImprintFaces createImprintFaces(List<Face> faces) {
        // Journals createImprintFaces and then sets the faces on the feature.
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
        // Sends CreateImprintFaces with no arguments and journals through the no-array form.
        NeoProperty response = execute("CreateImprintFaces");
        ClientServerObjectKey newImprintFacesKey = response.getObjectKey("ImprintFaces",
                getObjectRegistry());
        ImprintFaces created = (ImprintFaces) newImprintFacesKey.getObject();
        methodToJournal("createImprintFaces", created, ImprintFaces.class);
        return created;
    }

    /**
     * Creates a CreateFaceContacts feature
     *
     * @return CreateFaceContacts object
     */
    public CreateFaceContacts createFaceContacts() {
        // The command name CreateFaceContactsCommand differs from the reply key
        // CreateFaceContacts, and both are fixed strings.
        NeoProperty response = execute("CreateFaceContactsCommand");
        ClientServerObjectKey newCreateFaceContactsKey = response.getObjectKey("CreateFaceContacts",
                getObjectRegistry());
        CreateFaceContacts created = (CreateFaceContacts) newCreateFaceContactsKey.getObject();
        methodToJournal("createFaceContacts", created, CreateFaceContacts.class);
        return created;
    }

    /**
     * This method is a wrapper of the following call:
     * startSketchEdit(Sketch, true)
     * @param sketch The sketch whose edit mode will be turned on
     */
    public void startSketchEdit(Sketch sketch) {
        // Delegates with journaling on.
        startSketchEdit(sketch, true);
    }

    /**
     * Enter the edit mode of the selected sketch.
     *
     * @param sketch The sketch whose edit mode will be turned on
     * @param journalCommand Flag to determine if the command should be journaled
     */
    public void startSketchEdit(Sketch sketch, boolean journalCommand) {
        // Edit mode is set on the sketch before StartSketchEdit runs, so if the command throws,
        // the sketch stays in edit mode. cancelSketchEdit and stopSketchEdit clear it only after
        // their command and journal steps.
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
        // The scene is sent to the server but left out of the journal, which records only the
        // sketch. A replay therefore runs the one-argument overload. This form always journals.
        sketch.setEditMode(true);
        NeoProperty args = new NeoProperty();
        args.put("ActiveScene", activeScene);
        args.put("Sketch", sketch);
        execute("StartSketchEdit" , args);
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
        // Runs CancelSketchEdit before the optional journal entry.
        NeoProperty args = new NeoProperty();
        args.put("Sketch", sketch);
        execute("CancelSketchEdit" , args);
        if(journalCommand){
            NeoJournableArgument[] argsArray = {
                sketch
            };
            this.methodToJournal("cancelSketchEdit", argsArray);
        }
        // Edit mode is cleared last, after both the command and the journal entry.
        sketch.setEditMode(false);
    }

    /**
     * This method is a wrapper of the following call:
     * cancelSketchEdit(Sketch, true)
     * @param sketch The sketch whose edit mode will be turned off
     */
    public void cancelSketchEdit(Sketch sketch) {
        // Delegates with journaling on.
        cancelSketchEdit(sketch, true);
    }

    /**
     * Stop sketch editing.
     * @param sketch The sketch whose edit mode will be turned off
     */
    public void stopSketchEdit(Sketch sketch) {
        // Treats the sketch as new and journals.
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
        // Passes newSketch through with journaling on.
        stopSketchEdit(sketch, newSketch, true);
    }

    /**
     * Exits the Edit mode of a given sketch and passes a flag indicating whether the sketch is new.
     * @param sketch The sketch whose edit mode will be turned off
     * @param newSketch A flag indicated whether the sketch is new or not
     * @param journal Boolean parameter flag to determine if the command should be journaled
     */
    public void stopSketchEdit(Sketch sketch, boolean newSketch, boolean journal) {
        // NewSketch is sent and journaled so a replay repeats it. The edit-mode flag is cleared
        // last, so a failing command leaves the sketch in edit mode.
        NeoProperty args = new NeoProperty();
        args.put("Sketch", sketch);
        args.put("NewSketch", newSketch);
        execute("StopSketchEdit" , args);
        if (journal) {
            NeoJournableArgument[] argsArray = {
                sketch,
                new NeoBoolArg(newSketch)
            };
            this.methodToJournal("stopSketchEdit", argsArray);
        }
        sketch.setEditMode(false);
    }

    /**
     * Creates a delete body feature object for the given bodies.
     *
     * @return DeleteBodyFeature object
     */
    public DeleteBodyFeature createDeleteBody(List<Body> bodies) {
        // Journals createDeleteBody, then applies the bodies through setBodies.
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

        // The command name DeleteBody creates a DeleteBodyFeature from the reply.
        NeoProperty response = execute("DeleteBody");
        ClientServerObjectKey newFeatureKey = response.getObjectKey("DeleteBodyFeature",
                getObjectRegistry());
        DeleteBodyFeature created = (DeleteBodyFeature) newFeatureKey.getObject();
        methodToJournal("createDeleteBody", created, DeleteBodyFeature.class);
        return created;
    }
    /**
     * Creates a MoveBodyFeature with bodies as its target
     *
     */
    public MoveBodyFeature createMoveBodyFeature(List<Body> bodies) {
        // Create-then-set: the no-argument creation is journaled and the bodies are set
        // afterwards.
        MoveBodyFeature created = createMoveBodyFeature();
        created.setBodies(bodies);
        return created;
    }

    /**
     * Creates a MoveBodyFeature
     *
     */
    public MoveBodyFeature createMoveBodyFeature() {
        // Sends MoveBody with no arguments and reads the MoveBodyFeature key.
        NeoProperty response = execute("MoveBody");
        ClientServerObjectKey newFeatureKey = response.getObjectKey("MoveBodyFeature", getObjectRegistry());
        MoveBodyFeature created = (MoveBodyFeature)newFeatureKey.getObject();
        methodToJournal("createMoveBodyFeature", created, MoveBodyFeature.class);
        return created;
    }

    // CoordinateTransform body //

    /**
     * Creates a CoordinateTransformBodyFeature
     *
     */
    public CoordinateTransformBodyFeature createCoordinateTransformBodyFeature() {
        // This feature has no overload that takes bodies, so targets are set on the returned
        // feature by the caller.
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
        // Create-then-set, like the move and rotate variants.
        ScaleBodyFeature created = createScaleBodyFeature();
        created.setBodies(bodies);
        return created;
    }

    /**
     * Creates a ScaleBodyFeature
     *
     */
    public ScaleBodyFeature createScaleBodyFeature() {
        // Sends ScaleBody with no arguments.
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
        // Sends CreateFlattenBodyGroup with no arguments and journals the creation.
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
        // IsEmpty goes to the server and the same flag is journaled, so a replay creates the group
        // with the same choice.
        NeoProperty args = new NeoProperty();
        args.put("IsEmpty", isEmpty);
        NeoProperty response = execute("CreateNewBodyGroup", args);
        ClientServerObjectKey newFeatureKey = response.getObjectKey("CreateNewBodyGroupFeature", getObjectRegistry());
        CreateNewBodyGroupFeature created = (CreateNewBodyGroupFeature)newFeatureKey.getObject();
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
        // Creates the feature through createDeleteBodyGroupsFeature, which journals that name,
        // then applies the groups through setBodyGroups.
        DeleteBodyGroupsFeature created = createDeleteBodyGroupsFeature();
        created.setBodyGroups(bgs);
        return created;
    }

    /**
     * Creates a DeleteEmptyBodyGroupsFeature
     *
     */
    public DeleteEmptyBodyGroupsFeature createDeleteEmptyBodyGroupsFeature() {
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
        // Create-then-set for rotation.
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
        // Create-then-set for mirroring.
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
        // Create-then-set for uniting bodies.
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
        // Create-then-set for intersecting bodies.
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
        // Create-then-set for subtracting bodies.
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
        // Goes through createSliceBodies, which uses creation version 3, not createSliceBodies2.
        SliceBodiesFeature created = createSliceBodies();
        created.setBodies(bodies);
        return created;
    }

    /**
     * Shared by both slice creators. It does not journal, so each caller journals under its own
     * name after choosing the CreationVersion: 3 for createSliceBodies and 0 for
     * createSliceBodies2.
     */
    private SliceBodiesFeature createSliceBodiesfeatureImpl(int version) {
        NeoProperty args = new NeoProperty();
        args.put("CreationVersion", version);
        NeoProperty response = execute("SliceBodies", args);
        ClientServerObjectKey newFeatureKey = response.getObjectKey("SliceBodiesFeature", getObjectRegistry());
        return (SliceBodiesFeature)newFeatureKey.getObject();
    }

    /**
     * Creates a
     * {@link star.cadmodeler.SliceBodiesFeature SliceBodiesFeature}
     * feature at creation version 3.
     */
    @Deprecated
    public SliceBodiesFeature createSliceBodies() {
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
        // Built on createSewSheetBodies2 with version 1, so the journal records
        // createSewSheetBodies2. The 1e-8 tolerance is then set on the returned feature.
        SewSheetBodiesFeature created = createSewSheetBodies2();
        created.getTolerance().setValue(1e-8);
        return created;
    }

    /**
     * Does not journal. Its callers journal under their own names, passing versions 1, 3 and 0
     * from the three public creators.
     */
    protected SewSheetBodiesFeature createSewSheetBodiesFeatureImpl(int version) {
        NeoProperty args = new NeoProperty();
        args.put("CreationVersion", version);
        NeoProperty response = execute("SewSheetBodies", args);
        ClientServerObjectKey newFeatureKey = response.getObjectKey("SewSheetBodiesFeature", getObjectRegistry());
        return (SewSheetBodiesFeature)newFeatureKey.getObject();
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
        // Sends the same command as createSheetBodies_2. This form also turns on the
        // one-body-per-face option after creation and journals under its own name.
        NeoProperty    response      = execute("CreateSheetBodies");
        ClientServerObjectKey newFeatureKey = response.getObjectKey("CreateSheetBodiesFeature", getObjectRegistry());
        CreateSheetBodiesFeature created = (CreateSheetBodiesFeature)newFeatureKey.getObject();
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
        // Sends CreateTurboSlicingSurface with no arguments and journals the bare creation.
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
        // Blade, section and extension faces are applied through setters after the journaled
        // no-argument creation.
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
        // Hub faces go to setSectionBoundaryFaces and inlet faces to setExtensionBoundaryFaces,
        // the same setters the three-list overload uses. Shroud and outlet faces use their own
        // setters.
        TurboSlicingSurface turboSlicingSurface = createTurboSlicingSurface();
        turboSlicingSurface.setBladeFaces(bladeFaces);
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
        // Goes through the version-4 createDefeature and then sets the faces.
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
        // Passes CreationVersion 4, while createDefeature_2 sends no arguments at all.
        NeoProperty args = new NeoProperty();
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
        // Create-then-set on top of createDefeature_2.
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
        // Create-then-set for deleting faces.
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
        // Unlike most create-then-set creators, edges and faces are sent with the command and
        // journaled as two vector arguments.
        NeoProperty args = new NeoProperty();
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Edges", edges);
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", faces);
        NeoProperty response = execute("CreateFillFeature", args);
        ClientServerObjectKey newFillFeatureKey = response.getObjectKey("FillFeature", getObjectRegistry());
        FillFeature created = (FillFeature)newFillFeatureKey.getObject();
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
        // Edges, faces and bodies are applied to the journaled empty feature in that order.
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

    @Deprecated
    public BridgeSurface createBridgeSurface(List<Edge> edges, int numEdges) {
        // Builds on the deprecated createBridgeSurface, so the feature carries creation version 1
        // before its edges and source-edge count are set.
        BridgeSurface bridgeSurface = createBridgeSurface();
        bridgeSurface.setEdges(edges);
        bridgeSurface.setSourceEdgesCount(numEdges);
        return bridgeSurface;
    }

    /**
     * Creates a BridgeSurface feature at concrete feature creation version 1
     *
     */
    @Deprecated
    public BridgeSurface createBridgeSurface() {
        // Sets the concrete feature creation version to 1 on the created feature.
        // createBridgeSurface_2 leaves it unset.
        NeoProperty response = execute("CreateBridgeSurface");
        ClientServerObjectKey newExtendSurfaceKey = response.getObjectKey("BridgeSurface", getObjectRegistry());
        BridgeSurface created = (BridgeSurface)newExtendSurfaceKey.getObject();
        created.setConcreteFeatureCreationVersion(1);
        methodToJournal("createBridgeSurface", created, BridgeSurface.class);
        return created;
    }

    /**
     * Creates a BridgeSurface feature with specified edges
     *
     */
    public BridgeSurface createBridgeSurface_2(List<Edge> edges, int numEdges) {
        // Create-then-set on top of createBridgeSurface_2.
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
        // Built on createInternalFluidExtraction2, so the journal records that call. Subtracting
        // selected inner bodies is then turned off on the returned feature.
        InternalFluidExtraction created = createInternalFluidExtraction2(faces, edges);
        created.setSubtractingSelectedInnerBodies(false);
        return created;
    }

    /**
     * Creates InternalFluidExtraction feature with the selected faces and edges as the targets.
     */
    @Deprecated
    public InternalFluidExtraction createInternalFluidExtraction2(List<Face> faces, List<Edge> edges) {
        // Sends CreationVersion 5 and then sets extraction mode 0 on the feature. Version 3 sets
        // the same mode without sending a version, and version 4 does neither.
        NeoProperty args = new NeoProperty();
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", faces);
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Edges", edges);
        args.put("CreationVersion", 5);

        NeoProperty response = execute("CreateInternalFluid", args);
        ClientServerObjectKey newFeatureKey = response.getObjectKey("InternalFluidExtraction", getObjectRegistry());
        InternalFluidExtraction created = (InternalFluidExtraction)newFeatureKey.getObject();
        created.setExtractionMode(0);
        // Faces and edges are journaled as typed NeoJournalObjectListArg values, unlike the vector
        // args used by most other creators.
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
        // Same as version 2 but without CreationVersion. The extraction mode is still forced to 0
        // after creation.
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
        // Sends only faces and edges and changes nothing after creation.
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

    /** @deprecated deprecated method, replaced by {@link FeatureManager#createExternalFluidExtraction2(Body)} */
    @Deprecated
    public ExternalFluidExtraction createExternalFluidExtraction(Body body) {
        // Keeps the older behaviour by turning off subtraction of selected inner bodies after the
        // feature has been created and journaled under this method's name.
        ExternalFluidExtraction created = createExternalFluidExtractionImpl(body, "createExternalFluidExtraction");
        created.setSubtractingSelectedInnerBodies(false);
        return created;
    }

    public ExternalFluidExtraction createExternalFluidExtraction2(Body body) {
        return createExternalFluidExtractionImpl(body, "createExternalFluidExtraction2");
    }

    /**
     * A null body omits the Body argument but is still journaled as one null entry, so a replay
     * passes null back.
     */
    private ExternalFluidExtraction createExternalFluidExtractionImpl(Body body, String journalMethodName) {
        NeoProperty args = new NeoProperty();
        if(body != null)
            args.put("Body", body);
        NeoProperty response = execute("CreateExternalFluid", args);
        ClientServerObjectKey newFeatureKey = response.getObjectKey("ExternalFluidExtraction", getObjectRegistry());
        ExternalFluidExtraction created = (ExternalFluidExtraction) newFeatureKey.getObject();

        NeoJournableArgument[] argsArray = new NeoJournableArgument[]{body};
        methodToJournal(journalMethodName, argsArray, created, ExternalFluidExtraction.class);
        return created;
    }

    public BodyLinearPatternMerge createBodyLinearPatternMerge(Body body) {
        // Create-then-set: the pattern creation is journaled and the single body is set
        // afterwards. The circular and cut variants below work the same way.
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
        // Sends CreationVersion 3 and names the result "ThickenSheetBodies n" with the lowest free
        // suffix from getNextAvailableFeatureIndex. createThickenBodiesFeature sends the same
        // version but keeps the server-given name.
        CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());

        // Create the feature with CreationVersion 3
        args.put("CreationVersion", 3);
        NeoProperty response = execute("CreateThickenSheetBodies", args);
        ClientServerObjectKey newFeatureKey = response.getObjectKey("ThickenSheetBodies", getObjectRegistry());
        ThickenSheetBodies created = (ThickenSheetBodies) newFeatureKey.getObject();

        int indx = getNextAvailableFeatureIndex(getFeatures(), created, "ThickenSheetBodies ");
        created.setPresentationName("ThickenSheetBodies " + indx);
        return created;
    }

    @Deprecated
    public ThickenSheetBodies createThickenBodiesFeature() {
        // Same command and version as createThickenSheetBodiesFeature, but journaled and not
        // renamed.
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

        NeoProperty response = execute("CreateThickenSheetBodies");
        ClientServerObjectKey newFeatureKey = response.getObjectKey("ThickenSheetBodies", getObjectRegistry());
        ThickenSheetBodies created = (ThickenSheetBodies) newFeatureKey.getObject();

        // Journaled under its own name, not under the name of the deprecated
        // createThickenBodiesFeature.
        methodToJournal("createThickenBodiesFeature_2", created, ThickenSheetBodies.class);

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

        // The reply key here is the command name "CreateBlockPrimitiveFeature", not the feature
        // type name. The cone, cylinder and sphere creators follow the same rule.
        NeoProperty response = execute("CreateBlockPrimitiveFeature");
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
     * Shared by all name-attribute creators. It always sends CreateNameAttributeFeature2, whatever
     * the public method is called, and does not journal.
     */
    private NameAttributeFeature createNameAttributeFeatureImpl(NeoProperty args) {
        NeoProperty response = execute("CreateNameAttributeFeature2", args);
        ClientServerObjectKey newNameAttributeFeatureKey = response.getObjectKey("NameAttributeFeature", getObjectRegistry());
        return (NameAttributeFeature) newNameAttributeFeatureKey.getObject();
    }

    /**
     * ForceCreateNewFeature carries createNew to the server. The same flag is journaled so a
     * replay passes it again.
     */
    public NameAttributeFeature createNameAttributeFeature(boolean createNew) {
        final NeoProperty args = new NeoProperty();
        args.put("ForceCreateNewFeature", createNew);
        final NameAttributeFeature created = createNameAttributeFeatureImpl(args);

        final NeoJournableArgument[] argsArray = new NeoJournableArgument[]{new NeoBoolArg(createNew)};
        methodToJournal("createNameAttributeFeature", argsArray, created, NameAttributeFeature.class);
        return created;
    }

    /**
     * Sends no ForceCreateNewFeature argument. The entry uses the same name with an empty array,
     * which a replay maps to this no-argument overload.
     */
    public NameAttributeFeature createNameAttributeFeature() {
        final NeoProperty args = new NeoProperty();
        final NameAttributeFeature created = createNameAttributeFeatureImpl(args);

        final NeoJournableArgument[] argsArray = new NeoJournableArgument[0];
        methodToJournal("createNameAttributeFeature", argsArray, created, NameAttributeFeature.class);
        return created;
    }

    /**
     * A null entity omits TopologicalEntityRef but stays in the journal as a null entry. The
     * entity is put onto a plain NeoProperty through the static CadObjectNeoProperty.put.
     */
    public NameAttributeFeature createNameAttributeFeature2(TopologicalEntity topol) {
        final NeoProperty args = new NeoProperty();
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
        // Here the entity is put without a null check. The journal arguments are gathered in a
        // Vector and copied to an array in parameter order: entity, then flag.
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
        return (ColorAttributeFeature) newColorAttributeFeatureKey.getObject();
    }

    /**
     * The entity is optional for the command, but the journal keeps both slots, entity then flag,
     * even when the entity is null.
     */
    public ColorAttributeFeature createColorAttributeFeature(TopologicalEntity topol,
                                                                        boolean createNewFeature) {
        final NeoProperty args = new NeoProperty();
        args.put("ForceCreateNewFeature", createNewFeature);
        if(topol != null)
            CadObjectNeoProperty.put(args, "TopologicalEntityRef", topol);
        final ColorAttributeFeature created = createColorAttributeFeatureImpl(args);

        final NeoJournableArgument[] argsArray = new NeoJournableArgument[]{topol, new NeoBoolArg(createNewFeature)};
        methodToJournal("createColorAttributeFeature", argsArray, created, ColorAttributeFeature.class);
        return created;
    }

    /**
     * Single-argument color form: the optional entity, journaled as one possibly null entry.
     */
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
        return (MetaDataAttributeFeature) newMetaDataAttributeFeatureKey.getObject();
    }

    /**
     * Same layout as the two-argument color creator, but it sends CreateMetaDataAttributeFeature.
     */
    public MetaDataAttributeFeature createMetaDataAttributeFeature(TopologicalEntity topol,
                                                                          boolean createNewFeature) {
        final NeoProperty args = new NeoProperty();
        args.put("ForceCreateNewFeature", createNewFeature);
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

    /**
     * Sends an empty argument set and journals an empty array. exportFeature later writes features
     * of this type without an execute call.
     */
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
        // Creates a point with no Location by passing null to the shared implementation, then
        // journals an empty array.
        ReferencePointByLocation created = createPointByLocationImpl(null);
        final NeoJournableArgument[] argsArray = new NeoJournableArgument[0];
        methodToJournal("createPointByLocation", argsArray, created, ReferencePointByLocation.class);
        return created;
    }

    /**
     * Does not journal. createPointByImportImpl uses it for every imported point, so those points
     * are covered only by the import entry.
     */
    private ReferencePointByLocation createPointByLocationImpl(DoubleVector location) {
        final NeoProperty args = new NeoProperty();
        if(location != null)
            args.put("Location", location);
        NeoProperty response = execute("CreateReferencePointByLocation", args);
        ClientServerObjectKey newFeatureKey = response.getObjectKey("ReferencePointByLocation", getObjectRegistry());
        return (ReferencePointByLocation) newFeatureKey.getObject();
    }

    public ReferencePointFromExistingPoint createPointByOffset(ReferencePoint baseRefPnt,
                                                                  Vertex baseVertPnt) {
        // When both bases are given, only the reference point is sent. Both are still journaled in
        // parameter order, so a replay passes the same pair and makes the same choice.
        final CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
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
        // A null entity omits TopologicalEntityRef but is journaled as a null entry.
        final NeoProperty args = new NeoProperty();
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
        // The point source prefers point over vertex, and the target prefers plane, then face,
        // then edge. For example, passing a face and an edge sends only the face. All five values
        // are journaled as given, so a replay applies the same precedence.
        final CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
        if (point != null) {
            args.put("ReferencePoint", point);
        } else if (vertex != null) {
            args.put("Vertex", vertex);
        }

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

    public Collection<ReferencePointByLocation> createPointByImport(Vector<String> fileNames) {
        // Points from every file are collected in order. The journal holds only the file list and
        // is written after all files are read, so an exception in one file leaves the earlier
        // files' points created but nothing journaled.
        List<ReferencePointByLocation> created = new ArrayList<>();
        for (String fileName : fileNames) {
            created.addAll(createPointByImportImpl(fileName));
        }
        final NeoJournableArgument[] argsArray = new NeoJournableArgument[]{new NeoPathVectorArg(fileNames)};
        methodToJournal("createPointByImport", argsArray);
        return created;
    }

    public Collection<ReferencePointByLocation> createPointByImport(String fileName) {
        // Single-file form: the file is journaled as a NeoPathArg after its points are created.
        List<ReferencePointByLocation> created = new ArrayList<>();
        created.addAll(createPointByImportImpl(fileName));
        final NeoJournableArgument[] argsArray = new NeoJournableArgument[]{new NeoPathArg(fileName)};
        methodToJournal("createPointByImport", argsArray);
        return created;
    }

    // Reads x, y, z triples from a CSV file and creates one point per triple
    private Collection<ReferencePointByLocation> createPointByImportImpl(String fileName) {
        List<ReferencePointByLocation> created = new ArrayList<>();
        // CsvReader is built with the file name and 3, and its values are parsed in order into one
        // flat array.
        CsvReader reader = new CsvReader(fileName, 3);
        Collection<String> values = reader.getValues();
        double[] allPnts = new double[values.size()];
        int count = 0;
        for (String val : values) {
            // Every value is parsed before any point is created, so a single non-numeric value
            // throws NeoException and no point from this file is made.
            try {
                allPnts[count] = Double.parseDouble(val);
                count++;
            } catch (NumberFormatException nx) {
                throw new NeoException("Unable to read the input CSV file. Please check the format of the file.");
            }
        }
        // Values are grouped in threes as x, y, z. A count that is not a multiple of three drops
        // the remainder: 7 values give 2 points and the seventh value is ignored.
        int numPoints = allPnts.length / 3;
        for (int i = 0; i < numPoints; i++) {
            DoubleVector point = new DoubleVector(new double[]{allPnts[3 * i], allPnts[3 * i + 1], allPnts[3 * i + 2]});
            created.add(createPointByLocationImpl(point));
        }

        return created;
    }

    public ReferenceAxisByDefinition createAxisByDefinition() {
        // Sends no arguments and journals an empty array.
        NeoProperty args = new NeoProperty();
        NeoProperty response = execute("CreateReferenceAxisByDefinition", args);
        ClientServerObjectKey newFeatureKey = response.getObjectKey("ReferenceAxisByDefinition", getObjectRegistry());
        ReferenceAxisByDefinition created = (ReferenceAxisByDefinition) newFeatureKey.getObject();

        final NeoJournableArgument[] argsArray = new NeoJournableArgument[0];
        methodToJournal("createAxisByDefinition", argsArray, created, ReferenceAxisByDefinition.class);
        return created;
    }

  public ReferenceAxisByTwoPoints createAxisByTwoPoints(ReferencePoint startRefPnt, ReferencePoint endRefPnt,
                                                        Vertex startVertPnt, Vertex endVertPnt) {
    // Each end prefers its reference point over its vertex. All four values are journaled in
    // parameter order (start point, end point, start vertex, end vertex), so a replay makes the
    // same choices.
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());

    if (startRefPnt != null) {
      args.put("StartReferencePoint", startRefPnt);
    } else if (startVertPnt != null) {
      args.put("StartVertexPoint", startVertPnt);
    }

    if (endRefPnt != null) {
      args.put("EndReferencePoint", endRefPnt);
    } else if (endVertPnt != null) {
      args.put("EndVertexPoint", endVertPnt);
    }

    NeoProperty prop = execute("CreateReferenceAxisByTwoPoints", args);
    ClientServerObjectKey newFeatureKey = prop.getObjectKey("ReferenceAxisByTwoPoints", getObjectRegistry());

    ReferenceAxisByTwoPoints refAxisByTwoPoints = (ReferenceAxisByTwoPoints) newFeatureKey.getObject();

    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{startRefPnt, endRefPnt, startVertPnt, endVertPnt};
    methodToJournal("createAxisByTwoPoints", argsArray, refAxisByTwoPoints, ReferenceAxisByTwoPoints.class);

    return refAxisByTwoPoints;
  }

  public ReferenceAxisFromLinearEntity createAxisFromLinearEntity(Edge linearEdge) {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    // A null edge omits LinearEdge. The edge is journaled either way.
    if (linearEdge != null) {
      args.put("LinearEdge", linearEdge);
    }

    NeoProperty prop = execute("CreateReferenceAxisFromLinearEntity", args);
    ClientServerObjectKey newFeatureKey = prop.getObjectKey("ReferenceAxisFromLinearEntity", getObjectRegistry());

    ReferenceAxisFromLinearEntity refAxisFromLinearEntity = (ReferenceAxisFromLinearEntity) newFeatureKey.getObject();

    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{linearEdge};
    methodToJournal("createAxisFromLinearEntity", argsArray, refAxisFromLinearEntity, ReferenceAxisFromLinearEntity.class);

    return refAxisFromLinearEntity;
  }

  public ReferenceAxisFromRevolvedEntity createAxisFromRevolvedEntity(Face revolvedFace) {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    // A null face omits RevolvedFace and is still journaled.
    if (revolvedFace != null) {
      args.put("RevolvedFace", revolvedFace);
    }

    NeoProperty prop = execute("CreateReferenceAxisFromRevolvedEntity", args);
    ClientServerObjectKey newFeatureKey = prop.getObjectKey("ReferenceAxisFromRevolvedEntity", getObjectRegistry());

    ReferenceAxisFromRevolvedEntity refAxisFromRevolvedEntity = (ReferenceAxisFromRevolvedEntity) newFeatureKey.getObject();

    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{revolvedFace};
    methodToJournal("createAxisFromRevolvedEntity", argsArray, refAxisFromRevolvedEntity, ReferenceAxisFromRevolvedEntity.class);

    return refAxisFromRevolvedEntity;
  }

  public ReferenceAxisFromPointAndPlane createAxisFromPointAndPlane(ReferencePoint point, Vertex vertex, SketchPlane plane, Face face) {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    // Unlike the point-by-projection creator, this sends every non-null argument, so a point and a
    // vertex, or a plane and a face, can both reach the server with no precedence applied here.
    if (point != null) {
      args.put("ReferencePoint", point);
    }
    if (vertex != null) {
      args.put("Vertex", vertex);
    }
    if (plane != null) {
      args.put("SketchPlane", plane);
    }
    if (face != null) {
      args.put("Face", face);
    }

    NeoProperty prop = execute("CreateReferenceAxisFromPointAndPlane", args);
    ClientServerObjectKey newFeatureKey = prop.getObjectKey("ReferenceAxisFromPointAndPlane", getObjectRegistry());

    ReferenceAxisFromPointAndPlane refAxisFromPointAndPlane = (ReferenceAxisFromPointAndPlane) newFeatureKey.getObject();

    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{point, vertex, plane, face};
    methodToJournal("createAxisFromPointAndPlane", argsArray, refAxisFromPointAndPlane, ReferenceAxisFromPointAndPlane.class);

    return refAxisFromPointAndPlane;
  }

  public ReferenceAxisByIntersection createAxisByIntersection(SketchPlane plane1, SketchPlane plane2, Face face1, Face face2) {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());

    // Each side prefers its plane over its face. The journal records plane1, plane2, face1, face2
    // in parameter order.
    if (plane1 != null) {
      args.put("Plane1", plane1);
    } else if (face1 != null) {
      args.put("Face1", face1);
    }

    if (plane2 != null) {
      args.put("Plane2", plane2);
    } else if (face2 != null) {
      args.put("Face2", face2);
    }

    NeoProperty prop = execute("CreateReferenceAxisByIntersection", args);
    ClientServerObjectKey newFeatureKey = prop.getObjectKey("ReferenceAxisByIntersection", getObjectRegistry());

    ReferenceAxisByIntersection refAxisByIntersection = (ReferenceAxisByIntersection) newFeatureKey.getObject();

    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{plane1, plane2, face1, face2};
    methodToJournal("createAxisByIntersection", argsArray, refAxisByIntersection, ReferenceAxisByIntersection.class);

    return refAxisByIntersection;
  }

  public ReferenceAxisFromArc createAxisFromArc(Edge edge) {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    // A null edge omits Edge and is still journaled as one entry.
    if (edge != null) {
      args.put("Edge", edge);
    }

    NeoProperty prop = execute("CreateReferenceAxisFromArc", args);
    ClientServerObjectKey newFeatureKey = prop.getObjectKey("ReferenceAxisFromArc", getObjectRegistry());

    ReferenceAxisFromArc refAxisFromArc = (ReferenceAxisFromArc) newFeatureKey.getObject();

    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{edge};
    methodToJournal("createAxisFromArc", argsArray, refAxisFromArc, ReferenceAxisFromArc.class);

    return refAxisFromArc;
  }

  public ReferenceCoordinateSystemByDefinition createCoordinateSystemByDefinition() {
    // Sends no arguments and journals an empty array.
    NeoProperty args = new NeoProperty();

    NeoProperty prop = execute("CreateReferenceCoordinateSystemByDefinition", args);
    ClientServerObjectKey newFeatureKey = prop.getObjectKey("ReferenceCoordinateSystemByDefinition", getObjectRegistry());

    ReferenceCoordinateSystemByDefinition refCoordSysByDef = (ReferenceCoordinateSystemByDefinition) newFeatureKey.getObject();

    NeoJournableArgument[] argsArray = new NeoJournableArgument[0];
    methodToJournal("createCoordinateSystemByDefinition", argsArray, refCoordSysByDef, ReferenceCoordinateSystemByDefinition.class);

    return refCoordSysByDef;
  }

  public ReferenceCoordinateSystemByThreePoints createCoordinateSystemByThreePoints(ReferencePoint refPnt1, ReferencePoint refPnt2,
                                                                                    ReferencePoint refPnt3, Vertex vertPnt1,
                                                                                    Vertex vertPnt2, Vertex vertPnt3) {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());

    // Each of the three slots prefers its reference point over its vertex. For example, refPnt1
    // null with vertPnt1 set sends VertexPoint1. All six values are journaled in parameter order.
    if (refPnt1 != null) {
      args.put("ReferencePoint1", refPnt1);
    } else if (vertPnt1 != null) {
      args.put("VertexPoint1", vertPnt1);
    }

    if (refPnt2 != null) {
      args.put("ReferencePoint2", refPnt2);
    } else if (vertPnt2 != null) {
      args.put("VertexPoint2", vertPnt2);
    }

    if (refPnt3 != null) {
      args.put("ReferencePoint3", refPnt3);
    } else if (vertPnt3 != null) {
      args.put("VertexPoint3", vertPnt3);
    }

    NeoProperty prop = execute("CreateReferenceCoordinateSystemByThreePoints", args);
    ClientServerObjectKey newFeatureKey = prop.getObjectKey("ReferenceCoordinateSystemByThreePoints", getObjectRegistry());

    ReferenceCoordinateSystemByThreePoints refCoordSysByThreePnt = (ReferenceCoordinateSystemByThreePoints) newFeatureKey.getObject();

    NeoJournableArgument[] argsArray =
        new NeoJournableArgument[]{refPnt1, refPnt2, refPnt3, vertPnt1, vertPnt2, vertPnt3};
    methodToJournal("createCoordinateSystemByThreePoints",
        argsArray,
        refCoordSysByThreePnt,
        ReferenceCoordinateSystemByThreePoints.class);

    return refCoordSysByThreePnt;
  }

  public ReferenceCoordinateSystemByImport createCoordinateSystemByImport() {
    NeoProperty args = new NeoProperty();

    // Sends no arguments and journals an empty array.
    NeoProperty prop = execute("CreateReferenceCoordinateSystemByImport", args);
    ClientServerObjectKey newFeatureKey = prop.getObjectKey("ReferenceCoordinateSystemByImport", getObjectRegistry());

    ReferenceCoordinateSystemByImport refCoordSysByImport = (ReferenceCoordinateSystemByImport) newFeatureKey.getObject();

    NeoJournableArgument[] argsArray = new NeoJournableArgument[0];
    methodToJournal("createCoordinateSystemByImport", argsArray, refCoordSysByImport, ReferenceCoordinateSystemByImport.class);

    return refCoordSysByImport;
  }

  public ReferenceCoordinateSystemByTransformation createCoordinateSystemByTransformation(ReferenceCoordinateSystem sourceRefCsys) {
    NeoProperty args = new NeoProperty();

    // A null source omits SourceReferenceCoordinateSystem and is journaled as null.
    if (sourceRefCsys != null) {
      args.put("SourceReferenceCoordinateSystem", sourceRefCsys);
    }

    NeoProperty prop = execute("CreateReferenceCoordinateSystemByTransformation", args);
    ClientServerObjectKey newFeatureKey = prop.getObjectKey("ReferenceCoordinateSystemByTransformation", getObjectRegistry());

    ReferenceCoordinateSystemByTransformation refCoordSysByTransformation = (ReferenceCoordinateSystemByTransformation) newFeatureKey.getObject();

    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{sourceRefCsys};
    methodToJournal("createCoordinateSystemByTransformation", argsArray, refCoordSysByTransformation, ReferenceCoordinateSystemByTransformation.class);

    return refCoordSysByTransformation;
  }

  public ReferenceCoordinateSystemFromPointAndAxis createCoordinateSystemFromPointAndAxis(ReferencePoint point, Vertex vertex,
                                                                                          ReferenceAxis axis, Edge edge) {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());

    // Every non-null input is sent, with no precedence between point and vertex or between axis
    // and edge. The server receives whatever combination the caller supplies.
    if (point != null) {
      args.put("ReferencePoint", point);
    }
    if (vertex != null) {
      args.put("Vertex", vertex);
    }
    if (axis != null) {
      args.put("ReferenceAxis", axis);
    }
    if (edge != null) {
      args.put("Edge", edge);
    }

    NeoProperty prop = execute("CreateReferenceCoordinateSystemFromPointAndAxis", args);
    ClientServerObjectKey newFeatureKey = prop.getObjectKey("ReferenceCoordinateSystemFromPointAndAxis", getObjectRegistry());

    ReferenceCoordinateSystemFromPointAndAxis refCoordSysFromPointAndAxis = (ReferenceCoordinateSystemFromPointAndAxis) newFeatureKey.getObject();

    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{point, vertex, axis, edge};
    methodToJournal("createCoordinateSystemFromPointAndAxis",
        argsArray,
        refCoordSysFromPointAndAxis,
        ReferenceCoordinateSystemFromPointAndAxis.class);

    return refCoordSysFromPointAndAxis;
  }

  public ReferenceCoordinateSystemFromPointAndPlane createCoordinateSystemFromPointAndPlane(ReferencePoint point, Vertex vertex,
                                                                                            SketchPlane plane, Face face) {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());

    // Same rule as the point-and-axis form: each non-null input is sent as is.
    if (point != null) {
      args.put("ReferencePoint", point);
    }
    if (vertex != null) {
      args.put("Vertex", vertex);
    }
    if (plane != null) {
      args.put("SketchPlane", plane);
    }
    if (face != null) {
      args.put("Face", face);
    }

    NeoProperty prop = execute("CreateReferenceCoordinateSystemFromPointAndPlane", args);
    ClientServerObjectKey newFeatureKey = prop.getObjectKey("ReferenceCoordinateSystemFromPointAndPlane", getObjectRegistry());

    ReferenceCoordinateSystemFromPointAndPlane refCoordSysFromPointAndPlane = (ReferenceCoordinateSystemFromPointAndPlane) newFeatureKey.getObject();

    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{point, vertex, plane, face};
    methodToJournal("createCoordinateSystemFromPointAndPlane",
        argsArray,
        refCoordSysFromPointAndPlane,
        ReferenceCoordinateSystemFromPointAndPlane.class);

    return refCoordSysFromPointAndPlane;
  }

  public ReferenceCoordinateSystemFromArc createCoordinateSystemFromArc(Edge edge) {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    // A null edge omits Edge and is still journaled.
    if (edge != null) {
      args.put("Edge", edge);
    }

    NeoProperty prop = execute("CreateReferenceCoordinateSystemFromArc", args);
    ClientServerObjectKey newFeatureKey = prop.getObjectKey("ReferenceCoordinateSystemFromArc", getObjectRegistry());

    ReferenceCoordinateSystemFromArc refCoordSysFromArc = (ReferenceCoordinateSystemFromArc) newFeatureKey.getObject();

    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{edge};
    methodToJournal("createCoordinateSystemFromArc", argsArray, refCoordSysFromArc, ReferenceCoordinateSystemFromArc.class);

    return refCoordSysFromArc;
  }

  public ReferencePlaneByThreePoints createPlaneByThreePoints(ReferencePoint refPnt1, ReferencePoint refPnt2, ReferencePoint refPnt3,
                                                              Vertex vertPnt1, Vertex vertPnt2, Vertex vertPnt3) {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());

    // Uses the same per-slot precedence as createCoordinateSystemByThreePoints: the reference
    // point wins over the vertex in each slot.
    if (refPnt1 != null) {
      args.put("ReferencePoint1", refPnt1);
    } else if (vertPnt1 != null) {
      args.put("VertexPoint1", vertPnt1);
    }

    if (refPnt2 != null) {
      args.put("ReferencePoint2", refPnt2);
    } else if (vertPnt2 != null) {
      args.put("VertexPoint2", vertPnt2);
    }

    if (refPnt3 != null) {
      args.put("ReferencePoint3", refPnt3);
    } else if (vertPnt3 != null) {
      args.put("VertexPoint3", vertPnt3);
    }

    NeoProperty prop = execute("CreateReferencePlaneByThreePoints", args);
    ClientServerObjectKey newFeatureKey = prop.getObjectKey("ReferencePlaneByThreePoints", getObjectRegistry());

    ReferencePlaneByThreePoints refPlaneByThreePoints = (ReferencePlaneByThreePoints) newFeatureKey.getObject();

    NeoJournableArgument[] argsArray =
        new NeoJournableArgument[]{refPnt1, refPnt2, refPnt3, vertPnt1, vertPnt2, vertPnt3};
    methodToJournal("createPlaneByThreePoints", argsArray, refPlaneByThreePoints, ReferencePlaneByThreePoints.class);

    return refPlaneByThreePoints;
  }

  public ReferencePlaneFromPointAndAxis createPlaneFromPointAndAxis(ReferencePoint point, Vertex vertex, ReferenceAxis axis,
                                                                    Edge edge) {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());

    // Every non-null input is sent, with no precedence between the alternatives.
    if (point != null) {
      args.put("ReferencePoint", point);
    }
    if (vertex != null) {
      args.put("Vertex", vertex);
    }
    if (axis != null) {
      args.put("ReferenceAxis", axis);
    }
    if (edge != null) {
      args.put("Edge", edge);
    }

    NeoProperty prop = execute("CreateReferencePlaneFromPointAndAxis", args);
    ClientServerObjectKey newFeatureKey = prop.getObjectKey("ReferencePlaneFromPointAndAxis", getObjectRegistry());

    ReferencePlaneFromPointAndAxis refPlaneByPointAndAxis = (ReferencePlaneFromPointAndAxis) newFeatureKey.getObject();

    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{point, vertex, axis, edge};
    methodToJournal("createPlaneFromPointAndAxis", argsArray, refPlaneByPointAndAxis, ReferencePlaneFromPointAndAxis.class);

    return refPlaneByPointAndAxis;
  }

  public ReferencePlaneFromCurve createPlaneFromCurve(CurveFeature curveFeature, Edge edge,
                                                      ReferencePoint referencePoint, Vertex vertex) {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());

    // Curve, edge, point and vertex are each sent when non-null and journaled in parameter order.
    if (curveFeature != null) {
      args.put("CurveFeature", curveFeature);
    }
    if (edge != null) {
      args.put("Edge", edge);
    }
    if (referencePoint != null) {
      args.put("ReferencePoint", referencePoint);
    }
    if (vertex != null) {
      args.put("Vertex", vertex);
    }

    NeoProperty prop = execute("CreateReferencePlaneFromCurve", args);
    ClientServerObjectKey newFeatureKey = prop.getObjectKey("ReferencePlaneFromCurve", getObjectRegistry());

    ReferencePlaneFromCurve refPlaneFromCurve = (ReferencePlaneFromCurve) newFeatureKey.getObject();

    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{curveFeature, edge, referencePoint, vertex};
    methodToJournal("createPlaneFromCurve", argsArray, refPlaneFromCurve, ReferencePlaneFromCurve.class);

    return refPlaneFromCurve;
  }

  public ReferencePlaneFromSurface createPlaneFromSurface(Face face) {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());

    // The face is put without a null check, unlike the arc and axis creators.
    args.put("Face", face);

    NeoProperty prop = execute("CreateReferencePlaneFromSurface", args);
    ClientServerObjectKey newFeatureKey = prop.getObjectKey("ReferencePlaneFromSurface", getObjectRegistry());

    ReferencePlaneFromSurface refPlaneFromSurface = (ReferencePlaneFromSurface) newFeatureKey.getObject();

    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{face};
    methodToJournal("createPlaneFromSurface", argsArray, refPlaneFromSurface, ReferencePlaneFromSurface.class);

    return refPlaneFromSurface;
  }

  public ReferencePlaneFromArc createPlaneFromArc(Edge edge) {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());

    // A null edge omits Edge and is still journaled.
    if (edge != null) {
      args.put("Edge", edge);
    }

    NeoProperty prop = execute("CreateReferencePlaneFromArc", args);
    ClientServerObjectKey newFeatureKey = prop.getObjectKey("ReferencePlaneFromArc", getObjectRegistry());

    ReferencePlaneFromArc refPlaneFromArc = (ReferencePlaneFromArc) newFeatureKey.getObject();

    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{edge};
    methodToJournal("createPlaneFromArc", argsArray, refPlaneFromArc, ReferencePlaneFromArc.class);

    return refPlaneFromArc;
  }

  public SplitFacesByOffsetEdgesFeature createSplitFacesByOffsetEdgesFeature(List<Face> faces, List<Edge> edges) {

    NeoProperty args = new NeoProperty();

    // Faces and edges are both required by the helper calls and are journaled as vectors in the
    // same order.
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", faces);
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Edges", edges);

    NeoProperty prop = execute("CreateSplitFacesByOffsetEdgesFeature", args);
    ClientServerObjectKey newFeatureKey = prop.getObjectKey("SplitFacesByOffsetEdgesFeature", getObjectRegistry());

    SplitFacesByOffsetEdgesFeature splitByOffsetEdgesFeat = (SplitFacesByOffsetEdgesFeature) newFeatureKey.getObject();

    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{new NeoJournalObjectVectorArg(faces),
        new NeoJournalObjectVectorArg(edges)};
    methodToJournal("createSplitFacesByOffsetEdgesFeature", argsArray, splitByOffsetEdgesFeat,
        SplitFacesByOffsetEdgesFeature.class);
    return splitByOffsetEdgesFeat;
  }

  @Deprecated
  public FreeFormSurface createFreeFormSurface(Face face) {
    // Wraps the face in a one-element list and goes through the list overload, which journals the
    // list form. The surface is then marked as single-face.
    FreeFormSurface frfSurf = createFreeFormSurface(Arrays.asList(face));
    frfSurf.setIsSingleFaceFreeForm(true);
    return frfSurf;
  }

  public FreeFormSurface createFreeFormSurface(List<Face> faces) {

    // Sends ConcreteFeatureCreationVersion 1 with the faces. createFreeFormSurface2 sends the
    // faces alone.
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", new Vector<>(faces));
    args.put("ConcreteFeatureCreationVersion", 1);

    NeoProperty prop = execute("CreateFreeFormSurfaceFeature", args);
    ClientServerObjectKey newfrfFeatureKey = prop.getObjectKey("FreeFormSurface", getObjectRegistry());

    FreeFormSurface frfSurface = (FreeFormSurface) newfrfFeatureKey.getObject();
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{new NeoJournalObjectListArg(Face.class, faces)};
    methodToJournal("createFreeFormSurface", argsArray, frfSurface, FreeFormSurface.class);

    return frfSurface;
  }

  public FreeFormSurface createFreeFormSurface2(List<Face> faces) {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", new Vector<>(faces));

    NeoProperty prop = execute("CreateFreeFormSurfaceFeature", args);
    ClientServerObjectKey newfrfFeatureKey = prop.getObjectKey("FreeFormSurface", getObjectRegistry());

    FreeFormSurface frfSurface = (FreeFormSurface) newfrfFeatureKey.getObject();
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{new NeoJournalObjectListArg(Face.class, faces)};
    methodToJournal("createFreeFormSurface2", argsArray, frfSurface, FreeFormSurface.class);

    return frfSurface;
  }

  public void startFreeFormEdit(FreeFormSurface frfSurface) {
    // Delegates with journaling on.
    startFreeFormEdit(frfSurface, true);
  }

  public void startFreeFormEdit(FreeFormSurface frfSurface, boolean journalCommand) {

    NeoProperty args = new NeoProperty();
    args.put("FreeFormSurface", frfSurface);
    // Uses executeAndWait, as the other free-form edit commands do, rather than execute.
    executeAndWait("StartFreeFormEdit", args);
    if (journalCommand) {
      NeoJournableArgument[] argsArray = new NeoJournableArgument[]{frfSurface};
      methodToJournal("startFreeFormEdit", argsArray);
    }

  }

    /**
     *
     * @param frfSurface free form surface to be edited
     * @param activeScene active scene
     */
    public void startFreeFormEdit(FreeFormSurface frfSurface,
                                  Scene activeScene) {
        // The scene is sent but not journaled. The entry records only the surface, so a replay
        // runs the single-argument start.
        NeoProperty args = new NeoProperty();
        args.put("FreeFormSurface", frfSurface);
        args.put("ActiveScene", activeScene);
        executeAndWait("StartFreeFormEdit", args);
        NeoJournableArgument argsArray[] = {frfSurface};
        methodToJournal("startFreeFormEdit", argsArray);
    }

    /**
     * Abort the free form edit
     * @param frfSurface free form surface being edited
     */
    public void cancelFreeFormEdit(FreeFormSurface frfSurface) {
        // Always journals after the command. No journaling flag is offered here.
        NeoProperty args = new NeoProperty();
        args.put("FreeFormSurface", frfSurface);
        executeAndWait("CancelFreeFormEdit", args);
        NeoJournableArgument argsArray[] = {frfSurface};
        methodToJournal("cancelFreeFormEdit", argsArray);
    }

    /**
     *
     * @param frfSurface free form surface being edited
     */
    public void stopFreeFormEdit(FreeFormSurface frfSurface) {
      // Treats the surface as having a new sketch (newSketch true) and journals.
      stopFreeFormEdit(frfSurface, true);
    }

     /**
     * Stop the free form edit.
     *
     * @param frfSurface free form surface being edited
     * @param newSketch whether a new sketch is created
     */
    public void stopFreeFormEdit(FreeFormSurface frfSurface, boolean newSketch) {
        // Passes newSketch through with journaling on.
        stopFreeFormEdit(frfSurface, newSketch, true);
    }

     /**
     * Stop the free form edit.
     *
     * @param frfSurface free form surface being edited
     * @param newSketch whether a new sketch is created
     * @param journalCommand flag to journal the command
     */
    public void stopFreeFormEdit(FreeFormSurface frfSurface, boolean newSketch, boolean journalCommand) {
        // NewSketch is sent with the surface, and both are journaled only when journalCommand is
        // set.
        NeoProperty args = new NeoProperty();
        args.put("FreeFormSurface", frfSurface);
        args.put("NewSketch",newSketch);
        executeAndWait("StopFreeFormEdit", args);
        if (journalCommand) {
            NeoJournableArgument argsArray[] = {frfSurface, new NeoBoolArg(newSketch)};
            methodToJournal("stopFreeFormEdit", argsArray);
        }

    }

    /**
     * Determine the features, other than attribute features and the given ones, that depend on
     * the given features and are visible on the tree.
     * @param features list of features
     * @return dependent features sorted by index
     */
    public Vector<Feature> getDependentFeatureImpactedByFeatureDelete(Collection<Feature> features)
    {
        // keep a set of features to avoid duplicates
        HashSet<Feature> dependents = new HashSet<Feature>();
        for (Feature feature : features)
        {
            // Weak dependencies are excluded from the server query, and attribute features are
            // skipped before the tree-visibility test.
            for (Feature df : getDependentFeatures(feature, false))
            {
                if (!(df instanceof AttributeFeature))
                {
                    // only consider features that are visible on the tree
                    if (df.isVisibleOnTree())
                    {
                        dependents.add(df);
                    }
                }
            }
        }
        // Features that are themselves being deleted are removed last. For example, deleting A and
        // B, where B depends on A, reports only dependents outside that pair.
        dependents.removeAll(features);

        // convert to vector which is easy to handle
        Vector<Feature> dependentsVec=new Vector<Feature>(dependents);
        // The HashSet has no order, so the result is sorted by index before it is returned.
        Collections.sort(dependentsVec, new FeatureIndicesComparator());
        return dependentsVec;
    }

    public void delete(Feature feature) {
        // Delegates with journaling on.
        delete(feature, true);
    }

    public void delete(Feature feature, boolean journalCommand) {
        // Journals before running DeleteFeature, so the entry exists even if the command then
        // throws. Most creators journal after their command.
        if (journalCommand) {
            NeoJournableArgument argsArray[] = {feature};
            methodToJournal("delete", argsArray);
        }

        NeoProperty args = new NeoProperty();
        args.put("Feature", feature);
        execute("DeleteFeature", args);
    }

    /**
     * Delete the provided feature.
     * To be used when a dialog or a feature is canceled.
     * @param feature the feature to be deleted
     */
    public void deleteOnCancel(Feature feature) {

        // Sends the same DeleteFeature command with FeatureCancel true. It is journaled first,
        // under deleteOnCancel, so a replay also deletes with that flag.
        NeoJournableArgument argsArray[] = {feature};
        methodToJournal("deleteOnCancel", argsArray);

        NeoProperty args = new NeoProperty();
        args.put("Feature", feature);
        args.put("FeatureCancel", true);
        execute("DeleteFeature", args);
    }
     /**
     * Delete the provided features through the delete feature action.
     * @param s features to be deleted
     * @return always true
     */
    public boolean deleteChildren(Collection<? extends Feature> s) {
        // Hands a Vector copy of the features, together with this manager, to the
        // DeleteFeatureAction found through SystemAction.get. That action decides what is deleted,
        // and nothing is journaled here.
        DeleteFeatureAction dfa = SystemAction.get(DeleteFeatureAction.class);
        dfa.performAction(new Vector<Feature>(s), this);
        return true;
    }

    public void delete(Feature... features) {
        // Varargs form that wraps the array in a list and uses the list defaults.
        delete(Arrays.asList(features));
    }

    public void delete(List<Feature> features) {
        // Defaults: not forced, dependents kept, and features executed afterwards.
        delete (features, false, false, true);
    }

    public void delete(List<Feature> features, boolean forced,
            boolean deleteDependents,
            boolean executeFeatures) {
           // Two checks must pass before anything is journaled or sent. The first is the rollback
           // rule from hasValidFeaturesForDeletion. The second is an exact-class test against the
           // canonical sketch plane, reference coordinate system and reference point, so a
           // subclass of those classes does not trip it.
           boolean hasFeatureWhichAreNotAllowedToDelete = !hasValidFeaturesForDeletion(features);
           for (Feature f: features)
            if (f.getClass() == CanonicalSketchPlane.class || f.getClass() == CanonicalReferenceCoordinateSystem.class || f.getClass() == CanonicalReferencePoint.class)
            {
               hasFeatureWhichAreNotAllowedToDelete = true;
               break;
            }
           if (hasFeatureWhichAreNotAllowedToDelete)
              throw new NeoException("Can't delete the features. Feature list contains canonical or rollback features");
        // The entry always carries all four arguments, so calls through the shorter overloads
        // replay as this full form.
        NeoJournableArgument argsArray[] = {new NeoJournalObjectVectorArg(features), new NeoBoolArg(forced), new NeoBoolArg(deleteDependents),new NeoBoolArg(executeFeatures)};
        methodToJournal("delete", argsArray);

        NeoProperty args = new NeoProperty();
        NeoCommandHelper.addClientServerObjectListTo(args, "Features", features);
        args.put("Forced", forced);
        args.put("DeleteDependents", deleteDependents);
        args.put("ExecuteFeatures", executeFeatures);
        execute("DeleteFeatures", args);
    }

    /**
     *
     * @param feature the feature to be executed
     * @return always true
     */
    public boolean execute(Feature feature) {
        // Runs ExecuteFeature through executeAndWait and journals afterwards. The boolean result
        // is always true and carries no status.
        NeoProperty args = new NeoProperty();
        args.put("Feature", feature);
        executeAndWait("ExecuteFeature", args);
        NeoJournableArgument argsArray[] = {feature};
        methodToJournal("execute", argsArray);
        return true;
    }

    private void changeRollbackStatus(Feature fromFeature, int tooFeatureIndex, boolean rollbackStatus) {
        // Collects, in index order, every feature from fromFeature up to and including the one
        // with index tooFeatureIndex. If that index comes before fromFeature, the loop stops
        // before any feature is marked. If no feature has that index, the range runs to the end.
        // For example, indices 1..6 with fromFeature 3 and tooFeatureIndex 5 give 3, 4, 5.
        Vector<Feature> features = new Vector<Feature>();
        boolean mark = false;
        for (Feature f: getSortedFeatures()) {
            if (f == fromFeature) {
                mark = true;
            }
            if (mark) {
                features.add(f);
            }
            if (f.getIndex() == tooFeatureIndex) {
                break;
            }
        }
        // An empty range sends no SetRollBackStatus command.
        if (!features.isEmpty()) {
            NeoProperty args = new NeoProperty();
            NeoCommandHelper.addClientServerObjectListTo(args, "Features", features);
            args.put("RollbackStatus", rollbackStatus);
            execute("SetRollBackStatus", args);
        }
    }

    public void updateModelForEditingFeature(Feature feature) {
        NeoJournableArgument argsArray[] = {feature};
        // Journaled before any work, so the entry exists even if the update below fails.
        methodToJournal("updateModelForEditingFeature", argsArray);
        try {
            // A feature needing attention has itself and every later feature up to the current
            // rollback index marked as rolled back, and the model is updated up to the feature
            // just before it. Otherwise the model is simply rolled back to the feature with the
            // editing flag set and no extra entry.
            if (feature.needsAttention()) {
                int rollBackIndex = getRollBackFeatureIndex();
                changeRollbackStatus(feature, rollBackIndex, true);
                    try {
                        // hasPreviousFeature gives the feature one index lower. If the update
                        // fails with SEVERE severity, the rollback marks are undone before
                        // rethrowing. Lower severities are ignored and the marks stay.
                        updateModelUpto(hasPreviousFeature(feature), false);
                    } catch (NeoException e) {
                        if (e.getSeverity() == Level.SEVERE) {
                            changeRollbackStatus(feature, rollBackIndex, false);
                            throw e;
                        }
                    }
            }
            else {
                rollBack(feature, true, false);
            }
        } catch (NeoException e) {
            // Any NeoException below SEVERE from either branch is caught here, so the method
            // returns normally after a non-severe failure. A severe one propagates to the caller.
            if (e.getSeverity() == Level.SEVERE) {
                throw e;
            }
        }
    }

    Feature hasPreviousFeatureOfNextFeatureInNeedsUpdateState(Feature feature) {
        // Finds the first feature after the given one in index order that needs attention and
        // returns the feature just before it. With sorted A, B, C, D and feature B: if D is the
        // first to need attention, C is returned; if C is, B itself is returned. The result is
        // null when the feature is absent or nothing after it needs attention.
        Vector<Feature> features = getSortedFeatures();
        Feature f = null;
        int fIdx = features.indexOf(feature);
        if (fIdx != -1) {
            for (int idx = fIdx+1; idx < features.size(); ++idx) {
                if (features.get(idx).needsAttention()) {
                    f = features.get(idx-1);
                    break;
                }
            }
        }
        return f;
    }

    public void updateModelAfterFeatureEditCancelled(Feature feature,
                                                     Feature rollBackedFeaturePriorToFeatureEditing) {
        NeoJournableArgument argsArray[] = {feature, rollBackedFeaturePriorToFeatureEditing};
        methodToJournal("updateModelAfterFeatureEditCancelled", argsArray);
            // Restores the model after an edit is abandoned. toIndex is one below the index of the
            // feature rolled back before editing, or 0 when there was none. For example, a
            // pre-edit rollback at index 7 gives 6.
            int toIndex = (rollBackedFeaturePriorToFeatureEditing == null ? 0 : rollBackedFeaturePriorToFeatureEditing.getIndex()-1);
            // A feature that still needs attention only has the rolled-back marks cleared from it
            // through toIndex, and nothing is recomputed.
            if (feature.needsAttention()) {
                changeRollbackStatus(feature, toIndex, false);
            }
            else {
                // If no later feature needs attention, the model rolls forward with the cancel
                // flag set: up to but not including the pre-edit rollback feature, or to the end
                // when there was none. Otherwise the marks are cleared and the model is updated up
                // to the feature before the first one needing attention.
                Feature pfonfinus = hasPreviousFeatureOfNextFeatureInNeedsUpdateState(feature);
                if (pfonfinus == null) {
                    if (rollBackedFeaturePriorToFeatureEditing != null) {
                        rollForward(rollBackedFeaturePriorToFeatureEditing, false, true, false);
                    }
                    else {
                        rollForwardToEnd(true, false);
                    }
                }
                else {
                    changeRollbackStatus(feature, toIndex, false);
                    updateModelUpto(pfonfinus, false);
                }
            }
    }

    public void updateModelAfterFeatureEdited(Feature feature,
                                                    Feature rollBackedFeaturePriorToFeatureEditing) {
        NeoJournableArgument argsArray[] = {feature, rollBackedFeaturePriorToFeatureEditing};
        methodToJournal("updateModelAfterFeatureEdited", argsArray);
            // Commits the edit. toFeatureIndex is derived exactly as toIndex is in
            // updateModelAfterFeatureEditCancelled, and the journal entry is written before any
            // step runs.
            int toFeatureIndex = (rollBackedFeaturePriorToFeatureEditing == null ? 0 : rollBackedFeaturePriorToFeatureEditing.getIndex()-1);
            Feature pfonfinus = hasPreviousFeatureOfNextFeatureInNeedsUpdateState(feature);
            // When a later feature needs attention, the marks are cleared, RollBackFeatureIndex is
            // reset to the pre-edit rollback feature's index (or 0), and the model is updated up
            // to the feature just before the one needing attention.
            if (pfonfinus != null) {
                changeRollbackStatus(feature, toFeatureIndex, false);
                setRollBackFeatureIndexSilently(((rollBackedFeaturePriorToFeatureEditing == null) ? 0 : rollBackedFeaturePriorToFeatureEditing.getIndex()));
                updateModelUpto(pfonfinus, false);
            } else if (feature.needsAttention()) {
                changeRollbackStatus(feature, toFeatureIndex, false);
                updateModelUpto(getSortedFeatures().lastElement(), false);
            } else {
                // With nothing needing attention, the model rolls forward with the cancel flag
                // off, either to the pre-edit rollback feature (excluded) or to the end.
                if (rollBackedFeaturePriorToFeatureEditing != null) {
                    rollForward(rollBackedFeaturePriorToFeatureEditing, false, false, false);
                } else {
                    rollForwardToEnd(false, false);
                }
            }
    }

    public boolean updateModelUpto(Feature feature) {
        // Delegates with journaling on.
        return updateModelUpto(feature, true);
    }

    public boolean updateModelUpto(Feature feature, boolean journalCommand) {
        NeoProperty args = new NeoProperty();
        args.put("Feature", feature);
        // The Status entry of the reply is returned. Journaling follows the command, so an update
        // that throws leaves no entry.
        NeoProperty response = execute("UpdateModelUpto", args);
        boolean status = response.getBoolean("Status");
        if (journalCommand) {
            NeoJournableArgument argsArray[] = {feature};
            methodToJournal("updateModelUpto", argsArray);
        }
        return status;
    }

    public boolean suppress(List<Feature> features) {
        // Sends SuppressFeature through executeAndWait and journals the list afterwards. The
        // result is always true.
        NeoProperty args = new NeoProperty();
        NeoCommandHelper.addClientServerObjectListTo(args, "Features", features);
        executeAndWait("SuppressFeature", args);
        NeoJournableArgument argsArray[] = {new NeoJournalObjectVectorArg(features)};
        methodToJournal("suppress", argsArray);
        return true;
    }

    public boolean suppress(List<Feature> features, List<FeatureGroup> featureGroups) {
        // Group members are added only if they are neither suppressed nor rolled back, and the
        // HashSet removes duplicates between the two sources. Features reach the server in the
        // set's iteration order, not index order.
        Set<Feature> allFeatures = new HashSet<Feature>(features);

        for (FeatureGroup fg: featureGroups) {
            for (Feature f: fg.getAllFeatures()) {
                if (!f.isSuppressed() && !f.isRollBacked()) {
                    allFeatures.add(f);
                }
            }
        }

        NeoProperty args = new NeoProperty();
        NeoCommandHelper.addClientServerObjectListTo(args, "Features", new ArrayList<Feature>(allFeatures));
        executeAndWait("SuppressFeature", args);
        // The journal keeps the caller's lists, not the expanded set, so a replay expands the
        // groups again against the model as it stands then.
        NeoJournableArgument argsArray[] = {new NeoJournalObjectVectorArg(features), new NeoJournalObjectVectorArg(featureGroups)};
        methodToJournal("suppress", argsArray);
        return true;
    }

    public boolean unSuppress(List<Feature> features) {
        NeoProperty args = new NeoProperty();
        NeoCommandHelper.addClientServerObjectListTo(args, "Features", features);
        executeAndWait("UnSuppressFeature", args);
        NeoJournableArgument argsArray[] = {new NeoJournalObjectVectorArg(features)};
        methodToJournal("unSuppress", argsArray);
        return true;
    }

    public boolean unSuppress(List<Feature> features, List<FeatureGroup> featureGroups) {
        // Group members are added only when currently suppressed. Unlike suppress, rolled-back
        // state is not checked.
        Set<Feature> allFeatures = new HashSet<Feature>(features);

        for (FeatureGroup fg: featureGroups) {
            for (Feature f: fg.getAllFeatures()) {
                if (f.isSuppressed()) {
                    allFeatures.add(f);
                }
            }
        }
        NeoProperty args = new NeoProperty();
        NeoCommandHelper.addClientServerObjectListTo(args, "Features", new ArrayList<Feature>(allFeatures));
        executeAndWait("UnSuppressFeature", args);
        NeoJournableArgument argsArray[] = {new NeoJournalObjectVectorArg(features), new NeoJournalObjectVectorArg(featureGroups)};
        methodToJournal("unSuppress", argsArray);
        return true;
    }

    public void printFeatureExecutionStats(List<Feature> features) {
        // CSV false is sent with the features, and each line of the FeaturesStats reply is printed
        // to the simulation's output.
        NeoProperty args = new NeoProperty();
        NeoCommandHelper.addClientServerObjectListTo(args, "Features", features);
        args.put("CSV", false);
        NeoProperty response = execute("GetFeatureExecutionStats", args);
        Vector<String> strs = response.getVector("FeaturesStats");
        Simulation sim = getModel().getSimulation();
        for (String s:strs) {
            sim.println(s);
        }
    }

    /**
     * @param editingFeature - flag to indicate that the feature is being edited
     */
    public void rollBack(Feature feature, boolean editingFeature, boolean journalCommand) {
        // Uses executeAndWait. updateModelForEditingFeature calls this with journaling off,
        // because its own entry covers the call.
        NeoProperty args = new NeoProperty();
        args.put("Feature", feature);
        args.put("EditingFeature",editingFeature);
        executeAndWait("RollBack", args);
        if (journalCommand) {
            NeoJournableArgument argsArray[] = {feature, new NeoBoolArg(editingFeature)};
            methodToJournal("rollBack", argsArray);
        }
    }

    public void rollBack(Feature feature, boolean editingFeature) {
        // Delegates with journaling on.
        rollBack(feature, editingFeature, true);
    }

    public void rollBack(Feature feature) {
        // Rolls back without the editing flag and journals.
        rollBack(feature, false, true);
    }

    public void rollBack(FeatureGroup fg) {
        // Rolls back to the lowest-index feature of the group, found by sorting the Vector that
        // getAllFeatures returns. An empty group makes get(0) throw.
        Vector<Feature>features = fg.getAllFeatures();
        Collections.sort(features, new FeatureIndicesComparator());
        NeoProperty args = new NeoProperty();
        args.put("Feature", features.get(0));
        args.put("EditingFeature",false);
        executeAndWait("RollBack", args);
        // The group, not the chosen feature, is journaled, so a replay resolves the first feature
        // again from the group.
        NeoJournableArgument argsArray[] = {fg};
        methodToJournal("rollBack", argsArray);
    }

    public void rollBack(int featureIndex) {
        // Sends FeatureIndex rather than a feature, so an index that no feature has is passed to
        // the server unchanged.
        NeoProperty args = new NeoProperty();
        args.put("FeatureIndex", featureIndex);
        executeAndWait("RollBack", args);
        NeoJournableArgument argsArray[] = {new NeoIntArg(featureIndex)};
        methodToJournal("rollBack", argsArray);
    }

    private String getTimestamp() {
        java.sql.Timestamp timestamp = new java.sql.Timestamp(System.currentTimeMillis());
        return timestamp.toString();
    }

  /**
   * Orders features by ascending index, computed as the difference of the two indices.
   * FeatureFeatureGroupComparator and several sorts in this class rely on the same ordering.
   */
  public static class FeatureIndicesComparator implements Comparator<Feature> {
    @Override
    public int compare(Feature first, Feature second) {
      return first.getIndex() - second.getIndex();
    }
  }

    /**
     * Tells if the all features downstream of the indicated feature are invisible.
     * @param feature helper feature
     * @return the result
     */
    public boolean areAllDownstreamFeaturesInvisible(Feature feature) {
        // Sorts a copy of the features by index and advances i just past the given feature. ret
        // starts true only if at least one feature follows it, so a feature that is last or absent
        // gives false. For example, with indices 1..5 and feature 3, features 4 and 5 are checked,
        // and any visible one makes the result false.
        List<Feature> features = new ArrayList<Feature>(getFeatures());
        Collections.sort(features, new FeatureIndicesComparator());

        int i = 0;
        while (i < features.size() && features.get(i++) != feature)
        {
        }
        boolean ret = i < features.size();
        while (i < features.size()) {
            if (features.get(i++).isVisibleOnTree()) {
                ret = false;
                break;
            }
        }
        return ret;
    }

    /**
     * Roll forward - enable all features upto feature
     * If flag includeFeature = false, stop before feature
     * If flag includeFeature = true,  include feature
     * @param feature
     * @param includeFeature
    */
    public void rollForward(Feature feature, boolean includeFeature, boolean featureEditingCanceled, boolean journalCommand) {
        // All three flags go to RollForward. The journal records the feature, includeFeature and
        // featureEditingCanceled, but not the journaling flag itself.
        NeoProperty args = new NeoProperty();
        args.put("Feature", feature);
        args.put("IncludeFeature", includeFeature);
        args.put("FeatureEditingCanceled",  featureEditingCanceled);
        executeAndWait("RollForward", args);
        if (journalCommand) {
            NeoJournableArgument argsArray[] = {feature, new NeoBoolArg(includeFeature), new NeoBoolArg(featureEditingCanceled)};
            methodToJournal("rollForward", argsArray);
        }
    }

    /**
     * Roll forward
     * @param feature
     * @param includeFeature
     */
    public void rollForward(Feature feature, boolean includeFeature) {
        // Rolls forward without the cancel flag and journals.
        rollForward(feature, includeFeature, false, true);
    }

    /**
     * Roll forward
     * @param feature
     * @param includeFeature
     * @param featureEditingCanceled
     */
    public void rollForward(Feature feature, boolean includeFeature, boolean featureEditingCanceled) {
        // Passes featureEditingCanceled through with journaling on.
        rollForward(feature, includeFeature, featureEditingCanceled, true);
    }

    /**
     * Roll forward - enable all features upto feature group including the last feature of the group
     * @param fg
     */
    public void rollForward(FeatureGroup fg) {
        // Finds the group's highest-index feature and rolls forward including it, without
        // journaling that inner call; the group is journaled instead. An empty group leaves
        // lastFeature null, and that null is passed on.
        Feature lastFeature = null;
        int maxIndex = -1;
        for (Feature f: fg.getAllFeatures()) {
            if (f.getIndex() > maxIndex) {
                maxIndex = f.getIndex();
                lastFeature = f;
            }
        }
        rollForward(lastFeature, true, false, false);
        NeoJournableArgument argsArray[] = {fg};
        methodToJournal("rollForward", argsArray);
    }


    /**
     * Roll to end - enable all features
     */
    public void rollForwardToEnd(boolean featureEditingCanceled, boolean journalCommand) {
        // Sends only the cancel flag. The journal entry records it, so a replay uses the
        // two-argument form only when both flags were given.
        NeoProperty args = new NeoProperty();
        args.put("FeatureEditingCanceled", featureEditingCanceled);
        executeAndWait("RollForwardToEnd", args);
        if (journalCommand) {
            NeoJournableArgument argsArray[] = {new NeoBoolArg(featureEditingCanceled)};
            methodToJournal("rollForwardToEnd", argsArray);
        }
    }

    /**
     * Roll to end - enable all features
     */
    public void rollForwardToEnd(boolean featureEditingCanceled) {
        // Delegates with journaling on.
        rollForwardToEnd(featureEditingCanceled, true);
    }

    /**
     * Roll to end - enable all features
     */
    public void rollForwardToEnd() {
        // Rolls to the end with no cancel flag and journals.
        rollForwardToEnd(false, true);
    }
    /**
     * Checks for a rollback feature and return it.
     * @return Feature rollback feature
     */
    public Feature hasRollbackFeature() {
        // Looks up the feature whose index equals RollBackFeatureIndex. A null result means no
        // feature has that index.
        int featureIndex = getInt("RollBackFeatureIndex");
        return (hasFeatureWithIndex(featureIndex));
   }

   public Collection<Feature> getFeatures() {
      // Returns getObjects directly, with no copy made here. exportAsJournal casts this result to
      // Vector.
      return getObjects();
   }

    public Vector<Feature> getAllFeaturesSorted() {
        // Sorts the Vector returned by getAllFeatures in place and returns that same Vector.
        Vector<Feature> allFeatures = getAllFeatures();
        Collections.sort(allFeatures, new FeatureIndicesComparator());
        return allFeatures;
    }

   public Vector<Feature> getSortedFeatures() {
      // When getObjects returns a Vector, that same Vector is sorted in place and returned;
      // otherwise a new sorted Vector is built. Callers such as
      // hasPreviousFeatureOfNextFeatureInNeedsUpdateState then work by position in index order.
      Collection<Feature> coll = getObjects();
      Vector<Feature> sortedFeatures = null;
      if (coll instanceof Vector)
      {
         sortedFeatures = ( Vector<Feature>) coll;
      }
      else
      {
        sortedFeatures = new Vector<Feature>(coll);
      }
      Collections.sort(sortedFeatures,new FeatureIndicesComparator());
      return sortedFeatures;
   }

    /**
     * Return the feature with index
     * @param index the feature index
     * @return the feature, or null if there is none
     */
    private Feature hasFeatureWithIndex(int index) {
        // Same linear scan as getFeature. The first match wins and a miss returns null.
        for (Feature f:getFeatures()) {
            if (f.getIndex() == index) {
                return f;
            }
        }
        return null;
    }

    /**
     * Returns the previous feature
     * @param f the feature
     * @return the previous feature
     */
    public Feature hasPreviousFeature(Feature f) {
        // Returns the feature whose index is exactly one lower. A gap in the numbering, or a
        // feature with no lower neighbour, gives null.
        return hasFeatureWithIndex(f.getIndex()-1);
    }

    private Feature getFeatureWithIndex(int index) {
        // Unlike hasFeatureWithIndex, a missing index throws a NeoException that names the index.
        Feature f = hasFeatureWithIndex(index);
        if (f == null) {
            throw new NeoException("Could not find Feature with index " + index);
        }
        return f;
    }

    public Vector<Feature> getIntermediateFeatures(Feature firstFeature, Feature lastFeature) {
        // Keeps features strictly between the two indices, whichever argument order is used. A
        // null firstFeature means 0 and a null lastFeature means Integer.MAX_VALUE. With indices
        // 1..6, (2, 5) and (5, 2) both give 3 and 4, and (null, 4) gives 1, 2, 3.
        Vector<Feature> allFeatures = getAllFeatures();
        int lowerIndex = (firstFeature == null ? 0 :firstFeature.getIndex());
        int upperIndex = (lastFeature == null ? Integer.MAX_VALUE :lastFeature.getIndex());
        int l = (lowerIndex < upperIndex ? lowerIndex : upperIndex);
        int u = (lowerIndex < upperIndex ? upperIndex : lowerIndex);
        allFeatures.removeIf(f -> f.getIndex() <= l || f.getIndex() >= u);
        Collections.sort(allFeatures, new FeatureIndicesComparator());
        return allFeatures;
    }

    /**
     * Return all features before the feature (exclusive)
     * @param feature the feature
     * @return list of features
     */
    public Vector<Feature> getAllFeaturesBefore(Feature feature) {
        // Passes null as the lower bound, so every feature with a lower index is kept.
        return getIntermediateFeatures(null, feature);
    }

    /**
     * Return all features after the feature (exclusive)
     * @param feature the feature
     * @return list of features
     */
    public Vector<Feature> getAllFeaturesAfter(Feature feature) {
        // Passes null as the upper bound, so every feature with a higher index is kept.
        return getIntermediateFeatures(feature, null);
    }

    public Vector<FeatureGroup> getFeatureGroups() {
        // Reads the FeatureGroups object vector. getChildren, printFeatureTree and exportAsJournal
        // all start from it.
        return getObjectVector("FeatureGroups");
    }

    public FeatureGroup getFeatureGroup(String name) {
        // Returns the first group whose presentation name equals name. journalChild writes group
        // references as calls to this method. name must not be null, since equals is called on it.
        Vector<FeatureGroup> childGroups = getObjectVector("FeatureGroups");
        for (FeatureGroup fg: childGroups) {
            if (name.equals(fg.getPresentationName())) {
                return fg;
           }
        }
        return null;
    }

    @Override
    public Collection<Object> getChildren() {
        // Lists features that are visible on the tree and not in a group, then every group from
        // getFeatureGroups. getChildrenComparator supplies the ordering between the two kinds.
        List<Object> objects = new ArrayList<Object>();
        for (Feature f: getFeatures()) {
            if (f.isVisibleOnTree() && f.getParentGroup() == null) {
                objects.add(f);
            }
        }
        objects.addAll(getFeatureGroups());
        return objects;
    }

    /**
     * Compares features and groups by their getIndex values together. An object of any other type
     * counts as index 0. For example, a group with index 4 sorts between features 3 and 5.
     */
    static class FeatureFeatureGroupComparator implements Comparator<Object> {
        @Override
        public int compare (Object a, Object b) {
            int ai = 0;
            int bi = 0;
            if (a instanceof Feature) {
               ai = ((Feature)a).getIndex();
            }
            if (b instanceof Feature) {
               bi =  ((Feature)b).getIndex();
            }

            if (a instanceof FeatureGroup) {
               ai = ((FeatureGroup)a).getIndex();
            }
            if (b instanceof FeatureGroup) {
               bi = ((FeatureGroup)b).getIndex();
            }
            return (ai - bi);
        }
    }

    @Override
    public Comparator<Object> getChildrenComparator() {
        return new FeatureFeatureGroupComparator();
    }

    /**
     * Mark the dependent features that depend on this feature as not up to date
     * @param feature
     */
    public void markDependentNotUptodate(Feature feature, boolean journalCommand) {
        // Sends MarkAffectedFeatures and journals after the command when asked.
        NeoProperty args = new NeoProperty();
        args.put("Feature", feature);
        execute("MarkAffectedFeatures", args);
        if (journalCommand) {
            NeoJournableArgument argsArray[] = {feature};
            methodToJournal("markDependentNotUptodate", argsArray);
        }
    }

    public void markDependentNotUptodate(Feature feature) {
        // Delegates with journaling on.
        markDependentNotUptodate(feature, true);
    }

  public Collection<SketchPlane> getSketchPlanes() {
    // Filters getFeatures by type in its iteration order, without sorting. The getters below for
    // points, axes, coordinate systems, reference geometries and sketches follow the same pattern.
    List<SketchPlane> sketchPlanes = new ArrayList<>();
    for(Feature feature : this.getFeatures()) {
      if(feature instanceof SketchPlane) {
        SketchPlane sketchPlane = (SketchPlane)feature;
        sketchPlanes.add(sketchPlane);
      }
    }
    return sketchPlanes;
  }

  public Collection<ReferencePoint> getReferencePoints() {
    List<ReferencePoint> referencePoints = new ArrayList<>();
    for(Feature feature : this.getFeatures()) {
      if(feature instanceof ReferencePoint) {
        ReferencePoint referencePoint = (ReferencePoint)feature;
        referencePoints.add(referencePoint);
      }
    }
    return referencePoints;
  }

  public Collection<ReferenceAxis> getReferenceAxes() {
    List<ReferenceAxis> referenceAxes = new ArrayList<>();
    for(Feature feature : this.getFeatures()) {
      if(feature instanceof ReferenceAxis) {
        ReferenceAxis referenceAxis = (ReferenceAxis)feature;
        referenceAxes.add(referenceAxis);
      }
    }
    return referenceAxes;
  }

  public Collection<ReferenceCoordinateSystem> getReferenceCoordinateSystems() {
    List<ReferenceCoordinateSystem> referenceCoordSystems = new ArrayList<>();
    for(Feature feature : this.getFeatures()) {
      if(feature instanceof ReferenceCoordinateSystem) {
        ReferenceCoordinateSystem refCsys = (ReferenceCoordinateSystem)feature;
        referenceCoordSystems.add(refCsys);
      }
    }
    return referenceCoordSystems;
  }

  public Collection<ReferenceGeometry> getReferenceGeometries() {
    List<ReferenceGeometry> referenceGeometries = new ArrayList<>();
    for(Feature feature : this.getFeatures()) {
      if(feature instanceof ReferenceGeometry) {
        ReferenceGeometry referenceGeometry = (ReferenceGeometry)feature;
        referenceGeometries.add(referenceGeometry);
      }
    }
    return referenceGeometries;
  }

  public Collection<Sketch> getSketches() {
    List<Sketch> sketches = new ArrayList<>();
    for(Feature feature : this.getFeatures()) {
      if(feature instanceof Sketch) {
        Sketch sketch = (Sketch)feature;
        sketches.add(sketch);
      }
    }
    return sketches;
  }

  public Collection<Sketch3D> getSketches3D() {
    List<Sketch3D> sketches = new ArrayList<>();
    for(Feature feature : this.getFeatures()) {
      if(feature instanceof Sketch3D) {
        Sketch3D sketch = (Sketch3D)feature;
        sketches.add(sketch);
      }
    }
    return sketches;
  }

  public CanonicalReferenceCoordinateSystem getCanonicalReferenceCoordinateSystem() {
    // Returns the first CanonicalReferenceCoordinateSystem met in iteration order, or null if
    // there is none.
    CanonicalReferenceCoordinateSystem crcs = null;
    for(Feature feature : this.getFeatures()) {
      if(feature instanceof CanonicalReferenceCoordinateSystem) {
        crcs = (CanonicalReferenceCoordinateSystem)feature;
        break;
      }
    }
    return crcs;
  }

  public NeoProperty repositionFeature(Feature sourceFeature, Feature referenceFeature) {
    // Delegates with no destination group.
    return this.repositionFeature(sourceFeature, referenceFeature, null);
  }

  public NeoProperty repositionFeature(Feature sourceFeature, Feature referenceFeature,
      FeatureGroup destinationFeatureGroup) {
    // DestinationFeatureGroup is sent and journaled only when given, so the entry has two or three
    // arguments and a replay calls the matching overload. The reply from RepositionFeature is
    // returned unchanged.
    NeoProperty args = new NeoProperty();
    args.put("Feature", sourceFeature);
    args.put("ReferenceFeature", referenceFeature);
    if(destinationFeatureGroup != null) {
      args.put("DestinationFeatureGroup", destinationFeatureGroup);
    }

    NeoProperty result = this.execute("RepositionFeature", args);

    ArrayList<NeoJournableArgument> argsArray = new ArrayList<>();
    argsArray.add(sourceFeature);
    argsArray.add(referenceFeature);
    if(destinationFeatureGroup != null) {
      argsArray.add(destinationFeatureGroup);
    }
    this.methodToJournal("repositionFeature", 
        argsArray.toArray(new NeoJournableArgument[argsArray.size()]));

    return result;
  }

  public MergeFacesFeature createMergeFacesFeature(List<Face> faces) {
    NeoProperty args = new NeoProperty();
    // A null or empty list omits Faces and journals with no argument array, which a replay maps to
    // the no-argument creator. A non-empty list is journaled as a vector.
    if(faces != null && !faces.isEmpty()) {
      CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", faces);
    }

    NeoProperty response = this.execute("CreateMergeFacesFeature", args);
    ClientServerObjectKey newFeatureKey = 
        (ClientServerObjectKey)response.getObjectKey("MergeFacesFeature", this.getObjectRegistry());
    MergeFacesFeature created = (MergeFacesFeature)newFeatureKey.getObject();

    if(faces != null && !faces.isEmpty()) {
      NeoJournableArgument[] argsArray = { new NeoJournalObjectVectorArg(faces) };
      this.methodToJournal("createMergeFacesFeature", argsArray, created, MergeFacesFeature.class);
    } else {
      this.methodToJournal("createMergeFacesFeature", created, MergeFacesFeature.class);
    }

    return created;
  }

  public MergeFacesFeature createMergeFacesFeature() {
    // Passes null, so Faces is omitted and the entry carries no arguments.
    return this.createMergeFacesFeature(null);
  }

  public Collection<CoordinateSystem> getExportedCoordinateSystems() {
    // Sketch planes are tested first and then skipped with continue, so a feature that is both a
    // SketchPlane and a ReferenceCoordinateSystem adds only its plane's system. Null systems are
    // left out.
    ArrayList<CoordinateSystem> allExportedCsys = new ArrayList<>();
    for(Feature feature : this.getFeatures()) {
      if(feature instanceof SketchPlane) {
        SketchPlane plane = (SketchPlane)feature;
        CoordinateSystem csys = plane.getCoordinateSystem();
        if(csys != null) {
          allExportedCsys.add(csys);
        }
        continue;
      }
      if(feature instanceof ReferenceCoordinateSystem) {
        ReferenceCoordinateSystem refCsys = (ReferenceCoordinateSystem)feature;
        CoordinateSystem csys = refCsys.getCoordinateSystem();
        if(csys != null) {
          allExportedCsys.add(csys);
        }
      }
    }
    return allExportedCsys;
  }

  public Collection<Feature> getDependentFeatures(Feature feature, boolean includeWeakDependency) {
    // Asks the server with the weak-dependency choice and resolves the returned objects through
    // this manager's registry. Nothing is journaled for this query.
    NeoProperty args = new NeoProperty();
    args.put("Feature", feature);
    args.put("IncludeWeakDependency", includeWeakDependency);

    NeoProperty response = this.execute("GetDependentFeatures", args);
    Collection<Feature> dependentFeatures = 
        response.getObjectVector("DependentFeatures", this.getObjectRegistry());

    return dependentFeatures;
  }

  public Collection<Feature> getDependsOnFeatures(Feature feature, boolean includeWeakDependency) {
    // Mirror of getDependentFeatures in the other direction: it returns what the feature depends
    // on.
    NeoProperty args = new NeoProperty();
    args.put("Feature", feature);
    args.put("IncludeWeakDependency", includeWeakDependency);

    NeoProperty response = this.execute("GetDependsOnFeatures", args);
    Collection<Feature> dependsOnFeatures = 
        response.getObjectVector("DependsOnFeatures", this.getObjectRegistry());

    return dependsOnFeatures;
  }

  public SplitFacesByBoundaryPoints createSplitFacesByBoundaryPoints() {
    // Sends a model-bound empty argument set and journals an empty array.
    CadObjectNeoProperty args = new CadObjectNeoProperty(this.getModel());

    NeoProperty response = this.execute("CreateSplitFacesByBoundaryPoints", args);
    ClientServerObjectKey newFeatureKey = 
        (ClientServerObjectKey)response.getObjectKey("SplitFacesByBoundaryPoints", 
            this.getObjectRegistry());
    SplitFacesByBoundaryPoints splitFaceFeature = 
        (SplitFacesByBoundaryPoints)newFeatureKey.getObject();

    NeoJournableArgument argsArray[] = {  };
    this.methodToJournal("createSplitFacesByBoundaryPoints", argsArray, splitFaceFeature,
        SplitFacesByBoundaryPoints.class);

    return splitFaceFeature;
  }

  /**
   * @deprecated Use createSplitEdgesByPoints_2() instead.
   */
  @Deprecated
  public SplitEdgesByPoints createSplitEdgesByPoints() {
    // Sends CreationVersion 1. createSplitEdgesByPoints_2 sends no arguments at all.
    CadObjectNeoProperty args = new CadObjectNeoProperty(this.getModel());
    args.put("CreationVersion", 1);

    NeoProperty response = this.execute("CreateSplitEdgesByPoints", args);
    ClientServerObjectKey newFeatureKey = 
        (ClientServerObjectKey)response.getObjectKey("SplitEdgesByPoints", this.getObjectRegistry()
            );
    SplitEdgesByPoints splitEdgesFeature = (SplitEdgesByPoints)newFeatureKey.getObject();

    NeoJournableArgument argsArray[] = {  };
    this.methodToJournal("createSplitEdgesByPoints", argsArray, splitEdgesFeature, 
        SplitEdgesByPoints.class);

    return splitEdgesFeature;
  }

  public SplitEdgesByPoints createSplitEdgesByPoints_2() {

    // Sends no argument set and journals under the _2 name.
    NeoProperty response = this.execute("CreateSplitEdgesByPoints");
    ClientServerObjectKey newFeatureKey = 
        (ClientServerObjectKey)response.getObjectKey("SplitEdgesByPoints", this.getObjectRegistry()
            );
    SplitEdgesByPoints splitEdgesFeature = (SplitEdgesByPoints)newFeatureKey.getObject();

    NeoJournableArgument argsArray[] = {  };
    this.methodToJournal("createSplitEdgesByPoints_2", argsArray, splitEdgesFeature, 
        SplitEdgesByPoints.class);

    return splitEdgesFeature;
  }

  public SplitFaceByUVPoint createSplitFaceByUVPoint() {
    // Sends a model-bound empty argument set and journals an empty array.
    CadObjectNeoProperty args = new CadObjectNeoProperty(this.getModel());

    NeoProperty response = this.execute("CreateSplitFaceByUVPoint", args);
    ClientServerObjectKey newFeatureKey = 
        (ClientServerObjectKey)response.getObjectKey("SplitFaceByUVPoint", this.getObjectRegistry()
            );
    SplitFaceByUVPoint splitFaceFeature = (SplitFaceByUVPoint)newFeatureKey.getObject();

    NeoJournableArgument argsArray[] = {  };
    this.methodToJournal("createSplitFaceByUVPoint", argsArray, splitFaceFeature, 
        SplitFaceByUVPoint.class);

    return splitFaceFeature;
  }

  public FillHolesFeature createFillHolesFeature(Vector<Body> bodies) {
    NeoProperty args = new NeoProperty();
    // A null or empty list omits Bodies and journals with no argument array, keeping the entry in
    // the shape of the no-argument method.
    if(bodies != null && !bodies.isEmpty()) {
      NeoCommandHelper.addClientServerObjectsTo(args, "Bodies", bodies);
    }

    NeoProperty response = this.execute("CreateFillHolesFeature", args);
    ClientServerObjectKey newFeatureKey = 
        (ClientServerObjectKey)response.getObjectKey("FillHolesFeature", this.getObjectRegistry());
    FillHolesFeature createdFeature = (FillHolesFeature)newFeatureKey.getObject();

    if(bodies != null && !bodies.isEmpty()) {
      NeoJournableArgument[] argsArray = { new NeoJournalObjectVectorArg(bodies) };
      this.methodToJournal("createFillHolesFeature", argsArray, createdFeature, 
          FillHolesFeature.class);
    } else {
      this.methodToJournal("createFillHolesFeature", createdFeature, FillHolesFeature.class);
    }

    return createdFeature;
  }

  public FillHolesFeature createFillHolesFeature(Vector<Body> bodies, Vector<BodyGroup> bodyGroups) {
    NeoProperty args = new NeoProperty();
    // Null or empty inputs are replaced by empty vectors after the command arguments are built.
    // Empty lists are therefore never sent, but the entry always has two vector arguments and a
    // replay uses this overload.
    boolean hasBodies = bodies != null && !bodies.isEmpty();
    boolean hasBodyGroups = bodyGroups != null && !bodyGroups.isEmpty();

    if(hasBodies) {
      NeoCommandHelper.addClientServerObjectsTo(args, "Bodies", bodies);
    } else {
      bodies = new Vector<>();
    }
    if(hasBodyGroups) {
      NeoCommandHelper.addClientServerObjectsTo(args, "BodyGroups", bodyGroups);
    } else {
      bodyGroups = new Vector<>();
    }

    NeoProperty response = this.execute("CreateFillHolesFeature", args);
    ClientServerObjectKey newFeatureKey = 
        (ClientServerObjectKey)response.getObjectKey("FillHolesFeature", this.getObjectRegistry());
    FillHolesFeature createdFeature = (FillHolesFeature)newFeatureKey.getObject();

    NeoJournableArgument[] argsArray = { new NeoJournalObjectVectorArg(bodies),
                                         new NeoJournalObjectVectorArg(bodyGroups)  };
    this.methodToJournal("createFillHolesFeature", argsArray, createdFeature, 
        FillHolesFeature.class);

    return createdFeature;
  }

  public FillHolesFeature createFillHolesFeature() {
    // Passes null for both, so nothing is sent and the entry has two empty vectors.
    return this.createFillHolesFeature(null, null);
  }

  public OptimizeEdgesFeature createOptimizeEdgesFeature() {
    // Sends a model-bound empty argument set and journals through the no-array form.
    CadObjectNeoProperty args = new CadObjectNeoProperty(this.getModel());

    NeoProperty response = this.execute("CreateOptimizeEdgesFeature", args);
    ClientServerObjectKey newFeatureKey = 
        (ClientServerObjectKey)response.getObjectKey("OptimizeEdgesFeature", this.getObjectRegistry
        ());
    OptimizeEdgesFeature created = (OptimizeEdgesFeature)newFeatureKey.getObject();

    this.methodToJournal("createOptimizeEdgesFeature", created, OptimizeEdgesFeature.class);

    return created;
  }

  public RemoveRedundantEdgesFeature createRemoveRedundantEdgesFeature() {
    // Same shape as the optimize-edges creator.
    CadObjectNeoProperty args = new CadObjectNeoProperty(this.getModel());

    NeoProperty response = this.execute("CreateRemoveRedundantEdgesFeature", args);
    ClientServerObjectKey newFeatureKey = 
        (ClientServerObjectKey)response.getObjectKey("RemoveRedundantEdgesFeature", 
            this.getObjectRegistry());
    RemoveRedundantEdgesFeature created = (RemoveRedundantEdgesFeature)newFeatureKey.getObject();

    this.methodToJournal("createRemoveRedundantEdgesFeature", created, 
        RemoveRedundantEdgesFeature.class);

    return created;
  }

  public MergeEdgesFeature createMergeEdgesFeature(List<Edge> edges) {
    NeoProperty args = new NeoProperty();
    // A null or empty list omits Edges and journals with no argument array. A non-empty list is
    // journaled as a vector.
    if(edges != null && !edges.isEmpty()) {
      CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Edges", edges);
    }

    NeoProperty response = this.execute("CreateMergeEdgesFeature", args);
    ClientServerObjectKey newFeatureKey = 
        (ClientServerObjectKey)response.getObjectKey("MergeEdgesFeature", this.getObjectRegistry());
    MergeEdgesFeature created = (MergeEdgesFeature)newFeatureKey.getObject();

    if(edges != null && !edges.isEmpty()) {
      NeoJournableArgument[] argsArray = { new NeoJournalObjectVectorArg(edges) };
      this.methodToJournal("createMergeEdgesFeature", argsArray, created, MergeEdgesFeature.class);
    } else {
      this.methodToJournal("createMergeEdgesFeature", created, MergeEdgesFeature.class);
    }

    return created;
  }

  public MergeEdgesFeature createMergeEdgesFeature() {
    // Passes null, so no edges are sent.
    return this.createMergeEdgesFeature(null);
  }

  public RepairBodiesFeature createRepairBodiesFeature() {
    // Sends a model-bound empty argument set.
    CadObjectNeoProperty args = new CadObjectNeoProperty(this.getModel());

    NeoProperty response = this.execute("CreateRepairBodiesFeature", args);
    ClientServerObjectKey newFeatureKey = 
        (ClientServerObjectKey)response.getObjectKey("RepairBodiesFeature", this.getObjectRegistry
        ());
    RepairBodiesFeature created = (RepairBodiesFeature)newFeatureKey.getObject();

    this.methodToJournal("createRepairBodiesFeature", created, RepairBodiesFeature.class);

    return created;
  }

  public RepairFacesFeature createRepairFacesFeature(List<Face> faces) {
    NeoProperty args = new NeoProperty();
    // Same null-or-empty rule as the merge creators: Faces is sent and journaled only when
    // non-empty.
    if(faces != null && !faces.isEmpty()) {
      CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", faces);
    }

    NeoProperty response = this.execute("CreateRepairFacesFeature", args);
    ClientServerObjectKey newFeatureKey = 
        (ClientServerObjectKey)response.getObjectKey("RepairFacesFeature", this.getObjectRegistry());
    RepairFacesFeature created = (RepairFacesFeature)newFeatureKey.getObject();

    if(faces != null && !faces.isEmpty()) {
      NeoJournableArgument[] argsArray = { new NeoJournalObjectVectorArg(faces) };
      this.methodToJournal("createRepairFacesFeature", argsArray, created, RepairFacesFeature.class);
    } else {
      this.methodToJournal("createRepairFacesFeature", created, RepairFacesFeature.class);
    }

    return created;
  }

  public RepairFacesFeature createRepairFacesFeature() {
    // Passes null, so no faces are sent.
    return this.createRepairFacesFeature(null);
  }

  public ExtendSolidFeature createExtendSolidFeature() {

    // Sends no argument set and journals through the no-array form.
    NeoProperty response = this.execute("CreateExtendSolidFeature");
    ClientServerObjectKey newFeatureKey = 
        (ClientServerObjectKey)response.getObjectKey("ExtendSolidFeature", this.getObjectRegistry());
    ExtendSolidFeature created = (ExtendSolidFeature)newFeatureKey.getObject();

    this.methodToJournal("createExtendSolidFeature", created, ExtendSolidFeature.class);

    return created;
  }

  public MoveFacesFeature createMoveFacesFeature() {

    // Sends CreateMoveFacesFeature with no argument set.
    NeoProperty response = this.execute("CreateMoveFacesFeature");
    ClientServerObjectKey newFeatureKey = 
        (ClientServerObjectKey)response.getObjectKey("MoveFacesFeature", this.getObjectRegistry());
    MoveFacesFeature created = (MoveFacesFeature)newFeatureKey.getObject();

    this.methodToJournal("createMoveFacesFeature", created, MoveFacesFeature.class);

    return created;
  }

  public ReplaceFaceFeature createReplaceFaceFeature() {

    // Sends CreateReplaceFaceFeature with no argument set.
    NeoProperty response = this.execute("CreateReplaceFaceFeature");
    ClientServerObjectKey newFeatureKey = 
        (ClientServerObjectKey)response.getObjectKey("ReplaceFaceFeature", this.getObjectRegistry()
            );
    ReplaceFaceFeature replaceFaceFeature = (ReplaceFaceFeature)newFeatureKey.getObject();

    this.methodToJournal("createReplaceFaceFeature", replaceFaceFeature, ReplaceFaceFeature.class);

    return replaceFaceFeature;
  }

  /**
   * Adds all invisible features that lie between the first and the last of the given features.
   * 
   * @param features the features to extend; sorted by index as a side effect
   */
  private void addIntermediateInvisibleFeatures(Vector<Feature> features) {
    // Fewer than two features leave no range between them, so the vector is left as is.
    if(features.size() < 2)
      return;

    Collection<Feature> allFeaturesColl = this.getFeatures();
    Vector<Feature> allFeatures = null;

    // As in getSortedFeatures, a Vector from getFeatures is sorted in place rather than copied.
    if(allFeaturesColl instanceof Vector<?>) {
      allFeatures = (Vector<Feature>)allFeaturesColl;
    } else {
      allFeatures = new Vector<>(allFeaturesColl);
    }

    Collections.sort(features, new FeatureIndicesComparator());
    Collections.sort(allFeatures, new FeatureIndicesComparator());

    Vector<Feature> featuresToAdd = new Vector<>();
    boolean startAdding = false;

    // Walks all features in index order from the first selected one up to, but not including, the
    // last, collecting invisible features not already selected. For example, selecting 2 and 6
    // with 4 hidden adds 4. Additions are appended, so the vector is no longer in index order
    // afterwards.
    for(Feature f : allFeatures) {
      if(f == features.firstElement())
        startAdding = true;

      if(f == features.lastElement()) {
        break;
      }

      if(startAdding && !f.isVisibleOnTree() && features.indexOf(f) == -1) {
        featuresToAdd.add(f);
      }
    }

    features.addAll(featuresToAdd);
  }

  public boolean canGroupFeatures(Vector<Feature> features, Vector<FeatureGroup> featureGroups) {
    // Returns false at once if any feature belongs to another owner. Otherwise it extends the
    // caller's vector with the hidden features in between, and the caller sees that change. It
    // then asks the server whether grouping is allowed; nothing is journaled.
    for(Feature f : features) {
      if(f.getFeatureOwner() != this)
        return false;
    }
    this.addIntermediateInvisibleFeatures(features);

    NeoProperty args = new NeoProperty();
    NeoCommandHelper.addClientServerObjectListTo(args, "Features", features);
    NeoCommandHelper.addClientServerObjectListTo(args, "FeatureGroups", featureGroups);

    NeoJournableArgument[] argsArray = { new NeoJournalObjectVectorArg(features),
                                         new NeoJournalObjectVectorArg(featureGroups)  };

    NeoProperty response = this.execute("CanGroupFeatures", args);
    return response.getBoolean("Can");
  }

  public FeatureGroup groupFeatures(Vector<Feature> features, Vector<FeatureGroup> featureGroups) {
    // Journals the caller's lists before extending the features with intermediate hidden ones, so
    // a replay extends them again the same way. The new group comes from the FeatureGroup key of
    // the reply.
    NeoJournableArgument[] argsArray = { new NeoJournalObjectVectorArg(features),
                                         new NeoJournalObjectVectorArg(featureGroups)  };
    this.methodToJournal("groupFeatures", argsArray);

    this.addIntermediateInvisibleFeatures(features);

    NeoProperty args = new NeoProperty();
    NeoCommandHelper.addClientServerObjectListTo(args, "Features", features);
    NeoCommandHelper.addClientServerObjectListTo(args, "FeatureGroups", featureGroups);

    NeoProperty response = this.execute("GroupFeatures", args);
    FeatureGroup created = (FeatureGroup)response.getObjectKey("FeatureGroup", this.getObjectRegistry()
        ).getObject();

    return created;
  }

  public void ungroupFeatureGroups(Vector<FeatureGroup> featureGroups) {
    // Journals before UngroupFeatureGroups runs, so the entry exists even if the command throws.
    NeoJournableArgument[] argsArray = { new NeoJournalObjectVectorArg(featureGroups)  };
    this.methodToJournal("ungroupFeatureGroups", argsArray);

    NeoProperty args = new NeoProperty();
    NeoCommandHelper.addClientServerObjectListTo(args, "FeatureGroups", featureGroups);

    this.execute("UngroupFeatureGroups", args);
  }

  public void moveIntoFeatureGroup(FeatureGroup destinationGroup, Vector<Feature> features,
      Vector<FeatureGroup> featureGroups) {
    // Journals before executing. The destination is wrapped in NeoJournalObjectArg, while the two
    // lists use vector arguments.
    NeoProperty args = new NeoProperty();
    args.put("DesitnationFeatureGroup", destinationGroup);
    NeoCommandHelper.addClientServerObjectListTo(args, "Features", features);
    NeoCommandHelper.addClientServerObjectListTo(args, "FeatureGroups", featureGroups);

    NeoJournableArgument argsArray[] = new NeoJournableArgument[] {new NeoJournalObjectArg(destinationGroup),
        new NeoJournalObjectVectorArg(features), new NeoJournalObjectVectorArg(featureGroups)};
    methodToJournal("moveIntoFeatureGroup", argsArray);
    execute("MoveIntoFeatureGroup", args);
  }

  public void moveInto(Vector<Feature> features, Vector<FeatureGroup> featureGroups) {
    // Journals under moveInto before sending the MoveToFeatureManager command.
    NeoProperty args = new NeoProperty();
    NeoCommandHelper.addClientServerObjectListTo(args, "Features", features);
    NeoCommandHelper.addClientServerObjectListTo(args, "FeatureGroups", featureGroups);

    NeoJournableArgument argsArray[] = new NeoJournableArgument[] {new NeoJournalObjectVectorArg(features),
        new NeoJournalObjectVectorArg(featureGroups)};
    methodToJournal("moveInto", argsArray);
    execute("MoveToFeatureManager", args);
  }

  public NeoSubject getCommandFinishedObservable() {
    // Lazy creation, so every caller shares one subject.
    if (_commandFinishedObservable == null)
      _commandFinishedObservable = new NeoSubject();
    return _commandFinishedObservable;
  }

  public void FeatureManagerCommandFinishedOnServer(NeoProperty args) {
    // Notifies the observers of the command-finished subject, creating it first if needed. The
    // args are not read.
    getCommandFinishedObservable().notifyObservers();
  }

  public void printFeatureTree() {
    // Recurses through each group's own features and subgroups, indenting three more spaces per
    // level and sorting each level with getChildrenComparator.
    class Crawler {
      void print(String nodeName, Collection<Feature> features, Collection<FeatureGroup> featureGroups,
          String indent) {
        List<Object> objects = new ArrayList<>();
        objects.addAll(features);
        objects.addAll(featureGroups);
        Collections.sort(objects, getChildrenComparator());

        System.out.println(indent + nodeName);
        for (Object o : objects) {
          if (o instanceof Feature)
            System.out.println(indent + "   " + ((Feature) o).getPresentationName());
          else {
            FeatureGroup fg = (FeatureGroup) o;
            print(fg.getPresentationName(), fg.getFeatures(), fg.getFeatureGroups(), indent + "   ");
          }
        }
      }
    }

    // Prints to standard output, starting from the features that have no parent group plus the
    // groups from getFeatureGroups.
    Crawler cw = new Crawler();
    System.out.print("\nClient Side Feature Tree :\n");
    Collection<Feature> features = getFeatures();
    features = features.stream().filter(f -> f.getParentGroup() == null).collect(Collectors.toList());
    cw.print(getPresentationName(), features, getFeatureGroups(), "");
  }

  @Override
  public String journalChild(ClientServerObject child) {
    // Feature groups are journaled as a getFeatureGroup call on this manager's symbol, so replay
    // finds them by name. Other children use the inherited form.
    if (child instanceof FeatureGroup)
      return asJournalSymbol() + ".getFeatureGroup(" + child.getAsStringArg() + ")";
    return super.journalChild(child);
  }

  public boolean canReposition(final Feature moveFeature, final Feature afterFeature) {
    // Returns false without asking the server when both features are the same or the moved one is
    // a CompositeFeature. Otherwise the reply's IsValidPosition decides.
    boolean retVal = false;
    if (moveFeature != afterFeature) {
      NeoProperty args = new NeoProperty();
      if (!(moveFeature instanceof CompositeFeature)) {
        args.put("Feature", moveFeature);
        args.put("ReferenceFeature", afterFeature);
        NeoProperty response = execute("QueryRepositionFeature", args);
        retVal = response.getBoolean("IsValidPosition");

      }

    }
    return retVal;

  }

  public RemoveSliverFacesFeature createRemoveSliverFacesFeature() {
    // Sends a model-bound empty argument set and journals through the no-array form.
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());

    NeoProperty response = execute("CreateRemoveSliverFacesFeature", args);

    ClientServerObjectKey newFeatureKey = response.getObjectKey("RemoveSliverFacesFeature", getObjectRegistry());
    RemoveSliverFacesFeature created = (RemoveSliverFacesFeature) newFeatureKey.getObject();
    methodToJournal("createRemoveSliverFacesFeature", created, RemoveSliverFacesFeature.class);
    return created;
  }

  public SplitFacesByEdgeProjection createSplitFacesByEdgeProjection() {
    // Same shape as the sliver-face creator.
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());

    NeoProperty response = execute("CreateSplitFacesByEdgeProjection", args);

    ClientServerObjectKey newFeatureKey = response.getObjectKey("SplitFacesByEdgeProjection", getObjectRegistry());
    SplitFacesByEdgeProjection created = (SplitFacesByEdgeProjection) newFeatureKey.getObject();
    methodToJournal("createSplitFacesByEdgeProjection", created, SplitFacesByEdgeProjection.class);
    return created;
  }

  public ZipEdges createZipEdgesFeature() {
    // The reply key ZipEdges matches the returned type.
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());

    NeoProperty response = execute("CreateZipEdgesFeature", args);

    ClientServerObjectKey newFeatureKey = response.getObjectKey("ZipEdges", getObjectRegistry());

    ZipEdges created = (ZipEdges) newFeatureKey.getObject();
    methodToJournal("createZipEdgesFeature", created, ZipEdges.class);

    return created;
  }

  public RemoveGashesFeature createRemoveGashesFeature() {
    // Same shape as the other repair creators.
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());

    NeoProperty response = execute("CreateRemoveGashesFeature", args);

    ClientServerObjectKey newFeatureKey = response.getObjectKey("RemoveGashesFeature", getObjectRegistry());
    RemoveGashesFeature created = (RemoveGashesFeature) newFeatureKey.getObject();
    methodToJournal("createRemoveGashesFeature", created, RemoveGashesFeature.class);
    return created;
  }

  public BoundingBodiesFeature createBoundingBodiesFeature(Vector<Body> bodies, Vector<BodyGroup> bodyGroups,
      Vector<CadFilter> cadFilters) {
    // All three lists are added without null checks and journaled as vectors in the same order.
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    NeoCommandHelper.addClientServerObjectsTo(args, "Bodies", bodies);
    NeoCommandHelper.addClientServerObjectsTo(args, "BodyGroups", bodyGroups);
    NeoCommandHelper.addClientServerObjectsTo(args, "CadFilters", cadFilters);

    NeoProperty response = execute("CreateBoundingBodiesFeature", args);

    ClientServerObjectKey newFeatureKey = response.getObjectKey("BoundingBodiesFeature", getObjectRegistry());
    BoundingBodiesFeature feature = (BoundingBodiesFeature) newFeatureKey.getObject();

    NeoJournableArgument argsArray[] = new NeoJournableArgument[] {new NeoJournalObjectVectorArg(bodies),
        new NeoJournalObjectVectorArg(bodyGroups), new NeoJournalObjectVectorArg(cadFilters)};
    methodToJournal("createBoundingBodiesFeature", argsArray, feature, BoundingBodiesFeature.class);
    return feature;
  }

  public boolean hasValidFeaturesForDeletion(Collection<Feature> deleteFeatures) {

    // Checks that the rolled-back part of a deletion covers every rolled-back feature. In the
    // index-sorted input, everything from the first rolled-back entry onward is counted. That
    // count is compared with the non-preceding features in the full sorted list from position
    // firstRollBackFeatureIndex - 1 to the end.
    boolean validFeaturesForDeletion = true;
    Vector<Feature> deleteFeaturesVect = new Vector<Feature>(deleteFeatures);
    Collections.sort(deleteFeaturesVect, new FeatureIndicesComparator());

    int numRollBackFeatures = 0;
    int firstRollBackFeatureIndex = -1;
    for (int i = 0; i < deleteFeaturesVect.size(); i++) {
      Feature featureToDelete = deleteFeaturesVect.get(i);
      if (featureToDelete.isRollBacked()) {
        firstRollBackFeatureIndex = featureToDelete.getIndex();
        numRollBackFeatures = deleteFeaturesVect.size() - i; // this should be the number of rollBack features
        break;
      }
    }

    // With no rolled-back feature in the set, the set is valid. For example, with features 1..10
    // numbered without gaps, 8..10 rolled back and none preceding, {3, 8, 9, 10} gives 3 against 3
    // and passes, while {3, 8, 9} gives 2 against 3 and fails.
    if (numRollBackFeatures > 0) {
      int numRollBackFeaturesFromFeatureTree = 0;
      Vector<Feature> allFeatures = getAllFeaturesSorted();
      for (int j = firstRollBackFeatureIndex - 1; j < allFeatures.size(); j++) {
        Feature f = allFeatures.get(j);
        if (!f.isPrecedingFeature())
          numRollBackFeaturesFromFeatureTree++;
      }
      validFeaturesForDeletion = (numRollBackFeatures == numRollBackFeaturesFromFeatureTree);
    }
    return validFeaturesForDeletion;
  }

  public ImportCadFileFeature importCadPartitionFile(String fileName) {
    // Compares the text after the last dot with P_b exactly. A name with no dot is compared whole.
    // Any other extension returns null without sending or journaling anything. For example,
    // "part.P_b" is imported but "part.p_b" is not.
    String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
    if (extension != null && extension.equals("P_b")) {
      NeoProperty props = new NeoProperty();
      props.put("FeatureManager", this);
      props.put("FileName", fileName);

      NeoProperty response = execute("ImportCadPartitionFile", props);

      ClientServerObjectKey newFeatureKey = response.getObjectKey("ImportCadFileFeature", getObjectRegistry());
      ImportCadFileFeature created = (ImportCadFileFeature) newFeatureKey.getObject();
      NeoJournableArgument[] argsArray = { new NeoPathArg(fileName) };
      methodToJournal("importCadPartitionFile", argsArray, created, ImportCadFileFeature.class);
      return created;
    }

    return null;
  }

  public ReGroup reGroupToBGM(Vector<Body> bodies, Vector<BodyGroup> bodyGroups) {
    // Delegates to the body group manager. Nothing is journaled here.
    return getModel().getBodyGroupManager().reGroup(bodies, bodyGroups);
  }

  public CadRepairFeature createCadRepairFeature(Vector<Body> bodies, Vector<BodyGroup> bodygroups,
      Vector<CadFilter> filters) {
    // Each list is sent only when non-empty, and the groups go under the key Bodygroups. All three
    // lists are journaled as passed.
    NeoProperty args = new NeoProperty();
    if ((bodies != null) && !bodies.isEmpty())
      NeoCommandHelper.addClientServerObjectsTo(args, "Bodies", bodies);

    if ((bodygroups != null) && !bodygroups.isEmpty())
      NeoCommandHelper.addClientServerObjectsTo(args, "Bodygroups", bodygroups);

    if ((filters != null) && !filters.isEmpty())
      NeoCommandHelper.addClientServerObjectsTo(args, "CadFilters", filters);
    NeoProperty response = execute("CreateCadRepairFeature", args);
    ClientServerObjectKey newFeatureKey = response.getObjectKey("CadRepairFeature", getObjectRegistry());

    CadRepairFeature created = (CadRepairFeature) newFeatureKey.getObject();
    NeoJournableArgument argsArray[] = new NeoJournableArgument[] {new NeoJournalObjectVectorArg(bodies),
        new NeoJournalObjectVectorArg(bodygroups), new NeoJournalObjectVectorArg(filters)};
    methodToJournal("createCadRepairFeature", argsArray, created, CadRepairFeature.class);
    return created;
  }

  public void startCadRepairEdit(CadRepairFeature repairFeature, boolean newFeature) {
    // Uses executeAndWait, then journals the feature and the newFeature flag.
    NeoProperty args = new NeoProperty();
    args.put("CadRepairFeature", repairFeature);
    args.put("NewFeature", newFeature);
    executeAndWait("StartCadRepairEdit", args);
    NeoJournableArgument argsArray[] =
        new NeoJournableArgument[] {repairFeature, new star.base.neo.NeoBoolArg(newFeature)};
    methodToJournal("startCadRepairEdit", argsArray);

  }

  public void stopCadRepairEdit(CadRepairFeature repairFeature, boolean canceled) {
    // Canceled is sent and journaled with the feature, so a replay ends the edit the same way.
    NeoProperty args = new NeoProperty();
    args.put("CadRepairFeature", repairFeature);
    args.put("Canceled", canceled);
    executeAndWait("StopCadRepairEdit", args);
    NeoJournableArgument argsArray[] = new NeoJournableArgument[] {repairFeature, new NeoBoolArg(canceled)};
    methodToJournal("stopCadRepairEdit", argsArray);

  }

  public void journalMethod(String methodName, NeoJournableArgument argsArray[]) {
    // Lets other code write a journal entry through this manager without running any command.
    methodToJournal(methodName, argsArray);
  }

  public void journalMethod(String methodName, NeoJournalObject obj, Class cls) {
    // Writes an entry that records a created object and its type, without arguments.
    methodToJournal(methodName, obj, cls);
  }

  public void exportCanonicalFeatureData(CadExportJournal journal, Feature f) {

    // Writes journal lines that fetch a canonical feature by its default name and, if it was
    // renamed, set its current name and add its tags. The index picks the default name and type: 1
    // XY, 2 YZ, 3 ZX as CanonicalSketchPlane, 4 Global Origin as CanonicalReferencePoint, 5 Lab
    // Coordinate System as CanonicalReferenceCoordinateSystem. Other indices write only the
    // comment line.
    journal.newMethod("//Exporting canonical feature : " + f.getPresentationName());

    getModel().getSimulation().asJournalSymbol();
    String cadModelJournalSymbol = CadExportJournalUtilities.asJournal(journal, getModel());
    if (f.getIndex() == 1) {
      String args1[] = {CadExportJournalUtilities.asJournal(journal, "XY")};
      String xyPlaneJournalName =
          journal.methodToJournal(cadModelJournalSymbol, "getFeature", args1, f, CanonicalSketchPlane.class);

      // The rename is written only when the current name differs, so an unrenamed plane adds just
      // its getFeature line.
      if (!f.getPresentationName().equals("XY")) {
        String args2[] = {CadExportJournalUtilities.asJournal(journal, f.getPresentationName())};
        journal.methodToJournal(xyPlaneJournalName, "setPresentationName", args2);
      }

      // Tags are copied from the feature's tag group and written as one addTags call on the tag
      // manager, using the journal variable that getFeature returned.
      Vector<Tag> tags = new Vector<>(f.getTagGroup().getObjects());
      if (!tags.isEmpty()) {
        String[] args3 = {xyPlaneJournalName, CadExportJournalUtilities.asJournal(journal, tags)};
        String tagManagerJournalSymb = getModel().getSimulation().getTagManager().asJournalSymbol();
        journal.methodToJournal(tagManagerJournalSymb, "addTags", args3);
      }
    } else if (f.getIndex() == 2) {
      String args1[] = {CadExportJournalUtilities.asJournal(journal, "YZ")};
      String xyPlaneJournalName =
          journal.methodToJournal(cadModelJournalSymbol, "getFeature", args1, f, CanonicalSketchPlane.class);

      if (!f.getPresentationName().equals("YZ")) {
        String args2[] = {CadExportJournalUtilities.asJournal(journal, f.getPresentationName())};
        journal.methodToJournal(xyPlaneJournalName, "setPresentationName", args2);
      }
      Vector<Tag> tags = new Vector<>(f.getTagGroup().getObjects());

      if (!tags.isEmpty()) {
        String[] args3 = {xyPlaneJournalName, CadExportJournalUtilities.asJournal(journal, tags)};
        String tagManagerJournalSymb = getModel().getSimulation().getTagManager().asJournalSymbol();
        journal.methodToJournal(tagManagerJournalSymb, "addTags", args3);
      }
    } else if (f.getIndex() == 3) {
      String args1[] = {CadExportJournalUtilities.asJournal(journal, "ZX")};
      String xyPlaneJournalName =
          journal.methodToJournal(cadModelJournalSymbol, "getFeature", args1, f, CanonicalSketchPlane.class);

      if (!f.getPresentationName().equals("ZX")) {
        String args2[] = {CadExportJournalUtilities.asJournal(journal, f.getPresentationName())};
        journal.methodToJournal(xyPlaneJournalName, "setPresentationName", args2);
      }
      Vector<Tag> tags = new Vector<>(f.getTagGroup().getObjects());

      if (!tags.isEmpty()) {
        String[] args3 = {xyPlaneJournalName, CadExportJournalUtilities.asJournal(journal, tags)};
        String tagManagerJournalSymb = getModel().getSimulation().getTagManager().asJournalSymbol();
        journal.methodToJournal(tagManagerJournalSymb, "addTags", args3);
      }
    } else if (f.getIndex() == 4) {
      String args1[] = {CadExportJournalUtilities.asJournal(journal, "Global Origin")};
      String xyPlaneJournalName =
          journal.methodToJournal(cadModelJournalSymbol, "getFeature", args1, f, CanonicalReferencePoint.class);

      if (!f.getPresentationName().equals("Global Origin")) {
        String args2[] = {CadExportJournalUtilities.asJournal(journal, f.getPresentationName())};
        journal.methodToJournal(xyPlaneJournalName, "setPresentationName", args2);
      }
      Vector<Tag> tags = new Vector<>(f.getTagGroup().getObjects());

      if (!tags.isEmpty()) {
        String[] args3 = {xyPlaneJournalName, CadExportJournalUtilities.asJournal(journal, tags)};
        String tagManagerJournalSymb = getModel().getSimulation().getTagManager().asJournalSymbol();
        journal.methodToJournal(tagManagerJournalSymb, "addTags", args3);
      }
    } else if (f.getIndex() == 5) {
      String args1[] = {CadExportJournalUtilities.asJournal(journal, "Lab Coordinate System")};
      String xyPlaneJournalName = journal.methodToJournal(cadModelJournalSymbol, "getFeature", args1, f,
          CanonicalReferenceCoordinateSystem.class);

      if (!f.getPresentationName().equals("Lab Coordinate System")) {
        String args2[] = {CadExportJournalUtilities.asJournal(journal, f.getPresentationName())};
        journal.methodToJournal(xyPlaneJournalName, "setPresentationName", args2);
      }
      Vector<Tag> tags = new Vector<>(f.getTagGroup().getObjects());

      if (!tags.isEmpty()) {
        String[] args3 = {xyPlaneJournalName, CadExportJournalUtilities.asJournal(journal, tags)};
        String tagManagerJournalSymb = getModel().getSimulation().getTagManager().asJournalSymbol();
        journal.methodToJournal(tagManagerJournalSymb, "addTags", args3);
      }
    }
  }

  public void exportFeature(CadExportJournal journal, Feature f, Map<Feature, Vector<CadFilter>> featureToFilterMap) {
    // Canonical here means a ReferenceGeometry reporting isCanonical, or any FaceSketchPlane or
    // FreeFormPreProcessing. Such features write nothing. All others write a comment and their own
    // journal export, then roll the live model forward to include them.
    boolean isCanonical = false;
    if (f instanceof ReferenceGeometry) {

      ReferenceGeometry rf = (ReferenceGeometry) f;
      isCanonical = rf.isCanonical();
    }

    if (f instanceof FaceSketchPlane || f instanceof FreeFormPreProcessing)
      isCanonical = true;

    boolean journalExecuteMethod = true;
    // ReGroup and DeleteAttributeFeature are exported without the execute call.
    if ((f instanceof ReGroup) || (f instanceof DeleteAttributeFeature))
      journalExecuteMethod = false;

    if (!isCanonical) {
      String comment = "//Exporting " + f.getPresentationName();

      journal.newMethod(comment);
      f.exportAsJournal(journal, journalExecuteMethod);

      // Rolls the model forward to include this feature before the next one is exported, without
      // journaling the roll itself.
      rollForward(f, true, false, false);

      // Filters tied to this feature in the export map are written right after it, through the
      // filter manager's journal name.
      if (featureToFilterMap.containsKey(f)) {
        String flcomments = "//Exporting filter data that depends on " + f.getPresentationName();
        journal.newMethod(flcomments);

        String filterManagerJournalName = CadExportJournalUtilities.asJournal(journal, getModel().getFilterManager());
        Vector<CadFilter> filters = featureToFilterMap.get(f);
        for (CadFilter fl : filters) {
          fl.exportConcreteData(filterManagerJournalName, journal);
        }
      }
    }
  }

  public void exportAsJournal(CadExportJournal journal) {
    // Builds the feature-to-filter map once for the whole export, so exportFeature only looks
    // features up in it.
    Map<Feature, Vector<CadFilter>> featureToFilterMap = getModel().getFilterManager().getFeatureFilterMapForExport();
    // The cast requires getFeatures to return a Vector. That Vector is then sorted in place by
    // index.
    Vector<Feature> features = (Vector<Feature>) getFeatures();
    Collections.sort(features, new FeatureIndicesComparator());

    Vector<Feature> successfulFeatures = new Vector<Feature>();
    Feature firstNonCanonicalFeature = null;

    Vector<Feature> canonicalFeatures = new Vector<Feature>();

    for (Feature f : features) {
      // The scan stops at the first rolled-back feature, so nothing at or after the rollback point
      // is exported.
      if (f.isRollBacked()) {
        break;
      }

      boolean isCanonical = false;
      if (f instanceof ReferenceGeometry) {
        ReferenceGeometry rf = (ReferenceGeometry) f;
        isCanonical = rf.isCanonical();
      }

      // Only features that are not canonical, not suppressed and not failed are exported as
      // features. isCanonical here ignores FaceSketchPlane and FreeFormPreProcessing, which
      // exportFeature then skips on its own.
      if (!isCanonical && !f.isSuppressed() && f.getExecutionStatus() != Feature.ExecutionStatus.eFailed) {
        if (firstNonCanonicalFeature == null)
          firstNonCanonicalFeature = f;
        successfulFeatures.add(f);
      }

      if (isCanonical)
        canonicalFeatures.add(f);
    }

    // Canonical features are written first, so later lines can refer to the planes, origin and
    // coordinate system they fetch.
    for (Feature f : canonicalFeatures) {
      exportCanonicalFeatureData(journal, f);
    }

    // Rolls the model back to the first exported feature without journaling, so that each
    // exportFeature call can roll forward one step at a time.
    if (firstNonCanonicalFeature != null) {
      rollBack(firstNonCanonicalFeature, false, false);
    }

    for (Feature f : successfulFeatures) {
      exportFeature(journal, f, featureToFilterMap);
    }

    Vector<FeatureGroup> featureGroups = getFeatureGroups();
    // Only groups whose parent is this manager are exported here. Nested groups are not visited by
    // this loop.
    if (featureGroups != null && !featureGroups.isEmpty()) {
      Vector<FeatureGroup> topFeatureGroups = new Vector<>();
      for (FeatureGroup fg : featureGroups) {
        if (fg.getParent() == this)
          topFeatureGroups.add(fg);
      }
      for (FeatureGroup fg : topFeatureGroups) {
        String flcomments = "//Exporting Feature group creation: " + fg.getPresentationName();
        journal.newMethod(flcomments);
        fg.exportAsJournal(journal);
      }
    }
  }

}
