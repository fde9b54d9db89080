package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.common.Selectable;
import star.common.Units;
import star.locale.annotation.StarBean;

/**
 * Every editing method below follows the same order. It builds a NeoProperty keyed by the names
 * the server command expects, runs execute, and resolves any returned object through
 * getObjectRegistry. It then journals the call with the arguments in Java parameter order, so a
 * replay calls the same overload. The sketch is sent under "Sketch" but never put in the journal
 * array, since it is the receiver of the replayed call.
 */
@StarBean(display = "Sketch", hint = "A 3D-CAD Sketch")
public class Sketch extends CurveFeature implements Selectable {

  /**
   * Returns true if the horizontal distance between the two sketch primitives is aligned in the direction from sketchEntity1 to sketchEntity2.
   * The check only applies when both are PointSketchPrimitives; otherwise true is returned.
   *
   * @param sketchEntity1
   * @param sketchEntity2
   * @return whether the horizontal distance is aligned
   */
  public boolean isHorizontalDistanceAligned(SketchPrimitive sketchEntity1, SketchPrimitive sketchEntity2){
    // Defaults to true, so any pair that is not two PointSketchPrimitives reads as aligned, and
    // callers cannot tell that case from a real check.
    boolean aligned = true;
    if(sketchEntity1 instanceof PointSketchPrimitive && sketchEntity2 instanceof PointSketchPrimitive){
      double[] pt1 = ((PointSketchPrimitive)sketchEntity1).getPoint().toDoubleArray();
      double[] pt2 = ((PointSketchPrimitive)sketchEntity2).getPoint().toDoubleArray();
      // Only a strictly larger first coordinate on sketchEntity1 fails, and equal values count as
      // aligned. First coordinates 3 then 1 give false, while 1 then 3, or 2 and 2, give true.
      if(pt1[0] > pt2[0]) aligned = false;
    }
    return(aligned);
  }

  /**
   * Returns vertical distance between two sketch primitives, or 0 unless both are PointSketchPrimitives.
   *
   * @param sketchEntity1
   * @param sketchEntity2
   * @return the vertical distance
   */
  public double getVerticalDistance(SketchPrimitive sketchEntity1, SketchPrimitive sketchEntity2){
    // Zero is also what two points with equal second coordinates produce, so a 0 result does not
    // show whether both arguments were points.
    double verticalDistance = 0;
    if(sketchEntity1 instanceof PointSketchPrimitive && sketchEntity2 instanceof PointSketchPrimitive){
      double[] pt1 = ((PointSketchPrimitive)sketchEntity1).getPoint().toDoubleArray();
      double[] pt2 = ((PointSketchPrimitive)sketchEntity2).getPoint().toDoubleArray();
      // The absolute value makes the result independent of argument order: second coordinates 5
      // and 2 give 3 either way. Use isVerticalDistanceAligned for the direction.
      verticalDistance = Math.abs(pt2[1] - pt1[1]);
    }
    return(verticalDistance);
  }

  /**
   * Returns true if the vertical distance between the two sketch primitives is aligned in the direction from sketchEntity1 to sketchEntity2.
   * The check only applies when both are PointSketchPrimitives; otherwise true is returned.
   *
   * @param sketchEntity1
   * @param sketchEntity2
   * @return whether the vertical distance is aligned
   */
  public boolean isVerticalDistanceAligned(SketchPrimitive sketchEntity1, SketchPrimitive sketchEntity2){
    boolean aligned = true;
    if(sketchEntity1 instanceof PointSketchPrimitive && sketchEntity2 instanceof PointSketchPrimitive){
      double[] pt1 = ((PointSketchPrimitive)sketchEntity1).getPoint().toDoubleArray();
      double[] pt2 = ((PointSketchPrimitive)sketchEntity2).getPoint().toDoubleArray();
      // Same rule as the horizontal check, applied to the second coordinate. 4 then 1 gives false,
      // while 1 then 4, or equal values, give true.
      if(pt1[1] > pt2[1]) aligned = false;
    }
    return(aligned);
  }

