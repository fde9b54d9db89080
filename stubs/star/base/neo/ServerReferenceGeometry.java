// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.ExportedCartesianCoordinateSystem;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManagerBase;
import star.cadmodeler.ReferenceAxis;
import star.cadmodeler.ReferenceCoordinateSystem;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPlane;
import star.common.CoordinateSystem;
import star.common.LabCoordinateSystem;
import star.common.RootObject;
import star.common.ScalarPhysicalQuantity;
import star.common.Simulation;
import star.common.Units;
import star.common.Vector3;
import star.common.VectorPhysicalQuantity;

/**
 * The stand-in server's part that makes reference geometry from the faces, edges and vertices of
 * the bodies it holds (their tables, as ServerBodies keeps them: a vertex's Position; an edge's
 * Center, Vertices, and a circle's Radius and Normal; a face's Center, Normal, FaceType, Edges,
 * LowerPos and UpperPos) and from reference points, axes and planes. A feature was given what it
 * was last sent under each name (the log of its commands; PointIndex with VertexPoint gives
 * VertexPoint1, 2, 3); a check of input, what the check sends.
 * - ValidateReferenceGeometryInput(Threaded): whether the input defines the feature's geometry (an
 *   arc's edge is a circle, a linear entity's a line, a revolved face has circles about its axis,
 *   a surface is a face, the points are apart and not on one line, ...);
 * - ExecuteFeature gives the feature that geometry: a point's Position (at a vertex moved by its
 *   offset, at an entity's centre, projected onto a plane, face or edge), an axis's Origin and
 *   Direction (where two planes meet too), a plane's (on an edge at its curve parameter, on a
 *   face at its U, V) or coordinate system's origin and axes (see ServerFeatureHistory.frame);
 *   a plane or coordinate system by transformation is the plane, face or system it is made from,
 *   moved and turned (a new coordinate system by transformation goes from and to the lab
 *   coordinate system); GetPlaneProperties answers the plane by transformation's frame;
 *   RollForwardToEnd, which ends an edit, and UpdateModel(Upto) give each feature of the model
 *   that is up to date its geometry (this or ServerFeatureHistory's) again, in their order;
 * - a sketch made on a planar face (CreateSketchFromFace, CreateSketchAtFaceCenter,
 *   ConvertToSketch) has its plane there (see onFace);
 * - ExportReferenceCoordinateSystem and ExportSketchPlaneCoordinateSystem make a cartesian
 *   coordinate system of the simulation in the frame of the coordinate system or plane;
 * - PlaneGetVertexPoints and CsysGetVertexPoints answer the vertices given by index ("0L": none).
 * Reference geometry defined otherwise is ServerFeatureHistory's.
 */
final class ServerReferenceGeometry {
    private static final double TINY = 1e-9;
    /** The geometry of a feature that is not made from entities (ServerFeatureHistory makes it). */
    private static final Vector3[] OTHER = {};
    private final ServerConnection _server;

    ServerReferenceGeometry(ServerConnection server) {
        _server = server;
    }

