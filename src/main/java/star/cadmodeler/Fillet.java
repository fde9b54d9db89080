package star.cadmodeler;

import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorArg;
import star.base.neo.IntVector;
import star.base.neo.IntVectorArg;
import star.base.neo.Localizable;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.base.neo.SerializableEnum;
import star.base.neo.StringVector;
import star.base.neo.StringVectorArg;
import star.cadmodeler.ui.CreateFilletPanel;
import star.common.Dimensions;
import star.common.ScalarPhysicalQuantityInput;
import star.common.Units;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * Concrete class which defines the fillet feature
 */

@StarBean(display="Fillet", hint="Fillet Feature", visualId = "filletFeatureIcon")
public class Fillet extends EdgesFeature
{

  public static enum FilletType {
    FIXED,
    VARIABLE;

    /**
     * Codes other than 0 and 1 fall back to FIXED. The 0/1 mapping must stay in step with
     * toInteger, because the integer is what is stored under FILLET_TYPE_TAG and written to
     * journals.
     */
    static public FilletType fromInteger(int x) {
      switch (x) {
        case 0 : return FIXED;
        case 1 : return VARIABLE;
      }
      return FIXED;
    }
    static public int toInteger(FilletType type) {
      switch (type) {
        case FIXED:
          return 0;
        case VARIABLE:
          return 1;
      }
      return -1;
    }

    /**
     * Any value that is not FIXED, including null, is shown as the variable radius name.
     */
    static public String getPresentationName(FilletType type) {
      if(type == FIXED) {
        return CONST_RAD_FILLET;
      }
      else {
        return VAR_RAD_FILLET;
      }
    }
  }

  // Constructor
  public Fillet(ClientServerObjectKey key) {
    super(key);
  }

  // Tag property constants
  public static final String FILLET_TYPE_TAG = "FilletType";
  public static final String CONSTANT_RADIUS_TAG = "Radius";
  public static final String SHAPE_FILLET_TAG = "ShapeOfFillet";
  public static final String RHO_VALUE_TAG = "Rho Value";
  public static final String CONSTANT_RADIUS_TOLERANCE_TAG = "Const Radius Tolerance";
  public static final String VARIABLE_RADIUS_TOLERANCE_TAG =  "Variable Radius Tolerance";
  public static final String RHO_VALUE_CONIC_TAG = "RhoValueOfConic";

  //Field Values
  @StarField("Constant Radius ")
  public static final String CONST_RAD_FILLET = Localizer.getField("CONST_RAD_FILLET");
  @StarField("Variable Radius ")
  public static final String VAR_RAD_FILLET = Localizer.getField("VAR_RAD_FILLET");

  /**
   * Implemented getter for client server property @Radius Tag
   * @returns CadQuantity
   */
  public CadModelScalarQuantity getRadius() {
    // "Radius" is both the server object key and the link literal of getRadiusInput, so both must
    // change together.
    return (CadModelScalarQuantity)getClientServerObject(CONSTANT_RADIUS_TAG);
  }

  /**
   * Get Default Fillet Edit Panel
   * @returns SourceEditorPanel
   */
  @Override
  public SourceEditorPanel getEditPanel() {
    // A new panel is created on every call.
    return new CreateFilletPanel(this);
  }

  /**
   * Implemented getter for client server property @Fillet Type Tag
   * @returns FilletType
   */
  public FilletType getFilletType() {
    return FilletType.fromInteger(getInt(FILLET_TYPE_TAG));
  }

  /**
   * Implemented setter for client server property @Fillet Type Tag
   * @param filletType the fillet type
   */
  public void setFilletType(FilletType filletType) {
    set(FILLET_TYPE_TAG, FilletType.toInteger(filletType));
  }

  /**
   * Implemented setter for fillet type to work with journaling
   * @param type Either 0 (Fixed) or 1 (Variable)
   */
  public void setFilletType(int type) {
    set(FILLET_TYPE_TAG, type);
  }

  /**
   * Implemented getter for Shape Of Fillet
   * @returns Integer
   */
  public int getShapeOfFillet() {
    return getInt(SHAPE_FILLET_TAG);
  }

  /**
   * Implemented setter for Shape Of Fillet
   * @param option the shape option value
   */
  public void setShapeOfFillet(int option) {
    set(SHAPE_FILLET_TAG, option);
  }

  /**
   * Implemented getter for cadquantity of Rho Value
   * @returns CadModelScalarQuantity
   */
  public CadModelScalarQuantity getRhoValue() {
    // The object is read under RHO_VALUE_CONIC_TAG. RHO_VALUE_TAG is only the display and link of
    // the bean property.
    return (CadModelScalarQuantity) getClientServerObject(RHO_VALUE_CONIC_TAG);
  }

  /**
   * Implemented getter for cadquantity of const rad tolerance
   * @returns CadModelScalarQuantity
   */
  public CadModelScalarQuantity getConstantRadiusTolerance() {
    // The server object key here is "ConstRadiusTolerance". CONSTANT_RADIUS_TOLERANCE_TAG is used
    // only as the display and link of the bean property, so changing the tag text does not move
    // this lookup.
    return (CadModelScalarQuantity)getClientServerObject("ConstRadiusTolerance");
  }

  /**
   * Implemented getter for cadquantity of variable rad tolerance
   * @returns CadModelScalarQuantity
   */
  public CadModelScalarQuantity getVariableRadiusTolerance() {
    // The server object key is "VariableRadiusTolerance". VARIABLE_RADIUS_TOLERANCE_TAG serves
    // only as the display and link text.
    return (CadModelScalarQuantity)getClientServerObject("VariableRadiusTolerance");
  }

  @Internal
  @StarBeanProperty(display=CONSTANT_RADIUS_TOLERANCE_TAG, hint="Tolerance", link=CONSTANT_RADIUS_TOLERANCE_TAG)
  public ScalarPhysicalQuantityInput getConstantRadiusToleranceInput() {
    return getConstantRadiusTolerance().getInput();
  }

