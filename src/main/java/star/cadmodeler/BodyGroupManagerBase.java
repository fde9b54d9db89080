package star.cadmodeler;

import java.util.Collection;
import java.util.Comparator;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.base.neo.NumericNameComparator;
import star.locale.annotation.StarBean;

/**
 * The base manager of body groups.
 */
@StarBean(display = "Body Groups", hint = "Body Groups Manager Base")
public class BodyGroupManagerBase extends ClientServerObjectManager<BodyGroup>
{
    /**
     * Each manager has one subject; refreshChildrenNodes notifies its observers.
     */
    private NeoSubject _componentChangedObservable = new NeoSubject();

    /**
     * Regular constructor
     * @param key ClientServerObjectKey for the mgr
     */
    public BodyGroupManagerBase(ClientServerObjectKey key)
    {
        super(key);
    }

    /*
     *
     * @see NeoObject#getManagedType()
     * @autodoc (javadoc for this method is in abstract super)
     */
    public Class<? extends ClientServerObject> getManagedType()
    {
        return BodyGroup.class;
    }

    /**
     * Returns the subject that handles the notifying the ui objects that the cad model object
     * is changed.
     * Used programmatically.
     * @return the component changed observable
     */
    public NeoSubject getComponentChangedObservable()
    {
        return _componentChangedObservable;
    }

    /*
     * @see com.cd_adapco.star.ui.TreeNodeInfo#refreshChildrenNodes()
     * @autodoc (javadoc for this method is in abstract super)
     */
    public void refreshChildrenNodes()
    {
        _componentChangedObservable.notifyObservers();
    }

    /*
     * @see NeoObject#getChildrenComparator()
     * @autodoc (javadoc for this method is in abstract super)
     */
    public Comparator<Object> getChildrenComparator()
    {
        return new NumericNameComparator();
    }

    /* 
     * @see NeoObject#getChildren()
     * @autodoc (javadoc for this method is in abstract super)
     */
    @Override
    public Collection<Object> getChildren()
    {
        return super.getChildren();
    }

    /* 
     * @see star.base.neo.ClientServerObjectManager#hasAmbiguousClassName()
     * @autodoc (javadoc for this method is in abstract super)
     */
    public boolean hasAmbiguousClassName()
    {
        return true;
    }

    /**
     * Returns the model
     * @return The model
     */
    public CadModel getModel()
    {
        // The parent is a body group for nested managers or the model at the top level. Any other
        // parent gives null, and the hide and show methods would then throw.
        ClientServerObject obj = getParent();
        if(obj instanceof BodyGroup)
            return ((BodyGroup)obj).getModel();
        else if(obj instanceof CadModel)
            return (CadModel)obj;

        return null;
    }

    /**
     * Notifies objects that this object is changed.
     * @param args The arguments
     */
    public void BodyGroupManagerBaseChanged(NeoProperty args)
    {
        // The arguments are ignored; this only notifies observers.
        refreshChildrenNodes();
    }

    /**
     * Retrieves a body group
     * @param bodyGroupName the name of the body group
     * @return The body group
     */
    public BodyGroup getBodyGroup( String bodyGroupName )
    {
        return getObject(bodyGroupName);
    }

    /**
     * Hides the list of body groups.
     * @param bodyGroups body groups to hide
     */
    public void hideBodyGroups( Vector <BodyGroup> bodyGroups )
    {
        // The silent variant does the work, and only this public form notifies the model of the
        // visibility change.
        hideBodyGroupsSilently( bodyGroups );
        getModel().modelHideShowChanged(null);
    }

    /**
     * Silently hides the list of body groups.
     * @param bodyGroups body groups to hide
     */
    public void hideBodyGroupsSilently( Vector <BodyGroup> bodyGroups )
    {
        NeoProperty args = new NeoProperty();
        
        NeoCommandHelper.addClientServerObjectsTo(args, "BodyGroups", bodyGroups);

        // The command runs before it is journaled, so a failing command is not recorded.
        execute("HideBodyGroups", args);

        NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(bodyGroups)};
        methodToJournal("hideBodyGroups", argsArray);
    }

    /**
     * Shows the list of body groups.
     * @param bodyGroups body groups to show
     */
    public void showBodyGroups(Vector <BodyGroup> bodyGroups)
    {
        showBodyGroupsSilently(bodyGroups);
        getModel().modelHideShowChanged(null);
    }
    
    /**
     * Silently shows the list of body groups.
     * @param bodyGroups body groups to show
     */
    public void showBodyGroupsSilently(Vector <BodyGroup> bodyGroups)
    {
        NeoProperty args = new NeoProperty();
        
        NeoCommandHelper.addClientServerObjectsTo(args, "BodyGroups", bodyGroups);

        execute("ShowBodyGroups", args);

        NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(bodyGroups)};
        methodToJournal("showBodyGroups", argsArray);
    }
    
    /**
     * Shows only the body groups in the given vector.
     *
     * @param bodyGroups Vector of body groups to show
     */
    public void showOnlyBodyGroups(Vector<BodyGroup> bodyGroups)
    {
        // This does not use a silent variant; it notifies the model itself after journaling.
        NeoProperty args = new NeoProperty();
   
        NeoCommandHelper.addClientServerObjectsTo(args, "BodyGroups", bodyGroups);

        execute("ShowOnlyBodyGroups", args);

        NeoJournalObjectVectorArg arg = new NeoJournalObjectVectorArg(bodyGroups);
        NeoJournableArgument[] argsArray = { arg };
        methodToJournal( "showOnlyBodyGroups", argsArray );

        getModel().modelHideShowChanged(null);
    }
}
