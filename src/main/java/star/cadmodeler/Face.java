package star.cadmodeler;

import java.awt.Color;
import java.util.Vector;

import star.base.neo.DoubleVector;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.common.Vector3;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * A Face is a Lower Topological Entity which lies on a Body, is bound by one or more edges containing one or more
 * vertices.
 */
@StarBean(display = "Face", hint = "Face")
public class Face extends LowerTopologicalEntity {

  /**
   * Constructs a Face object associating with ClientServerObject key.
   * 
   * @param key The reference to a CAD object.
   */
  public Face(CadObjectKey key) {
    super(key);
  }

  /**
   * Returns the Body object.
   * 
   * @return The Body object to which the Face belongs.
   */
  @Override
  public Body getBody() {
    // The parent is always cast to FaceManager, so a Face whose parent is anything else throws
    // ClassCastException here and in getManager.
    return ((FaceManager) getParent()).getBody();
  }

  /**
   * Returns the Face Manager object.
   * 
   * @return The Face Manager object showing in the solid model tree.
   * 
   */
  public FaceManager getManager() {
    return ((FaceManager) getParent());
  }

  /**
   * Returns the basic name of the Face.
   * 
   * @return The basic name of the face.
   * 
   */
  @StarBeanProperty(display = "Basic Name", hint = "Basic Name")
  public String getBasicFaceName() {
    return getString("BasicFaceName");
  }

  /**
   * Returns the adorned name of the Face.
   * 
   * @return The adorned name of the face.
   * 
   */
  @StarBeanProperty(display = "Adorned Name", hint = "Adorned Name")
  public String getAdornedFaceName() {
    return getString("AdornedFaceName");
  }

  /**
   * Returns the Feature associated with the Face.
   * 
   * @return The Feature object which is associated with the face.
   * 
   */
  public Feature getFeature() {
    return ((Feature) getClientServerObject("Feature"));
  }

  /**
   * Sets a name attribute to the face.
   * 
   * @param name The name to be given to the face.
   * 
   */
  public void setNameAttribute(String name) {
    // Journal
    NeoJournableArgument[] argsArray = new NeoJournableArgument[1];
    argsArray[0] = new NeoStringArg(name);
    // The call is journaled before it runs, so it stays in the journal even if the command then
    // fails.
    methodToJournal("setNameAttribute", argsArray);

    // Execution
    NeoProperty args = new NeoProperty();
    args.put("Name", name);
    // Sent as a plain NeoProperty with the name under "Name"; no face entry is added to the
    // arguments.
    execute("SetFaceNameAttribute", args);
  }

  /**
   * Returns the Boolean value indicating whether the given edge belongs to the Face or not.
   * 
   * @param edge The Edge object against which the query has to be made.
   * 
   * @return The boolean value indicating whether the given edge belongs to the Face or not.
   * 
   */
  public boolean hasEdge(Edge edge) {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("Edge", edge);
    NeoProperty response = execute("HasEdge", args);
    // The answer comes only from the "Status" entry of the response.
    boolean status = response.getBoolean("Status");

    return status;
  }

  /**
   * Returns the Vector of Edges in the Face.
   * 
   * @return The Vector of Edges of type Edge.
   * 
   */
  public Vector<Edge> getEdges() {

    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("Face", this);
    NeoProperty response = execute("GetFaceEdges", args);
    // The repository turns the "Edges" entry of the response into Edge objects for this model.
    return getModel().getCadObjectRepository().getObjectVector(response, "Edges");
  }

  /**
   * Returns the boolean if the Vertex exist at the Face or not.
   * 
   * @param vertex The vertex object to check if it lies within the face.
   * 
   * @return The boolean value of whether the given vertex is on the Face or not.
   * 
   */
  public boolean hasVertex(Vertex vertex) {
    // Vertex belongs to face
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("Vertex", vertex);
    NeoProperty response = execute("VertexBelongsToFace", args);
    boolean status = response.getBoolean("Status");

    return status;
  }

