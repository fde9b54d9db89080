// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.BodyGroupBodyManagerBase;
import star.cadmodeler.BodyGroupManager;
import star.cadmodeler.CadModel;
import star.cadmodeler.CadObjectRepository;
import star.cadmodeler.GlobalBodyGroup;

/**
 * The stand-in server's part that keeps how the bodies and body groups are shown and what is said
 * of them, from the command's arguments and the objects it holds:
 * - HideBodies, ShowBodies, ShowAllBodies, Hide/Show/ShowOnly/ShowAllBodyGroups set the bodies'
 *   IsHidden; each body group of the model then has its VisibilityState (0 all its bodies hidden,
 *   1 all shown, 2 some);
 * - Set(Body|BodyGroup)Color keeps the colour sent (0..255), Get(Body|BodyGroup)Color answers it
 *   (0..1) with HasColorApplied;
 * - Set(Body|BodyGroup)TessellationDensityMode keeps the mode of each body (group) sent, the get
 *   answers it, else the model's system option, which SetModelProperties sets (overriding, it sets
 *   the mode of each of the model's bodies and groups too);
 * - SetMetaData keeps the key/value pairs of the text sent, Get(Body|BodyGroup)MetaData answers
 *   them (a body imported from a file, until then, the file it came from);
 * - ExportModel, ExportBodyGroups write the file named, a line per body exported;
 * - GetDefaultColorOfTopology answers the colour an entity has where none is applied to it;
 * - GetNextDefaultBodyGroupName offers the name a new body group gets ("Body Group N");
 * - AddBodiesViewTransformation adds a finished drag's displacement to the bodies sent (and the
 *   groups' bodies, by EntityId), ResetBodiesViewTransformation takes it back, GetBodyViewTransformation
 *   answers it;
 * - Set(Face|Edge|Vertex)NameAttributes give the entities sent their AssignedName (and colour,
 *   which Query(Face|Edge)Color answer); each body files its entities of a name under its named
 *   faces (edges, vertices) manager, as a NamedFaces (...) of that name, whose Get(Faces|Edges|
 *   Vertices) answers them; renaming, colouring and deleting a NamedFaces (...) does so to them;
 * - HasEmptyBodyGroup tells whether a body group of the model holds no body; a new
 *   DeleteEmptyBodyGroupsFeature is given those groups (its EmptyBodyGroups) to delete;
 * - CanBePasted (on a body group) and CanBePastedOnBGM (on the model's groups, the top) answer the
 *   bodies dragged that are not in that group yet; ReGroupToBG(M) moves the bodies sent into it.
 * Property listeners hear of each state it changes, as the host tells its clients.
 */
final class ServerDisplay {
    private static final Pattern PAIR = Pattern.compile("'([^']*)'\\s*:\\s*'([^']*)'");
    private static final String[] KINDS = {"Face", "Edge", "Vertex"};
    private static final String[] PLURALS = {"Faces", "Edges", "Vertices"};

    private ServerDisplay() {
    }

