/*
 * Client-side proxy for a linear-pattern feature whose body-interaction settings live on the
 * server. Two properties, PostOption and InteractingSelectedBodies, are read and written directly,
 * and the integer setter can raise the flag. The interacting bodies, body groups and CAD filters
 * are each read or replaced by a server command whose request carries the feature under "Feature".
 * Each collection setter drops null entries, journals the filtered vector and then sends it.
 * Export writes the creation call, then each setting, then hands over to the superclass.
 */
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
import star.cadmodeler.ui.CreateBodyLinearPatternMergePanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display="Linear Pattern", hint="Linear Pattern Merge Feature", visualId="createLinearPatternFeatureIcon")
public class BodyLinearPatternMerge extends BodyLinearPattern
{                        
    public BodyLinearPatternMerge(ClientServerObjectKey registryKey)
    {   
        super(registryKey);
    }
    
    public int getPostOption()
    {   
        // When the value was set through setPostOption, an input of 3 reads back here as 1.
        return this.getInt("PostOption");
    }
    
    public void setPostOption(int postOption)
    {   
        // values above 2 select the "interact with selected bodies" variant of the option
        if (postOption > 2)
        {   
            // Example: 4 is stored as 2 and the selected-bodies flag is set to true. Inputs of 2
            // or less are stored unchanged and leave the flag as it was, so this method never
            // clears it.
            postOption = postOption - 2;
            this.setInteractingSelectedBodies(true);
        }
        
        this.set("PostOption", postOption); 
    }
    
    @Override
    public SourceEditorPanel getEditPanel()
    {
        // A new panel bound to this feature is built on each call.
        return new CreateBodyLinearPatternMergePanel(this);
    }
    
    public boolean isInteractingSelectedBodies()
    {   
        return this.getBoolean("InteractingSelectedBodies");
    }
    
    public void setInteractingSelectedBodies(boolean interactSelected)
    {   
        this.set("InteractingSelectedBodies", interactSelected);
    }

    @Deprecated
    public BodyNameRefManager getInteractionBodies()
    {
        // Read from the child object stored under SelectedInteractionBodies; journalChild compares
        // against this same reference to name that child in journals.
        return (BodyNameRefManager) this.getClientServerObject("SelectedInteractionBodies");
    }
    
    public Vector<Body> getInteractingBodiesVec()
    {   
        // The feature itself is the only request argument; the server answers under "Bodies", and
        // the objects are resolved through this object's registry.
        NeoProperty request = new NeoProperty();
        request.put("Feature", this);
        NeoProperty response = this.execute("GetLinearPatternMergeInteractingBodies", request);
        return response.getObjectVector("Bodies", this.getObjectRegistry());
    }
    @SuppressWarnings("unchecked")
    public void setInteractingBodies(Collection<Body> bodies)
    {   
        // Nulls are removed first, so the journal entry and the server request carry the same
        // list; the call is journaled before the command is executed.
        Vector<Body> bodyVec = removeNullEntities(bodies);        
        NeoJournableArgument[] neoJournalArgs = new NeoJournableArgument[] { new NeoJournalObjectVectorArg(bodyVec) };
        methodToJournal("setInteractingBodies", neoJournalArgs);            
        NeoProperty request = new NeoProperty();                        
        request.put("Feature", this);
        NeoCommandHelper.addClientServerObjectsTo(request, "Bodies", bodyVec);
        this.execute("SetLinearPatternMergeInteractingBodies", request);        
    }
    
    public void setInteractingBodiesBodyGroups(Collection<BodyGroup> bodyGroups)
    {   
        // Same sequence as setInteractingBodies, but the list goes under "BodyGroups" to its own
        // server command.
        Vector<BodyGroup> bodyVec = removeNullEntities(bodyGroups);                    
        NeoJournableArgument[] neoJournalArgs = new NeoJournableArgument[] { new NeoJournalObjectVectorArg(bodyVec) };
        methodToJournal("setInteractingBodiesBodyGroups", neoJournalArgs);                  
        NeoProperty request = new NeoProperty();                        
        request.put("Feature", this);
        NeoCommandHelper.addClientServerObjectsTo(request, "BodyGroups", bodyVec);
        this.execute("SetLinearPatternMergeInteractingBodiesBodyGroups", request);         
    }
    
    public Vector<BodyGroup> getInteractingBodiesBodyGroups()
    {  
        NeoProperty request = new NeoProperty();
        request.put("Feature", this);
        // Counterpart of setInteractingBodiesBodyGroups, reading the list back from the
        // "BodyGroups" key of the response.
        NeoProperty response = this.execute("GetLinearPatternMergeInteractingBodiesBodyGroups", request);
        return response.getObjectVector("BodyGroups", this.getObjectRegistry());
    }
    
