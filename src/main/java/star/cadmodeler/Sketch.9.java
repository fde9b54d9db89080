package star.cadmodeler;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.common.Selectable;
import star.common.Units;
import star.locale.annotation.StarBean;

/**
 * Every method here has the same shape. It packs the arguments into a NeoProperty by key, runs a
 * named server command, then journals the call under its own Java method name. Constraint methods
 * return nothing. Dimension methods also pull the created object out of the command's reply and
 * return it.
 */
@StarBean(display="Sketch", hint="A 3D-CAD Sketch")
public class Sketch extends CurveFeature implements Selectable
{

  public void addParallelConstraint
  (
      LineSketchPrimitive lineSketchEntity1,
      LineSketchPrimitive lineSketchEntity2 
  ) 
  {
      NeoProperty argList = new NeoProperty();
      argList.put("LineSketchPrimitive1", lineSketchEntity1);
      argList.put("LineSketchPrimitive2", lineSketchEntity2);
      argList.put("Sketch", this);  //Put self in as an arg

      // The reply from execute is not read here; constraint commands hand nothing back to the
      // caller.
      this.execute("AddParallelConstraint", argList);

      // Journaling comes after execute, so a call is recorded only once execute has returned. The
      // array order follows the Java parameter order, so the recorded call lines up with this
      // signature. A primitive that does not implement NeoJournableArgument throws
      // ClassCastException at this cast, after the command has already run.
      NeoJournableArgument[] journalArgs =
      {
        (NeoJournableArgument) lineSketchEntity1,
        (NeoJournableArgument) lineSketchEntity2
      };
      this.methodToJournal("addParallelConstraint", journalArgs);
  }

  public void addFixationConstraint
  (
    SketchPrimitive sketchEntity
  ) 
  {
      NeoProperty argList = new NeoProperty();
      argList.put("SketchPrimitive", sketchEntity);
      argList.put("Sketch", this);   //Put self in as an arg

      // A single primitive is fixed; the journal array has one entry to match the one-parameter
      // signature.
      this.execute("AddFixationConstraint", argList);

      NeoJournableArgument[] journalArgs =
      {
        (NeoJournableArgument) sketchEntity
      };
      this.methodToJournal("addFixationConstraint", journalArgs);
  }

  public void addPierceConstraint
  (
    SketchPrimitive sketchEntity1,
    SketchPrimitive sketchEntity2
  ) 
  {
      NeoProperty argList = new NeoProperty();
      argList.put("SketchPrimitive1", sketchEntity1);
      argList.put("SketchPrimitive2", sketchEntity2);
      argList.put("Sketch", this);   //Put self in as an arg

      this.execute("AddPierceConstraint", argList);

      NeoJournableArgument[] journalArgs =
      {
        (NeoJournableArgument) sketchEntity1,
        (NeoJournableArgument) sketchEntity2
      };
      this.methodToJournal("addPierceConstraint", journalArgs);
  }

  public void addHorizontalConstraint
  (
    LineSketchPrimitive lineSketchEntity1
  ) 
  {
      NeoProperty argList = new NeoProperty();
      argList.put("LineSketchPrimitive1", lineSketchEntity1);
      argList.put("Sketch", this);  //Put self in as an arg

      // Only one line is sent, under the LineSketchPrimitive1 key, the same key the two-line
      // parallel constraint uses for its first line.
      this.execute("AddHorizontalConstraint", argList);

      NeoJournableArgument[] journalArgs =
      {
        (NeoJournableArgument) lineSketchEntity1
      };
      this.methodToJournal("addHorizontalConstraint", journalArgs);
  }
  