    void answer(ClientServerObject object, String command, NeoProperty sent, NeoProperty answer) {
        if (command.startsWith("ValidateReferenceGeometryInput")) {
            Vector3[] made = geometry(object, sent.getNeoProperty("Input"));
            if (made != OTHER)
                answer.put("InputValidationResult", made != null);
        } else if (command.equals("ExecuteFeature")) {
            ClientServerObject feature = sent.getObject("Feature", object.getObjectRegistry());
            if (feature != null)
                execute(feature);
        } else if (command.matches("RollForwardToEnd|UpdateModel(Upto)?")) { // an edit's end, an update
            FeatureManagerBase manager = object instanceof CadModel ? ((CadModel) object).getFeatureManager()
                    : object instanceof FeatureManagerBase ? (FeatureManagerBase) object : null;
            List<Feature> features = new ArrayList<>(manager == null ? List.of() : manager.getObjects());
            features.sort(Comparator.comparingInt(Feature::getIndex));
            for (Feature feature : features)
                if (feature.isUptoDate() && !feature.isSuppressed()) {
                    ServerFeatureHistory.frame(feature);
                    execute(feature);
                }
        } else if (command.equals("CreateReferenceCoordinateSystemByTransformation")
                && RootObject.getInstance(object) instanceof Simulation) { // from and to the lab coordinate system, to start with
            LabCoordinateSystem lab = ((Simulation) RootObject.getInstance(object)).getCoordinateSystemManager().getLabCoordinateSystem();
            ClientServerObject made = (ClientServerObject) answer.get("ReferenceCoordinateSystemByTransformation");
            made.setSilently("FromCoordinateSystem", lab);
            made.setSilently("ToCoordinateSystem", lab);
        } else if (command.equals("ExportReferenceCoordinateSystem") || command.equals("ExportSketchPlaneCoordinateSystem")) {
            exported(object, answer);
        } else if (command.matches("CreateSketchFromFace|CreateSketchAtFaceCenter|ConvertToSketch") && answer.get("Sketch") instanceof Sketch) {
            // the new sketch's plane lies on the face: at its centre, in its axes (On Face: about the global origin put onto it)
            Vector3[] frame = onFace(table(sent.get("Face")), command.equals("CreateSketchFromFace") ? 0 : 2);
            if (frame != null)
                ServerFeatureHistory.frame(((Sketch) answer.get("Sketch")).getSketchPlane(), frame[0], frame[1], frame[2]);
        } else if (command.equals("GetPlaneProperties")) {
            Vector3[] made = geometry(object, sent);
            if (made != null) {
                Vector3[] frame = axes(made[0], made[1], made[2]);
                answer.put("Origin", ServerFeatureHistory.vector(frame[0]));
                answer.put("DirectionX", ServerFeatureHistory.vector(frame[1]));
                answer.put("DirectionY", ServerFeatureHistory.vector(frame[2]));
            }
            answer.put("Status", made != null);
        } else if (command.equals("PlaneGetVertexPoints") || command.equals("CsysGetVertexPoints"))
            for (int i = 1; i <= 3; i++) {
                String vertex = String.valueOf(last(object, "VertexPoint" + i));
                answer.put("VertexPoint" + i, table(vertex) == null ? "0L" : vertex);
            }
    }

    /** The feature takes the geometry its inputs define (where they define one). */
    private void execute(ClientServerObject feature) {
        Vector3[] made = geometry(feature, null);
        if (made != null && made.length == 1)
            ServerFeatureHistory.state(feature, "Position", ServerFeatureHistory.vector(made[0]));
        else if (made != null && made.length == 2) {
            ServerFeatureHistory.state(feature, "Origin", ServerFeatureHistory.vector(made[0]));
            ServerFeatureHistory.state(feature, "Direction", ServerFeatureHistory.vector(made[1].normalize(null)));
        } else if (made != null && made.length == 3)
            ServerFeatureHistory.frame(feature, made[0], made[1], made[2]);
    }

    /**
     * A coordinate system of the simulation (an exported cartesian one in the lab system, its
     * ParentFeature the feature) in the frame of the coordinate system or plane (where it has
     * one), named as it: the answer and the feature's CoordinateSystem.
     */
    private void exported(ClientServerObject feature, NeoProperty answer) {
        if (!(RootObject.getInstance(feature) instanceof Simulation))
            return;
        LabCoordinateSystem lab = ((Simulation) RootObject.getInstance(feature)).getCoordinateSystemManager().getLabCoordinateSystem();
        ExportedCartesianCoordinateSystem system = _server.handOver(ExportedCartesianCoordinateSystem.class, lab.getLocalCoordinateSystemManager());
        system.setSilently(NamedObject.PRESENTATION_NAME, feature.getPresentationName());
        system.setSilently("ParentFeature", feature);
        Vector3[] frame = frame(feature);
        if (frame != null) {
            system.getOrigin().setValue(ServerFeatureHistory.vector(frame[0]));
            system.setSilently("Basis0", ServerFeatureHistory.vector(frame[1]));
            system.setSilently("Basis1", ServerFeatureHistory.vector(frame[2]));
        }
        ServerFeatureHistory.state(feature, "CoordinateSystem", system);
        answer.put("CoordinateSystem", system);
    }

