package star.cadmodeler;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.locale.annotation.StarBean;

/**
 * Body Group body manager contains the list of bodies for a body group.
 */
@StarBean(display = "Body Group Bodies", hint = "Body Group Body Manager Base")
public class BodyGroupBodyManagerBase extends ClientServerObjectManager<Body>
{
    /**
     * Constructor 
     * @param key ClientServerObjectKey for the mgr
     */
    public BodyGroupBodyManagerBase(ClientServerObjectKey key)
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
        // The managed items are bodies, even though the class name refers to a body group.
        return Body.class;
    }
}
