// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.CanonicalReferenceCoordinateSystem;
import star.cadmodeler.CanonicalReferencePoint;
import star.cadmodeler.CanonicalSketchPlane;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureGroup;
import star.cadmodeler.FeatureManagerBase;
import star.cadmodeler.ReferenceCoordinateSystemByDefinition;
import star.cadmodeler.ReferenceCoordinateSystemByImport;
import star.cadmodeler.ReferenceGeometry;
import star.cadmodeler.SketchPlane;
import star.common.Coordinate;
import star.common.CoordinateSystem;
import star.common.Vector3;
import star.common.VectorPhysicalQuantity;

/**
 * The stand-in server's part that keeps a model's feature history and makes its reference
 * geometry, from the command's arguments and the objects it holds:
 * - a new model holds its canonical features (the XY, YZ and ZX planes, the global origin and the
 *   lab coordinate system, indices 1 to 5); a feature created later takes the next index, or, while
 *   the model is rolled back, the place of the first rolled-back feature (a feature made beside it,
 *   such as a face sketch's hidden plane, takes its place just before it);
 * - RollBack, RollForward(ToEnd), SetRollBackStatus set the features' IsRollBacked and the
 *   manager's RollBackFeatureIndex (the first rolled-back feature, 0 for none); SuppressFeature and
 *   UnSuppressFeature set IsSuppressed; ExecuteFeature marks the feature valid, up to date and
 *   successful and gives a reference geometry the frame or position its inputs define;
 *   GetFeatureExecutionStats answers a line per feature: how it ran (its execution status) and its state;
 * - CanGroupFeatures allows a run of adjacent features that are not canonical; GroupFeatures and
 *   UngroupFeatureGroups file the features under the group and back; QueryRepositionFeature allows
 *   a move that changes the order and stays after the canonical features; RepositionFeature makes it;
 *   DeleteFeatures removes the features and closes the gap;
 * - ValidateReferenceGeometryInput(Threaded) checks the input: something is given, no direction is
 *   zero or parallel to another, no two points coincide and no three lie on a line;
 * - the execution state, the dependencies and the exposed design parameters: see states.
 * Property listeners hear of each state it changes, as the host tells its clients.
 */
final class ServerFeatureHistory {
    private static final double TINY = 1e-9;
    private static final DoubleVector X = new DoubleVector(1.0, 0.0, 0.0);
    private static final DoubleVector Y = new DoubleVector(0.0, 1.0, 0.0);
    private static final DoubleVector Z = new DoubleVector(0.0, 0.0, 1.0);

    private ServerFeatureHistory() {
    }

