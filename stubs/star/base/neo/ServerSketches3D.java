// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import star.cadmodeler.CombineCurveSketchPrimitive3D;
import star.cadmodeler.LineSketchPrimitive3D;
import star.cadmodeler.PointSketchPrimitive3D;
import star.cadmodeler.PointSketchPrimitive3DBase;
import star.cadmodeler.SketchPrimitive3D;
import star.cadmodeler.SketchPlane;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.SplineSketchPrimitive3D;
import star.common.PhysicalQuantityParser;
import star.common.ScalarPhysicalQuantity;
import star.common.Units;
import star.common.Vector3;
import star.common.VectorPhysicalQuantity;

/**
 * The stand-in server's part for 3D sketches that ServerSketches hands on: a helix's quantities,
 * end points and the path it runs round its axis (its Path, x, y and z in turn, which the scene
 * draws), from the axis and the values sent; whether two picked points can be merged, and their
 * merge; the offset of points offset from a base point, and what such points have in common; the
 * 3D curve two 2D sketch curves combine into (where each meets the other swept along its sketch
 * plane's normal); whether an attached point can change what it is attached to; for an export,
 * the sketch's points, lines and splines with what each holds. Its rows in
 * ServerTable.txt:
 *   answers GET_COMMAND PROPERTY  - the answer holds the executing object's PROPERTY under its name.
 */
class ServerSketches3D {
    private static final double TURN = 2 * Math.PI;
    private final ObjectRegistry _registry;
    private final ServerSketches _sketches;

    ServerSketches3D(ObjectRegistry registry, ServerSketches sketches) {
        _registry = registry;
        _sketches = sketches;
    }

    void answer(ClientServerObject object, String command, NeoProperty sent, List<ClientServerObject> made, NeoProperty answer) {
        for (String[] row : ServerConnection.rows("answers", command))
            if (object.getProperty(row[2]) != null)
                answer.put(row[2], object.getProperty(row[2]));
        ClientServerObject p1 = sent.getObject("Point1", _registry), p2 = sent.getObject("Point2", _registry);
        switch (command) {
            case "CreateHelix3D":
            case "CreateHelix3DWithEndAngles":
                for (ClientServerObject helix : made)
                    helix(helix, sent, object);
                break;
            case "EditHelix3DWithTurns":
            case "EditHelix3DWithEndAngles":
                helix(sent.getObject("Helix", _registry), sent, sent.getObject("Helix", _registry));
                break;
            case "FindPointsAreMergeable":
                answer.put("PointsCanBeMerged", mergeable(object, p1, p2));
                break;
            case "MergeSketch3DPoints":
                if (mergeable(object, p1, p2))
                    merge(object, free(p2) ? p2 : p1, free(p2) ? p1 : p2);
                break;
            case "ApplyOffsetToPoints":
                for (Object p : sent.getObjectVector("Points", _registry))
                    offset((ClientServerObject) p, sent);
                break;
            case "GetCommonParameters":
                common(sent.getObjectVector("Points", _registry), answer);
                break;
            case "CanChangeReference":
                ClientServerObject point = sent.getObject("PointSketchPrimitive3DBase", _registry);
                answer.put("CanChangeRef", point.getParent() instanceof ClientServerObjectManager
                        && ((ClientServerObjectManager<?>) point.getParent()).getObjects().contains(point) && !point.getBoolean("Dependent"));
                break;
            case "CombinedCurvesToSketch3DCurve":
                combine(object, sent.getObject("FirstSketch2DPrimitives", _registry), sent.getObject("SecondSketch2DPrimitives", _registry));
                break;
            case "GetSketch3DPrimitiveInfoForExport":
                exportInfo((ClientServerObjectManager<?>) object, answer);
                break;
            default:
        }
    }

