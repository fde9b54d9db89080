package star.cadmodeler;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.cadmodeler.ui.ReferenceCoordinateSystemFromPointAndPlanePanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * The origin inputs are a reference point and a vertex, and the orientation inputs a sketch plane
 * and a face. Vertex and face are held by the server and reached through commands.
 */
@StarBean(display = "Coordinate System from point and plane", 
          hint = "Coordinate system created by specifying a point and a plane")
public class ReferenceCoordinateSystemFromPointAndPlane extends ReferenceCoordinateSystem
{
  public ReferenceCoordinateSystemFromPointAndPlane(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Validates the specification for the creation of a feature according to the reference point, the vertex,
   * the reference plane and the face
   * passed to the function.
   *
   * @param referencePoint the reference point
   * @param vertex the vertex
   * @param referencePlane the reference plane
   * @param face the face.
   *
   * @return the neo property containing the result of validation
   */
  @Internal
  public NeoProperty validateInput(ReferencePoint referencePoint, star.cadmodeler.Vertex vertex,
                                   SketchPlane referencePlane, star.cadmodeler.Face face)
  {
    // No null checks are made. All four inputs go under their own keys, and the shared
    // validateInput judges the combination.
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("ReferencePoint", referencePoint);
    args.put("Vertex", vertex);
    args.put("SketchPlane", referencePlane);
    args.put("Face", face);

    return validateInput(args);
  }

  /**
   * gets the reference point
   *
   * @return the reference point
   */
  public ReferencePoint getReferencePoint()
  {
    return (ReferencePoint)getClientServerObject("ReferencePoint");
  }

  /**
   * sets the reference point.
    *
   * @param referencePoint the reference point.
   */
  public void setReferencePoint(ReferencePoint referencePoint)
  {
    set("ReferencePoint", referencePoint);
  }

  /**
   * gets the vertex
   *
   * @return the vertex
   */
  public star.cadmodeler.Vertex getVertex()
  {
    NeoProperty args = new NeoProperty();
    args.put("ReferenceCoordinateSystemFromPointAndPlane", this);

    // A server round trip on every call. It returns null when the response has no "Vertex" key.
    NeoProperty response = execute("GetVertexOfReferenceCoordinateSystemFromPointAndPlane", args);

    if(response.containsKey("Vertex"))
    {
      return (star.cadmodeler.Vertex)getModel().getCadObjectRepository().getCadObject(response,
        "Vertex");
    }

    return null;
  }

  /**
   * sets the vertex.
    *
   * @param vertex the vertex.
   */
  public void setVertex(star.cadmodeler.Vertex vertex)
  {
    // Journaled explicitly, then applied by a server command, because the vertex is not a stored
    // property here.
    NeoJournableArgument[] argsArray = {vertex};
    methodToJournal("setVertex", argsArray);

    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("ReferenceCoordinateSystemFromPointAndPlane", this);
    args.put("Vertex", vertex);

    execute("SetVertexForReferenceCoordinateSystemFromPointAndPlane", args);
  }

  /**
   * Get the surface, defining orientation of the placed coordinate system
   *
   * @return The surface
   */
  public SketchPlane getSketchPlane()
  {
    return (SketchPlane)getClientServerObject("SketchPlane");
  }

  /**
   * Set the surface, defining orientation of the placed coordinate system
   *
   * @param sketchPlane a sketch plane
   */
  public void setSketchPlane(SketchPlane sketchPlane)
  {
    set("SketchPlane", sketchPlane);
  }
  
  /**
   * gets the face
   *
   * @return the face
   */
  public Face getFace()
  {
    NeoProperty args = new NeoProperty();
    args.put("ReferenceCoordinateSystemFromPointAndPlane", this);

    // It returns null when the response has no "Face" key.
    NeoProperty response = execute("GetFaceOfReferenceCoordinateSystemFromPointAndPlane", args);

    if(response.containsKey("Face"))
    {
      return (Face)getModel().getCadObjectRepository().getCadObject(response, "Face");
    }

    return null;
  }
  
  /**
   * sets the face.
    *
   * @param face the face.
   */
  public void setFace(Face face)
  {
    // The journal entry comes first, then the server command that stores the face.
    NeoJournableArgument[] argsArray = {face};
    methodToJournal("setFace", argsArray);

    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("ReferenceCoordinateSystemFromPointAndPlane", this);
    args.put("Face", face);

    execute("SetFaceForReferenceCoordinateSystemFromPointAndPlane", args);
  }

  /**
   * sets the placement type.
   *
   * @param option the placement type to set
   */
  public void setPlacementType(int option)
  {
    set("PlacementType", option);
  }

  /**
   * gets the placement type.
   *
   * @return returns the placement type.
   */
  public int getPlacementType()
  {
    return getInt("PlacementType");
  }

    /**@return custom panel
   */
  @Override
  public SourceEditorPanel getEditPanel()
  {
    return new ReferenceCoordinateSystemFromPointAndPlanePanel(this);
  }

  @Internal
  @StarBeanProperty( readOnly=true, display="Placement", hint="Placement type of resultant coordinate system" )
  public String getPlacementTypeAsString()
  {
    return getPlacementTypeAsString(getPlacementType());
  }

  /**
   * 0 is placement on the point and 1 is placement on the plane. Any other stored value yields
   * "Unknown".
   */
  private String getPlacementTypeAsString(int val)
  {
    switch(val)
    {
      case 0:
          return ReferenceCoordinateSystemFromPointAndPlanePanel.PLACEMENT_TYPE_ON_POINT;
      case 1:
          return ReferenceCoordinateSystemFromPointAndPlanePanel.PLACEMENT_TYPE_ON_PLANE;
      default:
          return "Unknown";
    }
  }

  /**
   * Export feature specific data
   * @param journal to write journal data
   * @param featureManagerJournalName of the feature manager if for multi body or lumped model
   **/
  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName)
  {  
    // Each absent input becomes the literal "null". This keeps four positional arguments: point,
    // vertex, plane, face.
    String point1Journal = "null";
    ReferencePoint point1 = getReferencePoint();
    if (point1 != null)
    {
      point1Journal = star.cadmodeler.CadExportJournalUtilities.asJournal(journal, point1);
    }

    Vertex vert = getVertex();
    String vertex1Journal = "null";
    if (vert != null)
    {
      vertex1Journal = star.cadmodeler.CadExportJournalUtilities.asJournal(journal, vert);
    }

    SketchPlane plane = getSketchPlane();
    String planeAsJournal = "null";
    if (plane != null)
    {
      planeAsJournal = star.cadmodeler.CadExportJournalUtilities.asJournal(journal, plane);
    }

    Face face = getFace();
    String faceAsJournal = "null";
    if (face != null)
    {
      faceAsJournal = star.cadmodeler.CadExportJournalUtilities.asJournal(journal, getFace());
    }

    String[] args = {point1Journal, vertex1Journal, planeAsJournal, faceAsJournal};
    // The returned feature name is the target of the following setPlacementType call, so creation
    // must be journaled first.
    String featureName = journal.methodToJournal(featureManagerJournalName, "createCoordinateSystemFromPointAndPlane", args,
                                                 this, ReferenceCoordinateSystemFromPointAndPlane.class);
    String[] args1 = new String[1];

    args1[0] = CadExportJournalUtilities.asJournal(journal,getPlacementType());
    journal.methodToJournal(featureName, "setPlacementType", args1);

    // Base class data is exported after this feature's own calls.
    super.exportFeatureConcreteData(journal, featureManagerJournalName);    
  }

}
