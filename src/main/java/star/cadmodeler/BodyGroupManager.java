package star.cadmodeler;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

/**
 * The body group manager used for application use.
 * Each body group manager must have a global body group.
 */
@StarBean(display = "Body Groups", hint = "Body Groups Manager")
public class BodyGroupManager extends BodyGroupManagerBase
{
    /**
     * Regular constructor
     * @param key ClientServerObjectKey for the mgr
     */
    public BodyGroupManager(ClientServerObjectKey key)
    {
        super(key);
    }

    /*
     *
     * @see NeoObject#getManagedType()
     * @autodoc (javadoc for this method is in abstract super)
     */
    @Override()
    public Class<? extends ClientServerObject> getManagedType()
    {
        return BodyGroup.class;
    }

    /*
     * @see NeoObject#getChildrenComparator()
     * @autodoc (javadoc for this method is in abstract super)
     */
    @Override
    public Comparator<Object> getChildrenComparator()
    {
        return new BodyGroup.BodyTypeComparator();
    }

    /* 
     * @see NeoObject#getChildren()
     * @autodoc (javadoc for this method is in abstract super)
     */
    @Override
    public Collection<Object> getChildren()
    {
        // The global group's top-level bodies are listed first, followed by the managed body
        // groups, so bodies and groups appear side by side as children.
        Vector<Object> objects = new Vector<Object>(getGlobalBodyGroup().getChildBodyMgr().getChildren());
        objects.addAll(super.getChildren());
        return objects;
    }

    /**
     * getter method to get the list of children sorted.
     * @return the list of children sorted.
     */
    public Collection<Object> getSortedChildren()
    {
        Vector<Object> objects = new Vector<Object>(getGlobalBodyGroup().getChildBodyMgr().getChildren());
        objects.addAll(super.getChildren());
        // The bodies and groups are sorted together with BodyTypeComparator, the same comparator
        // that getChildrenComparator reports.
        Collections.sort(objects, getChildrenComparator());
        return objects;
    }

    /* 
     * @see NeoObject#isEmpty()
     * @autodoc (javadoc for this method is in abstract super)
     */
    @Override
    public boolean isEmpty()
    {
        // The manager is empty only when it has no body groups and the global group has no
        // top-level bodies.
        return super.isEmpty() && getGlobalBodyGroup().getChildBodyMgr().isEmpty();
    }

    /**
     * Retrieves the Global Body Group, used to get the top level bodies.
     * @return The Global Body Group
     */
    public GlobalBodyGroup getGlobalBodyGroup()
    { 
        return (GlobalBodyGroup)getClientServerObject("GlobalBodyGroup");
    }

    /**
     * Returns true if any of its children body groups (or their children, if present) 
     * are in hidden state.
     * This method can be used to enable/disable menu options like 'Show All'.
     * @return true if any of its children (or their children) body groups are hidden.
     */
    public boolean hasHiddenChildBodyGroup()
    {
        boolean retVal = false;
        // Any state other than eShown counts as hidden. Each group's own children are checked too,
        // and the loop stops at the first match.
        for(BodyGroup bg : getObjects())
        {
            BodyGroup.VisibilityState visibilityState = bg.getVisibilityState();

            if(BodyGroup.VisibilityState.eShown != visibilityState)
            {
                retVal = true;
                break;
            }
            
            if(bg.hasHiddenChildBodyGroup())
            {
                retVal = true;
                break;
            }
        }
        return retVal;
    }
    
    /* 
     * @see star.base.neo.ClientServerObjectManager#hasAmbiguousClassName()
     * @autodoc (javadoc for this method is in abstract super)
     */
    @Override
    public boolean hasAmbiguousClassName()
    {
        return true;
    }
    
    /**
     * Returns the child body groups managed by this manager.
     * @return the list of Body Groups in this manager.
     * @see BodyGroup
     */
    public Collection<BodyGroup> getBodyGroups()
    {
        Vector<BodyGroup> bodyGroups = new Vector<BodyGroup>();
        for(BodyGroup bodyGroup : getObjects())
            bodyGroups.add(bodyGroup);
        return bodyGroups;
    }
    
    /**
     * If there are valid drag entities in the selection, get the list of valid drag entities. 
     * e.g. all selected body groups or the selected bodies are siblings (in the same parent)
     * @param draggedTopols the selected topols to be dragged.
     * @return the list of valid topols of same siblings.
     */
    public Vector<TopologicalEntity> getValidPasteTopols(Vector<TopologicalEntity> draggedTopols)
    {
        NeoProperty args = new NeoProperty();
        
        // The parent is cast to CadModel, so this throws if the manager sits under anything else.
        CadModel model = (CadModel)getParent();
        args.put("CadModel", model);
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "DraggedTopols", draggedTopols);
        
