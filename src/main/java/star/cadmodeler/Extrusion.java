/*
 * Wraps an extrusion feature whose state lives in server-side properties, read and written by
 * string key through getInt, set and getClientServerObject. The up-to body and face are not plain
 * properties: they go through named server commands, and getSketchProperties packs a whole
 * candidate set of settings into one query. Four nested enums map the stored integer codes to
 * localized names for the property panel, whose @StarBeanProperty getters notify observers on each
 * read. Journal export writes the dependent-parameter creation first, then the option setters,
 * up-to targets and input type, then the parameter values, and finally the superclass data.
 */
package star.cadmodeler;

import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.Localizable;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.common.CoordinateInput;
import star.common.CoordinateSystem;
import star.common.ScalarPhysicalQuantityInput;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/** Extrusion feature interface */
@StarBean(display = "Extrusion", hint = "Extrusion Feature", visualId = "extrudeFeatureIcon")
public class Extrusion extends SketchBasedFeature
{
  /**
   * Property keys on the server object; the accessors below spell the same keys as literals, so a
   * key changed here must also change in those literals.
   */
  public static final String DISTANCE_TAG = "Distance";
  public static final String DISTANCE_ASYMMETRIC_TAG = "DistanceAsymmetric";
  public static final String DRAFT_ANGLE_TAG = "DraftAngle";
  public static final String OFFSET_DISTANCE_TAG = "OffsetDistance";
  public static final String DIRECTION_AXIS_TAG = "DirectionAxis";
  public static final String DIRECTION_TAG = "Direction";
  public static final String EXTRUSION_OPTION_TAG = "ExtrusionOption";
  /**
   * Private, unlike the other tags, and only read by getDirectionOptionName; it equals the literal
   * used by getDirectionOption.
   */
  private static final String DIRECTION_TYPE_TAG = "DirectionOption";
  public static final String DISTANCE_TYPE_TAG = "DistanceOption";
  public static final String DRAFT_OPTION_TYPE_TAG = "DraftOption";

