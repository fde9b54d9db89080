package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import star.annotation.Internal;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;

/**
 * The face manager object stores a collection of faces. The face manager object retrieves the entity of faces and
 * performs action to manage the selected or collection of faces.
 * 
 * The face manager can be used to trigger actions such as setting face name attributes, hiding/showing and checking
 * the face validity.
 * 
 */
public class FaceManager extends CadObjectManager<Face> {

  /**
   * The Constructor for the FaceManager.
   * 
   * @param key The key for the manager to be constructed.
   */
  public FaceManager(CadObjectKey key) {
    super(key);

  }

  /**
   * Retrieves the faces objects.
   * 
   * @return The collection of Face objects.
   */
  public Collection<Face> getFaces() {
    // A new Vector is built on every call, so adding or removing entries in it does not change
    // what getObjects returns.
    Vector<Face> faces = new Vector<Face>();
    for (Face face : getObjects()) {
      faces.add(face);
    }

    return faces;
  }

  /**
   * Retrieves the Body parent object to which the face manager belongs to.
   * 
   * @return The parent body associated with the face manager.
   */
  @Override
  public Body getParent() {
    return ((Body) this.getClientServerObject("Parent"));
  }

  /**
   * Retrieves the Body object to which the face manager belongs.
   * 
   * @return The Body object the face manager belongs to.
   */
  public Body getBody() {
    return this.getParent();
  }

  ///////////////////////////////////////////////
  // The following code deals with names of faces
  ///////////////////////////////////////////////
  static private final Pattern defaultFaceNamePattern = Pattern.compile("^(Face) (\\d+)$");

  /**
   * Retrieves the Face Object by its given name.
   * 
   * @param name The name to query.
   * 
   * @return a face.
   */
  @Override
  public Face getObject(String name) {
    try {
      return super.getObject(name);
    } catch (Exception ex) {
      // Check if this is the default name
      Matcher m = defaultFaceNamePattern.matcher(name);
      // Fallback for names of the form "Face <n>": "Face 12" matches the face with entity id 12.
      if (m.find()) {
        // A digit run too long for an int makes parseInt throw NumberFormatException instead of
        // the original exception.
        int entityId = Integer.parseInt(m.group(2));

        for (Face f : getObjects()) {
          if (f.getEntityId() == entityId)
            return f;
        }
      }
      // With no matching default name or entity id, the original lookup exception is rethrown.
      throw ex;
    }
  }

  /**
   * Hides the faces.
   * 
   * @param faces the faces to be hidden.
   */
  public void hideFaces(Vector<Face> faces) {
    this.hideFacesSilently(faces);
    // The hide/show notification comes after the change; the silent variants leave it to the
    // caller.
    getModel().modelHideShowChanged(null);
  }

  /**
   * Hides the faces without notifying the model of the hide/show change.
   * 
   * @param faces the vector of faces to hide.
   * 
   */
  public void hideFacesSilently(Vector<Face> faces) {
    NeoProperty args = new NeoProperty();
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", faces);

    // Hiding runs through the body's model, while showing and validity checks run on the manager
    // itself.
    this.getBody().getModel().execute("HideFaces", args);

    // The call is journaled after it runs, the opposite order to Face.setNameAttribute.
    NeoJournableArgument[] argsArray = new NeoJournableArgument[1];
    argsArray[0] = new NeoJournalObjectVectorArg(faces);
    methodToJournal("hideFaces", argsArray);
  }

  /**
   * Sets the name attribute of the faces.
   * 
   * @param faces the face list.
   * 
   * @param name The name to set to the face.
   */

  @Deprecated
  public void setNameAttributes(Collection<Face> faces, String name) {
    // An empty collection causes no call on the model.
    if (!faces.isEmpty()) {
      getModel().setFaceNameAttributes(faces, name);
    }
  }

  /**
   * Shows the faces.
   * 
   * @param faces the faces to show.
   */
  public void showFaces(Vector<Face> faces) {
    this.showFacesSilently(faces);
    getModel().modelHideShowChanged(null);
  }

  /**
   * Shows the faces without notifying the model of the hide/show change.
   * 
   * @param faces the vector of faces to show.
   * 
   */
  public void showFacesSilently(Vector faces) {
    NeoProperty args = new NeoProperty();
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", faces);
    execute("ShowFaces", args);

    NeoJournableArgument[] argsArray = new NeoJournableArgument[1];
    argsArray[0] = new NeoJournalObjectVectorArg(faces);
    methodToJournal("showFaces", argsArray);
  }

  /**
   * Hides the faces of the body other than the ones which were selected.
   * 
   * @param faces the faces to show.
   */
  public void showOnlyFaces(Vector<Face> faces) {
    this.showOnlyFacesSilently(faces);
    getModel().modelHideShowChanged(null);

  }

  /**
   * Shows only the given faces without notifying the model of the hide/show change.
   * 
   * @param faces The vector of faces to show.
   * 
   */
  public void showOnlyFacesSilently(Vector faces) {
    NeoProperty args = new NeoProperty();
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", faces);
    execute("ShowOnlyFaces", args);

    NeoJournableArgument[] argsArray = new NeoJournableArgument[1];
    argsArray[0] = new NeoJournalObjectVectorArg(faces);
    methodToJournal("showOnlyFaces", argsArray);
  }

  /**
   * Checks the validity of the faces.
   * 
   * @param faces The faces to check the validity.
   */
  public void checkFaceValidity(Vector faces) {
    NeoProperty args = new NeoProperty();
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", faces);
    execute("CheckFaceValidity", args);

    NeoJournableArgument[] argsArray = new NeoJournableArgument[1];
    argsArray[0] = new NeoJournalObjectVectorArg(faces);
    methodToJournal("checkFaceValidity", argsArray);
  }

  /**
   * Returns the raw response, keyed by entity id strings, in the same form the Face normal queries
   * read.
   */
  @Internal
  public NeoProperty getFaceProperties(Vector<Face> faces) {
    NeoProperty args = new NeoProperty();
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", faces);

    return execute("GetFaceProperties", args);
  }

  /**
   * The presentation name of the object.
   * 
   * @return The presentation name as a string.
   */
  @Override
  public String getPresentationName() {

    // The same fixed name for every body's face manager.
    return "FaceManager";
  }

  /**
   * Returns the Journal string to where the face is being stored.
   * 
   * 
   * @return The journal string.
   */
  @Override
  public String asJournal() {
    // The journal path goes through the parent body.
    return this.getParent().journalChild(this);
  }
}
