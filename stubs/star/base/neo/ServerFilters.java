// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.BrowserResultHandler;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadFilterManager;
import star.cadmodeler.CadModel;
import star.cadmodeler.CadObjectRepository;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManagerBase;
import star.cadmodeler.GlobalBodyGroup;
import star.cadmodeler.Utilities;
import star.common.DoubleWithUnits;

/**
 * The stand-in server's design filters: it evaluates a filter's query (the predicates the module's
 * query editor sends: names with * and ?, face and edge shapes, areas, lengths, radii, x, y, z
 * bounds, body (solid, sheet) and edge (free, convex, concave) categories, AND, OR) or its find-similar
 * search over the vertices, edges, faces, bodies and body groups the server holds (ServerBodies),
 * and answers what the module reads of it:
 * - ExecuteFilterSearch (while the filter is edited), ExecuteCadFilters, ExecuteCadFilterList and
 *   ExecuteAllCadFilters evaluate it: its results, its result type (the kind searched for: 0
 *   vertices, 1 edges, 2 faces, 3 bodies, 4 body groups) and its IsUptoDate (false again once a
 *   feature is executed or deleted); a search and the start of an edit tell the result handler the
 *   filter's count (none browsed to yet, its result mode: single entities); GetResultType,
 *   GetFilterResult, GetDisplayedResults (those of the rows of the result table ticked, where any
 *   are) answer them;
 * - DuplicateCadFilter makes a new filter with the original's query, inputs, tolerances and results;
 *   SetCadFilterTolerances gives the filter its Tolerances as the module reads them (a relative or
 *   absolute value not sent: the one it had, else the module's default);
 * - the input is the model, the selection sent (what of the kind lies in it) or the results of the
 *   input filters; find similar keeps what is of the picked entity's kind, of its geometry type,
 *   on a body of its body's type;
 * - ValidateQuery answers Incomplete (1) while a condition is not filled in, else Valid (0);
 * - BrowseFilterResult tells the result handler whether each result is still in the model, or
 *   which result is browsed to;
 * - Show/Hide/IsolateFilterResults show or hide the faces and bodies found (a body group's bodies);
 * - RenameTopologiesOfCadFilter names (and colours, when the colour is applied) the faces, edges, vertices found by the
 *   filter (as ServerDisplay names them);
 * - Set{Face,Edge,Vertex}NameAttributes name the entities sent (faces by id: ServerBodies gives
 *   each an id of its own in the model).
 * A cancelled edit gives the filter back the results it had when the edit started.
 * GetDependentFeaturesOfCadFilter answers the features (in history order) that were given the
 * filter by a set command, GetDependsOnCadFiltersOfFeature the filters a feature was given.
 */
final class ServerFilters {
    private static final String[] KINDS = {"Vertex", "Edge", "Face", "Body", "BodyGroup"};
    private static final String[] PLURALS = {"Vertices", "Edges", "Faces", "Bodies", "BodyGroups"};
    /** The kind (result type) of each predicate output value (NamePredicateOutput, ShapePredicateOutput). */
    private static final int[] OUTPUT_KIND = {-1, -1, 4, 3, 2, 1, 0};
    private static final String[][] SHAPES = {{"Line", "Circle"}, {"Plane", "Cylinder", "Cylinder", "Sphere"}};
    private final ServerConnection _server;
    private final Map<ClientServerObject, List<String>> _results = new HashMap<>();
    private final Map<ClientServerObject, Integer> _types = new HashMap<>();
    private final Map<ClientServerObject, List<String>> _saved = new HashMap<>();
    private final Map<ClientServerObject, CadFilter> _edited = new HashMap<>();
    private int _browsed = -1;
    /** The rows of the result table last ticked, by filter manager. */
    private final Map<ClientServerObject, List<Integer>> _rows = new HashMap<>();
    /** The filters each feature was last sent, by command and argument. */
    private final Map<Feature, Map<String, List<Object>>> _uses = new HashMap<>();

    ServerFilters(ServerConnection server) {
        _server = server;
    }