  public void addVerticalConstraint
  (
    LineSketchPrimitive lineSketchEntity1
  )
  {
      NeoProperty argList = new NeoProperty();
      argList.put("LineSketchPrimitive1", lineSketchEntity1);
      argList.put("Sketch", this);  //Put self in as an arg
  
      // Same key as the horizontal constraint; only the command and journal names differ.
      this.execute("AddVerticalConstraint", argList);

      NeoJournableArgument[] journalArgs =
      {
        (NeoJournableArgument) lineSketchEntity1
      };
      this.methodToJournal("addVerticalConstraint", journalArgs);
  }
  
  
  public void addCollinearConstraint
  (
      LineSketchPrimitive lineSketchEntity1,
      LineSketchPrimitive lineSketchEntity2 
  ) 
  {
      NeoProperty argList = new NeoProperty();
      // These keys are SketchPrimitive1/2 even though both arguments are lines, unlike
      // LineSketchPrimitive1/2 in addParallelConstraint. The keys follow what this command reads,
      // not the parameter type.
      argList.put("SketchPrimitive1", lineSketchEntity1);
      argList.put("SketchPrimitive2", lineSketchEntity2);
      argList.put("Sketch", this);  //Put self in as an arg

      this.execute("AddCollinearConstraint", argList);

      NeoJournableArgument[] journalArgs =
      {
        (NeoJournableArgument) lineSketchEntity1,
        (NeoJournableArgument) lineSketchEntity2
      };
      this.methodToJournal("addCollinearConstraint", journalArgs);
  }

  public void addEqualLengthConstraint
  (
      LineSketchPrimitive lineSketchEntity1,
      LineSketchPrimitive lineSketchEntity2 
  ) 
  {
      NeoProperty argList = new NeoProperty();
      // As in addCollinearConstraint, two lines go under the generic SketchPrimitive1/2 keys.
      argList.put("SketchPrimitive1", lineSketchEntity1);
      argList.put("SketchPrimitive2", lineSketchEntity2);
      argList.put("Sketch", this);  //Put self in as an arg

      this.execute("AddEqualLengthConstraint", argList);

      NeoJournableArgument[] journalArgs =
      {
        (NeoJournableArgument) lineSketchEntity1,
        (NeoJournableArgument) lineSketchEntity2
      };
      this.methodToJournal("addEqualLengthConstraint", journalArgs);
  }

  public void addIncidenceConstraint
  (
      SketchPrimitive sketchEntity1,
      SketchPrimitive sketchEntity2 
  ) 
  {
      NeoProperty argList = new NeoProperty();
      // Incidence takes any two SketchPrimitives, so points and lines can mix. The command
      // receives them as given, in parameter order.
      argList.put("SketchPrimitive1", sketchEntity1);
      argList.put("SketchPrimitive2", sketchEntity2);
      argList.put("Sketch", this);  //Put self in as an arg

      this.execute("AddIncidenceConstraint", argList);

      NeoJournableArgument[] journalArgs =
      {
        (NeoJournableArgument) sketchEntity1,
        (NeoJournableArgument) sketchEntity2
      };
      this.methodToJournal("addIncidenceConstraint", journalArgs);
  }

  public void addMidPointConstraint
  (
      PointSketchPrimitive sketchEntity1,
      LineSketchPrimitive sketchEntity2)
  {
      // The point goes under SketchPrimitive1 and the line under SketchPrimitive2. Swapping the
      // parameters would swap the roles the command sees.
      NeoProperty args = new NeoProperty();
      args.put("SketchPrimitive1", sketchEntity1);
      args.put("SketchPrimitive2",  sketchEntity2);
      args.put("Sketch", this);  //Put self in as an arg
      this.execute("AddMidPointConstraint", args);
      NeoJournableArgument[] journalArgs =
      {
          (NeoJournableArgument) sketchEntity1,
          (NeoJournableArgument) sketchEntity2
      };
      this.methodToJournal("addMidPointConstraint", journalArgs);
  }
  
  public void addTangentConstraint
  (
      SketchPrimitive sketchEntity1, 
      SketchPrimitive sketchEntity2
  )
  {
      NeoProperty args = new NeoProperty();
      args.put("SketchPrimitive1", sketchEntity1);
      args.put("SketchPrimitive2", sketchEntity2);
      args.put("Sketch", this);  //Put self in as an arg
      // The tangent, equal-radius and concentric methods share this body and differ only in their
      // command and journal names.
      this.execute("AddTangentConstraint", args);
      
      NeoJournableArgument[] journalArgs =
      {
          (NeoJournableArgument) sketchEntity1,
          (NeoJournableArgument) sketchEntity2
      };
      this.methodToJournal("addTangentConstraint", journalArgs);
  }
  
