/*
 * Stores a face-move feature with three modes from MoveDirection: Linear, Angular and Radial.
 * Options are stored as ints, and four child quantities (axis, linear distance, position and
 * angle) are exposed as editable inputs. getRadialDirection sends candidate settings to the
 * "GetRadialDirection" command, returns the direction and writes the reported centroid into a
 * vector the caller passes in. journalChild maps the four children to getter paths. The export
 * writes creation, child setup, child values and options, then either the reference axis or the
 * coordinate-system references.
 */
package star.cadmodeler;

import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.Localizable;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.cadmodeler.ui.CreateMoveFacesPanel;
import star.common.CoordinateInput;
import star.common.CoordinateSystem;
import star.common.ScalarPhysicalQuantityInput;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * Class representing Move Face Feature
 */

@StarBean(display = "Move Face", hint = "Move Face Feature", visualId = "MoveFaceIcon")
public class MoveFacesFeature extends FacesFeature {

  /**
   * AXIS_TAG, POSITION_TAG, DISTANCE_TAG and DIRECTION_OPTION_TAG key the getRadialDirection
   * arguments. DISTANCE_TAG also keys the linear-distance child, and its string differs from
   * MoveBodyFeature's "Distance".
   */
  public static final String MOVE_DIRECTION_TAG = "MoveDirection";
  public static final String DISTANCE_TAG = "LinearDirectionDistance";
  public static final String DIRECTION_OPTION_TAG = "DirectionOption";
  public static final String AXIS_TAG = "Axis";
  public static final String POSITION_TAG = "Position";
  public static final String ANGLE_TAG = "Angle";

  public MoveFacesFeature(ClientServerObjectKey key) {
    super(key);
  }

  @Override
  public SourceEditorPanel getEditPanel() {

    // Builds a new panel bound to this feature on each call.
    return new CreateMoveFacesPanel(this);
  }

  public CadModelScalarQuantity getLinearDirectionDistance() {
    return (CadModelScalarQuantity) getClientServerObject(DISTANCE_TAG);
  }

  @Internal
  @StarBeanProperty(display = "Move Direction", hint = "Move Direction", link = MOVE_DIRECTION_TAG)
  public String getMoveDirectionName() {
    // Converts the int stored under MOVE_DIRECTION_TAG to its MoveDirection constant for display.
    MoveDirection dirOption = (MoveDirection) getEnum(MOVE_DIRECTION_TAG, MoveDirection.class);
    return dirOption.getPresentationName();
  }

  @Override
  public String journalChild(ClientServerObject child) {
    // Children are found by identity against the four getters. For a feature journaled as "f", the
    // angle child becomes "f.getAngle()". Anything else takes the base-class path in full.
    String j = asJournalSymbol() + ".";
    {
      if (child == getAxis()) {
        j += "getAxis()";
      } else if (child == getLinearDirectionDistance()) {
        j += "getLinearDirectionDistance()";
      } else if (child == getPosition()) {
        j += "getPosition()";
      } else if (child == getAngle()) {
        j += "getAngle()";
      } else {
        j = super.journalChild(child);
      }
    }
    return j;
  }

  /**
   * Stored values are 0 Linear, 1 Angular and 2 Radial, as carried by MoveDirection.
   */
  public void setMoveDirection(int option) {
    set("MoveDirection", option);
  }

  public int getMoveDirection() {
    return getInt("MoveDirection");
  }

  /**
   * Plain int with no enum in this class; the export replays it unchanged.
   */
  public void setGrowFaceMethod(int option) {
    set("GrowFaceMethod", option);
  }

  public int getGrowFaceMethod() {
    return getInt("GrowFaceMethod");
  }

  /**
   * Stored under "Axis", the same string as AXIS_TAG.
   */
  public CadModelCoordinate getAxis() {
    return (CadModelCoordinate) getClientServerObject("Axis");
  }

  /**
   * @return The Reference Axis
   */
  public ReferenceAxis getReferenceAxis() {
    // When this is non-null, the export journals it instead of any coordinate-system setting.
    return (ReferenceAxis) getClientServerObject("ReferenceAxis");
  }

  public void setReferenceAxis(ReferenceAxis refAxis) {
    set("ReferenceAxis", refAxis);
  }

  /**
   * If a ReferenceCoordinateSystem is used, its reference value is set
   * @param csys the Coordinate System
   * @deprecated Use {@link #setImportedCoordinateSystem(CoordinateSystem)} instead!
   */
  @Deprecated
  public void setCoordinateSystem(CoordinateSystem csys) {
    //Only fall back to the imported source if no non-canonical reference coordinate system is set
    if ((getReferenceCoordinateSystem() == null) ||
            getReferenceCoordinateSystem().isCanonical()) {
      // As in MoveBodyFeature, a missing or canonical reference makes option 0 active, and a
      // non-canonical reference keeps its source option.
      setCoordinateSystemSourceOption(0);
    }
    setImportedCoordinateSystem(csys);
  }

  /**
   * @return The Imported Coordinate System
   */
  public CoordinateSystem getImportedCoordinateSystem() {
    return (CoordinateSystem) getClientServerObject("CoordinateSystem");
  }

