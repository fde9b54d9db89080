/*
 * Asks the model, through the "GetDeleteAttributesData" command, for a description of every tag
 * and name attribute this feature removes, then turns that reply into journal commands. Tag
 * removals go through the simulation's tag manager, one call per named face, named edge, body or
 * body group. Name deletions go through each body's named-entity manager, one call per body. All
 * seven helpers read their own keys from the one reply property. The journal then looks up this
 * feature by index and passes the rest to the superclass. No edit panel, highlighting or child
 * journal symbols are provided.
 */
package star.cadmodeler;

import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.common.Tag;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;

/** Feature used to delete face, edge and vertex name attributes as well as face name, edge name, body and body group
 *  tags.
 *
 */
@StarBean(display=DeleteAttributeFeature.FEATURE_NAME_PROP,hint=DeleteAttributeFeature.FEATURE_HINT_PROP,
              visualId=DeleteAttributeFeature.FEATURE_VISUAL_ID_PROP)
public class DeleteAttributeFeature extends AttributeFeature {

  /** Constructor.
   *
   * @param clientServerObjectKey
   */
  public DeleteAttributeFeature(final ClientServerObjectKey clientServerObjectKey) {
    super(clientServerObjectKey);
  }

  @Override
  public SourceEditorPanel getEditPanel() {
    // No edit panel is built for this feature; callers get null.
    return null;
  }

  @Override
  public boolean doHighlight() {
    // Highlighting is turned off for this feature.
    return false;
  }

  @Override
  public String journalChild(final ClientServerObject clientServerObject) {
    // Every child maps to an empty journal symbol, so no child can be addressed from a journal.
    return new String();
  }

  /** Exports to journal this feature's command.
   *
   * @param exportJournal
   * @param pathName
   */
  @Override
  public void exportFeatureConcreteData(final CadExportJournal exportJournal, final String pathName) {
    // The request carries only this feature; the model's reply replaces prop and becomes the
    // shared input for every helper below.
    NeoProperty prop = new NeoProperty();
    prop.put("Feature", this);
    prop = getModel().execute("GetDeleteAttributesData", prop);

    // Tag removals are journaled before the name deletions, so each named face or edge is still
    // present when a later replayed line removes its tags.
    exportFaceNameTags(exportJournal, prop);
    exportEdgeNameTags(exportJournal, prop);
    exportBodyTags(exportJournal, prop);
    exportBodyGroupTags(exportJournal, prop);
    exportFaceNameAttribute(exportJournal, prop);
    exportEdgeNameAttribute(exportJournal, prop);
    exportVertexNameAttribute(exportJournal, prop);

    // The feature is reached by its index in the journal, converted to journal text, rather than
    // by a creation call.
    String[] getFeatureArg = new String[] {
        CadExportJournalUtilities.asJournal(exportJournal, this.getIndex())
    };
    exportJournal.methodToJournal(pathName, "getFeature", getFeatureArg, this, DeleteAttributeFeature.class);
    // The superclass export runs last, after this feature's own commands.
    super.exportFeatureConcreteData(exportJournal, pathName);
  }

  /** Journals deletion of face name attributes
   *
   * @param exportJournal
   * @param prop
   */
  private void exportFaceNameAttribute(final CadExportJournal exportJournal, NeoProperty prop) {
    exportJournal.addComment("//Journaling deletion of face name attributes");
    // The two vectors are parallel: entry i of FaceNames lists the names on body i, so FaceNames
    // must have at least as many entries as there are bodies, or elementAt throws
    // ArrayIndexOutOfBoundsException. For example, bodies [A, B] with FaceNames [[x, y], [z]]
    // journal two delete calls: one on A's manager for x and y, one on B's for z.
    Vector<Body> bodiesWithFaceNames = prop.getObjectVector("BodiesWithFaceNames", getObjectRegistry());
    Vector<Vector<String>> faceNamesPerBody = prop.getVector("FaceNames");
    for (int i = 0; i < bodiesWithFaceNames.size(); i++) {
      Body body = bodiesWithFaceNames.elementAt(i);
      Vector<String> faceNamesAsociatedWithBody = faceNamesPerBody.elementAt(i);
      String bodyJournalSymbol = CadExportJournalUtilities.asJournal(exportJournal, body);
      // The manager symbol is plain text appended to the body's journal symbol, so the replayed
      // line reaches the manager through that body.
      String namedFacesManagerSymb = bodyJournalSymbol + ".getNamedFacesManager()";
      Vector<NamedFaces> namedfacesObject = new Vector<NamedFaces>();
      for (String name: faceNamesAsociatedWithBody) {
        // Each name is turned back into its live NamedFaces object so that asJournal can render
        // the whole list as one argument.
        NamedFaces nameFace = body.getNamedFacesManager().getObject(name);
        namedfacesObject.add(nameFace);
      }
      String[] methodArgs = new String[] {CadExportJournalUtilities.asJournal(exportJournal, namedfacesObject)};
      // There is one delete call per body, carrying all of that body's names at once.
      exportJournal.methodToJournal(namedFacesManagerSymb, "delete", methodArgs);
    }
  }

