// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import star.common.Vector3;

/**
 * The stand-in server's part for what a sketch edit changes in the objects a sketch holds: the
 * undo steps of the object in edit, the points of a drawn spline, the sides of a drawn rectangle.
 * Its rows in ServerTable.txt:
 *   undoes CLASS MANAGER...  - an undo step of an object of CLASS is what its child MANAGERs gained
 *       and lost in the command and the values their objects (and those objects' children) changed:
 *       Undo takes it back, Redo does it again;
 *   drops COMMAND ARG_KEY [with]  - the objects sent under ARG_KEY leave their manager (still connected,
 *       so that an undo brings them back); with: also what refers to them and what only they hold (drop());
 *   points COMMAND ARG_KEY GROUP FIRST_KEY LAST_KEY  - the point group GROUP of the new primitive
 *       holds a new point of the executing sketch at each (u, v) sent under ARG_KEY, the first and
 *       last the point objects sent under FIRST_KEY and LAST_KEY where they are sent;
 *   corners COMMAND KEY...  - the sketch gets a line from each corner to the next, round: a corner is
 *       the point object sent under KEY, else the (u, v) under KEY + "Coordinates"; two corners are
 *       opposite corners of a rectangle along u and v;
 *   refers COMMAND PROPERTY CLASS  - the objects the command creates refer under PROPERTY to the first
 *       object of CLASS their parent holds (a new 3D sketch's triad: the model's lab coordinate system);
 *   copies CLASS MANAGER...  - a copy of an object of CLASS (ServerSketches' duplicate rows) holds in its
 *       child MANAGERs a copy of each object the original's hold, referring to each other as they do;
 *   inserts COMMAND CURVE_KEY ARG_KEY GROUP CLASS MANAGER  - a new point of CLASS in the executing
 *       object's MANAGER, at the coordinates sent under ARG_KEY, joins the point group GROUP of the
 *       curve sent under CURVE_KEY where it lies along it.
 */
class ServerSketchEdits {
    private final ObjectRegistry _registry;
    private final ServerSketches _sketches;
    private final ServerSketchMoves _moves;

    ServerSketchEdits(ObjectRegistry registry, ServerSketches sketches) {
        _registry = registry;
        _sketches = sketches;
        _moves = new ServerSketchMoves(registry, sketches);
    }

    /** The undo steps of one object in edit. */
    static class Steps {
        private final Map<ClientServerObjectManager<Object>, List<Object>> _seen = new LinkedHashMap<>();
        private final Deque<List<Object[]>> _done = new ArrayDeque<>();
        private final Deque<List<Object[]>> _undone = new ArrayDeque<>();
        /** The values of the objects the managers hold, and of their children, when the last step ended. */
        private final Map<ClientServerObject, NeoProperty> _values = new LinkedHashMap<>();

        Steps(ClientServerObject object) {
            for (ClientServerObjectManager<Object> m : managers(object))
                _seen.put(m, null);
            look();
            keep();
        }

        boolean canUndo() {
            return !_done.isEmpty();
        }

        boolean canRedo() {
            return !_undone.isEmpty();
        }

        /** What the managers hold now is what the next step starts from. */
        void look() {
            for (ClientServerObjectManager<Object> m : _seen.keySet())
                _seen.put(m, new ArrayList<>(m.getObjects()));
        }

        /** What the objects held and their children read now is what the next step changes. */
        private void keep() {
            _values.clear();
            for (ClientServerObjectManager<Object> m : _seen.keySet())
                for (Object o : m.getObjects()) {
                    _values.put((ClientServerObject) o, ((ClientServerObject) o)._properties.copy());
                    for (Object c : ((ClientServerObject) o).getChildren())
                        if (c instanceof ClientServerObject && !(c instanceof ClientServerObjectManager))
                            _values.put((ClientServerObject) c, ((ClientServerObject) c)._properties.copy());
                }
        }

        /** A step: each manager's objects gained and lost since the last look, each object's values before and after it. */
        void step() {
            List<Object[]> changes = new ArrayList<>();
            for (Map.Entry<ClientServerObjectManager<Object>, List<Object>> e : _seen.entrySet()) {
                List<Object> now = new ArrayList<>(e.getKey().getObjects()), gained = new ArrayList<>(now), lost = new ArrayList<>(e.getValue());
                gained.removeAll(e.getValue());
                lost.removeAll(now);
                changes.add(new Object[] {e.getKey(), gained, lost});
            }
            for (Map.Entry<ClientServerObject, NeoProperty> e : _values.entrySet()) {
                NeoProperty now = e.getKey()._properties.copy();
                if (!now._values.equals(e.getValue()._values))
                    changes.add(new Object[] {e.getKey(), e.getValue(), now});
            }
            _done.push(changes);
            _undone.clear();
            look();
            keep();
        }

        void undo() {
            move(_done, _undone, true);
        }

        void redo() {
            move(_undone, _done, false);
        }

