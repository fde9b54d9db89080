// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's part for the sketch edits that move points: the sketch points a primitive
 * is made of (a point: itself) shift by the (u, v) sent, or go where sent. Its rows in ServerTable.txt:
 *   translate COMMAND ARG_KEY TRANSLATION_KEY  - the points of the primitive(s) sent under ARG_KEY
 *       shift by the translation sent under TRANSLATION_KEY;
 *   drag COMMAND ARG_KEY TRANSLATION_KEY  - the same from where they lay when the drag started (the
 *       command that sent ARG_KEY): each later command of the drag sends the translation from there;
 *   edit COMMAND ARG_KEY COORDINATES_KEY  - the point sent under ARG_KEY goes to the coordinates sent;
 *   local COMMAND ARG_KEY COORDINATES_KEY  - the same, the coordinates sent in the point's own system
 *       (its coordinate takes them as they are).
 */
class ServerSketchMoves {
    private final ObjectRegistry _registry;
    private final ServerSketches _sketches;
    /** Per sketch in a drag: its points dragged, and where they lay at its start. */
    private final Map<ClientServerObject, Map<ClientServerObject, double[]>> _drags = Collections.synchronizedMap(new HashMap<>());

    ServerSketchMoves(ObjectRegistry registry, ServerSketches sketches) {
        _registry = registry;
        _sketches = sketches;
    }

    void answer(ClientServerObject sketch, String command, NeoProperty sent) {
        for (String[] row : ServerConnection.rows("translate", command))
            shift(points(sent, row[2]), sent.getDoubleVector(row[3]));
        for (String[] row : ServerConnection.rows("drag", command)) {
            if (sent.containsKey(row[2]))
                _drags.put(sketch, points(sent, row[2]));
            shift(_drags.getOrDefault(sketch, Map.of()), sent.getDoubleVector(row[3]));
        }
        for (String[] row : ServerConnection.rows("edit", command))
            if (sent.getObject(row[2], _registry) != null)
                _sketches.place(sent.getObject(row[2], _registry), "-", sent.getDoubleVector(row[3]));
        for (String[] row : ServerConnection.rows("local", command))
            if (sent.getObject(row[2], _registry) != null)
                sent.getObject(row[2], _registry).getClientServerObject("Point").setSilently("Value", sent.getDoubleVector(row[3]));
    }

    /** The points of the primitives sent under the key, and where they lie now. */
    private Map<ClientServerObject, double[]> points(NeoProperty sent, String key) {
        List<?> primitives = sent.get(key) instanceof Collection ? sent.getObjectVector(key, _registry) : List.of(sent.getObject(key, _registry));
        Map<ClientServerObject, double[]> points = new LinkedHashMap<>();
        for (Object o : primitives) {
            ClientServerObject primitive = (ClientServerObject) o;
            if (primitive.getClientServerObject("Point") != null)
                points.put(primitive, ServerSketches.uv(primitive));
            for (String k : primitive._properties.getKeys())
                if (primitive.getProperty(k) instanceof ClientServerObject
                        && ((ClientServerObject) primitive.getProperty(k)).getClientServerObject("Point") != null)
                    points.put((ClientServerObject) primitive.getProperty(k), ServerSketches.uv((ClientServerObject) primitive.getProperty(k)));
        }
        return points;
    }

    private void shift(Map<ClientServerObject, double[]> points, DoubleVector translation) {
        if (translation.size() < 2)
            return;
        for (Map.Entry<ClientServerObject, double[]> e : points.entrySet())
            _sketches.place(e.getKey(), "-", new DoubleVector(new double[] {e.getValue()[0] + translation.get(0), e.getValue()[1] + translation.get(1)}));
    }
}