  /**
   * Returns a boolean if the face is a planar entity or not.
   * 
   * @return The boolean value indicating whether the face is planar or not.
   * 
   */
  public boolean isPlanar() {
    // Check with type of face to see if it's a planar face
    int faceType = getInt("FaceType");
    // Only face types 0 and 1 count as planar; every other value, including unknown ones, gives
    // false.
    if ((faceType != 1) && (faceType != 0) ) {
      return false;
    }

    return true;
  }

  /**
   * Checks whether the face is hidden.
   * 
   * @return <tt>true</tt> if hidden, <tt>false</tt> otherwise.
   */
  public boolean isHidden() {
    return getBoolean("IsHidden");
  }

  /**
   * Returns a boolean value indicating whether the face is visible or not on the graphics Window.
   * 
   * @return The boolean value indicating whether the face is visible or not.
   * 
   */
  public boolean isVisible() {
    // A hidden face is never visible, whatever the display options say.
    if (isHidden())
      return false;
    
    // This method checks if the face is visible, based on checking if the body face it belongs to has visibility
    // - no check for other view settings
    Body body = getBody();
    CadModel model = body.getModel();
    boolean visibility = false;
    // Only body types 0, 1, 3 and 4 map to a display option; type 2 or any other value falls to
    // default and reports not visible.
    switch (body.getBodyType()) {
      case 0:
        visibility = model.getDisplayOptions().getSolidsVisibility();
        break;
      case 1:
        visibility = model.getDisplayOptions().getSheetsVisibility();
        break;
      case 3:
        visibility = model.getDisplayOptions().getFacetedSolidsVisibility();
        break;
      case 4:
        visibility = model.getDisplayOptions().getFacetedSheetsVisibility();
        break;
      default:
        break;
    }

    return visibility;
  }

  /**
   * Retrieves the Planar Face normal and center point on the face passed on success in query.
   * 
   * @param origin The origin to hold the origin properties of the face.
   * 
   * @param planeNormal The planeNormal to hold the faceNormal properties of the face.
   * 
   * @return The boolean value, whether the planar face normal and its origin has been retrveived successfully or not.
   * 
   */

  public boolean getPlanarFaceNormalAndOrigin(Vector3 origin, 
                                              Vector3 planeNormal) {
    Vector<Face> faces = new Vector<Face>();
    faces.add(this);
    NeoProperty args = new NeoProperty();
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", faces);
    NeoProperty response = execute("GetFaceProperties", args);
    // Now the response has the arguments
    String key = Integer.toString(getEntityId());
    NeoProperty faceProperties = response.getNeoProperty(key);
    // Only the presence of the "IsPlane" key is tested, not its value; without it the outputs are
    // left unchanged and false is returned.
    if (faceProperties.containsKey("IsPlane")) {
      // This indicates that the face is a planar face and the properties are retrieved successfully
      DoubleVector center = faceProperties.getDoubleVector("Center");
      DoubleVector normal = faceProperties.getDoubleVector("Normal");
      // Center and Normal must each hold at least three entries, read in x, y, z order.
      origin.x = center.elementAt(0);
      origin.y = center.elementAt(1);
      origin.z = center.elementAt(2);
      planeNormal.x = normal.elementAt(0);
      planeNormal.y = normal.elementAt(1);
      planeNormal.z = normal.elementAt(2);
      return true;
    }
    return false;
  }

  /**
   * Retrieves the Face normal and center point on the face passed on success in query.
   * 
   * @param origin The origin to hold the origin properties of the face.
   * 
   * @param planeNormal The faceNormal to hold the faceNormal properties of the face.
   * 
   * @return Always <tt>true</tt>.
   * 
   */

