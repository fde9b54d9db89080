package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;

/**
 * Feature that references a single body.
 */
public class BodyFeature extends Feature 
{
    /**
     * Constructor
     * @param key the NeoObjectKey
     */
    public BodyFeature(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     *  Returns the body for the feature.
     * @return the body for a feature, or null if it has none.
     */
    public Body getBody()
    {
        NeoProperty args = new NeoProperty();

        args.put("BodyFeature", this);
        NeoProperty response = execute("GetFeatureBody", args);
        
        // The result is null when the server response has no Body entry, meaning the feature has
        // no body.
        if(response.containsKey("Body"))
            return (Body)response.getObject("Body", getObjectRegistry());
        else
            return null;
    }

    /**
     *  Sets the body to use.
     * @param body The result body
     */
    public void setBody(Body body)
    {
        // The call is journaled before the command runs.
        NeoJournableArgument[] argsArray = { body };
        methodToJournal( "setBody", argsArray );
        
        NeoProperty args = new NeoProperty();

        args.put("BodyFeature", this);
        args.put("Body", body);

        execute("SetFeatureBody", args);
    }
}