    static void answer(ClientServerObject object, String command, NeoProperty sent, NeoProperty answer) {
        ObjectRegistry registry = object.getObjectRegistry();
        ServerConnection server = object.getServer();
        CadModel model = object instanceof CadModel ? (CadModel) object : (CadModel) ServerConnection.ancestor(object, CadModel.class);
        switch (command) {
            case "HideBodies":
            case "ShowBodies":
                show(model, bodies(sent.getObjectVector("Bodies", registry)), command.startsWith("Show"), null);
                break;
            case "ShowAllBodies":
            case "ShowAllBodyGroups":
                show(model, List.of(), true, false);
                break;
            case "HideBodyGroups":
            case "ShowBodyGroups":
            case "ShowOnlyBodyGroups":
                List<Body> bodies = new ArrayList<>();
                for (Object group : sent.getObjectVector("BodyGroups", registry))
                    bodies.addAll(ServerBodies.bodiesOf((BodyGroup) group));
                show(model, bodies, command.startsWith("Show"), command.equals("ShowOnlyBodyGroups") ? true : null);
                break;
            case "SetBodyColor":
            case "SetBodyGroupColor":
            case "SetNamedFacesColor":
            case "SetNamedEdgesColor":
                server.store("Display", object.getObjectKeyAsString(), props("ColorVec", color(sent), "HasColorApplied", true));
                object.firePropertyChange("Color");
                for (String key : members(object)) // a named set's faces (edges) take its colour
                    name(model, key, null, color(sent));
                break;
            case "SetFaceNameAttributes":
            case "SetEdgeNameAttributes":
            case "SetVertexNameAttributes":
                int kind = List.of(KINDS).indexOf(command.substring(3, command.indexOf("Name")));
                List<String> named = ServerBodies.strings(sent.get(PLURALS[kind]));
                for (Body body : model.getBodyManager().getBodies())
                    for (String key : entities(body, kind))
                        if (named.contains(key) || named.contains(cad(server, key).getString("EntityId")))
                            name(model, key, sent.getString("Name"), sent.containsKey("ColorVec") ? color(sent) : null);
                break;
            case "RenameNamedFaces":
            case "RenameNamedEdges":
            case "RenameNamedVertices":
            case "DeleteNamedFaces":
            case "DeleteNamedEdges":
            case "DeleteNamedVertices":
                for (String key : members(object)) // a rename keeps the colour (sent again)
                    name(model, key, command.startsWith("Rename") ? sent.getString("Name") : "", sent.containsKey("ColorVec") ? color(sent) : null);
                break;
            case "DeleteNamedFacesInManager":
            case "DeleteNamedEdgesInManager":
            case "DeleteNamedVerticesInManager":
                for (Object set : sent.getObjectVector(command.substring(6, command.indexOf("InManager")), registry))
                    for (String key : members((ClientServerObject) set))
                        name(model, key, "", null);
                break;
            case "HasEmptyBodyGroup":
                answer.put("HasEmptyBG", !emptyGroups(model).isEmpty());
                break;
            case "CreateDeleteEmptyBodyGroupsFeature":
                answer.getObject("DeleteEmptyBodyGroupsFeature", registry).setSilently("EmptyBodyGroups", emptyGroups(model));
                break;
            case "CanBePasted":
            case "CanBePastedOnBGM":
                Vector<String> valid = new Vector<>();
                for (String key : ServerBodies.strings(sent.get("DraggedTopols")))
                    if (registry.getObject(registry.generateObjectKey(key)) instanceof Body
                            && !into(object).getChildBodyMgr().has((Body) registry.getObject(registry.generateObjectKey(key))))
                        valid.add(key);
                if (sent.containsKey("DraggedTopols"))
                    answer.put("ValidDraggedTopols", valid);
                break;
            case "ReGroupToBG":
            case "ReGroupToBGM":
                Set<BodyGroup> changed = new LinkedHashSet<>(List.of(into(object)));
                for (Object o : sent.getObjectVector("Bodies", registry)) {
                    for (ClientServerObject m : new ArrayList<>(registry.getObjects()))
                        if (m instanceof BodyGroupBodyManagerBase && ((BodyGroupBodyManagerBase) m).has((Body) o)) {
                            ((BodyGroupBodyManagerBase) m).removeObject((Body) o);
                            changed.add((BodyGroup) m.getParent());
                        }
                    registry.register((Body) o);
                    into(object).getChildBodyMgr().addObject((Body) o);
                }
                show(model, List.of(), true, null); // the groups' visibility states
                changed.forEach(BodyGroup::refreshChildrenNodes); // the client hears of the groups
                model.getBodyGroupManager().BodyGroupManagerBaseChanged(new NeoProperty());
                break;
            case "GetAssignedName":
                if (sent.get("Entity") instanceof String)
                    answer.put("AssignedName", cad(server, sent.getString("Entity")).getString("AssignedName"));
                break;
            case "QueryFaceColor":
            case "QueryEdgeColor":
            case "GetNamedFacesColor":
            case "GetNamedEdgesColor": // a face's (edge's) colour; a named set's, its faces'
                for (String key : command.startsWith("Query") ? List.of(sent.getString(command.substring(5, 9))) : members(object))
                    if (cad(server, key).containsKey("ColorVec"))
                        answer.put("ColorVec", cad(server, key).get("ColorVec"));
                break;
            case "GetFaces":
            case "GetEdges":
            case "GetVertices":
                answer.put(command.substring(3), new Vector<>(members(object)));
                break;
            case "HasNamedVertices":
                answer.put("HasNamedVertices", !((ClientServerObjectManager<?>) object).isEmpty());
                break;
            case "SetBodyTessellationDensityMode":
            case "SetBodyGroupTessellationDensityMode":
                for (Object o : sent.getObjectVector(command.contains("Group") ? "BodyGroups" : "Bodies", registry))
                    server.store("Display", ((ClientServerObject) o).getObjectKeyAsString(),
                            props("TessellationDensityMode", sent.getInt("TessellationDensityMode")));
                break;
            case "SetModelProperties": // the model's resolution; overriding, its bodies' and groups' too
                ClientServerObject options = model.getClientServerObject("SystemOptions");
                options.setSilently("TessellationDensityMode", sent.getInt("TessellationDensityMode"));
                options.firePropertyChange("TessellationDensityMode");
                for (ClientServerObject o : registry.getObjects())
                    if (sent.getBoolean("OverrideTessellationOption") && (o instanceof Body || o instanceof BodyGroup)
                            && ServerConnection.ancestor(o, CadModel.class) == model)
                        server.store("Display", o.getObjectKeyAsString(), props("TessellationDensityMode", sent.getInt("TessellationDensityMode")));
                break;
            case "SetMetaData":
                NeoProperty data = new NeoProperty();
                for (Matcher m = PAIR.matcher(sent.getString("MetaDataString")); m.find();)
                    data.put(m.group(1), m.group(2));
                server.store("Display", object.getObjectKeyAsString(), props("MetaData", data));
                break;
            case "GetDefaultColorOfTopology":
                answer.put("ColorVec", defaultColor(sent.get("TopologicalEntity"), model));
                break;
            case "GetNextDefaultBodyGroupName": // the name a new body group is offered
                answer.put("NextDefaultBodyGroupName", ServerBodies.nextGroupName(model));
                break;
            case "ExportModel":
            case "ExportBodyGroups":
                export(model, sent, registry);
                break;
            case "AddBodiesViewTransformation": // a drag's end moves the bodies in the exploded view by its displacement
            case "ResetBodiesViewTransformation": // the bodies (none sent: all) back in place
                boolean reset = command.startsWith("Reset");
                for (Body body : byEntityIds(model, sent, reset)) {
                    DoubleVector by = viewTransformation(body);
                    for (int i = 0; i < 3; i++)
                        by.set(i, reset ? 0 : by.get(i) + sent.getDoubleVector("Displacement").get(i));
                    if (reset || sent.getBoolean("FinishedInteraction"))
                        server.store("Display", body.getObjectKeyAsString(), props("ViewTransformation", by));
                }
                break;
            case "GetBodyViewTransformation":
                answer.put("ViewTransformation", viewTransformation(sent.getObject("Body", registry)));
                break;
            default:
                if (command.matches("Get(Body|BodyGroup)(Color|TessellationDensityMode|MetaData)"))
                    read(object, command, model, answer);
        }
    }

