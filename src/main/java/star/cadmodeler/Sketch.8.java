package star.cadmodeler;
import java.util.Vector;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorArg;
import star.base.neo.IntVector;
import star.base.neo.IntVectorArg;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.common.Selectable;
import star.locale.annotation.StarBean;

/**
 * A 3D-CAD sketch that creates its primitives and constraints by running named commands. After
 * each command, it records the Java call through methodToJournal. Most primitives have two
 * overloads: one takes PointSketchPrimitive objects, the other takes their integer ids.
 */
@StarBean(display = "Sketch", hint = "A 3D-CAD Sketch")
public class Sketch extends CurveFeature implements Selectable {

    /**
     * Generates an EllipseSketchPrimitive in a 3D-CAD sketch.
     * @param id The user-defined Id.
     * @param centerPointId The ID for the desired PointSketchPrimitive to be used as the center.
     * @param majorRadius The major radius of the ellipse
     * @param minorRadius The minor radius of the ellipse
     * @param axis Axis along which the major radius is measured
     * @return The EllipseSketchPrimitive generated.
     */
    public EllipseSketchPrimitive addEllipseToSketch(int id,
                                                     int centerPointId,
                                                     double majorRadius,
                                                     double minorRadius,
                                                     DoubleVector axis) {
        // Every add method here follows the same steps. It collects named arguments, runs one
        // command, resolves the created object from the response, and then journals the call.
        final NeoProperty args = new NeoProperty();
        // The sketch itself is passed so the command knows which sketch receives the new
        // primitive.
        args.put("Sketch", this);
        args.put("CenterId", centerPointId);
        args.put("MajorRadius", majorRadius);
        args.put("MinorRadius", minorRadius);
        args.put("Axis", axis);
        args.put("Id", id);
        // The response is the only place the new primitive is reported back. Nothing is created on
        // this side before the command runs.
        final NeoProperty response = execute("AddEllipseToSketch", args);
        // The key is looked up under the primitive's type name and resolved through this object's
        // registry.
        ClientServerObjectKey newEntityKey = response.getObjectKey("EllipseSketchPrimitive", getObjectRegistry());
        // The cast relies on the key naming an EllipseSketchPrimitive. Any other type would make
        // it throw ClassCastException.
        final EllipseSketchPrimitive newCircle = (EllipseSketchPrimitive) newEntityKey.getObject();
        // Numbers and vectors are wrapped in Neo*Arg types so they can sit in the journal array.
        // The order repeats the Java parameters, not the command keys.
        NeoJournableArgument[] argsArray = {new NeoIntArg(id), new NeoIntArg(centerPointId), new NeoDoubleArg(majorRadius), new NeoDoubleArg(minorRadius), new DoubleVectorArg(axis)};
        // Journaling comes after execute because the call is recorded together with the object it
        // returned.
        methodToJournal("addEllipseToSketch", argsArray, newCircle, EllipseSketchPrimitive.class);
        return newCircle;
    }

    /**
     * Generates an EllipticalArcSketchPrimitive in a 3D-CAD sketch.
     * @param id The user-defined Id.
     * @param centerPoint The PointSketchPrimitive to be used as the center.
     * @param startPoint The PointSketchPrimitive to be used as the start point.
     * @param endPoint The PointSketchPrimitive to be used as the end point.
     * @param majorRadius The major radius of the ellipse
     * @param minorRadius The minor radius of the ellipse
     * @param axis Axis along which the major radius is measured
     * @return The %EllipticalArcSketchPrimitive generated.
     */
    public EllipticalArcSketchPrimitive addEllipticalArcToSketch(int id,
                                                                 PointSketchPrimitive centerPoint,
                                                                 PointSketchPrimitive startPoint,
                                                                 PointSketchPrimitive endPoint,
                                                                 double majorRadius,
                                                                 double minorRadius,
                                                                 DoubleVector axis)
    {
        final NeoProperty args = new NeoProperty();
        args.put("Sketch", this);
        args.put("Center", centerPoint);
        args.put("StartPoint", startPoint);
        args.put("EndPoint", endPoint);
        args.put("MajorRadius", majorRadius);
        args.put("MinorRadius", minorRadius);
        args.put("Axis", axis);
        args.put("Id", id);
        // This is the same command name as the id-based overload below. Which form is meant is
        // carried only by the keys Center, StartPoint and EndPoint.
        final NeoProperty response = execute("AddEllipticalArcToSketch", args);
        ClientServerObjectKey newEntityKey = response.getObjectKey("EllipticalArcSketchPrimitive", getObjectRegistry());
        final EllipticalArcSketchPrimitive newCircle = (EllipticalArcSketchPrimitive) newEntityKey.getObject();
        // The point objects go into the journal array unwrapped, since they are journable
        // arguments themselves. Only the ints, doubles and the axis vector need wrapping.
        NeoJournableArgument[] argsArray = {new NeoIntArg(id), centerPoint, startPoint, endPoint, new NeoDoubleArg(majorRadius), new NeoDoubleArg(minorRadius), new DoubleVectorArg(axis)};
        // The returned arc is recorded as the result of the journaled call, typed as
        // EllipticalArcSketchPrimitive.
        methodToJournal("addEllipticalArcToSketch", argsArray, newCircle, EllipticalArcSketchPrimitive.class);
        return newCircle;
    }

