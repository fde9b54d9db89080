package star.cadmodeler;

import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

/**
 * Feature that renames the default topologies of bodies.
 */
@StarBean(display = "Rename Default Topologies", hint = "Rename Default Feature",
visualId = "nameAttributeFeatureIcon")
public class DefaultNameAttributeFeature extends AttributeFeature {

  /**
   * The server-side constructor for this remote object type.
   * 
   * @param key The object key
   */
  public DefaultNameAttributeFeature(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * This feature is never highlighted.
   * 
   * @return false
   */
  @Override
  public boolean doHighlight() {
    // Always false for this feature.
    return false;
  }

  /**
   * Returns a journal string to get a handle on the provided child.
   *
   * @param child a NeoObject which is a direct child of this object
   * @return an empty string
   */
  @Override
  public String journalChild(ClientServerObject child) {
    // Every child gets an empty journal handle.
    return new String();
  }

  /**
   * Export concrete feature data.
   * 
   * @param journal Cad export journal object
   * @param featureManagerJournalName journal name of the feature manager
   */
  @Override
  public void exportFeatureConcreteData(CadExportJournal journal,
                                        String featureManagerJournalName) {
    final NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    // The query runs on the model, not on this feature.
    final NeoProperty response =
        getModel().execute("GetRenameDefaultPkAttributes", args);

    // The body and name vectors are parallel: name i belongs to body i. Each loop indexes names by
    // the body count, so each name vector must be at least as long.
    final Vector<Body> bodiesForFacesDefaultNames =
        response.getObjectVector("BodyForFaceDefaultNames", getObjectRegistry());
    final Vector<String> faceDefaultNames = response.getVector("FaceDefaultNames");
    final Vector<Body> bodiesForEdgesDefaultNames =
        response.getObjectVector("BodyForEdgeDefaultNames", getObjectRegistry());
    final Vector<String> edgeDefaultNames = response.getVector("EdgeDefaultNames");

    for (int i = 0; i < bodiesForFacesDefaultNames.size(); i++) {
      String bodyJournalName =
          CadExportJournalUtilities.asJournal(journal, bodiesForFacesDefaultNames.get(i));
      String[] arg =
          {CadExportJournalUtilities.asJournal(journal, faceDefaultNames.get(i))};
      // One forced default-name setter is journaled per listed body.
      journal.methodToJournal(bodyJournalName,
                              "setUnNamedFacesDefaultAttributeNameForcefully",
                              arg);
    }

    for (int i = 0; i < bodiesForEdgesDefaultNames.size(); i++) {
      String bodyJournalName =
          CadExportJournalUtilities.asJournal(journal, bodiesForEdgesDefaultNames.get(i));
      String[] arg =
          {CadExportJournalUtilities.asJournal(journal, edgeDefaultNames.get(i))};
      journal.methodToJournal(bodyJournalName,
                              "setUnNamedEdgesDefaultAttributeNameForcefully",
                              arg);
    }

    // No creation call is journaled. The existing feature is fetched by its index, after the body
    // names are set.
    String[] arg = {CadExportJournalUtilities.asJournal(journal, getIndex())};
    journal.methodToJournal(featureManagerJournalName,
                            "getFeature",
                            arg,
                            this,
                            DefaultNameAttributeFeature.class);

    // Base feature data is exported last, after the feature handle is obtained.
    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }

}
