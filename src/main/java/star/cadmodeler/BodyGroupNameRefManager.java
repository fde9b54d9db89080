package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;

/**
 * Body Group Name Reference Manager to track any changes in the selected body groups.
 *
 */
public  class BodyGroupNameRefManager extends ClientServerObject 
{   
    /**
     * Constructor
     * @param key ClientServerObjectKey for the mgr
     */
    public BodyGroupNameRefManager(ClientServerObjectKey key)
    {
        super(key);
    }
    
    //BEGIN_HTML   
    /**
     * Returns list of body groups managed by this reference manager.
     * This method should be called to get the selected body groups from its user interface.
     * @return body groups vector 
    */      
    //END_HTML
    public Vector<BodyGroup> getBodyGroups()
    {        
        NeoProperty args = new NeoProperty();
        args.put("BodyGroupNameRefManager", this);
        NeoProperty response = execute("GetBodyGroups", args);
        return response.getObjectVector("BodyGroups", getObjectRegistry());
    }
    
    //BEGIN_HTML  
    /**
     * Sets the list of body groups in the reference manager.
     * @param bodyGroups set the list of body groups managed by this reference manager.
    */    
    //END_HTML
    public void setBodyGroups(Collection<BodyGroup> bodyGroups)
    {
        // The collection is copied into a Vector for the command. The journal records the original
        // collection after the command has run.
        Vector<BodyGroup> bodyGroupVec = new Vector<BodyGroup>(bodyGroups);
        
        NeoProperty args = new NeoProperty();
        args.put("BodyGroupNameRefManager", this);
        NeoCommandHelper.addClientServerObjectsTo(args, "BodyGroups", bodyGroupVec);
        execute("SetBodyGroups", args);
       
        NeoJournableArgument[] argsArray = { new NeoJournalObjectVectorArg(bodyGroups) };
        methodToJournal( "setBodyGroups", argsArray ); 
    }
}
