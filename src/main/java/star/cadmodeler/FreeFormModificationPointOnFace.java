/*
 * Models a free-form modification point placed on a CAD face at normalized U and V parameters, and
 * writes it out as a journal call. Export reads the face, both parameters, the displacement
 * parameter, the movable flag and an optional reference coordinate system from the primitive's
 * property bag. It emits addFreeFormPointOnFace on the feature and records the returned name under
 * the primitive id, so curves can refer to the point. It then journals the displacement through
 * that name.
 */
package star.cadmodeler;

import java.util.HashMap;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;

public class FreeFormModificationPointOnFace extends FreeFormModificationPoint
{
  public FreeFormModificationPointOnFace(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Reads this object's own "NormalizedU" property, whereas export takes "NormParamU" from the
   * passed property bag.
   */
  public double getNormalizedU()
  {
    return getDouble("NormalizedU");
  }

  public double getNormalizedV()
  {
    return getDouble("NormalizedV");
  }

  @Override
  public void exportAsJournal(
    CadExportJournal journal,
    String featureName,
    NeoProperty sketchPrimitiveProperty,
    HashMap<Integer, NeoProperty> pointPrimitiveProperties,
    HashMap<Integer, String> exportedPrimitiveIdAndJournalName)
  {
    // Stays null when "CoordinateSystem" is absent or its key does not resolve; the journal then
    // receives the literal "null" argument.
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
    double normParamU = sketchPrimitiveProperty.getDouble("NormParamU");
    double normParamV = sketchPrimitiveProperty.getDouble("NormParamV");

    ClientServerObjectKey paramKey =
      sketchPrimitiveProperty.getObjectKey("Parameter", getObjectRegistry());
    // The displacement is a vector quantity, journaled below both as an argument in SI units and
    // as a parameter of its own.
    CadModelVectorQuantity displacement = (CadModelVectorQuantity) paramKey.getObject();

    // Assumes the point's parent is a SketchPrimitiveManager3D owned by a FreeFormSurface; any
    // other parent makes these casts throw.
    FreeFormSurface freeForm =
      (FreeFormSurface) ((SketchPrimitiveManager3D) getParent()).getParent();

    Face face =
      (Face) freeForm.getModel().getCadObjectRepository().getCadObject(
        sketchPrimitiveProperty,
        "Face");

    String faceStr = CadExportJournalUtilities.asJournal(journal, face);
    String refCysStr = "null";
    if (refCys != null)
      refCysStr = CadExportJournalUtilities.asJournal(journal, refCys);

    // Argument order must match addFreeFormPointOnFace: face, U, V, SI displacement, movable flag,
    // coordinate system.
    String args[] =
    {
      faceStr,
      CadExportJournalUtilities.asJournal(journal, normParamU),
      CadExportJournalUtilities.asJournal(journal, normParamV),
      CadExportJournalUtilities.asJournal(
        journal,
        displacement.getSIVector()),
      CadExportJournalUtilities.asJournal(journal, isMovable),
      refCysStr
    };
    String pointJournalName =
      journal.methodToJournal(
        featureName,
        "addFreeFormPointOnFace",
        args,
        this,
        FreeFormModificationPointOnFace.class);

    int id = sketchPrimitiveProperty.getInt("SketchPrimitive3DId");
    // Curves look up this id before exporting their points, so recording it keeps the point from
    // being journaled twice.
    exportedPrimitiveIdAndJournalName.put(id, pointJournalName);

    // The parameter is reached through the new point's getter, so it can only be journaled after
    // the point call above.
    String paramJournalName = pointJournalName + ".getParameter()";
    displacement.exportCreationOfDPInJournal(journal, paramJournalName);
    displacement.exportAsJournal(journal, paramJournalName);
  }
}
