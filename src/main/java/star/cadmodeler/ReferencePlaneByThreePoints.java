/*
 * Models a plane feature defined by three points, where each slot holds either a reference point
 * or a vertex. Reference points are kept as object properties through set and
 * getClientServerObject, while vertices live on the server and are read and written with the
 * PlaneGetVertexPoints and PlaneSetVertexPoint commands. Validation sends one entry per slot and
 * returns only the validation flag. Export journals all three reference points and all three
 * vertices, writing "null" for any empty slot, in one createPlaneByThreePoints call and then hands
 * off to the superclass.
 */
package star.cadmodeler;

import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.cadmodeler.ui.ReferencePlaneByThreePointsPanel;
import star.common.CoordinateSystem;
import star.common.VectorPhysicalQuantityInput;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * The Reference Plane Feature
 */
@StarBean(display = "Plane by three points",
          hint = "Plane created by specifying three points")
public class ReferencePlaneByThreePoints extends SketchPlane
{
  public ReferencePlaneByThreePoints(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Validates the specification for the creation of a referencePlane according to the points and vertices
   * passed to the function.
   * @param referencePoint1    input reference point
   * @param referencePoint2    input reference point
   * @param referencePoint3    input reference point
   * @param vertexPoint1       input vertex point
   * @param vertexPoint2       input vertex point
   * @param vertexPoint3       input vertex point
   *
   * @return true if valid, false otherwise.
   */
  @Internal
  public boolean validateInput(ReferencePoint referencePoint1, ReferencePoint referencePoint2,
                                      ReferencePoint referencePoint3,
                                      star.cadmodeler.Vertex vertexPoint1,
                                      star.cadmodeler.Vertex vertexPoint2,
                                      star.cadmodeler.Vertex vertexPoint3)
  {

    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());

    // For each slot the reference point wins: if both arguments are non-null, only the reference
    // point is sent. If both are null, the slot gets no key at all, so validation sees it as
    // absent rather than as a null value.
    if ( referencePoint1 != null)
    {
      args.put("ReferencePoint1",referencePoint1);
    }
    else if ( vertexPoint1 != null)
    {
      args.put("VertexPoint1",vertexPoint1);
    }

    if ( referencePoint2 != null)
    {
      args.put("ReferencePoint2",referencePoint2);
    }
    else if ( vertexPoint2 != null)
    {
      args.put("VertexPoint2",vertexPoint2);
    }

    if ( referencePoint3 != null)
    {
      args.put("ReferencePoint3",referencePoint3);
    }
    else if ( vertexPoint3 != null)
    {
      args.put("VertexPoint3",vertexPoint3);
    }

    // The inherited single-argument validateInput makes the server request. Only its
    // InputValidationResult flag is passed back, and any other detail in the response is dropped.
    NeoProperty response = validateInput(args);

    return response.getBoolean("InputValidationResult");
  }

  /**
   * gets the first reference point.
   *
   * @return the first reference point
   */
   public ReferencePoint getReferencePoint1()
  {
    // Reference points are plain object properties looked up by key, unlike vertices, which need a
    // server command to read or write.
    return (ReferencePoint)getClientServerObject("ReferencePoint1");
  }

  public ReferencePoint getReferencePoint2()
  {
    return (ReferencePoint)getClientServerObject("ReferencePoint2");
  }

  public ReferencePoint getReferencePoint3()
  {
    return (ReferencePoint)getClientServerObject("ReferencePoint3");
  }

  public void setReferencePoint1(ReferencePoint referencePoint)
  {
    set("ReferencePoint1", referencePoint);
  }

  public void setReferencePoint2(ReferencePoint referencePoint)
  {
    set("ReferencePoint2", referencePoint);
  }

  public void setReferencePoint3(ReferencePoint referencePoint)
  {
    set("ReferencePoint3", referencePoint);
  }

  @Deprecated
  public star.cadmodeler.Vertex getVertexPoint1()
  {
    // Each call fetches all three vertices in one request and then picks one. getVertexPointsImpl
    // always adds three entries, so indexes 0 to 2 are always in range.
    Vector<Vertex> vertexPoints = getVertexPoints();
    return vertexPoints.elementAt(0);
  }

  public void setVertexPoint1(star.cadmodeler.Vertex vertexPoint)
  {
    // The public call is journaled before it runs, so a replayed journal calls setVertexPoint1 and
    // not the internal PlaneSetVertexPoint command.
    NeoJournableArgument[] argsArray = {vertexPoint};
    methodToJournal("setVertexPoint1", argsArray);
    // Slot numbers in method names are 1-based, but PointIndex is 0-based: setVertexPoint1 sends
    // 0, setVertexPoint2 sends 1 and setVertexPoint3 sends 2.
    setVertexPointImpl(vertexPoint, 0);
  }

  @Deprecated
  public star.cadmodeler.Vertex getVertexPoint2()
  {
    Vector<Vertex> vertexPoints = getVertexPoints();
    return vertexPoints.elementAt(1);

  }

  public void setVertexPoint2(star.cadmodeler.Vertex vertexPoint)
  {
    NeoJournableArgument[] argsArray = {vertexPoint};
    methodToJournal("setVertexPoint2", argsArray);
    setVertexPointImpl(vertexPoint, 1);
  }
  
  @Deprecated
  public star.cadmodeler.Vertex getVertexPoint3()
  {
    Vector<Vertex> vertexPoints = getVertexPoints();
    return vertexPoints.elementAt(2);
  }

  public void setVertexPoint3(star.cadmodeler.Vertex vertexPoint)
  {
    NeoJournableArgument[] argsArray = {vertexPoint};
    methodToJournal("setVertexPoint3", argsArray);
    setVertexPointImpl(vertexPoint, 2);
  }
 
