/*
 * Manages the Body children of a CAD model and forwards bulk operations on them to the server. A
 * name lookup that fails falls back to matching a default name "Body <n>" against each body's
 * entity id. Hide and show run the server command, wait for it and then journal the input; the
 * non-silent variants also notify the model afterwards. Deletion builds a delete-body feature
 * through the model's feature manager and executes it. Children are ordered by body type, then by
 * numeric-aware name.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.Comparator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.NumericNameComparator;
import star.common.SimulationChild;
import star.locale.annotation.StarBean;

@StarBean(display="Bodies", hint="Body Manager")
public class BodyManager extends ClientServerObjectManager<Body> implements SimulationChild
{                                               
    // default body names (e.g., "Body 1", "Body 2", etc.)
    private static final Pattern defaultBodyNamePattern = Pattern.compile( "^(Body) (\\d+)$" );
    
    public BodyManager(ClientServerObjectKey registryKey)
    {
        super(registryKey);
    }
    
    public boolean childVisible()
    {
        return true;
    }

    public CadModel getModel()
    {
        return (CadModel)this.getParent();
    }

    public int childOrder()
    {
        return 0;
    }

    public boolean hasAmbiguousClassName()
    {
        return true;
    }
    public Collection<Body> getBodies()
    {
        Vector<Body> bodies = new Vector<Body>();
        // Copies into a new Vector, so callers can change the result without touching the
        // manager's own collection.
        for (Body body : getObjects()) bodies.add(body);
        return bodies;  
    }

    // Default body names ("Body <n>") that are not found by name are looked up by entity id.
    @Override
    public Body getObject( String name )
    {
        try
        {       
            return (Body)super.getObject(name);
        }
        catch ( Exception ex )
        {
            // Reached only when the plain name lookup throws. Example: "Body 7" matches, 7 is
            // parsed and the first body with entity id 7 is returned; "Body7" or "Body 7 copy"
            // don't match.
            Matcher m = defaultBodyNamePattern.matcher(name);
            if ( m.find() ) 
            {
                // Then look by entity id
                int entityId = Integer.parseInt(m.group(2));
                for ( Body b : getObjects() )
                {
                    if ( b.getEntityId() == entityId ) return b;
                }
            }       
            // With no match, or no body with that id, the exception from the name lookup is
            // rethrown.
            throw ex;
        }
    }
    
    public void hideBodies(Vector bodies)
    {
        // The model is notified only after the silent variant has run the command and journaled
        // it.
        hideBodiesSilently(bodies);
        getModel().modelHideShowChanged(null);
    }

    public void hideBodiesSilently(Vector bodies)
    {
        NeoProperty request = new NeoProperty();
        NeoCommandHelper.addClientServerObjectsTo(request, "Bodies", bodies);                              
        // Journaling comes after executeAndWait, so a command that throws leaves no journal entry.
        this.executeAndWait("HideBodies", request);
        
        NeoJournableArgument[] args = new NeoJournableArgument[] { new NeoJournalObjectVectorArg(bodies) };
        this.methodToJournal("hideBodies", args);        
    }

    public void showBodies(Vector bodies)
    {
        showBodiesSilently(bodies);
        getModel().modelHideShowChanged(null);
    }

    public void showBodiesSilently(Vector bodies)
    {
        NeoProperty request = new NeoProperty();
        NeoCommandHelper.addClientServerObjectsTo(request, "Bodies", bodies);                              
        this.executeAndWait("ShowBodies", request);

        NeoJournableArgument[] args = new NeoJournableArgument[] { new NeoJournalObjectVectorArg(bodies) };
        this.methodToJournal("showBodies", args);
    }

    public NeoProperty checkBodyValidity(Vector bodies)
    {
        NeoProperty request = new NeoProperty();
        NeoCommandHelper.addClientServerObjectsTo(request, "Bodies", bodies); 
        // Unlike hide and show, this uses execute and hands the server response back to the
        // caller.
        NeoProperty response = this.execute("CheckBodyValidity", request);
        
        NeoJournableArgument[] args = new NeoJournableArgument[] { new NeoJournalObjectVectorArg(bodies) }; // journal input, not output
        this.methodToJournal("checkBodyValidity", args);
        
        return response;
    }
        
    private static class BodyTypeComparator extends NumericNameComparator
    {   
        public int compare(Object o1, Object o2)
        {   
            // Lower body type values sort first: for types 0 and 2 the pair (0, 2) compares
            // negative, whatever the names.
            int bodyType1 = ((Body) o1).getBodyType();
            int bodyType2 = ((Body) o2).getBodyType();
            // When two objects have same type, revert to alpha-numeric comparison
            if (bodyType1 == bodyType2)
            {
                // Equal types fall back to the name ordering of NumericNameComparator.
                return super.compare(o1, o2);
            }            
            Integer i1 = new Integer(bodyType1);
            Integer i2 = new Integer(bodyType2);            
            
            return i1.compareTo(i2);
        }
    }
    
    /**
     * The order of Body nodes depends on body types, then on their names
     * 
     * @return a comparator to compare two Body objects
     */
    public Comparator<Object> getChildrenComparator()
    {   
        return new BodyTypeComparator();
    }    
    
    public boolean deleteChildren(Collection<? extends Body> bodies)
    {   
        // Always reports success; the deletion itself runs as a feature.
        this.delete(new Vector<Body>(bodies));
        return true;
    }
    
    public void delete(Vector<Body> bodies) 
    {
        if (!bodies.isEmpty())
        {   
            // The feature manager comes from the first body's model, so every body is expected to
            // belong to that model; an empty vector does nothing.
            FeatureManager fm = bodies.get(0).getModel().getFeatureManager(); 
            DeleteBodyFeature feature = fm.createDeleteBody(bodies);
            fm.execute(feature);      
        }
    }  
    
    @Internal
    public NeoProperty getBodyProperties(Vector<Body> bodies)
    {   
        NeoProperty request = new NeoProperty();
        NeoCommandHelper.addClientServerObjectsTo(request, "Bodies", bodies);
        
        // The response is returned as is, and nothing is journaled.
        return this.execute("GetBodyProperties", request);
    }
     
    @Override
    public Class<? extends ClientServerObject> getManagedType()
    {
        return Body.class;
    }
}