  /**
   * Creates an angle dimension between the two line sketch primitives with the given expression.
   *
   * @param lineSketchEntity1
   * @param lineSketchEntity2
   * @param expression
   * @return the newly created AngleDimension
   */
  @Deprecated
  public AngleDimension createAngleDimension(LineSketchPrimitive lineSketchEntity1, LineSketchPrimitive lineSketchEntity2, String expression){

    NeoProperty args = new NeoProperty();
    args.put("LineSketchPrimitive1", lineSketchEntity1);
    args.put("LineSketchPrimitive2", lineSketchEntity2);
    args.put("Sketch", this);
    args.put("Expression", expression);
    // DCMSense true is the only thing separating these deprecated overloads from
    // createInteriorAngleDimension, which sends false to the same CreateAngleDimension command.
    args.put("DCMSense", true);
    NeoProperty response = execute("CreateAngleDimension", args);
    ClientServerObjectKey newConstraintKey;
    AngleDimension newConstraint;
    newConstraintKey = response.getObjectKey("AngleDimension", getObjectRegistry());
    newConstraint = (AngleDimension) newConstraintKey.getObject();
    // The expression is journaled as a NeoStringArg so a replay picks this String overload and not
    // the double one.
    NeoJournableArgument[] argsArray =
        { lineSketchEntity1, lineSketchEntity2, new NeoStringArg(expression) };
    // Journaling happens only after execute returns and the result has been resolved. Passing
    // newConstraint and its class records the returned object with the call, unlike the fillet and
    // chamfer methods, which journal only their arguments.
    methodToJournal("createAngleDimension", argsArray, newConstraint, AngleDimension.class);
    return newConstraint;

  }

  /**
   * Creates an angle dimension between the two line sketch primitives with the given angle.
   *
   * @param lineSketchEntity1
   * @param lineSketchEntity2
   * @param angle
   * @param units
   * @return the newly created AngleDimension
   */
  @Deprecated
  public AngleDimension createAngleDimension(LineSketchPrimitive lineSketchEntity1, LineSketchPrimitive lineSketchEntity2, double angle, Units units){

    NeoProperty args = new NeoProperty();
    args.put("LineSketchPrimitive1", lineSketchEntity1);
    args.put("LineSketchPrimitive2", lineSketchEntity2);
    args.put("Sketch", this);
    // A numeric angle is sent as Value plus Units, while the expression overload sends Expression
    // instead. The server gets only one of the two forms from any single call.
    args.put("Value", angle);
    args.put("Units", units);
    args.put("DCMSense", true);
    NeoProperty response = execute("CreateAngleDimension", args);
    ClientServerObjectKey newConstraintKey;
    AngleDimension newConstraint;
    newConstraintKey = response.getObjectKey("AngleDimension", getObjectRegistry());
    newConstraint = (AngleDimension) newConstraintKey.getObject();
    NeoJournableArgument[] argsArray =
        { lineSketchEntity1, lineSketchEntity2, new NeoDoubleArg(angle), units };
    methodToJournal("createAngleDimension", argsArray, newConstraint, AngleDimension.class);
    return newConstraint;

  }

  /**
   * Creates an interior angle dimension between the two line sketch primitives with the given expression.
   *
   * @param lineSketchEntity1
   * @param lineSketchEntity2
   * @param expression
   * @return the newly created AngleDimension
   */
  public AngleDimension createInteriorAngleDimension(LineSketchPrimitive lineSketchEntity1, LineSketchPrimitive lineSketchEntity2, String expression){

    NeoProperty args = new NeoProperty();
    args.put("LineSketchPrimitive1", lineSketchEntity1);
    args.put("LineSketchPrimitive2", lineSketchEntity2);
    args.put("Sketch", this);
    args.put("Expression", expression);
    // False here, against true in createAngleDimension. Both go to CreateAngleDimension, and the
    // journaled method name decides which of the two a replay calls.
    args.put("DCMSense", false);
    NeoProperty response = execute("CreateAngleDimension", args);
    ClientServerObjectKey newConstraintKey;
    AngleDimension newConstraint;
    newConstraintKey = response.getObjectKey("AngleDimension", getObjectRegistry());
    newConstraint = (AngleDimension) newConstraintKey.getObject();
    NeoJournableArgument[] argsArray =
        { lineSketchEntity1, lineSketchEntity2, new NeoStringArg(expression) };
    methodToJournal("createInteriorAngleDimension", argsArray, newConstraint,
        AngleDimension.class);
    return newConstraint;

  }

