// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import star.cadmodeler.CadModelScalarQuantity;
import star.cadmodeler.CircleSketchPrimitive;
import star.cadmodeler.ConstraintManager;
import star.cadmodeler.EllipseSketchPrimitive;
import star.cadmodeler.IntersectionPointSketchPrimitive;
import star.cadmodeler.LineSketchPrimitive;
import star.cadmodeler.PointSketchPrimitive;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPlane;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.SketchPrimitiveManager;
import star.cadmodeler.SplineSketchPrimitive;
import star.cadmodeler.WireSketchPrimitive;
import star.common.Vector3;

/**
 * The stand-in server's part for the primitives of a 2D sketch: the point of a curve nearest the
 * point sent; a spline's tangents (along the chord from the point before each point to the one
 * after it, a third of the chords long) until the user edits them (EditMode 2) and after Relax; an
 * ellipse's radii and axis set (an elliptical arc's ends kept at their angles round it), and its
 * handle dragged (handles: its centre, then its axes' ends round it, Drawing's node names);
 * the primitives the edges sent project into the sketch (a line between an edge's ends, a point
 * where they meet; and the point where it pierces the sketch plane), kept there hidden (not
 * displayable) until taken into it; a point pierced goes where its edge pierces the plane; for an
 * export, the sketch's points and curves with what each holds, and its constraints with their
 * quantities. Its rows in ServerTable.txt:
 *   marks COMMAND ARG_KEY VALUE_KEY PROPERTY  - the objects sent under ARG_KEY take the value sent
 *       under VALUE_KEY as their PROPERTY.
 */
public class ServerSketchPrimitives {
    private final ObjectRegistry _registry;
    private final ServerSketches _sketches;
    /** Per sketch in an ellipse handle's drag: the command that started it (the ellipse, the handle). */
    private final Map<ClientServerObject, NeoProperty> _ellipseDrags = Collections.synchronizedMap(new HashMap<>());

    ServerSketchPrimitives(ObjectRegistry registry, ServerSketches sketches) {
        _registry = registry;
        _sketches = sketches;
    }

    void answer(ClientServerObject object, String command, NeoProperty sent, NeoProperty answer) {
        for (String[] row : ServerConnection.rows("marks", command))
            for (Object o : sent.getObjectVector(row[2], _registry))
                ((ClientServerObject) o).setSilently(row[4], sent.get(row[3]));
        switch (command) {
            case "GetClosestPoint":
                answer.put("ClosestPoint", closest(sent.getObject("WireSketchPrimitive", _registry), sent.getDoubleVector("Point")));
                break;
            case "EditSplineTangent":
                SplineSketchPrimitive spline = sent.getObject("Spline", _registry);
                int i = sent.getInt("PointIndex");
                DoubleVector angles = new DoubleVector(spline.getTangentAngles()), magnitudes = new DoubleVector(spline.getTangentMagnitudes());
                angles.set(i, sent.getDouble("TangentAngle"));
                magnitudes.set(2 * i, sent.getDoubleVector("TangentMagnitudes").get(0));
                magnitudes.set(2 * i + 1, sent.getDoubleVector("TangentMagnitudes").get(1));
                spline.setSilently("TangentAngles", angles);
                spline.setSilently("TangentMagnitudes", magnitudes);
                spline.setSilently("EditMode", 2);
                break;
            case "GetSketchPrimitiveInfoForExport":
                exportInfo((SketchPrimitiveManager) object, answer);
                break;
            case "SetEllipseMajorRadius":
            case "SetEllipseMinorRadius":
            case "SetEllipseMajorAxis":
            case "SetEllipse":
                reshape(sent.getObject("EllipseSketchPrimitive", _registry), command, sent);
                break;
            case "DynamicallyModifyEllipse":
                if (sent.getBoolean("StartPrimitiveDragging"))
                    _ellipseDrags.put(object, sent);
                if (_ellipseDrags.containsKey(object))
                    drag(_ellipseDrags.get(object), sent.getDoubleVector("Point"));
                break;
            case "GetConstraintInfoForExport":
                constraintInfo((ConstraintManager) object, answer);
                break;
            case "RelaxAllSplineTangentHandles":
                sent.getObject("Spline", _registry).setSilently("EditMode", 0);
                break;
            case "GetProjectedSketchPrimitives":
                answer.put("SketchPrimitives", projected((Sketch) object, sent.getVector("SelectedEdges")));
                break;
            case "ConvertToSketchPrimitives":
                for (Object o : sent.getObjectVector("SketchPrimitives", _registry)) {
                    for (ClientServerObject p : withPoints((ClientServerObject) o))
                        p.setSilently("IsDisplayable", true);
                    ((ClientServerObject) o).setSilently("IsConstruction", sent.getBoolean("AsConstruction"));
                }
                break;
            case "CreatePierceConstraint":
                ClientServerObject p1 = sent.getObject("SketchPrimitive1", _registry), p2 = sent.getObject("SketchPrimitive2", _registry);
                if (p1 instanceof IntersectionPointSketchPrimitive != p2 instanceof IntersectionPointSketchPrimitive)
                    _sketches.place(p1 instanceof IntersectionPointSketchPrimitive ? p2 : p1, "-",
                            (p1 instanceof IntersectionPointSketchPrimitive ? (PointSketchPrimitive) p1 : (PointSketchPrimitive) p2).getPoint());
                break;
            default:
        }
        if (object instanceof Sketch)
            for (SplineSketchPrimitive s : ((Sketch) object).getSketchPrimitiveManager().getObjectsOf(SplineSketchPrimitive.class))
                if (!s.isEditTangentMode())
                    tangents(s);
    }