  public void addEqualRadiusConstraint
  (
      SketchPrimitive sketchEntity1, 
      SketchPrimitive sketchEntity2
  )
  {
      NeoProperty args = new NeoProperty();
      args.put("SketchPrimitive1", sketchEntity1);
      args.put("SketchPrimitive2", sketchEntity2);
      args.put("Sketch", this);  //Put self in as an arg
      this.execute("AddEqualRadiusConstraint", args);
      
      NeoJournableArgument[] journalArgs =
      {
          (NeoJournableArgument) sketchEntity1,
          (NeoJournableArgument) sketchEntity2
      };
      this.methodToJournal("addEqualRadiusConstraint", journalArgs);
  }
  
  public void addConcentricConstraint
  (
      SketchPrimitive sketchEntity1, 
      SketchPrimitive sketchEntity2
  )
  {
      NeoProperty args = new NeoProperty();
      args.put("SketchPrimitive1", sketchEntity1);
      args.put("SketchPrimitive2", sketchEntity2);
      args.put("Sketch", this);  //Put self in as an arg
      this.execute("AddConcentricConstraint", args);
      
      NeoJournableArgument[] journalArgs =
      {
          (NeoJournableArgument) sketchEntity1,
          (NeoJournableArgument) sketchEntity2
      };
      this.methodToJournal("addConcentricConstraint", journalArgs);
  }


  /**
   * Adds a projection constraint between an input sketch primitive and its projection in this sketch.
   *
   * @param inputSketchPrimitive The sketch primitive used as the basis for the input
   * @param projectedSketchPrimitive The sketch primitive which the input has been projected onto
   */
  public void addSketchPrimitiveProjectionConstraint
  (SketchPrimitive inputSketchPrimitive,
   SketchPrimitive projectedSketchPrimitive)
   {
      NeoProperty args = new NeoProperty();
      // Input and projected primitive go under distinct named keys. Passing them the other way
      // round changes which one the command takes as the source.
      args.put("InputSketchPrimitive", inputSketchPrimitive);
      args.put("ProjectedSketchPrimitive", projectedSketchPrimitive);
      args.put("Sketch", this);  //Put self in as an arg
      this.execute("AddSketchPrimitiveProjectionConstraint", args);
      
      NeoJournableArgument[] journalArgs =
      {
          (NeoJournableArgument) inputSketchPrimitive,
          (NeoJournableArgument) projectedSketchPrimitive
      };
      this.methodToJournal("addSketchPrimitiveProjectionConstraint", journalArgs);
  }
  
  /**
  * Adds a projection constraint between a 3D sketch primitive and its projection in this sketch.
  *
  * @param inputSketchPrimitive The 3D sketch primitive used as the basis for the input
  * @param projectedSketchPrimitive The sketch primitive which the input has been projected onto
  */
  public void addSketchPrimitive3DProjectionConstraint
  (
    SketchPrimitive3D inputSketchPrimitive,
    SketchPrimitive projectedSketchPrimitive
  )
  {
    NeoProperty args = new NeoProperty();
    // The input is a SketchPrimitive3D, not a SketchPrimitive, but it goes under the same
    // InputSketchPrimitive key as the 2D projection.
    args.put("InputSketchPrimitive", inputSketchPrimitive);
    args.put("ProjectedSketchPrimitive", projectedSketchPrimitive);
    args.put("Sketch", this);  //Put self in as an arg
  
    this.execute("AddSketchPrimitive3DProjectionConstraint", args);
  
    NeoJournableArgument[] journalArgs =
    {
      (NeoJournableArgument) inputSketchPrimitive,
      (NeoJournableArgument) projectedSketchPrimitive
    };
    this.methodToJournal("addSketchPrimitive3DProjectionConstraint", journalArgs);
  }

  /**
   * Adds an intersection projection constraint.
   *
   * @param inputSketchPrimitive The input sketch primitive
   * @param inputPoint The input point
   * @param projectedSketchPrimitive The projected sketch primitive
   */
  public void addIntersectionProjectionConstraint
  (
    SketchPrimitive inputSketchPrimitive,
    PointSketchPrimitive inputPoint,
    SketchPrimitive projectedSketchPrimitive
  )
  {
    NeoProperty args = new NeoProperty();
    // Three named roles: the input primitive, a point on it, and the primitive projected in this
    // sketch. Journal order follows the same sequence.
    args.put("InputSketchPrimitive", inputSketchPrimitive);
    args.put("InputPoint", inputPoint);
    args.put("ProjectedSketchPrimitive", projectedSketchPrimitive);
    args.put("Sketch", this); // Put self in as an arg
  
    this.execute("AddIntersectionProjectionConstraint", args);
  
    NeoJournableArgument[] journalArgs =
    {(NeoJournableArgument) inputSketchPrimitive, (NeoJournableArgument) inputPoint, (NeoJournableArgument) projectedSketchPrimitive};
  
    this.methodToJournal("addIntersectionProjectionConstraint", journalArgs);
  }
  
