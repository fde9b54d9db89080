/*
 * Builds the argument set for a move-faces preview and passes it to the inherited single-argument
 * updatePreview. Both overloads fill a CadObjectNeoProperty tied to the feature's model with the
 * direction, coordinate-system options, grow method, the tool faces and any filters. The first
 * overload always sends its distance as "LinearDirectionDistance". The second also sends an axis
 * position and routes one value to "Angle" or "LinearDirectionDistance" by the move direction.
 * Optional references are added only when non-null, and filters only when the collection is
 * non-empty.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoCommandHelper;
import star.cadmodeler.ui.CadModelEnumerations;
import star.common.CoordinateSystem;

public class MoveFacesFeaturePreview extends FeaturePreview
{

   public MoveFacesFeaturePreview(ClientServerObjectKey key)
   {
      super(key);
   }
   
   /**
    * Here the distance is always stored as "LinearDirectionDistance", whatever extDirection is,
    * and no "Position" key is sent.
    */
   public void updatePreview(int extDirection, 
                                   Collection<Face> toolFaces,
                                   Collection<CadFilter> filters, 
                                   int dirOption, 
                                   int csysSourceOption, 
                                   CoordinateSystem csys, 
                                   ReferenceCoordinateSystem refCsys,
                                   DoubleVector translation, 
                                   ReferenceAxis refAxis, 
                                   double distance,
                                   int growFaceOption)
  
  {
      // The property is bound to the model that owns this preview's feature, so every entity put
      // into it must belong to that model.
      CadObjectNeoProperty args = new CadObjectNeoProperty(getFeature().getModel());

      args.put("MoveDirection", extDirection);
      args.put("DirectionOption", dirOption);
      args.put("CoordinateSystemSourceOption", csysSourceOption);
      // The coordinate system, reference coordinate system and reference axis are optional: a null
      // leaves the key absent instead of storing a null entry.
      if (csys != null)
      {
        args.put("CoordinateSystem", csys);
      }
      if (refCsys != null)
      {
        args.put("ReferenceCoordinateSystem", refCsys);
      }
      // The translation vector is stored under the same "Axis" key that the other overload uses
      // for its rotation or radial axis.
      args.put("Axis", translation);
      if (refAxis != null)
      {
        args.put("ReferenceAxis", refAxis);
      }
      args.put("LinearDirectionDistance", distance);
      args.put("GrowSolidMethod", growFaceOption);
      // toolFaces must not be null, because the Vector copy constructor throws
      // NullPointerException on a null collection.
      CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", new Vector<>(toolFaces));
      
      // filters must be non-null as well; an empty collection leaves the "CadFilters" key out of
      // the request entirely.
      if (!filters.isEmpty())
      {
        NeoCommandHelper.addClientServerObjectListTo(args, "CadFilters", new Vector<>(filters));
      }
      
      // Hands the finished property set to the inherited single-argument updatePreview.
      updatePreview(args);
  }
  
  /**
   * The second overload takes an axis and a position, and reads value as an angle or a distance
   * depending on the move direction.
   */
  public void updatePreview(int extDirection, 
                            Collection<Face> toolFaces,
                            Collection<CadFilter> filters, 
                            int dirOption, 
                            int csysSourceOption, 
                            CoordinateSystem csys, 
                            ReferenceCoordinateSystem refCsys,
                            DoubleVector axis, 
                            DoubleVector axisPosition, 
                            ReferenceAxis refAxis, 
                            double value,
                            int growFaceOption)
  
  {
      CadObjectNeoProperty args = new CadObjectNeoProperty(getFeature().getModel());

      args.put("MoveDirection", extDirection);
      args.put("DirectionOption", dirOption);
      args.put("CoordinateSystemSourceOption", csysSourceOption);
      if (csys != null)
      {
        args.put("CoordinateSystem", csys);
      }
      if (refCsys != null)
      {
        args.put("ReferenceCoordinateSystem", refCsys);
      }
      args.put("Axis", axis);
      args.put("Position", axisPosition);
      if (refAxis != null)
      {
        args.put("ReferenceAxis", refAxis);
      }
      // extDirection is used as an ordinal into MoveDirection.values(), so it must lie in
      // 0..values().length-1; any other number throws ArrayIndexOutOfBoundsException.
      CadModelEnumerations.MoveDirection moveDir = CadModelEnumerations.MoveDirection.values()[extDirection];
      // An ANGULAR move sends value as "Angle" and a RADIAL move sends it as
      // "LinearDirectionDistance"; for any other direction neither key is written and value is
      // dropped.
      if (moveDir == CadModelEnumerations.MoveDirection.ANGULAR)
      {
        args.put("Angle", value);
      }
      else if (moveDir == CadModelEnumerations.MoveDirection.RADIAL)
      {
        args.put("LinearDirectionDistance", value);
      }

      args.put("GrowSolidMethod", growFaceOption);
      CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", new Vector<>(toolFaces));
      
      if (!filters.isEmpty())
      {
        NeoCommandHelper.addClientServerObjectListTo(args, "CadFilters", new Vector<>(filters));
      }
      
      updatePreview(args);
  }
}
