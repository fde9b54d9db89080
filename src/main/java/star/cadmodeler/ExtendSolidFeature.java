/*
 * Holds the settings of a feature that extends selected faces of a solid. The offset, axis, linear
 * distance, position, angle and tolerance are client-server child substructures looked up by tag,
 * integer and boolean options are stored by name, and target faces are read and written through
 * server commands. Input getters notify the substructure's observers and then return its input,
 * while setters pass the input on and flag a client-side change. exportFeatureConcreteData writes
 * journal calls that rebuild the feature in order: creation, substructures and their values, faces
 * and options, references, imported coordinate system, then the superclass data.
 */
package star.cadmodeler;

import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.cadmodeler.ui.CreateExtendSolidPanel;
import star.common.CoordinateInput;
import star.common.CoordinateSystem;
import star.common.ScalarPhysicalQuantityInput;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * Class that represents the Extend Solid Feature.
 */
@StarBean(display="Extend Solid",
hint="Extend Solid Feature",
visualId = "extendSolidIcon")
public class ExtendSolidFeature extends FacesFeature {

  /**
   * These tags are the keys used by getClientServerObject, get/set and the observer notifications,
   * and they are the link targets of the bean properties; renaming one breaks every place that
   * shares it.
   */
  public static final String EXTEND_DIRECTION_TAG = "ExtendDirection";
  public static final String OFFSET_TAG = "Offset";
  public static final String DISTANCE_TAG = "LinearDirectionDistance";
  public static final String DIRECTION_OPTION_TAG = "DirectionOption";
  public static final String AXIS_TAG = "Axis";
  public static final String POSITION_TAG = "Position";
  public static final String ANGLE_TAG = "Angle";

  public ExtendSolidFeature(ClientServerObjectKey key) {
    super(key);
  }

  @Override
  public SourceEditorPanel getEditPanel() {
    return new CreateExtendSolidPanel(this);
  }

  /**
   * Gets the offset distance.
   */
  public CadModelScalarQuantity getOffset() {
    return (CadModelScalarQuantity) getClientServerObject(OFFSET_TAG);
  }

  /**
   * Gets the linear direction distance.
   */
  public CadModelScalarQuantity getLinearDirectionDistance() {
    return (CadModelScalarQuantity) getClientServerObject(DISTANCE_TAG);
  }

  @Internal
  @StarBeanProperty(display="Extend Direction", hint="Extend Direction",
      link=EXTEND_DIRECTION_TAG)
  public String getExtendDirectionName() {
    // getEnum maps the stored integer to a constant; for example, a stored 2 gives Angular, and
    // that constant's localized name is returned.
    return ((ExtendDirection) getEnum(EXTEND_DIRECTION_TAG, ExtendDirection.class)).getPresentationName();
  }

  //--------------------------------------------------------------------------------------------
  // Offset distance
  //--------------------------------------------------------------------------------------------
  @Internal
  @StarBeanProperty(display="Offset",
      hint="Offset for normal direction")
  public ScalarPhysicalQuantityInput getOffsetInput() {
    // Each read of the property fires OFFSET_TAG on the offset quantity's observers before the
    // input is returned.
    getOffset().getPropertyChangeObservable().notifyObservers(OFFSET_TAG);
    return getOffset().getInput();
  }

  @Internal
  public void setOffsetInput(ScalarPhysicalQuantityInput distance) {
    getOffset().setInput(distance);
    // The input is set first and then the change is flagged as coming from the client, so the flag
    // reflects the new value.
    setPropertyChangedFromClient();
  }

  /**
   * Gets the tolerance distance.
   */
  public CadModelScalarQuantity getTolerance() {
    return (CadModelScalarQuantity) getClientServerObject("Tolerance");
  }

  //--------------------------------------------------------------------------------------------
  // Tolerance distance
  //--------------------------------------------------------------------------------------------
  @Internal
  @StarBeanProperty(display="Tolerance",
      hint="Tolerance")
  public ScalarPhysicalQuantityInput getToleranceInput() {
    // Unlike the other input getters, this one fires no observer notification before returning the
    // input.
    return getTolerance().getInput();
  }

  @Internal
  public void setToleranceInput(ScalarPhysicalQuantityInput tolerance) {
    getTolerance().setInput(tolerance);
    setPropertyChangedFromClient();
  }

