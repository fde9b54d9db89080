/*
 * Represents an elliptical arc in a sketch on top of the ellipse primitive, adding start and end
 * point entities stored under named client-server properties. journalChild turns a child object
 * into the journal expression that reaches it from this arc. exportAsJournal reads an arc's wire
 * property and converts its point ids, radii and axis into journal arguments. It then writes one
 * addEllipticalArcToSketch call, records the resulting journal name under the primitive id, and
 * hands over to the inherited common-property export.
 */
package star.cadmodeler;

import java.util.HashMap;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

@StarBean(display = "Elliptical Arc sketch entity", hint = "Elliptical Arc sketch entity")
public class EllipticalArcSketchPrimitive extends EllipseSketchPrimitive {

  public EllipticalArcSketchPrimitive(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Get the Start point sketch entity
   * 
   * @return The start point sketch entity
   */
  @Override
  public PointSketchPrimitive getStartPoint() {
    // The cast throws ClassCastException if the object stored under StartPoint is not a
    // PointSketchPrimitive; the same holds for EndPoint below.
    return (PointSketchPrimitive) getClientServerObject("StartPoint");
  }

  /**
   * Set the Start point sketch entity
   * 
   * @param startPoint start point sketch entity
   */
  public void setStartPoint(PointSketchPrimitive startPoint) {
    set("StartPoint", startPoint);
  }

  /**
   * Get the End point sketch entity
   * 
   * @return The end point sketch entity
   */
  @Override
  public PointSketchPrimitive getEndPoint() {
    return (PointSketchPrimitive) getClientServerObject("EndPoint");
  }

  /**
   * Set the End point sketch entity
   * 
   * @param endPoint The end point sketch entity
   */
  public void setEndPoint(PointSketchPrimitive endPoint) {
    set("EndPoint", endPoint);
  }

  @Override
  public String journalChild(ClientServerObject child) {
    // Children are matched by identity (==) in the order center, major radius, minor radius,
    // start, end, so the first getter returning the same object decides the text; the start point,
    // for example, yields the arc's symbol followed by .getStartPoint().
    String j = asJournalSymbol() + ".";

    if (child == getCenterPoint()) {
      j += "getCenterPoint()";
    } else if (child == getMajorRadius()) {
      j += "getMajorRadius()";
    } else if (child == getMinorRadius()) {
      j += "getMinorRadius()";
    } else if (child == getStartPoint()) {
      j += "getStartPoint()";
    } else if (child == getEndPoint()) {
      j += "getEndPoint()";
    } else {
      // An unmatched child discards the prefix built above and takes the superclass's complete
      // answer instead.
      j = super.journalChild(child);
    }

    return j;
  }

  /**
   * Exports a sketch primitive to Journal file.
   * 
   */
  @Override
  public void exportAsJournal(CadExportJournal journal, String featureName,
      NeoProperty wireSketchPrimitiveProperty,
      HashMap<Integer, NeoProperty> pointPrimitiveProperties,
      HashMap<Integer, String> exportedPrimitiveIdAndJournalName) {

    final int startPointId = wireSketchPrimitiveProperty
        .getInt("StartPointId");
    final int endPointId = wireSketchPrimitiveProperty.getInt("EndPointId");
    final int centerPointId = wireSketchPrimitiveProperty
        .getInt("CenterPointId");

    final String startPointJournalName = CadExportJournalUtilities
        .asJournal(journal, startPointId);
    final String endPointJournalName = CadExportJournalUtilities
        .asJournal(journal, endPointId);
    final String centerPointJournalName = CadExportJournalUtilities
        .asJournal(journal, centerPointId);

    final double majorRadius = wireSketchPrimitiveProperty
        .getDouble("MajorRadius");

    final double minorRadius = wireSketchPrimitiveProperty
        .getDouble("MinorRadius");

    final DoubleVector axis = wireSketchPrimitiveProperty
        .getDoubleVector("Axis");

    // The arguments go in the order primitive id, center, start, end, major radius, minor radius,
    // axis, and methodToJournal receives them as one positional list, so reordering them changes
    // the emitted call.
    int id = wireSketchPrimitiveProperty.getInt("SketchPrimitiveId");
    final String[] args = new String[] {
        CadExportJournalUtilities.asJournal(journal, id),
        centerPointJournalName, startPointJournalName, endPointJournalName,
        CadExportJournalUtilities.asJournal(journal, majorRadius),
        CadExportJournalUtilities.asJournal(journal, minorRadius),
        CadExportJournalUtilities.asJournal(journal, axis) };

   final String ellipseJournalName = journal.methodToJournal(featureName,
        "addEllipticalArcToSketch", args, this,
        EllipticalArcSketchPrimitive.class);

    // The journal name is stored under the same SketchPrimitiveId used as the first argument, then
    // passed on to the common-property export.
    exportedPrimitiveIdAndJournalName.put(id, ellipseJournalName);
    super.exportCommonProperties(journal, featureName, ellipseJournalName,
        wireSketchPrimitiveProperty);
  }

}
