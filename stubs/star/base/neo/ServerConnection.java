// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server of one registry. It logs every command it receives (getCommands(), and
 * getCommandObservable() tells observers of each one) and answers from the table in
 * ServerTable.txt, next to this class:
 *   create COMMAND RESPONSE_KEY CLASS [CHILD]  - the command creates an object of CLASS, answered
 *       under RESPONSE_KEY; its parent is the executing object (or that object's child object
 *       CHILD), and a manager parent holds it;
 *   child CLASS NAME CHILD_CLASS  - each object of CLASS (or of a subclass) is created with a child
 *       object of CHILD_CLASS kept under NAME.
 * Any other command gets an empty answer.
 */
public class ServerConnection {
    private static final String TABLE = "ServerTable.txt";
    private static final Map<String, List<String[]>> CREATES = new LinkedHashMap<>();
    private static final Map<String, List<String[]>> CHILDREN = new LinkedHashMap<>();

    static {
        try (InputStream in = ServerConnection.class.getResourceAsStream(TABLE)) {
            if (in != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                for (String line; (line = reader.readLine()) != null;) {
                    String[] f = line.trim().split("\\s+");
                    if (f[0].equals("create") && f.length >= 4)
                        CREATES.computeIfAbsent(f[1], k -> new ArrayList<>()).add(f);
                    else if (f[0].equals("child") && f.length == 4)
                        CHILDREN.computeIfAbsent(f[1], k -> new ArrayList<>()).add(f);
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

    ServerConnection(ObjectRegistry registry) {
        _registry = registry;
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
        _commandObservable.notifyObservers(c);
    }

    NeoProperty execute(ClientServerObject object, String command, NeoProperty args) {
        log(object, command, args);
        NeoProperty answer = new NeoProperty();
        for (String[] row : CREATES.getOrDefault(command, Collections.emptyList())) {
            ClientServerObject parent = row.length > 4 ? object.getClientServerObject(row[4]) : object;
            ClientServerObject created = _registry.createObject(classNamed(row[3]), parent);
            if (parent instanceof ClientServerObjectManager) {
                ClientServerObjectManager<?> manager = (ClientServerObjectManager<?>) parent;
                if (created instanceof NamedObject && created.getString(NamedObject.PRESENTATION_NAME).isEmpty())
                    created.setSilently(NamedObject.PRESENTATION_NAME,
                            created.getPresentationName() + " " + (manager.size() + 1));
                addTo(manager, created);
            }
            answer.put(row[2], created);
        }
        return answer;
    }

    @SuppressWarnings("unchecked")
    private static void addTo(ClientServerObjectManager<?> manager, ClientServerObject object) {
        ((ClientServerObjectManager<ClientServerObject>) manager).addObject(object);
    }

    /** Creates the child objects the table names for the object's class and its superclasses. */
    void createChildren(ClientServerObject object) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass())
            for (String[] row : CHILDREN.getOrDefault(c.getName(), Collections.emptyList())) {
                Class<? extends ClientServerObject> childClass = classNamed(row[3]);
                if (object.getClientServerObject(row[2]) == null && !isAncestorClass(object, childClass))
                    object.addChild(row[2], _registry.createObject(childClass, object));
            }
    }

    /** An object holds no child of its own class or of an ancestor's class (no endless nesting). */
    private static boolean isAncestorClass(ClientServerObject object, Class<?> cls) {
        for (ClientServerObject o = object; o != null; o = o.getParent())
            if (o.getClass() == cls)
                return true;
        return false;
    }

    private static Class<? extends ClientServerObject> classNamed(String name) {
        try {
            return Class.forName(name).asSubclass(ClientServerObject.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("server table names an unknown class " + name, e);
        }
    }
}