  /**
   * Creates an interior angle dimension between the two line sketch primitives with the given angle.
   *
   * @param lineSketchEntity1 the first LineSketchPrimitive object
   * @param lineSketchEntity2 the second LineSketchPrimitive object
   * @param angle             the angle between the two lines
   * @param units             the units of the angle
   * @return the newly created AngleDimension created between the two line entities
   */
  public AngleDimension createInteriorAngleDimension(LineSketchPrimitive lineSketchEntity1, LineSketchPrimitive lineSketchEntity2, double angle, Units units){

    NeoProperty args = new NeoProperty();
    args.put("LineSketchPrimitive1", lineSketchEntity1);
    args.put("LineSketchPrimitive2", lineSketchEntity2);
    args.put("Sketch", this);
    args.put("Value", angle);
    args.put("Units", units);
    args.put("DCMSense", false);
    NeoProperty response = execute("CreateAngleDimension", args);
    ClientServerObjectKey newConstraintKey;
    AngleDimension newConstraint;
    newConstraintKey = response.getObjectKey("AngleDimension", getObjectRegistry());
    newConstraint = (AngleDimension) newConstraintKey.getObject();
    NeoJournableArgument[] argsArray =
        { lineSketchEntity1, lineSketchEntity2, new NeoDoubleArg(angle), units };
    methodToJournal("createInteriorAngleDimension", argsArray, newConstraint,
        AngleDimension.class);
    return newConstraint;

  }

  /**
   * Returns the angle between two sketch line primitives.
   *
   * @param lineSketchEntity1
   * @param lineSketchEntity2
   * @return angle between the two line primitives
   */
  public double getAngleBetweenEntities(LineSketchPrimitive lineSketchEntity1, LineSketchPrimitive lineSketchEntity2){

    double angle;
    NeoProperty args = new NeoProperty();
    args.put("LineSketchPrimitive1", lineSketchEntity1);
    args.put("LineSketchPrimitive2", lineSketchEntity2);
    args.put("Sketch", this);
    // Queries like this one and getMinorAngleBetweenLines change nothing and are not journaled.
    // The result is read from the "angle" key of the response.
    NeoProperty response = execute("GetAngleBetweenEntities", args);
    angle = response.getDouble("angle");
    return angle;

  }

  /**
   * Returns the minor angle between two sketch line primitives.
   *
   * @param lineSketchEntity1
   * @param lineSketchEntity2
   * @return minor angle between the two line primitives
   */
  public double getMinorAngleBetweenLines(LineSketchPrimitive lineSketchEntity1, LineSketchPrimitive lineSketchEntity2){

    double angle;
    NeoProperty args = new NeoProperty();
    args.put("LineSketchPrimitive1", lineSketchEntity1);
    args.put("LineSketchPrimitive2", lineSketchEntity2);
    args.put("Sketch", this);
    NeoProperty response = execute("GetMinorAngleBetweenLines", args);
    angle = response.getDouble("angle");
    return angle;

  }

  /**
   * Creates a radius dimension on the given sketch primitive.
   *
   * @param sketchEntity
   * @param expression
   * @return the newly created RadiusDimension
   */
  public RadiusDimension createRadiusDimension(SketchPrimitive sketchEntity, String expression){

    NeoProperty args = new NeoProperty();
    // Any SketchPrimitive is accepted, and no type check is made on this side. Length dimensions,
    // by contrast, take only a LineSketchPrimitive.
    args.put("SketchPrimitive", sketchEntity);
    args.put("Sketch", this);
    args.put("Expression", expression);
    NeoProperty response = execute("CreateRadiusDimension", args);
    ClientServerObjectKey newConstraintKey;
    RadiusDimension newConstraint;
    newConstraintKey = response.getObjectKey("RadiusDimension", getObjectRegistry());
    newConstraint = (RadiusDimension) newConstraintKey.getObject();
    NeoJournableArgument[] argsArray = { sketchEntity, new NeoStringArg(expression) };
    methodToJournal("createRadiusDimension", argsArray, newConstraint, RadiusDimension.class);
    return newConstraint;

  }

