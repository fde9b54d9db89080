// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.function.BiFunction;
import java.util.function.Predicate;
import java.util.stream.DoubleStream;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.BodyGroupBodyManagerBase;
import star.cadmodeler.BodyGroupManagerBase;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.CadObjectRepository;
import star.cadmodeler.GlobalBodyGroup;
import star.cadmodeler.PointSketchPrimitive;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPlane;
import star.common.Coordinate;
import star.common.RootObject;
import star.common.ScalarPhysicalQuantity;
import star.common.Vector3;

/**
 * The bodies the stand-in server makes, holds and removes, and its answers about them
 * (ServerConnection hands it each command; rows of ServerTable.txt say what a feature's execution
 * does). A body is a Body held by its model's BodyManager and by the global body group, named
 * "Body N" (EntityId N), its CadId and ParasolidId a CAD id, its BodyType 0 (solid) or 1 (sheet),
 * its ParentFeature the feature that made it. Its faces, edges and vertices are CAD objects held
 * only as property tables (ServerConnection.stored("CadObjectId", id)): the body's properties
 * CadObjectFaceManager, CadObjectEdgeManager, CadObjectVertexManager name its managers' CAD keys
 * ("star.cadmodeler.FaceManager_12"); a manager's table holds Parent (the body) and Keys (its
 * entities' CAD keys, "star.cadmodeler.Face_13"); an entity's table holds Parent (its manager's
 * key), Feature (its body's), PresentationName ("Face N"), EntityId and ParasolidId (its CAD id, unique in the model)
 * and its geometry: a face Center, Normal, FaceType (0 plane, 4 cylinder or cone, 5 sphere), IsPlane (planes), Edges,
 * Vertices; an edge Center, EdgeType (1 between two faces, 0 laminar), Faces, Vertices, and a
 * circle's Normal and Radius or a line's Warning (no normal); a vertex Position. The geometry is
 * kept per body as a shape (faces, edges, vertices; edges name their faces and vertices by index)
 * that the features make, copy and move.
 */
final class ServerBodies {
    private static final String[] KINDS = {"Face", "Edge", "Vertex"};
    private static final String[] PLURALS = {"Faces", "Edges", "Vertices"};
    private final ServerConnection _server;
    private final Map<ClientServerObject, List<Body>> _made = new HashMap<>();
    private final Map<ClientServerObject, BodyGroup> _groups = new HashMap<>();
    private final Map<ClientServerObject, List<Runnable>> _undo = new HashMap<>();
    private final Map<Body, List<List<NeoProperty>>> _shapes = new HashMap<>();
    /** Per body, the CAD key each entity (of its shapes, by identity) was built with. */
    private final Map<Body, Map<NeoProperty, String>> _keys = new HashMap<>();
    /** The tables of the entities gone from their bodies' shapes (by CAD key), given back with them. */
    private final Map<String, NeoProperty> _gone = new HashMap<>();
    private final Map<ClientServerObject, Integer> _bodyCount = new HashMap<>();
    private final List<ClientServerObject> _executed = new ArrayList<>();
    /** The features marked for edit, executed again when the model rolls forward. */
    private final Set<ClientServerObject> _edited = new LinkedHashSet<>();
    /** The executed features undone while the model is rolled back (or while they are suppressed). */
    private final Set<ClientServerObject> _rolledBack = new LinkedHashSet<>();

    ServerBodies(ServerConnection server) {
        _server = server;
    }

