// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import star.common.CoordinateSystem;
import star.common.RootObject;
import star.common.Simulation;
import star.common.Units;
import star.common.Vector3;
import star.common.VectorPhysicalQuantity;

/**
 * The stand-in server's part for sketches (2D, 3D, free form): what it computes from the
 * arguments sent and the sketch objects it holds. Its rows in ServerTable.txt:
 *   place COMMAND ARG_KEY POINT  - the new primitive's point POINT ("-": the primitive itself) sits
 *       at the coordinates sent under ARG_KEY, or is the point object sent under it;
 *   spread COMMAND ARG_KEY NAME...  - the new object holds the objects sent in the vector under
 *       ARG_KEY, in turn, as NAME... (a constraint its primitives);
 *   holds COMMAND KEY...  - the new object holds the objects sent under the KEYs by those names;
 *   quantity COMMAND ARG_KEY CHILD  - the new object's child quantity CHILD takes the value sent
 *       under ARG_KEY (SI), in the Units sent with it;
 *   group COMMAND ARG_KEY GROUP [TARGET_KEY]  - the point group GROUP of the new object (or of the
 *       object sent under TARGET_KEY, "-": of the executing object) holds the point object(s) sent
 *       under ARG_KEY, at its front when "Prepend" is sent true;
 *   units DIMENSION_TYPE UNITS  - a quantity of that dimension type the server makes reads in UNITS;
 *   quantities COMMAND NAME DIMENSION_TYPE  - the answer holds the executing object's child
 *       quantity NAME (made on first use);
 *   duplicate COMMAND ARG_KEY RESPONSE_KEY  - the answer holds a copy of the object sent, beside it
 *       (one the command made, as the rest of the server sees it);
 *   undo CLASS UNDO REDO CONTROLLER STEPS [TELLS]  - on an object of CLASS a command matching STEPS
 *       is a step of its undo stack, UNDO and REDO move the last step across; its child CONTROLLER
 *       hears CanUndo and CanRedo after each of these and after each command matching TELLS;
 *   undostart COMMAND ARG_KEY  - the command starts an edit of the object sent: its stack is empty;
 *   ids CLASS MANAGER ID  - after a command on an object of CLASS, each object its child MANAGER
 *       holds has an ID (its object number);
 *   lookup COMMAND MANAGER ID ARG_KEY RESPONSE_KEY  - the answer holds the object the executing
 *       object's child MANAGER holds whose ID ("-": key) was sent under ARG_KEY.
 */
class ServerSketches {
    private final ObjectRegistry _registry;
    /** Per object in edit: the steps done and undone. */
    private final Map<ClientServerObject, ServerSketchEdits.Steps> _stacks = Collections.synchronizedMap(new LinkedHashMap<>());
    private final ServerSketchEdits _edits;
    private final ServerSketchPrimitives _primitives;
    private final ServerSketches3D _sketches3D;

    ServerSketches(ObjectRegistry registry) {
        _registry = registry;
        _edits = new ServerSketchEdits(registry, this);
        _primitives = new ServerSketchPrimitives(registry, this);
        _sketches3D = new ServerSketches3D(registry, this);
    }

    private static List<String[]> rows(String kind, String key) {
        return ServerConnection.rows(kind, key);
    }