    /**
     * What the feature's inputs (those sent for a check, else those it was given) define: {a
     * point}, {origin, direction} or {origin, X axis, a vector in the XY plane}; null where they
     * define nothing, OTHER for a feature not made this way.
     */
    private Vector3[] geometry(ClientServerObject f, NeoProperty in) {
        switch (f.getClass().getSimpleName()) {
        case "ReferencePointFromExistingPoint": // from a vertex (from a reference point: ServerFeatureHistory)
            Vector3 base = point(given(f, in, "BaseVertexPoint"));
            ClientServerObject offset = f.getClientServerObject("Offset");
            return base == null ? OTHER : defined(offset == null ? base : base.add(ServerFeatureHistory.si(offset), null));
        case "ReferencePointFromEntityCenter":
            return defined(center(given(f, in, "Entity")));
        case "ReferencePointByProjection":
            Vector3 p = point(f, in, "ReferencePoint", "Vertex");
            Vector3[] plane = plane(f, in, "SketchPlane", "Face"), line = line(given(f, in, "Edge"));
            if (p == null || plane == null && line == null)
                return null;
            return defined(plane != null ? p.sub(plane[1].scale(plane[1].dot(p.sub(plane[0], null)), null), null)
                    : line[0].add(line[1].scale(line[1].dot(p.sub(line[0], null)) / line[1].lengthSqr(), null), null));
        case "ReferenceAxisFromArc":
            return defined(circle(given(f, in, "Edge")));
        case "ReferenceAxisFromLinearEntity":
            return defined(line(given(f, in, "LinearEdge")));
        case "ReferenceAxisFromRevolvedEntity":
            NeoProperty face = table(given(f, in, "RevolvedFace"));
            for (Object edge : face == null || face.getInt("FaceType") != 4 ? List.of() : list(face.get("Edges")))
                if (circle(edge) != null)
                    return circle(edge);
            return null;
        case "ReferenceAxisByIntersection":
            Vector3[] one = plane(f, in, "Plane1", "Face1"), two = plane(f, in, "Plane2", "Face2");
            if (one == null || two == null)
                return null;
            double h1 = one[1].dot(one[0]), h2 = two[1].dot(two[0]), k = one[1].dot(two[1]);
            return defined(one[1].scale((h1 - h2 * k) / (1 - k * k), null).addLocal(two[1].scale((h2 - h1 * k) / (1 - k * k), null)),
                    one[1].cross(two[1], null));
        case "ReferencePlaneFromCurve":
            return table(given(f, in, "Edge")) == null ? OTHER : curve(f, in, given(f, in, "Edge"));
        case "ReferenceAxisByTwoPoints":
            Vector3 start = point(f, in, "StartReferencePoint", "StartVertexPoint"), end = point(f, in, "EndReferencePoint", "EndVertexPoint");
            return start == null || end == null ? null : defined(start, end.sub(start, null));
        case "ReferenceAxisFromPointAndPlane":
            return along(point(f, in, "ReferencePoint", "Vertex"), plane(f, in, "SketchPlane", "Face"), false);
        case "ReferencePlaneFromPointAndAxis":
        case "ReferenceCoordinateSystemFromPointAndAxis":
            Vector3[] axis = line(given(f, in, "ReferenceAxis"));
            return along(point(f, in, "ReferencePoint", "Vertex"), axis != null ? axis : line(given(f, in, "Edge")), true);
        case "ReferenceCoordinateSystemFromPointAndPlane":
            return along(point(f, in, "ReferencePoint", "Vertex"), plane(f, in, "SketchPlane", "Face"), true);
        case "ReferencePlaneFromArc":
        case "ReferenceCoordinateSystemFromArc":
            Vector3[] c = circle(given(f, in, "Edge"));
            return c == null ? null : defined(c[0], across(c[1]), c[1].cross(across(c[1]), null));
        case "ReferencePlaneByThreePoints":
        case "ReferenceCoordinateSystemByThreePoints":
            Vector3[] points = new Vector3[3];
            for (int i = 0; i < 3; i++)
                if ((points[i] = point(f, in, "ReferencePoint" + (i + 1), "VertexPoint" + (i + 1))) == null)
                    return null;
            return defined(points[0], points[1].sub(points[0], null), points[2].sub(points[0], null));
        case "ReferencePlaneFromSurface":
            return surface(f, in, table(given(f, in, "Face")));
        case "TransformSketchPlane":
            return transformed(f, in);
        case "ReferenceCoordinateSystemByTransformation":
            Vector3[] source = frame(given(f, in, "SourceReferenceCoordinateSystem")), from = system(f, in, "From"), to = system(f, in, "To");
            if (source == null || from == null || to == null)
                return null;
            Vector3[] made = new Vector3[3];
            for (int i = 0; i < 3; i++) { // as the source lies in the From frame, so it lies in the To frame
                Vector3 v = i == 0 ? source[0].sub(from[0], null) : source[i];
                made[i] = to[1].scale(v.dot(from[1]), null).addLocal(to[2].scale(v.dot(from[2]), null)).addLocal(to[3].scale(v.dot(from[3]), null));
            }
            return defined(made[0].addLocal(to[0]), made[1], made[2]);
        default:
            return OTHER;
        }
    }