    void execute(ClientServerObject object, String command, NeoProperty sent, NeoProperty answer) {
        ObjectRegistry registry = object.getObjectRegistry();
        CadFilter filter = sent.getObject("CadFilter", registry);
        switch (command) {
            case "ValidateQuery":
                answer.put("ValidationStatus", complete(sent.getNeoProperty("QueryProps").getNeoProperty("Predicate")) ? 0 : 1);
                break;
            case "ExecuteFilterSearch":
                search(filter, sent);
                count(filter);
                break;
            case "ExecuteCadFilters":
            case "ExecuteCadFilterList":
                for (Object f : sent.getObjectVector("CadFilters", registry))
                    run((CadFilter) f);
                break;
            case "ExecuteAllCadFilters":
                for (CadFilter f : ((CadFilterManager) object).getObjects())
                    run(f);
                break;
            case "GetResultType":
                answer.put("ResultType", _types.getOrDefault(filter, filter.getInt("QueryInputType")));
                break;
            case "GetFilterResult":
                answer.put("Topologies", new StringVector(_results.getOrDefault(filter, List.of())));
                break;
            case "GetDisplayedResults":
                CadFilter shown = _edited.get(object);
                if (shown != null && _results.containsKey(shown)) {
                    Vector<Object> displayed = _types.get(shown) < 3 ? new Vector<>(_results.get(shown)) : objects(shown);
                    List<Integer> rows = _rows.getOrDefault(object, List.of()); // the rows of the result table ticked (none: all)
                    answer.put("Result" + PLURALS[_types.get(shown)], rows.isEmpty() ? displayed
                            : rows.stream().filter(i -> i < displayed.size()).map(displayed::get).collect(Collectors.toCollection(Vector::new)));
                }
                break;
            case "DuplicateCadFilter": // a new filter of the manager with the original's query, inputs, tolerances and results
                CadFilter copy = _server.handOver(CadFilter.class, object);
                for (String k : new String[] {CadFilter.KEY_QUERY, "FilterInputMode", "QueryInputType", "SelectionType", "FindSimilarMode", "FindSimilarOptions", "Tolerances"})
                    if (filter.getProperty(k) != null)
                        copy.setSilently(k, filter.getProperty(k));
                for (String get : new String[] {"GetInputTopologies", "GetInputBodies", "GetInputBodyGroups", "GetInputFilters", "GetFindSimilarTopologies", "GetFindSimilarBodies"})
                    _server.store("Kept", copy.getObjectKeyAsString() + " " + get, _server.kept(filter, get));
                if (_results.containsKey(filter)) {
                    _results.put(copy, new ArrayList<>(_results.get(filter)));
                    _types.put(copy, _types.get(filter));
                }
                copy.setSilently(CadFilter.IS_UPTO_DATE, filter.getIsUpToDate());
                break;
            case "SetCadFilterTolerances": // the filter's Tolerances as the tolerance dialog gives them: [0 relative or 1 absolute, relative, absolute]
                NeoProperty old = filter.getNeoProperty("Tolerances"), comparison = new NeoProperty(), computation = new NeoProperty();
                NeoProperty defaults = Utilities.getDefaultTolerances().getNeoProperty("ComparisonTolerances"); // for the slot not sent
                DoubleVector values = sent.getDoubleVector("ToleranceValueVector");
                String[] names = {"Length", "Area", "Volume", "Angle", "Linear", "Angular", "ProximalFaceAngle"};
                for (int i = 0; i < names.length && i < values.size(); i++)
                    if (i < 4) {
                        boolean relative = sent.getBooleanVector("ToleranceTypeVector").get(i);
                        DoubleVector was = old.getNeoProperty("ComparisonTolerances").getDoubleVector(names[i]);
                        DoubleVector tolerance = new DoubleVector(was.size() == 3 ? was : defaults.getDoubleVector(names[i]));
                        tolerance.set(0, relative ? 0.0 : 1.0);
                        tolerance.set(relative ? 1 : 2, values.get(i));
                        comparison.put(names[i], tolerance);
                    } else
                        computation.put(names[i], values.get(i));
                filter.setSilently("Tolerances", ServerBodies.props("ComparisonTolerances", comparison, "ComputationTolerances", computation));
                break;
            case "RenameTopologiesOfCadFilter": // the faces, edges and vertices found take the name
                CadModel renamed = (CadModel) ServerConnection.ancestor(object, CadModel.class);
                for (String key : _results.getOrDefault(filter, List.of()))
                    if (!key.startsWith(Body.class.getName()) && entity(key, renamed) != null)
                        ServerDisplay.name(renamed, key, sent.getString("Name"), sent.getBoolean("IsColorApplied") ? ServerDisplay.color(sent) : null); // filed under its body's named faces (edges, vertices)
                break;
            case "StartCadFilterEdit":
                _edited.put(object, filter);
                _saved.put(filter, _results.get(filter));
                count(filter);
                break;
            case "StopCadFilterEdit":
                if (sent.getBoolean("IsCancel") && _saved.get(filter) != null)
                    _results.put(filter, _saved.get(filter));
                _edited.remove(object);
                break;
            case "BrowseFilterResult":
                if (sent.getString("Type").equals("List"))
                    _rows.put(object.getParent(), sent.getIntVector("List"));
                browse((BrowserResultHandler) object, sent.getString("Type"));
                break;
            case "ShowFilterResults":
            case "HideFilterResults":
            case "IsolateFilterResults":
                show(((CadFilterManager) object).getModel(), sent.getObjectVector("Filters", registry), command);
                break;
            case "ExecuteFeature":
            case "DeleteFeature":
            case "DeleteFeatures": // the model changed: its filters are out of date
                CadModel changed = (CadModel) ServerConnection.ancestor(object, CadModel.class);
                for (CadFilter f : changed == null ? List.<CadFilter>of() : changed.getFilterManager().getObjects())
                    if (f.getIsUpToDate()) {
                        f.setSilently(CadFilter.IS_UPTO_DATE, false);
                        f.firePropertyChange(CadFilter.IS_UPTO_DATE);
                    }
                break;
            case "GetDependentFeaturesOfCadFilter":
                List<Feature> users = new ArrayList<>();
                _uses.forEach((feature, uses) -> {
                    if (feature.getParent() instanceof FeatureManagerBase && ((FeatureManagerBase) feature.getParent()).getObjects().contains(feature)
                            && uses.values().stream().anyMatch(f -> f.contains(filter)))
                        users.add(feature);
                });
                users.sort(Comparator.comparingInt(Feature::getIndex));
                answer.put("DependentFeatures", new Vector<>(users));
                break;
            case "GetDependsOnCadFiltersOfFeature":
                Set<Object> used = new LinkedHashSet<>();
                _uses.getOrDefault(sent.getObject("Feature", registry), Map.of()).values().forEach(used::addAll);
                answer.put("DependsOnCadFilters", new Vector<>(used));
                break;
            default:
                if (command.matches("Set(Face|Edge|Vertex)NameAttributes"))
                    rename((CadModel) object, command.substring(3, command.indexOf("Name")), sent);
                else if (object instanceof Feature && command.startsWith("Set")) // the filters a feature is given
                    for (String k : sent.getKeys())
                        if (sent.get(k) instanceof List && ((List<?>) sent.get(k)).stream().anyMatch(o -> o instanceof CadFilter))
                            _uses.computeIfAbsent((Feature) object, f -> new HashMap<>()).put(command + " " + k, new ArrayList<>((List<?>) sent.get(k)));
        }
    }