    /** Does what the command does to the bodies and puts what the module reads back into the answer. */
    void execute(ClientServerObject object, String command, NeoProperty sent, NeoProperty answer) {
        ObjectRegistry registry = object.getObjectRegistry();
        switch (command) {
            case "ExecuteFeature":
                _edited.remove(sent.getObject("Feature", registry));
                executeFeature(sent.getObject("Feature", registry));
                break;
            case "MarkFeatureForEdit":
                _edited.add(sent.getObject("Feature", registry));
                break;
            case "RollBack": // the features from the one given (or its index; 0 is none) are undone, their bodies gone
                ClientServerObject at = sent.getObject("Feature", registry);
                int index = sent.containsKey("FeatureIndex") ? sent.getInt("FeatureIndex") : at == null ? 0 : at.getInt("Index");
                int from = index > 0 ? index : Integer.MAX_VALUE;
                roll(object, f -> f.getInt("Index") >= from || _rolledBack.contains(f));
                break;
            case "RollForward": // after an edit: the edited features are executed again
            case "RollForwardToEnd":
                ClientServerObject to = sent.getObject("Feature", registry);
                int last = to == null || command.endsWith("End") ? Integer.MAX_VALUE : to.getInt("Index") - (sent.getBoolean("IncludeFeature") ? 0 : 1);
                roll(object, f -> _rolledBack.contains(f) && (f.getInt("Index") > last || f.getBoolean("IsSuppressed")));
                if (!sent.getBoolean("FeatureEditingCanceled"))
                    _edited.forEach(this::executeFeature);
                _edited.clear();
                break;
            case "SuppressFeature": // a suppressed feature is undone as on a roll back, its bodies gone; unsuppressed, done again
            case "UnSuppressFeature":
                List<?> listed = ServerFeatureHistory.listed(sent, registry);
                roll(object, f -> listed.contains(f) ? command.startsWith("S") || f.getBoolean("IsRollBacked") : _rolledBack.contains(f));
                break;
            case "DeleteFeature":
                delete(sent.getObject("Feature", registry));
                break;
            case "UpdateModelUpto": // the features out of date (up to the one given) are executed again
            case "UpdateModel":
                ClientServerObject upto = sent.getObject("Feature", registry);
                Object updated = object instanceof CadModel ? object : ServerConnection.ancestor(object, CadModel.class);
                for (ClientServerObject f : new ArrayList<>(_executed))
                    if (!f.getBoolean("IsUptoDate") && !f.getBoolean("IsSuppressed") && !_rolledBack.contains(f)
                            && (upto == null || f.getInt("Index") <= upto.getInt("Index")) && ServerConnection.ancestor(f, CadModel.class) == updated)
                        executeFeature(f);
                break;
            case "DeleteFeatures":
                for (Object feature : sent.getObjectVector("Features", registry))
                    delete((ClientServerObject) feature);
                break;
            case "GetBodyByCadId":
                for (ClientServerObject o : registry.getObjects())
                    if (o instanceof Body && ((Body) o).getCadId() == sent.getInt("BodyCadId"))
                        answer.put("Body", o);
                break;
            case "GetBodyFromParasolidVertexId": // the body one of whose vertices has the id
                for (ClientServerObject o : registry.getObjects())
                    if (o instanceof Body && keys(o.getString("CadObjectVertexManager")).stream()
                            .anyMatch(key -> table(key).getInt("ParasolidId") == sent.getInt("ParasolidVertexId")))
                        answer.put("Body", o);
                break;
            case "HighlightEntities": // per body (by key) its count of ids in turn: its faces (EntityType 1) or edges with them
                List<String> topologies = new ArrayList<>();
                IntVector ids = sent.getIntVector("EntityTags");
                for (int b = 0, start = 0; b < sent.getVector("Bodies").size(); start += sent.getIntVector("EntityTagCounts").get(b++)) {
                    ClientServerObject body = registry.getObject(registry.generateObjectKey((String) sent.getVector("Bodies").get(b)));
                    for (String key : body == null ? List.<String>of() : keys(body.getString(sent.getInt("EntityType") == 1 ? "CadObjectFaceManager" : "CadObjectEdgeManager")))
                        if (ids.subList(start, start + sent.getIntVector("EntityTagCounts").get(b)).contains(table(key).getInt("ParasolidId")))
                            topologies.add(key);
                }
                answer.put("Topologies", new Vector<>(topologies));
                break;
            case "HasMeshBody":
                boolean mesh = false;
                for (Body body : bodiesOf(sent.getObject("BodyGroup", registry)))
                    mesh |= body.isMeshBody();
                answer.put("HasMeshBody", mesh);
                break;
            case "GetAllChildBodies":
                answer.put("AllChildBodies", bodiesOf(sent.getObject("BodyGroup", registry)));
                break;
            case "HasBodyGroup": // the group whose bodies the body is among (none where it is only the model's)
                for (ClientServerObject o : registry.getObjects())
                    if (o instanceof BodyGroup && !(o instanceof GlobalBodyGroup) && ((BodyGroup) o).getChildBodyMgr() != null
                            && ((BodyGroup) o).getChildBodyMgr().getObjects().contains(sent.getObject("Body", registry)))
                        answer.put("BodyGroup", o);
                break;
            case "HideFaces":
            case "ShowFaces":
            case "ShowOnlyFaces":
            case "ShowAllFaces":
                List<String> faces = strings(sent.get("Faces"));
                for (Body body : List.copyOf(_shapes.keySet()))
                    for (String key : keys(body.getString("CadObjectFaceManager")))
                        if (faces.contains(key) || command.startsWith("ShowA") || command.startsWith("ShowO")) {
                            _server.store("CadObjectId", id(key), props("IsHidden", command.startsWith("Hide") || command.startsWith("ShowO") && !faces.contains(key)));
                            tell(body.getModel(), key, "firePropertyChange");
                        }
                break;
            case "IsFacePlanarOrRevolved": // a plane, or a face of revolution (a cylinder, cone or sphere)
                NeoProperty face = table(sent.getString("Face"));
                answer.put("ValidFace", face.containsKey("FaceType") && List.of(0, 4, 5).contains(face.getInt("FaceType")));
                break;
            case "FindDisconnectedSets": // the edges sent, in sets joined where their ends meet (within the tolerance): two sets, or none
                List<List<String>> sets = new ArrayList<>();
                ClientServerObject tolerance = object.getClientServerObject("Tolerance");
                double within = tolerance instanceof ScalarPhysicalQuantity ? ((ScalarPhysicalQuantity) tolerance).getSIValue() : 0;
                for (String edge : strings(sent.get("Edges"))) {
                    List<String> into = null;
                    for (List<String> set : new ArrayList<>(sets))
                        if (set.stream().anyMatch(e -> meet(e, edge, within)))
                            if (into == null)
                                into = set;
                            else {
                                into.addAll(set);
                                sets.remove(set);
                            }
                    if (into == null)
                        sets.add(into = new ArrayList<>());
                    into.add(edge);
                }
                answer.put("Status", sets.size() == 2);
                for (int i = 0; i < sets.size() && sets.size() == 2; i++)
                    answer.put("Edges" + (i + 1), new Vector<>(sets.get(i)));
                break;
            case "CreateFreeFormSurfaceFeature": // the surface holds the faces it is made on (or given), their edges all fixed (continuity 0)
            case "ChangeFreeFormFaces":
                ClientServerObject surface = command.startsWith("Create") ? answer.getObject("FreeFormSurface", registry) : object;
                _server.store("Kept", surface.getObjectKeyAsString() + " GetFeatureFaces", props("Faces", sent.get("Faces")));
                surface.setSilently("ContinuityData", new IntVector(new int[edgesOf(surface, false).size()]));
                break;
            case "GetFreeFormAllEdges":
                answer.put("AllEdges", edgesOf(object, false));
                break;
            case "GetFreeFormBoundaryEdges":
                answer.put("BoundaryEdges", edgesOf(object, true));
                break;
            case "GetNextDefaultBodyGroupName":
                answer.put("NextDefaultBodyGroupName", nextGroupName((CadModel) ServerConnection.ancestor(object, CadModel.class)));
                break;
            case "CheckImportFeatureHasBodies":
                answer.put("HasBodies", !_made.getOrDefault(sent.getObject("ImportFeature", registry), List.of()).isEmpty());
                break;
            default:
                if (command.endsWith("FromParasolidTag")) {
                    String kind = command.substring(3, command.indexOf("From"));
                    for (String key : keys(object.getString("CadObject" + kind + "Manager")))
                        if (table(key).getInt("ParasolidId") == sent.getInt("ParasolidTag"))
                            answer.put(kind, key);
                }
        }
        for (String[] row : ServerConnection.rows("parts", command))
            parts((CadModel) object, sent, row);
        for (String[] row : ServerConnection.rows("executes", command))
            executeFeature(answer.getObject(row[2], registry));
        for (String[] row : ServerConnection.rows("entities", command)) // per entity, by its EntityId
            for (String key : strings(sent.get(row[2]))) {
                NeoProperty values = new NeoProperty();
                for (int i = 3; i < row.length; i++) {
                    String name = row[i].split("=")[0], source = row[i].substring(row[i].indexOf('=') + 1);
                    Body body = bodyOf(key);
                    if (source.equals("BodyName") && body != null)
                        values.put(name, body.getPresentationName());
                    else if (table(key).containsKey(source))
                        values.put(name, table(key).get(source));
                }
                answer.put(Integer.toString(table(key).getInt("EntityId")), values);
            }
        for (String[] row : ServerConnection.rows("reads", command))
            for (int i = 3; i < row.length; i++)
                answer.put(row[i], table(sent.getString(row[2])).get(row[i]));
        for (String[] row : ServerConnection.rows("has", command))
            answer.put(row[5], strings(table(sent.getString(row[2])).get(row[3])).contains(sent.getString(row[4])));
    }

    /** Whether an end of the one edge lies within the distance of an end of the other. */
    private boolean meet(String edge, String other, double within) {
        for (String v : strings(table(edge).get("Vertices")))
            for (String w : strings(table(other).get("Vertices")))
                if (distance(table(v).getDoubleVector("Position"), table(w).getDoubleVector("Position")) <= within)
                    return true;
        return false;
    }

    /** The edges of the free-form surface's faces, or those on its boundary: the edges of only one of them. */
    private Vector<String> edgesOf(ClientServerObject surface, boolean boundary) {
        List<String> all = new ArrayList<>(), inner = new ArrayList<>();
        for (String face : strings(_server.kept(surface, "GetFeatureFaces").get("Faces")))
            for (String edge : strings(table(face).get("Edges")))
                if (all.contains(edge))
                    inner.add(edge);
                else
                    all.add(edge);
        if (boundary)
            all.removeAll(inner);
        return new Vector<>(all);
    }

    /**
     * The model of the feature manager rolled back to where the test says: the executed features
     * it newly holds back are undone, last first (their bodies leave the model), those it no
     * longer holds back are done again, first first.
     */
    private void roll(ClientServerObject manager, Predicate<ClientServerObject> back) {
        CadModel model = (CadModel) ServerConnection.ancestor(manager, CadModel.class);
        List<ClientServerObject> executed = new ArrayList<>(_executed);
        executed.removeIf(f -> ServerConnection.ancestor(f, CadModel.class) != model);
        for (int i = executed.size() - 1; i >= 0; i--)
            if (back.test(executed.get(i)) && _rolledBack.add(executed.get(i))) {
                undo(executed.get(i));
                List<Body> made = new ArrayList<>(_made.getOrDefault(executed.get(i), List.of()));
                Collections.reverse(made); // given back (last taken first) in their order
                for (Body body : made)
                    take(body, executed.get(i), ClientServerObjectManager.class);
            }
        for (ClientServerObject f : executed)
            if (!back.test(f) && _rolledBack.remove(f))
                apply(f);
        if (model != null)
            model.getBodyGroupManager().BodyGroupManagerBaseChanged(new NeoProperty());
    }

    /**
     * A part (of the row's class, named as its body, its CadModel the model) in the simulation's
     * manager of the row's class for each body sent, or of the groups sent, or else of the model,
     * of the types whose flags (the row's, by body type) were sent true.
     */
    private static void parts(CadModel model, NeoProperty sent, String[] row) {
        ObjectRegistry registry = model.getObjectRegistry();
        List<Body> bodies = new ArrayList<>(sent.getObjectVector("Bodies", registry));
        for (Object group : sent.getObjectVector("BodyGroups", registry))
            bodies.addAll(bodiesOf((BodyGroup) group));
        if (!sent.containsKey("Bodies") && !sent.containsKey("BodyGroups"))
            bodies.addAll(model.getBodyManager().getBodies());
        ClientServerObjectManager<ClientServerObject> parts = (ClientServerObjectManager<ClientServerObject>) RootObject.getInstance(model)
                .get(ServerConnection.classNamed(row[3]));
        for (Body body : bodies)
            if (4 + body.getBodyType() < row.length && sent.getBoolean(row[4 + body.getBodyType()]) && parts.getObject(body.getPresentationName()) == null) {
                ClientServerObject part = registry.createObject(ServerConnection.classNamed(row[2]), parts);
                part.setSilently(NamedObject.PRESENTATION_NAME, body.getPresentationName());
                part.setSilently("CadModel", model);
                hold(part, List.of(parts));
            }
    }

