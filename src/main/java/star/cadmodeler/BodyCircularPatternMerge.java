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
import star.cadmodeler.ui.CreateBodyCircularPatternMergePanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Client-side handle for a circular pattern merge feature. All state lives on the server and is
 * read through named properties or commands; each setter records itself in the journal and then
 * sends a command.
 */
@StarBean(display  = "Circular Pattern",
               hint = "Circular Pattern Merge Feature",
          visualId = "createCircularPatternFeatureIcon"
)
public class BodyCircularPatternMerge extends BodyCircularPattern
{
    /**
     * Constructor
     * @param key the NeoObjectKey
     */
    public BodyCircularPatternMerge(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Returns the post option for the Circular Pattern Merge feature
     * @see Feature.PostOption
     * @return the post option
     */
    public int getPostOption()
    {
        return getInt("PostOption");
    }

    /**
     * Sets the post option for Circular Pattern Merge feature.
     * Values above 2 are reduced by 2 and switch the feature to use the
     * selected interacting bodies.
     * @see #setInteractingSelectedBodies(boolean)
     * @param option The post option
     */
    public void setPostOption(int option)
    {
        // Values above 2 carry an extra meaning. For example, 3 stores 1 and 4 stores 2, and both
        // switch on the selected-interacting-bodies flag. Values of 2 or less leave the flag as it
        // is and never clear it.
        if(option > 2)
        {
            option -= 2;
            setInteractingSelectedBodies(true);
        }
        set("PostOption", option);
    }

    /**
     * @return the edit panel for editing this display attributes for this feature
     */
    @Override
    public SourceEditorPanel getEditPanel()
    {
        return new CreateBodyCircularPatternMergePanel(this);
    }

    /**
     * Returns whether the feature uses the selected bodies as the interacting bodies.
     * @return true if the selected bodies are used as the interacting bodies
     */
    public boolean isInteractingSelectedBodies()
    {
        return getBoolean("InteractingSelectedBodies");
    }

    /**
     * Sets the Interacting bodies option. When set to true, the
     * feature uses all the currently selected bodies as the Interacting bodies.
     * @param mode true to use the selected interacting bodies
     */
    public void setInteractingSelectedBodies(boolean mode)
    {
        set("InteractingSelectedBodies", mode);
    }

    @Deprecated()
    public BodyNameRefManager getInteractionBodies()
    {
        // This is still needed by journalChild, which gives the manager returned here its own
        // journal accessor.
        return (BodyNameRefManager)getClientServerObject("SelectedInteractionBodies");
    }
    /*
     * (non-Javadoc)
     * @see AbstractCreateFeature#getInteractingBodiesVec()
     * @autodoc (javadoc for this method is in abstract super)
     */
    public Vector<Body> getInteractingBodiesVec()
    {
        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        // The interacting bodies are fetched from the server on every call and are not cached on
        // this side.
        NeoProperty response = execute("GetCircularPatternMergeInteractingBodies", args);
        return response.getObjectVector("Bodies", getObjectRegistry());
    }

    /*
     * (non-Javadoc)
     * @see AbstractCreateFeature#setInteractingBodies(Collection)
     * @autodoc (javadoc for this method is in abstract super)
     */
    public void setInteractingBodies(Collection<Body> bodies)
    {
        // Nulls are dropped before journaling, so the journal and the server command always see
        // the same list.
        Vector<Body> bodyVec = removeNullEntities(bodies);

        // The call is journaled before the command runs, so it is recorded even if the command
        // then fails.
        NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(bodyVec)};
        methodToJournal("setInteractingBodies", argsArray);

        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        NeoCommandHelper.addClientServerObjectsTo(args, "Bodies", bodyVec);
        execute("SetCircularPatternMergeInteractingBodies", args);
    }

    /*
     * (non-Javadoc)
     * @see AbstractCreateFeature#setInteractingBodiesBodyGroups(Collection)
     * @autodoc (javadoc for this method is in abstract super)
     */
    public void setInteractingBodiesBodyGroups(Collection<BodyGroup> bodyGroups)
    {
        Vector<BodyGroup> bodyVec = removeNullEntities(bodyGroups);

        NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(bodyVec)};
        methodToJournal("setInteractingBodiesBodyGroups", argsArray);

        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        NeoCommandHelper.addClientServerObjectsTo(args, "BodyGroups", bodyVec);
        execute("SetCircularPatternMergeInteractingBodiesBodyGroups",args);
    }

    /*
     * (non-Javadoc)
     * @see AbstractCreateFeature#getInteractingBodiesBodyGroups()
     * @autodoc (javadoc for this method is in abstract super)
     */
    public Vector<BodyGroup> getInteractingBodiesBodyGroups()
    {
        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        NeoProperty response = execute("GetCircularPatternMergeInteractingBodiesBodyGroups", args);
        return response.getObjectVector("BodyGroups", getObjectRegistry());
    }

    /*
     * (non-Javadoc)
     * @see star.cadmodeler.AbstractCreateFeature#setInteractingBodiesCadFilters(Collection)
     * @autodoc (javadoc for this method is in abstract super)
     */
    public void setInteractingBodiesCadFilters(Collection<CadFilter> cadFilters)
    {
        // As with the body lists, null entries are dropped before journaling and sending.
        Vector<CadFilter> filterVec = removeNullEntities(cadFilters);
        NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(filterVec)};
        methodToJournal("setInteractingBodiesCadFilters", argsArray);

        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        NeoCommandHelper.addClientServerObjectsTo(args, "CadFilters", filterVec);
        execute("SetCircularPatternMergeInteractingBodiesCadFilters", args);
    }

    /*
     * (non-Javadoc)
     * @see star.cadmodeler.AbstractCreateFeature#getInteractingBodiesCadFilters()
     * @autodoc (javadoc for this method is in abstract super)
     */
    public Vector<CadFilter> getInteractingBodiesCadFilters()
    {
        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        NeoProperty response = execute("GetCircularPatternMergeInteractingBodiesCadFilters", args);
        return response.getObjectVector("CadFilters", getObjectRegistry());
    }

    /*
     * (non-Javadoc)
     * @see AbstractCreateFeature#getPostOptionEnum()
     * @autodoc (javadoc for this method is in abstract super)
     */
    @Internal
    @StarBeanProperty(display = "Body Interaction",  hint = "Body Interaction",   link = "PostOption")
    public Feature.PostOption getPostOptionEnum()
    {
        return (Feature.PostOption)getEnum("PostOption", Feature.PostOption.class);
    }
    
    /* 
     * (non-Javadoc)
     * @see star.cadmodeler.AbstractCreateFeature#setPostOption(star.cadmodeler.Feature.PostOption)
     * @autodoc (javadoc for this method is in abstract super)
     */
    @Internal
    public void setPostOption(PostOption postOption)
    {
        // This goes through the int overload so that enum values also get the above-2 adjustment.
        // The change is then marked as coming from the client.
        setPostOption(postOption.getValue());
        setPropertyChangedFromClient();
    }

    /**
     * Returns the string representation of which bodies are selected to interact with.
     * @return the string representation of which bodies are selected to interact with.
     */
    @Internal
    @StarBeanProperty(display = "Bodies to Interact", hint = "Bodies to Interact")
    public String getInteractingBodiesName()
    {
       // The result is SELECTED only when the selected-bodies flag is set; otherwise it is ALL.
       String retVal = ALL;
        if( isInteractingSelectedBodies() )
            retVal = SELECTED;

       return retVal;
    }
    