  /**
   * Creates a radius dimension on the given sketch primitive.
   *
   * @param sketchEntity
   * @param radius
   * @param units
   * @return the newly created RadiusDimension
   */
  public RadiusDimension createRadiusDimension(SketchPrimitive sketchEntity, double radius, Units units){

    NeoProperty args = new NeoProperty();
    args.put("SketchPrimitive", sketchEntity);
    args.put("Sketch", this);
    args.put("Value", radius);
    args.put("Units", units);
    NeoProperty response = execute("CreateRadiusDimension", args);
    ClientServerObjectKey newConstraintKey;
    RadiusDimension newConstraint;
    newConstraintKey = response.getObjectKey("RadiusDimension", getObjectRegistry());
    newConstraint = (RadiusDimension) newConstraintKey.getObject();
    NeoJournableArgument[] argsArray =
        { sketchEntity, new NeoDoubleArg(radius), units };
    methodToJournal("createRadiusDimension", argsArray, newConstraint, RadiusDimension.class);
    return newConstraint;

  }

  /**
   * Creates a fillet with given radius between two sketch primitives.
   *
   * @param sketchEntity1
   * @param sketchEntity2
   * @param expression
   * @return status code
   */
  public int createSketchFillet(SketchPrimitive sketchEntity1, SketchPrimitive sketchEntity2, String expression){

    NeoProperty args = new NeoProperty();
    args.put("SketchPrimitive1", sketchEntity1);
    args.put("SketchPrimitive2", sketchEntity2);
    args.put("Sketch", this);
    args.put("Expression", expression);
    NeoProperty response = execute("CreateSketchFillet", args);
    NeoJournableArgument[] argsArray =
        { sketchEntity1, sketchEntity2, new NeoStringArg(expression) };
    // Fillets and chamfers return no object, so they are journaled without a result. The Status
    // integer is read after journaling and passed to the caller without being interpreted here.
    methodToJournal("createSketchFillet", argsArray);
    int status = response.getInt("Status");
    return status;

  }

  /**
   * Creates a fillet with given radius between two sketch primitives.
   *
   * @param sketchEntity1
   * @param sketchEntity2
   * @param radius
   * @param units
   * @return status code
   */
  public int createSketchFillet(SketchPrimitive sketchEntity1, SketchPrimitive sketchEntity2, double radius, Units units){

    NeoProperty args = new NeoProperty();
    args.put("SketchPrimitive1", sketchEntity1);
    args.put("SketchPrimitive2", sketchEntity2);
    args.put("Sketch", this);
    args.put("Value", radius);
    args.put("Units", units);
    NeoProperty response = execute("CreateSketchFillet", args);
    NeoJournableArgument[] argsArray =
        { sketchEntity1, sketchEntity2, new NeoDoubleArg(radius), units };
    methodToJournal("createSketchFillet", argsArray);
    int status = response.getInt("Status");
    return status;

  }

  /**
   * Creates a chamfer with given expressions between two sketch primitives.
   *
   * @param sketchEntity1
   * @param sketchEntity2
   * @param expression1
   * @param expression2
   * @return status code
   */
  public int createSketchChamfer(SketchPrimitive sketchEntity1, SketchPrimitive sketchEntity2, String expression1, String expression2){

    NeoProperty args = new NeoProperty();
    args.put("SketchPrimitive1", sketchEntity1);
    args.put("SketchPrimitive2", sketchEntity2);
    args.put("Sketch", this);
    args.put("Expression1", expression1);
    args.put("Expression2", expression2);
    NeoProperty response = execute("CreateSketchChamfer", args);
    NeoJournableArgument[] argsArray =
        { sketchEntity1, sketchEntity2, new NeoStringArg(expression1), new NeoStringArg(expression2) };
    methodToJournal("createSketchChamfer", argsArray);
    int status = response.getInt("Status");
    return status;

  }

  /**
   * Creates a chamfer with given expressions between two sketch primitives.
   *
   * @param sketchEntity1
   * @param sketchEntity2
   * @param expression1
   * @param expression2
   * @param distanceQ1
   * @param distanceQ2
   * @return status code
   */
  public int createSketchChamfer(SketchPrimitive sketchEntity1, SketchPrimitive sketchEntity2, String expression1, String expression2,
      CadModelScalarQuantity distanceQ1, CadModelScalarQuantity distanceQ2){

    NeoProperty args = new NeoProperty();
    args.put("SketchPrimitive1", sketchEntity1);
    args.put("SketchPrimitive2", sketchEntity2);
    args.put("Sketch", this);
    args.put("Expression1", expression1);
    args.put("Expression2", expression2);
    args.put("DistanceQ1", distanceQ1);
    args.put("DistanceQ2", distanceQ2);
    NeoProperty response = execute("CreateSketchChamfer", args);
    NeoJournableArgument[] argsArray =
        { sketchEntity1, sketchEntity2, new NeoStringArg(expression1), new NeoStringArg(expression2) };
    methodToJournal("createSketchChamfer", argsArray);
    int status = response.getInt("Status");
    return status;

  }

