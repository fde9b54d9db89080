/*
 * Wraps a server-side reference axis through two points, and each end is either a reference point
 * or a vertex. Reference points are plain properties. Vertices are set by journaled server
 * commands and read back together through AxisGetVertexPoints, which the deprecated single-vertex
 * getters call once per use. validateInput sends at most one entity per end and returns the
 * server's verdict. Export writes createAxisByTwoPoints with four arguments, then runs the
 * superclass export.
 */
package star.cadmodeler;

import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.cadmodeler.ui.ReferenceAxisByTwoPointsPanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;

/**
 * Defines a reference axis by using two reference points or vertices.
 * */
@StarBean(display = "Axis by two points", hint = "Axis created by specifying start and end points")
public class ReferenceAxisByTwoPoints extends ReferenceAxis
{
  public ReferenceAxisByTwoPoints(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * @param startRefPnt Start reference point
   * @param endRefPnt End reference point
   * @return True if valid, false otherwise
   */
  @Internal
  public boolean validateInput(ReferencePoint startRefPnt, ReferencePoint endRefPnt, Vertex startVertPnt, Vertex endVertPnt)
  {
    // For each end a reference point is preferred over a vertex, and an end with neither is left
    // out of the request.
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());

    if(startRefPnt != null)
    {
      args.put("StartReferencePoint", startRefPnt);
    }
    else if(startVertPnt != null)
    {
      args.put("StartVertexPoint", startVertPnt);
    }

    if(endRefPnt != null)
    {
      args.put("EndReferencePoint", endRefPnt);
    }
    else if(endVertPnt != null)
    {
      args.put("EndVertexPoint", endVertPnt);
    }

    NeoProperty response = validateInput(args);

    // Reads the boolean the inherited validateInput(NeoProperty) returns under
    // "InputValidationResult".
    return response.getBoolean("InputValidationResult");
  }

  /**
   * @return Pointer to reference point used as start of axis
   */
  public ReferencePoint getStartReferencePoint()
  {
    return (ReferencePoint) getClientServerObject("StartReferencePoint");
  }

  /**
   * @return Pointer to reference point used as end of axis
   */
  public ReferencePoint getEndReferencePoint()
  {
    return (ReferencePoint) getClientServerObject("EndReferencePoint");
  }

  /**
   * @param refPoint Start reference point
   */
  public void setStartReferencePoint(ReferencePoint refPoint)
  {
    set("StartReferencePoint", refPoint);
  }

  /**
   * @param refPoint End reference point
   */
  public void setEndReferencePoint(ReferencePoint refPoint)
  {
    set("EndReferencePoint", refPoint);
  }

  /**
   * @return Start vertex point
   */
  @Deprecated
  public Vertex getStartVertexPoint()
  {
    // Each call fetches both vertices from the server and keeps index 0. The list always has two
    // slots, so the index is in range even when no vertex is set.
    Vector<Vertex> vertices = getVertexPoints();
    return vertices.elementAt(0);
  }

  /**
   * @param vert Start vertex point
   */
  public void setStartVertexPoint(Vertex vert)
  {
    NeoJournableArgument[] argsArray = {vert};
    // Journals the call before running the server command, so a replay sets the same vertex.
    methodToJournal("setStartVertexPoint", argsArray);

    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("ReferenceAxisByTwoPoints", this);
    args.put("StartVertexPoint", vert);
    execute("SetStartVertexPoint", args);
  }

  /**
   * @return End vertex point
   */
  @Deprecated
  public Vertex getEndVertexPoint()
  {
    Vector<Vertex> vertices = getVertexPoints();
    // Index 1 holds the end vertex, which may be null if the server reply lacked it.
    return vertices.elementAt(1);
  }

  /**
   * @param vert End vertex point
   */
  public void setEndVertexPoint(Vertex vert)
  {
    NeoJournableArgument[] argsArray = {vert};
    methodToJournal("setEndVertexPoint", argsArray);

    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("ReferenceAxisByTwoPoints", this);
    args.put("EndVertexPoint", vert);
    execute("SetEndVertexPoint", args);
  }

  /**
   * @return Vector containing start and end vertices that are used to define the axis
   */
  public Vector<Vertex> getVertexPoints()
  {
    return getVertexPointsImpl();
  }

  private Vector<Vertex> getVertexPointsImpl()
  {
    NeoProperty args = new NeoProperty();
    args.put("ReferenceAxisByTwoPoints", this);
    NeoProperty response = execute("AxisGetVertexPoints", args);

    Vector<Vertex> vertices = new Vector<>();

    // Both slots are filled with null first so set(0) and set(1) are valid and a missing key
    // leaves null. For example, a reply with only EndVertexPoint gives [null, end].
    vertices.add(null);
    vertices.add(null);
    if(response.containsKey("StartVertexPoint"))
    {
      vertices.set(0, (Vertex) getModel().getCadObjectRepository().getCadObject(response, "StartVertexPoint"));
    }

    if(response.containsKey("EndVertexPoint"))
    {
      vertices.set(1, (Vertex) getModel().getCadObjectRepository().getCadObject(response, "EndVertexPoint"));
    }

    return vertices;
  }

  @Override
  public SourceEditorPanel getEditPanel()
  {
    return new ReferenceAxisByTwoPointsPanel(this);
  }

  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName)
  {
    // Unset inputs are journaled as the literal "null", which keeps all four argument positions
    // fixed.
    String startpointJournal = "null";
    if(getStartReferencePoint() != null)
    {
      startpointJournal = CadExportJournalUtilities.asJournal(journal, getStartReferencePoint());
    }

    String endpointJournal = "null";
    if(getEndReferencePoint() != null)
    {
      endpointJournal = CadExportJournalUtilities.asJournal(journal, getEndReferencePoint());
    }

    String startvertexJournal = "null";
    // Each deprecated getter here runs twice, once for the check and once for the value, and each
    // run is a full AxisGetVertexPoints request. That makes four server calls for the two
    // vertices.
    if(getStartVertexPoint() != null)
    {
      startvertexJournal = CadExportJournalUtilities.asJournal(journal, getStartVertexPoint());
    }

    String endvertexJournal = "null";
    if(getEndVertexPoint() != null)
    {
      endvertexJournal = CadExportJournalUtilities.asJournal(journal, getEndVertexPoint());
    }

    // The order start point, end point, start vertex, end vertex must match the parameters of
    // createAxisByTwoPoints.
    String[] args = {startpointJournal, endpointJournal, startvertexJournal, endvertexJournal};
    journal.methodToJournal(
        featureManagerJournalName,
        "createAxisByTwoPoints",
        args,
        this,
        ReferenceAxisByTwoPoints.class
    );

    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }
}