    /**
     * The helix takes the axis, the plane's point, the flags and the values sent; it runs from its
     * start angle round the axis (the other way when left handed), its radius growing by the radial
     * pitch and its height by the axial pitch each turn. The panel's quantities are those that
     * edited holds (the sketch's creation quantities, or the helix's own).
     */
    private void helix(ClientServerObject helix, NeoProperty sent, ClientServerObject edited) {
        ClientServerObject axis = sent.getObject("Axis", _registry), plane = sent.getObject("PointToDefinePlane", _registry);
        boolean turnsGiven = sent.containsKey("Turns");
        helix.setSilently("Axis", axis);
        helix.setSilently("PointToDefinePlane", plane);
        helix.setSilently("IsAxisReveresed", sent.getBoolean("UseReverseAxis"));
        helix.setSilently("IsHelixLeftHanded", sent.getBoolean("LeftHanded"));
        helix.setSilently("UseTurnsMethod", turnsGiven);
        double radius = quantity(helix, edited, "HelixBaseRadius", sent, "HelixBaseRadius", "HelixBaseRadiusUnit");
        double start = quantity(helix, edited, "HelixStartAngle", sent, "HelixStartPointAngle", "HelixStartPointAngleUnits");
        double pitch = quantity(helix, edited, "HelixAxialPitch", sent, "AxialPitch", "AxialPitchUnits");
        double radial = quantity(helix, edited, "HelixRadialPitch", sent, "RadialPitch", "RadialPitchUnits");
        double turn = sent.getBoolean("LeftHanded") ? -TURN : TURN;
        double turns = turnsGiven ? quantity(helix, edited, "HelixNumberOfTurns", sent, "Turns", null)
                : Math.abs(quantity(helix, edited, "HelixEndAngle", sent, "HelixEndPointAngle", "HelixEndPointAngleUnits") - start) / TURN;
        if (turnsGiven)
            value(helix.getClientServerObject("HelixEndAngle"), start + turn * turns, sent.getObject("HelixStartPointAngleUnits", _registry), "");
        else
            value(helix.getClientServerObject("HelixNumberOfTurns"), turns, null, "");
        if (axis == null)
            return;
        NeoProperty frame = new NeoProperty();
        ServerSketches.helixAxis(axis, plane, !sent.getBoolean("UseReverseAxis"), frame);
        Vector3 base = ServerSketches.vector(frame.get("Position")), normal = ServerSketches.vector(frame.get("Normal"));
        Vector3 x = ServerSketches.vector(frame.get("XAxis")), y = ServerSketches.vector(frame.get("YAxis"));
        List<Vector3> path = new ArrayList<>();
        int steps = Math.max(8, (int) Math.ceil(24 * turns));
        for (int i = 0; i <= steps; i++) {
            double t = turns * i / steps, angle = start + turn * t, r = radius + radial * t;
            path.add(base.add(normal.scale(pitch * t, null), null).add(x.scale(r * Math.cos(angle), null), null).add(y.scale(r * Math.sin(angle), null), null));
        }
        runs(helix, path);
    }

    /**
     * The helix's quantity takes the value sent: a number (its SI value, as the panel sends it) in
     * the units sent with it, or an expression (sent without units), kept as such in the units of
     * the panel's quantity. An expression reads as its value when it is a constant, else as the
     * panel's quantity does (the stand-in has no parameters to evaluate it with). Its SI value.
     */
    private double quantity(ClientServerObject helix, ClientServerObject edited, String name, NeoProperty sent, String key, String unitsKey) {
        String text = sent.getString(key).trim();
        Double constant = PhysicalQuantityParser.parseAsConstant(text);
        ScalarPhysicalQuantity panel = (ScalarPhysicalQuantity) edited.getClientServerObject(name);
        ClientServerObject units = unitsKey == null ? null : sent.getObject(unitsKey, _registry);
        double si = constant != null ? constant : panel.getSIValue();
        value(helix.getClientServerObject(name), si, units instanceof Units ? units : panel.getUnits(), constant != null ? "" : text);
        return si;
    }

    /** The quantity's SI value, in the units given; an expression when one is given ("": none). */
    private static void value(ClientServerObject quantity, double si, ClientServerObject units, String expression) {
        ServerSketches.setQuantity(quantity, si, units);
        quantity.setSilently("IsExpression", !expression.isEmpty());
        quantity.setSilently("Definition", expression);
    }

    /** The curve runs along the path: its Path, its end points at the path's ends. */
    private void runs(ClientServerObject curve, List<Vector3> path) {
        DoubleVector flat = new DoubleVector();
        for (Vector3 p : path)
            flat.addAll(new DoubleVector(p.toArray()));
        curve.setSilently("Path", flat);
        _sketches.place(curve.getClientServerObject("StartPoint"), "-", new DoubleVector(path.get(0).toArray()));
        _sketches.place(curve.getClientServerObject("EndPoint"), "-", new DoubleVector(path.get(path.size() - 1).toArray()));
    }