  public boolean getFaceNormalAndLocation(Vector3 origin, 
                                          Vector3 planeNormal) {
    Vector<Face> faces = new Vector<Face>();
    faces.add(this);
    NeoProperty args = new NeoProperty();
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", faces);
    // This uses "GetFaceNormalProperties", not "GetFaceProperties", and does no key check, so a
    // missing entry fails here instead of returning false.
    NeoProperty response = execute("GetFaceNormalProperties", args);
    // Now the response has the arguments
    String key = Integer.toString(getEntityId());
    NeoProperty faceProperties = response.getNeoProperty(key);

    DoubleVector center = faceProperties.getDoubleVector("Center");
    DoubleVector normal = faceProperties.getDoubleVector("Normal");
    origin.x = center.elementAt(0);
    origin.y = center.elementAt(1);
    origin.z = center.elementAt(2);
    planeNormal.x = normal.elementAt(0);
    planeNormal.y = normal.elementAt(1);
    planeNormal.z = normal.elementAt(2);
    return true;
  }

  /**
   * Retrieves the Face normal and center point on the face passed on success in query.
   * 
   * @param origin The origin to hold the origin point of the face.
   * 
   * @param planeNormal The faceNormal to hold the faceNormal properties of the face.
   * 
   * @return Always <tt>true</tt>.
   * 
   */

  public boolean getFaceNormalAndCentroid(Vector3 origin, 
                                          Vector3 planeNormal) {
    Vector<Face> faces = new Vector<Face>();
    faces.add(this);
    NeoProperty args = new NeoProperty();
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", faces);
    // Same command as getPlanarFaceNormalAndOrigin but without the "IsPlane" test, so non-planar
    // faces are filled in too.
    NeoProperty response = execute("GetFaceProperties", args);
    // Now the response has the arguments
    String key = Integer.toString(getEntityId());
    NeoProperty faceProperties = response.getNeoProperty(key);

    DoubleVector center = faceProperties.getDoubleVector("Center");
    DoubleVector normal = faceProperties.getDoubleVector("Normal");
    origin.x = center.elementAt(0);
    origin.y = center.elementAt(1);
    origin.z = center.elementAt(2);
    planeNormal.x = normal.elementAt(0);
    planeNormal.y = normal.elementAt(1);
    planeNormal.z = normal.elementAt(2);
    return true;
  }

  /**
   * Retrieves the Orgin and Vector values, indicating if a plane of the face is normal to the axis of Revolved Face.
   * 
   * @param origin The origin to hold the origin properties of the face.
   * 
   * @param planeNormal The planeNormal to hold the faceNormal properties of the face.
   * 
   * @return The boolean value, whether origin and vector are determined or not.
   * 
   */

  public boolean getPlaneNormalToAxisofRevolvedFace(Vector3 origin, 
                                                    Vector3 planeNormal) {
    NeoProperty args = new NeoProperty();
    CadObjectCommandHelper.addTopologicalEntityTo(args, "Face", this);
    NeoProperty response = execute("GetPlaneNormalToAxisofRevolvedFace", args);

    // Only "Center" is tested; "Normal" is read on the basis that it comes with it.
    if (response.containsKey("Center")) {
      DoubleVector center = response.getDoubleVector("Center");
      DoubleVector normal = response.getDoubleVector("Normal");

      origin.x = center.elementAt(0);
      origin.y = center.elementAt(1);
      origin.z = center.elementAt(2);
      planeNormal.x = normal.elementAt(0);
      planeNormal.y = normal.elementAt(1);
      planeNormal.z = normal.elementAt(2);

      return true;
    }
    return false;
  }

  /**
   * Returns the Boolean indicating if the face is a planar or a revolved one.
   * 
   * @return The boolean value indicating the faces are valid or not.
   * 
   */
  public boolean isFacePlanarOrRevolved() {
    NeoProperty args = new NeoProperty();
    CadObjectCommandHelper.addTopologicalEntityTo(args, "Face", this);

    NeoProperty response = execute("IsFacePlanarOrRevolved", args);
    return response.getBoolean("ValidFace");
  }

