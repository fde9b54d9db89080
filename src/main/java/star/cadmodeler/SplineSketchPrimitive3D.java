/*
 * Wraps a 3D spline sketch entity. Its getters read the shared object's "Points" group, the
 * periodic and closed flags and "EditMode". Start and end points are null for a closed spline.
 * addPoint sends a local command to append a point. exportAsJournal reads a property snapshot and
 * writes either a full control-point and knot call or a short interpolation call. In both forms
 * the name and construction flag are added to the arguments, and the resulting journal name is
 * stored under the primitive id.
 */
package star.cadmodeler;

import java.util.HashMap;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.IntVector;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

@StarBean( display = "3D Spline sketch entity",
hint = "3D Spline sketch entity")
public class SplineSketchPrimitive3D extends WireSketchPrimitive3D
{


   public SplineSketchPrimitive3D(ClientServerObjectKey obKey)
   {
      super(obKey);    
   }

   /// return all the points for the spline primitive
   @Override
   public Vector<PointSketchPrimitive3DBase> getPoints()
   {
      // A "Points" child that is not a PointSketchPrimitive3DGroup causes a ClassCastException
      // here.
      PointSketchPrimitive3DGroup pspg = (PointSketchPrimitive3DGroup) getClientServerObject("Points");
      return pspg.getPoints();
   }
   
   public int getNumberOfPoints()
   {
     // Each call fetches the point list again through getPoints.
     return getPoints().size();
   }

   public boolean isPeriodic()
   {
      return getBoolean("IsPeriodic");
   }
   
   public boolean isClosed()
   {
      return getBoolean("IsClosed");
   }
   
   public boolean isInterpolationMode()
   {
      // EditMode 0 is treated as interpolation; every other value returns false.
      return getInt("EditMode") == 0;
   }

   
   @Override
   public PointSketchPrimitive3DBase getStartPoint()
   {
      // Closed splines return null. An open spline with an empty point list throws from
      // Vector.get(0).
      if(!isClosed())
        return getPoints().get(0);
      return null;
   }
   
   @Override
   public PointSketchPrimitive3DBase getEndPoint()
   {
      if(!isClosed()) 
      {
        Vector<PointSketchPrimitive3DBase> pnts = getPoints(); 
        // The end point is at index size minus one; for example, 3 points give index 2.
        return pnts.get(pnts.size()-1);  
      }
      return null; 
   }

   /// Attempt to add a point (in 3D coordinates) to a spline  
   @Internal
   public void addPoint(PointSketchPrimitive3DBase point3d, boolean newPoint)
   {
      // A null point is ignored and no command is sent.
      if(null!=point3d){
      NeoProperty args = new NeoProperty(); 
      args.put("Point3D", point3d); 
      // The NewPoint flag is passed to the command unchanged.
      args.put("NewPoint", newPoint);

      execute("AddPointToSpline3DLocal", args); 
      }
    }
   
