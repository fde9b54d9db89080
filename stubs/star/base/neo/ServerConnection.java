// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import star.common.RootObject;
import star.common.Simulation;

/**
 * The stand-in server of one registry. It logs every command it receives (getCommands(), and
 * getCommandObservable() tells observers of each one) and answers from the table in
 * ServerTable.txt, next to this class:
 *   create COMMAND RESPONSE_KEY CLASS [CHILD]  - the command creates an object of CLASS, answered
 *       under RESPONSE_KEY; its parent is the executing object (or that object's child object
 *       CHILD), and a manager parent holds it if it is of the class the manager manages;
 *   createv COMMAND RESPONSE_KEY CLASS [CHILD]  - the same, answered as a one-object vector;
 *   child CLASS NAME CHILD_CLASS [DIMENSION_TYPE]  - each object of CLASS (or of a subclass) is
 *       created with a child object of CHILD_CLASS kept under NAME (a quantity of DIMENSION_TYPE:
 *       in the units its units row gives);
 *   sibling CLASS NAME SIBLING_CLASS  - likewise, but the object of SIBLING_CLASS is made beside it
 *       (same parent, held by that parent if it is a manager) and kept under NAME as a reference;
 *   ancestor CLASS PROPERTY ANCESTOR_CLASS  - each object of CLASS starts with its nearest
 *       ancestor of ANCESTOR_CLASS as its PROPERTY (a reference);
 *   value CLASS PROPERTY VALUE  - each object of CLASS starts with that property value (numbers
 *       separated by commas: a DoubleVector; one number: a double; else the text);
 *   echo COMMAND KEY...  - the answer to the command holds a copy of the arguments sent under KEY;
 *   keep COMMAND ARG_KEY PROPERTY  - the objects the command creates start with the argument sent
 *       under ARG_KEY as their PROPERTY (GET_COMMAND:KEY: as if the set command paired with
 *       GET_COMMAND had sent it under KEY, see pair);
 *   make COMMAND NAME CLASS  - each object the command creates starts with a new object of CLASS
 *       made beside it (same parent, held by a manager parent of its class), kept under NAME;
 *   children COMMAND RESPONSE_KEY NAME...  - the answer holds, as a vector under RESPONSE_KEY, the
 *       executing object's child objects kept under the NAMEs (childkeys: their keys, as strings);
 *   list COMMAND PROPERTY  - the objects the command creates are appended to their parent's object
 *       vector PROPERTY;
 *   copy COMMAND TARGET CHILD  - the child CHILD of the object sent under the argument TARGET (or,
 *       for TARGET "-", of each object the command creates) keeps all the arguments as properties;
 *   store GET_COMMAND SET_COMMAND ID_KEY  - the server keeps a property table per value of ID_KEY
 *       (objects it holds but hands over only by id): GET_COMMAND answers a copy of it,
 *       SET_COMMAND merges the other arguments into it;
 *   pair SET_COMMAND GET_COMMAND KEY...  - the server keeps, per executing object, the arguments
 *       SET_COMMAND sends under the KEYs; GET_COMMAND on that object answers them (kept());
 *   removes COMMAND ARG_KEY  - the objects sent under ARG_KEY leave the manager that holds them;
 *   sets COMMAND ARG_KEY PROPERTY  - the executing object's PROPERTY takes the argument sent under
 *       ARG_KEY (its listeners hear of it);
 *   cad CLASS PROPERTY CAD_CLASS  - each object of CLASS (a client object, or a CAD object the
 *       server makes) starts with a new CAD object of CAD_CLASS as its PROPERTY (its CAD key,
 *       "CAD_CLASS_ID"); the server keeps the CAD object's table (store CadObjectId), its Parent
 *       the holder.
 *   mirror CLASS PROPERTY READ_PROPERTY  - a value the client sets under PROPERTY of an object of
 *       CLASS the server also keeps as its READ_PROPERTY (ClientServerObject.setSilently);
 *   as COMMAND ARG_KEY AS_COMMAND  - the command is done as AS_COMMAND by the object sent under
 *       ARG_KEY (with the same arguments);
 *   lab CLASS PROPERTY  - each object of CLASS starts with the simulation's lab coordinate system
 *       as its PROPERTY;
 * Rows of other kinds are read by the parts of the server that use them (rows()): the bodies,
 * faces, edges and vertices are ServerBodies' (bodies, takes, moves, entities, reads, has).
 * A field with spaces is written in double quotes. Any other command gets an empty answer. What a
 * test's set-up gives with answer(command, props) is put into the answer last.
 */
