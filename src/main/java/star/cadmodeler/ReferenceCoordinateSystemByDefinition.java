package star.cadmodeler;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.cadmodeler.ui.ReferenceCoordinateSystemByDefinitionPanel;
import star.common.CoordinateInput;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * A Coordinate System defined by Definition
 */
@StarBean(display = "Coordinate System by Definition", hint = "Coordinate system created by defining origin, X-Axis and a point on X-Y plane.")
public class ReferenceCoordinateSystemByDefinition
        extends ReferenceCoordinateSystem {

    public ReferenceCoordinateSystemByDefinition(ClientServerObjectKey key) {
        super(key);
    }

    // Input Validation

    /**
     * Validate whether the X-Axis and XY-plane vector input parameters are valid
     * before actually constructing the ReferenceCoordinateSystemByDefinition
     * object.
     *
     * @param xAxis The new local coordinates for X-Axis.
     * @param xyVector The new local vector for a point on the XY-plane.
     * @return boolean to indicate whether the input is valid or not.
     */
    @Internal
    public boolean validateInput(DoubleVector xAxis, DoubleVector xyVector) {
        // Only the X-axis and XY-plane vectors are sent for validation, under the same keys as the
        // stored children; the origin is not part of the check.
        NeoProperty args = new NeoProperty();
        args.put("LocalXAxis", xAxis);
        args.put("LocalXYVector", xyVector);
        NeoProperty response = this.validateInput(args);
        // The result comes back in the response under "InputValidationResult" rather than as a
        // direct return value.
        return response.getBoolean("InputValidationResult");
    }

    /**
     * @return the reference coordinate system.
     */
    public ReferenceCoordinateSystem getReferenceCoordinateSystem() {
        // This can be null; the journal export then leaves out the setReferenceCoordinateSystem
        // call.
        return (ReferenceCoordinateSystem) getClientServerObject("ReferenceCoordinateSystem");
    }

    /**
     * Sets the reference coordinate system.
     *
     * @param refCsys the reference coordinate system
     */
    public void setReferenceCoordinateSystem(ReferenceCoordinateSystem refCsys) {
        set("ReferenceCoordinateSystem", refCsys);
    }

    /**
     * @return the local origin in global coordinate system.
     */
    public CadModelCoordinate getLocalOrigin() {
        return (CadModelCoordinate) getClientServerObject("LocalOrigin");
    }

    /**
     * @return the local coordinates for X-Axis.
     */
    public CadModelCoordinate getLocalXAxis() {
        return (CadModelCoordinate) getClientServerObject("LocalXAxis");
    }

    /**
     * @return the local coordinates for point on XY-plane.
     * @deprecated This function has been deprecated and will be replaced by the getLocalXYVector() method
     */
    @Deprecated
    public CadModelCoordinate getLocalYAxis() {
        // This deprecated name returns the same child as getLocalXYVector, so both getters always
        // agree.
        return getLocalXYVector();
    }

    /**
     * @return the local vector for point on XY-plane starting from local origin.
     */
    public CadModelCoordinate getLocalXYVector(){
        return (CadModelCoordinate) getClientServerObject("LocalXYVector");
    }

    /**
     * This method returns the current origin coordinate input
     *
     * @return The current origin coordinate input.
     */
    @Internal
    @StarBeanProperty(display = "Origin", hint = "Origin")
    public CoordinateInput getLocalOriginInput() {
        return getLocalOrigin().getInput();
    }

    /**
     * This method sets the current Origin coordinate input
     *
     * @param origin The new Origin coordinate input.
     */
    @Internal
    public void setLocalOriginInput(CoordinateInput origin) {
        getLocalOrigin().setInput(origin);
        // The edit goes to the child coordinate, so this feature is flagged as changed after the
        // child has taken the new input.
        setPropertyChangedFromClient();
    }

    /**
     * This method returns the current X Axis coordinate input.
     *
     * @return The current X Axis coordinate input.
     */
    @Internal
    @StarBeanProperty(display = "X Axis Direction", hint = "X Axis")
    public CoordinateInput getLocalXAxisInput() {
        return getLocalXAxis().getInput();
    }

    /**
     * This method sets the new X Axis coordinate input
     *
     * @param xAxis The new X Axis coordinate input.
     */
    @Internal
    public void setLocalXAxisInput(CoordinateInput xAxis) {
        getLocalXAxis().setInput(xAxis);
        setPropertyChangedFromClient();
    }

    /**
     * This method returns the current coordinate input of the point on the XY-plane
     *
     * @return The current coordinate input of the point on the XY-plane.
     */
    @Internal
    @StarBeanProperty(display = "Point on XY-plane", hint = "Point on XY-plane")
    public CoordinateInput getLocalYAxisInput() {
        // The property keeps its "YAxis" name, but it reads and writes the XY-plane vector child,
        // not a separate Y axis.
        return getLocalXYVector().getInput();
    }

    /**
     * This method sets the current coordinate input of the point on the XY-plane
     *
     * @param yAxis The new coordinate input of the point on the XY-plane.
     */
    @Internal
    public void setLocalYAxisInput(CoordinateInput yAxis) {
        getLocalXYVector().setInput(yAxis);
        setPropertyChangedFromClient();
    }
    
    // Edit Panel
    @Override
    public SourceEditorPanel getEditPanel() {
        return new ReferenceCoordinateSystemByDefinitionPanel(this);
    }

    // Journal Support
    /**
     * This method exports the concrete data and methods to the journal.
     *
     * @param journal                   The Journal file that records the creation of the feature.
     * @param featureManagerJournalName The Journal variable name of CADModel.
     */
    @Override
    public void exportFeatureConcreteData(CadExportJournal journal,
            String featureManagerJournalName) {
        // The create call passes no arguments (null); the returned variable name is the prefix for
        // every later line of this feature.
        String featureName = journal.methodToJournal(featureManagerJournalName,
                "createCoordinateSystemByDefinition", null, this,
                ReferenceCoordinateSystemByDefinition.class);

        // These accessor strings must match those built in journalChild so replayed code reaches
        // the same child objects.
        String locationJournalSymbol = featureName + ".getLocalOrigin()";
        String xAxisJournalSymbol = featureName + ".getLocalXAxis()";
        String xyLocalVectorJournalSymbol = featureName + ".getLocalXYVector()";

        // Write out the creation of the coordinates' double values
        getLocalOrigin().exportCreationOfDPInJournal(journal, locationJournalSymbol);
        getLocalXAxis().exportCreationOfDPInJournal(journal, xAxisJournalSymbol);
        getLocalXYVector().exportCreationOfDPInJournal(journal, xyLocalVectorJournalSymbol);

        // The coordinates are exported only after the double values for all three have been
        // written, which keeps that order in the journal.
        getLocalOrigin().exportAsJournal(journal, locationJournalSymbol);
        getLocalXAxis().exportAsJournal(journal, xAxisJournalSymbol);
        getLocalXYVector().exportAsJournal(journal, xyLocalVectorJournalSymbol);
        
        if (getReferenceCoordinateSystem() != null) {
            String[] args2 = {getReferenceCoordinateSystem().asJournalSymbol()};
            journal.methodToJournal(featureName, "setReferenceCoordinateSystem", args2);
        }
        
        // The base class data is exported last, after the creation line that defines featureName.
        super.exportFeatureConcreteData(journal, featureManagerJournalName);
    }

    // ClientServerObject Override
    /**
     * Returns the journal symbol for the specified child.
     *
     * @param child the child
     * @return the journal symbol
     */
    @Override
    public String journalChild(ClientServerObject child) {
        // Children are matched by identity (==). For any other child this prefix is discarded and
        // the base class symbol is returned instead.
        String j = this.asJournalSymbol() + ".";

        if (child == getLocalOrigin()) {
            j += "getLocalOrigin()";
        } else if (child == getLocalXAxis()) {
            j += "getLocalXAxis()";
        } else if (child == getLocalXYVector()) {
            j += "getLocalXYVector()";
        } else {
            j = super.journalChild(child);
        }

        return j;
    }
    
}
