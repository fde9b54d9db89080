package star.cadmodeler;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.Localizable;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.cadmodeler.ui.TransformSketchPlanePanel;
import star.common.CoordinateSystem;
import star.common.VectorPhysicalQuantityInput;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * A plane created by transforming another plane or planar face.
 */
@StarBean(display="Plane by transformation", hint="Plane created by transforming another plane or planar face.")
public class TransformSketchPlane extends SketchPlane {

  /**
   * One key names this option everywhere: the stored property, the enum bean link, and the request
   * entry in getPlaneProperties. Changing it changes all three at once.
   */
  private static final String COORDINATE_SYSTEM_OPTION_TAG = "CoordinateSystemOption";

  public static final String TRANSLATION_FLD = "Translation";

  public static final String TRANSLATION_VECTOR_FLD = "TranslationVector";

  public static final String ANGLE_FLD = "Angle";

  public TransformSketchPlane(ClientServerObjectKey key) {

    super(key);
  }

  /**
   * Accesses the translation vector of the transformation.
   *
   * @return Vector from the origin of the initial coordinate system to the
   * origin of the new coordinate system.
   */
  public CadModelVectorQuantity getTranslationVector() {

    return (CadModelVectorQuantity) getClientServerObject(TRANSLATION_FLD);
  }

  /**
   * Accesses the vector specifying which rotations to perform.
   *
   * @return The independent rotations about the new coordinate system's x, y, and z
   * axes, respectively. In each component, positive rotations are counter
   * clockwise.
   */
  public CadModelVectorQuantity getAngle() {

    return (CadModelVectorQuantity) getClientServerObject(ANGLE_FLD);
  }

  public SketchPlane getRefSketchPlane() {

    return (SketchPlane) getClientServerObject("RefSketchPlane");
  }

  public void setRefSketchPlane(SketchPlane plane) {

    set("RefSketchPlane", plane);
  }

  /**
   * Accesses the reference face of the transformation.
   *
   */
  public Face getRefFace() {

    NeoProperty args = new NeoProperty();
    args.put("TransformSketchPlane", this);

    // Each call asks the server again; nothing is cached on this object. Returns null when the
    // response has no "RefFace" entry.
    NeoProperty response = execute("GetFaceOfTransformSketchPlane", args);

    if (response.containsKey("RefFace")) {
      return (Face) getModel().getCadObjectRepository().getCadObject(response, "RefFace");
    }

    return null;
  }

  public void setRefFace(Face face) {

    // The call is journaled with the face as its argument before the server command runs.
    // Replaying the journal calls this method again.
    NeoJournableArgument[] argsArray = {face};
    this.methodToJournal("setRefFace", argsArray);

    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("TransformSketchPlane", this);
    args.put("RefFace", face);

    this.execute("SetFaceForTransformSketchPlane", args);
  }

  /**
   * Gets the properties of the plane
   * @param plane reference plane
   * @param face chosen reference face
   * @param cSysOption Coordinate system location option
   * @param translation Angle translation component
   * @param rotation Angle rotation component
   * @param origin point of origin
   * @param directionX newly defined x direction
   * @param directionY newly defined y direction
   * @return True if the properties were declared, false otherwise
   */
  public boolean getPlaneProperties(SketchPlane plane, Face face, int cSysOption, DoubleVector translation, DoubleVector rotation,
      DoubleVector origin, DoubleVector directionX, DoubleVector directionY) {

    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("TransformSketchPlane", this);

    if (plane != null) {
      args.put("RefSketchPlane", plane);
    }

    if (face != null) {
      args.put("RefFace", face);
      args.put(COORDINATE_SYSTEM_OPTION_TAG, cSysOption);
    }

    if (translation != null) {
      args.put("TranslationVec", translation);
    }

    if (rotation != null) {
      args.put("RotationAngles", rotation);
    }


    // Entries that are null are left out of the request. The option is sent only together with a
    // face, so without a face it has no effect on the returned geometry.
    NeoProperty response = execute("GetPlaneProperties", args);

    // Results are appended to the caller's vectors with addAll, not written over them. Pass empty
    // vectors, or the coordinates follow whatever was already in them. A vector whose key is
    // missing from the response is left untouched.
    if (response.containsKey("Origin")) {

      DoubleVector o = response.getDoubleVector("Origin");
      origin.addAll(o);
    }

    if (response.containsKey("DirectionX")) {

      DoubleVector dx = response.getDoubleVector("DirectionX");
      directionX.addAll(dx);
    }

    if (response.containsKey("DirectionY")) {

      DoubleVector dy = response.getDoubleVector("DirectionY");
      directionY.addAll(dy);
    }

    // A response without "Status" counts as failure.
    boolean status = false;
    if (response.containsKey("Status")) {
      status = response.getBoolean("Status");
    }

    return status;
  }