  /**
   * Creates a chamfer with given distances between two sketch primitives.
   *
   * @param sketchEntity1
   * @param sketchEntity2
   * @param distance1
   * @param units1
   * @param distance2
   * @param units2
   * @return status code
   */
  public int createSketchChamfer(SketchPrimitive sketchEntity1, SketchPrimitive sketchEntity2, double distance1, Units units1,
      double distance2, Units units2){

    NeoProperty args = new NeoProperty();
    args.put("SketchPrimitive1", sketchEntity1);
    args.put("SketchPrimitive2", sketchEntity2);
    args.put("Sketch", this);
    args.put("Value1", distance1);
    args.put("Units1", units1);
    args.put("Value2", distance2);
    args.put("Units2", units2);
    NeoProperty response = execute("CreateSketchChamfer", args);
    NeoJournableArgument[] argsArray =
        { sketchEntity1, sketchEntity2, new NeoDoubleArg(distance1), units1, new NeoDoubleArg(distance2), units2 };
    methodToJournal("createSketchChamfer", argsArray);
    int status = response.getInt("Status");
    return status;

  }

  /**
   * Creates a chamfer with given distances between two sketch primitives.
   *
   * @param sketchEntity1
   * @param sketchEntity2
   * @param distance1
   * @param units1
   * @param distance2
   * @param units2
   * @param distanceQ1
   * @param distanceQ2
   * @return status code
   */
  public int createSketchChamfer(SketchPrimitive sketchEntity1, SketchPrimitive sketchEntity2, double distance1, Units units1,
      double distance2, Units units2, CadModelScalarQuantity distanceQ1, CadModelScalarQuantity distanceQ2){

    NeoProperty args = new NeoProperty();
    args.put("SketchPrimitive1", sketchEntity1);
    args.put("SketchPrimitive2", sketchEntity2);
    args.put("Sketch", this);
    args.put("Value1", distance1);
    args.put("Units1", units1);
    args.put("Value2", distance2);
    args.put("Units2", units2);
    args.put("DistanceQ1", distanceQ1);
    args.put("DistanceQ2", distanceQ2);
    NeoProperty response = execute("CreateSketchChamfer", args);
    NeoJournableArgument[] argsArray =
        { sketchEntity1, sketchEntity2, new NeoDoubleArg(distance1), units1, new NeoDoubleArg(distance2), units2 };
    methodToJournal("createSketchChamfer", argsArray);
    int status = response.getInt("Status");
    return status;

  }

  /**
   * Creates a chamfer with either given distance or expression for each side between two sketch primitives.
   *
   * @param sketchEntity1
   * @param sketchEntity2
   * @param hasExpression1 is true if the first distance is defined by expression.
   * @param expression1    the expression of the first distance, used if hasExpression1 is true.
   * @param distance1      the value of the first distance, used if hasExpression1 is false.
   * @param units1
   * @param hasExpression2 is true if the second distance is defined by expression.
   * @param expression2    the expression of the second distance, used if hasExpression2 is true.
   * @param distance2      the value of the second distance, used if hasExpression2 is false.
   * @param units2
   * @return status code
   */
  public int createSketchChamfer(SketchPrimitive sketchEntity1, SketchPrimitive sketchEntity2, boolean hasExpression1, String expression1, double distance1, Units units1,
      boolean hasExpression2, String expression2, double distance2, Units units2){

    NeoProperty args = new NeoProperty();
    args.put("SketchPrimitive1", sketchEntity1);
    args.put("SketchPrimitive2", sketchEntity2);
    args.put("Sketch", this);

    // For each side exactly one form reaches the server: either Value1 with Units1, or Expression1
    // alone. The parameters of the other form for that side are not sent.
    if(!hasExpression1){
      args.put("Value1", distance1);
      args.put("Units1", units1);
    }else{
      args.put("Expression1", expression1);
    }

    if(!hasExpression2){
      args.put("Value2", distance2);
      args.put("Units2", units2);
    }else{
      args.put("Expression2", expression2);
    }
    NeoProperty response = execute("CreateSketchChamfer", args);
    // The journal always records all ten arguments in the same positions, whichever form was
    // chosen, so a replay calls this overload. The unused slot on each side is filled: an
    // expression side journals its expression and distance 0, and a value side journals the string
    // "Empty" and its distance. For hasExpression1 true, expression1 "a*2" and distance1 5, the
    // journal gets "a*2" and 0. With hasExpression1 false it gets "Empty" and 5. Units are
    // journaled in both cases.
    NeoJournableArgument[] argsArray = {sketchEntity1, sketchEntity2, new NeoBoolArg(hasExpression1), 
        new NeoStringArg(hasExpression1?expression1:"Empty"), new NeoDoubleArg(hasExpression1?0:distance1), units1, 
        new NeoBoolArg(hasExpression2), new NeoStringArg(hasExpression2?expression2:"Empty"), new NeoDoubleArg(hasExpression2?0:distance2), units2};
    methodToJournal("createSketchChamfer", argsArray);
    int status = response.getInt("Status");
    return status;
  }