    /**
     * A plane by transformation: the plane (or planar face) it is made from, moved by the
     * translation and turned by the angles (degrees, or in their units) about its X, Y and normal
     * axes, in that order. A face gives the plane its centre (option 0: the global origin, put onto
     * it) and the global X axis laid onto it (option 2: the face's own axes).
     */
    private Vector3[] transformed(ClientServerObject f, NeoProperty in) {
        Vector3[] base = frame(given(f, in, "RefSketchPlane"));
        if (base == null)
            base = onFace(table(given(f, in, "RefFace")), (int) number(f, in, "CoordinateSystemOption"));
        if (base == null)
            return null;
        ClientServerObject move = f.getClientServerObject("Translation"), turn = f.getClientServerObject("Angle");
        Vector3 t = in != null ? vector(in.getDoubleVector("TranslationVec")) : ServerFeatureHistory.si(move);
        Vector3 a = in != null ? vector(in.getDoubleVector("RotationAngles")) : vector(((VectorPhysicalQuantity) turn).getVector());
        if (in == null && turn.getClientServerObject("Units") instanceof Units && !turn.getClientServerObject("Units").getPresentationName().isEmpty())
            a = ServerFeatureHistory.si(turn).scale(180 / Math.PI, null); // in named units (else degrees)
        Vector3 o = base[0], x = base[1], y = base[2];
        if (t != null)
            o = o.add(base[1].scale(t.x, null), null).addLocal(base[2].scale(t.y, null)).addLocal(base[3].scale(t.z, null));
        for (int i = 1; a != null && i <= 3; i++) {
            double angle = Math.toRadians(i == 1 ? a.x : i == 2 ? a.y : a.z);
            x = turned(x, base[i], angle);
            y = turned(y, base[i], angle);
        }
        return defined(o, x, y);
    }

    /**
     * A frame on a planar face (see axes): at its centre (option 0: the global origin put onto
     * it), its X axis the global X laid onto it (option 2: the face's own, across its normal).
     */
    private static Vector3[] onFace(NeoProperty face, int option) {
        if (face == null || face.getInt("FaceType") != 0)
            return null;
        Vector3 c = vector(face, "Center"), n = vector(face, "Normal").normalize(null);
        Vector3 x = new Vector3(1, 0, 0).sub(n.scale(n.x, null), null);
        x = option == 2 ? across(n) : x.length() < TINY ? new Vector3(0, 1, 0).sub(n.scale(n.y, null), null) : x;
        return axes(option == 0 ? n.scale(n.dot(c), null) : c, x, n.cross(x, null));
    }

    /** The vector turned about the unit axis by the angle (radians). */
    private static Vector3 turned(Vector3 v, Vector3 k, double angle) {
        return v.scale(Math.cos(angle), null).addLocal(k.cross(v, null).scale(Math.sin(angle), null))
                .addLocal(k.scale(k.dot(v) * (1 - Math.cos(angle)), null));
    }

    /** The origin and unit axes (X, Y across it in the plane of x and xy, Z) of a frame. */
    private static Vector3[] axes(Vector3 origin, Vector3 x, Vector3 xy) {
        Vector3 ux = x.normalize(null), uy = xy.sub(ux.scale(ux.dot(xy), null), null).normalizeLocal();
        return new Vector3[] {origin, ux, uy, ux.cross(uy, null)};
    }