  public void setImportedCoordinateSystem(CoordinateSystem csys) {
    // setSilently stores the value, and the explicit methodToJournal call records it for replay.
    setSilently("CoordinateSystem", csys);
    methodToJournal("setImportedCoordinateSystem", new NeoJournableArgument[]{csys});
  }

  /**
   * @return The Reference Coordinate System
   */
  public ReferenceCoordinateSystem getReferenceCoordinateSystem() {
    return (ReferenceCoordinateSystem) getClientServerObject("ReferenceCoordinateSystem");
  }

  public void setReferenceCoordinateSystem(ReferenceCoordinateSystem refCsys) {
    set("ReferenceCoordinateSystem", refCsys);
  }
  /**
   * Sets the direction option 0 - specified 1 - Reference Axis
   *
   * @param option
   */
  public void setDirectionOption(int option) {
    set("DirectionOption", option);
  }

  /**
   * 0 is Specified and 1 is RefAxis, per DirectionOption.
   */
  public int getDirectionOption() {
    return getInt("DirectionOption");
  }

  @Internal
  @StarBeanProperty(display = "Direction Type", hint = "Direction Type", link = DIRECTION_OPTION_TAG)
  public String getDirectionOptionName() {
    // Returns the localized name of the stored direction option.
    DirectionOption dirOption = (DirectionOption) getEnum(DIRECTION_OPTION_TAG, DirectionOption.class);
    return dirOption.getPresentationName();
  }
  /**
   * Sets the coordinate system source option
   *
   * @param option
   */
  public void setCoordinateSystemSourceOption(int option) {
    set("CoordinateSystemSourceOption", option);
  }

  public int getCoordinateSystemSourceOption() {
    // The int is passed through unchanged as the source option to getRadialDirection callers and
    // to the export.
    return getInt("CoordinateSystemSourceOption");
  }

  /**
   * Axis position child; its value is exported with the other three children.
   */
  public CadModelCoordinate getPosition() {
    return (CadModelCoordinate) getClientServerObject("Position");
  }

  /**
   * @return The angle of rotation
   */
  public CadModelScalarQuantity getAngle() {
    return (CadModelScalarQuantity) getClientServerObject("Angle");
  }

  /**
   * The axis position goes in as axisPosition under POSITION_TAG. The position argument is only an
   * output and receives the centroid. The reference coordinate system and reference axis are added
   * only when non-null, and faces go in as topological entities of this feature's model.
   */
  public DoubleVector getRadialDirection(Vector<star.cadmodeler.Face> faces, int dirOption, int csysSourceOption
          , CoordinateSystem csys, ReferenceCoordinateSystem refCsys, DoubleVector axis, DoubleVector axisPosition, ReferenceAxis refAxis, double distance, DoubleVector position) {

    NeoProperty args = new NeoProperty();
    CadModel model = getModel();
    args.put("CadModel", model);
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", faces);
    args.put(MoveFacesFeature.DIRECTION_OPTION_TAG, dirOption);
    args.put("CoordinateSystemSourceOption", csysSourceOption);
    if (csys != null) {
      args.put("CoordinateSystem", csys);
    }
    if (refCsys != null) {
      args.put("ReferenceCoordinateSystem", refCsys);
    }
    args.put(MoveFacesFeature.AXIS_TAG, axis);
    args.put(MoveFacesFeature.POSITION_TAG, axisPosition);

    if (refAxis != null) {
      args.put("ReferenceAxis", refAxis);
    }

    args.put(MoveFacesFeature.DISTANCE_TAG, distance);
    // Uses execute rather than the executeAndWait that MoveBodyFeature uses for its query.
    NeoProperty response = execute("GetRadialDirection", args);


    DoubleVector radialDirection = response.getDoubleVector("RadialDirection");
    DoubleVector centroid = response.getDoubleVector("Centroid");
    // Components 0 to 2 of the centroid are copied in place, so the caller's position needs at
    // least three components and is updated alongside the returned direction.
    position.setComponent(0, centroid.getComponent(0));
    position.setComponent(1, centroid.getComponent(1));
    position.setComponent(2, centroid.getComponent(2));
    return radialDirection;
  }

  @Internal
  @StarBeanProperty(display = "Axis Direction", hint = "Axis Direction")
  public CoordinateInput getAxisInput() {
    // Returns the input held by the axis child.
    return getAxis().getInput();
  }

  @Internal
  public void setAxisInput(CoordinateInput coordinateInput) {
      getAxis().setInput(coordinateInput);
      // Each of the four input setters writes into its child object and then flags the feature as
      // changed from the client.
      setPropertyChangedFromClient();
  }


  @Internal
  @StarBeanProperty(display = "Axis Position", hint = "Axis Position")
  public CoordinateInput getPositionInput() {
    return getPosition().getInput();
  }

  @Internal
  public void setPositionInput(CoordinateInput coordinateInput) {
      getPosition().setInput(coordinateInput);
      setPropertyChangedFromClient();
  }


  @Internal
  @StarBeanProperty(display = "Distance", hint = "Distance for linear direction")
  public ScalarPhysicalQuantityInput getLinearDirectionDistanceInput() {
    return getLinearDirectionDistance().getInput();
  }