  /**
  * Adds an intersection projection constraint for a 3D sketch primitive.
  *
  * @param inputSketchPrimitive The input 3D sketch primitive
  * @param inputPoint The input point
  * @param projectedSketchPrimitive The projected sketch primitive
  */
  public void addIntersectionProjectionConstraint3D
  (
    SketchPrimitive3D inputSketchPrimitive, 
    PointSketchPrimitive inputPoint, 
    SketchPrimitive projectedSketchPrimitive 
  )
  {
    NeoProperty args = new NeoProperty();
    args.put("InputSketchPrimitive", inputSketchPrimitive);
    args.put("InputPoint", inputPoint);
    args.put("ProjectedSketchPrimitive", projectedSketchPrimitive);
    args.put("Sketch", this);  //Put self in as an arg
  
    // The command string has "Sketch3D" in the middle, unlike the journaled name
    // addIntersectionProjectionConstraint3D. Neither is derived from the other.
    this.execute("AddIntersectionSketch3DProjectionConstraint", args);
  
    NeoJournableArgument[] journalArgs =
    {
      (NeoJournableArgument) inputSketchPrimitive,
      (NeoJournableArgument) inputPoint,
      (NeoJournableArgument) projectedSketchPrimitive
    };
    this.methodToJournal("addIntersectionProjectionConstraint3D", journalArgs);
  }


  /**
   * Implements a radial dimension for a sketch primitive
   * @param sketchPrimitive
   * @param radius
   * @param units
   * @return a RadiusDimension
   */
  public RadiusDimension addRadiusDimension(SketchPrimitive sketchPrimitive, double radius, Units units)
  {
    NeoProperty args = new NeoProperty();
    args.put("SketchPrimitive", sketchPrimitive);
    args.put("Value", radius);
    args.put("Units", units);
    args.put("Sketch", this);  //Put self in as an arg

    // The server command is AddRadiusConstraint while the journaled name is addRadiusDimension.
    // The two strings are independent, so renaming one does not rename the other.
    NeoProperty argReturn = this.execute("AddRadiusConstraint", args);

    // The reply carries only a key, which is resolved against this object's registry. The reply
    // entry name matches the dimension class name.
    ClientServerObjectKey newConstraintKey =
                 argReturn.getObjectKey("RadiusDimension", this.getObjectRegistry());

    // The cast assumes the registered object is a RadiusDimension. Any other type throws
    // ClassCastException before anything is journaled.
    RadiusDimension radDim = (RadiusDimension) newConstraintKey.getObject();

    // The radius is wrapped in NeoDoubleArg so it can sit in the NeoJournableArgument array. Units
    // are cast as given and come after the value, matching the parameter order.
    NeoJournableArgument[] journalArgs =
    {
      (NeoJournableArgument) sketchPrimitive,
      new NeoDoubleArg(radius),
      (NeoJournableArgument) units
    };
    // Passing the new object and its class records the return value along with the call, not just
    // the arguments.
    this.methodToJournal("addRadiusDimension", journalArgs,
      radDim, RadiusDimension.class);

    return radDim;
  }

