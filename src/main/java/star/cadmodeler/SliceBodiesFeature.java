/*
 * Client-side handle for a feature that slices CAD bodies. The slice option, side option and
 * extend-face flag are stored as plain properties through set, getInt and getBoolean. The slice
 * targets and tools (faces, bodies, body groups, CAD filters and the sketch plane) are kept on the
 * server and read or replaced through named execute commands. Each setter for these first drops
 * null entries, then records the call with methodToJournal, then sends a NeoProperty that holds
 * the feature and the list. The enum-typed and "Is"-prefixed accessors wrap the int and boolean
 * ones for property display and mark the change as made by the client. exportFeatureConcreteData
 * writes the current state as a sequence of journal calls on a newly created feature.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.cadmodeler.ui.SliceBodiesPanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

@StarBean(display = "Slice Bodies", hint = "Slice Bodies Feature", visualId = "sliceBodiesFeatureIcon")
public class SliceBodiesFeature extends BodiesFeature {
	
	public SliceBodiesFeature(ClientServerObjectKey key) {
		super(key);
	}
	
	/**
	 * Builds a new panel bound to this feature on every call.
	 */
	public SourceEditorPanel getEditPanel() {
		return new SliceBodiesPanel(this);
	}
	
	/**
	 * Stores the int as given under SLICE_OPTION_TAG. The SliceOption codes 0 to 2 map onto this
	 * value.
	 */
	public void setSliceOption(int option) {
		set(SLICE_OPTION_TAG,option);
	}
	
	public int getSliceOption() {
		return getInt(SLICE_OPTION_TAG);
	}
	
	public void setSideOption(int option) {
		set(SIDE_OPTION_TAG,option);
	}
	
	public int getSideOption() {
		return getInt(SIDE_OPTION_TAG);
	}
	
	public boolean getExtendFace() {
		return getBoolean(EXTEND_FACE_TAG);
	}
	
	public void setExtendFace(boolean extendFace) {
		set(EXTEND_FACE_TAG, extendFace);
	}
	
	/**
	 * Fetches the face list from the server on each call and returns its first element, or null
	 * when the list is empty.
	 */
	@Deprecated
	public Face hasFace() {
		Vector<Face> faces = getSliceFaces();
		if (faces.size() > 0)
			return faces.elementAt(0);
		return null;
	}
	
	/**
	 * Replaces the slice faces with a one-element list. A null face sends an empty list instead.
	 */
	@Deprecated
	public void setFace(Face face) {
		Vector<Face> faces = new Vector<>();
		if (face != null) {
			faces.add(face);
		}
		setSliceFaces(faces);
	}
	
	/**
	 * The journal records the filtered list rather than the caller's collection. Faces go through
	 * the topological-entity helper, while bodies and body groups use the plain client-server
	 * object helper.
	 */
	public void setSliceFaces(Collection<Face> faces) {
		Vector<Face> faceVec = removeNullEntities(faces);
		
		NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(faceVec)};
		methodToJournal("setSliceFaces", argsArray);
		
		NeoProperty args = new NeoProperty();
		args.put("SliceBodiesFeature", this);
		CadObjectCommandHelper.addTopologicalEntitiesTo(args, "SliceFaces", faceVec);
		execute("SetSliceFaces", args);
	}
	
	public Vector<Face> getSliceFaces() {
		NeoProperty args = new NeoProperty();
		args.put("SliceBodiesFeature", this);
		NeoProperty response = execute("GetSliceFaces",args);
		// The "SliceFaces" entry is resolved through the model's CAD object repository, whereas
		// bodies, body groups and filters are resolved through the object registry.
		return getModel().getCadObjectRepository().getObjectVector(response, "SliceFaces");
	}
	
	public void setSliceCadFilters(Collection<CadFilter> cadFilters) {
		// Null entries are dropped before journaling and sending, as in setSliceFaces.
		Vector<CadFilter> filterVec = removeNullEntities(cadFilters);
		NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(filterVec)};
		methodToJournal("setSliceCadFilters", argsArray);

		NeoProperty args = new NeoProperty();
		// These two filter commands key the feature as "Feature", not "SliceBodiesFeature" as the
		// other commands do.
		args.put("Feature", this);
		NeoCommandHelper.addClientServerObjectsTo(args, "SliceCadFilters", filterVec);
		execute("SetSliceCadFilters", args);
	}
	
	public Vector<CadFilter> getSliceCadFilters() {
		NeoProperty args = new NeoProperty();
		args.put("Feature", this);
		NeoProperty response = execute("GetSliceCadFilters", args);
		return response.getObjectVector("SliceCadFilters",getObjectRegistry());
	}
	
	/**
	 * Follows the same filter, journal, execute order as setSliceFaces. An empty collection sends
	 * an empty "SliceBodies" list.
	 */
	public void setSliceBodies(Collection<Body> bodies) {
		
		Vector<Body> bodyVec = removeNullEntities(bodies);
		NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(bodyVec)};
		methodToJournal("setSliceBodies", argsArray);
		
		NeoProperty args = new NeoProperty();
		args.put("SliceBodiesFeature", this);
		NeoCommandHelper.addClientServerObjectsTo(args, "SliceBodies", bodyVec);
		execute("SetSliceBodies", args);
	}
	
	/**
	 * Follows the same pattern as setSliceBodies, but for body groups under "SliceBodyGroups".
	 */
	public void setSliceBodyGroups(Collection<BodyGroup> bodyGroups) {
		
		Vector<BodyGroup> bodyVec = removeNullEntities(bodyGroups);
		NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(bodyVec)};
		methodToJournal("setSliceBodyGroups", argsArray);
		
		NeoProperty args = new NeoProperty();
		args.put("SliceBodiesFeature", this);
		NeoCommandHelper.addClientServerObjectsTo(args, "SliceBodyGroups", bodyVec);
		execute("SetSliceBodyGroups", args);
	}
	
	public Vector<Body> getSliceBodies() {
		NeoProperty args = new NeoProperty();
		args.put("SliceBodiesFeature", this);
		NeoProperty response = execute("GetSliceBodies",args);
		return response.getObjectVector("SliceBodies",getObjectRegistry());
	}
	
	public Vector<BodyGroup> getSliceBodyGroups() {
		NeoProperty args = new NeoProperty();
		args.put("SliceBodiesFeature", this);
		NeoProperty response = execute("GetSliceBodyGroups",args);
		return response.getObjectVector("SliceBodyGroups",getObjectRegistry());
	}
	
	public boolean isFaceExtendable() {
		NeoProperty args = new NeoProperty();
		args.put("SliceBodiesFeature", this);
		NeoProperty response = execute("IsFaceExtendable",args);
		// A response without the IsFaceExtendable key is treated as false.
		if(response.containsKey("IsFaceExtendable"))
			return response.getBoolean("IsFaceExtendable");
		return false;
	}
	
	public SketchPlane hasSketchPlane() {
		NeoProperty args = new NeoProperty();
		args.put("SliceBodiesFeature", this);
		NeoProperty response = execute("GetSliceSketchPlane",args);
		// Returns null when the server response carries no SketchPlane entry.
		if(response.containsKey("SketchPlane"))
			return (SketchPlane) response.getObject("SketchPlane",getObjectRegistry());
		return null;
	}
	
	public void setSketchPlane(SketchPlane sketchPlane) {
		
		// A null plane is still journaled. The command is then sent without a SketchPlane key.
		NeoJournableArgument[] argsArray = {sketchPlane};
		methodToJournal("setSketchPlane", argsArray);
		
		NeoProperty args = new NeoProperty();
		args.put("SliceBodiesFeature", this);
		if (sketchPlane != null) {
			args.put("SketchPlane", sketchPlane);
		}
		execute("SetSliceSketchPlane", args);
	}
	
	/**
	 * These keys are shared by the int and boolean accessors, the enum getters and the
	 * StarBeanProperty links below.
	 */
	public static final String SIDE_OPTION_TAG = "SideOption";
	public static final String SLICE_OPTION_TAG = "SliceOption";
	public static final String EXTEND_FACE_TAG = "ExtendFace";

	/**
	 * Integer codes stored under SIDE_OPTION_TAG: BothSides is 0, FrontSide 1 and BackSide 2. The
	 * display name is looked up from the constant's name.
	 */
	public static enum SideOption implements Localizable, SerializableEnum {
		@StarField("Both Sides") BothSides(0), @StarField("Front Side") FrontSide(1), @StarField("Back Side") BackSide(2);

		private final int _value;

		private SideOption(int value) {
			_value = value;
		}
		public int getValue() {
			return _value;
		}
		public String getPresentationName() {
			return Localizer.getField(name());
		}
	}
	@Internal
	@StarBeanProperty(display = "Keep Side", hint = "Side to Keep Option", link = SIDE_OPTION_TAG)
	public SideOption getSideOptionEnum() {
		return (SideOption) getEnum(SIDE_OPTION_TAG, SideOption.class);}

	@Internal
	public void setSideOption(SideOption sideOption) {
		// Stores the enum's int code, so FrontSide writes 1, and then flags the property as
		// changed from the client.
		setSideOption(sideOption.getValue());
    setPropertyChangedFromClient();
	}
	@Internal
	@StarBeanProperty(display = "Extend Face", hint = "Extend Face", link = EXTEND_FACE_TAG)
	public boolean getIsExtendFace() {
		return getExtendFace();
	}

	@Internal
	public void setIsExtendFace(boolean extend) {
		setExtendFace(extend);
    setPropertyChangedFromClient();
	}
	
  /**
   * Integer codes stored under SLICE_OPTION_TAG: SketchPlane is 0, Face 1 and SheetBody 2.
   */
  public static enum SliceOption implements Localizable, SerializableEnum {
		@StarField("Sketch Plane") SketchPlane(0), @StarField("Face") Face(1), @StarField("Sheet Body") SheetBody(2);

		private final int _value;

		private SliceOption(int value) {
			_value = value;
		}
		public int getValue() {
			return _value;
		}
		public String getPresentationName() {
			return Localizer.getField(name());
		}
  }
  @Internal
  @StarBeanProperty(display = "Slice By", hint = "Slice By Option", link = SLICE_OPTION_TAG)
  public SliceOption getSliceOptionEnum() {
		return (SliceOption) getEnum(SLICE_OPTION_TAG, SliceOption.class);}

 	@Internal
	@StarBeanProperty(display = "Sketch Plane", hint = "Sketch Plane Name" )
	public  String getSketchPlaneName() {
		String retVal = "";
		// Makes a server round trip through hasSketchPlane and yields an empty string when no
		// plane is set.
		SketchPlane sketchPlane = hasSketchPlane();
		if(null != sketchPlane) {
			retVal = sketchPlane.getPresentationName();
		}
		return retVal;
	}
	
  /**
   * Display wrapper over the inherited body-group creation flag. Its setter also marks the change
   * as made by the client.
   */
  @StarBeanProperty(display = "Body Group", hint = "Create Body Group" )
	public boolean getIsBodyGroupCreationFlag() {
		return super.getIsBodyGroupCreation();
  }

 	@Override
	protected String getBodyGroupNameType() {
		return "BodiesBasedBodyGroup";
	}

  public void setIsBodyGroupCreationFlag(boolean mode) {
		super.setIsBodyGroupCreation(mode);
	  setPropertyChangedFromClient();
	}
  
  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName) {
	  	// The returned featureName is the journal variable that every following setter call
	  	// targets.
	  	String featureName = journal.methodToJournal(featureManagerJournalName,"createSliceBodies2",null,this,SliceBodiesFeature.class);
	  
	  	String sliceOptionArg[] =  {CadExportJournalUtilities.asJournal(journal, getSliceOption())};
	  	journal.methodToJournal(featureName,"setSliceOption",sliceOptionArg);
	  	String sideOptionArg[] =  {CadExportJournalUtilities.asJournal(journal, getSideOption())};
	  	journal.methodToJournal(featureName,"setSideOption",sideOptionArg);
	  	String extendFaceArg[] =  {CadExportJournalUtilities.asJournal(journal, getExtendFace())};
	  	journal.methodToJournal(featureName,"setExtendFace",extendFaceArg);
	  	// Bodies and faces are queried from the server at export time, so the journal reflects the
	  	// server's current lists.
	  	String sliceBodiesArg[] =  {CadExportJournalUtilities.asJournal(journal, getSliceBodies())};
	  	journal.methodToJournal(featureName,"setSliceBodies",sliceBodiesArg);
	  	String sliceFacesArg[] =  {CadExportJournalUtilities.asJournal(journal, getSliceFaces() )};
	  	journal.methodToJournal(featureName,"setSliceFaces",sliceFacesArg);
	  	// The setSketchPlane call is written only when a plane is set.
	  	SketchPlane slicePlane = hasSketchPlane();
	  	if(slicePlane != null) {
	  		String slicePlaneArg[] =  {CadExportJournalUtilities.asJournal(journal, slicePlane )};
	  		journal.methodToJournal(featureName,"setSketchPlane",slicePlaneArg);
	  	}
	  	String createBodyGroupArg[] =  {CadExportJournalUtilities.asJournal(journal, getIsBodyGroupCreation())};
	  	journal.methodToJournal(featureName,"setIsBodyGroupCreation",createBodyGroupArg);
	  	
	  	// Base-class data is exported after the slice-specific calls.
	  	super.exportFeatureConcreteData(journal, featureManagerJournalName);
	}
}
