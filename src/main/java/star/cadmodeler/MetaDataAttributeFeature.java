package star.cadmodeler;

import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoJournalObject;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

/**
 * Feature allowing a collection of bodies to be associated with
 * a metadata name.
 */
@StarBean(display="Associate MetaData With Bodies",
        hint="",
        visualId="nameAttributeFeatureIcon"
)
public class MetaDataAttributeFeature extends AttributeFeature
{
  /**
   * Constructor.
   * @param key Unique key of this object.
   */
  public MetaDataAttributeFeature(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Do not highlight the bodies in the graphics view. User must trigger an update
   * in order to have a preview of the bodies that will be associated with a meta
   * data attribute.
   */
  @Override
  public boolean doHighlight()
  {
    return false;
  }

  /**
   * Journal any client server objects associated with this feature. But no client server
   * object will be highlighted or returned. User must trigger an update in order to have
   * a preview of the bodies that will be associated with a meta data attribute.
   * @param child Client server object associated with this feature.
   * @return Empty string.
   */
  @Override
  public String journalChild(ClientServerObject child)
  {
    // Returning an empty string means no child of this feature is journaled by name here.
    return new String();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName)
  {
    NeoProperty args = new NeoProperty();
    args.put("Feature", this);

    // One server call returns both the topological entities and their metadata strings.
    NeoProperty response = this.execute("GetMetaDataAttributeFeatureData", args);

    Vector<TopologicalEntity> topols = this.getModel().getCadObjectRepository().getTopologicalEntityVector(response, "TopologicalEntities");
    Vector<String> metadata = response.getVector("MetaData");

    // The first creation argument stays the journal literal null when there are no entities. The
    // second argument is always a true boolean.
    String[] creationArg = new String[]{"null", new NeoBoolArg(true).asJournal()};
    if (topols.isEmpty() == false)
    {
      // Only the first entity is passed at creation. Every entity, including this one, still gets
      // its metadata string in the loop below.
      creationArg[0] = CadExportJournalUtilities.asJournal(journal, (NeoJournalObject)topols.get(0));
    }
    journal.methodToJournal(featureManagerJournalName, "createMetaDataAttributeFeature", creationArg, this, MetaDataAttributeFeature.class);

    // The metadata vector is read by the same index as topols, so it needs at least as many
    // entries as there are entities.
    for (int i=0; i<topols.size(); i++)
    {
      TopologicalEntity te = topols.get(i);


      String topolNameStr = CadExportJournalUtilities.asJournal(journal, (NeoJournalObject)te);
      String args1[] = { CadExportJournalUtilities.asJournal(journal, metadata.get(i)) };
      journal.methodToJournal(topolNameStr, "setMetaDataString", args1);
    }
    // Base data is journaled after the creation call, so it has a feature to refer to.
    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }


}