    /** The bodies of the group and of the groups in it. */
    static Vector<Body> bodiesOf(BodyGroup group) {
        Vector<Body> bodies = new Vector<>();
        if (group != null && group.getChildBodyGroupsMgr() != null) {
            bodies.addAll(group.getChildBodyMgr().getObjects());
            for (BodyGroup child : group.getChildBodyGroupsMgr().getObjects())
                bodies.addAll(bodiesOf(child));
        }
        return bodies;
    }

    /**
     * What the rows for the feature's class (or the nearest superclass that has such rows) say:
     * bodies rows make or update its bodies, takes rows remove the bodies it was given, unites rows
     * join them into the first, moves rows move them, shifts rows move the faces it was given,
     * groups and ungroups rows make, remove or flatten body groups. What an earlier execution did
     * to them is undone first.
     */
    private void executeFeature(ClientServerObject feature) {
        if (feature != null)
            replay(feature, () -> {
                _rolledBack.remove(feature);
                if (!_executed.contains(feature))
                    _executed.add(feature);
                apply(feature);
            });
    }

    /**
     * The change to the feature, the features executed after it undone before and executed again
     * after it (not those out of date that were not made from it: they keep what they made until
     * they are updated), as the host updates the history; the client hears of the bodies then.
     */
    private void replay(ClientServerObject feature, Runnable change) {
        int at = _executed.indexOf(feature);
        List<ClientServerObject> later = at < 0 ? new ArrayList<>() : new ArrayList<>(_executed.subList(at + 1, _executed.size()));
        later.removeAll(_rolledBack); // they stay undone
        later.removeIf(f -> !f.getBoolean("IsUptoDate") && !ServerFeatureHistory.madeFrom(f).contains(feature));
        for (int i = later.size() - 1; i >= 0; i--)
            undo(later.get(i));
        change.run();
        for (ClientServerObject f : later)
            apply(f);
        CadModel model = (CadModel) ServerConnection.ancestor(feature, CadModel.class);
        model.getBodyGroupManager().BodyGroupManagerBaseChanged(new NeoProperty());
        for (ClientServerObject o : feature.getObjectRegistry().getObjects()) // and each group of the model, of what it holds now
            if (o instanceof BodyGroup && ServerConnection.ancestor(o, CadModel.class) == model)
                ((BodyGroup) o).BodyGroupChanged(new NeoProperty());
    }

    private void apply(ClientServerObject feature) {
        undo(feature);
        CadModel model = (CadModel) ServerConnection.ancestor(feature, CadModel.class);
        for (String[] row : rowsFor("bodies", feature)) {
            List<List<List<NeoProperty>>> shapes = new ArrayList<>();
            List<Integer> types = new ArrayList<>();
            shapes(feature, row, shapes, types);
            List<Body> bodies = _made.computeIfAbsent(feature, k -> new ArrayList<>());
            while (bodies.size() > shapes.size())
                take(bodies.remove(bodies.size() - 1), null, ClientServerObjectManager.class);
            for (int i = 0; i < shapes.size(); i++) {
                if (i == bodies.size())
                    bodies.add(newBody(model, feature));
                bodies.get(i).setSilently("BodyType", types.get(i));
                build(bodies.get(i), shapes.get(i));
            }
        }
        for (String[] row : rowsFor("takes", feature)) {
            List<Body> bodies = kept(feature, row[2]);
            for (Body body : bodies.subList(Math.min(Integer.parseInt(row[3]), bodies.size()), bodies.size()))
                take(body, feature, ClientServerObjectManager.class);
        }
        for (String[] row : rowsFor("unites", feature)) {
            List<Body> bodies = kept(feature, row[2]);
            for (Body body : bodies.subList(Math.min(1, bodies.size()), bodies.size())) {
                reshape(feature, bodies.get(0), join(_shapes.get(bodies.get(0)), _shapes.get(body)));
                take(body, feature, ClientServerObjectManager.class);
            }
        }
        for (String[] row : rowsFor("rounds", feature))
            reshapeAt(feature, row, 1, (shape, i) -> rounded(shape, i, Integer.parseInt(row[3])));
        for (String[] row : rowsFor("cuts", feature))
            reshapeAt(feature, row, 0, ServerBodies::cut);
        for (String[] row : rowsFor("shifts", feature))
            reshapeAt(feature, row, 0, (shape, i) -> i < 0 ? null : ServerShapes.shifted(shape, i, shift(feature, row, shape.get(0).get(i))));
        for (String[] row : rowsFor("moves", feature))
            for (Body body : new LinkedHashSet<>(kept(feature, row[2]))) // once, given also in a group
                reshape(feature, body, moved(_shapes.get(body), row[3], values(feature, row, 4, row.length), 1));
        for (String[] row : rowsFor("groups", feature))
            group(model, feature, row);
        for (String[] row : rowsFor("ungroups", feature))
            ungroup(model, feature, row);
    }

    /**
     * The body groups the feature was given are gone with their bodies; or, where the row names a
     * flag (a flatten), their nested groups are gone and their bodies are the group's, or the
     * group is gone too where the feature's flag is set and its bodies are its parent's; or, where
     * the feature adds its results to a new body group, that group's (beside the group).
     */
    private void ungroup(CadModel model, ClientServerObject feature, String[] row) {
        boolean flatten = row.length > 3;
        for (Object o : givenObjects(feature, row[2]))
            if (o instanceof BodyGroup && ((BodyGroup) o).getChildBodyGroupsMgr() != null) {
                BodyGroup group = (BodyGroup) o;
                boolean whole = !flatten || feature.getBoolean(row[3]);
                Object above = group.getParent() == null ? null : group.getParent().getParent();
                ClientServerObjectManager<Body> to = flatten && feature.getBoolean("IsBodyGroupCreation") // into the feature's new group beside it
                        ? newGroup(model, feature, (ClientServerObjectManager<BodyGroup>) group.getParent(), feature.getString("BodyGroupName")).getChildBodyMgr()
                        : !whole ? group.getChildBodyMgr()
                        : above instanceof BodyGroup ? ((BodyGroup) above).getChildBodyMgr() : model.getBodyGroupManager().getGlobalBodyGroup().getChildBodyMgr();
                for (Body body : bodiesOf(group)) {
                    take(body, feature, flatten ? BodyGroupBodyManagerBase.class : ClientServerObjectManager.class);
                    if (flatten) {
                        hold(body, List.of(to));
                        later(feature, () -> to.removeObject(body));
                    }
                }
                for (BodyGroup g : whole ? List.of(group) : group.getChildBodyGroupsMgr().getObjects()) {
                    ClientServerObjectManager<BodyGroup> in = (ClientServerObjectManager<BodyGroup>) g.getParent();
                    in.removeObject(g);
                    later(feature, () -> hold(g, List.of(in)));
                }
            }
    }

    /**
     * The feature's body group (named as the feature says, else "Body Group N"), in the parent
     * group it was given (else at the top), holding the bodies it was given: they leave the group
     * that held them.
     */
    private void group(CadModel model, ClientServerObject feature, String[] row) {
        Object parent = givenObjects(feature, row[2]).stream().findFirst().orElse(null);
        ClientServerObjectManager<BodyGroup> in = parent instanceof BodyGroup && !(parent instanceof GlobalBodyGroup)
                ? ((BodyGroup) parent).getChildBodyGroupsMgr() : model.getBodyGroupManager();
        BodyGroup group = newGroup(model, feature, in, feature.getString(row[4]));
        for (Body body : kept(feature, row[3])) {
            take(body, feature, BodyGroupBodyManagerBase.class);
            hold(body, List.of(group.getChildBodyMgr()));
            later(feature, () -> group.getChildBodyMgr().removeObject(body));
        }
    }

