package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.cadmodeler.ui.CreateShellFeaturePanel;
import star.common.ScalarPhysicalQuantityInput;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Part of the CAD Modeler API.
 * <tt>ShellFeature</tt> represents a shell feature in the CAD model.
 * <br>The input parameters for creating a <tt>Shell</tt> object is an
 * existing <tt>Body</tt> object and a thickness value.  Optional
 * <tt>Face</tt> objects specify the faces of the body that are to be removed.
 * @see Body
 */
@StarBean(display="Shell", 
          hint="Shelling Body Feature", 
          visualId="shellFeatureIcon")
public class ShellFeature extends BodyFeature
{
    /** Tag String for the thickness property */
    public final static String THICKNESS_TAG        = "Thickness";

    
    public ShellFeature(ClientServerObjectKey key)
    {
        super(key);
    }


    @Override
    public SourceEditorPanel getEditPanel()
    {
        return new CreateShellFeaturePanel(this);
    }

    /**
     * Method to get whether the shell feature should be created on the inward
     * or outward side of the face.
     *
     * @return <tt>true</tt> if the feature shells out.
     * @see #setOutward(boolean)
     */
    public boolean getOutward()
    {
        return getBoolean("Outward");
    }

    /**
     * Method to set whether the shell feature should be created on the inward
     * or outward side of the face.
     *
     * @param mode set this value to <tt>true</tt> if the feature shells out.
     * @see #getOutward()
     */
    public void setOutward(boolean mode)
    {
        set("Outward", mode);
    }

    /**
     * Method to get the thickness of the shell feature.
     * <p>Use this method with the corresponding scalar setter method to
     * access the scalar physical property, dimension or vector magnitude.
     *
     * @return the thickness of the shell feature
     */
    public CadModelScalarQuantity getThickness()
    {
        // Thickness is a named child. journalChild and export refer to it as getThickness(), and
        // journalChild matches it by identity.
        return (CadModelScalarQuantity) getClientServerObject("Thickness");
    }