    /** The (u, v) points a 2D curve runs through: round an ellipse (an elliptical arc: counter-clockwise from its start to its end), through a spline's points, else from its start to its end. */
    public static List<double[]> curve(WireSketchPrimitive p) {
        List<double[]> uv = new ArrayList<>();
        if (p instanceof SplineSketchPrimitive) {
            for (PointSketchPrimitive point : ((SplineSketchPrimitive) p).getPoints())
                uv.add(point.getPoint().toDoubleArray());
            if (((SplineSketchPrimitive) p).isClosed() && !uv.isEmpty())
                uv.add(uv.get(0));
        } else if (p instanceof EllipseSketchPrimitive && p.getCenterPoint() != null) {
            EllipseSketchPrimitive e = (EllipseSketchPrimitive) p;
            double from = 0, to = 2 * Math.PI;
            if (e.getStartPoint() != null && e.getEndPoint() != null) {
                from = angle(e, e.getStartPoint().getPoint().toDoubleArray());
                to = angle(e, e.getEndPoint().getPoint().toDoubleArray());
                to += to <= from ? 2 * Math.PI : 0;
            }
            for (int i = 0; i <= 64; i++)
                uv.add(at(e, from + (to - from) * i / 64));
        } else
            for (PointSketchPrimitive end : new PointSketchPrimitive[] {p.getStartPoint(), p.getEndPoint()})
                if (end != null)
                    uv.add(end.getPoint().toDoubleArray());
        return uv;
    }

    /** The unit major axis of the ellipse (along u where it has none). */
    private static double[] axis(EllipseSketchPrimitive e) {
        double[] a = e.getMajorAxis().toDoubleArray();
        double l = a.length < 2 ? 0 : Math.hypot(a[0], a[1]);
        return l == 0 ? new double[] {1, 0} : new double[] {a[0] / l, a[1] / l};
    }