    /**
     * Generates an EllipticalArcSketchPrimitive in a 3D-CAD sketch.
     * @param id The user-defined Id.
     * @param centerPointId The ID for the desired PointSketchPrimitive to be used as the center.
     * @param startPointId The ID for the desired PointSketchPrimitive to be used as the start point.
     * @param endPointId The ID for the desired PointSketchPrimitive to be used as the end point.
     * @param majorRadius The major radius of the ellipse
     * @param minorRadius The minor radius of the ellipse
     * @param axis Axis along which the major radius is measured
     * @return The EllipticalArcSketchPrimitive generated.
     */
    public EllipticalArcSketchPrimitive addEllipticalArcToSketch(int id,
                                                                 int centerPointId,
                                                                 int startPointId,
                                                                 int endPointId,
                                                                 double majorRadius,
                                                                 double minorRadius,
                                                                 DoubleVector axis)
    {
        final NeoProperty args = new NeoProperty();
        args.put("Sketch", this);
        // The ids are sent under the keys CenterId, StartPointId and EndPointId, while the object
        // overload uses Center, StartPoint and EndPoint. Both overloads run
        // AddEllipticalArcToSketch, so the key names are what tell the two forms apart.
        args.put("CenterId", centerPointId);
        args.put("StartPointId", startPointId);
        args.put("EndPointId", endPointId);
        args.put("MajorRadius", majorRadius);
        args.put("MinorRadius", minorRadius);
        args.put("Axis", axis);
        args.put("Id", id);
        final NeoProperty response = execute("AddEllipticalArcToSketch", args);
        ClientServerObjectKey newEntityKey = response.getObjectKey("EllipticalArcSketchPrimitive", getObjectRegistry());
        final EllipticalArcSketchPrimitive newCircle = (EllipticalArcSketchPrimitive) newEntityKey.getObject();
        // Every point reference here is an int, so the journal holds three NeoIntArg entries where
        // the object overload holds the point objects.
        NeoJournableArgument[] argsArray = {new NeoIntArg(id), new NeoIntArg(centerPointId), new NeoIntArg(startPointId), new NeoIntArg(endPointId), new NeoDoubleArg(majorRadius), new NeoDoubleArg(minorRadius), new DoubleVectorArg(axis)};
        methodToJournal("addEllipticalArcToSketch", argsArray, newCircle, EllipticalArcSketchPrimitive.class);
        return newCircle;
    }

    /**
     * Generates an interpolation spline sketch primitive through the given spline points in a 3D-CAD sketch.
     * @param id The user-defined Id.
     * @param splinePoints Vector of %PointSketchPrimitive to be used as spline points.
     * @param isPeriodic Sets whether the spline should be periodic.
     * @return The %SplineSketchPrimitive generated.
     */
    public  SplineSketchPrimitive addInterpolationSplineToSketch(int id,
                                                                 Vector<PointSketchPrimitive> splinePoints,
                                                                 boolean isPeriodic) {
        // Only the sketch, the id, the periodic flag and the points are sent. No knot or
        // control-point data is given, unlike addSplineToSketch.
        final NeoProperty args = new NeoProperty();
        args.put("Sketch", this);
        args.put("Id", id);
        args.put("IsPeriodic", isPeriodic);
        // The points are added as a list of client-server objects through NeoCommandHelper rather
        // than with a plain put.
        NeoCommandHelper.addClientServerObjectsTo(args, "SplinePoints", splinePoints);
        final NeoProperty response = execute("AddInterpolationSplineToSketch", args);
        ClientServerObjectKey newEntityKey = response.getObjectKey("SplineSketchPrimitive", getObjectRegistry());
        final SplineSketchPrimitive newSpline = (SplineSketchPrimitive) newEntityKey.getObject();
        // The whole Vector is journaled as one object-vector argument, matching the single Vector
        // parameter of this overload.
        NeoJournableArgument[] argsArray = {new NeoIntArg(id), new NeoJournalObjectVectorArg(splinePoints), new NeoBoolArg(isPeriodic)};
        methodToJournal("addInterpolationSplineToSketch", argsArray, newSpline, SplineSketchPrimitive.class);
        return newSpline;
    }