  /**
   * Creates a chamfer with either given distance or expression for each side between two sketch primitives.
   *
   * @param sketchEntity1
   * @param sketchEntity2
   * @param hasExpression1 is true if the first distance is defined by expression.
   * @param expression1    the expression of the first distance, used if hasExpression1 is true.
   * @param distance1      the value of the first distance, used if hasExpression1 is false.
   * @param units1
   * @param hasExpression2 is true if the second distance is defined by expression.
   * @param expression2    the expression of the second distance, used if hasExpression2 is true.
   * @param distance2      the value of the second distance, used if hasExpression2 is false.
   * @param units2
   * @param distanceQ1
   * @param distanceQ2
   * @return status code
   */
  public int createSketchChamfer(SketchPrimitive sketchEntity1, SketchPrimitive sketchEntity2, boolean hasExpression1, String expression1, double distance1, Units units1,
      boolean hasExpression2, String expression2, double distance2, Units units2, CadModelScalarQuantity distanceQ1, CadModelScalarQuantity distanceQ2){

    NeoProperty args = new NeoProperty();
    args.put("SketchPrimitive1", sketchEntity1);
    args.put("SketchPrimitive2", sketchEntity2);
    args.put("Sketch", this);

    // Same one-of-two rule as the ten-argument overload. DistanceQ1 and DistanceQ2 are added after
    // the per-side keys, whichever forms were chosen.
    if(!hasExpression1){
      args.put("Value1", distance1);
      args.put("Units1", units1);
    }else{
      args.put("Expression1", expression1);
    }

    if(!hasExpression2){
      args.put("Value2", distance2);
      args.put("Units2", units2);
    }else{
      args.put("Expression2", expression2);
    }
    args.put("DistanceQ1", distanceQ1);
    args.put("DistanceQ2", distanceQ2);
    NeoProperty response = execute("CreateSketchChamfer", args);
    // Filled the same way as the ten-argument overload, with "Empty" or 0 in the unused slot of
    // each side.
    NeoJournableArgument[] argsArray = {sketchEntity1, sketchEntity2, new NeoBoolArg(hasExpression1), 
        new NeoStringArg(hasExpression1?expression1:"Empty"), new NeoDoubleArg(hasExpression1?0:distance1), units1, 
        new NeoBoolArg(hasExpression2), new NeoStringArg(hasExpression2?expression2:"Empty"), new NeoDoubleArg(hasExpression2?0:distance2), units2};
    methodToJournal("createSketchChamfer", argsArray);
    int status = response.getInt("Status");
    return status;
  }

  /**
   * Creates a major radius dimension on the given sketch primitive.
   *
   * @param sketchEntity
   * @param expression
   * @return the newly created MajorRadiusDimension
   */
  public MajorRadiusDimension createMajorRadiusDimension(SketchPrimitive sketchEntity, String expression){

    NeoProperty args = new NeoProperty();
    args.put("SketchPrimitive", sketchEntity);
    args.put("Sketch", this);
    args.put("Expression", expression);
    NeoProperty response = execute("CreateMajorRadiusDimension", args);
    ClientServerObjectKey newConstraintKey;
    MajorRadiusDimension newConstraint;
    newConstraintKey = response.getObjectKey("MajorRadiusDimension", getObjectRegistry());
    newConstraint = (MajorRadiusDimension) newConstraintKey.getObject();
    NeoJournableArgument[] argsArray = { sketchEntity, new NeoStringArg(expression) };
    methodToJournal("createMajorRadiusDimension", argsArray, newConstraint, MajorRadiusDimension.class);
    return newConstraint;

  }