   @Override
   public void exportAsJournal(CadExportJournal exportJournal,
         String layerName, NeoProperty wireSketchPrimitiveProperty, HashMap<Integer, NeoProperty> pointPrimitiveProperties, HashMap<Integer, String> exportedPrimitiveIdAndJournalName)
   {
     Vector<Integer> splinePointsId = wireSketchPrimitiveProperty.getIntVector("SplinePoints");      
     final int splineEditMode = wireSketchPrimitiveProperty.getInt("SplineEditMode");

     // The id comes from "SketchPrimitive3DId", not the "SketchPrimitiveId" key used by the 2D
     // spline export.
     final int id = wireSketchPrimitiveProperty.getInt("SketchPrimitive3DId");
     final String name  = wireSketchPrimitiveProperty.getString("Name");
     final boolean isConstruction = wireSketchPrimitiveProperty.getBoolean("IsConstruction");
     
     
     IntVector pointIds = new IntVector(splinePointsId);
     // Both branches reuse this journal text for the point ids.
     final String pointsVector = CadExportJournalUtilities.asJournal(exportJournal, pointIds);
    
     String splineJournalName ="null";
    
     // Only the edit mode picks the form here; no constraint flag is read. For example, mode 0
     // gives the short interpolation call, and mode 1 gives the full call.
     if(splineEditMode != 0)
     {    
       int numControlPoints = wireSketchPrimitiveProperty.getInt("NumControlPoints");
       int numKnots = wireSketchPrimitiveProperty.getInt("NumKnots");
       DoubleVector splineControlPoints = wireSketchPrimitiveProperty.getDoubleVector("ControlPoints");
       DoubleVector splineKnotLocations = wireSketchPrimitiveProperty.getDoubleVector("KnotLocations");
       IntVector splineKnotMultiplicity = wireSketchPrimitiveProperty.getIntVector("KnotMultiplicity");
       int degree = wireSketchPrimitiveProperty.getInt("Degree");
       int dimension  = wireSketchPrimitiveProperty.getInt("Dimension");
       boolean isRational = wireSketchPrimitiveProperty.getBoolean("IsRational");
       boolean isPeriodic = wireSketchPrimitiveProperty.getBoolean("IsPeriodic");
       boolean isClosed = wireSketchPrimitiveProperty.getBoolean("IsClosed");
       int knotType = wireSketchPrimitiveProperty.getInt("KnotType");
       int curveShape = wireSketchPrimitiveProperty.getInt("CurveShape");
      
       // The order is positional for the journaled call. The name follows the id, the construction
       // flag comes last, and there is no rigidity or constraint argument.
       final String args[] = {
                CadExportJournalUtilities.asJournal(exportJournal, id),
                CadExportJournalUtilities.asJournal(exportJournal, name),
                pointsVector,
                CadExportJournalUtilities.asJournal(exportJournal, numControlPoints),
                CadExportJournalUtilities.asJournal(exportJournal, splineControlPoints),     
                CadExportJournalUtilities.asJournal(exportJournal, numKnots),
                CadExportJournalUtilities.asJournal(exportJournal, splineKnotLocations), 
                CadExportJournalUtilities.asJournal(exportJournal, splineKnotMultiplicity), 
                CadExportJournalUtilities.asJournal(exportJournal, degree),
                CadExportJournalUtilities.asJournal(exportJournal, dimension),
                CadExportJournalUtilities.asJournal(exportJournal, knotType),
                CadExportJournalUtilities.asJournal(exportJournal, curveShape),
                CadExportJournalUtilities.asJournal(exportJournal, isRational),
                CadExportJournalUtilities.asJournal(exportJournal, isPeriodic),
                CadExportJournalUtilities.asJournal(exportJournal, isClosed),
                CadExportJournalUtilities.asJournal(exportJournal, splineEditMode),
                CadExportJournalUtilities.asJournal(exportJournal, isConstruction)};
         
       splineJournalName =  exportJournal.methodToJournal(layerName, "addSplineToSketch",
              args, this, SplineSketchPrimitive3D.class); 
    }
    else
    {
        // The short form keeps the id, name, points, periodic flag and construction flag, in that
        // order.
        boolean isPeriodic = wireSketchPrimitiveProperty.getBoolean("IsPeriodic");         
        final String args[] = {
            CadExportJournalUtilities.asJournal(exportJournal, id),
            CadExportJournalUtilities.asJournal(exportJournal, name),
            pointsVector,
            CadExportJournalUtilities.asJournal(exportJournal, isPeriodic),
            CadExportJournalUtilities.asJournal(exportJournal, isConstruction)};
        
        splineJournalName = exportJournal.methodToJournal(layerName, "addInterpolationSplineToSketch", 
               args, this, SplineSketchPrimitive3D.class);
         
    }   
    // The map records the journal name under the 3D id. This method writes no common-properties
    // step after it.
    exportedPrimitiveIdAndJournalName.put(id, splineJournalName);
    }
}