    /**
     * Method to set the removed faces of a shell feature.
     * <br>The removed faces are the faces to be removed from the body.
     *
     * @param faces a <tt>Collection</tt> of the removed faces
     * @see Face
     */
    public void setRemovedFaces(Collection<Face> faces)
    {
        // Null entries are dropped first, and the same filtered vector goes to both the journal
        // and the server command.
        Vector<Face> faceVec = removeNullEntities(faces);
        NeoJournableArgument[] argsArray = { new NeoJournalObjectVectorArg(faceVec) };
        // Journaled before the command runs.
        methodToJournal("setRemovedFaces", argsArray);
        NeoProperty args = new NeoProperty();
        args.put("Shell", this);
        // Faces are passed as topological entities, unlike CadFilter objects, which are added as
        // client-server objects.
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "RemovedFaces", faceVec);
        execute("SetRemovedFaces", args);
    }

    /**
     * Method to get the removed faces of a shell feature.
     * <br>The removed faces are the faces to be removed from the body.
     *
     * @return a <tt>Collection</tt> of the removed faces
     * @see Face
     * @see #setRemovedFaces(Collection)
     */
    public Vector<Face> getRemovedFaces()
    {
        NeoProperty args = new NeoProperty();
        args.put("Shell", this);
        NeoProperty response = execute("GetRemovedFaces", args);
        // Faces are resolved through the CAD object repository, not the object registry used for
        // CadFilter objects.
        return getModel().getCadObjectRepository().getObjectVector(response, "RemovedFaces");
    }

    /**
     * Method to set the removed <tt>CadFilter</tt> objects of a shell feature.
     * <br>The CadFilters objects are created for removed faces after shelling
     * the body.
     *
     * @param cadFilters a <tt>Collection</tt> of the removed <tt>CadFilter</tt> objects
     */
    public void setRemovedCadFilters(Collection<CadFilter> cadFilters)
    {
        Vector<CadFilter> filterVec = removeNullEntities(cadFilters);
        NeoJournableArgument[] argsArray = { new NeoJournalObjectVectorArg(filterVec) };
        methodToJournal("setRemovedCadFilters", argsArray);
        NeoProperty args = new NeoProperty();
        args.put("Shell", this);
        NeoCommandHelper.addClientServerObjectsTo(args, "RemovedCadFilters", filterVec);
        execute("SetRemovedCadFilters", args);
    }

    /**
     * Method to get the removed <tt>CadFilter</tt> objects of a shell feature.
     * <br>The CadFilters objects are created for removed faces after shelling
     * the body.
     *
     * @return a <tt>Collection</tt> of the removed <tt>CadFilter</tt> objects
     */
    public Vector<CadFilter> getRemovedCadFilters()
    {
        NeoProperty args = new NeoProperty();
        args.put("Shell", this);
        NeoProperty response = execute("GetRemovedCadFilters", args);
        return response.getObjectVector("RemovedCadFilters", getObjectRegistry());
    }



    /**
     * Method to get the thickness for the <tt>Shell</tt> object.
     *
     * @return the provided thickness
     */
    @Internal
    @StarBeanProperty(display="Thickness", 
                      hint="Shell Thickness")
    public ScalarPhysicalQuantityInput getThicknessInput()
    {
        // Each read notifies thickness observers with THICKNESS_TAG before the input is returned,
        // so observers fire even when nothing changed.
        getThickness().getPropertyChangeObservable().notifyObservers(THICKNESS_TAG);
        return getThickness().getInput();
    }

    /**
     * Method to set the thickness for the <tt>Shell</tt> object.
     *
     * @param thickness the provided thickness
     *
     * @see #getThicknessInput()
     */
    @Internal
    public void setThicknessInput(ScalarPhysicalQuantityInput thickness)
    {
        getThickness().setInput(thickness);
        // Marks the change as made by the client, as the other bean-property setters do.
        setPropertyChangedFromClient();
    }



    /**
     * Method to get whether the shell feature should be created on the inward
     * or outward side of the face.
     *
     * @return set this value to <tt>true</tt> if the feature shells out.
     * @see #setOutwardFlag(boolean)
     */
    @Internal
    @StarBeanProperty(display="Shell Outward", 
                      hint="Shell Outward Option")
    public boolean getOutwardFlag()
    {
        return getOutward();
    }

    /**
     * Method to set whether the shell feature should be created on the inward
     * or outward side of the face.
     *
     * @param flag set this value to <tt>true</tt> if the feature shells out.
     * @see #getOutwardFlag()
     */
    @Internal
    public void setOutwardFlag(boolean flag)
    {
        setOutward(flag);
        setPropertyChangedFromClient();
    }

    /** Get the tolerance
     *
     * @return CadModelScalarQuantity
    */
    public CadModelScalarQuantity getTolerance()
    {
        return (CadModelScalarQuantity) getClientServerObject("Tolerance");
    }

    /**
     * Method to get the tolerance set on this Shell object.
     *
     * @return the provided tolerance
    */
    @Internal
    @StarBeanProperty(display="Tolerance", 
                      hint="Tolerance")
    public ScalarPhysicalQuantityInput getToleranceInput()
    {
        return getTolerance().getInput();
    }

    /**
     * Method to set the tolerance for this Shell object.
     *
     * @param tolerance the provided tolerance
     *
     * @see #getToleranceInput()
     */
    @Internal
    public void setToleranceInput(ScalarPhysicalQuantityInput tolerance)
    {
        getTolerance().setInput(tolerance);
        setPropertyChangedFromClient();
    }

    @Override
    public String journalChild(ClientServerObject child)
    {
        String j = asJournalSymbol() + ".";
        // Children are matched by identity. Anything else goes to the base class, and the prefix
        // built above is then discarded.
        if (child == getThickness())
        {
            j = j + "getThickness()";
        }
        else if (child == getTolerance())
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
     * Method to export the concrete data for this feature to a journal file.</p>
     *
     * Note.  This method is for internal use only.
     *
     * @param   journal the journal file to write to
     * @param   featureManagerJournalName journal name for the <tt>featureManager</tt> variable
     *
     * @see BodyFeature#exportFeatureConcreteData(CadExportJournal, String)
     */
    @Override    
    public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName)
    {
        String  featureName=null;
        
        featureName = journal.methodToJournal(featureManagerJournalName, "createShellFeature", null, this, ShellFeature.class);

        String thicknessJournalSymbol = featureName + ".getThickness()";
        String toleranceJournalSymbol = featureName + ".getTolerance()";

        // The creation of both quantities is written before either quantity's values.
        getThickness().exportCreationOfDPInJournal(journal, thicknessJournalSymbol);
        getTolerance().exportCreationOfDPInJournal(journal, toleranceJournalSymbol);
        
        getThickness().exportAsJournal(journal, thicknessJournalSymbol);
        getTolerance().exportAsJournal(journal, toleranceJournalSymbol);
        
        
        // A shell without a body writes no setBody call.
        if (getBody() != null)
        {
            String[]    arg1={CadExportJournalUtilities.asJournal(journal, getBody()) };
            journal.methodToJournal(featureName, "setBody", arg1);
        }
        
        String[]    arg2={CadExportJournalUtilities.asJournal(journal, getCadFilters()) };
        journal.methodToJournal(featureName, "setCadFilters", arg2);
        
        String[]    arg3={CadExportJournalUtilities.asJournal(journal, getOutward() ) };
        journal.methodToJournal(featureName, "setOutward", arg3);
        
        // Removed faces and removed filters are fetched from the server by command at export time.
        String[]    arg4={CadExportJournalUtilities.asJournal(journal, getRemovedFaces()) };
        journal.methodToJournal(featureName, "setRemovedFaces", arg4);
        
        String[]    arg5={CadExportJournalUtilities.asJournal(journal, getRemovedCadFilters() ) };
        journal.methodToJournal(featureName, "setRemovedCadFilters", arg5);
        
        // Base-class data is written last.
        super.exportFeatureConcreteData(journal, featureManagerJournalName);
    }

}