    static void answer(ClientServerObject object, String command, NeoProperty sent, List<ClientServerObject> made,
            NeoProperty answer) {
        for (ClientServerObject o : made) {
            if (o instanceof CadModel)
                canonical(((CadModel) o).getFeatureManager());
            else if (o instanceof Feature && o.getParent() instanceof FeatureManagerBase) {
                // a feature made beside it (a face sketch's plane) takes its place in the history first
                o._properties.getKeys().stream().map(o._properties::get).filter(v -> v instanceof Feature && index((Feature) v) == 0
                        && ((Feature) v).getParent() == o.getParent()).forEach(v -> insert((Feature) v, (FeatureManagerBase) o.getParent()));
                insert((Feature) o, (FeatureManagerBase) o.getParent());
                definition(o, (FeatureManagerBase) o.getParent());
            }
        }
        ObjectRegistry registry = object.getObjectRegistry();
        ClientServerObject feature = sent.getObject("Feature", registry);
        List<Feature> all = object instanceof FeatureManagerBase ? sorted((FeatureManagerBase) object) : new ArrayList<>();
        states(object, command, sent, answer, all);
        switch (command) {
        case "RollBack":
            int from = sent.containsKey("FeatureIndex") ? sent.getInt("FeatureIndex") : index(feature);
            all.forEach(f -> state(f, Feature.IS_ROLLBACKED, index(f) >= from));
            break;
        case "RollForward":
            int to = index(feature) - (sent.getBoolean("IncludeFeature") ? 0 : 1);
            all.stream().filter(f -> index(f) <= to).forEach(f -> state(f, Feature.IS_ROLLBACKED, false));
            break;
        case "RollForwardToEnd":
            all.forEach(f -> state(f, Feature.IS_ROLLBACKED, false));
            break;
        case "SetRollBackStatus":
            listed(sent, registry).forEach(f -> state(f, Feature.IS_ROLLBACKED, sent.getBoolean("RollbackStatus")));
            return;
        case "SuppressFeature":
        case "UnSuppressFeature":
            listed(sent, registry).forEach(f -> state(f, Feature.IS_SUPPRESSED, command.equals("SuppressFeature")));
            return;
        case "ExecuteFeature":
            state(feature, Feature.IS_VALID, true);
            state(feature, Feature.IS_UPTO_DATE, true);
            state(feature, Feature.EXECUTION_STATUS, Feature.ExecutionStatus.eSuccessful.ordinal());
            frame(feature);
            return;
        case "GetFeatureExecutionStats": // a line per feature sent (none: each feature), as it ran
            answer.put("FeaturesStats", (listed(sent, registry).isEmpty() ? all : listed(sent, registry)).stream()
                    .map(f -> f.getPresentationName() + ": " + (f.getProperty(Feature.EXECUTION_STATUS) == null ? "not executed"
                            : f.getExecutionStatus().name().substring(1)) + (f.isUptoDate() ? ", up to date" : ", out of date")
                            + (f.isRollBacked() ? ", rolled back" : "") + (f.isSuppressed() ? ", suppressed" : ""))
                    .collect(Collectors.toCollection(Vector::new)));
            return;
        case "CanGroupFeatures":
            answer.put("Can", canGroup(all, listed(sent, registry)));
            return;
        case "GroupFeatures":
            group(object, (FeatureGroup) made.get(0), sent.getObjectVector("FeatureGroups", registry));
            return;
        case "UngroupFeatureGroups":
            ungroup(object, sent.getObjectVector("FeatureGroups", registry));
            return;
        case "QueryRepositionFeature":
        case "RepositionFeature":
            int place = index(sent.getObject("ReferenceFeature", registry));
            int at = place + (place < index(feature) ? 1 : 0);
            boolean valid = !canonical(feature) && at != index(feature)
                    && at > all.stream().filter(ServerFeatureHistory::canonical).count();
            answer.put("IsValidPosition", valid);
            if (valid && command.equals("RepositionFeature")) {
                all.remove(feature);
                all.add(at - 1, (Feature) feature);
                renumber((FeatureManagerBase) object, all);
            }
            return;
        case "DeleteFeatures":
            List<Feature> deleted = listed(sent, registry);
            all.removeAll(deleted);
            deleted.stream().filter(f -> f != null && f.getParent() == object).forEach(((FeatureManagerBase) object)::removeObject);
            renumber((FeatureManagerBase) object, all);
            break;
        case "ValidateReferenceGeometryInput":
        case "ValidateReferenceGeometryInputThreaded":
            answer.put("InputValidationResult", valid(sent.getNeoProperty("Input")));
            return;
        default:
            return;
        }
        object.setSilently("RollBackFeatureIndex",
                all.stream().filter(Feature::isRollBacked).mapToInt(Feature::getIndex).min().orElse(0));
    }

    /** The model's canonical features, first in its history. */
    private static void canonical(FeatureManagerBase manager) {
        plane(manager, "XY", X, Y);
        plane(manager, "YZ", Y, Z);
        plane(manager, "ZX", Z, X);
        add(manager, CanonicalReferencePoint.class, "Global Origin").setSilently("Position", new DoubleVector(0.0, 0.0, 0.0));
        ClientServerObject lab = add(manager, CanonicalReferenceCoordinateSystem.class, "Lab Coordinate System");
        lab.setSilently("Origin", new DoubleVector(0.0, 0.0, 0.0));
        lab.setSilently("DirectionX", new DoubleVector(X));
        lab.setSilently("DirectionY", new DoubleVector(Y));
    }

