package star.cadmodeler;
import java.util.Vector;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorArg;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.common.Selectable;
import star.locale.annotation.StarBean;

/**
 * A sketch inside a 3D-CAD body. Each create, delete and constraint call sends one named command
 * with a NeoProperty of arguments to the server. The public forms then journal themselves in the
 * same overload shape, so replay resolves to the same signature.
 */
@StarBean(display="Sketch", hint="A 3D-CAD Sketch")
public class Sketch extends CurveFeature
  implements Selectable
{
  /*
   * Creates a new ellipse with cartesian coordinate points.
   *
   * @param centerCoordinates Center coordinates of the ellipse.
   *
   * @param point1Coordinates One of the major point of the ellipse.
   *
   * @param point2Coordinates One of the minor point of the ellipse.
   *
   * @return The ellipse sketch primitive.
   */
  public EllipseSketchPrimitive createEllipse(DoubleVector centerCoordinates,
                                              DoubleVector point1Coordinates,
                                              DoubleVector point2Coordinates)
  {
    // Journaled after creation in this three-vector form, so replay calls this overload again and
    // not the long form below.
    EllipseSketchPrimitive ellipse =
    this.createEllipse(centerCoordinates, null, false, point1Coordinates, null, false,
                       point2Coordinates, null, false);

    NeoJournableArgument argsArray[] = new NeoJournableArgument[]
        {
            new DoubleVectorArg(centerCoordinates),
            new DoubleVectorArg(point1Coordinates),
            new DoubleVectorArg(point2Coordinates)
        };
    this.methodToJournal("createEllipse", argsArray, ellipse, EllipseSketchPrimitive.class);

    return ellipse;
  }

  /**
   * Creates a new ellipse with point.
   *
   * @param center Center point of the ellipse.
   *
   * @param point1Coordinates One of the major point of the ellipse.
   *
   * @param point2Coordinates One of the minor point of the ellipse.
   *
   * @return The ellipse sketch primitive.
   */
  public EllipseSketchPrimitive createEllipse(PointSketchPrimitive center,
                                              DoubleVector point1Coordinates,
                                              DoubleVector point2Coordinates)
  {
    EllipseSketchPrimitive ellipse =
    this.createEllipse(null, center, true, point1Coordinates, null, false,
                       point2Coordinates, null, false);

    // The point primitive is journaled as itself, not as coordinates, so replay binds to the same
    // sketch point.
    NeoJournableArgument argsArray[] = new NeoJournableArgument[]
        {
            center, 
            new DoubleVectorArg(point1Coordinates),
            new DoubleVectorArg(point2Coordinates)
        };
    this.methodToJournal("createEllipse", argsArray, ellipse, EllipseSketchPrimitive.class);

    return ellipse;
  }

  /**
   * Not journaled. Only the short public overloads record a journal entry. For each point, the
   * flag chooses between the coordinates and the primitive, and the unused one may be null.
   */
  public EllipseSketchPrimitive createEllipse(DoubleVector centerCoordinates, PointSketchPrimitive centerPoint,
                                              boolean isCenterPoint,
                                              DoubleVector point1Coordinates, PointSketchPrimitive pointa,
                                              boolean isPoint1Point,
                                              DoubleVector point2Coordinates, PointSketchPrimitive pointb,
                                              boolean isPoint2Point)
  {
    NeoProperty args = new NeoProperty();
    args.put("IsCenterPoint", isCenterPoint);
    args.put("Sketch", this);


    double center[];
    // The center's coordinates feed the radius math, but the server receives the center reference
    // or the coordinates, never both.
    if (isCenterPoint)
    {
      center = centerPoint.getPoint().toDoubleArray();
      args.put("CenterPoint", centerPoint);
    }
    else
    {
      center = centerCoordinates.toDoubleArray();
      args.put("CenterPointCoordinates", centerCoordinates);
    }

    double point1[];
    // Point1 and point2 only supply numbers. Neither primitive reference is sent, so the server
    // sees only the derived radii and axis.
    if (isPoint1Point)
      point1 = pointa.getPoint().toDoubleArray();
    else
      point1 = point1Coordinates.toDoubleArray();

    double point2[];
    if (isPoint2Point)
      point2 = pointb.getPoint().toDoubleArray();
    else
      point2 = point2Coordinates.toDoubleArray();

    // Calculate major, minor radius and major axis
    double dist1[] = new double[2];

    // Only the x and y components are read. Any further component is ignored.
    dist1[0] = point1[0] - center[0];
    dist1[1] = point1[1] - center[1];

    double majorRadius = Math.sqrt(dist1[0] * dist1[0] + dist1[1] * dist1[1]);

    // Magnitude of the cross product of (point1 - center) and (point2 - center). Divided by the
    // major radius, it is point2's distance from the line through the center and point1, so point2
    // need not lie on the minor axis. For example, center (0,0), point1 (3,0), point2 (1,2) gives
    // |3*(0-2) - (0-1)*0| = 6, and 6 / 3 = 2.
    double minorRadius = Math.abs((point1[0] - center[0]) * (center[1] - point2[1]) - (center[0] - point2[0]) *
                                  (point1[1] - center[1]));
    // Point1 must differ from the center in x or y, because this divides by its distance from the
    // center.
    minorRadius /= majorRadius;

    // Point2 on the line through the center and point1 gives zero. The result then falls back to a
    // circle of the major radius.
    if (minorRadius <= 0)
      minorRadius = majorRadius;

    // When point2 is farther from the major line than point1 is from the center, the radii swap
    // and the axis is taken from point2. For example, center (0,0), point1 (1,0), point2 (0,3)
    // gives minor 3 and major 1. After the swap, major is 3, minor is 1, and the axis is (0,1).
    if (minorRadius > majorRadius)
    {
      double temp = minorRadius;
      minorRadius = majorRadius;
      majorRadius = temp;

      dist1[0] = point2[0] - center[0];
      dist1[1] = point2[1] - center[1];
    }

    double majorAxis[] = new double[2];

    // Scales the offset by the major radius. In the unswapped case this gives a unit vector, e.g.
    // offset (3,0) with radius 3 gives (1,0).
    majorAxis[0] = dist1[0] / majorRadius;
    majorAxis[1] = dist1[1] / majorRadius;

    args.put("MajorRadius", majorRadius);
    args.put("MinorRadius", minorRadius);
    args.put("MajorAxis", new DoubleVector(majorAxis));

    // The response holds the key of the new primitive, which is resolved through this object's
    // registry.
    NeoProperty response = this.execute("CreateEllipse", args);

    ClientServerObjectKey newEllipseEntityKey =
      response.getObjectKey("EllipseSketchPrimitive", this.getObjectRegistry());
    EllipseSketchPrimitive newEllipse =
      (EllipseSketchPrimitive) newEllipseEntityKey.getObject();

    return newEllipse;
  }

  /*
   * Creates a new ellipse with cartesian coordinate points.
   *
   * @param centerCoordinates Center coordinates of the ellipse.
   *
   * @param majorRadius Double value of major radius.
   *
   * @param minorRadius Double value of minor radius.
   *
   * @param majorAxis Direction vector of the major axis.
   *
   * @return The ellipse sketch primitive.
   */
  public EllipseSketchPrimitive createEllipse(DoubleVector centerCoordinates,
                                              double majorRadius, double minorRadius, DoubleVector majorAxis)
  {

    EllipseSketchPrimitive ellipse =
    this.createEllipse(centerCoordinates, null, false, majorRadius, minorRadius, majorAxis);

    // Runs after the call above, which rewrote centerCoordinates and majorAxis in place. The
    // journal therefore records the server's values for those two vectors.
    NeoJournableArgument argsArray[] = new NeoJournableArgument[]
        {
            new DoubleVectorArg(centerCoordinates),
            new NeoDoubleArg(majorRadius),
            new NeoDoubleArg(minorRadius),
            new DoubleVectorArg(majorAxis)
        };
    this.methodToJournal("createEllipse", argsArray, ellipse, EllipseSketchPrimitive.class);

      return ellipse;
  }

  /*
   * Creates a new ellipse with point.
   *
   * @param center Center point of the ellipse.
   *
   * @param majorRadius Double value of major radius.
   *
   * @param minorRadius Double value of minor radius.
   *
   * @param majorAxis Direction vector of the major axis.
   *
   * @return The ellipse sketch primitive.
   */
  public EllipseSketchPrimitive createEllipse(PointSketchPrimitive center,
                                              double majorRadius, double minorRadius, DoubleVector majorAxis)
  {

    EllipseSketchPrimitive ellipse =
    this.createEllipse(null, center, true, majorRadius, minorRadius, majorAxis);

    NeoJournableArgument argsArray[] = new NeoJournableArgument[]
        {
            center,
            new NeoDoubleArg(majorRadius),
            new NeoDoubleArg(minorRadius),
            new DoubleVectorArg(majorAxis)
        };
    this.methodToJournal("createEllipse", argsArray, ellipse, EllipseSketchPrimitive.class);

      return ellipse;
  }

  /**
   * Not journaled. Side effect: the caller's majorAxis vector, and centerCoordinates when no
   * center point is used, are replaced with the server's values.
   */
  public EllipseSketchPrimitive createEllipse(DoubleVector centerCoordinates, PointSketchPrimitive centerPoint,
                                              boolean isCenterPoint, double majorRadius, double minorRadius,
                                              DoubleVector majorAxis)
  {
    NeoProperty args = new NeoProperty();
    args.put("IsCenterPoint",isCenterPoint);
    args.put("Sketch", this);

    if (isCenterPoint)
    {
      args.put("CenterPoint",centerPoint);
    }
    else
    {
      args.put("CenterPointCoordinates", centerCoordinates);
    }


    args.put("MajorRadius", majorRadius);
    args.put("MinorRadius", minorRadius);
    args.put("MajorAxis", majorAxis);

    NeoProperty response = this.execute("CreateEllipse",args);

    ClientServerObjectKey newEllipseEntityKey =
      response.getObjectKey("EllipseSketchPrimitive", this.getObjectRegistry());
    EllipseSketchPrimitive newEllipse =
      (EllipseSketchPrimitive) newEllipseEntityKey.getObject();

    // Skipped when a center point is given, because centerCoordinates is then null from the public
    // overload.
    if (!isCenterPoint)
    {
      centerCoordinates.clear();
      centerCoordinates.addAll(response.getDoubleVector("CenterPointCoordinates"));
    }
    majorAxis.clear();
    majorAxis.addAll(response.getDoubleVector("MajorAxis"));
    majorRadius = response.getDouble("MajorRadius");
    minorRadius = response.getDouble("MinorRadius");

    return newEllipse;
  }
  
  /**
   * Create rectangle with cartesian coordinate points . The four line is perpendicular to each 
   * other in any order of four points which have four parameters.
   *
   * @param firstPointCoordinates First point coordinates of the oriented rectangle.
   *
   * @param secondPointCoordinates Second point coordinates of the oriented rectangle.
   *
   * @param thirdPointCoordinates Third point coordinates of the oriented rectangle.
   *
   * @param fourthPointCoordinates Fourth point coordinates of the oriented rectangle
   */
  public void createOrientedRectangle(DoubleVector firstPointCoordinates,
                                      DoubleVector secondPointCoordinates,
                                      DoubleVector thirdPointCoordinates,
                                      DoubleVector fourthPointCoordinates)
  {
    // This overload returns nothing because the long form reads no result from the server.
    this.createOrientedRectangle(firstPointCoordinates, null, false, secondPointCoordinates, null, false,
                                 thirdPointCoordinates, null, false, fourthPointCoordinates, null, false);
    
    NeoJournableArgument argsArray[] = new NeoJournableArgument[]
        {
            new DoubleVectorArg(firstPointCoordinates),
            new DoubleVectorArg(secondPointCoordinates),
            new DoubleVectorArg(thirdPointCoordinates),
            new DoubleVectorArg(fourthPointCoordinates)
        };
    // Journaled without a result object, since no rectangle object is returned.
    this.methodToJournal("createOrientedRectangle", argsArray);
  }
  
  /**
   * Create rectangle with cartesian coordinate point and existed sketch point.The four line is perpendicular to 
   * each other in any order of four points which have four parameters.
   *
   * @param firstPointCoordinates First point coordinates of the oriented rectangle.
   *
   * @param secondPoint Second point of the existed sketch points.
   *
   * @param thirdPointCoordinates Third point coordinates of the oriented rectangle.
   *
   * @param fourthPointCoordinates Fourth point coordinates of the oriented rectangle.
   */
  public void createOrientedRectangle(DoubleVector firstPointCoordinates,
                                      PointSketchPrimitive secondPoint,
                                      DoubleVector thirdPointCoordinates,
                                      DoubleVector fourthPointCoordinates)
  {
    this.createOrientedRectangle(firstPointCoordinates, null, false, null, secondPoint, true,
                                 thirdPointCoordinates, null, false, fourthPointCoordinates, null, false);

    NeoJournableArgument argsArray[] = new NeoJournableArgument[]
        {
            new DoubleVectorArg(firstPointCoordinates),
            secondPoint,
            new DoubleVectorArg(thirdPointCoordinates),
            new DoubleVectorArg(fourthPointCoordinates)
        };
    this.methodToJournal("createOrientedRectangle", argsArray);
  }
  /**
   * Create rectangle with cartesian coordinate point and existed sketch point.The four line is perpendicular to 
   * each other in any order of four points which have four parameters.
   *
   * @param point1 First point of the existed sketch point.
   * @param secondPointCoordinates Second point coordinates of the oriented rectangle.
   * @param thirdPointCoordinates Third point coordinates of the oriented rectangle.
   * @param fourthPointCoordinates Fourth point coordinates of the oriented rectangle.
   */
  public void createOrientedRectangle(PointSketchPrimitive point1,
                                      DoubleVector secondPointCoordinates,
                                      DoubleVector thirdPointCoordinates,
                                      DoubleVector fourthPointCoordinates)
  {
      this.createOrientedRectangle(null, point1, true, secondPointCoordinates, null, false,
                                 thirdPointCoordinates, null, false, fourthPointCoordinates, null, false);

     
      NeoJournableArgument argsArray[] = new NeoJournableArgument[]
          {
              point1,
              new DoubleVectorArg(secondPointCoordinates),
              new DoubleVectorArg(thirdPointCoordinates),
              new DoubleVectorArg(fourthPointCoordinates)
          };
      this.methodToJournal("createOrientedRectangle", argsArray);
  }
  /**
   * Create rectangle use two existed sketch points.The four line is perpendicular to 
   * each other in any order of four points which have four parameters.
   *
   * @param point1 First point of the existed sketch point.
   * @param point2 Second point of the existed sketch point.
   * @param thirdPointCoordinates Third point coordinates of the oriented rectangle.
   * @param fourthPointCoordinates Fourth point coordinates of the oriented rectangle.
   */
  public void createOrientedRectangle(PointSketchPrimitive point1,
                                      PointSketchPrimitive point2,
                                      DoubleVector thirdPointCoordinates,
                                      DoubleVector fourthPointCoordinates)
  {
      this.createOrientedRectangle(null, point1, true, null, point2, true,
                                   thirdPointCoordinates, null, false, fourthPointCoordinates, null, false);

      NeoJournableArgument argsArray[] = new NeoJournableArgument[]
          {
              point1,
              point2,
              new DoubleVectorArg(thirdPointCoordinates),
              new DoubleVectorArg(fourthPointCoordinates)
          };
      this.methodToJournal("createOrientedRectangle", argsArray);
  }

  /**
   * Not journaled. Each point is sent as its flag plus either the primitive or the coordinates.
   * The unused argument is not read and may be null.
   */
  public void createOrientedRectangle(DoubleVector firstPointCoordinates, PointSketchPrimitive firstPoint, boolean isFirstPoint,
                                      DoubleVector secondPointCoordinates, PointSketchPrimitive secondPoint, boolean isSecondPoint,
                                      DoubleVector thirdPointCoordinates, PointSketchPrimitive thirdPoint, boolean isThirdPoint,
                                      DoubleVector fourthPointCoordinates, PointSketchPrimitive fourthPoint, boolean isFourthPoint)
  {
    NeoProperty args = new NeoProperty();
    args.put("Sketch", this);

    args.put("IsFirstPoint", isFirstPoint);
    if (isFirstPoint)
      args.put("FirstPoint", firstPoint);
    else
      args.put("FirstPointCoordinates", firstPointCoordinates);

    args.put("IsSecondPoint", isSecondPoint);
    if (isSecondPoint)
      args.put("SecondPoint", secondPoint);
    else
      args.put("SecondPointCoordinates", secondPointCoordinates);

    args.put("IsThirdPoint", isThirdPoint);
    if (isThirdPoint)
      args.put("ThirdPoint", thirdPoint);
    else
      args.put("ThirdPointCoordinates", thirdPointCoordinates);

    args.put("IsFourthPoint", isFourthPoint);
    if (isFourthPoint)
      args.put("FourthPoint", fourthPoint);
    else
      args.put("FourthPointCoordinates", fourthPointCoordinates);

    // The response is ignored, so no created lines are handed back to the caller.
    this.execute("CreateOrientedRectangle", args);
    
  }


  /**
   * The caller's pointCoordinates vector is overwritten with the server's coordinates before
   * journaling. The journal therefore replays the server-adjusted points.
   */
  public SplineSketchPrimitive createSpline(boolean isFirstPoint,
                                            PointSketchPrimitive firstPoint, boolean isLastPoint,
                                            PointSketchPrimitive lastPoint, DoubleVector pointCoordinates)
  {
    NeoProperty args = new NeoProperty();
    args.put("Sketch", this);
    args.put("IsFirstPoint", isFirstPoint);
    // FirstPoint is sent only when its flag is set. The primitive is still put into the journal
    // array as passed, possibly null.
    if (isFirstPoint)
      args.put("FirstPoint", firstPoint);

    args.put("IsLastPoint", isLastPoint);
    if (isLastPoint)
      args.put("LastPoint", lastPoint);

    args.put("PointCoordinates", pointCoordinates);

    NeoProperty response = this.execute("CreateSpline", args);

    ClientServerObjectKey newSplineEntityKey =
      response.getObjectKey("SplineSketchPrimitive", this.getObjectRegistry());
    SplineSketchPrimitive newSpline =
      (SplineSketchPrimitive) newSplineEntityKey.getObject();

    pointCoordinates.clear();
    pointCoordinates.addAll(response.getDoubleVector("PointCoordinates"));
    // Built after the overwrite at the lines above, so the coordinates here are the server's, not
    // the caller's originals.
    NeoJournableArgument argsArray[] = new NeoJournableArgument[]
        {
            new NeoBoolArg(isFirstPoint),
            firstPoint,
            new NeoBoolArg(isLastPoint),
            lastPoint,
            new DoubleVectorArg(pointCoordinates)
        };
    this.methodToJournal("createSpline", argsArray, newSpline, SplineSketchPrimitive.class);

    return newSpline;
  }
  /**
   * Same as createSpline(boolean isFirstPoint,PointSketchPrimitive firstPoint,
   *                      boolean isLastPoint, PointSketchPrimitive lastPoint, 
   *                      DoubleVector pointCoordinates),
   * but the point coordinates are updated and the command journaled only when journalCommand is true.
   */
  public SplineSketchPrimitive createSpline(boolean isFirstPoint,
                                            PointSketchPrimitive firstPoint, boolean isLastPoint,
                                            PointSketchPrimitive lastPoint, DoubleVector pointCoordinates, boolean journalCommand)
  {
    NeoProperty args = new NeoProperty();
    args.put("Sketch", this);
    args.put("IsFirstPoint", isFirstPoint);
    if (isFirstPoint)
      args.put("FirstPoint", firstPoint);

    args.put("IsLastPoint", isLastPoint);
    if (isLastPoint)
      args.put("LastPoint", lastPoint);

    args.put("PointCoordinates", pointCoordinates);

    NeoProperty response = this.execute("CreateSpline", args);

    ClientServerObjectKey newSplineEntityKey =
      response.getObjectKey("SplineSketchPrimitive", this.getObjectRegistry());
    SplineSketchPrimitive newSpline =
      (SplineSketchPrimitive) newSplineEntityKey.getObject();

    // When false, the caller's pointCoordinates is left unchanged and no journal entry is written.
    if (journalCommand) 
    {
        pointCoordinates.clear();
        pointCoordinates.addAll(response.getDoubleVector("PointCoordinates"));
        NeoJournableArgument argsArray[] = new NeoJournableArgument[]
        {
            new NeoBoolArg(isFirstPoint),
            firstPoint,
            new NeoBoolArg(isLastPoint),
            lastPoint,
            new DoubleVectorArg(pointCoordinates)
        };
        this.methodToJournal("createSpline", argsArray, newSpline, SplineSketchPrimitive.class);
    }

    return newSpline;
  }
  /**
   * Evaluates Spline points from gathered points
   *
   * @param splinePoints The input points information.
   *
   * @param isClosed True if spline curve should form a closed shape
   *
   * @return Spline points.
   */
  public DoubleVector evaluateSpline(DoubleVector splinePoints, boolean isClosed)
  {
    NeoProperty args = new NeoProperty();
    args.put("SplinePoints", splinePoints);
    args.put("IsClosed", isClosed);

    NeoProperty response = this.execute("EvaluateSpline", args);

    // A false Status yields null instead of points, so callers must check the result before use.
    boolean status = response.getBoolean("Status");

    if (status)
      return response.getDoubleVector("EvaluatedPoints");
    else
      return null;
  }

  /**
   * Evaluates sampled points from a given sketch primitive
   *
   * @param sp The sketch primitive for which the points will be returned
   *
   * @return Evaluation points.
   */
  public DoubleVector evaluateWireSketchPrimitive(WireSketchPrimitive sp)
  {
    NeoProperty args = new NeoProperty();
    args.put("WireSketchPrimitive", sp);

    NeoProperty response = this.execute("EvaluateWireSketchPrimitive", args);

    boolean status = response.getBoolean("Status");

    // A false Status yields null, as in evaluateSpline.
    if (status)
      return response.getDoubleVector("EvaluatedPoints");
    else
      return null;
  }

  /**
   * Deletes the sketch primitive from the this sketch entity. The sp passed to the function
   * shall be belonged to this sketch entity otherwise the function will return without deleting
   * the sp from this sketch entity. It shall be forbidden to delete an entity that it is referenced
   * by any other entities. The users shall first delete those depending entities then delete this entity.
   * Note that one cannot keep depending entitieis and delete a base entity. For example,
   * a sketch line that is referenced by an extruded solid body cannot be deleted alone without elimintating
   * the surface feature arisen from the extruding operation.<br>
   *
   * @param sp The sketch primitive to delete.
   */
  public void deleteSketchPrimitive(SketchPrimitive sp)
  {
    // Wraps the single primitive so the same DeleteSketchPrimitives command serves both forms.
    Vector<SketchPrimitive> sps = new Vector<SketchPrimitive>();
    sps.add(sp);
    this.deleteSketchPrimitives(sps);

    NeoJournableArgument argsArray[] = new NeoJournableArgument[]
        {
            sp
        };
    this.methodToJournal("deleteSketchPrimitive",argsArray);
  }

  /**
   * Deletes the sketch primitives from this sketch entity. The sps passed to the function
   * shall be belonged to this sketch entity otherwise the function will return without   
   * deleting the sps from this sketch entity. It shall be forbidden to delete any entity that 
   *  is referenced by any other entities. The users shall first delete those depending entities then 
   * delete this entity. Note that one cannot keep depending entitieis and delete a base entity. 
   * One should not attempt to delete duplicate entities or a mixed set of sketch primitives that 
   * some are colinear and some are not. Users shall use the previous deleteSketchPrimitive function
   * to handle those situations.<br>
   *
   * @param sps The sketch primitive vectors to delete.
   */
  public void deleteSketchPrimitives(Vector<SketchPrimitive> sps)
  {
    NeoProperty args = new NeoProperty();
    args.put("Sketch", this);
    
    // Adds each primitive of the vector under one key. An empty vector still sends the command.
    NeoCommandHelper.addClientServerObjectsTo(args, "SketchPrimitives", sps);
    this.execute("DeleteSketchPrimitives", args);
    
    // Journaled only after execute returns, so a command that throws leaves no journal entry.
    NeoJournableArgument argsArray[] = new NeoJournableArgument[]
        {
            new NeoJournalObjectVectorArg(sps)
        };
    this.methodToJournal("deleteSketchPrimitives", argsArray);
  }

  /**
   * Deletes a constraint from the sketch with no solving. If the result of this geometry operation will
   * cause conflicts of the sketch geometry constraints, users shall delete
   * additional geometry constraints that are conflicting with this geometry constraint.<br>
   *
   * @param c The constraint that the user wants to delete.
   */
  public void deleteConstraint(Constraint c)
  {
    NeoProperty args = new NeoProperty();
    args.put("Constraint", c);
    args.put("Sketch", this);

    // The constraint is deleted with no solving step; conflicts are left for the caller to remove.
    this.execute("DeleteConstraint", args);

    NeoJournableArgument argsArray[] = new NeoJournableArgument[]
        {
            c
        };
    this.methodToJournal("deleteConstraint", argsArray);
  }
  
  /**
   * The server-side change callback. The args are not read; every sketch change just notifies
   * observers with this sketch.
   */
  public void SketchChanged(NeoProperty args)
  {
    getChangedObservable().notifyObservers(this);
  }

  /************************************
   * Sketch Constraint API Section    *
   ***********************************/

  public HorizontalConstraint createHorizontalConstraint(LineSketchPrimitive lineSketchEntity)
  {
    // This wrapper does not journal. The vector form it calls journals a one-line input in the
    // single-line shape, which matches this overload on replay.
    Vector<LineSketchPrimitive> prims = new Vector<LineSketchPrimitive>();
    prims.add(lineSketchEntity);
    
    Vector<Constraint> constraints = this.createHorizontalConstraint(prims);    
    // Throws NoSuchElementException if the server returns no constraint.
    return (HorizontalConstraint) constraints.firstElement();
  }
  
  public Vector<Constraint> createHorizontalConstraint(Vector<LineSketchPrimitive> lines)
  {
    NeoProperty args = new NeoProperty();
    
    NeoCommandHelper.addClientServerObjectsTo(args, "LineSketchPrimitives", lines);
    args.put("Sketch", this);
    
    NeoProperty response = this.execute("CreateHorizontalConstraint", args);

    Vector<Constraint> constraints = new Vector<Constraint>();
    // Result order follows the server's key vector, not necessarily the order of the input lines.
    Vector<ClientServerObjectKey> objkeyvec = response.getObjectKeyVector("HorizontalConstraints", this.getObjectRegistry());
    
    for (int i = 0; i < objkeyvec.size(); i++)
    {
      ClientServerObjectKey bkey = objkeyvec.elementAt(i);
      HorizontalConstraint constraint = (HorizontalConstraint) bkey.getObject();
      constraints.add(constraint);      
    }
    
    // More than one line journals the vector form with no result bound. Exactly one journals the
    // single form bound to the first constraint. An empty vector journals nothing.
    if (lines.size() > 1) 
    {
      NeoJournableArgument argsArray[] = new NeoJournableArgument[]
          {
              new NeoJournalObjectVectorArg(lines)
          };
      
      this.methodToJournal("createHorizontalConstraint", argsArray, null, HorizontalConstraint.class);
    }
    else if (1 == lines.size())
    {   
      NeoJournableArgument argsArray[] = new NeoJournableArgument[]
          {
              lines.elementAt(0)
          };
      
      this.methodToJournal("createHorizontalConstraint", argsArray, constraints.firstElement(), HorizontalConstraint.class);
    }
    
    return constraints;
  }

  /**
   * Same pattern as the horizontal wrapper: journaling happens in the vector form.
   */
  public VerticalConstraint createVerticalConstraint(LineSketchPrimitive lineSketchEntity)
  {
    Vector<LineSketchPrimitive> prims = new Vector<LineSketchPrimitive>();
    prims.add(lineSketchEntity);
    
    Vector<Constraint> constraints = this.createVerticalConstraint(prims);    
    return (VerticalConstraint) constraints.firstElement();
  }
  
  public Vector<Constraint> createVerticalConstraint(Vector<LineSketchPrimitive> lines)
  {
    NeoProperty args = new NeoProperty();
    
    NeoCommandHelper.addClientServerObjectsTo(args, "LineSketchPrimitives", lines);
    args.put("Sketch", this);
    
    NeoProperty response = this.execute("CreateVerticalConstraint", args);

    Vector<Constraint> constraints = new Vector<Constraint>();
    Vector<ClientServerObjectKey> objkeyvec = response.getObjectKeyVector("VerticalConstraints", this.getObjectRegistry());
    
    for (int i = 0; i < objkeyvec.size(); i++)
    {
      ClientServerObjectKey bkey = objkeyvec.elementAt(i);
      VerticalConstraint constraint = (VerticalConstraint) bkey.getObject();
      constraints.add(constraint);
    }
    
    // Same thresholds as the horizontal form: more than one line, exactly one, or none.
    if (lines.size() > 1) 
    {
      NeoJournableArgument argsArray[] = new NeoJournableArgument[]
          {
              new NeoJournalObjectVectorArg(lines)
          };
      
      this.methodToJournal("createVerticalConstraint", argsArray, null, VerticalConstraint.class);
    }
    else if (lines.size() == 1)
    {   
      NeoJournableArgument argsArray[] = new NeoJournableArgument[]
          {
              lines.elementAt(0)
          };
      
      this.methodToJournal("createVerticalConstraint", argsArray, constraints.firstElement(), VerticalConstraint.class);
    }

    return constraints;
  }

  /**
   * Both lines go through the vector form, which journals the two-line shape matching this
   * overload.
   */
  public ParallelConstraint createParallelConstraint(LineSketchPrimitive lineSketchEntity1, LineSketchPrimitive lineSketchEntity2)
  {
    Vector<LineSketchPrimitive> prims = new Vector<LineSketchPrimitive>();
    prims.add(lineSketchEntity1);
    prims.add(lineSketchEntity2);
    
    Vector<Constraint> constraints = this.createParallelConstraint(prims);    
    // Throws NoSuchElementException if the server returns no constraint.
    return (ParallelConstraint) constraints.firstElement();
  }
  
  public Vector<Constraint> createParallelConstraint(Vector<LineSketchPrimitive> lines)
  {
    NeoProperty args = new NeoProperty();
    
    NeoCommandHelper.addClientServerObjectsTo(args, "LineSketchPrimitives", lines);
    args.put("Sketch", this);
    
    NeoProperty response = this.execute("CreateParallelConstraint", args);

    Vector<Constraint> constraints = new Vector<Constraint>();
    Vector<ClientServerObjectKey> objkeyvec = response.getObjectKeyVector("ParallelConstraints", this.getObjectRegistry());
    
    for (int i = 0; i < objkeyvec.size(); i++)
    {
      ClientServerObjectKey bkey = objkeyvec.elementAt(i);
      ParallelConstraint constraint = (ParallelConstraint) bkey.getObject();
      constraints.add(constraint);
    }

    // Threshold is two because a parallel relation needs a pair. More than two journals the vector
    // form with no result bound. Exactly two journals the pair form bound to the first constraint.
    // Fewer than two journals nothing.
    if (lines.size() > 2) 
    {
      NeoJournableArgument argsArray[] = new NeoJournableArgument[]
          {
              new NeoJournalObjectVectorArg(lines)
          };
      
      this.methodToJournal("createParallelConstraint", argsArray, null, ParallelConstraint.class);
    }
    else if (2 == lines.size()) 
    {      
      NeoJournableArgument argsArray[] = new NeoJournableArgument[]
          {
              lines.elementAt(0),
              lines.elementAt(1)
          };
      
      this.methodToJournal("createParallelConstraint", argsArray, constraints.firstElement(), ParallelConstraint.class);
    }
    
    return constraints;
  }

  /**
   * Creates a Perpendicular Constraint to be added to a sketch.
   *
   * @param lineSketchEntity1 First line in the perpendicular relationship
   * @param lineSketchEntity2 Second line in the perpendicular relationship
   *
   * @return PerpendicularConstraint
   */
  public PerpendicularConstraint createPerpendicularConstraint(LineSketchPrimitive lineSketchEntity1, LineSketchPrimitive lineSketchEntity2)
  {
    // Uses separate argument keys instead of a vector, so only one pair per call is possible.
    NeoProperty args = new NeoProperty();
    args.put("LineSketchPrimitive1", lineSketchEntity1);
    args.put("LineSketchPrimitive2", lineSketchEntity2);
    args.put("Sketch", this);

    NeoProperty response = this.execute("CreatePerpendicularConstraint", args);

    ClientServerObjectKey newConstraintKey =
      response.getObjectKey("PerpendicularConstraint", this.getObjectRegistry());
    PerpendicularConstraint newConstraint =
      (PerpendicularConstraint) newConstraintKey.getObject();

    NeoJournableArgument argsArray[] = new NeoJournableArgument[] 
        {
            lineSketchEntity1, lineSketchEntity2
        };
    this.methodToJournal("createPerpendicularConstraint", argsArray, newConstraint, PerpendicularConstraint.class);

    return newConstraint;
  }

  /**
   * <b>WARNING:</b>This is a modifier API. Creates a new IncidenceConstraint between two sketch 
   * primitives.   
   *
   * @param sp1 
   *   The first sketch primitive of the sketch primitive pair for incidence
   *   constraint.
   * @param sp2 
   *   The second sketch primitive of the sketch primitive pair for incidence
   *   constraint.
   *
   * @return
   *   The incidence constraint between the two sketch primitives.
   */
  public IncidenceConstraint createIncidenceConstraint(SketchPrimitive sp1, SketchPrimitive sp2)
  {
    // Either primitive may be of any sketch primitive type. The server decides whether the pair is
    // valid.
    NeoProperty args = new NeoProperty();
    args.put("SketchPrimitive1", sp1);
    args.put("SketchPrimitive2", sp2);
    args.put("Sketch", this);

    NeoProperty response = this.execute("CreateIncidenceConstraint", args);

    ClientServerObjectKey newConstraintKey =
      response.getObjectKey("IncidenceConstraint", this.getObjectRegistry());

    IncidenceConstraint newConstraint =
      (IncidenceConstraint) newConstraintKey.getObject();

    // Journaled after the key is resolved, so a missing result throws before any entry is written.
    NeoJournableArgument argsArray[] = new NeoJournableArgument[] 
        {
            sp1, sp2
        };
    this.methodToJournal("createIncidenceConstraint", argsArray, newConstraint, IncidenceConstraint.class);

    return newConstraint;
  }
}