    /** A plane's or a reference coordinate system's frame (see axes), or null. */
    private static Vector3[] frame(Object o) {
        if (o instanceof SketchPlane && ((SketchPlane) o).getXAxis().size() == 3)
            return axes(ServerFeatureHistory.si(((SketchPlane) o).getOriginVector()), vector(((SketchPlane) o).getXAxis()),
                    vector(((SketchPlane) o).getYAxis()));
        if (o instanceof ReferenceCoordinateSystem && ((ReferenceCoordinateSystem) o).getDirectionX().size() == 3)
            return axes(vector(((ReferenceCoordinateSystem) o).getOrigin()), vector(((ReferenceCoordinateSystem) o).getDirectionX()),
                    vector(((ReferenceCoordinateSystem) o).getDirectionY()));
        return null;
    }

    /**
     * The From or To frame of a coordinate system by transformation: its reference coordinate
     * system (source option 1) or the simulation's coordinate system.
     */
    private Vector3[] system(ClientServerObject f, NeoProperty in, String which) {
        if (number(f, in, which + "CoordinateSystemSourceOption") == 1)
            return frame(given(f, in, which + "ReferenceCoordinateSystem"));
        Object o = given(f, in, which + "CoordinateSystem");
        if (!(o instanceof CoordinateSystem))
            return null;
        CoordinateSystem system = (CoordinateSystem) o;
        Vector3 origin = system.transformCoordinate(new Vector3());
        return axes(origin, system.transformCoordinate(new Vector3(1, 0, 0)).sub(origin, null),
                system.transformCoordinate(new Vector3(0, 1, 0)).sub(origin, null));
    }

    /**
     * The plane at the face's U, V place (on a planar face; elsewhere at its centre), its X axis
     * along U (or V), tangent to the face or (a section plane) across it, its normal flipped as
     * asked, moved along its normal by the offset distance and turned about its Y axis by the
     * offset angle.
     */
    private Vector3[] surface(ClientServerObject f, NeoProperty in, NeoProperty face) {
        if (face == null || !face.containsKey("Normal"))
            return null;
        Vector3 o = vector(face, "Center"), n = vector(face, "Normal").normalize(null);
        Vector3[] side = side(face, number(f, in, "UParameter"), number(f, in, "VParameter"));
        if (side != null) {
            o = side[0];
            n = side[1];
        }
        if (f.getBoolean("FlipNormal"))
            n.negate(n);
        Vector3 u = side != null ? side[2] : across(n), v = n.cross(u, null);
        if (face.getInt("FaceType") == 0) {
            Vector3 size = vector(face, "UpperPos").sub(vector(face, "LowerPos"), null);
            o.addLocal(u.scale((number(f, in, "UParameter") - 0.5) * Math.abs(size.dot(u)), null))
                    .addLocal(v.scale((number(f, in, "VParameter") - 0.5) * Math.abs(size.dot(v)), null));
        }
        Vector3 x = number(f, in, "XAxisAlignmentType") == 1 ? v : u;
        Vector3 y = f.getInt("PlaneType") == 1 ? n : n.cross(x, null), normal = x.cross(y, null);
        double a = number(f, in, "OffsetAngle");
        o.addLocal(normal.scale(number(f, in, "OffsetDistance"), null));
        return defined(o, x.scale(Math.cos(a), null).sub(normal.scale(Math.sin(a), null), null), y);
    }

    /**
     * A revolved side between two circles (a cylinder's, a cone's) at U (around from the side of
     * its centre) and V (from the first circle to the second): {its point, its unit normal, its
     * unit U direction}; null for other faces.
     */
    private Vector3[] side(NeoProperty face, double u, double v) {
        List<NeoProperty> ends = new ArrayList<>();
        for (Object edge : face.getInt("FaceType") != 4 ? List.of() : list(face.get("Edges")))
            if (circle(edge) != null)
                ends.add(table(edge));
        if (ends.size() != 2)
            return null;
        Vector3 c = vector(ends.get(0), "Center"), h = vector(ends.get(1), "Center").sub(c, null), axis = vector(ends.get(0), "Normal").normalize(null);
        double r = ends.get(0).getDouble("Radius"), dr = ends.get(1).getDouble("Radius") - r, a = 2 * Math.PI * u;
        Vector3 out = vector(face, "Center").sub(c, null);
        Vector3 e1 = out.sub(axis.scale(axis.dot(out), null), null).normalizeLocal(), e2 = axis.cross(e1, null);
        Vector3 radial = e1.scale(Math.cos(a), null).addLocal(e2.scale(Math.sin(a), null)), tu = axis.cross(radial, null);
        return new Vector3[] {c.add(h.scale(v, null), null).addLocal(radial.scale(r + dr * v, null)),
            tu.cross(h.add(radial.scale(dr, null), null), null).normalizeLocal(), tu};
    }

