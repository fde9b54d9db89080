package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;

/**
 * Base class for all features with functional bodies groups
 */
public abstract class BodyGroupsFeature extends Feature
{
    /**
     * Constructor
     * @param key ClientServerObjectKey for the feature
     */

    public BodyGroupsFeature( ClientServerObjectKey key )
    {
        super(key);
    }

//BEGIN_HTML
    /**
     * Return the body groups listed in the body group feature.
     * @return the body groups listed in the body group feature
     */
//END_HTML

    public Vector <BodyGroup> getBodyGroups()
    {
        // create a property to hold input data
        NeoProperty args = new NeoProperty();

        // store input in property
        args.put("Feature", this);

        // perform command and store result in property
        NeoProperty response = execute("GetFeatureBodyGroups", args);

        // lookup objects in registry and return result
        return response.getObjectVector("BodyGroups", getObjectRegistry());
    }

//BEGIN_HTML
    /**
     * The method to set the body groups for the feature.
     * @param bodyGroups the body groups for the feature
     */
//END_HTML
 
    public void setBodyGroups(Collection<BodyGroup> bodyGroups)
    {
        // The call is journaled before the command runs. The Vector copy below throws on a null
        // collection after the journal entry is made.
        NeoJournableArgument[] argsArray = { new NeoJournalObjectVectorArg(bodyGroups) };
        methodToJournal( "setBodyGroups", argsArray );
        
        Vector <BodyGroup> bodyGroupVec = new Vector<BodyGroup>(bodyGroups);

        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        NeoCommandHelper.addClientServerObjectsTo(args, "BodyGroups", bodyGroupVec);
        execute("SetFeatureBodyGroups", args);
    }

    /* (non-Javadoc)
     * @see star.cadmodeler.Feature#exportFeatureConcreteData(star.cadmodeler.CadExportJournal, java.lang.String)
     * @autodoc (javadoc for this method is in abstract super)
     */
    @Override
    public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName)
    {
        // This looks up an existing variable name, so the subclass must journal the feature's
        // creation before calling this method.
        String featureName = journal.getVariableName(this);
        
        String[] arg = { CadExportJournalUtilities.asJournal(journal, getBodyGroups()) };
            
        journal.methodToJournal(featureName, "setBodyGroups", arg);

        String[] arg1 = { CadExportJournalUtilities.asJournal(journal, getCadFilters()) };

        journal.methodToJournal(featureName, "setCadFilters", arg1);
        // The base feature data is exported after this class's body group and filter settings.
        super.exportFeatureConcreteData(journal, featureManagerJournalName);
    }
}
