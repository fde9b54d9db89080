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

@StarBean(display = "Features", hint = "Feature Manager")
public class FeatureManager extends FeatureManagerBase {
	public FeatureManager(ClientServerObjectKey key) {
		super(key);
		// Both highlight handlers are registered with the simulation's scene manager as soon as a
		// manager is constructed.
		getModel().getSimulation().getSceneManager().addHighlightHandler(CurveFeatureHighlightHandler.class); 
		getModel().getSimulation().getSceneManager().addHighlightHandler(ReferenceGeometryHighlightHandler.class); 
	}

	/**
	 * The flag and the feature are always set together. Callers clearing edit mode should pass the
	 * feature they want getEditingFeature to report, usually null.
	 */
	public void setFeatureEditMode(boolean editMode, Feature feature) {
		_featureEditMode = editMode;
		_editingFeature = feature;
	}
	
	/**
	 * Reports only the flag, not whether getEditingFeature is non-null.
	 */
	public boolean isAnyFeatureInEditMode() {
		return _featureEditMode;
	}

	public Feature getEditingFeature() {
		return _editingFeature;
	}

	private boolean _featureEditMode = false; //this documents that a feature edit is in progress
	private Feature _editingFeature = null;

	@SuppressWarnings("unused")
	private NeoSubject _commandFinishedObservable = null;	

	/**
	 * Returns the model this feature manager contains
	 * @return the model
	 */
	public CadModel getModel() {
		// The parent must be a CadModel, or the cast throws ClassCastException.
		return (CadModel) getParent();
	}

	public int getRollBackFeatureIndex() {
		return getInt("RollBackFeatureIndex");
	}	

	public void setRollBackFeatureIndexSilently(int featureIndex) {
		setSilently("RollBackFeatureIndex", featureIndex);
	}

	/**
	 * Returns a feature based on its index
	 * @param index
	 * @return the feature
	 * */
	public Feature getFeature(int index) {
		// This is a linear scan that returns the first feature with a matching index, or null if
		// there is none.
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
		return createSketch(sketchplane, true);
	}

	/**
	 * The command runs on the server, and the new sketch is resolved from the key in its response.
	 * A journal entry is written only when journal is true, and it records the new sketch as the
	 * call's result. The one-argument overload always journals.
	 */
	public Sketch createSketch(SketchPlane sketchplane, boolean journal) {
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
		// Face arguments go into a CadObjectNeoProperty built on the model, as in every face-based
		// command in this class.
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
		CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
		args.put("Origin", origin);
		args.put("XAxis", xAxis);
		args.put("YAxis", yAxis);
		NeoProperty response = execute("CreateSketchFromMissingFace", args);
		ClientServerObjectKey newSketchKey = response.getObjectKey("Sketch", getObjectRegistry());
		Sketch created = (Sketch) newSketchKey.getObject();
		// The raw DoubleVectors are wrapped because the journal array holds only
		// NeoJournableArgument values.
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
		// The creator does all the sketch building. The journal records only the file path and the
		// two flags, and no result object.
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
		// Same as the single-file form. The whole list of files is journaled as one path-vector
		// argument.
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
		CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
		args.put("Face", face);
		NeoProperty response = execute("CreateFaceSketchFromExport", args);
		ClientServerObjectKey newSketchKey = response.getObjectKey("Sketch", getObjectRegistry());
		FaceSketch created = (FaceSketch) newSketchKey.getObject();
		NeoJournableArgument[] argsArray = { face };
		methodToJournal("CreateFaceSketchFromExport", argsArray, created, FaceSketch.class);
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
		CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
		args.put("Origin", origin);
		args.put("XAxis", xAxis);
		args.put("YAxis", yAxis);
		NeoProperty response = execute("CreateFaceSketchFromMissingFace", args);
		ClientServerObjectKey newSketchKey = response.getObjectKey("Sketch", getObjectRegistry());
		FaceSketch created = (FaceSketch) newSketchKey.getObject();
		NeoJournableArgument[] argsArray = { new DoubleVectorArg(origin), new DoubleVectorArg(xAxis), new DoubleVectorArg(yAxis) };
		methodToJournal("CreateFaceSketch", argsArray, created, FaceSketch.class);
		return created;
	}


	/**
	 * Starts a new empty 3D sketch within the coordinate system
	 * @param csys
     * @return a new 3D sketch
	 */
	@Deprecated
	public Sketch3D createSketch3D(CoordinateSystem csys) {
		return createSketch3D(csys, true);
	}