    void answer(ClientServerObject object, String command, NeoProperty sent, List<ClientServerObject> made, NeoProperty answer) {
        _edits.answer(object, command, sent, made);
        _primitives.answer(object, command, sent, answer);
        for (ClientServerObject created : made) {
            for (String[] row : rows("place", command))
                place(created, row[3], sent.get(row[2]));
            for (String[] row : rows("quantity", command))
                if (sent.containsKey(row[2]))
                    setQuantity(created.getClientServerObject(row[3]), sent.getDouble(row[2]),
                            sent.getObject("Units", _registry));
            for (String[] row : rows("spread", command))
                for (int i = 3; i < row.length && i - 3 < sent.getObjectVector(row[2], _registry).size(); i++)
                    created.setSilently(row[i], sent.getObjectVector(row[2], _registry).get(i - 3));
            for (String[] row : rows("holds", command))
                for (int i = 2; i < row.length; i++)
                    if (sent.getObject(row[i], _registry) != null)
                        created.setSilently(row[i], sent.getObject(row[i], _registry));
            if (command.equals("CreateScratchQuantity"))
                setQuantity(created, sent.getDouble("Value"), unitsOf(created, sent.getString("DimensionType")));
        }
        for (String[] row : rows("group", command)) {
            List<ClientServerObject> targets = row.length < 5 ? made : row[4].equals("-") ? listOf(object) : listOf(sent.getObject(row[4], _registry));
            for (ClientServerObject target : targets)
                addToGroup(target.getClientServerObject(row[3]), sent.get(row[2]) instanceof Collection
                        ? sent.getObjectVector(row[2], _registry) : listOf(sent.getObject(row[2], _registry)), sent.getBoolean("Prepend"));
        }
        for (String[] row : rows("quantities", command))
            answer.put(row[2], quantity(object, row[2], row[3]));
        for (String[] row : rows("duplicate", command)) {
            ClientServerObject original = sent.getObject(row[2], _registry);
            ClientServerObject copy = _registry.getServer().handOver(original.getClass(), original.getParent());
            for (String k : original._properties.getKeys())
                if (!k.equals(NamedObject.PRESENTATION_NAME) && copy.getProperty(k) == null)
                    copy.setSilently(k, original.getProperty(k));
            answer.put(row[3], copy);
            made.add(copy);
            _edits.copyHeld(original, copy);
        }
        switch (command) {
            case "GetSketchBounds":
                answer.put("BoundsVector", bounds(object));
                break;
            case "GetSeparatingDistance":
                answer.put("distance", distance(sent.getObject("SketchPrimitive1", _registry),
                        sent.getObject("SketchPrimitive2", _registry)));
                break;
            case "GetMinorAngleBetweenLines":
                double[] d1 = direction(sent.getObject("LineSketchPrimitive1", _registry));
                double[] d2 = direction(sent.getObject("LineSketchPrimitive2", _registry));
                double cos = Math.abs(d1[0] * d2[0] + d1[1] * d2[1]) / Math.hypot(d1[0], d1[1]) / Math.hypot(d2[0], d2[1]);
                answer.put("angle", Math.acos(Math.min(1.0, cos)));
                break;
            case "GetWorldPoint":
                answer.put("WPosition", worldPosition(object));
                break;
            case "GetNormalizedParameterOnSketch3DCurve":
                answer.put("NormParam", parameter(polyline(sent.getObject("RefCurve", _registry)), vector(sent.get("Position"))));
                break;
            case "GetNormalizedParameterOnEdge":
                answer.put("NormParam", parameter(edge(sent.get("RefEdge")), vector(sent.get("Position"))));
                break;
            case "GetNormalizedParameterOnFace":
            case "GetFaceNormalizedParam": // of the position, or of the vertex, on the face
                double[] uv = onFace(entity(sent.get(sent.containsKey("Face") ? "Face" : "RefFace")),
                        vector(sent.containsKey("Vertex") ? entity(sent.get("Vertex")).get("Position") : sent.get("Position")));
                answer.put("NormParamU", uv[0]);
                answer.put("NormParamV", uv[1]);
                break;
            case "GetLocationOnFace": // the point of the face at (u, v), as the case above reads it back
                answer.put("Location", new DoubleVector(onFace(entity(sent.get("Face")), sent.getDouble("UNorm"), sent.getDouble("VNorm")).toArray()));
                break;
            case "SetActiveFace": // the surface's face of the tag sent
                List<String> faces = ServerBodies.strings(_registry.getServer().kept(object, "GetFeatureFaces").get("Faces"));
                for (int i = 0; i < faces.size(); i++)
                    if (entity(faces.get(i)).getInt("ParasolidId") == sent.getInt("ActiveFaceTag"))
                        object.setSilently("ActiveFaceIndex", i);
                answer.put("ActiveFaceIndex", object.getInt("ActiveFaceIndex"));
                break;
            case "GetPointOnDeformedFace": // the point of the surface's active face at the position (its faces undeformed: no kernel)
                NeoProperty active = entity(activeFace(object.getParent()));
                double[] at = onFace(active, vector(sent.get("Position")));
                answer.put("PointOnDeformedFace", new DoubleVector(onFace(active, at[0], at[1]).toArray()));
                break;
            case "CreateFreeFormPoints": // a point on the active face at each position sent, not yet displaced
                freeFormPoints(object, sent.getDoubleVector("PointPositions"), sent.get("CoordinateSystem"), answer);
                break;
            case "GetFreeFormPointWorldPosition":
                answer.put("WorldPosition", object.getDoubleVector("Position"));
                break;
            case "FreeFormEvalTangents": // at the first point: its position, the u and v directions of its face and their normal
                List<ClientServerObject> points = sent.getObjectVector("EvaluationPoints", _registry);
                DoubleVector derives = new DoubleVector(points.get(0).getDoubleVector("Position"));
                for (Vector3 axis : frame(entity(points.get(0).getString("Face"))))
                    derives.addAll(new DoubleVector(axis.toArray()));
                answer.put("SurfDerives", derives);
                break;
            case "CanEditPoints": // what the points have in common: displacement, coordinate system (none: natural)
                common(sent.getObjectVector("EvaluationPoints", _registry), answer);
                break;
            case "ApplyDeformParameters": // each point takes the displacement, along its face's frame where it has no coordinate system
                for (Object p : sent.getObjectVector("EvaluationPoints", _registry))
                    if (sent.containsKey("DeformValue"))
                        displace((ClientServerObject) p, vector(sent.get("DeformValue")));
                break;
            case "GetHelixAxisInfo":
                helixAxis(sent.getObject("Axis", _registry), sent.getObject("PointToDefinePlane", _registry),
                        sent.getBoolean("UseStartPointAsBase"), answer);
                break;
            default:
        }
        for (ClientServerObject created : made)
            position(created, sent);
        if (command.matches("Set(Reference|NormParam|BasePoint).*"))
            position(object, sent);
        _sketches3D.answer(object, command, sent, made, answer);
        for (String[] row : rows("undostart", command))
            _stacks.put(sent.getObject(row[2], _registry), new ServerSketchEdits.Steps(sent.getObject(row[2], _registry)));
        undo(object, command);
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass())
            for (String[] row : rows("ids", c.getName()))
                for (ClientServerObject p : held(object, row[2]))
                    if (p.getProperty(row[3]) == null)
                        p.setSilently(row[3], (int) p.getObjectId());
        for (String[] row : rows("lookup", command))
            for (ClientServerObject p : held(object, row[2]))
                if (row[3].equals("-") ? p.getObjectKeyAsString().equals(sent.getString(row[4])) : p.getInt(row[3]) == sent.getInt(row[4]))
                    answer.put(row[5], p);
    }

    /** The objects the object's child manager of that name holds. */
    private static List<ClientServerObject> held(ClientServerObject object, String manager) {
        ClientServerObject m = object.getClientServerObject(manager);
        List<ClientServerObject> held = new ArrayList<>();
        if (m instanceof ClientServerObjectManager)
            for (Object o : ((ClientServerObjectManager<?>) m).getObjects())
                held.add((ClientServerObject) o);
        return held;
    }

    private static List<ClientServerObject> listOf(ClientServerObject object) {
        return object == null ? Collections.emptyList() : Collections.singletonList(object);
    }

    /** The primitive's point at the coordinates sent, or the point object sent in its place. */
    void place(ClientServerObject primitive, String pointName, Object value) {
        ClientServerObject point = pointName.equals("-") ? primitive : primitive.getClientServerObject(pointName);
        if (value instanceof ClientServerObject && point != null && point != primitive) {
            primitive.setSilently(pointName, value);
            if (point.getParent() instanceof ClientServerObjectManager)
                ((ClientServerObjectManager<Object>) point.getParent()).removeObject(point);
        } else if (value instanceof List && point != null) {
            ClientServerObject coordinate = point.getClientServerObject("Point");
            if (coordinate instanceof star.common.Coordinate)
                coordinate.setSilently("Value", new DoubleVector(toLocal(point, new Vector3(toArray(value))).toArray()));
            else
                coordinate.setSilently("Vector", new DoubleVector(toArray(value)));
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T cast(Object o) {
        return (T) o;
    }

    private static void addToGroup(ClientServerObject group, Collection<?> points, boolean prepend) {
        if (!(group instanceof ClientServerObjectManager))
            return;
        ClientServerObjectManager<Object> manager = cast(group);
        List<Object> added = new ArrayList<>(points);
        if (prepend) {
            added.addAll(manager.getObjects());
            manager.releaseObjects();
        }
        for (Object p : added)
            manager.addObject(p);
    }

    /** The quantity's value (SI), in the units given (else its own); a vector or coordinate takes the units only. */
    static void setQuantity(ClientServerObject quantity, double si, ClientServerObject units) {
        if (quantity == null)
            return;
        if (units instanceof Units) {
            quantity.setSilently("Units", units);
            quantity.setSilently("Dimensions", ((Units) units).getDimensions().getDimensions());
        }
        if (quantity instanceof VectorPhysicalQuantity)
            return;
        ClientServerObject own = quantity.getClientServerObject("Units");
        quantity.setSilently("Value", own instanceof Units ? ((Units) own).convertOutput(si) : si);
    }

    /** The units the table gives the dimension type, from the object's simulation. */
    static Units unitsOf(ClientServerObject object, String dimensionType) {
        RootObject root = RootObject.getInstance(object);
        for (String[] row : rows("units", dimensionType))
            if (root instanceof Simulation)
                return ((Simulation) root).getUnitsManager().getUnits(row[2]);
        return null;
    }

    private ClientServerObject quantity(ClientServerObject object, String name, String dimensionType) {
        ClientServerObject quantity = object.getClientServerObject(name);
        if (quantity == null) {
            quantity = _registry.createObject(classNamed("star.cadmodeler.CadModelScalarQuantity"), object);
            object.addChild(name, quantity);
            setQuantity(quantity, 0.0, unitsOf(object, dimensionType));
        }
        return quantity;
    }

    private static Class<? extends ClientServerObject> classNamed(String name) {
        try {
            return Class.forName(name).asSubclass(ClientServerObject.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static double[] toArray(Object vector) {
        List<?> list = (List<?>) vector;
        double[] a = new double[list.size()];
        for (int i = 0; i < a.length; i++)
            a[i] = ((Number) list.get(i)).doubleValue();
        return a;
    }

    /** The (u, v) of a 2D sketch point. */
    static double[] uv(ClientServerObject point) {
        double[] v = toArray(point.getClientServerObject("Point").getDoubleVector("Vector"));
        return v.length < 2 ? new double[2] : v;
    }

    /** {uMin, vMin, uMax, vMax} over the points of the sketch and the circles round its centres. */
    private static DoubleVector bounds(ClientServerObject sketch) {
        double[] b = null;
        ClientServerObjectManager<?> primitives = cast(sketch.getClientServerObject("SketchPrimitiveManager"));
        for (Object o : primitives.getObjects()) {
            ClientServerObject p = (ClientServerObject) o;
            ClientServerObject centre = p.getClientServerObject("Center");
            ClientServerObject radius = p.getClientServerObject(p.getClientServerObject("Radius") != null ? "Radius" : "MajorRadius");
            double r = centre != null && radius instanceof star.common.ScalarPhysicalQuantity
                    ? ((star.common.ScalarPhysicalQuantity) radius).getInternalValue() : 0.0;
            ClientServerObject at = centre != null ? centre : p;
            if (at.getClientServerObject("Point") == null)
                continue;
            double[] c = uv(at);
            if (b == null)
                b = new double[] {c[0], c[1], c[0], c[1]};
            b = new double[] {Math.min(b[0], c[0] - r), Math.min(b[1], c[1] - r), Math.max(b[2], c[0] + r), Math.max(b[3], c[1] + r)};
        }
        return new DoubleVector(b == null ? new double[4] : b);
    }

    private static double[] direction(ClientServerObject line) {
        double[] a = uv(line.getClientServerObject("StartPoint")), b = uv(line.getClientServerObject("EndPoint"));
        return new double[] {b[0] - a[0], b[1] - a[1]};
    }

    /** Between points; from a point to a line; between lines (parallel): from the first's start to the second. */
    private static double distance(ClientServerObject p1, ClientServerObject p2) {
        if (p1.getClientServerObject("Point") == null) {
            ClientServerObject swap = p1;
            p1 = p2;
            p2 = swap;
        }
        double[] a = uv(p1.getClientServerObject("Point") != null ? p1 : p1.getClientServerObject("StartPoint"));
        if (p2.getClientServerObject("Point") != null) {
            double[] b = uv(p2);
            return Math.hypot(b[0] - a[0], b[1] - a[1]);
        }
        double[] s = uv(p2.getClientServerObject("StartPoint")), d = direction(p2);
        return Math.abs(d[0] * (a[1] - s[1]) - d[1] * (a[0] - s[0])) / Math.hypot(d[0], d[1]);
    }

    /** The coordinate system of the 3D sketch (or free form) that holds the point, if any. */
    private static CoordinateSystem coordinateSystem(ClientServerObject point) {
        for (ClientServerObject o = point; o != null; o = o.getParent())
            if (o.getClientServerObject("CoordinateSystem") instanceof CoordinateSystem)
                return (CoordinateSystem) o.getClientServerObject("CoordinateSystem");
        return null;
    }

    private static Vector3 toLocal(ClientServerObject point, Vector3 world) {
        CoordinateSystem cs = coordinateSystem(point);
        return cs == null ? world : cs.transformLabCoordinate(world);
    }

    /** The world position of a 3D sketch point: its own coordinate in its sketch's system, or its Position. */
    private static DoubleVector worldPosition(ClientServerObject point) {
        ClientServerObject coordinate = point.getClientServerObject("Point");
        if (!(coordinate instanceof star.common.Coordinate))
            return point.getDoubleVector("Position");
        Vector3 local = new Vector3(toArray(((star.common.Coordinate) coordinate).getInternalVector()));
        CoordinateSystem cs = coordinateSystem(point);
        return new DoubleVector((cs == null ? local : cs.transformCoordinate(local)).toArray());
    }

    /**
     * A 3D point made (or re-attached) at a vertex, at a parameter on an edge, a curve or a face, or
     * offset from a base point (what it refers to: the keep and sets rows): its position there.
     */
    void position(ClientServerObject point, NeoProperty sent) {
        for (String k : new String[] {"NormParam", "NormParamU", "NormParamV"})
            if (sent.containsKey(k))
                setQuantity(point.getClientServerObject(k), sent.getDouble(k), null);
        Vector3 at;
        if (point.getProperty("RefVertex") != null)
            at = vector(entity(point.getProperty("RefVertex")).get("Position"));
        else if (point.getProperty("RefEdge") != null)
            at = along(edge(point.getProperty("RefEdge")), parameter(point, "NormParam"));
        else if (point.getClientServerObject("ReferenceCurve") != null)
            at = along(polyline(point.getClientServerObject("ReferenceCurve")), parameter(point, "NormParam"));
        else if (point.getProperty("RefFace") != null)
            at = onFace(entity(point.getProperty("RefFace")), parameter(point, "NormParamU"), parameter(point, "NormParamV"));
        else if (point.getClientServerObject("BasePoint") != null)
            at = world(point.getClientServerObject("BasePoint")).add(vector(point.getClientServerObject("OffsetVector") instanceof star.common.VectorPhysicalQuantity
                    ? ((star.common.VectorPhysicalQuantity) point.getClientServerObject("OffsetVector")).getSIVector() : null), null);
        else
            return;
        point.setSilently("Position", new DoubleVector(at.toArray()));
    }

    private static double parameter(ClientServerObject point, String name) {
        ClientServerObject q = point.getClientServerObject(name);
        return q instanceof star.common.ScalarPhysicalQuantity ? ((star.common.ScalarPhysicalQuantity) q).getInternalValue() : 0.0;
    }

    /** The table the server keeps for the CAD object of the key sent ("star.cadmodeler.Edge_12"). */
    private NeoProperty entity(Object key) {
        String k = String.valueOf(key);
        NeoProperty table = _registry.getServer().stored("CadObjectId", k.substring(k.lastIndexOf('_') + 1));
        return table == null ? new NeoProperty() : table;
    }

    /** An edge runs straight between its vertices (named by their keys), else across its extent. */
    List<Vector3> edge(Object key) {
        NeoProperty edge = entity(key);
        List<Vector3> points = new ArrayList<>();
        for (Object v : edge.getVector("Vertices"))
            if (v instanceof String)
                points.add(vector(entity(v).get("Position")));
        return points.size() < 2 ? List.of(vector(edge.get("LowerPos")), vector(edge.get("UpperPos"))) : points;
    }

    /** The key of the free-form surface's active face (of those it is made on). */
    private String activeFace(ClientServerObject surface) {
        List<String> faces = ServerBodies.strings(_registry.getServer().kept(surface, "GetFeatureFaces").get("Faces"));
        return faces.isEmpty() ? "" : faces.get(Math.min(surface.getInt("ActiveFaceIndex"), faces.size() - 1));
    }

    /** Along u, along v across the face's extent, and their normal. */
    private static Vector3[] frame(NeoProperty face) {
        int[] a = faceAxes(vector(face.get("LowerPos")).toArray(), vector(face.get("UpperPos")).toArray());
        double[] u = new double[3], v = new double[3];
        u[a[0]] = 1;
        v[a[1]] = 1;
        return new Vector3[] {new Vector3(u), new Vector3(v), new Vector3(u).cross(new Vector3(v), null)};
    }

    /** Free-form points on the surface's active face at the positions (x, y, z in turn), held by its primitives. */
    private void freeFormPoints(ClientServerObject surface, DoubleVector positions, Object csys, NeoProperty answer) {
        String face = activeFace(surface);
        Vector<ClientServerObject> made = new Vector<>();
        DoubleVector us = new DoubleVector(), vs = new DoubleVector();
        for (int i = 0; i + 2 < positions.size(); i += 3) {
            double[] uv = onFace(entity(face), vector(positions.subList(i, i + 3)));
            ClientServerObject p = _registry.getServer().handOver(star.cadmodeler.FreeFormModificationPointOnFace.class,
                    surface.getClientServerObject("SketchPrimitiveManager3D"));
            DoubleVector at = new DoubleVector(onFace(entity(face), uv[0], uv[1]).toArray());
            for (Object[] kv : new Object[][] {{"Face", face}, {"NormalizedU", uv[0]}, {"NormalizedV", uv[1]}, {"IsMovable", true},
                    {"IsValid", true}, {"InitialPosition", at}, {"Position", at}, {"CoordinateSystem", csys}})
                if (kv[1] != null)
                    p.setSilently((String) kv[0], kv[1]);
            us.add(uv[0]);
            vs.add(uv[1]);
            made.add(p);
        }
        answer.put("NormalizedUValues", us);
        answer.put("NormalizedVValues", vs);
        answer.put("Faces", new Vector<>(Collections.nCopies(made.size(), face)));
        answer.put("CreatedPoints", made);
    }

    /** The points' common displacement and coordinate system, each where they have one; whether none has a system. */
    private static void common(List<ClientServerObject> points, NeoProperty answer) {
        java.util.Set<Object> displacements = new java.util.HashSet<>(), systems = new java.util.HashSet<>();
        for (ClientServerObject p : points) {
            displacements.add(((star.common.VectorPhysicalQuantity) p.getClientServerObject("Parameter")).getVector());
            systems.add(String.valueOf(p.getProperty("CoordinateSystem")));
        }
        answer.put("HasNaturalCsys", systems.equals(java.util.Set.of("null")));
        if (displacements.size() == 1)
            answer.put("CommonValue", displacements.iterator().next());
        if (systems.size() == 1 && points.get(0).getProperty("CoordinateSystem") != null)
            answer.put("CommonCsys", points.get(0).getProperty("CoordinateSystem"));
    }

    /** The point displaced from where it was made: along its face's u, v and normal, or as given in its coordinate system. */
    private void displace(ClientServerObject point, Vector3 by) {
        point.getClientServerObject("Parameter").setSilently("Value", new DoubleVector(by.toArray()));
        Vector3 d = by;
        if (point.getProperty("CoordinateSystem") == null) {
            Vector3[] f = frame(entity(point.getString("Face")));
            d = f[0].scale(by.x, null).add(f[1].scale(by.y, null), null).add(f[2].scale(by.z, null), null);
        }
        point.setSilently("Position", new DoubleVector(vector(point.getDoubleVector("InitialPosition")).add(d, null).toArray()));
    }

    /** The two axes along which the face's extent is widest: u runs along the first, v along the second. */
    private static int[] faceAxes(double[] lo, double[] hi) {
        int thin = 0;
        for (int x = 1; x < 3; x++)
            if (hi[x] - lo[x] < hi[thin] - lo[thin])
                thin = x;
        return new int[] {thin == 0 ? 1 : 0, thin == 2 ? 1 : 2};
    }

    /** The point of the face at (u, v) across its extent; the third coordinate is its centre's. */
    private static Vector3 onFace(NeoProperty face, double u, double v) {
        double[] lo = vector(face.get("LowerPos")).toArray(), hi = vector(face.get("UpperPos")).toArray(), p = vector(face.get("Center")).toArray();
        int[] a = faceAxes(lo, hi);
        p[a[0]] = lo[a[0]] + u * (hi[a[0]] - lo[a[0]]);
        p[a[1]] = lo[a[1]] + v * (hi[a[1]] - lo[a[1]]);
        return new Vector3(p);
    }

    /** The (u, v) of the position across the face's extent. */
    private static double[] onFace(NeoProperty face, Vector3 position) {
        double[] lo = vector(face.get("LowerPos")).toArray(), hi = vector(face.get("UpperPos")).toArray(), p = position.toArray(), uv = new double[2];
        int[] a = faceAxes(lo, hi);
        for (int i = 0; i < 2; i++)
            uv[i] = hi[a[i]] == lo[a[i]] ? 0.0 : Math.max(0.0, Math.min(1.0, (p[a[i]] - lo[a[i]]) / (hi[a[i]] - lo[a[i]])));
        return uv;
    }

    static Vector3 vector(Object v) {
        double[] a = v instanceof List ? toArray(v) : new double[0];
        return a.length < 3 ? new Vector3() : new Vector3(a);
    }

    static Vector3 world(ClientServerObject point) {
        return vector(worldPosition(point));
    }

    /** The world positions a 3D curve runs through: its point group's, else its start and end. */
    static List<Vector3> polyline(ClientServerObject curve) {
        List<Vector3> points = new ArrayList<>();
        if (curve.getClientServerObject("Points") instanceof ClientServerObjectManager)
            for (Object p : ((ClientServerObjectManager<?>) curve.getClientServerObject("Points")).getObjects())
                points.add(world((ClientServerObject) p));
        if (points.size() < 2)
            points = List.of(world(curve.getClientServerObject("StartPoint")), world(curve.getClientServerObject("EndPoint")));
        return points;
    }

    static double length(List<Vector3> points, int upTo) {
        double length = 0.0;
        for (int i = 1; i <= upTo; i++)
            length += points.get(i).getL2Distance(points.get(i - 1));
        return length;
    }

    /** The position at the parameter (0 to 1, by length) along the polyline. */
    private static Vector3 along(List<Vector3> points, double t) {
        double left = t * length(points, points.size() - 1);
        for (int i = 1; i < points.size(); i++) {
            double step = points.get(i).getL2Distance(points.get(i - 1));
            if (left <= step || i == points.size() - 1) {
                Vector3 a = points.get(i - 1);
                return a.add(points.get(i).sub(a, null).scale(step == 0.0 ? 0.0 : left / step, null), null);
            }
            left -= step;
        }
        return points.get(0);
    }

    /** The parameter (0 to 1, by length) of the polyline's point nearest the position. */
    static double parameter(List<Vector3> points, Vector3 position) {
        double best = Double.MAX_VALUE, at = 0.0;
        for (int i = 1; i < points.size(); i++) {
            Vector3 a = points.get(i - 1), d = points.get(i).sub(a, null);
            double f = d.lengthSqr() == 0.0 ? 0.0 : Math.max(0.0, Math.min(1.0, position.sub(a, null).dot(d) / d.lengthSqr()));
            double distance = a.add(d.scale(f, null), null).getL2Distance(position);
            if (distance < best) {
                best = distance;
                at = length(points, i - 1) + f * d.length();
            }
        }
        double total = length(points, points.size() - 1);
        return total == 0.0 ? 0.0 : at / total;
    }

    /**
     * The helix's base (the axis curve's start, or its end), its axis along the curve from there,
     * and the plane's X axis towards the point given (else towards the world axis most across it).
     */
    static void helixAxis(ClientServerObject curve, ClientServerObject point, boolean fromStart, NeoProperty answer) {
        Vector3 start = world(curve.getClientServerObject(fromStart ? "StartPoint" : "EndPoint"));
        Vector3 normal = world(curve.getClientServerObject(fromStart ? "EndPoint" : "StartPoint")).sub(start, null).normalizeLocal();
        Vector3 toward = point != null ? world(point).sub(start, null)
                : new Vector3(Math.abs(normal.x) < 0.5 ? 1 : 0, Math.abs(normal.x) < 0.5 ? 0 : 1, 0);
        Vector3 x = toward.sub(normal.scale(normal.dot(toward), null), null).normalizeLocal();
        answer.put("Position", new DoubleVector(start.toArray()));
        answer.put("Normal", new DoubleVector(normal.toArray()));
        answer.put("XAxis", new DoubleVector(x.toArray()));
        answer.put("YAxis", new DoubleVector(normal.cross(x, null).toArray()));
    }

    /** Keeps the undo stack of the object in edit and tells its controller what can be undone (see the undo rows). */
    private void undo(ClientServerObject object, String command) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass())
            for (String[] row : rows("undo", c.getName())) {
                ServerSketchEdits.Steps stack = _stacks.get(object);
                if (stack == null)
                    return;
                if (command.equals(row[2]) && stack.canUndo())
                    stack.undo();
                else if (command.equals(row[3]) && stack.canRedo())
                    stack.redo();
                else if (command.matches(row[5]))
                    stack.step();
                else {
                    stack.look();
                    if (row.length < 7 || !command.matches(row[6]))
                        return;
                }
                tell(object.getClientServerObject(row[4]), "undoStateChanged", properties("CanUndo", stack.canUndo(), "CanRedo", stack.canRedo()));
                return;
            }
    }

    private static NeoProperty properties(Object... keysAndValues) {
        NeoProperty p = new NeoProperty();
        for (int i = 0; i < keysAndValues.length; i += 2)
            p.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return p;
    }

    /** The server's event to the client object: its method of that name gets the properties. */
    private static void tell(ClientServerObject target, String method, NeoProperty props) {
        try {
            target.getClass().getMethod(method, NeoProperty.class).invoke(target, props);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