  /**
   * Accesses the option to define the coordinate system for a face-based transformation.
   * If the coordinate system is not defined based on a face, then this property has
   * no effect.
   *
   * @param option A value specifying the method to use for defining the coordinate
   * system. 0 means that the coordinate system will have the global origin of
   * axes. 1 means that the origin will be at the mesh surface center and that
   * axes will be have 0, 0, 0 orientation. 2 means that the coordinate system
   * will have origin at the mesh surface center and that the Z axis will be aligned with the face normal.
   */
  public void setCoordinateSystemDefinitionOption(int option) {

    setCoordinateSystemOption(option);
  }

  /**
   * See setCoordinateSystemDefinitionOption()
   *
   * This is just an alias of coordinateSystemDefinitionOption.
   */
  public void setCoordinateSystemOption(int option) {

    set(COORDINATE_SYSTEM_OPTION_TAG, option);
  }

  /**
   * Gets the option to define the coordinate system for a face-based transformation.
   * If the coordinate system is not defined based on a face, then this property has
   * no effect.
   *
   * @return A value specifying the method to use for defining the coordinate system.
   * 0 means that the coordinate system will have the global origin of axes. 1
   * means that the origin will be at the mesh surface origin and that axes will
   * be have 0, 0, 0 orientation. 2 means that the coordinate system will have
   * origin at the mesh surface origin and that the Z axis will be aligned with
   * the face normal.
   */
  public int getCoordinateSystemDefinitionOption() {

    return getInt(COORDINATE_SYSTEM_OPTION_TAG);
  }

  /**
   * Use coordinateSystemDefinitionOption instead.
   *
   * @deprecated
   */
  @Deprecated
  public void setCoordinateSystemLocationOption(int option) {

    setCoordinateSystemOption(option);
  }

  /**
   * Use coordinateSystemDefinitionOption instead.
   *
   * @deprecated
   */
  @Deprecated
  public int getCoordinateSystemLocationOption() {

    return getInt(COORDINATE_SYSTEM_OPTION_TAG);
  }

  /**
   * Diagnostic method to determine if the transform sketch plane is face based.
   */
  public boolean isFaceBased() {

    NeoProperty args = new NeoProperty();
    args.put("TransformSketchPlane", this);

    NeoProperty response = execute("IsFaceBased", args);

    if (response.containsKey("IsFaceBased")) {
      return response.getBoolean("IsFaceBased");
    }

    return false;
  }

  @Override
  public SourceEditorPanel getEditPanel() {

    return new TransformSketchPlanePanel(this);
  }

  /**
   * A plane of this type is never highlighted.
   */
  @Override
  public boolean doHighlight() {

    return false;
  }

  /**
   * Accesses the rotation in the XY plane, i.e. the angle component about
   * the Z axis.
   *
   * @return a proxy object used to access the rotation in the XY plane.
   */
  public XComponentProxy getAngleXY() {

    return new XComponentProxy();
  }

  /**
   * A proxy object used to access the rotation in the XY plane.
   */
  public class XComponentProxy {

    /**
     * Sets the rotation angle about the Z axis (third component) in the transformation.
     * Positive value represents counter clockwise rotation.
     *
     * @param value The composite angle.
     */
    public void setValue(double value) {

      // Reads all three angle components and writes them back with only index 2, the rotation
      // about Z, replaced. The components go X, Y, Z in indices 0, 1, 2.
      DoubleVector v = TransformSketchPlane.this.getAngle().getVector();
      TransformSketchPlane.this.getAngle().setComponents(v.get(0),
          v.get(1),
          value);
    }
  }