	// Lowest positive number not yet used as a name suffix by features of the same type before currentFeature
	static int getNextAvailableFeatureIndex(Collection<Feature> features, Feature currentFeature, String featureName) {
		List<Integer> usedIndices = new ArrayList<>();
		// isInstance also matches subclasses of currentFeature's class, so their names count as
		// used too.
		Class<?> featureType = currentFeature.getClass();
		for (Feature feature : features) {
			if (!featureType.isInstance(feature)) {
				continue;
			}
			// Stop at the feature being named, so its own current name never blocks a number.
			if (feature == currentFeature) {
				break;
			}
			String pName = feature.getPresentationName();
			// featureName is matched as a plain prefix, so any separator such as a trailing space
			// must be part of it.
			if (pName.startsWith(featureName)) {
				String endStr = pName.substring(featureName.length());
				// A suffix that does not parse as an integer leaves numVal at 0. Zero or a
				// negative number is treated as unused and never recorded.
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
		// After sorting, the first position where the value differs from its 1-based count is the
		// first gap. With no gap, the result is one past the largest value.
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
		   NeoProperty args = new NeoProperty();
	       args.put("CoordinateSystem", csys);
	       NeoProperty response = execute("CreateSketch3D", args);
	       ClientServerObjectKey newSketchKey = response.getObjectKey("Sketch3D", getObjectRegistry());
	       Sketch3D sketch3d = (Sketch3D) newSketchKey.getObject();
	       // The sketch already exists when it is named, so only features listed before it decide
	       // its suffix. This form records no journal entry.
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
		Sketch3DCreator creator = new Sketch3DCreator(getModel(), fileName, csys, isClosed, isSpline);
		// The deprecated 3D import passes 1 to the creator, while the _2 methods pass 2. Apart
		// from the journaled method name, this is the only difference between them.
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
		return createSketch3D_2(csys, true);
	}

	/**
	 * Starts a new empty 3D sketch within the coordinate system
	 * @param csys
 	 * @param recordMacro
     * @return a new 3D sketch
	 */
	public Sketch3D createSketch3D_2(CoordinateSystem csys, boolean recordMacro) {
		// Unlike the deprecated createSketch3D, this form does not rename the sketch. It journals
		// only when recordMacro is true, so the recorded flag is always true.
		NeoProperty args = new NeoProperty();
		args.put("CoordinateSystem", csys);
		NeoProperty response = execute("CreateSketch3D", args);
		ClientServerObjectKey newSketchKey = response.getObjectKey("Sketch3D", getObjectRegistry());
		Sketch3D created = (Sketch3D) newSketchKey.getObject();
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
		startSketch3DEdit(sketch3d, true);
	}

	/**
	 * Starts a 3D sketch edit session.
	 * @param sketch3d
	 * @param journalCommand
	 */
	public void startSketch3DEdit(Sketch3D sketch3d, boolean journalCommand){
		   // The edit session starts on the server before journaling, and the journal entry is
		   // skipped when journalCommand is false.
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
		cancelSketch3DEdit(sketch3d, true);
   }

	/**
	 * Ends a sketching session and confirms the changes. 
	 * @param sketch3d
	 */
	public void stopSketch3DEdit(Sketch3D sketch3d){
		stopSketch3DEdit(sketch3d, true);	    
    }

	/**
	 * Ends a sketching session and confirms the changes. 
	 * @param sketch3d
	 * @param newSketch
	 */
	public void stopSketch3DEdit(Sketch3D sketch3d, boolean newSketch){
		stopSketch3DEdit(sketch3d, newSketch, true);
	}
	
	/**
	 * newSketch is sent to the server and also journaled, so a replay ends the session the same
	 * way.
	 */
	public void stopSketch3DEdit(Sketch3D sketch3d, boolean newSketch, boolean journalCommand){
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
		return createPlaneByTransformationImpl(refSketchplane, "createPlaneByTransformation");
	}
	
	/**
	 * With a null reference, no ReferenceSketchPlane argument is sent, so the server command
	 * matches the no-reference form. The journal entry still carries the null argument.
	 */
	private TransformSketchPlane createPlaneByTransformationImpl(SketchPlane refSketchplane, String journalMethodName){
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
		// Unlike the SketchPlane form, a null refFace is still put into the arguments.
		return createPlaneByTransformationImpl(refFace, "createPlaneByTransformation");
	}
	
	private TransformSketchPlane createPlaneByTransformationImpl(Face refFace, String journalMethodName){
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
	
	/**
	 * Takes no reference at all, and the journal entry has an empty argument list.
	 */
	private TransformSketchPlane createPlaneByTransformationImpl(String journalMethodName){
		NeoProperty args = new NeoProperty();
		NeoProperty response = execute("CreateTransformSketchPlane", args);
		ClientServerObjectKey newSketchKey = response.getObjectKey("TransformSketchPlane", getObjectRegistry());
		TransformSketchPlane created = (TransformSketchPlane) newSketchKey.getObject();
		NeoJournableArgument[] argsArray = { };
		methodToJournal(journalMethodName, argsArray, created, TransformSketchPlane.class);
		return created;
	}
	
	public UserSketchPlane createPlaneByDefinition() {
		return createPlaneByDefinitionImpl("createPlaneByDefinition");
	}
	
    /**
     * The journaled method name comes from the caller, so the public and deprecated entry points
     * each record their own name.
     */
    private UserSketchPlane createPlaneByDefinitionImpl(String journalMethodName) {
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
		// The deprecated name is passed through to the journal, so the recorded call is this
		// method and not createPlaneByTransformation. Every plane made here gets the same fixed
		// presentation name.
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
        // The name is the plane's 1-based position among the UserSketchPlane features, counting
        // the new plane itself. Two earlier planes give "Sketch Plane 3". If the plane is not
        // found among the features, its name is left unchanged.
        UserSketchPlane plane = createPlaneByDefinitionImpl("createTransformSketchPlane");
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
		// The edges are added through the helper and not put in directly. The journal wraps the
		// same vector as one object-vector argument.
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
		// Sends CreateExtrusionMerge with no input, so the feature's curve or edges must be set
		// afterwards.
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
		// Follows the same execute, resolve and journal order as
		// createExtrusionMerge(CurveFeature), using the ExtrusionCut command and response key.
		NeoProperty args = new NeoProperty();
		args.put("CurveFeature", curveFeature );
		NeoProperty response = execute("CreateExtrusionCut", args );
		ClientServerObjectKey newExtrusionKey = response.getObjectKey("ExtrusionCut", getObjectRegistry() );
		ExtrusionCut created = (ExtrusionCut) newExtrusionKey.getObject();
		NeoJournableArgument[] argsArray = { curveFeature };
		methodToJournal("createExtrusionCut", argsArray, created, ExtrusionCut.class);
		return created;
	}

}
