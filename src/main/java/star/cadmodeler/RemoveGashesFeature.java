package star.cadmodeler;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.cadmodeler.ui.RemoveGashesPanel;
import star.common.ScalarPhysicalQuantityInput;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * ClientServer Feature class for Remove Gashes Feature
 */
@StarBean(display = "Remove Gashes", hint = "Remove Gashes Feature",
    visualId = "RepairGashes")

public class RemoveGashesFeature extends BodiesFeature
{
    public RemoveGashesFeature(ClientServerObjectKey key)
    {
        super(key);
    }

    @Override
    public SourceEditorPanel getEditPanel()
    {
        return new RemoveGashesPanel(this);
    }

    /////////////////////////////////////////////////////////////////
    //  gash width
    /////////////////////////////////////////////////////////////////
    /** Tag used for Gash Width */
    public static final String GASH_WIDTH_TAG = "GashWidth";

    /**
     * Gets the Gash Width used by this remove gashes feature.
     *
     * @return The Gash Width used by this remove gashes feature.
     */
    public CadModelScalarQuantity getGashWidth()
    {
        return (CadModelScalarQuantity) getClientServerObject(GASH_WIDTH_TAG);
    }

    /**
     * Retrieves the input field of the gash width for this feature.
     *
     * @return The input field of the gash width for this feature.
     */
    @Internal
    @StarBeanProperty(display = "Gash Width", hint = "Gash Width ")
    public ScalarPhysicalQuantityInput getGashWidthInput()
    {
        // Observers of the width tag are notified before the input is handed out, as the other
        // quantity inputs do.
        getGashWidth().getPropertyChangeObservable().notifyObservers(GASH_WIDTH_TAG);
        return getGashWidth().getInput();
    }

    @Internal
    public void setGashWidthInput(ScalarPhysicalQuantityInput v)
    {
        // The new input is applied before the feature is marked as changed from the client.
        getGashWidth().setInput(v);
        setPropertyChangedFromClient();
    }

    /////////////////////////////////////////////////////////////////
    //  gash aspect ratio
    /////////////////////////////////////////////////////////////////
    /** Tag used for Gash Aspect */
    public static final String GASH_ASPECT_TAG = "GashApsect";

    /** Tag used for Gash Aspect Ratio */
    public static final String GASH_ASPECT_RATIO_TAG = "AspectRatio";

    /**
     * Gets the Gash Aspect used by this remove gashes feature.
     *
     * @return The Gash Aspect used by this remove gashes feature.
     */
    public CadModelScalarQuantity getGashApsect()
    {
        // This reads the property stored under GASH_ASPECT_RATIO_TAG ("AspectRatio"), the same tag
        // notified in getGashApsectInput.
        return (CadModelScalarQuantity) getClientServerObject(GASH_ASPECT_RATIO_TAG);
    }

    /**
     * Retrieves the input field of the gash Aspect ratio for this feature.
     *
     * @return The input field of the gash aspect ratio for this feature.
     */
    @Internal
    @StarBeanProperty(display = "Gash Aspect Ratio", hint = "Gash Apect Ratio")
    public ScalarPhysicalQuantityInput getGashApsectInput()
    {
        getGashApsect().getPropertyChangeObservable().notifyObservers(GASH_ASPECT_RATIO_TAG);
        return getGashApsect().getInput();
    }

    @Internal
    public void setGashApsectInput(ScalarPhysicalQuantityInput v)
    {
        // The new input is applied before the feature is marked as changed from the client.
        getGashApsect().setInput(v);
        setPropertyChangedFromClient();
    }

    ///////////////////////////////////////////////////////////////////////
    // convertToSolid flag
    ///////////////////////////////////////////////////////////////////////

    /**
     * Gets whether this feature attempts to form a solid.
     *
     * @return true if this feature attempts to form a solid.
     */
    public boolean getConvertToSolid()
    {
        return getBoolean("ConvertToSolid");
    }

    public void setConvertToSolid(boolean mode)
    {
        set("ConvertToSolid", mode);
    }

    @Internal
    @StarBeanProperty(display = "Attempt to Form Solid", hint = "Attempt to Form Solid")
    public boolean getConvertToSolidFlag()
    {
        // The Flag pair wraps the plain accessors for the property sheet; only the setter also
        // marks a client change.
        return getConvertToSolid();
    }

    @Internal
    public void setConvertToSolidFlag(boolean flag)
    {	
        setConvertToSolid(flag);
        setPropertyChangedFromClient();
    }

    @Override
    public String journalChild(ClientServerObject child)
    {
        String j = asJournalSymbol() + ".";
        // The getter paths here must match the journal symbols built in exportFeatureConcreteData.
        if (child == getGashWidth())
        {
            j += "getGashWidth()";
        }
        else if (child == getGashApsect())
        {
            j += "getGashApsect()";
        }
        else
        {
            j = super.journalChild(child);
        }
        return j;
    }

    @Override
    public void exportFeatureConcreteData(CadExportJournal journal, 
        String featureManagerJournalName)
    {
        // The create call takes no arguments; both quantities and the solid flag are set
        // afterwards on the returned symbol.
        String featureName =  journal.methodToJournal
                (featureManagerJournalName, "createRemoveGashesFeature", null, this, 
                RemoveGashesFeature.class);

        String gashWidtheJournalSymbol = featureName + ".getGashWidth()";
        String gashAspectJournalSymbol = featureName + ".getGashApsect()";

        // Both data objects are created before either value is exported.
        getGashWidth().exportCreationOfDPInJournal(journal, gashWidtheJournalSymbol);
        getGashApsect().exportCreationOfDPInJournal(journal, gashAspectJournalSymbol);

        getGashWidth().exportAsJournal(journal, gashWidtheJournalSymbol);
        getGashApsect().exportAsJournal(journal, gashAspectJournalSymbol);

        // The boolean is converted to its journal text form.
        String[] args = new String[] { CadExportJournalUtilities.asJournal(journal, getConvertToSolid()) };
        journal.methodToJournal(featureName, "setConvertToSolid", args);	

        // Base-class data is exported after this feature's own settings.
        super.exportFeatureConcreteData(journal, featureManagerJournalName);

    }

}
