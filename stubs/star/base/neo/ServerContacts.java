// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadModel;
import star.cadmodeler.CreateFaceContacts;
import star.cadmodeler.Feature;
import star.cadmodeler.Imprint;
import star.common.ScalarPhysicalQuantity;

/**
 * The stand-in server's part that finds a model's contacts (GetModelContacts): for each face
 * contacts feature and imprint of the model that was executed and is in force, the faces of two different
 * bodies it was given (as bodies, body groups or faces) that touch: planes facing each other, no
 * farther apart than the feature's tolerance, overlapping across their plane. A pair of bodies
 * answers its touching faces, the tolerance and the faces' areas, as the contact table reads them.
 */
final class ServerContacts {
    /** The get commands that answer what a face contacts feature and an imprint were given. */
    private static final String[] FACE_CONTACTS = {"GetSelectedFirstGroupBodies", "GetSelectedFirstGroupBodyGroups", "GetSelectedFirstGroupFaces",
        "GetSelectedSecondGroupBodies", "GetSelectedSecondGroupBodyGroups", "GetSelectedSecondGroupFaces"};
    private static final String[] IMPRINT = {"GetFeatureBodies", "GetFeatureBodyGroups", "GetImprintFeatureSecondGroupBodies",
        "GetImprintFeatureSecondGroupBodyGroups"};

    private ServerContacts() {
    }

    static void answer(ClientServerObject object, String command, NeoProperty answer) {
        if (!command.equals("GetModelContacts") || !(object instanceof CadModel))
            return;
        Vector<NeoProperty> all = new Vector<>();
        for (ClientServerObject o : object.getObjectRegistry().getObjects())
            if ((o instanceof CreateFaceContacts || o instanceof Imprint) && ServerConnection.ancestor(o, CadModel.class) == object && inForce((Feature) o)) {
                List<Body> bodies = given(o);
                for (int i = 0; i < bodies.size(); i++)
                    for (int j = i + 1; j < bodies.size(); j++)
                        contact(bodies.get(i), bodies.get(j), ((ScalarPhysicalQuantity) o.getClientServerObject("Tolerance")).getSIValue(), all);
            }
        NeoProperty results = new NeoProperty();
        results.put("AllContacts", all);
        answer.put("ContactResults", results);
    }

    private static boolean inForce(Feature feature) {
        return feature.getBoolean(Feature.IS_VALID) && !feature.getBoolean(Feature.IS_ROLLBACKED) && !feature.getBoolean(Feature.IS_SUPPRESSED)
                && feature.getParent() instanceof ClientServerObjectManager && ((ClientServerObjectManager<?>) feature.getParent()).getObjects().contains(feature);
    }

    /** The bodies the feature was given in both its groups: as bodies, in body groups, or of the faces. */
    private static List<Body> given(ClientServerObject feature) {
        ServerConnection server = feature.getServer();
        ObjectRegistry registry = feature.getObjectRegistry();
        Set<Body> bodies = new LinkedHashSet<>();
        for (String get : feature instanceof Imprint ? IMPRINT : FACE_CONTACTS) {
            NeoProperty kept = server.kept(feature, get);
            for (String key : kept.getKeys()) {
                Object values = kept.get(key);
                for (Object o : key.equals("Faces") ? (values instanceof List ? (List<?>) values : List.of()) : kept.getObjectVector(key, registry)) {
                    Object body = o instanceof String ? table(server, table(server, (String) o).getString("Parent")).get("Parent") : o;
                    if (body instanceof Body)
                        bodies.add((Body) body);
                    else if (body instanceof BodyGroup)
                        bodies.addAll(ServerBodies.bodiesOf((BodyGroup) body));
                }
            }
        }
        return new ArrayList<>(bodies);
    }

    /** The touching faces of the two bodies, as one contact of the pair (none if none touch). */
    private static void contact(Body a, Body b, double tolerance, List<NeoProperty> all) {
        ServerConnection server = a.getServer();
        Vector<String> sources = new Vector<>(), targets = new Vector<>();
        DoubleVector tolerances = new DoubleVector(), sourceAreas = new DoubleVector(), targetAreas = new DoubleVector();
        for (String f : faces(a))
            for (String g : faces(b)) {
                NeoProperty p = table(server, f), q = table(server, g);
                if (touch(p, q, Math.max(tolerance, 1e-9))) {
                    sources.add(f);
                    targets.add(g);
                    tolerances.add(tolerance);
                    sourceAreas.add(p.getDouble("Area"));
                    targetAreas.add(q.getDouble("Area"));
                }
            }
        if (!sources.isEmpty()) {
            NeoProperty pair = new NeoProperty();
            pair.put("Body1", a);
            pair.put("Body2", b);
            pair.put("SourceFaces", sources);
            pair.put("TargetFaces", targets);
            pair.put("Tolerance", tolerances);
            pair.put("SourceAreas", sourceAreas);
            pair.put("TargetAreas", targetAreas);
            all.add(pair);
        }
    }

    /** Two plane faces facing each other, no farther apart than the tolerance, overlapping across their plane. */
    private static boolean touch(NeoProperty p, NeoProperty q, double tolerance) {
        if (!p.getBoolean("IsPlane") || !q.getBoolean("IsPlane"))
            return false;
        DoubleVector n = p.getDoubleVector("Normal"), m = q.getDoubleVector("Normal");
        DoubleVector c = p.getDoubleVector("Center"), d = q.getDoubleVector("Center");
        double facing = 0, apart = 0;
        int across = 0;
        for (int x = 0; x < 3; x++) {
            facing += n.get(x) * m.get(x);
            apart += (d.get(x) - c.get(x)) * n.get(x);
            double overlap = Math.min(p.getDoubleVector("UpperPos").get(x), q.getDoubleVector("UpperPos").get(x))
                    - Math.max(p.getDoubleVector("LowerPos").get(x), q.getDoubleVector("LowerPos").get(x));
            if (overlap < -tolerance)
                return false;
            if (overlap > tolerance)
                across++;
        }
        return facing < -0.999 && Math.abs(apart) <= tolerance && across >= 2;
    }

    private static List<String> faces(Body body) {
        List<String> keys = new ArrayList<>();
        Object held = table(body.getServer(), body.getString("CadObjectFaceManager")).get("Keys");
        for (Object key : held instanceof List ? (List<?>) held : List.of())
            keys.add(String.valueOf(key));
        return keys;
    }

    private static NeoProperty table(ServerConnection server, String key) {
        NeoProperty t = key.contains("_") ? server.stored("CadObjectId", Integer.parseInt(key.substring(key.lastIndexOf('_') + 1))) : null;
        return t != null ? t : new NeoProperty();
    }
}
