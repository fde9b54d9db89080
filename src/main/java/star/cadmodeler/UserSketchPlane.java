package star.cadmodeler;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.cadmodeler.ui.UserSketchPlanePanel;
import star.common.CoordinateInput;
import star.common.CoordinateSystem;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * SketchPlane that is defined by a Cartesian Coordinate System and additionally a origin, X-Axis and Y-Axis to find the location.
 */
@StarBean(display = "Plane by definition", hint = "Plane created by specifying origin, X-axis and a point on X-Y plane.")
public class UserSketchPlane extends SketchPlane
{
    /**
     * These keys name the three coordinate children (the same names the getters below look up) and
     * are used as property-change notification names.
     */
    public static final String ORIGIN_FLD = "LocalOrigin";
    public static final String X_AXIS_FLD = "LocalXAxis";
    public static final String Y_AXIS_FLD = "LocalYAxis";
    public static final String XY_VECTOR_FLD = "LocalXYVector";


    public UserSketchPlane(final ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * @param xAxis x-Axis point.
     * @param xyVector local x-y point.
     * @return True if x and y vectors are valid.
     */
    @Internal
    public boolean validateInput(final DoubleVector xAxis, final DoubleVector xyVector)
    {
        final NeoProperty args = new NeoProperty();
        args.put(X_AXIS_FLD, xAxis);
        args.put(XY_VECTOR_FLD, xyVector);
        // The answer comes back as a property and only its "InputValidationResult" entry is read.
        NeoProperty response = this.validateInput(args);
        return response.getBoolean("InputValidationResult");
    }

    /**
     * Set the desired coordinate system source option, which is used
     * when this Sketch Plane by Coordinate System is set as a sketch plane.
     * The default option is to use the Canonical Base Coordinate System.
     *
     * @param option The coordinate system source option.
     */
    public void setCoordinateSystemSourceOption(int option)
    {
        this.set("CoordinateSystemSourceOption", option);
    }

    /**
     * @return The coordinate system source option.
     */
    public int getCoordinateSystemSourceOption()
    {
        return getInt("CoordinateSystemSourceOption");
    }

    /**
     * @return The reference coordinate system whose frame of reference is to be used.
     *
     * Returns null if the Base Coordinate System is used.
     */
    public ReferenceCoordinateSystem getReferenceCoordinateSystem()
    {
        return (ReferenceCoordinateSystem)this.getClientServerObject("ReferenceCoordinateSystem");
    }

    /**
     * Set the reference coordinate system whose frame of reference is to be used when the
     * Sketch Plane by Coordinate System is set as a sketch plane.
     *
     * If a reference coordinate system is not used (for example when a Canonical Base Coordinate System
     * is used), this object returns null when queried.
     *
     * @param refCsys The reference coordinate system whose frame of reference is to be used.
     *
     */
    public void setReferenceCoordinateSystem(ReferenceCoordinateSystem refCsys)
    {
        this.set("ReferenceCoordinateSystem", refCsys);
    }

    public CoordinateSystem getImportedCoordinateSystem()
    {
        return (CoordinateSystem)this.getClientServerObject("LocalCoordinateSystem");
    }

    /**
     * Set the coordinate system to be used as the base of this sketch plane.
     *
     * @param csys The coordinate system to be used as the base of this sketch plane.
     */
    public void setImportedCoordinateSystem(CoordinateSystem csys)
    {
        // The value is stored with setSilently and the call is then journaled by hand under this
        // method's name, so a replayed journal calls setImportedCoordinateSystem.
        this.setSilently("LocalCoordinateSystem", csys);
        NeoJournableArgument[] argsArray = new NeoJournableArgument[] {csys};
        this.methodToJournal("setImportedCoordinateSystem", argsArray);
    }

    /**
     * @return The coordinate system to be used as the base of this sketch plane.
     */
    @Deprecated
    public CoordinateSystem getLocalCoordinateSystem()
    {
        return getImportedCoordinateSystem();
    }

    /**
     * Set the coordinate system to be used as the base of this sketch plane.
     *
     * @param csys The coordinate system to be used as the base of this sketch plane.
     */
    @Deprecated
    public void setLocalCoordinateSystem(CoordinateSystem csys)
    {
        // The source option is reset to 0 only when there is no reference system or it is
        // canonical. A non-canonical reference system keeps its current option.
        if(this.getReferenceCoordinateSystem() == null || this.getReferenceCoordinateSystem().isCanonical()) {
            this.setCoordinateSystemSourceOption(0);
        }

        setImportedCoordinateSystem(csys);
    }

    /**
     * @return  a {@link CadModelCoordinate} storing the coordinates of the plane's origin.
     */
    public CadModelCoordinate getLocalOrigin()
    {
        return (CadModelCoordinate)this.getClientServerObject("LocalOrigin");
    }

    /**
     * @return {@link CadModelCoordinate} a Pointer to X Axis.
     */
    public CadModelCoordinate getLocalXAxis()
    {
        return (CadModelCoordinate)this.getClientServerObject("LocalXAxis");
    }

    /**
     * @return {@link CadModelCoordinate} a Pointer to Y Axis.
     * @deprecated Use getLocalXYVector() instead
     */
    @Deprecated
    public CadModelCoordinate getLocalYAxis()
    {
        // There is no separate Y-axis object. This returns the same XY vector child as
        // getLocalXYVector.
        return getLocalXYVector();
    }

    /**
     * @return {@link CadModelCoordinate} a Pointer to XY Vector.
     */
    public CadModelCoordinate getLocalXYVector()
    {
        return (CadModelCoordinate)this.getClientServerObject("LocalXYVector");
    }

    @Override
    @StarBeanProperty(display = "Origin", hint = "Origin")
    public DoubleVector getOrigin()
    {
        {
            // Always the current value of the origin coordinate, read through the superclass.
            return getOriginVector().getVector();

        }
    }

    @StarBeanProperty(display = "X-axis Direction", hint = "Normalized X-axis direction")
    public DoubleVector getDirectionX()
    {
        {
            return getXAxis();

        }
    }

    @StarBeanProperty(display = "Point on X-Y Plane", hint = "Normalized Y-axis direction")
    public DoubleVector getDirectionY()
    {
        {
            return getYAxis();

        }
    }

    /** @return {@link coordinateInput} Reference to Local Origin CoordinateInput */

    //  Bean Property for Local Origin
    @Internal
    @StarBeanProperty(display="Origin", hint="Local Origin")
    public CoordinateInput getLocalOriginInput()
    {
        // NOTE: Make sure Property Change gets fired in session, notifying Bean binding tools (Bindable).
        getLocalOrigin().getPropertyChangeObservable().notifyObservers(ORIGIN_FLD);
        return getLocalOrigin().getInput();
    }

    /**
     *  @param origin {@link coordinateInput} Local Origin CoordinateInput
     */
    @Internal
    public void setLocalOriginInput(CoordinateInput origin)
    {
        getLocalOrigin().setInput(origin);
        // Marks the change as coming from the client after the new input is applied to the child
        // coordinate.
        setPropertyChangedFromClient();
    }

    /**
     * @return {@link coordinateInput} Reference to X Axis CoordinateInput
     */
    @Internal
    @StarBeanProperty(display="X Axis Direction", hint="Local X Axis")
    public CoordinateInput getLocalXAxisInput()
    {
        // NOTE: Make sure Property Change gets fired in session, notifying Bean binding tools (Bindable).
        getLocalXAxis().getPropertyChangeObservable().notifyObservers(X_AXIS_FLD);
        return getLocalXAxis().getInput();
    }

    /**
     *  @param xAxis {@link coordinateInput} X Axis CoordinateInput
     */
    @Internal
    public void setLocalXAxisInput(CoordinateInput xAxis)
    {
        getLocalXAxis().setInput(xAxis);
        setPropertyChangedFromClient();
    }

    /**
     * @return {@link coordinateInput} Reference to Y Axis CoordinateInput
     */
    @Internal
    @StarBeanProperty(display="Point on X-Y Plane", hint="Local Y Axis")
    public CoordinateInput getLocalYAxisInput()
    {
        // NOTE: Make sure Property Change gets fired in session, notifying Bean binding tools (Bindable).
        getLocalXYVector().getPropertyChangeObservable().notifyObservers(XY_VECTOR_FLD);
        return getLocalXYVector().getInput();
    }

    /**
     * @param yAxis {@link coordinateInput} Y Axis CoordinateInput
     */
    @Internal
    public void setLocalYAxisInput(CoordinateInput yAxis)
    {
        getLocalXYVector().setInput(yAxis);
        setPropertyChangedFromClient();
    }

    @Override
    @StarBeanProperty(display = "Exported Coordinate System", hint = "Exported Coordinate System")
    public CoordinateSystem getCoordinateSystem()
    {
        return super.getCoordinateSystem();
    }

    @Override
    public SourceEditorPanel getEditPanel()
    {
        return new UserSketchPlanePanel(this);
    }

    @Override
    public boolean doHighlight()
    {
        // Plane-by-definition features never ask for highlighting.
        return false;
    }

    @Override
    public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName)
    {
        // Journal order matters on replay. First the feature is created, then all three
        // coordinates, then their values, then the source option, the optional coordinate systems
        // and last the shared sketch-plane data.
        String featureName = journal.methodToJournal(featureManagerJournalName, "createPlaneByDefinition",
                null, this, UserSketchPlane.class);
        String locationJournalSymbol = featureName + ".getLocalOrigin()";
        String xAxisJournalSymbol = featureName + ".getLocalXAxis()";
        String xyLocalVectorJournalSymbol = featureName + ".getLocalXYVector()";

        // All three design parameters are created before any value is exported, so no value refers
        // to a coordinate that does not exist yet.
        this.getLocalOrigin().exportCreationOfDPInJournal(journal, locationJournalSymbol);
        this.getLocalXAxis().exportCreationOfDPInJournal(journal, xAxisJournalSymbol);
        this.getLocalXYVector().exportCreationOfDPInJournal(journal, xyLocalVectorJournalSymbol);
        this.getLocalOrigin().exportAsJournal(journal, locationJournalSymbol);
        this.getLocalXAxis().exportAsJournal(journal, xAxisJournalSymbol);
        this.getLocalXYVector().exportAsJournal(journal, xyLocalVectorJournalSymbol);

        String[] args;

        // reference coordinate system option
        args = new String[] {CadExportJournalUtilities.asJournal(journal,this.getCoordinateSystemSourceOption())};
        // The source option is written before the reference system, the same order as
        // setLocalCoordinateSystem, which reads the reference system and then may reset the
        // option.
        journal.methodToJournal(featureName, "setCoordinateSystemSourceOption", args);

        // A null reference system means the base coordinate system is used, so nothing is
        // journaled for it.
        if(this.getReferenceCoordinateSystem() != null)
        {
            args = new String[] {CadExportJournalUtilities.asJournal(journal,this.getReferenceCoordinateSystem())};
            journal.methodToJournal(featureName, "setReferenceCoordinateSystem", args);
        }

        //local coordinate system
        if(this.getImportedCoordinateSystem() != null)
        {
            args = new String[] {CadExportJournalUtilities.asJournal(journal,this.getImportedCoordinateSystem())};
            journal.methodToJournal(featureName, "setImportedCoordinateSystem", args);
        }

        // The superclass data is appended last, after the plane-specific calls.
        super.exportFeatureConcreteData(journal, featureManagerJournalName);
    }

    @Override
    public String journalChild(ClientServerObject child)
    {
        String j = this.asJournalSymbol() + ".";
        // Children are matched by identity. Anything other than the three coordinates is resolved
        // by the superclass.
        if (child == getLocalOrigin())
            j += "getLocalOrigin()";
        else if (child == getLocalXAxis())
            j += "getLocalXAxis()";
        else if (child == getLocalXYVector())
            j += "getLocalXYVector()";
        else
            j = super.journalChild(child);
        return j;
    }
}