  /** Journals deletion of edge name attributes
   *
   * @param exportJournal
   * @param prop
   */
  private void exportEdgeNameAttribute(final CadExportJournal exportJournal, NeoProperty prop) {
    exportJournal.addComment("//Journaling deletion of edge name attributes");
    // Follows the same parallel-vector pairing as the face names, using the edge keys and each
    // body's named-edges manager.
    Vector<Body> bodiesWithEdgeNames = prop.getObjectVector("BodiesWithEdgeNames", getObjectRegistry());
    Vector<Vector<String>> edgeNamesPerBody = prop.getVector("EdgeNames");
    for (int i = 0; i < bodiesWithEdgeNames.size(); i++) {
      Body body = bodiesWithEdgeNames.elementAt(i);
      Vector<String> edgeNamesAsociatedWithBody = edgeNamesPerBody.elementAt(i);
      String bodyJournalSymbol = CadExportJournalUtilities.asJournal(exportJournal, body);
      String namedEdgesManagerSymb = bodyJournalSymbol + ".getNamedEdgesManager()";
      Vector<NamedEdges> namedEdgesObject = new Vector<NamedEdges>();
      for (String name: edgeNamesAsociatedWithBody) {
        NamedEdges nameEdge = body.getNamedEdgesManager().getObject(name);
        namedEdgesObject.add(nameEdge);
      }
      String[] methodArgs = new String[] {CadExportJournalUtilities.asJournal(exportJournal, namedEdgesObject)};
      exportJournal.methodToJournal(namedEdgesManagerSymb, "delete", methodArgs);
    }
  }

  /** Journals deletion of vertex name attributes
   *
   * @param exportJournal
   * @param prop
   */
  private void exportVertexNameAttribute(final CadExportJournal exportJournal, NeoProperty prop) {
    exportJournal.addComment("//Journaling deletion of edge name attributes");
    // Follows the same parallel-vector pairing for vertex names: entry i of VertexNames belongs to
    // body i.
    Vector<Body> bodiesWithVertexNames = prop.getObjectVector("BodiesWithVertexNames", getObjectRegistry());
    Vector<Vector<String>> vertexNamesPerBody = prop.getVector("VertexNames");
    for (int i = 0; i < bodiesWithVertexNames.size(); i++) {
      Body body = bodiesWithVertexNames.elementAt(i);
      Vector<String> vertexNamesAsociatedWithBody = vertexNamesPerBody.elementAt(i);
      String bodyJournalSymbol = CadExportJournalUtilities.asJournal(exportJournal, body);
      String namedVerticesManagerSymb = bodyJournalSymbol + ".getNamedVertexManager()";
      Vector<NamedVertices> namedVerticesObject = new Vector<NamedVertices>();
      for (String name: vertexNamesAsociatedWithBody) {
        NamedVertices nameEdge = body.getNamedVerticesManager().getObject(name);
        namedVerticesObject.add(nameEdge);
      }
      String[] methodArgs = new String[] {CadExportJournalUtilities.asJournal(exportJournal, namedVerticesObject)};
      exportJournal.methodToJournal(namedVerticesManagerSymb, "delete", methodArgs);
    }
  }


  /** Journals deletion of tags from named faces
   *
   * @param exportJournal
   * @param prop
   */
  private void exportFaceNameTags(final CadExportJournal exportJournal, NeoProperty prop) {
    exportJournal.addComment("//Journaling deletion of Face name Tags");
    // Each entry is a property bundle holding a body, a face name and the tags to drop; that
    // body's manager resolves the name to its NamedFaces object.
    Vector<NeoProperty> faceNamesWithTags = prop.getPropertiesVector("NamedFacesTags");
    for (NeoProperty p: faceNamesWithTags) {
      Body b = (Body) p.getObject("Body", getObjectRegistry());
      String faceName = p.getString("FaceName");
      Vector<Tag> faceTags = p.getObjectVector("Tags", getObjectRegistry());
      NamedFaces nameface = b.getNamedFacesManager().getObject(faceName);
      String[] args =
          new String[] {CadExportJournalUtilities.asJournal(exportJournal, nameface),
              CadExportJournalUtilities.asJournal(exportJournal, faceTags)};
      // The tag manager symbol is the same on every pass; each entry yields one removeTags call
      // with the named face and its tag list.
      String tagManagerJournalSymb = this.getModel().getSimulation().getTagManager().asJournalSymbol();
      exportJournal.methodToJournal(tagManagerJournalSymb, "removeTags", args);
    }
  }