    /** The feature's new body group in the manager, named so (else "Body Group N"). */
    private BodyGroup newGroup(CadModel model, ClientServerObject feature, ClientServerObjectManager<BodyGroup> in, String name) {
        BodyGroup group = _groups.computeIfAbsent(feature, k -> {
            BodyGroup g = feature.getObjectRegistry().createObject(BodyGroup.class, in);
            if (g.getChildBodyGroupsMgr() == null) // a group in a group has its own managers too
                ((ClientServerObject) g).addChild("ChildBodyGroups", g.getObjectRegistry().createObject(BodyGroupManagerBase.class, g));
            g.setSilently(NamedObject.PRESENTATION_NAME, name.isEmpty() ? nextGroupName(model) : name);
            g.setSilently("EntityId", _server.nextCadId());
            return g;
        });
        hold(group, List.of((ClientServerObjectManager<BodyGroup>) group.getParent()));
        later(feature, () -> ((ClientServerObjectManager<BodyGroup>) group.getParent()).removeObject(group));
        return group;
    }

    /** "Body Group N" of the lowest N no group of the model has. */
    static String nextGroupName(CadModel model) {
        Set<String> names = new LinkedHashSet<>();
        for (ClientServerObject o : model.getObjectRegistry().getObjects())
            if (o instanceof BodyGroup && ServerConnection.ancestor(o, CadModel.class) == model)
                names.add(o.getPresentationName());
        int n = 1;
        while (names.contains("Body Group " + n))
            n++;
        return "Body Group " + n;
    }

    /** The shapes (and body types) a bodies row makes for the feature. */
    private void shapes(ClientServerObject feature, String[] row, List<List<List<NeoProperty>>> shapes, List<Integer> types) {
        if (row[2].equals("pattern")) { // copies of the bodies moved once, twice, ... (the count holds the originals)
            for (Body body : kept(feature, row[3]))
                for (int i = 1; i < DoubleStream.of(values(feature, row, 4, 5)).sum(); i++) {
                    List<List<NeoProperty>> copy = moved(_shapes.get(body), row[5], values(feature, row, 6, row.length), i);
                    if (copy != null) {
                        shapes.add(copy);
                        types.add(body.getBodyType());
                    }
                }
            return;
        }
        if (row[2].endsWith("profile")) {
            shapes.add(profile(feature, row));
            types.add(row[2].equals("profile") ? 0 : 1);
            return;
        }
        if (row[2].equals("import")) { // a unit block (or square sheet) per file; a faceted file's is a mesh body
            for (String file : strings(feature.getProperty(row[3]))) {
                boolean sheet = feature.getBoolean(row[4]);
                shapes.add(imported(sheet));
                types.add((sheet ? 1 : 0) + (List.of(row).subList(5, row.length).contains(file.substring(file.lastIndexOf('.') + 1).toLowerCase()) ? 3 : 0));
            }
            return;
        }
        if (row[2].equals("faces")) {
            for (String key : strings(given(feature, row[3]))) {
                Body body = bodyOf(key);
                if (_shapes.containsKey(body)) {
                    shapes.add(sheetOf(_shapes.get(body), keys(body.getString("CadObjectFaceManager")).indexOf(key)));
                    types.add(1);
                }
            }
            for (Body body : row.length > 4 ? kept(feature, row[4]) : List.<Body>of()) // a body given: a sheet of all its faces
                if (_shapes.containsKey(body)) {
                    shapes.add(_shapes.get(body));
                    types.add(1);
                }
            return;
        }
        if (row[2].equals("bound")) { // the box around the bodies given (or the bodies of the faces or edges given)
            List<DoubleVector> corners = new ArrayList<>();
            Set<Body> bodies = new LinkedHashSet<>(kept(feature, row[3]));
            for (String key : strings(given(feature, row[3])))
                if (bodyOf(key) != null)
                    bodies.add(bodyOf(key));
            for (Body body : bodies)
                for (NeoProperty face : _shapes.containsKey(body) ? measured(_shapes.get(body)).get(0) : List.<NeoProperty>of())
                    corners.addAll(List.of(face.getDoubleVector("LowerPos"), face.getDoubleVector("UpperPos")));
            if (!corners.isEmpty()) {
                shapes.add(box(extent(corners, -1).stream().mapToDouble(Double::doubleValue).toArray(),
                        extent(corners, 1).stream().mapToDouble(Double::doubleValue).toArray()));
                types.add(0);
            }
            return;
        }
        if (row[2].equals("copy")) {
            for (Body body : kept(feature, row[3]))
                if (_shapes.containsKey(body)) {
                    shapes.add(_shapes.get(body));
                    types.add(body.getBodyType());
                }
            return;
        }
        if (row[2].equals("thicken")) { // a solid of each face given and of each face of the sheets given
            List<String> faces = strings(given(feature, row[3]));
            for (Body body : kept(feature, row[4]))
                faces.addAll(keys(body.getString("CadObjectFaceManager")));
            for (String face : faces) {
                shapes.add(ServerShapes.thickened(corner(List.of(face), -1), corner(List.of(face), 1), table(face).getDoubleVector("Normal"),
                        DoubleStream.of(values(feature, row, 5, row.length)).sum()));
                types.add(0);
            }
            return;
        }
        if (row[2].equals("slice")) { // the box of each body given, cut by the plane of the first face given, else the sketch plane
            List<String> tools = strings(given(feature, row[4]));
            SketchPlane plane = (SketchPlane) givenObjects(feature, row[5]).stream().filter(SketchPlane.class::isInstance).findFirst().orElse(null);
            List<Double> at = !tools.isEmpty() ? table(tools.get(0)).getDoubleVector("Center") : plane == null ? null : plane.getWorldPoint(new double[2]);
            List<Double> normal = !tools.isEmpty() ? table(tools.get(0)).getDoubleVector("Normal") : plane == null ? null : plane.getNormal();
            for (Body body : kept(feature, row[3]))
                for (List<List<NeoProperty>> piece : at == null ? List.of(_shapes.get(body))
                        : ServerShapes.sliced(corner(keys(body.getString("CadObjectFaceManager")), -1), corner(keys(body.getString("CadObjectFaceManager")), 1), at, normal)) {
                    shapes.add(piece);
                    types.add(body.getBodyType());
                }
            return;
        }
        double[] v = values(feature, row, 3, row.length);
        types.add(0);
        if (row[2].equals("block"))
            shapes.add(box(new double[] {v[0] - v[3] / 2, v[1] - v[4] / 2, v[2]}, new double[] {v[0] + v[3] / 2, v[1] + v[4] / 2, v[2] + v[5]}));
        else if (row[2].equals("cylinder"))
            shapes.add(cylinder(v));
        else if (row[2].equals("sphere"))
            shapes.add(shape(List.of(entity("Center", v[0], v[1], v[2], "Normal", 0, 0, 1, "FaceType", 5, "Radius", v[3], "Area", 4 * Math.PI * v[3] * v[3])),
                    List.of(), List.of()));
    }

    /**
     * How far a shifts row moves the face: along its normal by the sum of the quantities the row
     * names (an offset) and up to the plane of the first target face the row names where it has
     * one; or, where the row names an axis and a distance, along the axis (the face's normal where
     * none is set) by the distance.
     */
    private double[] shift(ClientServerObject feature, String[] row, NeoProperty face) {
        List<String> targets = row[3].equals("-") ? List.of() : strings(given(feature, row[3]));
        double[] v = values(feature, row, 4, row.length), n = unit(face.getDoubleVector("Normal").stream().mapToDouble(Double::doubleValue).toArray());
        double d = DoubleStream.of(v).sum();
        if (!targets.isEmpty())
            for (int x = 0; x < 3; x++)
                d += (table(targets.get(0)).getDoubleVector("Center").get(x) - face.getDoubleVector("Center").get(x)) * n[x];
        else if (v.length > 3) {
            d = v[3];
            n = unit(v)[0] == 0 && unit(v)[1] == 0 && unit(v)[2] == 0 ? n : unit(v);
        }
        return new double[] {n[0] * d, n[1] * d, n[2] * d};
    }

    /** The lowest (sign -1) or highest (1) corner of the faces of those keys. */
    private double[] corner(List<String> faces, int sign) {
        List<DoubleVector> points = new ArrayList<>();
        for (String face : faces)
            points.add(table(face).getDoubleVector(sign < 0 ? "LowerPos" : "UpperPos"));
        return extent(points, sign).stream().mapToDouble(Double::doubleValue).toArray();
    }