  public Extrusion(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Returns the raw integer code; no enum in this class reads this key, so the code is exported to
   * the journal as is.
   */
  public int getExtrudedBodyTypeOption()
  {
    return getInt("ExtrudedBodyTypeOption");
  }

  public void setExtrudedBodyTypeOption(int option)
  {
    set("ExtrudedBodyTypeOption", option);
  }

  /**
   * The stored code is read back as an ExtrusionOption by getExtrusionOptionName, so it should be
   * one of that enum's values 0 to 5.
   */
  public int getExtrusionOption()
  {
    return getInt("ExtrusionOption");
  }

  public void setExtrusionOption(int option)
  {
    set("ExtrusionOption", option);
  }

  public int getDistanceOption()
  {
    return getInt("DistanceOption");
  }

  public void setDistanceOption(int option)
  {
    set("DistanceOption", option);
  }

  /**
   * The returned child object is compared by identity in journalChild and exported in
   * exportFeatureConcreteData, so both rely on this key.
   */
  public CadModelScalarQuantity getDistance()
  {
    return (CadModelScalarQuantity) getClientServerObject("Distance");
  }

  public CadModelScalarQuantity getDistanceAsymmetric()
  {
    return (CadModelScalarQuantity) getClientServerObject("DistanceAsymmetric");
  }

  public CadModelScalarQuantity getDraftAngle()
  {
    return (CadModelScalarQuantity) getClientServerObject("DraftAngle");
  }

  public CadModelScalarQuantity getOffsetDistance()
  {
    return (CadModelScalarQuantity) getClientServerObject("OffsetDistance");
  }

  public int getDirectionOption()
  {
    return getInt("DirectionOption");
  }

  public void setDirectionOption(int option)
  {
    set("DirectionOption", option);
  }

  /**
   * Kept as an alias that returns the same object as getDirectionAxis.
   */
  @Deprecated
  public CadModelCoordinate getDirection()
  {
    return getDirectionAxis();
  }

  /**
   * Notifies the axis observers with "DirectionAxis" on every read, so listeners hear of each
   * panel refresh and not only of changes.
   */
  @Internal
  @StarBeanProperty(display = "DirectionAxis", hint = "DirectionAxis")
  public CoordinateInput getDirectionInput()
  {
    getDirectionAxis().getPropertyChangeObservable().notifyObservers("DirectionAxis");
    return getDirectionAxis().getInput();
  }

  /**
   * Writes the input onto the axis child, then marks the feature as changed from the client;
   * skipping the second call would change the axis without flagging the feature.
   */
  @Internal
  public void setDirectionInput(CoordinateInput origin)
  {
    getDirectionAxis().setInput(origin);
    setPropertyChangedFromClient();
  }

  public int getCoordinateSystemOption()
  {
    return getInt("CoordinateSystemOption");
  }

  public void setCoordinateSystemOption(int option)
  {
    set("CoordinateSystemOption", option);
  }

  public int getDraftOption()
  {
    return getInt("DraftOption");
  }

  public void setDraftOption(int option)
  {
    set("DraftOption", option);
  }

  /**
   * Sets only the vector of the axis child; the DirectionOption code is left as it is, so a
   * specified direction also needs setDirectionOption.
   */
  public void setDirection(DoubleVector direction)
  {
    getDirectionAxis().setVector(direction);
  }

  @Deprecated
  public CoordinateSystem getCoordinateSystem()
  {
    return getImportedCoordinateSystem();
  }

  @Deprecated
  public void setCoordinateSystem(CoordinateSystem csys)
  {
    setImportedCoordinateSystem(csys);
  }

  public CoordinateSystem getImportedCoordinateSystem()
  {
    return (CoordinateSystem) getClientServerObject("CoordinateSystem");
  }

  /**
   * Stores the value with setSilently and then records setImportedCoordinateSystem in the journal
   * itself, unlike the setters that use set.
   */
  public void setImportedCoordinateSystem(CoordinateSystem csys)
  {
    setSilently("CoordinateSystem", csys);
    NeoJournableArgument[] argsArray = {csys};
    methodToJournal("setImportedCoordinateSystem", argsArray);
  }


  public ReferenceCoordinateSystem getReferenceCoordinateSystem()
  {
    return (ReferenceCoordinateSystem) getClientServerObject("ReferenceCoordinateSystem");
  }

  public void setReferenceCoordinateSystem(ReferenceCoordinateSystem refCsys)
  {
    set("ReferenceCoordinateSystem", refCsys);
  }

  public ReferenceAxis getReferenceAxis()
  {
    return (ReferenceAxis) getClientServerObject("ReferenceAxis");
  }

  public void setReferenceAxis(ReferenceAxis refAxis)
  {
    set("ReferenceAxis", refAxis);
  }


  public CadModelCoordinate getDirectionAxis()
  {
    return (CadModelCoordinate) getClientServerObject("DirectionAxis");
  }

  /**
   * Sends GetExtrudeUpToBody for this feature and returns null when the reply has no "Body" key;
   * otherwise the body is resolved through the object registry.
   */
  public Body hasBody()
  {
    NeoProperty args = new NeoProperty();
    args.put("Extrusion", this);
    NeoProperty response = execute("GetExtrudeUpToBody", args);

    if (response.containsKey("Body")) {
      return (Body) response.getObject("Body", getObjectRegistry());
    }
    return null;
  }

  /**
   * Sets the Body to extrude up to.
   *
   * @param body the body to extrude up to
   */
  public void setBody(Body body)
  {
    // The call is journaled before the command runs, with the argument as given, even when it is
    // null.
    NeoJournableArgument[] argsArray = {body};
    methodToJournal("setBody", argsArray);

    NeoProperty args = new NeoProperty();
    args.put("Extrusion", this);

    // A null body leaves the "Body" key out, so the command receives only the feature.
    if (body != null) {
      args.put("Body", body);
    }

    execute("SetExtrudeUpToBody", args);
  }

  /**
   * Same query pattern as hasBody, but the face is resolved from the reply through the model's CAD
   * object repository rather than the object registry.
   */
  public Face hasFace()
  {
    NeoProperty args = new NeoProperty();
    args.put("Extrusion", this);
    NeoProperty response = execute("GetExtrudeUpToFace", args);

    if (response.containsKey("Face")) {
      return (Face) getModel().getCadObjectRepository().getCadObject(response, "Face");
    }
    return null;
  }

  /**
   * Sets the Face to extrude up to.
   *
   * @param face the face to extrude up to
   */
  public void setFace(Face face)
  {
    NeoJournableArgument[] argsArray = {face};
    methodToJournal("setFace", argsArray);

    // Uses a CadObjectNeoProperty bound to the model, where setBody uses a plain NeoProperty; as
    // in setBody, a null face leaves the key out.
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("Extrusion", this);

    if (face != null) {
      args.put("Face", face);
    }
    execute("SetExtrudeUpToFace", args);
  }

  /**
   * Gets the starting cap faces created from extrusion feature
   *
   * @return the vector of starting cap faces
   */
  public Vector<Face> getStartCapFaces()
  {
    // Selects the feature's faces by the "StartCapFace" type string; getEndCapFaces differs only
    // in that string.
    return getFacesOfSpecifiedType("StartCapFace");
  }

  /**
   * Gets the ending cap faces created from extrusion feature
   *
   * @return the vector of ending cap faces
   */
  public Vector<Face> getEndCapFaces()
  {
    return getFacesOfSpecifiedType("EndCapFace");
  }

  public SketchPrimitiveManager3D getSketchPrimitiveManager3D()
  {
    return (SketchPrimitiveManager3D) getClientServerObject("SketchPrimitiveManager3D");
  }

  /**
   * Asks the server for properties of a candidate extrusion built from these arguments without
   * changing the feature; nothing here is written to the stored properties.
   */
  public NeoProperty getSketchProperties(double distance, double distanceAsymmetric,
      double offsetDistance, double draftAngle, int extrudedBodyTypeOption, int extrusionOption,
      int distanceOption, int directionOption, int coordSysOption, int draftOption,
      InputType inputType, CurveFeature curveFeature, Vector<Edge> inputFeatureEdges,
      Vector<CadFilter> inputEdgeFilters, CoordinateSystem csys, DoubleVector direction,
      ReferenceAxis refAxis, ReferenceCoordinateSystem refCsys, Face upToFace, Body upToBody)
  {
    NeoProperty response = new NeoProperty();
    // Since && binds tighter than ||, the command is sent if a curve feature is given or either
    // list is non-empty. With no curve, no edges and an empty filter list, the empty NeoProperty
    // is returned without a server call.
    if (curveFeature != null || inputFeatureEdges != null && !inputFeatureEdges.isEmpty()
        || inputEdgeFilters != null && !inputEdgeFilters.isEmpty()) {

      CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
      args.put("CadModel", getModel());
      args.put("Distance", distance);
      args.put("DistanceAsymmetric", distanceAsymmetric);
      args.put("OffsetDistance", offsetDistance);
      args.put("DraftAngle", draftAngle);
      args.put("ExtrudedBodyTypeOption", extrudedBodyTypeOption);
      args.put("ExtrusionOption", extrusionOption);
      args.put("DistanceOption", distanceOption);
      args.put("DirectionOption", directionOption);
      args.put("CoordinateSystemOption", coordSysOption);
      args.put("DraftOption", draftOption);

      // The sketch is sent only for sketch-based input; for edge-based input the curve feature is
      // ignored, and for any other input type no geometry is added even though the command is
      // still sent.
      if (inputType == InputType.eSketchBased && curveFeature != null) {
        args.put("Sketch", curveFeature);
      } else if (inputType == InputType.eEdgesBased) {
        if (inputFeatureEdges != null && !inputFeatureEdges.isEmpty()) {
          CadObjectCommandHelper.addTopologicalEntitiesTo(args, "InputEdges", inputFeatureEdges);
        }

        if (inputEdgeFilters != null && !inputEdgeFilters.isEmpty()) {
          NeoCommandHelper.addClientServerObjectListTo(args, "InputFilters", inputEdgeFilters);
        }
      }

      // Optional objects are added only when non-null, so the reply reflects only what the caller
      // supplied.
      if (csys != null) {
        args.put("CoordinateSystem", csys);
      }

      if (refCsys != null) {
        args.put("ReferenceCoordinateSystem", refCsys);
      }

      if (direction != null) {
        args.put("DirectionAxis", direction);
      }

      if (refAxis != null) {
        args.put("ReferenceAxis", refAxis);
      }

      if (upToFace != null) {
        args.put("Face", upToFace);
      }

      if (upToBody != null) {
        args.put("Body", upToBody);
      }

      // Unlike the other commands in this class, this one uses executeAndWait, and its reply is
      // returned to the caller.
      response = executeAndWait("GetSketchProperties", args);
    }
    return response;
  }

  public enum ExtrusionOption implements Localizable, SerializableEnum
  {
    @StarField("Blind")
    Blind(0),

    @StarField("Through All")
    ThroughAll(1),

    @StarField("Up to Face")
    UpToFace(2),

    @StarField("Up to Body")
    UpToBody(3),

    @StarField("Beyond Face")
    OffsetFromFace(4),

    @StarField("Through Body First Segment")
    UpToNext(5);

    private final int _value;

    ExtrusionOption(int value) { _value = value; }

    public int getValue()
    {
      return _value;
    }

    @Override
    public String getPresentationName()
    {
      return Localizer.getField(name());
    }
  }

  /**
   * Converts the stored ExtrusionOption code to its enum and returns the localized name; the link
   * ties this display entry to the ExtrusionOption property.
   */
  @Internal
  @StarBeanProperty(display = "Method", hint = "Extrusion Option Method Type", link = "ExtrusionOption")
  public String getExtrusionOptionName()
  {
    return getEnum(EXTRUSION_OPTION_TAG, ExtrusionOption.class).getPresentationName();
  }

  /**
   * Codes 0 to 3; RefAxis pairs with the ReferenceAxis property, and SpecificDirection with the
   * vector set by setDirection.
   */
  public enum DirectionOption implements Localizable, SerializableEnum
  {
    @StarField("Normal")
    Normal(0),

    @StarField("Reverse")
    ReversalNormal(1),

    @StarField("Specified")
    SpecificDirection(2),

    @StarField("Reference Axis")
    RefAxis(3);

    private final int _value;

    DirectionOption(int iValue) { _value = iValue; }

    public int getValue()
    {
      return _value;
    }

    @Override
    public String getPresentationName()
    {
      return Localizer.getField(name());
    }
  }

  /**
   * Reads through the private DIRECTION_TYPE_TAG, the same key as getDirectionOption.
   */
  @Internal
  @StarBeanProperty(display = "Direction Type", hint = "Direction Type Option", link = "DirectionOption")
  public String getDirectionOptionName()
  {
    return getEnum(DIRECTION_TYPE_TAG, DirectionOption.class).getPresentationName();
  }

  /**
   * Codes 0 to 2, stored through setDistanceOption.
   */
  public enum DistanceOption implements Localizable, SerializableEnum
  {
    @StarField("One Way")
    OneWay(0),

    @StarField("Two Way Symmetric")
    TwoWaySymmetric(1),

    @StarField("Two Way Asymmetric")
    TwoWayAsymmetric(2);

    private final int _value;

    DistanceOption(int iValue) { _value = iValue; }

    public int getValue()
    {
      return _value;
    }

    @Override
    public String getPresentationName()
    {
      return Localizer.getField(name());
    }
  }

  /**
   * Returns the enum itself rather than its localized name, unlike getExtrusionOptionName and
   * getDirectionOptionName.
   */
  @Internal
  @StarBeanProperty(display = "Extrusion Options", hint = "Extrusion Distance Option", link = "DistanceOption")
  public DistanceOption getDistanceOptionEnum()
  {
    return getEnum(DISTANCE_TYPE_TAG, DistanceOption.class);
  }

  /**
   * Converts the enum to its code with getValue, for example TwoWayAsymmetric becomes 2, stores it
   * through the int overload, then marks a client change, which the int overload does not do.
   */
  @Internal
  public void setDistanceOption(DistanceOption option)
  {
    setDistanceOption(option.getValue());
    setPropertyChangedFromClient();
  }

  /**
   * Same notify-then-return pattern as getDirectionInput, applied to the Distance child.
   */
  @Internal
  @StarBeanProperty(display = "Distance", hint = "Extrusion Distance")
  public ScalarPhysicalQuantityInput getDistanceInput()
  {
    getDistance().getPropertyChangeObservable().notifyObservers("Distance");
    return getDistance().getInput();
  }

  /**
   * Sets the input on the Distance child and flags a client change; the other input setters below
   * follow this order.
   */
  @Internal
  public void setDistanceInput(ScalarPhysicalQuantityInput v)
  {
    getDistance().setInput(v);
    setPropertyChangedFromClient();
  }

  @Internal
  @StarBeanProperty(display = "Asym. Distance", hint = "Asymmetric Distance")
  public ScalarPhysicalQuantityInput getDistanceAsymmetricInput()
  {
    getDistanceAsymmetric().getPropertyChangeObservable().notifyObservers("DistanceAsymmetric");
    return getDistanceAsymmetric().getInput();
  }

  @Internal
  public void setDistanceAsymmetricInput(ScalarPhysicalQuantityInput v)
  {
    getDistanceAsymmetric().setInput(v);
    setPropertyChangedFromClient();
  }

  /**
   * Codes 0 to 2; None is code 0.
   */
  public enum DraftOption implements Localizable, SerializableEnum
  {
    @StarField("None")
    None(0),

    @StarField("Inward")
    Inward(1),

    @StarField("Outward")
    Outward(2);

    private final int _value;

    DraftOption(int iValue) { _value = iValue; }

    public int getValue()
    {
      return _value;
    }

    @Override
    public String getPresentationName()
    {
      return Localizer.getField(name());
    }
  }

  /**
   * Returns the enum for the panel; the int accessor getDraftOption reads the same key.
   */
  @Internal
  @StarBeanProperty(display = "Draft", hint = "Draft Option Type", link = "DraftOption")
  public DraftOption getDraftOptionEnum()
  {
    return getEnum(DRAFT_OPTION_TYPE_TAG, DraftOption.class);
  }

  /**
   * Converts the enum to its code, for example Outward becomes 2, then marks a client change.
   */
  @Internal
  public void setDraftOption(DraftOption option)
  {
    setDraftOption(option.getValue());
    setPropertyChangedFromClient();
  }

  /**
   * Same pattern as getDistanceInput, for the draft angle child.
   */
  @Internal
  @StarBeanProperty(display = "Draft Angle", hint = "Draft Angle")
  public ScalarPhysicalQuantityInput getDraftAngleInput()
  {
    getDraftAngle().getPropertyChangeObservable().notifyObservers("DraftAngle");
    return getDraftAngle().getInput();
  }

  @Internal
  public void setDraftAngleInput(ScalarPhysicalQuantityInput v)
  {
    getDraftAngle().setInput(v);
    setPropertyChangedFromClient();
  }

  /**
   * Same pattern, for the offset distance child.
   */
  @Internal
  @StarBeanProperty(display = "Offset Distance", hint = "Offset Distance")
  public ScalarPhysicalQuantityInput getOffsetDistanceInput()
  {
    getOffsetDistance().getPropertyChangeObservable().notifyObservers("OffsetDistance");
    return getOffsetDistance().getInput();
  }

  @Internal
  public void setOffsetDistanceInput(ScalarPhysicalQuantityInput v)
  {
    getOffsetDistance().setInput(v);
    setPropertyChangedFromClient();
  }

  /**
   * Builds the script expression for a child by comparing it by identity with each known child. If
   * asJournalSymbol gives "ext", the distance child yields "ext.getDistance()"; any other child
   * gets the superclass result, which replaces the prefix built here.
   */
  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";

    if (child == getDistance()) {
      j += "getDistance()";
    } else if (child == getDraftAngle()) {
      j += "getDraftAngle()";
    } else if (child == getDistanceAsymmetric()) {
      j += "getDistanceAsymmetric()";
    } else if (child == getDirectionAxis()) {
      j += "getDirectionAxis()";
    } else if (child == getOffsetDistance()) {
      j += "getOffsetDistance()";
    } else {
      j = super.journalChild(child);
    }
    return j;
  }

