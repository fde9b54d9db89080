package star.cadmodeler;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.cadmodeler.ui.SewSheetBodiesPanel;
import star.common.ScalarPhysicalQuantityInput;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Part of the CAD Modeler API.
 * The <tt>SewSheetBodiesFeature</tt> class defines an interface for 
 * <tt>SewSheetBodies</tt> object.
 * <tt>SewSheetBodies</tt> object also have a tolerance attribute.
 */
@StarBean(display="Sew Sheet Bodies", 
          hint="Sew Sheet Bodies Feature", 
          visualId="sewSheetBodiesActionIcon")
public class SewSheetBodiesFeature extends BodiesFeature
{

    public SewSheetBodiesFeature(ClientServerObjectKey key)
    {
        super(key);
    }


    @Override
    public SourceEditorPanel getEditPanel()
    {
        return new SewSheetBodiesPanel(this);
    }

    /**
     * Whether the feature can highlight an input data prototype when editing
     * the feature.
     *
     * @return whether the feature can highlight the input data prototype
     *
     * @see Feature#doHighlight()
     */
    @Override    
    public boolean doHighlight()
    {
        // Override to prevent the base class from highlighting
        // the input data prototypes.
        return false;
    }


    /** 
     * Get the tolerance of this sewing feature.
     *
     * @return the <tt>CadModelScalarQuantity</tt> object representing
     * the tolerance of this sewing feature.
     */
    public CadModelScalarQuantity getTolerance()
    {
        // The tolerance is a child object looked up by name. journalChild compares children
        // against this result by identity, so a child is journaled as getTolerance() only if this
        // lookup returns that same object.
        return (CadModelScalarQuantity) getClientServerObject("Tolerance");
    }

    /**
     * Method to get the value of boolean to convert the sewed sheet body to solid body.
     * 
     * @return boolean value representing convert to solid flag,
     * that is <tt>true</tt> if the resulting body from the sewing operation is
     * to be made into a solid body (if possible), otherwise <tt>false</tt>.
     */
    public boolean getConvertToSolid()
    {
        return getBoolean("ConvertToSolid");
    }

    /**
     * Method to set the value to convert the sewed sheet body to solid body.
     * 
     * @param mode boolean value representing convert to solid flag, 
     * that is <tt>true</tt> if the resulting body from the sewing operation is
     * to be made into a solid body (if possible), otherwise <tt>false</tt>.
     */
    public void setConvertToSolid(boolean mode)
    {
        set("ConvertToSolid", mode);
    }


    /**
     * Method to get the flag to create a body from each set of sheet bodies
     * individually, rather than combining them into a single body.
     *
     * @return <tt>true</tt> if a body will be created from each set of sheet bodies
     * selected for sewing, and <tt>false</tt> otherwise
     */
    public boolean getSewIndependently()
    {
        // Reads the same "SewBodiesIndependently" property that setSewBodiesIndependently writes.
        // The getter and setter names differ, but they share one key.
        return getBoolean("SewBodiesIndependently");
    }

    /**
     * Method to set the flag to create a body from each set of sheet bodies
     * individually, rather than combining them into a single body.
     *
     * @param mode whether to create a body from each set of sheet bodies separatly
     */
    public void setSewIndependently(boolean mode)
    {
        // Both setters write the single "SewBodiesIndependently" property, so a value set through
        // either is read back by getSewIndependently.
        setSewBodiesIndependently(mode);
    }

    /**
     * Method to set the flag to create a <tt>Body</tt> object from each set of sheet bodies
     * individually, rather than combining them into a single <tt>Body</tt> object.
     *
     * @param mode boolean value representing sewing preference,
     * that is, <tt>true</tt> if a <tt>Body</tt> object will be created from each set of sheet bodies selected 
     * for sewing, and <tt>false</tt> otherwise.
     */
    public void setSewBodiesIndependently(boolean mode)
    {
        set("SewBodiesIndependently", mode);
    }

    /**
     * Method to get the desired tolerance set on this <tt>SewSheetBodies</tt> object.
     *
     * @return the provided tolerance
     */
    @Internal
    @StarBeanProperty(display="Sewing Tolerance", 
                      hint="Sewing Tolerance")
    public ScalarPhysicalQuantityInput getToleranceInput()
    {
        return getTolerance().getInput();
    }

    /**
     * Method to set the desired tolerance for this <tt>SewSheetBodies</tt> object.
     *
     * @param tolerance the provided tolerance
     *
     * @see #getToleranceInput()
     */
    @Internal  
    public void setToleranceInput(ScalarPhysicalQuantityInput tolerance)
    {
        getTolerance().setInput(tolerance);
        // The Flag and Input setters used as bean properties also mark the change as made by the
        // client. The plain setters do not.
        setPropertyChangedFromClient();
    }

    /**
     * Method to get whether sewing should attempt to form a solid from the resulting sheet body.  
     * This option has no effect if the resulting sheet body is already a solid.
     *
     * @return <tt>true</tt> if a solid should be formed. (<tt>false</tt> otherwise). 
     * @see #setConvertToSolidFlag(boolean)
     */
    @Internal
    @StarBeanProperty(display="Attempt to Form Solid", 
                      hint="Attempt to Form Solid")
    public boolean getConvertToSolidFlag()
    {
        return getConvertToSolid();
    }    
    
    /**
     * Method to set whether sewing should attempt to form a solid from the resulting sheet body.
     * This option has no effect if the resulting sheet body is already a solid.
     *
     * @param flag whether a solid should be formed
     * @see #getConvertToSolidFlag()
     */
    @Internal    
    public void setConvertToSolidFlag(boolean flag)
    {
        setConvertToSolid(flag);
        setPropertyChangedFromClient();
    }

