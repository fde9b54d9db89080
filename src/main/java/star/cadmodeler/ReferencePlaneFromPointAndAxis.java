package star.cadmodeler;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.cadmodeler.ui.ReferencePlaneFromPointAndAxisPanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Represents a plane created by specifying a point and an axis.
 */
@StarBean(display = "Plane from point and axis",
          hint = "Plane created by specifying a point  and an axis")
public class ReferencePlaneFromPointAndAxis
  extends SketchPlane
{
  /**
   * Constructs a structure representing the reference plane created
   * from a point and an axis.
   * @param key The key that uniquely identifies this structure.
   */
  public ReferencePlaneFromPointAndAxis(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Checks if a point and an axis combination are valid.
   * @param point The reference point.
   * @param vertex The reference vertex.
   * @param axis The axis.
   * @param edge The edge.
   * @return The validation result.
   */
  @Internal
  public NeoProperty validateInput(ReferencePoint point, Vertex vertex,
                                   ReferenceAxis axis, Edge edge)
  {
    // This calls validateInput, not the validateInputThreaded used by the curve and surface
    // planes.
    final CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("ReferencePoint", point);
    args.put("Vertex", vertex);
    args.put("ReferenceAxis", axis);
    args.put("Edge", edge);
    return validateInput(args);
  }

  /**
   * Returns the reference point.
   * @return The reference point.
   */
  public ReferencePoint getReferencePoint()
  {
    return (ReferencePoint)getClientServerObject("ReferencePoint");
  }

  /**
   * Specifies the point.
   * @param point The reference point.
   */
  public void setReferencePoint(ReferencePoint point)
  {
    set("ReferencePoint", point);
  }

  /**
   * Returns the reference vertex.
   * @return The reference vertex.
   */
  public Vertex getVertex()
  {
    // The vertex is fetched by a server command on each call. A response without a "Vertex" key
    // gives null.
    final NeoProperty args = new NeoProperty();
    args.put("ReferencePlaneFromPointAndAxis", this);
    final NeoProperty response = this.execute("GetVertexOfReferencePlaneFromPointAndAxis", args);

    // If vertex doesn't exist then we return null.
    if (response.containsKey("Vertex"))
      return (Vertex) getModel().getCadObjectRepository().getCadObject(response, "Vertex");
    else
      return null;
  }

  /**
   * Specifies the vertex.
   * @param vertex The reference vertex.
   */
  public void setVertex(Vertex vertex)
  {
    // The call is journaled before the command runs, because the vertex is not stored through
    // set().
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{vertex};
    methodToJournal("setVertex", argsArray);

    final CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("ReferencePlaneFromPointAndAxis", this);
    args.put("Vertex", vertex);
    this.execute("SetVertexForReferencePlaneFromPointAndAxis", args);
  }

  /**
   * Returns the  axis.
   * @return the axis.
   */
  public ReferenceAxis getReferenceAxis()
  {
    return (ReferenceAxis)getClientServerObject("ReferenceAxis");
  }

  /**
   * Specifies the axis.
   * @param axis The axis.
   */
  public void setReferenceAxis(ReferenceAxis axis)
  {
    set("ReferenceAxis", axis);
  }

  /**
   * Returns the edge.
   * @return The edge.
   */
  public Edge getEdge()
  {
    // The edge is fetched by a server command on each call. A response without an "Edge" key gives
    // null.
    NeoProperty args = new NeoProperty();
    args.put("ReferencePlaneFromPointAndAxis", this);
    NeoProperty response =
      this.execute("GetEdgeOfReferencePlaneFromPointAndAxis", args);

    // If an edge doesn't exist then we return null.
    if (response.containsKey("Edge"))
      return (Edge)getModel().getCadObjectRepository().getCadObject(response, "Edge");
    else
      return null;
  }

  /**
   * Specifies the edge.
   * @param edge The edge.
   */
  public void setEdge(Edge edge)
  {
    // The call is journaled before the command runs, because the edge is not stored through set().
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{edge};
    methodToJournal("setEdge", argsArray);

    final CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("ReferencePlaneFromPointAndAxis", this);
    args.put("Edge", edge);
    this.execute("SetEdgeForReferencePlaneFromPointAndAxis", args);
  }

  /**
   * Set the placement type to use for the resultant plane.
   *
   * @param option mode of placement: 0 - on point, 1 - on axis.
   */
  public void setPlacementType(int option)
  {
    set("PlacementType", option);
  }

  /**
   * Get the placement type used for the resultant plane.
   *
   * @return 0: on point, 1: on axis.
   */
  public int getPlacementType()
  {
    return getInt("PlacementType");
  }

  /**
   * Returns a panel used for editing plane from point and axis.
   * @return A panel object derived from <code>SourceEditorPanel</code>
   * used for editing a reference plane created by specifying a point and an axis.
   */
  @Override
  public SourceEditorPanel getEditPanel()
  {
    return new ReferencePlaneFromPointAndAxisPanel(this);
  }

  /**
   * Get placement type of plane.
   *
   * @return placement type of plane.
   */
  @Internal
  @StarBeanProperty(display = "Placement",
                    hint = "Placement type of resultant plane",
                    readOnly = true)
  public String getPlacementTypeAsString()
  {
    return getPlacementTypeAsString(getPlacementType());
  }

  /**
   * Get placement type of plane.
   *
   * @param val placement type reference.
   *
   * @return placement type of plane.
   */
  private String getPlacementTypeAsString(int val)
  {
    // Only 0 and 1 are mapped. Any other stored value shows as "Unknown" rather than falling back
    // to a default label.
    switch (val)
    {
      case 0:
        return ReferencePlaneFromPointAndAxisPanel.PLACEMENT_TYPE_ON_POINT;
      case 1:
        return ReferencePlaneFromPointAndAxisPanel.PLACEMENT_TYPE_ON_AXIS;
      default:
        return "Unknown";
    }
  }

  /**
   * Exports plane from point and axis data to a journal.
   * @param journal The journal to export to.
   * @param featureManagerJournalName The name of the FeatureManager in the exported journal file.
   */
  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName)
  {
    // An absent reference is written as the literal "null", so the create call always gets four
    // arguments.
    ReferencePoint point = getReferencePoint();
    String point1Journal = "null";
    if (point != null)
      point1Journal = CadExportJournalUtilities.asJournal(journal, point);

    Vertex vert = getVertex();
    String vertex1Journal = "null";
    if (vert != null)
      vertex1Journal = CadExportJournalUtilities.asJournal(journal, vert);

    ReferenceAxis axis = getReferenceAxis();
    String axisAsJournal = "null";
    if (axis != null)
      axisAsJournal = CadExportJournalUtilities.asJournal(journal, axis);

    Edge edge = getEdge();
    String edgeAsJournal = "null";
    if (edge != null)
      edgeAsJournal = CadExportJournalUtilities.asJournal(journal, edge);

    // The argument order is point, vertex, axis, edge, the same as in validateInput.
    String[] args = new String[]{point1Journal, vertex1Journal, axisAsJournal, edgeAsJournal};
    String featureName = journal.methodToJournal(featureManagerJournalName, "createPlaneFromPointAndAxis", args,
                                                 this, ReferencePlaneFromPointAndAxis.class);

    // Point, vertex, axis and edge reach the journal only through the create call. Placement type
    // is the only setter written here.
    String[] arg1 = new String[]{CadExportJournalUtilities.asJournal(journal,
                                                                     this.getPlacementType())};
    journal.methodToJournal(featureName, "setPlacementType", arg1);

    // The base class data is written after the placement type.
    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }
}