    private static void plane(FeatureManagerBase manager, String name, DoubleVector x, DoubleVector y) {
        ClientServerObject plane = add(manager, CanonicalSketchPlane.class, name);
        plane.setSilently("XAxis", new DoubleVector(x));
        plane.setSilently("YAxis", new DoubleVector(y));
    }

    private static ClientServerObject add(FeatureManagerBase manager, Class<? extends Feature> cls, String name) {
        Feature feature = manager.getObjectRegistry().createObject(cls, manager);
        feature.setSilently(NamedObject.PRESENTATION_NAME, name);
        feature.setSilently("IsCanonical", true);
        feature.setSilently(Feature.IS_VALID, true);
        feature.setSilently(Feature.IS_UPTO_DATE, true);
        feature.setSilently(Feature.EXECUTION_STATUS, Feature.ExecutionStatus.eSuccessful.ordinal());
        feature.setSilently("Index", manager.size() + 1);
        manager.addObject(feature);
        return feature;
    }

    /**
     * A feature defined by coordinates starts in the lab frame: given in the lab coordinate system
     * (the canonical one), its X axis along X, its point on the XY plane along Y, its direction
     * along Z.
     */
    private static void definition(ClientServerObject feature, FeatureManagerBase manager) {
        if (feature.getClientServerObject("LocalOrigin") == null && feature.getClientServerObject("Location") == null)
            return;
        manager.getObjects().stream().filter(CanonicalReferenceCoordinateSystem.class::isInstance).findFirst()
                .ifPresent(lab -> feature.setSilently("ReferenceCoordinateSystem", lab));
        String[] inputs = {"LocalXAxis", "LocalXYVector", "LocalDirection"};
        DoubleVector[] values = {X, Y, Z};
        for (int i = 0; i < inputs.length; i++)
            if (feature.getClientServerObject(inputs[i]) != null)
                feature.getClientServerObject(inputs[i]).setSilently("Value", new DoubleVector(values[i]));
    }

    /** A new feature goes last, or where the model is rolled back to (the rolled-back ones move on). */
    private static void insert(Feature feature, FeatureManagerBase manager) {
        List<Feature> order = sorted(manager);
        order.remove(feature);
        int rolledBack = manager.getInt("RollBackFeatureIndex");
        if (rolledBack == 0) {
            feature.setSilently("Index", order.isEmpty() ? 1 : index(order.get(order.size() - 1)) + 1);
            manager.firePropertyChange("Objects"); // its listeners sort it into its place
            return;
        }
        order.sort(Comparator.comparing(f -> index(f) == 0)); // those not placed yet go after, until placed
        order.add(rolledBack - 1, feature);
        renumber(manager, order);
        manager.setSilently("RollBackFeatureIndex", rolledBack + 1);
    }

    /**
     * The features take their places in the history: their indices from 1 (a group's, that of its
     * first feature), the manager holding them in that order.
     */
    private static void renumber(FeatureManagerBase manager, List<Feature> order) {
        manager.releaseObjects();
        for (int i = 0; i < order.size(); i++) {
            order.get(i).setSilently("Index", i + 1);
            manager.addObject(order.get(i));
        }
        groupIndices(manager);
    }

    private static void groupIndices(ClientServerObject manager) {
        for (Object group : manager.getObjectVector("FeatureGroups"))
            ((FeatureGroup) group).setSilently("Index",
                    ((FeatureGroup) group).getAllFeatures().stream().mapToInt(Feature::getIndex).min().orElse(0));
    }