  /**
   * Accesses the rotation in the YZ plane, i.e. the angle component about
   * the X axis.
   *
   * @return A proxy object used to access the rotation in the YZ plane.
   */
  public YComponentProxy getAngleYZ() {

    return new YComponentProxy();
  }

  /**
   * A proxy object used to access the rotation in the YZ plane.
   */
  public class YComponentProxy {

    /**
     * Sets the rotation angle about the X axis (first component) in the transformation.
     * Positive value represents counter clockwise rotation.
     *
     * @param value The composite angle.
     */
    public void setValue(double value) {

      DoubleVector v = TransformSketchPlane.this.getAngle().getVector();
      // Replaces index 0, the rotation about X, and writes indices 1 and 2 back unchanged.
      TransformSketchPlane.this.getAngle().setComponents(value,
          v.get(1),
          v.get(2));
    }
  }

  /**
   * Accesses the rotation in the ZX plane, i.e. the angle component about
   * the Y axis.
   *
   * @return A proxy object used to access the rotation in the ZX plane.
   */
  public ZComponentProxy getAngleZX() {

    return new ZComponentProxy();
  }

  /**
   * A proxy object used to access the rotation in the ZX plane.
   */
  public class ZComponentProxy {

    /**
     * Sets the rotation angle about the Y axis (second component) in the transformation.
     * Positive value represents counter clockwise rotation.
     *
     * @param value The composite angle.
     */
    public void setValue(double value) {

      DoubleVector v = TransformSketchPlane.this.getAngle().getVector();
      // Replaces index 1, the rotation about Y, and writes indices 0 and 2 back unchanged.
      TransformSketchPlane.this.getAngle().setComponents(v.get(0),
          value,
          v.get(2));
    }
  }

  @Override
  public DoubleVector getOrigin() {

    return super.getOrigin();
  }

  @Override
  @StarBeanProperty(readOnly=true, display="Origin", hint="Origin")
  public VectorPhysicalQuantityInput getOriginInput() {

    getOriginVector().getPropertyChangeObservable().notifyObservers("Origin");
    return super.getOriginInput();
  }

  @Override
  public void setOriginInput(VectorPhysicalQuantityInput v) {

    super.setOriginInput(v);
  }

  /**
   * These overrides only call the parent. They exist to carry the display annotation for this
   * plane type.
   */
  @Override
  @StarBeanProperty(display = "X-Axis", hint = "X-Axis")
  public DoubleVector getXAxis() {

    return super.getXAxis();
  }

  @Override
  @StarBeanProperty(display = "Y-Axis", hint = "Y-Axis")
  public DoubleVector getYAxis() {

    return super.getYAxis();
  }

  @Internal
  @StarBeanProperty(display="Translation Vector", hint="Translation Vector")
  public VectorPhysicalQuantityInput getTranslationVectorInput() {

    // A "Translation" change is announced before the input is handed out. The angle and origin
    // getters do the same with their own names.
    this.getTranslationVector().getPropertyChangeObservable().notifyObservers("Translation");
    return this.getTranslationVector().getInput();
  }

  @Internal
  public void setTranslationVectorInput(VectorPhysicalQuantityInput translation) {

    this.getTranslationVector().setInput(translation);
    // Marks the change as coming from the client after the new input is in place. The same pattern
    // is used in setAngleInput and the enum setter.
    this.setPropertyChangedFromClient();
  }

  @Internal
  @StarBeanProperty(display="Rotation Angle", hint="Rotation Angle")
  public VectorPhysicalQuantityInput getAngleInput() {

    this.getAngle().getPropertyChangeObservable().notifyObservers("Angle");
    return this.getAngle().getInput();
  }

  @Internal
  public void setAngleInput(VectorPhysicalQuantityInput v) {

    this.getAngle().setInput(v);
    this.setPropertyChangedFromClient();
  }