  @Internal
  public void setConstantRadiusToleranceInput(ScalarPhysicalQuantityInput tolerance) {
    getConstantRadiusTolerance().setInput(tolerance);
    setPropertyChangedFromClient();
  }

  @Internal
  @StarBeanProperty(display=VARIABLE_RADIUS_TOLERANCE_TAG, hint="Tolerance", link=VARIABLE_RADIUS_TOLERANCE_TAG)
  public ScalarPhysicalQuantityInput getVariableRadiusToleranceInput() {
    return getVariableRadiusTolerance().getInput();
  }

  @Internal
  public void setVariableRadiusToleranceInput(ScalarPhysicalQuantityInput tolerance) {
    getVariableRadiusTolerance().setInput(tolerance);
    setPropertyChangedFromClient();
  }

  @Internal
  @StarBeanProperty(readOnly = true, display = "Type", hint = "Fillet Type", link = FILLET_TYPE_TAG)

  public String getFilletTypeProp() {
    FilletType type = getFilletType();
    return FilletType.getPresentationName(type);
  }

  @Internal
  @StarBeanProperty(display="Radius", hint="Fillet Radius", link="Radius")
  public ScalarPhysicalQuantityInput getRadiusInput(){
    // Every read of this property fires a change notification on the radius object, so a plain get
    // also triggers its observers.
    getRadius().getPropertyChangeObservable().notifyObservers(CONSTANT_RADIUS_TAG);
    return getRadius().getInput();
  }

  @Internal
  public void setRadiusInput(ScalarPhysicalQuantityInput v){
    // The value is set on the quantity first and only then flagged as changed from the client.
    getRadius().setInput(v);
    setPropertyChangedFromClient();
  }

  /**
   * The integer values are what setShapeOfFillet stores under SHAPE_FILLET_TAG and what getEnum
   * reads back. Renumbering changes the meaning of stored and journaled shapes, and renaming a
   * constant changes its Localizer lookup key.
   */
  public enum ShapeSelectionOption implements Localizable, SerializableEnum {
    @StarField("Circular")
    Circular(0),
    @StarField("Conic")
    Conic(1);

    private final int _value;
    private ShapeSelectionOption(int value){
      _value=value;
    }

    public int getValue(){
      return _value;
    }

    @Override
    public String getPresentationName() { return Localizer.getField(this.name()); }
  }

  @Internal
  @StarBeanProperty(display="Fillet Shape", hint="Shape Of Fillet", link=SHAPE_FILLET_TAG)
  public ShapeSelectionOption getShapeSelectionOptionName(){
    return (ShapeSelectionOption)getEnum(SHAPE_FILLET_TAG, ShapeSelectionOption.class);
  }

  @Internal
  public void setShapeSelectionOptionName(ShapeSelectionOption rangeOption){
    // Stores the enum's integer value, not its ordinal. The two happen to coincide for Circular
    // and Conic.
    setShapeOfFillet(rangeOption.getValue());
    setPropertyChangedFromClient();
  }

  @Internal
  @StarBeanProperty(display = RHO_VALUE_TAG, hint = "Variable Fillet Shape", link = RHO_VALUE_TAG)
  public ScalarPhysicalQuantityInput getRhoValueInput(){
    // As with the radius, reading the rho input notifies the rho object's observers under
    // RHO_VALUE_CONIC_TAG before returning.
    getRhoValue().getPropertyChangeObservable().notifyObservers(RHO_VALUE_CONIC_TAG);
    return getRhoValue().getInput();
  }

  @Internal
  public void setRhoValueInput(ScalarPhysicalQuantityInput rhoVal){
    getRhoValue().setInput(rhoVal);
    setPropertyChangedFromClient();
  }

  // Capi Calls

  /**
   * Add a set of edges to the fillet.
   * This selection of edges will be filleted using the parameters given
   * @param edges - the edges to add to the fillet
   * @param radiusValue - the primary radius to apply to all of the points
   * @param radiusUnit - radius units
   * @param arePointsActive - all the points on the edges will be set to active mode
   * @param arePointsClamped - all the points on the edges will be set to clamped mode
   * @return response of the server command
   */

  public NeoProperty addEdges(Vector<Edge> edges, double radiusValue, Units radiusUnit, boolean arePointsActive, boolean arePointsClamped) {

    // The call is journaled before the server command is built and run, so the journal records it
    // even if the command then fails.
    final NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(edges),
        new NeoDoubleArg(radiusValue), radiusUnit, new NeoBoolArg(arePointsActive), new NeoBoolArg(arePointsClamped)};
    methodToJournal("addEdges" ,argsArray);