    private static boolean canGroup(List<Feature> all, List<Feature> chosen) {
        if (chosen.isEmpty() || chosen.stream().anyMatch(ServerFeatureHistory::canonical))
            return false;
        int first = chosen.stream().mapToInt(Feature::getIndex).min().getAsInt();
        int last = chosen.stream().mapToInt(Feature::getIndex).max().getAsInt();
        return all.stream().filter(f -> index(f) >= first && index(f) <= last).allMatch(chosen::contains);
    }

    /**
     * The new group (a create row made it, with the features sent) holds the features and the
     * groups sent, under the first free name "Feature Group N".
     */
    @SuppressWarnings("unchecked")
    private static void group(ClientServerObject manager, FeatureGroup group, Vector<Object> groups) {
        for (Feature f : group.getFeatures())
            f.setSilently("ParentGroup", group);
        group.setSilently("FeatureGroups", groups);
        Vector<Object> top = manager.getObjectVector("FeatureGroups");
        top.removeAll(groups);
        manager.setSilently("FeatureGroups", top);
        String name = group.getPresentationName();
        int n = 1;
        while (top.stream().map(Object::toString).anyMatch((name + " " + n)::equals))
            n++;
        group.setSilently(NamedObject.PRESENTATION_NAME, name + " " + n);
        groupIndices(manager);
        manager.firePropertyChange("Objects");
    }

    @SuppressWarnings("unchecked")
    private static void ungroup(ClientServerObject manager, Vector<Object> groups) {
        Vector<Object> top = manager.getObjectVector("FeatureGroups");
        for (Object o : groups) {
            FeatureGroup group = (FeatureGroup) o;
            for (Feature f : group.getFeatures())
                f.setSilently("ParentGroup", null);
            top.addAll(top.indexOf(group) + 1, group.getFeatureGroups());
            top.remove(group);
        }
        manager.setSilently("FeatureGroups", top);
        manager.firePropertyChange("Objects");
    }

    /**
     * The frame or position the reference geometry's inputs define: an origin and directions
     * (LocalOrigin with LocalXAxis and LocalXYVector, or LocalDirection), an imported coordinate
     * system, a location, a point projected onto a plane, or an offset from another point.
     */
    static void frame(ClientServerObject feature) {
        ClientServerObject origin = feature.getClientServerObject("LocalOrigin");
        ClientServerObject location = feature.getClientServerObject("Location");
        ClientServerObject base = feature.getClientServerObject("BaseReferencePoint");
        ClientServerObject imported = feature.getClientServerObject("ImportedCoordinateSystem");
        ClientServerObject point = feature.getClientServerObject("ReferencePoint");
        ClientServerObject onto = feature.getClientServerObject("SketchPlane");
        if (origin instanceof Coordinate && feature.getClientServerObject("LocalDirection") != null) {
            state(feature, "Origin", vector(lab(feature, origin, true)));
            state(feature, "Direction", vector(lab(feature, feature.getClientServerObject("LocalDirection"), false).normalizeLocal()));
        } else if (origin instanceof Coordinate) {
            frame(feature, lab(feature, origin, true), lab(feature, feature.getClientServerObject("LocalXAxis"), false),
                    lab(feature, feature.getClientServerObject("LocalXYVector"), false));
        } else if (feature instanceof ReferenceCoordinateSystemByImport && imported instanceof CoordinateSystem) {
            CoordinateSystem system = (CoordinateSystem) imported;
            Vector3 o = system.transformCoordinate(new Vector3());
            state(feature, "Origin", vector(o));
            state(feature, "DirectionX", vector(system.transformCoordinate(new Vector3(1.0, 0.0, 0.0)).sub(o, null)));
            state(feature, "DirectionY", vector(system.transformCoordinate(new Vector3(0.0, 1.0, 0.0)).sub(o, null)));
        } else if (location instanceof Coordinate)
            state(feature, "Position", vector(lab(feature, location, true)));
        else if (point != null && point.getDoubleVector("Position").size() == 3 && onto != null
                && onto.getDoubleVector("XAxis").size() == 3) {
            Vector3 p = new Vector3(point.getDoubleVector("Position").toDoubleArray());
            Vector3 n = new Vector3(onto.getDoubleVector("XAxis").toDoubleArray())
                    .cross(new Vector3(onto.getDoubleVector("YAxis").toDoubleArray()), null).normalizeLocal();
            double height = n.dot(p.sub(si(onto.getClientServerObject(SketchPlane.ORIGIN_FLD)), null));
            state(feature, "Position", vector(p.sub(n.scale(height, null), null)));
        } else if (base != null && base.getDoubleVector("Position").size() == 3
                && feature.getClientServerObject("Offset") instanceof VectorPhysicalQuantity)
            state(feature, "Position", vector(new Vector3(base.getDoubleVector("Position").toDoubleArray())
                    .add(si(feature.getClientServerObject("Offset")), null)));
    }