    /**
     * A body of the profile of the sketches the row names (the feature's property, or GET:KEY what
     * it was given): the box around their points, extruded along the first one's normal by the
     * distance child the row names; a flat box is a sheet ("sheetprofile") or, for a solid, as
     * thick as it is long.
     */
    private List<List<NeoProperty>> profile(ClientServerObject feature, String[] row) {
        List<DoubleVector> points = new ArrayList<>();
        DoubleVector normal = null;
        for (Object o : givenObjects(feature, row[3]))
            if (o instanceof Sketch && ((Sketch) o).getSketchPlane() != null) {
                SketchPlane plane = ((Sketch) o).getSketchPlane();
                normal = normal == null ? plane.getNormal() : normal;
                for (Object p : ((Sketch) o).getSketchPrimitiveManager().getObjects())
                    if (p instanceof PointSketchPrimitive)
                        points.add(plane.getWorldPoint(((PointSketchPrimitive) p).getPoint().toDoubleArray()));
            }
        if (points.isEmpty()) // no point sketched yet: a body at the origin all the same
            points.add(new DoubleVector(0.0, 0.0, 0.0));
        normal = normal == null ? new DoubleVector(0.0, 0.0, 1.0) : normal;
        double d = DoubleStream.of(values(feature, row, 4, row.length)).sum();
        for (DoubleVector p : new ArrayList<>(points)) {
            DoubleVector q = new DoubleVector(p);
            for (int x = 0; x < 3; x++)
                q.set(x, p.get(x) + normal.get(x) * d);
            points.add(q);
        }
        double[] lo = extent(points, -1).stream().mapToDouble(Double::doubleValue).toArray(), hi = extent(points, 1).stream().mapToDouble(Double::doubleValue).toArray();
        int flat = 2, flats = 0;
        for (int x = 0; x < 3; x++)
            if (hi[x] == lo[x]) {
                flat = x;
                flats++;
            }
        if (row[2].equals("sheetprofile"))
            return sheetOf(box(lo, hi), 2 * flat + 1);
        if (flats == 1) // a flat profile made solid: as thick as it is long
            hi[flat] += Math.max(hi[(flat + 1) % 3] - lo[(flat + 1) % 3], hi[(flat + 2) % 3] - lo[(flat + 2) % 3]);
        return box(lo, hi);
    }

    /**
     * The Values of the feature's child quantities named in the row from index from (a coordinate
     * gives three), in SI units.
     */
    private static double[] values(ClientServerObject feature, String[] row, int from, int to) {
        List<Double> values = new ArrayList<>();
        for (int i = from; i < to; i++) {
            ClientServerObject q = feature.getClientServerObject(row[i]);
            if (q instanceof Coordinate)
                values.addAll(((Coordinate) q).getValue());
            else if (q instanceof ScalarPhysicalQuantity) // an angle in radians
                values.add(((ScalarPhysicalQuantity) q).getSIValue());
        }
        return values.stream().mapToDouble(Double::doubleValue).toArray();
    }

    /** The rows of the kind for the feature's class or its nearest superclass that has some. */
    private static List<String[]> rowsFor(String kind, ClientServerObject feature) {
        for (Class<?> c = feature.getClass(); c != null; c = c.getSuperclass())
            if (!ServerConnection.rows(kind, c.getName()).isEmpty())
                return ServerConnection.rows(kind, c.getName());
        return Collections.emptyList();
    }

    /**
     * What the feature was given: GET_COMMAND:KEY what the set command paired with the get command
     * sent under KEY (see the pair rows), else the feature's property of that name; for design
     * filters, their results; for SPEC+SPEC..., all that.
     */
    private Object given(ClientServerObject feature, String spec) {
        if (spec.contains("+")) { // what it was given under each
            List<Object> all = new ArrayList<>();
            for (String part : spec.split("\\+")) {
                Object given = given(feature, part);
                all.addAll(given instanceof Collection ? (Collection<?>) given : given == null ? List.of() : List.of(given));
            }
            return all;
        }
        String[] at = spec.split(":");
        Object given = at.length > 1 ? _server.kept(feature, at[0]).get(at[1]) : feature.getProperty(spec);
        if (!(given instanceof Collection) || ((Collection<?>) given).stream().noneMatch(o -> o instanceof CadFilter))
            return given;
        List<String> results = new ArrayList<>();
        for (Object filter : (Collection<?>) given)
            results.addAll(_server.filterResults(filter));
        return results;
    }

    /** The objects the feature was given (see given) that are still held. */
    private List<Object> givenObjects(ClientServerObject feature, String spec) {
        Object given = given(feature, spec);
        return new ArrayList<>(props("Given", given instanceof Collection ? given : given == null ? List.of() : List.of(given))
                .getObjectVector("Given", feature.getObjectRegistry()));
    }

    /** The bodies the feature was given (see given), or those of the body groups it was given, that are still held. */
    private List<Body> kept(ClientServerObject feature, String spec) {
        List<Body> bodies = new ArrayList<>();
        for (Object o : givenObjects(feature, spec))
            if (o instanceof Body)
                bodies.add((Body) o);
            else if (o instanceof BodyGroup)
                bodies.addAll(bodiesOf((BodyGroup) o));
        return bodies;
    }

    /** A new body of the model, made by the feature: held by the model and its global body group. */
    private Body newBody(CadModel model, ClientServerObject feature) {
        Body body = feature.getObjectRegistry().createObject(Body.class, model.getBodyManager());
        int n = _bodyCount.merge(model, 1, Integer::sum);
        int id = _server.nextCadId();
        body.setSilently(NamedObject.PRESENTATION_NAME, "Body " + n);
        body.setSilently("EntityId", n);
        body.setSilently("CadId", id);
        body.setSilently("ParasolidId", id);
        body.setSilently("ParentFeature", feature);
        hold(body, List.of(model.getBodyManager(), model.getBodyGroupManager().getGlobalBodyGroup().getChildBodyMgr()));
        return body;
    }

    /** The object is held (again) by the managers. */
    private static <T extends ClientServerObject> void hold(T object, List<? extends ClientServerObjectManager<? super T>> managers) {
        object.getObjectRegistry().register(object);
        for (ClientServerObjectManager<? super T> manager : managers)
            if (!manager.has(object))
                ((ClientServerObjectManager<T>) manager).addObject(object);
    }

    /**
     * The body leaves the managers of the class that hold it; a feature that takes it gives it
     * back when undone (the server keeps its faces, edges and vertices meanwhile; the client's are
     * gone while a feature that took it in holds it), else it is gone with its faces, edges and
     * vertices.
     */
    private void take(Body body, ClientServerObject feature, Class<?> from) {
        CadModel model = body.getModel();
        List<ClientServerObjectManager<Body>> held = new ArrayList<>();
        for (ClientServerObject o : body.getObjectRegistry().getObjects())
            if (from.isInstance(o) && ((ClientServerObjectManager<?>) o).getObjects().contains(body))
                held.add((ClientServerObjectManager<Body>) o);
        for (ClientServerObjectManager<Body> manager : held)
            manager.removeObject(body);
        // a body the feature takes in (not one it made, held back while rolled back) leaves the model: the client's faces,
        // edges and vertices of it are gone (its picks are dropped), as the host tells it
        boolean left = held.contains(model.getBodyManager()) && feature != null && !_made.getOrDefault(feature, List.of()).contains(body);
        if (feature != null) {
            for (String kind : left ? KINDS : new String[0])
                keys(body.getString("CadObject" + kind + "Manager")).forEach(key -> tell(model, key, "notifyDeleted"));
            later(feature, () -> {
                hold(body, held);
                for (String kind : left ? KINDS : new String[0])
                    tell(model, body.getString("CadObject" + kind + "Manager"), "firePropertyChange");
            });
        } else {
            _shapes.remove(body);
            _keys.remove(body);
            for (String kind : KINDS) {
                String manager = body.getString("CadObject" + kind + "Manager");
                for (String key : keys(manager))
                    drop(model, key);
                drop(model, manager);
            }
        }
    }

    /** What undoes a change the feature made. */
    private void later(ClientServerObject feature, Runnable undo) {
        _undo.computeIfAbsent(feature, k -> new ArrayList<>()).add(undo);
    }