    /**
     * The points, lines and splines as an export reads them: each one's id, name and construction
     * flag; a point's coordinate (in its coordinate system, where it has one); a line's end points
     * and a spline's points (by id), its edit mode and whether it is closed or periodic.
     */
    private static void exportInfo(ClientServerObjectManager<?> manager, NeoProperty answer) {
        Vector<NeoProperty> points = new Vector<>(), wires = new Vector<>();
        IntVector ids = new IntVector();
        StringVector pointKeys = new StringVector(), wireKeys = new StringVector();
        for (Object o : manager.getObjects()) {
            SketchPrimitive3D p = (SketchPrimitive3D) o;
            NeoProperty info = new NeoProperty();
            info.put("SketchPrimitive3DId", p.getId());
            info.put("Name", p.getPresentationName());
            info.put("IsConstruction", p.isConstruction());
            if (p instanceof PointSketchPrimitive3D) {
                info.put("Point", ((PointSketchPrimitive3D) p).getLocalPoint());
                if (((PointSketchPrimitive3D) p).getRefCoordinateSystem() != null)
                    info.put("RefCoordinateSystem", ((PointSketchPrimitive3D) p).getRefCoordinateSystem());
                points.add(info);
                ids.add(p.getId());
                pointKeys.add(p.getObjectKeyAsString());
                continue;
            }
            if (p instanceof LineSketchPrimitive3D) {
                info.put("StartPointId", ((LineSketchPrimitive3D) p).getStartPoint().getId());
                info.put("EndPointId", ((LineSketchPrimitive3D) p).getEndPoint().getId());
            } else if (p instanceof SplineSketchPrimitive3D) {
                IntVector splinePoints = new IntVector();
                for (PointSketchPrimitive3DBase point : ((SplineSketchPrimitive3D) p).getPoints())
                    splinePoints.add(point.getId());
                info.put("SplinePoints", splinePoints);
                info.put("SplineEditMode", p.getInt("EditMode"));
                info.put("IsPeriodic", ((SplineSketchPrimitive3D) p).isPeriodic());
                info.put("IsClosed", ((SplineSketchPrimitive3D) p).isClosed());
            } else
                continue;
            wires.add(info);
            wireKeys.add(p.getObjectKeyAsString());
        }
        answer.put("PointPrimitives", points);
        answer.put("PointPrimitiveIds", ids);
        answer.put("PointPrimitiveKey", pointKeys);
        answer.put("WirePrimitives", wires);
        answer.put("WirePrimitivesKey", wireKeys);
    }

    /** The primitives the 3D sketch holds. */
    private static List<ClientServerObject> held(ClientServerObject sketch) {
        List<ClientServerObject> held = new ArrayList<>();
        for (Object o : ((ClientServerObjectManager<?>) sketch.getClientServerObject("SketchPrimitiveManager3D")).getObjects())
            held.add((ClientServerObject) o);
        return held;
    }

    /** A free point holds its own coordinate (it is attached to nothing). */
    private static boolean free(ClientServerObject point) {
        return point.getClientServerObject("Point") instanceof star.common.Coordinate;
    }

    /** Whether the curve runs from, to or through the point. */
    private static boolean uses(ClientServerObject curve, ClientServerObject point) {
        ClientServerObject group = curve.getClientServerObject("Points");
        return curve._properties.holds(point) || group instanceof ClientServerObjectManager && ((ClientServerObjectManager<?>) group).getObjects().contains(point);
    }

    /**
     * Two points of the sketch merge when one of them is free (it goes onto the other) and no
     * curve of the sketch has both (it would shrink to nothing).
     */
    private static boolean mergeable(ClientServerObject sketch, ClientServerObject p1, ClientServerObject p2) {
        List<ClientServerObject> held = held(sketch);
        if (p1 == null || p2 == null || p1 == p2 || !held.contains(p1) || !held.contains(p2) || !free(p1) && !free(p2))
            return false;
        for (ClientServerObject o : held)
            if (uses(o, p1) && uses(o, p2))
                return false;
        return true;
    }

    /** The curves of the sketch that run from, to or through the point gone use the point kept; the point gone leaves the sketch. */
    private static void merge(ClientServerObject sketch, ClientServerObject gone, ClientServerObject kept) {
        for (ClientServerObject o : held(sketch)) {
            for (String k : o._properties.getKeys())
                if (o.getProperty(k) == gone)
                    o.setSilently(k, kept);
            if (o.getClientServerObject("Points") instanceof ClientServerObjectManager) {
                ClientServerObjectManager<Object> group = ServerSketches.cast(o.getClientServerObject("Points"));
                List<Object> points = new ArrayList<>(group.getObjects());
                points.replaceAll(p -> p == gone ? kept : p);
                ServerSketchEdits.hold(group, new ArrayList<>(group.getObjects()), points);
            }
        }
        ServerSketchEdits.hold(ServerSketches.cast(sketch.getClientServerObject("SketchPrimitiveManager3D")), List.of(gone), List.of());
    }