  @Override
  public String journalChild(ClientServerObject child) {

    // Children are matched by identity against each substructure accessor. For example, the angle
    // quantity yields "<symbol>.getAngle()".
    String j = asJournalSymbol() + ".";
    if (child == getOffset()) {
      j += "getOffset()";

    } else if (child == getAxis()) {
      j += "getAxis()";

    } else if (child == getLinearDirectionDistance()) {
      j += "getLinearDirectionDistance()";

    } else if (child == getPosition()) {
      j += "getPosition()";

    } else if (child == getAngle()) {
      j += "getAngle()";

    } else if(child == getTolerance()) {
      j += "getTolerance()";

    } else {
      // Any child not matched above takes the superclass result in full, replacing the prefix
      // built earlier.
      j = super.journalChild(child);

    }
    return j;
  }

  /**
   * Gets the target faces for the Extend Solid.
   *
   * @return target faces.
   */
  public Vector<Face> getTargetFaces() {
    NeoProperty args = new NeoProperty();
    args.put("ExtendSolidFeature", this);
    // The server command returns a property set; faces are resolved only when it contains
    // "TargetFaces", otherwise an empty vector is returned, never null.
    NeoProperty response = execute("GetExtendSolidTargetFaces", args);
    Vector<Face> faces = new Vector<Face>();

    if (response.containsKey("TargetFaces")) {
      // The model's CAD object repository turns the entries under "TargetFaces" into Face objects.
      faces = getModel().getCadObjectRepository().getObjectVector(response, "TargetFaces");
    }

    return faces;
  }

  /**
   * Sets the target faces for the Extend Solid.
   *
   * @param faces Target faces.
   */
  public void setTargetFaces(Vector<Face> faces) {
    // The faces are added to the command only when the list is non-empty, so an empty list sends
    // just the feature entry.
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());

    args.put("ExtendSolidFeature", this);

    if (!faces.isEmpty()) {
      CadObjectCommandHelper.addTopologicalEntitiesTo(args, "TargetFaces", new Vector<>(faces));
    }

