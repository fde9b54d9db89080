/*
 * Writes a tag attribute feature to a CAD journal. One model command returns all of the feature's
 * tag data. The export then writes addTags calls on the simulation's tag manager for tagged named
 * faces, named edges, bodies and body groups, in that order, and finally runs the superclass
 * export. Each private helper reads one list from that shared response and emits one addTags call
 * per entry, pairing the tagged object with its tags.
 */
package star.cadmodeler;

import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.common.Tag;
import star.locale.annotation.StarBean;

/**
 * Feature that associates tags with bodies, body groups, named faces and named edges.
 */
@StarBean(display = "Associate Tag With Bodies",
          hint = "",
          visualId = "nameAttributeFeatureIcon")
public class TagAttributeFeature extends AttributeFeature
{
  public TagAttributeFeature(ClientServerObjectKey key)
  {
    super(key);
  }

  @Override
  public boolean doHighlight( )
  {
    return (false);
  }

  @Override
  public String journalChild( ClientServerObject child )
  {
       // Every child gets an empty string instead of a path under this feature's symbol.
       return (new String());
  }


  private void exportFaceNameTags( CadExportJournal journal, NeoProperty response )
  {
    journal.addComment("//Journaling deletion of Face name Tags");
    // Each entry holds a body, a face name and its tags; the named face is looked up by that name
    // in the body's named-faces manager.
    Vector <NeoProperty> faceNamesWithTags = response.getPropertiesVector("NamedFacesTags");
    for(NeoProperty prop : faceNamesWithTags)
    {
      Body b = (Body) prop.getObject("Body", this.getObjectRegistry());
      String faceName = prop.getString("FaceName");
      Vector<Tag> faceTags = prop.getObjectVector("Tags", this.getObjectRegistry());
      NamedFaces nameface = (NamedFaces) b.getNamedFacesManager().getObject(faceName);
      String args[] = {CadExportJournalUtilities.asJournal(journal, nameface), CadExportJournalUtilities.asJournal(journal, faceTags)};
      // The tag manager symbol is fetched for each entry. An empty list writes only the comment
      // line.
      String tagManagerJournalSymb = getModel().getSimulation().getTagManager().asJournalSymbol();
      journal.methodToJournal( tagManagerJournalSymb , "addTags", args );
    }
  }

  private void exportEdgeNameTags( CadExportJournal journal, NeoProperty response )
  {
    journal.addComment("//Journaling deletion of Edge name Tags");
    // Edge entries mirror the face entries, with the edge found by name in the body's named-edges
    // manager.
    Vector <NeoProperty> faceNamesWithTags = response.getPropertiesVector("NamedEdgesTags");
    for(NeoProperty prop : faceNamesWithTags)
    {
      Body b = (Body) prop.getObject("Body", this.getObjectRegistry());
      String edgeName = prop.getString("EdgeName");
      Vector<Tag> faceTags = prop.getObjectVector("Tags", this.getObjectRegistry());
      NamedEdges nameEdge = (NamedEdges) b.getNamedEdgesManager().getObject(edgeName);
      String args[] = {CadExportJournalUtilities.asJournal(journal, nameEdge), CadExportJournalUtilities.asJournal(journal, faceTags)};
      String tagManagerJournalSymb = getModel().getSimulation().getTagManager().asJournalSymbol();
      journal.methodToJournal( tagManagerJournalSymb , "addTags", args );
    }
  }

  private void exportBodyTags( CadExportJournal journal, NeoProperty response )
  {
    journal.addComment("//Journaling deletion of Body Tags");
    // Body entries need no lookup: the body itself is journaled with its tags.
    Vector <NeoProperty> bodyWithTags = response.getPropertiesVector("BodyTags");
    for(NeoProperty prop : bodyWithTags)
    {
      Body b = (Body)prop.getObject("Body", this.getObjectRegistry());
      Vector<Tag> bodyTags = prop.getObjectVector("Tags", this.getObjectRegistry());
      String args[] = {CadExportJournalUtilities.asJournal(journal, b), CadExportJournalUtilities.asJournal(journal, bodyTags)};
      String tagManagerJournalSymb = getModel().getSimulation().getTagManager().asJournalSymbol();
      journal.methodToJournal( tagManagerJournalSymb , "addTags", args );
    }
  }

  private void exportBodyGroupTags( CadExportJournal journal, NeoProperty response )
  {
    journal.addComment("//Journaling deletion of BodyGroup Tags");
    Vector <NeoProperty> bodyWithTags = response.getPropertiesVector("BodyGroupTags");
    for(NeoProperty prop : bodyWithTags)
    {
      BodyGroup b = (BodyGroup)prop.getObject("BodyGrpup", this.getObjectRegistry());
      Vector<Tag> bodyTags = prop.getObjectVector("Tags", this.getObjectRegistry());
      String args[] = {CadExportJournalUtilities.asJournal(journal, b), CadExportJournalUtilities.asJournal(journal, bodyTags)};
      String tagManagerJournalSymb = getModel().getSimulation().getTagManager().asJournalSymbol();
      journal.methodToJournal( tagManagerJournalSymb , "addTags", args );
    }
  }

  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName)
  {
    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    // One model-level command returns all four tag lists, so the helpers below share a single
    // response.
    NeoProperty response = getModel().execute("GetTagAttributesFeatureData", args);
    exportFaceNameTags(journal, response);
    exportEdgeNameTags(journal, response);
    exportBodyTags(journal, response);
    exportBodyGroupTags(journal, response);

    this.asJournalSymbol();
    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }
}
