/*
 * A sketch-based feature whose state on the server is a set of target faces, bodies and CAD
 * filters, several integer options, a projection-distance quantity, a direction axis, and optional
 * reference and imported coordinate systems. The setters for target lists strip null entries,
 * journal the call, then send a command; the matching getters ask the server through a command and
 * resolve the reply. exportFeatureConcreteData writes a journal that recreates the feature with
 * createSketchImprint, replays each setting on it, and then hands over to the parent export.
 * journalChild maps the distance and direction children to their accessor calls.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.cadmodeler.ui.CreateSketchImprintPanel;
import star.common.CoordinateInput;
import star.common.CoordinateSystem;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "SketchImprint", hint = "Sketch Imprint Feature", visualId = "imprintSketchFeatureIcon")
public class SketchImprint extends SketchBasedFeature
{
    public SketchImprint(ClientServerObjectKey key)
    {
        super(key);
    }

    @Override
    public SourceEditorPanel getEditPanel()
    {
        return new CreateSketchImprintPanel(this);
    }

    /**
     * Field-name constants. The first two equal the property keys read by getMaxProjectionDistance
     * and getDirectionAxis below.
     */
    public static final String PROJECTION_DISTANCE_FLD = "MaxProjectionDistance";
    public static final String DIRECTION_AXIS_FLD = "DirectionAxis";
    public static final String DIRECTION_FLD = "Direction";

    public void setImprintFaces(Collection<Face> faces)
    {
        // Null entries are dropped first, so the journal and the command see the same list. The
        // call is journaled before the command runs.
        Vector<Face> faceVec = removeNullEntities(faces);
        NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(faceVec)};
        methodToJournal("setImprintFaces", argsArray);

        NeoProperty args = new NeoProperty();
        args.put("SketchImprint", this);
        // Faces are added with CadObjectCommandHelper.addTopologicalEntitiesTo, while bodies and
        // filters use NeoCommandHelper.addClientServerObjectsTo.
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "ImprintFaces", faceVec);
        execute("SetImprintFaces", args);
    }

    public Vector<Face> getImprintFaces()
    {
        NeoProperty args = new NeoProperty();
        args.put("SketchImprint", this);
        NeoProperty response = execute("GetImprintFaces", args);
        // Faces in the reply are resolved through the model's CAD object repository, while bodies
        // and filters are resolved through the object registry.
        return getModel().getCadObjectRepository().getObjectVector(response, "ImprintFaces");
    }

    public void setImprintBodies(Collection<Body> bodies)
    {
        Vector<Body> bodyVec = removeNullEntities(bodies);
        NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(bodyVec)};
        methodToJournal("setImprintBodies", argsArray);

        NeoProperty args = new NeoProperty();
        args.put("SketchImprint", this);
        NeoCommandHelper.addClientServerObjectsTo(args, "ImprintBodies", bodyVec);
        execute("SetImprintBodies", args);
    }

    public Vector<Body> getImprintBodies()
    {
        NeoProperty args = new NeoProperty();
        args.put("SketchImprint", this);
        NeoProperty response = execute("GetImprintBodies", args);
        return response.getObjectVector("ImprintBodies",getObjectRegistry());
    }
    public void setImprintCadFilters(Collection<CadFilter> cadFilters)
    {
        Vector<CadFilter> filterVec = removeNullEntities(cadFilters);
        NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(filterVec)};
        methodToJournal("setImprintCadFilters", argsArray);

        NeoProperty args = new NeoProperty();
        args.put("SketchImprint", this);
        NeoCommandHelper.addClientServerObjectsTo(args, "ImprintCadFilters", filterVec);
        execute("SetImprintCadFilters", args);
    }

    public Vector<CadFilter> getImprintCadFilters()
    {
        NeoProperty args = new NeoProperty();
        args.put("SketchImprint", this);
        NeoProperty response = execute("GetImprintCadFilters", args);
        return response.getObjectVector("ImprintCadFilters",getObjectRegistry());
    }

    public int getImprintOption()
    {
        return getInt("ImprintOption");
    }

    /**
     * No range check is made here; the integer is stored directly under ImprintOption, as with the
     * other option setters.
     */
    public void setImprintOption(int option)
    {
        set("ImprintOption", option);
    }

    public CadModelScalarQuantity getMaxProjectionDistance()
    {
        return (CadModelScalarQuantity) getClientServerObject("MaxProjectionDistance");
    }

    public CoordinateSystem getImportedCoordinateSystem()
    {
        return (CoordinateSystem) getClientServerObject("ImportedCoordinateSystem");
    }

    public void setImportedCoordinateSystem(CoordinateSystem csys)
    {
        set("ImportedCoordinateSystem", csys);
    }

    /**
     * @deprecated use getDirectionAxis()
     */
    @Deprecated
    public CadModelCoordinate getDirection()
    {
        // Kept as an alias that returns exactly what getDirectionAxis returns.
        return getDirectionAxis();
    }

    public CadModelCoordinate getDirectionAxis()
    {
        return (CadModelCoordinate) getClientServerObject("DirectionAxis");
    }

    public void setDirection(DoubleVector direction)
    {
        // Changes the vector inside the existing DirectionAxis object instead of replacing the
        // object.
        getDirectionAxis().setVector(direction);
    }

    @Internal
    @StarBeanProperty(display = "DirectionAxis", hint = "DirectionAxis")
    public CoordinateInput getDirectionInput()
    {
        // Every read of the input first fires a DirectionAxis property-change notification on the
        // axis, so even a plain getter call reaches observers.
        getDirectionAxis().getPropertyChangeObservable().notifyObservers("DirectionAxis");
        return getDirectionAxis().getInput();
    }

    @Internal
    public void setDirectionInput(CoordinateInput origin)
    {
        getDirectionAxis().setInput(origin);
        // After the axis input is replaced, the feature marks its properties as changed from the
        // client.
        setPropertyChangedFromClient();
    }

    public int getCoordinateSystemOption()
    {
        return getInt("CoordinateSystemOption");
    }

    public void setCoordinateSystemOption(int option)
    {
        set("CoordinateSystemOption", option);
    }

    public ReferenceAxis getReferenceAxis()
    {
        return (ReferenceAxis) getClientServerObject("ReferenceAxis");
    }

    public void setReferenceAxis(ReferenceAxis refAxis)
    {
        set("ReferenceAxis", refAxis);
    }

    public ReferenceCoordinateSystem getReferenceCoordinateSystem()
    {
        return (ReferenceCoordinateSystem) getClientServerObject("ReferenceCoordinateSystem");
    }

    public void setReferenceCoordinateSystem(ReferenceCoordinateSystem refCsys)
    {
        set("ReferenceCoordinateSystem", refCsys);
    }

    public int getDirectionOption()
    {
        return getInt("DirectionOption");
    }

    public void setDirectionOption(int directionOption)
    {
        set("DirectionOption", directionOption);
    }

    public int getProjectionOption()
    {
        return getInt("ProjectionOption");
    }

    public void setProjectionOption(int projectionOption)
    {
        set("ProjectionOption", projectionOption);
    }

    @Override
    public String journalChild(ClientServerObject child)
    {
        // As in the other journalChild overrides, the prefix is discarded when the parent handles
        // the child. The distance child, for example, becomes symbol.getMaxProjectionDistance().
        String j = asJournalSymbol() + ".";
        if (child == getMaxProjectionDistance())
        {
            j += "getMaxProjectionDistance()";
        }
        else if (child == getDirectionAxis())
        {
            j += "getDirectionAxis()";
        }
        else
        {
            j = super.journalChild(child);
        }
        return j;
    }

    @Override
    public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName) 
    {        
        journal.addComment("//Exporting SketchImprint feature :" + getPresentationName());

        // createSketchImprint is journaled on the feature manager, and the returned name is the
        // symbol that every later journaled call targets.
        String featureName = journal.methodToJournal(featureManagerJournalName, "createSketchImprint", null, this, SketchImprint.class);
        String distanceJournalSymbol = featureName + ".getMaxProjectionDistance()";
        String directionAxisSymbol = featureName + ".getDirectionAxis()";

        // Creation is exported for both child quantities before either one's values, so each value
        // export refers to an object the journal already creates.
        getMaxProjectionDistance().exportCreationOfDPInJournal(journal, distanceJournalSymbol);
        getDirectionAxis().exportCreationOfDPInJournal(journal, directionAxisSymbol);

        getMaxProjectionDistance().exportAsJournal(journal, distanceJournalSymbol);
        getDirectionAxis().exportAsJournal(journal, directionAxisSymbol);

        {
            // Target lists are exported as read back from the server through the getters, in the
            // order bodies, faces, filters.
            String args[] = new String[]{CadExportJournalUtilities.asJournal(journal, getImprintBodies())};
            journal.methodToJournal(featureName, "setImprintBodies", args);
        }

        {
            String args[] = new String[]{CadExportJournalUtilities.asJournal(journal, getImprintFaces())};
            journal.methodToJournal(featureName, "setImprintFaces", args);
        }

        {
            String args[] = new String[]{CadExportJournalUtilities.asJournal(journal, getImprintCadFilters())};
            journal.methodToJournal(featureName, "setImprintCadFilters", args);
        }

        {
            String args[] = new String[]{CadExportJournalUtilities.asJournal(journal, getImprintOption())};
            journal.methodToJournal(featureName, "setImprintOption", args);
        }
        
        {
            String args[] = new String[]{CadExportJournalUtilities.asJournal(journal, getDirectionOption())};
            journal.methodToJournal(featureName, "setDirectionOption", args);
        }
        
        // The reference axis and reference coordinate system are written only when set, while
        // every option value around them is always written.
        if(getReferenceAxis() != null)
        {
            String args[] = new String[]{CadExportJournalUtilities.asJournal(journal, getReferenceAxis())};
            journal.methodToJournal(featureName, "setReferenceAxis", args);
        }
        
        {
            String args[] = new String[]{CadExportJournalUtilities.asJournal(journal, getProjectionOption())};
            journal.methodToJournal(featureName, "setProjectionOption", args);
        }
        
        {
            String args[] = new String[]{CadExportJournalUtilities.asJournal(journal, getCoordinateSystemOption())};
            journal.methodToJournal(featureName, "setCoordinateSystemOption", args);
        }
        
        if(getReferenceCoordinateSystem() != null)
        {
            String args[] = new String[]{CadExportJournalUtilities.asJournal(journal, getReferenceCoordinateSystem())};
            journal.methodToJournal(featureName, "setReferenceCoordinateSystem", args);
        }
        
        
        // One journal symbol for the imported coordinate system is applied both to the feature and
        // to the direction axis through setCoordinateSystem, so on replay both use the same
        // system.
        String coordinateSystemJournalSymb  = CadExportJournalUtilities.asJournal(journal, getImportedCoordinateSystem());
        String args[] = new String[]{coordinateSystemJournalSymb};
        journal.methodToJournal(featureName, "setImportedCoordinateSystem", args);
        journal.methodToJournal(directionAxisSymbol, "setCoordinateSystem", args);
        
        // The parent export runs last, after every imprint-specific setting.
        super.exportFeatureConcreteData(journal, featureManagerJournalName);       
    }

}
