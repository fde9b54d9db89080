/*
 * Represents a turbo slicing surface CAD feature. Blade, section and extension face sets and curve
 * profiles are passed to the server as named commands, each carrying this feature under
 * "TurboSlicingSurface". Integer and double settings are read and written through the inherited
 * set, getInt and getDouble under string keys. Enum views convert between those integers and enum
 * constants for the property panel. exportFeatureConcreteData writes the feature as a sequence of
 * journal calls that rebuild it: create it, set the input type, set the inputs for that type, then
 * set the shared boundaries and numeric settings.
 */
package star.cadmodeler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectListArg;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.cadmodeler.ui.CreateTurboSlicingSurfacePanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * Feature bean shown in the UI with the given display name, hint and icon.
 */
@StarBean(display="Turbo Slicing Surface", hint="Turbo Slicing Surface Feature", visualId= "turboSlicingSurfaceIcon")
public class TurboSlicingSurface extends FacesFeature
{
  /**
   * Key for the blade type integer. The Blade Type bean property links to the same key, so the int
   * and enum accessors share one stored value.
   */
  public static final String TURBO_SLICER_TYPE_TAG = "TurboSlicerType";
  /**
   * Key for the surface resolution integer, shared by the int accessors and the
   * SurfaceResolutionType bean property.
   */
  private static final String SURFACE_RESOLUTION_TAG = "SurfaceResolution";
  /**
   * Key for the leading edge type integer, shared by the int accessors and the LeadingEdgeType
   * bean property.
   */
  public static final String TURBO_SLICER_LEADING_EDGE_TYPE_TAG = "TurboSlicerLeadingEdgeType";
  public static final String TRANSITION_SHIFT_ZERO_VALUE_TAG = "TransitionShift0Value";
  public static final String TRANSITION_SHIFT_ONE_VALUE_TAG = "TransitionShift1Value";
  /**
   * Key holding the ordinal of an InputType constant, as written by setInputType(int).
   */
  public static final String INPUT_TYPE_TAG = "InputType";

  /**
   * Localized label that InputType.getPresentationName returns for BladeFaces.
   */
  @StarField("Blade Faces")
  public static final String BLADE_FACES = Localizer.getField("BLADE_FACES");
  
  @StarField("Blade Sketches")
  public static final String BLADE_SKETCHES = Localizer.getField("BLADE_SKETCHES");
  
  // Constructor

  public TurboSlicingSurface(ClientServerObjectKey key)
  {
    super(key);
  }

  @Override
  public SourceEditorPanel getEditPanel()
  {
    // Each call builds a new edit panel bound to this feature.
    return new CreateTurboSlicingSurfacePanel(this);
  }

  /**
   * The stored input type is this enum's ordinal, so BladeFaces is 0 and SketchProfiles is 1.
   * Reordering the constants would change the meaning of values already stored.
   */
  public static enum InputType {
    BladeFaces,
    SketchProfiles;

    /**
     * Returns null for a null argument, because neither comparison matches and the final branch is
     * taken.
     */
    public static  String getPresentationName(InputType type) {
      if (type == BladeFaces) {
        return BLADE_FACES;
      } else if (type == SketchProfiles) {
        return BLADE_SKETCHES;
      } else {
        return null;
      }
    }
  }

  /**
   * No range check is done here. Only 0 and 1 map to a constant; any other value makes
   * getInputType throw ArrayIndexOutOfBoundsException.
   */
  public void setInputType(int value)
  {
    set(INPUT_TYPE_TAG, value);
  }

  public InputType getInputType()
  {
    int value = getInt(INPUT_TYPE_TAG);
    // Indexes the constants by the stored integer: 1 gives SketchProfiles, while 2 or -1 throws.
    return InputType.values()[value];
  }
 
  /**
   * Read-only label for the property panel, derived from the stored input type.
   */
  @Internal @StarBeanProperty(readOnly=true, display = "Input Type", hint="Input Type", link=INPUT_TYPE_TAG)
  public String getInputTypeProp() {

     InputType type = getInputType();
     return InputType.getPresentationName(type);
  } 
  
  // Public methods