    /**
     * The plane at the edge's curve parameter: across its direction there (a normal plane) or, on
     * a circle, the circle's (a fitting plane); its X axis toward the point or vertex given for the
     * alignment by point.
     */
    private Vector3[] curve(ClientServerObject f, NeoProperty in, Object edge) {
        Vector3[] line = line(edge), circle = circle(edge);
        double t = number(f, in, "CurveParameter");
        Vector3 o, d;
        if (line != null) {
            if (number(f, in, "PlaneType") == 1)
                return null;
            o = line[0].add(line[1].scale(t, null), null);
            d = line[1].normalize(null);
        } else if (circle != null) {
            Vector3 e1 = across(circle[1]), radial = e1.scale(Math.cos(2 * Math.PI * t), null)
                    .addLocal(circle[1].cross(e1, null).scale(Math.sin(2 * Math.PI * t), null));
            o = number(f, in, "PlaneType") == 1 ? circle[0] : circle[0].add(radial.scale(table(edge).getDouble("Radius"), null), null);
            d = number(f, in, "PlaneType") == 1 ? circle[1] : circle[1].cross(radial, null);
        } else
            return null;
        Vector3 x = number(f, in, "AlignmentType") == 1 ? point(f, in, "ReferencePoint", "Vertex") : null;
        x = x == null ? across(d) : x.sub(o, null).sub(d.scale(d.dot(x.sub(o, null)), null), null);
        return defined(o, x, d.cross(x, null));
    }

    /** A point and an axis or plane: the axis through the point along the normal, or the plane or frame through it across the direction. */
    private static Vector3[] along(Vector3 p, Vector3[] direction, boolean across) {
        if (p == null || direction == null)
            return null;
        Vector3 d = direction[1];
        return across ? defined(p, across(d), d.cross(across(d), null)) : defined(p, d);
    }

    /** The geometry where it is defined: its points are numbers, its direction not zero, its axes not parallel. */
    private static Vector3[] defined(Vector3... g) {
        if (g == null)
            return null;
        for (Vector3 v : g)
            if (v == null || Double.isNaN(v.lengthSqr()))
                return null;
        if (g.length > 1 && g[1].length() < TINY || g.length > 2 && g[1].cross(g[2], null).length() < TINY * g[1].length() * g[2].length())
            return null;
        return g;
    }

    /** The input sent for a check, else the feature's. */
    private Object given(ClientServerObject f, NeoProperty in, String key) {
        return in != null ? in.get(key) : last(f, key);
    }

    /** The first point of those under the keys (the input checked or the feature's). */
    private Vector3 point(ClientServerObject f, NeoProperty in, String... keys) {
        for (String key : keys)
            if (point(given(f, in, key)) != null)
                return point(given(f, in, key));
        return null;
    }

    /** A plane under the first key, or a planar face under the second: {a point on it, its unit normal}. */
    private Vector3[] plane(ClientServerObject f, NeoProperty in, String planeKey, String faceKey) {
        Object o = given(f, in, planeKey);
        if (o instanceof SketchPlane && ((SketchPlane) o).getXAxis().size() == 3)
            return new Vector3[] {ServerFeatureHistory.si(((SketchPlane) o).getOriginVector()),
                new Vector3(((SketchPlane) o).getNormal().toDoubleArray()).normalizeLocal()};
        NeoProperty face = table(given(f, in, faceKey));
        return face == null || face.getInt("FaceType") != 0 ? null
                : new Vector3[] {vector(face, "Center"), vector(face, "Normal").normalize(null)};
    }