  @Internal
  public void setLinearDirectionDistanceInput(ScalarPhysicalQuantityInput distance) {
      getLinearDirectionDistance().setInput(distance);
      setPropertyChangedFromClient();
  }

  @Internal
  @StarBeanProperty(display = "Angle", hint = "Angle of rotation")
  public ScalarPhysicalQuantityInput getAngleInput() {
    return getAngle().getInput();
  }

  @Internal
  public void setAngleInput(ScalarPhysicalQuantityInput angle) {
      getAngle().setInput(angle);
      setPropertyChangedFromClient();
  }

  /**
   * Integer values must stay 0 to 2 because setMoveDirection and the export store raw ints.
   */
  public enum MoveDirection
          implements Localizable, SerializableEnum {

    /**
     * GUI Label Linear
     */
    @StarField("Linear")
    Linear(0),

    /**
     * GUI Label Angular
     */
    @StarField("Angular")
    Angular(1),
    @StarField("Radial")
    Radial(2);

    private final int _value;

    MoveDirection(int value) {
      this._value = value;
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
   * Same 0 and 1 scheme as MoveBodyFeature's enum of this name, but a separate type.
   */
  public enum DirectionOption
          implements Localizable, SerializableEnum {

    /**
     * GUI Label Specified
     */
    @StarField("Specified")
    Specified(0),

    /**
     * GUI Label Reference Axis
     */
    @StarField("Reference Axis")
    RefAxis(1);

    private final int _value;

    DirectionOption(int value) {
      this._value = value;
    }


    public int getValue() {
      return _value;
    }

    @Override
    public String getPresentationName() {
      return Localizer.getField(this.name());
    }
  }
  
  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName) {
    // Unlike MoveBodyFeature, child values are written right after their creation and before any
    // option setter.
    String featureName = journal.methodToJournal(featureManagerJournalName, "createMoveFacesFeature", null, this, MoveFacesFeature.class);
    String axisJournalSymbol = featureName + ".getAxis()";
    String linearDirectionDistanceJournalSymbol = featureName + ".getLinearDirectionDistance()";
    String positionJournalSymbol = featureName + ".getPosition()";
    String angleJournalSymbol = featureName + ".getAngle()";
    
    this.getAxis().exportCreationOfDPInJournal(journal, axisJournalSymbol);
    this.getLinearDirectionDistance().exportCreationOfDPInJournal(journal, linearDirectionDistanceJournalSymbol);
    this.getPosition().exportCreationOfDPInJournal(journal, positionJournalSymbol);
    this.getAngle().exportCreationOfDPInJournal(journal, angleJournalSymbol);
    
    this.getAxis().exportAsJournal(journal, axisJournalSymbol);
    this.getLinearDirectionDistance().exportAsJournal(journal, linearDirectionDistanceJournalSymbol);
    this.getPosition().exportAsJournal(journal, positionJournalSymbol);
    this.getAngle().exportAsJournal(journal, angleJournalSymbol);
    
    // The four int options follow in a fixed order: move direction, grow-face method, direction
    // option and source option.
    String [] extendDirOption = new String[] {CadExportJournalUtilities.asJournal(journal, getMoveDirection())};
    journal.methodToJournal(featureName, "setMoveDirection", extendDirOption);
    String [] growFaceMethodArgs = new String[] {CadExportJournalUtilities.asJournal(journal, getGrowFaceMethod())};
    journal.methodToJournal(featureName, "setGrowFaceMethod", growFaceMethodArgs);
    String [] directionOption = new String[] {CadExportJournalUtilities.asJournal(journal, getDirectionOption())};
    journal.methodToJournal(featureName, "setDirectionOption", directionOption);
    String [] cysRefArg = new String[] {CadExportJournalUtilities.asJournal(journal, getCoordinateSystemSourceOption())};
    journal.methodToJournal(featureName, "setCoordinateSystemSourceOption", cysRefArg);
    
    // The branch is exclusive: with a reference axis set, neither the reference nor the imported
    // coordinate system is journaled. Without a reference axis, the imported one is written even
    // if the reference coordinate system is null.
    ReferenceAxis axis = getReferenceAxis();
    if (axis != null) {
      String [] refAxisArg = new String[] {CadExportJournalUtilities.asJournal(journal, axis)};
      journal.methodToJournal(featureName, "setReferenceAxis", refAxisArg);
    } else {
      ReferenceCoordinateSystem refCys = getReferenceCoordinateSystem();
      if (refCys != null) {
        String [] refCysArg = new String[] {CadExportJournalUtilities.asJournal(journal, refCys)};
        journal.methodToJournal(featureName, "setReferenceCoordinateSystem", refCysArg);
      }
      String coordinateSystemJournalSymb = CadExportJournalUtilities.asJournal(journal, getImportedCoordinateSystem());
      String [] importedCys = new String[] {coordinateSystemJournalSymb};
      journal.methodToJournal(featureName, "setImportedCoordinateSystem", importedCys);
    }
    
    //Finish with export of base class attributes
    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }

}