    /** The result handler hears the filter's result count, none browsed to yet. */
    private void count(CadFilter filter) {
        _browsed = -1;
        int found = _results.getOrDefault(filter, List.of()).size();
        BrowserResultHandler handler = filter.getFilterManager().hasResultHandler();
        // its ResultType is the result mode: 0 single entities (the stand-in finds no pairs)
        handler.resultChanged(ServerBodies.props("ResultCount", found, "ResultType", 0));
        handler.resultBrowseChanged(ServerBodies.props("BrowseIndex", -1, "ResultCount", found, "ResultLocation", found == 0 ? 3 : 0));
    }

    /**
     * The handler hears whether each result of the filter edited is still in the model (for a list)
     * or which result is browsed to (first, previous, next, last), whether it is there and where
     * it lies (0 first, 3 last, else 1).
     */
    private void browse(BrowserResultHandler handler, String step) {
        CadFilter browsed = _edited.get(handler.getParent());
        List<String> results = browsed == null ? List.of() : _results.getOrDefault(browsed, List.of());
        BooleanVector valid = new BooleanVector();
        for (String key : results)
            valid.add(entity(key, (CadModel) ServerConnection.ancestor(handler, CadModel.class)) != null);
        int last = results.size() - 1;
        if (step.equals("List"))
            handler.resultTableBrowseChanged(ServerBodies.props("ResultValidity", valid));
        else if (last >= 0) {
            _browsed = step.equals("First") ? 0 : step.equals("Last") ? last : Math.max(0, Math.min(last, _browsed + (step.equals("Next") ? 1 : -1)));
            handler.resultBrowseChanged(ServerBodies.props("BrowseIndex", _browsed, "ResultCount", results.size(),
                    "ResultLocation", _browsed == last ? 3 : _browsed == 0 ? 0 : 1, "ResultValididty", valid.get(_browsed)));
        }
    }

