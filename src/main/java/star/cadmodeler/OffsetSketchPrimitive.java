/*
 * Describes an offset curve in a sketch and writes itself into an export journal. exportAsJournal
 * reads the primitive's stored properties (base curve, end points, spline definition, offset
 * distance and side, parameter limits), converts each one to journal text, and emits one
 * addOffsetSketchPrimitiveToSketch call on the feature. The name returned for that call is stored
 * in exportedPrimitiveIdAndJournalName under the primitive's id, and the superclass then writes
 * the shared properties against that name.
 */
package star.cadmodeler;

import java.util.HashMap;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.IntVector;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

/**
 * SketchPrimitive which represent an OffsetCurve sketch entity
 */
@StarBean(
display="Offset Curve sketch entity",
hint="OffsetCurve sketch entity"
)
public class OffsetSketchPrimitive extends WireSketchPrimitive {

  public OffsetSketchPrimitive(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Retrieves the bounds of the sketch primitive
   */
  @Override
  public DoubleVector getBounds() {
     // Bounds are computed by the owning sketch rather than locally.
     Sketch sketch = getSketch();
     return sketch.getSketchPrimitiveBounds(this);
  }

  @Override
  public void exportAsJournal(CadExportJournal journal, String featureName, NeoProperty wireSketchPrimitiveProperty, HashMap<Integer, NeoProperty> pointPrimitiveProperties, HashMap<Integer, String> exportedPrimitiveIdAndJournalName) {

    String startPointJournalName = "null";
    String endPointJournalName = "null";
    // The base curve stays the literal text "null" when no base primitive is stored, so the call
    // still receives a placeholder in that position.
    String baseCurveJournalName = "null";

    if (wireSketchPrimitiveProperty.containsKey("BaseSketchPrimitive")) {
      // Resolved through the object registry; the object must be a WireSketchPrimitive or the cast
      // throws.
      ClientServerObjectKey primitiveKey = wireSketchPrimitiveProperty.getObjectKey("BaseSketchPrimitive", getObjectRegistry());
      WireSketchPrimitive basePrimitive = (WireSketchPrimitive)primitiveKey.getObject();
      baseCurveJournalName = basePrimitive.asJournalSymbol();
    }

    // -1 marks a missing start or end point and is still passed to asJournal below.
    int startPointId = -1;
    int endPointId = -1;

    if (wireSketchPrimitiveProperty.containsKey("StartPointId")) {
      startPointId = wireSketchPrimitiveProperty.getInt("StartPointId");
    }

    if (wireSketchPrimitiveProperty.containsKey("EndPointId")) {
      endPointId = wireSketchPrimitiveProperty.getInt("EndPointId");
    }

    // Replaces the "null" defaults, so the point arguments always come from asJournal, even for an
    // id of -1.
    startPointJournalName = CadExportJournalUtilities.asJournal(journal, startPointId);
    endPointJournalName = CadExportJournalUtilities.asJournal(journal, endPointId);

    // Unlike the optional keys above, the spline, offset and limit fields are read without a
    // containsKey check.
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
    int knotType = wireSketchPrimitiveProperty.getInt("KnotType");
    int curveShape = wireSketchPrimitiveProperty.getInt("CurveShape");
    boolean addedAsSpline = wireSketchPrimitiveProperty.getBoolean("AddAsSpline");
   
    double offsetDistance = wireSketchPrimitiveProperty.getDouble("OffsetDistance");
    int side = wireSketchPrimitiveProperty.getInt("OffsetSide");

    double lowerParameter = wireSketchPrimitiveProperty.getDouble("LowerLimit");
    double upperParameter = wireSketchPrimitiveProperty.getDouble("UpperLimit");
    
    // The id serves both as the first call argument and as the key recorded in the map below.
    int id = wireSketchPrimitiveProperty.getInt("SketchPrimitiveId");
    
    // Arguments are positional and must match addOffsetSketchPrimitiveToSketch: id, base curve,
    // start and end points, offset distance and side, the lower and upper limits, then the spline
    // data and the four flags, 21 entries in all.
    String[] args = new String[21];
    args[0] = CadExportJournalUtilities.asJournal(journal, id);
    args[1] = baseCurveJournalName;
    args[2] = startPointJournalName;
    args[3] = endPointJournalName;
    args[4] = CadExportJournalUtilities.asJournal(journal, offsetDistance);
    args[5] = CadExportJournalUtilities.asJournal(journal, side);
    args[6] = CadExportJournalUtilities.asJournal(journal, lowerParameter);
    args[7] = CadExportJournalUtilities.asJournal(journal, upperParameter);
    args[8] = CadExportJournalUtilities.asJournal(journal, numControlPoints);
    args[9] = CadExportJournalUtilities.asJournal(journal, splineControlPoints);
    args[10] = CadExportJournalUtilities.asJournal(journal, numKnots);
    args[11] = CadExportJournalUtilities.asJournal(journal, splineKnotLocations);
    args[12] = CadExportJournalUtilities.asJournal(journal, splineKnotMultiplicity);
    args[13] = CadExportJournalUtilities.asJournal(journal, degree);
    args[14] = CadExportJournalUtilities.asJournal(journal, dimension);
    args[15] = CadExportJournalUtilities.asJournal(journal, knotType);
    args[16] = CadExportJournalUtilities.asJournal(journal, curveShape);
    args[17] = CadExportJournalUtilities.asJournal(journal, isRational);
    args[18] = CadExportJournalUtilities.asJournal(journal, isPeriodic);
    args[19] = CadExportJournalUtilities.asJournal(journal, isClosed);
    args[20] = CadExportJournalUtilities.asJournal(journal, addedAsSpline);
    
    String splineJournalName = journal.methodToJournal(featureName, "addOffsetSketchPrimitiveToSketch", args, this, OffsetSketchPrimitive.class);

    // Records the returned name under this primitive's id in the caller's map.
    exportedPrimitiveIdAndJournalName.put(id, splineJournalName);

    // Common properties are written after the creation call because they are attached to
    // splineJournalName.
    super.exportCommonProperties(journal, featureName, splineJournalName, wireSketchPrimitiveProperty);
  }

}