    /** The angle round the ellipse (from its major axis, scaled by its radii) at which the (u, v) point lies. */
    private static double angle(EllipseSketchPrimitive e, double[] s) {
        double[] c = e.getCenterPoint().getPoint().toDoubleArray(), a = axis(e);
        return Math.atan2((-(s[0] - c[0]) * a[1] + (s[1] - c[1]) * a[0]) / e.getMinorRadius().getInternalValue(),
                ((s[0] - c[0]) * a[0] + (s[1] - c[1]) * a[1]) / e.getMajorRadius().getInternalValue());
    }

    /** The (u, v) point of the ellipse at the angle round it. */
    private static double[] at(EllipseSketchPrimitive e, double t) {
        double[] c = e.getCenterPoint().getPoint().toDoubleArray(), a = axis(e);
        double x = e.getMajorRadius().getInternalValue() * Math.cos(t), y = e.getMinorRadius().getInternalValue() * Math.sin(t);
        return new double[] {c[0] + x * a[0] - y * a[1], c[1] + x * a[1] + y * a[0]};
    }

    /** The (u, v) points of the ellipse's handles, by their index: its centre, then its axes' ends (major, minor, major, minor). */
    public static List<double[]> handles(EllipseSketchPrimitive e) {
        List<double[]> uv = new ArrayList<>(List.of(e.getCenterPoint().getPoint().toDoubleArray()));
        for (int i = 0; i < 4; i++)
            uv.add(at(e, i * Math.PI / 2));
        return uv;
    }

    /** The ellipse's handle (as the drag started) at the (u, v) point: its centre moves it, an axis' end sets that radius (its distance from the centre). */
    private void drag(NeoProperty start, DoubleVector point) {
        EllipseSketchPrimitive e = start.getObject("SketchPrimitive", _registry);
        int handle = start.getInt("EllipsePointHandle");
        double[] c = e.getCenterPoint().getPoint().toDoubleArray();
        NeoProperty to = new NeoProperty();
        if (handle == 0)
            to.put("Center", point);
        else
            to.put(handle % 2 == 1 ? "MajorRadius" : "MinorRadius", Math.hypot(point.get(0) - c[0], point.get(1) - c[1]));
        reshape(e, "DynamicallyModifyEllipse", to);
    }

    /**
     * The ellipse takes the radius (major or minor) or the axis sent, or both radii and the axis,
     * round its centre, or the centre sent; an elliptical arc's ends go to the angles round it they lay at.
     */
    private void reshape(EllipseSketchPrimitive e, String command, NeoProperty sent) {
        List<PointSketchPrimitive> ends = e.getStartPoint() == null || e.getEndPoint() == null ? List.of() : List.of(e.getStartPoint(), e.getEndPoint());
        List<Double> angles = new ArrayList<>();
        for (PointSketchPrimitive end : ends)
            angles.add(angle(e, end.getPoint().toDoubleArray()));
        if (command.endsWith("MajorRadius") || sent.containsKey("MajorRadius"))
            ServerSketches.setQuantity(e.getMajorRadius(), sent.getDouble(command.endsWith("MajorRadius") ? "Radius" : "MajorRadius"), null);
        if (command.endsWith("MinorRadius") || sent.containsKey("MinorRadius"))
            ServerSketches.setQuantity(e.getMinorRadius(), sent.getDouble(command.endsWith("MinorRadius") ? "Radius" : "MinorRadius"), null);
        if (sent.containsKey("Axis"))
            e.setSilently("MajorAxis", sent.getDoubleVector("Axis"));
        if (sent.containsKey("Center"))
            _sketches.place(e.getCenterPoint(), "-", sent.getDoubleVector("Center"));
        for (int i = 0; i < ends.size(); i++)
            _sketches.place(ends.get(i), "-", new DoubleVector(at(e, angles.get(i))));
    }