  /**
   * Retrieves the Normalized Parameters on the Face based on the input point.
   * 
   * @param position The point to get normalized parameters for.
   * 
   * @return The normalized parameters, or null if none were returned.
   * 
   * 
   */
  public DoubleVector getNormalizedParam(DoubleVector position) {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("Face", this);
    args.put("Position", position);
    NeoProperty response = execute("GetFaceNormalizedParam", args);
    DoubleVector surfParam = null;

    // Only "NormParamU" is tested; when present, the result is [u, v] in that order, otherwise
    // null.
    if (response.containsKey("NormParamU")) {
      surfParam = new DoubleVector();
      surfParam.add(response.getDouble("NormParamU"));
      surfParam.add(response.getDouble("NormParamV"));
    }
    return surfParam;
  }

  /**
   * Retrieves the Normalized Parameters on the Face based on the input point.
   * 
   * @param vertex The vertex to get normalized parameters.
   * 
   * @return The normalized parameters, or null if none were returned.
   * 
   */
  public DoubleVector getNormalizedParam(Vertex vertex) {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("Face", this);
    args.put("Vertex", vertex);
    NeoProperty response = execute("GetFaceNormalizedParam", args);
    DoubleVector surfParam = null;
    // Same rule as the position overload: [u, v] when "NormParamU" is present, otherwise null.
    if (response.containsKey("NormParamU")) {
      surfParam = new DoubleVector();
      surfParam.add(response.getDouble("NormParamU"));
      surfParam.add(response.getDouble("NormParamV"));
    }
    return surfParam;
  }

  /**
   * Retrieves the Location on the Face based on the input normalized parameters.
   * 
   * @param uNorm the normalized u parameter.
   * 
   * @param vNorm the normalized v parameter.
   * 
   * @return The location on the face.
   * 
   */
  public DoubleVector getLocationOnFace(double uNorm, double vNorm) {
    NeoProperty args = new NeoProperty();
    args.put("UNorm", uNorm);
    args.put("VNorm", vNorm);
    // Unlike the other queries here this uses executeAndWait, and the arguments hold only the two
    // parameters.
    NeoProperty response = executeAndWait("GetLocationOnFace", args);
    return response.getDoubleVector("Location");
  }

  /**
   * Retrieves the Journal file format for the Face.
   * 
   * @return The journal format of the CAD Selection.
   * 
   */
  @Override
  public String journalByPresentationName() {
    // The face is looked up on its body by presentation name
    String bodyStr = getBody().asJournalSymbol();
    // For body symbol body_0 and name Face 3 this builds body_0.getFace("Face 3") before the type
    // cast.
    String f = bodyStr + ".getFace(" + getAsStringArg() + ")";
    return getTypeCast(f);
  }

  /**
   * Returns the static symbol representation of a string presentation name.
   * 
   * @return The name of the face
   */
  private String getAsStringArg() {
    // The presentation name is wrapped in double quotes as is.
    return "\"" + this.getPresentationName() + "\"";
  }

  /**
   * Returns the face color.
   * 
   * @return a Color is possible otherwise NULL.
   */
  @Override
  public Color hasColor() {
    NeoProperty args = new NeoProperty();
    args.put("CadModel", this.getModel());
    NeoProperty response = execute("QueryFaceColor", args);

    DoubleVector colorVec = null;
    // A missing "ColorVec" entry leaves the result null.
    if (response.containsKey("ColorVec")) {
      colorVec = response.getDoubleVector("ColorVec");
    }

    Color retVal = null;

    // Color(float, float, float, float) takes red, green, blue and alpha in 0.0 to 1.0 and throws
    // IllegalArgumentException outside that range; four entries are needed.
    if (colorVec != null && !colorVec.isEmpty()) {
      retVal = new Color(colorVec.get(0).floatValue(), colorVec.get(1).floatValue(), colorVec.get(2).floatValue(),
          colorVec.get(3).floatValue());
    }

    return retVal;
  }

}