    public void setInteractingBodiesCadFilters(Collection<CadFilter> cadFilters)
    {
        // Null entries are dropped before journaling and sending, as in the body setters.
        Vector<CadFilter> filterVec = removeNullEntities(cadFilters);
        NeoJournableArgument[] neoJournalArgs = new NeoJournableArgument[] { new NeoJournalObjectVectorArg(filterVec) };
        methodToJournal("setInteractingBodiesCadFilters", neoJournalArgs);        
        NeoProperty request = new NeoProperty();                        
        request.put("Feature", this);
        NeoCommandHelper.addClientServerObjectsTo(request, "CadFilters", filterVec);
        this.execute("SetLinearPatternMergeInteractingBodiesCadFilters", request);         
    }
    
    public Vector<CadFilter> getInteractingBodiesCadFilters()
    { 
        NeoProperty request = new NeoProperty();
        request.put("Feature", this);
        // Counterpart of setInteractingBodiesCadFilters, reading the filters back from the
        // "CadFilters" key.
        NeoProperty response = this.execute("GetLinearPatternMergeInteractingBodiesCadFilters", request);
        return response.getObjectVector("CadFilters", this.getObjectRegistry());
    }   
    
    @Internal
    @StarBeanProperty(display="Body Interaction", hint="Body Interaction", link="PostOption")
    public PostOption getPostOptionEnum()
    {   
        // Reads the same PostOption property as getPostOption, converted to the PostOption enum;
        // the annotation's link ties this display property to that property.
        return (PostOption) super.getEnum("PostOption", PostOption.class);
    }
    
    @Internal
    public void setPostOption(PostOption postOption)
    {   
        // Goes through the int setter, so the rule for values above 2 applies here too, then marks
        // the change as coming from the client.
        this.setPostOption(postOption.getValue());
        this.setPropertyChangedFromClient();
    }
    
    @Internal
    @StarBeanProperty(display="Bodies to Interact", hint="Bodies to Interact")
    public String getInteractingBodiesName()
    {   
        // Reports only which mode is active: ALL unless the selected-bodies flag is set, SELECTED
        // otherwise; the bodies themselves are not consulted.
        String retVal = ALL;
        if (this.isInteractingSelectedBodies())
        {   
            retVal = SELECTED;
        }
        
        return retVal;
    }
    
    @StarBeanProperty(display="Body Group", hint="Create Body Group")
    public boolean getIsBodyGroupCreationFlag()
    {   
        return super.getIsBodyGroupCreation();
    }
    
    public void setIsBodyGroupCreationFlag(boolean createBodyGroup)
    {   
        // Delegates to the inherited setter and also marks the property as changed from the
        // client, which the inherited call alone does not.
        super.setIsBodyGroupCreation(createBodyGroup);
        this.setPropertyChangedFromClient();
    }
    
    protected String getBodyGroupNameType()
    {   
        // Constant type name; no state of the feature affects it.
        return "BodiesBasedBodyGroup";
    }
           
    @Override
    public String journalChild(ClientServerObject cso)
    {   
        String j = this.asJournalSymbol() + ".";
        // Identity comparison: only the exact child returned by getInteractionBodies gets the path
        // ending in getInteractionBodies(). Any other child gets the superclass path, and the
        // prefix built above is discarded.
        if (cso == this.getInteractionBodies())
        {   
            j = j + "getInteractionBodies()";
        }
        else
        {   
            j = super.journalChild(cso);
        }
        
        return j;
    }   
    
    @Override
    public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName)
    {
        // class specific journaling
        String featureName = journal.methodToJournal(featureManagerJournalName, "createBodyLinearPatternMerge", null, this, 
                BodyLinearPatternMerge.class);
        
        // Each setter is exported with the current value read back, so a replayed script sets
        // bodies, groups and filters before the options.
        String[] args1 = new String[] { CadExportJournalUtilities.asJournal(journal, this.getInteractingBodiesVec()) };
        journal.methodToJournal(featureName, "setInteractingBodies", args1);  
        
        String[] args2 = new String[] { CadExportJournalUtilities.asJournal(journal, this.getInteractingBodiesBodyGroups()) };
        journal.methodToJournal(featureName, "setInteractingBodiesBodyGroups", args2);          
        
        String[] args3 = new String[] { CadExportJournalUtilities.asJournal(journal, this.getInteractingBodiesCadFilters()) };
        journal.methodToJournal(featureName, "setInteractingBodiesCadFilters", args3);          
        
        String[] args4 = new String[] { CadExportJournalUtilities.asJournal(journal, this.getPostOption()) };
        journal.methodToJournal(featureName, "setPostOption", args4);        
        
        String[] args5 = new String[] { CadExportJournalUtilities.asJournal(journal, Boolean.valueOf(this.isInteractingSelectedBodies())) };
        // Written after setPostOption, so the replayed flag ends up as the value read here,
        // whatever setPostOption sets during replay.
        journal.methodToJournal(featureName, "setInteractingSelectedBodies", args5);          
        
        String[] args6 = new String[] { CadExportJournalUtilities.asJournal(journal, Boolean.valueOf(this.getIsBodyGroupCreationFlag())) };
        journal.methodToJournal(featureName, "setIsBodyGroupCreationFlag", args6);          
                          
        // super class journaling
        super.exportFeatureConcreteData(journal, featureManagerJournalName);    
    }       
}
