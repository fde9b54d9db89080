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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadModel;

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
 * - GetNextDefaultBodyGroupName offers the name a new body group gets ("Body Group N").
 * Property listeners hear of each state it changes, as the host tells its clients.
 */
final class ServerDisplay {
    private static final Pattern PAIR = Pattern.compile("'([^']*)'\\s*:\\s*'([^']*)'");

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
                DoubleVector color = new DoubleVector();
                for (Object c : (List<?>) sent.get("ColorVec"))
                    color.add(((Number) c).doubleValue() / 255);
                server.store("Display", object.getObjectKeyAsString(), props("ColorVec", color, "HasColorApplied", true));
                object.firePropertyChange("Color");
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
                export(sent, registry);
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

    /** Writes the file named, a line per body exported (of the bodies or body groups sent, of the types asked for). */
    private static void export(NeoProperty sent, ObjectRegistry registry) {
        List<Body> bodies = bodies(sent.getObjectVector("Bodies", registry));
        for (Object group : sent.getObjectVector("BodyGroups", registry))
            bodies.addAll(ServerBodies.bodiesOf((BodyGroup) group));
        if (!sent.containsKey("Bodies") && !sent.containsKey("BodyGroups"))
            for (Object model : sent.getObjectVector("CadModels", registry))
                bodies.addAll(((CadModel) model).getBodyManager().getBodies());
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