  /**
   * Options for defining the origin and axes of a face-based TransformSketchPlane.
   */
  public static enum CoordinateSystemDefinitionOption implements Localizable, SerializableEnum {
    @StarField("Use Global Origin and Axes")
    GlobalOriginAndAxes(0),

    @StarField("Use Face Center as Origin")
    FaceCenterAsOrigin(1),

    @StarField("Use Face Center and Face Orientation")
    FaceCenterAndOrientation(2);

    private final int _value;

    private CoordinateSystemDefinitionOption(int value) {
      _value = value;
    }

    /**
     * The explicit numbers, not the declaration order, are what is stored under the option key.
     * They match the 0, 1 and 2 documented on setCoordinateSystemDefinitionOption.
     */
    public int getValue() {
      return _value;
    }

    @Override
    public String getPresentationName() {

      return Localizer.getField(name());
    }
  }

  @Internal
  @StarBeanProperty(display="Origin and X,Y Axes", hint="Origin and X,Y Axes Option", link=COORDINATE_SYSTEM_OPTION_TAG)
  public CoordinateSystemDefinitionOption getCoordinateSystemDefinitionOptionEnum() {

    // Maps the stored integer back to the constant with that value.
    return (CoordinateSystemDefinitionOption) getEnum(COORDINATE_SYSTEM_OPTION_TAG, CoordinateSystemDefinitionOption.class);
  }

  @Internal
  public void setCoordinateSystemDefinitionOptionEnum(CoordinateSystemDefinitionOption option) {

    // Goes through the integer setter, so the enum and integer views always share one stored
    // value.
    setCoordinateSystemDefinitionOption(option.getValue());
    setPropertyChangedFromClient();
  }

  @Override
  @StarBeanProperty(display="Exported Coordinate System", hint="Exported Coordinate System")
  public CoordinateSystem getCoordinateSystem() {

    return super.getCoordinateSystem();
  }

  @Override
  public String journalChild(ClientServerObject child) {

    String j = this.asJournalSymbol() + ".";
    // Children are matched by reference. A match is journaled through this plane's getter; any
    // other child is named by the parent, and the prefix built above is discarded.
    if (child == this.getTranslationVector()) {
      j += "getTranslationVector()";
    } else if (child == this.getAngle()) {
      j += "getAngle()";
    } else {
      j = super.journalChild(child);
    }
    return j;
  }

  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName) {

    // The script first creates the plane, then sets its references and option, and only then
    // writes the vector data.
    String featureName = journal.methodToJournal(featureManagerJournalName, "createPlaneByTransformation",
        null, this, TransformSketchPlane.class);
    if (this.getRefSketchPlane() != null) {
      String[] args = new String[]{CadExportJournalUtilities.asJournal(journal, this.getRefSketchPlane())};
      journal.methodToJournal(featureName, "setRefSketchPlane", args);
    }
    if (this.getRefFace() != null) {
      String[] args = new String[]{CadExportJournalUtilities.asJournal(journal, this.getRefFace())};
      journal.methodToJournal(featureName, "setRefFace", args);
    }
    // The option is always exported, even for a plane that is not face based, where it has no
    // effect.
    String[] args = new String[]{CadExportJournalUtilities.asJournal(journal, this.getCoordinateSystemDefinitionOption())};
    journal.methodToJournal(featureName, "setCoordinateSystemDefinitionOption", args);
    String locationJournalSymbol = featureName + ".getTranslationVector()";
    String angleJournalSymbol = featureName + ".getAngle()";
    // Creation lines for both vectors are written before either vector's values. A replayed script
    // therefore sets values only on objects it has already created.
    this.getTranslationVector().exportCreationOfDPInJournal(journal, locationJournalSymbol);
    this.getAngle().exportCreationOfDPInJournal(journal, angleJournalSymbol);
    this.getTranslationVector().exportAsJournal(journal, locationJournalSymbol);
    this.getAngle().exportAsJournal(journal, angleJournalSymbol);
    // The base-class data comes last, after this plane's own settings.
    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }
}