    /** Undoes what the feature's last execution did, last change first. */
    private void undo(ClientServerObject feature) {
        List<Runnable> undo = _undo.remove(feature);
        for (int i = undo == null ? -1 : undo.size() - 1; i >= 0; i--)
            undo.get(i).run();
    }

    /** The feature gives the body a new shape (its delete gives back the one it had). */
    private void reshape(ClientServerObject feature, Body body, List<List<NeoProperty>> shape) {
        if (shape != null) {
            List<List<NeoProperty>> old = _shapes.get(body);
            later(feature, () -> build(body, old));
            build(body, shape);
        }
    }

    /** The bodies of the entities (of kind k) the feature was given get new shapes, from their old and the entity's place. */
    private void reshapeAt(ClientServerObject feature, String[] row, int k, BiFunction<List<List<NeoProperty>>, Integer, List<List<NeoProperty>>> change) {
        for (String key : strings(given(feature, row[2]))) {
            Body body = bodyOf(key);
            if (_shapes.containsKey(body))
                reshape(feature, body, change.apply(_shapes.get(body), keys(body.getString("CadObject" + KINDS[k] + "Manager")).indexOf(key)));
        }
    }

    /** The body of the face, edge or vertex of that key (null when gone). */
    private Body bodyOf(String key) {
        Object body = table(table(key).getString("Parent")).get("Parent");
        return body instanceof Body ? (Body) body : null;
    }

    /** A sheet of face i of the shape: the face, its edges (laminar now), their vertices. */
    private static List<List<NeoProperty>> sheetOf(List<List<NeoProperty>> shape, int i) {
        List<NeoProperty> edges = new ArrayList<>(), vertices = new ArrayList<>();
        List<Integer> used = new ArrayList<>();
        for (int e = 0; e < shape.get(1).size(); e++)
            if (shape.get(1).get(e).getIntVector("Faces").contains(i)) {
                NeoProperty edge = shape.get(1).get(e).copy();
                IntVector ends = new IntVector();
                for (int v : edge.getIntVector("Vertices")) {
                    if (!used.contains(v)) {
                        used.add(v);
                        vertices.add(shape.get(2).get(v));
                    }
                    ends.add(used.indexOf(v));
                }
                edge.put("Center", center(shape, e));
                edge.merge(props("EdgeType", 0, "Faces", new IntVector(0), "Vertices", ends));
                edges.add(edge);
            }
        return shape(List.of(shape.get(0).get(i)), edges, vertices);
    }

    /** The shape with its edge i (between two faces) rounded: a face of the type in its place, between the two faces. */
    private static List<List<NeoProperty>> rounded(List<List<NeoProperty>> shape, int i, int faceType) {
        NeoProperty edge = i < 0 ? null : shape.get(1).get(i);
        if (edge == null || edge.getIntVector("Faces").size() != 2)
            return null;
        List<Integer> between = edge.getIntVector("Faces");
        DoubleVector c = center(shape, i), n = new DoubleVector(0.0, 0.0, 0.0);
        for (int f : between)
            for (int x = 0; x < 3; x++)
                n.set(x, n.get(x) + shape.get(0).get(f).getDoubleVector("Normal").get(x) / Math.sqrt(2));
        List<NeoProperty> faces = new ArrayList<>(shape.get(0)), edges = new ArrayList<>(shape.get(1));
        faces.add(entity("Center", c.get(0), c.get(1), c.get(2), "Normal", n.get(0), n.get(1), n.get(2), "FaceType", faceType));
        for (int side = 0; side < 2; side++) {
            NeoProperty e = edge.copy();
            e.put("Center", c);
            e.put("Faces", new IntVector(between.get(side), faces.size() - 1));
            if (side == 0)
                edges.set(i, e);
            else
                edges.add(e);
        }
        return shape(faces, edges, shape.get(2));
    }

    /** The shape without its face i: an edge it bounded is laminar, or gone where it bounded no other face. */
    private static List<List<NeoProperty>> cut(List<List<NeoProperty>> shape, int i) {
        if (i < 0)
            return null;
        List<NeoProperty> faces = new ArrayList<>(shape.get(0)), edges = new ArrayList<>();
        faces.remove(i);
        for (int e = 0; e < shape.get(1).size(); e++) {
            NeoProperty edge = shape.get(1).get(e).copy();
            IntVector left = new IntVector(edge.getIntVector("Faces").stream().filter(f -> f != i).map(f -> f > i ? f - 1 : f).toList());
            edge.put("Faces", left);
            edge.put("Center", center(shape, e));
            if (left.size() == 1)
                edge.put("EdgeType", 0);
            if (!left.isEmpty())
                edges.add(edge);
        }
        return shape(faces, edges, shape.get(2));
    }

    /** Edge e's centre: the one it has, or the middle of its vertices. */
    private static DoubleVector center(List<List<NeoProperty>> shape, int e) {
        NeoProperty edge = shape.get(1).get(e);
        if (edge.containsKey("Center"))
            return edge.getDoubleVector("Center");
        DoubleVector c = new DoubleVector(0.0, 0.0, 0.0);
        for (int v : edge.getIntVector("Vertices"))
            for (int x = 0; x < 3; x++)
                c.set(x, c.get(x) + shape.get(2).get(v).getDoubleVector("Position").get(x) / 2);
        return c;
    }

    /** The two shapes as one (the second's entities after the first's). */
    private static List<List<NeoProperty>> join(List<List<NeoProperty>> a, List<List<NeoProperty>> b) {
        if (a == null || b == null)
            return null;
        List<List<NeoProperty>> joined = new ArrayList<>();
        for (int k = 0; k < 3; k++) {
            List<NeoProperty> entities = new ArrayList<>(a.get(k));
            for (NeoProperty e : b.get(k)) {
                NeoProperty shifted = e.copy();
                for (int j = 0; j < 3; j += 2) { // an edge's faces and vertices, by their new places
                    int offset = a.get(j).size();
                    if (e.containsKey(PLURALS[j]))
                        shifted.put(PLURALS[j], new IntVector(e.getIntVector(PLURALS[j]).stream().map(i -> i + offset).toList()));
                }
                entities.add(shifted);
            }
            joined.add(entities);
        }
        return joined;
    }

    /** The feature leaves its manager, its bodies are gone, what it did is undone. */
    private void delete(ClientServerObject feature) {
        if (feature != null)
            replay(feature, () -> {
                undo(feature);
                for (Body body : _made.getOrDefault(feature, List.of()))
                    take(body, null, ClientServerObjectManager.class);
                _made.remove(feature);
                _groups.remove(feature);
                _executed.remove(feature);
                _rolledBack.remove(feature);
                if (feature.getParent() instanceof ClientServerObjectManager)
                    ((ClientServerObjectManager<ClientServerObject>) feature.getParent()).removeObject(feature);
            });
    }