  /**
   * Creates a major radius dimension on the given sketch primitive.
   *
   * @param sketchEntity
   * @param radius
   * @param units
   * @return the newly created MajorRadiusDimension
   */
  public MajorRadiusDimension createMajorRadiusDimension(SketchPrimitive sketchEntity, double radius, Units units){

    NeoProperty args = new NeoProperty();
    args.put("SketchPrimitive", sketchEntity);
    args.put("Sketch", this);
    args.put("Value", radius);
    args.put("Units", units);
    NeoProperty response = execute("CreateMajorRadiusDimension", args);
    ClientServerObjectKey newConstraintKey;
    MajorRadiusDimension newConstraint;
    newConstraintKey = response.getObjectKey("MajorRadiusDimension", getObjectRegistry());
    newConstraint = (MajorRadiusDimension) newConstraintKey.getObject();
    NeoJournableArgument[] argsArray =
        { sketchEntity, new NeoDoubleArg(radius), units };
    methodToJournal("createMajorRadiusDimension", argsArray, newConstraint, MajorRadiusDimension.class);
    return newConstraint;

  }

  /**
   * Creates a minor radius dimension on the given sketch primitive.
   *
   * @param sketchEntity
   * @param expression
   * @return the newly created MinorRadiusDimension
   */
  public MinorRadiusDimension createMinorRadiusDimension(SketchPrimitive sketchEntity, String expression){

    NeoProperty args = new NeoProperty();
    args.put("SketchPrimitive", sketchEntity);
    args.put("Sketch", this);
    args.put("Expression", expression);
    NeoProperty response = execute("CreateMinorRadiusDimension", args);
    ClientServerObjectKey newConstraintKey;
    MinorRadiusDimension newConstraint;
    newConstraintKey = response.getObjectKey("MinorRadiusDimension", getObjectRegistry());
    newConstraint = (MinorRadiusDimension) newConstraintKey.getObject();
    NeoJournableArgument[] argsArray = { sketchEntity, new NeoStringArg(expression) };
    methodToJournal("createMinorRadiusDimension", argsArray, newConstraint, MinorRadiusDimension.class);
    return newConstraint;

  }

  /**
   * Creates a minor radius dimension on the given sketch primitive.
   *
   * @param sketchEntity
   * @param radius
   * @param units
   * @return the newly created MinorRadiusDimension
   */
  public MinorRadiusDimension createMinorRadiusDimension(SketchPrimitive sketchEntity, double radius, Units units){

    NeoProperty args = new NeoProperty();
    args.put("SketchPrimitive", sketchEntity);
    args.put("Sketch", this);
    args.put("Value", radius);
    args.put("Units", units);
    NeoProperty response = execute("CreateMinorRadiusDimension", args);
    ClientServerObjectKey newConstraintKey;
    MinorRadiusDimension newConstraint;
    newConstraintKey = response.getObjectKey("MinorRadiusDimension", getObjectRegistry());
    newConstraint = (MinorRadiusDimension) newConstraintKey.getObject();
    NeoJournableArgument[] argsArray =
        { sketchEntity, new NeoDoubleArg(radius), units };
    methodToJournal("createMinorRadiusDimension", argsArray, newConstraint, MinorRadiusDimension.class);
    return newConstraint;

  }

  /**
   * Creates a length dimension to the given line sketch entity.
   *
   * @param lineSketchEntity
   * @param expression
   * @return the newly created LengthDimension
   */
  public LengthDimension createLengthDimension(LineSketchPrimitive lineSketchEntity, String expression){

    NeoProperty args = new NeoProperty();
    // Unlike the radius dimensions, this requires a LineSketchPrimitive at compile time.
    args.put("LineSketchPrimitive", lineSketchEntity);
    args.put("Sketch", this);
    args.put("Expression", expression);
    NeoProperty response = execute("CreateLengthDimension", args);
    ClientServerObjectKey newConstraintKey;
    LengthDimension newConstraint;
    newConstraintKey = response.getObjectKey("LengthDimension", getObjectRegistry());
    newConstraint = (LengthDimension) newConstraintKey.getObject();
    NeoJournableArgument[] argsArray = { lineSketchEntity, new NeoStringArg(expression) };
    methodToJournal("createLengthDimension", argsArray, newConstraint, LengthDimension.class);
    return newConstraint;

  }

