package star.cadmodeler;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.NeoJournableArgument;
import star.base.neo.SerializableEnum;
import star.cadmodeler.ui.RotateBodyPanel;
import star.common.CoordinateInput;
import star.common.CoordinateSystem;
import star.common.ScalarPhysicalQuantityInput;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * This feature rotates or copies and rotates the provided bodies.
 */
@StarBean(display = "Rotate Body", hint = "Rotate Body Feature", visualId = "rotateBodyFeatureIcon")
public class RotateBodyFeature extends BodiesFeature {

  /**
   * Tag to identify the rotation axis option property.
   */
  public static final String ROTATION_AXIS_OPTION_TAG = "RotationAxisOption";

  /**
   * Tag to identify the copy option property.
   */
  public static final String COPY_OPTION_TAG = "CopyOption";

  /**
   * Tag to identify the rotation axis direction property.
   */
  public static final String ROTATION_AXIS_TAG = "Axis";

  /**
   * Tag to identify the rotation axis position property.
   */
  public static final String ROTATION_POSITION_TAG = "Position";

  /**
   * Tag to identify the rotation angle property.
   */
  public static final String ANGLE_TAG = "Angle";

  /**
   * Constructor of RotateBodyFeature
   *
   * @param key ClientServerObjectKey of the feature.
   */
  public RotateBodyFeature(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Get the value of rotation axis direction property.
   *
   * @return The value of the CadModelCoordinate instance to which the rotation axis direction belongs.
   */
  public CadModelCoordinate getAxis() {
    // The axis, position and angle children are journaled by name in journalChild, and their
    // creation is exported in exportFeatureConcreteData.
    return (CadModelCoordinate) getClientServerObject(ROTATION_AXIS_TAG);
  }

  /**
   * Get the value of rotation axis position property.
   *
   * @return The value of the CadModelCoordinate instance to which the rotation axis position belongs
   */
  public CadModelCoordinate getPosition() {
    return (CadModelCoordinate) getClientServerObject(ROTATION_POSITION_TAG);
  }

  /**
   * Get the value of the rotation angle property.
   *
   * @return The value of the CadModelScalarQuantity instance to which the rotation angle property belongs.
   */
  public CadModelScalarQuantity getAngle() {
    return (CadModelScalarQuantity) getClientServerObject(ANGLE_TAG);
  }

  /**
   * Please, use getImportedCoordinateSystem() instead.
   */
  @Deprecated
  public CoordinateSystem getCoordinateSystem() {
    // Kept only as a delegate to getImportedCoordinateSystem.
    return getImportedCoordinateSystem();
  }

  /**
   * Get the imported coordinate system used to define the rotation axis.
   * <p>
   * Do not forget to set the rotation axis option property value and the coordinate system source option property value.
   *
   * @return the imported coordinate system or null.
   */
  public CoordinateSystem getImportedCoordinateSystem() {
    return (CoordinateSystem) getClientServerObject("CoordinateSystem");
  }

  /**
   * Get the reference coordinate system used to define a dynamic coordinate system
   * <p>
   * Do not forget to set the rotation axis option property value and the coordinate system source option property value.
   *
   * @return the reference coordinate system or null.
   */
  public ReferenceCoordinateSystem getReferenceCoordinateSystem() {
    return (ReferenceCoordinateSystem) getClientServerObject("ReferenceCoordinateSystem");
  }

  /**
   * Set the reference coordinate system of the rotation axis.
   *
   * @param refCsys the reference coordinate system used to define a dynamic coordinate system
   */
  public void setReferenceCoordinateSystem(ReferenceCoordinateSystem refCsys) {
    set("ReferenceCoordinateSystem", refCsys);
  }

  /**
   * Get the reference axis used to define the rotation axis.
   * Do not forget to set the rotation axis option property value to be set for Reference Axis option.
   *
   * @return the reference axis or null.
   */
  public ReferenceAxis getReferenceAxis() {
    return (ReferenceAxis) getClientServerObject("ReferenceAxis");
  }

  /**
   * Set the rotation axis coordinate system.
   * That will update the coordinate system source option property to be set for Imported Coordinate System option.
   *
   * @param csys the coordinate system
   * @deprecated Please, use setImportedCoordinateSystem(CoordinateSystem) instead.
   */
  @Deprecated
  public void setCoordinateSystem(CoordinateSystem csys) {
    // Switches to source option 0 (imported) only when there is no reference system or it is
    // canonical. A non-canonical reference system keeps its source option. The null check
    // short-circuits before isCanonical.
    if (getReferenceCoordinateSystem() == null || getReferenceCoordinateSystem().isCanonical()) {
      setCoordinateSystemSourceOption(0);
    }
    // Runs after the source option change, so the imported system is stored under the updated
    // option.
    setImportedCoordinateSystem(csys);
  }

  /**
   * Set the rotation axis imported coordinate system.
   *
   * @param csys the imported coordinate system used to define a coordinate system
   */
  public void setImportedCoordinateSystem(CoordinateSystem csys) {

    // Stored with setSilently and then journaled explicitly under the new method name. The
    // deprecated setter therefore never records a journal entry of its own.
    setSilently("CoordinateSystem", csys);
    NeoJournableArgument[] argsArray = {csys};
    methodToJournal("setImportedCoordinateSystem", argsArray);
  }

  /**
   * Set rotation axis reference axis.
   *
   * @param refAxis the reference axis
   */
  public void setReferenceAxis(ReferenceAxis refAxis) {
    set("ReferenceAxis", refAxis);
  }

  /**
   * Set the copy option value.
   *
   * @param option the copy option value.
   * @see getCopyOption()
   */
  public void setCopyOption(int option) {
    set(COPY_OPTION_TAG, option);
  }

  /**
   * Get the copy option value.
   *
   * @return an integer value.
   * <p>
   * - 0: Rotate
   * <p>
   * - 1: Copy + Rotate
   */
  public int getCopyOption() {
    // 0 and 1 match CopyOption.Rotate and CopyOption.Copy.
    return getInt(COPY_OPTION_TAG);
  }

  /**
   * Set the value of the rotation axis option property.
   *
   * @param option The new value of rotation axis option property.
   */
  public void setRotationAxisOption(int option) {
    set(ROTATION_AXIS_OPTION_TAG, option);
  }

  /**
   * Get the value of the rotation axis option property.
   *
   * @return 0 for Specified 1 for Reference axis.
   */
  public int getRotationAxisOption() {
    // 0 and 1 match RotationAxisOption.Specified and RotationAxisOption.RefAxis.
    return getInt(ROTATION_AXIS_OPTION_TAG);
  }

  /**
   * Set the value of the coordinate system source option property.
   *
   * @param option The new value of coordinate system source option property.
   */
  public void setCoordinateSystemSourceOption(int option) {
    set("CoordinateSystemSourceOption", option);
  }

  /**
   * Get the value of the coordinate system source option property.
   *
   * @return 0 for Imported Coordinate System 1 for Reference Coordinate System
   */
  public int getCoordinateSystemSourceOption() {
    // 0 is the imported system, which setCoordinateSystem selects; 1 is the reference system.
    return getInt("CoordinateSystemSourceOption");
  }

  /**
   * @return the edit panel associated with this feature.
   */
  @Override
  public SourceEditorPanel getEditPanel() {
    return new RotateBodyPanel(this);
  }

  /**
   * Selection options for different axis types to get rotation axes.
   */
  public enum RotationAxisOption implements Localizable, SerializableEnum {
    /**
     * Use the specified axis type.
     */
    @StarField("Specified")
    Specified(0),

    /**
     * Use the reference axis as a rotation axis.
     */
    @StarField("Reference Axis")
    RefAxis(1);

    private final int _value;

    /**
     * The values must stay 0 and 1 to match the integers read by getRotationAxisOption.
     */
    RotationAxisOption(int value) {
      _value = value;
    }

    public int getValue() {
      return _value;
    }

    @Override
    public String getPresentationName() {
      return Localizer.getField(name());
    }
  }

  /**
   * Get the value of the rotation axis option's display name.
   *
   * @return The presentation name of the option.
   */
  @Internal
  @StarBeanProperty(display = "Axis Type", hint = "Axis Type", link = ROTATION_AXIS_OPTION_TAG)
  public String getRotationAxisOptionName() {
    return ((RotationAxisOption) getEnum(ROTATION_AXIS_OPTION_TAG, RotationAxisOption.class)).getPresentationName();
  }

  /**
   * Get CoordinateInput associated to the rotation axis property.
   *
   * @return the CoordinateInput associated to the rotation axis property.
   */
  @Internal
  @StarBeanProperty(display = "Axis Direction", hint = "Axis Direction")
  public CoordinateInput getAxisInput() {
    // Observers are notified with the tag on every read, before the input is returned.
    getAxis().getPropertyChangeObservable().notifyObservers(ROTATION_AXIS_TAG);
    return getAxis().getInput();
  }

  /**
   * Set the CoordinateInput to the rotation axis.
   *
   * @param axis The CoordinateInput instance as the rotation axis property input.
   */
  @Internal
  public void setAxisInput(CoordinateInput axis) {
    // The client-change flag is raised after the input is replaced, so listeners see the new
    // input.
    getAxis().setInput(axis);
    this.setPropertyChangedFromClient();
  }

  /**
   * Get the coordinate input associated to the rotation axis position property.
   *
   * @return The rotation axis position input.
   */
  @Internal
  @StarBeanProperty(display = "Axis Position", hint = "Axis Position")
  public CoordinateInput getPositionInput() {
    getPosition().getPropertyChangeObservable().notifyObservers(ROTATION_POSITION_TAG);
    return getPosition().getInput();
  }

  /**
   * Set a coordinate input to the rotation axis position property.
   *
   * @param position The input to the rotation axis position.
   */
  @Internal
  public void setPositionInput(CoordinateInput position) {
    getPosition().setInput(position);
    this.setPropertyChangedFromClient();
  }

  /**
   * Get the input of the rotation angle property.
   *
   * @return The input of the rotation angle property.
   */
  @Internal
  @StarBeanProperty(display = "Angle", hint = "Angle for Rotation")
  public ScalarPhysicalQuantityInput getAngleInput() {
    getAngle().getPropertyChangeObservable().notifyObservers(ANGLE_TAG);
    return getAngle().getInput();
  }

  /**
   * Set the given input to the rotation angle property.
   *
   * @param angle The new input of the rotation angle property.
   */
  @Internal
  public void setAngleInput(ScalarPhysicalQuantityInput angle) {
    getAngle().setInput(angle);
    this.setPropertyChangedFromClient();
  }

  /**
   * This enumeration regroups the options that can be chosen to say what kind of operation we intend to do.
   * <p>
   * -It can be just rotating or
   * <p>
   * -Copy and rotate
   */
  public enum CopyOption implements Localizable, SerializableEnum {
    /**
     * Selected Bodies are rotated.
     */
    @StarField("Rotate Bodies")
    Rotate(0),

    /**
     * Selected bodies are copied then rotated.
     */
    @StarField("Copy + Rotate Bodies")
    Copy(1);

    private final int _value;

    /**
     * Values 0 and 1 are what setCopyOption(CopyOption) stores and getCopyOption returns.
     */
    CopyOption(int value) {
      _value = value;
    }

    /**
     * @return the value stored for this element.
     */
    public int getValue() {
      return _value;
    }

    /**
     * @return the presentation name of the enum.
     */
    public String getPresentationName() {
      return Localizer.getField(name());
    }
  }

  /**
   * Gets the enum that represents the current copy option.
   *
   * @return the enum that represents the current copy option.
   */
  @Internal
  @StarBeanProperty(display = "Action", hint = "Action", link = COPY_OPTION_TAG)
  public CopyOption getCopyOptionEnum() {
    return (CopyOption) getEnum(COPY_OPTION_TAG, CopyOption.class);
  }

  /**
   * Sets the copy option enum.
   *
   * @param option The copy option enum to set to the feature.
   */
  @Internal
  public void setCopyOption(CopyOption option) {
    // Stores the integer value, then flags the change as coming from the client.
    setCopyOption(option.getValue());
    this.setPropertyChangedFromClient();
  }

  /**
   * Gets the isNewBodyGroup flag.
   *
   * @return the isNewBodyGroup flag.
   */
  @StarBeanProperty(display = "Body Group", hint = "Create Body Group")
  public boolean getIsBodyGroupCreationFlag() {
    // Delegates to the base flag; the Flag-suffixed pair is what the bean property binds to.
    return super.getIsBodyGroupCreation();
  }

  /**
   * Sets the isNewBodyGroup flag.
   *
   * @param flag The isNewBodyGroup flag to set.
   */
  @Internal
  public void setIsBodyGroupCreationFlag(boolean flag) {
    super.setIsBodyGroupCreation(flag);
    this.setPropertyChangedFromClient();
  }

  @Override
  protected String getBodyGroupNameType() {
    // Name type used for the body group created when the creation flag is set.
    return "BodiesBasedBodyGroup";
  }

  /**
   * Return the journal symbol of the given child.
   *
   * @param child Child for which we need the child name.
   * @return The string of the child name.
   */
  @Override
  public String journalChild(ClientServerObject child) {
    // Identity checks against the three children. Anything else gets the parent symbol, which
    // replaces this prefix entirely.
    String j = asJournalSymbol() + ".";

    if (child == getAxis()) {
      j += "getAxis()";
    } else if (child == getAngle()) {
      j += "getAngle()";
    } else if (child == getPosition()) {
      j += "getPosition()";
    } else {
      j = super.journalChild(child);
    }

    return j;
  }

  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName) {
    // The feature is created first; every later journal line targets its symbol.
    String featureName = journal.methodToJournal(featureManagerJournalName, "createRotateBodyFeature", null, this,
                                                 RotateBodyFeature.class);

    String axisJournalSymbol = featureName + ".getAxis()";
    String angleJournalSymbol = featureName + ".getAngle()";
    String positionJournalSymbol = featureName + ".getPosition()";

    // Creation of the three children is exported before the option setters. Their values are
    // exported only after all options and references, at the end.
    getAxis().exportCreationOfDPInJournal(journal, axisJournalSymbol);
    getAngle().exportCreationOfDPInJournal(journal, angleJournalSymbol);
    getPosition().exportCreationOfDPInJournal(journal, positionJournalSymbol);

    // Options are replayed before the references and the imported system they choose between.
    String[] args1 = {CadExportJournalUtilities.asJournal(journal, getRotationAxisOption())};
    journal.methodToJournal(featureName, "setRotationAxisOption", args1);
    String[] args2 = {CadExportJournalUtilities.asJournal(journal, getCoordinateSystemSourceOption())};
    journal.methodToJournal(featureName, "setCoordinateSystemSourceOption", args2);


    ReferenceAxis refAxis = getReferenceAxis();
    // References are exported only when set. The imported coordinate system below is exported even
    // when null.
    if (refAxis != null) {
      String[] args3 = {CadExportJournalUtilities.asJournal(journal, refAxis)};
      journal.methodToJournal(featureName, "setReferenceAxis", args3);
    }

    ReferenceCoordinateSystem refCys = getReferenceCoordinateSystem();
    if (refCys != null) {
      String[] args4 = {CadExportJournalUtilities.asJournal(journal, refCys)};
      journal.methodToJournal(featureName, "setReferenceCoordinateSystem", args4);
    }

    String coordinateSystemJournalSymb = CadExportJournalUtilities.asJournal(journal, getImportedCoordinateSystem());
    String[] args5 = {coordinateSystemJournalSymb};
    journal.methodToJournal(featureName, "setImportedCoordinateSystem", args5);

    String[] args6 = {CadExportJournalUtilities.asJournal(journal, getCopyOption())};
    journal.methodToJournal(featureName, "setCopyOption", args6);

    String[] args7 = {CadExportJournalUtilities.asJournal(journal, getIsBodyGroupCreation())};
    journal.methodToJournal(featureName, "setIsBodyGroupCreationFlag", args7);

    // Child values come after the options, so the replayed options are already in place when the
    // values are set.
    getAxis().exportAsJournal(journal, axisJournalSymbol);
    getAngle().exportAsJournal(journal, angleJournalSymbol);
    getPosition().exportAsJournal(journal, positionJournalSymbol);

    // Inherited bodies-feature data is exported last.
    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }
}