    /** What the feature was last sent under the key (a vertex by index: PointIndex with VertexPoint), else its property. */
    private Object last(ClientServerObject f, String key) {
        List<ServerConnection.Command> commands = _server.getCommands();
        for (int i = commands.size() - 1; i >= 0; i--) {
            NeoProperty args = commands.get(i).getArgs();
            if (commands.get(i).getObject() != f || commands.get(i).getCommand().startsWith("Validate"))
                continue;
            if (args.containsKey(key))
                return args.get(key);
            if (key.equals("VertexPoint" + (args.getInt("PointIndex") + 1)) && args.containsKey("VertexPoint"))
                return args.get("VertexPoint");
        }
        return f.getProperty(key);
    }

    /** A point: a reference point's position, a vertex's. */
    private Vector3 point(Object o) {
        if (o instanceof ClientServerObject)
            return vector(((ClientServerObject) o).getDoubleVector("Position"));
        NeoProperty t = table(o);
        return t == null || !t.containsKey("Position") ? null : vector(t, "Position");
    }

    /** The centre of a vertex, edge or face, or of a body's faces, or a point. */
    private Vector3 center(Object o) {
        if (o instanceof Body) {
            Vector3 sum = new Vector3();
            List<Object> faces = list(table(((Body) o).getString("CadObjectFaceManager")).get("Keys"));
            for (Object face : faces)
                sum.addLocal(center(face));
            return faces.isEmpty() ? null : sum.scale(1.0 / faces.size(), null);
        }
        NeoProperty t = table(o);
        return t == null ? point(o) : vector(t, t.containsKey("Center") ? "Center" : "Position");
    }

    /** A circular edge: {its centre, its unit normal}, or null. */
    private Vector3[] circle(Object o) {
        NeoProperty t = table(o);
        return t == null || t.getDouble("Radius") <= 0 ? null : new Vector3[] {vector(t, "Center"), vector(t, "Normal").normalize(null)};
    }

    /** A straight edge or a reference axis: {a point on it, its direction}, or null. */
    private Vector3[] line(Object o) {
        if (o instanceof ReferenceAxis)
            return defined(vector(((ReferenceAxis) o).getOrigin()), vector(((ReferenceAxis) o).getDirection()));
        NeoProperty t = table(o);
        List<Object> ends = t == null || t.getDouble("Radius") > 0 ? List.of() : list(t.get("Vertices"));
        if (ends.size() != 2 || point(ends.get(0)) == null || point(ends.get(1)) == null)
            return null;
        return defined(point(ends.get(0)), point(ends.get(1)).sub(point(ends.get(0)), null));
    }

    /** The table of the CAD object of that key (null for no such object). */
    private NeoProperty table(Object key) {
        String k = key instanceof String ? (String) key : "";
        return k.matches(".*_\\d+") ? _server.stored("CadObjectId", Integer.parseInt(k.substring(k.lastIndexOf('_') + 1))) : null;
    }

    /** A unit vector across the direction (along the world axis least along it). */
    private static Vector3 across(Vector3 d) {
        Vector3 n = d.normalize(null);
        Vector3 a = Math.abs(n.x) <= Math.abs(n.y) && Math.abs(n.x) <= Math.abs(n.z) ? new Vector3(1, 0, 0)
                : Math.abs(n.y) <= Math.abs(n.z) ? new Vector3(0, 1, 0) : new Vector3(0, 0, 1);
        return a.sub(n.scale(n.dot(a), null), null).normalizeLocal();
    }

    /**
     * A number the check sends, else the feature's value of that name: its own, or its child
     * quantity's (a length in SI units, an angle in radians).
     */
    private static double number(ClientServerObject f, NeoProperty in, String key) {
        Object value = in != null && in.containsKey(key) ? in.get(key) : f.getProperty(key);
        if (value instanceof Number)
            return ((Number) value).doubleValue();
        ClientServerObject q = f.getClientServerObject(key);
        if (!(q instanceof ScalarPhysicalQuantity))
            return 0;
        return ((ScalarPhysicalQuantity) q).getSIValue();
    }

    private static Vector3 vector(NeoProperty t, String key) {
        return vector(t.getDoubleVector(key));
    }

    private static Vector3 vector(List<Double> v) {
        return v.size() != 3 ? null : new Vector3(v.get(0), v.get(1), v.get(2));
    }

    private static List<Object> list(Object value) {
        return value instanceof Collection ? new ArrayList<>((Collection<?>) value) : List.of();
    }
}