    // Setup the args for this command
    final NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "InputEdge", edges);
    // Edges added here send their radius under "Radius". The single-point commands below use
    // "PrimaryRadius".
    args.put("Radius", radiusValue);
    args.put("RadiusUnits", radiusUnit);
    args.put("Active", arePointsActive);
    args.put("Clamped", arePointsClamped);

    // The response of the server command is passed straight back to the caller.
    return executeAndWait("AddEdgesToVariableFillet", args);
  }
  /**
   * Remove a set of edges from the fillet.
   * @param edges - the edges to remove from the fillet
   * @return response of the server command
   */
  public NeoProperty removeEdgesFromVariableFillet(Vector<Edge> edges) {
    final NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(edges)};
    methodToJournal("removeEdgesFromVariableFillet" ,argsArray);

    final NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "InputEdge", edges);

    return executeAndWait("RemoveEdgesToVariableFillet", args);
  }

  /**
   * Add one point to the variable radius fillet at the given location near the edge.
   * @param edge - the edge to receive a fillet point
   * @param location - the location of the pick near the edge
   * @param radiusValue - the primary radius to apply to the point
   * @param radiusUnit - radius units
   * @param active
   * @param clamped
   * @return response of the server command
   */

  public NeoProperty setFilletLocation(Edge edge, DoubleVector location, double radiusValue, Units radiusUnit, boolean active, boolean clamped) {

    final NeoJournableArgument[] argsArray = {edge, new DoubleVectorArg(location), new NeoDoubleArg(radiusValue), radiusUnit, new NeoBoolArg(active), new NeoBoolArg(clamped)};
    methodToJournal("setFilletLocation" ,argsArray);

    // Setup the args for this command
    final NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    CadObjectCommandHelper.addTopologicalEntityTo(args, "InputEdge", edge);
    // This overload sends "Location", a picked position near the edge. The other overload sends
    // "Parameter" to the same SetFilletPoint command, and only one of the two keys is present per
    // call.
    args.put("Location", location);
    args.put("PrimaryRadius", radiusValue);
    args.put("RadiusUnits", radiusUnit);
    args.put("Active", active);
    args.put("Clamped", clamped);

    return executeAndWait("SetFilletPoint", args);
  }

  /**
   * Add one point to the variable radius fillet.  The location is specified in parameter coordinates.
   * The fillet point will be added to the edge
   * @param edge - the edge to receive a fillet point
   * @param tNormalizedEdgeParam - normalized parameter value of the point along the edge
   * @param radiusValue - the primary radius to apply to the point
   * @param radiusUnit - radius units
   * @param active
   * @param clamped
   * @return response of the server command
   */

  public NeoProperty setFilletLocation(Edge edge, double tNormalizedEdgeParam, double radiusValue, Units radiusUnit, boolean active, boolean clamped) {

    final NeoJournableArgument[] argsArray = {edge, new NeoDoubleArg(tNormalizedEdgeParam), new NeoDoubleArg(radiusValue), radiusUnit, new NeoBoolArg(active), new NeoBoolArg(clamped)};
    methodToJournal("setFilletLocation" ,argsArray);

    // Setup the args for this command
    final NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    CadObjectCommandHelper.addTopologicalEntityTo(args, "InputEdge", edge);
    // The edge parameter is normalized, and it goes under "Parameter" instead of "Location".
    args.put("Parameter", tNormalizedEdgeParam);
    args.put("PrimaryRadius", radiusValue);
    args.put("RadiusUnits", radiusUnit);
    args.put("Active", active);
    args.put("Clamped", clamped);

    return executeAndWait("SetFilletPoint", args);
  }

  /**
   * Add one point to the variable radius fillet.  The location is specified by a vertex.
   * The fillet point will be added to the edge
   * @param vertex - the vertex to add as a fillet point
   * @param edge - the edge to receive a fillet point
   * @param radiusValue - the primary radius to apply to the point
   * @param radiusUnit - radius units
   * @param active
   * @param clamped
   * @return response of the server command
   */
  public NeoProperty setFilletVertex(Vertex vertex, Edge edge, double radiusValue, Units radiusUnit, boolean active, boolean clamped) {

    final NeoJournableArgument[] argsArray = {vertex, edge, new NeoDoubleArg(radiusValue), radiusUnit, new NeoBoolArg(active), new NeoBoolArg(clamped)};
    methodToJournal("setFilletVertex" ,argsArray);

    // Setup the args for this command
    final NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    CadObjectCommandHelper.addTopologicalEntityTo(args, "InputEdge", edge);
    CadObjectCommandHelper.addTopologicalEntityTo(args, "InputVertex", vertex);
    args.put("PrimaryRadius", radiusValue);
    args.put("RadiusUnits", radiusUnit);
    args.put("Active", active);
    args.put("Clamped", clamped);
    return executeAndWait("SetFilletVertex", args);
  }

  /**
   * Add one point to the variable radius fillet.  The location is specified by a vertex.
   * The fillet point will be added to the edge
   * @param vertex - the vertex to add as a fillet point
   * @param edge - the edge to receive a fillet point
   * @param radExpression - the primary radius expression to apply to the point
   * @param active
   * @param clamped
   * @return response of the server command
   */
  public NeoProperty setFilletVertex(Vertex vertex, Edge edge, String radExpression, boolean active, boolean clamped) {

    final NeoJournableArgument[] argsArray = {vertex, edge, new NeoStringArg(radExpression), new NeoBoolArg(active), new NeoBoolArg(clamped)};
    methodToJournal("setFilletVertex" ,argsArray);

    // Setup the args for this command
    final NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    CadObjectCommandHelper.addTopologicalEntityTo(args, "InputEdge", edge);
    CadObjectCommandHelper.addTopologicalEntityTo(args, "InputVertex", vertex);
    // The radius goes as an expression under PrimaryRadiusQuantityDef, with no units key, unlike
    // the value-and-units overload.
    args.put("PrimaryRadiusQuantityDef", radExpression);
    args.put("Active", active);
    args.put("Clamped", clamped);

    return executeAndWait("SetFilletVertex", args);
  }

  /**
   * Get the point information resident on the fillet
   * @return property of all of the points in the order of the addition to the feature
   */
  public NeoProperty getPointInputOfFeature() {
    final NeoProperty args = new NeoProperty();
    args.put("Feature", this);

    // The returned property holds the points under "FilletPoints", in the order they were added.
    // The getters and the export rely on that order.
    return executeAndWait("GetEdgesFilletPoints", args);
  }

  /**
   * Sets the feature to editing mode.
   */
  public void startEditing() {
    methodToJournal("startEditing");

    final NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    executeAndWait("StartEditingVariableRadiusFillet", args);

  }

  /**
   * Cancels editing of the feature
   */
  public void cancelEditing() {
    methodToJournal("cancelEditing");

    final NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    executeAndWait("CancelEditingVariableRadiusFillet", args);
  }

  /**
   * Delete an individual fillet point
   * @param pointIndex index of the fillet point
   */
  public void deleteVRFilletPoint(int pointIndex) {
    final NeoJournableArgument[] argsArray = {new NeoIntArg(pointIndex)};
    methodToJournal("deleteVRFilletPoint" ,argsArray);

    final NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    // Points can be addressed either by index ("PointIndex") or by name ("PointName"). Each
    // overload sends only its own key.
    args.put("PointIndex", pointIndex);
    // Uses execute rather than executeAndWait, and no response is returned to the caller. The same
    // holds for the status and modify-radius/position commands below.
    execute("DeleteVRFilletPoint", args);
  }

  /**
   * Delete an individual fillet point
   * @param pointName name of the fillet point
   */
  public void deleteVRFilletPoint(String pointName) {
    final NeoJournableArgument[] argsArray = {new NeoStringArg(pointName)};
    methodToJournal("deleteVRFilletPoint" ,argsArray);

    final NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    args.put("PointName", pointName);
    execute("DeleteVRFilletPoint", args);
  }

  /**
   * Sets the active state of one or more points
   * @param pointIndex - one or more indices of points that should be set to active or inactive
   * @param active - Active or inactive state
   */
  public void setActiveStatusOfPoint(IntVector pointIndex, boolean active) {
    final NeoJournableArgument[] argsArray = {new IntVectorArg(pointIndex), new NeoBoolArg(active)};
    methodToJournal("setActiveStatusOfPoint" ,argsArray);

    final NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    args.put("PointIndex", pointIndex);
    args.put("Active", active);
    execute("SetActiveStatusOfPoint", args);
  }

  /**
   * Sets the clamp state of one or more points
   * @param pointIndex - one or more indices of points that should be set to clamped or not clamped
   * @param clamp - Clamped or not clamped
   */
  public void setClampedStatusOfPoint(IntVector pointIndex, boolean clamp) {
    final NeoJournableArgument[] argsArray = {new IntVectorArg(pointIndex), new NeoBoolArg(clamp)};
    methodToJournal("setClampedStatusOfPoint" ,argsArray);

    final NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    args.put("PointIndex", pointIndex);
    args.put("Clamp", clamp);
    execute("SetClampedStatusOfPoint", args);
  }

  /**
   * Delete all points and edges assigned to the fillet feature
   */
  public void deleteAllEdges() {
    methodToJournal("deleteAllEdges");
    final NeoProperty args = new NeoProperty();
    args.put("Feature", this);

    executeAndWait("DeleteAllEdges", args);
  }

  /**
   * Modify an existing point location and radius.  The location is specified by an parameter expression.
   * The radius is specified by a cad expression
   * @param pointIndex - Index of the point to move
   * @param tNormScalarQuantityDef - expression providing the location
   * @param primaryRadiusScalarQuantityDef - expression providing the radius
   */
  public void modifyVRFilletPoint( int pointIndex, Edge edge, String tNormScalarQuantityDef, String primaryRadiusScalarQuantityDef) {

    final NeoJournableArgument[] argsArray = {new NeoIntArg(pointIndex), edge, new NeoStringArg(tNormScalarQuantityDef), new NeoStringArg(primaryRadiusScalarQuantityDef)};
    methodToJournal("modifyVRFilletPoint" ,argsArray);

    // Setup the args for this command
    final NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    args.put("PointIndex", pointIndex);
    // The position is always sent as an expression here. Only the radius differs between the two
    // modifyVRFilletPoint overloads.
    args.put("TNormScalarQuantityDef", tNormScalarQuantityDef);
    args.put("PrimaryRadiusQuantityDef", primaryRadiusScalarQuantityDef);
    CadObjectCommandHelper.addTopologicalEntityTo(args, "InputEdge", edge);

    executeAndWait("ModifyVRFilletPoint", args);
  }

  /**
   * Modify an existing point location and radius.  The location is specified by an parameter expression.
   * The radius is specified by a value and units
   * @param pointIndex - Index of the point to move
   * @param tNormScalarQuantityDef - expression providing the location
   * @param radiusValue - double radius value
   * @param radiusUnit - units used with radiusValue
   */
  public void modifyVRFilletPoint( int pointIndex, Edge edge, String tNormScalarQuantityDef, double radiusValue, Units radiusUnit) {

    final NeoJournableArgument[] argsArray = {new NeoIntArg(pointIndex), edge, new NeoStringArg(tNormScalarQuantityDef), new NeoDoubleArg(radiusValue), radiusUnit};
    methodToJournal("modifyVRFilletPoint" ,argsArray);

    // Setup the args for this command
    final NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    args.put("PointIndex", pointIndex);
    args.put("TNormScalarQuantityDef", tNormScalarQuantityDef);
    // The value and its units travel under separate keys. The expression overload uses
    // PrimaryRadiusQuantityDef instead.
    args.put("PrimaryRadiusQuantityVal", radiusValue);
    args.put("PrimaryRadiusQuantityUnits", radiusUnit);
    CadObjectCommandHelper.addTopologicalEntityTo(args, "InputEdge", edge);

    executeAndWait("ModifyVRFilletPoint", args);
  }

  /**
   * Gets the tNorm Quantity of the ith point in feature
   * @param i requested point idx
   * @return Quantity of "i" point
   */
  public CadModelScalarQuantity getIthPointTNormScalarQuantity(int i) {
    // Each call queries the server for the whole point list. An index outside the list makes
    // elementAt throw ArrayIndexOutOfBoundsException.
    NeoProperty pointsInput = getPointInputOfFeature();   // gets point input in order of the addition to the feature
    final Vector<NeoProperty> points = pointsInput.getPropertiesVector("FilletPoints");
    final NeoProperty pt = points.elementAt(i);
    final ClientServerObjectKey newKey = pt.getObjectKey("NormalizedParam", getObjectRegistry());
    final CadModelScalarQuantity normalizedParamQuantity = (CadModelScalarQuantity)newKey.getObject();

    return normalizedParamQuantity;
  }

  /**
   * Gets the primary radius Quantity of the ith point in feature
   * @param i requested point idx
   * @return Quantity of "i" point's primary radius
   */
  public CadModelScalarQuantity getIthPointPrimaryRadiusScalarQuantity(int i) {
    // Same lookup as getIthPointTNormScalarQuantity, but reading PrimaryRadius. The index must be
    // a position in the order of addition.
    NeoProperty pointsInput = getPointInputOfFeature();   // gets point input in order of the addition to the feature
    final Vector<NeoProperty> points = pointsInput.getPropertiesVector("FilletPoints");
    final NeoProperty pt = points.elementAt(i);
    final ClientServerObjectKey newKey = pt.getObjectKey("PrimaryRadius", getObjectRegistry());
    final CadModelScalarQuantity radiusQuantity = (CadModelScalarQuantity)newKey.getObject();

    return radiusQuantity;
  }

  /**
   * Gets the tNorm Quantity of the pt name
   * @param nameOfPt name of the returned point
   * @return tNorm quantity of the named point or null if not found
   */
  public CadModelScalarQuantity getNormScalarQuantityOfPoint(String nameOfPt) {
    CadModelScalarQuantity normalizedParamQuantity = null;
    NeoProperty pointsInput = getPointInputOfFeature();   // gets point input in order of the addition to the feature
    final Vector<NeoProperty> points = pointsInput.getPropertiesVector("FilletPoints");
    // The loop does not stop at the first match, so when names repeat, the last matching point
    // wins. Null is returned when no name matches.
    for(NeoProperty point : points) {
      final String name = point.getString("Name");
      if( name.equals(nameOfPt) ) {
        final ClientServerObjectKey newKey = point.getObjectKey("NormalizedParam", getObjectRegistry());
        normalizedParamQuantity = (CadModelScalarQuantity)newKey.getObject();
      }
    }

    return normalizedParamQuantity;
  }

  /**
   * Gets the primary radius Quantity of the requested pt
   * @param nameOfPt name of the returned point
   * @return Quantity of the named point's primary radius or null if not found
   */
  public CadModelScalarQuantity getRadiusScalarQuantityOfPoint(String nameOfPt) {
    CadModelScalarQuantity radiusQuant = null;
    NeoProperty pointsInput = getPointInputOfFeature();   // gets point input in order of the addition to the feature
    final Vector<NeoProperty> points = pointsInput.getPropertiesVector("FilletPoints");
    // As in getNormScalarQuantityOfPoint, the last matching name wins and null means no match.
    for(NeoProperty point : points) {
      final String name = point.getString("Name");
      if( name.equals(nameOfPt) ) {
        final ClientServerObjectKey newKey = point.getObjectKey("PrimaryRadius", getObjectRegistry());
        radiusQuant = (CadModelScalarQuantity)newKey.getObject();
      }
    }
    return radiusQuant;
  }

  /**
   * Sets the active state of one or points (by name)
   * @param points - one or more names of points that should be set to active or inactive
   * @param active - Active or inactive state
   */
  public void setActiveStatusOfPoint(StringVector points, boolean active) {
    final NeoJournableArgument[] argsArray = {new StringVectorArg(points), new NeoBoolArg(active)};
    methodToJournal("setActiveStatusOfPoint" ,argsArray);

    final NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    args.put("PointNames", points);
    args.put("Active", active);
    execute("SetActiveStatusOfPoint", args);
  }

  /**
   * Sets the clamp state of one or points (by name)
   * @param points - one or more names of points that should be set to clamped or not clamped
   * @param clamp - Clamped or not clamped
   */
  public void setClampedStatusOfPoint(StringVector points, boolean clamp) {
    final NeoJournableArgument[] argsArray = {new StringVectorArg(points), new NeoBoolArg(clamp)};
    methodToJournal("setClampedStatusOfPoint" ,argsArray);

    final NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    args.put("PointNames", points);
    args.put("Clamp", clamp);
    execute("SetClampedStatusOfPoint", args);
  }

  /**
   * Modify the expression of the primary radius of a point.
   * @param pointIndex - Index of the point to update
   * @param primaryRadiusScalarQuantityDef - CAD expression providing the primary radius
   */
  public void modifyFilletPointRadius(int pointIndex, String primaryRadiusScalarQuantityDef) {
    final NeoJournableArgument[] argsArray = {new NeoIntArg(pointIndex), new NeoStringArg(primaryRadiusScalarQuantityDef)};
    methodToJournal("modifyFilletPointRadius" ,argsArray);

    // Setup the args for this command
    final NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    args.put("PointIndex", pointIndex);
    args.put("PrimaryRadiusQuantityDef", primaryRadiusScalarQuantityDef);

    execute("ModifyFilletPointRadius", args);

  }
  /**
   * Modify the primary radius of a point.  The radius is specified by a value and units
   * @param pointIndex - Index of the fillet point whose radius needs to be modified
   * @param radiusValue - double radius value
   * @param radiusUnit - units used with radiusValue
   */
  public void modifyFilletPointRadius(int pointIndex, double radiusValue, Units radiusUnit) {
    final NeoJournableArgument[] argsArray = {new NeoIntArg(pointIndex), new NeoDoubleArg(radiusValue), radiusUnit};
    methodToJournal("modifyFilletPointRadius" ,argsArray);
    // Setup the args for this command
    final NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    args.put("PointIndex", pointIndex);
    args.put("PrimaryRadiusQuantityVal", radiusValue);
    args.put("PrimaryRadiusQuantityUnits", radiusUnit);

    execute("ModifyFilletPointRadius", args);
  }

  /**
   * Modify the expression of the primary radius of a point.
   * @param pointName - Name of the fillet point to be updated
   * @param primaryRadiusScalarQuantityDef - CAD expression providing the primary radius
   */
  public void modifyFilletPointRadius(String pointName, String primaryRadiusScalarQuantityDef) {
    final NeoJournableArgument[] argsArray = {new NeoStringArg(pointName), new NeoStringArg(primaryRadiusScalarQuantityDef)};
    methodToJournal("modifyFilletPointRadius" ,argsArray);

    // Setup the args for this command
    final NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    args.put("PointName", pointName);
    args.put("PrimaryRadiusQuantityDef", primaryRadiusScalarQuantityDef);

    execute("ModifyFilletPointRadius", args);

  }
  /**
   * Modify the primary radius of a point.  The radius is specified by a value and units
   * @param pointName - Name of the fillet point whose radius needs to be modified
   * @param radiusValue - double radius value
   * @param radiusUnit - units used with radiusValue
   */
  public void modifyFilletPointRadius(String pointName, double radiusValue, Units radiusUnit) {
    final NeoJournableArgument[] argsArray = {new NeoStringArg(pointName), new NeoDoubleArg(radiusValue), radiusUnit};
    methodToJournal("modifyFilletPointRadius" ,argsArray);
    // Setup the args for this command
    final NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    args.put("PointName", pointName);
    args.put("PrimaryRadiusQuantityVal", radiusValue);
    args.put("PrimaryRadiusQuantityUnits", radiusUnit);

    execute("ModifyFilletPointRadius", args);
  }

  /**
   * Modify the expression of a point's position on edge
   * @param pointIndex - Index of the fillet point to be updated
   * @param tNormQuantityDef - CAD expression providing the point's position
   */
  public void modifyFilletPointPosition(int pointIndex, String tNormQuantityDef) {
    final NeoJournableArgument[] argsArray = {new NeoIntArg(pointIndex), new NeoStringArg(tNormQuantityDef)};
    methodToJournal("modifyFilletPointPosition" ,argsArray);

    // Setup the args for this command
    final NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    args.put("PointIndex", pointIndex);
    args.put("TNormScalarQuantityDef", tNormQuantityDef);

    execute("ModifyFilletPointPosition", args);
  }
  /**
   * Modify a point's position on edge by a normalized parameter value
   * @param pointIndex - Index of the fillet point whose position needs to be modified
   * @param tNorm - Normalized parameter position value
   */
  public void modifyFilletPointPosition(int pointIndex, double tNorm) {
    final NeoJournableArgument[] argsArray = {new NeoIntArg(pointIndex), new NeoDoubleArg(tNorm)};
    methodToJournal("modifyFilletPointPosition" ,argsArray);
    // Setup the args for this command
    final NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    args.put("PointIndex", pointIndex);
    // A numeric position goes under "TNormVal". Expressions go under "TNormScalarQuantityDef".
    args.put("TNormVal", tNorm);

    execute("ModifyFilletPointPosition", args);
  }

  /**
   * Modify the expression of a point's position on edge
   * @param pointName - Name of the fillet point to be updated
   * @param tNormQuantityDef - CAD expression providing the point's position
   */
  public void modifyFilletPointPosition(String pointName, String tNormQuantityDef) {
    final NeoJournableArgument[] argsArray = {new NeoStringArg(pointName), new NeoStringArg(tNormQuantityDef)};
    methodToJournal("modifyFilletPointPosition" ,argsArray);

    // Setup the args for this command
    final NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    args.put("PointName", pointName);
    args.put("TNormScalarQuantityDef", tNormQuantityDef);

    execute("ModifyFilletPointPosition", args);
  }
  /**
   * Modify a point's position on edge by a normalized parameter value
   * @param pointName - Name of the fillet point whose position needs to be modified
   * @param tNorm - Normalized parameter position value
   */
  public void modifyFilletPointPosition(String pointName, double tNorm) {
    final NeoJournableArgument[] argsArray = {new NeoStringArg(pointName), new NeoDoubleArg(tNorm)};
    methodToJournal("modifyFilletPointPosition" ,argsArray);
    // Setup the args for this command
    final NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    args.put("PointName", pointName);
    args.put("TNormVal", tNorm);

    execute("ModifyFilletPointPosition", args);
  }

  /**
   * Updates the point highlighter in feature object
   * @param activeScene
   * @param pointIndex index of the point, or -1 for none
   */
  public void updatePointHighlighter(Scene activeScene, int pointIndex) {
    NeoProperty args = new NeoProperty();
    args.put("ActiveScene",activeScene);
    args.put("Feature", this);
    // Only -1 omits PointIndex from the command. Any other value, including other negatives, is
    // sent as given.
    if (pointIndex != -1)
      args.put("PointIndex", pointIndex);
    execute("UpdateVRPointHighlighter", args);
  }

  /**
   *  clears the point highlighter
   */
  public void clearPointHighlighter() {
    NeoProperty args = new NeoProperty();
    args.put("Feature",this);
    execute("ClearVRPointHighlighter",args);
  }

  /**
   * Length units based on the units preference
   * @return Units (e.g., mm, ft, in, etc.)
   */
  protected Units getLengthUnits(){
    // A dimension with length exponent 1 asks the units manager for the preferred length units.
    // The export uses them for the placeholder point's radius.
    Dimensions dims = new Dimensions();
    dims.setLength(1);
    return getModel().getSimulation().
        getUnitsManager().getPreferredUnits(dims.getDimensions());
  }

  /**
   * Determine if a feature can be exploded.
   * @return false
   */
  @Override
  public boolean supportsExplodeModelView() { return false; }

  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName) {
    // createFillet is journaled with two empty vectors. Edges are added only later: by the parent
    // export for FIXED, or by setEdges for VARIABLE.
    String[] args = { CadExportJournalUtilities.asJournal(journal, new Vector()),
                      CadExportJournalUtilities.asJournal(journal, new Vector()) };
    String featureName = journal.methodToJournal(featureManagerJournalName, "createFillet", args, this, Fillet.class);
    // The type is journaled as its integer code, so replay goes through setFilletType(int). That
    // overload and toInteger must keep the same 0/1 meaning.
    String[] args1 = {Integer.toString(FilletType.toInteger(getFilletType()))};
    journal.methodToJournal(featureName, "setFilletType", args1);
    String radiusJournalSymbol = featureName + ".getRadius()";
    String constFilletToleranceJournalSymb = featureName + ".getConstantRadiusTolerance()";
    String varFilletToleranceJournalSymb = featureName + ".getVariableRadiusTolerance()";

    // All three DP creations are written before any of the three values is exported. Keep this
    // ordering when adding another quantity.
    getRadius().exportCreationOfDPInJournal(journal, radiusJournalSymbol);
    getConstantRadiusTolerance().exportCreationOfDPInJournal(journal, constFilletToleranceJournalSymb);
    getVariableRadiusTolerance().exportCreationOfDPInJournal(journal, varFilletToleranceJournalSymb);

    getRadius().exportAsJournal(journal, radiusJournalSymbol);
    getConstantRadiusTolerance().exportAsJournal(journal, constFilletToleranceJournalSymb);
    getVariableRadiusTolerance().exportAsJournal(journal, varFilletToleranceJournalSymb);

    final FilletType filletType = getFilletType();
    // fromInteger maps every unknown code to FIXED, so these two branches cover every stored
    // value. FIXED passes false to the parent export, and VARIABLE calls the two-argument form
    // after writing its points and edges.
    if( filletType == FilletType.FIXED) {
      super.exportFeatureConcreteData(journal, featureManagerJournalName, false);
    }

    else if(filletType == FilletType.VARIABLE) {
      String[] shapeArgs = { CadExportJournalUtilities.asJournal(journal, getShapeOfFillet()) };

      journal.methodToJournal(featureName, "setShapeOfFillet", shapeArgs);
      String rhoJournalSymbol = featureName + ".getRhoValue()";
      getRhoValue().exportCreationOfDPInJournal(journal, rhoJournalSymbol);
      getRhoValue().exportAsJournal(journal, rhoJournalSymbol);

      // add the property elements
      NeoProperty pointsInput = getPointInputOfFeature();

      final Vector<NeoProperty> points = pointsInput.getPropertiesVector("FilletPoints");
      Vector<CadModelScalarQuantity> pointsNormalizedQuantity = new Vector<>();
      Vector<CadModelScalarQuantity> pointsRadiusQuantity = new Vector<>();

      int pointIndex = 0;
      for(NeoProperty pointInput : points) {
        // Each point entry is resolved back to its edge through the CAD object repository. The
        // vertex is looked up only when InputVertex is present.
        final Edge edge = (Edge) getModel().getCadObjectRepository().getCadObject(pointInput, "InputEdge");

        Vertex vertex = null;
        if (pointInput.containsKey("InputVertex"))
          vertex = (Vertex) getModel().getCadObjectRepository().getCadObject(pointInput, "InputVertex");

        CadModelScalarQuantity normParmQuantity = null;
        if(pointInput.containsKey("NormalizedParam")) {
          final ClientServerObjectKey newKey = pointInput.getObjectKey("NormalizedParam", getObjectRegistry());
          normParmQuantity = (CadModelScalarQuantity)newKey.getObject();
        }

        CadModelScalarQuantity radiusQuantity = null;
        if(pointInput.containsKey("PrimaryRadius")) {
          final ClientServerObjectKey newKey = pointInput.getObjectKey("PrimaryRadius", getObjectRegistry());
          radiusQuantity = (CadModelScalarQuantity)newKey.getObject();
        }

        boolean active = pointInput.getBoolean("Active");
        boolean clamped = pointInput.getBoolean("Clamped");
        // radiusQuantity is dereferenced on every path, so every point entry must carry
        // PrimaryRadius. Entries without InputVertex must also carry NormalizedParam, because
        // normParmQuantity is dereferenced there too.
        if(vertex != null) {
          // For vertex points, an expression radius is journaled as its definition text. Otherwise
          // the value is journaled together with the quantity's units, in which it is given.
          if(radiusQuantity.getIsExpression()) {
            String[] inputArgs = { CadExportJournalUtilities.asJournal(journal, vertex),
                CadExportJournalUtilities.asJournal(journal, edge),
                CadExportJournalUtilities.asJournal(journal, radiusQuantity.getDefinition()),
                CadExportJournalUtilities.asJournal(journal, active),
                CadExportJournalUtilities.asJournal(journal, clamped)};
            journal.methodToJournal(featureName, "setFilletVertex", inputArgs );
          }
          else {
            String[] inputArgs = { CadExportJournalUtilities.asJournal(journal, vertex),
                CadExportJournalUtilities.asJournal(journal, edge),
                CadExportJournalUtilities.asJournal(journal, radiusQuantity.getValue()),
                CadExportJournalUtilities.asJournal(journal, radiusQuantity.getUnits()),
                CadExportJournalUtilities.asJournal(journal, active),
                CadExportJournalUtilities.asJournal(journal, clamped)};
            journal.methodToJournal(featureName, "setFilletVertex", inputArgs );

          }
        }
        else if(( radiusQuantity.getIsExpression()) || ( normParmQuantity.getIsExpression())) {
          // When either quantity is an expression, a point is first created at parameter 0 with
          // radius 0 in the preferred length units, then moved and resized by index. This way the
          // expressions are applied through the modify calls rather than through
          // setFilletLocation.
          String[] inputArgs = { CadExportJournalUtilities.asJournal(journal, edge),
              CadExportJournalUtilities.asJournal(journal, 0),
              CadExportJournalUtilities.asJournal(journal, 0),
              CadExportJournalUtilities.asJournal(journal, getLengthUnits()),
              CadExportJournalUtilities.asJournal(journal, active),
              CadExportJournalUtilities.asJournal(journal, clamped)};
          // For this case we are going to create a dummy point in the fillet
          journal.methodToJournal(featureName, "setFilletLocation", inputArgs );
          // Next move the dummy point to the new location
          if( normParmQuantity.getIsExpression() ) {
            String [] inputArgs1= { CadExportJournalUtilities.asJournal(journal, pointIndex),
                CadExportJournalUtilities.asJournal(journal, normParmQuantity.getDefinition()) };
            journal.methodToJournal(featureName, "modifyFilletPointPosition", inputArgs1 );
          }
          else {
            String [] inputArgs1= { CadExportJournalUtilities.asJournal(journal, pointIndex),
                CadExportJournalUtilities.asJournal(journal, normParmQuantity.getSIValue())};
            journal.methodToJournal(featureName, "modifyFilletPointPosition", inputArgs1 );
          }
          // Next change the radius which takes in either a radius quantity expression or the value of quantity and its units
          if( radiusQuantity.getIsExpression() ) {
            String [] inputArgs1= { CadExportJournalUtilities.asJournal(journal, pointIndex),
                CadExportJournalUtilities.asJournal(journal, radiusQuantity.getDefinition()) };
            journal.methodToJournal(featureName, "modifyFilletPointRadius", inputArgs1);
          }
          else{
            String [] inputArgs1= { CadExportJournalUtilities.asJournal(journal, pointIndex),
                CadExportJournalUtilities.asJournal(journal, radiusQuantity.getValue()),
                CadExportJournalUtilities.asJournal(journal, radiusQuantity.getUnits()) };
            journal.methodToJournal(featureName, "modifyFilletPointRadius", inputArgs1);
          }
        }
        else {
          // Plain values are written directly with Double.toString and journal symbols, producing
          // a single setFilletLocation call per point.
          String[] inputArgs = {edge.asJournalSymbol(),
              Double.toString(normParmQuantity.getSIValue()),
              Double.toString(radiusQuantity.getValue()),
              radiusQuantity.getUnits().asJournalSymbol(),
              Boolean.toString(active),
              Boolean.toString(clamped) };
          journal.methodToJournal(featureName, "setFilletLocation", inputArgs);
        }
        pointsNormalizedQuantity.add(normParmQuantity);
        pointsRadiusQuantity.add(radiusQuantity);

        pointIndex++;
      }

      // get quantities in order of addition and set the DPs
      for(int i=0; i<pointsNormalizedQuantity.size(); i++) {

        // This symbol text must match the method name and index meaning of
        // getIthPointTNormScalarQuantity, and of the branch in journalChild, or the replayed
        // journal will not resolve.
        String tParamSymbol = featureName + ".getIthPointTNormScalarQuantity(" + Integer.toString(i) + ")" ;
        pointsNormalizedQuantity.elementAt(i).exportCreationOfDPInJournal(journal, tParamSymbol);

        String radJournalSymbol = featureName + ".getIthPointPrimaryRadiusScalarQuantity(" + Integer.toString(i) + ")" ;
        pointsRadiusQuantity.elementAt(i).exportCreationOfDPInJournal(journal, radJournalSymbol);
      }

      // Set the edges for this feature
      if( getEdges() != null ) {
        String[] arg = { CadExportJournalUtilities.asJournal(journal,getEdges()) };
        journal.methodToJournal(featureName, "setEdges", arg);
      }

      // The parent export comes last, after shape, rho, points, DP creations and edges have been
      // journaled.
      super.exportFeatureConcreteData(journal, featureManagerJournalName);
    }
  }

  @Override
  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol() + ".";
    // Children are matched by identity, so only the exact objects returned by these getters
    // produce these symbols.
    if( child == getRadius()) {
      j += "getRadius()";
    }
    else if( child == getRhoValue()) {
      j += "getRhoValue()";
    }
    else if( child == getConstantRadiusTolerance()) {
      j += "getConstantRadiusTolerance()";
    }
    else if( child == getVariableRadiusTolerance()) {
      j += "getVariableRadiusTolerance()";
    }
    else {
      // need to look into the variable fillet
      boolean found=false;
      // The point list is fetched from the server on each call. Each point's NormalizedParam is
      // checked before its PrimaryRadius, and the index i is the position in the order of
      // addition, as expected by the getIth getters used on replay.
      NeoProperty pointsInput = getPointInputOfFeature();   // gets point input in order of the addition to the feature
      if(pointsInput.containsKey("FilletPoints")) {
        final Vector<NeoProperty> points = pointsInput.getPropertiesVector("FilletPoints");
        int i =0;
        for (NeoProperty ptInput: points) {
          // A point without NormalizedParam (as the export loop allows) is matched on its radius only.
          final ClientServerObjectKey newKey = ptInput.getObjectKey("NormalizedParam", getObjectRegistry());
          final CadModelScalarQuantity normalizedParamQuantity = newKey == null ? null : (CadModelScalarQuantity)newKey.getObject();
          if( normalizedParamQuantity == child) {
            found = true;
            j += "getIthPointTNormScalarQuantity(" + Integer.toString(i) + ")" ;
            break;
          }
          else {
            final ClientServerObjectKey radiusKey = ptInput.getObjectKey("PrimaryRadius", getObjectRegistry());
            final CadModelScalarQuantity radiusQuantity = (CadModelScalarQuantity)radiusKey.getObject();
            if( radiusQuantity == child) {
              found= true;
              j += "getIthPointPrimaryRadiusScalarQuantity(" + Integer.toString(i) + ")";
              break;
            }
          }
          i++;
        }
      }
      // When nothing matches, the parent's symbol replaces j entirely, so the prefix built above
      // is discarded.
      if(!found) // if we are here look further up the hierarchy
        j = super.journalChild(child);
    }

    return j;
  }
}