    /**
     * Generates an interpolation spline sketch primitive through the given spline points in a 3D-CAD sketch.
     * @param id The user-defined Id.
     * @param splinePoints Ids of the %PointSketchPrimitive objects to be used as spline points.
     * @param isPeriodic Sets whether the spline should be periodic.
     * @return The %SplineSketchPrimitive generated.
     */
    public  SplineSketchPrimitive addInterpolationSplineToSketch(int id,
                                                                 IntVector splinePoints,
                                                                 boolean isPeriodic) {
        // This uses the same command as the Vector overload. Only the key carrying the points
        // differs.
        final NeoProperty args = new NeoProperty();
        args.put("Sketch", this);
        args.put("Id", id);
        args.put("IsPeriodic", isPeriodic);
        // The id form sends an IntVector under SplinePointsIds. The object form instead passes the
        // points under SplinePoints through NeoCommandHelper.
        args.put("SplinePointsIds", splinePoints);
        final NeoProperty response = execute("AddInterpolationSplineToSketch", args);
        ClientServerObjectKey newEntityKey = response.getObjectKey("SplineSketchPrimitive", getObjectRegistry());
        final SplineSketchPrimitive newSpline = (SplineSketchPrimitive) newEntityKey.getObject();
        // Here splinePoints is an IntVector, so it is journaled as an IntVectorArg. That argument
        // type is what matches this overload rather than the Vector one.
        NeoJournableArgument[] argsArray = {new NeoIntArg(id), new IntVectorArg(splinePoints), new NeoBoolArg(isPeriodic)};
        methodToJournal("addInterpolationSplineToSketch", argsArray, newSpline, SplineSketchPrimitive.class);
        return newSpline;
    }

    /**
     * Generates a %SplineSketchPrimitive in a 3D-CAD sketch.
     * @param id The user-defined Id.
     * @param splinePoints Vector of PointSketchPrimitives to be used as spline points.
     * @param numControlPoints The number of control points.
     * @param splineControlPoints The control point values of the spline.
     * @param numKnots The number of knots.
     * @param splineKnotLocations The knot locations.
     * @param splineKnotMultiplicity The knot multiplicity.
     * @param degree The spline degree.
     * @param dimension Spline dimension.
     * @param knotType Spline knot type.
     * @param curveShape Spline curve shape.
     * @param isRational Causes a B-spline to be defined as a rational B-spline.
     * @param isPeriodic Causes a B-spline to be defined as a periodic B-spline.
     * @param isClosed Causes a B-spline to be defined as a closed B-spline.
     * @param splineEditMode Edit mode to be used for the Sketch spline.
     * @param splineRigidity Rigidity mode to be used for the Sketch spline.
     * @param hasDCMConstraints Whether the spline has dcm constraint.
     * @return The SplineSketchPrimitive generated.
     */
    public SplineSketchPrimitive addSplineToSketch(int id,
                                                        Vector<PointSketchPrimitive> splinePoints,
                                                        int numControlPoints,
                                                        DoubleVector splineControlPoints,
                                                        int numKnots,
                                                        DoubleVector splineKnotLocations,
                                                        IntVector splineKnotMultiplicity,
                                                        int degree,
                                                        int dimension,
                                                        int knotType,
                                                        int curveShape,
                                                        boolean isRational,
                                                        boolean isPeriodic,
                                                        boolean isClosed,
                                                        int splineEditMode,
                                                        int splineRigidity,
                                                        boolean hasDCMConstraints) {
        // The spline is fully described by the caller: points, control points, knots, degree and
        // flags all come in as arguments, and none are computed here.
        final NeoProperty args = new NeoProperty();
        args.put("Sketch", this);

        args.put("Id", id);
        // splinePoints goes through NeoCommandHelper as a list of objects. The id overload below
        // sends an IntVector under SplinePointsIds instead.
        NeoCommandHelper.addClientServerObjectsTo(args, "SplinePoints", splinePoints);
        // Each count is sent beside the vector it describes: NumControlPoints with ControlPoints,
        // and NumKnots with KnotLocations and KnotMultiplicity. Nothing in this method compares a
        // count with its vector's length.
        args.put("NumControlPoints", numControlPoints);
        args.put("NumKnots", numKnots);
        args.put("ControlPoints", splineControlPoints);
        args.put("KnotLocations", splineKnotLocations);
        args.put("KnotMultiplicity", splineKnotMultiplicity);
        args.put("Degree", degree);
        args.put("Dimension", dimension);
        // knotType, curveShape, splineEditMode and splineRigidity are passed on as plain ints. No
        // value is interpreted or range-checked on this side.
        args.put("KnotType", knotType);
        args.put("CurveShape", curveShape);
        args.put("IsPeriodic", isPeriodic);
        args.put("IsRational", isRational);
        args.put("IsClosed", isClosed);
        args.put("SplineEditMode", splineEditMode);
        args.put("SplineRigidity", splineRigidity);
        // hasDCMConstraints is sent under the key HasConstraint. Renaming the Java parameter does
        // not change what the command receives.
        args.put("HasConstraint", hasDCMConstraints);
        final NeoProperty response = execute("AddSplineToSketch", args);
        ClientServerObjectKey newEntityKey = response.getObjectKey("SplineSketchPrimitive", getObjectRegistry());
        final SplineSketchPrimitive newSpline = (SplineSketchPrimitive) newEntityKey.getObject();
        // The journal order follows the Java parameter list, not the put order above. IsPeriodic
        // is put before IsRational, but isRational comes first here. Reordering the puts changes
        // nothing in this array, while reordering this array would no longer match the signature
        // of addSplineToSketch.
        NeoJournableArgument[] argsArray = {new NeoIntArg(id), new NeoJournalObjectVectorArg(splinePoints), new NeoIntArg(numControlPoints), new DoubleVectorArg(splineControlPoints), new NeoIntArg(numKnots), new DoubleVectorArg(splineKnotLocations), new IntVectorArg(splineKnotMultiplicity), new NeoIntArg(degree), new NeoIntArg(dimension), new NeoIntArg(knotType), new NeoIntArg(curveShape), new NeoBoolArg(isRational), new NeoBoolArg(isPeriodic), new NeoBoolArg(isClosed), new NeoIntArg(splineEditMode), new NeoIntArg(splineRigidity), new NeoBoolArg(hasDCMConstraints)};
        methodToJournal("addSplineToSketch", argsArray, newSpline, SplineSketchPrimitive.class);
        return newSpline;
    }

