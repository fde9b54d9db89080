/*
 * Holds the settings of a CAD feature that thickens bodies or selected faces: side option, input
 * type, thickness and tolerance quantities, and the selected bodies, faces and body groups. Simple
 * values are read and written by key. Selections go through named Get and Set commands that carry
 * the feature itself as the "Feature" argument. Each selection setter drops null entries, writes
 * itself to the journal, and then runs its command. The bean accessors expose direction, thickness
 * and tolerance to the property panel and flag edits as coming from the client. Export writes a
 * replayable journal: create the feature, define and set both quantities, then selections, options
 * and base class data.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.cadmodeler.ui.CreateThickenSheetBodiesPanel;
import star.common.ScalarPhysicalQuantityInput;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

@StarBean(display = "Thicken Body", hint = "Thicken Body Feature",
                   visualId = "thickenSheetBodyIcon")
public class ThickenSheetBodies extends Feature
{
    /**
     * One tag is shared by the int getter and setter, the enum getter and the StarBeanProperty
     * link, so the panel and the int accessors address the same stored value.
     */
    private static final String THICKEN_SIDE_OPTION_TAG = "ThickenSideOption";
    public static final String THICKNESS_TAG = "Thickness";

    public ThickenSheetBodies(ClientServerObjectKey key)
    {
        super(key);
    }

    @Override
    public SourceEditorPanel getEditPanel()
    {
        return new CreateThickenSheetBodiesPanel(this);
    }
    
    public int getThickenSideOption()
    {
        // The raw int matches ThickenSideOption.getValue(): 0 is FrontSide, 1 is BackSide, 2 is
        // EvenlyBothSides.
        return getInt(THICKEN_SIDE_OPTION_TAG);
    }
    
    /**
     * Unlike the enum overload below, this only stores the int and does not call
     * setPropertyChangedFromClient.
     */
    public void setThickenSideOption(int option)
    {
        set(THICKEN_SIDE_OPTION_TAG, option);
    }

    public CadModelScalarQuantity getThickness()
    {
        // The literal "Thickness" equals THICKNESS_TAG; getTolerance fetches its child the same
        // way under "Tolerance".
        return (CadModelScalarQuantity) getClientServerObject("Thickness");
    }
    
    public void setThickenInputType(int type)
    {
        set("ThickenInputType", type);
    }
    
    public int getThickenInputType()
    {
        return getInt("ThickenInputType");
    }
    
    public void setBodies(Collection<Body> bodies)
    {
        // Nulls are filtered once, so the journal entry and the command both receive the same
        // vector.
        Vector<Body> bodiesVec = removeNullEntities(bodies);
        NeoJournalObjectVectorArg arg0 = new NeoJournalObjectVectorArg(bodiesVec);
        NeoJournableArgument[] argsArray = {arg0};
        
        // The call is journalled under its own method name with the filtered bodies, so replay
        // calls setBodies again with those bodies.
        methodToJournal("setBodies",argsArray);

        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        NeoCommandHelper.addClientServerObjectsTo(args, "Bodies", bodiesVec);
        // The bodies travel as client-server objects under "Bodies", next to the feature itself.
        execute("SetFeatureBodies", args);
    }
    
    public Vector<Body> getBodies()
    {
        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        NeoProperty response = execute("GetFeatureBodies", args);
        // Returned bodies are resolved through the object registry. Faces in getFaces are instead
        // resolved through the model's CAD object repository.
        return response.getObjectVector("Bodies", getObjectRegistry());
    }
    
    public Vector<Face> getFaces()
    {
        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        NeoProperty response = execute("GetFeatureFaces", args);
        return getModel().getCadObjectRepository().getObjectVector(response, "Faces");
    }

    public void setThickenFaces(Collection<Face> faces)
    {
        Vector<Face> faceVec = removeNullEntities(faces);
        NeoJournalObjectVectorArg arg0 = new NeoJournalObjectVectorArg(faceVec);
        NeoJournableArgument[] argsArray = {arg0};
        
        methodToJournal("setThickenFaces",argsArray);
        
        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        // Faces are added as topological entities, not as client-server objects like bodies and
        // body groups.
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", faceVec);
        execute("SetFeatureFaces", args);

    }
    
    public void setBodyGroups(Collection<BodyGroup> bodyGroups)
    {
        // The vector holds body groups despite its name. It follows the same filter, journal and
        // execute steps as setBodies.
        Vector<BodyGroup> bodiesVec = removeNullEntities(bodyGroups);
        NeoJournalObjectVectorArg arg0 = new NeoJournalObjectVectorArg(bodiesVec);
        NeoJournableArgument[] argsArray = {arg0};
        
        methodToJournal("setBodyGroups",argsArray);
        
        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        NeoCommandHelper.addClientServerObjectsTo(args, "BodyGroups", bodiesVec);
        execute("SetFeatureBodyGroups", args);

    }

    public Vector<BodyGroup> getBodyGroups()
    {
        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        NeoProperty response = execute("GetFeatureBodyGroups", args);
        return response.getObjectVector("BodyGroups", getObjectRegistry());
    }           
    
    /**
     * The int passed to each constant is the value stored under THICKEN_SIDE_OPTION_TAG. The
     * StarField texts are the labels used for display.
     */
    public enum ThickenSideOption implements Localizable, SerializableEnum
    {
        @StarField("Forward")  FrontSide(0),
        @StarField("Backward") BackSide(1),
        @StarField("Symmetric")  EvenlyBothSides(2);

        private final int _value;

        ThickenSideOption(int value)
        {
            _value = value;
        }


        public int getValue()
        {
            return _value;
        }

        @Override
        public String getPresentationName()
        {
            // Looks up the localized text by constant name, e.g. "EvenlyBothSides", on every call.
            return Localizer.getField(name());
        }
    }

    @Internal
    @StarBeanProperty(display = "Direction", hint = "Thicken Direction",
                               link = THICKEN_SIDE_OPTION_TAG)
    public ThickenSideOption getThickenSideOptionEnum()
    {
        // Reads the stored int back as a constant of ThickenSideOption, e.g. a stored 1
        // corresponds to BackSide.
        return (ThickenSideOption) getEnum(THICKEN_SIDE_OPTION_TAG, ThickenSideOption.class);
    }

    @Internal
    public void setThickenSideOption(ThickenSideOption thickenSideOption)
    {
        // Stores the constant's int value, then marks the feature as changed from the client so
        // the edit is registered.
        setThickenSideOption(thickenSideOption.getValue());
        setPropertyChangedFromClient();
    }

    @Internal
    @StarBeanProperty(display = "Thickness", hint = "Thickness")
    public ScalarPhysicalQuantityInput getThicknessInput()
    {
        // Each read of the input first notifies the thickness observers with THICKNESS_TAG, then
        // returns the current input.
        getThickness().getPropertyChangeObservable().notifyObservers(THICKNESS_TAG);
        return getThickness().getInput();
    }

    @Internal
    public void setThicknessInput(ScalarPhysicalQuantityInput thickness)
    {
        getThickness().setInput(thickness);
        setPropertyChangedFromClient();
    }

    public CadModelScalarQuantity getTolerance()
    {
        return (CadModelScalarQuantity) getClientServerObject("Tolerance");
    }
    
    @Internal
    @StarBeanProperty(display = "Tolerance", hint = "Tolerance")
    public ScalarPhysicalQuantityInput getToleranceInput()
    {
        return getTolerance().getInput();
    }

    @Internal
    public void setToleranceInput(ScalarPhysicalQuantityInput tolerance)
    {
        // As with thickness, the new input goes to the child quantity and the feature is flagged
        // as changed from the client.
        getTolerance().setInput(tolerance);
        setPropertyChangedFromClient();
    }

    @Override
    public String journalChild(ClientServerObject child)
    {
        String j = asJournalSymbol() + ".";
        
        // Identity comparison against freshly fetched children. With feature symbol f, the
        // thickness child journals as "f.getThickness()". A child matching neither quantity falls
        // back to the base class text.
        if (child == this.getThickness())
        {
            j +="getThickness()";
        } else if (child == this.getTolerance())
        {
            j +="getTolerance()";
        }else
        {
            j = super.journalChild(child);
        }

        return j;
    }

    /**
     * Journals the four selection setters in a fixed order: faces, bodies, body groups, then CAD
     * filters. Each uses the current value read from its getter, so replay restores every
     * selection.
     */
    private void exportTopologyData(CadExportJournal journal, String featureName)
    {
        String[] facesArgs = {CadExportJournalUtilities.asJournal(journal, this.getFaces())};
        journal.methodToJournal(featureName, "setThickenFaces", facesArgs);
        String[] args = {CadExportJournalUtilities.asJournal(journal, this.getBodies())};
        journal.methodToJournal(featureName, "setBodies", args);
        String[] args1 = {CadExportJournalUtilities.asJournal(journal, this.getBodyGroups())};
        journal.methodToJournal(featureName, "setBodyGroups", args1);
        String[] args2 = {CadExportJournalUtilities.asJournal(journal, this.getCadFilters())};
        journal.methodToJournal(featureName, "setCadFilters", args2);   
    }
    
    @Override
    public void exportFeatureConcreteData(CadExportJournal journal,
                                          String featureManagerJournalName)
    {
        // The creation call is journalled on the feature manager, and the returned symbol names
        // the feature in every later journal line.
        String featureName = journal.methodToJournal(featureManagerJournalName,
                                                     "createThickenBodiesFeature", null, this,
                                                     ThickenSheetBodies.class);

        String thicknessJournalSymbol = featureName + ".getThickness()";
        String toleranceJournalSymb = featureName + ".getTolerance()";
        
        // Both quantities are created in the journal before their values are exported.
        this.getThickness().exportCreationOfDPInJournal(journal, thicknessJournalSymbol);
        this.getTolerance().exportCreationOfDPInJournal(journal, toleranceJournalSymb);
        
        this.getThickness().exportAsJournal(journal, thicknessJournalSymbol);
        this.getTolerance().exportAsJournal(journal, toleranceJournalSymb);
        
        exportTopologyData(journal, featureName);
        
        // The side option is journalled as its raw int, not as the enum constant.
        String[] sideOptionArgs = {CadExportJournalUtilities.asJournal(journal, this.getThickenSideOption())};
        journal.methodToJournal(featureName, "setThickenSideOption", sideOptionArgs);
        
        String[] inputTypeArgs = {CadExportJournalUtilities.asJournal(journal, this.getThickenInputType())};
        journal.methodToJournal(featureName, "setThickenInputType", inputTypeArgs);
        
        // Base class data is exported last, after the creation and all thicken-specific setters.
        super.exportFeatureConcreteData(journal, featureManagerJournalName);
    }

}