    /**
     * The shape moved (its points, centres, normals) by a transform of the kind, times times:
     * translate (a vector, or a direction and a distance), rotate (axis, point on it, angle),
     * mirror (plane normal, point on it), scale (three factors, about the origin; a plane face's
     * area grows by the factors of the two axes it spans, as its normal tells, a curved face's and
     * a radius by their mean).
     */
    private static List<List<NeoProperty>> moved(List<List<NeoProperty>> shape, String kind, double[] v, int times) {
        double[] m = {1, 0, 0, 0, 1, 0, 0, 0, 1}, c = new double[3], t = new double[3];
        if (shape == null || v.length < (kind.equals("rotate") ? 7 : 3))
            return null;
        double[] n = unit(v);
        if (!kind.equals("translate") && !kind.equals("scale") && n[0] == 0 && n[1] == 0 && n[2] == 0)
            return null; // no axis, no plane: nothing moves
        if (kind.equals("translate"))
            for (int x = 0; x < 3; x++)
                t[x] = times * (v.length > 3 ? n[x] * v[3] : v[x]);
        else if (kind.equals("scale"))
            m = new double[] {Math.pow(v[0], times), 0, 0, 0, Math.pow(v[1], times), 0, 0, 0, Math.pow(v[2], times)};
        else {
            c = new double[] {v[3], v[4], v[5]};
            double a = kind.equals("rotate") ? times * v[6] : 0, cos = Math.cos(a), sin = Math.sin(a);
            double[] cross = {0, -n[2], n[1], n[2], 0, -n[0], -n[1], n[0], 0};
            for (int i = 0; i < 3; i++) // Rodrigues' rotation; a mirror reflects across the plane
                for (int j = 0; j < 3; j++)
                    m[3 * i + j] = kind.equals("rotate") ? (i == j ? cos : 0) + sin * cross[3 * i + j] + (1 - cos) * n[i] * n[j]
                            : (i == j ? 1 : 0) - 2 * n[i] * n[j];
        }
        double[] s = kind.equals("scale") ? new double[] {m[0], m[4], m[8]} : new double[] {1, 1, 1};
        double det = Math.abs(s[0] * s[1] * s[2]);
        List<List<NeoProperty>> moved = new ArrayList<>();
        for (List<NeoProperty> entities : shape) {
            List<NeoProperty> list = new ArrayList<>();
            for (NeoProperty e : entities) {
                NeoProperty p = e.copy();
                double stretch = 1; // of a normal (which a scale divides by its factors)
                for (String k : new String[] {"Center", "Position", "Normal"})
                    if (p.containsKey(k)) {
                        DoubleVector q = new DoubleVector(0.0, 0.0, 0.0), from = p.getDoubleVector(k);
                        boolean point = !k.equals("Normal");
                        for (int i = 0; i < 3; i++) {
                            for (int j = 0; j < 3; j++)
                                q.set(i, q.get(i) + m[3 * i + j] / (point ? 1 : s[i] * s[i]) * (from.get(j) - (point ? c[j] : 0)));
                            q.set(i, q.get(i) + (point ? c[i] + t[i] : 0));
                        }
                        stretch = point ? stretch : distance(q, List.of(0.0, 0.0, 0.0)) / distance(from, List.of(0.0, 0.0, 0.0));
                        p.put(k, point ? q : new DoubleVector(unit(q.stream().mapToDouble(Double::doubleValue).toArray())));
                    }
                if (p.containsKey("Area"))
                    p.put("Area", p.getDouble("Area") * (p.getBoolean("IsPlane") ? det * stretch : Math.pow(det, 2 / 3.0)));
                if (p.containsKey("Radius"))
                    p.put("Radius", p.getDouble("Radius") * Math.cbrt(det));
                list.add(p);
            }
            moved.add(list);
        }
        return moved;
    }

    /** The first three values as a unit vector. */
    private static double[] unit(double[] v) {
        double l = Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
        return l == 0 ? new double[] {0, 0, 0} : new double[] {v[0] / l, v[1] / l, v[2] / l};
    }

    /**
     * Puts the shape into the tables of the body's faces, edges and vertices: an entity the body
     * had keeps its CAD key (and a name given to it), another takes the key of its kind at its
     * place where no entity kept it; the client hears of changed tables and of entities that are gone.
     */
    private void build(Body body, List<List<NeoProperty>> shape) {
        _shapes.put(body, shape);
        CadModel model = body.getModel();
        // the client may read the body meanwhile (the server works off its event thread): a key it
        // reads has a table, new entities are listed once they have theirs, gone ones are no longer
        List<List<String>> keys = new ArrayList<>(), gone = new ArrayList<>();
        List<String> managers = new ArrayList<>();
        Map<NeoProperty, String> known = _keys.computeIfAbsent(body, b -> new IdentityHashMap<>());
        for (int k = 0; k < 3; k++) {
            String manager = body.getString("CadObject" + KINDS[k] + "Manager");
            if (manager.isEmpty())
                manager = "star.cadmodeler." + KINDS[k] + "Manager_" + _server.nextCadId();
            List<String> old = keys(manager);
            List<String> now = new ArrayList<>();
            for (NeoProperty e : shape.get(k)) // also one a rolled-back feature gives back
                now.add(known.containsKey(e) && !now.contains(known.get(e)) ? known.get(e) : null);
            for (int i = 0; i < now.size(); i++) {
                if (now.get(i) == null)
                    now.set(i, i < old.size() && !now.contains(old.get(i)) ? old.get(i) : "star.cadmodeler." + KINDS[k] + "_" + _server.nextCadId());
                known.put(shape.get(k).get(i), now.get(i));
            }
            List<String> left = new ArrayList<>(old);
            left.removeAll(now);
            gone.add(left);
            managers.add(manager);
            keys.add(now);
        }
        List<List<NeoProperty>> measured = measured(shape);
        for (int k = 0; k < 3; k++)
            for (int i = 0; i < keys.get(k).size(); i++) {
                String key = keys.get(k).get(i);
                if (_gone.containsKey(key)) // one brought back keeps its name
                    _server.store("CadObjectId", id(key), _gone.remove(key));
                NeoProperty t = shape.get(k).get(i).copy();
                t.merge(measured.get(k).get(i));
                t.put("Parent", managers.get(k));
                t.put("Feature", body.getFeature());
                t.put("EntityId", id(key));
                t.put("ParasolidId", id(key));
                if (!table(key).containsKey(NamedObject.PRESENTATION_NAME))
                    t.put(NamedObject.PRESENTATION_NAME, KINDS[k] + " " + (i + 1));
                for (int j = 0; j < 3; j++) // the entities it lies between, by their keys
                    if (t.containsKey(PLURALS[j]))
                        t.put(PLURALS[j], keysAt(keys.get(j), t.getIntVector(PLURALS[j])));
                if (k == 0) { // a face: its edges and their vertices
                    Set<String> edges = new LinkedHashSet<>(), vertices = new LinkedHashSet<>();
                    for (int e = 0; e < shape.get(1).size(); e++)
                        if (shape.get(1).get(e).getIntVector("Faces").contains(i)) {
                            edges.add(keys.get(1).get(e));
                            vertices.addAll(keysAt(keys.get(2), shape.get(1).get(e).getIntVector("Vertices")));
                        }
                    t.put("Edges", new Vector<>(edges));
                    t.put("Vertices", new Vector<>(vertices));
                }
                _server.store("CadObjectId", id(key), t);
                tell(model, key, "firePropertyChange");
            }
        for (int k = 0; k < 3; k++) {
            _server.store("CadObjectId", id(managers.get(k)), props("Parent", body, "Keys", new Vector<>(keys.get(k))));
            body.setSilently("CadObject" + KINDS[k] + "Manager", managers.get(k));
            gone.get(k).forEach(key -> _gone.put(key, table(key)));
            gone.get(k).forEach(key -> drop(model, key));
        }
        for (String kind : KINDS)
            tell(model, body.getString("CadObject" + kind + "Manager"), "firePropertyChange");
    }

    /**
     * What the shape's entities measure: an edge's middle, length, geometry type and extent (its
     * lowest and highest corner); a face's perimeter, geometry type and extent (of its edges, else
     * of its sphere).
     */
    static List<List<NeoProperty>> measured(List<List<NeoProperty>> shape) {
        List<NeoProperty> faces = new ArrayList<>(), edges = new ArrayList<>(), vertices = new ArrayList<>();
        for (int e = 0; e < shape.get(1).size(); e++) {
            NeoProperty edge = shape.get(1).get(e);
            DoubleVector c = center(shape, e);
            List<DoubleVector> points = new ArrayList<>();
            for (int v : edge.getIntVector("Vertices"))
                points.add(shape.get(2).get(v).getDoubleVector("Position"));
            double r = edge.getDouble("Radius"), length = points.size() < 2 ? 0 : distance(points.get(0), points.get(1));
            if (r > 0) // a circle: its extent across its axis
                for (int side = -1; side < 2; side += 2) {
                    DoubleVector p = new DoubleVector(0.0, 0.0, 0.0);
                    for (int x = 0; x < 3; x++)
                        p.set(x, c.get(x) + side * r * Math.sqrt(Math.max(0, 1 - Math.pow(edge.getDoubleVector("Normal").get(x), 2))));
                    points.add(p);
                }
            edges.add(props("Center", c, "Length", r > 0 ? 2 * Math.PI * r : length, "GeometryType", r > 0 ? "Circle" : "Line",
                    "LowerPos", extent(points, -1), "UpperPos", extent(points, 1)));
        }
        for (NeoProperty face : shape.get(0)) {
            List<DoubleVector> points = new ArrayList<>();
            double perimeter = 0;
            for (int e = 0; e < edges.size(); e++)
                if (shape.get(1).get(e).getIntVector("Faces").contains(faces.size())) {
                    points.add(edges.get(e).getDoubleVector("LowerPos"));
                    points.add(edges.get(e).getDoubleVector("UpperPos"));
                    perimeter += edges.get(e).getDouble("Length");
                }
            if (points.isEmpty()) { // a sphere: its centre and radius
                DoubleVector lo = new DoubleVector(face.getDoubleVector("Center")), hi = new DoubleVector(lo);
                lo.replaceAll(x -> x - face.getDouble("Radius"));
                hi.replaceAll(x -> x + face.getDouble("Radius"));
                points.addAll(List.of(lo, hi));
            }
            faces.add(props("Perimeter", perimeter, "GeometryType", face.getInt("FaceType") == 4 ? "Cylinder" : face.getInt("FaceType") == 5 ? "Sphere" : "Plane",
                    "LowerPos", extent(points, -1), "UpperPos", extent(points, 1)));
        }
        for (NeoProperty vertex : shape.get(2))
            vertices.add(new NeoProperty());
        return shape(faces, edges, vertices);
    }