  /**
   * Creates a length dimension to the given line sketch entity.
   *
   * @param lineSketchEntity
   * @param length
   * @param units
   * @return the newly created LengthDimension
   */
  public LengthDimension createLengthDimension(LineSketchPrimitive lineSketchEntity, double length, Units units){

    NeoProperty args = new NeoProperty();
    args.put("LineSketchPrimitive", lineSketchEntity);
    args.put("Sketch", this);
    args.put("Value", length);
    args.put("Units", units);
    NeoProperty response = execute("CreateLengthDimension", args);
    ClientServerObjectKey newConstraintKey;
    LengthDimension newConstraint;
    newConstraintKey = response.getObjectKey("LengthDimension", getObjectRegistry());
    newConstraint = (LengthDimension) newConstraintKey.getObject();
    NeoJournableArgument[] argsArray =
        { lineSketchEntity, new NeoDoubleArg(length), units };
    methodToJournal("createLengthDimension", argsArray, newConstraint, LengthDimension.class);
    return newConstraint;

  }

  /**
   * Auto constrains the sketch.
   *
   * @return the status reported by the server
   */
  public boolean autoConstrain(){

    NeoProperty args = new NeoProperty();
    args.put("Sketch", this);
    NeoProperty response = execute("AutoConstrain", args);
    // The status is read before journaling. The call is journaled with an empty argument array
    // because the sketch is its only input.
    boolean status = response.getBoolean("Status");
    NeoJournableArgument[] argsArray = {};
    methodToJournal("autoConstrain", argsArray);
    return status;

  }

  /**
   * Edits the SketchPlane of the sketch.
   *
   * @param sketchPlane
   *          the new sketch plane
   * @return the sketch plane
   */
  public SketchPlane editSketchPlane(SketchPlane sketchPlane){
    NeoProperty args = new NeoProperty();
    args.put("Sketch", this);
    args.put("SketchPlane", sketchPlane);
    // The call is journaled with the plane passed in. The returned plane is the one found under
    // the "SketchPlane" key of the response, resolved through the object registry, not the
    // argument directly.
    NeoProperty response = execute("EditSketchPlane", args);
    response.getBoolean("Status");

    NeoJournableArgument[] argsArray = {sketchPlane};
    methodToJournal("editSketchPlane", argsArray);

    ClientServerObjectKey sketchPlaneKey;
    sketchPlaneKey = response.getObjectKey("SketchPlane", getObjectRegistry());
    return (SketchPlane) sketchPlaneKey.getObject();

  }

  /**
   * Edits the SketchPlane of the sketch. A non-planar face leaves the sketch plane unchanged.
   *
   * @param face
   *          on which to edit the sketch plane
   * @return the sketch plane
   */
  public SketchPlane editSketchPlane(Face face){

    // Arguments go in a CadObjectNeoProperty built from getModel(), where the SketchPlane overload
    // uses a plain NeoProperty.
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("Sketch", this);
    args.put("Face", face);
    boolean status = false;
    // Only a planar face reaches the server or the journal. A non-planar face sends nothing,
    // records nothing and returns the current getSketchPlane result, so the return value does not
    // show whether the edit happened. A null face throws NullPointerException here.
    if(face.isPlanar()){
      NeoProperty response = execute("EditSketchPlane", args);
      status = response.getBoolean("Status");

      NeoJournableArgument[] argsArray = {face};
      methodToJournal("editSketchPlane", argsArray);

      ClientServerObjectKey sketchPlaneKey;
      sketchPlaneKey = response.getObjectKey("SketchPlane", getObjectRegistry());
      // The returned plane comes from the response key, as in the SketchPlane overload. The
      // journal records the face, not the resulting plane.
      return (SketchPlane) sketchPlaneKey.getObject();
    }else{
      return getSketchPlane();

    }

  }
}
