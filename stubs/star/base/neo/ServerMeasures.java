// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.util.ArrayList;
import java.util.List;

import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.PointSketchPrimitive3DBase;
import star.common.Vector3;

/**
 * The stand-in server's part that measures the bodies it holds, from the tables ServerBodies keeps
 * (a vertex's Position; an edge's Vertices, Center, Length, and a circle's Radius and Normal; a
 * face's Edges, Vertices, Center, Normal, Area, and a curved face's Radius). An entity is measured
 * by its points: a vertex's position, an edge's ends and centre (a circle's points round it), a
 * face's edges' points and centre (a sphere's extent), a body's faces' points.
 * - GetDistanceAndLocations: the least and the most distance between the points of two vertices,
 *   edges, faces or bodies, and between their centres (a body's: the middle of its extent), with
 *   where each is taken;
 * - MeasureAngleBetweenEdges / MeasureAngleBetweenFaces: the angle (deg.) between the two straight
 *   edges' directions or the two faces' normals, at their centres;
 * - GetBodyProperties: per body (by its EntityId) its name, extent, surface (the sum of its faces'
 *   areas), centre (the middle of its extent) and amount: a solid's volume (a third of the sum over
 *   its faces of the area times the distance of a plane face from the origin along its normal, of a
 *   curved one its radius), a sheet's area, a wire's length; several bodies of one kind also
 *   together (CombinedSolidProperties, CombinedSheetProperties);
 * - SetSketch3DEditPlane: the middle (PlaneCenter) and half the larger side (PlaneSize) of the
 *   rectangle on the 3D sketch's edit plane round the model's bodies and the sketch's points.
 */
final class ServerMeasures {
    private static final String[] COMBINED = {"CombinedSolidProperties", "CombinedSheetProperties"};
    private final ServerConnection _server;

    ServerMeasures(ServerConnection server) {
        _server = server;
    }

