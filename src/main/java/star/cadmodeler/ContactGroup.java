package star.cadmodeler;

import java.util.Vector;

/**
 * A class that provides information on the conctact faces filtered based on selected contact group name.
 * For e.g. if only "friction" is the selected contact group name in the Contact Group Name Option
 * then this class provide only the friction related topological faces between the source and the target body
 * and related informations acting on those related faces.
 * A Model may have duplicated faces in the model since such faces have source and target body listed, it enable to compute the result efficiently. For e.g. Align, Concident or Offset Contact.
 *
 */
public class ContactGroup
{
  private Body _sourceBody = null;
  private Body _targetBody = null;
  private Vector<Face> _sourceFaces = null;
  private Vector<Face> _targetFaces = null;
  private Vector<Double> _tolerances = null;
  private Vector<Double> _sourceFaceAreas = null;
  private Vector<Double> _targetFaceAreas = null;

  /**
   * Constructor
   * @param sourceBody : source body
   * @param sourceFaces :source faces.
   * @param targetBody : target body
   * @param targetFaces : target faces.
   * @param tolerances : contact tolerances.
   */
  public ContactGroup(Body sourceBody, Vector<Face> sourceFaces, Body targetBody, Vector<Face> targetFaces,
                      Vector<Double> tolerances, Vector<Double> sourceFaceAreas, Vector<Double> targetFaceAreas)
  {
    // The vectors are stored as given and the getters return them without copying. Changes made by
    // the caller, or by whoever uses a getter's result, are therefore seen by this group.
    _sourceBody = sourceBody;
    _targetBody = targetBody;
    _sourceFaces = sourceFaces;
    _targetFaces = targetFaces;
    _tolerances = tolerances;
    _sourceFaceAreas = sourceFaceAreas;
    _targetFaceAreas = targetFaceAreas;
  }

  /**
   * This method returns all the source and the target faces in a vector.
   * @return the faces.
   */
  public Vector<Face> getFaces()
  {
    // Builds a new vector with the source faces first, then the target faces, so a face in both
    // lists appears twice. Vector.addAll throws NullPointerException if either list is null.
    Vector<Face> faces = new Vector<Face>();
    faces.addAll(_sourceFaces);
    faces.addAll(_targetFaces);
    return faces;
  }

  /**
   * This method returns the object key of contact group.
   * @return the key.
   */
  public String getObjectKeyAsString()
  {
    // Order matters: swapping the source and target bodies gives a different key, e.g. A|B versus
    // B|A.
    return _sourceBody.getObjectKeyAsString() + "|" +
           _targetBody.getObjectKeyAsString();
  }

  /**
   * This method returns the presentation name of contacting group.
   * @return the presentation name.
   */
  public String getPresentationName()
  {
    return _sourceBody.getPresentationName() + "|" +
           _targetBody.getPresentationName();
  }

  @Override
  public String toString()
  {
    return this.getPresentationName();
  }

  /**
   * @return the bodies contacting.
   */
  public Vector<Body> getFaceContactBodies()
  {
    // Always two entries, source first. If source and target are the same body, it appears twice.
    Vector<Body> bodies = new Vector<Body>();
    bodies.add(_sourceBody);
    bodies.add(_targetBody);
    return bodies;
  }

  /**
   * @return the source body.
   */
  public Body getSourceBody()
  {
    return _sourceBody;
  }

  /**
   * @return the target body.
   */
  public Body getTargetBody()
  {
    return _targetBody;
  }

  /**
   * @return the source faces.
   */
  public Vector<Face> getSourceFaces()
  {
    return _sourceFaces;
  }

  /**
   * @return the target faces.
   */
  public Vector<Face> getTargetFaces()
  {
    return _targetFaces;
  }

  /**
   * @return the tolerance associated with the contact group.
   */
  public Vector<Double> getTolerances()
  {
    return _tolerances;
  }

  /**
   * @return the source faces area.
   */
  public Vector<Double> getSourceFaceAreas()
  {
    return _sourceFaceAreas;
  }

  /**
   * @return the target faces area.
   */
  public Vector<Double> getTargetFaceAreas()
  {
    return _targetFaceAreas;
  }
}