    /** The keys of the filter's results. */
    List<String> results(Object filter) {
        return _results.getOrDefault(filter, List.of());
    }

    /** Runs the filter as the user last applied it (its properties and the inputs it was sent); it is up to date then. */
    private void run(CadFilter filter) {
        NeoProperty q = new NeoProperty();
        q.put("FilterMode", filter.getFilterInputMode());
        q.put("QueryInputType", filter.getInt("QueryInputType"));
        q.put("FsMode", filter.getFindSimilarMode());
        q.put("QueryProps", filter.getNeoProperty(CadFilter.KEY_QUERY));
        for (String[] input : new String[][] {{"GetInputTopologies", "Topos", "Topos"}, {"GetInputBodies", "Bodies", "Bodies"},
                {"GetInputBodyGroups", "BodyGroups", "BodyGroups"}, {"GetInputFilters", "Filters", "Filters"},
                {"GetFindSimilarTopologies", "Topos", "FsTopos"}, {"GetFindSimilarBodies", "Bodies", "FsBodies"}})
            q.put(input[2], _server.kept(filter, input[0]).get(input[1]));
        search(filter, q);
        filter.setSilently(CadFilter.IS_UPTO_DATE, true);
        filter.firePropertyChange(CadFilter.IS_UPTO_DATE);
    }

    /** Evaluates the search sent for the filter: its results and their kind. */
    private void search(CadFilter filter, NeoProperty sent) {
        CadModel model = filter.getFilterManager().getModel();
        ObjectRegistry registry = model.getObjectRegistry();
        List<Entity> picked = new ArrayList<>();
        for (Object key : ServerBodies.strings(sent.get("FsTopos")))
            picked.add(entity((String) key, model));
        for (Object body : sent.getObjectVector("FsBodies", registry))
            picked.add(new Entity(3, (ClientServerObject) body, null));
        picked.remove(null);
        int kind = sent.getBoolean("FsMode") && !picked.isEmpty() ? picked.get(0).kind : sent.getInt("QueryInputType");
        List<Entity> input = new ArrayList<>();
        if (sent.getInt("FilterMode") == 0)
            input.addAll(all(model));
        for (Object key : ServerBodies.strings(sent.get("Topos")))
            input.add(entity((String) key, model));
        for (String objects : new String[] {"Bodies", "BodyGroups"})
            for (Object o : sent.getObjectVector(objects, registry))
                input.add(new Entity(o instanceof Body ? 3 : 4, (ClientServerObject) o, null));
        for (Object f : sent.getObjectVector("Filters", registry))
            for (String key : _results.getOrDefault(f, List.of()))
                input.add(entity(key, model));
        input.remove(null);
        Set<String> found = new LinkedHashSet<>();
        for (Entity in : input)
            for (Entity e : in.within(kind, model))
                if (sent.getBoolean("FsMode") ? picked.stream().anyMatch(p -> p.similar(e))
                        : matches(sent.getNeoProperty("QueryProps").getNeoProperty("Predicate"), e, model))
                    found.add(e.key);
        _results.put(filter, new ArrayList<>(found));
        _types.put(filter, kind);
    }

    /** Whether every condition of the predicate is filled in. */
    private static boolean complete(NeoProperty p) {
        String cls = p.getString(star.base.query.Predicate.KEY_CLASS_NAME);
        if (cls.endsWith("EmptyPredicate") || cls.isEmpty() || cls.endsWith("CompoundPredicate") && p.getInt("PredicateCount") == 0
                || cls.endsWith("CadNamePredicate") && p.getString("InputName").isEmpty())
            return false;
        for (int i = 0; i < p.getInt("PredicateCount"); i++)
            if (!complete(p.getNeoProperty("Predicate" + i)))
                return false;
        return true;
    }