    /** What the server keeps for the body (group) read by the get command, else its default. */
    private static void read(ClientServerObject object, String command, CadModel model, NeoProperty answer) {
        NeoProperty kept = object.getServer().stored("Display", object.getObjectKeyAsString());
        kept = kept == null ? new NeoProperty() : kept;
        if (command.endsWith("Color")) {
            answer.put("HasColorApplied", kept.getBoolean("HasColorApplied"));
            if (kept.containsKey("ColorVec"))
                answer.put("ColorVec", kept.get("ColorVec"));
        } else if (command.endsWith("Mode"))
            answer.put("TessellationDensityMode", kept.containsKey("TessellationDensityMode") ? kept.getInt("TessellationDensityMode")
                    : model.getClientServerObject("SystemOptions").getInt("TessellationDensityMode"));
        else if (kept.containsKey("MetaData"))
            answer.put("MetaData", kept.get("MetaData"));
        else {
            NeoProperty data = new NeoProperty();
            String file = sourceFile(object);
            if (file != null)
                data.put("Source File", file);
            answer.put("MetaData", data);
        }
    }

    /**
     * An entity's colour (0..1 RGBA) where none is applied to it: an edge's the model's edge colour
     * (of laminar or other edges), a face's or vertex's that of its body, a body's (group's) the colour
     * set for it, else grey.
     */
    private static DoubleVector defaultColor(Object entity, CadModel model) {
        ServerConnection server = model.getServer();
        NeoProperty table = entity instanceof String && ((String) entity).contains("_") ? server.stored("CadObjectId", ServerBodies.id((String) entity)) : null;
        Object owner = entity;
        if (table != null) {
            if (((String) entity).contains(".Edge_"))
                return rgba(model.getClientServerObject("SystemOptions").getDoubleVector(table.getInt("EdgeType") == 0 ? "LaminarEdgeColor" : "RegularEdgeColor"));
            NeoProperty manager = server.stored("CadObjectId", ServerBodies.id(table.getString("Parent")));
            owner = manager == null ? null : manager.get("Parent");
        }
        NeoProperty kept = owner instanceof ClientServerObject ? server.stored("Display", ((ClientServerObject) owner).getObjectKeyAsString()) : null;
        return rgba(kept != null && kept.containsKey("ColorVec") ? kept.getDoubleVector("ColorVec") : List.of(0.5, 0.5, 0.5));
    }

