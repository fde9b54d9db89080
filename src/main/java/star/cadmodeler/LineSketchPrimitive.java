/*
 * Represents a straight 2D sketch line by two point primitives held in the "StartPoint" and
 * "EndPoint" properties, and derives its length, bounding box and nearest point from their
 * coordinates. The geometry methods read only the first two components of each point. journalChild
 * names either endpoint relative to this line. exportAsJournal turns a stored property bundle into
 * an addLineToSketch call, records the line's journal name under its id, and then hands off to the
 * parent's common-property export.
 */
package star.cadmodeler;

import java.util.HashMap;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

@StarBean(display = "Line sketch entity", hint = "Line sketch entity")
public class LineSketchPrimitive extends WireSketchPrimitive
{
  public LineSketchPrimitive(ClientServerObjectKey key)
  {
    super(key);
  }

  @Override
  public PointSketchPrimitive getStartPoint()
  {
    return (PointSketchPrimitive) getClientServerObject("StartPoint");
  }

  public void setStartPoint(PointSketchPrimitive startPoint)
  {
    set("StartPoint", startPoint);
  }

  @Override
  public PointSketchPrimitive getEndPoint()
  {
    return (PointSketchPrimitive) getClientServerObject("EndPoint");
  }

  public void setEndPoint(PointSketchPrimitive endPoint)
  {
    set("EndPoint", endPoint);
  }

  public double getLength()
  {
    // Computes the Euclidean distance in the sketch plane; for example, start (0,0) and end (3,4)
    // give sqrt(9 + 16) = 5.
    double[] start = getStartPoint().getPoint().toDoubleArray();
    double[] end = getEndPoint().getPoint().toDoubleArray();

    double length = Math.sqrt((end[0] - start[0]) * (end[0] - start[0]) + (end[1] - start[1]) * (end[1] - start[1]));

    return length;
  }

  @Override
  public DoubleVector getBounds()
  {
    double[] startPoint = getStartPoint().getPoint().toDoubleArray();
    double[] endPoint = getEndPoint().getPoint().toDoubleArray();
    // Fills the result as [minX, minY, maxX, maxY]; for example, start (3,1) and end (1,5) give
    // [1, 1, 3, 5].
    double[] bounds = new double[4];
    bounds[0] = Math.min(startPoint[0], endPoint[0]);
    bounds[2] = Math.max(startPoint[0], endPoint[0]);

    bounds[1] = Math.min(startPoint[1], endPoint[1]);
    bounds[3] = Math.max(startPoint[1], endPoint[1]);

    return new DoubleVector(bounds);
  }

  @Override
  public DoubleVector getClosestPoint(DoubleVector uvPoint)
  {
    // Projects the point onto the segment, not onto the infinite line, because the parameter is
    // clamped to [0,1] so points beyond an end snap to that end. For example, start (0,0), end
    // (4,0) and point (6,3) give param1 = 16 and param2 = 24, so param is 1.5, is clamped to 1,
    // and the result is (4,0).
    double[] start = getStartPoint().getPoint().toDoubleArray();
    double[] end = getEndPoint().getPoint().toDoubleArray();
    double[] point = uvPoint.toDoubleArray();

    double[] p1p2 = new double[] { end[0] - start[0], end[1] - start[1] };
    double[] p1p = new double[] { point[0] - start[0], point[1] - start[1] };

    double param1 = p1p2[0] * p1p2[0] + p1p2[1] * p1p2[1];
    double param2 = p1p2[0] * p1p[0] + p1p2[1] * p1p[1];
    // A zero-length line gives param1 = 0, so the division is skipped and the start point itself
    // is returned.
    DoubleVector closest = getStartPoint().getPoint();

    if (param1 > 0.0)
    {
      double param = param2 / param1;
      if (param < 0.0)
        param = 0.0;
      else if (param > 1.0)
        param = 1.0;
      double[] projectpoint = new double[] { start[0] + param * p1p2[0], start[1] + param * p1p2[1] };
      closest = new DoubleVector(projectpoint);
    }
    return closest;

  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";
    // Endpoints are matched by identity. For any other child the parent class names it, and its
    // string replaces the prefix built here.
    if (child == getStartPoint())
      j += "getStartPoint()";
    else if (child == getEndPoint())
      j += "getEndPoint()";
    else
      j = super.journalChild(child);
    return j;
  }

  @Override
  public void exportAsJournal(CadExportJournal journal, String featureName, NeoProperty wireSketchPrimitiveProperty,
      HashMap<Integer, NeoProperty> pointPrimitiveProperties, HashMap<Integer, String> exportedPrimitiveIdAndJournalName)
  {
    // The endpoint ids come from the property bundle rather than from the live endpoint objects,
    // and are turned into journal references through the export journal.
    int startPointId = wireSketchPrimitiveProperty.getInt("StartPointId");
    int endPointId = wireSketchPrimitiveProperty.getInt("EndPointId");
    String startPointJournalName = CadExportJournalUtilities.asJournal(journal, startPointId);
    String endPointJournalName = CadExportJournalUtilities.asJournal(journal, endPointId);

    DoubleVector direction = wireSketchPrimitiveProperty.getDoubleVector("Direction");
    int id = wireSketchPrimitiveProperty.getInt("SketchPrimitiveId");
    String[] args =
    {
      CadExportJournalUtilities.asJournal(journal, id),
      startPointJournalName,
      endPointJournalName,
      CadExportJournalUtilities.asJournal(journal, direction)
    };

    String lineJournalName = journal.methodToJournal(featureName, "addLineToSketch", args,
        this, LineSketchPrimitive.class);

    // Recording the id-to-name pair lets later exports refer to this line, and the common
    // properties are exported only once the line has its journal name.
    exportedPrimitiveIdAndJournalName.put(id, lineJournalName);
    super.exportCommonProperties(journal, featureName, lineJournalName, wireSketchPrimitiveProperty);
  }

}
