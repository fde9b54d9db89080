package star.cadmodeler;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.cadmodeler.ui.ReferenceCoordinateSystemFromPointAndAxisPanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * The origin inputs are a reference point and a vertex, and the Z-axis inputs a reference axis and
 * an edge. Vertex and edge are held by the server and reached through commands, not through stored
 * properties.
 */
@StarBean(display = "Coordinate System from point and axis",
          hint = "Coordinate system created by specifying its origin and its Z-Axis")
public class ReferenceCoordinateSystemFromPointAndAxis extends ReferenceCoordinateSystem
{
  public ReferenceCoordinateSystemFromPointAndAxis(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Validates the specification for the creation of a feature according to the reference point, the vertex,
   * the reference axis and the edge
   * passed to the function.
   *
   * @param referencePoint the reference point
   * @param vertex the vertex
   * @param referenceAxis the reference axis
   * @param edge the edge.
   *
   * @return the neo property containing the result of validation
   */
  @Internal
  public NeoProperty validateInput(ReferencePoint referencePoint, star.cadmodeler.Vertex vertex, 
                                   ReferenceAxis referenceAxis, star.cadmodeler.Edge edge)
  {
    // No null checks are made here. Each of the four inputs is put under its own key, and the
    // shared validateInput judges the combination.
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("ReferencePoint", referencePoint);
    args.put("Vertex", vertex);
    args.put("ReferenceAxis", referenceAxis);
    args.put("Edge", edge);

    return validateInput(args);
  }

  /**
   * gets the reference point
   *
   * @return the reference point
   */
  public ReferencePoint getReferencePoint()
  {
    // Read from the stored "ReferencePoint" property, unlike the vertex and edge, which need a
    // server command.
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
    args.put("ReferenceCoordinateSystemFromPointAndAxis", this);

    // Each call is a round trip to the server. It returns null when the response carries no
    // "Vertex" key.
    NeoProperty response = execute("GetVertexOfReferenceCoordinateSystemFromPointAndAxis", args);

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
    // Journaled explicitly and then applied by a server command, because the vertex is not a
    // stored property that getVertex could read back.
    NeoJournableArgument[] argsArray = {vertex};
    methodToJournal("setVertex", argsArray);

    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("ReferenceCoordinateSystemFromPointAndAxis", this);
    args.put("Vertex", vertex);

    execute("SetVertexForReferenceCoordinateSystemFromPointAndAxis", args);
  }

  /**
   * Get the z-axis, defining orientation of the placed coordinate system
   *
   * @return The reference axis
   */
  public ReferenceAxis getReferenceAxis()
  {
    return (ReferenceAxis)getClientServerObject("ReferenceAxis");
  }

  /**
   * Set the z-axis, defining orientation of the placed coordinate system
   *
   * @param referenceAxis The reference axis
   */
  public void setReferenceAxis(ReferenceAxis referenceAxis)
  {
    set("ReferenceAxis", referenceAxis);
  }

  /**
   * gets the edge
   *
   * @return the edge
   */
  public Edge getEdge()
  {
    NeoProperty args = new NeoProperty();
    args.put("ReferenceCoordinateSystemFromPointAndAxis", this);

    NeoProperty response = execute("GetEdgeOfReferenceCoordinateSystemFromPointAndAxis", args);

    if(response.containsKey("Edge"))
    {
      return (Edge)getModel().getCadObjectRepository().getCadObject(response, "Edge");
    }

    return null;
  }

  /**
   * sets the edge.
    *
   * @param edge the edge.
   */
  public void setEdge(Edge edge)
  {
    // Same pattern as setVertex: the journal entry comes first, then the server command that
    // stores the edge.
    NeoJournableArgument[] argsArray = {edge};
    methodToJournal("setEdge", argsArray);

    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("ReferenceCoordinateSystemFromPointAndAxis", this);
    args.put("Edge", edge);

    execute("SetEdgeForReferenceCoordinateSystemFromPointAndAxis", args);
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
    return new ReferenceCoordinateSystemFromPointAndAxisPanel(this);
  }

  @Internal
  @StarBeanProperty( readOnly=true, display="Placement", hint="Placement type of resultant plane" )
  public String getPlacementTypeAsString()
  {
    return getPlacementTypeAsString(getPlacementType());
  }
   
  /**
   * Maps the stored int: 0 is placement on the point and 1 is placement on the axis. Any other
   * value yields "Unknown" rather than an error.
   */
  private String getPlacementTypeAsString(int val)
  {
    switch(val)
    {
      case 0:
          return ReferenceCoordinateSystemFromPointAndAxisPanel.PLACEMENT_TYPE_ON_POINT;
      case 1:
          return ReferenceCoordinateSystemFromPointAndAxisPanel.PLACEMENT_TYPE_ON_AXIS;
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
    // An input that is absent at export is written as the literal "null". This keeps four
    // positional arguments in the order point, vertex, axis, edge.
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
    
    ReferenceAxis axis = getReferenceAxis();
    String axisAsJournal = "null";
    
    if (axis != null)
    {
      axisAsJournal = star.cadmodeler.CadExportJournalUtilities.asJournal(journal, axis);      
    }
    
    Edge edge = getEdge();
    String edgeAsJournal = "null";
    
    if (edge != null)
    {
      edgeAsJournal = star.cadmodeler.CadExportJournalUtilities.asJournal(journal, edge);
    }
    
    String[] args = {point1Journal, vertex1Journal, axisAsJournal, edgeAsJournal};
    
    // The create call returns the journal name of the new feature. The placement type is set on
    // that name, so it must come after creation.
    String featureName = journal.methodToJournal(featureManagerJournalName, "createCoordinateSystemFromPointAndAxis", args,
                                                 this, ReferenceCoordinateSystemFromPointAndAxis.class);
    String[] args1 = new String[1];
    
    args1[0] = CadExportJournalUtilities.asJournal(journal,getPlacementType());
    journal.methodToJournal(featureName, "setPlacementType", args1);
    
    // Base class data is exported last, once the feature exists in the journal.
    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }
}
