/*
 * Represents a straight line on a free-form surface between two modification points, and exports
 * it as a journal call. Export first makes sure both end points exist in the journal, exporting
 * any whose id is not yet in the shared id-to-name map. It then emits addPLineToFreeForm with an
 * optional face and the two point names, and stores the line's own name under its primitive id.
 */
package star.cadmodeler;

import java.util.HashMap;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

@StarBean(display = "Line on Surface", hint = "Line on Surface")
public class FreeFormPLine extends FreeFormCurve
{
  public FreeFormPLine(ClientServerObjectKey key)
  {
    super(key);
  }

  @Override
  public void exportAsJournal(
    CadExportJournal journal,
    String featureName,
    NeoProperty wireSketchPrimitiveProperty,
    HashMap<Integer, NeoProperty> pointPrimitiveProperties,
    HashMap<Integer, String> exportedPrimitiveIdAndJournalName)
  {
    ClientServerObjectKey startPointKey =
      wireSketchPrimitiveProperty.getObjectKey(
        "StartPoint",
        getObjectRegistry());

    FreeFormModificationPoint startPoint =
      (FreeFormModificationPoint) startPointKey.getObject();

    ClientServerObjectKey endPointKey =
      wireSketchPrimitiveProperty.getObjectKey(
        "EndPoint",
        getObjectRegistry());

    FreeFormModificationPoint endPoint =
      (FreeFormModificationPoint) endPointKey.getObject();

    int startPointId = startPoint.getId();
    int endPointId = endPoint.getId();

    // A point shared with an earlier line or spline is already in the map and is skipped. For
    // example, if start id 4 is present but end id 7 is not, only point 7 is exported here.
    if (!exportedPrimitiveIdAndJournalName.containsKey(startPointId))
    {
      // The point's own property bag comes from pointPrimitiveProperties under the same id.
      NeoProperty pointProperty = pointPrimitiveProperties.get(startPointId);
      startPoint.exportAsJournal(
        journal,
        featureName,
        pointProperty,
        pointPrimitiveProperties,
        exportedPrimitiveIdAndJournalName);
    }

    // The end point gets the same check; if both ends share one id, the first export fills the map
    // and this branch is skipped.
    if (!exportedPrimitiveIdAndJournalName.containsKey(endPointId))
    {
      NeoProperty pointProperty = pointPrimitiveProperties.get(endPointId);
      endPoint.exportAsJournal(
        journal,
        featureName,
        pointProperty,
        pointPrimitiveProperties,
        exportedPrimitiveIdAndJournalName);
    }

    // These lookups rely on the exports above having added both ids to the map.
    String startPointJournalName =
      exportedPrimitiveIdAndJournalName.get(startPointId);
    String endPointJournalName =
      exportedPrimitiveIdAndJournalName.get(endPointId);

    // Without a "Face" property the line is journaled with a "null" face.
    String faceStr = "null";
    if (wireSketchPrimitiveProperty.containsKey("Face"))
    {
      FreeFormSurface freeForm =
        (FreeFormSurface) ((SketchPrimitiveManager3D) getParent()).getParent();

      Face face =
        (Face) freeForm.getModel().getCadObjectRepository().getCadObject(
          wireSketchPrimitiveProperty,
          "Face");

      // The face is written with asJournalSymbol here, whereas the point classes use
      // CadExportJournalUtilities.asJournal.
      faceStr = face.asJournalSymbol();
    }

    int id = wireSketchPrimitiveProperty.getInt("SketchPrimitive3DId");

    // Argument order matches addPLineToFreeForm: face, start point, end point.
    String args[] = { faceStr, startPointJournalName, endPointJournalName };
    String lineJournalName =
      journal.methodToJournal(
        featureName,
        "addPLineToFreeForm",
        args,
        this,
        FreeFormPLine.class);

    exportedPrimitiveIdAndJournalName.put(id, lineJournalName);
  }
}