  /** Journals deletion of tags from named edges
  *
  * @param exportJournal
  * @param prop
  */
  private void exportEdgeNameTags(final CadExportJournal exportJournal, NeoProperty prop) {
    exportJournal.addComment("//Journaling deletion of Edge name Tags");
    // Same pattern as the face-name tags, keyed by EdgeName and resolved through the body's
    // named-edges manager.
    Vector<NeoProperty> faceNamesWithTags = prop.getPropertiesVector("NamedEdgesTags");
    for (NeoProperty p: faceNamesWithTags) {
      Body b = (Body) p.getObject("Body", getObjectRegistry());
      String edgeName = p.getString("EdgeName");
      Vector<Tag> faceTags = p.getObjectVector("Tags", getObjectRegistry());
      NamedEdges nameEdge = b.getNamedEdgesManager().getObject(edgeName);
      String[] args =
          new String[] {CadExportJournalUtilities.asJournal(exportJournal, nameEdge),
              CadExportJournalUtilities.asJournal(exportJournal, faceTags)};
      String tagManagerJournalSymb = this.getModel().getSimulation().getTagManager().asJournalSymbol();
      exportJournal.methodToJournal(tagManagerJournalSymb, "removeTags", args);
    }
  }

  /** Journals deletion of tags from Bodies
  *
  * @param exportJournal
  * @param prop
  */
  private void exportBodyTags(final CadExportJournal exportJournal, NeoProperty prop) {
    exportJournal.addComment("//Journaling deletion of Body Tags");
    Vector<NeoProperty> bodyWithTags = prop.getPropertiesVector("BodyTags");
    for (NeoProperty p: bodyWithTags) {
      // Here the body itself is the target of removeTags, with no name lookup.
      Body b = (Body) p.getObject("Body", getObjectRegistry());
      Vector<Tag> bodyTags = p.getObjectVector("Tags", getObjectRegistry());
      String[] args =
          new String[]
              {CadExportJournalUtilities.asJournal(exportJournal, b),
                  CadExportJournalUtilities.asJournal(exportJournal, bodyTags)};
      String tagManagerJournalSymb = this.getModel().getSimulation().getTagManager().asJournalSymbol();
      exportJournal.methodToJournal(tagManagerJournalSymb, "removeTags", args);
    }
  }

  /** Journals deletion of tags from Body Groups
  *
  * @param exportJournal
  * @param prop
  */
  private void exportBodyGroupTags(final CadExportJournal exportJournal, NeoProperty prop) {
    exportJournal.addComment("//Journaling deletion of BodyGroup Tags");
    Vector<NeoProperty> bodyGroupWithTags = prop.getPropertiesVector("BodyGroupTags");
    for (NeoProperty p: bodyGroupWithTags) {
      // Each entry's group is read from the registry and journaled with its tags in one removeTags
      // call.
      BodyGroup b = (BodyGroup) p.getObject("BodyGrpup",  getObjectRegistry());
      Vector<Tag> bodyGroupTags = p.getObjectVector("Tags", getObjectRegistry());
      String[] args =
          new String[]
              {CadExportJournalUtilities.asJournal(exportJournal, b),
                  CadExportJournalUtilities.asJournal(exportJournal, bodyGroupTags)};
      String tagManagerJournalSymb = this.getModel().getSimulation().getTagManager().asJournalSymbol();
      exportJournal.methodToJournal(tagManagerJournalSymb, "removeTags", args);
    }
  }

  /**
   * These three constants feed the StarBean annotation above the class as its display name, hint
   * and icon id, so they must stay compile-time constants.
   */
  static final String FEATURE_NAME_PROP = "Delete Attributes";
  static final String FEATURE_HINT_PROP = "Delete Attribute Feature";
  static final String FEATURE_VISUAL_ID_PROP = "deleteAttributeFeatureIcon";
}