    /**
     * Method to get whether the option to sew bodies independently should be shown.
     * The "Sew Bodies Independently" option will be shown if the feature being edited has
     * a creation version greater than 2.
     *
     * @return true if the feature being edited has a creation version greater than 2.
     */
    public boolean showSewBodiesIndependentlyOption()
    {
        // Reads the same ConcreteFeatureCreation property as getConcreteFeatureCreationVersion.
        // For example, version 2 hides the option and versions 3 and above show it. Version 3 is
        // also where export stops journaling createSewSheetBodies2.
        int version = getInt("ConcreteFeatureCreation");
        return (version > 2);
    }

    /**
     * Method to get whether sewing sheet bodies are created one set at a time or
     * all sheet bodies together, based on the inputs. For example, if there are 3 sheet
     * bodies as input and if the option to sew each set of sheet bodies independently is
     * set, then 3 solid bodies will be created (one from each sheet body). If the option is 
     * not set, then all 3 sheet bodies will be combined into a single solid body (or sheet body 
     * if solid cannot be formed).
     *
     * @return <tt>true</tt> if sheet bodies are sewed one set at a time.
     * @see #setSewIndependentlyFlag(boolean)
     */
    @Internal
    @StarBeanProperty(display="Sew Bodies Independently", 
                      hint="Sew Bodies Independently")
    public boolean getSewIndependentlyFlag()
    {
        return getSewIndependently();
    }    
    
    /**
     * Method to set whether sheet bodies are created one set at a time or
     * all sheet bodies together, based on the inputs. For example, if there are 3 sheet
     * bodies as input and if the option to sew each set of sheet bodies independently is
     * set, then 3 solid bodies will be created (one from each sheet body). If the option is 
     * not set, then all 3 sheet bodies will be combined into a single solid body (or sheet body
     * if solid cannot be formed).
     *
     * @param flag set to <tt>true</tt> if sheet bodies should be sewed one set at a time.
     * @see #getSewIndependentlyFlag()
     */
    @Internal
    public void setSewIndependentlyFlag(boolean flag)
    {
        setSewIndependently(flag);
        setPropertyChangedFromClient();
    }

    @Override
    public String journalChild(ClientServerObject child)
    {
        String j = asJournalSymbol() + ".";
        // Children are matched by identity. Any other child is journaled by the base class, and
        // the prefix built above is then discarded.
        if (child == getTolerance())
        {
            j = j + "getTolerance()";
        }
        else
        {
            j = super.journalChild(child);
        }
        return(j);
    }
    
    /**
     * Method to get the version of this feature.</p>
     *
     * Note.  This method is for internal use only.
     *
     * @return the feature's version
     *
     * @see #setConcreteFeatureCreationVersion(int)
     */
    public int getConcreteFeatureCreationVersion()
    {
        return getInt("ConcreteFeatureCreation");
    }

    /**
     * Method to set the version of this feature.</p>
     *
     * Note.  This method is for internal use only.
     *
     * @param version the version of the feature
     *
     * @see #getConcreteFeatureCreationVersion()
     */
    @Internal
    public void setConcreteFeatureCreationVersion(int version)
    {
        set("ConcreteFeatureCreation", version);
    }

    /**
     * Method to export the concrete data for this feature to a journal file.</p>
     *
     * Note.  This method is for internal use only.
     *
     * @param   journal the journal file to write to
     * @param   featureManagerJournalName journal name for the <tt>featureManager</tt> variable
     *
     * @see BodiesFeature#exportFeatureConcreteData(CadExportJournal, String)
     */
    @Override    
    public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName)
    {
        String  featureName=null;
        
        // The creation method journaled depends on the stored version. Below 3 gives
        // createSewSheetBodies2, exactly 3 gives createSewSheetBodiesFeature, and 4 and above give
        // createSewSheetBodiesFeature2.
        if (getConcreteFeatureCreationVersion() < 3)
            featureName = journal.methodToJournal(featureManagerJournalName, "createSewSheetBodies2", null, this, SewSheetBodiesFeature.class);
        else if (getConcreteFeatureCreationVersion() < 4)
            featureName = journal.methodToJournal(featureManagerJournalName, "createSewSheetBodiesFeature", null, this, SewSheetBodiesFeature.class);
        else
            featureName = journal.methodToJournal(featureManagerJournalName, "createSewSheetBodiesFeature2", null, this, SewSheetBodiesFeature.class);
        
        // always set the ConcreteFeatureCreationVersion
        String[]    args={CadExportJournalUtilities.asJournal(journal, getConcreteFeatureCreationVersion() ) };
        // Journaled right after creation for every version. A replayed feature therefore keeps the
        // version that chooses its creation call and decides whether the independent-sewing option
        // is shown.
        journal.methodToJournal(featureName, "setConcreteFeatureCreationVersion", args);

        String toleranceJournalSymbol = featureName + ".getTolerance()";
        // The tolerance's creation is written before its values, so the value calls that follow
        // refer to an object the journal has already created.
        getTolerance().exportCreationOfDPInJournal(journal, toleranceJournalSymbol);       

        getTolerance().exportAsJournal(journal, toleranceJournalSymbol);

        String[]    args1={CadExportJournalUtilities.asJournal(journal, getConvertToSolid() ) };
        journal.methodToJournal(featureName, "setConvertToSolid", args1);
        
        String[]    args2={CadExportJournalUtilities.asJournal(journal, getSewIndependently()) };
        // Written for every version, including versions below 3 where the option is not shown.
        journal.methodToJournal(featureName, "setSewIndependently", args2);
       
        // Base-class data is written after the sewing settings.
        super.exportFeatureConcreteData(journal, featureManagerJournalName);
    }
    
}