  /**
   * Implements a radial dimension for a sketch primitive
   * @param sketchPrimitive
   * @param value the radius expression
   * @return a RadiusDimension
   */
  public RadiusDimension addRadiusDimension(SketchPrimitive sketchPrimitive, String value)
  {
    // This overload sends Expression and no Units, whereas the numeric one sends Value and Units.
    // Both run AddRadiusConstraint and differ only in these keys.
    NeoProperty args = new NeoProperty();
    args.put("SketchPrimitive", sketchPrimitive);
    args.put("Expression", value);
    args.put("Sketch", this);  //Put self in as an arg

    NeoProperty argReturn = this.execute("AddRadiusConstraint", args);

    ClientServerObjectKey newConstraintKey =
                 argReturn.getObjectKey("RadiusDimension", this.getObjectRegistry());

    RadiusDimension radDim = (RadiusDimension) newConstraintKey.getObject();

    // The expression is journaled as text, so the recorded arguments match this overload's
    // (SketchPrimitive, String) signature rather than the numeric one.
    NeoJournableArgument[] journalArgs =
    {
      (NeoJournableArgument) sketchPrimitive,
      new NeoStringArg(value)
    };
    this.methodToJournal("addRadiusDimension", journalArgs,
      radDim, RadiusDimension.class);

    return radDim;
  }

  
  /**
   * Implements a radial dimension for a sketch primitive
   * @param sketchPrimitive
   * @param radius
   * @param units
   * @return MajorRadiusDimension
   */
  public MajorRadiusDimension addMajorRadiusDimension(SketchPrimitive sketchPrimitive, double radius, Units units)
  {
    NeoProperty args = new NeoProperty();
    args.put("SketchPrimitive", sketchPrimitive);
    args.put("Value", radius);
    args.put("Units", units);
    args.put("Sketch", this);  //Put self in as an arg

    // This command name is AddMajorRadiusDimension, unlike addRadiusDimension's
    // AddRadiusConstraint. Each method's command string stands alone.
    NeoProperty argReturn = this.execute("AddMajorRadiusDimension", args);

    ClientServerObjectKey newConstraintKey =
                 argReturn.getObjectKey("MajorRadiusDimension", this.getObjectRegistry());

    // The cast must match the reply entry MajorRadiusDimension; any other registered type throws
    // before journaling.
    MajorRadiusDimension radDim = (MajorRadiusDimension) newConstraintKey.getObject();

    NeoJournableArgument[] journalArgs =
    {
      (NeoJournableArgument) sketchPrimitive,
      new NeoDoubleArg(radius),
      (NeoJournableArgument) units
    };
    this.methodToJournal("addMajorRadiusDimension", journalArgs,
      radDim, MajorRadiusDimension.class);

    return radDim;
  }

  /**
   * Implements a radial dimension for a sketch primitive
   * @param sketchPrimitive
   * @param value the radius expression
   * @return MajorRadiusDimension
   */
  public MajorRadiusDimension addMajorRadiusDimension(SketchPrimitive sketchPrimitive, String value)
  {
    NeoProperty args = new NeoProperty();
    args.put("SketchPrimitive", sketchPrimitive);
    args.put("Expression", value);
    args.put("Sketch", this);  //Put self in as an arg

    NeoProperty argReturn = this.execute("AddMajorRadiusDimension", args);

    ClientServerObjectKey newConstraintKey =
                 argReturn.getObjectKey("MajorRadiusDimension", this.getObjectRegistry());

    MajorRadiusDimension radDim = (MajorRadiusDimension) newConstraintKey.getObject();

    NeoJournableArgument[] journalArgs =
    {
      (NeoJournableArgument) sketchPrimitive,
      new NeoStringArg(value)
    };
    this.methodToJournal("addMajorRadiusDimension", journalArgs,
      radDim, MajorRadiusDimension.class);

    return radDim;
  }

  
  /**
   * Implements a radial dimension for a sketch primitive
   * @param sketchPrimitive
   * @param radius
   * @param units
   * @return MinorRadiusDimension
   */
  public MinorRadiusDimension addMinorRadiusDimension(SketchPrimitive sketchPrimitive, double radius, Units units)
  {
    NeoProperty args = new NeoProperty();
    args.put("SketchPrimitive", sketchPrimitive);
    args.put("Value", radius);
    args.put("Units", units);
    args.put("Sketch", this);  //Put self in as an arg

    // The command, reply entry, cast and journaled name all use the Minor form here; keep the four
    // in step.
    NeoProperty argReturn = this.execute("AddMinorRadiusDimension", args);

    ClientServerObjectKey newConstraintKey =
                 argReturn.getObjectKey("MinorRadiusDimension", this.getObjectRegistry());

    MinorRadiusDimension radDim = (MinorRadiusDimension) newConstraintKey.getObject();
    NeoJournableArgument[] journalArgs =
    {
      (NeoJournableArgument) sketchPrimitive,
      new NeoDoubleArg(radius),
      (NeoJournableArgument) units
    };
    this.methodToJournal("addMinorRadiusDimension", journalArgs,
      radDim, MinorRadiusDimension.class);

    return radDim;
  }