    /**
     * The plane's origin and axes, or the coordinate system's origin and directions: X along x, Y
     * in the plane of x and xy.
     */
    static void frame(ClientServerObject feature, Vector3 origin, Vector3 x, Vector3 xy) {
        x = x.normalize(null);
        Vector3 y = xy.sub(x.scale(x.dot(xy), null), null).normalizeLocal();
        boolean plane = feature instanceof SketchPlane;
        if (plane)
            state(feature.getClientServerObject(SketchPlane.ORIGIN_FLD), "Value", vector(origin));
        else
            state(feature, "Origin", vector(origin));
        state(feature, plane ? "XAxis" : "DirectionX", vector(x));
        state(feature, plane ? "YAxis" : "DirectionY", vector(y));
    }

    /**
     * A point or direction input in the lab frame: given in the feature's reference coordinate
     * system where it uses one, else in the coordinate system of the input.
     */
    private static Vector3 lab(ClientServerObject feature, ClientServerObject input, boolean point) {
        Vector3 v = si(input);
        ClientServerObject reference = feature.getClientServerObject("ReferenceCoordinateSystem");
        if (reference != null && reference.getDoubleVector("DirectionX").size() == 3
                && (feature.getInt("CoordinateSystemSourceOption") == 1
                || feature instanceof ReferenceCoordinateSystemByDefinition)) {
            Vector3 x = new Vector3(reference.getDoubleVector("DirectionX").toDoubleArray());
            Vector3 y = new Vector3(reference.getDoubleVector("DirectionY").toDoubleArray());
            Vector3 p = x.scale(v.x, null).addLocal(y.scale(v.y, null)).addLocal(x.cross(y, null).scale(v.z, null));
            return point ? p.addLocal(new Vector3(reference.getDoubleVector("Origin").toDoubleArray())) : p;
        }
        CoordinateSystem system = input instanceof Coordinate ? ((Coordinate) input).getCoordinateSystem() : null;
        if (system == null)
            return v;
        Vector3 p = system.transformCoordinate(v);
        return point ? p : p.sub(system.transformCoordinate(new Vector3()), null);
    }

    static Vector3 si(ClientServerObject quantity) {
        return new Vector3(((VectorPhysicalQuantity) quantity).getSIVector().toDoubleArray());
    }

    static DoubleVector vector(Vector3 v) {
        return new DoubleVector(v.toArray());
    }

