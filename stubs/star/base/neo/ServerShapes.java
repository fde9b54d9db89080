// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The shapes of the stand-in server's bodies (see ServerBodies) that the face and body features
 * make, plainly: a face thickened into a box, a box sliced by a plane, a face shifted along a
 * vector (its vertices with it). It keeps the points an edge or face split is given (on the
 * feature, as SplitPoints): a point picked on an edge gets its parameter along the edge, from its
 * first vertex (0) to its other one (1), as a quantity; a vertex, 0.
 */
final class ServerShapes {
    private ServerShapes() {
    }

    /** The box of the face's extent (lo, hi), grown by the thickness along its normal. */
    static List<List<NeoProperty>> thickened(double[] lo, double[] hi, List<Double> normal, double thickness) {
        for (int x = 0; x < 3; x++)
            if (normal.get(x) > 0)
                hi[x] += thickness * normal.get(x);
            else
                lo[x] += thickness * normal.get(x);
        return ServerBodies.box(lo, hi);
    }

    /**
     * The box from lo to hi cut by the plane through the point across the normal's largest axis:
     * the two boxes on its sides, or the box itself where the plane misses it.
     */
    static List<List<List<NeoProperty>>> sliced(double[] lo, double[] hi, List<Double> point, List<Double> normal) {
        int a = 0;
        for (int x = 1; x < 3; x++)
            if (Math.abs(normal.get(x)) > Math.abs(normal.get(a)))
                a = x;
        double at = point.get(a);
        if (at <= lo[a] || at >= hi[a])
            return List.of(ServerBodies.box(lo, hi));
        double[] low = hi.clone(), high = lo.clone();
        low[a] = at;
        high[a] = at;
        return List.of(ServerBodies.box(lo, low), ServerBodies.box(high, hi));
    }

    /** The shape with its face i, that face's edges and their vertices moved by the vector. */
    static List<List<NeoProperty>> shifted(List<List<NeoProperty>> shape, int i, double[] by) {
        if (i < 0)
            return null;
        List<NeoProperty> faces = new ArrayList<>(shape.get(0)), edges = new ArrayList<>(shape.get(1)), vertices = new ArrayList<>(shape.get(2));
        faces.set(i, plus(faces.get(i), "Center", by));
        for (int e = 0; e < edges.size(); e++)
            if (edges.get(e).getIntVector("Faces").contains(i)) {
                edges.set(e, plus(edges.get(e), "Center", by));
                for (int v : edges.get(e).getIntVector("Vertices"))
                    if (vertices.get(v) == shape.get(2).get(v)) // each vertex once
                        vertices.set(v, plus(vertices.get(v), "Position", by));
            }
        return List.of(faces, edges, vertices);
    }

    /** Answers the split point commands of the features that split edges and faces by points. */
    static void splitPoints(ServerConnection server, ClientServerObject feature, String command, NeoProperty sent, NeoProperty answer) {
        if (!command.matches("(Set|Get|DeleteIth|DeleteAll)(Edges)?(Edge)?SplitPoints?"))
            return;
        Vector<Object> points = feature.getProperty("SplitPoints") instanceof Vector ? (Vector<Object>) feature.getProperty("SplitPoints") : new Vector<>();
        feature.setSilently("SplitPoints", points);
        if (command.startsWith("Get"))
            answer.put("SplitPoints", new Vector<>(points));
        else if (command.startsWith("DeleteAll"))
            points.clear();
        else if (command.startsWith("DeleteIth") && sent.getInt("PointIndex") < points.size())
            points.remove(sent.getInt("PointIndex"));
        else if (command.startsWith("Set")) {
            NeoProperty edge = sent.containsKey("InputEdge") ? server.stored("CadObjectId", ServerBodies.id(sent.getString("InputEdge"))) : new NeoProperty();
            List<String> ends = ServerBodies.strings(edge.get("Vertices"));
            double[] a = ends.size() == 2 ? position(server, ends.get(0)) : edge.getDoubleVector("LowerPos").toDoubleArray();
            double[] b = ends.size() == 2 ? position(server, ends.get(1)) : edge.getDoubleVector("UpperPos").toDoubleArray();
            double along = 0, length = 0;
            for (int x = 0; x < a.length && x < b.length && sent.getDoubleVector("Location").size() == 3; x++) {
                along += (sent.getDoubleVector("Location").get(x) - a[x]) * (b[x] - a[x]);
                length += (b[x] - a[x]) * (b[x] - a[x]);
            }
            ClientServerObject quantity = server.handOver(ServerConnection.classNamed("star.cadmodeler.CadModelScalarQuantity"), feature);
            quantity.setSilently("Value", sent.containsKey("EdgeParam") ? sent.getDouble("EdgeParam") : length > 0 ? Math.max(0, Math.min(1, along / length)) : 0.0);
            NeoProperty point = ServerBodies.props("NormalizedParam", quantity);
            for (String k : new String[] {"InputEdge", "InputVertex"})
                if (sent.containsKey(k))
                    point.put(k, sent.get(k));
            if (sent.containsKey("Location"))
                point.put("LocationOnEdge", sent.get("Location"));
            points.add(point);
            answer.put("ScalarQuantity", quantity);
        }
    }

    private static double[] position(ServerConnection server, String vertex) {
        NeoProperty table = server.stored("CadObjectId", ServerBodies.id(vertex));
        return table == null ? new double[0] : table.getDoubleVector("Position").toDoubleArray();
    }

    /** A copy of the entity with its point of that name (where it has one) moved by the vector. */
    private static NeoProperty plus(NeoProperty entity, String name, double[] by) {
        NeoProperty moved = entity.copy();
        if (moved.containsKey(name)) {
            DoubleVector p = new DoubleVector(moved.getDoubleVector(name));
            for (int x = 0; x < 3; x++)
                p.set(x, p.get(x) + by[x]);
            moved.put(name, p);
        }
        return moved;
    }
}