  public Vector<Face> getBladeFaces()
  {
    NeoProperty args = new NeoProperty();
    args.put("TurboSlicingSurface", this);
    // The server answers with the face set under "BladeFaces". The same key name is used when
    // setBladeFaces sends faces.
    NeoProperty response = execute("GetBladeFaces", args);
    if (response.containsKey("BladeFaces")) {
      return getModel().getCadObjectRepository().getObjectVector(response, "BladeFaces");
    } else {
      // Returns null, not an empty vector, when the response lacks the key, so callers must check
      // for null.
      return null;
    }
  }

  public void setBladeFaces(Collection<Face> faces)
  {
    // The vector returned by removeNullEntities is used both for the journal entry and for the
    // command, so both record the same faces.
    Vector<Face> faceVec = removeNullEntities(faces);
    NeoJournableArgument[] argsArray =
    {
      new NeoJournalObjectVectorArg(faceVec)
    };
    // The call is written to the journal before the command is sent to the server.
    methodToJournal("setBladeFaces", argsArray);
    NeoProperty args = new NeoProperty();
    args.put("TurboSlicingSurface", this);
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "BladeFaces", faceVec);
    execute("SetBladeFaces", args);
  }

  public void setBladeCreationProfiles(Collection<CurveFeature> curveFeatures)
  {
    // Unlike the face setters, profiles are not passed through removeNullEntities. A null
    // collection throws NullPointerException when it is copied into the ArrayList.
    NeoJournableArgument[] argsArray =
    {
      new NeoJournalObjectListArg(CurveFeature.class, new ArrayList(curveFeatures))
    };
    methodToJournal("setBladeCreationProfiles", argsArray);
    NeoProperty args = new NeoProperty();
    args.put("TurboSlicingSurface", this);
    // Sent under "BladeCreationProfiles", the same key getBladeCreationProfiles reads from the
    // response.
    NeoCommandHelper.addClientServerObjectsTo(args, "BladeCreationProfiles", new Vector(curveFeatures));
    execute("SetTurboSlicingBladeCreationProfiles", args);
  }

  public Vector<CurveFeature> getBladeCreationProfiles()
  {
    NeoProperty args = new NeoProperty();
    args.put("TurboSlicingSurface", this);
    NeoProperty response = execute("GetTurboSlicingBladeCreationProfiles", args);
    // Resolved through the object registry, not the CAD object repository used for faces. There is
    // no containsKey check here, and the unchecked cast expects only curve features in the vector.
    return (Vector<CurveFeature>)response.getObjectVector("BladeCreationProfiles", getObjectRegistry());
  }

  public void setLeadingAndTrailingEdgeProfiles(Collection<CurveFeature> curveFeatures)
  {
    // Same journal-then-execute pattern as setBladeCreationProfiles, but with a different argument
    // key and command.
    NeoJournableArgument[] argsArray =
    {
      new NeoJournalObjectListArg(CurveFeature.class, new ArrayList(curveFeatures))
    };
    methodToJournal("setLeadingAndTrailingEdgeProfiles", argsArray);
    NeoProperty args = new NeoProperty();
    args.put("TurboSlicingSurface", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "LeadingAndTrailingEdgeProfiles", new Vector(curveFeatures));
    execute("SetTurboSlicingLeadingAndTrailingEdgeProfiles", args);
  }

  public Vector<CurveFeature> getLeadingAndTrailingEdgeProfiles()
  {
    NeoProperty args = new NeoProperty();
    args.put("TurboSlicingSurface", this);
    NeoProperty response = execute("GetTurboSlicingLeadingAndTrailingEdgeProfiles", args);
    // Reads the key that setLeadingAndTrailingEdgeProfiles sends.
    return (Vector<CurveFeature>)response.getObjectVector("LeadingAndTrailingEdgeProfiles", getObjectRegistry());
  }

  public Vector<Face> getSectionBoundaryFaces()
  {
    NeoProperty args = new NeoProperty();
    args.put("TurboSlicingSurface", this);
    // Section boundary faces come back under "SectionFaces"; null is returned when that key is
    // absent.
    NeoProperty response = execute("GetSectionBoundaryFaces", args);
    if (response.containsKey("SectionFaces")) {
      return getModel().getCadObjectRepository().getObjectVector(response, "SectionFaces");
    } else {
      return null;
    }
  }

  public void setSectionBoundaryFaces(Collection<Face> faces)
  {
    // Nulls are filtered before both journaling and sending, as in setBladeFaces.
    Vector<Face> faceVec = removeNullEntities(faces);
    NeoJournableArgument[] argsArray =
    {
      new NeoJournalObjectVectorArg(faceVec)
    };
    methodToJournal("setSectionBoundaryFaces", argsArray);
    NeoProperty args = new NeoProperty();
    args.put("TurboSlicingSurface", this);
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "SectionFaces", faceVec);
    execute("SetSectionBoundaryFaces", args);
  }

  public Vector<Face> getExtensionBoundaryFaces()
  {
    NeoProperty args = new NeoProperty();
    args.put("TurboSlicingSurface", this);
    // Extension boundary faces are returned under "ExtensionFaces"; null when absent.
    NeoProperty response = execute("GetExtensionBoundaryFaces", args);
    if (response.containsKey("ExtensionFaces")) {
      return getModel().getCadObjectRepository().getObjectVector(response, "ExtensionFaces");
    } else {
      return null;
    }
  }

  public void setExtensionBoundaryFaces(Collection<Face> faces)
  {
    // Uses the same "ExtensionFaces" key that getExtensionBoundaryFaces reads.
    Vector<Face> faceVec = removeNullEntities(faces);
    NeoJournableArgument[] argsArray =
    {
      new NeoJournalObjectVectorArg(faceVec)
    };
    methodToJournal("setExtensionBoundaryFaces", argsArray);
    NeoProperty args = new NeoProperty();
    args.put("TurboSlicingSurface", this);
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "ExtensionFaces", faceVec);
    execute("SetExtensionBoundaryFaces", args);
  }

  public Vector<Face> getSectionShroudBoundaryFaces()
  {
    NeoProperty args = new NeoProperty();
    args.put("TurboSlicingSurface", this);
    // Shroud section faces are returned under "SectionShroudFaces"; null when absent.
    NeoProperty response = execute("GetSectionShroudBoundaryFaces", args);
    if (response.containsKey("SectionShroudFaces")) {
      return getModel().getCadObjectRepository().getObjectVector(response, "SectionShroudFaces");
    } else {
      return null;
    }
  }

  public void setSectionShroudBoundaryFaces(Collection<Face> faces)
  {
    // Journaled with the filtered vector and then sent under "SectionShroudFaces".
    Vector<Face> faceVec = removeNullEntities(faces);
    NeoJournableArgument[] argsArray =
    {
      new NeoJournalObjectVectorArg(faceVec)
    };
    methodToJournal("setSectionShroudBoundaryFaces", argsArray);
    NeoProperty args = new NeoProperty();
    args.put("TurboSlicingSurface", this);
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "SectionShroudFaces", faceVec);
    execute("SetSectionShroudBoundaryFaces", args);
  }

  public Vector<Face> getExtensionOutletBoundaryFaces()
  {
    NeoProperty args = new NeoProperty();
    args.put("TurboSlicingSurface", this);
    // Outlet extension faces are returned under "ExtensionOutletFaces"; null when absent.
    NeoProperty response = execute("GetExtensionOutletBoundaryFaces", args);
    if (response.containsKey("ExtensionOutletFaces")) {
      return getModel().getCadObjectRepository().getObjectVector(response, "ExtensionOutletFaces");
    } else {
      return null;
    }
  }

  public void setExtensionOutletBoundaryFaces(Collection<Face> faces)
  {
    // Journaled with the filtered vector and then sent under "ExtensionOutletFaces".
    Vector<Face> faceVec = removeNullEntities(faces);
    NeoJournableArgument[] argsArray =
    {
      new NeoJournalObjectVectorArg(faceVec)
    };
    methodToJournal("setExtensionOutletBoundaryFaces", argsArray);
    NeoProperty args = new NeoProperty();
    args.put("TurboSlicingSurface", this);
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "ExtensionOutletFaces", faceVec);
    execute("SetExtensionOutletBoundaryFaces", args);
  }

  public int getTurboSlicerType()
  {
    // Raw integer matching TurboSlicerType values 0 to 2. The export journals this integer form.
    return getInt(TURBO_SLICER_TYPE_TAG);
  }
 
  /**
   * Unlike the enum overload, this setter does not call setPropertyChangedFromClient.
   */
  public void setTurboSlicerType(int option)
  {
    set(TURBO_SLICER_TYPE_TAG, option);
  }
  public int getTurboSlicerLeadingEdgeType()
  {
    // Raw integer matching LeadingEdgeType values 0 and 1.
    return getInt(TURBO_SLICER_LEADING_EDGE_TYPE_TAG);
  }
 
  public void setTurboSlicerLeadingEdgeType(int option)
  {
    set(TURBO_SLICER_LEADING_EDGE_TYPE_TAG, option);
  }
  
  public int getSurfaceResolution()
  {
    // Raw integer index 0 to 4 of SurfaceResolutionType, not the point count shown in its labels.
    return getInt(SURFACE_RESOLUTION_TAG);
  }
 
  public void setSurfaceResolution(int option)
  {
    set(SURFACE_RESOLUTION_TAG, option);
  }
  public double getDefaultTransitionAngle()
  {
    NeoProperty args = new NeoProperty();
    args.put("TurboSlicingSurface", this);
    // Computed by the server on every call; nothing is stored on this object.
    NeoProperty response = execute("GetDefaultTransitionAngle", args);
    return response.getDouble("DefaultTransitionAngle");
  }

  public int getDefaultSurfaceResolution()
  {
    NeoProperty args = new NeoProperty();
    args.put("TurboSlicingSurface", this);
    // Also queried from the server on each call, separately from the stored resolution returned by
    // getSurfaceResolution.
    NeoProperty response = execute("GetDefaultSurfaceResolution", args);
    return response.getInt("DefaultSurfaceResolution");
  }

  public double getSmoothFactor0()
  {
    // Each numbered factor is stored under its own literal key. The 0 and 1 variants are
    // independent values, and both are exported.
    return getDouble("SmoothFactor0");
  }
 
  public void setSmoothFactor0(double option)
  {
    set("SmoothFactor0", option);
  }
  public double getSmoothFactor1()
  {
    return getDouble("SmoothFactor1");
  }
 
  public void setSmoothFactor1(double option)
  {
    set("SmoothFactor1", option);
  }
  
  /**
   * The value under "TransitionShift0" is also exposed through getTransitionShift0Value, labelled
   * as the leading edge/inlet shift.
   */
  public void setTransitionShift0(double option)
  {
    set("TransitionShift0", option);
  }
 
  public double getTransitionShift0()
  {
    return getDouble("TransitionShift0");
  }
  
    /**
     * The value under "TransitionShift1" is exposed through getTransitionShift1Value, labelled as
     * the trailing edge/outlet shift.
     */
    public void setTransitionShift1(double option)
  {
    set("TransitionShift1", option);
  }
 
  public double getTransitionShift1()
  {
    return getDouble("TransitionShift1");
  }  
     
 /**
  * Stored as given with no range check, like every double setting here.
  */
 public void setTwistFactor0(double option)
  {
    set("TwistFactor0", option);
  }
 
  public double getTwistFactor0()
  {
    return getDouble("TwistFactor0");
  }
  
   public void setTwistFactor1(double option)
  {
    set("TwistFactor1", option);
  }
 
  public double getTwistFactor1()
  {
    return getDouble("TwistFactor1");
  }

  public void setTangentMagnitude0(double option)
  {
    set("TangentMagnitude0", option);
  }
 
  public double getTangentMagnitude0()
  {
    return getDouble("TangentMagnitude0");
  }

   public void setTangentMagnitude1(double option)
  {
    set("TangentMagnitude1", option);
  }
 
  public double getTangentMagnitude1()
  {
    return getDouble("TangentMagnitude1");
  }

  
  /**
   * Stored per side. getDefaultTransitionAngle returns a server default, but this setter does not
   * apply it.
   */
  public void setTransitionAngle0(double option)
  {
    set("TransitionAngle0", option);
  }
 
  public double getTransitionAngle0()
  {
    return getDouble("TransitionAngle0");
  }
  
   public void setTransitionAngle1(double option)
  {
    set("TransitionAngle1", option);
  }
 
  public double getTransitionAngle1()
  {
    return getDouble("TransitionAngle1");
  }

  /**
   * Stored under its own key and replayed during export after the transition angles.
   */
  public void setExtendFactor0(double option)
  {
    set("ExtendFactor0", option);
  }
 
  public double getExtendFactor0()
  {
    return getDouble("ExtendFactor0");
  }
  
   public void setExtendFactor1(double option)
  {
    set("ExtendFactor1", option);
  }
 
  public double getExtendFactor1()
  {
    return getDouble("ExtendFactor1");
  } 
  
  
  /**
   * Each constant's _value matches its ordinal (Axial 0, Radial 1, RadialDiffuser 2). getValue
   * supplies the integer stored by setTurboSlicerType.
   */
  public static enum TurboSlicerType implements Localizable, SerializableEnum
  {
  @StarField("Axial")
    Axial(0),
    @StarField("Radial")
   Radial(1),
    @StarField("Radial Diffuser")
   RadialDiffuser(2);

    private final int _value;

    private TurboSlicerType(int value)
    {
      _value = value;
    }

    public int getValue()
    {
      return _value;
    }

    public String getPresentationName()
    {
      // The lookup key is the constant's name, so renaming a constant changes which localized text
      // is found.
      return Localizer.getField(this.name());
    }
  }

  @Internal
  @StarBeanProperty(display="Blade Type", hint="Blade Type",link=TURBO_SLICER_TYPE_TAG)
  public TurboSlicerType getTurboSlicerTypeEnum()
  {
    // Converts the integer stored under TURBO_SLICER_TYPE_TAG into a constant through the
    // inherited getEnum.
    return (TurboSlicerType)getEnum(TURBO_SLICER_TYPE_TAG, TurboSlicerType.class);
  }

  @Internal
  public void setTurboSlicerType(TurboSlicerType option)
  {
    // Stores the integer through the int overload, then flags the change as coming from the
    // client; the int overload alone sets no flag.
    setTurboSlicerType(option.getValue());
  setPropertyChangedFromClient();
  }

  
  /**
   * The stored integer is the index, not the count in the label. For example, Medium stores 2
   * while its label shows 21.
   */
  public static enum SurfaceResolutionType implements Localizable, SerializableEnum
  {
    @StarField("Very Coarse (7)")
    VeryCoarse(0),
    @StarField("Coarse (15)")
   Coarse(1), 
   @StarField("Medium (21)")
   Medium(2), 
   @StarField("Fine (29)")
   Fine(3),
    @StarField("Very Fine (39)")
   VeryFine(4); 

    
    private final int _value;

    private SurfaceResolutionType(int value)
    {
      _value = value;
    }

    public int getValue()
    {
      return _value;
    }

    public String getPresentationName()
    {
      return Localizer.getField(this.name());
    }
  }

  @Internal
  @StarBeanProperty(display="Surface Resolution", hint="Surface Resolution",link=SURFACE_RESOLUTION_TAG)
  public SurfaceResolutionType getSurfaceResolutionType()
  {
    // Reads the integer under SURFACE_RESOLUTION_TAG back as a constant.
    return (SurfaceResolutionType)getEnum(SURFACE_RESOLUTION_TAG, SurfaceResolutionType.class);
  }

  @Internal
  public void setSurfaceResolution(SurfaceResolutionType option)
  {
    // Example: Fine stores 3, after which the change is flagged as coming from the client.
    setSurfaceResolution(option.getValue());
 setPropertyChangedFromClient();
  }
  
    /**
     * Inlet stores 0 and Axis stores 1 under TURBO_SLICER_LEADING_EDGE_TYPE_TAG.
     */
    public static enum LeadingEdgeType implements Localizable, SerializableEnum
  {
    @StarField("Leading Edge to Inlet")
    Inlet(0),
    @StarField("Leading Edge to Axis")
   Axis(1);

    private final int _value;

    private LeadingEdgeType(int value)
    {
      _value = value;
    }

    public int getValue()
    {
      return _value;
    }

    public String getPresentationName()
    {
      return Localizer.getField(this.name());
    }
  }

  @Internal
  @StarBeanProperty(display="Surface Direction", hint="Surface Direction",link=TURBO_SLICER_LEADING_EDGE_TYPE_TAG)
  public LeadingEdgeType getTurboSlicerLeadingEdgeTypeEnum()
  {
    return (LeadingEdgeType)getEnum(TURBO_SLICER_LEADING_EDGE_TYPE_TAG, LeadingEdgeType.class);
  }

  @Internal
  public void setTurboSlicerLeadingEdgeType(LeadingEdgeType option)
  {
    // Stores the integer value, then flags a client-side change, as the other enum setters do.
    setTurboSlicerLeadingEdgeType(option.getValue());
   setPropertyChangedFromClient();
  }

  /**
   * Unlike the enum properties, this one has no link attribute. It simply reads the
   * TransitionShift0 value.
   */
  @Internal @StarBeanProperty(display="Leading Edge/Inlet Transition Shift", hint="Leading Edge/Inlet Transition Shift")
  public double getTransitionShift0Value()
  {
    return getTransitionShift0();
  }

  @Internal
  public void setTransitionShift0Value(double value)
  {
    // Writes through setTransitionShift0, then flags the change as coming from the client.
    setTransitionShift0(value);
   setPropertyChangedFromClient();
  }

  @Internal @StarBeanProperty(display="Trailing Edge/Outlet Transition Shift", hint="Trailing Edge/Outlet Transition Shift")
  public double getTransitionShift1Value()
  {
    return getTransitionShift1();
  }

  @Internal
  public void setTransitionShift1Value(double value)
  {
    setTransitionShift1(value);
   setPropertyChangedFromClient();
  }
  
  
  @Override
  public String journalChild(ClientServerObject child)
  {
    // Only delegates, so journaling of children is the same as in the parent class.
    return super.journalChild(child);
  }

  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName)
  {
    // Creates the feature through the feature manager's journal name. The returned name is the
    // target of every later call in this export.
    String featureName = journal.methodToJournal(featureManagerJournalName, "createTurboSlicingSurface", null, this, TurboSlicingSurface.class);
    // Writes the ordinal, which is the form setInputType(int) expects on replay.
    String[] inputTypeArgs = {CadExportJournalUtilities.asJournal(journal, getInputType().ordinal())};
    journal.methodToJournal(featureName, "setInputType", inputTypeArgs);


    // Sketch input exports both profile lists. Face input exports blade faces, blade type and
    // surface resolution, so those two settings are written only for face input.
    if (getInputType() == InputType.SketchProfiles) {

      String[] bladeCreationProfilesArgs = {CadExportJournalUtilities.asJournal(journal, getBladeCreationProfiles())};
      journal.methodToJournal(featureName, "setBladeCreationProfiles", bladeCreationProfilesArgs);

      String[] leadingAndTrailingEdgeProfilesArgs = {CadExportJournalUtilities.asJournal(journal, getLeadingAndTrailingEdgeProfiles())};
      journal.methodToJournal(featureName, "setLeadingAndTrailingEdgeProfiles", leadingAndTrailingEdgeProfilesArgs);
    }
    else {

      String[] bladeFacesArgs = {CadExportJournalUtilities.asJournal(journal, getBladeFaces())};
      journal.methodToJournal(featureName, "setBladeFaces", bladeFacesArgs);

      String[] turboSlicerTypeArgs = {CadExportJournalUtilities.asJournal(journal, getTurboSlicerType())};
      journal.methodToJournal(featureName, "setTurboSlicerType", turboSlicerTypeArgs);
 

      String[] surfaceResolutionArgs = {CadExportJournalUtilities.asJournal(journal, getSurfaceResolution())};
      journal.methodToJournal(featureName, "setSurfaceResolution", surfaceResolutionArgs);
    }

    // The boundary face sets and everything after them are exported for both input types.
    String[] sectionBoundaryFacesArgs = {CadExportJournalUtilities.asJournal(journal, getSectionBoundaryFaces())};
    journal.methodToJournal(featureName, "setSectionBoundaryFaces", sectionBoundaryFacesArgs);


    String[] sectionShroudBoundaryFacesArgs = {CadExportJournalUtilities.asJournal(journal, getSectionShroudBoundaryFaces())};
    journal.methodToJournal(featureName, "setSectionShroudBoundaryFaces", sectionShroudBoundaryFacesArgs);


    String[] extensionBoundaryFacesArgs = {CadExportJournalUtilities.asJournal(journal, getExtensionBoundaryFaces())};
    journal.methodToJournal(featureName, "setExtensionBoundaryFaces", extensionBoundaryFacesArgs);


    String[] extensionOutletBoundaryFacesArgs = {CadExportJournalUtilities.asJournal(journal, getExtensionOutletBoundaryFaces())};
    journal.methodToJournal(featureName, "setExtensionOutletBoundaryFaces", extensionOutletBoundaryFacesArgs);

    String[] turboSlicerLeadingEdgeTypeArgs = {CadExportJournalUtilities.asJournal(journal, getTurboSlicerLeadingEdgeType())};
    journal.methodToJournal(featureName, "setTurboSlicerLeadingEdgeType", turboSlicerLeadingEdgeTypeArgs);


    // The numeric settings follow as one setter call each, reading the values currently stored.
    String[] transitionAngle0Args = {CadExportJournalUtilities.asJournal(journal, getTransitionAngle0())};
    journal.methodToJournal(featureName, "setTransitionAngle0", transitionAngle0Args);


    String[] transitionAngle1Args = {CadExportJournalUtilities.asJournal(journal, getTransitionAngle1())};
    journal.methodToJournal(featureName, "setTransitionAngle1", transitionAngle1Args);


    String[] extendFactor0Args = {CadExportJournalUtilities.asJournal(journal, getExtendFactor0())};
    journal.methodToJournal(featureName, "setExtendFactor0", extendFactor0Args);


    String[] extendFactor1Args = {CadExportJournalUtilities.asJournal(journal, getExtendFactor1())};
    journal.methodToJournal(featureName, "setExtendFactor1", extendFactor1Args);


    String[] smoothFactor0Args = {CadExportJournalUtilities.asJournal(journal, getSmoothFactor0())};
    journal.methodToJournal(featureName, "setSmoothFactor0", smoothFactor0Args);


    String[] smoothFactor1Args = {CadExportJournalUtilities.asJournal(journal, getSmoothFactor1())};
    journal.methodToJournal(featureName, "setSmoothFactor1", smoothFactor1Args);


    String[] transitionShift0Args = {CadExportJournalUtilities.asJournal(journal, getTransitionShift0())};
    journal.methodToJournal(featureName, "setTransitionShift0", transitionShift0Args);


    String[] transitionShift1Args = {CadExportJournalUtilities.asJournal(journal, getTransitionShift1())};
    journal.methodToJournal(featureName, "setTransitionShift1", transitionShift1Args);


    String[] twistFactor0Args = {CadExportJournalUtilities.asJournal(journal, getTwistFactor0())};
    journal.methodToJournal(featureName, "setTwistFactor0", twistFactor0Args);


    String[] twistFactor1Args = {CadExportJournalUtilities.asJournal(journal, getTwistFactor1())};
    journal.methodToJournal(featureName, "setTwistFactor1", twistFactor1Args);


    String[] tangentMagnitude0Args = {CadExportJournalUtilities.asJournal(journal, getTangentMagnitude0())};
    journal.methodToJournal(featureName, "setTangentMagnitude0", tangentMagnitude0Args);


    String[] tangentMagnitude1Args = {CadExportJournalUtilities.asJournal(journal, getTangentMagnitude1())};
    journal.methodToJournal(featureName, "setTangentMagnitude1", tangentMagnitude1Args);
    
    // The parent's export runs last, after all feature-specific calls.
    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }

}