    private static double distance(List<Double> a, List<Double> b) {
        double d = 0;
        for (int x = 0; x < 3; x++)
            d += (a.get(x) - b.get(x)) * (a.get(x) - b.get(x));
        return Math.sqrt(d);
    }

    /** The lowest (sign -1) or highest (1) coordinates of the points. */
    private static DoubleVector extent(List<DoubleVector> points, int sign) {
        DoubleVector e = new DoubleVector();
        for (int x = 0; x < 3; x++) {
            double v = sign * Double.MAX_VALUE * -1;
            for (DoubleVector p : points)
                v = sign < 0 ? Math.min(v, p.get(x)) : Math.max(v, p.get(x));
            e.add(points.isEmpty() ? 0.0 : v);
        }
        return e;
    }

    /** The client's repository hears the message for the CAD object (as the host sends it). */
    private void tell(CadModel model, String key, String message) {
        model.getCadObjectRepository().cadObjectMessage(props(CadObjectRepository.CAD_OBJECT_TAG, key,
                CadObjectRepository.MESSAGE_TAG, message, "cadObjectArgs", props("property", "")));
    }

    /** The CAD object is gone: its table goes, the client hears of it. */
    private void drop(CadModel model, String key) {
        if (!key.isEmpty()) {
            _server.drop("CadObjectId", id(key));
            tell(model, key, "notifyDeleted");
        }
    }

    private NeoProperty table(String key) {
        NeoProperty t = key.contains("_") ? _server.stored("CadObjectId", id(key)) : null;
        return t != null ? t : new NeoProperty();
    }

    private List<String> keys(String manager) {
        return strings(table(manager).get("Keys"));
    }

    static int id(String key) {
        return Integer.parseInt(key.substring(key.lastIndexOf('_') + 1));
    }

    static List<String> strings(Object value) {
        List<String> list = new ArrayList<>();
        if (value instanceof Collection)
            for (Object o : (Collection<?>) value)
                list.add(String.valueOf(o));
        else if (value != null && !value.toString().isEmpty())
            list.add(value.toString());
        return list;
    }

    private static Vector<String> keysAt(List<String> keys, List<Integer> indices) {
        Vector<String> v = new Vector<>();
        for (int i : indices)
            v.add(keys.get(i));
        return v;
    }

    static NeoProperty props(Object... keysAndValues) {
        NeoProperty p = new NeoProperty();
        for (int i = 0; i < keysAndValues.length; i += 2)
            p.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return p;
    }

    /**
     * An entity of a shape from names and values: a name followed by three numbers gets a
     * DoubleVector, by one number an int, by a list a list of indices.
     */
    private static NeoProperty entity(Object... namesAndValues) {
        NeoProperty e = new NeoProperty();
        for (int i = 0; i < namesAndValues.length;) {
            String name = (String) namesAndValues[i++];
            if (i + 2 < namesAndValues.length && namesAndValues[i] instanceof Number && namesAndValues[i + 1] instanceof Number
                    && namesAndValues[i + 2] instanceof Number) {
                e.put(name, new DoubleVector(((Number) namesAndValues[i]).doubleValue(), ((Number) namesAndValues[i + 1]).doubleValue(),
                        ((Number) namesAndValues[i + 2]).doubleValue()));
                i += 3;
            } else if (namesAndValues[i] instanceof List)
                e.put(name, new IntVector((List<Integer>) namesAndValues[i++]));
            else
                e.put(name, namesAndValues[i++]);
        }
        return e;
    }

    private static List<List<NeoProperty>> shape(List<NeoProperty> faces, List<NeoProperty> edges, List<NeoProperty> vertices) {
        return List.of(faces, edges, vertices);
    }

    /**
     * A box from its lowest to its highest corner: vertex v at the corner whose coordinate a is
     * the high one where bit a of v is set; faces low x, high x, low y, ...; edges along each
     * axis between two corners, each between the two faces the corners share (their middle:
     * see build).
     */
    static List<List<NeoProperty>> box(double[] lo, double[] hi) {
        List<NeoProperty> faces = new ArrayList<>(), edges = new ArrayList<>(), vertices = new ArrayList<>();
        for (int v = 0; v < 8; v++)
            vertices.add(entity("Position", (v & 1) == 0 ? lo[0] : hi[0], (v & 2) == 0 ? lo[1] : hi[1], (v & 4) == 0 ? lo[2] : hi[2]));
        for (int a = 0; a < 3; a++)
            for (int s = 0; s < 2; s++) {
                double[] c = {(lo[0] + hi[0]) / 2, (lo[1] + hi[1]) / 2, (lo[2] + hi[2]) / 2};
                double[] n = new double[3];
                c[a] = s == 0 ? lo[a] : hi[a];
                n[a] = s == 0 ? -1 : 1;
                faces.add(entity("Center", c[0], c[1], c[2], "Normal", n[0], n[1], n[2], "FaceType", 0, "IsPlane", true,
                        "Area", (hi[(a + 1) % 3] - lo[(a + 1) % 3]) * (hi[(a + 2) % 3] - lo[(a + 2) % 3])));
            }
        for (int a = 0; a < 3; a++)
            for (int k = 0; k < 4; k++) {
                int b = (a + 1) % 3, c = (a + 2) % 3, v0 = (k & 1) << b | (k >> 1) << c;
                edges.add(entity("EdgeType", 1, "Warning", true, "Faces", List.of(2 * b + (k & 1), 2 * c + (k >> 1)), "Vertices", List.of(v0, v0 | 1 << a)));
            }
        return shape(faces, edges, vertices);
    }

    /** The body an import makes of a file: a unit block, or a square sheet. */
    static List<List<NeoProperty>> imported(boolean sheet) {
        return sheet ? sheetOf(box(new double[] {-0.5, -0.5, 0}, new double[] {0.5, 0.5, 0}), 5)
                : box(new double[] {-0.5, -0.5, 0}, new double[] {0.5, 0.5, 1});
    }

    /** A cylinder or cone (bottom centre, bottom and top radius, height along z): its two plane ends, its side, two circles. */
    private static List<List<NeoProperty>> cylinder(double[] v) {
        double top = v[2] + v[5];
        return shape(List.of(entity("Center", v[0], v[1], v[2], "Normal", 0, 0, -1, "FaceType", 0, "IsPlane", true, "Area", Math.PI * v[3] * v[3]),
                entity("Center", v[0], v[1], top, "Normal", 0, 0, 1, "FaceType", 0, "IsPlane", true, "Area", Math.PI * v[4] * v[4]),
                entity("Center", v[0] + (v[3] + v[4]) / 2, v[1], (v[2] + top) / 2, "Normal", 1, 0, 0, "FaceType", 4, "Radius", (v[3] + v[4]) / 2,
                        "Area", Math.PI * (v[3] + v[4]) * Math.hypot(v[5], v[3] - v[4]))),
                List.of(entity("Center", v[0], v[1], v[2], "Normal", 0, 0, 1, "Radius", v[3], "EdgeType", 1, "Faces", List.of(0, 2)),
                        entity("Center", v[0], v[1], top, "Normal", 0, 0, 1, "Radius", v[4], "EdgeType", 1, "Faces", List.of(1, 2))),
                List.of());
    }
}
