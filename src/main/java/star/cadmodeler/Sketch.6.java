package star.cadmodeler;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.base.neo.StringVector;
import star.base.neo.StringVectorArg;
import star.cadmodeler.vis.SketchDrawingHandler;
import star.common.Selectable;
import star.common.Units;
import star.locale.annotation.StarBean;

/**
 * Client-side view of a 3D-CAD sketch. Nearly every method here packs its inputs into a
 * NeoProperty under fixed key names, always with this sketch under "Sketch". It then runs a named
 * server command and journals the call so it can be replayed. Key and command names must match
 * what the server reads.
 */
@StarBean(display = "Sketch", hint = "A 3D-CAD Sketch")
public class Sketch extends CurveFeature 
    implements Selectable
  {    
    /**
     * Check whether two 2D line segments are parallel.
     * 
     * @param line1 An input line sketch primitive
     * @param line2 An input line sketch primitive
     * @return Returns true if the line1 and line2 are parallel, otherwise returns false.
    */
    public boolean areLinesParallel(LineSketchPrimitive line1, LineSketchPrimitive line2) 
    {
        // Only the first two coordinates of each point are used, as x and y; any further
        // coordinate is ignored.
        double [] startPt_L1 = line1.getStartPoint().getPoint().toDoubleArray();
        double [] endPt_L1 = line1.getEndPoint().getPoint().toDoubleArray();
        
        double [] startPt_L2 = line2.getStartPoint().getPoint().toDoubleArray();
        double [] endPt_L2 = line2.getEndPoint().getPoint().toDoubleArray();
        
        // These are the x extents of each line. A line whose start and end share an x value,
        // including a zero-length line, counts as vertical in the checks below.
        double denominator1 = (endPt_L1[0] - startPt_L1[0]);
        double denominator2 = (endPt_L2[0] - startPt_L2[0]);
        
        // If the denominator of both lines is 0, (i.e. they both vertical lines) 
        // - return lines are parallel
        if ( denominator1 == 0 && denominator2 == 0)
            return true;
        
        // If the denominator of one line is 0, as opposed to the other, return lines are not parallel
        else if ( denominator1 == 0 || denominator2 == 0)
            return false;
        
        // Obtain the slope of the two lines
        double slopeL1 = (endPt_L1[1] - startPt_L1[1])/(endPt_L1[0] - startPt_L1[0]);
        double slopeL2 = (endPt_L2[1] - startPt_L2[1])/(endPt_L2[0] - startPt_L2[0]);
        
        // BigDeciaml is needed here so that small numbers can be rounded to 2 decimal 
        // points if necessary (E-15 -> E-2), Double and float do not allow this
        final BigDecimal slope1 = new BigDecimal(slopeL1).setScale(2, BigDecimal.ROUND_HALF_UP);
        final BigDecimal slope2 = new BigDecimal(slopeL2).setScale(2, BigDecimal.ROUND_HALF_UP);
        
        // Compare the rounded slopes as double values
        return (slope1.doubleValue() == slope2.doubleValue());
    }
    
    /**
     * Split the input non-wire SketchPrimitive list based on trimming
     *
     * @param primitives The list of sketch primitives to split
     * @return the status returned by the split
     */
    public boolean splitSketchPrimitiveForTrim(Vector<SketchPrimitive> primitives) 
    {
        NeoProperty args = new NeoProperty();
    
        args.put("Sketch", this);
        NeoCommandHelper.addClientServerObjectsTo(args, "SketchPrimitives", primitives);
    
        // The command runs first and the call is journaled only after it returns, so a command
        // that throws is never recorded. The journal entry is written whether the status is true
        // or false.
        NeoProperty response = execute("SplitSketchPrimitiveForTrim", args);
        boolean status = response.getBoolean("Status");
    
        NeoJournableArgument[] argsArray =
        {
            new NeoJournalObjectVectorArg(primitives),
        };
    
        methodToJournal("splitSketchPrimitiveForTrim", argsArray);
    
        return status;
    }
    
    /**
     * Trims the given wire sketch primitives.
     *
     * @param primitives Input wire sketch primitives to trim
     */
    public void trimSketchPrimitives(Vector<WireSketchPrimitive> primitives)
    {
        NeoProperty args = new NeoProperty();
    
        NeoCommandHelper.addClientServerObjectsTo(args, "SketchPrimitives", primitives);
        args.put("Sketch", this);
    
        // Same order as the split: execute, then journal. No status comes back, so failure is seen
        // only as an exception from execute.
        execute("TrimSketchPrimitives", args);
    
        NeoJournableArgument[] argsArray =
        {
            new NeoJournalObjectVectorArg(primitives),
        };
    
        methodToJournal("trimSketchPrimitives", argsArray);
    }
    
    /**
     *  creates circular pattern sketch by angle
     *  @param vecSketchPrimitive : selected entities to create circular pattern
     *  @param pointSketchPrimitive : selected point as the center point of circular pattern
     *  @param strAngle : angle expression to create the circular pattern sketch
     *  @param iInstance : num of instance to create the circular pattern sketch
     *  @result :SketchCircularPattern sketch
     */
    public SketchCircularPattern createSketchCircularPattern(Vector vecSketchPrimitive, PointSketchPrimitive pointSketchPrimitive, String strAngle, int iInstance)
    {
        // This overload sends the angle as an expression under "Expression". The numeric overload
        // sends "Value" and "Units" instead, and both run the same server command.
        NeoProperty args = new NeoProperty();
        
        NeoCommandHelper.addClientServerObjectsTo(args, "SketchPrimitives", vecSketchPrimitive);
        args.put("PointSketchPrimitive", pointSketchPrimitive);
        args.put("Sketch", this);
        args.put("Expression", strAngle);
        args.put("Instances", iInstance);
        
        NeoProperty response = execute("CreateSketchCircularPattern",args);
        
        // The new pattern comes back as an object key, resolved through this sketch's registry and
        // cast to the pattern type.
        ClientServerObjectKey newConstraintKey = response.getObjectKey("SketchCircularPattern",this.getObjectRegistry());
        SketchCircularPattern newConstraint = (SketchCircularPattern) newConstraintKey.getObject();
    
        NeoJournableArgument argsArray[] = 
            {
                new NeoJournalObjectVectorArg(vecSketchPrimitive),
                pointSketchPrimitive,
                new NeoStringArg(strAngle),
                new NeoIntArg(iInstance)
            };
        
        // The created pattern and its class go to the journal with the arguments, so a replay can
        // bind the result of this call.
        methodToJournal("createSketchCircularPattern", argsArray, newConstraint, SketchCircularPattern.class);
    
        return newConstraint;
    }
    
    /**
     *  creates circular pattern sketch by angle
     *  @param vecSketchPrimitive : selected entities to create circular pattern
     *  @param pointSketchPrimitive : selected point as the center point of circular pattern
     *  @param dAngle : angle value to create the circular pattern sketch
     *  @param iUnit : unit of the input angle value
     *  @param iInstance : num of instance to create the circular pattern sketch
     *  @result :SketchCircularPattern sketch
     */
    public SketchCircularPattern createSketchCircularPattern(Vector vecSketchPrimitive, PointSketchPrimitive pointSketchPrimitive, double dAngle, Units iUnit, int iInstance)
    {
        NeoProperty args = new NeoProperty();
        
        // Same command and primitive keys as the expression overload; only the angle keys differ.
        NeoCommandHelper.addClientServerObjectsTo(args, "SketchPrimitives", vecSketchPrimitive);
        args.put("PointSketchPrimitive", pointSketchPrimitive);
        args.put("Sketch", this);
        args.put("Value", dAngle);
        args.put("Units",iUnit);
        args.put("Instances", iInstance);
        
        NeoProperty response = execute("CreateSketchCircularPattern",args);
        
        ClientServerObjectKey newConstraintKey = response.getObjectKey("SketchCircularPattern",this.getObjectRegistry());
        SketchCircularPattern newConstraint = (SketchCircularPattern) newConstraintKey.getObject();
    
        NeoJournableArgument argsArray[] = 
            {
                new NeoJournalObjectVectorArg(vecSketchPrimitive),
                pointSketchPrimitive,
                new NeoDoubleArg(dAngle),
                iUnit,
                new NeoIntArg(iInstance)
            };
        
        methodToJournal("createSketchCircularPattern", argsArray, newConstraint, SketchCircularPattern.class);
    
        return newConstraint;
    }
    
    /**
     * creates linear pattern sketch with expression values
     * @param vecSketchPrimitive : selected entities to create linear pattern
     * @param strXValue : input expression of x direction
     * @param strYValue : input expression of y direction
     * @param iXInstance : input num of x direction instance
     * @param iYInstance : input num of y direction instance
     * @result : created linear pattern sketch
     */
    public SketchLinearPattern createSketchLinearPattern(Vector vecSketchPrimitive, String strXValue,
                                                         String strYValue, int iXInstance, int iYInstance)
    {
        NeoProperty args = new NeoProperty();
        
        NeoCommandHelper.addClientServerObjectsTo(args, "SketchPrimitives", vecSketchPrimitive);
        args.put("Sketch", this);
        args.put("xExpression", strXValue);
        args.put("yExpression", strYValue);
        args.put("xInstances", iXInstance);
        args.put("yInstances", iYInstance);
        
        NeoProperty response = execute("CreateSketchLinearPattern", args);
        
        ClientServerObjectKey newConstraintKey = response.getObjectKey("SketchCircularPattern", this.getObjectRegistry());
        
        SketchLinearPattern newConstraint = (SketchLinearPattern) newConstraintKey.getObject();
        
        NeoJournableArgument argsArray[] = 
            {
                new NeoJournalObjectVectorArg(vecSketchPrimitive),
                new NeoStringArg(strXValue),
                new NeoStringArg(strYValue),
                new NeoIntArg(iXInstance),
                new NeoIntArg(iYInstance),
            };
        
        methodToJournal("createSketchLinearPattern", argsArray, newConstraint, SketchLinearPattern.class);
        
        return newConstraint;
    }

    /**
     * creates linear pattern sketch with distance values
     * @param vecSketchPrimitive : selected entities to create linear pattern
     * @param dXValue : input distance value of x direction
     * @param dYValue : input distance value of y direction
     * @param iXUnits : input unit of x direction
     * @param iYUnits : input unit of y direction
     * @param iXInstance : input num of x direction instance
     * @param iYInstance : input num of y direction instance
     * @result : created linear pattern sketch
     */
    public SketchLinearPattern createSketchLinearPattern(Vector vecSketchPrimitive, double dXValue, double dYValue,
                                                         Units iXUnits, Units iYUnits, int iXInstance, int iYInstance)
    {
        NeoProperty args = new NeoProperty();
        
        // The x and y distances each carry their own units, so the two directions need not share a
        // unit.
        NeoCommandHelper.addClientServerObjectsTo(args, "SketchPrimitives", vecSketchPrimitive);
        args.put("Sketch", this);
        args.put("xValue", dXValue);
        args.put("yValue", dYValue);
        args.put("xUnits", iXUnits);
        args.put("yUnits", iYUnits);
        args.put("xInstances", iXInstance);
        args.put("yInstances", iYInstance);
        
        NeoProperty response = execute("CreateSketchLinearPattern", args);
        
        ClientServerObjectKey newConstraintKey = response.getObjectKey("SketchLinearPattern", this.getObjectRegistry());
        
        SketchLinearPattern newConstraint = (SketchLinearPattern) newConstraintKey.getObject();
        
        NeoJournableArgument argsArray[] = 
            {
                new NeoJournalObjectVectorArg(vecSketchPrimitive),
                new NeoDoubleArg(dXValue),
                new NeoDoubleArg(dYValue),
                iXUnits,
                iYUnits,
                new NeoIntArg(iXInstance),
                new NeoIntArg(iYInstance),
            };
        
        methodToJournal("createSketchLinearPattern", argsArray, newConstraint, SketchLinearPattern.class);
        
        return newConstraint;
    }
    
    /**
     * projects the selected edges and sketch primitives onto this sketch
     * @param selectedEdges : edges to project
     * @param inputSketchPrimitives : sketch primitives to project
     * @param outsideSketchPrimitives : sketch primitives of other sketches to project
     * @result : projected sketch primitives
     */
    public Collection<SketchPrimitive> getProjectedSketchPrimitives(Collection<Edge> selectedEdges, 
            Collection<SketchPrimitive> inputSketchPrimitives,
            Collection<SketchPrimitive> outsideSketchPrimitives) 
    {   
        // Delegates with an empty collection of 3D primitives, which in turn passes an empty face
        // collection. This form therefore projects only edges and 2D primitives.
        Collection<SketchPrimitive> projectionPrimitives = 
                getProjectedSketchPrimitives(selectedEdges, inputSketchPrimitives, outsideSketchPrimitives, new Vector());

        NeoJournableArgument argsArray[] = 
        { 
            new NeoJournalObjectVectorArg(selectedEdges),
            new NeoJournalObjectVectorArg(inputSketchPrimitives),
            new NeoJournalObjectVectorArg(outsideSketchPrimitives),
        };

        methodToJournal("getProjectedSketchPrimitives", argsArray);
       
        return projectionPrimitives;
    }

    /**
     * projects the selected edges and sketch primitives onto this sketch
     * @param selectedEdges : edges to project
     * @param inputSketchPrimitives : sketch primitives to project
     * @param outsideSketchPrimitives : sketch primitives of other sketches to project
     * @param outsideSketchPrimitives3D : 3D sketch primitives to project
     * @result : projected sketch primitives
     */
    public Collection<SketchPrimitive> getProjectedSketchPrimitives(Collection<Edge> selectedEdges, 
            Collection<SketchPrimitive> inputSketchPrimitives,
            Collection<SketchPrimitive> outsideSketchPrimitives,
            Collection<SketchPrimitive3D> outsideSketchPrimitives3D) 
    {   
        Collection<SketchPrimitive> sketchPrimitives = getProjectedSketchPrimitives(selectedEdges, 
                inputSketchPrimitives, outsideSketchPrimitives, outsideSketchPrimitives3D, new Vector());
        
        return sketchPrimitives;
    }
    
    /**
     * projects the selected edges, faces and sketch primitives onto this sketch
     * @param selectedEdges : edges to project
     * @param inputSketchPrimitives : sketch primitives to project
     * @param outsideSketchPrimitives : sketch primitives of other sketches to project
     * @param outsideSketchPrimitives3D : 3D sketch primitives to project
     * @param selectedFaces : faces to project
     * @result : projected sketch primitives
     */
    public Collection<SketchPrimitive> getProjectedSketchPrimitives(Collection<Edge> selectedEdges, 
            Collection<SketchPrimitive> inputSketchPrimitives,
            Collection<SketchPrimitive> outsideSketchPrimitives,
            Collection<SketchPrimitive3D> outsideSketchPrimitives3D,
            Collection<Face> selectedFaces)
    {
        NeoProperty args = new NeoProperty();
        
        args.put("Sketch", this);
        // Each collection is copied into a new Vector because the helpers take Vectors. Copying a
        // null collection throws, so callers must pass empty collections rather than null. Edges
        // and faces go through the topological-entity helper, the rest through the generic object
        // helper.
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "SelectedEdges", new Vector<Edge>(selectedEdges));
        NeoCommandHelper.addClientServerObjectsTo(args,"InputSketchPrimitives", new Vector<SketchPrimitive>(inputSketchPrimitives));
        NeoCommandHelper.addClientServerObjectsTo(args, "OutsideSketchPrimitives3D", new Vector<SketchPrimitive3D>(outsideSketchPrimitives3D));
        NeoCommandHelper.addClientServerObjectsTo(args, "OutsideSketchPrimitives", new Vector<SketchPrimitive>(outsideSketchPrimitives));
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "SelectedFaces", new Vector<Face>(selectedFaces));
        
        NeoProperty response = execute("GetProjectedSketchPrimitives",args);
        
        Vector<SketchPrimitive> sketchPrimitives = new Vector<SketchPrimitive>();

        // The result keeps the order of the keys in the response. Each key is resolved and cast,
        // so every returned object must be a SketchPrimitive.
        Vector<ClientServerObjectKey> objkeyvec = response.getObjectKeyVector("SketchPrimitives", this.getObjectRegistry());
        
        for (int i=0;i<objkeyvec.size();i++)
        {
          ClientServerObjectKey bkey = objkeyvec.elementAt(i);
          
          SketchPrimitive sketchPrimitive = (SketchPrimitive) bkey.getObject();
          
          sketchPrimitives.add(sketchPrimitive);
        }
        
        // Journal the method call
        NeoJournableArgument argsArray[] =
        { 
            new NeoJournalObjectVectorArg(selectedEdges),
            new NeoJournalObjectVectorArg(inputSketchPrimitives),
            new NeoJournalObjectVectorArg(outsideSketchPrimitives),
            new NeoJournalObjectVectorArg(outsideSketchPrimitives3D),
            new NeoJournalObjectVectorArg(selectedFaces),
        };

        methodToJournal("getProjectedSketchPrimitives", argsArray);

        return sketchPrimitives;
    }
    
    /**
     * Get sketch primitive from its id.
     * @param sketchPrimitiveId Primitive id for which we want to retrieve the sketch primitive.
     * @return The sketch primitive or null if not found.
     */
    public SketchPrimitive getSketchPrimitive(int sketchPrimitiveId) {
      NeoProperty args = new NeoProperty();
  
      args.put("Sketch", this);
      args.put("SketchPrimitiveId", sketchPrimitiveId);
  
      NeoProperty response = execute("GetSketchPrimitiveFromId", args);
  
      SketchPrimitive primitive = null;
      // When no primitive has that id the response lacks the key and null is returned.
      if (response.containsKey("SketchPrimitive")) {
        primitive = (SketchPrimitive) response.getObjectKey("SketchPrimitive", getObjectRegistry()).getObject();
      }
  
      return primitive;
    }
    
    public void checkValidity()
    {
        NeoProperty args = new NeoProperty();
    
        args.put("Sketch", this);
    
        // Runs the check on the server and journals the call; nothing is returned to the caller.
        execute("CheckSketchValidity", args);
        
        methodToJournal("checkValidity");
    }
    
    /**
     * get sketch primitive bounds
     * @param p : input sketch primitive
     * @result : DoubleVector with the bounds of the input sketch primitive, or null on failure
     */
    public DoubleVector getSketchPrimitiveBounds(SketchPrimitive p)
    {
        // Any exception from building, sending or reading the command is swallowed and null is
        // returned, so callers must check for null.
        try
        {
            NeoProperty args = new NeoProperty();
            
            args.put("SketchPrimitive", p);
            args.put("Sketch", this);
            
            NeoProperty response = execute("GetSketchPrimitiveBounds",args);
        
            DoubleVector bounds = response.getDoubleVector("Bounds"); 
            
            return bounds;
        }   
        catch (Exception e)
        {
        }
        
        return null;
    }
    
    
    /**
    * compute sketch primitive errors; failures are ignored
    */   
    public void computeSketchPrimitiveErrors()
    {
    	// Uses executeAndWait rather than execute. Errors are discarded and the call is not
    	// journaled.
    	try
    	{
    		NeoProperty args = new NeoProperty();
    		
	        args.put("Sketch", this);
	            
	        executeAndWait("ComputeSketchPrimitiveErrors",args);
    	}
    	catch (Exception e)
        {
        }
    }
    
    /**
     * get the properties of a sketch primitive
     * 
     * @param p input sketch primitive
     * @return the properties, or null on failure
     */
    public NeoProperty getSketchPrimitiveProperties(SketchPrimitive p)
    {
        // Any exception is swallowed and null is returned. On success the whole response is
        // returned, not a single value from it.
        try
        {
            NeoProperty args = new NeoProperty();
            
            args.put("SketchPrimitive", p);
            args.put("Sketch", this);
            
            NeoProperty response = execute("GetSketchPrimitiveProperties",args);
            
            return response;
                       
        }
        catch (Exception e)
        {
        }
        
        return null;       
    }
    
    /**
     * True when the two points are tied either by an incidence constraint listing both, or by one
     * concentric constraint. On a concentric side a point matches when the side is that point, or
     * a circle, arc or ellipse whose center is that point. Matching is by object identity.
     */
    public boolean hasCoincidentAndConcentricConstraintBetweenPoints(PointSketchPrimitive p1, PointSketchPrimitive p2)
    {      
      // Iterates a copy of the constraint list, not the manager's own collection.
      Vector<Constraint> constraints = new Vector<Constraint>(this.getConstraintManager().getConstraints());
      
      for (Constraint c : constraints)
      {        
        if (c instanceof IncidenceConstraint)
        {      
          Vector<SketchPrimitive> prim1 = (Vector<SketchPrimitive>) c.getPrimitives();
          if (prim1.contains(p1) && prim1.contains(p2))
          {
            return true;
          } 
        }
        else if (c instanceof ConcentricConstraint)
        {
          SketchPrimitive firstPrimitive = ((ConcentricConstraint) c).getSketchPrimitive1();
          SketchPrimitive secondPrimitive = ((ConcentricConstraint) c).getSketchPrimitive2();
          boolean p1ConsumedByConcentricConstraint = false;
          boolean p2ConsumedByConcentricConstraint = false;
          if (firstPrimitive instanceof PointSketchPrimitive && (PointSketchPrimitive) firstPrimitive == p1
              || firstPrimitive instanceof CircleSketchPrimitive && ((CircleSketchPrimitive) firstPrimitive).getCenterPoint() == p1
              || firstPrimitive instanceof CircularArcSketchPrimitive && ((CircularArcSketchPrimitive) firstPrimitive).getCenterPoint() == p1
              || firstPrimitive instanceof EllipseSketchPrimitive && ((EllipseSketchPrimitive) firstPrimitive).getCenterPoint() == p1)
          {
            p1ConsumedByConcentricConstraint = true;
          }
          // The second side is tested for p1 only when the first side did not already match; the
          // flag just records that p1 was found on some side.
          if (!p1ConsumedByConcentricConstraint 
              && (secondPrimitive instanceof PointSketchPrimitive && (PointSketchPrimitive) secondPrimitive == p1
              || secondPrimitive instanceof CircleSketchPrimitive && ((CircleSketchPrimitive) secondPrimitive).getCenterPoint() == p1
              || secondPrimitive instanceof CircularArcSketchPrimitive && ((CircularArcSketchPrimitive) secondPrimitive).getCenterPoint() == p1
              || secondPrimitive instanceof EllipseSketchPrimitive && ((EllipseSketchPrimitive) secondPrimitive).getCenterPoint() == p1))
          {
            p1ConsumedByConcentricConstraint = true;
          }
          
          if (firstPrimitive instanceof PointSketchPrimitive && (PointSketchPrimitive) firstPrimitive == p2
                || firstPrimitive instanceof CircleSketchPrimitive && ((CircleSketchPrimitive) firstPrimitive).getCenterPoint() == p2
                || firstPrimitive instanceof CircularArcSketchPrimitive && ((CircularArcSketchPrimitive) firstPrimitive).getCenterPoint() == p2
                || firstPrimitive instanceof EllipseSketchPrimitive && ((EllipseSketchPrimitive) firstPrimitive).getCenterPoint() == p2)
            {
              p2ConsumedByConcentricConstraint = true;
            } 
            if (!p2ConsumedByConcentricConstraint 
                && (secondPrimitive instanceof PointSketchPrimitive && (PointSketchPrimitive) secondPrimitive == p2
                    || secondPrimitive instanceof CircleSketchPrimitive && ((CircleSketchPrimitive) secondPrimitive).getCenterPoint() == p2
                    || secondPrimitive instanceof CircularArcSketchPrimitive && ((CircularArcSketchPrimitive) secondPrimitive).getCenterPoint() == p2
                    || secondPrimitive instanceof EllipseSketchPrimitive && ((EllipseSketchPrimitive) secondPrimitive).getCenterPoint() == p2))
            {
              p2ConsumedByConcentricConstraint = true;
            } 
          
          // Both points must be found on the same concentric constraint; a match for one point
          // alone does not count.
          if (p1ConsumedByConcentricConstraint && p2ConsumedByConcentricConstraint)
          {
            return true;
          }   
        }
      }
      return false;
    }
    
    /**
     * When new sketch primitive is created by deleting trimmed entity, some constraint types might be deduced 
     * (e.g. coincident, tangent, equal radius) on the new primitive. To make sketch stable after trimmming, these deduced
     * constraints are added. This method journals them.
     * @param sp which is the newly created primitive and has deduced constraints on it.
     */
    public void journalDeducedConstraints(SketchPrimitive sp){
        
        // A null list is treated as no deduced constraints, and nothing is journaled.
        Vector<NeoProperty> deducedConstraints = this.getDeducedConstraints();
        if(deducedConstraints != null){
            for(NeoProperty prop : deducedConstraints){
                int type = prop.getInt("Type");
                SketchPrimitive fromSketchPrimitive = (SketchPrimitive) prop.getObject("FromPrimitive", 
                                                                                       this.getObjectRegistry());
                // ToPrimitive is optional and stays null when absent. Horizontal and vertical are
                // the only types journaled with a single primitive.
                SketchPrimitive toSketchPrimitive = null;
                if(prop.containsKey("ToPrimitive")){
                    toSketchPrimitive = (SketchPrimitive) prop.getObject("ToPrimitive", 
                                                                         this.getObjectRegistry());
                }
                Constraint.ConstraintType constraintType = Constraint.ConstraintType.fromInteger(type);
                // Each deduced type is journaled as the matching create call with no result
                // object; coincident maps to createIncidenceConstraint. Any other type is skipped
                // without error.
                switch(constraintType){
                    case eHorizontal :
                        
                        NeoJournableArgument argsArray1[] = 
                            { 
                                fromSketchPrimitive
                            };
                        methodToJournal("createHorizontalConstraint", argsArray1, null, HorizontalConstraint.class);
                        break;
                    case eVertical :
                        
                        NeoJournableArgument argsArray2[] = 
                            { 
                                fromSketchPrimitive
                            };
                        methodToJournal("createVerticalConstraint", argsArray2, null, VerticalConstraint.class);
                        break;
                    case eParallel :
                        
                        NeoJournableArgument argsArray3[] = 
                            { 
                                fromSketchPrimitive,
                                toSketchPrimitive
                            };
                        methodToJournal("createParallelConstraint", argsArray3, null, ParallelConstraint.class);
                        break;
                    case ePerpendicular :
                        
                        NeoJournableArgument argsArray4[] = 
                            { 
                                fromSketchPrimitive,
                                toSketchPrimitive
                            };
                        methodToJournal("createPerpendicularConstraint", argsArray4, null, PerpendicularConstraint.class);
                        break;
                    case eTangent :
                        
                        NeoJournableArgument argsArray5[] = 
                            { 
                                fromSketchPrimitive,
                                toSketchPrimitive
                            };
                        methodToJournal("createTangentConstraint", argsArray5, null, TangentConstraint.class);
                        break;
                    case eCoincident :
                        
                        NeoJournableArgument argsArray6[] =
                            { 
                                fromSketchPrimitive,
                                toSketchPrimitive
                            };
                        methodToJournal("createIncidenceConstraint", argsArray6, null, IncidenceConstraint.class);
                        break;
                    case eEqualRadius :
                        
                        NeoJournableArgument argsArray7[] = 
                            { 
                                fromSketchPrimitive,
                                toSketchPrimitive
                            };
                        methodToJournal("createEqualRadiusConstraint", argsArray7, null, EqualRadiusConstraint.class);
                        break;
                    default :
                        break;
                }    
            }
        }
    }
    
    private Vector<NeoProperty> getDeducedConstraints()
    {
      NeoProperty args = new NeoProperty();
      
      args.put("Sketch", this);
      
      NeoProperty response = execute("GetDeducedConstraintsOnPrimitive",args);
      
      Vector<NeoProperty> constraints = response.getPropertiesVector("DeducedConstraints");
      
      return constraints;
    
    }
    
    public DoubleVector getBounds()
    {
        NeoProperty args = new NeoProperty();
    
        args.put("Sketch", this);
    
        NeoProperty response = execute("GetSketchBounds", args);
        
        return response.getDoubleVector("BoundsVector");
    }
    
    public SketchDrawingHandler hasDrawableHandler()
    {
        return (SketchDrawingHandler) getClientServerObject("SketchDrawingHandler");
    }
    
    /**
     * Client-side record of quick trim mode. Start and stop use it to ignore repeated calls, and
     * the delete methods do nothing while it is false.
     */
    private boolean _isInTrimMode = false;
    
    public void startSketchQuickTrim()
    {
        // Starting is not journaled here; the whole trim session is written to the journal by
        // stopSketchQuickTrim.
        if(!_isInTrimMode)
        {
            NeoProperty args = new NeoProperty();
            args.put("Sketch", this);
            args.put("StartTrimming", true);
            execute("QuickTrimSketchEntities", args);
            
            _isInTrimMode = true;
            
        }
    }
    
    @Internal
    public void deleteTrimmedEntity(SketchPrimitive p)
    {
        // Ignored outside trim mode. Each deletion is sent at once with executeAndWait and is not
        // journaled on its own.
        if(_isInTrimMode)
        {
            NeoProperty args = new NeoProperty();
            args.put("Sketch", this);
            Vector<SketchPrimitive> primitives = new Vector<SketchPrimitive>();
            primitives.add(p);
            NeoCommandHelper.addClientServerObjectsTo(args, "TrimmedSketchPrimitives", primitives);
            executeAndWait("QuickTrimSketchEntities", args);
        }
    }
    
    @Internal
    protected void deleteTrimmedEntities( Vector<SketchPrimitive> primitives)
    {
        if(_isInTrimMode)
        {
            NeoProperty args = new NeoProperty();
            args.put("Sketch", this);
            NeoCommandHelper.addClientServerObjectsTo(args, "TrimmedSketchPrimitives", primitives);
            executeAndWait("QuickTrimSketchEntities", args);
        }
    }
    
    public void deleteTrimmedEntities(StringVector primitivesToDelete)
    {
        Vector<SketchPrimitive> primitives = new Vector<SketchPrimitive>();
        
        // Names are resolved through the sketch primitive manager. This string form is what
        // stopSketchQuickTrim writes to the journal, so a replay comes through here.
        for(String name : primitivesToDelete)
          {
            SketchPrimitive p = (SketchPrimitive) this.getSketchPrimitiveManager().getObject(name);
            primitives.add(p);
        }
        
        deleteTrimmedEntities(primitives);
        
    }
    
    public void stopSketchQuickTrim()
    {
        if(_isInTrimMode)
        {
            // The flag is cleared before the server call, so if that call throws, this sketch is
            // still left out of trim mode.
            _isInTrimMode = false;
            
            NeoProperty args = new NeoProperty();
            args.put("Sketch", this);
            NeoProperty response = executeAndWait("StopQuickTrimSketchEntities", args);
            
            // Start is journaled only now, at the end, so the session appears in order: start,
            // then the deletions the server reports, then stop.
            methodToJournal("startSketchQuickTrim");
            
            if(response.containsKey("DeletedSplitEntities"))
            {
                Vector<String> primitivesToTrim = response.getStringVector("DeletedSplitEntities");
                
                // Deletions are journaled only when the server lists at least one entity.
                if(primitivesToTrim != null && !primitivesToTrim.isEmpty())
                {
                    NeoJournableArgument argsArray[] = 
                        { 
                            new StringVectorArg(primitivesToTrim)
                        };
                    
                    journalMethod("deleteTrimmedEntities", argsArray);
                }
            }
            methodToJournal("stopSketchQuickTrim");
        }
    }
    
}

// END OF CLASS