//BEGIN_HTML
    /**
     * Whether to create a body group for this feature
     * @return true if the create a body group is set for this feature, false otherwise.
     */
//END_HTML
    @StarBeanProperty(display="Body Group", hint="Create Body Group")
    public boolean getIsBodyGroupCreationFlag()
    {
        return super.getIsBodyGroupCreation();
    }

//BEGIN_HTML
    /**
     * The setter method for <code>isBodyGroupCreation</code>.
     * Set this property if a separate body group with same name as the feature is
     * needed to be created for this feature.
     * @param mode creates a separate body group with same name as the feature if set true.
     */
//END_HTML
    public void setIsBodyGroupCreationFlag( boolean mode )
    {
        super.setIsBodyGroupCreation(mode);
        setPropertyChangedFromClient();
    }
    
    /* (non-Javadoc)
     * @see star.cadmodeler.Feature#exportFeatureConcreteData(star.cadmodeler.CadExportJournal, java.lang.String)
     * @autodoc (javadoc for this method is in abstract super)
     */
    @Override
    public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName)
    {
        // The order matters on replay. The feature is created first, then its interacting inputs
        // are set, then the post option. After that the selected-bodies flag is written
        // explicitly, so any flag change caused by replaying setPostOption is overwritten with the
        // saved value, including false.
        String featureName = journal.methodToJournal(featureManagerJournalName, 
                                                    "createBodyCircularPatternMerge", 
                                                     null, 
                                                     this, 
                                                     star.cadmodeler.BodyCircularPatternMerge.class);

        String[] args1 = {CadExportJournalUtilities.asJournal(journal, getInteractingBodiesVec())};
        journal.methodToJournal(featureName, "setInteractingBodies", args1);

        String[] args2 = {CadExportJournalUtilities.asJournal(journal, getInteractingBodiesBodyGroups())};
        journal.methodToJournal(featureName, "setInteractingBodiesBodyGroups", args2);

        String[] args5 = {CadExportJournalUtilities.asJournal(journal, getInteractingBodiesCadFilters())};
        journal.methodToJournal(featureName, "setInteractingBodiesCadFilters", args5);       

        String[] args3 = {CadExportJournalUtilities.asJournal(journal, getPostOption())};
        journal.methodToJournal(featureName, "setPostOption", args3);

        String[] args4 = {CadExportJournalUtilities.asJournal(journal, Boolean.valueOf(isInteractingSelectedBodies()))};
        journal.methodToJournal(featureName, "setInteractingSelectedBodies", args4);
    
        String[] args6 = {CadExportJournalUtilities.asJournal(journal, Boolean.valueOf(getIsBodyGroupCreationFlag()))};
        journal.methodToJournal(featureName, "setIsBodyGroupCreationFlag", args6);      
        
        // The base class data is exported last, after the feature variable and its merge settings
        // exist in the journal.
        super.exportFeatureConcreteData(journal, featureManagerJournalName);
    }

    /* (non-Javadoc)
     * @see star.cadmodeler.AbstractCreateFeature#getBodyGroupNameType()
     * @autodoc (javadoc for this method is in abstract super)
     */
    @Override
    protected String getBodyGroupNameType()
    {
        return "BodiesBasedBodyGroup";
    }
    
    /* 
     * @see star.base.neo.ClientServerObject#journalChild(star.base.neo.ClientServerObject)
     * @autodoc (javadoc for this method is in abstract super)
     */
    @Override
    public String journalChild(ClientServerObject child)
    {
        // The interaction-bodies child is journaled as an accessor call on this feature. Any other
        // child uses the super result, and the prefix built here is discarded.
        String j = asJournalSymbol() + ".";
        if (child == getInteractionBodies())
            j += "getInteractionBodies()";
        else
            j = super.journalChild(child);
        return j;
    }

}
