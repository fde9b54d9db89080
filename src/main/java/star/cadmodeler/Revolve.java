/*
 * Client proxy for a revolve feature whose settings are stored under string tags and read or
 * written through inherited accessors such as getInt, set and getClientServerObject. Integer
 * option properties have enum views whose getValue codes are the stored values, and the @Internal
 * bean accessors convert between the two and then call setPropertyChangedFromClient.
 * getRevolveProperties packs explicit creation parameters into a NeoProperty and runs a blocking
 * server command. exportFeatureConcreteData writes journal lines in a fixed order: creation of the
 * four child quantities, option and reference setters, child values, then the superclass export.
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

@StarBean(display = "Revolve", hint = "Revolve Feature", visualId = "revolveFeatureIcon")
public class Revolve extends SketchBasedFeature { 

    /**
     * Codes stored under REVOLVE_DIRECTION_OPTION_TAG: Normal is 0 and Reverse is 1.
     * getDirectionOptionEnum maps a stored int back to a constant through getEnum.
     */
    public enum DirectionOption implements Localizable, SerializableEnum { 

        @StarField(value = "Normal") 
        Normal(0), 
        @StarField(value = "Reverse") 
        Reverse(1); 


        /**
         * Persisted code for the constant, which the enum setters pass on to the int setters.
         */
        private final int _value;

        DirectionOption(int _value){           
            this._value = _value;
        }

        public int getValue() {
            return _value;
        }

        @Override
        public String getPresentationName() {
            // Localized text is looked up by the constant's Java name, for example "Normal", not
            // by the @StarField label.
            return Localizer.getField(this.name());
        }

    }

    /**
     * Codes stored under REVOLVE_ANGLE_OPTION_TAG: OneWay is 0, TwoWaySymmetric is 1 and
     * TwoWayAsymmetric is 2.
     */
    public enum AngleOption implements Localizable, SerializableEnum { 

        @StarField(value = "One Way") 
        OneWay(0), 
        @StarField(value = "Two Way Symmetric") 
        TwoWaySymmetric(1), 
        @StarField(value = "Two Way Asymmetric") 
        TwoWayAsymmetric(2); 

        private final int _value;

        AngleOption(int _value){           
            this._value = _value;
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
     * Codes match the javadoc of setRotationAxisOption: 0 is a specified point and direction, 1 is
     * a construction line, 2 is a reference axis. exportFeatureConcreteData compares against the
     * raw ints 1 and 2, so renumbering these constants would change what gets exported.
     */
    public enum RotationAxisOption implements Localizable, SerializableEnum { 
        @StarField(value = "Specified") 
        Specified(0), 
        @StarField(value = "Construction Line") 
        ConstructionLine(1), 
        @StarField(value = "Reference Axis") 
        RefAxis(2); 



        private final int _value;

        RotationAxisOption(int _value){           
            this._value = _value;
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
     * The angle tags serve both as lookup keys for the child quantity objects and as the
     * notification keys sent to observers in the input getters.
     */
    public static final String ANGLE_TAG = "Angle";
    /**
     * Holds the same string as REVOLVE_ASYMMETRIC_ANGLE_TAG, so both name one stored child.
     */
    public static final String ANGLE_ASYMMETRIC_TAG = "AngleAsymmetric";
    public static final String AXIS_DIRECTION_TAG = "SpecifiedAxisDirection"; // axis direction as a double vector
    public static final String AXIS_POSITION_TAG = "SpecifiedAxisPosition"; // axis position as a double vector

    public static final String POSITION_TAG = "Position"; 

    public static final String DIRECTION_TAG = "Direction"; 

    private static final String REVOLVE_DIRECTION_OPTION_TAG = "DirectionOption";
    public static final String REVOLVE_ANGLE_OPTION_TAG = "AngleOption";
    public static final String REVOLVE_ASYMMETRIC_ANGLE_TAG = "AngleAsymmetric";
    /**
     * Storage key for the rotation axis code, also sent under this name as an argument in
     * getRevolveProperties.
     */
    private static final String REVOLVE_ROTATION_AXIX_OPTION_TAG = "RotationAxisOption";

    /**
     * The key identifies the server-side object that this proxy reads and writes.
     */
    public Revolve(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Raw integer with no enum view in this class; the value is stored and exported unchanged.
     */
    public int getRevolvedBodyTypeOption() {
        return getInt("RevolvedBodyTypeOption");
    }

    public void setRevolvedBodyTypeOption(int option) {
        set("RevolvedBodyTypeOption", option);
    }

    /**
     * Returns the child quantity object itself; journalChild depends on this object's identity
     * being stable.
     */
    public CadModelScalarQuantity getAngle() {
        return (CadModelScalarQuantity) getClientServerObject(ANGLE_TAG);
    }

    public CadModelScalarQuantity getAngleAsymmetric() {
        return (CadModelScalarQuantity) getClientServerObject(ANGLE_ASYMMETRIC_TAG);
    }

    public int getDirectionOption() {
        return getInt(REVOLVE_DIRECTION_OPTION_TAG);
    }

    public void setDirectionOption(int direction) {
        set(REVOLVE_DIRECTION_OPTION_TAG, direction);
    }

    /**
     * Get the axis construction line.
     */
    public LineSketchPrimitive getAxis() {
        // The cast assumes that the "Axis" slot holds a LineSketchPrimitive or null.
        return (LineSketchPrimitive)getClientServerObject("Axis");
    }

    /**
     * Set the Axis construction line and switch the rotation axis option to construction line.
     * @param lsp the construction line
     */
    public void setAxis(LineSketchPrimitive lsp) {
        set("Axis", lsp);
        // Setting a construction line also switches the axis mode to 1 so that the line is the
        // axis in use. A later call to setRotationAxisOption overrides this.
        setRotationAxisOption(RotationAxisOption.ConstructionLine.getValue());
    }

    /**
     * Get the specified direction of the rotation axis.
     */
    public CadModelCoordinate getSpecifiedAxisDirection() {
        // The literal is equal to AXIS_DIRECTION_TAG, but it is written inline, so changing the
        // constant would not change this lookup.
        return (CadModelCoordinate) getClientServerObject("SpecifiedAxisDirection");
    }

    /**
     * Get the specified position of the rotation axis.
     */

    public CadModelCoordinate getSpecifiedAxisPosition() {
        return (CadModelCoordinate) getClientServerObject("SpecifiedAxisPosition");
    }

    /**
     * @deprecated use getSpecifiedAxisDirection instead
     */
    @Deprecated
    public CadModelCoordinate getDirection() {
        return getSpecifiedAxisDirection();
    }

    @Internal
    @StarBeanProperty(display="DirectionAxis", hint = "DirectionAxis")
    public CoordinateInput getDirectionInput() {
        // Each read of this bean property fires a notification on the child's observable with
        // AXIS_DIRECTION_TAG before the child's input is returned.
        getSpecifiedAxisDirection().getPropertyChangeObservable().notifyObservers(AXIS_DIRECTION_TAG );
        return getSpecifiedAxisDirection().getInput();
    }

    @Internal
    public void setDirectionInput(CoordinateInput origin) {
        getSpecifiedAxisDirection().setInput(origin);
        // After the child input is replaced, the feature is marked as changed from the client. The
        // other @Internal setters follow the same order.
        setPropertyChangedFromClient();
    }

    /**
     * @deprecated use getSpecifiedAxisPosition instead
     */
    @Deprecated
    public CadModelCoordinate getPosition() {
        return getSpecifiedAxisPosition();
    }

    @Internal
    @StarBeanProperty(display="DirectionAxis", hint = "DirectionAxis")
    public CoordinateInput getPositionInput() {
        getSpecifiedAxisPosition().getPropertyChangeObservable().notifyObservers(AXIS_POSITION_TAG );
        return getSpecifiedAxisPosition().getInput();
    }

    @Internal
    public void setPositionInput(CoordinateInput origin) {
        getSpecifiedAxisPosition().setInput(origin);
        setPropertyChangedFromClient();
    }

    /**
     * @deprecated use getImportedCoordinateSystem instead
     */
    @Deprecated
    public CoordinateSystem getCoordinateSystem() {
        return getImportedCoordinateSystem();
    }

    public CoordinateSystem getImportedCoordinateSystem() {
        return (CoordinateSystem)getClientServerObject("CoordinateSystem");
    }

    public ReferenceCoordinateSystem getReferenceCoordinateSystem() {
        return (ReferenceCoordinateSystem)getClientServerObject("ReferenceCoordinateSystem");
    }

    public ReferenceAxis getReferenceAxis() {
        return (ReferenceAxis)getClientServerObject("ReferenceAxis");
    }

    @Deprecated
    public void setCoordinateSystem(CoordinateSystem csys) {
        // The source option is reset to 0 only when there is no reference coordinate system or it
        // is canonical. Otherwise the current source option is kept and only the imported system
        // changes.
        if (getReferenceCoordinateSystem() == null || getReferenceCoordinateSystem().isCanonical() ) {
            setCoordinateSystemSourceOption(0);
        }
        setImportedCoordinateSystem(csys);
    }

    public void setImportedCoordinateSystem(CoordinateSystem csys) {
        // Stores the value through setSilently and then records the call explicitly with
        // methodToJournal, so the journal shows setImportedCoordinateSystem(csys).
        setSilently("CoordinateSystem", csys);
        NeoJournableArgument[] argsArray = new NeoJournableArgument[] {csys};
        methodToJournal("setImportedCoordinateSystem", argsArray); 

    }
    public void setReferenceCoordinateSystem(ReferenceCoordinateSystem refCsys) {
        set("ReferenceCoordinateSystem", refCsys);
    }

    @Deprecated
    public void setUseSpecifiedAxis(boolean mode) {
        // true maps to 0 (Specified) and false maps to 1 (ConstructionLine); this setter never
        // selects 2.
        setRotationAxisOption( mode? 0 : 1);
    }

    @Deprecated
    public boolean isUseSpecifiedAxis() {
        // Returns true only for code 0, so a reference axis (2) reads as false, the same as a
        // construction line.
        return getRotationAxisOption()==0;
    }

    public void setReferenceAxis(ReferenceAxis refAxis) {
        set("ReferenceAxis", refAxis);
    }

    public int getAngleOption() {
        return getInt(REVOLVE_ANGLE_OPTION_TAG);
    }

    public void setAngleOption(int option) {
        set(REVOLVE_ANGLE_OPTION_TAG, option);        
    }        

    /**
     * The value is 0: use axis property (point and direction)
     *              1: use construction line
     *              2: use reference axis
     * @param option the rotation axis option
     */

    public void setRotationAxisOption(int option) {
        set(REVOLVE_ROTATION_AXIX_OPTION_TAG, option);
    }
    public int getRotationAxisOption() {
        return getInt(REVOLVE_ROTATION_AXIX_OPTION_TAG);
    }

    /**
     * The only value this class itself sets is 0, in setCoordinateSystem.
     */
    public void setCoordinateSystemSourceOption(int option) {
        set("CoordinateSystemSourceOption", option);
    }

    public int getCoordinateSystemSourceOption() {
        return getInt("CoordinateSystemSourceOption");   
    }
    
    @Internal
    @StarBeanProperty(display="Direction", hint = "Revolve Direction Option", link= REVOLVE_DIRECTION_OPTION_TAG)
    public DirectionOption getDirectionOptionEnum() {
        // Converts the stored int into the matching DirectionOption constant.
        return (DirectionOption) getEnum(REVOLVE_DIRECTION_OPTION_TAG, DirectionOption.class);
    }

    @Internal
    public void setDirectionOption(DirectionOption direction) {
        // Calls getValue on the argument, so a null direction throws before anything is stored.
        setDirectionOption(direction.getValue());
        setPropertyChangedFromClient();
    }

    @Internal
    @StarBeanProperty(display="Revolve Options", hint = "Revolve Angle Option", link= REVOLVE_ANGLE_OPTION_TAG)
    public AngleOption getAngleOptionEnum() {
        return (AngleOption) getEnum(REVOLVE_ANGLE_OPTION_TAG, AngleOption.class);
    }

    @Internal
    public void setAngleOption(AngleOption option) {
        setAngleOption(option.getValue());
        setPropertyChangedFromClient();
    }

    @Internal
    @StarBeanProperty(display="Angle", hint = "Revolve Angle")    
    public ScalarPhysicalQuantityInput getAngleInput() {
        // Same pattern as getDirectionInput: observers of the angle child are notified with
        // ANGLE_TAG on each read.
        getAngle().getPropertyChangeObservable().notifyObservers(ANGLE_TAG);
        return getAngle().getInput();
    }

    @Internal
    public void setAngleInput(ScalarPhysicalQuantityInput v) {
        getAngle().setInput(v);
        setPropertyChangedFromClient();
    }

    @Internal
    @StarBeanProperty(display="Asymmetric Angle", hint = "Asymmetric Angle")    
    public ScalarPhysicalQuantityInput getAngleAsymmetricInput() {
        getAngleAsymmetric().getPropertyChangeObservable().notifyObservers(ANGLE_ASYMMETRIC_TAG);
        return getAngleAsymmetric().getInput();
    }

    @Internal
    public void setAngleAsymmetricInput(ScalarPhysicalQuantityInput v) {
        getAngleAsymmetric().setInput(v);
        setPropertyChangedFromClient();
    }

    @Internal
    @StarBeanProperty(display = "Axis Type", hint = "Axis of Rotation Type")
    public String getRotationAxisOptionsName() {
        // Reads the stored code as a RotationAxisOption and returns its localized name for display
        // only; there is no matching setter.
        return ((RotationAxisOption) getEnum(REVOLVE_ROTATION_AXIX_OPTION_TAG, RotationAxisOption.class)).getPresentationName();
    }

    @Override
    public String journalChild(ClientServerObject child) {
        String j = asJournalSymbol() + ".";
        if (child == getAngle()) {
            j += "getAngle()";
        } else if (child == getAngleAsymmetric()) {
            j += "getAngleAsymmetric()";
        } else if (child == getSpecifiedAxisDirection()) {
            j += "getSpecifiedAxisDirection()";
        } else if (child == getSpecifiedAxisPosition()) {
            j += "getSpecifiedAxisPosition()";
        } else {
            j = super.journalChild(child);
        }
        return j;
    }

    /**
     * Queries the server for the revolve properties resulting from the given creation parameters.
     * Returns an empty property when there is no sketch, no input edge and no edge filter.
     */
    public NeoProperty getRevolveProperties(double angle, double angleAsymmetric, int angleOption, int revolvedBodyTypeOption, int directionOption,
            int rotAxisOption,  int csysSourceOption, ReferenceCoordinateSystem refCsys, 
            InputType inputType, CurveFeature curveFeature, Vector<Edge> inputFeatureEdges, Vector<CadFilter> inputEdgeFilters, 
            LineSketchPrimitive axis, ReferenceAxis refAxis, CoordinateSystem csys, 
            DoubleVector specifiedAxisDirection, DoubleVector specifiedAxisPosition) {

        // The response starts empty, so the guard below returning false yields an empty property
        // with no server call.
        NeoProperty args = new NeoProperty();
        NeoProperty response = new NeoProperty();

        // The guard ignores inputType. For example, eSketchBased with a null curveFeature but
        // non-empty edges still sends the request, yet neither a sketch nor edges are added.
        if((curveFeature != null) ||(inputFeatureEdges != null && !inputFeatureEdges.isEmpty()) || (inputEdgeFilters != null && !inputEdgeFilters.isEmpty())) {
            args.put("CadModel", getModel());
            args.put("Angle", angle);
            args.put("AngleAsymmetric", angleAsymmetric);
            args.put(Revolve.REVOLVE_ANGLE_OPTION_TAG, angleOption);
            args.put("RevolvedBodyTypeOption", revolvedBodyTypeOption);
            args.put(Revolve.REVOLVE_DIRECTION_OPTION_TAG, directionOption);
            args.put(Revolve.REVOLVE_ROTATION_AXIX_OPTION_TAG, rotAxisOption);
            args.put("CoordinateSystemSourceOption", csysSourceOption);

            // The sketch is sent only for sketch-based input. Edge-based input adds edges and
            // filters, each only when non-empty. Any other input type sends no geometry selection.
            if((inputType == InputType.eSketchBased) && (curveFeature != null)){
                args.put("Sketch", curveFeature);
            } else if (inputType == InputType.eEdgesBased) {
                //input edges / filter 
                if(inputFeatureEdges != null && !inputFeatureEdges.isEmpty())
                    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "InputEdges", inputFeatureEdges);
                if(inputEdgeFilters != null && !inputEdgeFilters.isEmpty())
                    NeoCommandHelper.addClientServerObjectListTo(args, "InputFilters", inputEdgeFilters);
            }

            // Optional references are left out of the arguments when null instead of being put as
            // null.
            if (axis != null) {
                args.put("Axis", axis);
            }

            if (refAxis != null)
                args.put("ReferenceAxis", refAxis);

            if (csys != null)
                args.put("CoordinateSystem", csys);

            if(refCsys != null)
                args.put("ReferenceCoordinateSystem", refCsys);

            //put direct vector with axis direction & axis position
            args.put(Revolve.AXIS_DIRECTION_TAG, specifiedAxisDirection);
            args.put(Revolve.AXIS_POSITION_TAG, specifiedAxisPosition);

            // Blocks until the server replies; the reply replaces the empty response.
            response = executeAndWait("GetRevolveProperties", args); 
        }

        return response;
    }

    @Override
    public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName) {
        // Reuses the variable name already registered for this feature in the journal; RevolveCut
        // registers it before calling this method.
        String featureName = journal.getVariableName(this);


        String angleJournalSymbol = featureName + ".getAngle()";
        String angleAsymmetricJournalSymbol = featureName + ".getAngleAsymmetric()";
        String specifiedAxisSymbol = featureName + "." + "getSpecifiedAxisDirection()";
        String specifiedAxisPosition = featureName + "." + "getSpecifiedAxisPosition()";

        // First pass: the journal creation of each child quantity under its symbol. The values of
        // these children are written in a second pass after the setters.
        getAngle().exportCreationOfDPInJournal(journal, angleJournalSymbol);
        getAngleAsymmetric().exportCreationOfDPInJournal(journal, angleAsymmetricJournalSymbol);
        getSpecifiedAxisDirection().exportCreationOfDPInJournal(journal, specifiedAxisSymbol);
        getSpecifiedAxisPosition().exportCreationOfDPInJournal(journal, specifiedAxisPosition);


        // Exports the ordinal, so reordering the input type enum changes the number written to the
        // journal.
        String[] args11 = {CadExportJournalUtilities.asJournal(journal, getFeatureInputType().ordinal())};
        journal.methodToJournal(featureName, "setFeatureInputType", args11); 

        String[] args1 = {CadExportJournalUtilities.asJournal(journal, getRevolvedBodyTypeOption())};
        journal.methodToJournal(featureName, "setRevolvedBodyTypeOption", args1); 

        String[] args2 = {CadExportJournalUtilities.asJournal(journal, getRotationAxisOption())};
        journal.methodToJournal(featureName, "setRotationAxisOption", args2); 

        String[] args4 = {CadExportJournalUtilities.asJournal(journal, getDirectionOption())};
        journal.methodToJournal(featureName, "setDirectionOption", args4); 

        String[] args5 = {CadExportJournalUtilities.asJournal(journal, getAngleOption())};
        journal.methodToJournal(featureName, "setAngleOption", args5); 

        String[] args3 = {CadExportJournalUtilities.asJournal(journal, getCoordinateSystemSourceOption())};
        journal.methodToJournal(featureName, "setCoordinateSystemSourceOption", args3);


        // Each axis reference is exported only when it matches the current mode: reference axis
        // for 2, construction line for 1. In mode 0 the axis comes from the direction and position
        // children exported below.
        if(getReferenceAxis() != null && getRotationAxisOption() == 2) {
            String[] args7 = {CadExportJournalUtilities.asJournal(journal, getReferenceAxis())};
            journal.methodToJournal(featureName, "setReferenceAxis", args7); 
        }

        if(getAxis() != null && getRotationAxisOption() == 1) {
            String[] args7 = {CadExportJournalUtilities.asJournal(journal, getAxis())};
            journal.methodToJournal(featureName, "setAxis", args7); 
        }

        // The reference coordinate system is exported whenever one is set, whatever the source
        // option is.
        if(getReferenceCoordinateSystem() != null) {
            String[] args8 = {CadExportJournalUtilities.asJournal(journal, getReferenceCoordinateSystem())};
            journal.methodToJournal(featureName, "setReferenceCoordinateSystem", args8);
        }

        String coordinateSystemJournalSymb;
        // The imported coordinate system is journaled every time, unlike the null-guarded
        // references above.
        coordinateSystemJournalSymb = CadExportJournalUtilities.asJournal(journal, getImportedCoordinateSystem());

        String[] args9 = {coordinateSystemJournalSymb};
        journal.methodToJournal(featureName, "setImportedCoordinateSystem", args9);


        //feature creation parameter...
        getAngle().exportAsJournal(journal, angleJournalSymbol);
        getAngleAsymmetric().exportAsJournal(journal, angleAsymmetricJournalSymbol);
        getSpecifiedAxisDirection().exportAsJournal(journal, specifiedAxisSymbol);
        getSpecifiedAxisPosition().exportAsJournal(journal, specifiedAxisPosition);


        // The superclass export runs last, so its lines follow all revolve-specific settings.
        super.exportFeatureConcreteData(journal, featureManagerJournalName);
    }

}
