/*
 * Represents a 3D sketch line by two point primitives stored in the "StartPoint" and "EndPoint"
 * properties, exposed one at a time and as an ordered pair through getPoints. journalChild names
 * either endpoint relative to this line. exportAsJournal builds an addLineToSketch journal call
 * from a stored property bundle and records the resulting name under the line's id.
 */
package star.cadmodeler;

import java.util.HashMap;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

@StarBean(display = "3D Line sketch entity", hint = "3D Line sketch entity")
public class LineSketchPrimitive3D extends WireSketchPrimitive3D
{
  public LineSketchPrimitive3D(ClientServerObjectKey key)
  {
    super(key);
  }

  @Override
  public PointSketchPrimitive3DBase getStartPoint()
  {
    return (PointSketchPrimitive3DBase) getClientServerObject("StartPoint");
  }

  public void setStartPoint(PointSketchPrimitive3DBase startPoint)
  {
    set("StartPoint", startPoint);
  }

  @Override
  public PointSketchPrimitive3DBase getEndPoint()
  {
    return (PointSketchPrimitive3DBase) getClientServerObject("EndPoint");
  }

  public void setEndPoint(PointSketchPrimitive3DBase endPoint)
  {
    set("EndPoint", endPoint);
  }

  @Override
  public Vector<PointSketchPrimitive3DBase> getPoints()
  {
    // Builds a new vector on each call, always with the start point first and the end point
    // second, so a caller can change it without changing the line.
    Vector<PointSketchPrimitive3DBase> points = new Vector<PointSketchPrimitive3DBase>();
    points.add(getStartPoint());
    points.add(getEndPoint());
    return points;
  }
  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";
    // Endpoints are matched by identity; for any other child the parent's string is returned
    // instead of this prefix.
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
    int startPointId = wireSketchPrimitiveProperty.getInt("StartPointId");
    int endPointId = wireSketchPrimitiveProperty.getInt("EndPointId");
    String startPointJournalName = CadExportJournalUtilities.asJournal(journal, startPointId);
    String endPointJournalName = CadExportJournalUtilities.asJournal(journal, endPointId);
    // The id is read under "SketchPrimitive3DId". The name and the construction flag are passed as
    // the second and last arguments of the call.
    int id = wireSketchPrimitiveProperty.getInt("SketchPrimitive3DId");
    String name = wireSketchPrimitiveProperty.getString("Name");
    boolean isConstruction = wireSketchPrimitiveProperty.getBoolean("IsConstruction");
    String[] args =
    {
      CadExportJournalUtilities.asJournal(journal, id),
      CadExportJournalUtilities.asJournal(journal, name),
      startPointJournalName,
      endPointJournalName,
      CadExportJournalUtilities.asJournal(journal, Boolean.valueOf(isConstruction))
    };

    String lineJournalName = journal.methodToJournal(featureName, "addLineToSketch", args,
        this, LineSketchPrimitive3D.class);

    // Recording the id-to-name pair lets later exported primitives refer to this line.
    exportedPrimitiveIdAndJournalName.put(id, lineJournalName);
  }
}