  /**
   * Write all information related to concrete implementation of feature as batch-client-commands in the journal file
   */
  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName)
  {
    // The journal's variable name for this feature is the receiver of every call written below.
    String featureName = journal.getVariableName(this);

    String distanceJournalSymbol = featureName + ".getDistance()";
    String draftAngleJournalSymbol = featureName + ".getDraftAngle()";
    String distanceAssymetricSymbol = featureName + ".getDistanceAsymmetric()";
    String directionAxisJournalSymbol = featureName + ".getDirectionAxis()";
    String offsetDistanceSymbol = featureName + ".getOffsetDistance()";

    // Create final dependent parameters
    getDistance().exportCreationOfDPInJournal(journal, distanceJournalSymbol);
    // The dependent parameters are created before any setter line, and their values are exported
    // only after the options and input type, near the end.
    getDraftAngle().exportCreationOfDPInJournal(journal, draftAngleJournalSymbol);
    getDistanceAsymmetric().exportCreationOfDPInJournal(journal, distanceAssymetricSymbol);
    getDirectionAxis().exportCreationOfDPInJournal(journal, directionAxisJournalSymbol);
    getOffsetDistance().exportCreationOfDPInJournal(journal, offsetDistanceSymbol);

    // Add here state variables of the feature with setter methods

    String[] args1 = {CadExportJournalUtilities.asJournal(journal, getExtrudedBodyTypeOption())};
    // Option codes are written as raw integers, so a replayed script restores exactly the stored
    // codes.
    journal.methodToJournal(featureName, "setExtrudedBodyTypeOption", args1);

    String[] args2 = {CadExportJournalUtilities.asJournal(journal, getExtrusionOption())};
    journal.methodToJournal(featureName, "setExtrusionOption", args2);

    String[] args3 = {CadExportJournalUtilities.asJournal(journal, getDistanceOption())};
    journal.methodToJournal(featureName, "setDistanceOption", args3);

    String[] args4 = {CadExportJournalUtilities.asJournal(journal, getDirectionOption())};
    journal.methodToJournal(featureName, "setDirectionOption", args4);

    String[] args5 = {CadExportJournalUtilities.asJournal(journal, getCoordinateSystemOption())};
    journal.methodToJournal(featureName, "setCoordinateSystemOption", args5);

    String[] args6 = {CadExportJournalUtilities.asJournal(journal, getDraftOption())};
    journal.methodToJournal(featureName, "setDraftOption", args6);

    // Reference axis and reference coordinate system are written only when set, so no null setter
    // call appears in the script.
    if (getReferenceAxis() != null) {
      String[] args7 = {getReferenceAxis().asJournalSymbol()};
      journal.methodToJournal(featureName, "setReferenceAxis", args7);
    }

    if (getReferenceCoordinateSystem() != null) {
      String[] args8 = {getReferenceCoordinateSystem().asJournalSymbol()};
      journal.methodToJournal(featureName, "setReferenceCoordinateSystem", args8);
    }

    // The imported coordinate system line is written without a null check, unlike the reference
    // objects above.
    String coordinateSystemJournalSymb = CadExportJournalUtilities
        .asJournal(journal, getImportedCoordinateSystem());

    String[] args = {coordinateSystemJournalSymb};

    journal.methodToJournal(featureName, "setImportedCoordinateSystem", args);

    // set the same coordinate system on the direction axis as well
    journal.methodToJournal(directionAxisJournalSymbol, "setCoordinateSystem", args);

    // The up-to body and face are queried from the server at export time, not read from a
    // property, and are written only when the query returns one.
    Body b = hasBody();
    if (b != null) {
      String[] args10 = {b.asJournalSymbol()};
      journal.methodToJournal(featureName, "setBody", args10);
    }

    Face f = hasFace();
    if (f != null) {
      String[] args11 = {f.asJournalSymbol()};
      journal.methodToJournal(featureName, "setFace", args11);
    }


    // call feature specific method to define input type e.g. setFeatureInputType or setInputType
    String[] args12 = {CadExportJournalUtilities.asJournal(journal, getFeatureInputType().ordinal())};
    // Exports the ordinal of the input type, so reordering that enum's constants would change what
    // existing scripts select.
    journal.methodToJournal(featureName, "setFeatureInputType", args12);

    // Update final dependent parameters
    getDistance().exportAsJournal(journal, distanceJournalSymbol);
    // Values are written after the options and input type lines that precede them in the script.
    getDraftAngle().exportAsJournal(journal, draftAngleJournalSymbol);
    getDistanceAsymmetric().exportAsJournal(journal, distanceAssymetricSymbol);
    getDirectionAxis().exportAsJournal(journal, directionAxisJournalSymbol);
    getOffsetDistance().exportAsJournal(journal, offsetDistanceSymbol);

    // The superclass data is written last, after all extrusion-specific lines.
    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }
}