        NeoProperty result = execute("CanBePastedOnBGM", args);
        return model.getCadObjectRepository().getTopologicalEntityVector(result, "ValidDraggedTopols");
    }
    
    /**
     * Creates a body group and add the entities to this body group manager.
     * @param draggedTopols The list of selected entities that should be re-grouped.
     * @return a body group
     */

    public ReGroup reGroup(Collection<TopologicalEntity> draggedTopols)
    {
        NeoProperty args = new NeoProperty();
        
        CadModel model = (CadModel)getParent();
        args.put("CadModel", model);
        
        Vector<BodyGroup> bgs = new Vector<BodyGroup>();
        Vector<Body> bodies = new Vector<Body>();
        // Entries that are neither bodies nor body groups are left out of the command, but the
        // journal still records the full list passed in.
        for (TopologicalEntity topol : draggedTopols)
        {
            if(topol instanceof BodyGroup)
                bgs.add((BodyGroup)topol);
            else if(topol instanceof Body)
                bodies.add((Body)topol);
        }       
        
        // This overload journals before executing and does not bind the returned ReGroup in the
        // journal.
        NeoJournableArgument[] argsArray = { new NeoJournalObjectVectorArg(draggedTopols) };
        methodToJournal( "reGroup", argsArray );

        NeoCommandHelper.addClientServerObjectsTo(args, "BodyGroups", bgs);
        NeoCommandHelper.addClientServerObjectsTo(args, "Bodies", bodies);
                        
        NeoProperty result = execute("ReGroupToBGM", args);        

        ClientServerObjectKey newReGroupKey = result.getObjectKey("ReGroup", getObjectRegistry());
        return (ReGroup)newReGroupKey.getObject();
    }
    
    /**
     * Re-Groups the bodies and body groups in the list and adds them to this manager.
     * @param draggedBodies The list of selected bodies that should be grouped.
     * @param draggedBodyGroups The list of selected body groups that should be grouped.
     * @return a body group
     */
    public ReGroup reGroup(Vector<Body> draggedBodies,  Vector<BodyGroup> draggedBodyGroups )
    {
        NeoProperty args = new NeoProperty();
        
        CadModel model = (CadModel)getParent();
        args.put("CadModel", model);
        
        NeoCommandHelper.addClientServerObjectsTo(args, "BodyGroups", draggedBodyGroups);
        NeoCommandHelper.addClientServerObjectsTo(args, "Bodies", draggedBodies);
                        
        NeoProperty result = execute("ReGroupToBGM", args);        

        ClientServerObjectKey newReGroupKey = result.getObjectKey("ReGroup", getObjectRegistry());
        ReGroup created = (ReGroup)newReGroupKey.getObject();
       
        NeoJournableArgument[] argsArray = { new NeoJournalObjectVectorArg(draggedBodies), 
                                             new NeoJournalObjectVectorArg(draggedBodyGroups) };
        // Journaling happens after the command so that the created ReGroup can be recorded as the
        // return value for replay.
        methodToJournal( "reGroup", argsArray, created, ReGroup.class );
        return created;
    }

    /**
     * Create the next default body group name based on the depth of the body group in the tree.
     * @param bg the body group
     * @return new default body group name
     */
    public String getNextDefaultBodyGroupName(BodyGroup bg)
    {
        // If the server returns no name, the result is an empty string.
        String retVal = "";
        NeoProperty args = new NeoProperty();
        
        CadModel model = (CadModel)getParent();
        args.put("CadModel", model);
        
        args.put("BodyGroup", bg);
        
        NeoProperty response = execute("GetNextDefaultBodyGroupName", args);
        if( response.containsKey("NextDefaultBodyGroupName") )
        {
            retVal = response.getString("NextDefaultBodyGroupName");
        }
        return retVal;
    }
 
    /**
     * Queries if the body group manager has an empty body group.
     * @return true if the body group manager has an empty body group.
     */
    public boolean hasEmptyBodyGroup()
    {
        // If the server reply lacks the HasEmptyBG entry, the result is false.
        boolean retVal = false;
        NeoProperty args = new NeoProperty();
        
        CadModel model = (CadModel)getParent();
        args.put("CadModel", model);       
                        
        NeoProperty response = execute("HasEmptyBodyGroup", args);        

        if( response.containsKey("HasEmptyBG") )
        {
            retVal = response.getBoolean("HasEmptyBG");
        }
        return retVal;
    }
}