    /**
     * The primitives as an export reads them: each one's flags, id and name; a point's
     * position; a curve's end and centre points (by id), a line's direction, a circle's radius,
     * an ellipse's radii and major axis, a spline's points (by id), and where its tangents were
     * edited or a constraint holds it, its cubic pieces (from its points and tangents) as a
     * B-spline.
     */
    private static void exportInfo(SketchPrimitiveManager manager, NeoProperty answer) {
        Vector<NeoProperty> points = new Vector<>(), wires = new Vector<>();
        IntVector ids = new IntVector();
        StringVector pointKeys = new StringVector(), wireKeys = new StringVector();
        for (SketchPrimitive p : manager.getObjects()) {
            NeoProperty info = new NeoProperty();
            for (String k : new String[] {"IsProjected", "IsPrimitiveActive", "IsDeletable", "IsDisplayable", "IsTransformBiased", "IsConstruction", "FacePrimitive"})
                info.put(k, p.getBoolean(k));
            info.put("TransformBiasWeight", p.getDouble("TransformBiasWeight"));
            info.put("SketchPrimitiveId", p.getId());
            info.put("Name", p.getPresentationName());
            if (p instanceof PointSketchPrimitive) {
                info.put("Position", ((PointSketchPrimitive) p).getPoint());
                points.add(info);
                ids.add(p.getId());
                pointKeys.add(p.getObjectKeyAsString());
            } else if (p instanceof WireSketchPrimitive) {
                WireSketchPrimitive w = (WireSketchPrimitive) p;
                if (w.getStartPoint() != null)
                    info.put("StartPointId", w.getStartPoint().getId());
                if (w.getEndPoint() != null)
                    info.put("EndPointId", w.getEndPoint().getId());
                if (w.getCenterPoint() != null)
                    info.put("CenterPointId", w.getCenterPoint().getId());
                if (w instanceof LineSketchPrimitive) {
                    double[] a = w.getStartPoint().getPoint().toDoubleArray(), b = w.getEndPoint().getPoint().toDoubleArray();
                    double l = Math.hypot(b[0] - a[0], b[1] - a[1]);
                    info.put("Direction", new DoubleVector(new double[] {l == 0 ? 0 : (b[0] - a[0]) / l, l == 0 ? 0 : (b[1] - a[1]) / l}));
                }
                if (w instanceof CircleSketchPrimitive)
                    info.put("Radius", ((CircleSketchPrimitive) w).getRadius().getInternalValue());
                if (w instanceof EllipseSketchPrimitive) {
                    info.put("MajorRadius", ((EllipseSketchPrimitive) w).getMajorRadius().getInternalValue());
                    info.put("MinorRadius", ((EllipseSketchPrimitive) w).getMinorRadius().getInternalValue());
                    info.put("Axis", ((EllipseSketchPrimitive) w).getMajorAxis());
                }
                if (w instanceof SplineSketchPrimitive)
                    splineInfo((SplineSketchPrimitive) w, info);
                wires.add(info);
                wireKeys.add(p.getObjectKeyAsString());
            }
        }
        answer.put("PointPrimitives", points);
        answer.put("PointPrimitiveIds", ids);
        answer.put("PointPrimitiveKey", pointKeys);
        answer.put("WirePrimitives", wires);
        answer.put("WirePrimitivesKey", wireKeys);
    }