    /**
     * Generates a %SplineSketchPrimitive in a 3D-CAD sketch.
     * @param id The user-defined Id.
     * @param splinePointsId Vector of PointSketchPrimitives Id to be used as spline points.
     * @param numControlPoints The number of control points.
     * @param splineControlPoints The control point values of the spline.
     * @param numKnots The number of knots.
     * @param splineKnotLocations The knot locations.
     * @param splineKnotMultiplicity The knot multiplicity.
     * @param degree The spline degree.
     * @param dimension Spline dimension.
     * @param knotType Spline knot type.
     * @param curveShape Spline curve shape.
     * @param isRational Causes a B-spline to be defined as a rational B-spline.
     * @param isPeriodic Causes a B-spline to be defined as a periodic B-spline.
     * @param isClosed Causes a B-spline to be defined as a closed B-spline.
     * @param splineEditMode Edit mode to be used for the Sketch spline.
     * @param splineRigidity Rigidity mode to be used for the Sketch spline.
     * @param hasDCMConstraints Whether the spline has dcm constraint.
     * @return The %SplineSketchPrimitive generated.
     */
    public SplineSketchPrimitive addSplineToSketch(int id,
                                                        IntVector splinePointsId,
                                                        int numControlPoints,
                                                        DoubleVector splineControlPoints,
                                                        int numKnots,
                                                        DoubleVector splineKnotLocations,
                                                        IntVector splineKnotMultiplicity,
                                                        int degree,
                                                        int dimension,
                                                        int knotType,
                                                        int curveShape,
                                                        boolean isRational,
                                                        boolean isPeriodic,
                                                        boolean isClosed,
                                                        int splineEditMode,
                                                        int splineRigidity,
                                                        boolean hasDCMConstraints) {
        // This is the id-based twin of the method above. Only the points key and its value type
        // differ.
        final NeoProperty args = new NeoProperty();
        args.put("Sketch", this);

        args.put("Id", id);
        // The point ids are sent as they are, so no point objects need resolving on this side
        // before the command runs.
        args.put("SplinePointsIds", splinePointsId);
        args.put("NumControlPoints", numControlPoints);
        args.put("NumKnots", numKnots);
        args.put("ControlPoints", splineControlPoints);
        args.put("KnotLocations", splineKnotLocations);
        args.put("KnotMultiplicity", splineKnotMultiplicity);
        args.put("Degree", degree);
        args.put("Dimension", dimension);
        args.put("KnotType", knotType);
        args.put("CurveShape", curveShape);
        args.put("IsPeriodic", isPeriodic);
        args.put("IsRational", isRational);
        args.put("IsClosed", isClosed);
        args.put("SplineEditMode", splineEditMode);
        args.put("SplineRigidity", splineRigidity);
        args.put("HasConstraint", hasDCMConstraints);
        final NeoProperty response = execute("AddSplineToSketch", args);
        ClientServerObjectKey newEntityKey = response.getObjectKey("SplineSketchPrimitive", getObjectRegistry());
        final SplineSketchPrimitive newSpline = (SplineSketchPrimitive) newEntityKey.getObject();
        // The journal layout is the same as in the object overload except for the second slot.
        // That slot is an IntVectorArg of ids, matching this overload's IntVector parameter.
        NeoJournableArgument[] argsArray = {new NeoIntArg(id), new IntVectorArg(splinePointsId), new NeoIntArg(numControlPoints), new DoubleVectorArg(splineControlPoints), new NeoIntArg(numKnots), new DoubleVectorArg(splineKnotLocations), new IntVectorArg(splineKnotMultiplicity), new NeoIntArg(degree), new NeoIntArg(dimension), new NeoIntArg(knotType), new NeoIntArg(curveShape), new NeoBoolArg(isRational), new NeoBoolArg(isPeriodic), new NeoBoolArg(isClosed), new NeoIntArg(splineEditMode), new NeoIntArg(splineRigidity), new NeoBoolArg(hasDCMConstraints)};
        methodToJournal("addSplineToSketch", argsArray, newSpline, SplineSketchPrimitive.class);
        return newSpline;
    }