        /** The last step of one stack goes to the other: its objects and values as before it (back), else after it. */
        private void move(Deque<List<Object[]>> from, Deque<List<Object[]>> to, boolean back) {
            List<Object[]> step = from.pop();
            for (Object[] c : step)
                if (c[1] instanceof NeoProperty)
                    ((ClientServerObject) c[0])._properties._values.putAll(((NeoProperty) c[back ? 1 : 2]).copy()._values);
                else
                    hold(ServerSketches.cast(c[0]), ServerSketches.cast(c[back ? 1 : 2]), ServerSketches.cast(c[back ? 2 : 1]));
            to.push(step);
            look();
            keep();
        }
    }

    /** The manager lets go of the objects and holds the others (all stay connected). */
    static void hold(ClientServerObjectManager<Object> manager, List<?> without, List<?> with) {
        List<Object> held = new ArrayList<>(manager.getObjects());
        held.removeAll(without);
        held.addAll(with);
        manager.releaseObjects();
        for (Object o : held)
            manager.addObject(o);
    }

    void answer(ClientServerObject object, String command, NeoProperty sent, List<ClientServerObject> made) {
        for (String[] row : ServerConnection.rows("drops", command))
            drop(object, sent.getObjectVector(row[2], _registry), row.length > 3);
        _moves.answer(object, command, sent);
        for (String[] row : ServerConnection.rows("points", command))
            for (ClientServerObject spline : made)
                splinePoints(object, spline.getClientServerObject(row[3]), sent, row);
        for (String[] row : ServerConnection.rows("corners", command))
            rectangle(object, sent, row);
        for (String[] row : ServerConnection.rows("inserts", command))
            insert(object, sent.getObject(row[2], _registry), sent.getDoubleVector(row[3]), row);
        for (String[] row : ServerConnection.rows("refers", command))
            for (ClientServerObject created : made)
                if (created.getParent() instanceof ClientServerObjectManager)
                    ((ClientServerObjectManager<?>) created.getParent()).getObjects().stream()
                            .filter(ServerConnection.classNamed(row[3])::isInstance).findFirst().ifPresent(o -> created.setSilently(row[2], o));
    }

    /**
     * The objects leave their managers, and (with theirs) what in the object's other managers refers to
     * them (a constraint on them) and what they hold that nothing else refers to (a line's own end points).
     */
    private static void drop(ClientServerObject object, List<?> sent, boolean withTheirs) {
        List<Object> gone = new ArrayList<>(sent), held = new ArrayList<>();
        for (ClientServerObjectManager<Object> m : withTheirs ? managers(object) : List.<ClientServerObjectManager<Object>>of())
            held.addAll(m.getObjects());
        for (Object o : held)
            if (gone.stream().anyMatch(g -> ((ClientServerObject) g).getParent() != ((ClientServerObject) o).getParent() && refers(o, g)))
                gone.add(o);
        held.removeAll(gone);
        for (Object o : new ArrayList<>(held))
            if (gone.stream().anyMatch(g -> refers(g, o)) && held.stream().noneMatch(h -> refers(h, o)))
                gone.add(o);
        for (Object o : gone)
            if (((ClientServerObject) o).getParent() instanceof ClientServerObjectManager)
                hold(ServerSketches.cast(((ClientServerObject) o).getParent()), List.of(o), List.of());
    }

    private static boolean refers(Object from, Object to) {
        return from != to && ((ClientServerObject) from)._properties.holds(to);
    }