    /** Whether the entity meets the predicate (a condition the stand-in does not know is met by nothing). */
    private static boolean matches(NeoProperty p, Entity e, CadModel model) {
        String cls = p.getString(star.base.query.Predicate.KEY_CLASS_NAME);
        if (cls.isEmpty() || cls.endsWith("EmptyPredicate")) // no condition: all
            return true;
        if (cls.endsWith("CompoundPredicate")) { // 5 OR; AND and PIPE: all
            boolean or = p.getInt("CompoundOperator") == 5;
            for (int i = 0; i < p.getInt("PredicateCount"); i++)
                if (matches(p.getNeoProperty("Predicate" + i), e, model) == or)
                    return or;
            return !or;
        }
        if (cls.endsWith("CadNamePredicate")) {
            Entity named = e.as(OUTPUT_KIND[p.getInt("NameOutputType")]);
            String glob = Pattern.quote(p.getString("InputName")).replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q");
            int op = p.getInt("NameOperator"); // is, is not, contains, starts with, ends with
            String regex = (op == 2 || op == 4 ? ".*" : "") + glob + (op == 2 || op == 3 ? ".*" : "");
            return named != null && named.name().matches(regex) != (op == 1);
        }
        if (cls.endsWith("ShapePredicate")) {
            int kind = OUTPUT_KIND[p.getInt("ShapeOutputType")];
            String[] shapes = SHAPES[kind - 1];
            int shape = p.getInt(kind == 2 ? "FaceShapeType" : "EdgeShapeType");
            boolean is = e.kind == kind && shape < shapes.length && shapes[shape].equals(e.table.getString("GeometryType"));
            return e.kind == kind && is != (p.getInt("BooleanOperator") == 1);
        }
        if (cls.endsWith("CategoryPredicate")) { // a body solid or sheet, an edge free, convex or concave
            int kind = OUTPUT_KIND[p.getInt("CategoryOutputType")];
            int category = p.getInt(kind == 3 ? "BodyCategoryType" : kind == 2 ? "FaceCategoryType" : "EdgeCategoryType");
            if (e.kind != kind)
                return false;
            boolean is = kind == 3 ? e.body().getBodyType() == category : kind == 1 && e.edgeCategory(model) == category;
            return is != (p.getInt("BooleanOperator") == 1);
        }
        if (p.containsKey("DoubleMinValue")) { // area, length, radius, x, y or z bounds (volume: unknown)
            String quantity = cls.substring(cls.lastIndexOf('.') + 1).replace("Predicate", "");
            double[] range = e.kind == OUTPUT_KIND[p.getInt(quantity + "OutputType")] ? e.range(quantity, model) : null;
            if (range == null)
                return false;
            double min = new DoubleWithUnits(p.getNeoProperty("DoubleMinValue"), model.getObjectRegistry()).getSIValue();
            double max = p.containsKey("DoubleMaxValue") ? new DoubleWithUnits(p.getNeoProperty("DoubleMaxValue"), model.getObjectRegistry()).getSIValue() : min;
            double tolerance = 1e-9 * Math.max(1e-3, Math.abs(min));
            int op = p.getInt("ValueOperator"); // below, above, between, not between, equal to, not equal to
            boolean is = op == 0 ? range[1] < min : op == 1 ? range[0] > min : op < 4 ? range[0] >= min - tolerance && range[1] <= max + tolerance
                    : range[0] <= min + tolerance && range[1] >= min - tolerance;
            return is != (op == 3 || op == 5);
        }
        return false;
    }

    /** The result bodies or body groups of the filter. */
    private Vector<Object> objects(CadFilter filter) {
        Vector<Object> objects = new Vector<>();
        for (String key : _results.get(filter))
            objects.add(filter.getObjectRegistry().getObject(filter.getObjectRegistry().generateObjectKey(key)));
        return objects;
    }