    /**
     * Whether the input gives something, no direction (a vector named an axis, a direction or a
     * vector) is zero or parallel to another, and the points given (reference points) are apart
     * and not on one line.
     */
    private static boolean valid(NeoProperty input) {
        List<Vector3> directions = new ArrayList<>();
        List<Vector3> points = new ArrayList<>();
        boolean given = false;
        for (String key : input.getKeys()) {
            Object value = input.get(key);
            given |= value != null;
            if (value instanceof DoubleVector && key.matches(".*(Axis|Direction|Vector).*"))
                directions.add(new Vector3(((DoubleVector) value).toDoubleArray()));
            else if (value instanceof ClientServerObject && ((ClientServerObject) value).getDoubleVector("Position").size() == 3)
                points.add(new Vector3(((ClientServerObject) value).getDoubleVector("Position").toDoubleArray()));
        }
        for (int i = 0; i < directions.size(); i++) {
            if (directions.get(i).length() < TINY)
                return false;
            for (int j = 0; j < i; j++)
                if (directions.get(i).cross(directions.get(j), null).length() < TINY * directions.get(i).length()
                        * directions.get(j).length())
                    return false;
        }
        for (int i = 0; i < points.size(); i++)
            for (int j = 0; j < i; j++) {
                Vector3 a = points.get(i).sub(points.get(j), null);
                if (a.length() < TINY)
                    return false;
                for (int k = 0; k < j; k++)
                    if (a.cross(points.get(k).sub(points.get(j), null), null).length() < TINY)
                        return false;
            }
        return given;
    }

    private static boolean canonical(ClientServerObject feature) {
        return feature instanceof ReferenceGeometry && ((ReferenceGeometry) feature).isCanonical();
    }

    private static int index(ClientServerObject feature) {
        return feature == null ? 0 : feature.getInt("Index");
    }

    private static List<Feature> sorted(FeatureManagerBase manager) {
        List<Feature> features = new ArrayList<>(manager.getObjects());
        features.sort(Comparator.comparingInt(Feature::getIndex));
        return features;
    }

    /** The features sent, with those of the feature groups sent. */
    @SuppressWarnings("unchecked")
    static List<Feature> listed(NeoProperty sent, ObjectRegistry registry) {
        List<Feature> features = new ArrayList<>(sent.getObjectVector("Features", registry));
        for (Object group : sent.getObjectVector("FeatureGroups", registry))
            features.addAll(((FeatureGroup) group).getAllFeatures());
        return features;
    }

    /** The server sets the value; the client's listeners hear of it. */
    static void state(ClientServerObject object, String key, Object value) {
        if (object == null)
            return;
        object.setSilently(key, value);
        object.firePropertyChange(key);
    }