    private static DoubleVector rgba(List<Double> rgb) {
        DoubleVector color = new DoubleVector(rgb.size() < 3 ? List.of(0.5, 0.5, 0.5) : rgb.subList(0, 3));
        color.add(rgb.size() > 3 ? rgb.get(3) : 1.0);
        return color;
    }

    /** The file a body imported from files came from (the feature's files in the order of its bodies), or null. */
    private static String sourceFile(ClientServerObject body) {
        Object feature = body.getProperty("ParentFeature");
        Object files = feature instanceof ClientServerObject ? ((ClientServerObject) feature).getProperty("FileNames") : null;
        if (!(body instanceof Body) || files == null)
            return null;
        List<?> names = files instanceof List ? (List<?>) files : List.of(files);
        int at = 0;
        for (Body other : ((Body) body).getModel().getBodyManager().getBodies())
            if (other == body)
                return at < names.size() ? String.valueOf(names.get(at)) : null;
            else if (other.getProperty("ParentFeature") == feature)
                at++;
        return null;
    }

    /**
     * The bodies are shown (or hidden), the model's other bodies hidden (othersHidden true), shown
     * (false) or left (null); then each body group of the model has its state.
     */
    static void show(CadModel model, List<Body> bodies, boolean shown, Boolean othersHidden) {
        for (Body body : model.getBodyManager().getBodies())
            if (bodies.contains(body))
                hide(body, !shown);
            else if (othersHidden != null)
                hide(body, othersHidden);
        for (ClientServerObject o : model.getObjectRegistry().getObjects())
            if (o instanceof BodyGroup && ServerConnection.ancestor(o, CadModel.class) == model) {
                Set<Boolean> hidden = new LinkedHashSet<>();
                for (Body body : ServerBodies.bodiesOf((BodyGroup) o))
                    hidden.add(body.isHidden());
                int state = hidden.size() > 1 ? 2 : hidden.contains(true) ? 0 : 1;
                if (o.getInt(BodyGroup.VISIBILITY_STATE) != state || o.getProperty(BodyGroup.VISIBILITY_STATE) == null) {
                    o.setSilently(BodyGroup.VISIBILITY_STATE, state);
                    o.firePropertyChange(BodyGroup.VISIBILITY_STATE);
                }
            }
    }

