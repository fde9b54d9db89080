/*
 * Wraps a client-server spline sketch entity. Its query methods read named properties of the
 * shared object: the "Points" group, the closed and periodic flags, "EditMode" and the tangent
 * data. Start and end points come from that point group and are null when the spline is closed.
 * exportAsJournal works from a property snapshot rather than these getters. It writes one of two
 * journal calls, records the resulting journal name under the primitive id in the caller's map,
 * and then hands that name to the base class for the common properties.
 */
package star.cadmodeler;

import java.util.HashMap;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.IntVector;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

@StarBean(
   display = "Spline sketch entity", 
   hint = "Spline sketch entity"
)

public class SplineSketchPrimitive extends WireSketchPrimitive
{
   public SplineSketchPrimitive(ClientServerObjectKey obKey)
   {
      super(obKey);
   }

   public Vector<PointSketchPrimitive> getPoints()
   {
      // The "Points" child is cast to PointSketchPrimitiveGroup, so a child of any other type
      // fails here with a ClassCastException.
      PointSketchPrimitiveGroup pspg = (PointSketchPrimitiveGroup)getClientServerObject("Points");
      return pspg.getPoints();
   }

   public boolean isClosed()
   {
      return getBoolean("IsClosed");
   }
   
   public boolean isPeriodic()
   {
      return getBoolean("IsPeriodic");
   }

   public boolean isInterPolationMode()
   {
      // Only EditMode 0 counts as interpolation. isEditTangentMode tests for 2, so any other value
      // makes both methods return false.
      return getInt("EditMode") == 0;
   }
   
   public boolean isEditTangentMode()
   {
      return getInt("EditMode") == 2;
   }

   @Override
   public PointSketchPrimitive getStartPoint()
   {
      // A closed spline has no distinct start, so null is returned. For an open spline with no
      // points, Vector.get(0) throws ArrayIndexOutOfBoundsException.
      if (!isClosed())
         return getPoints().get(0);
      return null;
   }

   @Override
   public PointSketchPrimitive getEndPoint()
   {
      if (!isClosed())
      {
         Vector<PointSketchPrimitive> pnts = getPoints();
         // The last point sits at size minus one; for example, 5 points give index 4.
         return pnts.get(pnts.size() - 1);
      }
      return null;
   }

   public DoubleVector getTangentAngles()
   {
      return this.getDoubleVector("TangentAngles");
   }

   public DoubleVector getTangentMagnitudes()
   {
      return this.getDoubleVector("TangentMagnitudes");
   }
   
   public boolean hasSketchConstraints()
   {
      return this.getBoolean("SplineHasConstraint");
   }
   
   @Override
   public DoubleVector getBounds()
   {
      // Bounds are computed by the owning sketch for this primitive, not from the points held
      // here.
      return getSketch().getSketchPrimitiveBounds(this);
   }
   
@Override
 public void exportAsJournal(CadExportJournal exportJournal,
         String layerName, NeoProperty wireSketchPrimitiveProperty, HashMap<Integer, NeoProperty> pointPrimitiveProperties, HashMap<Integer, String> exportedPrimitiveIdAndJournalName)
   {
      // Export reads keys of the passed snapshot, such as "SplineEditMode" and "HasConstraint",
      // which are not the keys the getters above use.
      Vector<Integer> splinePointsId = wireSketchPrimitiveProperty.getIntVector("SplinePoints");
      IntVector pointsIds = new IntVector();
      pointsIds.addAll(splinePointsId);
      // The point ids are turned into journal text once, since both branches below pass the same
      // text.
      final String pointsVector = CadExportJournalUtilities.asJournal(exportJournal, pointsIds);
      final int id = wireSketchPrimitiveProperty.getInt("SketchPrimitiveId");
      
      final boolean hasConstraints = wireSketchPrimitiveProperty.getBoolean("HasConstraint");
      final int splineEditMode = wireSketchPrimitiveProperty.getInt("SplineEditMode");
      
      String splineJournalName = "null";
      
      // The full form is used when the spline has constraints or a non-zero edit mode. For
      // example, no constraints and mode 2 give the full call, while no constraints and mode 0
      // give the short call with only the id, the points and the periodic flag.
      if (hasConstraints || splineEditMode !=0)
      {
         int splineRigidity = wireSketchPrimitiveProperty.getInt("SplineRigidity");
         
         int numControlPoints = wireSketchPrimitiveProperty.getInt("NumControlPoints");
         int numKnots = wireSketchPrimitiveProperty.getInt("NumKnots");
         DoubleVector splineControlPoints = wireSketchPrimitiveProperty.getDoubleVector("ControlPoints");
         DoubleVector splineKnotLocations = wireSketchPrimitiveProperty.getDoubleVector("KnotLocations");
         IntVector splineKnotMultiplicity = wireSketchPrimitiveProperty.getIntVector("KnotMultiplicity");
         int degree = wireSketchPrimitiveProperty.getInt("Degree");
         int dimension = wireSketchPrimitiveProperty.getInt("Dimension");
         boolean isRational = wireSketchPrimitiveProperty.getBoolean("IsRational");
         boolean isPeriodic = wireSketchPrimitiveProperty.getBoolean("IsPeriodic");
         boolean isClosed = wireSketchPrimitiveProperty.getBoolean("IsClosed");
         int knotType = wireSketchPrimitiveProperty.getInt("KnotType");
         int curveShape = wireSketchPrimitiveProperty.getInt("CurveShape");

         // The strings are positional arguments of the journaled addSplineToSketch call, so their
         // order must not change; swapping two entries would bind values to the wrong parameters.
         final String args[] =
         {
            CadExportJournalUtilities.asJournal(exportJournal, id),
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
            CadExportJournalUtilities.asJournal(exportJournal, splineRigidity),
            CadExportJournalUtilities.asJournal(exportJournal, hasConstraints) };
         splineJournalName = exportJournal.methodToJournal(layerName, "addSplineToSketch", args,
               this, SplineSketchPrimitive.class);
      }
      else
      {
         boolean isPeriodic = wireSketchPrimitiveProperty.getBoolean("IsPeriodic");         
         final String args[] =
         {
            CadExportJournalUtilities.asJournal(exportJournal, id),
            pointsVector,
            CadExportJournalUtilities.asJournal(exportJournal, isPeriodic)};
         splineJournalName = exportJournal.methodToJournal(layerName, "addInterpolationSplineToSketch",
               args, this, SplineSketchPrimitive.class);
         
      }
      // Storing the journal name under the primitive id lets later export steps that know only the
      // id refer to this spline.
      exportedPrimitiveIdAndJournalName.put(id, splineJournalName);
      // The common properties are written against splineJournalName, so this call must come after
      // the spline's creation line.
      super.exportCommonProperties(exportJournal, layerName, splineJournalName, wireSketchPrimitiveProperty);
   }
}