    /** The object's child managers whose objects its undo steps take back (the undoes rows). */
    static List<ClientServerObjectManager<Object>> managers(ClientServerObject object) {
        List<ClientServerObjectManager<Object>> managers = new ArrayList<>();
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass())
            for (String[] row : ServerConnection.rows("undoes", c.getName()))
                for (int i = 2; i < row.length; i++)
                    if (object.getClientServerObject(row[i]) instanceof ClientServerObjectManager)
                        managers.add(ServerSketches.cast(object.getClientServerObject(row[i])));
        return managers;
    }

    /** The copy holds copies of what the original holds (see the copies rows). */
    void copyHeld(ClientServerObject original, ClientServerObject copy) {
        for (Class<?> c = original.getClass(); c != null; c = c.getSuperclass())
            for (String[] row : ServerConnection.rows("copies", c.getName()))
                for (int i = 2; i < row.length; i++) {
                    ClientServerObjectManager<Object> from = ServerSketches.cast(original.getClientServerObject(row[i]));
                    ClientServerObjectManager<Object> to = ServerSketches.cast(copy.getClientServerObject(row[i]));
                    Map<Object, Object> copies = new LinkedHashMap<>();
                    for (Object o : from.getObjects())
                        copies.put(o, _registry.getServer().handOver(((ClientServerObject) o).getClass(), to));
                    for (Map.Entry<Object, Object> e : copies.entrySet())
                        copyInto((ClientServerObject) e.getKey(), (ClientServerObject) e.getValue(), copies);
                    List<Object> made = new ArrayList<>(to.getObjects()); // less the points the copies came with
                    made.removeAll(copies.values());
                    hold(to, made, List.of());
                }
    }

    /** The copy takes the original's values, the copies in place of the originals they name; its children likewise. */
    private static void copyInto(ClientServerObject original, ClientServerObject copy, Map<Object, Object> copies) {
        for (String k : original._properties.getKeys()) {
            Object v = original.getProperty(k);
            if (v instanceof List) {
                Vector<Object> list = new Vector<>();
                for (Object o : (List<?>) v)
                    list.add(copies.getOrDefault(o, o));
                v = list;
            }
            copy.setSilently(k, copies.getOrDefault(v, v));
        }
        List<Object> from = new ArrayList<>(original.getChildren()), to = new ArrayList<>(copy.getChildren());
        for (int i = 0; i < Math.min(from.size(), to.size()); i++)
            if (to.get(i) instanceof ClientServerObjectManager) {
                List<Object> held = new ArrayList<>();
                for (Object o : from.get(i) instanceof ClientServerObjectManager ? ((ClientServerObjectManager<?>) from.get(i)).getObjects() : List.of())
                    held.add(copies.getOrDefault(o, o));
                hold(ServerSketches.cast(to.get(i)), new ArrayList<>(((ClientServerObjectManager<?>) to.get(i)).getObjects()), held);
            } else if (from.get(i) instanceof ClientServerObject && to.get(i) instanceof ClientServerObject)
                copyInto((ClientServerObject) from.get(i), (ClientServerObject) to.get(i), copies);
    }

    private void insert(ClientServerObject sketch, ClientServerObject curve, DoubleVector at, String[] row) {
        ClientServerObjectManager<Object> group = ServerSketches.cast(curve.getClientServerObject(row[4]));
        if (at.size() != 3)
            return;
        int i = group.size(); // after the points, or before the first point further along than it
        if (i > 1) {
            List<Vector3> points = ServerSketches.polyline(curve);
            double along = ServerSketches.parameter(points, new Vector3(at.toDoubleArray())) * ServerSketches.length(points, points.size() - 1);
            for (i = 1; i < points.size() - 1 && ServerSketches.length(points, i) < along;)
                i++;
        }
        ClientServerObject point = _registry.getServer().handOver(ServerConnection.classNamed(row[5]), sketch.getClientServerObject(row[6]));
        _sketches.place(point, "-", at);
        List<Object> held = new ArrayList<>(group.getObjects());
        held.add(i, point);
        hold(group, new ArrayList<>(group.getObjects()), held);
    }

    private ClientServerObject newPoint(ClientServerObject sketch, Object uv) {
        ClientServerObject point = _registry.getServer().handOver(ServerConnection.classNamed("star.cadmodeler.PointSketchPrimitive"),
                sketch.getClientServerObject("SketchPrimitiveManager"));
        _sketches.place(point, "-", uv);
        return point;
    }

    private void splinePoints(ClientServerObject sketch, ClientServerObject group, NeoProperty sent, String[] row) {
        List<?> uv = sent.getDoubleVector(row[2]);
        if (!(group instanceof ClientServerObjectManager))
            return;
        for (int i = 0; i + 1 < uv.size(); i += 2) {
            String given = i == 0 ? row[4] : i + 3 >= uv.size() ? row[5] : null;
            ClientServerObject point = given != null && sent.containsKey(given) ? sent.getObject(given, _registry)
                    : newPoint(sketch, new DoubleVector(new double[] {(Double) uv.get(i), (Double) uv.get(i + 1)}));
            ServerSketches.<ClientServerObjectManager<Object>>cast(group).addObject(point);
        }
    }

    private Object corner(NeoProperty sent, String key) {
        return sent.containsKey(key) ? sent.getObject(key, _registry) : sent.getDoubleVector(key + "Coordinates");
    }

    private static double[] uv(Object corner) {
        return corner instanceof ClientServerObject ? ServerSketches.uv((ClientServerObject) corner) : ((DoubleVector) corner).toDoubleArray();
    }

    private void rectangle(ClientServerObject sketch, NeoProperty sent, String[] row) {
        List<Object> corners = new ArrayList<>();
        for (int i = 2; i < row.length; i++)
            corners.add(corner(sent, row[i]));
        if (corners.size() == 2) {
            double[] a = uv(corners.get(0)), b = uv(corners.get(1));
            corners.add(1, new DoubleVector(new double[] {b[0], a[1]}));
            corners.add(new DoubleVector(new double[] {a[0], b[1]}));
        }
        List<ClientServerObject> lines = new ArrayList<>();
        for (int i = 0; i < corners.size(); i++) {
            ClientServerObject line = _registry.getServer().handOver(ServerConnection.classNamed("star.cadmodeler.LineSketchPrimitive"),
                    sketch.getClientServerObject("SketchPrimitiveManager"));
            _sketches.place(line, "StartPoint", i == 0 ? corners.get(0) : lines.get(i - 1).getClientServerObject("EndPoint"));
            _sketches.place(line, "EndPoint", i + 1 < corners.size() ? corners.get(i + 1) : lines.get(0).getClientServerObject("StartPoint"));
            lines.add(line);
        }
    }
}