    /**
     * The features' execution state, what they were made from and the design parameters they
     * expose:
     * - a feature executed by a command other than ExecuteFeature (a sketch whose edit stops, the
     *   feature an executes row names) is valid, up to date and successful;
     * - MarkAffectedFeatures leaves the later features made from the feature (and those made from
     *   them) out of date, the feature itself up to date (a change of an exposed quantity: see
     *   changed); UpdateModelUpto (UpdateModel) executes again the features out of date up to the
     *   one given (all); the model is up to date while none of its executed features is out of date;
     * - GetDependentFeatures and GetDependsOnFeatures answer the later features made from the
     *   feature and the earlier ones it was made from (see madeFrom);
     * - Create(ScalarQuantity|VectorQuantity|Coordinate)DesignParameter files a parameter of the
     *   name sent under the model's design parameters, its Quantity the quantity exposed, whose
     *   DesignParameter it is; the Delete commands, and deleting the parameter, undo that;
     * - CreateDesignParameters3D does so for the offset (OffsetVector) of each 3D point sent, under
     *   the name sent (numbered when several are sent: "Offset 1", "Offset 2"), in place of one it
     *   had; DeleteDesignParameters3D undoes that.
     */
    @SuppressWarnings("unchecked")
    private static void states(ClientServerObject object, String command, NeoProperty sent, NeoProperty answer,
            List<Feature> all) {
        ObjectRegistry registry = object.getObjectRegistry();
        Feature feature = sent.getObject("Feature", registry);
        switch (command) {
        case "StopSketchEdit":
        case "StopSketch3DEdit":
            executed(sent.getObject(command.contains("3D") ? "Sketch3D" : "Sketch", registry));
            break;
        case "MarkAffectedFeatures":
            state(feature, Feature.IS_UPTO_DATE, true);
            dependents(feature, all, true).forEach(f -> state(f, Feature.IS_UPTO_DATE, false));
            break;
        case "UpdateModel":
            all = sorted(((CadModel) object).getFeatureManager());
            // and on: all of them
        case "UpdateModelUpto":
            int upto = feature == null ? Integer.MAX_VALUE : index(feature);
            for (Feature f : all)
                if (index(f) <= upto && !f.isUptoDate() && !f.isRollBacked() && !f.isSuppressed()) {
                    executed(f);
                    frame(f);
                }
            answer.put("Status", true);
            break;
        case "GetDependentFeatures":
            answer.put("DependentFeatures", new Vector<>(dependents(feature, all, false)));
            return;
        case "GetDependsOnFeatures":
            List<Feature> from = new ArrayList<>(madeFrom(feature));
            from.removeIf(f -> index(f) >= index(feature));
            answer.put("DependsOnFeatures", new Vector<>(from));
            return;
        case "CreateScalarQuantityDesignParameter":
        case "CreateVectorQuantityDesignParameter":
        case "CreateCoordinateDesignParameter":
            expose(object, command.substring("Create".length()), sent.getString("Name"), answer);
            return;
        case "DeleteScalarQuantityDesignParameter":
        case "DeleteVectorQuantityDesignParameter":
        case "DeleteCoordinateDesignParameter":
            unexpose(object);
            return;
        case "CreateDesignParameters3D":
        case "DeleteDesignParameters3D":
            List<Object> points = sent.getObjectVector("Points", registry);
            for (int i = 0; i < points.size(); i++) {
                ClientServerObject offset = ((ClientServerObject) points.get(i)).getClientServerObject("OffsetVector");
                unexpose(offset);
                if (command.startsWith("Create"))
                    expose(offset, "VectorQuantityDesignParameter",
                            sent.getString("DesignParamName") + (points.size() > 1 ? " " + (i + 1) : ""), new NeoProperty());
            }
            return;
        case "DeleteObjects": // a parameter deleted in the tree leaves its quantity unexposed
            for (Object o : sent.getObjectVector("Objects", registry)) {
                ClientServerObject quantity = o == null ? null : ((ClientServerObject) o).getClientServerObject("Quantity");
                if (quantity != null && quantity.getClientServerObject("DesignParameter") == o)
                    state(quantity, "DesignParameter", null);
            }
            return;
        default:
            if (ServerConnection.rows("executes", command).isEmpty())
                return;
        }
        for (String[] row : ServerConnection.rows("executes", command))
            executed(answer.getObject(row[2], registry));
        modelState(object);
    }

    /**
     * A quantity exposed as a design parameter changed (a Set on it): its feature and the later
     * features made from it are out of date.
     */
    static void changed(ClientServerObject quantity) {
        ClientServerObject feature = ServerConnection.ancestor(quantity, Feature.class);
        if (quantity.getClientServerObject("DesignParameter") == null || feature == null
                || !(feature.getParent() instanceof FeatureManagerBase))
            return;
        state(feature, Feature.IS_UPTO_DATE, false);
        dependents((Feature) feature, sorted((FeatureManagerBase) feature.getParent()), true)
                .forEach(f -> state(f, Feature.IS_UPTO_DATE, false));
        modelState(feature);
    }

    /** The feature is executed: valid, up to date and successful. */
    private static void executed(ClientServerObject feature) {
        state(feature, Feature.IS_VALID, true);
        state(feature, Feature.IS_UPTO_DATE, true);
        state(feature, Feature.EXECUTION_STATUS, Feature.ExecutionStatus.eSuccessful.ordinal());
    }

    /** The model of the object is up to date while none of its executed features in use is out of date. */
    private static void modelState(ClientServerObject object) {
        CadModel model = (CadModel) (object instanceof CadModel ? object : ServerConnection.ancestor(object, CadModel.class));
        if (model != null && model.getFeatureManager() != null)
            state(model, CadModel.IS_UPTO_DATE, sorted(model.getFeatureManager()).stream().allMatch(f -> f.isUptoDate()
                    || f.getExecutionStatus() == Feature.ExecutionStatus.eFailed || f.isRollBacked() || f.isSuppressed()));
    }