    /**
     * Generates a ParasolidSketchPrimitive in a 3D-CAD sketch.
     * @param id The user-defined Id.
     * @param startPoint PointSketchPrimitive used as parasolid curve start point; may be null.
     * @param endPoint PointSketchPrimitive used as parasolid curve end point; may be null.
     * @param numControlPoints The number of control points.
     * @param splineControlPoints The control point values of the parasolid curve geometry.
     * @param numKnots The number of knots.
     * @param splineKnotLocations The knot locations.
     * @param splineKnotMultiplicity The knot multiplicity.
     * @param degree The degree of the parasolid geometry.
     * @param dimension parasolid sketch primitive geometry spline dimension.
     * @param knotType parasolid sketch primitive geometry spline knot type.
     * @param curveShape parasolid sketch primitive geometry spline curve shape.
     * @param isRational Causes a B-spline to be defined as a rational B-spline.
     * @param isPeriodic Causes a B-spline to be defined as a periodic B-spline.
     * @param isClosed Causes a B-spline to be defined as a closed B-spline.
     * @param hasDCMConstraints Whether the parasolid sketch primitive has DCM constraint.
     * @return The %ParasolidSketchPrimitive generated.
     */
    public ParasolidSketchPrimitive addParasolidSketchPrimitiveToSketch(int id,
                                                                                                       PointSketchPrimitive startPoint,
                                                                                                       PointSketchPrimitive endPoint,
                                                                                                       int numControlPoints,
                                                                                                       DoubleVector splineControlPoints,
                                                                                                       int numKnots,
                                                                                                       DoubleVector splineKnotLocations,
                                                                                                       IntVector splineKnotMultiplicity,
                                                                                                       int degree,
                                                                                                       int dimension,
                                                                                                       int knotType,
                                                                                                       int curveShape,
                                                                                                       boolean isRational,
                                                                                                       boolean isPeriodic,
                                                                                                       boolean isClosed,
                                                                                                       boolean hasDCMConstraints) {

        // Unlike the spline methods, this method takes no spline-points list, edit mode or
        // rigidity. The primitive is given by optional end points plus the curve geometry.
        final NeoProperty args = new NeoProperty();
        args.put("Sketch", this);

        args.put("Id", id);
        // A null start or end point is not sent as null. Its key is left out, so the command
        // receives no StartPoint or EndPoint entry at all.
        if (startPoint != null)
            args.put("StartPoint", startPoint);
        if (endPoint != null)
            args.put("EndPoint", endPoint);
        args.put("NumControlPoints", numControlPoints);
        args.put("NumKnots", numKnots);
        args.put("ControlPoints", splineControlPoints);
        args.put("KnotLocations", splineKnotLocations);
        args.put("KnotMultiplicity", splineKnotMultiplicity);
        args.put("Degree", degree);
        args.put("Dimension", dimension);
        args.put("IsPeriodic", isPeriodic);
        args.put("IsRational", isRational);
        args.put("IsClosed", isClosed);
        args.put("KnotType", knotType);
        args.put("CurveShape", curveShape);
        args.put("HasConstraint", hasDCMConstraints);
        // The command is named AddParasolidPrimitiveToSketch, while the method and its journal
        // entry use addParasolidSketchPrimitiveToSketch. The two names are written out separately,
        // so renaming one leaves the other as it is.
        final NeoProperty response = execute("AddParasolidPrimitiveToSketch", args);
        ClientServerObjectKey newEntityKey = response.getObjectKey("ParasolidSketchPrimitive", getObjectRegistry());
        // The result is resolved under the ParasolidSketchPrimitive type name, which must match
        // the cast on this line.
        final ParasolidSketchPrimitive newSpline = (ParasolidSketchPrimitive) newEntityKey.getObject();
        // The journal array keeps a slot for startPoint and endPoint even when they are null and
        // were left out of the command arguments above. The recorded call therefore still lines
        // up, position by position, with this overload's parameter list.
        NeoJournableArgument[] argsArray = {new NeoIntArg(id), startPoint, endPoint, new NeoIntArg(numControlPoints), new DoubleVectorArg(splineControlPoints), new NeoIntArg(numKnots), new DoubleVectorArg(splineKnotLocations), new IntVectorArg(splineKnotMultiplicity), new NeoIntArg(degree), new NeoIntArg(dimension), new NeoIntArg(knotType), new NeoIntArg(curveShape), new NeoBoolArg(isRational), new NeoBoolArg(isPeriodic), new NeoBoolArg(isClosed), new NeoBoolArg(hasDCMConstraints)};
        methodToJournal("addParasolidSketchPrimitiveToSketch", argsArray, newSpline, ParasolidSketchPrimitive.class);
        return newSpline;
    }