    /** Shows or hides the result faces and bodies (a body group's bodies) of the filters; isolating hides the others of their kind. */
    private void show(CadModel model, List<?> filters, String command) {
        Set<String> results = new LinkedHashSet<>();
        Set<Integer> kinds = new LinkedHashSet<>();
        for (Object f : filters) {
            results.addAll(_results.getOrDefault(f, List.of()));
            kinds.add(_types.get(f));
            if (_types.get(f) == 4) { // body groups: their bodies
                kinds.add(3);
                for (String key : _results.get(f)) {
                    Entity group = entity(key, model);
                    if (group != null)
                        group.within(3, model).forEach(b -> results.add(b.key));
                }
            }
        }
        List<Body> bodies = new ArrayList<>();
        for (Entity e : all(model)) {
            boolean result = results.contains(e.key);
            if (!kinds.contains(e.kind) || !result && !command.startsWith("Isolate"))
                continue;
            boolean hidden = command.startsWith("Hide") || !result;
            if (e.kind == 2) {
                _server.store("CadObjectId", ServerBodies.id(e.key), ServerBodies.props("IsHidden", hidden));
                tell(model, e.key);
            } else if (e.kind == 3 && result)
                bodies.add((Body) e.object);
        }
        if (kinds.contains(3)) // the bodies, the others when isolating; their groups' states
            ServerDisplay.show(model, bodies, !command.startsWith("Hide"), command.startsWith("Isolate") ? true : null);
    }

    /** Names the model's entities of the kind whose ids (faces) or CAD keys (edges, vertices) were sent. */
    private void rename(CadModel model, String kind, NeoProperty sent) {
        List<String> ids = ServerBodies.strings(sent.get(PLURALS[List.of(KINDS).indexOf(kind)]));
        for (Entity e : all(model))
            if (KINDS[e.kind].equals(kind) && (ids.contains(e.table.getString("EntityId")) || ids.contains(e.key))) {
                _server.store("CadObjectId", ServerBodies.id(e.key), ServerBodies.props(NamedObject.PRESENTATION_NAME, sent.getString("Name")));
                tell(model, e.key);
            }
    }

    /** The client hears that the CAD object changed. */
    private static void tell(CadModel model, String key) {
        model.getCadObjectRepository().cadObjectMessage(ServerBodies.props(CadObjectRepository.CAD_OBJECT_TAG, key,
                CadObjectRepository.MESSAGE_TAG, "firePropertyChange", "cadObjectArgs", ServerBodies.props("property", "")));
    }

    /** Every vertex, edge, face, body and body group of the model. */
    private List<Entity> all(CadModel model) {
        List<Entity> all = new ArrayList<>();
        for (Body body : model.getBodyManager().getBodies()) {
            Entity b = new Entity(3, body, null);
            for (int kind = 0; kind < 3; kind++)
                all.addAll(b.within(kind, model));
            all.add(b);
        }
        List<BodyGroup> groups = new ArrayList<>(model.getBodyGroupManager().getObjects());
        for (int i = 0; i < groups.size(); i++)
            if (groups.get(i).getChildBodyGroupsMgr() != null)
                groups.addAll(groups.get(i).getChildBodyGroupsMgr().getObjects());
        for (BodyGroup group : groups)
            if (!(group instanceof GlobalBodyGroup))
                all.add(new Entity(4, group, null));
        return all;
    }

    /** The vertex, edge, face or body (group) of the key, or null if the model holds none. */
    private Entity entity(String key, CadModel model) {
        if (key.startsWith(Body.class.getName())) {
            ClientServerObject o = model.getObjectRegistry().getObject(model.getObjectRegistry().generateObjectKey(key));
            return o == null ? null : new Entity(o instanceof BodyGroup ? 4 : 3, o, null);
        }
        NeoProperty table = key.contains("_") ? _server.stored("CadObjectId", ServerBodies.id(key)) : null;
        for (int kind = 0; kind < 3 && table != null; kind++)
            if (key.startsWith("star.cadmodeler." + KINDS[kind] + "_"))
                return new Entity(kind, null, key);
        return null;
    }

    /** A vertex, edge, face (by its CAD key and table), body or body group (the object). */
    private final class Entity {
        final int kind;
        final ClientServerObject object;
        final String key;
        final NeoProperty table;

        Entity(int kind, ClientServerObject object, String key) {
            this.kind = kind;
            this.object = object;
            this.key = object != null ? object.getObjectKeyAsString() : key;
            NeoProperty t = object == null && key.contains("_") ? _server.stored("CadObjectId", ServerBodies.id(key)) : null;
            table = t != null ? t : new NeoProperty();
        }

        String name() {
            return object != null ? object.getPresentationName() : table.getString(NamedObject.PRESENTATION_NAME);
        }