    execute("SetExtendSolidTargetFaces", args);
    NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(faces)};
    // The journal call is recorded after the command runs and always carries the faces vector,
    // including when it is empty.
    methodToJournal("setTargetFaces", argsArray);
  }

  /**
   * Sets the extend direction for the Extend Solid.
   *
   * @param option Direction option.
   */
  public void setExtendDirection(int option) {
    set(EXTEND_DIRECTION_TAG, option);
  }

  /**
   * Gets the extend direction for the Extend Solid.
   *
   * @return Direction option.
   */
  public int getExtendDirection() {
    // Raw values follow ExtendDirection: 0 Normal, 1 Linear, 2 Angular, 3 Thicken. The matching
    // setter only stores the integer and records no journal entry, unlike setTargetFaces.
    return getInt(EXTEND_DIRECTION_TAG);
  }

  /**
   * Sets the offset faces method for the Extend Solid.
   *
   * @param option Offset faces method.
   */
  public void setOffsetFacesMethod(int option) {
    set("OffsetFacesMethod", option);
  }

  /**
   * Gets the offset faces method for the Extend Solid.
   *
   * @return Offset faces method.
   */
  public int getOffsetFacesMethod() {
    return getInt("OffsetFacesMethod");
  }

  /**
   * Sets the grow face method for the Extend Solid.
   *
   * @param option Grow face method.
   */
  public void setGrowFaceMethod(int option) {
    set("GrowFaceMethod", option);
  }

  /**
   * Gets the grow face method for the Extend Solid.
   *
   * @return Grow face method.
   */
  public int getGrowFaceMethod() {
    return getInt("GrowFaceMethod");
  }

  /**
   * Sets the blend the convex edges option for the Extend Solid.
   *
   * @param option Blend the convex edges option.
   */
  public void setBlendConvexEdges(boolean option) {
    set("BlendConvexEdges", option);
  }

  /**
   * Gets the blend the convex edges option for the Extend Solid.
   *
   * @return Blend the convex edges option true.
   */
  public boolean getBlendConvexEdges() {
    return getBoolean("BlendConvexEdges");
  }

  /**
   * Sets the maintain existing blends option for the Extend Solid.
   *
   * @param option Maintain existing blends option.
   */
  public void setMaintainAdjacentBlends(boolean option) {
    set("MaintainAdjacentBlends", option);
  }

  /**
   * Gets the maintain existing blends option for the Extend Solid.
   *
   * @return Maintain existing blends option true.
   */
  public boolean getMaintainAdjacentBlends() {
    return getBoolean("MaintainAdjacentBlends");
  }

  /**
   * Gets the choice of feature creation behaviour.
   */
  public int getConcreteFeatureCreationVersion() {
    // Only a getter exists in this class, so this value is read here but never written.
    return getInt("ConcreteFeatureCreationVersion");
  }

  public CadModelCoordinate getAxis() {
    return (CadModelCoordinate) getClientServerObject(AXIS_TAG);
  }

  /**
   * Gets reference axis
   */
  public ReferenceAxis getReferenceAxis() {
    return (ReferenceAxis) getClientServerObject("ReferenceAxis");
  }

  /**
   * Sets the reference axis
   */
  public void setReferenceAxis(ReferenceAxis refAxis) {
    set("ReferenceAxis", refAxis);
  }

  /**
   * Sets imported coordinate system
   */
  public void setCoordinateSystem(CoordinateSystem csys) {
    // When there is no reference coordinate system, or it is canonical, the source option is reset
    // to 0 before the system is stored; otherwise the current option is kept.
    if(this.getReferenceCoordinateSystem() == null || this.getReferenceCoordinateSystem().isCanonical()) {
      setCoordinateSystemSourceOption(0);
    }
    // The system is always stored through setImportedCoordinateSystem, which also writes the
    // journal entry.
    setImportedCoordinateSystem(csys);
  }

  /**
   * Get user selected coordinate system
   */
  public CoordinateSystem getImportedCoordinateSystem() {
    return (CoordinateSystem) getClientServerObject("CoordinateSystem");
  }

  /**
   * Sets the imported coordinate system
   */
  public void setImportedCoordinateSystem(CoordinateSystem csys) {
    set("CoordinateSystem", csys);
    // The coordinate system itself is the journal argument, recorded after it has been stored.
    NeoJournableArgument[] argsArray = {csys};
    methodToJournal("setImportedCoordinateSystem", argsArray);

  }

  /**
   * Gets the reference coordinate system
   */
  public ReferenceCoordinateSystem getReferenceCoordinateSystem() {
    return (ReferenceCoordinateSystem) getClientServerObject("ReferenceCoordinateSystem");
  }

  /**
   * Sets the reference coordinate system
   */
  public void setReferenceCoordinateSystem(ReferenceCoordinateSystem refCsys) {
    set("ReferenceCoordinateSystem", refCsys);
  }

  /**
   * Sets the direction option.
   * @param option
   */
  public void setDirectionOption(int option) {
    set(DIRECTION_OPTION_TAG, option);
  }

  /**
   * getDirectionOption
   * @return the direction option
   */
  public int getDirectionOption() {
    // Raw values follow DirectionOption: 0 Specified, 1 RefAxis.
    return getInt(DIRECTION_OPTION_TAG);
  }

  @Internal
  @StarBeanProperty(display="Direction Type", hint="Direction Type",
      link=DIRECTION_OPTION_TAG)
  public String getDirectionOptionName() {
    return ((DirectionOption) getEnum(DIRECTION_OPTION_TAG, DirectionOption.class)).getPresentationName();
  }

  /**
   * setCoordinateSystemSourceOption
   * @param option
   */
  public void setCoordinateSystemSourceOption(int option) {
    set("CoordinateSystemSourceOption", option);
  }

  /**
   * getCoordinateSystemSourceOption
   * @return the selected option for retrieving the coordinate system
   */
  public int getCoordinateSystemSourceOption() {
    return getInt("CoordinateSystemSourceOption");
  }

  /**
   * @return the substructure for the axis position
   */
  public CadModelCoordinate getPosition() {
    return (CadModelCoordinate) getClientServerObject(POSITION_TAG);
  }

  /**
   * @return the substructure for the angle of rotation
   */
  public CadModelScalarQuantity getAngle() {
    return (CadModelScalarQuantity) getClientServerObject(ANGLE_TAG);
  }

  //----------------------------------------------------------------------------------------------
  // Axis
  //----------------------------------------------------------------------------------------------
  @Internal
  @StarBeanProperty(display="Axis Direction", hint="Axis Direction")
  public CoordinateInput getAxisInput() {
    // Follows the same notify-then-return pattern as the offset, keyed by AXIS_TAG.
    getAxis().getPropertyChangeObservable().notifyObservers(AXIS_TAG);
    return getAxis().getInput();
  }

  @Internal
  public void setAxisInput(CoordinateInput coordinateInput) {
    getAxis().setInput(coordinateInput);
    setPropertyChangedFromClient();
  }

  //----------------------------------------------------------------------------------------------
  // Position
  //----------------------------------------------------------------------------------------------
  @Internal
  @StarBeanProperty(display="Axis Position", hint="Axis Position")
  public CoordinateInput getPositionInput() {
    // Position reads notify with POSITION_TAG, so observers of the position substructure refresh
    // on each read.
    getPosition().getPropertyChangeObservable().notifyObservers(POSITION_TAG);
    return getPosition().getInput();
  }

  @Internal
  public void setPositionInput(CoordinateInput coordinateInput) {
    getPosition().setInput(coordinateInput);
    setPropertyChangedFromClient();
  }

  @Internal
  @StarBeanProperty(display="Distance",
      hint="Distance for linear direction")
  public ScalarPhysicalQuantityInput getLinearDirectionDistanceInput() {
    // The linear distance notifies with DISTANCE_TAG, which is the same key it is stored under.
    getLinearDirectionDistance().getPropertyChangeObservable().notifyObservers(DISTANCE_TAG);
    return getLinearDirectionDistance().getInput();
  }

  @Internal
  public void setLinearDirectionDistanceInput(ScalarPhysicalQuantityInput distance) {
    getLinearDirectionDistance().setInput(distance);
    setPropertyChangedFromClient();
  }

  @Internal
  @StarBeanProperty(display="Angle",
      hint="Angle of rotation")
  public ScalarPhysicalQuantityInput getAngleInput() {
    // The angle substructure notifies with ANGLE_TAG before returning its input.
    getAngle().getPropertyChangeObservable().notifyObservers(ANGLE_TAG);
    return getAngle().getInput();
  }

  @Internal
  public void setAngleInput(ScalarPhysicalQuantityInput angle) {
    getAngle().setInput(angle);
    setPropertyChangedFromClient();
  }
  /**
   * Supported directions for the extend.
   */
  public enum ExtendDirection implements Localizable, SerializableEnum {
    /**
     * Normal direction.
     */
    @StarField("Normal") Normal(0),
    /**
     * Linear direction.
     */
    @StarField("Linear") Linear(1),
    /**
     * Angular direction.
     */
    @StarField("Angular") Angular(2),
    /**
     * Thicken direction.
     */
    @StarField("Thicken") Thicken(3);
      
    /**
     * The explicit integer is what getValue exposes for serialization, independent of declaration
     * order.
     */
    private final int _value;
    
    private ExtendDirection(int value) {
      _value = value;
    }
    
    @Override
    public int getValue() {
      return _value;
    }
    @Override
    public String getPresentationName() {
      // The lookup uses the constant's name(), for example "Thicken", not the StarField text.
      return Localizer.getField(name());
    }
  }
    
    /**
     * Two options:
     * <ul>
     * <li>Creates an absolute direction in the imported coordinate system</li>
     * <li>Use a reference axis as direction</li>
     * </ul>
     */
    public enum DirectionOption implements Localizable, SerializableEnum {
      /**
       * Absolute direction.
       */
      @StarField("Specified") Specified(0),
      /**
       * Relative direction.
       * */
      @StarField("Reference Axis") RefAxis(1);
        
      private final int _value;
      
      /**
       * The values stored and journaled through set/getDirectionOption are these integers, for
       * example 1 for RefAxis.
       */
      private DirectionOption(int value) {
        _value = value;
      }
      
      @Override
      public int getValue() {
        return _value;
      }
      @Override
      public String getPresentationName() {
        // Here name() and the StarField label differ ("RefAxis" versus "Reference Axis"), and this
        // lookup passes name().
        return Localizer.getField(name());
      }
    }
    
    @Override
    public void exportFeatureConcreteData(CadExportJournal journal,
        String featureManagerJournalName) {
      // The feature is created with no arguments, and the returned name is the prefix for every
      // later journal call in this method.
      String featureName = journal.methodToJournal(featureManagerJournalName, "createExtendSolidFeature" , null, this, ExtendSolidFeature.class);
      
      String offsetJournalSymbol = featureName + ".getOffset()";
      String axisJournalSymbol = featureName + ".getAxis()";
      String linearDirectionDistanceJournalSymbol = featureName + ".getLinearDirectionDistance()";
      String positionJournalSymbol = featureName + ".getPosition()";
      String angleJournalSymbol = featureName + ".getAngle()";
      String toleranceJournalSymb = featureName + ".getTolerance()";
      
      // All six substructures are created before any values are exported, so each symbol exists
      // before a value is assigned to it.
      getOffset().exportCreationOfDPInJournal(journal, offsetJournalSymbol);
      getAxis().exportCreationOfDPInJournal(journal, axisJournalSymbol);
      getLinearDirectionDistance().exportCreationOfDPInJournal(journal, linearDirectionDistanceJournalSymbol);
      getPosition().exportCreationOfDPInJournal(journal, positionJournalSymbol);
      getAngle().exportCreationOfDPInJournal(journal, angleJournalSymbol);
      getTolerance().exportCreationOfDPInJournal(journal, toleranceJournalSymb);
      
      // This second pass writes the current value of each substructure onto the symbols created
      // above.
      getOffset().exportAsJournal(journal, offsetJournalSymbol);
      getAxis().exportAsJournal(journal, axisJournalSymbol);
      getLinearDirectionDistance().exportAsJournal(journal, linearDirectionDistanceJournalSymbol);
      getPosition().exportAsJournal(journal, positionJournalSymbol);
      getAngle().exportAsJournal(journal, angleJournalSymbol);
      getTolerance().exportAsJournal(journal, toleranceJournalSymb);
      
      // The faces are fetched from the server again; the setter call is written only when at least
      // one face exists.
      Vector<Face> targetFaces = getTargetFaces();
      if(targetFaces != null && !targetFaces.isEmpty()) {
        String[] facesArgs = { CadExportJournalUtilities.asJournal(journal, targetFaces) };
        journal.methodToJournal(featureName, "setTargetFaces", facesArgs);
      }
      
      // Options are written as raw integers and booleans in a fixed order, one setter call each.
      String[] extendDirOption = { CadExportJournalUtilities.asJournal(journal, getExtendDirection()) };
      journal.methodToJournal(featureName, "setExtendDirection", extendDirOption);
      
      String[] offsetMethodArgs = { CadExportJournalUtilities.asJournal(journal, getOffsetFacesMethod()) };
      journal.methodToJournal(featureName, "setOffsetFacesMethod", offsetMethodArgs);
      
      String[] growFaceMethodArgs = { CadExportJournalUtilities.asJournal(journal, getGrowFaceMethod()) };
      journal.methodToJournal(featureName, "setGrowFaceMethod", growFaceMethodArgs);
      
      String[] blendEdgesOption = { CadExportJournalUtilities.asJournal(journal, getBlendConvexEdges()) };
      journal.methodToJournal(featureName, "setBlendConvexEdges", blendEdgesOption);
      
      String[] maintainBlends = { CadExportJournalUtilities.asJournal(journal, getMaintainAdjacentBlends()) };
      journal.methodToJournal(featureName, "setMaintainAdjacentBlends", maintainBlends);
      
      String[] directionOption = { CadExportJournalUtilities.asJournal(journal, getDirectionOption()) };
      journal.methodToJournal(featureName, "setDirectionOption", directionOption);
      
      // The source option is written explicitly because the replay uses
      // setImportedCoordinateSystem, which skips the reset logic of setCoordinateSystem.
      String[] cysRefArg = { CadExportJournalUtilities.asJournal(journal, getCoordinateSystemSourceOption()) };
      journal.methodToJournal(featureName, "setCoordinateSystemSourceOption", cysRefArg);
      
      // The reference axis and reference coordinate system are journaled only when they are set.
      ReferenceAxis axis = getReferenceAxis();
      if(axis != null) {
        String[] refAxisArg = { CadExportJournalUtilities.asJournal(journal, axis)};
        journal.methodToJournal(featureName, "setReferenceAxis", refAxisArg);
      }
      
      ReferenceCoordinateSystem refCys = getReferenceCoordinateSystem();
      if(refCys != null) {
        String[] refCysArg = { CadExportJournalUtilities.asJournal(journal, refCys)};
        journal.methodToJournal(featureName, "setReferenceCoordinateSystem", refCysArg);
      } 
      
      // Unlike the references above, the imported coordinate system is written unconditionally.
      String coordinateSystemJournalSymb = CadExportJournalUtilities.asJournal(journal, getImportedCoordinateSystem());
      
      String[] importedCys = { coordinateSystemJournalSymb };
      journal.methodToJournal(featureName, "setImportedCoordinateSystem", importedCys);
      // The superclass data is exported last, after every call specific to this feature.
      super.exportFeatureConcreteData(journal, featureManagerJournalName);
    }
    
  }