    /**
     * Generates a %ParasolidSketchPrimitive in a 3D-CAD sketch.
     * @param id The user-defined Id.
     * @param startPointId Id of the PointSketchPrimitive used as parasolid curve start point.
     * @param endPointId Id of the PointSketchPrimitive used as parasolid curve end point.
     * @param numControlPoints The number of control points.
     * @param splineControlPoints The control point values of the parasolid curve geometry.
     * @param numKnots The number of knots.
     * @param splineKnotLocations The knot locations.
     * @param splineKnotMultiplicity The knot multiplicity.
     * @param degree The degree of the parasolid geometry.
     * @param dimension parasolid sketch primitive geometry spline dimension.
     * @param knotType parasolid sketch primitive geometry spline knot type.
     * @param curveShape parasolid sketch primitive geometry spline curve shape.
     * @param isRational Causes a B-spline to be defined as a rational B-spline.
     * @param isPeriodic Causes a B-spline to be defined as a periodic B-spline.
     * @param isClosed Causes a B-spline to be defined as a closed B-spline.
     * @param hasDCMConstraints Whether the parasolid sketch primitive has DCM constraint.
     * @return The %ParasolidSketchPrimitive generated.
     */
    public ParasolidSketchPrimitive addParasolidSketchPrimitiveToSketch(int id,
                                                                                                       int startPointId,
                                                                                                       int endPointId,
                                                                                                       int numControlPoints,
                                                                                                       DoubleVector splineControlPoints,
                                                                                                       int numKnots,
                                                                                                       DoubleVector splineKnotLocations,
                                                                                                       IntVector splineKnotMultiplicity,
                                                                                                       int degree,
                                                                                                       int dimension,
                                                                                                       int knotType,
                                                                                                       int curveShape,
                                                                                                       boolean isRational,
                                                                                                       boolean isPeriodic,
                                                                                                       boolean isClosed,
                                                                                                       boolean hasDCMConstraints) {

        // This overload takes point ids, so neither end point can be null and both keys are always
        // present.
        final NeoProperty args = new NeoProperty();
        args.put("Sketch", this);

        args.put("Id", id);
        // Both point ids are always sent. This overload has no way to leave an end point out.
        args.put("StartPointId", startPointId);
        args.put("EndPointId", endPointId);
        args.put("NumControlPoints", numControlPoints);
        args.put("NumKnots", numKnots);
        args.put("ControlPoints", splineControlPoints);
        args.put("KnotLocations", splineKnotLocations);
        args.put("KnotMultiplicity", splineKnotMultiplicity);
        args.put("Degree", degree);
        args.put("Dimension", dimension);
        args.put("IsPeriodic", isPeriodic);
        args.put("IsRational", isRational);
        args.put("IsClosed", isClosed);
        args.put("KnotType", knotType);
        args.put("CurveShape", curveShape);
        args.put("HasConstraint", hasDCMConstraints);
        final NeoProperty response = execute("AddParasolidPrimitiveToSketch", args);
        ClientServerObjectKey newEntityKey = response.getObjectKey("ParasolidSketchPrimitive", getObjectRegistry());
        final ParasolidSketchPrimitive newSpline = (ParasolidSketchPrimitive) newEntityKey.getObject();
        // The two ids are journaled as NeoIntArg, in the same slots where the object overload
        // journals the point objects.
        NeoJournableArgument[] argsArray = {new NeoIntArg(id), new NeoIntArg(startPointId), new NeoIntArg(endPointId), new NeoIntArg(numControlPoints), new DoubleVectorArg(splineControlPoints), new NeoIntArg(numKnots), new DoubleVectorArg(splineKnotLocations), new IntVectorArg(splineKnotMultiplicity), new NeoIntArg(degree), new NeoIntArg(dimension), new NeoIntArg(knotType), new NeoIntArg(curveShape), new NeoBoolArg(isRational), new NeoBoolArg(isPeriodic), new NeoBoolArg(isClosed), new NeoBoolArg(hasDCMConstraints)};
        methodToJournal("addParasolidSketchPrimitiveToSketch", argsArray, newSpline, ParasolidSketchPrimitive.class);
        return newSpline;
    }