    /** A spline's points and, where it is not plain interpolation, its B-spline (see above). */
    private static void splineInfo(SplineSketchPrimitive spline, NeoProperty info) {
        List<PointSketchPrimitive> points = spline.getPoints();
        IntVector ids = new IntVector();
        for (PointSketchPrimitive point : points)
            ids.add(point.getId());
        boolean constrained = false;
        for (ClientServerObject c : spline.getSketch().getConstraintManager().getObjects())
            for (String k : c._properties.getKeys())
                constrained |= c.getProperty(k) == spline || points.contains(c.getProperty(k));
        info.put("SplinePoints", ids);
        info.put("HasConstraint", constrained);
        info.put("SplineEditMode", spline.getInt("EditMode"));
        info.put("IsPeriodic", spline.isPeriodic());
        info.put("IsClosed", spline.isClosed());
        int n = points.size(), pieces = spline.isClosed() || spline.isPeriodic() ? n : n - 1;
        if (spline.isInterPolationMode() && !constrained || pieces < 1)
            return;
        DoubleVector angles = spline.getTangentAngles(), magnitudes = spline.getTangentMagnitudes(), controls = new DoubleVector(), knots = new DoubleVector();
        IntVector multiplicities = new IntVector();
        for (int i = 0; i < pieces; i++) {
            int j = (i + 1) % n;
            double[] a = points.get(i).getPoint().toDoubleArray(), b = points.get(j).getPoint().toDoubleArray();
            double ta = Math.toRadians(angles.get(i)), tb = Math.toRadians(angles.get(j));
            controls.addAll(List.of(a[0], a[1], a[0] + magnitudes.get(2 * i + 1) * Math.cos(ta), a[1] + magnitudes.get(2 * i + 1) * Math.sin(ta),
                    b[0] - magnitudes.get(2 * j) * Math.cos(tb), b[1] - magnitudes.get(2 * j) * Math.sin(tb)));
            knots.add((double) i);
            multiplicities.add(i == 0 ? 4 : 3);
        }
        double[] last = points.get(pieces % n).getPoint().toDoubleArray();
        controls.addAll(List.of(last[0], last[1]));
        knots.add((double) pieces);
        multiplicities.add(4);
        info.put("NumControlPoints", controls.size() / 2);
        info.put("ControlPoints", controls);
        info.put("NumKnots", knots.size());
        info.put("KnotLocations", knots);
        info.put("KnotMultiplicity", multiplicities);
        info.put("Degree", 3);
        info.put("Dimension", 2);
    }

    /**
     * The constraints as an export reads them, in the order made: each one's dimension quantity
     * (its quantity child) and the angle sense, side and alignment it was made with.
     */
    private static void constraintInfo(ConstraintManager manager, NeoProperty answer) {
        Vector<NeoProperty> constraints = new Vector<>();
        StringVector keys = new StringVector();
        for (ClientServerObject c : manager.getObjects()) {
            NeoProperty info = new NeoProperty();
            for (Object child : c.getChildren())
                if (child instanceof CadModelScalarQuantity && !info.containsKey("DimensionQuant"))
                    info.put("DimensionQuant", child);
            for (String k : new String[] {"DCMSense", "Parallel", "Clockwise"})
                info.put(k, c.getBoolean(k));
            info.put("Alignment", c.getInt("Alignment"));
            constraints.add(info);
            keys.add(c.getObjectKeyAsString());
        }
        answer.put("ConstraintsProperties", constraints);
        answer.put("ConstraintsKeys", keys);
    }

    /** The world point of the curve nearest the world point. */
    private static DoubleVector closest(WireSketchPrimitive p, DoubleVector world) {
        SketchPlane plane = p.getSketch().getSketchPlane();
        double[] at = plane.getUVComponents(world.toDoubleArray()).toDoubleArray(), best = at;
        List<double[]> uv = curve(p);
        double nearest = Double.MAX_VALUE;
        for (int i = 0; i < uv.size(); i++) {
            double[] a = uv.get(i), d = i + 1 < uv.size() ? new double[] {uv.get(i + 1)[0] - a[0], uv.get(i + 1)[1] - a[1]} : new double[2];
            double len = d[0] * d[0] + d[1] * d[1];
            double f = len == 0 ? 0 : Math.max(0, Math.min(1, ((at[0] - a[0]) * d[0] + (at[1] - a[1]) * d[1]) / len));
            double[] q = {a[0] + f * d[0], a[1] + f * d[1]};
            if (Math.hypot(q[0] - at[0], q[1] - at[1]) < nearest) {
                nearest = Math.hypot(q[0] - at[0], q[1] - at[1]);
                best = q;
            }
        }
        return plane.getWorldPoint(best);
    }

