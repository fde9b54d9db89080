/*
 * Wraps a combined curve sketch entity in 3D, reading its start and end points as client-server
 * children and writing it to an export journal. exportAsJournal takes the primitive's id, name,
 * construction flag, point ids and two source curves from a property map, turns each into a
 * journal expression, and records an addCombineCurveToSketch call on the feature. The journal name
 * returned for that call is stored under the primitive id, so later exported entries can look it
 * up.
 */
package star.cadmodeler;

import java.util.HashMap;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

/**
 * Thin wrapper for 3D combined curve sketch primitive.
 */
@StarBean (display="3D Combine Curve sketch entity",
           hint="3D Combine Curve sketch entity")
public class CombineCurveSketchPrimitive3D extends WireSketchPrimitive3D 
{
  /**
   * Ctor
   * @param key ClientServerObjectKey
   */
  public CombineCurveSketchPrimitive3D(ClientServerObjectKey key)
  {
    super(key);
  }
  
  /**
   * @return start point of combine curve
   */
  public PointSketchPrimitive3DBase getStartPoint()
  {
    return (PointSketchPrimitive3DBase)getClientServerObject("StartPoint"); 
  }
  
  /**
   * @return end point of combine curve
   */
  public PointSketchPrimitive3DBase getEndPoint()
  {
    return (PointSketchPrimitive3DBase)getClientServerObject("EndPoint");
  }
  
  /**
   * @return the start and end points of the combine curve, where present.
   */
  public Vector<PointSketchPrimitive3DBase> getPoints()
  {
    // Start point goes before end point, and absent points are skipped, so the vector has zero,
    // one or two entries; with only an end point it has size one, holding the end point at index
    // zero.
    Vector<PointSketchPrimitive3DBase> points = new Vector<PointSketchPrimitive3DBase>();
    PointSketchPrimitive3DBase startPoint = getStartPoint();
    if (null != startPoint)
    {
      points.add(startPoint);
    }
    PointSketchPrimitive3DBase endPoint = getEndPoint();
    if (null != endPoint)
    {
      points.add(endPoint);
    }
    return points;
  }
  
  /**
   * Gets the journal expression for a child object.
   */
  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";     
    j = super.journalChild(child);
    return j;
  }
  
  /**
   * Export combined curve sketch primitive to journal.
   * @param journal CadExportJournal
   * @param featureName String
   * @param wireSketchPrimitiveProperty NeoProperty
   * @param pointPrimitiveProperties HashMap of Integers and NeoProperty
   * @param exportedPrimitiveIdAndJournalName HashMap of Integers and Strings
   */
  @Override
  public void exportAsJournal(CadExportJournal journal,
                              String featureName,
                              NeoProperty wireSketchPrimitiveProperty,
                              HashMap<Integer, NeoProperty> pointPrimitiveProperties,
                              HashMap<Integer, String> exportedPrimitiveIdAndJournalName)
  {
    // When the property lacks StartPointId the id stays -1, and that value is still passed to
    // asJournal below like any real id; the end point follows the same rule.
    int startPointId = -1;
    if (wireSketchPrimitiveProperty.containsKey("StartPointId"))
    {
      startPointId = wireSketchPrimitiveProperty.getInt("StartPointId");
    }
    int endPointId = -1;
    if (wireSketchPrimitiveProperty.containsKey("EndPointId"))
    {
      endPointId = wireSketchPrimitiveProperty.getInt("EndPointId");
    }
    String startPointJournalName = CadExportJournalUtilities.asJournal(journal, startPointId);
    String endPointJournalName = CadExportJournalUtilities.asJournal(journal, endPointId);
    int id = wireSketchPrimitiveProperty.getInt("SketchPrimitive3DId");
    String name = wireSketchPrimitiveProperty.getString("Name");
    boolean isConstruction = wireSketchPrimitiveProperty.getBoolean("IsConstruction");

    // Both curve keys resolve through this object's registry, and each object is cast to
    // WireSketchPrimitive before its journal symbol is read.
    ClientServerObjectKey curveKey = wireSketchPrimitiveProperty.getObjectKey ("FirstCurve", this.getObjectRegistry());
    WireSketchPrimitive baseCurve1 = (WireSketchPrimitive)curveKey.getObject();
    String firstEdgeStr = baseCurve1.asJournalSymbol();
    
    curveKey = wireSketchPrimitiveProperty.getObjectKey ("SecondCurve", this.getObjectRegistry());
    WireSketchPrimitive baseCurve2 = (WireSketchPrimitive)curveKey.getObject();
    String secondEdgeStr = baseCurve2.asJournalSymbol();

    // The argument order is id, name, first curve, second curve, start point, end point,
    // construction flag, and the recorded addCombineCurveToSketch call takes them in exactly this
    // order.
    String[] args = new String[] {CadExportJournalUtilities.asJournal(journal, id), 
                                  CadExportJournalUtilities.asJournal(journal, name), firstEdgeStr, secondEdgeStr, startPointJournalName, endPointJournalName,
                                  CadExportJournalUtilities.asJournal(journal, isConstruction)};
    String lineJournalName = journal.methodToJournal(featureName, "addCombineCurveToSketch", args, 
                                                     this, CombineCurveSketchPrimitive3D.class);
    // HashMap.put replaces any name already stored under the same id.
    exportedPrimitiveIdAndJournalName.put(id, lineJournalName);
  }
}