    /** The point offset from its base point takes the offset sent (a value or an expression) and lies there. */
    private void offset(ClientServerObject point, NeoProperty sent) {
        for (String name : new String[] {"OffsetVector", "Offset"}) {
            ClientServerObject offset = point.getClientServerObject(name);
            if (offset == null)
                continue;
            offset.setSilently("IsExpression", sent.containsKey("OffsetExpression"));
            offset.setSilently("Definition", sent.getString("OffsetExpression"));
            if (sent.containsKey("OffsetValue"))
                offset.setSilently("Value", sent.getDoubleVector("OffsetValue"));
        }
        _sketches.position(point, new NeoProperty());
    }

    /** The offset value or expression and the coordinate system that all the points share. */
    private static void common(List<?> points, NeoProperty answer) {
        Set<Object> values = new LinkedHashSet<>(), expressions = new LinkedHashSet<>(), systems = new LinkedHashSet<>();
        for (Object o : points) {
            ClientServerObject p = (ClientServerObject) o, offset = p.getClientServerObject("OffsetVector");
            if (!(offset instanceof VectorPhysicalQuantity))
                return;
            if (((VectorPhysicalQuantity) offset).getIsExpression())
                expressions.add(((VectorPhysicalQuantity) offset).getDefinition());
            else
                values.add(((VectorPhysicalQuantity) offset).getVector());
            systems.add(p.getClientServerObject("RefCoordinateSystem"));
        }
        if (values.size() == 1 && expressions.isEmpty())
            answer.put("CommonValue", values.iterator().next());
        if (expressions.size() == 1 && values.isEmpty())
            answer.put("CommonExpression", expressions.iterator().next());
        if (systems.size() == 1 && systems.iterator().next() != null)
            answer.put("CommonCsys", systems.iterator().next());
    }

    /**
     * The 3D curve of the two 2D curves: the points along the first, each moved along its sketch
     * plane's normal onto the second swept along its own plane's normal, where there is such a point.
     */
    private void combine(ClientServerObject sketch, ClientServerObject first, ClientServerObject second) {
        List<Vector3> a = world(first), b = world(second), path = new ArrayList<>();
        Vector3 na = normal(first), nb = normal(second);
        for (int i = 1; i < a.size(); i++)
            for (int k = i == 1 ? 0 : 1; k <= 16; k++) {
                Vector3 q = a.get(i - 1).add(a.get(i).sub(a.get(i - 1), null).scale(k / 16.0, null), null);
                for (int j = 1; j < b.size(); j++) {
                    Vector3 d = b.get(j).sub(b.get(j - 1), null), across = d.cross(nb, null);
                    if (Math.abs(across.dot(na)) < 1e-12 || d.lengthSqr() == 0)
                        continue;
                    Vector3 p = q.add(na.scale(across.dot(b.get(j - 1).sub(q, null)) / across.dot(na), null), null);
                    double s = p.sub(b.get(j - 1), null).dot(d) / d.lengthSqr();
                    if (s > -1e-9 && s < 1 + 1e-9) {
                        path.add(p);
                        break;
                    }
                }
            }
        if (path.size() < 2)
            return;
        runs(_registry.getServer().handOver(CombineCurveSketchPrimitive3D.class, sketch.getClientServerObject("SketchPrimitiveManager3D")), path);
    }

    /** The world points a 2D curve runs through: its point group's, else its start and end. */
    private static List<Vector3> world(ClientServerObject curve) {
        SketchPlane plane = ((SketchPrimitive) curve).getSketch().getSketchPlane();
        List<ClientServerObject> points = new ArrayList<>();
        if (curve.getClientServerObject("Points") instanceof ClientServerObjectManager)
            for (Object p : ((ClientServerObjectManager<?>) curve.getClientServerObject("Points")).getObjects())
                points.add((ClientServerObject) p);
        if (points.size() < 2)
            points = List.of(curve.getClientServerObject("StartPoint"), curve.getClientServerObject("EndPoint"));
        List<Vector3> world = new ArrayList<>();
        for (ClientServerObject p : points)
            world.add(new Vector3(plane.getWorldPoint(ServerSketches.uv(p)).toDoubleArray()));
        return world;
    }

    private static Vector3 normal(ClientServerObject curve) {
        SketchPlane plane = ((SketchPrimitive) curve).getSketch().getSketchPlane();
        return new Vector3(plane.getXAxis().toDoubleArray()).cross(new Vector3(plane.getYAxis().toDoubleArray()), null).normalizeLocal();
    }
}