    private static void hide(Body body, boolean hidden) {
        if (body.isHidden() != hidden) {
            body.setSilently("IsHidden", hidden);
            body.firePropertyChange("IsHidden");
        }
    }

    /**
     * Writes the file named, a line per body exported (of the bodies or body groups sent, else of
     * the model it is sent to; of the types asked for).
     */
    private static void export(CadModel model, NeoProperty sent, ObjectRegistry registry) {
        List<Body> bodies = bodies(sent.getObjectVector("Bodies", registry));
        for (Object group : sent.getObjectVector("BodyGroups", registry))
            bodies.addAll(ServerBodies.bodiesOf((BodyGroup) group));
        if (!sent.containsKey("Bodies") && !sent.containsKey("BodyGroups"))
            bodies.addAll(model.getBodyManager().getBodies());
        String[] flags = {"ExportSolidBody", "ExportSheetBody", "", "ExportFacetedSolidBody", "ExportFacetedSheetBody"};
        List<String> lines = new ArrayList<>();
        lines.add(sent.getString("ExportFormat"));
        for (Body body : bodies)
            if (body.getBodyType() < flags.length && sent.getBoolean(flags[body.getBodyType()]))
                lines.add(body.getPresentationName());
        try {
            Files.write(Paths.get(sent.getString("filename")), lines);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** How far the body is moved in the exploded view (3 values). */
    private static DoubleVector viewTransformation(ClientServerObject body) {
        NeoProperty kept = body.getServer().stored("Display", body.getObjectKeyAsString());
        return kept != null && kept.containsKey("ViewTransformation") ? kept.getDoubleVector("ViewTransformation") : new DoubleVector(0, 0, 0);
    }

    /**
     * The model's bodies whose EntityId is sent under Bodies and those of its groups whose EntityId
     * is sent under BodyGroups; where all is true and no bodies are sent, all its bodies.
     */
    private static Set<Body> byEntityIds(CadModel model, NeoProperty sent, boolean all) {
        Set<Body> bodies = new LinkedHashSet<>();
        List<?> ids = sent.containsKey("Bodies") ? (List<?>) sent.get("Bodies") : List.of();
        List<?> groupIds = sent.containsKey("BodyGroups") ? (List<?>) sent.get("BodyGroups") : List.of();
        for (ClientServerObject o : model.getObjectRegistry().getObjects())
            if (o instanceof Body && ((Body) o).getModel() == model && (all && !sent.containsKey("Bodies") || ids.contains(((Body) o).getEntityId())))
                bodies.add((Body) o);
            else if (o instanceof BodyGroup && groupIds.contains(((BodyGroup) o).getEntityId()) && ServerConnection.ancestor(o, CadModel.class) == model)
                bodies.addAll(ServerBodies.bodiesOf((BodyGroup) o));
        return bodies;
    }

    /** The body groups of the model that hold no body (nor do the groups in them). */
    private static Vector<BodyGroup> emptyGroups(CadModel model) {
        Vector<BodyGroup> empty = new Vector<>();
        for (ClientServerObject o : model.getObjectRegistry().getObjects())
            if (o instanceof BodyGroup && !(o instanceof GlobalBodyGroup) && ServerConnection.ancestor(o, CadModel.class) == model
                    && ServerBodies.bodiesOf((BodyGroup) o).isEmpty())
                empty.add((BodyGroup) o);
        return empty;
    }

    /** The group bodies dropped on the object go into: the body group, or the top (the global group) for the model's groups. */
    private static BodyGroup into(ClientServerObject object) {
        return object instanceof BodyGroupManager ? ((BodyGroupManager) object).getGlobalBodyGroup() : (BodyGroup) object;
    }

    /** The keys of the body's faces (kind 0), edges (1) or vertices (2). */
    private static List<String> entities(Body body, int kind) {
        return ServerBodies.strings(cad(body.getServer(), body.getString("CadObject" + KINDS[kind] + "Manager")).get("Keys"));
    }

    /** The CAD object's table (empty if the server holds none). */
    private static NeoProperty cad(ServerConnection server, String key) {
        NeoProperty table = key.matches(".*_\\d+") ? server.stored("CadObjectId", ServerBodies.id(key)) : null;
        return table != null ? table : new NeoProperty();
    }

    /** The faces (edges, vertices) of the named set's body that bear its name; none for another object. */
    private static List<String> members(ClientServerObject set) {
        List<String> keys = new ArrayList<>();
        int kind = List.of("NamedFaces", "NamedEdges", "NamedVertices").indexOf(set.getClass().getSimpleName());
        if (kind >= 0)
            for (String key : entities((Body) set.getParent().getParent(), kind))
                if (cad(set.getServer(), key).getString("AssignedName").equals(set.getPresentationName()))
                    keys.add(key);
        return keys;
    }

    /**
     * The entity takes the name (null: keeps its own; "": none, its label "Face N" again) and the
     * colour (null: keeps its own); its body files its named entities of the kind again.
     */
    @SuppressWarnings("unchecked")
    static void name(CadModel model, String key, String name, DoubleVector color) {
        ServerConnection server = model.getServer();
        NeoProperty table = cad(server, key);
        Body body = (Body) cad(server, table.getString("Parent")).get("Parent");
        int kind = List.of(KINDS).indexOf(key.replaceAll(".*\\.|_\\d+$", ""));
        if (name != null)
            server.store("CadObjectId", ServerBodies.id(key), props("AssignedName", name, NamedObject.PRESENTATION_NAME,
                    name.isEmpty() ? KINDS[kind] + " " + (entities(body, kind).indexOf(key) + 1) : name));
        if (color != null)
            server.store("CadObjectId", ServerBodies.id(key), props("ColorVec", color));
        model.getCadObjectRepository().cadObjectMessage(props(CadObjectRepository.CAD_OBJECT_TAG, key,
                CadObjectRepository.MESSAGE_TAG, "firePropertyChange", "cadObjectArgs", props("property", "")));
        ClientServerObjectManager<ClientServerObject> manager = (ClientServerObjectManager<ClientServerObject>) body
                .getClientServerObject("Named" + PLURALS[kind] + "Manager");
        Set<String> names = new LinkedHashSet<>();
        for (String k : entities(body, kind))
            if (!cad(server, k).getString("AssignedName").isEmpty())
                names.add(cad(server, k).getString("AssignedName"));
        for (ClientServerObject set : new ArrayList<>(manager.getObjects()))
            if (set.getClass() == manager.getManagedType() && !names.remove(set.getPresentationName()))
                manager.removeObject(set);
        for (String n : names) {
            ClientServerObject set = model.getObjectRegistry().createObject(manager.getManagedType(), manager);
            set.setSilently(NamedObject.PRESENTATION_NAME, n);
            manager.addObject(set);
        }
    }

    /** The colour sent (0..255) as the server keeps it (0..1). */
    static DoubleVector color(NeoProperty sent) {
        DoubleVector color = new DoubleVector();
        for (Object c : (List<?>) sent.get("ColorVec"))
            color.add(((Number) c).doubleValue() / 255);
        return color;
    }

    private static List<Body> bodies(List<?> objects) {
        List<Body> bodies = new ArrayList<>();
        for (Object o : objects)
            bodies.add((Body) o);
        return bodies;
    }

    private static NeoProperty props(Object... keysAndValues) {
        NeoProperty p = new NeoProperty();
        for (int i = 0; i < keysAndValues.length; i += 2)
            p.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return p;
    }
}