  /**
   * Implements a radial dimension for a sketch primitive
   * @param sketchPrimitive
   * @param value the radius expression
   * @return MinorRadiusDimension
   */
  public MinorRadiusDimension addMinorRadiusDimension(SketchPrimitive sketchPrimitive, String value)
  {
    NeoProperty args = new NeoProperty();
    args.put("SketchPrimitive", sketchPrimitive);
    args.put("Expression", value);
    args.put("Sketch", this);  //Put self in as an arg

    NeoProperty argReturn = this.execute("AddMinorRadiusDimension", args);

    ClientServerObjectKey newConstraintKey =
                 argReturn.getObjectKey("MinorRadiusDimension", this.getObjectRegistry());

    MinorRadiusDimension radDim = (MinorRadiusDimension) newConstraintKey.getObject();
    NeoJournableArgument[] journalArgs =
    {
      (NeoJournableArgument) sketchPrimitive,
      new NeoStringArg(value)
    };
    this.methodToJournal("addMinorRadiusDimension", journalArgs,
      radDim, MinorRadiusDimension.class);

    return radDim;
  }


  /**
   * Creates a length dimension on a line
   * @param lineSketchPrimitive
   * @param length
   * @param units
   * @return the new LengthDimension
   */
  public LengthDimension addLengthDimension(LineSketchPrimitive lineSketchPrimitive, double length, Units units)
  {
    NeoProperty args = new NeoProperty();
    args.put("SketchPrimitive", lineSketchPrimitive);
    args.put("Value", length);
    args.put("Units", units);
    args.put("Sketch", this);  //Put self in as an arg

    // The command is AddLengthConstraint but the journaled name is addLengthDimension; keep each
    // spelled as it is.
    NeoProperty argReturn = this.execute("AddLengthConstraint", args);

    ClientServerObjectKey newConstraintKey =
                 argReturn.getObjectKey("LengthDimension", this.getObjectRegistry());

    LengthDimension lenDim = (LengthDimension) newConstraintKey.getObject();

    NeoJournableArgument[] journalArgs =
    {
      (NeoJournableArgument) lineSketchPrimitive,
      new NeoDoubleArg(length),
      (NeoJournableArgument) units
    };
    this.methodToJournal("addLengthDimension", journalArgs,
      lenDim, LengthDimension.class);

    return lenDim;
  }

  /**
   * Creates a length dimension on a line
   * @param lineSketchPrimitive
   * @param value the length expression
   * @return the new LengthDimension
   */
  public LengthDimension addLengthDimension(LineSketchPrimitive lineSketchPrimitive, String value)
  {
    NeoProperty args = new NeoProperty();
    args.put("SketchPrimitive", lineSketchPrimitive);
    args.put("Expression", value);
    args.put("Sketch", this);  //Put self in as an arg

    // The expression overload reuses AddLengthConstraint and the LengthDimension reply entry; only
    // the Expression key replaces Value and Units.
    NeoProperty argReturn = this.execute("AddLengthConstraint", args);

    ClientServerObjectKey newConstraintKey =
                 argReturn.getObjectKey("LengthDimension", this.getObjectRegistry());

    LengthDimension lenDim = (LengthDimension) newConstraintKey.getObject();

    NeoJournableArgument[] journalArgs =
    {
      (NeoJournableArgument) lineSketchPrimitive,
      new NeoStringArg(value)
    };
    this.methodToJournal("addLengthDimension", journalArgs,
      lenDim, LengthDimension.class);

    return lenDim;
  }


  /**
   * Creates a distance dimension between two sketch primitives
   * @param firstSketchPrimitive
   * @param secondSketchPrimitive
   * @param value
   * @param units
   * @return the new DistanceDimension
   */
  public DistanceDimension addDistanceDimension(SketchPrimitive firstSketchPrimitive,
      SketchPrimitive secondSketchPrimitive, double value, Units units)
  {
    NeoProperty args = new NeoProperty();
    // The two primitives go under First/Second keys, so their order is part of the request and of
    // the journal.
    args.put("FirstSketchPrimitive", firstSketchPrimitive);
    args.put("SecondSketchPrimitive", secondSketchPrimitive);
    args.put("Value", value);
    args.put("Units", units);
    args.put("Sketch", this); //Put self in as an arg

    // Both overloads run AddDistanceDimension. The numeric one adds Value and Units; the
    // expression one adds Expression only.
    NeoProperty argReturn = this.execute("AddDistanceDimension", args);

    ClientServerObjectKey newConstraintKey =
                 argReturn.getObjectKey("DistanceDimension", this.getObjectRegistry());

    DistanceDimension lenDim = (DistanceDimension) newConstraintKey.getObject();

    NeoJournableArgument[] journalArgs =
    {
      (NeoJournableArgument) firstSketchPrimitive,
      (NeoJournableArgument) secondSketchPrimitive,
      new NeoDoubleArg(value),
      (NeoJournableArgument) units
    };
    this.methodToJournal("addDistanceDimension", journalArgs,
      lenDim, DistanceDimension.class);

    return lenDim;
  }