public class ServerConnection {
    private static final String TABLE = "ServerTable.txt";
    private static final Pattern FIELD = Pattern.compile("\"([^\"]*)\"|(\\S+)");
    private static final Map<String, List<String[]>> CREATES = new LinkedHashMap<>();
    private static final Map<String, List<String[]>> CHILDREN = new LinkedHashMap<>();
    private static final Map<String, List<String[]>> VALUES = new LinkedHashMap<>();
    private static final Map<String, List<String[]>> ECHOES = new LinkedHashMap<>();
    private static final Map<String, List<String[]>> KEEPS = new LinkedHashMap<>();
    private static final Map<String, List<String[]>> COPIES = new LinkedHashMap<>();
    private static final Map<String, List<String[]>> LISTS = new LinkedHashMap<>();
    private static final Map<String, List<String[]>> MAKES = new LinkedHashMap<>();
    private static final Map<String, List<String[]>> CHILD_LISTS = new LinkedHashMap<>();
    private static final Map<String, String> STORE_GETS = new LinkedHashMap<>();
    private static final Map<String, String> STORE_SETS = new LinkedHashMap<>();
    private static final Map<String, Map<String, List<String[]>>> ROWS = new LinkedHashMap<>();

    static {
        try (InputStream in = ServerConnection.class.getResourceAsStream(TABLE)) {
            if (in != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                for (String line; (line = reader.readLine()) != null;) {
                    List<String> fields = new ArrayList<>();
                    Matcher m = FIELD.matcher(line);
                    while (m.find())
                        fields.add(m.group(1) != null ? m.group(1) : m.group(2));
                    if (fields.isEmpty())
                        continue;
                    String[] f = fields.toArray(new String[0]);
                    if ((f[0].equals("create") || f[0].equals("createv")) && f.length >= 4)
                        CREATES.computeIfAbsent(f[1], k -> new ArrayList<>()).add(f);
                    else if ((f[0].equals("child") || f[0].equals("sibling")) && f.length >= 4)
                        CHILDREN.computeIfAbsent(f[1], k -> new ArrayList<>()).add(f);
                    else if ((f[0].equals("value") || f[0].equals("ancestor")) && f.length == 4)
                        VALUES.computeIfAbsent(f[1], k -> new ArrayList<>()).add(f);
                    else if (f[0].equals("echo") && f.length >= 3)
                        ECHOES.computeIfAbsent(f[1], k -> new ArrayList<>()).add(f);
                    else if (f[0].equals("keep") && f.length == 4)
                        KEEPS.computeIfAbsent(f[1], k -> new ArrayList<>()).add(f);
                    else if ((f[0].equals("children") || f[0].equals("childkeys")) && f.length >= 4)
                        CHILD_LISTS.computeIfAbsent(f[1], k -> new ArrayList<>()).add(f);
                    else if (f[0].equals("make") && f.length == 4)
                        MAKES.computeIfAbsent(f[1], k -> new ArrayList<>()).add(f);
                    else if (f[0].equals("list") && f.length == 3)
                        LISTS.computeIfAbsent(f[1], k -> new ArrayList<>()).add(f);
                    else if (f[0].equals("copy") && f.length == 4)
                        COPIES.computeIfAbsent(f[1], k -> new ArrayList<>()).add(f);
                    else if (f[0].equals("store") && f.length == 4) {
                        STORE_GETS.put(f[1], f[3]);
                        STORE_SETS.put(f[2], f[3]);
                    } else if (!f[0].startsWith("#") && f.length > 1)
                        ROWS.computeIfAbsent(f[0], k -> new LinkedHashMap<>()).computeIfAbsent(f[1], k -> new ArrayList<>()).add(f);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** One command the server received. */
    public static class Command {
        private final ClientServerObject _object;
        private final String _command;
        private final NeoProperty _args;

        Command(ClientServerObject object, String command, NeoProperty args) {
            _object = object;
            _command = command;
            _args = args;
        }

        public ClientServerObject getObject() {
            return _object;
        }

        public String getCommand() {
            return _command;
        }

        public NeoProperty getArgs() {
            return _args;
        }

        @Override
        public String toString() {
            return StringHelper.getJustClassName(_object) + "[" + _object.getObjectKeyAsString() + "]." + _command + " "
                    + _args;
        }
    }

    private final ObjectRegistry _registry;
    private final List<Command> _commands = Collections.synchronizedList(new ArrayList<>());
    private final NeoSubject _commandObservable = new NeoSubject();
    private final NeoClient _proxy = new NeoClient();
    private final Map<String, NeoProperty> _answers = new LinkedHashMap<>();
    private final Map<String, NeoProperty> _stored = new LinkedHashMap<>();
    private final ServerBodies _bodies = new ServerBodies(this);
    private final ServerFilters _filters = new ServerFilters(this);
    private int _lastCadId = 0;
    private final ServerSketches _sketches;
    private final ServerReferenceGeometry _references = new ServerReferenceGeometry(this);
    private final ServerMeasures _measures = new ServerMeasures(this);

    ServerConnection(ObjectRegistry registry) {
        _registry = registry;
        _sketches = new ServerSketches(registry);
    }

    public NeoClient getServerProxy() {
        return _proxy;
    }

    /** The commands received so far, oldest first. */
    public List<Command> getCommands() {
        synchronized (_commands) {
            return new ArrayList<>(_commands);
        }
    }

    /** Its observers get each Command as it is received. */
    public NeoSubject getCommandObservable() {
        return _commandObservable;
    }

    void log(ClientServerObject object, String command, NeoProperty args) {
        // a copy: the caller may change its arguments after the command
        Command c = new Command(object, command, args == null ? new NeoProperty() : args.copy());
        _commands.add(c);
        if (command.equals("Set")) // a quantity exposed as a design parameter changed
            ServerFeatureHistory.changed(object);
        _commandObservable.notifyObservers(c);
    }

    /** From now on the command is answered with (a copy of) these values, besides (over) the table's. */
    public void answer(String command, NeoProperty props) {
        synchronized (_answers) {
            _answers.put(command, props.copy());
        }
    }

    /** Puts the values into the table the server keeps for the id (see the table's store rows). */
    public void store(String idKey, Object id, NeoProperty props) {
        synchronized (_stored) {
            NeoProperty table = _stored.computeIfAbsent(idKey + "=" + id, k -> new NeoProperty());
            NeoProperty values = props.copy();
            for (String k : values.getKeys())
                table.put(k, values.get(k));
        }
    }

    /** A copy of the table the server keeps for the id (see store), or null. */
    public NeoProperty stored(String idKey, Object id) {
        synchronized (_stored) {
            NeoProperty table = _stored.get(idKey + "=" + id);
            return table == null ? null : table.copy();
        }
    }

    /** The server no longer keeps a table for the id. */
    void drop(String idKey, Object id) {
        synchronized (_stored) {
            _stored.remove(idKey + "=" + id);
        }
    }

    /** What the object was last sent by the set command paired with the get command (see the pair rows). */
    public NeoProperty kept(ClientServerObject object, String getCommand) {
        NeoProperty kept = stored("Kept", object.getObjectKeyAsString() + " " + getCommand);
        return kept == null ? new NeoProperty() : kept;
    }

    /** All the object was sent by the set commands paired with get commands (see the pair rows). */
    List<NeoProperty> keptAll(ClientServerObject object) {
        List<NeoProperty> all = new ArrayList<>();
        synchronized (_stored) {
            _stored.forEach((k, v) -> {
                if (k.startsWith("Kept=" + object.getObjectKeyAsString() + " "))
                    all.add(v.copy());
            });
        }
        return all;
    }

    /** A fresh id for a CAD object (a face, an edge, ...: objects the client knows by a CAD key). */
    public synchronized int nextCadId() {
        return ++_lastCadId;
    }

    /** The CAD keys (bodies: object keys) of the design filter's results. */
    List<String> filterResults(Object filter) {
        return _filters.results(filter);
    }

    /** The table's rows of the kind for the key (their second field). */
    static List<String[]> rows(String kind, String key) {
        return ROWS.getOrDefault(kind, Collections.emptyMap()).getOrDefault(key, Collections.emptyList());
    }

    /** A new object of the class under the parent, as a create row makes it (a manager holds it). */
    public <T extends ClientServerObject> T handOver(Class<T> cls, ClientServerObject parent) {
        T created = _registry.createObject(cls, parent);
        holdIn(parent, created);
        return created;
    }

    NeoProperty execute(ClientServerObject object, String command, NeoProperty args) {
        log(object, command, args);
        for (String[] row : rows("as", command)) // done as another command, on the object sent
            if (args != null && args.getObject(row[2], _registry) != null) {
                object = args.getObject(row[2], _registry);
                command = row[3];
            }
        // a copy: the caller may clear what it sent before reading the answer
        NeoProperty sent = args == null ? new NeoProperty() : args.copy();
        List<ClientServerObject> made = new ArrayList<>();
        NeoProperty answer = new NeoProperty();
        for (String[] row : CREATES.getOrDefault(command, Collections.emptyList())) {
            ClientServerObject parent = row.length > 4 ? object.getClientServerObject(row[4]) : object;
            ClientServerObject created = _registry.createObject(classNamed(row[3]), parent);
            for (String[] keep : KEEPS.getOrDefault(command, Collections.emptyList())) {
                String[] as = keep[3].split(":"); // GET_COMMAND:KEY: as the set command paired with GET_COMMAND sends it
                if (sent.containsKey(keep[2]) && as.length > 1)
                    store("Kept", created.getObjectKeyAsString() + " " + as[0], ServerBodies.props(as[1], sent.get(keep[2])));
                else if (sent.containsKey(keep[2]))
                    created.setSilently(keep[3], sent.get(keep[2]));
            }
            holdIn(parent, created);
            for (String[] make : MAKES.getOrDefault(command, Collections.emptyList()))
                created.setSilently(make[2], handOver(classNamed(make[3]), parent));
            for (String[] list : LISTS.getOrDefault(command, Collections.emptyList())) {
                Object old = parent.getProperty(list[2]);
                Vector<Object> objects = old instanceof Collection ? new Vector<>((Collection<?>) old) : new Vector<>();
                objects.add(created);
                parent.setSilently(list[2], objects);
            }
            made.add(created);
            answer.put(row[2], row[0].equals("createv") ? new Vector<>(Collections.singletonList(created)) : created);
        }
        for (String[] row : COPIES.getOrDefault(command, Collections.emptyList())) {
            List<ClientServerObject> targets = new ArrayList<>(made);
            if (!row[2].equals("-")) {
                targets.clear();
                ClientServerObject target = sent.getObject(row[2], _registry);
                if (target != null)
                    targets.add(target);
            }
            for (ClientServerObject target : targets) {
                ClientServerObject child = target.getClientServerObject(row[3]);
                if (child != null)
                    for (String k : sent.getKeys())
                        child.setSilently(k, sent.get(k));
            }
        }
        for (String[] row : CHILD_LISTS.getOrDefault(command, Collections.emptyList())) {
            Vector<ClientServerObject> children = new Vector<>();
            StringVector keys = new StringVector();
            for (int i = 3; i < row.length; i++)
                if (object.getClientServerObject(row[i]) != null) {
                    children.add(object.getClientServerObject(row[i]));
                    keys.add(object.getClientServerObject(row[i]).getObjectKeyAsString());
                }
            answer.put(row[2], row[0].equals("childkeys") ? keys : children);
        }
        for (String[] row : ECHOES.getOrDefault(command, Collections.emptyList()))
            for (int i = 2; i < row.length; i++)
                if (sent.containsKey(row[i]))
                    answer.put(row[i], sent.get(row[i]));
        String getId = STORE_GETS.get(command);
        if (getId != null && sent.containsKey(getId))
            synchronized (_stored) {
                NeoProperty table = _stored.get(getId + "=" + sent.get(getId));
                if (table != null) {
                    table = table.copy();
                    for (String k : table.getKeys())
                        answer.put(k, table.get(k));
                }
            }
        for (String[] row : rows("pair", command)) {
            NeoProperty values = new NeoProperty();
            for (int i = 3; i < row.length; i++)
                if (sent.containsKey(row[i]))
                    values.put(row[i], sent.get(row[i]));
            store("Kept", object.getObjectKeyAsString() + " " + row[2], values);
            for (String k : values.getKeys())
                object.firePropertyChange(k);
        }
        NeoProperty kept = stored("Kept", object.getObjectKeyAsString() + " " + command);
        if (kept != null)
            for (String k : kept.getKeys())
                answer.put(k, kept.get(k));
        for (String[] row : rows("sets", command))
            if (sent.containsKey(row[2])) {
                object.setSilently(row[3], sent.get(row[2]));
                object.firePropertyChange(row[3]);
            }
        for (String[] row : rows("removes", command))
            for (Object o : sent.getObjectVector(row[2], _registry))
                if (((ClientServerObject) o).getParent() instanceof ClientServerObjectManager)
                    ((ClientServerObjectManager<Object>) ((ClientServerObject) o).getParent()).removeObject(o);
        ServerReimport.answer(object, command, sent, answer);
        _bodies.execute(object, command, sent, answer);
        _filters.execute(object, command, sent, answer);
        String setId = STORE_SETS.get(command);
        if (setId != null && sent.containsKey(setId)) {
            NeoProperty values = new NeoProperty();
            for (String k : sent.getKeys())
                if (!k.equals(setId))
                    values.put(k, sent.get(k));
            store(setId, sent.get(setId), values);
        }
        _sketches.answer(object, command, sent, made, answer);
        ServerFeatureHistory.answer(object, command, sent, made, answer);
        ServerDisplay.answer(object, command, sent, answer);
        ServerContacts.answer(object, command, answer);
        _references.answer(object, command, sent, answer);
        _measures.answer(object, command, sent, answer);
        ServerShapes.splitPoints(this, object, command, sent, answer);
        synchronized (_answers) { // what a test's set-up said comes last: it wins
            NeoProperty given = _answers.containsKey(command) ? _answers.get(command).copy() : new NeoProperty();
            for (String k : given.getKeys())
                answer.put(k, given.get(k));
        }
        return answer;
    }

    /**
     * A manager parent holds the new object if it is of the class it manages (a named one without
     * a name gets "NAME N", N counting the objects of its class).
     */
    @SuppressWarnings("unchecked")
    private static void holdIn(ClientServerObject parent, ClientServerObject created) {
        if (parent instanceof ClientServerObjectManager
                && ((ClientServerObjectManager<?>) parent).getManagedType().isInstance(created)) {
            ClientServerObjectManager<?> manager = (ClientServerObjectManager<?>) parent;
            if (created instanceof NamedObject && created.getString(NamedObject.PRESENTATION_NAME).isEmpty()) {
                int n = manager.getObjectsOf(created.getClass()).size();
                for (Object o : manager.getObjectsOf(created.getClass())) // a name left free by a removed object is not taken twice
                    if (((ClientServerObject) o).getPresentationName().matches(Pattern.quote(created.getPresentationName()) + " \\d+"))
                        n = Math.max(n, Integer.parseInt(((ClientServerObject) o).getPresentationName().replaceAll(".* ", "")));
                created.setSilently(NamedObject.PRESENTATION_NAME, created.getPresentationName() + " " + (n + 1));
            }
            ((ClientServerObjectManager<ClientServerObject>) manager).addObject(created);
        }
    }

    /** A new CAD object of the class held by the holder (a CAD key or an object), with its cad rows; its CAD key. */
    private String cadObject(String cls, Object holder) {
        int id = nextCadId();
        String key = cls + "_" + id;
        NeoProperty table = new NeoProperty();
        table.put("Parent", holder);
        for (String[] row : rows("cad", cls))
            table.put(row[2], cadObject(row[3], key));
        store("CadObjectId", id, table);
        return key;
    }

    /**
     * Gives a new object the start values, child and sibling objects the table names for its class
     * and its superclasses.
     */
    void createChildren(ClientServerObject object) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            for (String[] row : rows("cad", c.getName()))
                object.setSilently(row[2], cadObject(row[3], object));
            for (String[] row : VALUES.getOrDefault(c.getName(), Collections.emptyList())) {
                Object value = row[0].equals("value") ? parseValue(row[3]) : ancestor(object, classNamed(row[3]));
                if (object.getProperty(row[2]) == null && value != null)
                    object.setSilently(row[2], value);
            }
            for (String[] row : rows("lab", c.getName())) // starts in the simulation's lab coordinate system
                if (object.getProperty(row[2]) == null && RootObject.getInstance(object) instanceof Simulation)
                    object.setSilently(row[2], ((Simulation) RootObject.getInstance(object)).getCoordinateSystemManager().getLabCoordinateSystem());
            for (String[] row : CHILDREN.getOrDefault(c.getName(), Collections.emptyList())) {
                Class<? extends ClientServerObject> childClass = classNamed(row[3]);
                if (object.getClientServerObject(row[2]) != null || isAncestorClass(object, childClass))
                    continue;
                if (row[0].equals("child")) {
                    object.addChild(row[2], _registry.createObject(childClass, object));
                    if (row.length > 4)
                        ServerSketches.setQuantity(object.getClientServerObject(row[2]), 0.0, ServerSketches.unitsOf(object, row[4]));
                } else if (object.getParent() != null && childClass != object.getClass()) {
                    ClientServerObject sibling = _registry.createObject(childClass, object.getParent());
                    holdIn(object.getParent(), sibling);
                    object.setSilently(row[2], sibling);
                }
            }
        }
    }

    static ClientServerObject ancestor(ClientServerObject object, Class<?> cls) {
        ClientServerObject o = object.getParent();
        while (o != null && !cls.isInstance(o))
            o = o.getParent();
        return o;
    }

    private static Object parseValue(String text) {
        try {
            if (text.contains(",")) {
                DoubleVector v = new DoubleVector();
                for (String x : text.split(","))
                    v.add(Double.parseDouble(x));
                return v;
            }
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return text;
        }
    }

    /** An object holds no child of its own class or of an ancestor's class (no endless nesting). */
    private static boolean isAncestorClass(ClientServerObject object, Class<?> cls) {
        for (ClientServerObject o = object; o != null; o = o.getParent())
            if (o.getClass() == cls)
                return true;
        return false;
    }

    static Class<? extends ClientServerObject> classNamed(String name) {
        try {
            return Class.forName(name).asSubclass(ClientServerObject.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("server table names an unknown class " + name, e);
        }
    }
}