        Body body() {
            if (object != null)
                return object instanceof Body ? (Body) object : null;
            NeoProperty manager = _server.stored("CadObjectId", ServerBodies.id(table.getString("Parent")));
            return manager == null ? null : (Body) manager.get("Parent");
        }

        /** This entity seen as one of the kind: itself, or its body. */
        Entity as(int other) {
            return other == kind ? this : other == 3 && body() != null ? new Entity(3, body(), null) : null;
        }

        /** The entities of the kind in this one: itself, a body's (a group's bodies') or a face's edges and vertices, an edge's faces and vertices, an entity's body. */
        List<Entity> within(int other, CadModel model) {
            List<Entity> in = new ArrayList<>();
            if (other == kind)
                in.add(this);
            else if (object instanceof BodyGroup)
                for (Body b : ServerBodies.bodiesOf((BodyGroup) object))
                    in.addAll(new Entity(3, b, null).within(other, model));
            else if (kind == 3 && other < 3)
                for (String k : ServerBodies.strings(new Entity(other, null, object.getString("CadObject" + KINDS[other] + "Manager")).table.get("Keys")))
                    in.add(entity(k, model));
            else if (other == 3 && as(3) != null)
                in.add(as(3));
            else if (other < 3 && kind < 3)
                for (String k : ServerBodies.strings(table.get(PLURALS[other])))
                    in.add(entity(k, model));
            in.remove(null);
            return in;
        }

        /**
         * Its area (a face's own, else of its extent; a body's or group's: of its faces), length (an
         * edge's, a face's perimeter) or radius as a range of one value, or the range of its x, y or z
         * bounds (a body's or group's: of its faces); null where it has none.
         */
        double[] range(String quantity, CadModel model) {
            if (quantity.endsWith("Bounds")) {
                int x = quantity.charAt(0) - 'X';
                if (kind == 0)
                    return new double[] {table.getDoubleVector("Position").get(x), table.getDoubleVector("Position").get(x)};
                if (kind < 3)
                    return new double[] {table.getDoubleVector("LowerPos").get(x), table.getDoubleVector("UpperPos").get(x)};
            }
            if (kind > 2) {
                double[] all = null;
                for (Entity face : within(2, model)) {
                    double[] r = face.range(quantity, model);
                    all = r == null || !quantity.matches("Area|.Bounds") ? all : all == null ? r
                            : quantity.equals("Area") ? new double[] {all[0] + r[0], all[1] + r[1]} : new double[] {Math.min(all[0], r[0]), Math.max(all[1], r[1])};
                }
                return all;
            }
            String value = kind == 2 && quantity.equals("Length") ? "Perimeter" : quantity;
            if (kind == 2 && value.equals("Area") && !table.containsKey(value)) { // a plane face: the two longest sides of its extent
                double[] sides = new double[3];
                for (int x = 0; x < 3; x++)
                    sides[x] = table.getDoubleVector("UpperPos").get(x) - table.getDoubleVector("LowerPos").get(x);
                Arrays.sort(sides);
                return new double[] {sides[1] * sides[2], sides[1] * sides[2]};
            }
            return kind < 3 && table.containsKey(value) ? new double[] {table.getDouble(value), table.getDouble(value)} : null;
        }

        /** An edge's category: free (0, laminar), convex (1: each face's centre lies behind the other's plane), concave (2). */
        int edgeCategory(CadModel model) {
            List<String> faces = ServerBodies.strings(table.get("Faces"));
            if (table.getInt("EdgeType") == 0 || faces.size() != 2)
                return 0;
            NeoProperty a = entity(faces.get(0), model).table, b = entity(faces.get(1), model).table;
            double d = 0;
            for (int x = 0; x < 3; x++)
                d += (b.getDoubleVector("Center").get(x) - a.getDoubleVector("Center").get(x)) * a.getDoubleVector("Normal").get(x);
            return d < 0 ? 1 : 2;
        }

        /** Of the picked entity's kind and geometry type, on a body of its body's type. */
        boolean similar(Entity e) {
            Body b = body(), other = e.body();
            return e.kind == kind && table.getString("GeometryType").equals(e.table.getString("GeometryType"))
                    && b != null && other != null && b.getBodyType() == other.getBodyType();
        }
    }
}
