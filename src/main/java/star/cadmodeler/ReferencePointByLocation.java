package star.cadmodeler;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.cadmodeler.ui.ReferencePointByLocationPanel;
import star.common.CoordinateInput;
import star.common.CoordinateSystem;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * This is the entity responsible for managing a reference point by location.
 */
@StarBean(display = "Point by location", hint = "Point created by"
    + " specifying x, y, z coordinates")
public class ReferencePointByLocation extends ReferencePoint
{
    /** Tag used for location property. */
    public static final String LOCATION_TAG = "Location";

    public ReferencePointByLocation(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Gets the location for this reference point.
     * @return the location for this reference point.
     */
    public CadModelCoordinate getLocation()
    {
        return (CadModelCoordinate) getClientServerObject(LOCATION_TAG);
    }

    /**
     * Sets the coordinate system source option.
     * @param option the option to set.
     */
    public void setCoordinateSystemSourceOption(int option)
    {
        set("CoordinateSystemSourceOption", option);
    }

    /**
     * Gets the coordinate system source option for this reference point.
     * @return the coordinate system source option for this reference point.
     */
    public int getCoordinateSystemSourceOption()
    {
        return getInt("CoordinateSystemSourceOption");
    }

    /**
     * Gets the coordinate system used by this reference point.
     * @return the coordinate system used by this reference point.
     */
    public CoordinateSystem getImportedCoordinateSystem()
    {
        return (CoordinateSystem) getClientServerObject("ImportedCoordinateSystem");
    }

    /**
     * Sets the imported coordinate system used by this reference point.
     * @param csys the imported coordinate system to set.
     */
    public void setImportedCoordinateSystem(CoordinateSystem csys)
    {
        // The property is stored with setSilently and the call is then journaled by hand below, so
        // both steps must stay together for the change to be recorded.
        setSilently("ImportedCoordinateSystem", csys);

        // A null csys is still journaled, as a one-element array holding null.
        NeoJournableArgument[] argsArray = new NeoJournableArgument[] { csys };
        methodToJournal("setImportedCoordinateSystem", argsArray);
    }

    /**
     * Gets the reference coordinate system of this reference point.
     * @return the reference coordinate system of this reference point.
     */
    public ReferenceCoordinateSystem getReferenceCoordinateSystem()
    {
        return (ReferenceCoordinateSystem) getClientServerObject("ReferenceCoordinateSystem");
    }

    /**
     * Sets the reference coordinate system for this reference point.
     * @param refCsys the reference coordinate system to set.
     */
    public void setReferenceCoordinateSystem(ReferenceCoordinateSystem refCsys)
    {
        set("ReferenceCoordinateSystem", refCsys);
    }

    /**
     * Invokes the validateInput command with the correct arguments.
     * @param loc the location of this point.
     * @param refCsys the reference coordinate system of this point, if any.
     * @param csys the imported coordinate system of this point, if any.
     * @return the validated input arguments.
     */
    @Internal
    public NeoProperty validateInput
        (DoubleVector loc, ReferenceCoordinateSystem refCsys,
         CoordinateSystem csys)
    {
        // Location is always sent; each coordinate system is added only when non-null, so a null
        // argument leaves its key out of the request instead of sending null.
        NeoProperty args = new NeoProperty();
        args.put(LOCATION_TAG, loc);
        if (refCsys != null)
        {
            args.put("ReferenceCoordinateSystem", refCsys);
        }
        if (csys != null)
        {
            args.put("ImportedCoordinateSystem", csys);
        }
        return validateInput(args);
    }

    @Override
    public SourceEditorPanel getEditPanel()
    {
        return new ReferencePointByLocationPanel(this);
    }

    /**
     * Gets the coordinate input for this reference point.
     * @return the coordinate input for this reference point.
     */
    @Internal
    @StarBeanProperty(display = "Position", hint = "Global X, Y, Z Coordinates"
        + " in SI Units")
    public CoordinateInput getLocationInput()
    {
        // Notify observers of the location property before handing out the input.
        getLocation().getPropertyChangeObservable().
            notifyObservers(LOCATION_TAG);
        return getLocation().getInput();
    }

    /**
     * Sets the coordinate input for this reference point.
     * @param location the coordinate input to set.
     */
    @Internal
    public void setLocationInput(CoordinateInput location)
    {
        // The new input is applied first and only then is the feature marked as changed from the
        // client, so the change flag always follows the updated value.
        getLocation().setInput(location);
        setPropertyChangedFromClient();
    }

    @Override
    public void exportFeatureConcreteData
        (CadExportJournal journal, String featureManagerJournalName)
    {
        // The create call takes no arguments; location and coordinate systems are written
        // afterwards as calls on the returned feature symbol.
        String featureName = journal.methodToJournal
            (featureManagerJournalName, "createPointByLocation", null, this,
             ReferencePointByLocation.class);

        // For a feature symbol "pt1" this gives "pt1.getLocation()", the same path journalChild
        // produces for the location.
        String locationJournalSymbol = featureName + ".getLocation()";
        // The location data object must be created in the journal before its values are exported
        // onto that symbol.
        getLocation().exportCreationOfDPInJournal
            (journal, locationJournalSymbol);
        getLocation().exportAsJournal(journal, locationJournalSymbol);

        // Both coordinate systems are optional and are journaled only when set.
        ReferenceCoordinateSystem refCys = getReferenceCoordinateSystem();
        if (refCys != null)
        {
            String[] refCsysArgs = new String[]{CadExportJournalUtilities.
                asJournal(journal, refCys)};
            journal.methodToJournal(featureName,
                                    "setReferenceCoordinateSystem",
                                    refCsysArgs);
        }

        if (getImportedCoordinateSystem() != null)
        {
            String coordinateSystemJournalSymb = CadExportJournalUtilities.
                asJournal(journal, getImportedCoordinateSystem());
            String[] csysArgs = new String[]{coordinateSystemJournalSymb};

            journal.methodToJournal
                (featureName, "setImportedCoordinateSystem", csysArgs);
        }

        // Base-class data is exported last, after the creation call and its setters have been
        // written.
        super.exportFeatureConcreteData(journal, featureManagerJournalName);
    }

    @Override
    public String journalChild(ClientServerObject child)
    {
        // The prefix is used only for the location; any other child takes its whole path from the
        // superclass.
        String j = asJournalSymbol() + ".";

        // This is an identity comparison against the object currently held under the location tag.
        if (child == getLocation())
        {
            j += "getLocation()";
        }
        else
        {
            j = super.journalChild(child);
        }
        return j;
    }
}
