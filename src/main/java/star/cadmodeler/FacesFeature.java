package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;

/**
 * The FacesFeature holds a collection of faces as an input to a feature.
 * 
 */
public class FacesFeature extends Feature {

  /**
   * Constructs a FacesFeature object.
   * 
   * @param key the client-server object key.
   */
  public FacesFeature(ClientServerObjectKey key) {
    super(key);

  }

  /**
   * Returns the collection of faces for the current FacesFeature.
   * 
   * @return The vector of faces.
   * 
   */
  public Vector<Face> getFaces() {
    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    NeoProperty response = execute("GetFeatureFaces", args);
    return getModel().getCadObjectRepository().getObjectVector(response, "Faces");
  }

  /**
   * Sets the faces as an input to the FacesFeature. Null entries are removed.
   * 
   * @param faces Vector of faces to be added to the FacesFeature
   * 
   */
  public void setFaces(Collection<Face> faces) {
    // Null entries are dropped first, so the journal and the command both get the same list.
    Vector<Face> faceVec = removeNullEntities(faces);

    NeoJournableArgument[] argsArray = new NeoJournableArgument[1];
    argsArray[0] = new NeoJournalObjectVectorArg(faceVec);
    // The call is journaled before it runs, so it stays in the journal even if the command then
    // fails.
    this.methodToJournal("setFaces", argsArray);

    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", faceVec);
    execute("SetFeatureFaces", args);

  }

  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName) {
    String featureName = journal.getVariableName(this);
    // Faces are written first and CAD filters second, then the superclass data.
    String[] args = new String[]{CadExportJournalUtilities.asJournal(journal, this.getFaces()),};
    journal.methodToJournal(featureName, "setFaces", args);
    String[] args2 = new String[]{CadExportJournalUtilities.asJournal(journal, this.getCadFilters()),};
    journal.methodToJournal(featureName, "setCadFilters", args2);

    // The superclass export runs last, after setFaces and setCadFilters.
    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }


}
