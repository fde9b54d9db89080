package star.cadmodeler;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.cadmodeler.ui.ReferenceAxisFromPointAndPlanePanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;

/**
 * Defines a reference axis by using a reference point or vertex and a sketch plane or face.
 * The axis is the line passing through the reference point and normal to the plane or face.
 * */
@StarBean(display = "Axis from point and plane", hint = "Axis created by specifying a through-point and a normal-plane for direction")
public class ReferenceAxisFromPointAndPlane extends ReferenceAxis
{
  public ReferenceAxisFromPointAndPlane(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * @param point Reference point through which the axis is passed
   * @param plane SketchPlane to which axis is normal
   * @return True if valid, false otherwise
   */
  @Internal
  public boolean validateInput(ReferencePoint point, Vertex vertex, SketchPlane plane, Face face)
  {
    // All four inputs are sent, nulls included. Unlike the other axis types, no precedence is
    // applied, so the server receives both point and vertex, or both plane and face, when both are
    // given.
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("ReferencePoint", point);
    args.put("Vertex", vertex);
    args.put("SketchPlane", plane);
    args.put("Face", face);

    NeoProperty response = validateInput(args);

    return response.getBoolean("InputValidationResult");
  }

  /**
   * @return Point through which the axis is passed
   */
  public ReferencePoint getReferencePoint()
  {
    // The reference point and the sketch plane are stored as properties of this object. The vertex
    // and the face are held server-side and queried by command.
    return (ReferencePoint) getClientServerObject("ReferencePoint");
  }

  /**
   * @param point Point through which the axis is passed
   */
  public void setReferencePoint(ReferencePoint point)
  {
    set("ReferencePoint", point);
  }

  /**
   * @return Vertex through which the axis is passed
   */
  public Vertex getVertex()
  {
    // Queried from the server on every call. Returns null when the response has no "Vertex" key.
    NeoProperty args = new NeoProperty();
    args.put("ReferenceAxisFromPointAndPlane", this);
    NeoProperty response = execute("GetVertexOfReferenceAxisFromPointAndPlane", args);

    if(response.containsKey("Vertex"))
    {
      return (Vertex) getModel().getCadObjectRepository().getCadObject(response, "Vertex");
    }

    return null;
  }

  /**
   * @param vertex Vertex through which the axis is passed
   */
  public void setVertex(Vertex vertex)
  {
    // The call is journaled first, then the vertex is set through a server command.
    NeoJournableArgument[] argsArray = {vertex};
    methodToJournal("setVertex", argsArray);

    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("ReferenceAxisFromPointAndPlane", this);
    args.put("Vertex", vertex);
    execute("SetVertexForReferenceAxisFromPointAndPlane", args);
  }

  /**
   * @return Sketch plane to which the axis is normal
   */
  public SketchPlane getSketchPlane()
  {
    return (SketchPlane) getClientServerObject("SketchPlane");
  }

  /**
   * @param plane SketchPlane to which the axis is normal
   */
  public void setSketchPlane(SketchPlane plane)
  {
    set("SketchPlane", plane);
  }

  /**
   * @return Face to which the axis is normal
   */
  public Face getFace()
  {
    // Queried from the server on every call. Returns null when the response has no "Face" key.
    NeoProperty args = new NeoProperty();
    args.put("ReferenceAxisFromPointAndPlane", this);
    NeoProperty response = execute("GetFaceOfReferenceAxisFromPointAndPlane", args);

    if(response.containsKey("Face"))
    {
      return (Face) getModel().getCadObjectRepository().getCadObject(response, "Face");
    }

    return null;
  }

  /**
   * @param face Face to which the axis is normal
   */
  public void setFace(Face face)
  {
    // The call is journaled first, then the face is set through a server command.
    NeoJournableArgument[] argsArray = {face};
    methodToJournal("setFace", argsArray);

    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("ReferenceAxisFromPointAndPlane", this);
    args.put("Face", face);
    execute("SetFaceForReferenceAxisFromPointAndPlane", args);
  }

  @Override
  public SourceEditorPanel getEditPanel()
  {
    return new ReferenceAxisFromPointAndPlanePanel(this);
  }

  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName)
  {
    // The point is read once into a local. The vertex and the face are each fetched twice from the
    // server: once for the null check and once for the journal.
    ReferencePoint point = getReferencePoint();
    String pointJournal = "null";
    if(point != null)
    {
      pointJournal = CadExportJournalUtilities.asJournal(journal, point);
    }

    String vertexJournal = "null";
    if(getVertex() != null)
    {
      vertexJournal = CadExportJournalUtilities.asJournal(journal, getVertex());
    }

    String sketchPlaneJournal = "null";
    if(getSketchPlane() != null)
    {
      sketchPlaneJournal = CadExportJournalUtilities.asJournal(journal, getSketchPlane());
    }

    String faceJournal = "null";
    if(getFace() != null)
    {
      faceJournal = CadExportJournalUtilities.asJournal(journal, getFace());
    }

    // Positional order is point, vertex, sketch plane, face. Each unset input is the literal
    // "null".
    String[] args = {pointJournal, vertexJournal, sketchPlaneJournal, faceJournal};
    journal.methodToJournal(
        featureManagerJournalName,
        "createAxisFromPointAndPlane",
        args,
        this,
        ReferenceAxisFromPointAndPlane.class
    );

    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }
}
