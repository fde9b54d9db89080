/*
 * Acts as the client-side handle for a sweep feature in a CAD model. Plain options are read and
 * written as named values through the inherited getInt, getBoolean and set. Curve and cut-target
 * lists are sent as named server commands built from a NeoProperty, and their setters also record
 * a methodToJournal entry so the action can be replayed. Nested enums turn the stored ints into
 * localized names for bean property panels, and the @Internal enum setters mark changes as made
 * from the client. exportFeatureConcreteData writes journal calls that rebuild the feature's
 * settings in a fixed order, and journalChild turns a child quantity into the getter expression
 * that reaches it.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.common.ScalarPhysicalQuantityInput;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * A Sweep feature.
 */
@StarBean(display = "Sweep", hint = "Sweep Feature", visualId = "sweepFeatureIcon")
public class Sweep
  extends SketchesBasedFeature
{
  /**
   * Key of the int read by getScalingOption, and the link of the Scale Towards bean property.
   */
  public static final String SCALING_OPTION_TAG = "ScalingOption";

  /**
   * Key of the int behind getAlignment, also used as the hint and link of the Alignment bean
   * property.
   */
  public static final String ALIGNMENT_TAG = "Alignment";

  /**
   * Private key of the int read as a RemoveRedundantTopologyType, so callers go through the int or
   * enum accessors.
   */
  private static final String REMOVE_REDUNDANT_TOPOLOGY_OPTION_TAG = "RemoveRedundantTopology";

  /**
   * Key of the int whose value indexes SweepType.values() in getSweepType.
   */
  private static final String SWEEP_TYPE_OPTION_TAG = "SweepType";

  /**
   * Key used to look up the twist-angle quantity child, and the tag sent to its observers when
   * getTwistAngleInput is read.
   */
  public static final String ANGLE_TAG = "Angle";

  /**
   * Key used to look up the scale-factor quantity child, and the tag sent to its observers when
   * getScaleFactorInput is read.
   */
  public static final String SCALE_TAG = "Scale";

  public static final String TWIST_ANGLE_TAG = "TwistAngle";

  public static final String SCALE_FACTOR_TAG = "ScaleFactor";

  public static final String LENGTH1_TAG = "Length1";

  public static final String LENGTH2_TAG = "Length2";

  public static final String LENGTH1_PARAMETER_TAG = "SweepLength1";

  public static final String LENGTH2_PARAMETER_TAG = "SweepLength2";

  /**
   * Key linked from the read-only length-direction bean property, and the property name fired when
   * the enum setter changes it.
   */
  public static final String LENGTH_DIRECTION_OPTION_TAG = "LengthDirectionOption";

  // The Type of Sweep constants
  public enum SweepType
    implements Localizable, SerializableEnum
  {
    /**
     * Value 0. Each constant's stored value equals its ordinal, and getSweepType and the export
     * both rely on that.
     */
    @StarField(value = "Basic Sweep")
    eSweepTraditional(0),

    @StarField(value = "Sweep With Loft")
    eSweepLoft(1);

    private final int _value;

    SweepType(final int value)
    {
      _value = value;
    }

    @Override
    public int getValue()
    {
      return _value;
    }

    @Override
    public String getPresentationName()
    {
      // SweepType and LengthDirectionOption localize here and keep Enum's default toString, while
      // Alignment and ScalingOption localize through an overridden toString.
      return Localizer.getField(this.name());
    }
  }

  /**
   * Read-only display of the stored type, resolved by the inherited getEnum; edits go through the
   * setSweepType overloads.
   */
  @Internal
  @StarBeanProperty(display = "Sweep Type", hint = "Sweep Type", link = SWEEP_TYPE_OPTION_TAG, readOnly = true)
  public SweepType getSweepTypeEnum()
  {
    return (getEnum(SWEEP_TYPE_OPTION_TAG, SweepType.class));
  }

  public SweepType getSweepType()
  {
    // Indexes values() by the stored int, which works because value and ordinal agree. A stored
    // int outside 0..1 throws ArrayIndexOutOfBoundsException.
    return SweepType.values()[getInt(SWEEP_TYPE_OPTION_TAG)];
  }

  /**
   * Stores the constant's explicit value, for example 1 for eSweepLoft. Neither overload calls
   * setPropertyChangedFromClient.
   */
  public void setSweepType(SweepType option)
  {
    set(SWEEP_TYPE_OPTION_TAG, option.getValue());
  }

  /**
   * Stores the int unchecked, and getSweepType later uses it as an array index.
   */
  public void setSweepType(int type)
  {
    set(SWEEP_TYPE_OPTION_TAG, type);
  }

  public Sweep(ClientServerObjectKey objref)
  {
    super(objref);
  }

  /**
   * Gets the bodies that will be cut.
   * 
   * @return Vector of bodies.
   */
  public Vector<Body> getCutBodiesVec()
  {
    // Asks the server on every call instead of reading a stored property. The feature goes under
    // key Feature, and the Bodies list in the reply is turned into client objects through the
    // object registry.
    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    NeoProperty response = this.execute("GetSweepCutBodies", args);
    return response.getObjectVector("Bodies", getObjectRegistry());
  }

  /**
   * Sets the bodies to cut.
   * 
   * @param bodies Vector of bodies
   */
  public void setCutBodies(Collection<Body> bodies)
  {
    // The same filtered vector goes to both the journal record and the server command, so a replay
    // sends the identical list.
    Vector<Body> bodyVec = removeNullEntities(bodies);
    NeoJournableArgument[] argsArray = new NeoJournableArgument[] { new NeoJournalObjectVectorArg(bodyVec) };
    // The journal entry is written before the command runs.
    methodToJournal("setCutBodies", argsArray);

    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "Bodies", bodyVec);
    this.execute("SetSweepCutBodies", args);
  }

  /**
   * Sets the body groups to cut.
   * 
   * @param bodyGroups vector of body groups to cut
   */
  public void setCutBodiesBodyGroups(Collection<BodyGroup> bodyGroups)
  {
    // Same filter, journal and execute sequence as setCutBodies, with the groups under key
    // BodyGroups.
    Vector<BodyGroup> bodyVec = removeNullEntities(bodyGroups);
    NeoJournableArgument[] argsArray = new NeoJournableArgument[] { new NeoJournalObjectVectorArg(bodyVec) };
    methodToJournal("setCutBodiesBodyGroups", argsArray);

    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "BodyGroups", bodyVec);
    this.execute("SetSweepCutBodiesBodyGroups", args);
  }

  /**
   * Gets the body groups to cut.
   * 
   * @return vector of body groups to cut.
   */
  public Vector<BodyGroup> getCutBodiesBodyGroups()
  {
    // Pairs with SetSweepCutBodiesBodyGroups; both use the key BodyGroups for the list.
    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    NeoProperty response = this.execute("GetSweepCutBodiesBodyGroups", args);
    return response.getObjectVector("BodyGroups", getObjectRegistry());
  }

  /**
   * Sets the cadfilters to cut.
   * 
   * @param cadFilters vector of cadfilters to cut
   */
  public void setCutBodiesCadFilters(Collection<CadFilter> cadFilters)
  {
    // Null entries are dropped before journaling and sending, as in the body setters.
    Vector<CadFilter> filterVec = removeNullEntities(cadFilters);
    NeoJournableArgument[] argsArray = new NeoJournableArgument[] { new NeoJournalObjectVectorArg(filterVec) };
    methodToJournal("setCutBodiesCadFilters", argsArray);

    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "CadFilters", filterVec);
    // Pairs with GetSweepCutBodiesCadFilters below; both use the key CadFilters for the list.
    this.execute("SetSweepCutBodiesCadFilters", args);
  }

  /**
   * Gets the cadfilters to cut.
   * 
   * @return vector of cadfilters to cut.
   */
  public Vector<CadFilter> getCutBodiesCadFilters()
  {
    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    NeoProperty response = this.execute("GetSweepCutBodiesCadFilters", args);
    return response.getObjectVector("CadFilters", getObjectRegistry());
  }

  public int getSweptBodyTypeOption()
  {
    // This option has no tag constant and no enum; the raw int is stored and exported as it is.
    return getInt("SweptBodyTypeOption");
  }

  public void setSweptBodyTypeOption(int option)
  {
    set("SweptBodyTypeOption", option);
  }

  public int getAlignment()
  {
    // Raw int matching an Alignment value, for example 2 for Arclength.
    return this.getInt(ALIGNMENT_TAG);
  }

  public void setAlignment(int option)
  {
    this.set(ALIGNMENT_TAG, option);
  }

  public void setSortedCurves(boolean mode)
  {
    // Sent as a command keyed by Sweep instead of stored through set. It has no getter and no line
    // in the exported journal; the deprecated setSketches turns it off.
    NeoProperty args = new NeoProperty();
    args.put("Sweep", this);
    args.put("SortedCurves", mode);
    execute("SetSortedCurves", args);
  }

  /**
   * Values 0 to 3 follow declaration order. toString returns the localized field, so
   * getPresentationName and any string conversion show the translated name.
   */
  public enum Alignment
    implements Localizable, SerializableEnum
  {
    /** Normal alignment mode */
    @StarField(value = "Normal")
    Normal(0),

    /** Parallel alignment mode */
    @StarField(value = "Parallel")
    Parallel(1),

    /** ArcLength alignment mode */
    @StarField(value = "Arc Length")
    Arclength(2),

    /** Parameter alignment mode */
    @StarField(value = "Parameter")
    Parameter(3);

    private final int _value;

    Alignment(final int value)
    {
      _value = value;
    }

    @Override
    public int getValue()
    {
      return _value;
    }

    @Override
    public String getPresentationName()
    {
      return toString();
    }

    @Override
    public String toString()
    {
      return Localizer.getField(this.name());
    }
  }

  public int getScalingOption()
  {
    return getInt(SCALING_OPTION_TAG);
  }

  public void setScalingOption(int option)
  {
    set(SCALING_OPTION_TAG, option);
  }

  /**
   * The valid Scaling Option Type
   */
  public enum ScalingOption
    implements Localizable, SerializableEnum
  {
    /** Scale towards the "Profile Center" */
    @StarField(value = "Profile Center")
    ProfileCenter(0),

    /** Scale towards the path. */
    @StarField(value = "Path")
    Path(1);

    private final int _value;

    ScalingOption(final int value)
    {
      _value = value;
    }

    @Override
    public int getValue()
    {
      return _value;
    }

    @Override
    public String getPresentationName()
    {
      return toString();
    }

    @Override
    public String toString()
    {
      return Localizer.getField(this.name());
    }
  }

  public CadModelScalarQuantity getTwistAngle()
  {
    // The cast expects the ANGLE_TAG child to be a CadModelScalarQuantity. journalChild compares
    // against the object returned here by reference.
    return (CadModelScalarQuantity) this.getClientServerObject(ANGLE_TAG);
  }

  public CadModelScalarQuantity getScaleFactor()
  {
    return (CadModelScalarQuantity) this.getClientServerObject(SCALE_TAG);
  }

  /**
   * SweepCut's export branches on this number and uses the separate profile-and-path creation form
   * when it is above 4.
   */
  public int getConcreteFeatureCreationVersion()
  {
    return getInt("ConcreteFeatureCreationVersion");
  }

  public void setConcreteFeatureCreationVersion(int version)
  {
    set("ConcreteFeatureCreationVersion", version);
  }

  public Vector<Face> getStartCapFaces()
  {
    // Narrows the inherited face lookup by a start-cap type string; getEndCapFaces uses the
    // matching end-cap string.
    return (getFacesOfSpecifiedType("SketchesBasedFeatureStartCapFace"));
  }

  public Vector<Face> getEndCapFaces()
  {
    return (getFacesOfSpecifiedType("SketchesBasedFeatureEndCapFace"));
  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    // Each getter is called again and compared to the child by reference. A match on the Length1
    // child gives symbol + ".getLength1()", which replays as a getter call on the feature.
    String j = this.asJournalSymbol() + ".";
    if (child == getTwistAngle())
    {
      j = j + "getTwistAngle()";
    }
    else if (child == getLength1())
    {
      j = j + "getLength1()";
    }
    else if (child == getLength2())
    {
      j = j + "getLength2()";
    }
    else if (child == getScaleFactor())
    {
      j = j + "getScaleFactor()";
    }
    else
    {
      // Replaces the prefix entirely, because the base class builds its own full expression for
      // other children.
      j = super.journalChild(child);
    }
    return j;
  }

  /**
   * Sets the cross-section curves.
   * 
   * @param curveFeatures curve features
   * @deprecated Use {@link #setProfileCurveFeatures} instead.
   */
  @Override
  @Deprecated
  public void setSketches(Collection<CurveFeature> curveFeatures)
  {
    // Turns the sorted-curves flag off on the server before the profiles are set;
    // setProfileCurveFeatures alone leaves the flag as it is.
    setSortedCurves(false);
    setProfileCurveFeatures(curveFeatures);
  }

  /**
   * Gets the cross-section and path curves as one vector of curves. The path curve is the last curve in the vector.
   * 
   * @return The cross-section and path curve features
   * @deprecated Use {@link #getProfileCurveFeatures} and {@link #getPathCurveFeature} instead.
   */
  @Override
  @Deprecated
  public Vector<CurveFeature> getSketches()
  {
    // Appends to the vector the profile getter returned. With two profiles and a path the result
    // is [p1, p2, path]; with no path only the profiles come back.
    Vector<CurveFeature> sketches = getProfileCurveFeatures();
    CurveFeature pathFeature = getPathCurveFeature();
    if (pathFeature != null)
    {
      sketches.add(pathFeature);
    }
    return sketches;
  }

  /**
   * Sets the collection of cross-section curve features.
   * 
   * @param curveFeatures The cross-section curve features
   */
  public void setProfileCurveFeatures(Collection<CurveFeature> curveFeatures)
  {
    Vector<CurveFeature> curveVec = removeNullEntities(curveFeatures);
    // Stores the sketches before journaling, the reverse of the cut-body setters, where the
    // journal entry comes first.
    super.setSketches(curveVec, false);
    NeoJournableArgument[] argsArray = new NeoJournableArgument[] { new NeoJournalObjectVectorArg(curveVec) };
    methodToJournal("setProfileCurveFeatures", argsArray);
  }

  /**
   * Gets the collection of cross-section curve features.
   * 
   * @return The cross-section curve features
   */
  public Vector<CurveFeature> getProfileCurveFeatures()
  {
    // Profiles are the base class's sketches; the path is set and read through its own server
    // commands.
    return super.getSketches();
  }

  /**
   * Sets the path curve for a sweep feature.
   * 
   * @param path The path curve feature
   */
  public void setPathCurveFeature(CurveFeature path)
  {
    // The single feature is journaled directly as the argument. Unlike the collection setters, no
    // null filtering happens here.
    NeoJournableArgument[] argsArray = new NeoJournableArgument[] { path };
    methodToJournal("setPathCurveFeature", argsArray);
    NeoProperty args = new NeoProperty();
    args.put("Sweep", this);
    args.put("PathCurveFeature", path);
    this.execute("SweepSetPathCurveFeature", args);
  }

  public CurveFeature getPathCurveFeature()
  {
    NeoProperty args = new NeoProperty();
    args.put("Sweep", this);
    NeoProperty response = this.execute("SweepGetPathCurveFeature", args);
    // Casts the object resolved from the reply; getSketches and getPathSketchForSweepName both
    // allow for a null result.
    return (CurveFeature) response.getObject("PathCurveFeature", getObjectRegistry());
  }

  /**
   * Sets the guide curves for a sweep feature.
   * 
   * @param curveFeatures the guide curve features
   */
  public void setGuideCurveFeatures(Collection<CurveFeature> curveFeatures)
  {
    // Same filter, journal and execute sequence as the cut-body setters, keyed by Sweep with the
    // list under GuideCurveFeatures.
    Vector<CurveFeature> curveVec = removeNullEntities(curveFeatures);
    NeoJournableArgument[] argsArray = new NeoJournableArgument[] { new NeoJournalObjectVectorArg(curveVec) };
    methodToJournal("setGuideCurveFeatures", argsArray);
    NeoProperty args = new NeoProperty();
    args.put("Sweep", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "GuideCurveFeatures", curveVec);
    this.execute("SweepSetGuideCurveFeatures", args);
  }

  public Vector<CurveFeature> getGuideCurveFeatures()
  {
    NeoProperty args = new NeoProperty();
    args.put("Sweep", this);
    NeoProperty response = this.execute("SweepGetGuideCurveFeatures", args);
    return response.getObjectVector("GuideCurveFeatures", getObjectRegistry());
  }

  /**
   * Write-only here; the export always writes 0 for it instead of a read value.
   */
  public void setNumberOfExtraGuides(int value)
  {
    set("NumberOfExtraGuides", value);
  }

  /**
   * @deprecated Use {@link #setProfileCurveFeatures} and {@link #setPathCurveFeature} instead.
   */
  @Deprecated
  public void setProfileAndPath(CurveFeature profile, CurveFeature path)
  {
    // The combined call is journaled first, and the two nested setters then call methodToJournal
    // themselves.
    NeoJournableArgument[] argsArray = new NeoJournableArgument[] { profile, path };
    methodToJournal("setProfileAndPath", argsArray);
    Vector<CurveFeature> curveFeatures = new Vector<CurveFeature>();
    curveFeatures.add(profile);
    setProfileCurveFeatures(curveFeatures);
    setPathCurveFeature(path);
  }

  @Internal
  @StarBeanProperty(display = "Path Sketch", hint = "Path Sketch")
  public String getPathSketchForSweepName()
  {
    // An empty string stands for "no path", so the property shows blank when getPathCurveFeature
    // returns null.
    String retVal = "";
    CurveFeature path = getPathCurveFeature();
    if (path != null)
    {
      retVal = path.getPresentationName();
    }
    return retVal;
  }

  public int getLengthDirectionOption()
  {
    return getInt(LENGTH_DIRECTION_OPTION_TAG);
  }

  public void setLengthDirectionOption(int option)
  {
    set(LENGTH_DIRECTION_OPTION_TAG, option);
  }

  /**
   * Values 0 to 3 follow declaration order and are stored as the raw int behind
   * LENGTH_DIRECTION_OPTION_TAG.
   */
  public enum LengthDirectionOption
    implements Localizable, SerializableEnum
  {
    @StarField(value = "Path Length")
    PathLength(0),

    @StarField(value = "One Way")
    OneWay(1),

    @StarField(value = "Two Way")
    TwoWay(2),

    @StarField(value = "Range")
    Range(3);

    final private int _value;

    LengthDirectionOption(final int value)
    {
      _value = value;
    }

    @Override
    public int getValue()
    {
      return _value;
    }

    @Override
    public String getPresentationName()
    {
      return Localizer.getField(this.name());
    }
  }

  @Internal
  @StarBeanProperty(display = "Sweep Length Direction Option", hint = "Sweep Length Direction Option", link = LENGTH_DIRECTION_OPTION_TAG, readOnly = true)
  public LengthDirectionOption getLengthDirectionOptionEnum()
  {
    return (getEnum(LENGTH_DIRECTION_OPTION_TAG, LengthDirectionOption.class));
  }

  @Internal
  public void setLengthDirectionOption(LengthDirectionOption option)
  {
    // Stores the int, fires a change event under the tag, then marks the change as client-made.
    // Among the enum setters, only this one fires the event explicitly.
    setLengthDirectionOption(option.getValue());
    firePropertyChange(LENGTH_DIRECTION_OPTION_TAG);
    setPropertyChangedFromClient();
  }

  public CadModelScalarQuantity getLength1()
  {
    return (CadModelScalarQuantity) this.getClientServerObject(LENGTH1_TAG);
  }

  public CadModelScalarQuantity getLength2()
  {
    return (CadModelScalarQuantity) this.getClientServerObject(LENGTH2_TAG);
  }

  @Internal
  @StarBeanProperty(display = "Length 1", hint = "Sweep Length1")
  public ScalarPhysicalQuantityInput getLength1Input()
  {
    // Every read tells the quantity's observers, tagged LENGTH1_TAG, before returning its input,
    // so each bean property access sends a notification.
    getLength1().getPropertyChangeObservable().notifyObservers(LENGTH1_TAG);

    return getLength1().getInput();
  }

  @Internal
  public void setLength1Input(final ScalarPhysicalQuantityInput v)
  {
    // Writes through to the quantity child, then flags the feature as changed from the client.
    getLength1().setInput(v);
    setPropertyChangedFromClient();
  }

  @Internal
  @StarBeanProperty(display = "Length 2", hint = "Sweep Length2")
  public ScalarPhysicalQuantityInput getLength2Input()
  {
    // Mirrors getLength1Input for the second length quantity, tagged LENGTH2_TAG.
    getLength2().getPropertyChangeObservable().notifyObservers(LENGTH2_TAG);

    return getLength2().getInput();
  }

  @Internal
  public void setLength2Input(final ScalarPhysicalQuantityInput v)
  {
    getLength2().setInput(v);
    setPropertyChangedFromClient();
  }

  @Internal
  @StarBeanProperty(display = "Alignment", hint = ALIGNMENT_TAG, link = ALIGNMENT_TAG)
  public Alignment getAlignmentEnum()
  {
    return (getEnum(ALIGNMENT_TAG, Alignment.class));
  }

  @Internal
  public void setAlignment(Alignment option)
  {
    // Unlike setAlignment(int), this marks the change as client-made.
    setAlignment(option.getValue());
    setPropertyChangedFromClient();
  }

  @Internal
  @StarBeanProperty(display = "Twist Angle", hint = "Twist Angle")
  public ScalarPhysicalQuantityInput getTwistAngleInput()
  {
    getTwistAngle().getPropertyChangeObservable().notifyObservers(ANGLE_TAG);

    return getTwistAngle().getInput();
  }

  @Internal
  public void setTwistAngleInput(final ScalarPhysicalQuantityInput v)
  {
    getTwistAngle().setInput(v);
    setPropertyChangedFromClient();
  }

  @Internal
  @StarBeanProperty(display = "Scale Factor", hint = "Scale Factor")
  public ScalarPhysicalQuantityInput getScaleFactorInput()
  {
    getScaleFactor().getPropertyChangeObservable().notifyObservers(SCALE_TAG);

    return getScaleFactor().getInput();
  }

  @Internal
  @StarBeanProperty(display = "Scale Towards", hint = "Scale Towards Option", link = SCALING_OPTION_TAG)
  public ScalingOption getScalingOptionEnum()
  {
    return (getEnum(SCALING_OPTION_TAG, ScalingOption.class));
  }

  @Internal
  public void setScalingOption(ScalingOption option)
  {
    setScalingOption(option.getValue());
    setPropertyChangedFromClient();
  }

  @Internal
  public void setScaleFactorInput(final ScalarPhysicalQuantityInput v)
  {
    getScaleFactor().setInput(v);
    setPropertyChangedFromClient();
  }

  @Internal
  @StarBeanProperty(display = "Use Path As Guide", hint = "Use Path As Guide")
  public boolean getUsePathAsGuide()
  {
    // Boolean read by literal name with no tag constant; the export replays it through
    // setUsePathAsGuide.
    return getBoolean("UsePathAsGuide");
  }

  /**
   * Public setter that also flags the change from the client, unlike the int option setters.
   */
  public void setUsePathAsGuide(boolean option)
  {
    set("UsePathAsGuide", option);
    setPropertyChangedFromClient();
  }

  @Internal
  @StarBeanProperty(display = "Trim Guide Curves", hint = "Trim Guide Curves")
  public boolean getTrimGuideCurves()
  {
    return getBoolean("TrimGuideCurves");
  }

  public void setTrimGuideCurves(boolean state)
  {
    set("TrimGuideCurves", state);
    setPropertyChangedFromClient();
  }

  /**
   * Options for removing redundant geometry created by or upon the operation.
   */
  public enum RemoveRedundantTopologyType
    implements Localizable, SerializableEnum
  {
    /** Remove redundant edges */
    @StarField(value = "Edges")
    Edges(0),

    /** Remove redundant vertices */
    @StarField(value = "Vertices")
    Vertices(1),

    /** Do not remove any redundancy */
    @StarField(value = "None")
    None(2),

    /** Use grid */
    @StarField(value = "Use Grid")
    UseGrid(3);

    private final int _value;

    RemoveRedundantTopologyType(final int value)
    {
      _value = value;
    }

    @Override
    public int getValue()
    {
      return _value;
    }

    @Override
    public String getPresentationName()
    {
      return Localizer.getField(this.name());
    }
  }

  public int getRemoveRedundantTopology()
  {
    return getInt(REMOVE_REDUNDANT_TOPOLOGY_OPTION_TAG);
  }

  /**
   * Raw int for a RemoveRedundantTopologyType value, for example 2 for None; the export uses this
   * int form.
   */
  public void setRemoveRedundantTopology(int mode)
  {
    set(REMOVE_REDUNDANT_TOPOLOGY_OPTION_TAG, mode);
  }

  @Internal
  @StarBeanProperty(display = "Remove Redundancy", hint = "Remove Redundancy")
  public RemoveRedundantTopologyType getRemoveRedundantTopologyEnum()
  {
    return getEnum(REMOVE_REDUNDANT_TOPOLOGY_OPTION_TAG, RemoveRedundantTopologyType.class);
  }

  @Internal
  public void setRemoveRedundantTopologyEnum(final RemoveRedundantTopologyType option)
  {
    setRemoveRedundantTopology(option.getValue());
    setPropertyChangedFromClient();
  }

  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName)
  {
    // Uses the variable name the journal already gave this feature, so each replayed line is a
    // call on that name.
    String featureName = journal.getVariableName(this);
    String twistAngleJournalSymbol = featureName + ".getTwistAngle()";
    String scaleFactorJournalSymbol = featureName + ".getScaleFactor()";
    String length1JournalSymbol = featureName + ".getLength1()";
    String length2JournalSymbol = featureName + ".getLength2()";

    // The creation version is written first, ahead of the quantities and options.
    String[] arg = { CadExportJournalUtilities.asJournal(journal, getConcreteFeatureCreationVersion()) };
    journal.methodToJournal(featureName, "setConcreteFeatureCreationVersion", arg);
    // The four quantities are created in the journal here, before any option line, and get their
    // values only after all options.
    getTwistAngle().exportCreationOfDPInJournal(journal, twistAngleJournalSymbol);
    getScaleFactor().exportCreationOfDPInJournal(journal, scaleFactorJournalSymbol);

    getLength1().exportCreationOfDPInJournal(journal, length1JournalSymbol);
    getLength2().exportCreationOfDPInJournal(journal, length2JournalSymbol);

    // Exports the ordinal, which equals getValue for both constants, so eSweepLoft writes 1 and
    // replays through setSweepType(int) as 1.
    String[] args1 = { CadExportJournalUtilities.asJournal(journal, getSweepType().ordinal()) };
    journal.methodToJournal(featureName, "setSweepType", args1);
    String[] args2 = { CadExportJournalUtilities.asJournal(journal, getGuideCurveFeatures()) };
    journal.methodToJournal(featureName, "setGuideCurveFeatures", args2);
    // Writes the literal 0, not a value read from the feature.
    String[] args3 = { CadExportJournalUtilities.asJournal(journal, 0) };
    journal.methodToJournal(featureName, "setNumberOfExtraGuides", args3);
    String[] args4 = { CadExportJournalUtilities.asJournal(journal, getSweptBodyTypeOption()) };
    journal.methodToJournal(featureName, "setSweptBodyTypeOption", args4);
    String[] args5 = { CadExportJournalUtilities.asJournal(journal, getAlignment()) };
    journal.methodToJournal(featureName, "setAlignment", args5);
    String[] args6 = { CadExportJournalUtilities.asJournal(journal, getScalingOption()) };
    journal.methodToJournal(featureName, "setScalingOption", args6);
    String[] args7 = { CadExportJournalUtilities.asJournal(journal, getUsePathAsGuide()) };
    journal.methodToJournal(featureName, "setUsePathAsGuide", args7);
    String[] args8 = { CadExportJournalUtilities.asJournal(journal, getTrimGuideCurves()) };
    journal.methodToJournal(featureName, "setTrimGuideCurves", args8);
    String[] args9 = { CadExportJournalUtilities.asJournal(journal, getRemoveRedundantTopology()) };
    journal.methodToJournal(featureName, "setRemoveRedundantTopology", args9);

    String[] args10 = { CadExportJournalUtilities.asJournal(journal, getLengthDirectionOption()) };
    journal.methodToJournal(featureName, "setLengthDirectionOption", args10);

    // Quantity values are written after every option line.
    getTwistAngle().exportAsJournal(journal, twistAngleJournalSymbol);
    getScaleFactor().exportAsJournal(journal, scaleFactorJournalSymbol);
    getLength1().exportAsJournal(journal, length1JournalSymbol);
    getLength2().exportAsJournal(journal, length2JournalSymbol);
    // The base-class data comes last, after all of this class's lines.
    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }
}
