package star.cadmodeler;
import java.util.Vector;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorArg;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.UserException;
import star.common.Selectable;
import star.locale.annotation.StarBean;

/**
 * Represents a 2D sketch.
 */

@StarBean(display="Sketch",
          hint="A 3D-CAD Sketch")
public class Sketch 
    extends CurveFeature implements Selectable 
{

    /** Create a Line in Sketch.   */
    public LineSketchPrimitive createLine( DoubleVector startCoordinates,
                                           PointSketchPrimitive endPoint)
    {
        // The end point is an existing primitive, so only the start is sent as coordinates. That
        // vector is overwritten in place with the values the server returns.
        LineSketchPrimitive newLine =
             createLine( startCoordinates, null, false, null, endPoint, true );

        // The journal arguments are built after creation, so a replay sees the start coordinates
        // as the server settled them, not as the caller first passed them.
        NeoJournableArgument[] argsArray = new NeoJournableArgument [] {
                    new DoubleVectorArg( startCoordinates ),
                    endPoint };
        // The new line is passed with the call so the journal entry is tied to the object it
        // produced.
        methodToJournal( "createLine", argsArray, newLine, LineSketchPrimitive.class );

        return newLine;

    }

    /** Create a Line in Sketch.   */
    public LineSketchPrimitive createLine( PointSketchPrimitive startPoint,
                                           PointSketchPrimitive endPoint)
    {
        // Both ends are existing points, so nothing is written back into caller data.
        LineSketchPrimitive newLine =
             createLine( null, startPoint, true, null, endPoint, true );

        NeoJournableArgument[] argsArray = new NeoJournableArgument [] {
                    startPoint,
                    endPoint };
        methodToJournal( "createLine", argsArray, newLine, LineSketchPrimitive.class );

        return newLine;

    }


    /** Create a Line in Sketch, journalling it only if journalCommand is set.   */
    public LineSketchPrimitive createLine( PointSketchPrimitive startPoint,
                                                     PointSketchPrimitive endPoint, boolean journalCommand)
    {
        // Same as the two-point overload, but the journal entry is written only when
        // journalCommand is true. The journalled createLines passes its own flag through here.
        LineSketchPrimitive newLine =
             createLine( null, startPoint, true, null, endPoint, true );

            if (journalCommand)
                {
                    NeoJournableArgument[] argsArray = new NeoJournableArgument [] {
                        startPoint,
                        endPoint };
                    methodToJournal( "createLine", argsArray, newLine, LineSketchPrimitive.class );

                }
        return newLine;

    }



    /** Create a Line in Sketch.
        If the point is false, then the coordinates represent
        the start/end of the line.  Otherwise, one of the Start/End point
        object will be used.
        */
    public LineSketchPrimitive createLine( DoubleVector startCoordinates,
                                           PointSketchPrimitive startPoint,
                                           boolean isStartPoint,
                                           DoubleVector endCoordinates,
                                           PointSketchPrimitive endPoint,
                                           boolean isEndPoint)
    {
        // Exactly one key is sent per end, chosen by its flag. The unused argument for that end is
        // never read and may be null. The Is* flags are always sent so the server knows which key
        // to look for.
        NeoProperty args = new NeoProperty();
        args.put("Sketch", this);
        if(isStartPoint)
            args.put("StartPoint", startPoint);
        else
            args.put("StartPointCoordinates", startCoordinates);
        args.put("IsStartPoint", isStartPoint);

        if(isEndPoint)
            args.put("EndPoint", endPoint);
        else
            args.put("EndPointCoordinates", endCoordinates);
        args.put("IsEndPoint", isEndPoint);

        NeoProperty response = execute("CreateLine", args);

        // When an end is given by coordinates, that vector must be non-null. It is cleared and
        // refilled from the response, so the caller ends up holding the coordinates the server
        // used.
        if(!isStartPoint)
        {
            startCoordinates.clear();
            startCoordinates.addAll( response.getDoubleVector("StartPointCoordinates"));
        }
        if(!isEndPoint)
        {
            endCoordinates.clear();
            endCoordinates.addAll( response.getDoubleVector("EndPointCoordinates"));
        }

        // The new line comes back as an object key. The cast throws ClassCastException if the key
        // resolves to another type.
        ClientServerObjectKey
            newLineEntityKey = response.getObjectKey("LineSketchPrimitive", getObjectRegistry() );

        LineSketchPrimitive newLine = (LineSketchPrimitive) newLineEntityKey.getObject();

        return newLine;

    }

 /** Creates a new set of lines.   */
    public void createLines(star.base.neo.DoubleVector coordinates, boolean close)
    {
        // Coordinates are flat x,y pairs, and an odd trailing value is ignored. For example, [0,0,
        // 3,0, 3,4] gives three points and two lines, or three lines with close set.
        Vector<PointSketchPrimitive> points = new Vector<PointSketchPrimitive>();
        int numPoints = coordinates.size() / 2;
        // setSize pre-fills with nulls so that set(i, ...) can fill by index.
        points.setSize(numPoints);

        // One two-element vector is refilled for each point rather than a new one being allocated
        // per point.
        DoubleVector coord = new DoubleVector();
        coord.setSize(2);

        for(int i=0; i < numPoints; i++)
        {
            coord.setComponent( 0, coordinates.getComponent(2*i) );
            coord.setComponent( 1, coordinates.getComponent(2*i + 1) );

            points.set(i, createPoint(coord));
        }

        // create the lines
        for(int i=0; i < numPoints -1; i++)
            createLine( points.get(i), points.get(i+1) );

        // Closing joins the first point to the last. It needs at least one point: with no pairs,
        // points.get(0) throws ArrayIndexOutOfBoundsException. With a single pair it requests a
        // line from the point to itself.
        if(close)
            createLine( points.get(0), points.get(numPoints - 1 ) );
    }

 /** Creates a new set of lines. Turns journalling on or off for the points and lines. */
    public void createLines(star.base.neo.DoubleVector coordinates, boolean close, boolean journalCommand)    
    {
        // Like the other createLines, but journalCommand controls journalling of every point and
        // line. Coincident segments are also rejected before their line is requested.
        Vector<PointSketchPrimitive> points = new Vector<PointSketchPrimitive>();
        int numPoints = coordinates.size() / 2;
        points.setSize(numPoints);

        DoubleVector coord = new DoubleVector();
        coord.setSize(2);

        for(int i=0; i < numPoints; i++)
        {
            coord.setComponent( 0, coordinates.getComponent(2*i) );
            coord.setComponent( 1, coordinates.getComponent(2*i + 1) );

            // All points are created before any length check. A later UserException therefore
            // leaves these points, and any lines already made, in place.
            points.set(i, createPoint(coord, journalCommand));
        }

        // create the lines
        for(int i=0; i < numPoints -1; i++)
        {
            // Lengths use the coordinates stored on the created points, not the input array. Only
            // the first two components are read, as x and y.
            DoubleVector first = points.get(i).getPoint();
            DoubleVector second = points.get(i+1).getPoint();
            double [] f_coord = first.toDoubleArray();
            double [] s_coord = second.toDoubleArray();
            // This is the planar distance; for (0,0) and (3,4) it is 5. Any pair closer than 1e-08
            // aborts the rest of the call.
            double len = Math.sqrt( (s_coord[0] - f_coord[0])*(s_coord[0] - f_coord[0]) +
                               (s_coord[1] - f_coord[1])*(s_coord[1] - f_coord[1]) );

            // Points closer than this are treated as coincident.

            if(len < 1e-08)
            {
                throw new UserException("Line creation failed. Points are coincident.");
            }
            createLine( points.get(i), points.get(i+1) , journalCommand);
        }

        // The closing segment gets the same check. With a single point, first and last are the
        // same point, so len is 0 and this always throws. With no points, get(0) throws
        // ArrayIndexOutOfBoundsException first.
        if(close)
        {
            DoubleVector first = points.get(0).getPoint();
            DoubleVector second = points.get(numPoints - 1 ).getPoint();
            double [] f_coord = first.toDoubleArray();
            double [] s_coord = second.toDoubleArray();
            double len = Math.sqrt( (s_coord[0] - f_coord[0])*(s_coord[0] - f_coord[0]) +
                               (s_coord[1] - f_coord[1])*(s_coord[1] - f_coord[1]) );

            if(len < 1e-08)
            {
                throw new UserException("Line creation failed. Points are coincident.");
            }
            createLine( points.get(0), points.get(numPoints - 1 ), journalCommand );
        }
    }


    /** Creates a rectangle based on two point coordinates representing opposite corners.
        */
    public void createRectangle( DoubleVector corner1Coordinates,
                                 DoubleVector corner2Coordinates )
    {
      // The six-argument createRectangle never writes back into the corner vectors, so the journal
      // records them exactly as passed.
      createRectangle(corner1Coordinates, null, false, corner2Coordinates, null, false);

      NeoJournableArgument[] argsArray = new NeoJournableArgument [] {
                    new DoubleVectorArg( corner1Coordinates ),
                    new DoubleVectorArg( corner2Coordinates ) };
      // No object is returned, so only the call and its arguments are journalled.
      methodToJournal("createRectangle", argsArray);


    }

    /** Creates a rectangle based on two opposite corners.
        */
    public void createRectangle( PointSketchPrimitive cornerPoint1,
                                 DoubleVector corner2Coordinates )
    {
      // The first corner is an existing point and the opposite corner is given by coordinates.
      createRectangle(null, cornerPoint1, true, corner2Coordinates, null, false);


      NeoJournableArgument[] argsArray = new NeoJournableArgument [] {
                    cornerPoint1,
                    new DoubleVectorArg( corner2Coordinates ) };
      methodToJournal("createRectangle", argsArray);

    }

    /** Creates a rectangle based on two opposite corners.
        */
    public void createRectangle( DoubleVector corner1Coordinates,
                                 PointSketchPrimitive cornerPoint2 )
    {
      // The first corner is given by coordinates and the opposite corner is an existing point.
      createRectangle(corner1Coordinates, null, false, null, cornerPoint2, true);

      NeoJournableArgument[] argsArray = new NeoJournableArgument [] {
                    new DoubleVectorArg( corner1Coordinates ),
                    cornerPoint2 };
      methodToJournal("createRectangle", argsArray);

    }

    /** Creates a rectangle based on two opposite corner points.
        */
    public void createRectangle( PointSketchPrimitive cornerPoint1,
                                 PointSketchPrimitive cornerPoint2)
    {
      createRectangle(null, cornerPoint1, true, null, cornerPoint2, true);

      NeoJournableArgument[] argsArray = new NeoJournableArgument [] {
                    cornerPoint1,
                    cornerPoint2 };
      methodToJournal("createRectangle", argsArray);
    }

    /** Creates a rectangle based on two point coordinates representing opposite corners.
        If the point is false, then the coordinates are used. Otherwise, the cornerPoint* objects will be used.
        */
    public void createRectangle( DoubleVector corner1Coordinates,
                                 PointSketchPrimitive cornerPoint1,
                                 boolean isCornerPoint1,
                                 DoubleVector corner2Coordinates,
                                 PointSketchPrimitive cornerPoint2,
                                 boolean isCornerPoint2)
    {
        // Only two opposite corners are sent, and the second one goes under the CornerPoint3 keys.
        // The response is discarded, so callers get no rectangle object back and no coordinates
        // are updated.
        NeoProperty args = new NeoProperty();

        args.put("IsCornerPoint1", isCornerPoint1);
        args.put("Sketch", this);
        if(isCornerPoint1)
            args.put("CornerPoint1", cornerPoint1);
        else
            args.put("CornerPoint1Coordinates", corner1Coordinates);

        args.put("IsCornerPoint3", isCornerPoint2);
        if(isCornerPoint2)
            args.put("CornerPoint3", cornerPoint2);
        else
            args.put("CornerPoint3Coordinates", corner2Coordinates);

        execute("CreateRectangle", args);
    }


    /** Creates a circle.   */
    public CircleSketchPrimitive createCircle( DoubleVector centerCoordinates,
                                   double radius )
    {
        // The center coordinates are rewritten from the server before they are journalled, so the
        // journal holds the settled center.
        CircleSketchPrimitive newCircle = createCircle(centerCoordinates, null, false, radius);
        NeoJournableArgument[] argsArray = new NeoJournableArgument [] {
                new DoubleVectorArg( centerCoordinates ),
                new NeoDoubleArg(radius) };
        // The new circle is journalled with the call, in the same way as for lines.
        methodToJournal( "createCircle", argsArray, newCircle, CircleSketchPrimitive.class);
        return newCircle;
    }

    /** Creates a circle.  */
    public CircleSketchPrimitive createCircle( PointSketchPrimitive centerPoint,
                                   double radius )
    {
        // The center is an existing point, so only the radius is sent as a plain value.
        CircleSketchPrimitive newCircle = createCircle(null, centerPoint, true, radius);
        NeoJournableArgument[] argsArray = new NeoJournableArgument [] {
                centerPoint,
                new NeoDoubleArg(radius) };
        methodToJournal( "createCircle", argsArray, newCircle, CircleSketchPrimitive.class);
        return newCircle;
    }


    /** Creates a circle.  */
    public CircleSketchPrimitive createCircle( DoubleVector centerCoordinates,
                                   PointSketchPrimitive centerPoint,
                                   boolean isCenterPoint,
                                   double radius)
    {
        // The radius is sent as given. The center is sent either as a point or as coordinates,
        // picked by isCenterPoint, and the other argument may be null.
        NeoProperty args = new NeoProperty();
        args.put("Sketch", this);

        args.put("Radius", radius);
        args.put("IsCenterPoint", isCenterPoint);
        if(isCenterPoint)
            args.put("CenterPoint", centerPoint);
        else
            args.put("CenterPointCoordinates", centerCoordinates);

        NeoProperty response = execute("CreateCircle", args);

        // When the center is given by coordinates, centerCoordinates must be non-null; it is
        // cleared and refilled from the response.
        if(!isCenterPoint)
        {
            centerCoordinates.clear();
            centerCoordinates.addAll( response.getDoubleVector("CenterPointCoordinates"));
        }

        radius = response.getDouble("Radius");

        // The new circle is resolved from its object key. The cast throws ClassCastException if
        // the key names another type.
        ClientServerObjectKey
            newCircleEntityKey = response.getObjectKey("CircleSketchPrimitive", getObjectRegistry());

        CircleSketchPrimitive newCircle = (CircleSketchPrimitive) newCircleEntityKey.getObject();

        return newCircle;
    }

    /** Creates a circular arc.  */
    public CircularArcSketchPrimitive createCircularArc( DoubleVector centerCoordinates,
                                       DoubleVector point1Coordinates,
                                       DoubleVector point2Coordinates)
    {
        // All three positions are given by coordinates, and each vector is refreshed from the
        // server before it is journalled.
        CircularArcSketchPrimitive arc = createCircularArc( centerCoordinates, null, false, point1Coordinates, null, false,
                                                  point2Coordinates, null, false);

        NeoJournableArgument[] argsArray = new NeoJournableArgument [] {
                new DoubleVectorArg(centerCoordinates),
                new DoubleVectorArg(point1Coordinates),
                new DoubleVectorArg(point2Coordinates) };

        methodToJournal( "createCircularArc", argsArray, arc, CircularArcSketchPrimitive.class );

        return arc;
    }

    /** Creates a circular arc.  */
    public CircularArcSketchPrimitive createCircularArc( DoubleVector centerCoordinates,
                                       DoubleVector point1Coordinates,
                                       PointSketchPrimitive point2)
    {
        // The second point is an existing primitive; the center and first point are coordinates
        // that get rewritten in place.
        CircularArcSketchPrimitive arc = createCircularArc( centerCoordinates, null, false, point1Coordinates, null, false,
                                                  null, point2, true);

        NeoJournableArgument[] argsArray = new NeoJournableArgument [] {
                new DoubleVectorArg(centerCoordinates),
                new DoubleVectorArg(point1Coordinates),
                point2 };
        methodToJournal( "createCircularArc", argsArray,  arc, CircularArcSketchPrimitive.class);

        return arc;
    }


    /** Creates a circular arc.  */
    public CircularArcSketchPrimitive createCircularArc( DoubleVector centerCoordinates,
                                       PointSketchPrimitive point1,
                                       DoubleVector point2Coordinates)
    {
        CircularArcSketchPrimitive arc = createCircularArc( centerCoordinates, null, false, null, point1, true,
                                                  point2Coordinates, null, false);
        NeoJournableArgument[] argsArray = new NeoJournableArgument [] {
                new DoubleVectorArg(centerCoordinates),
                point1,
                new DoubleVectorArg(point2Coordinates) };
        methodToJournal( "createCircularArc", argsArray,  arc, CircularArcSketchPrimitive.class);

        return arc;
    }

    /** Creates a circular arc.  */
    public CircularArcSketchPrimitive createCircularArc( DoubleVector centerCoordinates,
                                       PointSketchPrimitive point1,
                                       PointSketchPrimitive point2)
    {
        CircularArcSketchPrimitive arc = createCircularArc( centerCoordinates, null, false, null, point1, true,
                                                  null, point2, true);
        NeoJournableArgument[] argsArray = new NeoJournableArgument [] {
                new DoubleVectorArg(centerCoordinates),
                point1,
                point2 };
        methodToJournal( "createCircularArc", argsArray,  arc, CircularArcSketchPrimitive.class);

        return arc;
    }

    /** Creates a circular arc.  */
    public CircularArcSketchPrimitive createCircularArc( PointSketchPrimitive center,
                                       DoubleVector point1Coordinates,
                                       DoubleVector point2Coordinates)
    {
        // The center is an existing point; both arc ends are coordinates that get rewritten in
        // place.
        CircularArcSketchPrimitive arc = createCircularArc( null, center, true, point1Coordinates, null, false,
                                                  point2Coordinates, null, false);

        NeoJournableArgument[] argsArray = new NeoJournableArgument [] {
                center,
                new DoubleVectorArg(point1Coordinates),
                new DoubleVectorArg(point2Coordinates) };

        methodToJournal( "createCircularArc", argsArray, arc, CircularArcSketchPrimitive.class );

        return arc;
    }

    /** Creates a circular arc.  */
    public CircularArcSketchPrimitive createCircularArc( PointSketchPrimitive center,
                                       DoubleVector point1Coordinates,
                                       PointSketchPrimitive point2)
    {
        CircularArcSketchPrimitive arc = createCircularArc( null, center, true, point1Coordinates, null, false,
                                                  null, point2, true);

        NeoJournableArgument[] argsArray = new NeoJournableArgument [] {
                center,
                new DoubleVectorArg(point1Coordinates),
                point2 };

        methodToJournal( "createCircularArc", argsArray, arc, CircularArcSketchPrimitive.class );

        return arc;
    }


    /** Creates a circular arc.  */
    public CircularArcSketchPrimitive createCircularArc( PointSketchPrimitive center,
                                       PointSketchPrimitive point1,
                                       DoubleVector point2Coordinates)
    {
        CircularArcSketchPrimitive arc = createCircularArc( null, center, true, null, point1, true,
                                                  point2Coordinates, null, false);

        NeoJournableArgument[] argsArray = new NeoJournableArgument [] {
                center,
                point1,
                new DoubleVectorArg(point2Coordinates) };

        methodToJournal( "createCircularArc", argsArray, arc, CircularArcSketchPrimitive.class );

        return arc;
    }


    /** Creates a circular arc.  */
    public CircularArcSketchPrimitive createCircularArc( PointSketchPrimitive center,
                                       PointSketchPrimitive point1,
                                       PointSketchPrimitive point2)
    {
        // All three positions are existing points, so no caller vectors change.
        CircularArcSketchPrimitive arc = createCircularArc( null, center, true, null, point1, true,
                                                  null, point2, true);
        NeoJournableArgument[] argsArray = new NeoJournableArgument [] {
                center,
                point1,
                point2 };

        methodToJournal( "createCircularArc", argsArray, arc, CircularArcSketchPrimitive.class );

        return arc;
    }


    /** Creates a circular arc.  */
    public CircularArcSketchPrimitive createCircularArc( DoubleVector centerCoordinates,
                                       PointSketchPrimitive centerPoint,
                                       boolean isCenterPoint,
                                       DoubleVector point1Coordinates,
                                       PointSketchPrimitive point1,
                                       boolean isPoint1Point,
                                       DoubleVector point2Coordinates,
                                       PointSketchPrimitive point2,
                                       boolean isPoint2Point)
    {
        // Each of the three positions is sent under one key chosen by its flag. Points use
        // FirstPoint and SecondPoint, while coordinates use Point1Coordinates and
        // Point2Coordinates. The unused argument for each position may be null.
        NeoProperty args = new NeoProperty();

        args.put("IsCenterPoint", isCenterPoint);
        args.put("Sketch", this);
        if(isCenterPoint)
            args.put("CenterPoint", centerPoint);
        else
            args.put("CenterPointCoordinates", centerCoordinates);

        args.put("IsPoint1Point", isPoint1Point);
        if( isPoint1Point )
            args.put("FirstPoint", point1);
        else
            args.put("Point1Coordinates", point1Coordinates);

        args.put("IsPoint2Point", isPoint2Point);
        if( isPoint2Point )
            args.put("SecondPoint", point2);
        else
            args.put("Point2Coordinates", point2Coordinates);

        NeoProperty response = execute("CreateCircularArc", args);

        ClientServerObjectKey
            newCircularArcEntityKey = response.getObjectKey("CircularArcSketchPrimitive", getObjectRegistry() );

        // The arc is resolved before any coordinates are written back. If the cast fails, the
        // caller's vectors are left unchanged.
        CircularArcSketchPrimitive newArc = (CircularArcSketchPrimitive) newCircularArcEntityKey.getObject();

        // Each position given by coordinates must have a non-null vector, which is replaced with
        // the value from the response.
        if(!isCenterPoint)
        {
            centerCoordinates.clear();
            centerCoordinates.addAll( response.getDoubleVector("CenterPointCoordinates"));
        }
        if( !isPoint1Point )
        {
            point1Coordinates.clear();
            point1Coordinates.addAll( response.getDoubleVector("Point1Coordinates"));
        }
        if( !isPoint2Point )
        {
            point2Coordinates.clear();
            point2Coordinates.addAll( response.getDoubleVector("Point2Coordinates"));
        }

        return newArc;
    }

    /** Creates a three point circular arc.  */
    public CircularArcSketchPrimitive createThreePointCircularArc( DoubleVector centerCoordinates,
                                       DoubleVector point1Coordinates,
                                       DoubleVector point2Coordinates)
    {
        // These overloads are journalled under createThreePointCircularArc, with arguments in the
        // order center, first point, second point.
        CircularArcSketchPrimitive arc = createCircularArc( centerCoordinates, null, false, point1Coordinates, null, false,
                                                  point2Coordinates, null, false);

        NeoJournableArgument[] argsArray = new NeoJournableArgument [] {
                new DoubleVectorArg(centerCoordinates),
                new DoubleVectorArg(point1Coordinates),
                new DoubleVectorArg(point2Coordinates) };

        // The journal arguments are built after creation, so coordinate vectors carry the server's
        // values.
        methodToJournal( "createThreePointCircularArc", argsArray, arc, CircularArcSketchPrimitive.class );

        return arc;
    }

    /** Creates a three point circular arc.  */
    public CircularArcSketchPrimitive createThreePointCircularArc( DoubleVector centerCoordinates,
                                       DoubleVector point1Coordinates,
                                       PointSketchPrimitive point2)
    {
        CircularArcSketchPrimitive arc = createCircularArc( centerCoordinates, null, false, point1Coordinates, null, false,
                                                  null, point2, true);

        NeoJournableArgument[] argsArray = new NeoJournableArgument [] {
                new DoubleVectorArg(centerCoordinates),
                new DoubleVectorArg(point1Coordinates),
                point2 };
        methodToJournal( "createThreePointCircularArc", argsArray,  arc, CircularArcSketchPrimitive.class);

        return arc;
    }


    /** Creates a three point circular arc.  */
    public CircularArcSketchPrimitive createThreePointCircularArc( DoubleVector centerCoordinates,
                                       PointSketchPrimitive point1,
                                       DoubleVector point2Coordinates)
    {
        CircularArcSketchPrimitive arc = createCircularArc( centerCoordinates, null, false, null, point1, true,
                                                  point2Coordinates, null, false);
        NeoJournableArgument[] argsArray = new NeoJournableArgument [] {
                new DoubleVectorArg(centerCoordinates),
                point1,
                new DoubleVectorArg(point2Coordinates) };
        methodToJournal( "createThreePointCircularArc", argsArray,  arc, CircularArcSketchPrimitive.class);

        return arc;
    }

    /** Creates a three point circular arc.  */
    public CircularArcSketchPrimitive createThreePointCircularArc( DoubleVector centerCoordinates,
                                       PointSketchPrimitive point1,
                                       PointSketchPrimitive point2)
    {
        CircularArcSketchPrimitive arc = createCircularArc( centerCoordinates, null, false, null, point1, true,
                                                  null, point2, true);
        NeoJournableArgument[] argsArray = new NeoJournableArgument [] {
                new DoubleVectorArg(centerCoordinates),
                point1,
                point2 };
        methodToJournal( "createThreePointCircularArc", argsArray,  arc, CircularArcSketchPrimitive.class);

        return arc;
    }

    /** Creates a three point circular arc.  */
    public CircularArcSketchPrimitive createThreePointCircularArc( PointSketchPrimitive center,
                                       DoubleVector point1Coordinates,
                                       DoubleVector point2Coordinates)
    {
        CircularArcSketchPrimitive arc = createCircularArc( null, center, true, point1Coordinates, null, false,
                                                  point2Coordinates, null, false);

        NeoJournableArgument[] argsArray = new NeoJournableArgument [] {
                center,
                new DoubleVectorArg(point1Coordinates),
                new DoubleVectorArg(point2Coordinates) };

        methodToJournal( "createThreePointCircularArc", argsArray, arc, CircularArcSketchPrimitive.class );

        return arc;
    }

    /** Creates a three point circular arc.  */
    public CircularArcSketchPrimitive createThreePointCircularArc( PointSketchPrimitive center,
                                       DoubleVector point1Coordinates,
                                       PointSketchPrimitive point2)
    {
        CircularArcSketchPrimitive arc = createCircularArc( null, center, true, point1Coordinates, null, false,
                                                  null, point2, true);

        NeoJournableArgument[] argsArray = new NeoJournableArgument [] {
                center,
                new DoubleVectorArg(point1Coordinates),
                point2 };

        methodToJournal( "createThreePointCircularArc", argsArray, arc, CircularArcSketchPrimitive.class );

        return arc;
    }


    /** Creates a three point circular arc.  */
    public CircularArcSketchPrimitive createThreePointCircularArc( PointSketchPrimitive center,
                                       PointSketchPrimitive point1,
                                       DoubleVector point2Coordinates)
    {
        CircularArcSketchPrimitive arc = createCircularArc( null, center, true, null, point1, true,
                                                  point2Coordinates, null, false);

        NeoJournableArgument[] argsArray = new NeoJournableArgument [] {
                center,
                point1,
                new DoubleVectorArg(point2Coordinates) };

        methodToJournal( "createThreePointCircularArc", argsArray, arc, CircularArcSketchPrimitive.class );

        return arc;
    }


    /** Creates a three point circular arc.  */
    public CircularArcSketchPrimitive createThreePointCircularArc( PointSketchPrimitive center,
                                       PointSketchPrimitive point1,
                                       PointSketchPrimitive point2)
    {
        CircularArcSketchPrimitive arc = createCircularArc( null, center, true, null, point1, true,
                                                  null, point2, true);
        NeoJournableArgument[] argsArray = new NeoJournableArgument [] {
                center,
                point1,
                point2 };

        methodToJournal( "createThreePointCircularArc", argsArray, arc, CircularArcSketchPrimitive.class );

        return arc;
    }


    /** Creates a three point circular arc.  */
    public CircularArcSketchPrimitive createThreePointCircularArc( DoubleVector centerCoordinates,
                                       PointSketchPrimitive centerPoint,
                                       boolean isCenterPoint,
                                       DoubleVector point1Coordinates,
                                       PointSketchPrimitive point1,
                                       boolean isPoint1Point,
                                       DoubleVector point2Coordinates,
                                       PointSketchPrimitive point2,
                                       boolean isPoint2Point)
    {
        // Same argument layout and keys as the nine-argument createCircularArc, but sent as the
        // CreateThreePointCircularArc command.
        NeoProperty args = new NeoProperty();

        args.put("IsCenterPoint", isCenterPoint);
        args.put("Sketch", this);
        if(isCenterPoint)
            args.put("CenterPoint", centerPoint);
        else
            args.put("CenterPointCoordinates", centerCoordinates);

        args.put("IsPoint1Point", isPoint1Point);
        if( isPoint1Point )
            args.put("FirstPoint", point1);
        else
            args.put("Point1Coordinates", point1Coordinates);

        args.put("IsPoint2Point", isPoint2Point);
        if( isPoint2Point )
            args.put("SecondPoint", point2);
        else
            args.put("Point2Coordinates", point2Coordinates);

        NeoProperty response = execute("CreateThreePointCircularArc", args);

        ClientServerObjectKey
            newCircularArcEntityKey = response.getObjectKey("CircularArcSketchPrimitive", getObjectRegistry() );

        // The arc is resolved before any write-back. A failed cast leaves the caller's vectors
        // untouched.
        CircularArcSketchPrimitive newArc = (CircularArcSketchPrimitive) newCircularArcEntityKey.getObject();

        // Vectors for positions given by coordinates must be non-null; each is cleared and
        // refilled from the response.
        if(!isCenterPoint)
        {
            centerCoordinates.clear();
            centerCoordinates.addAll( response.getDoubleVector("CenterPointCoordinates"));
        }
        if( !isPoint1Point )
        {
            point1Coordinates.clear();
            point1Coordinates.addAll( response.getDoubleVector("Point1Coordinates"));
        }
        if( !isPoint2Point )
        {
            point2Coordinates.clear();
            point2Coordinates.addAll( response.getDoubleVector("Point2Coordinates"));
        }

        return newArc;
    }

}