  /**
   * Creates a distance dimension between two sketch primitives
   * @param firstSketchPrimitive
   * @param secondSketchPrimitive
   * @param value the distance expression
   * @return the new DistanceDimension
   */
  public DistanceDimension addDistanceDimension(SketchPrimitive firstSketchPrimitive,
      SketchPrimitive secondSketchPrimitive, String value)
  {
    NeoProperty args = new NeoProperty();
    args.put("FirstSketchPrimitive", firstSketchPrimitive);
    args.put("SecondSketchPrimitive", secondSketchPrimitive);
    args.put("Expression", value);
    args.put("Sketch", this); //Put self in as an arg

    NeoProperty argReturn = this.execute("AddDistanceDimension", args);

    ClientServerObjectKey newConstraintKey =
                 argReturn.getObjectKey("DistanceDimension", this.getObjectRegistry());

    DistanceDimension lenDim = (DistanceDimension) newConstraintKey.getObject();

    NeoJournableArgument[] journalArgs =
    {
      (NeoJournableArgument) firstSketchPrimitive,
      (NeoJournableArgument) secondSketchPrimitive,
      new NeoStringArg(value)
    };
    this.methodToJournal("addDistanceDimension", journalArgs,
      lenDim, DistanceDimension.class);

    return lenDim;
  }

  /**
   * Creates a horizontal distance dimension between two sketch primitives
   * @param firstSketchPrimitive
   * @param secondSketchPrimitive
   * @param value
   * @param units
   * @param alignment
   * @return the new HorizontalDistanceDimension
   */
  public HorizontalDistanceDimension addHorizontalDistanceDimension(SketchPrimitive firstSketchPrimitive,
      SketchPrimitive secondSketchPrimitive, double value, Units units, int alignment)
  {
    NeoProperty args = new NeoProperty();
    args.put("FirstSketchPrimitive", firstSketchPrimitive);
    args.put("SecondSketchPrimitive", secondSketchPrimitive);
    args.put("Value", value);
    args.put("Units", units);
    args.put("Sketch", this); //Put self in as an arg
    // Alignment is passed on without a range check and journaled last as NeoIntArg, mirroring its
    // last position in the signature.
    args.put("Alignment", alignment);

    // The reply is read under HorizontalDistanceDimension, the same name as the class it is cast
    // to.
    NeoProperty argReturn = this.execute("AddHorizontalDistanceDimension", args);

    ClientServerObjectKey newConstraintKey =
                 argReturn.getObjectKey("HorizontalDistanceDimension", this.getObjectRegistry());

    HorizontalDistanceDimension lenDim = (HorizontalDistanceDimension) newConstraintKey.getObject();

    NeoJournableArgument[] journalArgs =
    {
      (NeoJournableArgument) firstSketchPrimitive,
      (NeoJournableArgument) secondSketchPrimitive,
      new NeoDoubleArg(value),
      (NeoJournableArgument) units,
      new NeoIntArg(alignment)
    };
    this.methodToJournal("addHorizontalDistanceDimension", journalArgs,
      lenDim, HorizontalDistanceDimension.class);

    return lenDim;
  }

