/*
 * Client-side holder of a server-side list of body references. The list is read and replaced
 * through the GetBodies and SetBodies commands, with this object sent under "BodyNameRefManager".
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;

public class BodyNameRefManager extends ClientServerObject
{   
    public BodyNameRefManager(ClientServerObjectKey registryKey)
    {   
        super(registryKey);
    }
    
    public Vector<Body> getBodies()
    {      
        NeoProperty request = new NeoProperty();        
        request.put("BodyNameRefManager", this);
        
        NeoProperty response = this.execute("GetBodies", request);
        return response.getObjectVector("Bodies", this.getObjectRegistry());
    }
    
    @SuppressWarnings("unchecked")
    public void setBodies(Collection<Body> bodies)
    {   
        // The collection is journaled as given, without removing nulls, before it is copied into
        // the Vector sent to the server.
        NeoJournableArgument[] neoJournalArgs = new NeoJournableArgument[] { new NeoJournalObjectVectorArg(bodies) };
        methodToJournal("setBodies", neoJournalArgs);        
        Vector<Body> bodyVec = new Vector<Body>(bodies);
        NeoProperty request = new NeoProperty();                        
        request.put("BodyNameRefManager", this);
        NeoCommandHelper.addClientServerObjectsTo(request, "Bodies", bodyVec);
        this.execute("SetBodies", request); 
    }
}