    void answer(ClientServerObject object, String command, NeoProperty sent, NeoProperty answer) {
        if (command.equals("GetDistanceAndLocations")) {
            List<DoubleVector> first = points(object, sent.getString("FirstTopolEntity"));
            List<DoubleVector> second = points(object, sent.getString("SecondTopolEntity"));
            if (first.isEmpty() || second.isEmpty())
                return;
            DoubleVector[] min = {first.get(0), second.get(0)}, max = {first.get(0), second.get(0)};
            for (DoubleVector p : first)
                for (DoubleVector q : second) {
                    if (distance(p, q) < distance(min[0], min[1]))
                        min = new DoubleVector[] {p, q};
                    if (distance(p, q) > distance(max[0], max[1]))
                        max = new DoubleVector[] {p, q};
                }
            DoubleVector[] centroid = {center(object, sent.getString("FirstTopolEntity")), center(object, sent.getString("SecondTopolEntity"))};
            String[] kinds = {"Min", "Max", "Centroid"};
            DoubleVector[][] pairs = {min, max, centroid};
            for (int k = 0; k < 3; k++) {
                answer.put(kinds[k] + "Distance", distance(pairs[k][0], pairs[k][1]));
                answer.put(kinds[k] + "Location1", pairs[k][0]);
                answer.put(kinds[k] + "Location2", pairs[k][1]);
            }
        } else if (command.startsWith("MeasureAngleBetween")) {
            List<String> two = ServerBodies.strings(sent.get(command.endsWith("Edges") ? "Edges" : "Faces"));
            if (two.size() != 2)
                return;
            Vector3[] d = new Vector3[2];
            for (int i = 0; i < 2; i++) {
                NeoProperty t = table(two.get(i));
                List<String> ends = ServerBodies.strings(t.get("Vertices"));
                d[i] = command.endsWith("Faces") ? vector(t.getDoubleVector("Normal"))
                        : ends.size() == 2 ? vector(position(ends.get(1))).sub(vector(position(ends.get(0))), null) : new Vector3();
                answer.put("Location" + (i + 1), t.getDoubleVector("Center"));
            }
            if (d[0].length() > 0 && d[1].length() > 0)
                answer.put("Angle", Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, d[0].dot(d[1]) / d[0].length() / d[1].length())))));
        } else if (command.equals("GetBodyProperties")) {
            NeoProperty[] combined = {new NeoProperty(), new NeoProperty()};
            int[] count = new int[2];
            for (Object o : sent.getObjectVector("Bodies", object.getObjectRegistry()))
                if (o instanceof Body) {
                    Body body = (Body) o;
                    NeoProperty p = body(body);
                    answer.put(Integer.toString(body.getEntityId()), p);
                    if (body.getBodyType() < 2) {
                        add(combined[body.getBodyType()], p);
                        count[body.getBodyType()]++;
                    }
                }
            for (int k = 0; k < 2; k++)
                if (count[k] > 1) {
                    DoubleVector c = combined[k].getDoubleVector("CenterOfGravity");
                    double amount = combined[k].getDouble("Amount");
                    c.replaceAll(x -> x / amount);
                    combined[k].put("CenterOfGravity", c);
                    answer.put(COMBINED[k], combined[k]);
                }
        } else if (command.equals("SetSketch3DEditPlane"))
            plane(object, sent, answer);
    }

    /**
     * The plane sent (CurrentPlane: its origin, then its x, y and z axes): the middle and half the
     * larger side of the rectangle on it round the points of the model's bodies and of the 3D
     * sketch, as they lie on it; no answer where there are none.
     */
    private void plane(ClientServerObject object, NeoProperty sent, NeoProperty answer) {
        List<Double> plane = sent.getDoubleVector("CurrentPlane");
        Vector3 origin = vector(plane.subList(0, 3)), x = vector(plane.subList(3, 6)), y = vector(plane.subList(6, 9));
        List<DoubleVector> points = new ArrayList<>();
        for (Body body : ((CadModel) ServerConnection.ancestor(object, CadModel.class)).getBodyManager().getBodies())
            points.addAll(points(body));
        ClientServerObject sketch = sent.getObject("Sketch3D", object.getObjectRegistry());
        for (Object o : ((ClientServerObjectManager<?>) sketch.getClientServerObject("SketchPrimitiveManager3D")).getObjects())
            if (o instanceof PointSketchPrimitive3DBase)
                points.add(((PointSketchPrimitive3DBase) o).getPoint());
        if (points.isEmpty())
            return;
        double[] lo = {Double.MAX_VALUE, Double.MAX_VALUE}, hi = {-Double.MAX_VALUE, -Double.MAX_VALUE};
        for (DoubleVector p : points) {
            Vector3 d = vector(p).sub(origin, null);
            double[] uv = {d.dot(x), d.dot(y)};
            for (int k = 0; k < 2; k++) {
                lo[k] = Math.min(lo[k], uv[k]);
                hi[k] = Math.max(hi[k], uv[k]);
            }
        }
        answer.put("PlaneCenter", doubles(origin.add(x.scale((lo[0] + hi[0]) / 2, null), null).add(y.scale((lo[1] + hi[1]) / 2, null), null)));
        answer.put("PlaneSize", Math.max(hi[0] - lo[0], hi[1] - lo[1]) / 2);
    }

    /** A body's name, extent, surface, centre and amount. */
    private NeoProperty body(Body body) {
        List<DoubleVector> points = points(body);
        double surface = 0, volume = 0, length = 0;
        for (String face : keys(body, "Face")) {
            NeoProperty t = table(face);
            surface += t.getDouble("Area");
            volume += t.getDouble("Area") * (t.getBoolean("IsPlane") ? vector(t.getDoubleVector("Center")).dot(vector(t.getDoubleVector("Normal")).normalize(null))
                    : t.getDouble("Radius")) / 3;
        }
        for (String edge : keys(body, "Edge"))
            length += table(edge).getDouble("Length");
        double amount = body.getBodyType() == 1 ? surface : body.getBodyType() == 2 ? length : volume;
        return ServerBodies.props("BodyName", body.getPresentationName(), "LowerPos", extent(points, -1), "UpperPos", extent(points, 1),
                "Periphery", surface, "Amount", amount, "CenterOfGravity", middle(points));
    }

    /** Adds the body's amount and surface to those of its kind, and its centre weighted by its amount. */
    private static void add(NeoProperty combined, NeoProperty body) {
        DoubleVector c = combined.containsKey("CenterOfGravity") ? combined.getDoubleVector("CenterOfGravity") : new DoubleVector(0.0, 0.0, 0.0);
        for (int x = 0; x < 3; x++)
            c.set(x, c.get(x) + body.getDoubleVector("CenterOfGravity").get(x) * body.getDouble("Amount"));
        combined.put("CenterOfGravity", c);
        combined.put("Amount", combined.getDouble("Amount") + body.getDouble("Amount"));
        combined.put("Periphery", combined.getDouble("Periphery") + body.getDouble("Periphery"));
    }

    /** The points of the vertex, edge, face or body of that key. */
    private List<DoubleVector> points(ClientServerObject object, String key) {
        Body body = body(object, key);
        if (body != null)
            return points(body);
        List<DoubleVector> points = new ArrayList<>();
        NeoProperty t = table(key);
        if (t.containsKey("Position"))
            points.add(t.getDoubleVector("Position"));
        for (String vertex : ServerBodies.strings(t.get("Vertices")))
            points.add(position(vertex));
        for (String edge : ServerBodies.strings(t.get("Edges")))
            points.addAll(points(object, edge));
        if (t.getDouble("Radius") > 0 && t.containsKey("Normal")) { // a circle's points round it, a sphere's extent
            Vector3 c = vector(t.getDoubleVector("Center")), n = vector(t.getDoubleVector("Normal")).normalize(null);
            Vector3 u = new Vector3(Math.abs(n.x) < 0.9 ? 1 : 0, Math.abs(n.x) < 0.9 ? 0 : 1, 0).cross(n, null).normalize(null), v = n.cross(u, null);
            for (int i = 0; i < 12 && !t.containsKey("FaceType"); i++)
                points.add(doubles(c.add(u.scale(t.getDouble("Radius") * Math.cos(i * Math.PI / 6), null), null)
                        .addLocal(v.scale(t.getDouble("Radius") * Math.sin(i * Math.PI / 6), null))));
            for (int i = 0; i < 6 && t.getInt("FaceType") == 5; i++) {
                DoubleVector p = new DoubleVector(t.getDoubleVector("Center"));
                p.set(i / 2, p.get(i / 2) + (i % 2 * 2 - 1) * t.getDouble("Radius"));
                points.add(p);
            }
        }
        if (t.containsKey("Center"))
            points.add(t.getDoubleVector("Center"));
        return points;
    }

    private List<DoubleVector> points(Body body) {
        List<DoubleVector> points = new ArrayList<>();
        for (String kind : new String[] {"Face", "Edge"})
            for (String key : keys(body, kind))
                points.addAll(points(body, key));
        return points;
    }

    /** The centre of a vertex, edge or face, or of a body's extent. */
    private DoubleVector center(ClientServerObject object, String key) {
        NeoProperty t = table(key);
        return body(object, key) != null ? middle(points(object, key)) : t.getDoubleVector(t.containsKey("Center") ? "Center" : "Position");
    }

    private static DoubleVector middle(List<DoubleVector> points) {
        DoubleVector m = extent(points, -1);
        for (int x = 0; x < 3; x++)
            m.set(x, (m.get(x) + extent(points, 1).get(x)) / 2);
        return m;
    }

    private static DoubleVector extent(List<DoubleVector> points, int sign) {
        DoubleVector e = new DoubleVector(0.0, 0.0, 0.0);
        for (int x = 0; x < 3; x++)
            for (int i = 0; i < points.size(); i++)
                if (i == 0 || sign * points.get(i).get(x) > sign * e.get(x))
                    e.set(x, points.get(i).get(x));
        return e;
    }

    private static Body body(ClientServerObject object, String key) {
        Object o = object.getObjectRegistry().getObject(object.getObjectRegistry().generateObjectKey(key));
        return o instanceof Body ? (Body) o : null;
    }

    private List<String> keys(Body body, String kind) {
        return ServerBodies.strings(table(body.getString("CadObject" + kind + "Manager")).get("Keys"));
    }

    private DoubleVector position(String vertex) {
        return table(vertex).getDoubleVector("Position");
    }

    /** The table of the CAD object of that key (empty for no such object). */
    private NeoProperty table(String key) {
        NeoProperty t = key.matches(".*_\\d+") ? _server.stored("CadObjectId", ServerBodies.id(key)) : null;
        return t != null ? t : new NeoProperty();
    }

    private static double distance(List<Double> a, List<Double> b) {
        return vector(a).getL2Distance(vector(b));
    }

    private static Vector3 vector(List<Double> v) {
        return v.size() == 3 ? new Vector3(v.get(0), v.get(1), v.get(2)) : new Vector3();
    }

    private static DoubleVector doubles(Vector3 v) {
        return new DoubleVector(v.x, v.y, v.z);
    }
}