  /**
   * gets the vertex points array.
   *
   * @return the vertex points array.
   */
  public Vector<Vertex> getVertexPoints()
  {
    return getVertexPointsImpl();
  }

  private Vector<Vertex> getVertexPointsImpl()
  {
    NeoProperty args = new NeoProperty();
    args.put("ReferencePlaneByThreePoints", this);

    // One request returns all three vertices, under the keys VertexPoint1, VertexPoint2 and
    // VertexPoint3.
    NeoProperty response = execute("PlaneGetVertexPoints", args);
    Vector<Vertex> vertexPoints = new Vector<>();

    // Entries are added in key order, so VertexPoint1 ends up at position 0. The resulting vector
    // always holds exactly three entries, which is what the getVertexPoint1 to getVertexPoint3
    // getters and the export rely on.
    vertexPoints.add((Vertex)getModel().getCadObjectRepository().getCadObject(
      response, "VertexPoint1"));
    vertexPoints.add((Vertex)getModel().getCadObjectRepository().getCadObject(
      response, "VertexPoint2"));
    vertexPoints.add((Vertex)getModel().getCadObjectRepository().getCadObject(
      response, "VertexPoint3"));

    return vertexPoints;
  }

  /**
   * sets the vertex point
   *
   * @param vertexPoint the vertex point
   * @param pointIndex the point index
   */
  private void setVertexPointImpl(star.cadmodeler.Vertex vertexPoint, int pointIndex)
  {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("ReferencePlaneByThreePoints", this);
    // PointIndex must match the position that getVertexPoints later reports for the same vertex.
    args.put("PointIndex", pointIndex);
    args.put("VertexPoint", vertexPoint);

    execute("PlaneSetVertexPoint", args);
  }

  @Override
  public SourceEditorPanel getEditPanel()
  {
    return (new ReferencePlaneByThreePointsPanel(this));
  }

  @Override
  public DoubleVector getOrigin()
  {
    return super.getOrigin();
  }

  /**
   * The origin is shown read-only in the property view, but setOriginInput below still forwards to
   * the superclass, so code can still change it.
   */
  @Override    
  @StarBeanProperty( readOnly=true, display="Origin", hint="Origin" )
  public VectorPhysicalQuantityInput getOriginInput()
  {
    return super.getOriginInput();
  }

  @Override
  public void setOriginInput(VectorPhysicalQuantityInput v)
  {
    super.setOriginInput(v);
  }
  
  @Override
  @StarBeanProperty(display="X-Axis", hint="X-Axis")
  public DoubleVector getXAxis()
  {
    return super.getXAxis();
  }

  @Override
  @StarBeanProperty(display="Y-Axis", hint="Y-Axis")
  public DoubleVector getYAxis()
  {
    return super.getYAxis();
  }

  @Override
  @StarBeanProperty(display="Exported Coordinate System", hint="Exported Coordinate System")
  public CoordinateSystem getCoordinateSystem()
  {
    return super.getCoordinateSystem();
  }

  /**
   * Export feature specific data
   * @param journal to write journal data
   * @param featureManagerJournalName of the feature manager if for multi body or lumped model
   **/
  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName)
  {
    // An unset reference point is journaled as the literal text null. That keeps the argument
    // count fixed at six whatever the mix of reference points and vertices.
    String point1Journal = "null";
    ReferencePoint point1 = getReferencePoint1();
    if (point1 != null)
    {
      point1Journal = star.cadmodeler.CadExportJournalUtilities.asJournal(journal, point1);
    }
    String point2Journal = "null";
    ReferencePoint point2 = getReferencePoint2();
    if (point2 != null)
    {
      point2Journal = star.cadmodeler.CadExportJournalUtilities.asJournal(journal, point2);
    }

    String point3Journal = "null";
    ReferencePoint point3 = getReferencePoint3();
    if (point3 != null)
    {
      point3Journal = star.cadmodeler.CadExportJournalUtilities.asJournal(journal, point3);
    }

    Vector<Vertex> vertices = getVertexPoints();
    String vertex1Journal = "null";
    String vertex2Journal = "null";
    String vertex3Journal = "null";

    // The size checks only allow shorter lists. Since getVertexPoints always returns three
    // entries, all three checks pass, and only null entries keep their "null" text.
    if (!vertices.isEmpty())
    {
      if (vertices.elementAt(0) != null)
      {
        vertex1Journal = star.cadmodeler.CadExportJournalUtilities.asJournal(journal, vertices.elementAt(0));
      }
      if (vertices.size() > 1)
      {
        if (vertices.elementAt(1) != null)
        {
          vertex2Journal = star.cadmodeler.CadExportJournalUtilities.asJournal(journal, vertices.elementAt(1));

        }
        if (vertices.size() == 3)
        {
          if (vertices.elementAt(2) != null)
          {
            vertex3Journal = star.cadmodeler.CadExportJournalUtilities.asJournal(journal, vertices.elementAt(2));
          }
        }
      }

    }

    // The order is three reference points and then three vertices. It must stay in step with the
    // parameter order of the journaled createPlaneByThreePoints call, because a swap would move
    // points into the wrong slots on replay.
    String[] args = {point1Journal, point2Journal, point3Journal, 
                     vertex1Journal, vertex2Journal, vertex3Journal};
    journal.methodToJournal(featureManagerJournalName, "createPlaneByThreePoints", args,
      this, ReferencePlaneByThreePoints.class);

    // This runs after the creation call has been written, so anything the superclass adds to the
    // journal comes after createPlaneByThreePoints.
    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }
}
