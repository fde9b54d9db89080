/*
 * Reads a sketch primitive's centre point, width and start and end points from server properties,
 * and writes the primitive to a CAD export journal. getBounds builds a square box around the
 * centre from the width. exportAsJournal takes spline data from a property bag: control points,
 * knots, degree and flags. It turns the end point ids into journal names and records an
 * addParasolidSketchPrimitiveToSketch call. It then stores that call's result under the primitive
 * id and hands the shared properties to the superclass export.
 */
package star.cadmodeler;

import java.util.HashMap;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.IntVector;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

/*****************************************************************************/
/*****************************************************************************/
/** Parasolid sketch entity.
  *
  * <p>The accessible properties are:
  *  <ul>
  *    <li><b>CenterPoint</b> DoubleVector with the points defining center point
  *    <li><b>Width</b>       Double defining the width
  *  </ul><p>
  *  Inherits all properties from WireSketchPrimitive
  *
  * @see         WireSketchPrimitive
  *
 */
@StarBean(display="Parasolid sketch entity",
          hint="Parasolid sketch entity")
public class ParasolidSketchPrimitive extends WireSketchPrimitive
{

/*****************************************************************************/

  /** Constructor
    *
    */
  public ParasolidSketchPrimitive
  (
    ClientServerObjectKey key
    /**< [i] Client object representing the Sketch Primitive */
  )
  {
    super
    (
      key
    );
  }


  /*****************************************************************************/
  /*****************************************************************************/

  @Override
  public DoubleVector
  getBounds()
  {
    // Bounds are laid out as min u, min v, max u, max v. The width is added on each side as a half
    // extent, so centre (1, 2) with width 0.5 gives [0.5, 1.5, 1.5, 2.5]. The centre vector must
    // have at least two components.
    double[] center = getCenterPointVec().toDoubleArray();
    double width = getWidth();
    double[] bounds = {center[0] - width, center[1] - width,
                       center[0] + width, center[1] + width};
    return new DoubleVector(bounds);
  }

  public DoubleVector
  getCenterPointVec() {
    return getDoubleVector("CenterPoint");
  }

  public double
  getWidth() {
    return getDouble("Width");
  }

  @Override
  public PointSketchPrimitive
  getStartPoint()
  {
    // The cast needs the object stored under this key to be a PointSketchPrimitive, or a
    // ClassCastException is thrown; getEndPoint relies on the same rule.
    return (PointSketchPrimitive)
      getClientServerObject("StartPoint");
  }
  
  @Override
  public PointSketchPrimitive
  getEndPoint()
  {
    return (PointSketchPrimitive)
      getClientServerObject("EndPoint");
  }
  
/*****************************************************************************/

@Override
public
String
journalChild
(ClientServerObject child) {
  return super.journalChild(child);
}

/*****************************************************************************/
/*****************************************************************************/

@Override
public void
exportAsJournal
(
  CadExportJournal journal,
  String featureName,
  NeoProperty wireSketchPrimitiveProperty,
  HashMap<Integer,NeoProperty> pointPrimitiveProperties,
  HashMap<Integer,String> exportedPrimitiveIdAndJournalName
)
{
  String startPointJournalName = "null";
  String endPointJournalName = "null";
  // A value of -1 marks an end point id that is absent from the property. It is still passed to
  // asJournal, so how a missing end point shows up in the journal depends on that helper.
  int startPointId = -1;
  int endPointId = -1;
  if (wireSketchPrimitiveProperty.containsKey("StartPointId"))
  {
    startPointId = wireSketchPrimitiveProperty.getInt("StartPointId");
  }

  if (wireSketchPrimitiveProperty.containsKey("EndPointId"))
  {
    endPointId = wireSketchPrimitiveProperty.getInt("EndPointId");
  }

  startPointJournalName = CadExportJournalUtilities.asJournal(journal,startPointId);
  endPointJournalName = CadExportJournalUtilities.asJournal(journal,endPointId);

  // The remaining keys are read without containsKey checks, so the property must carry every one
  // of them.
  int numControlPoints = wireSketchPrimitiveProperty.getInt("NumControlPoints");

  int numKnots = wireSketchPrimitiveProperty.getInt("NumKnots");

  DoubleVector splineControlPoints = wireSketchPrimitiveProperty.getDoubleVector("ControlPoints");

  DoubleVector splineKnotLocations = wireSketchPrimitiveProperty.getDoubleVector("KnotLocations");

  IntVector splineKnotMultiplicity = wireSketchPrimitiveProperty.getIntVector("KnotMultiplicity");

  int degree = wireSketchPrimitiveProperty.getInt("Degree");

  int dimension = wireSketchPrimitiveProperty.getInt("Dimension");

  boolean isRational = wireSketchPrimitiveProperty.getBoolean("IsRational");

  boolean isPeriodic = wireSketchPrimitiveProperty.getBoolean("IsPeriodic");

  boolean isClosed = wireSketchPrimitiveProperty.getBoolean("IsClosed");

  boolean hasDCMConstraints = wireSketchPrimitiveProperty.getBoolean("HasDCMConstraints");

  int knotType = wireSketchPrimitiveProperty.getInt("KnotType");

  int curveShape = wireSketchPrimitiveProperty.getInt("CurveShape");

  int id = wireSketchPrimitiveProperty.getInt("SketchPrimitiveId");

  // The arguments are positional and must stay in this order: id, start, end, control point count
  // and values, knot count, locations and multiplicities, degree, dimension, knot type, curve
  // shape, then the rational, periodic, closed and constraint flags.
  String args[] = {
      CadExportJournalUtilities.asJournal(journal,id),
      startPointJournalName,
      endPointJournalName,
      CadExportJournalUtilities.asJournal(journal,numControlPoints),
      CadExportJournalUtilities.asJournal(journal,splineControlPoints),
      CadExportJournalUtilities.asJournal(journal,numKnots),
      CadExportJournalUtilities.asJournal(journal,splineKnotLocations),
      CadExportJournalUtilities.asJournal(journal,splineKnotMultiplicity),
      CadExportJournalUtilities.asJournal(journal,degree),
      CadExportJournalUtilities.asJournal(journal,dimension),
      CadExportJournalUtilities.asJournal(journal,knotType),
      CadExportJournalUtilities.asJournal(journal,curveShape),
      CadExportJournalUtilities.asJournal(journal,isRational),
      CadExportJournalUtilities.asJournal(journal,isPeriodic),
      CadExportJournalUtilities.asJournal(journal,isClosed),
      CadExportJournalUtilities.asJournal(journal,hasDCMConstraints)
      };

  String splineJournalName =
    journal.methodToJournal(featureName,"addParasolidSketchPrimitiveToSketch",args, this, ParasolidSketchPrimitive.class);
  // Storing the journal name under the primitive id lets later exported items refer to this
  // primitive. A repeated id replaces the earlier entry.
  exportedPrimitiveIdAndJournalName.put(id,splineJournalName);

  // The common properties are exported only after the creation call, so they can refer to
  // splineJournalName.
  super.exportCommonProperties(journal, featureName, splineJournalName, wireSketchPrimitiveProperty);  
}

/*****************************************************************************/
/*****************************************************************************/

}
/*****************************************************************************/
/*****************************************************************************/
