/*
 * Models a free-form modification point attached to a CAD vertex and writes it out as a journal
 * call. Export reads the vertex, the displacement parameter, the movable flag and an optional
 * reference coordinate system from the primitive's property bag. It emits addFreeFormPointOnVertex
 * and stores the returned name under the primitive id for later reuse by curves. It then journals
 * creation of the displacement parameter through that name.
 */
package star.cadmodeler;

import java.util.HashMap;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;

public class FreeFormModificationPointOnVertex extends FreeFormModificationPoint
{
  public FreeFormModificationPointOnVertex(ClientServerObjectKey key)
  {
    super(key);
  }

  @Override
  public void exportAsJournal(
    CadExportJournal journal,
    String featureName,
    NeoProperty sketchPrimitiveProperty,
    HashMap<Integer, NeoProperty> pointPrimitiveProperties,
    HashMap<Integer, String> exportedPrimitiveIdAndJournalName)
  {
    // Left null when "CoordinateSystem" is missing or unresolved, which makes the journal argument
    // the literal "null".
    ReferenceCoordinateSystem refCys = null;
    if (sketchPrimitiveProperty.containsKey("CoordinateSystem"))
    {
      ClientServerObjectKey refCysKey =
        sketchPrimitiveProperty.getObjectKey(
          "CoordinateSystem",
          getObjectRegistry());
      if (refCysKey != null)
        refCys = (ReferenceCoordinateSystem) refCysKey.getObject();
    }
    boolean isMovable = sketchPrimitiveProperty.getBoolean("IsMovable");

    ClientServerObjectKey paramKey =
      sketchPrimitiveProperty.getObjectKey("Parameter", getObjectRegistry());
    CadModelVectorQuantity displacement =
      (CadModelVectorQuantity) paramKey.getObject();

    // These casts rely on the point sitting under a SketchPrimitiveManager3D whose parent is a
    // FreeFormSurface.
    FreeFormSurface freeForm =
      (FreeFormSurface) ((SketchPrimitiveManager3D) getParent()).getParent();

    Vertex vertex =
      (Vertex) freeForm.getModel().getCadObjectRepository().getCadObject(
        sketchPrimitiveProperty,
        "Vertex");

    String vertexStr = CadExportJournalUtilities.asJournal(journal, vertex);
    String refCysStr = "null";
    if (refCys != null)
      refCysStr = CadExportJournalUtilities.asJournal(journal, refCys);

    // Unlike the face variant there are no U or V arguments, because the vertex alone fixes the
    // location.
    String args[] =
    {
      vertexStr,
      CadExportJournalUtilities.asJournal(
        journal,
        displacement.getSIVector()),
      CadExportJournalUtilities.asJournal(journal, isMovable),
      refCysStr
    };
    String pointJournalName =
      journal.methodToJournal(
        featureName,
        "addFreeFormPointOnVertex",
        args,
        this,
        FreeFormModificationPointOnVertex.class);

    int id = sketchPrimitiveProperty.getInt("SketchPrimitive3DId");
    // Lets lines and splines sharing this point reuse its journal name instead of exporting it
    // again.
    exportedPrimitiveIdAndJournalName.put(id, pointJournalName);

    String paramJournalName = pointJournalName + ".getParameter()";
    // Only the creation step is journaled here; the face variant also calls exportAsJournal on the
    // displacement.
    displacement.exportCreationOfDPInJournal(journal, paramJournalName);
  }
}