    /**
     * Generates an OffsetSketchPrimitive in a 3D-CAD sketch.
     * @param id The user-defined Id.
     * @param curve The curve being offset; may be null.
     * @param startPoint PointSketchPrimitive used as an offset curve start point; may be null.
     * @param endPoint PointSketchPrimitive used as an offset curve end point; may be null.
     * @param offsetDistance The offset distance.
     * @param offsetSide The offset side.
     * @param lowerParameter The offset lower parameter.
     * @param upperParameter The offset upper parameter.
     * @param numControlPoints The number of control points.
     * @param splineControlPoints The control point values of the offset sketch primitive geometry.
     * @param numKnots The number of knots.
     * @param splineKnotLocations The knot locations.
     * @param splineKnotMultiplicity The knot multiplicity.
     * @param degree The degree of the offset geometry.
     * @param dimension offset sketch primitive geometry spline dimension.
     * @param knotType offset sketch primitive geometry spline knot type.
     * @param curveShape offset sketch primitive geometry spline curve shape.
     * @param isRational Causes a B-spline to be defined as a rational B-spline.
     * @param isPeriodic Causes a B-spline to be defined as a periodic B-spline.
     * @param isClosed Causes a B-spline to be defined as a closed B-spline.
     * @param addAsSpline If `true`, adds offset curve as spline curve.
     * @return The %OffsetSketchPrimitive generated.
     */
    public OffsetSketchPrimitive addOffsetSketchPrimitiveToSketch(int id,
                                                                                        WireSketchPrimitive curve,
                                                                                        PointSketchPrimitive startPoint,
                                                                                        PointSketchPrimitive endPoint,
                                                                                        double offsetDistance,
                                                                                        int offsetSide,
                                                                                        double lowerParameter,
                                                                                        double upperParameter,
                                                                                        int numControlPoints,
                                                                                        DoubleVector splineControlPoints,
                                                                                        int numKnots,
                                                                                        DoubleVector splineKnotLocations,
                                                                                        IntVector splineKnotMultiplicity,
                                                                                        int degree,
                                                                                        int dimension,
                                                                                        int knotType,
                                                                                        int curveShape,
                                                                                        boolean isRational,
                                                                                        boolean isPeriodic,
                                                                                        boolean isClosed,
                                                                                        boolean addAsSpline) {
        // This is the object-based offset overload. The base curve and both end points may each be
        // left out.
        final NeoProperty args = new NeoProperty();
        args.put("Sketch", this);

        args.put("Id", id);
        // Each of curve, startPoint and endPoint is optional. When one is null, its key is simply
        // absent from the command arguments.
        if (curve != null)
            args.put("BaseSketchPrimitive", curve);
        if (startPoint != null)
            args.put("StartPoint", startPoint);
        if (endPoint != null)
            args.put("EndPoint", endPoint);
        args.put("NumControlPoints", numControlPoints);
        args.put("NumKnots", numKnots);
        args.put("ControlPoints", splineControlPoints);
        args.put("KnotLocations", splineKnotLocations);
        args.put("KnotMultiplicity", splineKnotMultiplicity);
        args.put("Degree", degree);
        args.put("Dimension", dimension);
        args.put("IsPeriodic", isPeriodic);
        args.put("IsRational", isRational);
        args.put("IsClosed", isClosed);
        args.put("KnotType", knotType);
        args.put("CurveShape", curveShape);
        // AddAsSpline, OffsetDistance, OffsetSide and the two limits are the offset-specific keys.
        // The remaining keys match the spline geometry keys used by the other add methods.
        args.put("AddAsSpline", addAsSpline);
        args.put("OffsetDistance", offsetDistance);
        args.put("OffsetSide", offsetSide);
        // lowerParameter and upperParameter are sent as LowerLimit and UpperLimit. The journal
        // still lists them right after offsetSide, in signature order.
        args.put("LowerLimit", lowerParameter);
        args.put("UpperLimit", upperParameter);
        // The command name AddOffsetPrimitiveToSketch does not follow the Java method name. Keep
        // the two strings separate when renaming either one.
        final NeoProperty response = execute("AddOffsetPrimitiveToSketch", args);
        ClientServerObjectKey newEntityKey = response.getObjectKey("OffsetSketchPrimitive", getObjectRegistry());
        // The key is looked up under OffsetSketchPrimitive even when addAsSpline is true. The cast
        // on this line expects that type.
        final OffsetSketchPrimitive newSpline = (OffsetSketchPrimitive) newEntityKey.getObject();
        // As in the parasolid overload, curve, startPoint and endPoint are journaled in their
        // parameter positions even when null and not sent above.
        NeoJournableArgument[] argsArray = {new NeoIntArg(id), curve, startPoint, endPoint, new NeoDoubleArg(offsetDistance), new NeoIntArg(offsetSide), new NeoDoubleArg(lowerParameter), new NeoDoubleArg(upperParameter), new NeoIntArg(numControlPoints), new DoubleVectorArg(splineControlPoints), new NeoIntArg(numKnots), new DoubleVectorArg(splineKnotLocations), new IntVectorArg(splineKnotMultiplicity), new NeoIntArg(degree), new NeoIntArg(dimension), new NeoIntArg(knotType), new NeoIntArg(curveShape), new NeoBoolArg(isRational), new NeoBoolArg(isPeriodic), new NeoBoolArg(isClosed), new NeoBoolArg(addAsSpline)};
        methodToJournal("addOffsetSketchPrimitiveToSketch", argsArray, newSpline, OffsetSketchPrimitive.class);
        return newSpline;
    }

