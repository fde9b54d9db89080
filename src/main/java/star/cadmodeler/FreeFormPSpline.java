/*
 * Represents a spline on a free-form surface through an ordered list of modification points. It
 * can append points locally and export itself as a journal call. Export walks the spline points in
 * order, journaling each one not already in the shared id-to-name map. It then emits
 * addPSplineToFreeForm with the optional face, the point vector and the closed flag, and records
 * the spline's name under its primitive id.
 */
package star.cadmodeler;

import java.util.HashMap;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

@StarBean(display = "Spline on Surface", hint = "Spline on Surface")
public class FreeFormPSpline extends FreeFormCurve
{
  public FreeFormPSpline(ClientServerObjectKey key)
  {
    super(key);
  }

  @Internal
  public void addPoint(FreeFormModificationPoint point)
  {
    // A null point is ignored and no server call is made.
    if (null != point)
    {
      NeoProperty args = new NeoProperty();
      args.put("Point3DOnFace", point);
      // The point travels under the "Point3DOnFace" key of the argument bag sent with
      // "AddPointToPSplineLocal".
      this.execute("AddPointToPSplineLocal", args);
    }
  }

  @Override
  public void exportAsJournal(
    CadExportJournal journal,
    String featureName,
    NeoProperty wireSketchPrimitiveProperty,
    HashMap<Integer, NeoProperty> pointPrimitiveProperties,
    HashMap<Integer, String> exportedPrimitiveIdAndJournalName)
  {
    Vector<FreeFormModificationPoint> points =
      wireSketchPrimitiveProperty.getObjectVector(
        "SplinePoints",
        getObjectRegistry());

    Vector<String> pointsJournalName = new Vector<String>();
    // Points shared with other curves, or repeated within this spline, are exported only once
    // because the map is checked each time.
    for (FreeFormModificationPoint pt : points)
    {
      int id = pt.getId();
      if (!exportedPrimitiveIdAndJournalName.containsKey(id))
      {
        NeoProperty pointProperty = pointPrimitiveProperties.get(id);
        pt.exportAsJournal(
          journal,
          featureName,
          pointProperty,
          pointPrimitiveProperties,
          exportedPrimitiveIdAndJournalName);
      }
      pointsJournalName.add(exportedPrimitiveIdAndJournalName.get(id));
    }

    // Built only after the loop, so every point in the vector has already been journaled.
    String pointsVector = CadExportJournalUtilities.asJournal(journal, points);
    boolean isClosed = wireSketchPrimitiveProperty.getBoolean("IsClosed");
    int id = wireSketchPrimitiveProperty.getInt("SketchPrimitive3DId");

    String faceStr = "null";
    // Without a "Face" property the spline is journaled with a "null" face.
    if (wireSketchPrimitiveProperty.containsKey("Face"))
    {
      FreeFormSurface freeForm =
        (FreeFormSurface) ((SketchPrimitiveManager3D) getParent()).getParent();

      Face face =
        (Face) freeForm.getModel().getCadObjectRepository().getCadObject(
          wireSketchPrimitiveProperty,
          "Face");

      faceStr = face.asJournalSymbol();
    }

    // Argument order matches addPSplineToFreeForm: face, points, closed flag.
    String args[] =
    {
      faceStr,
      pointsVector,
      new NeoBoolArg(isClosed).asJournal()
    };
    String splineJournalName =
      journal.methodToJournal(
        featureName,
        "addPSplineToFreeForm",
        args,
        this,
        FreeFormPSpline.class);

    // Recording the name lets later primitives refer to this spline by id.
    exportedPrimitiveIdAndJournalName.put(id, splineJournalName);

  }
}