    /** The later features made from the feature (further: and those made from them), in order. */
    static List<Feature> dependents(Feature feature, List<Feature> all, boolean further) {
        List<Feature> found = new ArrayList<>();
        Set<Feature> from = new LinkedHashSet<>();
        from.add(feature);
        for (Feature f : all)
            if (feature != null && index(f) > index(feature) && madeFrom(f).stream().anyMatch(from::contains)) {
                found.add(f);
                if (further)
                    from.add(f);
            }
        return found;
    }

    /**
     * The features the feature was made from (itself among them): those its properties and what
     * its set commands sent refer to (see refer).
     */
    static Set<Feature> madeFrom(ClientServerObject feature) {
        Set<Feature> from = new LinkedHashSet<>();
        if (feature != null) {
            refer(feature._properties, feature.getObjectRegistry(), from);
            refer(feature.getServer().keptAll(feature), feature.getObjectRegistry(), from);
        }
        return from;
    }

    /**
     * The features a value refers to: a feature; a body's feature; the feature an object belongs
     * to; a face's, edge's or vertex's feature (a CAD object's: its holder's); those of the values
     * of a list or a table.
     */
    private static void refer(Object value, ObjectRegistry registry, Set<Feature> from) {
        if (value instanceof NeoProperty)
            for (String key : ((NeoProperty) value).getKeys())
                refer(((NeoProperty) value).get(key), registry, from);
        else if (value instanceof Collection)
            for (Object o : new ArrayList<>((Collection<?>) value))
                refer(o, registry, from);
        else if (value instanceof Feature)
            from.add((Feature) value);
        else if (value instanceof Body)
            refer(((Body) value).getFeature(), registry, from);
        else if (value instanceof ClientServerObject)
            refer(ServerConnection.ancestor((ClientServerObject) value, Feature.class), registry, from);
        else if (value instanceof String && ((String) value).matches("\\S+_\\d+")) {
            ClientServerObject object = registry.getObject(registry.generateObjectKey((String) value));
            NeoProperty cad = object == null ? registry.getServer().stored("CadObjectId", ServerBodies.id((String) value)) : null;
            refer(object != null ? object : cad == null ? null : cad.containsKey("Feature") ? cad.get("Feature") : cad.get("Parent"),
                    registry, from);
        }
    }

    /** The quantity's design parameter, if it has one, taken out of the model's design parameters. */
    @SuppressWarnings("unchecked")
    private static void unexpose(ClientServerObject quantity) {
        ClientServerObject parameter = quantity.getClientServerObject("DesignParameter");
        state(quantity, "DesignParameter", null);
        if (parameter != null && parameter.getParent() instanceof ClientServerObjectManager)
            ((ClientServerObjectManager<Object>) parameter.getParent()).removeObject(parameter);
    }

    /** The quantity's new design parameter (of the class named), filed under the model's design parameters. */
    @SuppressWarnings("unchecked")
    private static void expose(ClientServerObject quantity, String cls, String name, NeoProperty answer) {
        ClientServerObject feature = ServerConnection.ancestor(quantity, Feature.class);
        ClientServerObjectManager<Object> manager = (ClientServerObjectManager<Object>) (ClientServerObjectManager<?>)
                ((CadModel) ServerConnection.ancestor(quantity, CadModel.class)).getDesignParameterManager();
        ClientServerObject parameter = quantity.getObjectRegistry().createObject(ServerConnection.classNamed("star.cadmodeler." + cls), manager);
        parameter.setSilently(NamedObject.PRESENTATION_NAME, name);
        parameter.setSilently("ParentFeatureName", feature == null ? "" : feature.getPresentationName());
        parameter.addChild("Quantity", quantity);
        manager.addObject(parameter);
        state(quantity, "DesignParameter", parameter);
        answer.put("Parameter", parameter);
    }
}