    /**
     * Generates an OffsetSketchPrimitive in a 3D-CAD sketch.
     * @param id The user-defined Id.
     * @param curve The curve being offset; may be null.
     * @param startPointId Id of the PointSketchPrimitive used as an offset curve start point.
     * @param endPointId Id of the PointSketchPrimitive used as an offset curve end point.
     * @param offsetDistance The offset distance.
     * @param offsetSide The offset side.
     * @param lowerParameter The offset lower parameter.
     * @param upperParameter The offset upper parameter.
     * @param numControlPoints The number of control points.
     * @param splineControlPoints The control point values of the offset sketch primitive geometry.
     * @param numKnots The number of knots.
     * @param splineKnotLocations The knot locations.
     * @param splineKnotMultiplicity The knot multiplicity.
     * @param degree The degree of the offset geometry.
     * @param dimension offset sketch primitive geometry spline dimension.
     * @param knotType offset sketch primitive geometry spline knot type.
     * @param curveShape offset sketch primitive geometry spline curve shape.
     * @param isRational Causes a B-spline to be defined as a rational B-spline.
     * @param isPeriodic Causes a B-spline to be defined as a periodic B-spline.
     * @param isClosed Causes a B-spline to be defined as a closed B-spline.
     * @param addAsSpline If `true`, adds the offset curve as spline curve.
     * @return The %OffsetSketchPrimitive generated.
     */
    public OffsetSketchPrimitive addOffsetSketchPrimitiveToSketch(int id,
                                                                                        WireSketchPrimitive curve,
                                                                                        int startPointId,
                                                                                        int endPointId,
                                                                                        double offsetDistance,
                                                                                        int offsetSide,
                                                                                        double lowerParameter,
                                                                                        double upperParameter,
                                                                                        int numControlPoints,
                                                                                        DoubleVector splineControlPoints,
                                                                                        int numKnots,
                                                                                        DoubleVector splineKnotLocations,
                                                                                        IntVector splineKnotMultiplicity,
                                                                                        int degree,
                                                                                        int dimension,
                                                                                        int knotType,
                                                                                        int curveShape,
                                                                                        boolean isRational,
                                                                                        boolean isPeriodic,
                                                                                        boolean isClosed,
                                                                                        boolean addAsSpline) {
        // This is the id-based offset overload. Only the base curve may be null here.
        final NeoProperty args = new NeoProperty();
        args.put("Sketch", this);

        args.put("Id", id);
        // Only the base curve can be left out here. The start and end point ids are always sent,
        // because an int has no null.
        if (curve != null)
            args.put("BaseSketchPrimitive", curve);
        // The Id-suffixed keys are what set this call apart from the object-based overload. Both
        // overloads run the same AddOffsetPrimitiveToSketch command.
        args.put("StartPointId", startPointId);
        args.put("EndPointId", endPointId);
        args.put("NumControlPoints", numControlPoints);
        args.put("NumKnots", numKnots);
        args.put("ControlPoints", splineControlPoints);
        args.put("KnotLocations", splineKnotLocations);
        args.put("KnotMultiplicity", splineKnotMultiplicity);
        args.put("Degree", degree);
        args.put("Dimension", dimension);
        args.put("IsPeriodic", isPeriodic);
        args.put("IsRational", isRational);
        args.put("IsClosed", isClosed);
        args.put("KnotType", knotType);
        args.put("CurveShape", curveShape);
        args.put("AddAsSpline", addAsSpline);
        args.put("OffsetDistance", offsetDistance);
        args.put("OffsetSide", offsetSide);
        args.put("LowerLimit", lowerParameter);
        args.put("UpperLimit", upperParameter);
        final NeoProperty response = execute("AddOffsetPrimitiveToSketch", args);
        ClientServerObjectKey newEntityKey = response.getObjectKey("OffsetSketchPrimitive", getObjectRegistry());
        final OffsetSketchPrimitive newSpline = (OffsetSketchPrimitive) newEntityKey.getObject();
        // Here curve may be null in its slot, while the two ids are always present as NeoIntArg.
        NeoJournableArgument[] argsArray = {new NeoIntArg(id), curve, new NeoIntArg(startPointId), new NeoIntArg(endPointId), new NeoDoubleArg(offsetDistance), new NeoIntArg(offsetSide), new NeoDoubleArg(lowerParameter), new NeoDoubleArg(upperParameter), new NeoIntArg(numControlPoints), new DoubleVectorArg(splineControlPoints), new NeoIntArg(numKnots), new DoubleVectorArg(splineKnotLocations), new IntVectorArg(splineKnotMultiplicity), new NeoIntArg(degree), new NeoIntArg(dimension), new NeoIntArg(knotType), new NeoIntArg(curveShape), new NeoBoolArg(isRational), new NeoBoolArg(isPeriodic), new NeoBoolArg(isClosed), new NeoBoolArg(addAsSpline)};
        methodToJournal("addOffsetSketchPrimitiveToSketch", argsArray, newSpline, OffsetSketchPrimitive.class);
        return newSpline;
    }

    /**
     * Adds a perpendicular constraint between two lines.
     * @param lineSketchEntity1 Sketch Line Primitive 1
     * @param lineSketchEntity2 Sketch Line Primitive 2
     */
    public void addPerpendicularConstraint(LineSketchPrimitive lineSketchEntity1, LineSketchPrimitive lineSketchEntity2) {
        // This command creates no new object, so there is no response lookup. The journal call
        // also carries no result or class.
        final NeoProperty args = new NeoProperty();
        args.put("LineSketchPrimitive1", lineSketchEntity1);
        args.put("LineSketchPrimitive2", lineSketchEntity2);
        args.put("Sketch", this);
        execute("AddPerpendicularConstraint", args);
        // The two lines are journaled in parameter order, matching the signature of
        // addPerpendicularConstraint.
        NeoJournableArgument[] argsArray = {lineSketchEntity1, lineSketchEntity2};
        // Journaling follows execute, as in the add methods.
        methodToJournal("addPerpendicularConstraint", argsArray);
    }

}
