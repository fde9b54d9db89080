/*
 * A free-form point placed on an edge, with a read-only normalized edge parameter. It exports
 * itself from a snapshot NeoProperty rather than from live getters. The snapshot supplies the
 * edge, the normalized parameter, a displacement quantity, the movable flag and an optional
 * coordinate system, which together form the arguments of an addFreeFormPointOnEdge journal call.
 * It then records the journal name under the primitive's id and journals the displacement as the
 * point's parameter.
 */
package star.cadmodeler;

import java.util.HashMap;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;

public class FreeFormModificationPointOnEdge extends FreeFormModificationPoint
{
  public FreeFormModificationPointOnEdge( ClientServerObjectKey key )
  {
    super( key );
  }

  /**
   *Returns the normalized parameter of the FreeForm point along
   *the edge using a moving frame.
   **/
  public double getNormalizedT()
  {
    return this.getDouble("NormalizedT");
  }

  @Override
  public void exportAsJournal( CadExportJournal journal ,
                               String featureName ,
                               NeoProperty sketchPrimitiveProperty ,
                               HashMap<Integer, NeoProperty> pointPrimitiveProperties ,
                               HashMap<Integer, String> exportedPrimitiveIdAndJournalName
                             )
  {
      // Get the properties from the NeoProperty
      ReferenceCoordinateSystem refCys = null;
      // The coordinate system is optional. If the key or its object is absent, refCys stays null
      // and is journaled as the literal "null".
      if( sketchPrimitiveProperty.containsKey("CoordinateSystem") )
      {
        ClientServerObjectKey refCysKey = sketchPrimitiveProperty.getObjectKey( "CoordinateSystem", getObjectRegistry() );
        if( refCysKey!=null )
          refCys = (ReferenceCoordinateSystem)refCysKey.getObject();
      }

      boolean isMovable = sketchPrimitiveProperty.getBoolean("IsMovable");
      double normParam = sketchPrimitiveProperty.getDouble("NormParam");

      // "Parameter" must be present; a null key would make getObject throw.
      ClientServerObjectKey paramKey = sketchPrimitiveProperty.getObjectKey( "Parameter", getObjectRegistry() );
      CadModelVectorQuantity displacement =
        (CadModelVectorQuantity)paramKey.getObject();
      
      FreeFormSurface freeForm =
        (FreeFormSurface) (
          (SketchPrimitiveManager3D) this.getParent()
        ).getParent();
      // The edge is resolved through the surface model's CAD object repository from the snapshot's
      // "Edge" entry.
      Edge edge = (Edge)freeForm.getModel().getCadObjectRepository().getCadObject( sketchPrimitiveProperty, "Edge" );
      String edgeStr = CadExportJournalUtilities.asJournal( journal  , edge );

      String refCysStr = "null";
      if( refCys!=null )
        refCysStr = CadExportJournalUtilities.asJournal( journal  , refCys );

      // The argument order is edge, normalized parameter, displacement as an SI vector, movable
      // flag, and coordinate system.
      String[] args =
      {
        edgeStr ,
        CadExportJournalUtilities.asJournal( journal  , normParam ) ,
        CadExportJournalUtilities.asJournal( journal  , displacement.getSIVector() ) ,
        CadExportJournalUtilities.asJournal( journal  , isMovable ) ,
        refCysStr
      };

      String pointJournalName =
        journal.methodToJournal(
          featureName,
          "addFreeFormPointOnEdge",
          args,
          this,
          FreeFormModificationPointOnEdge.class
        );

      // Output
      int id = sketchPrimitiveProperty.getInt( "SketchPrimitive3DId" );
      // This fills the caller-supplied map from sketch primitive id to the point's journal name.
      exportedPrimitiveIdAndJournalName.put( id , pointJournalName );

      // The displacement is journaled under the name "<point>.getParameter()", so it must follow
      // the point's creation call.
      String paramJournalName = pointJournalName + ".getParameter()";
      displacement.exportCreationOfDPInJournal( journal  , paramJournalName );
  }
}
