package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.NamedObject;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * Interface with the Loft Feature.
 */
@StarBean(display = "Loft", hint = "Loft Feature", visualId = "loftFeatureIcon")
public class Loft extends SketchesBasedFeature {

  private static final String PROFILE_ALIGNMENT_TYPE_TAG = "ProfileAlignmentType";
  private static final String BODY_CONTACT_TYPE_START_TYPE_TAG = "BoundaryContactTypeStart";
  private static final String BODY_CONTACT_TYPE_END_TYPE_TAG = "BoundaryContactTypeEnd";
  private static final String REMOVE_REDUNDANT_TOPOLOGY_OPTION_TAG = "RemoveRedundantTopology";

  public Loft(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Gets option for lofted body, solid or surface.
   * 
   * Determines whether a loft will be made as a solid or a surface form based on the outer tangent plane.
   *
   * Type of Lofted Body Option options are:
   * 0 = Solid
   * 1 = Surface Patch
   *
   * @return the option for the lofted body
   */
  public int getLoftedBodyTypeOption() {
    return getInt("LoftedBodyTypeOption");
  }

  /**
   * Sets option for lofted body, solid or surface.
   * 
   * Determines whether a loft will be made as a solid or a surface form based on the outer tangent plane.
   *
   * Type of Lofted Body Option options are:
   * 0 = Solid
   * 1 = Surface Patch
   *
   * @param option Type of option to set
   */
  public void setLoftedBodyTypeOption(int option) {
    set("LoftedBodyTypeOption", option);
  }

  /** 
   * Return whether the BoundaryContactTypeStart property is set to Contact Normal, that is,
   * whether the surface before the loft body tangent is normal to the surface at the profile, if possible.
   */
  @Deprecated
  public boolean getTangentStartFace() {
    // Only code 1 (Contact Normal) reads as true. Clamped (2) and Natural (3) read as false, the
    // same as None (0).
    return (getInt("BoundaryContactTypeStart") == 1) ? true : false;
  }

  /** 
   * Set the BoundaryContactTypeStart property to Contact Normal when the given mode is true, otherwise to None.
   * @param mode
   */
  @Deprecated
  public void setTangentStartFace(boolean mode) {

    // Writing false stores 0 (None), so a stored Clamped or Natural value is overwritten.
    if (mode) {
      set("BoundaryContactTypeStart", 1);
    }
    else {
      set("BoundaryContactTypeStart", 0);
    }

  }

  /**
   * Return whether the BoundaryContactTypeEnd property is set to Contact Normal, that is,
   * whether the surface after the loft body tangent is normal to the surface at the profile, if possible
   * @return
   */
  @Deprecated
  public boolean getTangentEndFace() {
    // Same rule as the start face: only code 1 reads as true.
    return (getInt("BoundaryContactTypeEnd") == 1) ? true : false;
  }

  /**
   * Set the BoundaryContactTypeEnd property to Contact Normal when the given mode is true, otherwise to None.
   * @param mode
   */
  @Deprecated
  public void setTangentEndFace(boolean mode) {

    // False stores 0 (None) and replaces any Clamped or Natural value.
    if (mode) {
      set("BoundaryContactTypeEnd", 1);
    }
    else {
      set("BoundaryContactTypeEnd", 0);
    }

  }

  /**
   * Any alignment code other than 4 (User Defined) counts as automatic matching. For example, Arc
   * Length (1) returns true.
   */
  @Deprecated
  public boolean getAutoVerticesMatch() {
    return (getInt(PROFILE_ALIGNMENT_TYPE_TAG) != 4) ? true : false;
  }

  @Deprecated
  public void setAutoVerticesMatch(boolean mode) {

    // True always writes 0 (Keep Parameterization), so a previously chosen Arc Length, Maximum
    // Curvature or Airfoil alignment is overwritten. False writes 4 (User Defined).
    if (mode) {
      set(PROFILE_ALIGNMENT_TYPE_TAG, 0);
    }
    else {
      set(PROFILE_ALIGNMENT_TYPE_TAG, 4);
    }

  }

  /**
   * Return the start match vertices, a Vector of sketch vertices to align the profile sketches when using the User Defined option
   * @return vector of PointSketchPrimitive
   */
  public Vector<PointSketchPrimitive> getStartMatchVertices() {

    // Start match vertices are fetched from the server with a command on every call, not read from
    // a stored property.
    NeoProperty args = new NeoProperty();
    args.put("Loft", this);
    NeoProperty response = execute("GetStartMatchVertices", args);

    return response.getObjectVector("StartMatchVertices", getObjectRegistry());

  }

  /**
   * Return the start match point types, a Vector of sketch primitive vertices with a specified PointType of the profile sketches to align the sketches when the UserDefined option is active
   * @return vector of PointType<? extends NamedObject>
   */
  public Vector<PointType<? extends NamedObject>> getStartMatchPointTypes() {
    // This uses the same command and response key as getStartMatchVertices, but wraps each point
    // by its kind.
    NeoProperty args = new NeoProperty();
    args.put("Loft", this);
    NeoProperty response = execute("GetStartMatchVertices", args);

    Vector<? extends NamedObject> points = response.getObjectVector("StartMatchVertices", getObjectRegistry());
    
    Vector<PointType<?>> pointTypes = new Vector<PointType<?>>();
    for (NamedObject point : points) {

      // Only 2D sketch primitives and 3D sketch point bases are wrapped. Any other object in the
      // response is dropped, so the result can be shorter than the server's list.
      if (point instanceof PointSketchPrimitive)
        pointTypes.add(new PointType2D((PointSketchPrimitive) point));
      else if (point instanceof PointSketchPrimitive3DBase)
        pointTypes.add(new PointType3D((PointSketchPrimitive3DBase) point));
    }
    
    // The double cast through the raw Vector turns Vector<PointType<?>> into the declared element
    // type. It is unchecked, but it holds because every element added above is a PointType.
    return (Vector<PointType<? extends NamedObject>>) (Vector) pointTypes;    
  }

  /**
   * Returns true if the guide curves are trimmed to the bounds of the extreme resulting profiles; otherwise, returns false.
   * 
   * @return
   */
  @Internal
  @StarBeanProperty(display = "Trim Guide Curves", hint = "Trim Guide Curves")
  public boolean getTrimGuideCurves() {
    return getBoolean("TrimGuideCurves");
  }

  /**
   * When true, sets the guide curves to be trimmed to the bounds of the extreme resulting profiles; otherwise, when false, no trimming.
   * 
   * @param state
   */
  public void setTrimGuideCurves(boolean state) {
    set("TrimGuideCurves", state);
    // This setter backs the UI-bound "Trim Guide Curves" property, so it marks the change as
    // coming from the client. The plain scripting setters in this class do not.
    setPropertyChangedFromClient();
  }

  /**
   * Gets if a loft feature is guided by a set of guide curves.<br>
   * Use the 'findProfileAndGuideSketchesFromSketches' method to find and set the profile sketches and guide sketches objects for the loft.
   * 
   * @return True if the loft is guided
   */
  @Deprecated
  public boolean getGuided() {
    return getBoolean("Guided");
  }

  /**
   * Sets if a loft feature is guided by a set of guide curves.<br>
   * Use the 'findProfileAndGuideSketchesFromSketches' method to find and set the profile sketches and guide sketches objects for the loft.
   * 
   * @param mode True to make the loft guided
   */
  @Deprecated
  public void setGuided(boolean mode) {
    set("Guided", mode);
  }

  /**
   * Set the given points to be the start Match Vertices of the feature
   * 
   * @param points
   */
  public void setStartMatchVertices(Vector<? extends NamedObject> points) {
    // The call is journaled before the server command, with the points exactly as passed. The raw
    // Collection cast lets a vector of any NamedObject subtype be journaled.
    NeoJournableArgument[] argsArray = { new NeoJournalObjectVectorArg((Collection) points) };
    methodToJournal("setStartMatchVertices", argsArray);
    NeoProperty args = new NeoProperty();
    args.put("Loft", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "StartMatchVertices", points);
    execute("SetStartMatchVertices", args);
  }

  /**
   * Set the given point types to be the start match point types of the feature
   * @param pointTypes
   */
  public void setStartMatchPointTypes(Vector<PointType<? extends NamedObject>> pointTypes) {
    // Each PointType is unwrapped to its point in order, so the first type becomes the first match
    // vertex.
    Vector<NamedObject> points = new Vector<NamedObject>();

    for (PointType<? extends NamedObject> pointType : pointTypes)
      points.add(pointType.getPoint());

    // Routing through setStartMatchVertices makes the journal record the plain point list rather
    // than the point types.
    setStartMatchVertices(points);
  }

  /**
   * Get the Guide Sketches to define the feature's guide curves
   * 
   * @return
   */
  public Vector<CurveFeature> getGuideSketches() {

    NeoProperty args = new NeoProperty();
    args.put("Loft", this);
    NeoProperty response = execute("GetGuideSketches", args);

    return response.getObjectVector("GuideSketches", getObjectRegistry());

  }

  /**
   * Set the given curve features to be the guide sketches to define the feature's guide curves
   * @param curveFeatures
   */
  public void setGuideSketches(Vector<CurveFeature> curveFeatures) {
    NeoJournableArgument[] argsArray = { new NeoJournalObjectVectorArg(curveFeatures) };
    methodToJournal("setGuideSketches", argsArray);
    // The request is sent a copy, so later changes to the caller's vector do not reach it.
    Vector<CurveFeature> curveFeaturesVec = new Vector<>(curveFeatures);

    NeoProperty args = new NeoProperty();
    args.put("Loft", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "GuideSketches", curveFeaturesVec);
    execute("SetGuideSketches", args);

  }

  /**
   * Populate the profile sketches and guide sketches Vectors with the sketches found in the input profile sketches Vector
   * @param profileSketches
   * @param guideSketches
   */
  public void findProfileAndGuideSketchesFromSketches(Vector<CurveFeature> profileSketches, Vector<CurveFeature> guideSketches) {

    // The request gets its own copy of the input because profileSketches is cleared and refilled
    // below from the response.
    Vector<CurveFeature> curveFeaturesVec = new Vector<>(profileSketches);

    NeoProperty args = new NeoProperty();
    args.put("Loft", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "Sketches", curveFeaturesVec);
    NeoProperty response = execute("FindProfileAndGuideSketchesFromSketches", args);

    // profileSketches is replaced by the server's profile list, but guideSketches is only appended
    // to, so anything already in it is kept. Pass an empty guide vector to get only the guides
    // that were found.
    profileSketches.clear();
    profileSketches.addAll(response.getObjectVector("ProfileSketches", getObjectRegistry()));
    guideSketches.addAll(response.getObjectVector("GuideSketches", getObjectRegistry()));

  }

  /**
   * Gets how the loft profiles are aligned
   * 
   * The Profile Alignment Option options are:
   * 0 = Keep Parameterization
   * 1 = Arc Length
   * 2 = Maximum Curvature Vector
   * 3 = Airfoil
   * 4 = User Defined
   * 
   * @return the profile alignment option
   */
  public int getProfileAlignmentType() {
    return getInt(PROFILE_ALIGNMENT_TYPE_TAG);
  }

  /**
   * Sets how the loft profiles are aligned
   * 
   * The Profile Alignment Option options are:
   * 0 = Keep Parameterization
   * 1 = Arc Length
   * 2 = Maximum Curvature Vector
   * 3 = Airfoil
   * 4 = User Defined
   * 
   * @param  option profile alignment option
   */
  public void setProfileAlignmentType(int option) {
    set(PROFILE_ALIGNMENT_TYPE_TAG, option);
  }

  /**
   * Gets the Boundary Contact Type Start option.
   * This option determines whether the surface before the loft body tangent is normal
   * to the surface at the profile, if possible.
   * 
   * The Type of Profile Contact Option options are:
   * 0 = None
   * 1 = Contact Normal
   * 2 = Clamped
   * 3 = Natural
   * 
   * @return the start boundary contact option
   */
  public int getBoundaryContactTypeStart() {
    return getInt(BODY_CONTACT_TYPE_START_TYPE_TAG);
  }

  /**
   * Sets the Boundary Contact Type Start option.
   * This option determines whether the surface before the loft body tangent is normal
   * to the surface at the profile, if possible.
   * 
   * The Type of Profile Contact Option options are:
   * 0 = None
   * 1 = Contact Normal
   * 2 = Clamped
   * 3 = Natural
   * 
   * @param option start boundary contact option
   */
  public void setBoundaryContactTypeStart(int option) {
    set(BODY_CONTACT_TYPE_START_TYPE_TAG, option);
  }

  /**
   * Gets the Boundary Contact Type End option.
   * This option determines whether the surface after the loft body tangent is normal
   * to the surface at the profile, if possible.
   * 
   * The Type of Profile Contact Option options are:
   * 0 = None
   * 1 = Contact Normal
   * 2 = Clamped
   * 3 = Natural
   * 
   * @return the end boundary contact option
   */
  public int getBoundaryContactTypeEnd() {
    return getInt(BODY_CONTACT_TYPE_END_TYPE_TAG);
  }

  /**
   * Sets the Boundary Contact Type End option.
   * This option determines whether the surface after the loft body tangent is normal
   * to the surface at the profile, if possible.
   * 
   * The Type of Profile Contact Option options are:
   * 0 = None
   * 1 = Contact Normal
   * 2 = Clamped
   * 3 = Natural
   * 
   * @param option end boundary contact option
   */
  public void setBoundaryContactTypeEnd(int option) {
    set(BODY_CONTACT_TYPE_END_TYPE_TAG, option);
  }

  /**
   * Gets the Profile Sorting Type Option.
   * This option orders the input profile curves that may have positions relative one to another
   * that prevent solving for a loft.
   * 
   * The Profile Sorting Type Option is:
   * 0 = No Sorting
   * 1 = Minimum Radial Distance Along Y
   * 2 = Minimum Radial Distance Along Z
   * 3 = Minimum Linear Distance
   * 
   * @return the profile sorting option
   */
  public int getProfileSortingType() {
    return getInt("ProfileSortingType");
  }

  /**
   * Sets the Profile Sorting Type Option.
   * This option orders the input profile curves that may have positions relative one to another
   * that prevent solving for a loft.
   * 
   * The Profile Sorting Type Option is:
   * 0 = No Sorting
   * 1 = Minimum Radial Distance Along Y
   * 2 = Minimum Radial Distance Along Z
   * 3 = Minimum Linear Distance
   * 
   * @param option profile sorting option
   */
  public void setProfileSortingType(int option) {
    set("ProfileSortingType", option);
  }

  /**
   * Gets the edge match tolerance that is used to refit the
   * input curves so as to satisfy the requirement that profile curves
   * of a loft body do not touch each other except at the ends.
   * 
   *
   * @return the edge match tolerance
   */
  public double getTolerance() {
    return getDouble("Tolerance");
  }

  /**
   * Sets the edge match tolerance that is used to refit the
   * input or guide curves so as to satisfy the requirement that profile curves
   * of a loft body do not touch each other except at the ends.
   * 
   * @param tolValue the edge match tolerance
   */
  public void setTolerance(double tolValue) {
    set("Tolerance", tolValue);
  }

  /**
   * Gets the refit curves option for fitting curves between non-tangency corners.
   * If splines does not exist, fallback to a line.
   * 
   * The Refit Curves Type Option is:
   * 0 = Cubic BSpline
   * 1 = Linear BSpline
   *
   * @return the current refit type option
   */
  public int getRefitType() {
    return getInt("RefitType");
  }

  /**
   * Sets the refit curves option for fitting curves between non-tangency corners.
   * If splines does not exist, fallback to a line.
   * 
   * The Refit Curves Type Option is:
   * 0 = Cubic BSpline
   * 1 = Linear BSpline
   *
   * @param option the refit type option
   */
  public void setRefitType(int option) {
    set("RefitType", option);
  }

  /**
   * Gets the error match option of the loft.
   * 
   * The Section Profile Refinement options is:
   * 0 = None
   * 1 = Curve Match Points
   * 2 = Curve Curvature Check
   *
   * @return the error match option
   */
  public int getSectionProfileType() {
    return getInt("SectionProfileType");
  }

  /**
   * Sets the error match option of the loft.
   * 
   * The Section Profile Refinement options is:
   * 0 = None
   * 1 = Curve Match Points
   * 2 = Curve Curvature Check
   *
   * @param option the error match option
   */
  public void setSectionProfileType(int option) {
    set("SectionProfileType", option);
  }

  /**
   * Gets the boolean value of periodic loft.
   * 
   * A periodic loft is created when the first profile is the same as the last.
   * The loft body matches the BoundaryContactTypeStart condition at the first profile,
   * and the BoundaryContactTypeEnd condition at the last profile.
   *
   * @return if the loft is set to periodic
   */
  public boolean getPeriodicity() {
    return getBoolean("Periodicity");
  }

  /**
   * Sets a boolean value of periodic loft.
   * 
   * A periodic loft is created when the first profile is the same as the last.
   * The loft body matches the BoundaryContactTypeStart condition at the first profile,
   * and the BoundaryContactTypeEnd condition at the last profile.
   *
   * @param mode set if the loft is periodic
   */
  public void setPeriodicity(boolean mode) {
    set("Periodicity", mode);
  }

  /**
   * Returns if Compatibility Mode is turned ON or OFF.
   *
   * @return current Compatibility Mode value.
   */
  public boolean getCompatibilityMode() {
    return getBoolean("CompatibilityMode");
  }

  /**
   * Sets the Compatibility Mode ON or OFF.
   *
   * @param mode If true, sets the Mode ON, if false, sets the Mode OFF.
   */
  public void setCompatibilityMode(boolean mode) {
    set("CompatibilityMode", mode);
  }

  /**
   * Turns the Compatibility Mode ON before setting the given sketches.
   *
   * @param curveFeatures profiles
   */
  @Override
  @Deprecated
  public void setSketches(Collection<CurveFeature> curveFeatures) {

    // Compatibility Mode is switched on before the sketches are set, so this entry point always
    // leaves the loft in that mode.
    setCompatibilityMode(true);
    super.setSketches(curveFeatures);

  }

  /**
   * Sets the Profiles (owner sketches).
   * @param curveFeatures profiles
   */
  public void setProfileSketches(Collection<CurveFeature> curveFeatures) {
    NeoJournableArgument[] argsArray = { new NeoJournalObjectVectorArg(curveFeatures) };
    methodToJournal("setProfileSketches", argsArray);

    // This calls the two-argument superclass method directly and skips the overridden setSketches,
    // so Compatibility Mode is left as it is.
    super.setSketches(curveFeatures, false);

  }

  /**
   * Gets the loft periodicity
   * @return periodicity true if periodic
   */
  @Internal
  @StarBeanProperty(display = "Closed", hint = "Closed Periodicity")
  public boolean getPeriodicityOption() {
    return getPeriodicity();
  }

  /**
   * Sets the loft periodicity
   * @param mode <code>true</code> to set the loft to be periodic
   */
  @Internal
  public void setPeriodicityOption(boolean mode) {
    setPeriodicity(mode);
    // Like the other UI-bound setters, this marks the change as client-originated after the value
    // is stored.
    setPropertyChangedFromClient();
  }

  /**
   * The constant values must equal the integer codes on getProfileAlignmentType. The enum setter
   * stores getValue(), and the deprecated vertex-match methods compare against 4 directly.
   */
  public enum ProfileAlignmentType implements Localizable, SerializableEnum {

    @StarField("Keep Parameter")
    KeepParameterization(0),

    @StarField("Arc Length")
    Arclength(1),

    @StarField("Maximum Curvature")
    MaximumCurvature(2),

    @StarField("Airfoil")
    Airfoil(3),

    @StarField("User Defined")
    UserDefined(4);

    private final int _value;

    private ProfileAlignmentType(int value) {
      _value = value;
    }

    public int getValue() {
      return _value;
    }

    @Override
    public String getPresentationName() {
      // The constant name is the localization key, so renaming a constant changes the text that is
      // displayed.
      return Localizer.getField(this.name());
    }
  }
  /**
   * Returns the Profile Alignment Type Option.
   * 
   * @return ProfileAlignmentType
   */
  @Internal
  @StarBeanProperty(display = "Alignment Type", hint = "Profile Alignment Type Option", link = PROFILE_ALIGNMENT_TYPE_TAG)
  public ProfileAlignmentType getProfileAlignmentTypeEnum() {
    return getEnum(PROFILE_ALIGNMENT_TYPE_TAG, ProfileAlignmentType.class);
  }

  /**
   * Sets the Profile Alignment Type Option.
   * 
   * @param option Profile Alignment Type Option.
   */
  @Internal
  public void setProfileAlignmentType(ProfileAlignmentType option) {
    // The integer code is stored through the int setter, and then the change is marked as coming
    // from the client.
    setProfileAlignmentType(option.getValue());
    setPropertyChangedFromClient();
  }

  /**
   * The values must match the codes 0 to 3 on the boundary contact accessors. The deprecated
   * tangent methods depend on 1 being Contact Normal.
   */
  public enum BoundaryContactType implements Localizable, SerializableEnum {

    @StarField("None")
    None(0),

    @StarField("Contact Normal")
    ContactNormal(1),

    @StarField("Clamped")
    ContactClamped(2),

    @StarField("Natural")
    Natural(3);

    private final int _value;

    private BoundaryContactType(int value) {
      _value = value;
    }

    public int getValue() {
      return _value;
    }

    @Override
    public String getPresentationName() {
      return Localizer.getField(this.name());
    }

  }

  /**
   * Returns the Start Boundary Contact Type Option.
   * 
   * @return BoundaryContactType
   */
  @Internal
  @StarBeanProperty(display = "Start Contact Type", hint = "Start Contact Type Option", link = BODY_CONTACT_TYPE_START_TYPE_TAG)
  public BoundaryContactType getBoundaryContactTypeStartEnum() {
    return getEnum(BODY_CONTACT_TYPE_START_TYPE_TAG, BoundaryContactType.class);
  }

  /**
   * Sets the Start Boundary Contact Type Option.
   * 
   * @param option Boundary Contact Type Option.
   */
  @Internal
  public void setBoundaryContactTypeStart(BoundaryContactType option) {
    setBoundaryContactTypeStart(option.getValue());
    setPropertyChangedFromClient();
  }

  /**
   * Returns the End Boundary Contact Type Option.
   * 
   * @return BoundaryContactType
   */
  @Internal
  @StarBeanProperty(display = "End Contact Type", hint = "End Contact Type Option", link = BODY_CONTACT_TYPE_END_TYPE_TAG)
  public BoundaryContactType getBoundaryContactTypeEndEnum() {
    return getEnum(BODY_CONTACT_TYPE_END_TYPE_TAG, BoundaryContactType.class);
  }

  /**
   * Sets the End Boundary Contact Type Option.
   * 
   * @param option Boundary Contact Type Option.
   */
  @Internal
  public void setBoundaryContactTypeEnd(BoundaryContactType option) {
    setBoundaryContactTypeEnd(option.getValue());
    setPropertyChangedFromClient();
  }

  /**
   * Defines the Remove Redundant Topology Types. 
   */
  public enum RemoveRedundantTopologyType implements Localizable, SerializableEnum {

    /**
     * The codes 0 to 2 are what setRemoveRedundantTopology(int) stores and what the export writes.
     */
    @StarField("Delete Edges")
    DeleteEdges(0),

    @StarField("Delete Vertices")
    DeleteVertices(1),

    @StarField("Delete None")
    DeleteNone(2);

    private final int _value;

    private RemoveRedundantTopologyType(int value) {
      _value = value;
    }

    public int getValue() {
      return _value;
    }

    @Override
    public String getPresentationName() {
      return Localizer.getField(this.name());
    }

  }

  /**
   * This is the integer form of the option, using the RemoveRedundantTopologyType codes: 0 Delete
   * Edges, 1 Delete Vertices, 2 Delete None. The export journals this form, not the enum.
   */
  public int getRemoveRedundantTopology() {
    return getInt(REMOVE_REDUNDANT_TOPOLOGY_OPTION_TAG);
  }

  public void setRemoveRedundantTopology(int mode) {
    set(REMOVE_REDUNDANT_TOPOLOGY_OPTION_TAG, mode);
  }

  /**
   * Gets the Remove Redundant Topology Type
   * This option Specifies to check input sheet bodies for
   * redundant topological entities such as edges and vertices.
   */
  @Internal
  @StarBeanProperty(display = "Remove redundant Edges and Vertices", hint = "Remove redundant Edges and Vertices")
  public RemoveRedundantTopologyType getRemoveRedundantTopologyEnum() {

    return getEnum(REMOVE_REDUNDANT_TOPOLOGY_OPTION_TAG, RemoveRedundantTopologyType.class);
  }

  /**
   * Sets the Remove Redundant Topology Type
   * This option Specifies to check input sheet bodies for
   * redundant topological entities such as edges and vertices.
   */
  @Internal
  public void setRemoveRedundantTopologyEnum(RemoveRedundantTopologyType option) {
    setRemoveRedundantTopology(option.getValue());

    // the change comes from the UI, so mark the property as changed from the client
    setPropertyChangedFromClient();
  }

  /**
   * This writes one setter call per loft option, using the current values, and then lets the
   * superclass add its lines. The deprecated tangent and vertex-match flags are not written
   * because they are views of the boundary contact and alignment codes already exported.
   */
  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName) {

    // This uses the variable name already assigned to this feature, so the line that creates the
    // feature must have been journaled before this point.
    String featureName = journal.getVariableName(this);

    String args4[] = { CadExportJournalUtilities.asJournal(journal, getLoftedBodyTypeOption()) };
    journal.methodToJournal(featureName, "setLoftedBodyTypeOption", args4);

    String args1[] = { CadExportJournalUtilities.asJournal(journal, getStartMatchVertices()) };
    journal.methodToJournal(featureName, "setStartMatchVertices", args1);
    
    String[] args5 = {CadExportJournalUtilities.asJournal(journal, getProfileAlignmentType())};
    journal.methodToJournal(featureName, "setProfileAlignmentType", args5);
    
    String args6[] = { CadExportJournalUtilities.asJournal(journal, getBoundaryContactTypeStart()) };
    journal.methodToJournal(featureName, "setBoundaryContactTypeStart", args6);

    String args7[] = { CadExportJournalUtilities.asJournal(journal, getBoundaryContactTypeEnd()) };
    journal.methodToJournal(featureName, "setBoundaryContactTypeEnd", args7);

    String args8[] = { CadExportJournalUtilities.asJournal(journal, getProfileSortingType()) };
    journal.methodToJournal(featureName, "setProfileSortingType", args8);
    
    String args9[] = { CadExportJournalUtilities.asJournal(journal, getSectionProfileType()) };
    journal.methodToJournal(featureName, "setSectionProfileType", args9);

    String args10[] = { CadExportJournalUtilities.asJournal(journal, getRefitType()) };
    journal.methodToJournal(featureName, "setRefitType", args10);
    
    String args11[] = { CadExportJournalUtilities.asJournal(journal, getTolerance()) };
    journal.methodToJournal(featureName, "setTolerance", args11);
    
    String args12[] = { CadExportJournalUtilities.asJournal(journal, getPeriodicity()) };
    journal.methodToJournal(featureName, "setPeriodicity", args12);

    String args13[] = { CadExportJournalUtilities.asJournal(journal, getTrimGuideCurves()) };
    journal.methodToJournal(featureName, "setTrimGuideCurves", args13);

    String args14[] = { CadExportJournalUtilities.asJournal(journal, getCompatibilityMode()) };
    journal.methodToJournal(featureName, "setCompatibilityMode", args14);

    String args15[] = { CadExportJournalUtilities.asJournal(journal, getRemoveRedundantTopology()) };
    journal.methodToJournal(featureName, "setRemoveRedundantTopology", args15);

    // The superclass is called last, after all loft-specific setter lines.
    super.exportFeatureConcreteData(journal, featureManagerJournalName);

  }
}