    /** The spline's tangents from its points (see above). */
    private static void tangents(SplineSketchPrimitive spline) {
        List<PointSketchPrimitive> points = spline.getPoints();
        int n = points.size();
        boolean round = spline.isClosed() || spline.isPeriodic();
        DoubleVector angles = new DoubleVector(), magnitudes = new DoubleVector();
        for (int i = 0; i < n; i++) {
            double[] before = points.get(i > 0 ? i - 1 : round ? n - 1 : 0).getPoint().toDoubleArray(), at = points.get(i).getPoint().toDoubleArray(),
                    after = points.get(i < n - 1 ? i + 1 : round ? 0 : i).getPoint().toDoubleArray();
            angles.add(Math.toDegrees(Math.atan2(after[1] - before[1], after[0] - before[0])));
            magnitudes.add(Math.hypot(at[0] - before[0], at[1] - before[1]) / 3);
            magnitudes.add(Math.hypot(after[0] - at[0], after[1] - at[1]) / 3);
        }
        spline.setSilently("TangentAngles", angles);
        spline.setSilently("TangentMagnitudes", magnitudes);
    }

    /**
     * What the edges (their CAD keys) project into the sketch, made once per edge: a line between
     * the ends' projections (a point where they meet) and, where the edge reaches across the plane,
     * the point it pierces it at.
     */
    private Vector<SketchPrimitive> projected(Sketch sketch, List<?> edges) {
        SketchPlane plane = sketch.getSketchPlane();
        Vector3 origin = new Vector3(plane.getOrigin().toDoubleArray()), normal = new Vector3(plane.getNormal().toDoubleArray());
        Vector<SketchPrimitive> projected = new Vector<>();
        for (Object edge : edges) {
            List<SketchPrimitive> made = new ArrayList<>();
            for (SketchPrimitive p : sketch.getSketchPrimitiveManager().getObjects())
                if (edge.equals(p.getProperty("ProjectedEdge")))
                    made.add(p);
            if (made.isEmpty()) {
                List<Vector3> ends = _sketches.edge(edge);
                Vector3 a = ends.get(0), b = ends.get(ends.size() - 1);
                DoubleVector ua = plane.getUVComponents(a.toArray()), ub = plane.getUVComponents(b.toArray());
                double da = a.sub(origin, null).dot(normal), db = b.sub(origin, null).dot(normal);
                made.add(ua.equals(ub) ? primitive(sketch, PointSketchPrimitive.class, ua) : primitive(sketch, LineSketchPrimitive.class, null));
                _sketches.place(made.get(0), "StartPoint", ua);
                _sketches.place(made.get(0), "EndPoint", ub);
                if (da * db <= 0 && da != db)
                    made.add(primitive(sketch, IntersectionPointSketchPrimitive.class,
                            plane.getUVComponents(a.add(b.sub(a, null).scale(da / (da - db), null), null).toArray())));
                for (SketchPrimitive m : made) {
                    m.setSilently("ProjectedEdge", edge);
                    for (ClientServerObject p : withPoints(m)) {
                        p.setSilently("IsProjected", true);
                        p.setSilently("IsDisplayable", false);
                    }
                }
            }
            projected.addAll(made);
        }
        return projected;
    }

    /** A new primitive of the class in the sketch (a point at the (u, v) given). */
    private SketchPrimitive primitive(Sketch sketch, Class<? extends SketchPrimitive> cls, DoubleVector uv) {
        SketchPrimitive made = _registry.getServer().handOver(cls, sketch.getSketchPrimitiveManager());
        if (uv != null)
            _sketches.place(made, "-", uv);
        return made;
    }

    /** The primitive and the sketch points it refers to. */
    private static List<ClientServerObject> withPoints(ClientServerObject primitive) {
        List<ClientServerObject> all = new ArrayList<>(List.of(primitive));
        for (String k : primitive._properties.getKeys())
            if (primitive.getProperty(k) instanceof PointSketchPrimitive)
                all.add((ClientServerObject) primitive.getProperty(k));
        return all;
    }
}