  /**
   * Creates a horizontal distance dimension between two sketch primitives
   * @param firstSketchPrimitive
   * @param secondSketchPrimitive
   * @param value the distance expression
   * @param alignment
   * @return the new HorizontalDistanceDimension
   */
  public HorizontalDistanceDimension addHorizontalDistanceDimension(SketchPrimitive firstSketchPrimitive,
      SketchPrimitive secondSketchPrimitive, String value, int alignment)
  {
    NeoProperty args = new NeoProperty();
    args.put("FirstSketchPrimitive", firstSketchPrimitive);
    args.put("SecondSketchPrimitive", secondSketchPrimitive);
    args.put("Expression", value);
    args.put("Sketch", this); //Put self in as an arg
    // The expression overload still sends Alignment, so both horizontal overloads carry it.
    args.put("Alignment", alignment);

    NeoProperty argReturn = this.execute("AddHorizontalDistanceDimension", args);

    ClientServerObjectKey newConstraintKey =
                 argReturn.getObjectKey("HorizontalDistanceDimension", this.getObjectRegistry());

    HorizontalDistanceDimension lenDim = (HorizontalDistanceDimension) newConstraintKey.getObject();

    NeoJournableArgument[] journalArgs =
    {
      (NeoJournableArgument) firstSketchPrimitive,
      (NeoJournableArgument) secondSketchPrimitive,
      new NeoStringArg(value),
      new NeoIntArg(alignment)
    };
    this.methodToJournal("addHorizontalDistanceDimension", journalArgs,
      lenDim, HorizontalDistanceDimension.class);

    return lenDim;
  }

  /**
   * Creates a vertical distance dimension between two sketch primitives
   * @param firstSketchPrimitive
   * @param secondSketchPrimitive
   * @param value
   * @param units
   * @param alignment
   * @return the new VerticalDistanceDimension
   */
  public VerticalDistanceDimension addVerticalDistanceDimension(SketchPrimitive firstSketchPrimitive,
      SketchPrimitive secondSketchPrimitive, double value, Units units, int alignment)
  {
    NeoProperty args = new NeoProperty();
    args.put("FirstSketchPrimitive", firstSketchPrimitive);
    args.put("SecondSketchPrimitive", secondSketchPrimitive);
    args.put("Value", value);
    args.put("Units", units);
    args.put("Sketch", this); //Put self in as an arg
    // Same layout as the horizontal dimension: alignment is sent unchecked and journaled last.
    args.put("Alignment", alignment);

    NeoProperty argReturn = this.execute("AddVerticalDistanceDimension", args);

    ClientServerObjectKey newConstraintKey =
                 argReturn.getObjectKey("VerticalDistanceDimension", this.getObjectRegistry());

    VerticalDistanceDimension lenDim = (VerticalDistanceDimension) newConstraintKey.getObject();

    NeoJournableArgument[] journalArgs =
    {
      (NeoJournableArgument) firstSketchPrimitive,
      (NeoJournableArgument) secondSketchPrimitive,
      new NeoDoubleArg(value),
      (NeoJournableArgument) units,
      new NeoIntArg(alignment)
    };
    this.methodToJournal("addVerticalDistanceDimension", journalArgs, lenDim, VerticalDistanceDimension.class);

    return lenDim;
  }

  /**
   * Creates a vertical distance dimension between two sketch primitives
   * @param firstSketchPrimitive
   * @param secondSketchPrimitive
   * @param value the distance expression
   * @param alignment
   * @return the new VerticalDistanceDimension
   */
  public VerticalDistanceDimension addVerticalDistanceDimension(SketchPrimitive firstSketchPrimitive,
      SketchPrimitive secondSketchPrimitive, String value, int alignment)
  {
    NeoProperty args = new NeoProperty();
    args.put("FirstSketchPrimitive", firstSketchPrimitive);
    args.put("SecondSketchPrimitive", secondSketchPrimitive);
    args.put("Expression", value);
    args.put("Sketch", this); //Put self in as an arg
    // The expression overload keeps Alignment but drops Units, matching the horizontal expression
    // form.
    args.put("Alignment", alignment);

    NeoProperty argReturn = this.execute("AddVerticalDistanceDimension", args);

    ClientServerObjectKey newConstraintKey =
                 argReturn.getObjectKey("VerticalDistanceDimension", this.getObjectRegistry());

    VerticalDistanceDimension lenDim = (VerticalDistanceDimension) newConstraintKey.getObject();

    NeoJournableArgument[] journalArgs =
    {
      (NeoJournableArgument) firstSketchPrimitive,
      (NeoJournableArgument) secondSketchPrimitive,
      new NeoStringArg(value),
      new NeoIntArg(alignment)
    };
    this.methodToJournal("addVerticalDistanceDimension", journalArgs, lenDim, VerticalDistanceDimension.class);

    return lenDim;
  }

}
